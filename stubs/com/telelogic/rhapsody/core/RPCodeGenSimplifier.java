// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

/**
 * Base of a code-generation simplifier. Once connected to a registry the host calls it for each
 * element it simplifies, until it disconnects.
 */
public abstract class RPCodeGenSimplifier
{
	private IRPCodeGenSimplifiersRegistry registry;

	public void connect(IRPCodeGenSimplifiersRegistry registry)
	{
		this.registry = registry;
		registry.connect(this);
	}

	public void disconnect()
	{
		if (registry != null)
			registry.disconnect(this);
		registry = null;
	}

	public abstract void beginSimplification();

	public abstract void simplify(IRPModelElement originalElement, IRPModelElement simplifiedElement, String theLogFileSufix);

	public abstract void postSimplify(IRPModelElement originalElement, IRPModelElement simplifiedElement, String theLogFileSufix);

	public abstract void endSimplification();

	public abstract void doAbort();

	public abstract void doExit();
}
