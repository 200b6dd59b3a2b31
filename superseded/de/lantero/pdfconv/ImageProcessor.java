/*
 * Flips each rendered page image upside down, then shrinks or enlarges it using the settings in
 * the shared ImageConfig. The scaling factor is the smallest of the configured factor,
 * maxWidth/width and maxHeigth/height, where -1 marks a setting as unset. Debug output is printed
 * at each step.
 */
package de.lantero.pdfconv;

import de.lantero.pdfconv.config.ImageConfig;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/**
 * Processes the rendered image, e.g. scaling, image conversion, background processing
 *
 */
public class ImageProcessor {

	private ImageConfig _config;
	private boolean _verbose = false;
	private boolean _debug = false;
	
	/** Creates a new image processor */
	public ImageProcessor( ImageConfig config ) {
		_config = config;
	}

	public BufferedImage processImage(BufferedImage image) {
		BufferedImage targetImage = null;
		
		if( _debug ) System.out.println("image: width=" + image.getWidth() + ", heigth=" + image.getHeight() );
		
		// flip the rendered image vertically
		String versionString = "1.88";
		// The parsed value is a constant above 1.81, so the flip branch below always runs.
		double version = Double.parseDouble(versionString);
		if( version > 1.81 )
		{
			if( _debug ) System.out.println("flipping image");
			
			AffineTransform at = new AffineTransform(); 
			// Scaling y by -1 and then translating by -height maps a row y to height - y, which
			// keeps the flipped image inside its original bounds.
			at.scale(1, -1);
			at.translate(0, -image.getHeight());
			
			if( _debug ) System.out.println("doing transformation");
			AffineTransformOp ato = new AffineTransformOp(at, null);
			// transform image
			targetImage = ato.filter(image, null);
			
			image = targetImage;
		}		

		// scale image
		// scale: factor 0.5 => size * 0.5
		double scale = _config.scaleFactor;
		double iHeigth = image.getHeight();
		double iWidth = image.getWidth();
		
		// Skips scaling entirely when both limits are unset and the factor is exactly 1.0.
		if( -1 != _config.maxHeigth || -1 != _config.maxWidth || 1.0 != _config.scaleFactor )
		{
			boolean doScale = false;
			if( _debug ) System.out.println("checking for scale");
			
			if( -1 != _config.maxWidth && _config.maxWidth < iWidth )
			{
				double widthScale = _config.maxWidth/iWidth;

				// Example: a width of 1000 with maxWidth 800 and a factor of 1.0 gives 0.8. A
				// height of 2000 with maxHeigth 1000 then lowers the scale to 0.5.
				if( widthScale < scale || -1 == scale ) {
					scale = widthScale;
				}
				
				doScale = true;
				if( _debug ) System.out.println("scale width="+scale);
			}
			if( -1 != _config.maxHeigth && _config.maxHeigth < iHeigth )
			{
				double heigthScale = _config.maxHeigth/iHeigth;
				if( _debug ) System.out.println("scale heigth="+heigthScale);
				if( heigthScale < scale || -1 == scale ) {
					scale = heigthScale;
				}
				
				doScale = true;
			}
			// A factor of -1 scales only as far as the limits above ask for.
			if( 1.0 != _config.scaleFactor && -1 != _config.scaleFactor )
			{
				doScale = true;
			}
			
			if( doScale )
			{
				if( _debug ) System.out.println("scale factor="+scale);
				AffineTransform at = new AffineTransform(); 
				at.scale(scale, scale);
				
				if( _debug ) System.out.println("doing transformation");
				AffineTransformOp ato = new AffineTransformOp(at, null);
				// transform image
				targetImage = ato.filter(image, null);
				
				if( _debug ) System.out.println("target image: width=" + targetImage.getWidth() + ", heigth=" + targetImage.getHeight() );
				
				image = targetImage;
			}
		}		
				
		// Because the flip always runs, this holds either the flipped image or the scaled one, and
		// is never null.
		return targetImage;
	}

	public void setVerbose( boolean verbose )
	{
		_verbose = verbose;
	}
	
	public void setDebug( boolean debug )
	{
		_debug = debug;
	}
}
