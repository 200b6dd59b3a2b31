package com.sun.image.codec.jpeg;

/**
 * Stand-in for the JPEG codec that was part of Java until version 6: the settings of an encoder.
 */
public class JPEGEncodeParam {
    /** A percentage, as JPEGImageWriter hands it on from ImageConfig.quality. */
    float _quality = 75;

    /**
     * The quality in percent, 100 the best; javax.imageio always writes baseline JPEG.
     */
    public void setQuality(float quality, boolean forceBaseline) {
        // forceBaseline is ignored. The quality is taken as a percentage, unlike the library's
        // JPEGEncodeParam, which takes 0.0 to 1.0.
        _quality = quality;
    }
}
