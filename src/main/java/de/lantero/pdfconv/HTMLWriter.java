/*
 * Writes an HTML index page named after the base name plus _index.html. The header opens html,
 * head and body, each image becomes an IMG tag followed by a line break, and the footer closes
 * body and html.
 */
package de.lantero.pdfconv;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class HTMLWriter extends DocumentWriter {

  public void open(String fileBaseName) throws IOException {
    _writer = new PrintWriter(new FileWriter(fileBaseName + "_index.html"));
  }

  public void writeHeader(String targetBaseName) {
    if (null != _writer) {
      _writer.println("<html>\n<head>\n<title>" + targetBaseName + "</title>\n</head>\n<body>");
    }
  }

  public void writeFooter() {
    if (null != _writer) {
      _writer.println("</body>\n</html>");
    }
  }

  public void addImage(String fileName) {
    if (null != _writer) {
      _writer.println("<IMG SRC=\""+ fileName + "\" ALT=\"" + fileName + "\" BORDER=\"0\"><br>");
    }
  }

  public void close() {
    if (null != _writer) {
      _writer.close();
    }
  }
}
