/*
 * Handles mouse events on the window's panel: drags move the whole window, and two fixed
 * rectangles in the title bar act as the close and minimise buttons, lit while the pointer is over
 * them.
 */
package com.camera;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Moves the undecorated frame when its panel is dragged, and works the title bar's drawn close
 * and minimise buttons.
 */
public class MoveMouseListener extends MouseAdapter {

	private static final Rectangle CLOSE = new Rectangle(513, 5, 28, 18);
	/**
	 * Sits left of CLOSE with a 2-pixel gap, so x runs from 483 to 511 here and from 513 to 541
	 * for CLOSE.
	 */
	private static final Rectangle MIN = new Rectangle(513 - 28 - 2, 5, 28, 18);

	private FtpDesign design;
	private Point pressed;

	public MoveMouseListener(FtpDesign design) {
		this.design = design;
	}

	public void mousePressed(MouseEvent e) {
		pressed = e.getPoint();
	}

	public void mouseDragged(MouseEvent e) {
		Window frame = SwingUtilities.getWindowAncestor(design);
		if (frame != null && pressed != null) {
			Point location = frame.getLocation();
			// The panel moves with the frame, so after each move the press point is under the
			// pointer again and the offset from it is only the motion since the last event.
			frame.setLocation(location.x + e.getX() - pressed.x, location.y + e.getY() - pressed.y);
		}
	}

	public void mouseMoved(MouseEvent e) {
		design.setCloseInvert(CLOSE.contains(e.getPoint()));
		design.setMinInvert(MIN.contains(e.getPoint()));
	}

	public void mouseExited(MouseEvent e) {
		mouseMoved(e);
	}

	public void mouseClicked(MouseEvent e) {
		if (CLOSE.contains(e.getPoint()))
			design.exitMe();
		else if (MIN.contains(e.getPoint()))
			design.minimize();
	}
}
