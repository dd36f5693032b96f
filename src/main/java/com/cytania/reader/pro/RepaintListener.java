/*
 * Redraws the given DisplayPanel on every action event by calling its repaint; the panel is fixed
 * at construction.
 */
package com.cytania.reader.pro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that performs repainting of the DisplayPanel.
 */
final class RepaintListener implements ActionListener {
	private final DisplayPanel panel;

	public void actionPerformed(ActionEvent e) {
		panel.repaint();
	}

	RepaintListener(DisplayPanel panel) {
		super();
		this.panel = panel;
	}
}
