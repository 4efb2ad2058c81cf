// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

public class IRPStereotype extends IRPModelElement
{
	/** The elements of the whole model that carry this stereotype. */
	public IRPCollection getReferences()
	{
		IRPModelElement root = this;
		while (root.getOwner() != null)
			root = root.getOwner();
		List<Object> references = new ArrayList<Object>();
		for (Object element : root.getNestedElementsRecursive().toList())
			if (((IRPModelElement) element).getStereotypes().toList().contains(this))
				references.add(element);
		return new IRPCollection(references);
	}
}
