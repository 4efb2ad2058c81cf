// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

public class IRPGeneralization extends IRPModelElement
{
	private IRPClassifier baseClass;

	public IRPClassifier getBaseClass() { return baseClass; }

	void setBaseClass(IRPClassifier baseClass) { this.baseClass = baseClass; }
}
