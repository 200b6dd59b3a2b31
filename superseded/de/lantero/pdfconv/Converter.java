package de.lantero.pdfconv;

import de.lantero.pdfconv.config.ImageConfig;
import de.lantero.pdfconv.config.OutputConfig;
import de.lantero.pdfconv.document.BookWriterMac;
import de.lantero.pdfconv.document.BookWriterWin;
import de.lantero.pdfconv.document.DocumentWriter;
import de.lantero.pdfconv.document.HTMLWriter;
import de.lantero.pdfconv.document.NTKWriterMac;
import de.lantero.pdfconv.document.NTKWriterWin;
import de.lantero.pdfconv.image.BMPImageWriter;
import de.lantero.pdfconv.image.BMPImageWriterGray;
import de.lantero.pdfconv.image.ImageWriter;
import de.lantero.pdfconv.image.JPEGImageWriter;
import de.lantero.pdfconv.image.PICTImageWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import org.jpedal.PdfDecoder;
import org.jpedal.io.ObjectStore;

/**
 * Manages conversion between PDF and other formats
 *
 */

public class Converter {

	/**
	 * Shared by every writer and by the ImageProcessor built in convert(), so setters must be
	 * called before convert().
	 */
	private OutputConfig  _outputConfig  = new OutputConfig();
	private ImageConfig   _imageConfig   = new ImageConfig();

	/**
	 * Holds DocumentWriter instances; each one gets an open/header, one addImage per page and a
	 * footer/close per output document.
	 */
	private Vector               _documentWriter = new Vector();
	private Vector               _imageWriter = new Vector();
	private ImageProcessor       _imageProcessor = null;
	/**
	 * Source PDFs, converted in the order they were added.
	 */
	private Vector               _pdfFiles = new Vector();
	/**
	 * Pads page numbers to at least three digits, with no grouping separator, e.g. page 7 becomes
	 * "007" and page 1000 "1000", so file names sort in page order up to page 999.
	 */
	static DecimalFormat _format = (DecimalFormat) NumberFormat.getInstance();

	private boolean _debug = false;
	private boolean _verbose = false;
	/**
	 * Null means all pages; otherwise holds Integer page numbers or Strings like "12-" meaning
	 * page 12 to the end.
	 */
	private Vector _pageList = null;
	private float _pdfScale = 1.0f;

	static {
		// 3 digits, to put values in the right order
		_format.setMinimumIntegerDigits(3);
		_format.setGroupingUsed(false);
	}

	/** creates a new Converter */
	public Converter() {
	}

	/** convert the files given as parameters from PDF to the given format */
	public void convert() throws IOException
	{
		// The target directory must exist before any writer opens a file in it.
		File target = new File(_outputConfig.targetDir);
		if( !target.exists() )
		{
			target.mkdirs();
		}

		// Created per run so it picks up the image settings and flags as they stand now.
		_imageProcessor = new ImageProcessor(_imageConfig);
		_imageProcessor.setVerbose(_verbose);
		_imageProcessor.setDebug(_debug);

		// Without a base name, each PDF gets its own output documents named after the source file.
		if( null == _outputConfig.baseName ){
			// file by file mode

			// convert the source files
			for( int i=0; i<_pdfFiles.size(); i++ )
			{
				File source = (File)_pdfFiles.elementAt(i);
				String baseName = calculateBaseName(source);

				startConvert(baseName);

				doConvert(source, baseName, 0);

				endConvert(baseName);
			}

		}
		// one file mode
		else
		{
			startConvert(_outputConfig.baseName);

			// In one-file mode, pages of later PDFs continue the numbering. E.g. 10 pages then 5
			// pages give files 001-010 and 011-015.
			int offset = 0;
			// convert the source files
			for( int i=0; i<_pdfFiles.size(); i++ )
			{
				offset += doConvert((File)_pdfFiles.elementAt(i), _outputConfig.baseName, offset);
			}

			endConvert(_outputConfig.baseName);
		}
	}

	/**
	 * Strips only the last extension: "a.b.pdf" gives "a.b"; a name with no dot is returned
	 * unchanged.
	 */
	private String calculateBaseName(File source) {
		String baseName = source.getName();
		int pos = baseName.lastIndexOf('.');
		if( -1 == pos ) return baseName;
		baseName = baseName.substring(0, pos);
		return baseName;
	}

	private void startConvert(String baseName) throws IOException {
		for( int j=0; j<_documentWriter.size(); j++)
		{
			DocumentWriter writer = (DocumentWriter)_documentWriter.elementAt(j);
			// The target directory may still lack its trailing separator here.
			writer.open(new File(_outputConfig.targetDir, baseName).getPath());
			writer.writeHeader(baseName);
		}
	}

	private void endConvert(String baseName) throws IOException {
		for( int j=0; j<_documentWriter.size(); j++)
		{
			DocumentWriter writer = (DocumentWriter)_documentWriter.elementAt(j);
			writer.writeFooter();
			writer.close();
		}
	}


	/**
	 * Renders the selected pages of one PDF, writes the images and registers each page with the
	 * document writers. Returns the full page count of the PDF, including skipped pages, which the
	 * caller adds to the offset.
	 */
	private int doConvert(File source, String baseName, int pageOffset) throws IOException
	{
		//these timings are a rough guide as the VM could do stuff in background
		long start,end;
		start = System.currentTimeMillis();
		long docstart = start;

		File targetDir = new File(_outputConfig.targetDir);
		// Normalised with a trailing separator so later code can append a file name directly.
		_outputConfig.targetDir = targetDir.getCanonicalPath() + File.separator;

		int pageCount = 0;
		PdfDecoder pdf = null;
		String filename2open = source.getCanonicalPath();

		if( _verbose ) System.out.println("converting PDF file: "+filename2open);

		try{

			//setup our pdf handler
			ObjectStore.init("pdfconv");
			pdf=new PdfDecoder(true);

			//open the file
			pdf.openPdfFile(filename2open);

			//scale output up or down
			pdf.setScreenRes(_pdfScale);

		}catch (Exception e){
			System.err.println("Error while opening PDF file");
			e.printStackTrace();
			// The process ends on any open failure, so pdf is never null past this block.
			System.exit(1);
		}

		try{

			// Pages are numbered from 1 to pageCount inclusive.
			pageCount=pdf.getPageCount();

			if( _verbose ) System.out.println("found "+pageCount+" pages");
			end=System.currentTimeMillis();
			if( _verbose ) System.out.println("time to open file: "+ ((end-start)/1000)+" seconds");

			start=System.currentTimeMillis();

			//loop through doing 1 page conversions
			for(int pageNumber=1;pageNumber<=pageCount;pageNumber++)
			{
				// test, if current page is in the list of wanted pages
				if( null != _pageList )
				{
					boolean isInList = false;
					for( int i=0; i<_pageList.size(); i++)
					{
						// search in the list of items for exact match
						Object pageElement = _pageList.elementAt(i);
						// A String is only honoured when it ends with "-"; any other String never
						// selects a page. A malformed start number is ignored.
						if( pageElement instanceof String )
						{
							String pageString = (String)pageElement;
							// check for pages coming xx- (from xx to end of document are wanted)
							if( pageString.endsWith("-") ){
								String pagePart1 = pageString.substring(0, pageString.length()-1);
								try {
									int from = Integer.parseInt(pagePart1);
									if( from <= pageNumber ) isInList = true;
								}
								catch ( NumberFormatException e )
								{
									// just skip formatting errors
								}
							}
						}
						else if( pageNumber == ((Integer)_pageList.elementAt(i)).intValue() )
						{
							isInList = true;
						}
					}
					if( !isInList )
					{
						if( _verbose ) System.out.println();
						if( _verbose ) System.out.println("skipping page #" + pageNumber);
						continue;
					}
				}

				long pageStart = System.currentTimeMillis();

				// Uses the overall page number so names stay unique across merged files.
				String pageNr = _format.format(pageNumber + pageOffset);

				if( _verbose ) System.out.println();
				if( _verbose ) System.out.println("Processing page #" + pageNumber + "/" + pageCount);

				//save space
				System.gc();

				String filename = baseName + "_page_" + pageNr;

				//grab current size of page at same time
				pdf.initDisplay(pageNumber);
				int pagewidth=pdf.getMaxX(pageNumber) - pdf.getMinX(pageNumber);
				int pageheight=pdf.getMaxY(pageNumber) - pdf.getMinY(pageNumber);

				// Rendering is skipped entirely when no image format was chosen; the document
				// writers still get the page.
				if( 0 != _imageWriter.size() )
				{
					try {
						pdf.decodePage(true, pageNumber);

						BufferedImage image = pdf.getPageAsImage();

						end=System.currentTimeMillis();
						if( _verbose ) System.out.println("time to render page: "+ ((end-start)/1000)+" seconds");

						start=System.currentTimeMillis();

						if( null != image )
						{
							if( _verbose ) System.out.println("post-processing image");

							// Flipping and scaling happen once here, and the same result is shared
							// by all image writers.
							image = _imageProcessor.processImage(image);

							end=System.currentTimeMillis();
							if( _verbose ) System.out.println("time to process image: "+ (end-start)+ " ms");
							start=System.currentTimeMillis();


							for( int i=0; i<_imageWriter.size(); i++)
							{
								ImageWriter iw = (ImageWriter)_imageWriter.elementAt(i);

								if( _verbose ) System.out.println("saving image as " + iw.getImageType() );
								// Each writer receives the path without an extension plus the
								// image config.
								iw.saveImage(_outputConfig.targetDir + filename, image, _imageConfig);

								end=System.currentTimeMillis();
								if( _verbose ) System.out.println("time to write image: "+ (end-start)+ " ms");
								start=System.currentTimeMillis();

							}
						} else {
							System.err.println("can't render page, skipping");
						}
					} catch (Exception e) {
						System.err.println("Error while writing image");
						e.printStackTrace();
					} finally {
						// Released in finally so page data does not pile up across pages, even
						// after a failure.
						pdf.clearPdfImageData();	//flush data

						System.gc();
					}
				}

				// add image to all document writers
				for( int j=0; j<_documentWriter.size(); j++)
				{
					DocumentWriter writer = (DocumentWriter)_documentWriter.elementAt(j);
					writer.addImage(filename, pagewidth, pageheight );
				}

				end=System.currentTimeMillis();
				if( _verbose ) System.out.println("page time: "+ ((end-pageStart)/1000)+" seconds");
			}
		}catch (Exception e){
			//close the PDF file and tidy up pointers
			pdf.closePdfFile();

			System.err.println("Error while executing ");
			e.printStackTrace();
			System.exit(1);
		} finally {

			// Also runs after an error, though the process has already been ended by then.
			if(null!=pdf){
				//mark all pages as unread
				pdf.markAllPagesAsUnread();

				//close all streams associated with page and tidy up file pointers
				pdf.flushObjectValues(false);

				//close the PDF file and tidy up pointers
				pdf.closePdfFile();
			}

			// Flushes the object store set up with ObjectStore.init for this file.
			ObjectStore.flush();
		}

		//tell user
		end=System.currentTimeMillis();

		if( _verbose ) System.out.println();
		if( _verbose ) System.out.println("document time: "+ ((end-docstart)/1000)+" seconds");

		return pageCount;
	}

	///////////////////////////////////////////////////////////////////////
	// configuration methods

	public void setWriteBMP( ) {
		// setWriteBMP adds the grayscale BMP writer, while setWriteBMP2 adds the plain BMP writer.
		_imageWriter.addElement( new BMPImageWriterGray() );
	}

	public void setWriteBMP2( ) {
		_imageWriter.addElement( new BMPImageWriter() );
	}

	public void setWritePICT( ) {
		_imageWriter.addElement( new PICTImageWriter() );
	}

	public void setWriteJPEG( ) {
		_imageWriter.addElement( new JPEGImageWriter() );
	}

	public void setWriteHTML( ) {
		_documentWriter.addElement( new HTMLWriter() );
	}

	public void setWriteBookMac( ) {
		_documentWriter.addElement( new BookWriterMac() );
	}

	public void setWriteBookWin( ) {
		_documentWriter.addElement( new BookWriterWin() );
	}

	/** set the target quality for JPEG images */
	public void setQuality(int quality) {
		_imageConfig.quality = quality;
	}

	public void setScaleFactor( double scaling )
	{
		_imageConfig.scaleFactor = scaling;
	}

	public void setMaxHeigth(int maxHeigth) {
		_imageConfig.maxHeigth = maxHeigth;
	}

	public void setMaxWidth(int maxWidth) {
		_imageConfig.maxWidth = maxWidth;
	}

	public void setTargetDir(String targetDir) {
		_outputConfig.targetDir = targetDir;
	}

	public void setBaseName(String filename ) {
		_outputConfig.baseName = filename;
	}

	public void addSourceFile( File pdfFile ) {
		_pdfFiles.addElement( pdfFile );
	}

	/**
	 * show (significantly) more output
	 * @param debug
	 */
	public void setDebug( boolean debug )
	{
		_debug = debug;
	}

	/**
	 * show more output
	 * @param verbose
	 */
	public void setVerbose( boolean verbose ) {
		_verbose = verbose;
	}

	public void setWriteNTKMac() {
		_documentWriter.addElement( new NTKWriterMac() );
	}

	public void setWriteNTKWin() {
		_documentWriter.addElement( new NTKWriterWin() );
	}

	/** limit the number of pages for conversion */
	public void setPagesToConvert(Vector pages) {
		_pageList = pages;
	}

	/** for PDF to raster conversions: set level of detail */
	public void setPDFScale(float scale) {
		_pdfScale = scale;
	}
}
