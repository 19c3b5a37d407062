package com.obmetix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.obmetix.R;
import com.obmetix.Util;

/**
 * Holds the timer popup layout between drawing and touch handling. Button positions and size are
 * stored in static fields when the popup is painted, and the touch test reads them back.
 */
public class ScreenPainter
{
	//contains the top left points of the timer buttons
	private static Point[] timerPoint = new Point[3];

	/**
	 * These defaults only cover the time before the first paint. paintTimerChoice overwrites both
	 * fields.
	 */
	private static int buttonHeight = 35;
	private static int buttonWidth = 135;

	public static void paintTimerChoice(Context contex, Canvas canvas, final int screenWidth, final int screenHeight,
			final int popupWidth,final int popHeight)
	{
		try
		{
			
			//find out the popup start x
			int px = screenWidth/2 - popupWidth/2;
			//find out the popup start y
			int py = screenHeight/2 - popHeight/2;
			//paint camera mode button
			//apply images to the button drawable
			Drawing drawing = new Drawing(contex, R.drawable.green_button, false);
			//set the image size to button size
			int buttonHeight = 32;
			//set the image size to button size
			drawing.setBitmap(Bitmap.createScaledBitmap(drawing.getBitmap(), popupWidth - 100, buttonHeight, false));
			// Keeps the touch area the same size as the drawn buttons. The local buttonHeight
			// above hides this field, so the class name is needed here.
			ScreenPainter.buttonWidth = popupWidth - 100;
			ScreenPainter.buttonHeight = buttonHeight;
			//draw first button
			Point startPoint = new Point(px+50, py + popHeight - 15 - drawing.getBitmap().getHeight());
			// The array index is the value _whichTimerButton returns: 0 is Cancel, 1 is ten
			// seconds, 2 is two seconds.
			timerPoint[0] = startPoint;
			drawing.setPoints(startPoint);
			drawing.setText("Cancel");
			drawing.drawBitmap(canvas);
			
			//draw second button
			Point secondPoint = new Point(startPoint.x, startPoint.y - drawing.getBitmap().getHeight() - 15);
			drawing.setPoints(secondPoint);
			timerPoint[1] = secondPoint;
			drawing.setText("10 Seconds To Start");
			drawing.drawBitmap(canvas);
			
			//draw third button
			Point thirdPoint = new Point(startPoint.x, secondPoint.y - drawing.getBitmap().getHeight() - 15);
			drawing.setPoints(thirdPoint);
			timerPoint[2] = thirdPoint;
			drawing.setText("2 Seconds To Start");
			drawing.drawBitmap(canvas);
			
			//print the text message to the popup background
			Rect r = new Rect();
			Paint paint = new Paint();
			paint.setTextSize(15);
			String message = "Please Select Self-Timer Interval";
			paint.getTextBounds(message, 0, message.length(), r);
			//get height and width of text
			int theight = r.height();
			int twidth = r.width();
			paint.setStyle(Style.FILL_AND_STROKE);
			paint.setColor(Color.LTGRAY);
			//find out text x and y point
			int x = px+(popupWidth/2 - twidth/2);
			// Places the text baseline halfway between the popup top and the top of the highest
			// button.
			int y = py+(thirdPoint.y - py)/2;
			canvas.drawText(message, x, y, paint);
		}
		catch (Throwable e)
		{
			// Any drawing failure is logged and ignored, so the frame is drawn without the popup.
			Util.trace("Isue: "+ " = " + e);
		}
	}
	
	
	public static void paintPopupBackground(Canvas canvas,final int screenWidth, final int screenHeight,
			final int popupWidth,final int popHeight)
	{
		try
		{
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.FILL_AND_STROKE);
			// This must come after setColor, because setColor replaces the alpha too.
			paint.setAlpha(150);
			//find out the popup start x
			int px = screenWidth/2 - popupWidth/2;
			//find out the popup start y
			int py = screenHeight/2 - popHeight/2;
			//draw background for popup
			RectF popupBackground = new RectF(px, py, //left top x,y 
					px + popupWidth,py + popHeight);
			canvas.drawRect(popupBackground, paint);
			
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Style.STROKE);
			
			// Draws a 1 px outline just outside the translucent fill. The earlier setColor makes
			// this outline opaque.
			popupBackground = new RectF(px-1, py-1, //left top x,y 
					px + popupWidth + 1,py + popHeight + 1);
			canvas.drawRect(popupBackground, paint);
		}
		catch (Throwable e)
		{
			Util.trace("Isue: " + " = " + e);
		}
	}	
	
	public static void paintRunningTimer(Canvas canvas, final String message, final int screenWidth, final int screenHeight)
	{
		
		try
		{
			Paint paint = new Paint();
			paint.setColor(Color.GREEN);
			paint.setStyle(Style.FILL_AND_STROKE);
			paint.setAlpha(150);
			paint.setTextSize(50);
			//find out widht and height of text message
			Rect r = new Rect();
			// The circle radius comes from the width of "10" at size 50, not from the message.
			// This keeps the circle the same size for every countdown value.
			paint.getTextBounds("10", 0, "10".length(), r);
			//get height and width of text
			int pWidth = r.width();
			int pHeight = r.height();
			//find out the circle center x and y
			int cx = screenWidth/2;
			int cy = screenHeight/2;
			
			paint.getTextBounds(message, 0, message.length(), r);
			//get height and width of text
			int theight = r.height();
			int twidth = r.width();
			
			canvas.drawCircle(cx, cy, pWidth, paint);
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Style.STROKE);
			canvas.drawCircle(cx, cy, pWidth, paint);
			paint.setStyle(Style.FILL_AND_STROKE);
			paint.setColor(Color.LTGRAY);
			//print the text message to the circle center
			int x =  screenWidth / 2 - twidth / 2;
			// Adding half the text height to the centre places the baseline so the text sits
			// roughly centred on the circle.
			int y =  screenHeight / 2 + theight/ 2;
			//find out text x and y point
			canvas.drawText(message, x, y, paint);
		}
		catch (Throwable e)
		{
			Util.trace("Isue: " + " = " + e);
		}
	}
	/**
	 * Returns the index of the timer button under the touch, or -1. Before the first
	 * paintTimerChoice the points are null; the exception is swallowed and -1 is returned. Edge
	 * pixels do not count, because the comparisons are strict.
	 */
	public static int _whichTimerButton(final MotionEvent event)
	{
		try
		{
			float ex = event.getX();
			float ey = event.getY();
			
			for(int i = 0; i < timerPoint.length; i++)
			{
				int x = timerPoint[i].x;
				int y = timerPoint[i].y;
				if( ex > x && ex < x + buttonWidth &&
						ey > y && ey < y + buttonHeight)
				{
					return i;
				}
			}
		}
		catch (Throwable e)
		{
		}
		return -1;
	}
	public static void paintHostWindow(Canvas canvas, final String[] host
			, int screenWidth, int screenHeight, boolean flip)
	{
		try
		{
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.FILL_AND_STROKE);
			paint.setAlpha(200);
			
			//find out the window height
			final int popHeight = 80;
			
			//find out the popup width
			final int popupWidth = screenWidth - 100;
			//find out the popup start x
			int px = screenWidth/2 - popupWidth/2;
			//find out the popup start y
			int py = screenHeight - 50 - popHeight/2;
			//draw background for popup
			RectF popupBackground = new RectF(px, py, //left top x,y 
					px + popupWidth,py + popHeight);
			canvas.drawRect(popupBackground, paint);
			
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Style.STROKE);
			
			popupBackground = new RectF(px-1, py-1, //left top x,y 
					px + popupWidth + 1,py + popHeight + 1);
			canvas.drawRect(popupBackground, paint);
			
			
			//print the user notification in throbber
			if(flip)
			{
				//print the text message to the popup background
				Rect r = new Rect();
				Paint p = new Paint();
				p.setTextSize(15);
				String message = "Camera Sharing Started";
				p.getTextBounds(message, 0, message.length(), r);
				//get height and width of text
				int theight = r.height();
				int twidth = r.width();
				p.setStyle(Style.FILL_AND_STROKE);
				p.setColor(Color.GREEN);
				//find out text x and y point
				int x = px + (popupWidth/2 - twidth/2);
				int y = py + 20;
				canvas.drawText(message, x, y, p);
			}
			
			//print the host list y
			int ly = py + 20 + 10;
			Paint p = new Paint();
			Rect r = new Rect();
			p.setStyle(Style.FILL_AND_STROKE);
			p.setColor(Color.GREEN);
			p.setTextSize(20);
			String message = "Hosting On : ";
			p.getTextBounds(message, 0, message.length(), r);
			//get height and width of text
			int theight = r.height();
			int twidth = r.width();
			//find out text x and y point
			int x = px + (popupWidth/2 - twidth);
			int y = ly + 20;
			canvas.drawText(message, x, y, p);
			
			for(int i = 0; i < host.length; i++)
			{
				message = host[i];					
				p.getTextBounds(message, 0, message.length(), r);
				//get height and width of text
				theight = r.height();
				twidth = r.width();
				//find out text x and y point
				x = px + (popupWidth/2 + 10);
				y = ly + 20;
				p.setColor(Color.RED);
				canvas.drawText(host[i], x, y, p);
				// Each host line moves down by its own text height plus 2 px.
				ly += theight + 2;
			}
		}
		catch (Throwable e)
		{
			Util.trace("Isue: " + " = " + e);
		}
	}
}
