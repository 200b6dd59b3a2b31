package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

/**
 * Stand-in for the JPEG codec that was part of Java until version 6: hands the encoding on to
 * javax.imageio's JPEG writer.
 */
public class JPEGCodec {

    public static JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
        return new JPEGEncodeParam();
    }

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out, JPEGEncodeParam param) {
        return new JPEGImageEncoder(out, param);
    }
}
