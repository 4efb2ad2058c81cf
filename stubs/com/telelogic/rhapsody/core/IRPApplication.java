// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

/** The running host: its active project, its simplifiers registry and its output window. */
public class IRPApplication
{
	private final IRPProject project;
	private final IRPCodeGenSimplifiersRegistry registry = new IRPCodeGenSimplifiersRegistry();
	private final StringBuilder outputWindow = new StringBuilder();

	/** A host with a new, empty project of that name. */
	public IRPApplication(String projectName)
	{
		project = new IRPProject();
		project.setName(projectName);
	}

	public IRPProject activeProject() { return project; }

	public IRPCodeGenSimplifiersRegistry getCodeGenSimplifiersRegistry() { return registry; }

	/** Shows the text in the named pane of the output window. */
	public void writeToOutputWindow(String pane, String text) { outputWindow.append(pane).append(": ").append(text); }

	public String getOutputWindow() { return outputWindow.toString(); }
}
