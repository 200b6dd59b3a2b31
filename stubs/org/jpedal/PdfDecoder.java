package org.jpedal;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Stand-in for the PDF reader that Converter uses: opens, measures and renders PDF files by
 * handing on to PDFBox.
 */
public class PdfDecoder {
    private PDDocument _document = null;
    private float _scale = 1.0f;
    private BufferedImage _pageImage = null;

    public PdfDecoder(boolean render) {
    }

    /**
     * Throws when the file is missing or is no PDF.
     */
    public void openPdfFile(String fileName) throws IOException {
        _document = Loader.loadPDF(new File(fileName));
    }

    public int getPageCount() {
        return _document.getNumberOfPages();
    }

    /**
     * Safe to call again once the file is closed.
     */
    public void closePdfFile() {
        if (null != _document) {
            try {
                _document.close();
            } catch (IOException e) {
            }
            _document = null;
        }
    }

    /**
     * Nothing is kept between pages but the rendering, which clearPdfImageData drops.
     */
    public void markAllPagesAsUnread() {
    }

    public void flushObjectValues(boolean reset) {
    }

    public void clearPdfImageData() {
        _pageImage = null;
    }

    /**
     * The render scale: 1.0 renders at 72 dpi.
     */
    public void setScreenRes(float scale) {
        _scale = scale;
    }

    /**
     * PDFBox needs no page selected ahead: decodePage renders the page it is given.
     */
    public void initDisplay(int page) {
    }

    public void decodePage(boolean render, int page) throws IOException {
        BufferedImage image = new PDFRenderer(_document).renderImage(page - 1, _scale, ImageType.RGB);
        int width = image.getWidth();
        int heigth = image.getHeight();
        _pageImage = new BufferedImage(width, heigth, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < heigth; y++)
            _pageImage.setRGB(0, heigth - 1 - y, width, 1, image.getRGB(0, y, width, 1, null, 0, width), 0, width);
    }

    /**
     * The last rendering, its rows bottom row first, as PDF's y axis points up.
     */
    public BufferedImage getPageAsImage() {
        return _pageImage;
    }

    /**
     * The media box of a page, counted from 1, in PDF points.
     */
    public int getMinX(int page) {
        return (int) getMediaBox(page).getLowerLeftX();
    }

    public int getMaxX(int page) {
        return (int) getMediaBox(page).getUpperRightX();
    }

    public int getMinY(int page) {
        return (int) getMediaBox(page).getLowerLeftY();
    }

    public int getMaxY(int page) {
        return (int) getMediaBox(page).getUpperRightY();
    }

    private PDRectangle getMediaBox(int page) {
        return _document.getPage(page - 1).getMediaBox();
    }
}
