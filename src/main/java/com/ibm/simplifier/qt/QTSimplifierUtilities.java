/*
 * Rewrites a generated class for Qt. It reorders the class's base classes. It adds text fragments
 * to the class's specification file that hold the Q_OBJECT macro and the signal and slot
 * declarations, and it adds slot bodies to the implementation file. The signal and slot methods
 * take the generated class and the model class whose operations and receptions carry the QTSignal
 * or QTSlot stereotypes. Each fragment is made the same way: a placeholder text element is added
 * to the file, found again by its text, then cloned under the class's own fragment (or renamed in
 * place), and the placeholder is removed. Generated files are located by searching the components
 * of the package that owns the class.
 */
package com.ibm.simplifier.qt;

import com.telelogic.rhapsody.core.IRPArgument;
import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPCodeGenSimplifiersRegistry;
import com.telelogic.rhapsody.core.IRPComponent;
import com.telelogic.rhapsody.core.IRPDependency;
import com.telelogic.rhapsody.core.IRPEventReception;
import com.telelogic.rhapsody.core.IRPFile;
import com.telelogic.rhapsody.core.IRPFileFragment;
import com.telelogic.rhapsody.core.IRPGeneralization;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPOperation;
import com.telelogic.rhapsody.core.IRPPackage;
import com.telelogic.rhapsody.core.IRPStereotype;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QTSimplifierUtilities {
	/**
	 * Stereotype names are compared ignoring case in hasStereotype, so a stereotype spelled qtslot
	 * also marks a slot.
	 */
	private static final String STEREOTYPE_SLOT_NAME = "QTSlot";
	private static final String STEREOTYPE_SIGNAL_NAME = "QTSignal";
	/**
	 * Appended to a reception's name to form the name of the Qt slot that forwards it; see
	 * createReceptionSlotName.
	 */
	private static final String RECEPTION_SLOT_SUFFIX = "Slot";

	/**
	 * Constant switches read in createSlotDeclaration and createSlotImplementation; setting one to
	 * false skips slots made from operations or from receptions respectively.
	 */
	private static final boolean GENERATE_SLOTS_FOR_OPERATION = true;
	private static final boolean GENERATE_SLOTS_FOR_RECEPTIONS = true;
	private static final boolean GENERATE_QOBJECT_STATEMENT = true;

	/**
	 * The build methods write the same markers inline as literals around each generated block.
	 */
	private static final String IGNORE_STATEMENT_START = "//#[ ignore";
	private static final String IGNORE_STATEMENT_END = "//#]";


	/**
	 * The leading and trailing newlines keep the macro on a line of its own in the specification
	 * text.
	 */
	private static final String QOBJECT_STATEMENT = "\nQ_OBJECT\n";
	
	private IRPCodeGenSimplifiersRegistry registry;
	
	/**
	 * Generalizations with these names are moved to the front of the base list, and those with OXF
	 * names go to the back; see adjustGeneralization.
	 */
	private static final List<String> QT_BASE_CLASSES_LIST = Arrays.asList("QWidget", "QObject", "QDialog");
	private static final List<String> OXF_BASE_CLASSES_LIST = Arrays.asList("OMThread", "OMReactive");
	
	public QTSimplifierUtilities(IRPCodeGenSimplifiersRegistry registry) {
		this.registry = registry;
	}
	
	/**
	 * Reorders the class's bases so that Qt bases come first, ordinary bases next and OXF
	 * framework bases last. It does this by deleting every generalization and re-adding each base
	 * in the new order.
	 */
	public final boolean adjustGeneralization(IRPClass umlClass)
	{
		LinkedList<IRPClassifier> qtBases = new LinkedList<IRPClassifier>();
		LinkedList<IRPClassifier> oxfBases = new LinkedList<IRPClassifier>();

		// Adjust base classes
		
		for (IRPGeneralization generalization : (List<IRPGeneralization>) umlClass.getGeneralizations().toList()) {
			// Finds the model class this generated base was traced from, so a base inside a Qt::
			// package counts as a Qt base even when its generalization name is not listed.
			IRPClass baseUserClass = findUserClass(generalization.getBaseClass());
			
			// Traced example: generalizations A, QObject, OMReactive, QWidget give qtBases [A],
			// then [QObject, A], then oxfBases [OMReactive], then qtBases [QWidget, QObject, A].
			// The final order is QWidget, QObject, A, OMReactive. Because addFirst is used, Qt
			// bases end up in reverse order among themselves.
			if (OXF_BASE_CLASSES_LIST.contains(generalization.getName())) {
				oxfBases.addFirst(generalization.getBaseClass());
			} else if (QT_BASE_CLASSES_LIST.contains(generalization.getName()) || (baseUserClass != null && baseUserClass.getFullPathName().startsWith("Qt::"))) {
				qtBases.addFirst(generalization.getBaseClass());
			} else {
				qtBases.addLast(generalization.getBaseClass());
			}
			// Every original generalization is removed; the loops below re-add the same bases, so
			// only their order changes.
			generalization.deleteFromProject();
		}
		
		// OXF bases go after all other bases and keep the order in which they were met.
		for (IRPClassifier oxfBase : oxfBases) {
			qtBases.addLast(oxfBase);
		}

		for (IRPClassifier qtClass : qtBases) {
			umlClass.addGeneralization(qtClass);
		}
		
		// Always true; the result carries no failure information.
		return true;
	}
		
	/**
	 * Adds a specification fragment named QOBJECT_FRAGMENT holding the Q_OBJECT macro. Returns
	 * false when the fragment cannot be created, including when a text fragment of that name
	 * already exists, so a repeated call does not add the macro twice.
	 */
	public final boolean createQOBJECT(IRPClass umlClass)
	{
	    IRPFileFragment fragment = createSpecificationElement(umlClass, "QOBJECT_FRAGMENT");
	    if (fragment != null) {
	    	fragment.setFragmentText(QOBJECT_STATEMENT);
	    	return true;
	    }
	    return false;
	}
	
	/**
	 * Writes one specification fragment named SIGNALS_FRAGMENT that declares every QTSignal
	 * operation of originalClass as a Q_SIGNAL member, inside ignore markers and under a public:
	 * label. Returns true only if at least one signal was written and the fragment was created.
	 */
	public final boolean createSignalDeclaration(IRPClass umlClass, IRPClass originalClass)
	{
		List<IRPOperation> signalOperations = originalClass.getOperations().toList();
		boolean isAddingSignals = false;
		boolean result = false;
		
		IRPFileFragment fragment = null;
		   
		StringBuffer buffer = new StringBuffer();
		
	    // A class with no operations returns false without touching the file.
	    if (signalOperations.isEmpty())
	        return result;
	    
	    buffer.append("\n");
	    buffer.append("//#[ ignore");
	    buffer.append("\n////    Signals    //// \n");
	    buffer.append("public:");
	    
	          // Operations are fetched again here; the list above serves only the emptiness test.
	          // Each signal becomes a line such as "\tQ_SIGNAL void valueChanged(int v);", built
	          // from the return type name and the signature.
	          for (Iterator i = originalClass.getOperations().toList().iterator(); i.hasNext();)
	          {
	            IRPOperation operation = (IRPOperation) i.next();
	            if (isSignal(operation))
	            {
	                isAddingSignals = true;
	                buffer.append("\n");
	                buffer.append("\tQ_SIGNAL ");
	                buffer.append(operation.getReturns().getName());
	                buffer.append(" ");            
	                buffer.append(operation.getSignature()).append(";");
	            }
	          }
	
	    buffer.append("\n");
	    buffer.append("//#]");
	    buffer.append("\n");
	
	    // If operations exist but none is a signal, the buffer is discarded and no fragment is
	    // created.
	    if (!isAddingSignals)
	        return result;
	 		    
	    // create signal operation declaration fragment
		fragment = createSpecificationElement(umlClass, "SIGNALS_FRAGMENT");
    	// A null fragment leaves result false; this happens when the file or class fragment is
    	// missing or the name is already taken.
    	if (fragment != null) {
    		// add signal calls text
    		fragment.setFragmentText(buffer.toString());
    		result = true;
    	}
	    return result;
	}

   /**
    * Writes one specification fragment named SLOT_FRAGMENT that declares a Q_SLOT member for each
    * QTSlot reception and each QTSlot operation of originalUmlClass, receptions first. Returns
    * true only if at least one slot was written and the fragment was created.
    */
   public final boolean createSlotDeclaration(IRPClass umlClass, IRPClass originalUmlClass)
   {
		List<IRPOperation> slotOperations = originalUmlClass.getOperations().toList();
		List<IRPModelElement> slotReceptions = originalUmlClass.getInterfaceItems().toList();
		boolean isAddingSlots = false;
		boolean result = false;
		
		IRPFileFragment specFragment = null;
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("////    Slots    //// \n");
		buffer.append("public:");
		
		if (GENERATE_SLOTS_FOR_RECEPTIONS && (!slotReceptions.isEmpty()))
		{
            Iterator iter = slotReceptions.iterator();
            IRPModelElement elem = null;
            for (; iter.hasNext();)
            {
                // Interface items can include elements other than event receptions; only event
                // receptions with the QTSlot stereotype become slots.
                if (!((elem = (IRPModelElement) iter.next()) instanceof IRPEventReception))
                    continue;
                IRPEventReception eventReception = (IRPEventReception) elem;
                if (!isSlot(eventReception))
                    continue;
                isAddingSlots = true;
                // Reception slots are always declared void and keep the reception's arguments; for
                // example, reception evGo(int n) yields "\tQ_SLOT void evGoSlot(int n);".
                String operationName = createReceptionSlotName(eventReception);
		        buffer.append("\n");
		        buffer.append("\t");
		        buffer.append("Q_SLOT ");
		        buffer.append("void");
		        buffer.append(" ");
		        buffer.append(operationName).append(";");
            }
		}		
		
		if (GENERATE_SLOTS_FOR_OPERATION && (!slotOperations.isEmpty()))
        {
            for (IRPOperation operation : slotOperations) {
                if (isSlot(operation)) {
                    isAddingSlots = true;
		buffer.append("\n");
                    buffer.append("\t");
		buffer.append("Q_SLOT ");
		buffer.append(operation.getReturns().getName());
		buffer.append(" ");            
		buffer.append(operation.getSignature()).append(";");
                    // if declared as trigger, delete the specification
                    if (operation.getIsTrigger() == 1)
                    {
                        // A trigger operation keeps only this Q_SLOT declaration. Its generated
                        // specification element, named after the operation, is removed, and
                        // createSlotImplementation writes no body for it.
                        deleteSpecificationElement(umlClass, operation.getName());
                    }
                }
            }
		}

		// The fragment is made only when at least one slot was written; the header lines are never
		// written on their own.
		if (isAddingSlots)
		{
			specFragment = createSpecificationElement(umlClass, "SLOT_FRAGMENT");
	    	if (specFragment != null) {
	    		// add slot calls text
	    		specFragment.setFragmentText(buffer.toString());
	    		result = true;
	    	}
		}
		
	    return result;
   }
   
   private static final boolean isSignal(IRPOperation operation)
   {
       return hasStereotype(operation, STEREOTYPE_SIGNAL_NAME);
   }
       
   private static final boolean isSlot(IRPOperation operation)
   {
       return hasStereotype(operation, STEREOTYPE_SLOT_NAME);
   }

   private static final boolean isSlot(IRPEventReception eventReception)
   {
       return hasStereotype(eventReception, STEREOTYPE_SLOT_NAME);
   }
   
   /**
    * Scans the element's stereotypes and stops at the first whose name matches ignoring case;
    * returns false if the element has no stereotypes.
    */
   private static final boolean hasStereotype(IRPModelElement modelElement, String checkStereotypeName)
   {
       boolean result = false;
       
       for (IRPStereotype stereotype : (List<IRPStereotype>) modelElement.getStereotypes().toList()) {
    	   if (stereotype.getName().equalsIgnoreCase(checkStereotypeName)) {
    		   result = true;
    		   break;
    	   }	   
       }
       
       return result;
   }

   /**
    * Builds the bodies for the slots declared by createSlotDeclaration and stores them in one
    * implementation fragment named SLOT_IMPL_FRAGMENT, each body inside its own ignore markers.
    * Reception slots forward the call as an event, and operation slots copy the operation body.
    * Returns true only if some body was written and the fragment was created.
    */
   public final boolean createSlotImplementation(IRPClass umlClass, IRPClass originalUmlClass)
   {
    	List<IRPOperation> slotOperations = originalUmlClass.getOperations().toList();
    	List<IRPModelElement> slotReceptions = originalUmlClass.getInterfaceItems().toList();
		boolean isAddingSlots = false;
		boolean result = false;
		
		IRPFileFragment fragment = null;
		
		StringBuffer buffer = new StringBuffer();
		
        if (GENERATE_SLOTS_FOR_RECEPTIONS && (!slotReceptions.isEmpty()))
        {
            Iterator iter = slotReceptions.iterator();
            IRPModelElement elem = null;
            for (; iter.hasNext();)
            {
                if (!((elem = (IRPModelElement) iter.next()) instanceof IRPEventReception))
                    continue;
                IRPEventReception eventReception = (IRPEventReception) elem;
                if (!isSlot(eventReception))
                    continue;
                isAddingSlots = true;
                String operationName = createReceptionSlotName(eventReception);
		        buffer.append("\n");
		        buffer.append("//#[ ignore");
		        buffer.append("\n");
		        buffer.append("void");
		        buffer.append(" ");
		        // For reception evGo(int n) on class Motor, this writes "void Motor::evGoSlot(int
		        // n) {", then "\tGEN(evGo(n));", then the closing brace.
		        buffer.append(umlClass.getName()).append("::").append(operationName).append(" {\n");

                String receptionName = eventReception.getName();
                List arguments = eventReception.getArguments().toList();
                String argumentsName = null;
                Iterator itArguments = null;
                buffer.append("\tGEN(");
                buffer.append(receptionName);
                // With no arguments the event is written bare, as in GEN(evStop);. With arguments
                // their names are joined by commas, as in GEN(evGo(n,m));.
                if (!arguments.isEmpty())
                {
                    itArguments = arguments.iterator();
                    buffer.append("(");
                    while (itArguments.hasNext())
                    {
                        argumentsName = ((IRPArgument)itArguments.next()).getName();
                        buffer.append(argumentsName);
                        if (itArguments.hasNext())
                        {
                            buffer.append(",");
                        }
                    }
                    buffer.append(")");
                }
                buffer.append(");");

		        buffer.append("\n}");
		        buffer.append("\n");
		        buffer.append("//#]");
		        buffer.append("\n");
            }
		}		

		if (GENERATE_SLOTS_FOR_OPERATION && (!slotOperations.isEmpty()))
        {
            for (IRPOperation operation : (List<IRPOperation>) originalUmlClass.getOperations().toList()) {
                if (isSlot(operation)) {
                    // do not create implementation for trigger methods
                    if (operation.getIsTrigger() != 1)
                    {
                        isAddingSlots = true;
		buffer.append("\n");
		buffer.append("//#[ ignore");
		buffer.append("\n");
		buffer.append(operation.getReturns().getName());
		buffer.append(" ");
		buffer.append(umlClass.getName()).append("::").append(operation.getSignature()).append(" {\n");
			// The operation's body is copied unchanged between the braces.
			buffer.append(operation.getBody());
		buffer.append("\n}");
		buffer.append("\n");
		buffer.append("//#]");
		buffer.append("\n");
                    }
                }
            }
		}		
		
		if (isAddingSlots)
		{
	    	// Placed in the implementation file under the class's implFragment, through
	    	// createImplementationElement.
	    	fragment = createImplementationElement(umlClass, "SLOT_IMPL_FRAGMENT");
	    	if (fragment != null) {    		
	    		fragment.setFragmentText(buffer.toString());
	    		result = true;
	    	}
	    }
	    
	    return result;
	}

	/**
	 * Adds a named text fragment holding fragmentText to the class's implementation file, which is
	 * looked up by name in the class's owning package. Returns the new fragment, or null if the
	 * file is missing, a text fragment of that name already exists, or the placeholder cannot be
	 * found again.
	 */
	public final IRPFileFragment createImplementationHeaderElement(IRPClass umlClass, String fragmentName, String fragmentText)
	{
		  IRPFileFragment result = null;
		  // replaceAll takes a regex, but the suffix holds no special characters; for example,
		  // "Motor_CGModule" becomes "Motor".
		  String className = umlClass.getName().replaceAll("_CGModule", ""); // file name is without module suffix 
		  // Precondition: the class's owner is a package; any other owner makes this cast throw
		  // ClassCastException.
		  IRPPackage contextPackage = (IRPPackage)(umlClass.getOwner());
		  IRPFile implFile = findFile(className,"implementation", contextPackage);
		  
		  if ((implFile == null) || hasFragment(implFile,fragmentName))
		    return result;
		  
		  // Create a file fragment with a text
		  String tempText = "MYDUMMYELEMENT";
		  // The placeholder text is how the new element is recognised in the scan below.
		  implFile.addTextElement(tempText);
		  // Find the newly created text element
		  IRPFileFragment textFragment = null;
		  for (Iterator iter = implFile.getNestedElementsRecursive().toList().iterator(); iter.hasNext();)
		  {
		    Object item = iter.next();
		    if (!(item instanceof IRPFileFragment))
		      continue;
		    IRPFileFragment foundFragment = (IRPFileFragment)item;
		    if ((foundFragment.getFragmentType().equalsIgnoreCase("textFragment")) && (foundFragment.getFragmentText().equals(tempText)))
		    {
		      textFragment = foundFragment;
		      break;
		    }
		  }
		  // The placeholder itself is renamed and filled rather than cloned, so it stays wherever
		  // addTextElement put it instead of going under the class fragment.
		  if (textFragment != null)
		  {
		   textFragment.setName(fragmentName);
		    // Set the text
		    textFragment.setFragmentText(fragmentText);
		    result = textFragment;
		  }
		  return result;
	}

	/**
	 * Follows the base classifier's dependencies to the model class it was generated from: a
	 * dependency whose first stereotype is named CGTraceback and whose target is a class.
	 */
	private final IRPClass findUserClass(IRPClassifier baseClass)
	{
		IRPClass result = null;
		
		for (Iterator it = baseClass.getDependencies().toList().iterator(); it.hasNext();)
		{
			Object dependency = it.next();
			if (dependency instanceof IRPDependency)
			{
				IRPDependency irpDependency = (IRPDependency) dependency;
				IRPStereotype stereotype = null;
				if (irpDependency.getStereotypes().getCount() > 0)
					stereotype = (IRPStereotype) irpDependency.getStereotypes().getItem(1);
				if (stereotype != null && stereotype.getName().compareTo("CGTraceback") == 0)
				{
					IRPModelElement dependsOnTempElement = irpDependency.getDependsOn();
					if (dependsOnTempElement instanceof IRPClass)
					{
						// There is no break, so when several dependencies match, the last one
						// wins; the result is null if none match.
						result = (IRPClass) dependsOnTempElement;
					}
				}
			}
		}
		return result;
	}

	private static final IRPFile findImplementation(IRPClass umlClass)
	{
		return findFile(umlClass, "implementation");
	}

	private static final IRPFile findSpecification(IRPClass umlClass)
	{
		return findFile(umlClass, "specification");
	}

	/**
	 * Locates the generated file of the given type ("implementation" or "specification") whose
	 * name equals the class name. Returns null when the owner chain is missing or nothing matches.
	 */
	private static final IRPFile findFile(IRPClass umlClass, String fileType)
	{
		IRPFile resultFile = null;
		String umlClassName = umlClass.getName();
		// The class's owner is taken as a class and that owner's owner as the package to search;
		// an owner of any other type makes these casts throw.
		IRPClass umlParentClass = (IRPClass)umlClass.getOwner();

		if (umlParentClass == null || fileType == null)
			return resultFile;
		
		IRPPackage contextPackage = (IRPPackage) umlParentClass.getOwner();
		
		if (contextPackage == null)
		    return resultFile;
		
		Iterator itNestedElements = contextPackage.getNestedComponents().toList().iterator();
		Iterator itChildrenRecursive = null;
		IRPModelElement element = null;
		// Components are searched in order and each one's whole element tree is walked. The first
		// file whose name equals the class name and whose file type equals fileType wins.
		for (; itNestedElements.hasNext();)
		{
			IRPComponent component = (IRPComponent)itNestedElements.next();
	        itChildrenRecursive = component.getNestedElementsRecursive().toList().iterator();
	        element = null;
	        while (itChildrenRecursive.hasNext())
	        {
	        	element = (IRPModelElement) itChildrenRecursive.next();
	        	if (!(element instanceof IRPFile))
	        		continue;
	        	IRPFile file = (IRPFile) element;
	        	String name = file.getName();
	        	if (name.equals(umlClassName))
	        	{
	        		if (file.getFileType().equals(fileType))
	        		{
	        			resultFile = file;
	        			break;
	        		}
	        	}
	        }
	        if (resultFile != null)
	        	break;
		}
		return resultFile;
	}
	
	/**
	 * Runs the same search as the class-based overload, but takes the file name and package
	 * directly. Returns null when the package or type is null or nothing matches.
	 */
	private  final IRPFile findFile(String fileName, String fileType, IRPPackage parentPackage)
	{
		IRPFile resultFile = null;
		if ((parentPackage == null) || (fileType == null))
			return resultFile;
		
		Iterator itNestedElements = parentPackage.getNestedComponents().toList().iterator();
		Iterator itChildrenRecursive = null;
		IRPModelElement element = null;
		for (; itNestedElements.hasNext();)
		{
			IRPComponent component = (IRPComponent)itNestedElements.next();
	        itChildrenRecursive = component.getNestedElementsRecursive().toList().iterator();
	        element = null;
	        while (itChildrenRecursive.hasNext())
	        {
	        	element = (IRPModelElement) itChildrenRecursive.next();
	        	if (!(element instanceof IRPFile))
	        		continue;
	        	IRPFile file = (IRPFile) element;
	        	String name = file.getName();
	        	if (name.equals(fileName))
	        	{
	        		if (file.getFileType().equals(fileType))
	        		{
	        			resultFile = file;
	        			break;
	        		}
	        	}
	        }
	        if (resultFile != null)
	        	break;
		}
		return resultFile;
	}
	
    /**
     * Removes the first specFragment in the class's specification file whose name equals
     * elementName. Does nothing if either argument is null, the file is missing, or no such
     * fragment exists.
     */
    private static final void deleteSpecificationElement(IRPClass umlClass, String elementName) {
        if (umlClass == null || elementName == null) {
            return;
        }

        IRPFile specFile = findSpecification(umlClass);
        if (specFile != null) {
            IRPFileFragment fragment = null;
            IRPFileFragment foundFragment = null;
            for (Iterator iter = specFile.getNestedElementsRecursive().toList().iterator(); iter.hasNext();) {
                // /////////////////////////////////////////////////////////
                // Check for the old fragment
                // /////////////////////////////////////////////////////////
                Object item = iter.next();
                if (item instanceof IRPFileFragment) {
                    fragment = (IRPFileFragment) item;
                    if (fragment.getFragmentType().equalsIgnoreCase("specFragment") && fragment.getName().equals(elementName)) {
                        foundFragment = fragment;
                        break;
                    }
                }
            }
            // fragment and foundFragment refer to the same object here, because the loop breaks
            // right after foundFragment is set.
            if (foundFragment != null)
                fragment.deleteFromProject();
        }
    }

    /**
     * Implementation-file counterpart of deleteSpecificationElement; it matches fragments of type
     * implFragment instead.
     */
    private final void deleteImplementationElement(IRPClass umlClass, String elementName) {
        if (umlClass == null || elementName == null) {
            return;
        }
        IRPFile implFile = findImplementation(umlClass);
        if (implFile != null) {
            IRPFileFragment fragment = null;
            IRPFileFragment foundFragment = null;
            for (Iterator iter = implFile.getNestedElementsRecursive().toList().iterator(); iter.hasNext();) {
                Object item = iter.next();
                if (item instanceof IRPFileFragment) {
                  fragment = (IRPFileFragment) item;
                  if (fragment.getFragmentType().equalsIgnoreCase("implFragment") && fragment.getName().equals(elementName)) {
                    foundFragment = fragment;
                    break;
                  }
                }
            }
            if (foundFragment != null)
                fragment.deleteFromProject();
        }
    }

    /**
     * Adds a new FileFragment named elementName directly under the class's specFragment instead of
     * cloning a placeholder. Returns null if the file or class fragment is missing or a text
     * fragment of that name already exists.
     */
    private final IRPFileFragment createSpecificationElementTest(IRPClass umlClass, String elementName) {
        // instruct the system to create the fragment
        IRPFileFragment result = null;
        if (umlClass == null || elementName == null) {
            return result;
        }
        String umlClassName = umlClass.getName();
        IRPFile specFile = findSpecification(umlClass);
        if (specFile != null && elementName != null && (!hasFragment(specFile, elementName))) {
            IRPFileFragment fragment = null;
            IRPFileFragment foundSpecFragment = null;
            for (Iterator iter = specFile.getNestedElementsRecursive().toList().iterator(); iter.hasNext();) {
                Object item = iter.next();
                if (item instanceof IRPFileFragment) {
                    // Check for the old fragment
                    fragment = (IRPFileFragment) item;
                    if (foundSpecFragment == null && fragment.getFragmentType().equalsIgnoreCase("specFragment") && fragment.getName().equals(umlClassName)) {
                        foundSpecFragment = fragment;
                        break;
                    }
                }
            }
            if (foundSpecFragment != null)
                result = (IRPFileFragment) foundSpecFragment.addNewAggr("FileFragment", elementName);
        }
        return result;
    }

    /**
     * Creates a fragment named elementName under the class's specFragment and returns it; it holds
     * the placeholder text until the caller sets its text. Returns null for null arguments, a
     * missing file or class fragment, an existing text fragment of that name, or a placeholder
     * that cannot be found again.
     */
    private final IRPFileFragment createSpecificationElement(IRPClass umlClass, String elementName) {
        IRPFileFragment result = null;
        if (umlClass == null || elementName == null) {
            return result;
        }

        // Obtain the Uml Class name
        String umlClassName = umlClass.getName();

        // Find the specification file for the UML class
        IRPFile specFile = findSpecification(umlClass);
        if (specFile != null && elementName != null && (!hasFragment(specFile, elementName))) {
            // Create a file fragment with a text
            String tempText = "MYDUMMYELEMENT";
            specFile.addTextElement(tempText);
            IRPFileFragment fragment = null;
            IRPFileFragment textFragment = null;
            IRPFileFragment foundSpecFragment = null;

            for (Iterator iter = specFile.getNestedElementsRecursive().toList().iterator(); iter.hasNext();) {
                Object item = iter.next();
                if (item instanceof IRPFileFragment) {
                    // Check for the old fragment
                    fragment = (IRPFileFragment) item;
                    // The class fragment and the placeholder are each taken at their first match,
                    // and the scan ends once both are known.
                    if ((foundSpecFragment == null) && (fragment.getFragmentType().equalsIgnoreCase("specFragment")) && (fragment.getName().equals(umlClassName)))
                        foundSpecFragment = fragment;
                    else if ((textFragment == null) && (fragment.getFragmentType().equalsIgnoreCase("textFragment")) && (fragment.getFragmentText().equals(tempText)))
                        textFragment = fragment;
                }
                if (foundSpecFragment != null && textFragment != null)
                    break;
            }
            // Cloning places a copy named elementName, still holding the placeholder text, under
            // the class's specFragment; callers then overwrite the text.
            if (foundSpecFragment != null && textFragment != null) {
                // Clone the new fragment under its parent
                result = (IRPFileFragment) textFragment.clone(elementName, foundSpecFragment);
            }
            // The placeholder is removed whether or not the clone was made, so a failed attempt
            // leaves no placeholder text behind in the file.
            if (textFragment != null)
                textFragment.deleteFromProject();
        }
        return result;
    }

    /**
     * Implementation-file counterpart of createSpecificationElement: it clones the placeholder
     * under the implFragment named after the class.
     */
    private final IRPFileFragment createImplementationElement(IRPClass umlClass, String elementName) {
        IRPFileFragment result = null;
        if (umlClass == null || elementName == null) {
            return result;
        }
        // Obtain the Uml Class name
        String umlClassName = umlClass.getName();
        // Find the implementation file for the UML class
        IRPFile implFile = findImplementation(umlClass);
        // Check if the file already has the element
        if (implFile == null || elementName == null || hasFragment(implFile, elementName))
            return result;
        // Create a file fragment with a text
        String tempText = "MYDUMMYELEMENT";
        implFile.addTextElement(tempText);
        // Find the newly created text element, and delete it
        IRPFileFragment textFragment = null;
        IRPFileFragment foundImplFragment = null;
        // There is no break, so if several fragments match, the last one in the scan is used.
        for (Iterator iter = implFile.getNestedElementsRecursive().toList().iterator(); iter.hasNext();) {
            Object item = iter.next();
            if (item instanceof IRPFileFragment) {
                IRPFileFragment fragment = (IRPFileFragment) item;
                if (fragment.getFragmentType().equalsIgnoreCase("implFragment") && fragment.getName().equals(umlClassName)) {
                    foundImplFragment = fragment;
                } else if (fragment.getFragmentType().equalsIgnoreCase("textFragment") && fragment.getFragmentText().equals(tempText)) {
                    textFragment = fragment;
                }
            }
        }
        if (textFragment != null && foundImplFragment != null) {
            // Clone the new fragment under its parent
            result = (IRPFileFragment) textFragment.clone(elementName, foundImplFragment);
        }
        if (textFragment != null)
            textFragment.deleteFromProject();
        return result;
    }

    /**
     * Returns true if any fragment in the file's tree is a text fragment with exactly this name.
     * Fragments of other types with the same name do not count, and the name comparison is
     * case-sensitive.
     */
    private static final boolean hasFragment(IRPFile file, String fragmentName) {
        boolean result = false;
        IRPFileFragment fragment = null;
        for (Iterator iter = file.getNestedElementsRecursive().toList().iterator(); iter.hasNext();) {
            Object item = iter.next();
            if (!(item instanceof IRPFileFragment)) {
                continue;
            }
            fragment = (IRPFileFragment) item;
            if (fragment.getFragmentType().equalsIgnoreCase("textFragment") && fragment.getName().equals(fragmentName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The first occurrence of the name in the signature gets "Slot" appended; for example "evGo(int
     * n)" becomes "evGoSlot(int n)".
     */
    private static final String createReceptionSlotName(IRPEventReception reception)
    {
        // Pattern.quote and quoteReplacement make both the match and the replacement literal, so
        // regex characters or a dollar sign in a name cannot change the result.
        return reception.getSignature().replaceFirst(Pattern.quote(reception.getName()),Matcher.quoteReplacement(reception.getName() + RECEPTION_SLOT_SUFFIX));
    }
}
