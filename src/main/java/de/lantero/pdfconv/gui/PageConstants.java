/*
 * Holds the string keys and values that the wizard pages pass to
 * LogicHandler.setConfigurationData, so the pages and the handler must use the same constants. The
 * IMG_TYPE values also serve as format names for setDesiredImageType, which compares them ignoring
 * case.
 */
package de.lantero.pdfconv.gui;

/**
 * Key names and type values shared by the wizard pages and the logic handler.
 */
public abstract class PageConstants {

	// Properties
	public static final String IMG_TYPE_BMP = "bmp";
	/**
	 * Key for the black-and-white BMP flag written by ImageOptionsPage.leavePage.
	 * setDesiredImageType does not match it, so only "bmp" locks the page to BMP.
	 */
	public static final String IMG_TYPE_BMP2 = "bmp2";
	public static final String IMG_TYPE_JPEG = "jpeg";
	public static final String IMG_TYPE_PICT = "pict";
	public static final String IMG_TYPE_NONE = "none";

	/**
	 * Written as "" when JPEG is not selected.
	 */
	public static final String IMG_QUALITY = "QUALITY";
	public static final String IMG_SCALE_MAX_WIDTH= "MAX_WIDTH";
	public static final String IMG_SCALE_MAX_HEIGTH = "MAX_HEIGTH";
	public static final String IMG_SCALE_FACTOR = "SCALE_FACTOR";
	public static final String IMG_SCALE_INTERNAL = "SCALE_INTERNAL";

	public static final String FILE_TYPE_HTML = "HTML";
	public static final String FILE_TYPE_BOOK_WIN = "BOOK_WIN";
	public static final String FILE_TYPE_BOOK_MAC = "BOOK_MAC";
	public static final String FILE_TYPE_NTK_WIN = "NTK_WIN";
	public static final String FILE_TYPE_NTK_MAC = "NTK_MAC";
	public static final String FILE_NAME = "FILE_NAME";
	public static final String FILE_BASENAME = "BASENAME";
	public static final String FILE_OUTDIR = "OUTDIR";
	
	public static final String SHOW_MESSAGES = "MESSAGES";
	public static final String SHOW_VERBOSE = "VERBOSE";
	public static final String SHOW_DEBUG = "DEBUG";

	public static final String PAGES = "PAGES";

}
