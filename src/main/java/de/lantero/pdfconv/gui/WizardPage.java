/*
 * Contract for one wizard page: its panel, enabled flag, finish permission, leave hook and
 * handler.
 */
package de.lantero.pdfconv.gui;

import javax.swing.JPanel;

public interface WizardPage {

    public JPanel getPanel();

    public boolean isEnabled();
    
    public boolean allowFinish();
    
    public void leavePage();

    public void setLogicHandler(LogicHandler handler);
    
    public void setEnabled(boolean enabled);

}
