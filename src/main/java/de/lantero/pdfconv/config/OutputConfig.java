package de.lantero.pdfconv.config;

public class OutputConfig
{
  public String baseName = null;
  /**
   * Output directory, relative to the working directory by default.
   */
  public String targetDir = "./output/";
}
