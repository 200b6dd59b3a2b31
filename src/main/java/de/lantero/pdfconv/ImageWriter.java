/*
 * Resizes a rendered page image to the configured limits and passes it to a subclass encoder. The
 * setters take string options and keep the previous value when parsing fails. writeImage then
 * combines the scale factor with the width and height caps, applies a single affine transform, and
 * calls saveImage with the joined path.
 */
package de.lantero.pdfconv;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public abstract class ImageWriter {

	/**
	 * A value of -1 means no limit for that side; _scaleFactor 1.0 means no extra scaling.
	 */
	protected double _maxHeigth = -1.0;
	protected double _maxWidth = -1.0;
	protected double _scaleFactor = 1.0;
	protected float _quality = 0.85f;

	private static final boolean DEBUG = false;

	/**
	 * Takes a percentage string, so "85" gives 0.85; non-numeric input leaves the old value.
	 */
	public void setQuality(String quality) {
		try {
			_quality = Integer.parseInt(quality) / 100.0f;
		} catch (NumberFormatException e) {
		}
	}

	public void setScaleFactor(String scaleFactor) {
		try {
			_scaleFactor = Double.parseDouble(scaleFactor);
		} catch (NumberFormatException e) {
		}
	}

	public void setMaxHeigth(String maxHeigth) {
		try {
			_maxHeigth = Integer.parseInt(maxHeigth);
		} catch (NumberFormatException e) {
		}
	}

	public void setMaxWidth(String maxWidth) {
		try {
			_maxWidth = Integer.parseInt(maxWidth);
		} catch (NumberFormatException e) {
		}
	}

	public void writeImage(BufferedImage targetImage, String targetDir, String targetName) {
		double heigth = targetImage.getHeight();
		double width = targetImage.getWidth();

		boolean flipImage = false;

		AffineTransform at = new AffineTransform();
	
		String versionString = "1.79";
		double version = Double.parseDouble(versionString);
	
		/* flip the image upside down */
		if (version > 1.81) {
			flipImage = true;
			at.scale(1, -1);
			at.translate(0, -targetImage.getHeight());
		}
	
		boolean scaleImage = false;
		double scaleFactor = _scaleFactor;
	
		// The smallest of _scaleFactor, maxWidth/width and maxHeigth/height wins, so a cap can
		// only lower the factor. For a 2000x1000 image with maxWidth 800 and maxHeigth 600, the
		// ratios are 0.4 and 0.6, so 0.4 is used and the result is 800x400.
		if ((-1.0 != _maxHeigth) || (-1.0 != _maxWidth) || (1.0 != _scaleFactor)) {
			if ((-1.0 != _maxWidth) && (_maxWidth < width)) {
	
				double widthScale = _maxWidth / width;
	
				if (widthScale < scaleFactor) {
					scaleFactor = widthScale;
				}
	
				scaleImage = true;
			}
	
			if ((-1 != _maxHeigth) && (_maxHeigth < heigth)) {
				double heigthScale = _maxHeigth / heigth;
	
				if (heigthScale < scaleFactor) {
					scaleFactor = heigthScale;
				}
	
				scaleImage = true;
			}
	
			if (1.0 != _scaleFactor) {
				scaleImage = true;
			}
			at.scale(scaleFactor, scaleFactor);
		}
	
		// If no cap or factor applies, the transform is the identity and the image is passed on
		// unfiltered.
		if (flipImage || scaleImage) {
			AffineTransformOp ato = new AffineTransformOp(at, null);
			targetImage = ato.filter(targetImage, null);
		}
	
		System.out.println("saving");
	
		// The directory and name are joined without a separator, so targetDir must end with one.
		saveImage(targetDir + targetName, targetImage);
	}

	/**
	 * encode a buffered image and save it
	 */
	protected abstract boolean saveImage(String path, BufferedImage image);

}
