/*
 * Turns command-line options into settings on a Converter, then runs one conversion of PDF pages
 * into image files and optional HTML, BookMaker or NTK index files. main builds the object, and
 * the constructor creates the Converter. readParameters parses the arguments and fills gaps from a
 * pdfconv.cfg properties file, where command-line values win. It copies the combined values into
 * the Converter and builds the logger, delegating image options to readImagesParameter and page
 * selection to readPagesParameter. convert runs last, because it passes along the logger that
 * readParameters creates.
 */
package de.lantero.pdfconv;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jcmdline.AbstractParameter;
import jcmdline.BooleanParam;
import jcmdline.CmdLineException;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.IntParam;
import jcmdline.Parameter;
import jcmdline.PosixCmdLineParser;
import jcmdline.StringParam;
import jcmdline.VersionCmdLineHandler;

public class PDFConv
{
		/**
		 * Shown by the version handler when the user asks for the program version.
		 */
		private static final String VERSION = "0.2.2"; 
		/**
		 * Receives every setting during parameter reading; created in the constructor so the
		 * setters never see null.
		 */
		Converter _conv = null;
		/**
		 * Stays null until readParameters runs, so convert must not be called before it.
		 */
		DefaultLogger _logger = null;
		
    /**
     * Any exception from parsing or converting ends the process with status 1 after its stack
     * trace is printed; a normal run exits with 0.
     */
    public static void main(String[] args)
    {
        try
        {
            PDFConv pc = new PDFConv();
            pc.readParameters(args);
    	      pc.convert();
        }
        catch (Exception e)
        {
        	 	e.printStackTrace();
        	 	System.exit(1);
        }
        System.exit(0);
    }
   
    public PDFConv()
    {
		    _conv = new Converter();
    }

  	/**
  	 * Builds the option set, parses args, then merges in the config file, applies the values to
  	 * the Converter in a fixed order, and finishes with page selection.
  	 */
  	private void readParameters(String[] args)
  	{
		    String helpText = "This program reads a PDF file, and saves each page as an image (JPEG or PICT). Additionaly, a HTML, BookMaker source file or NTK book source file is written to reference all files.";
		    FileParam sourceParam = new FileParam("source", "the PDF input file(s)", 65515, false, true);
		    StringParam baseNameParam = new StringParam("basename", "the base name for all output files", true);
		    StringParam pdfScaleParam = new StringParam("pdfscale", "the scale factor for generating the internal images from PDF (float value)", true);
		    IntParam widthParam = new IntParam("maxwidth", "maximum width of a resulting image", 50, 1000, true);
		    IntParam heigthParam = new IntParam("maxheigth", "maximum heigth of a resulting image", 50, 1000, true);
		    StringParam scaleFactorParam = new StringParam("scalefactor", "how to scale the created images (float value)", true);
		    FileParam targetDirParam = new FileParam("targetdir", "where to write the resulting files", 65495, true, false);
		    IntParam qualityParam = new IntParam("quality", "quality of a resulting JPEG image", 10, 100, true);
    		BooleanParam pictParam = new BooleanParam("writePICT", "write PICT image files");
    		BooleanParam bmpParam = new BooleanParam("writeBMP", "write BMP image files (gray)");
    		BooleanParam bmp2Param = new BooleanParam("writeBMP2", "write BMP image files (black&white)");
			  BooleanParam jpegParam = new BooleanParam("writeJPEG", "write JPG image files");
	      BooleanParam bookParam = new BooleanParam("writeBook", "write BookMaker file");
	      BooleanParam ntkParam = new BooleanParam("writeNTK", "write NTK Book file");
	      BooleanParam htmlParam = new BooleanParam("writeHTML", "write HTML file");
		  	BooleanParam verboseParam = new BooleanParam("verbose", "be verbose");
		  	BooleanParam debugParam = new BooleanParam("debug", "be very verbose - give debugging information");
			  StringParam pagesParam = new StringParam("pages", "which pages to convert (page:page:from-to:from-:-to)", true);
			  
				String targetBaseName = null;
				String targetDir = "";
			  
			  // The version handler wraps the help handler, which wraps the POSIX parser, so both
			  // standard options are handled around the listed parameters; source is the only
			  // positional argument.
			  CmdLineHandler cl = new VersionCmdLineHandler("V "+VERSION, new HelpCmdLineHandler(helpText,
					  "run", "convert PDF files for showing on a Newton",
					  new Parameter[]{baseNameParam, pictParam, bmpParam, bmp2Param, jpegParam, bookParam, ntkParam, htmlParam, widthParam, heigthParam, scaleFactorParam, pdfScaleParam, targetDirParam, qualityParam, pagesParam, verboseParam, debugParam},
					  new Parameter[]{sourceParam},
					  new PosixCmdLineParser()));

			  cl.parse(args);
		
			  // load parameters from configfile
		
			  File configFile = new File("pdfconv.cfg");
		
			  // The file is looked up relative to the working directory; without it only
			  // command-line values count.
			  if (configFile.exists())
			  {
			  		Properties props = new Properties();
					// A read failure is only printed, so the code below still runs against
					// whatever properties were loaded, possibly none.
					try (FileInputStream in = new FileInputStream(configFile))
					{
			  		 	props.load(in);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					try
					{
				    // Each property applies only when it is non-empty and the matching option was
				    // not given on the command line, so command-line values take precedence.
				    String s = props.getProperty("basename");
				    if (null != s && 0 != s.length() && ! baseNameParam.isSet())
				    	baseNameParam.setValue(s);
				  
				    s = props.getProperty("maxwidth");
				    if (null != s && 0 != s.length() && ! widthParam.isSet())
				    	widthParam.setValue(s);
				  
				    s = props.getProperty("maxheigth");
				    if (null != s && 0 != s.length() && ! heigthParam.isSet())
				  	  	heigthParam.setValue(s);
				  
				    s = props.getProperty("scalefactor");
				    if (null != s && 0 != s.length() && ! scaleFactorParam.isSet())
				  	  	scaleFactorParam.setValue(s);
				  
				    s = props.getProperty("targetdir");
				    if (null != s && 0 != s.length() && ! targetDirParam.isSet())
				    	targetDirParam.setValue(s);
				  
				    s = props.getProperty("quality");
				    if (null != s && 0 != s.length() && ! qualityParam.isSet())
				  	  	qualityParam.setValue(s);
				  
				    // Any non-empty value switches the flag on; the text of the value is not read.
				    s = props.getProperty("verbose");
				    if (null != s && 0 != s.length() && ! verboseParam.isSet())
				  	  	verboseParam.setValue("true");
				  	
				    s = props.getProperty("debug");
				    if (null != s && 0 != s.length() && ! debugParam.isSet())
				  	  	debugParam.setValue("true");
				  
				    // Comma-separated list: each pass splits off the text before the first comma,
				    // and the last pass uses the remaining text. For example "HTML,ntk" gives
				    // "html", then "ntk". Entries are lowercased but not trimmed, so " ntk"
				    // matches nothing, and unknown names are skipped.
				    s = props.getProperty("texttarget");
				    if (null != s && 0 != s.length())
				    {
			  		  	int pos;
							  do
							  {
								  	pos = s.indexOf(',');
									
								  	String target = s;
							  	
								  	if (-1 != pos) 
								  	{
								  	  	target = s.substring(0, pos);
										s = s.substring(pos + 1);
								  	}
						  	
								  	target = target.toLowerCase();
	
	
								  	if (target.equals("html") && ! htmlParam.isSet())
											htmlParam.setValue("true");
								  	else if (target.equals("book") && ! bookParam.isSet())
											bookParam.setValue("true");
								    else if (target.equals("ntk") && ! ntkParam.isSet())
											ntkParam.setValue("true");
					
						    } while (-1 != pos);
				  	}
				 	 	
				 		// Same comma splitting as texttarget, mapping bmp, bmp2, jpeg and pict to
				 		// the image flags.
				 		s = props.getProperty("imagetarget");
				    if (null != s && 0 != s.length())
				    {
			  		  	int pos;
							  do
							  {
								  	pos = s.indexOf(',');
									
								  	String target = s;
							  	
								  	if (-1 != pos) 
								  	{
								  	  	target = s.substring(0, pos);
										s = s.substring(pos + 1);
								  	}
						  	
								  	target = target.toLowerCase();
	
	
						  	  	if (target.equals("bmp") && ! bmpParam.isSet())
				  					bmpParam.setValue("true");
						  	  	else if (target.equals("bmp2") && ! bmp2Param.isSet())
				  					bmp2Param.setValue("true");
						  	  	else if (target.equals("jpeg") && ! jpegParam.isSet())
				  					jpegParam.setValue("true");
						 	 	 		else if (target.equals("pict") && ! pictParam.isSet())
				  					pictParam.setValue("true");
					
						    } while (-1 != pos);
				  	}
						  
					    s = props.getProperty("pages");
					    if (null != s && 0 != s.length() && ! pagesParam.isSet())
					    		pagesParam.setValue(s);
				   
					    s = props.getProperty("pdfscale");
					    if (null != s && 0 != s.length() && ! pdfScaleParam.isSet())
					    		pdfScaleParam.setValue(s);
				   
					 } catch (CmdLineException e)
					{
					    // A value rejected by a parameter's setValue stops the program with status
					    // 1.
					    System.err.println("error in configfile: " + e.getMessage());
					    System.exit(1);
					}
				}
		
	  
	 			targetDir = targetDirParam.getValue();
	 			targetBaseName = baseNameParam.getValue();
		  	
	  		// Normalises the directory into a slash-terminated prefix, e.g. " out\img " becomes
	  		// "out/img/", so file names can be appended to it directly.
	  		if (null != targetDir && 0 != targetDir.length())
	  		{
					targetDir = targetDir.trim();
					targetDir = targetDir.replace('\\','/');
		
					if (! targetDir.endsWith("/"))
					  	targetDir = targetDir + "/";
  	
		
			  	if (0 != targetDir.length())
			  			_conv.setTargetDir(targetDir);
	  		}
	  	
	 			// The base name is trimmed; a name that is blank after trimming leaves the
	 			// Converter's own setting unchanged.
	 			if (null != targetBaseName)
		 		{
		 				targetBaseName = targetBaseName.trim();
	
	 				if (0 != targetBaseName.length())
			 				_conv.setBaseName(targetBaseName);
		 		}
	
	 			if (pdfScaleParam.isSet())
	  		{
		 				try
		 				{
		 					// pdfscale is declared as a string option, so the float check happens
		 					// here and a bad value ends in a usage error.
		 					_conv.setPDFScale(Float.parseFloat(pdfScaleParam.getValue()));
	
		 				} catch (NumberFormatException nfe)
		 				{
		 					cl.exitUsageError("'-pdfscale' must be a float value");
		 				}
	  		}
	  	  
	  	
				// Runs before the book and NTK choices below, which read the same image flags.
				readImagesParameter(pictParam, bmpParam, bmp2Param, cl, jpegParam,
						htmlParam, widthParam, heigthParam, scaleFactorParam, qualityParam);
							
				// The book variant follows the image format: PICT selects the Mac form, and either
				// BMP form selects the Windows form. With none of these chosen, for example JPEG
				// only, both forms are written.
				if (bookParam.isTrue())
				{
						if (pictParam.isTrue())
								_conv.setWriteBookMac();
		
						if (bmpParam.isTrue() || bmp2Param.isTrue())
								_conv.setWriteBookWin();
		
						if ( ! pictParam.isTrue() && !bmpParam.isTrue() && !bmp2Param.isTrue())
						{
								_conv.setWriteBookMac();
								_conv.setWriteBookWin();
						}
				}
	
				// Same selection rule as for the book file, applied to the NTK output.
				if (ntkParam.isTrue())
				{
						if (pictParam.isTrue())
								_conv.setWriteNTKMac();
		
						if (bmpParam.isTrue() || bmp2Param.isTrue())
								_conv.setWriteNTKWin();
	
						if ( ! pictParam.isTrue() && !bmpParam.isTrue() && !bmp2Param.isTrue())
						{
								_conv.setWriteNTKMac();
								_conv.setWriteNTKWin();
						}
				}
	  	
				// Source files are handed over in the order the parameter returns them.
				Collection files = sourceParam.getFiles();
				for (Iterator iterator = files.iterator(); iterator.hasNext();)
				{
						File file = (File) iterator.next();
						_conv.addSourceFile(file);
				}
	  
		 		// Debug output implies verbose output, so either flag turns verbose logging on.
		 		_logger = new DefaultLogger(verboseParam.isTrue() || debugParam.isTrue(), debugParam.isTrue());
		
		 		String pages = pagesParam.getValue();
		
		 		if (null != pages && 0 != pages.length())
		 			readPagesParameter(pages, cl);
	
  	}

		/**
		 * Copies the image-format and sizing options into the Converter, checking the combinations
		 * that conflict.
		 */
		private void readImagesParameter(BooleanParam pictParam,
				BooleanParam bmpParam, BooleanParam bmp2Param,
				CmdLineHandler cl, BooleanParam jpegParam,
				BooleanParam htmlParam, IntParam widthParam,
				IntParam heigthParam, StringParam scaleFactorParam,
				IntParam qualityParam)
		{
				if (pictParam.isTrue())
						_conv.setWritePICT();
	
				// Gray and black-and-white BMP both describe BMP output, so requesting both is
				// reported as a usage error.
				if (bmpParam.isTrue() && bmp2Param.isTrue())
						cl.exitUsageError("'-" + bmpParam.getTag() + "' and '-" + bmp2Param.getTag() + "' cannot used both!");
			
				if (bmpParam.isTrue())
						_conv.setWriteBMPGray();
					
				if (bmp2Param.isTrue())
						_conv.setWriteBMPBW();
					
	 			if (jpegParam.isTrue())
		  	{
	    		_conv.setWriteJPEG();
	    	}
	    
	    	if (htmlParam.isTrue())
	    	{
	  			_conv.setWriteHTML();
	  		}
	  	
	 			// Width and height are only passed on when given; the IntParam declarations limit
	 			// both to 50 through 1000.
	 			if (widthParam.isSet())
	  		{
	 				_conv.setMaxWidth(widthParam.intValue());
	  		}
	  	
	  	
	 			if (heigthParam.isSet())
	  		{
	 				_conv.setMaxHeigth(heigthParam.intValue());
	  		}
	  	
	 			if (scaleFactorParam.isSet())
	  		{
	 				try
	 				{
	 					_conv.setScaleFactor(Double.parseDouble(scaleFactorParam.getValue()));
	
	 				} catch (NumberFormatException nfe)
	 				{
	 					cl.exitUsageError("'-scalefactor' must be a Double value");
	 				}
	  		}
	  	
		  	// Quality needs JPEG output to be requested; the JPEG flag may come from the command
		  	// line or the config file's imagetarget.
		  	if (qualityParam.isSet())
		  	{
		  		if ( ! jpegParam.isTrue())
		  		{
		  			cl.exitUsageError("'-quality' can only be used when writing JPEG files.");
		  		}
		  		
		  		_conv.setQuality(qualityParam.intValue());
		  	}
		}

		/**
		 * Parses a colon-separated page list into a Vector that mixes Integer page numbers with
		 * String open-ended ranges. For example "2:5-7:10-" yields 2, 5, 6, 7, "10-". Order is
		 * kept and duplicates are not removed.
		 */
		private void readPagesParameter(String pages, CmdLineHandler cl)
		{
			int pos;
			Vector v = new Vector();
			
			do
			{
					// The same split-at-first-separator loop as the config lists, here on ':'.
					pos = pages.indexOf(':');
	 				String currentPage = pages;
	 				
	 				if (-1 != pos)
	 				{
	 					currentPage = pages.substring(0, pos);
	 					pages = pages.substring(pos + 1);
	 				}
	
	 				try
	 				{
	 					// The position of the dash picks the form: no dash is a single page, a
	 					// leading dash means from page 1, a trailing dash means up to the end, and
	 					// a dash elsewhere means an inclusive range.
	 					int pos2 = currentPage.indexOf('-');
	 							 					
	 					if (-1 == pos2)
	 					{
	 						// single page
	 					  int page = Integer.parseInt(currentPage);
	
		  	  		if (0 == page)
		  	  			cl.exitUsageError("invalid page: 0 is not allowed!");
	 						// Page 0 is rejected; numbers are taken as written, starting from 1.
	 						v.addElement(new Integer(page));
	 					}
	 					else if (0 == pos2)
	 					{
	 						// from page 1
 							currentPage = currentPage.substring(1);
 							int page = Integer.parseInt(currentPage);
  	  	  		if (0 == page)
		  	  			cl.exitUsageError("invalid page: 0 is not allowed!");
  		 					// "-3" expands to pages 1, 2 and 3; "-0" is rejected as page 0.
  		 					for (int i = 1; i <= page; ++i)
  		 						v.addElement(new Integer(i));
	 					}
	 					else if (currentPage.length() - 1 == pos2)
	 					{
	 						// from page to maxpages
 							v.addElement(currentPage);
	 					}
	 					else
	 					{
	 						// from page to page
	 						String firstPageStr = currentPage.substring(0, pos2);
	 						// For "3-6" this splits into "3" and "6" and expands to 3, 4, 5, 6.
	 						String lastPageStr = currentPage.substring(pos2+1);
	 						
	 						int firstPage = Integer.parseInt(firstPageStr);
	 						int lastPage = Integer.parseInt(lastPageStr);
	 						
 		  	  		// The end must be strictly greater than the start, so a one-page range such as
 		  	  		// "4-4" is rejected; a single page is written without a dash.
 		  	  		if (lastPage <= firstPage)
 		  	  			cl.exitUsageError("pages: range must be in correct order!");
		  	  		
	 						for (int i = firstPage; i <= lastPage; ++i)
	 							v.addElement(new Integer(i));
	 					}
	 				}
	 				catch (NumberFormatException nfe)
	 				{
	 					// Non-numeric text, such as "a-3" or "3--", is reported along with the
	 					// offending token.
	 					cl.exitUsageError("pages: invalid number given (" + currentPage + ")");
	 				}
			} while (-1 != pos);
			
			// The Converter receives the whole list at once after every token has been checked.
			_conv.setPagesToConvert(v);
		}
  
  /**
   * Runs the conversion with the logger built in readParameters; file errors propagate to main.
   */
  public void convert() throws IOException
  {
  		_conv.convert(_logger);
  }
}
