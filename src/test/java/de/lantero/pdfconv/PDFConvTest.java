/*
 * Runs the converter's command line on PDFs that makePdf draws, then checks the files, images and
 * messages it leaves behind. Each run starts the main class in a child JVM through run(), because
 * main ends the JVM. The child works in the temporary folder, which copyTemplates fills with
 * template/ before every test. run() also overwrites the out and err fields, so an assertion on
 * them only ever sees the most recent run. The known layout of each drawn page lets the tests
 * check image size, orientation and gray levels.
 */
package de.lantero.pdfconv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command line, started through PDFConv.main in a child JVM (it exits), in a working directory
 * that holds a copy of template/.
 */
public class PDFConvTest {
    /**
     * A fresh folder for each test, deleted afterwards; it also holds the files that catch the
     * child's stdout and stderr.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File work;
    /**
     * Stdout and stderr of the last run() call; each run replaces both.
     */
    private String out;
    private String err;

    /**
     * Runs before each test and reads template/ relative to the test JVM's working directory; if
     * that folder is absent, listFiles gives null and setup fails. Only its top level is copied.
     */
    @Before
    public void copyTemplates() throws IOException {
        work = tmp.getRoot();
        new File(work, "template").mkdir();
        for (File f : new File("template").listFiles())
            Files.copy(f.toPath(), new File(work, "template/" + f.getName()).toPath());
    }

    /**
     * Writes a PDF with a page of each {width, heigth}: a black band over the top fifth, eight
     * stripes of gray in the middle, white below.
     */
    public static File makePdf(File file, int[]... sizes) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            for (int[] size : sizes) {
                PDPage page = new PDPage(new PDRectangle(size[0], size[1]));
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    // PDF coordinates start at the bottom left, so the top fifth runs from 0.8 of
                    // the height to the top. For a 300-high page that is y 240 to 300. The fill
                    // colour is still the default black here.
                    content.addRect(0, size[1] * 0.8f, size[0], size[1] * 0.2f);
                    content.fill();
                    for (int i = 0; i < 8; i++) {
                        // Grays 0, 0.125 … 0.875, so stripe 3 of a 200-wide page covers x 75 to
                        // 100 in gray 0.375. Each page gets its own content stream, so every
                        // page's band starts black again.
                        content.setNonStrokingColor(i / 8f);
                        content.addRect(size[0] * i / 8f, size[1] * 0.4f, size[0] / 8f, size[1] * 0.2f);
                        content.fill();
                    }
                }
            }
            doc.save(file);
        }
        return file;
    }

    private File pdf(String name, int[]... sizes) throws IOException {
        return makePdf(new File(work, name), sizes);
    }

    /** Runs the main class in a child JVM in the working directory; returns its exit code. */
    private int run(String mainClass, String... args) throws Exception {
        // Uses the same Java and classpath as the test. Headless mode lets the child's image code
        // run without a display.
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), mainClass));
        cmd.addAll(Arrays.asList(args));
        File outFile = tmp.newFile();
        File errFile = tmp.newFile();
        // Relative arguments such as "out", "doc.pdf" and template/ resolve in the temporary
        // working directory.
        Process p = new ProcessBuilder(cmd).directory(work).redirectOutput(outFile).redirectError(errFile).start();
        // A hung child fails the test after 120 seconds instead of blocking it.
        assertTrue("finished in time", p.waitFor(120, TimeUnit.SECONDS));
        out = Files.readString(outFile.toPath());
        err = Files.readString(errFile.toPath());
        return p.exitValue();
    }

    private int pdfconv(String... args) throws Exception {
        return run("de.lantero.pdfconv.PDFConv", args);
    }

    private File file(String path) {
        return new File(work, path);
    }

    private String text(String path) throws IOException {
        return Files.readString(file(path).toPath());
    }

    /**
     * File.list has no fixed order, so the names are sorted to compare them with sorted
     * expectations.
     */
    private String[] list(String dir) {
        String[] names = file(dir).list();
        Arrays.sort(names);
        return names;
    }

    public static BufferedImage read(File f) throws IOException {
        BufferedImage image = ImageIO.read(f);
        assertNotNull(f + " is readable", image);
        return image;
    }

    /**
     * Keeps only the low (blue) byte of each pixel; for gray images red, green and blue are equal,
     * so this is the gray value. A pure black-and-white image gives {0, 255}.
     */
    public static Set<Integer> grayLevels(BufferedImage image) {
        Set<Integer> levels = new TreeSet<>();
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                levels.add(image.getRGB(x, y) & 0xff);
        return levels;
    }

    /** The black band at the top, white at the bottom. */
    public static void assertUpright(BufferedImage image) {
        // Samples the middle column one pixel in from the top and bottom edges. The thresholds 64
        // and 192 leave room for JPEG artifacts.
        assertTrue("top is black", (image.getRGB(image.getWidth() / 2, 1) & 0xff) < 64);
        assertTrue("bottom is white", (image.getRGB(image.getWidth() / 2, image.getHeight() - 2) & 0xff) > 192);
    }

    @Test
    public void jpegPagesAreUprightInPageOrder() throws Exception {
        // Portrait, landscape and square pages check that each page keeps its own size and
        // orientation.
        pdf("doc.pdf", new int[] {200, 300}, new int[] {300, 200}, new int[] {100, 100});
        assertEquals(0, pdfconv("-writeJPEG", "-targetdir", "out", "doc.pdf"));
        // Image names are basename_page_ plus a three-digit, 1-based page number.
        assertArrayEquals(new String[] {"doc_page_001.jpg", "doc_page_002.jpg", "doc_page_003.jpg"}, list("out"));
        int[][] sizes = {{200, 300}, {300, 200}, {100, 100}};
        for (int i = 0; i < 3; i++) {
            BufferedImage image = read(file("out/doc_page_00" + (i + 1) + ".jpg"));
            assertEquals(sizes[i][0], image.getWidth());
            assertEquals(sizes[i][1], image.getHeight());
            assertUpright(image);
        }
    }

    @Test
    public void pagesSelectsSinglePagesAndRanges() throws Exception {
        int[][] pages = new int[9][];
        // All nine entries share one size array, which makePdf only reads.
        Arrays.fill(pages, new int[] {40, 40});
        pdf("nine.pdf", pages);
        // Colon-separated parts: 2, 4-5, -1 (from the start through page 1) and 8- (from page 8 to
        // the last page). Together they select pages 1, 2, 4, 5, 8 and 9 of nine.
        assertEquals(0, pdfconv("-writeJPEG", "-targetdir", "out", "-pages", "2:4-5:-1:8-", "nine.pdf"));
        assertArrayEquals(new String[] {"nine_page_001.jpg", "nine_page_002.jpg", "nine_page_004.jpg",
                "nine_page_005.jpg", "nine_page_008.jpg", "nine_page_009.jpg"}, list("out"));
    }

    @Test
    public void severalPdfsGetOwnSetsOrOneWithBasename() throws Exception {
        pdf("a.pdf", new int[] {50, 50}, new int[] {50, 50}, new int[] {50, 50});
        pdf("b.pdf", new int[] {60, 60}, new int[] {60, 60});
        // Without -basename each PDF gets its own images and index, named after its file.
        assertEquals(0, pdfconv("-writeJPEG", "-writeHTML", "-targetdir", "own", "a.pdf", "b.pdf"));
        assertArrayEquals(new String[] {"a_index.html", "a_page_001.jpg", "a_page_002.jpg", "a_page_003.jpg",
                "b_index.html", "b_page_001.jpg", "b_page_002.jpg"}, list("own"));
        assertTrue(text("own/b_index.html").contains(", 2 pages"));
        assertFalse(text("own/b_index.html").contains("a_page"));

        // With -basename the pages run on across files. a's 3 pages plus b's 2 give pages 1 to 5,
        // so page 005 is b's second page and 60 wide. That makes 5 images plus the index.
        assertEquals(0, pdfconv("-writeJPEG", "-writeHTML", "-targetdir", "one", "-basename", "all", "a.pdf", "b.pdf"));
        assertEquals(6, list("one").length);
        assertEquals(60, read(file("one/all_page_005.jpg")).getWidth());
        assertTrue(text("one/all_index.html").contains(", 5 pages"));
        assertTrue(text("one/all_index.html").contains("all_page_005.jpg"));
    }

    @Test
    public void missingAndBrokenPdfsAreReported() throws Exception {
        pdf("good.pdf", new int[] {50, 50}, new int[] {50, 50});
        Files.writeString(file("broken.pdf").toPath(), "no PDF");
        // A missing source is reported on stderr but does not change the exit code, and good.pdf
        // is still converted.
        assertEquals(0, pdfconv("-writeJPEG", "-verbose", "-targetdir", "out", "good.pdf", "missing.pdf"));
        assertTrue(out, out.contains("good.pdf") && out.contains("page count: 2") && out.contains("Processing page #2/2"));
        assertTrue(err, err.contains("ERROR") && err.contains("missing.pdf"));
        assertEquals(2, list("out").length);

        // broken.pdf holds text, not a PDF.
        assertEquals(0, pdfconv("-writeJPEG", "-targetdir", "out", "broken.pdf"));
        assertTrue(err, err.contains("ERROR") && err.contains("Error while opening PDF file"));

        // the index of what was converted is still written
        assertEquals(0, pdfconv("-writeHTML", "-basename", "all", "-targetdir", "both", "good.pdf", "broken.pdf"));
        assertTrue(text("both/all_index.html").contains("all_page_002.jpg"));

        // an image that can't be written is reported
        file("taken/good_page_001.jpg").mkdirs();
        assertEquals(0, pdfconv("-writeJPEG", "-targetdir", "taken", "good.pdf"));
        assertTrue(err, err.contains("good_page_001.jpg"));
    }

    @Test
    public void indexDocumentsNameTitleIsbnAndEveryPage() throws Exception {
        // The expected index text shows the ISBN as the name up to its last underscore:
        // a_long_book_name_2026 gives a_long_book_name, while the title keeps the whole name.
        pdf("a_long_book_name_2026.pdf", new int[] {100, 150}, new int[] {150, 100});
        assertEquals(0, pdfconv("-writeHTML", "-writeBook", "-writeNTK", "-writePICT", "-writeBMP", "-targetdir", "out",
                "a_long_book_name_2026.pdf"));
        String base = "out/a_long_book_name_2026";
        String html = text(base + "_index.html");
        assertTrue(html, html.contains("<title>a_long_book_name_2026</title>") && html.contains("ISBN a_long_book_name, 2 pages")
                && html.contains("_page_001.jpg") && html.contains("_page_002.jpg"));
        // The book text for Mac points at .pict pictures and the one for Windows at .bmp.
        for (String[] book : new String[][] {{"_mac.txt", ".pict"}, {"_win.txt", ".bmp"}}) {
            String txt = text(base + book[0]);
            assertTrue(txt, txt.contains(".title a_long_book_name_2026\n") && txt.contains(".isbn a_long_book_name\n")
                    && txt.contains(".picture \"a_long_book_name_2026_page_002" + book[1] + "\""));
        }
        // pageNum counts from 0 while file numbers count from 1. Width and heigth are the page
        // sizes, 100 by 150 for page one.
        for (String[] ntk : new String[][] {{"_mac.f", ".pict"}, {"_win.f", ".bmp"}}) {
            String f = text(base + ntk[0]);
            assertTrue(f, f.contains("\"a_long_book_name_2026\"") && f.contains("kISBN := \"a_long_book_name\"")
                    && f.contains("kPageCount := 2") && f.contains("_page_001" + ntk[1] + "\", width: 100, heigth: 150, pageNum: 0")
                    && f.contains("_page_002" + ntk[1] + "\", width: 150, heigth: 100, pageNum: 1"));
        }

        // -writeBook alone writes only the two text files, no images.
        assertEquals(0, pdfconv("-writeBook", "-targetdir", "books", "a_long_book_name_2026.pdf"));
        assertArrayEquals(new String[] {"a_long_book_name_2026_mac.txt", "a_long_book_name_2026_win.txt"}, list("books"));

        // without its template no index can be written: the run ends with the error
        file("template/html.tmpl").delete();
        assertEquals(1, pdfconv("-writeHTML", "-writeJPEG", "-targetdir", "nohtml", "a_long_book_name_2026.pdf"));
        assertTrue(err, err.contains("html.tmpl"));
    }

    @Test
    public void lowerJpegQualityGivesSmallerFile() throws Exception {
        pdf("doc.pdf", new int[] {300, 300});
        assertEquals(0, pdfconv("-writeJPEG", "-quality", "10", "-targetdir", "q10", "doc.pdf"));
        assertEquals(0, pdfconv("-writeJPEG", "-quality", "90", "-targetdir", "q90", "doc.pdf"));
        // read() asserts that both files decode before their sizes are compared.
        read(file("q10/doc_page_001.jpg"));
        read(file("q90/doc_page_001.jpg"));
        assertTrue(file("q10/doc_page_001.jpg").length() < file("q90/doc_page_001.jpg").length());
    }

    @Test
    public void pictGrayBmpAndBlackWhiteBmp() throws Exception {
        pdf("doc.pdf", new int[] {160, 200});
        assertEquals(0, pdfconv("-writePICT", "-writeBMP", "-targetdir", "gray", "doc.pdf"));
        BufferedImage pict = read(file("gray/doc_page_001.pict"));
        assertEquals(160, pict.getWidth());
        assertUpright(pict);
        BufferedImage bmp = read(file("gray/doc_page_001.bmp"));
        assertUpright(bmp);
        // BMP from -writeBMP holds a few grays: more than pure black and white, but at most four
        // levels.
        int levels = grayLevels(bmp).size();
        assertTrue("gray levels: " + grayLevels(bmp), levels > 2 && levels <= 4);

        // -writeBMP2 reduces the same page to black and white only.
        assertEquals(0, pdfconv("-writeBMP2", "-targetdir", "bw", "doc.pdf"));
        BufferedImage bw = read(file("bw/doc_page_001.bmp"));
        assertUpright(bw);
        assertEquals(new TreeSet<>(Arrays.asList(0, 255)), grayLevels(bw));
    }

    @Test
    public void scalingKeepsAspectRatioAndTightestWins() throws Exception {
        pdf("wide.pdf", new int[] {400, 200});
        // The page is 400 by 200. maxwidth 100 gives scale 0.25, so 100 by 50. In run 2, maxwidth
        // 300 allows 0.75, maxheigth 50 allows 0.25 and scalefactor gives 0.5; the smallest, 0.25,
        // wins, so 100 by 50. A scalefactor of -1 leaves the page at 400 by 200, and pdfscale 0.5
        // gives 200 by 100.
        String[][] runs = {{"-maxwidth", "100"}, {"-scalefactor", "0.5"},
                {"-maxwidth", "300", "-maxheigth", "50", "-scalefactor", "0.5"}, {"-scalefactor", "-1"},
                {"-pdfscale", "0.5"}};
        int[][] sizes = {{100, 50}, {200, 100}, {100, 50}, {400, 200}, {200, 100}};
        for (int i = 0; i < runs.length; i++) {
            List<String> args = new ArrayList<>(Arrays.asList(runs[i]));
            // Each run writes to its own folder, s0 to s4.
            args.addAll(Arrays.asList("-writeJPEG", "-targetdir", "s" + i, "wide.pdf"));
            assertEquals(0, pdfconv(args.toArray(new String[0])));
            BufferedImage image = read(file("s" + i + "/wide_page_001.jpg"));
            assertEquals(Arrays.toString(runs[i]), sizes[i][0], image.getWidth());
            assertEquals(Arrays.toString(runs[i]), sizes[i][1], image.getHeight());
        }
    }

    @Test
    public void targaImageSaverWritesHeaderAndBgrPixels() throws Exception {
        // A 3-by-2 image with known colours in the first and last pixels.
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0x102030);
        image.setRGB(2, 1, 0xa0b0c0);
        ImageIO.write(image, "png", file("source.png"));
        // The same child-JVM runner serves another main class, given source and destination paths.
        assertEquals(0, run("fi.evveno.jis.TargaImageSaver", "source.png", "dest.tga"));
        byte[] tga = Files.readAllBytes(file("dest.tga").toPath());
        // An 18-byte TGA header plus 3 bytes for each of the 6 pixels.
        assertEquals(18 + 3 * 2 * 3, tga.length);
        // Following the TGA header layout: byte 2 is the image type (2, uncompressed true colour),
        // byte 12 is the low byte of the width, byte 14 the low byte of the height, and byte 16
        // the bits per pixel.
        assertEquals(2, tga[2]);
        assertEquals(3, tga[12]);
        assertEquals(2, tga[14]);
        assertEquals(24, tga[16]);
        // Pixels are stored blue, green, red. The first three bytes are pixel (0,0) and the last
        // three are pixel (2,1), so rows go top to bottom and left to right.
        assertArrayEquals(new byte[] {0x30, 0x20, 0x10}, Arrays.copyOfRange(tga, 18, 21));
        assertArrayEquals(new byte[] {(byte) 0xc0, (byte) 0xb0, (byte) 0xa0}, Arrays.copyOfRange(tga, 18 + 15, 18 + 18));
    }

    @Test
    public void versionHelpAndUsageErrors() throws Exception {
        assertEquals(0, pdfconv("-V"));
        assertTrue(out, out.contains("0.2.2"));
        assertEquals(0, pdfconv("-help"));
        assertTrue(out, out.contains("Usage: run") && out.contains("-writeJPEG") && out.contains("source"));

        pdf("doc.pdf", new int[] {50, 50});
        // Each case must exit 1 and print the usage: no arguments, an unknown option, both BMP
        // kinds, quality without JPEG, a maxwidth that is refused, a non-numeric size, page 0, a
        // reversed range, a non-numeric page, and -basename with no value.
        String[][] errors = {{}, {"-bogus", "doc.pdf"}, {"-writeBMP", "-writeBMP2", "doc.pdf"},
                {"-quality", "50", "doc.pdf"}, {"-writeJPEG", "-maxwidth", "20", "doc.pdf"},
                {"-writeJPEG", "-maxwidth", "wide", "doc.pdf"}, {"-pages", "0", "doc.pdf"},
                {"-pages", "5-3", "doc.pdf"}, {"-pages", "x", "doc.pdf"}, {"-basename"}};
        for (String[] args : errors) {
            assertEquals(Arrays.toString(args), 1, pdfconv(args));
            assertTrue(Arrays.toString(args) + ": " + err, err.contains("Usage: run"));
        }
        // None of the failing runs may create a default output folder.
        assertFalse(file("output").exists());
    }

    @Test
    public void configFileGivesOptionsTheCommandLineLeftOut() throws Exception {
        pdf("doc.pdf", new int[] {200, 100}, new int[] {200, 100}, new int[] {200, 100});
        // pdfconv.cfg in the working directory supplies every option the command line leaves out.
        // Here -basename cmd overrides fromcfg. pages=1:3 selects pages 1 and 3, and pdfscale 0.5
        // turns 200 points into 100 pixels. Of the ntk targets, only cmd_win.f appears.
        Files.writeString(file("pdfconv.cfg").toPath(), "targetdir=cfgout\nbasename=fromcfg\ntexttarget=HTML,ntk\n"
                + "imagetarget=bmp2,jpeg\npages=1:3\npdfscale=0.5\n");
        assertEquals(0, pdfconv("-basename", "cmd", "doc.pdf"));
        assertArrayEquals(new String[] {"cmd_index.html", "cmd_page_001.bmp", "cmd_page_001.jpg", "cmd_page_003.bmp",
                "cmd_page_003.jpg", "cmd_win.f"}, list("cfgout"));
        assertEquals(100, read(file("cfgout/cmd_page_001.jpg")).getWidth());
        assertEquals(new TreeSet<>(Arrays.asList(0, 255)), grayLevels(read(file("cfgout/cmd_page_003.bmp"))));

        // An unacceptable value in the config file ends the run with exit code 1 and its own
        // message.
        Files.writeString(file("pdfconv.cfg").toPath(), "maxwidth=5000\n");
        assertEquals(1, pdfconv("-writeJPEG", "doc.pdf"));
        assertTrue(err, err.contains("error in configfile"));
    }
}
