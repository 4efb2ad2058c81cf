// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of the in-memory model: a name, an owner, the elements nested in it and the
 * stereotypes it carries. Its metaclass is its type name without the "IRP" prefix.
 */
public class IRPModelElement implements Cloneable
{
	private String name = "";
	private IRPModelElement owner;
	private List<IRPModelElement> nested = new ArrayList<IRPModelElement>();
	private List<IRPStereotype> stereotypes = new ArrayList<IRPStereotype>();

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public IRPModelElement getOwner() { return owner; }

	String getMetaClass() { return getClass().getSimpleName().substring(3); }

	/** Owners' names joined by "::", from the outermost package below the project. */
	public String getFullPathName()
	{
		return (owner == null || owner instanceof IRPProject) ? name : owner.getFullPathName() + "::" + name;
	}

	/** Creates an element of the given metaclass ("Class", "Operation", ...) nested in this one. */
	public IRPModelElement addNewAggr(String metaClass, String name)
	{
		IRPModelElement element;
		try
		{
			element = (IRPModelElement) Class.forName(IRPModelElement.class.getPackage().getName() + ".IRP" + metaClass).newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("unknown metaclass " + metaClass, e);
		}
		element.setName(name);
		adopt(element);
		return element;
	}

	private void adopt(IRPModelElement element)
	{
		element.owner = this;
		nested.add(element);
	}

	/** The element directly nested in this one with that name and metaclass, or null. */
	public IRPModelElement findNestedElement(String name, String metaClass)
	{
		for (IRPModelElement element : nested)
			if (element.getName().equals(name) && element.getMetaClass().equals(metaClass))
				return element;
		return null;
	}

	/** Every element below this one, each before the elements nested in it. */
	public IRPCollection getNestedElementsRecursive()
	{
		List<IRPModelElement> all = new ArrayList<IRPModelElement>();
		for (IRPModelElement element : nested)
		{
			all.add(element);
			all.addAll(element.getNestedElementsRecursive().toList());
		}
		return new IRPCollection(all);
	}

	/** The directly nested elements of the given type, in model order. */
	IRPCollection nestedOf(Class<?> type)
	{
		List<IRPModelElement> found = new ArrayList<IRPModelElement>();
		for (IRPModelElement element : nested)
			if (type.isInstance(element))
				found.add(element);
		return new IRPCollection(found);
	}

	/** Takes this element out of its owner. */
	public void deleteFromProject()
	{
		if (owner != null)
			owner.nested.remove(this);
		owner = null;
	}

	/** A copy of this element and of all that is nested in it, under a new name and owner. */
	public IRPModelElement clone(String newName, IRPModelElement newOwner)
	{
		IRPModelElement copy;
		try
		{
			copy = (IRPModelElement) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
		copy.name = newName;
		copy.nested = new ArrayList<IRPModelElement>();
		copy.stereotypes = new ArrayList<IRPStereotype>(stereotypes);
		for (IRPModelElement element : nested)
			element.clone(element.getName(), copy);
		newOwner.adopt(copy);
		return copy;
	}

	public IRPCollection getStereotypes() { return new IRPCollection(stereotypes); }

	public void addStereotype(IRPStereotype stereotype) { stereotypes.add(stereotype); }

	public IRPCollection getDependencies() { return nestedOf(IRPDependency.class); }

	/** Adds a dependency of this element on another, named after it. */
	public IRPDependency addDependencyTo(IRPModelElement dependsOn)
	{
		IRPDependency dependency = (IRPDependency) addNewAggr("Dependency", dependsOn.getName());
		dependency.setDependsOn(dependsOn);
		return dependency;
	}
}
