package org.jpedal;

/**
 * Stand-in for the PDF reader that Converter uses, handing on to PDFBox: the media box of a page,
 * counted from 1, in PDF points.
 */
public interface PdfEngine {

    int getMinX(int page);

    int getMaxX(int page);

    int getMinY(int page);

    int getMaxY(int page);
}
