package de.lantero.pdfconv.image;

import de.lantero.pdfconv.config.ImageConfig;

import fi.evveno.jis.PICTImageSaver;

import java.awt.image.BufferedImage;

/**
 * Saves a page as PICT and blocks until the saver reports that it has finished.
 */
public class PICTImageWriter extends ImageWriter
{
  public boolean saveImage (String imageName, BufferedImage image, ImageConfig config)
  {
    try
    {
      PICTImageSaver is = new PICTImageSaver();
      is.setSaveImage (image);
      is.setSavePath (getFileName(imageName));
      // saveIt runs asynchronously, so the loop below waits for it to finish.
      is.saveIt();
      // poll the saver until its status has one of the 0xe0 bits set
      while ((is.checkSave() & 0xe0) == 0)
      {
        try
        {
          // Polls every 100 ms; there is no timeout.
          Thread.sleep (100);
        }
        catch (InterruptedException e)
        {
          // An interrupt ends the whole process instead of returning false.
          System.exit (1);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  public String getFileName (String imageName)
  {
    return imageName + ".pict";
  }

  public String getImageType ()
  {
    return "PICT";
  }

};
