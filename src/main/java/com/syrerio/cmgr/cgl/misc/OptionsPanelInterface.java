package com.syrerio.cmgr.cgl.misc;

/**
 * OptionsPanel subinterface.  Any OptionsPanel will have access to these
 * methods as the sheet manages the creating and destroying of them.
 */
public interface OptionsPanelInterface {

    /**
     * Returns true if there are changes made by the user for this options
     * panel.  Will be called by the sheet when the OK or Apply button is
     * pressed.
     */
    public boolean changesMade();


    /**
     * Set all current values from the data members to our preference store.
     * This method isn't called until the sheet determines there have been
     * changes made here.  This allows the immediate retrieval of data from
     * the preference store whenever the options panel needs this data.
     * @param storeNew true to set new values to store, false to reset these.
     * @param saveIt true to flush the store to disk.
     */
    public boolean setValues(boolean storeNew, boolean saveIt);
    
    
    /**
     * Set all GUI components values from the data members.
     */
    public void resetValues();
   
    
    /**
     * Change the custom component - just based on the current data member
     * states.  Do NOT store anything in the preferences here.
     */
    public void changeDemoComponent();


    /**
     * Hide/cancel any opened dialogs or popup windows.
     */
    public void hideDialogs();
}
