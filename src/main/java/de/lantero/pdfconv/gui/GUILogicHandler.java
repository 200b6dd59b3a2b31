package de.lantero.pdfconv.gui;

import de.lantero.pdfconv.Converter;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * This class implements the logic of the GUI interface.
 */
public class GUILogicHandler implements LogicHandler {
  /**
   * Our wizard component.
   */
  private WizardComponent _wizard = null;

  // all Pages we handle
  private ImageOptionsPage _imageOptionsPage = null;

  private OutputOptionsPage _outputOptionsPage = null;

  private FileTypesPage _fileTypesPage = null;

  private SelectFilesPage _selectFilesPage = null;

  private SelectActionPage _selectActionPage = null;

  private ShowProgressPage _progressPage = null;

  /**
   * Whether we show custom aciton page or not.
   */
  private boolean _showCustomActions = false;

  /**
   * Configuration data set by the pages.
   */
  private Map _data = new HashMap();

  /**
   * Keep references to the objects managed by this class.
   * 
   * @param wizardComponent
   *          our wizard component
   * @param imageOptionsPage
   *          Panel for the image options
   * @param outputOptionsPage
   *          Panel for the output options pages
   * @param fileTypesPage
   *          Panel for the file types pages
   * @param selectFilesPage
   *          Panel for the file selecting page
   * @param selectActionsPage
   *          Panel for the action selecting page
   * @param showProgressPage
   *          Panel for the progress display page
   */
  public GUILogicHandler(WizardComponent wizardComponent, ImageOptionsPage imageOptionsPage, OutputOptionsPage outputOptionsPage,
      FileTypesPage fileTypesPage, SelectFilesPage selectFilesPage, SelectActionPage selectActionsPage,
      ShowProgressPage showProgressPage) {

    _wizard = wizardComponent;
    _imageOptionsPage = imageOptionsPage;
    _outputOptionsPage = outputOptionsPage;
    _fileTypesPage = fileTypesPage;
    _selectFilesPage = selectFilesPage;
    _selectActionPage = selectActionsPage;
    _progressPage = showProgressPage;

  }

  /**
   * Set one variable in the configuration data. An empty value removes the variable.
   * 
   * @param name
   *          parameter name
   * @param value
   *          parameter data
   */
  public void setConfigurationData(String name, String value) {
    // A null or empty value deletes the key, so the map never holds empty strings.
    if (null == value || 0 == value.length())
      removeConfigurationData(name);
    else
      _data.put(name, value);
  }

  /**
   * Unset this parameter.
   * 
   * @param name
   *          name of parameter to undo
   */
  public void removeConfigurationData(String name) {
    _data.remove(name);
  }

  /**
   * Check whether the named parameter is set to some value.
   */
  private boolean isDataSet(String name) {
    // This returns true only for a present, non-empty value.
    String value = (String) _data.get(name);
    if (null == value || 0 == value.length())
      return false;
    return true;
  }

  /**
   * Get parameter set.
   * 
   * @param name
   *          of the parameter
   * @return the value
   */
  private String getData(String name) {
    return (String) _data.get(name);
  }

  /**
   * Get the parameter as integer.
   * 
   * @param name
   *          the parameter
   * @param useIfFails
   *          returned if the parameter is not set or is not an integer
   * @return the parameter as integer or the fallback given
   */
  private int getIntData(String name, int useIfFails) {
    // For example, "-5" gives -5, while "abc" or an unset name gives useIfFails.
    String value = (String) _data.get(name);
    if (null == value || 0 == value.length())
      return useIfFails;
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException nfe) {
      return useIfFails;
    }
  }

  /**
   * Get the parameter as decimal number.
   * 
   * @param name
   *          the parameter, which must be set
   * @param useIfFails
   *          returned if the parameter is not a number
   * @return the parameter as double or the fallback given
   */
  private double getDoubleData(String name, double useIfFails) {
    try {
      return Double.parseDouble((String) _data.get(name));
    } catch (NumberFormatException nfe) {
      return useIfFails;
    }
  }

  /**
   * Get the parameter as boolean.
   * 
   * @param name
   *          the parameter
   * @param useIfFails
   *          returned if the parameter is not set
   * @return the parameter as boolean or the fallback given
   */
  private boolean getBooleanData(String name, boolean useIfFails) {
    String value = (String) _data.get(name);
    if (null == value || 0 == value.length())
      return useIfFails;
    // Any non-empty value other than "true" (case ignored) yields false, for example "yes".
    return value.equalsIgnoreCase("true");
  }

  /**
   * Tell the parts that advanced options should be available.
   * 
   * @param enable
   *          whether all advanced options should be in the GUI
   * @see de.lantero.pdfconv.gui.LogicHandler#enableAdvancedOptions(boolean)
   */
  public void enableAdvancedOptions(boolean enable) {
    _imageOptionsPage.setAdvancedOptions(enable);
    _outputOptionsPage.setAdvancedOptions(enable);
  }

  /**
   * Tell the parts that custom actions should be possible here.
   * 
   * @param enable
   *          whether the CustomAction page should be accessible
   * @see de.lantero.pdfconv.gui.LogicHandler#enableCustomActions(boolean)
   */
  public void enableCustomActions(boolean enable) {
    // This controls both the file types page state and whether the file types and image options
    // pages count in changeFinishState.
    if (enable) {
      _fileTypesPage.setEnabled(true);
      _showCustomActions = true;
    } else {
      _fileTypesPage.setEnabled(false);
      _showCustomActions = false;
    }
  }

  /**
   * Tell the image options page which type of image to generate.
   * 
   * @param type
   *          the desired image type
   * @see de.lantero.pdfconv.gui.LogicHandler#setImageGenerationType(java.lang.String)
   */
  public void setImageGenerationType(String type) {
    _imageOptionsPage.setDesiredImageType(type);
  }

  /**
   * Tell the file types page to generate which file type.
   * 
   * @param type
   *          one of BOOK_MAC, BOOK_WIN, NTK_MAC, NTK_WIN or HTML
   * @see de.lantero.pdfconv.gui.LogicHandler#setFileGenerationType(java.lang.String)
   */
  public void setFileGenerationType(String type) {
    _fileTypesPage.setDesiredFileType(type);
  }

  /**
   * Some parts of the GUI want to manipulate the finish state of the wizard (allow/not allow
   * finishing).
   * 
   * @see de.lantero.pdfconv.gui.LogicHandler#changeFinishState()
   */
  public void changeFinishState() {
    // Finishing requires every consulted page to agree. File types and image options are consulted
    // only while custom actions are shown.
    boolean bAllowed = true;
    if (!_outputOptionsPage.allowFinish())
      bAllowed = false;
    if (!_selectFilesPage.allowFinish())
      bAllowed = false;
    if (_showCustomActions) {
      if (!_fileTypesPage.allowFinish())
        bAllowed = false;
      if (!_imageOptionsPage.allowFinish())
        bAllowed = false;
    }
    _wizard.changeFinishState(bAllowed);
  }

  /**
   * Actually do the job!
   */
  public void finishClicked() {
    // disable the other pages
    _fileTypesPage.setEnabled(false);
    _imageOptionsPage.setEnabled(false);
    _outputOptionsPage.setEnabled(false);
    _selectFilesPage.setEnabled(false);
    _selectActionPage.setEnabled(false);
    // let them pass their config to us
    _fileTypesPage.leavePage();
    _imageOptionsPage.leavePage();
    _outputOptionsPage.leavePage();
    _selectFilesPage.leavePage();
    _selectActionPage.leavePage();
    // configure the messaging page
    _progressPage.setEnabled(true);
    // These flags are read only after every page has stored its configuration.
    _progressPage.showMessages(getBooleanData(PageConstants.SHOW_MESSAGES, false));
    _progressPage.setVerbose(getBooleanData(PageConstants.SHOW_VERBOSE, false));
    _progressPage.setDebug(getBooleanData(PageConstants.SHOW_DEBUG, false));
    
    // The progress page is shown before the worker starts, so messages from the conversion have a
    // visible target.
    _wizard.gotoPage(_progressPage);
    _wizard.goIntoFinalState();
    try {
      // start our threat that will generate the files
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          try {
            generateFiles();
          } catch (Exception e) {
            // any errors do no harm, as we have already told the user
            System.err.println("catched error: " + e.toString());
          }
          // Close is offered only once the conversion has ended.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              _wizard.goIntoFinishedState();
            }
          });
          return null;
        }
      };
      worker.start();
    } catch (Exception e) {
      _progressPage.printError(e.toString());
      e.printStackTrace();
    }
  }

  /**
   * Run the conversion with the collected configuration.
   */
  final void generateFiles() {
    // Throwable is caught so that any failure is shown on the progress page.
    try {
      Converter conv = new Converter();
      // bdir
      conv.setTargetDir(_outputOptionsPage.getTargetDirectory());
      // name
      conv.setBaseName(_outputOptionsPage.getBaseName());
      // selected files
      Enumeration e = _selectFilesPage.getFiles();
      while (e.hasMoreElements()) {
        String fileName = (String) e.nextElement();
        conv.addSourceFile(new File(fileName));
        // BASENAME and OUTDIR replace the values taken from the output page. They, and all
        // settings below, are applied again for every source file.
        conv.setBaseName(getData(PageConstants.FILE_BASENAME));
        conv.setTargetDir(getData(PageConstants.FILE_OUTDIR));

        // The -1 fallback is used only when the value is set but is not a number.
        if (isDataSet(PageConstants.IMG_SCALE_MAX_HEIGTH))
          conv.setMaxHeigth(getIntData(PageConstants.IMG_SCALE_MAX_HEIGTH, -1));
        if (isDataSet(PageConstants.IMG_SCALE_MAX_WIDTH))
          conv.setMaxWidth(getIntData(PageConstants.IMG_SCALE_MAX_WIDTH, -1));
        if (isDataSet(PageConstants.IMG_QUALITY))
          conv.setQuality(getIntData(PageConstants.IMG_QUALITY, -1));
        if (isDataSet(PageConstants.IMG_SCALE_FACTOR))
          conv.setScaleFactor(getDoubleData(PageConstants.IMG_SCALE_FACTOR, -1));
        if (isDataSet(PageConstants.IMG_SCALE_INTERNAL))
          conv.setPDFScale((float) getDoubleData(PageConstants.IMG_SCALE_INTERNAL, -1));

        if (getBooleanData(PageConstants.IMG_TYPE_BMP, false))
          conv.setWriteBMPGray();
        if (getBooleanData(PageConstants.IMG_TYPE_BMP2, false))
          conv.setWriteBMPBW();
        if (getBooleanData(PageConstants.IMG_TYPE_JPEG, false))
          conv.setWriteJPEG();
        if (getBooleanData(PageConstants.IMG_TYPE_PICT, false))
          conv.setWritePICT();
        if (getBooleanData(PageConstants.FILE_TYPE_BOOK_MAC, false))
          conv.setWriteBookMac();
        if (getBooleanData(PageConstants.FILE_TYPE_BOOK_WIN, false))
          conv.setWriteBookWin();
        if (getBooleanData(PageConstants.FILE_TYPE_NTK_MAC, false))
          conv.setWriteNTKMac();
        if (getBooleanData(PageConstants.FILE_TYPE_NTK_WIN, false))
          conv.setWriteNTKWin();
        if (getBooleanData(PageConstants.FILE_TYPE_HTML, false))
          conv.setWriteHTML();
        // See readPagesParameter for the accepted format.
        if (isDataSet(PageConstants.PAGES)) {
          conv.setPagesToConvert(readPagesParameter(getData(PageConstants.PAGES)));
        }
      }
      // do it
      conv.convert(_progressPage);
    } catch (Throwable t) {
      t.printStackTrace();
      _progressPage.printError(t.toString());
    }
  }

  /**
   * Nothing to do. Just shut down.
   * 
   * @see de.lantero.pdfconv.gui.LogicHandler#cancelClicked()
   */
  public void cancelClicked() {
    // This exits the JVM at once, without asking any page to save.
    System.exit(0);
  }

  /**
   * Read the Page setting parameter. Entries are separated by ':'. Each entry is either a single
   * page or a range of pages "from-to". A range without a first page starts at page 1; a range
   * without a last page is passed on as given.
   * 
   * @param pages
   *          the parameter string
   * @return the Vector filled with the pages
   */
  private Vector readPagesParameter(String pages) {
    // Example: "3:5-7:-2" gives 3, 5, 6, 7, 1, 2. "7-5" adds nothing. "4-" adds the String "4-"
    // itself, not an Integer. Entries that are not numbers, including empty ones, are skipped.
    Vector v = new Vector();
    while (true) {
      int pos = pages.indexOf(':');
      String currentPage = pages;
      if (-1 != pos) {
        // cut through
        currentPage = pages.substring(0, pos);
        pages = pages.substring(pos + 1);
      }
      try {
        int pos2 = currentPage.indexOf('-');
        if (-1 == pos2) {
          int page = Integer.parseInt(currentPage);
          v.addElement(new Integer(page));
        } else {
          if (0 == pos2) {
            // no first page number given, Interpret as 1:first page
            currentPage = currentPage.substring(1);
            int page = Integer.parseInt(currentPage);
            for (int i = 1; i <= page; i++)
              v.addElement(new Integer(i));
          } else {
            // no last page given
            if ((currentPage.length() - 1) == pos2)
              v.addElement(currentPage);
            else {
              // normal interpretation
              String firstPageStr = currentPage.substring(0, pos2);
              String lastPageStr = currentPage.substring(pos2 + 1);
              int firstPage = Integer.parseInt(firstPageStr);
              int lastPage = Integer.parseInt(lastPageStr);
              for (int i = firstPage; i <= lastPage; i++)
                v.addElement(new Integer(i));
            }
          }
        }
      } catch (NumberFormatException nfe) {
        // skip the malformed entry
      }
      // The segment after the last ':' has just been handled, so the loop ends here.
      if (-1 == pos)
        break;
    }
    return v;
  }

}
