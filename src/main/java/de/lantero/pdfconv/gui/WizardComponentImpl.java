/*
 * Hosts the wizard pages in one frame and drives the Back, Next, Finish and Cancel buttons. All
 * pages sit in the same layout cell, and only the current one is visible. Pages must be added with
 * addPage and the handler set with setLogicHandler before display, because display lays out the
 * pages that exist at that moment and calls the handler. Navigation skips disabled pages and calls
 * leavePage on the page being left. After each move it asks the handler to recompute the finish
 * state, which the handler reports back through changeFinishState.
 */
package de.lantero.pdfconv.gui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class WizardComponentImpl implements WizardComponent {

    private JButton _backButton   = new JButton( "Back" );
    private JButton _nextButton   = new JButton( "Next" );
    private JButton _finishButton = new JButton( "Finish" );
    private JButton _cancelButton = new JButton( "Cancel" );

    /**
     * _pages holds WizardPage objects in order, and _currentPage indexes into it. Index 0 is shown
     * first whatever its enabled flag says.
     */
    private List _pages = new ArrayList();
    private int _currentPage = 0;
    private JFrame _mainFrame = null;
	
	private LogicHandler _handler = null;

    public WizardComponentImpl () {
        
        _mainFrame = new JFrame();
        _mainFrame.setTitle( "PDFConv" );
        // Closing the window exits the JVM rather than just disposing the frame.
        _mainFrame.setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
    }

    public void display () {
        
        JComponent panel = buildPanel();
        
        _mainFrame.getContentPane().add( panel );
        // pack runs before the later pages are hidden, so the frame is sized to fit the largest
        // page.
        _mainFrame.pack();
        
        // The loop starts at 1, so the first page stays visible and enabled as the current page.
        for (int i=1; i<_pages.size(); i++) {
            JPanel aPanel = ((WizardPage)_pages.get(i)).getPanel();
            aPanel.setVisible(false);
			aPanel.setEnabled(false);
        }
        
        _backButton.setEnabled( false );
        
		// Each call adds another listener to every button, so calling display twice would make one
		// click act twice.
		_backButton.addActionListener( new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				prevPage();
			}
		});
		
		_nextButton.addActionListener( new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				nextPage();
			}
		});
		
        _cancelButton.addActionListener( new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				_handler.cancelClicked();
			}
		});
        
		_finishButton.addActionListener( new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				_handler.finishClicked();
			}
		});
        
		// The handler decides whether Finish is allowed on the first page.
		_handler.changeFinishState();
		
        _mainFrame.show();
        
    }
    
    private JComponent buildPanel( ) {
        
        // A single growing column holds everything. Row 1 grows and holds all pages, row 3 the
        // separator and row 5 the button bar, with 7dlu gaps between them.
        FormLayout layout = new FormLayout(
            "fill:default:grow",
            "fill:default:grow, 7dlu ,pref, 7dlu, default"
        );
        PanelBuilder builder = new PanelBuilder( layout );
        builder.setDefaultDialogBorder();
        
        CellConstraints cc = new CellConstraints();
        
        Iterator iterator = _pages.iterator();
        while (iterator.hasNext()) {
            WizardPage page = (WizardPage)iterator.next();
            JPanel panel = page.getPanel();
            // Every page goes into cell (1,1), so they overlap and visibility decides which one is
            // seen.
            builder.add(panel, cc.xy( 1, 1, "fill,fill"));
        }

        builder.addSeparator( "", cc.xywh( 1,3,1,1 ) );

        // Build the button bar
		JPanel buttonPanel = ButtonBarFactory.buildWizardBar(_backButton, _nextButton, _finishButton, _cancelButton);

        builder.add( buttonPanel, cc.xy( 1, 5 ));

        return builder.getPanel();        
        
    }
    
    public void addPage (WizardPage page) {
        _pages.add(page);
    }
    
    private void nextPage () {
        if (! existLaterPages()) {
            return;
        }
        WizardPage oldPage = (WizardPage)_pages.get(_currentPage);
        // leavePage runs before the search, so the search honours any enabled flags that leavePage
        // changes. For example, with pages [A, B disabled, C] at index 0, Next moves to C and then
        // disables itself.
        oldPage.leavePage();
        for (int i=_currentPage+1; i<_pages.size(); i++) {
            WizardPage page = (WizardPage)_pages.get( i );
            if (! page.isEnabled()) {
                continue;
            }
            oldPage.getPanel().setVisible(false);
			oldPage.getPanel().setEnabled(false);
            _currentPage = i;
            WizardPage newPage = (WizardPage)_pages.get( _currentPage );
            newPage.getPanel().setVisible(true);
			newPage.getPanel().setEnabled(true);
            break;
        }
        if (! existLaterPages()) {
            _nextButton.setEnabled( false );
        } else {
            _nextButton.setEnabled( true );
        }
        // Back is enabled unconditionally after a forward step.
        _backButton.setEnabled( true );
        
		_handler.changeFinishState();
    }
    
    /**
     * Returns true only if some enabled page exists after the current index. The last index
     * returns false at once.
     */
    private boolean existLaterPages () {
        if (_currentPage == _pages.size()-1) {
            return false;
        }
        for (int i=_currentPage+1; i<_pages.size(); i++) {
            WizardPage page = (WizardPage)_pages.get( i );
            if (page.isEnabled()) {
                return true;
            }
        }
        return false;
    }
    
    private void prevPage () {
        if (! existEarlierPages()) {
            return;
        }
        WizardPage oldPage = (WizardPage)_pages.get( _currentPage );
        // This mirrors nextPage, searching downward and re-enabling Next unconditionally
        // afterwards.
        oldPage.leavePage();
        for (int i=_currentPage-1; i>=0; i--) {
            WizardPage page = (WizardPage)_pages.get( i );
            if (! page.isEnabled()) {
                continue;
            }
            oldPage.getPanel().setVisible( false );
			oldPage.getPanel().setEnabled( false );
            _currentPage = i;
            WizardPage newPage = (WizardPage)_pages.get( _currentPage );
            newPage.getPanel().setVisible( true );
			newPage.getPanel().setEnabled( true );
            break;
        }
        if (! existEarlierPages()) {
            _backButton.setEnabled( false );
        } else {
            _backButton.setEnabled( true );
        }
        _nextButton.setEnabled( true );
    	
        _handler.changeFinishState();
        
    }
    
    /**
     * Returns true only if an enabled page exists before the current index.
     */
    private boolean existEarlierPages () {
        if (0 == _currentPage) {
            return false;
        }
        for (int i=_currentPage-1; i>=0; i--) {
            WizardPage page = (WizardPage)_pages.get( i );
            if (page.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only visibility changes here; the panels' enabled flags are left as they were.
     */
    public void rebuildLayout() {
        Iterator iterator = _pages.iterator();
        while (iterator.hasNext()) {
            WizardPage page = (WizardPage)iterator.next();
            page.getPanel().setVisible(true);
        }
        // repack with all pages visible while keeping the current frame size
        java.awt.Dimension size = _mainFrame.getSize();
        _mainFrame.setSize(size);
        _mainFrame.pack();
        _mainFrame.setSize(size);
        int i = 0;
        iterator = _pages.iterator();
        while (iterator.hasNext()) {
            WizardPage page = (WizardPage)iterator.next();
            if (i != _currentPage) {
                page.getPanel().setVisible(false);
            }
            i++;
        }
    }

	/**
	 * The handler calls this back after changeFinishState is triggered on it.
	 */
	public void changeFinishState(boolean allowed) {
		_finishButton.setEnabled(allowed);
	}
	
	public void setLogicHandler(LogicHandler handler) {
		_handler = handler;
	}

	/**
	 * Calls leavePage on the current page and shows only the page equal to the argument. Unlike
	 * nextPage, it leaves _currentPage, panel enabled flags and button states unchanged.
	 */
	public void gotoPage(WizardPage page) {
		WizardPage oldPage = (WizardPage)_pages.get(_currentPage);
		oldPage.leavePage();
		Iterator iterator = _pages.iterator();
		while (iterator.hasNext()) {
			WizardPage wizardPage = (WizardPage) iterator.next();
			if (page.equals(wizardPage)) {
				wizardPage.getPanel().setVisible(true);
				System.out.println ("enabling page " + wizardPage);
			} else {
				wizardPage.getPanel().setVisible(false);
				System.out.println ("disabling page " + wizardPage);
			}
		}
	}

	/**
	 * Only Cancel stays usable.
	 */
	public void goIntoFinalState() {
		_backButton.setEnabled( false );
		_nextButton.setEnabled( false );
		_finishButton.setEnabled( false );
		_cancelButton.setEnabled( true );
		System.out.println("final state");
	}

	public void goIntoFinishedState() {
		_backButton.setEnabled( false );
		_nextButton.setEnabled( false );
		_finishButton.setEnabled( false );
		_cancelButton.setEnabled( true );
		// Cancel is relabelled "Close", but its listener still calls cancelClicked.
		_cancelButton.setText("Close");
		System.out.println("finished state");
	}
    
}
