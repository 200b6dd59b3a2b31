package de.lantero.pdfconv.image;

import de.lantero.pdfconv.config.ImageConfig;

import java.awt.image.BufferedImage;

/**
 * Encodes one page image; getFileName adds the format extension to the base name.
 */
public abstract class ImageWriter
{
  public abstract boolean saveImage (String imageName, BufferedImage image, ImageConfig config);
  public abstract String getImageType ();

  public abstract String getFileName (String imageName);

}
