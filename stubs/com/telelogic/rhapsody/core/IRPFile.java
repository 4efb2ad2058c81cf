// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

public class IRPFile extends IRPModelElement
{
	private String fileType = "";

	/** "specification" or "implementation". */
	public String getFileType() { return fileType; }

	public void setFileType(String fileType) { this.fileType = fileType; }

	/** Adds an unnamed fragment of type "textFragment" holding the text. */
	public void addTextElement(String text)
	{
		IRPFileFragment fragment = (IRPFileFragment) addNewAggr("FileFragment", "");
		fragment.setFragmentType("textFragment");
		fragment.setFragmentText(text);
	}
}
