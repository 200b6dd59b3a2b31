/*
 * Builds the wizard page where the user picks image output formats (JPEG, BMP with an optional
 * black-and-white variant, PICT) and scaling values, and writes those choices to the logic handler
 * as string configuration entries when the page is left. Checkbox action listeners keep the
 * dependent controls consistent: the quality field follows JPEG and the black-and-white box
 * follows BMP. One shared StateListener recomputes _allowed and asks the handler to re-evaluate
 * the finish button. buildPanel must run before any other method, since it creates every component
 * the others touch. setDesiredImageType can lock the page to one format, and setAdvancedOptions
 * decides whether the internal scale value is exported.
 */
package de.lantero.pdfconv.gui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * UI class for creating, formatting and processing the "image options" page.
 *
 */
public class ImageOptionsPage extends BaseWizardPage {

	private JCheckBox _checkboxJPEG;
	private JTextField _textfieldQuality ;
	private JCheckBox _checkboxBMP;
	private JCheckBox _checkboxBW;
	private JCheckBox _checkboxPICT;
	private JLabel _labelQuality;
	private JTextField _textfieldInternalScale;
	private JLabel _labelInternalScale;

	/**
	 * Starts false, so finish stays disallowed until a format is selected, either by the user or
	 * by setDesiredImageType.
	 */
	private boolean _allowed = false;
	/**
	 * One instance per page, shared by the three format checkboxes and by setDesiredImageType, so
	 * every path updates _allowed the same way.
	 */
	private ActionListener _listener = new StateListener();
	private JTextField _textfieldWidth;
	private JTextField _textfieldHeigth;
	private JTextField _textfieldScale;

	public ImageOptionsPage(LogicHandler logicHandler) {
		_logicHandler = logicHandler;
	}
	
		
	protected void buildPanel() {
		// Column 1 holds the description, and columns 3, 5 and 7 hold the labels, checkboxes and
		// fields, with gap columns between them. The 24 rows alternate content and spacing, and
		// the last row grows to absorb extra height.
		FormLayout layout = new FormLayout(
	                "fill:100dlu,10dlu,right:max(40dlu;pref),3dlu,d,3dlu,fill:default:grow", //columns
	                "d,5,d,3,d,3,d,3,d,3,d,5,d,3,d,3,d,3,d,3,d,3,d,fill:0dlu:grow"); //rows
		PanelBuilder     builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        _panel = builder.getPanel();
        
        _panel.putClientProperty("jgoodies.noContentBorder", Boolean.TRUE);
        _panel.setBorder(BorderFactory.createEmptyBorder());       
        CellConstraints cc = new CellConstraints();
        
        JTextArea jt = new JTextArea("Specify how images should be converted.\n\nIf required, specify the target formats. If you want, you can specify how the images should be resized." );
        jt.setEditable(false);
        jt.setEnabled(true);
        jt.setWrapStyleWord(true);
        jt.setLineWrap(true);
		// The description spans all 24 rows of the first column.
		builder.add(jt,	cc.xywh(1, 1, 1, 24));

        builder.addTitle("How should images be handled?", cc.xywh(3, 1, 5, 1));
        builder.addSeparator("Image types", cc.xywh(3, 3, 5, 1));
        
        
        // Set up the checkboxes
        _checkboxJPEG = new JCheckBox("JPEG");
        _checkboxJPEG.setFocusPainted(false);
        
        _checkboxPICT = new JCheckBox("PICT");
        _checkboxPICT.setFocusPainted(false);
        
       _checkboxBMP = new JCheckBox("BMP");
        _checkboxBMP.setFocusPainted(false);
        
        _checkboxBW = new JCheckBox("(Black&White)");
        _checkboxBW.setFocusPainted(false);
        
        // Set up the quality option
        _textfieldQuality = new JTextField();
        _labelQuality  = new JLabel("Quality"); 

        /*
         Enable quality field only when JPEG is enabled
         */
        _checkboxJPEG.addActionListener(new java.awt.event.ActionListener() { 
            // Only enables or disables the quality controls; their visibility is decided by
            // setDesiredImageType.
            public void actionPerformed(java.awt.event.ActionEvent e) { 
            	if (_checkboxJPEG.isSelected())
            	{
            		_textfieldQuality.setEnabled(true);
            		_labelQuality.setEnabled(true);
            	}	
            	else
            	{
            		_textfieldQuality.setEnabled(false);
            		_labelQuality.setEnabled(false);
            	}
            } 
        });
        
               
        _checkboxBMP.addActionListener(_listener);
        _checkboxJPEG.addActionListener(_listener);
        _checkboxPICT.addActionListener(_listener);
        
        // The black-and-white option only applies to BMP, so it is enabled, and can stay selected,
        // exactly while BMP is selected. Added last, this listener runs before the StateListener.
        _checkboxBMP.addActionListener(new java.awt.event.ActionListener() { 
            public void actionPerformed(java.awt.event.ActionEvent e) { 
            	_checkboxBW.setEnabled(_checkboxBMP.isSelected()); 
            	_checkboxBW.setSelected(_checkboxBW.isSelected() && _checkboxBMP.isSelected());
            } 
        });
        // BMP starts unselected, so the black-and-white box starts disabled to match the rule its
        // listener keeps.
        _checkboxBW.setEnabled(false);
        builder.add(_checkboxJPEG, cc.xy (3, 5,"left,center"));
        builder.add (_labelQuality, cc.xy (5,5));
        builder.add(_textfieldQuality, cc.xy (7, 5));
        // Matches the JPEG box's initial unselected state, because the listener only adjusts these
        // controls on later clicks.
        _textfieldQuality.setEnabled (false);
        _labelQuality.setEnabled(false);
        builder.add(_checkboxBMP, cc.xy (3, 7,"left,center"));
        builder.add(_checkboxBW, cc.xy (7, 7,"left,center"));
        // Row 9 is left empty, which leaves a gap between the BMP row and PICT.
        builder.add(_checkboxPICT,cc.xy (3, 11,"left,center"));
        
        builder.addSeparator("Scaling", cc.xywh(3, 13, 5, 1));
        
        builder.addLabel("Scale", cc.xy(3, 15));
        _textfieldScale = new JTextField();
        // The scale, width and height fields span columns 5 to 7, across the quality label column.
        builder.add (_textfieldScale, cc.xywh(5,15,3,1));

        builder.addLabel("Max Width", cc.xy(3, 17));
        _textfieldWidth = new JTextField();
        builder.add(_textfieldWidth, cc.xywh(5,17,3,1));
        
        builder.addLabel("Max Heigth",cc.xy(3, 19));
        _textfieldHeigth = new JTextField();
        builder.add(_textfieldHeigth, cc.xywh(5,19,3,1));
        
        // Kept as fields so setAdvancedOptions can hide them and leavePage can test the label's
        // visibility.
        _labelInternalScale = new JLabel("Internal Scale");
        _textfieldInternalScale = new JTextField();
        builder.add(_labelInternalScale, cc.xy(3,23));
        builder.add(_textfieldInternalScale, cc.xywh(5,23,3,1));
		
	}


	/**
	 * Returns the value from the last StateListener run; nothing is recomputed here.
	 */
	public boolean allowFinish() {
		return _allowed;
	}


	public void leavePage() {
		// BMP output is split into two keys: "bmp" is true for gray BMP and "bmp2" for
		// black-and-white BMP, and at most one of them is ever true. For example, BMP plus
		// black-and-white gives bmp=false, bmp2=true.
		_logicHandler.setConfigurationData(PageConstants.IMG_TYPE_BMP, _checkboxBMP.isSelected() ?	(_checkboxBW.isSelected() ? "false" : "true") : "false");
		_logicHandler.setConfigurationData(PageConstants.IMG_TYPE_BMP2, _checkboxBMP.isSelected() ? (_checkboxBW.isSelected() ? "true" : "false" ) : "false");

		_logicHandler.setConfigurationData(PageConstants.IMG_TYPE_JPEG,	_checkboxJPEG.isSelected() ? "true" : "false");
		_logicHandler.setConfigurationData(PageConstants.IMG_TYPE_PICT, _checkboxPICT.isSelected() ? "true" : "false");

		// Quality is exported only while JPEG is selected. Otherwise an empty string is written;
		// for example, JPEG off with "80" typed gives QUALITY="".
		_logicHandler.setConfigurationData(PageConstants.IMG_QUALITY, _checkboxJPEG.isSelected() ? _textfieldQuality.getText() : "");

		// The scaling texts are passed through unchecked, so an empty field yields an empty value.
		_logicHandler.setConfigurationData(PageConstants.IMG_SCALE_FACTOR, _textfieldScale.getText());
		_logicHandler.setConfigurationData(PageConstants.IMG_SCALE_MAX_HEIGTH, _textfieldHeigth.getText());
		_logicHandler.setConfigurationData(PageConstants.IMG_SCALE_MAX_WIDTH, _textfieldWidth.getText());
		// The internal scale text is exported only after setAdvancedOptions(true) made the label
		// visible; otherwise "" is written.
		_logicHandler.setConfigurationData(PageConstants.IMG_SCALE_INTERNAL, _labelInternalScale.isVisible() ? _textfieldInternalScale.getText() : "");
	}
	
	/**
	 * Fixes the page to a single format for "bmp", "jpeg" or "pict" (case-insensitive); any other
	 * value reopens all choices. The selection is set here without firing action events; _allowed
	 * and the finish state are recomputed at the end. A null type throws NullPointerException.
	 */
	public void setDesiredImageType(String type) {
		if ( type.equalsIgnoreCase(PageConstants.IMG_TYPE_BMP))
		{
			_textfieldQuality.setVisible(false);
			_labelQuality.setVisible(false);

			_checkboxJPEG.setVisible(false);
	        _checkboxJPEG.setSelected(false);
	        
	        _checkboxBMP.setVisible(true);
	        // BMP is selected and disabled so the forced format can't be turned off; only the
	        // black-and-white variant stays open to the user.
	        _checkboxBMP.setEnabled(false);
	        _checkboxBMP.setSelected(true);

	        _checkboxBW.setVisible(true);
	        _checkboxBW.setEnabled(true);
	        
	        _checkboxPICT.setVisible(false);
	        _checkboxPICT.setSelected(false);
		}
		else if (type.equalsIgnoreCase(PageConstants.IMG_TYPE_JPEG))
		{
			_textfieldQuality.setVisible(true);
			_labelQuality.setVisible(true);
			 _textfieldQuality.setEnabled(true);
	     	 _labelQuality.setEnabled(true);

			_checkboxJPEG.setVisible(true);
	        // JPEG is locked on here, and the quality controls are shown and enabled directly,
	        // because no action event reaches the quality listener.
	        _checkboxJPEG.setEnabled(false);
	        
	        _checkboxBMP.setVisible(false);
	        _checkboxPICT.setVisible(false);
	        
	        _checkboxBMP.setSelected(false);
	        _checkboxJPEG.setSelected(true);
	        _checkboxPICT.setSelected(false);

	        _checkboxBW.setVisible(false);
	        _checkboxBW.setEnabled(false);
	        
		}
		else if (type.equalsIgnoreCase(PageConstants.IMG_TYPE_PICT))
		{
			_textfieldQuality.setVisible(false);
     	 	_labelQuality.setVisible(false);

			_checkboxJPEG.setVisible(false);
	        
	        _checkboxBMP.setVisible(false);
	        
	        _checkboxPICT.setVisible(true);
	        _checkboxPICT.setEnabled(false);
	        
	        _checkboxBMP.setSelected(false);
	        _checkboxJPEG.setSelected(false);
	        _checkboxPICT.setSelected(true);
	        
	        _checkboxBW.setVisible(false);
	        _checkboxBW.setEnabled(false);

		}
		else
		{
			// Restores all controls, then rederives the dependent enabled states from the current
			// selections, since setSelected and setEnabled here fire no listeners.
			_textfieldQuality.setVisible(true);
			_labelQuality.setVisible(true);

			_checkboxJPEG.setVisible(true);
	        _checkboxBMP.setVisible(true);
	        _checkboxPICT.setVisible(true);
	        
	        _checkboxJPEG.setEnabled(true);
	        _checkboxBMP.setEnabled(true);
	        _checkboxPICT.setEnabled(true);
	        
	        _checkboxBW.setVisible(true);
	        _checkboxBW.setEnabled(_checkboxBMP.isSelected());
	        
	        if (_checkboxJPEG.isSelected())
	        {
	        	_textfieldQuality.setEnabled(true);
	        	_labelQuality.setEnabled(true);
	        }
	        else
	        {
	        	_textfieldQuality.setEnabled(false);
	        	_labelQuality.setEnabled(false);
	        }

		}
		// StateListener ignores its event argument, so null is accepted. This recomputes _allowed
		// for the new selection; for example, the BMP branch leaves BMP selected and so allows
		// finish.
		_listener.actionPerformed(null);
	}

	
	/**
	 * Also decides whether leavePage exports the internal scale text, because leavePage checks the
	 * label's visibility.
	 */
	public void setAdvancedOptions(boolean advanced) {
		if (advanced) {
	        _labelInternalScale.setVisible(true);
	        _textfieldInternalScale.setVisible(true);
		} else {
	        _labelInternalScale.setVisible(false);
	        _textfieldInternalScale.setVisible(false);
		}
	}

	/**
	 * Sets _allowed to true when any of the four boxes is selected and false otherwise, then
	 * notifies the handler so it can refresh the finish button.
	 */
	class StateListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			
			if (_checkboxBMP.isSelected())
				_allowed = true;
			else if (_checkboxBW.isSelected())
				_allowed = true;
			else if (_checkboxJPEG.isSelected())
				_allowed = true;
			else if (_checkboxPICT.isSelected())
				_allowed = true;
			else
				_allowed = false;
			
			// Called on every run, even when _allowed kept its previous value.
			_logicHandler.changeFinishState();
		}

	}

	

	
}
