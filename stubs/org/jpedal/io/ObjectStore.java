package org.jpedal.io;

/**
 * Stand-in for the PDF reader that Converter uses, handing on to PDFBox: the reader's disk cache.
 * PDFBox renders without one, so nothing is cached here.
 */
public class ObjectStore {

    public static void init(String name) {
    }

    public static void flush() {
    }
}
