package de.lantero.pdfconv.document;

import com.elvotec.htmltemplate.Params;
import com.elvotec.htmltemplate.Template;
import com.elvotec.htmltemplate.TemplateException;
import com.elvotec.htmltemplate.TemplateOptions;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Gathers template parameters in memory and renders the whole file only on close.
 */
public class HTMLWriter extends DocumentWriter
{
  Template _template = null;
  String _targetFilename = null;
  Params _parameter = null;
  Params.Loop _imageLoop = null;
  int _pageCount = 0;

  /**
   * Subclasses replace _template and _parameter after this constructor has already loaded
   * html.tmpl.
   */
  public HTMLWriter()
  {
    try
    {
      TemplateOptions to = new TemplateOptions ();
      to.setDieOnBadParams (false);
      to.setGlobalVars (true);
      to.setLoopContextVars (true);
      // Bad parameters are tolerated and loop rows can see global values such as Title.
      _template = new Template ("template/html.tmpl", to);
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
    catch (TemplateException ex)
    {
      ex.printStackTrace();
    }
    _parameter = new Params();
  }

  public void open (String fileBaseName) throws IOException
  {
    _targetFilename = fileBaseName + "_index.html";
    _imageLoop = _parameter.makeLoop ("Images");
  }

  public void writeHeader (String targetBaseName)
  {
    // Throws on a null name, since length() is called below.
    _parameter.set ("Title", targetBaseName);
    // the ISBN is taken from the first 16 characters of the name
    String isbn = targetBaseName;
    // A 20-character name keeps only its first 16 characters; shorter names pass unchanged.
    if (16 < isbn.length())
      isbn = isbn.substring (0, 16);

    _parameter.set ("ISBN", isbn);
  }

  public void writeFooter ()
  {
  }

  public void addImage (String fileName, int width, int heigth)
  {
    // Requires open to have run first, otherwise _imageLoop is null.
    Params row = _imageLoop.makeRow ();
    row.set ("FileName", fileName);
    row.set ("Width",  Integer.toString (width));
    row.set ("Heigth", Integer.toString (heigth));
    // Pages are numbered from 0; the counter is then the number of images added so far.
    row.set ("PageNum", Integer.toString (_pageCount));
    ++_pageCount;
  }

  public void close ()
  {
    try
    {
      // ImageCount is set here so it counts every image added before close.
      _parameter.set ("ImageCount", Integer.toString (_pageCount));
      _template.param (_parameter);
      try (FileWriter writer = new FileWriter (_targetFilename))
      {
        _template.output (writer);
      }
    }
    catch (TemplateException ex)
    {
      ex.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
};
