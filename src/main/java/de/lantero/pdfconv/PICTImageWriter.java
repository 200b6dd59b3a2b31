/*
 * Encodes an image as PICT through an external saver and blocks until it finishes. It polls
 * checkSave every 100 ms until any bit in mask 0xe0 is set, then returns true; any exception
 * prints a trace and returns false.
 */
package de.lantero.pdfconv;

import fi.evveno.jis.PICTImageSaver;

import java.awt.image.BufferedImage;

public class PICTImageWriter extends ImageWriter {

    protected boolean saveImage(String path, BufferedImage image) {

	    try {
		      final PICTImageSaver is = new PICTImageSaver();
		      is.setSaveImage(image);
		      is.setSavePath(path);
		      is.saveIt();
	            // wait for saving..
	            while ((is.checkSave() & 0xe0) == 0) {
		      
			// An interrupt during the wait ends the whole process with status 1.
			try {
			  	Thread.sleep(100);
			} catch (InterruptedException i) { System.exit(1); }
			 
		    }
		  
		    return true;
		 
	    } catch (Exception e) {
	    	e.printStackTrace();
		    return false;
	    }

	  }
	
	
}
