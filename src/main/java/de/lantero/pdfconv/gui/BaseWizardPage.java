package de.lantero.pdfconv.gui;

import javax.swing.JPanel;

/**
 * Base class of all our wizard pages.
 */
public abstract class BaseWizardPage implements WizardPage {
  /**
   * The panel of this page.
   */
  protected JPanel _panel = null; 

  /**
   * Our reference to the logic part.
   */
  protected LogicHandler _logicHandler = null;
  
  /**
   * Keep if that page is enabled. 
   */
  protected boolean _enabled = true;
  
  /**
   * Get the panel of this page. This builds the panel if not 
   * done already.
   */
  public JPanel getPanel()
  {
    // The panel is built lazily on first request. buildPanel must assign _panel; otherwise null is
    // returned and the build is tried again on the next call.
    if (null == _panel)
      buildPanel();
    return _panel;
  }
  
  /**
   * Build the panel.
   */
  abstract protected void buildPanel();

  /**
   * @see de.lantero.pdfconv.gui.WizardPage#isEnabled()
   */
  public boolean isEnabled() {
    return _enabled;
  }
  
  /**
   * @see de.lantero.pdfconv.gui.WizardPage#setEnabled(boolean)
   */
  public void setEnabled(boolean bEnabled)
  {
    // This only stores the flag. The panel itself is not touched here.
    _enabled = bEnabled;
  }
  
  /**
   * Set the reference to the logic code.
   * @param logic the reference to the logic code
   */
  public void setLogicHandler(LogicHandler logic)
  {
    _logicHandler = logic;
  }

  /**
   * Leave a page, save data to configuration.
   * @see de.lantero.pdfconv.gui.WizardPage#leavePage()
   */ 
  abstract public void leavePage();

  /**
   * Whether we allow the user to finish the wizard at that time.
   * @see de.lantero.pdfconv.gui.WizardPage#allowFinish()
   */
  abstract public boolean allowFinish();
}
