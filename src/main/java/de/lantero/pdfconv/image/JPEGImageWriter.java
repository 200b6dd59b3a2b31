package de.lantero.pdfconv.image;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import de.lantero.pdfconv.config.ImageConfig;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class JPEGImageWriter extends ImageWriter
{
  public boolean saveImage (String imageName, BufferedImage image, ImageConfig config)
  {
    try (BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream (new File (getFileName (imageName))) ))
    {
      JPEGEncodeParam param = JPEGCodec.getDefaultJPEGEncodeParam(image);
      // Quality comes from ImageConfig, which defaults to 75.
      param.setQuality (config.quality, true);
      JPEGImageEncoder as_jpeg = JPEGCodec.createJPEGEncoder(out, param);

      as_jpeg.encode (image);
    }
    catch (Exception exc)
    {
      // Any failure is printed and reported through the false return value.
      exc.printStackTrace();
      return false;
    }
    return true;
  }

  public String getFileName (String imageName)
  {
    return imageName + ".jpg";
  }

  public String getImageType ()
  {
    return "JPEG";
  }

};
