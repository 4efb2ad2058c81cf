// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

public class IRPDependency extends IRPModelElement
{
	private IRPModelElement dependsOn;

	public IRPModelElement getDependsOn() { return dependsOn; }

	void setDependsOn(IRPModelElement dependsOn) { this.dependsOn = dependsOn; }
}
