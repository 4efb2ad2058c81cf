// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

public class IRPClassifier extends IRPModelElement
{
	public IRPCollection getGeneralizations() { return nestedOf(IRPGeneralization.class); }

	/** Adds a generalization from this classifier to a base, named after the base. */
	public void addGeneralization(IRPClassifier base)
	{
		((IRPGeneralization) addNewAggr("Generalization", base.getName())).setBaseClass(base);
	}

	public IRPCollection getOperations() { return nestedOf(IRPOperation.class); }

	/** Operations and event receptions, in model order. */
	public IRPCollection getInterfaceItems() { return nestedOf(IRPInterfaceItem.class); }
}
