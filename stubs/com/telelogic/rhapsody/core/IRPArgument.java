// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

public class IRPArgument extends IRPModelElement
{
	private IRPClassifier type;

	public IRPClassifier getType() { return type; }

	public void setType(IRPClassifier type) { this.type = type; }
}
