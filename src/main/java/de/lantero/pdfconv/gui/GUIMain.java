package de.lantero.pdfconv.gui;

import com.jgoodies.plaf.FontSizeHints;
import com.jgoodies.plaf.Options;
import com.jgoodies.plaf.plastic.Plastic3DLookAndFeel;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;
import com.jgoodies.plaf.plastic.PlasticXPLookAndFeel;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * This is the main class for the GUI interface.
 */
public class GUIMain {
  /**
   * Our wizard component.
   */
  WizardComponentImpl _wizard = new WizardComponentImpl();
  
  /**
   * The main method! Check commandline options and finally
   * throw up the GUI.
   * 
   * @param args the commandline
   */
  public static void main(String[] args) {
    /*
     * set lookandfeel
     */
    if (args.length > 0) {
      // Only the first argument is inspected. An unknown option, or a look and feel that fails to
      // load, keeps the default, and its exceptions are ignored.
      String lookAndFeel = args[0];
      try {
        if (lookAndFeel.equals("-win")) {
          UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
          UIManager.put("Application.useSystemFontSettings", Boolean.TRUE);
          // set fonts to be like the system ones
          } 
        else
         if (lookAndFeel.equals("-mac")) {
           UIManager.setLookAndFeel("apple.laf.AquaLookAndFeel");
           UIManager.put("Application.useSystemFontSettings", Boolean.TRUE);
           }
          else 
            if (lookAndFeel.equals("-metal")) {
          	  UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
          	  UIManager.put("Application.useSystemFontSettings", Boolean.TRUE);
          	  }
          	 else if (lookAndFeel.equals("-plastic")) {
              // The Plastic variants also set JGoodies font size hints before the system-font flag
              // is set.
              UIManager.setLookAndFeel("com.jgoodies.plaf.plastic.PlasticLookAndFeel");
              // set font size hint
              Options.setGlobalFontSizeHints(FontSizeHints.MIXED);
              PlasticLookAndFeel.setFontSizeHints(FontSizeHints.SYSTEM);
              UIManager.put("Application.useSystemFontSettings", Boolean.TRUE);
              } 
              else if (lookAndFeel.equals("-plastic3d")) {
                UIManager.setLookAndFeel("com.jgoodies.plaf.plastic.Plastic3DLookAndFeel");
                // set font size hint
                Options.setGlobalFontSizeHints(FontSizeHints.MIXED);
                Plastic3DLookAndFeel.setFontSizeHints(FontSizeHints.SYSTEM);
                UIManager.put("Application.useSystemFontSettings", Boolean.TRUE);
                } 
                else if (lookAndFeel.equals("-plasticxp")) {
                  UIManager.setLookAndFeel("com.jgoodies.plaf.plastic.PlasticXPLookAndFeel");
                  // set font size hint
                  Options.setGlobalFontSizeHints(FontSizeHints.MIXED);
                  PlasticXPLookAndFeel.setFontSizeHints(FontSizeHints.SYSTEM);
                  UIManager.put("Application.useSystemFontSettings", Boolean.TRUE);
                  } 
                  else if (lookAndFeel.equals("-none")) {
                    // keep the default look and feel
                    } 
          	      } 
          	  catch (Exception e) {
                // ignore
            }
          }
    else {
      try
      {
        // With no arguments, Plastic3D is used. If its class is missing, the default look and feel
        // is kept silently.
        UIManager.setLookAndFeel("com.jgoodies.plaf.plastic.Plastic3DLookAndFeel");
        // set font size hint
        Options.setGlobalFontSizeHints(FontSizeHints.MIXED);
        PlasticLookAndFeel.setFontSizeHints(FontSizeHints.SYSTEM);
        UIManager.put("Application.useSystemFontSettings", Boolean.TRUE);
      }
      catch (ClassNotFoundException e)
      {} catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } 
      
      catch (UnsupportedLookAndFeelException e) {
        e.printStackTrace();
      }   
    }
    /*
     * done. So now do the GUI part...
     */
    GUIMain main = new GUIMain();
    main.doGui();
  }

  /**
   * Pages are created without a handler because the handler needs all pages for its constructor.
   * The handler is set on each page afterwards.
   */
  private GUIMain() {
    // get all the Panels ready

    // first our work part
    SelectActionPage selectPage = new SelectActionPage(null);

    SelectFilesPage filesPage = new SelectFilesPage(null);

    ImageOptionsPage imgPage = new ImageOptionsPage(null);

    ShowProgressPage progressPage = new ShowProgressPage(null);

    OutputOptionsPage outputPage = new OutputOptionsPage(null);

    FileTypesPage fileOptsPage = new FileTypesPage(null);

    GUILogicHandler logicHandler = new GUILogicHandler(_wizard, imgPage, outputPage, fileOptsPage,
        filesPage, selectPage, progressPage);

    // then the logic lower class (needs the above for initialization) and set
    // that into each page
    selectPage.setLogicHandler(logicHandler);
    filesPage.setLogicHandler(logicHandler);
    imgPage.setLogicHandler(logicHandler);
    progressPage.setLogicHandler(logicHandler);
    outputPage.setLogicHandler(logicHandler);
    fileOptsPage.setLogicHandler(logicHandler);

    // now the pages ourself
    _wizard.addPage(selectPage);
    _wizard.addPage(filesPage);
    _wizard.addPage(outputPage);
    _wizard.addPage(fileOptsPage);
    _wizard.addPage(imgPage);
    _wizard.addPage(progressPage);

    // finally fix the logic handler and the pages for the wizard
    _wizard.setLogicHandler(logicHandler);

  }

  /**
   * Now just go and do the real GUI stuff.
   */
  private void doGui() {
    // and show us! who can stop now?
    _wizard.display();
  }
}
