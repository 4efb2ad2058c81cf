package com.ibm.simplifier.qt;

import java.util.Arrays;

import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPCodeGenSimplifiersRegistry;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPPackage;
import com.telelogic.rhapsody.core.RPCodeGenSimplifier;

/**
 * Adds Qt-specific declarations to classes after Rhapsody produces their simplified form. The
 * constructor registers the instance with the registry, so no outside reference is needed to keep
 * it active.
 */
public class QTClassSimplifier extends RPCodeGenSimplifier
{
	private QTSimplifierUtilities utility;
	
	private IRPCodeGenSimplifiersRegistry 	registry;

	
	/** 
	 * Constructor.
	 * 
	 * @param 	aRegistry* 		Simplifiers registry. 
	 */
	public QTClassSimplifier(IRPCodeGenSimplifiersRegistry aRegistry)
	{
		registry 	= aRegistry;
		utility 	= new QTSimplifierUtilities(aRegistry);
		// Connecting in the constructor means creating the object is enough to register it. Both
		// fields are set first because callbacks use them.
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
		// A null registry means nothing can be logged or notified, so every callback does nothing
		// in that case.
		if (registry == null) return;
		
		// Both elements must be classes for the casts below to succeed. Any other pair still
		// reaches the notification at the end.
		if 	((originalElement instanceof IRPClass) &&
			(simplifiedElement instanceof IRPClass))
		{
			try
			{
				IRPClass simplifiedClass 	= (IRPClass)simplifiedElement;
				IRPClass originalClass 		= (IRPClass)originalElement;

				// These implementations are intended for a class 
				// that is not nested in an IRPClass 
				if (originalElement.getOwner() instanceof IRPPackage)
				{	
					// Each step reads the original class and writes into the simplified one. The
					// original model is never passed as the target.
					utility.adjustGeneralization(simplifiedClass);
					
                    utility.createQOBJECT(simplifiedClass);
                    
					utility.createSignalDeclaration(simplifiedClass, originalClass);
					
				    utility.createSlotDeclaration(simplifiedClass, originalClass);
						
					utility.createSlotImplementation(simplifiedClass, originalClass);
				}
			}
			catch (Throwable th)
			{
				registry.writeCodeGenMessage("QTProfile - EXCEPTION: " + th + " with " + originalElement.getName() + "\n");
				registry.writeCodeGenMessage("QTProfile - EXCEPTION: " + Arrays.toString(th.getStackTrace()) + "\n");
				registry.writeCodeGenMessage("QTProfile - SIMPLIFIED CLASS: " + simplifiedElement + "\n");
				registry.writeCodeGenMessage("QTProfile - ORIGINAL CLASS: " + originalElement + "\n");
			}
		}
		
		// Every path after the null check ends here, so the registry is told this element is
		// finished even when the class was skipped or failed.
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
