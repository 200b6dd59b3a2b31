package de.lantero.pdfconv.document;

import com.elvotec.htmltemplate.Params;
import com.elvotec.htmltemplate.Template;
import com.elvotec.htmltemplate.TemplateException;
import com.elvotec.htmltemplate.TemplateOptions;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Write an HTML file listing the images.
 * 
 * @see de.lantero.pdfconv.document.DocumentWriter
 */
public class HTMLWriter extends DocumentWriter {
  /** The template used for final generation. */
  Template _template = null;

  /** Filename. */
  String _targetFilename = null;

  /** Parameter for Template. */
  Params _parameter = null;

  /** for the Images. */
  Params.Loop _imageLoop = null;

  /** Current image count. */
  int _pageCount = 0;

  /** Constructor. Open the correct template. */
  public HTMLWriter() {
    // A template that can't be loaded ends the construction, as no file could be written.
    try {
      TemplateOptions to = new TemplateOptions();
      // With bad-parameter checking off, values the template never uses are accepted. Global vars
      // let rows inside the Images loop also see top-level values such as Title. Loop context vars
      // expose loop position variables to the template.
      to.setDieOnBadParams(false);
      to.setGlobalVars(true);
      to.setLoopContextVars(true);
      _template = new Template("template/html.tmpl", to);
    } catch (IOException e) {
      throw new RuntimeException(e);
    } catch (TemplateException e) {
      throw new RuntimeException(e);
    }
    _parameter = new Params();
  }

  /**
   * Open the file.
   * 
   * @param fileBaseName
   *          the outfile name of the images (minus the page number!)
   * 
   * @throws IOException
   *           reading fails
   * @see de.lantero.pdfconv.document.DocumentWriter#open(String)
   */
  public void open(String fileBaseName) throws IOException {
    // For example, the base name "book" gives "book_index.html".
    _targetFilename = fileBaseName + "_index.html";
    // The loop must exist before the first addImage call, so open() has to come first. Calling
    // open() again starts a new, empty loop.
    _imageLoop = _parameter.makeLoop("Images");
  }

  /**
   * @see DocumentWriter#writeHeader(String)
   * @param targetBaseName
   */
  public void writeHeader(String targetBaseName) {
    _parameter.set("Title", targetBaseName);
    // the ISBN is taken from the first 16 characters of the name
    String isbn = targetBaseName;
    // Names of 16 characters or fewer are used whole. A 20-character name keeps only its first 16
    // characters.
    if (16 < isbn.length()) {
      isbn = isbn.substring(0, 16);
    }
    _parameter.set("ISBN", isbn);
  }

  /**
   * Nothing to do.
   * 
   * @see DocumentWriter#writeFooter()
   */
  public void writeFooter() {
  }

  /**
   * Add an image to the file.
   * 
   * @param fileName
   *          of the image
   * @param width
   *          of the image
   * @param height
   *          of the image
   * 
   * @see DocumentWriter#addImage(String, int, int)
   */
  public void addImage(String fileName, int width, int height) {
    // Each call appends one loop row. PageNum is zero-based: three images get 0, 1 and 2, and
    // _pageCount is then 3.
    Params row = _imageLoop.makeRow();
    row.set("FileName", fileName);
    row.set("Width", Integer.toString(width));
    row.set("Heigth", Integer.toString(height));
    row.set("PageNum", Integer.toString(_pageCount));
    _pageCount++;
  }

  /**
   * Close and write the file.
   * 
   * @see DocumentWriter#close()
   */
  public void close() {
    try {
      // ImageCount equals the number of addImage calls made since the file was opened.
      _parameter.set("ImageCount", Integer.toString(_pageCount));
      // All parameters must be handed to the template before output renders the file.
      _template.param(_parameter);
      try (FileWriter writer = new FileWriter(_targetFilename)) {
        _template.output(writer);
      }
    } catch (TemplateException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // The next file set that this writer is opened for counts its pages from 0 again.
    _pageCount = 0;
  }
}
