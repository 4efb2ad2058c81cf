/*
 * Copies each model element stereotyped QTUiFile (from the QTProfile package) whose name ends in
 * .ui from its controlled file's location into the active configuration's directory, skipping
 * files already there. Progress and errors are written to the Log tab of the output window.
 */
package com.ibm.simplifier.qt;

import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPControlledFile;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPStereotype;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class QTUiFileSimplifier {
			
	private IRPApplication rhp;
	
	public QTUiFileSimplifier(IRPApplication rhp) {
		this.rhp = rhp;
	}
	
	public final void copyUiFilesToConfigurationDir() {
		IRPStereotype qtFileStereotype = (IRPStereotype) rhp.activeProject().findNestedElement("QTProfile","Package").findNestedElement("QTUiFile", "Stereotype");
		String targetDirectory = rhp.activeProject().getActiveConfiguration().getDirectory(1, "");
   	    for (Iterator it =  qtFileStereotype.getReferences().toList().iterator();it.hasNext();) {
    		IRPModelElement element = (IRPModelElement)it.next();
    		String fileName = element.getName();
    		if (fileName.endsWith(".ui")) {
    	     	InputStream in = null;
    	    	OutputStream out = null;
    	    	
    	    	//Create the file on disk
    	    	File targetFile = new File(targetDirectory + File.separator + fileName);
    	    	try {
    		    	// The element is cast to a controlled file; an element of another type throws
    		    	// ClassCastException here, which is caught and logged like any other failure.
    		    	File sourceFile = new File(((IRPControlledFile)element).getFullPathFileName());
    		    	// An existing target is never overwritten, so a file already present in the
    		    	// configuration directory survives later runs.
    		    	if (!targetFile.exists()) {
    		    	   	rhp.writeToOutputWindow("Log","QTProfile - Creating file " + targetFile.getAbsolutePath() + "\n");
    			    	byte[] buf = new byte[1024];
    			    	int len;
    			    	in = new FileInputStream(sourceFile);
    			    	out = new FileOutputStream(targetFile);
    			    	// read returns -1 at end of file, which ends the loop; each chunk of up to
    			    	// 1024 bytes is written as it is read.
    			    	while ((len = in.read(buf)) > 0){ out.write(buf, 0, len); }
    			    	in.close();
    			    	out.close();
    			    	
    		      	}
    	    	} catch (Exception e) {
    		    	
    		    	// Errors are logged, a partly written target file is deleted so that a later run
    		    	// copies it again, and the loop carries on with the next file.
    		    	if (out != null) {
    		    		try { out.close(); } catch (IOException ce) {}
    		    		targetFile.delete();
    		    	}
    		    	rhp.writeToOutputWindow("Log","QTProfile - Error, unable to copy file " + fileName + " in target directory " + targetDirectory + "\n");
    		    	rhp.writeToOutputWindow("Log","QTProfile - Exception: " + e + "\n");
    	    	} finally {
    	    		// Streams are closed again here in case an exception left one open; closing a
    	    		// stream that is already closed has no effect.
    	    		if (in != null) {
    	    			try { in.close(); } catch (IOException e) {}
    	    		}
    	    		if (out != null) {
    	    			try { out.close(); } catch (IOException e) {}
    	    		}
    	    	}
    		}
    	}
	}	
}
