/*
 * Post-processes a rendered page image: it flips the image top to bottom, then, if the shared
 * ImageConfig asks, scales it uniformly by the smallest of the fixed factor and the factors that
 * fit the width and height limits. setLogger must be called before processImage, which logs
 * through the handler unconditionally.
 */
package de.lantero.pdfconv;

import de.lantero.pdfconv.config.ImageConfig;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public class ImageProcessor {

    private ImageConfig _config;
    private LogHandler _logger;

    public ImageProcessor(ImageConfig config) {
        _config = config;
    }
    
    public BufferedImage processImage(BufferedImage image) {
        BufferedImage targetImage = null;
        _logger.printDebug("image: width=" + image.getWidth() + ", heigth=" + image.getHeight());
        String versionString = "1.89";
        double version = Double.parseDouble(versionString);
        // The parsed constant is above the threshold, so the flip runs on every call and the
        // returned image is never null.
        if (version > 1.81) {
            // flip the image vertically
            _logger.printDebug("flipping image");
            AffineTransform at = new AffineTransform();
            at.scale(1.0, -1.0);
            // Combined with the scale, a row y maps to height - y, which mirrors the image while
            // keeping rows in the range 0 to height.
            at.translate(0, -image.getHeight());
            _logger.printDebug("doing transformation");
            AffineTransformOp ato = new AffineTransformOp(at, null);
            targetImage = ato.filter(image, null);
            image = targetImage;
        }
        double scaleFactor = _config.scaleFactor;
        double heigth = image.getHeight();
        double width = image.getWidth();
        // A limit of -1 means no limit. Example: a 1200x1600 image with maxWidth 800, maxHeigth
        // 1000 and factor 1.0 gives 0.667 for width and 0.625 for height; the smaller, 0.625,
        // wins, so the output is 750x1000.
        if (-1 != _config.maxHeigth || -1 != _config.maxWidth || 1.0 != _config.scaleFactor) {
            boolean scaleImage = false;
            _logger.printDebug("checking for scale");
            if (-1 != _config.maxWidth && _config.maxWidth < width) {
                double widthScale = _config.maxWidth / width;
                if (widthScale < scaleFactor || -1.0 == scaleFactor)
                    scaleFactor = widthScale;
                scaleImage = true;
                _logger.printDebug("scale width=" + scaleFactor);
            }
            if (-1 != _config.maxHeigth && _config.maxHeigth < heigth) {
                double heigthScale = _config.maxHeigth / heigth;
                _logger.printDebug("scale heigth=" + heigthScale);
                if (heigthScale < scaleFactor || -1.0 == scaleFactor)
                    scaleFactor = heigthScale;
                scaleImage = true;
            }
            // A factor of -1 scales only as far as the limits above ask for.
            if (1.0 != _config.scaleFactor && -1.0 != _config.scaleFactor) {
                scaleImage = true;
            }
            if (scaleImage) {
                _logger.printDebug("scale factor=" + scaleFactor);
                AffineTransform at = new AffineTransform();
                at.scale(scaleFactor, scaleFactor);
                _logger.printDebug("doing transformation");
                AffineTransformOp ato = new AffineTransformOp(at, null);
                targetImage = ato.filter(image, null);
                _logger.printDebug("target image: width=" + targetImage.getWidth() + ", heigth=" + targetImage.getHeight());
                image = targetImage;
            }
        }
        return targetImage;
    }

    public void setLogger(LogHandler logger) {
        _logger = logger;
    }
}
