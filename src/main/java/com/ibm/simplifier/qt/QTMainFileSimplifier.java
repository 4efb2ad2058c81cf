package com.ibm.simplifier.qt;

import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPCodeGenSimplifiersRegistry;
import com.telelogic.rhapsody.core.IRPConfiguration;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.RPCodeGenSimplifier;

/**
 * Adds the QApplication include to the class that is generated from a configuration. The
 * constructor registers the instance with the registry, as in the class simplifier.
 */
public class QTMainFileSimplifier extends RPCodeGenSimplifier
{
	private QTSimplifierUtilities utility;
	
	private IRPCodeGenSimplifiersRegistry 	registry;

	
	/** 
	 * Constructor.
	 * 
	 * @param 	aRegistry* 		Simplifiers registry. 
	 */
	public QTMainFileSimplifier(IRPCodeGenSimplifiersRegistry aRegistry)
	{
		registry 	= aRegistry;
		utility 	= new QTSimplifierUtilities(aRegistry);
		// Registration happens as the object is created, so the plugin can discard the reference.
		connect(aRegistry);
	}
	
	/**
	 * Performs necessary operations that should be done immediately - 
	 * before generation of files begins.	 
	 */
	public void beginSimplification()
	{
		if (registry != null)
		{
			registry.notifySimplificationDone();
		}
	}
	
	/**
	 * Notifies the registry that simplification is done.	 
	 */
	public void doAbort()
	{
		if (registry != null)
		{
			registry.notifySimplificationDone();
		}
	}

	/**
	 * Disconnects the simplifier from the registry.	 
	 */
	public void doExit()
	{
		if (registry != null)
		{
			registry.notifySimplificationDone();
		}
		
        disconnect();
	}

	/**
	 * Performs necessary operations that should be done immediately - 
	 * after generation of all files occurs.	 
	 */
	public void endSimplification()
	{
		if (registry != null)
		{
			registry.notifySimplificationDone();
		}
	}

	/**
	 * Called after the simplified version of an element is generated. 
	 * 
	 * @param 	originalElement* 			The original version of the model element to simplify. 
	 * @param 	simplifiedElement* 		The simplified version of the specified model element. 
	 * @param 	theLogFileSufix* 			Identifies the simplifier log file. 
	 */
	public void postSimplify(
			IRPModelElement originalElement, 
			IRPModelElement simplifiedElement, 
			String theLogFileSufix)
	{
		if (registry == null) return;
		
		// Here the original element is a configuration and the simplified one is a class. Class
		// elements that come from ordinary classes are handled by the class simplifier instead.
		if 	((originalElement instanceof IRPConfiguration) &&
			(simplifiedElement instanceof IRPClass))
		{
			try
			{
				IRPClass mainClass 	= (IRPClass)simplifiedElement;

				// The key names the header element and the text is the exact line placed in the
				// implementation file.
				utility.createImplementationHeaderElement(mainClass, "QAPPLICATION_INCLUDE", "#include <QApplication>");
			}
			catch (Throwable th)
			{
				registry.writeCodeGenMessage("QTProfile - EXCEPTION: " + th + "\n");
			}
		}
		
		registry.notifySimplificationDone();
	}

	/**
	 * Called before the generation of an element.
	 * 
	 * @param 	originalElement* 		The original version of the model element to simplify. 
	 * @param 	simplifiedElement* 	The simplified version of the specified model element. 
	 * @param 	theLogFileSufix* 		Identifies the simplifier log file. 
	 */
	public void simplify(
			IRPModelElement originalElement,
			IRPModelElement simplifiedElement, 
			String theLogFileSufix)
	{
		if (registry == null) return;
		
		registry.notifySimplificationDone();
	}

}
