package com.camera;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * The window's flat button: light text on dark grey, greyed out while disabled.
 */
public class CButton extends JButton {

	public CButton() {
		this("");
	}

	public CButton(String label) {
		super(label);
		setFocusPainted(false);
		setMargin(new Insets(2, 2, 2, 2));
		setBackground(Color.DARK_GRAY);
		setForeground(Color.WHITE);
	}
}
