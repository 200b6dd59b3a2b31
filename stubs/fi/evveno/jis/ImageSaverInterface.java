package fi.evveno.jis;

import java.awt.Image;

/**
 * Stand-in for the base of the image savers of the jis library: the image and the path to save
 * it to, and what each saver implements.
 */
public abstract class ImageSaverInterface {
    protected Image saveImage = null;
    protected String savePath = null;

    public void setSaveImage(Image image) {
        saveImage = image;
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    /**
     * Starts saving; false when it could not start.
     */
    public abstract boolean saveIt();

    /**
     * The saving status flags: 0x20 once the file is written, 64 after a failure.
     */
    public abstract int checkSave();

    public abstract String getFormatCode();

    public abstract String getFormatString();

    public abstract String getFormatExtension();
}
