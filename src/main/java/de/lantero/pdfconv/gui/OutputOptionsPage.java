/*
 * Builds the wizard page that collects the output base name, target directory, page range text and
 * message-level options, and hands them to the logic handler as string entries in leavePage.
 * Finish is allowed only while the target directory text is non-empty. setStates recomputes this
 * after every caret move in the base name or target field and after browsing, then asks the
 * handler to refresh the finish button. The message checkboxes form a chain in which verbose
 * depends on messages and debug depends on verbose. buildPanel must run before the other methods,
 * which all use the components it creates.
 */
package de.lantero.pdfconv.gui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class OutputOptionsPage extends BaseWizardPage {

	private JLabel _msgLabel = null;
	private JCheckBox _checkboxMessages = null;
	private JCheckBox _checkboxVerbose = null;
	private JCheckBox _checkboxDebug = null;
	private JTextField _baseName = null;
	private JTextField _targetDir = null;
	private JButton _browseDir = null;
	private JTextField  _pageSpec = null;

	/**
	 * Stays false until setStates first sees a non-empty target directory.
	 */
	private boolean _allowed = false;

	public OutputOptionsPage(LogicHandler logicHandler) {
		_logicHandler = logicHandler;
		_enabled = true;
	}
	
	protected void buildPanel() {
		FormLayout layout = new FormLayout(
                "fill:100dlu,10dlu,right:max(40dlu;pref),3dlu,fill:default:grow,3dlu,pref", //columns
                "p,3,p,3,p,10,p,10,p,3,p,3,p,fill:pref:grow"); //rows
	    PanelBuilder    builder = new PanelBuilder(layout);

        builder.setDefaultDialogBorder();
        
        _panel = builder.getPanel();
        
        // Rows 1, 3 and 5 (title, base name and target dir) are given equal heights.
        int[][] rowGroups = { {1, 3, 5}};
        
        layout.setRowGroups(rowGroups);

        
        _panel.putClientProperty("jgoodies.noContentBorder", Boolean.TRUE);
        _panel.setBorder(BorderFactory.createEmptyBorder());

        CellConstraints cc = new CellConstraints();
        
        JTextArea jt = new JTextArea("Specify how to generate the output.\n\nAdditionally, you can specify the page range(s) to include in the output." );
        jt.setEditable(false);
        jt.setEnabled(true);
        jt.setWrapStyleWord(true);
        jt.setLineWrap(true);
		 // The description fills the first column over all 14 rows.
		 builder.add(jt,	cc.xywh(1, 1, 1, 14));
        
            
    	// Put the key facts in. 
        builder.addTitle("How do you want to store the results?", cc.xywh(3, 1, 5, 1));
        
        _baseName = new JTextField();
        builder.add(_baseName, cc.xy(5, 3));
        builder.addLabel("Basename", cc.xy(3, 3));
        // Caret updates fire on typing and on cursor moves, so finish is rechecked on each edit,
        // although the base name's content does not affect the result.
        _baseName.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				setStates();
			}
		});
        
        _targetDir = new JTextField();
        builder.add(_targetDir, cc.xy(5, 5));
        builder.addLabel("Target dir", cc.xy(3, 5));
        
        _browseDir = new JButton("Browse...");
        builder.add( _browseDir,cc.xy(7, 5));
        
        _targetDir.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				setStates();
			}
		});
        
        builder.addLabel("Pages", cc.xy(3, 7));
        _pageSpec = new JTextField();
        builder.add(_pageSpec, cc.xy(5, 7));
        
        
        _msgLabel =  builder.addLabel("Messages", cc.xy(3, 9));
        _checkboxMessages = new JCheckBox("Show messages");
        _checkboxMessages.setFocusPainted(false);
        builder.add(_checkboxMessages, cc.xy(5, 9));
        
        _checkboxVerbose = new JCheckBox("Show verbose messages");
        _checkboxVerbose.setFocusPainted(false);
        builder.add(_checkboxVerbose, cc.xy(5, 11));
        // Verbose and debug start disabled because messages starts unselected.
        _checkboxVerbose.setEnabled(false);

        _checkboxDebug = new JCheckBox("Show debug messages");
        _checkboxDebug.setFocusPainted(false);
        builder.add(_checkboxDebug, cc.xy(5, 13));
        _checkboxDebug.setEnabled(false);

        /*
		 * Opens a dialog for selecting a directory
		 */
        _browseDir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				browseForTargetDir();
			}
		});

        _checkboxMessages.addActionListener(new java.awt.event.ActionListener() { 
            public void actionPerformed(java.awt.event.ActionEvent e) { 
            	// Cascades the state down the chain: verbose is enabled only while messages is
            	// selected, and debug only while verbose is both enabled and selected. For
            	// example, messages on with verbose off gives verbose enabled and debug disabled.
            	_checkboxVerbose.setEnabled(_checkboxMessages.isSelected()); 
            	if (_checkboxVerbose.isEnabled())
            		_checkboxDebug.setEnabled(_checkboxVerbose.isSelected());
            	else
            		_checkboxDebug.setEnabled(false);
            } 
        });        
        
        _checkboxVerbose.addActionListener(new java.awt.event.ActionListener() { 
            public void actionPerformed(java.awt.event.ActionEvent e) { 
            	_checkboxDebug.setEnabled(_checkboxVerbose.isSelected()); 
            } 
        });        

	}


	private void browseForTargetDir() {
		
		String currentDirName = _targetDir.getText();
		// if the entered filed is not a valid path, don't open the chooser there
		
		File currentDir = new File(currentDirName);
		// A path that does not exist, including an empty entry, falls back to the working
		// directory.
		if ( ! currentDir.exists())
			currentDir = new File (".");
		JFileChooser chooser = new JFileChooser( currentDir);
		chooser.setDialogTitle("Select PDF source file");
	   
	    chooser.setMultiSelectionEnabled(false);
	    chooser.setAcceptAllFileFilterUsed(false);
	    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    
	    int retVal = chooser.showOpenDialog(_panel);
	    try {
			if (retVal == JFileChooser.APPROVE_OPTION) {
			 	// The canonical form resolves relative pieces such as ".." into an absolute path.
			 	currentDirName = chooser.getSelectedFile().getCanonicalPath();
			}
	    } catch (IOException e) {
	    	// Just leave currentDirName as it is
		}
	    
	    // On cancel or IOException the typed text is written back unchanged. setStates runs
	    // explicitly so the finish state is re-evaluated after a choice.
	    _targetDir.setText(currentDirName);	    
	    setStates();
	}	


	public void leavePage() {	
		// The message flags are written from selection state alone, whether or not the boxes are
		// enabled or visible.
		_logicHandler.setConfigurationData(PageConstants.SHOW_MESSAGES, _checkboxMessages.isSelected() ? "true" : "false");
		_logicHandler.setConfigurationData(PageConstants.SHOW_VERBOSE, _checkboxVerbose.isSelected() ? "true" : "false");
		_logicHandler.setConfigurationData(PageConstants.SHOW_DEBUG, _checkboxDebug.isSelected() ? "true" : "false");
		
		_logicHandler.setConfigurationData(PageConstants.FILE_BASENAME, _baseName.getText());
		_logicHandler.setConfigurationData(PageConstants.FILE_OUTDIR, _targetDir.getText());
		_logicHandler.setConfigurationData(PageConstants.PAGES, _pageSpec.getText());
	}
	

	public boolean allowFinish() {
		return _allowed;
	}

	/**
	 * Hides the messages label and its three checkboxes in basic mode; leavePage still exports
	 * their values.
	 */
	public void setAdvancedOptions(boolean advanced) {
		if (advanced) {
			_checkboxMessages.setVisible(true);
			_checkboxVerbose.setVisible(true);
			_checkboxDebug.setVisible(true);
			_msgLabel.setVisible(true);
		} else {
			_checkboxMessages.setVisible(false);
			_checkboxVerbose.setVisible(false);
			_checkboxDebug.setVisible(false);
			_msgLabel.setVisible(false);
		}
	}


	private void setStates() {
		// Only the length is checked, so any text, even a single space, allows finish; the
		// directory need not exist.
		if (0 != _targetDir.getText().length()) {
			_allowed = true;	
		} else {
			_allowed = false;
		}
		_logicHandler.changeFinishState();
	}
	
	public String getTargetDirectory() {
		return _targetDir.getText();
	}
	
	public String getBaseName() {
		return _baseName.getText();
	}
	
	/**
	 * Reports the "Show messages" box; the verbose box is not consulted.
	 */
	public boolean isVerbose() {
		return _checkboxMessages.isSelected();
	}
	
}
