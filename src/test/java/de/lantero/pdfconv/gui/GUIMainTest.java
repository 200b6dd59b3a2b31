/*
 * Drives the wizard inside the test JVM as a user would. startWizard calls GUIMain.main and picks
 * out the new frame titled PDFConv. showing() walks only visible components, so a lookup sees just
 * the current wizard page, and the field indices the tests use depend on that order. Clicks and
 * typing run on the event thread with invokeAndWait. Anything that happens later, such as the file
 * chooser opening or the conversion ending, is polled through waitFor.
 */
package de.lantero.pdfconv.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lantero.pdfconv.PDFConvTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wizard, started through GUIMain.main as a user starts it and worked through its buttons and
 * fields; it needs a display. Cancel and Close end the JVM, so they are never pressed.
 */
public class GUIMainTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JFrame startWizard() throws Exception {
        // Frames left open by earlier tests stay alive, because Close is never pressed. Noting the
        // frames beforehand tells the new wizard from them.
        Set<Frame> before = new HashSet<>(Arrays.asList(Frame.getFrames()));
        GUIMain.main(new String[] {"-none"});
        for (Frame frame : Frame.getFrames()) {
            if (!before.contains(frame) && "PDFConv".equals(frame.getTitle()))
                return (JFrame) frame;
        }
        throw new AssertionError("no wizard window");
    }

    /** The showing components of that type, in the order they were added. */
    private static <T extends Component> List<T> showing(Container root, Class<T> type) {
        // Depth first, parent before children. Skipping components that are not showing also skips
        // everything inside them, so hidden pages drop out.
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (!c.isShowing())
                continue;
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(showing((Container) c, type));
        }
        return found;
    }

    private static AbstractButton button(Container root, String text) {
        for (AbstractButton b : showing(root, AbstractButton.class)) {
            if (text.equals(b.getText()))
                return b;
        }
        throw new AssertionError("no button " + text);
    }

    private static void click(Container root, String text) throws Exception {
        AbstractButton b = button(root, text);
        // invokeAndWait returns once the button's listeners have run, though work they hand to
        // other threads may still be going.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    private static void type(JTextField field, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> field.setText(text));
    }

    /**
     * Polls up to 600 times, 100 ms apart, so about a minute. Any result other than null or false
     * counts, so a check may return a boolean or the object it found.
     */
    private static <T> T waitFor(String what, Callable<T> check) throws Exception {
        for (int i = 0; i < 600; i++) {
            T result = check.call();
            if (null != result && !Boolean.FALSE.equals(result))
                return result;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static boolean finishEnabled(JFrame frame) {
        return button(frame, "Finish").isEnabled();
    }

    /** Adds the file through the Add... button and the file chooser it opens. */
    private static void addFile(JFrame frame, File pdf) throws Exception {
        AbstractButton add = button(frame, "Add...");
        // invokeLater rather than invokeAndWait: the file chooser opens modally and blocks until
        // closed, so waiting for the click would never return.
        SwingUtilities.invokeLater(add::doClick);
        JDialog dialog = waitFor("file chooser", () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && !showing((JDialog) w, JFileChooser.class).isEmpty())
                    return (JDialog) w;
            }
            return null;
        });
        assertEquals("Select PDF source file", dialog.getTitle());
        JFileChooser chooser = showing(dialog, JFileChooser.class).get(0);
        assertTrue(chooser.isMultiSelectionEnabled());
        // approveSelection closes the chooser with APPROVE_OPTION, so the page's listener adds the
        // chosen path to its list.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFiles(new File[] {pdf});
            chooser.approveSelection();
        });
        JList<?> list = showing(frame, JList.class).get(0);
        // Adding happens on the event thread after the dialog closes, hence the wait for the list
        // size.
        waitFor("the file in the list", () -> list.getModel().getSize() == 1);
    }

    /** Waits until Close is offered, by when both progress bars show finished; returns the page bar. */
    private static JProgressBar waitUntilFinished(JFrame frame) throws Exception {
        waitFor("Close", () -> showing(frame, AbstractButton.class).stream().anyMatch(b -> "Close".equals(b.getText())));
        List<JProgressBar> bars = showing(frame, JProgressBar.class);
        // The first showing bar shows "finished"; the second is returned as the page bar.
        assertEquals("finished", bars.get(0).getString());
        return bars.get(1);
    }

    /** The first quantizer of a JPEG's first quantization table: larger for a lower quality. */
    private static int dcQuantizer(File jpeg) throws Exception {
        // Looks for the JPEG DQT marker FF DB. It is followed by two length bytes and a
        // precision/table byte, so offset 5 holds the first quantizer, read as 8-bit.
        byte[] b = Files.readAllBytes(jpeg.toPath());
        for (int i = 0; i + 5 < b.length; i++) {
            if ((b[i] & 0xff) == 0xff && (b[i + 1] & 0xff) == 0xdb)
                return b[i + 5] & 0xff;
        }
        throw new AssertionError("no quantization table");
    }

    @Test
    public void webPageWithJpegQuality() throws Exception {
        File pdf = PDFConvTest.makePdf(tmp.newFile("doc.pdf"), new int[] {200, 300}, new int[] {200, 300});
        File out = new File(tmp.getRoot(), "out");
        JFrame frame = startWizard();
        click(frame, "a web page");
        click(frame, "Next");
        // Finish stays disabled until a file is listed and a target folder is typed.
        assertFalse(finishEnabled(frame));
        addFile(frame, pdf);
        assertFalse(finishEnabled(frame));
        click(frame, "Next");
        // On this page the target folder is the second showing text field.
        type(showing(frame, JTextField.class).get(1), out.getPath());
        assertTrue(finishEnabled(frame));
        click(frame, "Next");
        type(showing(frame, JTextField.class).get(0), "10");
        click(frame, "Next");
        // The last page offers no Next.
        assertFalse(button(frame, "Next").isEnabled());
        click(frame, "Finish");

        JProgressBar pages = waitUntilFinished(frame);
        // The page bar's maximum equals the PDF's page count, 2.
        assertEquals(2, pages.getMaximum());
        String[] files = out.list();
        Arrays.sort(files);
        assertArrayEquals(new String[] {"doc_index.html", "doc_page_001.jpg", "doc_page_002.jpg"}, files);
        PDFConvTest.assertUpright(PDFConvTest.read(new File(out, "doc_page_001.jpg")));
        // A low quality scales the quantization tables up, so the first quantizer grows well past
        // what a high quality gives.
        assertTrue("quality 10", dcQuantizer(new File(out, "doc_page_002.jpg")) > 40);
        assertTrue(Files.readString(new File(out, "doc_index.html").toPath()).contains("doc_page_002.jpg"));
    }

    @Test
    public void somethingElseWithBlackWhiteBmpHalfSize() throws Exception {
        File pdf = PDFConvTest.makePdf(tmp.newFile("doc.pdf"), new int[] {200, 300}, new int[] {200, 300});
        File out = new File(tmp.getRoot(), "out");
        JFrame frame = startWizard();
        // "something else" is the preselected choice.
        assertTrue(button(frame, "something else").isSelected());
        click(frame, "show advanced options");
        click(frame, "Next");
        addFile(frame, pdf);
        click(frame, "Next");
        List<JTextField> fields = showing(frame, JTextField.class);
        type(fields.get(1), out.getPath());
        // The third field takes "2"; the expected output holds only page 2.
        type(fields.get(2), "2");
        click(frame, "Show messages");
        click(frame, "Next");
        // Finish waits until both a text target and an image target are chosen.
        assertFalse(finishEnabled(frame));
        click(frame, "HTML file");
        click(frame, "Next");
        assertFalse(finishEnabled(frame));
        click(frame, "BMP");
        click(frame, "(Black&White)");
        fields = showing(frame, JTextField.class);
        // With advanced options five fields show; the second is the internal scale, set to 0.5,
        // which turns 200 by 300 into 100 by 150.
        assertEquals("internal scale shown with advanced options", 5, fields.size());
        type(fields.get(1), "0.5");
        assertTrue(finishEnabled(frame));
        click(frame, "Finish");

        waitUntilFinished(frame);
        String[] files = out.list();
        Arrays.sort(files);
        assertArrayEquals(new String[] {"doc_index.html", "doc_page_002.bmp"}, files);
        BufferedImage bmp = PDFConvTest.read(new File(out, "doc_page_002.bmp"));
        assertEquals(100, bmp.getWidth());
        assertEquals(150, bmp.getHeight());
        PDFConvTest.assertUpright(bmp);
        assertEquals(new TreeSet<>(Arrays.asList(0, 255)), PDFConvTest.grayLevels(bmp));
        // The messages appear in a text area because "Show messages" was checked on the earlier
        // page.
        assertTrue("messages shown", showing(frame, JTextArea.class).stream()
                .anyMatch(area -> area.getText().contains("found 2 pages")));
    }
}
