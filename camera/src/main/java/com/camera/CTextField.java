package com.camera;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * A text field over the given field's document that shows a hint until it is clicked, and
 * whose border blinks while the client is connected.
 */
public class CTextField extends JTextField {

	public CTextField(JTextField field, final String hint) {
		super(field.getDocument(), null, 0);
		blink(false);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (getText().equals(hint))
					setText("");
			}
		});
	}

	public void blink(boolean on) {
		setBorder(BorderFactory.createLineBorder(on ? Color.GREEN : Color.DARK_GRAY, 2));
	}
}
