/*
 * Writes a plain-text book script of dot-commands to a .txt file. The header sets both title and
 * isbn to the target name, each image adds one picture line, and the footer writes nothing.
 */
package de.lantero.pdfconv;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class BookWriter extends DocumentWriter {

  public void open(String fileBaseName) throws IOException {
    _writer = new PrintWriter(new FileWriter(fileBaseName + ".txt"));
  }

  public void writeHeader(String targetBaseName) {
    if (null != _writer) {
      _writer.println(".title " + targetBaseName);
      _writer.println(".isbn " + targetBaseName);
    }
  }

  public void writeFooter() {
  }

  /**
   * Each picture line quotes a fixed colon-separated folder path with the given file name
   * appended.
   */
  public void addImage(String fileName) {
    if (null != _writer) {
      _writer.println(".picture \":Macintosh HD:Documents:PDFConvert:" + fileName + "\"");
    }
  }

  public void close() {
    // Calls made before open, or after a failed open, do nothing because _writer is still null.
    if (null != _writer) {
      _writer.close();
    }
  }
}
