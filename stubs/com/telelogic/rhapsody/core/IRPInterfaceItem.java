// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

/** An operation or an event reception: a name and its arguments. */
public class IRPInterfaceItem extends IRPModelElement
{
	/** The name and the arguments with their types, such as "setValue(int v)". */
	public String getSignature()
	{
		List<String> arguments = new ArrayList<String>();
		for (Object argument : getArguments().toList())
			arguments.add(((IRPArgument) argument).getType().getName() + " " + ((IRPArgument) argument).getName());
		return getName() + "(" + String.join(", ", arguments) + ")";
	}

	public IRPCollection getArguments() { return nestedOf(IRPArgument.class); }
}
