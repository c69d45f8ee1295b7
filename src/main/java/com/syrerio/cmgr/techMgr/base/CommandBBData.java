package com.syrerio.cmgr.techMgr.base;

import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.bboard.BBoardData;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

/** BulletinBoardObject for updating many changes to custom commands.
 *
 */
public class CommandBBData extends BBoardData  {
    /**
     * The flavor is built once per class load and shared by every instance, so
     * isDataFlavorSupported compares against this one object's MIME type.
     */
    static DataFlavor commandItemsFlavor;

    static {
	commandItemsFlavor = null;
	String mimeType = 
            "application/x-java-cmgr-techMgr-base-commandItem; class=java.util.List";
        commandItemsFlavor = new DataFlavor(mimeType, "Tivoli CMgr Custom Commands List");
    }

    /** Flavors of data available from this bulletin board data object.
     */
    private DataFlavor flavors[] = {
	commandItemsFlavor
    };

    /** List of command items associated with this bulletin board data.
     */
    private Vector commandItems = new Vector();

    /** creates a data object with the command item list.
     */
    public CommandBBData (CommandItemDialog sourceDialog, Vector commandItems) {
	// sourceDialog must not be null and must have a current module, since its label is put into
	// the source string.
	TechMgrModule module = sourceDialog.getCurrentModule();
	Vector ancestors = sourceDialog.getParentList();
	          
	super.source = ResourceFile.getParameterizedString(ancestors, "bbSourceStr", 
            module.getLabel(), "bbSourceStr %s");

	String iconName = ResourceFile.getString(ancestors, "bbIconName", "judge.gif");
	String iconDir = ResourceFile.getString(ancestors, "bbIconDir", null);

	super.icon = ImageFile.readIcon(iconDir, iconName);

	// Copies the vector itself, not the items, so later adds or removes on the caller's vector do
	// not change what is transferred, but edits to a shared CommandItem still show here.
	this.commandItems = (Vector)commandItems.clone();

	// An empty vector throws NoSuchElementException here, so callers must pass at least one item.
	super.name = ((CommandItem)commandItems.firstElement()).getName();

	if (commandItems.size() > 1) {
	    super.name += "...";
	}

	super.fullName = "";

	// Adds every name but the last with a trailing ", " and stops once the text passes 100
	// characters, marking the cut with "...".
	for (int i = 0; i < commandItems.size() - 1; i++) {
	    CommandItem item = (CommandItem)commandItems.elementAt(i);

	    super.fullName += item.getName() + ", ";

	    if (super.fullName.length() > 100) {
		super.fullName += "...";

		break;
	    }
	}

	// The last name is appended only when no cut happened, so a truncated list never ends with a
	// name after the "...". A list that ends at exactly 100 characters also skips it.
	if (super.fullName.length() < 100) {
	    super.fullName += ((CommandItem)commandItems.lastElement()).getName();
	}
    }
    //  ---------------------------------------------------------------
    //         Transferable interface methods.
    //  ---------------------------------------------------------------

    /**  Gets an array of the formats/flavors supported by this object.
     *   @return Format objects array.
     */
    public DataFlavor[] getTransferDataFlavors () {
        return flavors;
    } 

    /**  Are we willing to transfer a specific format.
     *   @param flavor                  Format to check.
     *   @return boolean if in the list above and false if not.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return commandItemsFlavor.equals(flavor);
    } 

    /**  Get the actual data if we are passed the correct format.
     *   @param flavor                                  Format.
     *   @return Object that contains the users data.
     *   @exception UnsupportedFlavorException   If we don't support the format.
     *   @exception IOException                          If a device error occurs.
     */
    public Object getTransferData(DataFlavor flavor) 
					 throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor)) {
            throw(new UnsupportedFlavorException(flavor));
        }

	// Returns the internal copy, not a new one, so a receiver that changes it changes this
	// object's data.
	return commandItems;
    }

    /**  Two data objects are equal if they contain the same hidden data.
     *   @param obj    Other object to compare.
     *   @return boolean value of their equality.
     */
    public boolean equals(Object obj) {
	if (!super.equals(obj)) {
	    return false;
	}

	// Relies on super.equals having returned false for any object that is not a CommandBBData;
	// otherwise this cast throws.
	CommandBBData bbd = (CommandBBData)obj;

	if (commandItems.size() != bbd.commandItems.size()) {
	    return false;
	}

	// Compares as sets of equal items, ignoring order. With duplicates, [a, a, b] and [a, b, b]
	// both pass the size check and every lookup, so they count as equal.
	for (int i = 0; i < commandItems.size(); i++) {
	    boolean matchFound = false;

	    for (int j = 0; j < bbd.commandItems.size(); j++) {
		if (commandItems.elementAt(i).equals(bbd.commandItems.elementAt(j))) {
		    matchFound = true;

		    break;
		}
	    }

	    if (!matchFound) {
		return false;
	    }
	}

	return true;
    }

    /**  Define if properties functionality is enabled.
     *   @return boolean if they are enabled and not if not.
     */
    public boolean isPropEnabled() {
        return false;
    }

    /** Displays the properties for the object referenced by this object.
     */
    public void displayProperties() {
    }

    /**  Define if permissions functionality is enabled.
     *   @return boolean if they are enabled and not if not.
     */
    public boolean isPermEnabled() {
        return false;
    }

    /** Displays the permissions dialog for the object referenced by this object.
     */
    public void displayPermissions() {
    }

    /** Cuts a custom command from the custom commands.  Always succeeds.
     */
    public boolean cut(Component comp) {
        // Returns true without removing anything from any list.
        return true;
    }
}
