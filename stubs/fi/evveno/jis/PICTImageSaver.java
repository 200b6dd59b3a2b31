package fi.evveno.jis;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the PICT saver of the jis library: writes the image as PICT by handing on to
 * TwelveMonkeys' PICT plug-in for javax.imageio.
 */
public class PICTImageSaver extends ImageSaverInterface {
    private int _saveStatus = 0;

    /**
     * Saves at once, so checkSave has 0x20 or 64 set when this returns.
     */
    public boolean saveIt() {
        try {
            if (!ImageIO.write((RenderedImage) saveImage, "PICT", new File(savePath)))
                throw new IOException("no PICT writer");
            _saveStatus = 0x20;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            _saveStatus = 64;
            return false;
        }
    }

    public int checkSave() {
        return _saveStatus;
    }

    public String getFormatCode() {
        return "PICT";
    }

    public String getFormatString() {
        return "Apple PICT";
    }

    public String getFormatExtension() {
        return "pict";
    }
}
