/*
 * Shows a full-screen picker with a category list, a grid of drawable thumbnails and a banner ad
 * whose lifecycle follows the activity. Tapping a category swaps the thumbs array and the
 * isColorEffact and isFullscreen flags, then installs a new ImageAdapter, which reads those fields
 * each time it draws a cell. Tapping a grid cell hands the choice to CameraActivity.instance,
 * either as a color effect index or as a drawable id with the fullscreen flag, and then closes the
 * activity. The grid starts on the style set.
 */
package com.obmetix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmetix.util.GraphicsUtil;
import com.obmetix.util.ImageUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GridActivity extends Activity {

	GridView gridview;

	ListView listView;

	/**
	 * Order matters: prepareList appends descriptions and icons in this same order, and
	 * handleListOperation dispatches on these exact labels.
	 */
	String[] ListItems = { "Style", "Effacts", "Make Over", "Frames",
			"Birthday", "Gradients", "PostCard" };

	public int[] style = { R.drawable.gogle, R.drawable.goggle,
			R.drawable.nuckle, R.drawable.crown_one };
	public int[] frames = { R.drawable.frame_one, R.drawable.frame_two,
			R.drawable.frame_three, R.drawable.frame_four,
			R.drawable.frame_five, R.drawable.frame_six, R.drawable.grass,
			R.drawable.cenema, R.drawable.cenema_two };
	public int[] gradiant = { R.drawable.effact_one, R.drawable.effact_two,
			R.drawable.effact_three, R.drawable.effact_four,
			R.drawable.effact_five, R.drawable.effact_six,
			R.drawable.effact_seven };
	public int[] postcards = { R.drawable.postcard, R.drawable.new_postcard };
	public int[] hair = { R.drawable.hair_style_one,
			R.drawable.hair_style_two, R.drawable.hair_style_three,
			R.drawable.hair_style_four, R.drawable.hair_style_five,
			R.drawable.hair_style_six };
	public int[] birthday = { R.drawable.rainallon, R.drawable.rballon,
			R.drawable.yballon, R.drawable.gballon, R.drawable.cballon,
			R.drawable.curl_golden, R.drawable.curl_red,
			R.drawable.curl_voilet, R.drawable.curl_yellow };
	/**
	 * Eight copies of one preview drawable, one per entry in colorNames; getView indexes
	 * colorNames by the same position, so both arrays must stay the same length.
	 */
	public int[] colorEffacts = { R.drawable.coloreffacts,
			R.drawable.coloreffacts, R.drawable.coloreffacts,
			R.drawable.coloreffacts, R.drawable.coloreffacts,
			R.drawable.coloreffacts, R.drawable.coloreffacts,
			R.drawable.coloreffacts };

	boolean isColorEffact = false;

	/**
	 * Read by ImageAdapter on every call, so reassigning it and setting a new adapter changes what
	 * the grid shows.
	 */
	int[] thumbs = style;

	boolean isFullscreen = false;
	String[] colorNames = { "Sepia", "Mono", "Negative", "Aqua", "Blackboard",
			"Posterize", "Solarize", "Whiteboard" };

	/**
	 * Keeps setGridItems and setGridItemsToColor from rebuilding the grid while loadColorEffacts
	 * is running.
	 */
	boolean isLoading = false;
	
	AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout must supply gridView1, itemList and ad; prepareList and prepareGrid look them
		// up without a null check.
		setContentView(R.layout.effact_grid);

		prepareList();
		prepareGrid();
		 
    	// Ad loading failures, including a missing view, are swallowed, so adView may stay null;
    	// each adView call below sits in a try.
    	loadAds();
		
	}

	
	private void loadAds(){
    	
    	try{
    		
    		adView=(AdView)findViewById(R.id.ad);
    		AdRequest adRequest = new AdRequest.Builder().build();
    		adView.loadAd(adRequest);
    	}catch(Throwable t){
    		
    		
    	}
    }
      
    
    @Override
    protected void onResume(){
    	
    	try{
    		adView.resume();
    	}catch(Throwable t){
    		
    		
    	}
    	super.onResume();
    }
    
    @Override
    protected void onPause(){
    	
    	try{
    		adView.pause();
    	}catch(Throwable t){
    		
    		
    	}
    	
    	super.onPause();
    }
    
    @Override
    protected void onDestroy(){
    	
    	try{
    		adView.destroy();
    	}catch(Throwable t){
    		
    		
    		
    	}
    	super.onDestroy();
    	
    }
	private void prepareGrid() {

		gridview = (GridView) findViewById(R.id.gridView1);
		gridview.setAdapter(new ImageAdapter(this));

		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,

			long id) {

				Util.trace("1 Item Clicked ", " = " + position + " , " + id);

				// In color mode the position indexes colorNames order, 0 for Sepia to 7 for
				// Whiteboard; otherwise it indexes thumbs and the drawable id is passed along with
				// isFullscreen.
				if (isColorEffact) {
					CameraActivity.instance.surfaceView
							.setCameraColorEffact(position);

				} else {

					CameraActivity.instance.setCameraImage(thumbs[position],
							isFullscreen);
				}
				// The activity closes after a single pick.
				GridActivity.this.finish();
			}

		});

	}

	private void prepareList() {

		listView = (ListView) findViewById(R.id.itemList);

		// Descriptions and icons are appended in ListItems order so each row's text and icon line
		// up; icons are stored as resource ids converted to strings.
		ListAdapter lAdapter = new ListAdapter(this, ListItems);

		// preparing desc

		lAdapter.desc.add("Cool Gadgets");
		lAdapter.desc.add("Color Effacts");
		lAdapter.desc.add("Make OverStlye");
		lAdapter.desc.add("Frames To Decorate");
		lAdapter.desc.add("Birthday Decoration");
		lAdapter.desc.add("Gradient Effacts");
		lAdapter.desc.add("Send Post Card");

		// preparing icons

		lAdapter.icons.add(String.valueOf(R.drawable.icon_style));
		lAdapter.icons.add(String.valueOf(R.drawable.icon_effacts));
		lAdapter.icons.add(String.valueOf(R.drawable.icon_makeover));
		lAdapter.icons.add(String.valueOf(R.drawable.icon_frames));
		lAdapter.icons.add(String.valueOf(R.drawable.icon_birthday));
		lAdapter.icons.add(String.valueOf(R.drawable.icon_gradients));
		lAdapter.icons.add(String.valueOf(R.drawable.icon_postcard));

		listView.setAdapter(lAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,

			long id) {
				Util.trace("1 Item Clicked ", " = " + position + " , " + id);

				handleListOperation(position);
			}

		});

	}

	/**
	 * Chooses by the row's label rather than its index; for example index 3 gives "Frames", which
	 * shows the frame drawables in fullscreen mode, while "Effacts" switches to color mode.
	 */
	public void handleListOperation(int index) {

		String listHitText = ListItems[index];

		if (listHitText.equalsIgnoreCase("Style")) {

			setGridItems(style, false);

		} else if (listHitText.equalsIgnoreCase("Frames")) {

			setGridItems(frames, true);
		} else if (listHitText.equalsIgnoreCase("Gradients")) {

			setGridItems(gradiant, true);
		} else if (listHitText.equalsIgnoreCase("PostCard")) {

			setGridItems(postcards, true);
		} else if (listHitText.equalsIgnoreCase("Make Over")) {

			setGridItems(hair, false);
		} else if (listHitText.equalsIgnoreCase("Effacts")) {

			setGridItemsToColor();
		} else if (listHitText.equalsIgnoreCase("Birthday")) {

			setGridItems(birthday, false);
		}

	}

	public void setGridItems(int[] effacts, boolean isFullScreen) {
		// Color mode is cleared even when isLoading blocks the rebuild.
		isColorEffact = false;
		if (!isLoading) {
			
			try{
				
			gridview.removeAllViews();
			}catch(Throwable t){
			}
			thumbs = effacts;
			isFullscreen = isFullScreen;
			gridview.setAdapter(new ImageAdapter(this));
		}
	}

	public void setGridItemsToColor() {

		isColorEffact = true;

		// load color effacts custom

		if (!isLoading) {

			try{
			gridview.removeAllViews();
			}catch(Throwable t){
			}
			// thumbs is cleared here and set again by loadColorEffacts.
			thumbs = null;
			isFullscreen = true;

			loadColorEffacts();
		}

	}

	/**
	 * An inner class, so it reads the activity's current thumbs, isColorEffact and colorNames;
	 * getCount returns the thumbs length, and getItem and getItemId carry no data.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return thumbs.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled cell when the grid offers one and inflates effact_grid_image
			// otherwise.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(
						R.layout.effact_grid_image, null);

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.gridImage);
			imageView.setImageResource(thumbs[position]);
			try {
				// In color mode each cell shows the shared preview drawable with the named filter
				// applied; position 2, "Negative", uses ConvertToNegative, while Blackboard
				// through Whiteboard have no branch and show the drawable unfiltered. An error
				// leaves the plain image set above.
				if (isColorEffact) {
					Bitmap bmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.coloreffacts);
					imageView.setImageResource(thumbs[position]);
					imageView.setContentDescription(colorNames[position]);
					TextView textView = (TextView) convertView
							.findViewById(R.id.effactNameTxt);

					textView.setText(colorNames[position]);

					if (colorNames[position].equalsIgnoreCase("Sepia")) {

						bmp = GraphicsUtil.ConvertToSepia(bmp);
					} else if (colorNames[position].equalsIgnoreCase("Mono")) {

						bmp = GraphicsUtil.toGrayscale(bmp);
					} else if (colorNames[position]
							.equalsIgnoreCase("Negative")) {

						bmp = GraphicsUtil.ConvertToNegative(bmp);
					} else if (colorNames[position].equalsIgnoreCase("Aqua")) {
						bmp = ImageUtility.getBlurredBitmap(bmp, 1);
					}

					imageView.setImageBitmap(bmp);

				}
			} catch (Throwable t) {
			}

			return convertView;

		}

	}

	/**
	 * Switches the grid to the eight color previews, with isLoading raised around the adapter
	 * swap.
	 */
	private void loadColorEffacts() {

		
		 isLoading = true;
		isColorEffact = true;
		try {
			
			gridview.removeAllViews();
		} catch (Throwable t) {
		}
		thumbs = colorEffacts;
		isFullscreen = false;
		gridview.setAdapter(new ImageAdapter(this));
		
		
		
		isLoading = false;

	}

}
