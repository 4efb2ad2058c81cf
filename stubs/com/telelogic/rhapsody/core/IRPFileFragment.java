// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

public class IRPFileFragment extends IRPModelElement
{
	private String fragmentType = "";
	private String fragmentText = "";

	/** "specFragment", "implFragment" or "textFragment"; a clone keeps it. */
	public String getFragmentType() { return fragmentType; }

	public void setFragmentType(String fragmentType) { this.fragmentType = fragmentType; }

	public String getFragmentText() { return fragmentText; }

	public void setFragmentText(String fragmentText) { this.fragmentText = fragmentText; }
}
