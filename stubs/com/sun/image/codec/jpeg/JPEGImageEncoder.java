/*
 * Writes the image as JPEG through javax.imageio. Quality is read as a percent and divided by 100,
 * unlike the real codec, whose quality runs from 0.0 to 1.0.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for the JPEG codec that was part of Java until version 6: writes an image as JPEG
 * through javax.imageio.
 */
public class JPEGImageEncoder {
    private OutputStream _out;
    private JPEGEncodeParam _param;

    JPEGImageEncoder(OutputStream out, JPEGEncodeParam param) {
        _out = out;
        _param = param;
    }

    public void encode(BufferedImage image) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(_param._quality / 100f);
        ImageOutputStream out = ImageIO.createImageOutputStream(_out);
        try {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            writer.dispose();
            out.close();
        }
    }
}
