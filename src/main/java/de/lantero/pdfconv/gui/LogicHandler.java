package de.lantero.pdfconv.gui;

/**
 * Callback interface through which the wizard pages push configuration values and report UI state
 * changes to the application logic.
 */
public interface LogicHandler {
	
	/**
	 * Set some configuration property.
	 * @param key - the <code>String</code> used as key
	 * @param value - the value to be used
	 */
	public void setConfigurationData(String key, String value);
	
	/**
	 * Remove some configuration property
	 * @param key - the <code>String</code> used as key
	 */
	public void removeConfigurationData(String key);
	
	/**
	 * Switches for "advanced" config options.
	 * @param enable - should the advanced options be enable?
	 */
	public void enableAdvancedOptions(boolean enable);
	
	/**
	 * Enables/disables custom action
	 * @param enable - should the custom actions be shown?
	 */
	public void enableCustomActions(boolean enable);
	
	
	/**
	 * Receives the chosen image and file output types, as the type names in PageConstants.
	 */
	public void setImageGenerationType(String type);
	public void setFileGenerationType(String type);
	
	/**
	 * Signal with which the UI can tell the logic that his situation
	 * has changed, so the logic can enable/disable the complete button
	 * if appropriate/required/reasonable.
	 */
	void changeFinishState();
	
	/**
	 * Tell the logic that finish has been clicked.
	 */
	void finishClicked();

	/**
	 * Tell the logic that cancel has been clicked.
	 */
	void cancelClicked();
	
}
