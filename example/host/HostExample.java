/*
 * Builds an in-memory model and its simplified copy, runs one code generation through a plug-in
 * and prints the result. The model has a class Counter with signal and slot stereotypes, a .ui
 * file and a configuration. The fields are built first, in declaration order, and the constructor
 * adds what depends on them. generate() replays the host's callbacks in a fixed order over two
 * pairs of an original and a simplified element. main() runs both on a fresh temporary folder and
 * prints the file fragments, the copy's bases, both message logs and whether the .ui file was
 * copied.
 */
package host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.ibm.simplifier.qt.QTSimpiliferPlugin;
import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPArgument;
import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPCodeGenSimplifiersRegistry;
import com.telelogic.rhapsody.core.IRPConfiguration;
import com.telelogic.rhapsody.core.IRPControlledFile;
import com.telelogic.rhapsody.core.IRPFile;
import com.telelogic.rhapsody.core.IRPFileFragment;
import com.telelogic.rhapsody.core.IRPGeneralization;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPOperation;
import com.telelogic.rhapsody.core.IRPPackage;
import com.telelogic.rhapsody.core.IRPProject;
import com.telelogic.rhapsody.core.IRPStereotype;
import com.telelogic.rhapsody.core.RPCodeGenSimplifier;
import com.telelogic.rhapsody.core.RPUserPlugin;

/**
 * Plays the host modelling tool for the plug-in: builds a small model and its simplified form
 * through the stand-in of the host's API, loads the plug-in, runs code generation's callbacks and
 * prints what the plug-in made of it.
 */
public class HostExample
{
	/**
	 * Every other field hangs off this application's project, so it must stay first: field
	 * initializers run top to bottom before the constructor body.
	 */
	public final IRPApplication application = new IRPApplication("QtDemo");
	public final IRPProject project = application.activeProject();
	public final IRPCodeGenSimplifiersRegistry registry = application.getCodeGenSimplifiersRegistry();
	/**
	 * The profile is the first package added to the project, so its elements come first when the
	 * project is walked in model order; one test relies on that order.
	 */
	public final IRPPackage profile = (IRPPackage) project.addNewAggr("Package", "QTProfile");
	public final IRPStereotype slot = (IRPStereotype) profile.addNewAggr("Stereotype", "QTSlot");
	public final IRPStereotype signal = (IRPStereotype) profile.addNewAggr("Stereotype", "QTSignal");
	public final IRPStereotype uiFile = (IRPStereotype) profile.addNewAggr("Stereotype", "QTUiFile");
	public final IRPStereotype traceback = (IRPStereotype) project.addNewAggr("Stereotype", "CGTraceback");
	public final IRPPackage qt = (IRPPackage) project.addNewAggr("Package", "Qt");
	public final IRPPackage widgets = (IRPPackage) project.addNewAggr("Package", "Widgets");
	/**
	 * getSignature prints an argument's type by name, so an argument typed with intType reads as
	 * "int value".
	 */
	public final IRPClassifier voidType = (IRPClassifier) project.addNewAggr("Classifier", "void");
	public final IRPClassifier intType = (IRPClassifier) project.addNewAggr("Classifier", "int");
	public final IRPClass counter = (IRPClass) widgets.addNewAggr("Class", "Counter");
	public final IRPConfiguration configuration;
	/** The simplified model: the copy of Counter, its files and the class made from the configuration. */
	public final IRPPackage generated = (IRPPackage) project.addNewAggr("Package", "GeneratedCode");
	public final IRPModelElement component = generated.addNewAggr("Component", "DefaultComponent");
	/**
	 * Assigned in the constructor only after the operations and bases are on Counter, since the
	 * clone copies just what is nested at that moment.
	 */
	public final IRPClass counterCopy;
	public final IRPFile specification;
	public final IRPFile implementation;
	public final IRPClass mainModule = (IRPClass) generated.addNewAggr("Class", "MainDefaultComponent_CGModule");
	/**
	 * Must stay below component, which file() uses; declared above it, the initializer would find
	 * component still null. It gets no fragment, so any fragment it holds later was added by the
	 * plug-in.
	 */
	public final IRPFile mainImplementation = file("MainDefaultComponent", "implementation", null);

	/** Builds the model; the .ui file and the configuration's directory go into the folder. */
	public HostExample(File folder) throws IOException
	{
		// Bases in this order: OMReactive, Observer, QWidget; only QWidget sits in the Qt package.
		counter.addGeneralization((IRPClassifier) widgets.addNewAggr("Class", "OMReactive"));
		counter.addGeneralization((IRPClassifier) widgets.addNewAggr("Class", "Observer"));
		counter.addGeneralization((IRPClassifier) qt.addNewAggr("Class", "QWidget"));
		operation(counter, "valueChanged", signal, "value");
		operation(counter, "setValue", slot, "value").setBody("\tm_value = value;\n\temit valueChanged(value);");
		operation(counter, "reset", slot).setIsTrigger(1);
		// A reception goes through arguments() rather than operation(), so it gets int arguments
		// dx and dy but no return type.
		arguments(counter.addNewAggr("EventReception", "evMove"), "dx", "dy").addStereotype(slot);

		File ui = new File(folder, "counter.ui");
		Files.write(ui.toPath(), "<ui version=\"4.0\"><class>Counter</class></ui>\n".getBytes("UTF-8"));
		IRPControlledFile controlledFile = (IRPControlledFile) widgets.addNewAggr("ControlledFile", "counter.ui");
		controlledFile.setFullPathFileName(ui.getAbsolutePath());
		controlledFile.addStereotype(uiFile);
		configuration = (IRPConfiguration) project.addNewAggr("Component", "DefaultComponent").addNewAggr("Configuration", "DefaultConfig");
		File directory = new File(folder, "DefaultConfig");
		// The directory must exist, as getDirectory(1, "") later returns its absolute path as the
		// target for the .ui copy.
		directory.mkdirs();
		configuration.setDirectory(directory.getPath());
		project.setActiveConfiguration(configuration);

		// The copy is nested in a class named Widgets, not in the package itself, so its path is
		// "GeneratedCode::Widgets::Counter"; the test shows that a copy placed directly in a
		// package makes postSimplify log a ClassCastException.
		counterCopy = (IRPClass) counter.clone("Counter", generated.addNewAggr("Class", "Widgets"));
		specification = file("Counter", "specification", "specFragment");
		// getItem(1) is the first nested element, the "Counter" fragment that file() just added,
		// so the "reset" fragment ends up inside it.
		fragment(specification.getNestedElementsRecursive().getItem(1), "reset", "specFragment");
		implementation = file("Counter", "implementation", "implFragment");
	}

	private IRPOperation operation(IRPClass owner, String name, IRPStereotype stereotype, String... arguments)
	{
		IRPOperation operation = (IRPOperation) arguments(owner.addNewAggr("Operation", name), arguments);
		operation.setReturns(voidType);
		operation.addStereotype(stereotype);
		return operation;
	}

	/** Adds int arguments of those names to an operation or a reception. */
	private IRPModelElement arguments(IRPModelElement owner, String... names)
	{
		for (String name : names)
			((IRPArgument) owner.addNewAggr("Argument", name)).setType(intType);
		return owner;
	}

	/** A generated file, holding a fragment named after it when a fragment type is given. */
	private IRPFile file(String name, String fileType, String fragmentType)
	{
		IRPFile file = (IRPFile) component.addNewAggr("File", name);
		file.setFileType(fileType);
		if (fragmentType != null)
			fragment(file, name, fragmentType);
		return file;
	}

	/**
	 * Takes Object because one caller passes an IRPCollection item, which is typed Object.
	 */
	private static void fragment(Object owner, String name, String fragmentType)
	{
		((IRPFileFragment) ((IRPModelElement) owner).addNewAggr("FileFragment", name)).setFragmentType(fragmentType);
	}

	/** Does what the host does with a plug-in during one code generation. */
	public void generate(RPUserPlugin plugin)
	{
		// Init must come first: it connects the simplifiers, and the registry is empty before it.
		plugin.RhpPluginInit(application);
		IRPModelElement[][] pairs = { { counter, counterCopy }, { configuration, mainModule } };
		// getSimplifiers returns a fresh list on each call, so a simplifier that disconnects
		// itself does not disturb the loop.
		for (RPCodeGenSimplifier simplifier : registry.getSimplifiers())
		{
			simplifier.beginSimplification();
			for (IRPModelElement[] pair : pairs)
			{
				// Each pair gets simplify and then postSimplify before the next pair, and all of
				// it runs between begin and end.
				simplifier.simplify(pair[0], pair[1], "_log");
				simplifier.postSimplify(pair[0], pair[1], "_log");
			}
			simplifier.endSimplification();
		}
		// Called once, after every simplifier has ended; the test shows this is the step that
		// copies the .ui files.
		plugin.RhpPluginPostSimplifyFinish();
		for (RPCodeGenSimplifier simplifier : registry.getSimplifiers())
			simplifier.doExit();
		plugin.RhpPluginCleanup();
	}

	public static void main(String[] args) throws IOException
	{
		File folder = Files.createTempDirectory("qt-host").toFile();
		HostExample host = new HostExample(folder);
		host.generate(new QTSimpiliferPlugin());

		// The recursive walk also returns fragments, so only files get a header line.
		for (Object file : host.component.getNestedElementsRecursive().toList())
		{
			if (!(file instanceof IRPFile))
				continue;
			System.out.println("== " + ((IRPFile) file).getName() + " (" + ((IRPFile) file).getFileType() + ")");
			// Fragments nested in fragments, such as "reset" inside "Counter", are printed here
			// too.
			for (Object item : ((IRPFile) file).getNestedElementsRecursive().toList())
			{
				IRPFileFragment fragment = (IRPFileFragment) item;
				System.out.println("-- " + fragment.getName() + " [" + fragment.getFragmentType() + "]\n" + fragment.getFragmentText());
			}
		}
		System.out.print("== bases of Counter:");
		for (Object generalization : host.counterCopy.getGeneralizations().toList())
			System.out.print(" " + ((IRPGeneralization) generalization).getBaseClass().getName());
		System.out.println("\n== output window\n" + host.application.getOutputWindow());
		System.out.println("== code generation messages\n" + host.registry.getCodeGenMessages());
		// Looks under the configuration's absolute directory; "(missing)" is printed when the copy
		// is not there.
		File copied = new File(host.configuration.getDirectory(1, ""), "counter.ui");
		System.out.println("== copied UI file: " + copied + (copied.isFile() ? "" : " (missing)"));
	}
}
