// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

/** Holds the connected simplifiers, counts their done reports and keeps their messages. */
public class IRPCodeGenSimplifiersRegistry
{
	private final List<RPCodeGenSimplifier> simplifiers = new ArrayList<RPCodeGenSimplifier>();
	private final StringBuilder messages = new StringBuilder();
	private int doneCount;

	void connect(RPCodeGenSimplifier simplifier) { simplifiers.add(simplifier); }

	void disconnect(RPCodeGenSimplifier simplifier) { simplifiers.remove(simplifier); }

	/** The simplifiers connected now, in the order they connected. */
	public List<RPCodeGenSimplifier> getSimplifiers() { return new ArrayList<RPCodeGenSimplifier>(simplifiers); }

	/** A simplifier tells that one of its callbacks finished. */
	public void notifySimplificationDone() { doneCount++; }

	public int getDoneCount() { return doneCount; }

	public void writeCodeGenMessage(String text) { messages.append(text); }

	/** What the simplifiers wrote to the code-generation output. */
	public String getCodeGenMessages() { return messages.toString(); }
}
