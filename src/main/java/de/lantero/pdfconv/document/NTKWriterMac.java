package de.lantero.pdfconv.document;

import com.elvotec.htmltemplate.Params;
import com.elvotec.htmltemplate.Template;
import com.elvotec.htmltemplate.TemplateException;
import com.elvotec.htmltemplate.TemplateOptions;

import java.io.IOException;

/**
 * HTML writer variant that fills the Mac NTK template and writes a ".f" file.
 */
public class NTKWriterMac extends HTMLWriter
{
  public NTKWriterMac()
  {
    try
    {
      TemplateOptions to = new TemplateOptions ();
      to.setDieOnBadParams (false);
      to.setGlobalVars (true);
      to.setLoopContextVars (true);
      // A template that can't be loaded ends the construction.
      _template = new Template ("template/ntk_mac.tmpl", to);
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
    // Names the output "<base>_mac.f"; the image loop must exist before addImage is called.
    _targetFilename = fileBaseName + "_mac.f";
    _imageLoop = _parameter.makeLoop ("Images");
  }

}
