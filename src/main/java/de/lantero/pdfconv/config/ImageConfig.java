package de.lantero.pdfconv.config;

public class ImageConfig
{
  public double scaleFactor = 1.0;
  public int maxHeigth = -1;
  public int maxWidth = -1;
  public int quality = 75;
}
