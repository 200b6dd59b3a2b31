/*
 * Converts a list of PDF files into page images and into documents that refer to those images.
 * Callers pick outputs with the setWrite methods, each of which appends one image or document
 * writer. They then set image and page options, add source files and call convert. convert opens
 * the document writers once for all files when a base name is set, or once per file otherwise.
 * doConvert renders each selected page with JPedal, passes it through ImageProcessor, saves it
 * with every image writer and lists it in every document writer. All progress and errors go to the
 * LogHandler passed to convert.
 */
package de.lantero.pdfconv;

import de.lantero.pdfconv.config.ImageConfig;
import de.lantero.pdfconv.config.OutputConfig;
import de.lantero.pdfconv.document.BookWriterMac;
import de.lantero.pdfconv.document.BookWriterWin;
import de.lantero.pdfconv.document.DocumentWriter;
import de.lantero.pdfconv.document.HTMLWriter;
import de.lantero.pdfconv.document.NTKWriterMac;
import de.lantero.pdfconv.document.NTKWriterWin;
import de.lantero.pdfconv.image.BMPImageWriter;
import de.lantero.pdfconv.image.BMPImageWriterGray;
import de.lantero.pdfconv.image.ImageWriter;
import de.lantero.pdfconv.image.JPEGImageWriter;
import de.lantero.pdfconv.image.PICTImageWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import org.jpedal.PdfDecoder;
import org.jpedal.io.ObjectStore;

public class Converter {
    private OutputConfig _outputConfig = new OutputConfig();
    private ImageConfig _imageConfig = new ImageConfig();
    /**
     * DocumentWriter instances in the order added; each one receives every page of the current
     * document set.
     */
    private Vector _documentWriter = new Vector();
    /**
     * ImageWriter instances; when this is empty, pages are never rendered, but document writers
     * still list them.
     */
    private Vector _imageWriter = new Vector();
    /**
     * Built anew from _imageConfig by each convert call, so doConvert must only run inside
     * convert.
     */
    private ImageProcessor _imageProcessor = null;
    /**
     * Source File objects, converted in the order they were added.
     */
    private Vector _pdfFiles = new Vector();
    /**
     * Shared by all instances; formats page numbers with at least three digits and no grouping
     * separator, e.g. page 7 becomes "007" and page 1000 "1000", so page file names sort in page
     * order up to page 999.
     */
    static DecimalFormat _format = (DecimalFormat) NumberFormat.getInstance();
    /**
     * Null selects every page; otherwise entries are Integer page numbers or Strings of the form
     * "N-"; an empty list selects no page.
     */
    private Vector _pageList = null;
    /**
     * Passed to the decoder's setScreenRes for each file.
     */
    private float _pdfScale = 1.0f;
    private LogHandler _logger = null;

    static {
        _format.setMinimumIntegerDigits(3);
        _format.setGroupingUsed(false);
    }

    /**
     * Converts all source files, then calls endDocuments. Any Throwable, including an opening
     * failure from doConvert, is logged and stops the remaining files, but the finally blocks
     * still run endConvert for the open document set.
     */
    public void convert(LogHandler logger) throws IOException {
        _logger = logger;
        File targetPath = new File(_outputConfig.targetDir);
        // The directory and its parents are created before any document writer opens a file there.
        if (!targetPath.exists()) {
            targetPath.mkdirs();
        }
        _imageProcessor = new ImageProcessor(_imageConfig);
        _imageProcessor.setLogger(_logger);
        _logger.setFileCount(_pdfFiles.size());
        try {
            // A non-empty base name puts all files into one document set with continuous page
            // numbering; otherwise each file gets its own set named after the file.
            if (null != _outputConfig.baseName && 0 != _outputConfig.baseName.length()) {
                startConvert(_outputConfig.baseName);
                // The documents are finished and closed even when a file fails.
                try {
                    int offset = 0;
                    for (int i = 0; i < _pdfFiles.size(); i++) {
                        final File file = (File) _pdfFiles.elementAt(i);
                        _logger.setCurrentFile(i);
                        _logger.setFileName(file.getCanonicalPath());
                        int pages = doConvert(file, _outputConfig.baseName, offset);
                        // The offset grows by each file's full page count, skipped pages included,
                        // so after a 10-page first file, page 1 of the second file is named "011".
                        offset += pages;
                    }
                } finally {
                    endConvert(_outputConfig.baseName);
                }
            }
            else {
                for (int i = 0; i < _pdfFiles.size(); i++) {
                    final File file = (File) _pdfFiles.elementAt(i);
                    _logger.setCurrentFile(i);
                    _logger.setFileName(file.getCanonicalPath());
                    // In this mode page numbering restarts at "001" for each file.
                    final String baseName = calculateBaseName(file);
                    startConvert(baseName);
                    try {
                        doConvert(file, baseName, 0);
                    } finally {
                        endConvert(baseName);
                    }
                }
            }
        } catch (Throwable e) {
            _logger.printError(e.toString());
        }
        _logger.endDocuments();
    }

    /**
     * Strips only the last extension: "report.v2.pdf" gives "report.v2", a name without a dot is
     * returned whole, and ".pdf" gives an empty string.
     */
    private String calculateBaseName(File file) {
        String s = file.getName();
        int pos = s.lastIndexOf('.');
        if (-1 == pos) {
            return s;
        }
        return s.substring(0, pos);
    }

    /**
     * Opens every document writer on targetDir plus baseName and writes its header; targetDir is
     * expected to end with a separator, as setTargetDir and doConvert leave it.
     */
    private void startConvert(String baseName) throws IOException {
        for (int i = 0; i < _documentWriter.size(); i++) {
            DocumentWriter writer = (DocumentWriter) _documentWriter.elementAt(i);
            writer.open(_outputConfig.targetDir + baseName);
            writer.writeHeader(baseName);
        }
    }

    /**
     * Writes each writer's footer before closing it, then reports one finished document set to the
     * logger.
     */
    private void endConvert(String baseName) throws IOException {
        for (int i = 0; i < _documentWriter.size(); i++) {
            DocumentWriter writer = (DocumentWriter) _documentWriter.elementAt(i);
            writer.writeFooter();
            writer.close();
        }
        _logger.endDocument();
    }

    /**
     * Converts one PDF and returns its page count, or 0 if counting failed. Errors while opening
     * are rethrown as a plain Exception; errors after opening are logged and the count is still
     * returned.
     */
    private int doConvert(File pdfFile, String baseName, int startNum) throws Exception {
        long startTime = System.currentTimeMillis();
        long docStartTime = System.currentTimeMillis();
        File f = new File(_outputConfig.targetDir);
        // Canonicalises the target directory and appends a separator on every call, so image paths
        // below are absolute even if setTargetDir was never called.
        _outputConfig.targetDir = f.getCanonicalPath() + File.separator;
        int pageCount = 0;
        PdfDecoder pdfDecoder = null;
        String pdfName = pdfFile.getCanonicalPath();
        _logger.printMessage("converting PDF file: " + pdfName);
        try {
            // The JPedal object store is set up before each decoder is created and flushed in the
            // finally block below.
            ObjectStore.init("pdfconv");
            pdfDecoder = new PdfDecoder(true);
            pdfDecoder.openPdfFile(pdfName);
            pdfDecoder.setScreenRes(_pdfScale);
        } catch (Exception ex) {
            throw new Exception("Error while opening PDF file: " + ex);
        }
        try {
            pageCount = pdfDecoder.getPageCount();
            _logger.setPageCount(pageCount);
            _logger.printMessage("found " + pageCount + " pages");
            long currTime = System.currentTimeMillis();
            _logger.printDebug("time to open file: " + ((currTime - startTime) / 1000) + " seconds");
            startTime = System.currentTimeMillis();
            // Pages are 1-based, matching the decoder's numbering and the page list entries.
            for (int page = 1; page <= pageCount; page++) {
                _logger.setCurrentPage(page);
                if (null != _pageList) {
                    // entries are page numbers (Integer) or open ranges like "5-" (String)
                    boolean found = false;
                    // Example: the list [2, "5-"] on a 7-page file selects pages 2, 5, 6 and 7; a
                    // String without a trailing dash or with a non-numeric prefix never matches.
                    for (int i = 0; i < _pageList.size(); i++) {
                        Object o = _pageList.elementAt(i);
                        if (o instanceof String) {
                            String s = (String) o;
                            if (s.endsWith("-")) {
                                s = s.substring(0, s.length() - 1);
                                try {
                                    int pageNum = Integer.parseInt(s);
                                    if (pageNum <= page) {
                                        found = true;
                                        break;
                                    }
                                } catch (NumberFormatException e) {
                                }
                            }
                        } else {
                            Integer pageNum = (Integer) o;
                            if (page == pageNum.intValue()) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        _logger.printVerbose("skipping page #" + page);
                        continue;
                    }
                }
                long pageStartTime = System.currentTimeMillis();
                // Numbering counts from the start of the document set rather than the file, by
                // adding the file's offset startNum.
                String pageNum = _format.format(page + startNum);
                _logger.printVerbose("Processing page #" + page + "/" + pageCount);
                System.gc();
                String targetName = baseName + "_page_" + pageNum;
                pdfDecoder.initDisplay(page);
                // The size comes from the decoder's page bounds and reaches the document writers
                // even when no image was rendered or saved.
                int width = pdfDecoder.getMaxX(page) - pdfDecoder.getMinX(page);
                int heigth = pdfDecoder.getMaxY(page) - pdfDecoder.getMinY(page);
                // A failed render or save is only logged; the page is still added to the documents
                // below.
                if (0 != _imageWriter.size()) {
                    try {
                        pdfDecoder.decodePage(true, page);
                        BufferedImage targetImage = pdfDecoder.getPageAsImage();
                        currTime = System.currentTimeMillis();
                        _logger.printVerbose("time to render page: " + ((currTime - startTime) / 1000) + " seconds");
                        startTime = System.currentTimeMillis();
                        if (null != targetImage) {
                            _logger.printDebug("post-processing image");
                            targetImage = _imageProcessor.processImage(targetImage);
                            currTime = System.currentTimeMillis();
                            _logger.printDebug("time to process image: " + (currTime - startTime) + " ms");
                            startTime = System.currentTimeMillis();
                            for (int i = 0; i < _imageWriter.size(); i++) {
                                ImageWriter imageWriter = (ImageWriter) _imageWriter.elementAt(i);
                                _logger.printDebug("saving image as " + imageWriter.getImageType());
                                // Every writer gets the same path without an extension and the
                                // same processed image.
                                imageWriter.saveImage(_outputConfig.targetDir + targetName, targetImage, _imageConfig);
                                currTime = System.currentTimeMillis();
                                _logger.printDebug("time to write image: " + (currTime - startTime) + " ms");
                                startTime = System.currentTimeMillis();
                            }
                        } else {
                            _logger.printError("can't render page, skipping");
                        }
                    } catch (Exception ex) {
                        _logger.printError("Error while writing image: " + ex.toString());
                    } finally {
                        // The decoder's image data is released after every page, whether or not
                        // saving succeeded.
                        pdfDecoder.clearPdfImageData();
                        System.gc();
                    }
                }
                for (int i = 0; i < _documentWriter.size(); i++) {
                    DocumentWriter writer = (DocumentWriter) _documentWriter.elementAt(i);
                    writer.addImage(targetName, width, heigth);
                }
                currTime = System.currentTimeMillis();
                _logger.printVerbose("page time: " + ((currTime - pageStartTime) / 1000) + " seconds");
            }
        } catch (Exception ex) {
            pdfDecoder.closePdfFile();
            _logger.printError("Error while executing: " + ex.toString());
            ex.printStackTrace();
        } finally {
            if (null != pdfDecoder) {
                // Resets page state and cached objects and closes the file, whatever happened
                // above.
                pdfDecoder.markAllPagesAsUnread();
                pdfDecoder.flushObjectValues(false);
                pdfDecoder.closePdfFile();
            }
            ObjectStore.flush();
        }
        long currTime = System.currentTimeMillis();
        _logger.printMessage("document time: " + ((currTime - docStartTime) / 1000) + " seconds");
        return pageCount;
    }

    /**
     * Each setWrite call appends a new writer, so calling one twice saves that format twice per
     * page.
     */
    public void setWriteBMPGray() {
        _imageWriter.addElement(new BMPImageWriterGray());
    }

    public void setWriteBMPBW() {
        _imageWriter.addElement(new BMPImageWriter());
    }

    public void setWritePICT() {
        _imageWriter.addElement(new PICTImageWriter());
    }

    public void setWriteJPEG() {
        _imageWriter.addElement(new JPEGImageWriter());
    }

    public void setWriteHTML() {
        _documentWriter.addElement(new HTMLWriter());
    }

    public void setWriteBookMac() {
        _documentWriter.addElement(new BookWriterMac());
    }

    public void setWriteBookWin() {
        _documentWriter.addElement(new BookWriterWin());
    }

    public void setQuality(int value) {
        _imageConfig.quality = value;
    }

    /**
     * -1 scales only as far as the width and height limits require; see ImageProcessor.
     */
    public void setScaleFactor(double value) {
        _imageConfig.scaleFactor = value;
    }

    /**
     * -1 disables this limit; the same holds for setMaxWidth.
     */
    public void setMaxHeigth(int value) {
        _imageConfig.maxHeigth = value;
    }

    public void setMaxWidth(int value) {
        _imageConfig.maxWidth = value;
    }

    /**
     * Stores the canonical path with a trailing separator; null is ignored, and if canonicalising
     * fails the previous directory is kept.
     */
    public void setTargetDir(String targetDir) {
        if (null != targetDir) {
            File f = new File(targetDir);
            try {
                targetDir = f.getCanonicalPath() + File.separator;
                _outputConfig.targetDir = targetDir;
            } catch (IOException e) {
            }
        }
    }

    /**
     * Null is ignored; an empty name still leaves convert in per-file mode.
     */
    public void setBaseName(String targetBaseName) {
        if (null != targetBaseName) {
            _outputConfig.baseName = targetBaseName;
        }
    }

    public void addSourceFile(File file) {
        _pdfFiles.addElement(file);
    }

    public void setWriteNTKMac() {
        _documentWriter.addElement(new NTKWriterMac());
    }

    public void setWriteNTKWin() {
        _documentWriter.addElement(new NTKWriterWin());
    }

    /**
     * The list is kept by reference, so later changes to it affect the next conversion.
     */
    public void setPagesToConvert(Vector pageList) {
        _pageList = pageList;
    }

    public void setPDFScale(float pdfScale) {
        _pdfScale = pdfScale;
    }
}
