package org.jpedal;

import java.awt.image.BufferedImage;

/**
 * Stand-in for the PDF reader that Converter uses, handing on to PDFBox: renders the pages of the
 * open PDF.
 */
public interface PdfRasterizer {

    /**
     * The render scale: 1.0 renders at 72 dpi.
     */
    void setScreenRes(float scale);

    /**
     * Selects the page, counted from 1.
     */
    void initDisplay(int page);

    void decodePage(boolean render, int page) throws Exception;

    /**
     * The last rendering, its rows bottom row first, as PDF's y axis points up.
     */
    BufferedImage getPageAsImage();
}
