/*
 * Swing panel that draws one fixed image at its top-left corner and asks for exactly the image's
 * size.
 */
package com.cytania.reader;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

final class ImagePanel extends JPanel {
	private final Image image;

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, null);
		}
	}

	public Dimension getPreferredSize() {
		if (image != null) {
			// With a null observer, an image whose size is not yet known reports -1 for each side.
			return new Dimension(image.getWidth(null), image.getHeight(null));
		}
		return super.getPreferredSize();
	}

	ImagePanel(Image im) {
		this.image = im;
	}
}
