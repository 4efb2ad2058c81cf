// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

public class IRPOperation extends IRPInterfaceItem
{
	private IRPClassifier returns;
	private int isTrigger;
	private String body = "";

	public IRPClassifier getReturns() { return returns; }

	public void setReturns(IRPClassifier returns) { this.returns = returns; }

	/** 1 for a trigger operation, else 0. */
	public int getIsTrigger() { return isTrigger; }

	public void setIsTrigger(int isTrigger) { this.isTrigger = isTrigger; }

	public String getBody() { return body; }

	public void setBody(String body) { this.body = body; }
}
