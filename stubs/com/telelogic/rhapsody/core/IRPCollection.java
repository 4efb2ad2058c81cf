// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

/** A snapshot of model elements, read by position from 1 or as a list. */
public class IRPCollection
{
	private final List<Object> items;

	IRPCollection(List<?> items)
	{
		this.items = new ArrayList<Object>(items);
	}

	public int getCount() { return items.size(); }

	/** The item at a position counted from 1. */
	public Object getItem(int index) { return items.get(index - 1); }

	/** A copy, so the model can change while a caller loops over it. */
	@SuppressWarnings("rawtypes")
	public List toList() { return new ArrayList<Object>(items); }
}
