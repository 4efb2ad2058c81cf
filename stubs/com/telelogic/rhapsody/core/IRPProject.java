// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

public class IRPProject extends IRPPackage
{
	private IRPConfiguration activeConfiguration;

	public IRPConfiguration getActiveConfiguration() { return activeConfiguration; }

	public void setActiveConfiguration(IRPConfiguration configuration) { activeConfiguration = configuration; }
}
