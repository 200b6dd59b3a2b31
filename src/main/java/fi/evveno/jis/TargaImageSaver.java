package fi.evveno.jis;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

/**
 *       Simple TGA (TrueVision Targa) image saver
 *
 *
 */
public class TargaImageSaver extends ImageSaverInterface
                          implements Serializable, ImageConsumer {
  /**
   * Format code string
   */
  static public String FORMAT_CODE = "Targa";
  /**
   * Format complete name string
   */
  static public String FORMAT_COMPLETE_NAME = "TrueVision Targa";
  /**
   * File extension string
   */
  static public String FORMAT_EXTENSION = "tga";

  /**
   * Save delivery file handle
   */
  private FileOutputStream writeFileHandle;

  /**
   * Save status
   */
  private int saveStatus;

  /**
   * Main function
   */
  public static void main(String[] argv) {
    if (argv.length < 2) {
      System.out.println("Usage: TargaImageSaver <source image file> "
                       + "<dest image file>");
      System.exit(1);
    }
    File current_dir = new File(".");
    current_dir = new File(current_dir.getAbsolutePath());
    String current_path = current_dir.getParent();
    String img_path = current_path + File.separator + argv[0];
    Image img = Toolkit.getDefaultToolkit().getImage(img_path);
    TargaImageSaver is = new TargaImageSaver();
    is.setSaveImage(img);
    is.setSavePath(argv[1]);
    // saveIt only starts production, and pixels arrive later through the ImageConsumer callbacks.
    // The 0xe0 mask ends the wait once imageComplete sets 0x20 or an I/O error sets 64.
    is.saveIt();
    // Wait until the save completes or fails
    while ((is.checkSave() & 0xe0) == 0) {
      System.out.println("Waiting for save to finish!");
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        System.exit(1);
      }
    }
    System.exit(0);
  }

  /**
   * Return format code string
   * @return Format code string
   */
  public String getFormatCode() {
    return FORMAT_CODE;
  }

  /**
   * Return format complete name string
   * @return Format complete name string
   */
  public String getFormatString() {
    return FORMAT_COMPLETE_NAME;
  }

  /**
   * Return file extension string
   * @return File extension string
   */
  public String getFormatExtension() {
    return FORMAT_EXTENSION;
  }

  /**
   * Save an image. Saves the image specified by calling setSaveImage with a
   * filename specified by the setSavePath method. No GUI is shown. The method
   * returns whether the saving started successfully or not.
   * @return True if saving started successfully
   */
  public boolean saveIt() {
    if (saveImage == null) {
      return false;
    }
    try {
      writeFileHandle = new FileOutputStream(savePath);
    } catch (IOException e) {
      // Plain assignment clears the earlier flags, leaving 64 as the error marker that ends the
      // wait in main.
      saveStatus = 64;
    }
    if (writeFileHandle == null) {
      return false;
    }
    ImageProducer ip = saveImage.getSource();
    if (ip == null) {
      return false;
    }
    ip.startProduction(this);
    return true;
  }

  /**
   * Check if save is ready
   * @return Saving status flags
   */
  public int checkSave() {
    return saveStatus;
  }

  /**
   * Dummy properties setting method
   * @param props Not used
   */
  public void setProperties(Hashtable props) {
    saveStatus = saveStatus | 4;
  }

  /**
   * Dummy hints method
   * @param hintflags Not used
   */
  public void setHints(int hintflags) {
  }

  /**
   * Dummy color model method
   * @param model Not used
   */
  public void setColorModel(ColorModel model) {
  }

  /**
   * Set up the TGA file header
   * @param w Width of image
   * @param h Height of image
   */
  public void setDimensions(int w, int h) {
    byte[] img_bytes = new byte [TargaImageSaver.HEADER_SIZE];
    img_bytes[0] = 0;
    img_bytes[1] = 0;
    // Type 2 is uncompressed true color. The zero ID length and zero color map fields mean pixel
    // data starts right after the 18 header bytes.
    img_bytes[2] = 2;
    img_bytes[3] = 0;
    img_bytes[4] = 0;
    img_bytes[5] = 0;
    img_bytes[6] = 0;
    img_bytes[7] = 0;
    img_bytes[8] = 0;
    img_bytes[9] = 0;
    img_bytes[10] = 0;
    img_bytes[11] = 0;
    // Width and height are 16-bit little endian, so 640 becomes 0x80, 0x02, and sizes above 65535
    // keep only their low 16 bits.
    img_bytes[12] = (byte)(w & 0xFF);
    img_bytes[13] = (byte)((w >> 8) & 0xFF);
    img_bytes[14] = (byte)(h & 0xFF);
    img_bytes[15] = (byte)((h >> 8) & 0xFF);
    img_bytes[16] = (byte)TargaImageSaver.PIXEL_DATA_SIZE;
    // Descriptor value 32 sets bit 5, a top-left origin, so the first row written is the top row.
    img_bytes[17] = 32;
    if (writeFileHandle != null) {
      try {
        writeFileHandle.write(img_bytes);
      } catch (IOException e) {
        saveStatus= 64;
      }
    }
    // Bits 1 and 2 mark the header step as done even when the write failed.
    saveStatus = saveStatus | 3;
  }

  /**
   * Set some pixels from byte array
   * @param x X offset of pixel rectangle
   * @param y Y offset of pixel rectangle
   * @param w Width of pixel rectangle
   * @param h Height of pixel rectangle
   * @param model Color model used
   * @param pixels Image pixel values
   * @param off Offset for pixel values array
   * @param scansize Width of padded image row
   */
  public void setPixels(int x, int y, int w, int h,
                        ColorModel model, byte[] pixels,
                        int off, int scansize) {
    // 24 bits give 3 bytes per pixel, so a 100 by 2 rectangle needs 600 bytes.
    int pixel_byte_nbr = TargaImageSaver.PIXEL_DATA_SIZE /
                         TargaImageSaver.NBR_BITS_IN_BYTE;
    byte[] rgb_buf = new byte[w * h * pixel_byte_nbr];
    // x and y are not used, so each rectangle is appended as delivered. The file matches the image
    // only when rows arrive complete and top to bottom. The source row stride is scansize, while
    // the output is packed at w pixels per row.
    for (int i = 0; i < h; i++) {
      for (int j = 0; j < w; j++) {
        // Byte pixels are color model indices, so they are read unsigned, 0 to 255.
        int rgb = model.getRGB(pixels[off + (i * scansize) + j] & 0xFF);
        for (int pix_byte_ind = 0; pix_byte_ind < pixel_byte_nbr;
             pix_byte_ind++) {
          // Writing the low byte first turns getRGB's 0xAARRGGBB into Targa's blue, green, red
          // order and drops alpha, so 0xFF102030 is written as 0x30, 0x20, 0x10.
          rgb_buf[((i * w) + j) * pixel_byte_nbr + pix_byte_ind]
                 = (byte)((rgb >> (pix_byte_ind *
                   TargaImageSaver.NBR_BITS_IN_BYTE)) & 0xFF);
        }
      }
    }
    if (writeFileHandle != null) {
      try {
        writeFileHandle.write(rgb_buf);
      } catch (IOException e) {
        saveStatus= 64;
      }
    }
    saveStatus = saveStatus | 8;
  }

  /**
   * Set some pixels from integer array
   * @param x X offset of pixel rectangle
   * @param y Y offset of pixel rectangle
   * @param w Width of pixel rectangle
   * @param h Height of pixel rectangle
   * @param model Color model used
   * @param pixels Image pixel values
   * @param off Offset for pixel values array
   * @param scansize Width of padded image row
   */
  public void setPixels(int x, int y, int w, int h,
                        ColorModel model, int[] pixels,
                        int off, int scansize) {
    int pixel_byte_nbr = TargaImageSaver.PIXEL_DATA_SIZE /
                         TargaImageSaver.NBR_BITS_IN_BYTE;
    byte[] rgb_buf = new byte[w * h * pixel_byte_nbr];
    for (int i = 0; i < h; i++) {
      for (int j = 0; j < w; j++) {
        int rgb = model.getRGB(pixels[off + (i * scansize) + j]);
        for (int pix_byte_ind = 0; pix_byte_ind < pixel_byte_nbr;
             pix_byte_ind++) {
          rgb_buf[((i * w) + j) * pixel_byte_nbr + pix_byte_ind]
                 = (byte)((rgb >> (pix_byte_ind *
                   TargaImageSaver.NBR_BITS_IN_BYTE)) & 0xFF);
        }
      }
    }
    if (writeFileHandle != null) {
      try {
        writeFileHandle.write(rgb_buf);
      } catch (IOException e) {
        saveStatus= 64;
      }
    }
    saveStatus = saveStatus | 8;
  }

  /**
   * Image delivery complete
   * @param status Completion status
   */
  public void imageComplete(int status) {
    if (writeFileHandle != null) {
      try {
        writeFileHandle.close();
      } catch (IOException e) {
        saveStatus= 64;
      }
    }
    // This is set whatever the status argument is, so an aborted or failed production also ends
    // the wait.
    saveStatus = saveStatus | 0x20;
  }

  /**
   * Targa header size (bytes)
   */
  private static int HEADER_SIZE = 18;

  /**
   * Position of image id in Targa header
   */
  private static int IMAGE_ID_OFFSET = 18;

  /**
   * Size of pixel data in bits
   */
  private static int PIXEL_DATA_SIZE = 24;

  /**
   * Number of bits in byte
   */
  private static int NBR_BITS_IN_BYTE = 8;
}
