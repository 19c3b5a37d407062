package com.obmetix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Lists related apps and opens each one's store page when tapped.
 */
public class MoreAppActivity extends Activity {
	ListView listview;
	AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; this works here although it runs before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_apps);
		// initId and loadAd both look up views with findViewById, so they must run after
		// setContentView. Before it the lookups return null, and initId has no catch around
		// listview.setAdapter.
		initId();
		loadAd();
	}

	private void initId() {
		listview = (ListView) findViewById(R.id.appList);
		// appName, appicons and appDesc are parallel arrays. Index i in each, and case i in the
		// switch below, must describe the same app, so add or reorder entries in all four places
		// together.
		String appName[] = { "Camera-XL", "Remote PC Share", "Remote PCS Share(Paid)", "My Art", "Neon Flash Light",
      "Popup", "Humming Bird", "1980 Puzzle", "Call Logger" , "Voice Recorder" };

		int appicons[] ={ R.drawable.cameraxl, R.drawable.rps_free, R.drawable.rps_paid, R.drawable.myart, R.drawable.neonflashlight,
				  R.drawable.popup_icon, R.drawable.humming, R.drawable.puzzle, R.drawable.call_logger, R.drawable.voice_recorder };

		String appDesc[] = { "Design camera picture before capture, Apply different styles, effect & decorate with cool frames and gadgets",
        "Remotly connect with coumputer using android mobile, Connect with any GUI based operating system.",
        "Remotly connect with coumputer using android mobile, Connect with any GUI based operating system.",
        "Create fancy collage of facebook album pictures, Share with friends / email /MMS etc",
        "Use mobile as a torche, use your device's camera LED / flash as a torch",
        "See preview of important Text messages immediately on screen without unlocking the phone, it's non-widget application.",
        "Use your wings and guide your little flying friend past the cactus weeds who have taken over the sky and leave. Be " +
          "careful not to fly too close to the cactus or they will poison you and your trail will come to an end.",
        "Its puzzle game which was used to play a lot in 1980 in Asian countries by 80\u2019s kid, in this game needs to arrange blocks " +
          "in sequence, as block get s their correct position a puzzled picture gets its correct shape.",
        		"It\u2019s Automatic Call Recorder which records all calls on phone with your permission. Efficient call recorder for your smart phone. " +
        				"High quality auto call recorder. Using this application call recording becomes easy. Records all call content automatically " +
        				"with your permission and let you listen to it at any time!",
        				"Voice Recorder designed for high quality long-time sound recording."};

		// MyAdapter takes the icons first, then names and descriptions, which is not the order the
		// arrays are declared in above.
		MyAdapter adapter = new MyAdapter(MoreAppActivity.this, appicons, appName, appDesc);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If no installed app can open the address, startActivity throws
				// ActivityNotFoundException. The catch below swallows it, so the tap does nothing
				// visible.
				try {
					// One ACTION_VIEW intent is reused; only its data URI changes per case.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The store check runs again on every tap, so installing or removing the store
					// while this screen is open changes where the next tap goes.
					boolean isPlay = isGooglePlayInstalled(MoreAppActivity.this);
					// Positions 0 to 9 map to the array order. Any other position matches no case
					// and does nothing.
					switch (position) {
					case 0: // Camera-XL
						if (isPlay) {
							intent.setData(Uri.parse("market://details?id=com.obmetix"));
							startActivity(intent);
						} else {
							intent
									.setData(Uri
											.parse("http://play.google.com/store/apps/details?id=com.obmetix"));
							startActivity(intent);

						}
						break;
					case 1: // Remote PC Share
						if (isPlay) {
							intent.setData(Uri
									.parse("market://details?id=com.remotemouse"));
							startActivity(intent);
						} else {
							intent
									.setData(Uri
											.parse("http://play.google.com/store/apps/details?id=com.remotemouse"));
							startActivity(intent);

						}
						break;
					// Rows 1 and 2 share the same description text but point to different package
					// ids, so they open different store pages.
					case 2: // Remote PCS Share(Paid)
						if (isPlay) {
							intent
									.setData(Uri
											.parse("market://details?id=com.remotemousepaid"));
							startActivity(intent);
						} else {
							intent
									.setData(Uri
											.parse("http://play.google.com/store/apps/details?id=com.remotemousepaid"));
							startActivity(intent);

						}
						break;

					case 3: // My Art
						if (isPlay) {
							intent
									.setData(Uri
											.parse("market://details?id=com.facebookart"));
							startActivity(intent);
						} else {
							intent
									.setData(Uri
											.parse("http://play.google.com/store/apps/details?id=com.facebookart"));
							startActivity(intent);

						}
						break;

					case 4: //Neon Flash Light

						if (isPlay) {
							intent
							.setData(Uri
									.parse("market://details?id=com.neon.flashlight"));
							startActivity(intent);
						} else {
							intent
							.setData(Uri
									.parse("http://play.google.com/store/apps/details?id=com.neon.flashlight"));
							startActivity(intent);

						}
						break;

					case 5: // Popup
						if (isPlay) {
							intent
									.setData(Uri
											.parse("market://details?id=com.popup"));
							startActivity(intent);
						} else {
							intent
									.setData(Uri
											.parse("http://play.google.com/store/apps/details?id=com.popup"));
							startActivity(intent);

						}
						break;

					case 6: // Humming Bird
						if (isPlay) {
							intent.setData(Uri
									.parse("market://details?id=com.mightyland.hummy"));
							startActivity(intent);
						} else {
							intent
									.setData(Uri
											.parse("http://play.google.com/store/apps/details?id=com.mightyland.hummy"));
							startActivity(intent);

						}
						break;

					case 7: // 1980 Puzzle
						if (isPlay) {
							intent
									.setData(Uri
											.parse("market://details?id=com.mightyland.bpuzzle"));
							startActivity(intent);
						} else {
							intent
									.setData(Uri
											.parse("http://play.google.com/store/apps/details?id=com.mightyland.bpuzzle"));
							startActivity(intent);

						}
						break;

						case 8: // Call Logger
							if (isPlay) {
								intent
										.setData(Uri
												.parse("market://details?id=com.mightyland.logger"));
								startActivity(intent);
							} else {
								intent
										.setData(Uri
												.parse("http://play.google.com/store/apps/details?id=com.mightyland.logger"));
								startActivity(intent);

							}
            break;

            // This is the last case. A new app needs entries in all three arrays and a new case
            // after this one, with its own id in both branches.
            case 9: // Voice Recorder
							if (isPlay) {
								intent
										.setData(Uri
												.parse("market://details?id=com.mightyland.voicerecorder"));
								startActivity(intent);
							} else {
								intent
										.setData(Uri
												.parse("http://play.google.com/store/apps/details?id=com.mightyland.voicerecorder"));
								startActivity(intent);

							}
            break;
					}
				} catch (Throwable t) {// catching all exceptions

				}
			}
		});

	}

	/**
	 * Returns true only if the "com.android.vending" package exists and its label is not "Market";
	 * an older store labelled "Market" counts as not installed.
	 */
	public boolean isGooglePlayInstalled(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		boolean app_installed = false;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and the
			// catch turns that into false. Only the label is read from the result.
			PackageInfo info = pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
			String label = (String) info.applicationInfo.loadLabel(pm);
			// Example: a label of "Google Play Store" gives true, while "Market" gives false and
			// leads to the http web link.
			app_installed = (label != null && !label.equals("Market"));

		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * If the layout has no R.id.ad view, adView stays null and the catch hides the failure. The
	 * pause, resume and destroy methods below rely on their own catch-alls for that null case.
	 */
	private void loadAd() {
		try {
			adView = (AdView) this.findViewById(R.id.ad);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Throwable e) {// catching all exceptions
		}
	}

	@Override
	protected void onPause() {
		// super.onPause runs before the banner is paused here, and the catch absorbs a null adView
		// left by a failed loadAd.
		super.onPause();
		try {
			adView.pause();
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			adView.resume();
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onDestroy() {
		// Destroying the banner is the last use of adView. As in onPause and onResume, a null view
		// from a failed loadAd is swallowed by the catch.
		super.onDestroy();
		try {
			adView.destroy();
		} catch (Throwable e) {
		}
	}
}
