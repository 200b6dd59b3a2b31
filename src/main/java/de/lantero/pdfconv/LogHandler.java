/*
 * Receives file and page counts, positions and leveled messages; Converter calls it for each file,
 * page and finished document set.
 */
package de.lantero.pdfconv;

public interface LogHandler {

    void setFileName(String name);

    void setFileCount(int files);

    void setCurrentFile(int file);

    void setPageCount(int pages);

    void setCurrentPage(int page);

    void printError(String msg);

    void printWarn(String msg);

    void printMessage(String msg);

    void printVerbose(String msg);

    void printDebug(String msg);

    void endDocument();

    void endDocuments();
}
