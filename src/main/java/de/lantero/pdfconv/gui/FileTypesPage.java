package de.lantero.pdfconv.gui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;

/**
 * Panel for the page that lets the user decide which
 * container result files to generate (HTML, books)
 */
public class FileTypesPage extends BaseWizardPage {
  /** HTML file. */
  JCheckBox _cbHTML = null;
  /** BookMaker file for windows. */
  JCheckBox _cbBookWin = null;
  /** BookMaker file for mac. */
  JCheckBox _cbBookMac = null;
  /** NTK file for windows. */
  JCheckBox _cbNTKWin = null;
  /** NTK file for mac. */
  JCheckBox _cbNTKMac = null;

  /**
   * Keep if mandatory fields are filled.
   */
  private boolean _allowed = false;
  
  /**
   * The listeners.
   */
  private ActionListener _listener = new StateListener();

   
  /**
   * Prepare our component.
   * @param logicHandler the logic handler to which we signal state changes
   */
  public FileTypesPage(LogicHandler logicHandler) {
    // The handler may be null here (GUIMain passes null) and is supplied later through
    // setLogicHandler.
    _logicHandler = logicHandler;
    _enabled = true;
  }


  /**
   * Build the panel.
   */
  protected void buildPanel() {
    // Column 1 holds the description, then a 10dlu gap, then the checkboxes. Content goes in odd
    // rows 1 to 11, with small gaps between them, and the last row absorbs extra height.
    FormLayout layout = new FormLayout(
        "fill:100dlu,10dlu,fill:default:grow",
        "d,3,d,3,d,3,d,3,d,3,d,fill:0dlu:grow");

    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    _panel = builder.getPanel();
    _panel.putClientProperty("jgoodies.noContentBorder", Boolean.TRUE);
    _panel.setBorder(BorderFactory.createEmptyBorder());
    CellConstraints cc = new CellConstraints();
    // then construt the panel
    JTextArea info = new JTextArea("Specify which container files you want to create.");
    info.setEditable(false);
    info.setEnabled(true);
    info.setWrapStyleWord(true);
    info.setLineWrap(true);
    // The description spans all 12 rows of column 1.
    builder.add(info, cc.xywh(1,1,1,12));
    builder.addTitle("What files do you want to generate?", cc.xywh(3,1,1,1));
    _cbHTML = new JCheckBox("HTML file");
    _cbHTML.setFocusPainted(false);
    builder.add(_cbHTML, cc.xy(3,3));
    _cbBookWin = new JCheckBox("BookMaker text file for Windows");
    _cbBookWin.setFocusPainted(false);
    builder.add(_cbBookWin, cc.xy(3,5));
    _cbBookMac = new JCheckBox("BookMaker text file for Macintosh");
    _cbBookMac.setFocusPainted(false);
    builder.add(_cbBookMac, cc.xy(3,7));
    _cbNTKWin = new JCheckBox("NTK book project for Windows");
    _cbNTKWin.setFocusPainted(false);
    builder.add(_cbNTKWin, cc.xy(3,9));
    _cbNTKMac = new JCheckBox("NTK book project for Macintosh");
    _cbNTKMac.setFocusPainted(false);
    builder.add(_cbNTKMac, cc.xy(3,11));
    
    // add the action listeners to the checkboxes
    _cbBookMac.addActionListener(_listener);
    _cbBookWin.addActionListener(_listener);
    _cbNTKMac.addActionListener(_listener);
    _cbNTKWin.addActionListener(_listener);
    _cbHTML.addActionListener(_listener);    
  }
  
  
  /**
   * Whether we allow the user to finish the wizard at that time.
   * @see de.lantero.pdfconv.gui.WizardPage#allowFinish()
   */
  public boolean allowFinish() {
    // This is updated by the listener, on user clicks and at the end of setDesiredFileType.
    return _allowed;
  }

  
  /**
   * Leave a page, save data to configuration.
   * @see de.lantero.pdfconv.gui.WizardPage#leavePage()
   */ 
  public void leavePage()
  {
    // Choices are stored as the strings "true" or "false". GUILogicHandler reads them back with
    // getBooleanData.
    _logicHandler.setConfigurationData(PageConstants.FILE_TYPE_HTML, _cbHTML.isSelected() ? "true" : "false");
    _logicHandler.setConfigurationData(PageConstants.FILE_TYPE_BOOK_MAC, _cbBookMac.isSelected() ? "true" : "false");
    _logicHandler.setConfigurationData(PageConstants.FILE_TYPE_BOOK_WIN, _cbBookWin.isSelected() ? "true" : "false");
    _logicHandler.setConfigurationData(PageConstants.FILE_TYPE_NTK_MAC, _cbNTKMac.isSelected() ? "true" : "false");
    _logicHandler.setConfigurationData(PageConstants.FILE_TYPE_NTK_WIN, _cbNTKWin.isSelected() ? "true" : "false");
  }
  
  
  /**
   * Set the desired file generation type (option from command line).
   * This allows only generation of one container file at a time.
   * @param type the desired container: one of BOOK_MAC, BOOK_WIN, NTK_MAC, NTK_WIN or HTML
   */
  public void setDesiredFileType(String type)
  {
    // All boxes are cleared first so that at most one ends up selected. An unrecognised type
    // leaves none selected. type must not be null.
    _cbBookMac.setSelected(false);
    _cbBookWin.setSelected(false);
    _cbNTKMac.setSelected(false);
    _cbNTKWin.setSelected(false);
    _cbHTML.setSelected(false);
    if (type.equalsIgnoreCase(PageConstants.FILE_TYPE_BOOK_MAC))
       _cbBookMac.setSelected(true); 
    else
      if (type.equalsIgnoreCase(PageConstants.FILE_TYPE_BOOK_WIN))
        _cbBookWin.setSelected(true);
      else
        if (type.equalsIgnoreCase(PageConstants.FILE_TYPE_NTK_MAC))
           _cbNTKMac.setSelected(true);
        else
          if (type.equalsIgnoreCase(PageConstants.FILE_TYPE_NTK_WIN))
               _cbNTKWin.setSelected(true);
          else
            if (type.equalsIgnoreCase(PageConstants.FILE_TYPE_HTML))
               _cbHTML.setSelected(true);
    _listener.actionPerformed(null);
  }
  
  /**
   * React on the change of a selection status of a checkbox 
   * and set the wizard's finish state.
   */
  class StateListener implements ActionListener
  { /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      // Finishing is allowed as soon as at least one box is selected.
      if (_cbBookMac.isSelected()) 
        _allowed = true;
      else 
        if (_cbBookWin.isSelected())
          _allowed = true;
        else   
          if (_cbNTKMac.isSelected())
            _allowed = true;
          else    
            if (_cbNTKWin.isSelected())
              _allowed = true;
            else
              if (_cbHTML.isSelected())
                _allowed = true;
              else
                _allowed = false;
      // The handler recomputes the wizard-wide finish state, so it must be set before the first
      // click.
      _logicHandler.changeFinishState();
    }
  }
}
