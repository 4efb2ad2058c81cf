package com.ibm.simplifier.qt;

import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPCodeGenSimplifiersRegistry;
import com.telelogic.rhapsody.core.RPUserPlugin;

/**
 * Entry point Rhapsody loads for the profile. It creates the simplifiers and copies UI files after
 * simplification.
 */
public class QTSimpiliferPlugin extends RPUserPlugin
{
    public static final String PROFILE_NAME = "QTProfile";
    
	private QTUiFileSimplifier uiFileSimplifier;
	
	/** 
	 * This method is called once when Rhapsody connected to the plugin first time.
	 * 
	 * @param application	* 		IRPApplication instance. 
	 */
	public void RhpPluginInit(IRPApplication application)
	{		
		IRPCodeGenSimplifiersRegistry registry = application.getCodeGenSimplifiersRegistry();
		// These simplifiers register themselves on construction, so their references are not
		// stored.
		new QTClassSimplifier(registry);
	    new QTMainFileSimplifier(registry);
        // Kept in a field because the post-simplify callback calls it later, unlike the
        // self-registering simplifiers.
        uiFileSimplifier = new QTUiFileSimplifier(application);
        application.writeToOutputWindow("Log", "QTProfile v0.4.1.7 - profile successfully loaded.\n");
	}

	/**
	 * Called when user selects menu item of specified profile. 
	 *
	 */
	public void RhpPluginInvokeItem()
	{
	}

	/**
	 * Called when user selects menu item of specified profile.
	 * 
	 * @param menuItemName* 	Menu item action name. 
	 */
	public void OnMenuItemSelect(String menuItemName)
	{
	}

	/**
	 * Called by Rhapsody when one of session plugins fire a trigger. 
	 * 
	 * @param triggerName* 	Trigger name. 
	 */
	public void OnTrigger(String triggerName)
	{
	}

	/**
	 * This function is used by Rhapsody to clean data and registries of the plugins. 
	 * Following this procedure Rhapsody can unload the plugin. 
	 * The plugin can use this function for clean-up needs (freeing memory etc.).
	 */
	public boolean RhpPluginCleanup()
	{
		// Returning true reports that cleanup succeeded, so Rhapsody may unload the plugin.
		return true;
	}

	/**
	 * Called when Rhapsody is close, even if the plugin was not registered. 
	 */
	public void RhpPluginFinalCleanup()
	{
	}

	/**
	 * Called in basic code generation simplification 
	 * life-cycle just after adding all the elements and sub-elements to the various simplification queues.
	 */
	public void RhpPluginPostSimplifyFinish()
	{
		// Runs after all elements are queued for simplification, copying the UI files into the
		// configuration directory.
		uiFileSimplifier.copyUiFilesToConfigurationDir();
    }
    
}
