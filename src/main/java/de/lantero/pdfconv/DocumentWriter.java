/*
 * Contract for document outputs that share one _writer. open creates it, then header, images and
 * footer are written to it, and close releases it; until open succeeds it stays null.
 */
package de.lantero.pdfconv;

import java.io.IOException;
import java.io.PrintWriter;

public abstract class DocumentWriter {

  protected PrintWriter _writer = null;

  protected abstract void open(String fileBaseName) throws IOException;

  protected abstract void writeHeader(String targetBaseName);

  protected abstract void writeFooter();

  protected abstract void addImage(String fileName);

  protected abstract void close();
}
