/*
 * Checks what the plug-in does to the model that HostExample builds. Each test gets a fresh model
 * in a fresh temporary folder and a plug-in that has already run Init. A test then calls the class
 * simplifier, the main file simplifier or RhpPluginPostSimplifyFinish directly. It reads the
 * results back from the fragment texts of the generated files, the copy's base order, the output
 * window, the code generation messages, the done count and the configuration directory.
 */
package com.ibm.simplifier.qt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.telelogic.rhapsody.core.IRPArgument;
import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPControlledFile;
import com.telelogic.rhapsody.core.IRPFile;
import com.telelogic.rhapsody.core.IRPFileFragment;
import com.telelogic.rhapsody.core.IRPGeneralization;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPStereotype;
import com.telelogic.rhapsody.core.RPCodeGenSimplifier;

import host.HostExample;

/** What the plug-in does, run on the example's model through the simplifiers that RhpPluginInit connects. */
public class QTSimpiliferPluginTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HostExample host;
	/**
	 * JUnit makes a new instance of this class for each test, so every test gets its own plug-in
	 * as well.
	 */
	private QTSimpiliferPlugin plugin = new QTSimpiliferPlugin();

	@Before
	public void load() throws Exception
	{
		host = new HostExample(folder.getRoot());
		// Init connects the simplifiers, so simplifier() fails in any test that runs before it.
		plugin.RhpPluginInit(host.application);
	}

	/**
	 * Returns the first connected simplifier of that type; the AssertionError fails the test when
	 * none is connected, as after that simplifier's doExit.
	 */
	private <T> T simplifier(Class<T> type)
	{
		for (RPCodeGenSimplifier simplifier : host.registry.getSimplifiers())
			if (type.isInstance(simplifier))
				return type.cast(simplifier);
		throw new AssertionError(type.getSimpleName() + " is not connected");
	}

	/** The text of the fragment of that name in the file, or null when there is none. */
	private static String text(IRPFile file, String name)
	{
		// Searches the whole file, so a fragment nested in another, like "reset" in "Counter", is
		// found too; the first match wins.
		for (Object fragment : file.getNestedElementsRecursive().toList())
			if (((IRPFileFragment) fragment).getName().equals(name))
				return ((IRPFileFragment) fragment).getFragmentText();
		return null;
	}

	private List<String> bases()
	{
		List<String> names = new ArrayList<String>();
		for (Object generalization : host.counterCopy.getGeneralizations().toList())
			names.add(((IRPGeneralization) generalization).getBaseClass().getName());
		return names;
	}

	private File configurationDirectory()
	{
		return new File(host.configuration.getDirectory(1, ""));
	}

	@Test
	public void loadConnectsBothSimplifiersAndWritesTheLoadLine()
	{
		List<RPCodeGenSimplifier> simplifiers = host.registry.getSimplifiers();
		assertEquals(2, simplifiers.size());
		assertTrue(simplifiers.get(0) instanceof QTClassSimplifier);
		assertTrue(simplifiers.get(1) instanceof QTMainFileSimplifier);
		// The pane name is "Log"; writeToOutputWindow joins it to the text with ": ".
		assertEquals("Log: QTProfile v0.4.1.7 - profile successfully loaded.\n", host.application.getOutputWindow());
	}

	@Test
	public void qtClassGetsQObjectSignalAndSlotDeclarationsAndSlotBodies()
	{
		// evStep is added to the original after the copy was made, so its slot in the output shows
		// that declarations and bodies are read from the first argument, the original class.
		IRPModelElement step = host.counter.addNewAggr("EventReception", "evStep");
		((IRPArgument) step.addNewAggr("Argument", "evStepSize")).setType(host.intType);
		step.addStereotype(host.slot);
		simplifier(QTClassSimplifier.class).postSimplify(host.counter, host.counterCopy, "");

		assertEquals("\nQ_OBJECT\n", text(host.specification, "QOBJECT_FRAGMENT"));
		assertTrue(text(host.specification, "SIGNALS_FRAGMENT").contains("\n\tQ_SIGNAL void valueChanged(int value);\n"));
		String slots = text(host.specification, "SLOT_FRAGMENT");
		assertTrue(slots.contains("\n\tQ_SLOT void setValue(int value);"));
		assertTrue(slots.contains("\n\tQ_SLOT void evMoveSlot(int dx, int dy);"));
		String bodies = text(host.implementation, "SLOT_IMPL_FRAGMENT");
		// The operation's body sits between braces after "void Counter::" and its signature.
		assertTrue(bodies.contains("void Counter::setValue(int value) {\n\tm_value = value;\n\temit valueChanged(value);\n}"));
		// A reception's slot takes the suffix "Slot", and its body posts the event with the
		// arguments joined by commas without spaces.
		assertTrue(bodies.contains("void Counter::evMoveSlot(int dx, int dy) {\n\tGEN(evMove(dx,dy));\n}"));
		// Only the reception's own name gets the suffix, not an argument named after it.
		assertTrue(slots.contains("\n\tQ_SLOT void evStepSlot(int evStepSize);"));
		assertTrue(bodies.contains("void Counter::evStepSlot(int evStepSize) {\n\tGEN(evStep(evStepSize));\n}"));
		// The trigger slot is declared, its own declaration is deleted and it gets no body.
		assertTrue(slots.contains("\n\tQ_SLOT void reset();"));
		assertNull(text(host.specification, "reset"));
		assertFalse(bodies.contains("reset"));
		// No message means no exception was caught and logged along the way.
		assertEquals("", host.registry.getCodeGenMessages());
	}

	@Test
	public void basesAreQtFirstInReverseThenOthersThenFrameworkInReverse()
	{
		// The copy's bases before the call are, in order, OMReactive, Observer, QWidget, OMThread,
		// MainWindowBase and Tracer.
		host.counterCopy.addGeneralization((IRPClassifier) host.widgets.addNewAggr("Class", "OMThread"));
		IRPClassifier traced = (IRPClassifier) host.widgets.addNewAggr("Class", "MainWindowBase");
		// A traceback-stereotyped dependency on a class in the Qt package makes MainWindowBase
		// count as a Qt base.
		traced.addDependencyTo(host.qt.addNewAggr("Class", "QMainWindow")).addStereotype(host.traceback);
		host.counterCopy.addGeneralization(traced);
		// Neither a traceback to a class outside Qt nor another dependency on a Qt class makes a Qt base.
		IRPClassifier untraced = (IRPClassifier) host.widgets.addNewAggr("Class", "Tracer");
		untraced.addDependencyTo(host.widgets.findNestedElement("Observer", "Class")).addStereotype(host.traceback);
		untraced.addDependencyTo(host.qt.addNewAggr("Class", "QLabel")).addStereotype((IRPStereotype) host.project.addNewAggr("Stereotype", "Usage"));
		host.counterCopy.addGeneralization(untraced);

		simplifier(QTClassSimplifier.class).postSimplify(host.counter, host.counterCopy, "");

		// Worked order: the Qt bases QWidget and MainWindowBase come first, reversed; then
		// Observer and Tracer as they were; then OMReactive and OMThread, reversed, last.
		assertEquals(Arrays.asList("MainWindowBase", "QWidget", "Observer", "Tracer", "OMThread", "OMReactive"), bases());
	}

	@Test
	public void classesOutsideTheRulesAreLeftAloneAndStillReportDone()
	{
		QTClassSimplifier simplifier = simplifier(QTClassSimplifier.class);
		// Counted before the calls, to show that neither call adds a fragment.
		int fragments = host.specification.getNestedElementsRecursive().getCount();
		IRPClass inner = (IRPClass) host.counter.addNewAggr("Class", "Inner");
		// Neither the nested class Inner nor the configuration changes anything, so the bases keep
		// their original order.
		simplifier.postSimplify(inner, host.counterCopy, "");
		simplifier.postSimplify(host.configuration, host.counterCopy, "");
		assertEquals(fragments, host.specification.getNestedElementsRecursive().getCount());
		assertEquals(Arrays.asList("OMReactive", "Observer", "QWidget"), bases());

		((IRPModelElement) host.counter.getOperations().getItem(1)).deleteFromProject();
		simplifier.postSimplify(host.counter, host.counterCopy, "");
		assertNull(text(host.specification, "SIGNALS_FRAGMENT"));
		assertTrue(text(host.specification, "SLOT_FRAGMENT") != null);
		// One done report for each of the three postSimplify calls, including the two that changed
		// nothing.
		assertEquals(3, host.registry.getDoneCount());

		// Files without a fragment named after the class get nothing, not even the temporary marker.
		((IRPModelElement) host.specification.getNestedElementsRecursive().getItem(1)).deleteFromProject();
		((IRPModelElement) host.implementation.getNestedElementsRecursive().getItem(1)).deleteFromProject();
		simplifier.postSimplify(host.counter, host.counterCopy, "");
		// Deleting item 1 also removes the nested "reset" fragment, so both files are empty before
		// the call and must stay so.
		assertEquals(0, host.specification.getNestedElementsRecursive().getCount() + host.implementation.getNestedElementsRecursive().getCount());
	}

	@Test
	public void failureInsideClassSimplificationIsLoggedAndStillReportsDone()
	{
		// The copy is cloned directly into the GeneratedCode package rather than into a class,
		// which drives postSimplify into a ClassCastException.
		IRPClass copyInPackage = (IRPClass) host.counter.clone("Counter", host.generated);
		simplifier(QTClassSimplifier.class).postSimplify(host.counter, copyInPackage, "");

		assertTrue(host.registry.getCodeGenMessages().startsWith("QTProfile - EXCEPTION: java.lang.ClassCastException"));
		assertTrue(host.registry.getCodeGenMessages().contains("QTProfile - ORIGINAL CLASS: "));
		// The done report still follows the failure.
		assertEquals(1, host.registry.getDoneCount());
	}

	@Test
	public void mainFileGetsTheQApplicationIncludeOnce()
	{
		QTMainFileSimplifier simplifier = simplifier(QTMainFileSimplifier.class);
		simplifier.postSimplify(host.configuration, host.mainModule, "");
		simplifier.postSimplify(host.configuration, host.mainModule, "");

		List<?> fragments = host.mainImplementation.getNestedElementsRecursive().toList();
		// mainImplementation starts with no fragments, so one fragment after two calls means the
		// include was added only once.
		assertEquals(1, fragments.size());
		assertEquals("QAPPLICATION_INCLUDE", ((IRPFileFragment) fragments.get(0)).getName());
		assertEquals("#include <QApplication>", ((IRPFileFragment) fragments.get(0)).getFragmentText());
	}

	@Test
	public void uiFilesAreCopiedIntoTheConfigurationDirectory() throws Exception
	{
		// No simplification callback runs first; the copy needs only the model and the active
		// configuration.
		plugin.RhpPluginPostSimplifyFinish();

		assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), "counter.ui").toPath()),
				Files.readAllBytes(new File(configurationDirectory(), "counter.ui").toPath()));
	}

	private void uiFile(String name) throws Exception
	{
		// newFile fails when that name already exists in the folder.
		File source = folder.newFile(name);
		Files.write(source.toPath(), "source".getBytes("UTF-8"));
		IRPControlledFile file = (IRPControlledFile) host.widgets.addNewAggr("ControlledFile", name);
		file.setFullPathFileName(source.getPath());
		file.addStereotype(host.uiFile);
	}

	@Test
	public void uiCopyKeepsExistingTargetsSkipsOtherNamesAndGoesOnAfterAnError() throws Exception
	{
		// Referenced before counter.ui, as the profile comes first in the project.
		host.profile.addNewAggr("Class", "broken.ui").addStereotype(host.uiFile);
		uiFile("kept.ui");
		File kept = new File(configurationDirectory(), "kept.ui");
		// The target already exists, with content that differs from the source.
		Files.write(kept.toPath(), "edited".getBytes("UTF-8"));
		// Carries the .ui stereotype, but its name does not end in .ui.
		uiFile("notes.txt");

		plugin.RhpPluginPostSimplifyFinish();

		// broken.ui is a class with no file behind it; its failure goes to the output window, and
		// counter.ui, which comes after it, is still copied.
		assertTrue(host.application.getOutputWindow().contains("QTProfile - Error, unable to copy file broken.ui in target directory "));
		assertTrue(new File(configurationDirectory(), "counter.ui").isFile());
		// An existing target keeps its content.
		assertEquals("edited", new String(Files.readAllBytes(kept.toPath()), "UTF-8"));
		assertFalse(new File(configurationDirectory(), "notes.txt").exists());
	}

	@Test
	public void everyCallbackReportsDoneOnceAndDoExitDisconnects()
	{
		// getSimplifiers returns a copy, so doExit disconnecting a simplifier does not disturb
		// this loop.
		for (final RPCodeGenSimplifier simplifier : host.registry.getSimplifiers())
		{
			Runnable[] callbacks = {
				simplifier::beginSimplification,
				() -> simplifier.simplify(host.counter, host.counterCopy, ""),
				() -> simplifier.postSimplify(host.counter, host.counterCopy, ""),
				simplifier::endSimplification,
				simplifier::doAbort,
				simplifier::doExit };
			for (Runnable callback : callbacks)
			{
				int done = host.registry.getDoneCount();
				callback.run();
				// Each of the six callbacks, doAbort included, reports done exactly once.
				assertEquals(done + 1, host.registry.getDoneCount());
			}
			// After doExit the simplifier is no longer in the registry.
			assertFalse(host.registry.getSimplifiers().contains(simplifier));
		}
	}
}
