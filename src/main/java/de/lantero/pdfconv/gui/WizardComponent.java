/*
 * Contract for a wizard window: adding pages, display, navigation and button-state changes.
 */
package de.lantero.pdfconv.gui;

public interface WizardComponent {

    public void display();

	public void addPage(WizardPage page);
	
	public void rebuildLayout();
	
	public void changeFinishState(boolean allowed);
	
	public void gotoPage(WizardPage page);
	
	public void goIntoFinalState();
	
	public void goIntoFinishedState();

}
