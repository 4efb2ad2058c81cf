// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

/** A file on disk that the model refers to. */
public class IRPControlledFile extends IRPModelElement
{
	private String fullPathFileName = "";

	public String getFullPathFileName() { return fullPathFileName; }

	public void setFullPathFileName(String fullPathFileName) { this.fullPathFileName = fullPathFileName; }
}
