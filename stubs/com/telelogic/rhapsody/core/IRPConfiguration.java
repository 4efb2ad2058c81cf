// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

import java.io.File;

public class IRPConfiguration extends IRPModelElement
{
	private String directory = "";

	/**
	 * The directory the code is generated into: its absolute path when fullPath is 1. This
	 * stand-in has no other directories, so the second argument is not read.
	 */
	public String getDirectory(int fullPath, String unused)
	{
		return fullPath == 1 ? new File(directory).getAbsolutePath() : directory;
	}

	public void setDirectory(String directory) { this.directory = directory; }
}
