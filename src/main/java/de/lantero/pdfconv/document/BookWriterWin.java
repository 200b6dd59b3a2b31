package de.lantero.pdfconv.document;

import com.elvotec.htmltemplate.Params;
import com.elvotec.htmltemplate.Template;
import com.elvotec.htmltemplate.TemplateException;
import com.elvotec.htmltemplate.TemplateOptions;

import java.io.IOException;

/**
 * HTML writer variant that fills the Windows book template and writes a text file.
 */
public class BookWriterWin extends HTMLWriter
{
  public BookWriterWin()
  {
    try
    {
      TemplateOptions to = new TemplateOptions ();
      to.setDieOnBadParams (false);
      to.setGlobalVars (true);
      to.setLoopContextVars (true);
      // A template that can't be loaded ends the construction.
      _template = new Template ("template/book_win.tmpl", to);
    }
    catch (IOException ex)
    {
      throw new RuntimeException (ex);
    }
    catch (TemplateException ex)
    {
      throw new RuntimeException (ex);
    }
    _parameter = new Params();
  }

  public void open (String fileBaseName) throws IOException
  {
    // Names the output "<base>_win.txt"; the image loop must exist before addImage is called.
    _targetFilename = fileBaseName + "_win.txt";
    _imageLoop = _parameter.makeLoop ("Images");
  }

}
