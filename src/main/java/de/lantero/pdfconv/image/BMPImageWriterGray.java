package de.lantero.pdfconv.image;

import de.lantero.pdfconv.config.ImageConfig;

import java.awt.image.BufferedImage;

import net.sourceforge.jiu.codecs.BMPCodec;
import net.sourceforge.jiu.codecs.CodecMode;
import net.sourceforge.jiu.color.reduction.RGBToGrayConversion;
import net.sourceforge.jiu.color.reduction.ReduceShadesOfGray;
import net.sourceforge.jiu.data.PixelImage;
import net.sourceforge.jiu.gui.awt.BufferedRGB24Image;

/**
 * Saves a page as a BMP with four gray levels; the config is not used.
 */
public class BMPImageWriterGray extends ImageWriter
{
  public boolean saveImage (String imageName, BufferedImage image, ImageConfig config)
  {
    try
    {
      BufferedRGB24Image img = new BufferedRGB24Image (image);
      RGBToGrayConversion conv = new RGBToGrayConversion();
      conv.setInputImage (img);
      conv.process();
      PixelImage img2 = conv.getOutputImage();
      // Reduces the gray image to 4 shades, which is fewer than thresholding would lose.
      ReduceShadesOfGray conv2 = new ReduceShadesOfGray ();
      conv2.setBits (2);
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
