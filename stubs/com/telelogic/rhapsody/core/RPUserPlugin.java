// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

/** Base of a plug-in that the host creates and calls back. */
public abstract class RPUserPlugin
{
	public abstract void RhpPluginInit(IRPApplication application);

	public abstract void RhpPluginPostSimplifyFinish();

	public abstract boolean RhpPluginCleanup();
}
