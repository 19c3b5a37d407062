/*
 * Shows a message panel sized to a background image, with one button near its bottom edge. The
 * constructor fixes the panel's screen bounds, and showMsg wraps the panel in a new frame with
 * those bounds; pressing the button disposes that frame.
 */
package com.camera;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CMessageBox extends JPanel implements ActionListener
{
	Image bg;
	
	int width=0;
	int height=0;
	Image green=null;
	JButton close;
	public CMessageBox()
	{
	    
		try
		{
			bg=ImageIO.read(getClass().getResource("popup_background.png"));	
			green=ImageIO.read(getClass().getResource("green_button.png"));
			width=bg.getWidth(null);
			height=bg.getHeight(null);
		}
		catch(Throwable t)
		{}
		setSize(width, height);
		setLayout(null);
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize(); 
		// Centers the panel on the screen and shifts it 25 px right: with a 1920x1080 screen and a
		// 400x300 background, x is 960-200+25=785 and y is 540-150=390.
		setBounds((int)(screenSize.getWidth()/2.0-bg.getWidth(null)/2)+25,(int)(screenSize.getHeight()/2.0-bg.getHeight(null)/2),bg.getWidth(null),bg.getHeight(null));
		
		//close button
		close=new CButton("Ok......");
		
		// With a null layout the button needs explicit bounds: it is 140 px wide and centered, so
		// a 400x300 background gives x=130 and y=230.
		close.setBounds(width/2-70,height-70,140,35);
		
		add(close);
		
		close.addActionListener(this);
	
		
		
	}
	Image bImg=null;
	public void showMsg() 
	{
		Rectangle rect=getBounds();
		JFrame parentFrame=new JFrame("About Us"); 
		try {
			
			BufferedImage image = ImageIO.read(FtpDesign.class.getResource("icon.png"));
		    parentFrame.setIconImage(image);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		parentFrame.setSize((int)rect.getWidth(), (int)rect.getHeight());
		
	  
		parentFrame.setBounds(rect);
		parentFrame.add(this);
		parentFrame.show();
  }
	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource()==close)
		{
			SwingUtilities.getWindowAncestor(this).dispose();
		}	
	}
	
}
