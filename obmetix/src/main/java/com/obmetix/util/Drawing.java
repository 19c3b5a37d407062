package com.obmetix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.RotateAnimation;

import com.obmetix.R;

/**
 * A bitmap placed on a canvas at its top-left corner (coordX, coordY). It can show rotate or
 * resize handles, centred label text, and a blend or disabled tint.
 */
public class Drawing {
	
	private Bitmap img = null;
	
	boolean isEnabled = true;
	private float coordX = 0;
	private float coordY = 0;
	private RotateAnimation rot;
	private int imageHeight=0;
	private int imageWidth=0;
	private String text = "";
	private int fontHeight = 16;
	int textColor = 0;
	private int fontstyle;
	private int angle = 0;
	private Context c;
	private int id;
	private Bitmap rotateCorner; 
	boolean rotateOn = false;
	boolean resizeOn = false;
	private boolean goRight = true;
	private boolean goDown = true;
	private boolean selected = false;
	public boolean downMove = false;
	
	private Bitmap resizeCorner = null;
	private Bitmap originalImage = null;
	public static int count = 1;
	
	private boolean rotateFromCenter = true;
	private float pX = 0;
	private float pY = 0;
	
	/*
	 * For blending bitmaps! 
	 */
	boolean blend = false;
	int blendColor = 0;

	/**
	 * An id of -1 leaves img null until setBitmap. Until then drawBitmap draws nothing, because
	 * the size lookup throws inside its try.
	 */
	public Drawing (Context c, int id, boolean highlightable){
    	
		isHighlightable = highlightable;
		if(id!=-1)
			img = BitmapFactory.decodeResource(c.getResources(), id);
		else
			img=null;
		originalImage= img;
		
		 this.c = c;
		 rotateCorner = BitmapFactory.decodeResource(this.c.getResources(), R.drawable.rotate_croner);
		 coordX = 0;
		 coordY = 0;
		 angle=0;
	}

	/**
	 * Shares the source's image by reference, decodes a handle bitmap of its own and copies only
	 * position, angle and highlightability. Text, colours and modes keep their defaults.
	 */
	public Drawing(Context context, Drawing drawing) {
		isHighlightable = drawing.isHighlightable;
		img = drawing.img;
		originalImage= img;
		
		 this.c = context;
		 rotateCorner = BitmapFactory.decodeResource(context.getResources(), R.drawable.rotate_croner);
		 coordX = drawing.coordX;
		 coordY = drawing.coordY;
		 angle=drawing.angle;
		}

	public void setEnable (boolean b){
		isEnabled = b;
	}
	public boolean isEnabled (){
		return isEnabled;
	}
	
	/**
	 * Has no effect once setMovement(false) is called. resetFlags clears both modes first, so at
	 * most one of rotate and resize is on at a time. The handle bitmap is decoded when the mode is
	 * turned on and recycled when it is turned off.
	 */
	public void setRotate(boolean rot){
		if(canMove){
			resetFlags();
			rotateOn = rot;
			if(rotateOn)
				rotateCorner = BitmapFactory.decodeResource(c.getResources(), R.drawable.rotate_croner);
			else
				rotateCorner.recycle();
		}
	}
	
	public boolean getRotateMode(){
		if(!canMove)
			return false;
		return rotateOn;
	}
	
	public void setResize(boolean res){
		if(canMove){
			resetFlags();
			resizeOn = res;
			if(resizeOn)
				resizeCorner = BitmapFactory.decodeResource(c.getResources(), R.drawable.resize_corner);
			else if(resizeCorner!=null)
				resizeCorner.recycle();
		}
	}
	public boolean getResizeMode(){
		if(!canMove)
			return false;
		return resizeOn;
	}
	
	public int getAngle() {
		return angle;
	}
	public int getFontHeight() {
		return fontHeight;
	}
	public void setFontHeight(int fontHeight) {
		this.fontHeight = fontHeight;
	}
	public void setText(String text) {
		this.text  = text;
	}
	
	public String getText() {
		return text;
	}
	
	public void setTextColor(int color) {
		this.textColor = color;
	}
	
	public int getTextColor() {
		return this.textColor;
	}
	
	public void setAngle(int angle) {
		this.angle = angle;
	}
	
	public void setRotateFromCenter(boolean b){
		this.rotateFromCenter = b;
	}
	
	//if we can move this drawing
	private boolean canMove = true;
	
	public void setMovement(boolean v){
		this.canMove = v;
	}
	
	/**
	 * Stays false while rotate or resize mode is on, whatever setMovement set.
	 */
	public boolean canMove(){
		return (!resizeOn && !rotateOn)? canMove:false;
	}
	
	public void setSelected(boolean se){
		selected = se;
	}
	
	public void setPoints(Point point){
		if(point!=null){
			this.coordX = point.x;
			this.coordY = point.y;
		}
	}
	public void setSelectedPoints(float x, float y){
		pX = x;
		pY = y;
	}
	/**
	 * Moves by the distance from the last recorded point, not to the point. For example, with
	 * pX=100 a point at x=110 shifts coordX by 10 and pX becomes 110. After resetMoves pX/pY are
	 * 0, so call setSelectedPoints with the touch-down position first.
	 */
	public void move(Point point){
		if(point!=null){
			float dx = point.x-pX;
			float dy = point.y-pY;
			pX = point.x;
			pY = point.y;
			
			coordX +=dx;
			coordY +=dy;
		}
	}
	public void resetMoves(){
		pX = 0;
		pY = 0;
	}
	
	public void setPoints(float x, float y){
			this.coordX = x;
			this.coordY = y;
	
	}
	
	public void drawBitmap (Canvas canvas){
		int saveCount = canvas.getSaveCount();
		try {
			Paint p = new Paint();
			Rect mRect = new Rect();
			Rect sr = new Rect((int)coordX,(int)coordY,
						((int)coordX) + img.getWidth(), 
						((int)coordY) + img.getHeight()
					);
			 
			if(blend){
				p = new Paint(blendColor);
				ColorFilter filter = new LightingColorFilter(blendColor, 1);
				p.setColorFilter(filter);
			}
			// Applied after the blend paint, so a disabled drawing is always shown with the dark
			// tint, even when blend is on.
			if(!isEnabled){
				p = new Paint(Color.DKGRAY);
				ColorFilter filter = new LightingColorFilter(Color.BLACK, 1);
				p.setColorFilter(filter);
			}
			
			// Saved before the handles, image, outline and text are drawn so they all rotate
			// together. The matching restore is at the end of the try block, or in the catch.
			if(angle!=0){
				canvas.save();
				if(rotateFromCenter)
					canvas.rotate(angle, coordX+img.getWidth()/2, coordY+img.getHeight()/2);
				else
					canvas.rotate(angle, coordX+img.getWidth(), coordY+img.getHeight());
			}
			
			Paint rp = new Paint(Color.BLUE);
			
			ColorFilter filter = new LightingColorFilter(Color.RED, 1);
			rp.setColorFilter(filter);
			
			if(rotateOn && rotateCorner!=null){
				
				int xx = (int)coordX-rotateCorner.getWidth()/2;
				int yy = (int)coordY-rotateCorner.getHeight()/2;
				Rect srot = new Rect(xx,yy,
						xx + rotateCorner.getWidth(), 
						yy + rotateCorner.getHeight()
					);
				// The top-left handle is flipped 180 degrees about its own centre. It gets its own
				// save/restore so the flip does not reach the bottom-right handle or the image.
				canvas.save(Canvas.MATRIX_SAVE_FLAG);
				canvas.rotate(180, xx+rotateCorner.getWidth()/2, yy+rotateCorner.getHeight()/2);
				canvas.drawBitmap(rotateCorner,null,srot,rp);
				canvas.restore();
				xx = ((int)coordX)+img.getWidth()-rotateCorner.getWidth()/2; 
				yy = ((int)coordY)+img.getHeight()-rotateCorner.getHeight()/2;
				srot = new Rect(xx,yy,
						xx + rotateCorner.getWidth(), 
						yy + rotateCorner.getHeight()
					);
				canvas.drawBitmap(rotateCorner,null,srot,rp);	
			}
			
			if(resizeOn && resizeCorner!=null){
				int xx = (int)coordX-resizeCorner.getWidth()/2;
				int yy = (int)coordY-resizeCorner.getHeight()/2;
				Rect srot = new Rect(xx,yy,
						xx + resizeCorner.getWidth(), 
						yy + resizeCorner.getHeight()
					);
				canvas.save(Canvas.MATRIX_SAVE_FLAG);
				canvas.rotate(180, xx+resizeCorner.getWidth()/2, yy+resizeCorner.getHeight()/2);
				canvas.drawBitmap(resizeCorner,null,srot,rp);
				canvas.restore();
				
				
				xx = ((int)coordX)+img.getWidth()-resizeCorner.getWidth()/2;
				yy = ((int)coordY)+img.getHeight()-resizeCorner.getHeight()/2;
				srot = new Rect(xx,yy,
						xx + resizeCorner.getWidth(), 
						yy + resizeCorner.getHeight()
					);
				canvas.drawBitmap(resizeCorner,null,srot,rp);
			}
			canvas.drawBitmap(img,null,sr,p);
			if(isHighlightable && selected)
				this.drawRectangle(canvas, (int)coordX, (int)coordY, this.img.getWidth(), this.img.getHeight());
			paintText(canvas);
			if(angle!=0)
				canvas.restore();
		} catch (Throwable t){
			canvas.restoreToCount(saveCount);
		}
	}

	private void paintText(Canvas canvas) {
		try{
			if(text != ""){
				Rect bounds = new Rect();
				Paint p = new Paint();
				p.setTextSize(15);
				p.getTextBounds(text, 0, text.length(), bounds );
				int theight = bounds.height();
				int twidth = bounds.width();
	
		
					p.setStyle(Style.FILL_AND_STROKE);
					p.setColor(Color.LTGRAY);
					
					// Centres the text on the image. The y value adds half the text height because
					// drawText takes a baseline. For example, with a 100x60 image at (0,0) and
					// 40x10 text, tx=30 and ty=35. Text size is fixed at 15 and fontHeight is not
					// used here.
					int tx = (int) (coordX + this.getBitmap().getWidth()/2 - twidth/2); 
					int ty = (int) (coordY + this.getBitmap().getHeight()/2 + theight/2);
					canvas.drawText(text, tx, ty , p);
				}
			} catch (Throwable t){
			}
		
	}

	private boolean isHighlightable = false;
	public boolean isSelected() {
		return (isHighlightable && selected);
	}
	
	/**
	 * Also replaces originalImage, so later resizes scale from this bitmap.
	 */
	public void setBitmap(Bitmap bm){
		img = bm;
		originalImage = bm;
	}
	
	public void drawRectangle(Canvas canvas, int x, int y, int w, int h) {
		Paint p = new Paint();
		p.setStyle(Style.STROKE);
		p.setARGB(0xff, 128, 128, 128);
		RectF rect = new RectF(this.coordX, this.coordY, this.coordX+this.img.getWidth(), this.coordY+this.img.getHeight()); 
		canvas.drawRect(rect, p);	
	}

	public int getDrawingWidth() {
		return (img!=null? this.img.getWidth():0);
	}
	public boolean touched(MotionEvent event) {
		if(isEnabled){
			float nx = event.getX();
			float ny = event.getY();
			// Left and top edges are outside and right and bottom edges are inside. The current
			// angle is ignored.
			return (nx > this.coordX && nx <= this.coordX + this.img.getWidth() && ny > this.coordY &&  ny <= this.coordY + this.img.getHeight());
		}
		return false;
	}
	public int getDrawingHeight() {
		return img!=null? this.img.getHeight():0;
	}
	
	private boolean MOVING_LEFT = false;
	private boolean MOVING_RIGHT = false;
	private boolean MOVING_UP = false;
	private boolean MOVING_DOWN = false;
	private void resetFlags() {
		rotateOn = resizeOn = false;
		
		 prevX = prevY = 0;
		 MOVING_LEFT = false;
		 MOVING_RIGHT = false;
		 MOVING_UP = false;
		 MOVING_DOWN = false;

	}
	public boolean getDownMove (){
		return downMove;
	}
	
	public void setDownMove (boolean state){
		downMove = state;
	}
	
	/**
	 * count is static, so this changes it for every Drawing.
	 */
	public void resetCountValue(){
		count = 4;
	}
	
	public static int getCount (){
		return count;
	}
	/*
	 * Setters and getters for the values.
	 */
	public void setX(float newValue) { this.coordX = newValue; }
	public float getX() { return this.coordX; }
	public void setY(float newValue) { this.coordY = newValue; }
	void setRotation(RotateAnimation newValue) { this.rot = newValue; }
	public float getY() { return this.coordY; }
	public int getID (){return this.id; }
	public void setID (int idd){this.id = idd; }
	public Bitmap getBitmap () {return this.img; }
	public RotateAnimation getRotation(){return this.rot; }
	public void setFontStyle(int fontstyle)
	{
		this.fontstyle = fontstyle;
	}
	
	public int getFontStyle()
	{
		return this.fontstyle;
	}
	
	public void setBlend(boolean b, int blendColor){
		blend = b;
		this.blendColor = blendColor;
	}
	
	float prevX = 0;
	float prevY = 0;

	/**
	 * Only ACTION_MOVE events count. A direction flag stays set while that coordinate is
	 * unchanged. prevX/prevY start at 0 after resetFlags, so the first move is compared with the
	 * origin.
	 */
	public void moveAction(MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_MOVE){
			 if(event.getX()>prevX){
			 	MOVING_RIGHT = true;
			 	MOVING_LEFT = false;
			 }
			 if(event.getX()<prevX){
				 	MOVING_RIGHT = false;
				 	MOVING_LEFT = true;
			 }
			 if(event.getY()>prevY){
			 	MOVING_DOWN = true;
			 	MOVING_UP = false;
			 }
			 if(event.getY()<prevY){
				 MOVING_DOWN = false;
				 MOVING_UP = true;
			 }
			 prevX = event.getX();
			 prevY = event.getY();
			 rotate_resize();
			}
		}		
	
	/**
	 * Each move step changes the angle by 2 degrees or the size by 2 pixels. Rotation follows only
	 * vertical motion and resizing only horizontal motion. Resizing always rescales from
	 * originalImage, so the current img only sets the target size and repeated steps start from
	 * the same source.
	 */
	private void rotate_resize() {
		selected = true;
		if(rotateOn){
			if(MOVING_UP) 		this.angle-=2;
			if(MOVING_DOWN) 	this.angle +=2;
		}
		
		if(resizeOn){
			if(MOVING_RIGHT){
				if(img.getWidth()>img.getHeight())
					img = GraphicsUtil.getScaledWidth(originalImage,img.getWidth()+2);
				else if(img.getWidth()<img.getHeight())
					img = GraphicsUtil.getScaledHeight(originalImage,img.getHeight()+2);
				else
					img = Bitmap.createScaledBitmap(originalImage,img.getWidth()+2,img.getHeight()+2, false);
			}
			if(MOVING_LEFT){
				if(originalImage.getWidth()>originalImage.getHeight())
					img = GraphicsUtil.getScaledWidth(originalImage,img.getWidth()-2);
				else if(img.getWidth()<img.getHeight())
					img = GraphicsUtil.getScaledHeight(originalImage,img.getHeight()-2);
				else
					img = Bitmap.createScaledBitmap(originalImage,img.getWidth()-2,img.getHeight()-2, false);
			}
		}
	}
}
