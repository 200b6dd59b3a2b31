package de.lantero.pdfconv.document;

import java.io.IOException;

/**
 * Call order is open, writeHeader, addImage per page, writeFooter, then close.
 */
public abstract class DocumentWriter
{
  public abstract void open (String fileBaseName) throws IOException;
  public abstract void writeHeader (String targetBaseName);
  public abstract void writeFooter();
  public abstract void addImage (String fileName, int width, int heigth);
  public abstract void close();



}
