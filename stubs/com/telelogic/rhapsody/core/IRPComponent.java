// Stand-in of the host modelling tool's API, written from the plug-in's calls; not shipped in the jar.
package com.telelogic.rhapsody.core;

/** Holds the files generated for a package. */
public class IRPComponent extends IRPModelElement
{
}
