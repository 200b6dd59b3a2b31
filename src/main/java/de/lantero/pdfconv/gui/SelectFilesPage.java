package de.lantero.pdfconv.gui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel for the page that lets the user choose the PDF
 * files to convert.
 */
public class SelectFilesPage extends BaseWizardPage {
  /** The paths of the chosen PDF files. */
  private DefaultListModel _files = new DefaultListModel();
  /** Shows the chosen files. */
  private JList _fileList = null;

  /**
   * Prepare our component.
   * @param logicHandler the logic handler to which we signal state changes
   */
  public SelectFilesPage(LogicHandler logicHandler) {
    // Unlike the progress page, this page starts enabled.
    _logicHandler = logicHandler;
    _enabled = true;
  }

  /**
   * Build the panel.
   */
  protected void buildPanel() {
    // Column 1 holds the description, column 3 the file list and column 5 the buttons beside it.
    FormLayout layout = new FormLayout(
        "fill:100dlu,10dlu,fill:default:grow,3dlu,pref",
        "d,3,d,3,d,fill:0dlu:grow");

    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    _panel = builder.getPanel();
    _panel.putClientProperty("jgoodies.noContentBorder", Boolean.TRUE);
    _panel.setBorder(BorderFactory.createEmptyBorder());
    CellConstraints cc = new CellConstraints();
    JTextArea info = new JTextArea("Select the PDF files you want to convert.");
    info.setEditable(false);
    info.setEnabled(true);
    info.setWrapStyleWord(true);
    info.setLineWrap(true);
    // The description spans all six rows, so it stays beside both the list and the buttons.
    builder.add(info, cc.xywh(1,1,1,6));
    builder.addTitle("Which PDF files do you want to convert?", cc.xywh(3,1,3,1));
    _fileList = new JList(_files);
    // The list spans rows 3 to 6, so it takes up the growing last row while the buttons sit in
    // rows 3 and 5.
    builder.add(new JScrollPane(_fileList), cc.xywh(3,3,1,4));
    JButton add = new JButton("Add...");
    builder.add(add, cc.xy(5,3));
    JButton remove = new JButton("Remove");
    builder.add(remove, cc.xy(5,5));

    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addFiles();
      }
    });
    remove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // remove from the end, so the indices still to come stay valid
        int[] selected = _fileList.getSelectedIndices();
        for (int i = selected.length - 1; i >= 0; i--)
          _files.remove(selected[i]);
        // The list may now be empty, so the finish state is checked again.
        _logicHandler.changeFinishState();
      }
    });
  }

  /**
   * Opens a file chooser in the working directory and adds the files chosen there.
   */
  private void addFiles() {
    // The chooser opens in the process's working directory.
    JFileChooser chooser = new JFileChooser(new File("."));
    chooser.setDialogTitle("Select PDF source file");
    chooser.setMultiSelectionEnabled(true);
    if (chooser.showOpenDialog(_panel) == JFileChooser.APPROVE_OPTION) {
      File[] files = chooser.getSelectedFiles();
      // Files are added as absolute paths, in the order the chooser returns them; a file already
      // listed is added again.
      for (int i = 0; i < files.length; i++)
        _files.addElement(files[i].getAbsolutePath());
    }
    // This runs even when the dialog was cancelled, in which case the list is unchanged.
    _logicHandler.changeFinishState();
  }

  /**
   * Finishing is allowed while the list holds a file.
   * @see de.lantero.pdfconv.gui.WizardPage#allowFinish()
   */
  public boolean allowFinish() {
    // At least one file is needed to finish.
    return !_files.isEmpty();
  }

  /**
   * Nothing to save: the logic reads the files through getFiles.
   * @see de.lantero.pdfconv.gui.WizardPage#leavePage()
   */
  public void leavePage() {
  }

  /**
   * @return the paths of the chosen PDF files, as Strings
   */
  public Enumeration getFiles() {
    // Each element is an absolute path String, as added by addFiles.
    return _files.elements();
  }
}
