/*
 * Paints a check-box state image, green when the button is selected and red otherwise. It can draw
 * that image over a background image with a gray border, and a line of text below. The icon's size
 * follows the background image, or is 15x15 without one. Both state images are read on the first
 * paint, and the component passed in must be an AbstractButton so its selected state can be read.
 */
package com.camera;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;

public class CheckBoxIcon implements Icon {
	Image green = null;
	Image red = null;
	Image bgImage=null;
	String title="";
	boolean showTitle=true;

	public static int getWidth() {
		return 15;
	}

	public static int getHeight() {
		return 15;
	}
	
	public void setBackgroundImage(Image img)
	{
		bgImage=img;
	}
	public void paintIcon(Component component, Graphics g, int x, int y) {
		
		
		try{
		// Any failure from here on, including a component that is not an AbstractButton, is caught
		// by the outer handler and ends painting silently.
		AbstractButton abstractButton = (AbstractButton) component;
		ButtonModel buttonModel = abstractButton.getModel();

		if (green == null || red == null) {
			try {

				green = ImageIO.read(getClass().getResource("chk_green.png"));
				red = ImageIO.read(getClass().getResource("chk_red.png"));

			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		Image img = buttonModel.isSelected() ? green : red;
		if(bgImage!=null)
		{
			
			
			g.drawImage(bgImage,0,0,null);
			// Puts the state image in the background's bottom-right corner: a 60x40 background and
			// a 15x15 image give x=45 and y=25.
			g.drawImage(img,bgImage.getWidth(null)-img.getWidth(null),bgImage.getHeight(null)-img.getHeight(null),null);
			g.setColor(Color.LIGHT_GRAY);
			g.drawRect(0,0,bgImage.getWidth(null)-1,bgImage.getHeight(null)-1);
		}
		else
			g.drawImage(img, 0, 0, null);

		
		if(title!="" && showTitle)
		{
			  g.setColor(Color.LIGHT_GRAY);
			// The title is drawn 10 px below the icon, outside the size that getIconHeight
			// reports.
			g.drawString(title,0,getIconHeight()+10);
		}
	}
	catch(Throwable t)
	{
		
	}

	}

	
	public int getIconWidth() {
		if(bgImage!=null)
		 return bgImage.getWidth(null);
		else
			return getWidth();
	}
	public int getIconHeight() {
		if(bgImage!=null)
	
		 return bgImage.getHeight(null);
		else
			return getHeight();
	}
	
	public void setText(String text)
	{
		title=text;
	}
	public String getText()
	{
		return title;
	}
	void setShowTitle(boolean v)
	{
		showTitle=v;
	}
	
	
}
