package de.lantero.pdfconv.image;

import de.lantero.pdfconv.config.ImageConfig;

import java.awt.image.BufferedImage;

import net.sourceforge.jiu.codecs.BMPCodec;
import net.sourceforge.jiu.codecs.CodecMode;
import net.sourceforge.jiu.color.reduction.RGBToGrayConversion;
import net.sourceforge.jiu.color.reduction.ReduceToBilevelThreshold;
import net.sourceforge.jiu.data.PixelImage;
import net.sourceforge.jiu.gui.awt.BufferedRGB24Image;

/**
 * Saves a page as a black-and-white BMP; the config is not used.
 */
public class BMPImageWriter extends ImageWriter
{
  public boolean saveImage (String imageName, BufferedImage image, ImageConfig config)
  {
    try
    {
      BufferedRGB24Image img = new BufferedRGB24Image (image);
      // Converting to gray first is needed because the threshold reduction works on a gray image.
      RGBToGrayConversion conv = new RGBToGrayConversion();
      conv.setInputImage (img);
      conv.process();
      PixelImage img2 = conv.getOutputImage();
      // Threshold reduction leaves one bit per pixel, giving only black and white.
      ReduceToBilevelThreshold conv2 = new ReduceToBilevelThreshold();
      conv2.setInputImage (img2);
      conv2.process();
      PixelImage img3 = conv2.getOutputImage();

      BMPCodec codec = new BMPCodec();
      codec.setImage (img3);
      codec.setFile (getFileName (imageName), CodecMode.SAVE);
      try
      {
        codec.process();
      }
      finally
      {
        codec.close();
      }
    }
    catch (Exception e)
    {
      // Any failure is printed and reported through the false return value.
      e.printStackTrace();
      return false;
    }

    return true;
  }

  public String getFileName (String imageName)
  {
    return imageName + ".bmp";
  }

  public String getImageType ()
  {
    return "BMP";
  }

};
