/*
 * Shows the progress of a conversion: a file name label, one progress bar for files, one for
 * pages, and an optional message log. The class implements LogHandler so the converter can report
 * to it. Each public setter hands its Swing change to updateLabel, initProgressBar,
 * updateProgressBar or appendMessage. These helpers run the change through
 * SwingUtilities.invokeAndWait, which blocks the caller until the event thread has applied it and
 * throws if called on the event thread itself. The counts given to setFileCount and setPageCount
 * become the maximum in the "value/max" progress text. Messages are kept only while
 * showMessages(true) is in effect.
 */
package de.lantero.pdfconv.gui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.lantero.pdfconv.LogHandler;

import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.PlainDocument;

public class ShowProgressPage extends BaseWizardPage implements LogHandler {
	
    private JLabel _fileName = null;
    private JProgressBar _fileProgress = null;
    private JLabel _page = null;
    private JProgressBar _pageProgress = null;
    private JTextArea _messages = null;
	
	/**
	 * Both counts default to 1 until the converter reports real ones. They are reused as the upper
	 * bound by the end* methods.
	 */
	private int _fileCount = 1;
	private int _pageCount = 1;

	private PlainDocument _messageData = null;

	/**
	 * While this is false, appendMessage drops every message.
	 */
	private boolean _showMessages = false;
	
    /**
     * printVerbose needs _verbose; printDebug needs both flags.
     */
    private boolean _verbose = false;
    private boolean _debug   = false;
	
    private JLabel _messagesLabel;
    private JScrollPane _messagesPane;
    
    /**
     * The page starts disabled, so the wizard's Back/Next navigation skips it until it is enabled.
     */
    public ShowProgressPage(LogicHandler handler) {
	    _logicHandler = handler;
        _enabled = false;
	}
    
    protected void buildPanel() {
                
        // The columns are description, gap, label column, 3dlu gap and a growing column. The final
        // growing row lets the message log take the remaining height.
        FormLayout layout = new FormLayout(
                "fill:100dlu,10dlu,pref,3dlu,fill:default:grow","d,3,d,3,d,3,d,3,d,3,d,3,fill:0dlu:grow");
        PanelBuilder builder = new PanelBuilder( layout );
        builder.setDefaultDialogBorder();
 
        _panel = builder.getPanel();
        _panel.putClientProperty("jgoodies.noContentBorder", Boolean.TRUE);
        _panel.setBorder( BorderFactory.createEmptyBorder() );

        CellConstraints cc = new CellConstraints();

        JTextArea jt = new JTextArea("This page shows the progress of the conversion process.");
        jt.setEditable(false);
        jt.setEnabled(true);
        jt.setWrapStyleWord(true);
        jt.setLineWrap(true);
        
        builder.add(jt, cc.xywh(1, 1, 1, 13));
        
        // The title spans columns 3 to 5, covering both the label column and the value column.
        builder.addTitle("Generating output", cc.xywh(3, 1, 3,1));
        
        builder.addLabel( "File(s):", cc.xy(3,3));
        
        _fileName = new JLabel ();
        builder.add(_fileName, cc.xy(5,3));
	    
        _fileProgress = new JProgressBar ();
        builder.add(_fileProgress, cc.xywh(3,5,3,1));
		// String painting is needed, or the "value/max" and "finished" texts set later would not
		// appear.
		_fileProgress.setStringPainted(true);

        builder.addLabel( "Page(s):", cc.xy(3,7));
	    
        _pageProgress = new JProgressBar();
        builder.add(_pageProgress, cc.xywh(3,9,3,1));
		_pageProgress.setStringPainted(true);

		_messageData = new PlainDocument ();
		_messagesLabel = new JLabel("Messages");
		builder.add(_messagesLabel, cc.xy(3,11));
        
        _messages = new JTextArea ( _messageData );
        _messages.setEditable(false);
        // With wrapping off, long lines scroll horizontally through the pane's as-needed scrollbar
        // instead of breaking.
        _messages.setLineWrap(false);
        _messages.setDoubleBuffered(true);
		
		_messagesPane = new JScrollPane (_messages,
							   ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
							   ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        builder.add(_messagesPane, cc.xywh(3,13,3,1));

    }
	public boolean allowFinish() {
		return false;
	}
	public void leavePage() {
	}
	public void setVerbose(boolean verbose) {
		_verbose = verbose;
	}
	public void setDebug(boolean debug) {
		_debug = debug;
	}
    
	/**
	 * If the path exists on disk, only its last element is shown: "/tmp/a.pdf" becomes "a.pdf". A
	 * path that does not exist is shown as given.
	 */
	public void setFileName(String fileName) {
		File f = new File(fileName);
		String name = fileName;
		if (f.exists()) {
			name = f.getName();
		}
		updateLabel(_fileName, name);
	}
	public void setFileCount(int files) {
		_fileCount = files;
		initProgressBar(_fileProgress , files);
	}
	public void setCurrentFile(int file) {
		// The file index arrives zero-based, so the first file (0) of 3 shows "1/3". Page numbers
		// are passed to the bar unchanged.
		updateProgressBar(file + 1, _fileCount, _fileProgress, null);
	}
	public void setPageCount(int pages) {
		_pageCount = pages;
		initProgressBar(_pageProgress , pages);
	}
	public void setCurrentPage(int page) {
		updateProgressBar(page, _pageCount, _pageProgress, null);
	}
	/**
	 * Errors, warnings and plain messages are not filtered by level, only by _showMessages.
	 */
	public void printError(String msg) {
		appendMessage(msg);
	}
	public void printWarn(String msg) {
		appendMessage(msg);
	}
	public void printMessage(String msg) {
		appendMessage(msg);
	}
	public void printVerbose(String msg) {
		 if (_verbose) {
			 appendMessage(msg);
		 }
	}
	public void printDebug(String msg) {
		 if (_debug && _verbose) {
			 appendMessage(msg);
		 }
	}
	
	/**
	 * After each append the caret is moved to the document end, so the scroll pane follows the
	 * newest line.
	 */
	private  void appendMessage(final String msg) {
		if (_showMessages) {
			try {
				SwingUtilities.invokeAndWait (new Runnable() {
					public void run() {
						_messages.append(msg + "\n");
						_messages.setCaretPosition(_messages.getDocument().getLength());
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

    /**
     * A Runnable that appends its message plus a newline and then moves the caret to the end of
     * the log.
     */
    private class MessageAppender implements Runnable {
        private String _msg;
    
        public MessageAppender (String msg) {
			_msg = msg;
        }
    
        public void run () {
			_messages.append(_msg + "\n");
            _messages.setCaretPosition(_messages.getDocument().getLength());
        }
    }

	
	/**
	 * Fills the page bar to its maximum and replaces its counter text with "finished".
	 */
	public void endDocument() {
		updateProgressBar(_pageCount, _pageCount, _pageProgress, "finished");
	}

	/**
	 * Marks both bars finished and clears the file name label.
	 */
	public void endDocuments() {
		updateProgressBar(_pageCount, _pageCount, _pageProgress, "finished");
		updateProgressBar(_fileCount, _fileCount, _fileProgress, "finished");
		updateLabel(_fileName, "");
	}


    /**
     * A Runnable that sets a bar's value, shows "value/max" on it and echoes the same text.
     */
    private class ProgressBarUpdater implements Runnable {
        private int _value;
		private int _max;
		private JProgressBar _progressBar;
    
        public ProgressBarUpdater (int value, int max, JProgressBar progressBar) {
			_value = value;
			_max = max;
			_progressBar = progressBar;
        }
    
        public void run () {
			_progressBar.setValue(_value);
			_progressBar.setString(""+_value+"/"+_max);
			System.out.println(""+_value+"/"+_max);
        }
    }

	/**
	 * When text is null the bar shows the counter. For example, value 3 with max 10 shows "3/10".
	 * Otherwise the text replaces it, but the console line is always the counter.
	 */
	private void updateProgressBar (final int value, final int max, final JProgressBar progressBar, final String text) {
		try {
			SwingUtilities.invokeAndWait (new Runnable() {
				public void run () {
					progressBar.setValue(value);
					if (null != text) {
						progressBar.setString(text);
					} else {
					progressBar.setString(""+value+"/"+max);
					}
					System.out.println(""+value+"/"+max);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    /**
     * A Runnable that resets a bar to the range 0..max at value 0 with the text "0/max".
     */
    private class ProgressBarSetter implements Runnable {
        private int _value;
		private int _max;
		private JProgressBar _progressBar;
    
        public ProgressBarSetter (int max, JProgressBar progressBar) {
			_max = max;
			_progressBar = progressBar;
        }
    
        public void run () {
			_progressBar.setMinimum(0);
			_progressBar.setMaximum(_max);
			_progressBar.setValue(0);
			_progressBar.setString("0/"+_max);
			System.out.println("0/"+_max);
        }
    }

	/**
	 * Resets the range to 0..max at value 0. With max 4, a later value of 1 fills a quarter of the
	 * bar.
	 */
	private void initProgressBar (final JProgressBar progressBar, final int max) {
		try {
			SwingUtilities.invokeAndWait (new Runnable() {
				public void run () {
					progressBar.setMinimum(0);
					progressBar.setMaximum(max);
					progressBar.setValue(0);
					progressBar.setString("0/"+max);
					System.out.println("0/"+max);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    private class LabelUpdater implements Runnable {
        private JLabel _label;
		private String _text;
    
        public LabelUpdater (String text, JLabel label) {
			_label = label;
			_text = text;
        }
    
        public void run () {
			_label.setText(_text);
			System.out.println(_text);
        }
    }

	/**
	 * The label text is also echoed to standard output, including the empty string sent by
	 * endDocuments.
	 */
	private void updateLabel (final JLabel label, final String text) {
		try {
			SwingUtilities.invokeAndWait (new Runnable() {
				public void run () {
					label.setText(text);
					System.out.println(text);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike the other setters, this runs directly on the caller's thread. It needs buildPanel to
	 * have run, since the three widgets are null before that.
	 */
	public void showMessages(boolean show) {
		_messages.setVisible(show);
		_messagesLabel.setVisible(show);
		_messagesPane.setVisible(show);
		_showMessages = show;
	}



    
}
