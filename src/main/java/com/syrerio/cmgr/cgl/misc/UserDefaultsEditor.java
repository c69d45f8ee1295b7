package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** <P>Edit and display the settings in the UserDefaults class. Allows for filtering,
* printing, editing and removing the defaults.</P>
*
* <P>The editor is disabled (does not allow edits) for values whose classes are not
* String, Number or Boolean.</P>
*
* <P>The work panel holds a view box listing all keys, the key and class text fields,
* text fields for the current & save object values with their edit and sync buttons,
* and a panel with the modify and remove buttons at the bottom.</P>
*/


public class UserDefaultsEditor extends CglFrame
    implements ViewBoxListener, DocumentListener
{

    // --- Protected Members ------------------------------------------------

    // Gui.
    protected CglButton refreshPB = null;
    protected CglButton printPB = null;
    protected CglButton writePB = null;
    protected CglButton modifyPB = null;
    protected CglButton removePB = null;

	// Cur value objects.
	protected CglTextField curValueTF = null;
	protected CglButton	editCurPB = null;
	protected CglButton	syncCurPB = null;

	// Save value objects.
	protected CglTextField saveValueTF = null;
	protected CglButton	editSavePB = null;
	protected CglButton	syncSavePB = null;

    protected CglTextField classTF = null;
    protected CglTextField keyTF = null;
    protected ViewBox vbox = null;
    protected FieldView view = null;

    // Edit cur/save value settings. Enabled only if objects are String, Number or Boolean.
	protected boolean isEditable = false;

    // Current user created objects and settings that update the gui.
    protected Class valueClass = null;	// For calcObject method.
	protected Object curValue = null;
	protected Object saveValue = null;

    // This object is created at first use.
    protected PrintViewDialog pvd = null;

    // Localized strings.
    protected String notEditableStr = null;
    protected String noDisplayStr = null;
    protected String tooLongStr = null;


    // --- Constructors -----------------------------------------------------

    public
    UserDefaultsEditor(CglFrame ancestors)
    {
        super("UserDefaultsEditor", ancestors);
        init(false);
    }

    public
    UserDefaultsEditor(String wdgtName, CglFrame ancestors)
    {
        super("UserDefaultsEditor", (CglContainer)null);  // No ancestors

        init(true);
    }

    // --- ViewBoxListener Interface Methods --------------------------------

    // Current class & object editable
    public void
    viewBoxSelect(ViewBoxEvent event)
    {
        // When one item is selected, update the current object fields. When mulitple items
        // are selected, set the interface to the disabled state.
        Vector selItems = vbox.getSelectedItems();
        if(selItems.size() == 1)
        {
            ViewBoxItem item = (ViewBoxItem)selItems.elementAt(0);
            String key = item.getName();
            curValue = UserDefaults.getObject(key, null);
            saveValue = UserDefaults.getSavedObject(key);
			isEditable = false;

            // Get the value class and determine if editable.
            valueClass = null;
            if(curValue != null)
			{
                valueClass = curValue.getClass();
				isEditable = (curValue instanceof String) ||
                    (curValue instanceof Number) || (curValue instanceof Boolean);
			}
            else
            {
                // Reached only when the current value is null. A listed key has at least one
                // non-null value, because handleRefresh skips keys where both are null, so the
                // saved value supplies the class here.
                valueClass = saveValue.getClass();
				isEditable = (saveValue instanceof String) ||
                    (saveValue instanceof Number) || (saveValue instanceof Boolean);
            }

            // Update interface.
            keyTF.setText(key);
            classTF.setText(valueClass.getName());

			// Update current object fields.
			curValueTF.setEditable(isEditable);
			// The edit buttons are meant for values the text fields cannot edit, so each is
			// enabled exactly when the field is read-only.
			editCurPB.setEnabled(!isEditable);
			// Syncing current from saved needs a saved value to copy, and syncing saved from
			// current needs a current one.
			syncCurPB.setEnabled(saveValue != null);
			if(curValue != null && isEditable)
				curValueTF.setText(curValue.toString());
			else if(curValue != null)
				curValueTF.setText(notEditableStr);
			else
				curValueTF.setText("");

			// Update save object fields.
			saveValueTF.setEditable(isEditable);
			editSavePB.setEnabled(!isEditable);
			syncSavePB.setEnabled(curValue != null);
			if(saveValue != null && isEditable)
				saveValueTF.setText(saveValue.toString());
			else if(saveValue != null)
				saveValueTF.setText(notEditableStr);
			else
				saveValueTF.setText("");

			// Always remove.
            removePB.setEnabled(true);
            // A fresh selection has no pending edits. Modify becomes enabled only when
            // insertUpdate sees a field that differs from the loaded value.
            modifyPB.setEnabled(false);
        }
        else
            disableInterface();

    }

    // View box action. Not used
    public void
    viewBoxAction(ViewBoxEvent event)
    {
    }

    // Deleting from the view box removes the selected items.
    public void
    viewBoxDelete(ViewBoxEvent event)
    {
        handleRemove();
    }

    // --- Document Listener Interface Methods ------------------------------

    // Turn on modify action when current values change.
    public void insertUpdate(DocumentEvent event)
    {
        // Check current object first.
		String tmp = curValueTF.getText();
		// An empty current field counts as no change when there is no current value. It disables
		// modify when a current value exists, and the saved field is then never checked.
		if(tmp.length() > 0)
		{
			try {
				Object tmpCur = calcObject(tmp);
				// Input that parses to an equal object leaves modify off. With 5 loaded as
				// Integer, typing "5" matches, while "05" also parses to 5 and matches too.
				if(tmpCur != null && (curValue == null || !curValue.equals(tmpCur)))
				{
					modifyPB.setEnabled(true);
					return;
				}
			} catch(Exception e) {
				modifyPB.setEnabled(true);
				return;
			}
		}
		else if(curValue != null) {
			modifyPB.setEnabled(false);
			return;
		}

		// Check save object next.
		tmp = saveValueTF.getText();
        if(tmp.length() > 0)
        {
            try {
                Object tmpCur = calcObject(tmp);
				boolean ok = false;
                if(tmpCur != null && (saveValue == null || !saveValue.equals(tmpCur)))
                {
                    modifyPB.setEnabled(true);
                    return;
                }
            } catch(Exception e) {
                modifyPB.setEnabled(true);
                return;
            }
        }
        else if(curValue != null) {
            modifyPB.setEnabled(false);
            return;
        }

        // At this point, no match was found.
        modifyPB.setEnabled(false);
    }

    // Turn on modify action when current values change.
    public void	removeUpdate(DocumentEvent event)
    {
        // Every kind of text change goes through the same comparison, so the modify button
        // reflects the fields' full contents after each edit.
        insertUpdate(event);
    }

    // Turn on modify action when current values change.
    public void	changedUpdate(DocumentEvent event)
    {
        insertUpdate(event);
    }

    // --- Action Listener Interface Methods --------------------------------

    // Button listeners.
    public void
    actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();

        if(source == refreshPB)
    		handleRefresh();
        else if(source == printPB)
        	handlePrint();
        else if(source == writePB)
        	handleWrite();
        else if(source == modifyPB)
	        handleModify();
        else if(source == removePB)
	   	    handleRemove();
		else if(source == editCurPB)
			handleEditCurrent();
		else if(source == syncCurPB)
			handleSyncCurrent();
		else if(source == editSavePB)
			handleEditSave();
		else if(source == syncSavePB)
			handleSyncSave();
        else
            super.actionPerformed(event);
    }

    // --- Event Handling methods -------------------------------------------

    // Filter and display all objects and properties.
    protected void
    handleRefresh()
    {
        CglConstants.busyCursor(true);

        // Disable, then remove existing entries.
        vbox.defer(true);
        vbox.removeAllItems();

        // Get the stored properties. Fields: Name, class type, cur value, save value.
        Vector keys = UserDefaults.getKeys();
        Vector fields = new Vector(4);
        // Items are collected first and added in one call while the box is still deferred.
        Vector itemList = new Vector(keys.size());
        String key = null;
        Object curVal = null;
        Object saveVal = null;
        Class objectClass = null;
		boolean canDisplay = false;
        ViewBoxItem item = null;
        for(int i=0; i < keys.size(); i++)
        {
            // The same fields vector is reused for every key. setObjects receives this same
            // instance each time.
            fields.removeAllElements();
            key = (keys.elementAt(i)).toString();
            fields.addElement(key);

            // Get the objects and their class.
		    curVal = UserDefaults.getObject(key, null);
		    saveVal = UserDefaults.getSavedObject(key);
            objectClass = null;
			canDisplay = false;
            if(curVal != null) {
				objectClass = curVal.getClass();
				canDisplay = curVal instanceof String ||
					curVal instanceof Number || curVal instanceof Boolean;
            } else  {
                // Keys with neither a current nor a saved value are not listed at all.
                if(saveVal == null)
                    continue;
				objectClass = saveVal.getClass();
				canDisplay = saveVal instanceof String ||
                    saveVal instanceof Number || saveVal instanceof Boolean;
            }
            fields.addElement(objectClass.getName());

            // Set the property values if they can be diplayed.
            if(canDisplay)
            {
                // Display the current value.
                if(curVal != null)
                {
                    String tmp = curVal.toString();
                    // Values containing a newline or longer than 40 characters show tooLongStr
                    // instead. A 41-character string is replaced, while a 40-character one is
                    // shown as is.
                    if(tmp.indexOf("\n") < 0 && tmp.length() <= 40)
                        fields.addElement(tmp);
                    else
                        fields.addElement(tooLongStr);
                } else
                    fields.addElement(null);

                // Display the save value
                if(saveVal != null)
                {
                    String tmp = saveVal.toString();
                    if(tmp.indexOf("\n") < 0 && tmp.length() <= 40)
                        fields.addElement(tmp);
                    else
                        fields.addElement(tooLongStr);
                } else
                    fields.addElement(null);
            } else {
                // Otherwise say value can not be displayed
                fields.addElement(curVal == null ? null : noDisplayStr);
                fields.addElement(saveVal == null ? null : noDisplayStr);
            }
            item = new ViewBoxItem(key);
            item.setObjects(fields);
            view.createFieldItem(item);
            itemList.addElement(item);
        }

        // Add the items back to the view box.
        vbox.addItems(itemList);

        vbox.defer(false);

        // The box has just been rebuilt with no selection, so the detail fields are cleared.
        disableInterface();

        CglConstants.busyCursor(false);
    }

    // Let the user preview, save, or print the view box.
    protected void
    handlePrint()
    {
        CglConstants.busyCursor(true);

        Vector view_boxes = new Vector(1);
        view_boxes.addElement(vbox);

        // Setup to print the view.
        if(pvd == null)
            pvd = new PrintViewDialog(this);
        pvd.setData(view_boxes);
        pvd.setVisible(true);

        CglConstants.busyCursor(false);
    }

    // Permanently save the information.
    protected void
    handleWrite()
    {
        CglConstants.busyCursor(true);
        try	{
            UserDefaults.writeFile();
        } catch (Exception e) {
            CglMessageContainer msgObj = new CglMessageContainer();
            msgObj.addExceptionMessage(ResourceFile.getString(ancestors, "writeErrStr"), e);
            CglMessageDialog.getMessageDialog(this, msgObj);
        }
        CglConstants.busyCursor(false);
    }

    /**
     * Applies the edited current and saved values to UserDefaults and to the selected row. Column
     * 2 holds the current value and column 3 holds the saved value.
     */
    protected void
    handleModify()
    {
        CglConstants.busyCursor(true);

        // Get the key.
        String key = keyTF.getText();

        // Try to parse the values.
		Object curVal = null;
		Object saveVal = null;
        CglMessageContainer msgObj = new CglMessageContainer();

		// Update the values and flags if the field is active.
		if(isEditable) {
			String tmp = curValueTF.getText();
			if(tmp.length() > 0)
			{
				try {
					curVal = calcObject(tmp);
				} catch(NumberFormatException nfe) {
					msgObj.addErrorMessage(ResourceFile.getString(ancestors, "curValFormatErr"));
					curValueTF.setValid(false);
				}
				// An empty field or an unparsed field keeps the previously loaded value rather
				// than clearing it.
				if(curVal != null)
					curValue = curVal;
			}

			tmp = saveValueTF.getText();
			if(tmp.length() > 0)
			{
				try {
					saveVal = calcObject(tmp);
				} catch(NumberFormatException nfe) {
					msgObj.addErrorMessage(ResourceFile.getString(ancestors, "saveValFormatErr"));
					saveValueTF.setValid(false);
				}
				if(saveVal != null)
					saveValue = saveVal;
			}

			// Display error messages and return if there was an error.
			if(msgObj.notEmpty())
			{
				CglMessageDialog.getMessageDialog(this, msgObj);
				CglConstants.busyCursor(false);
				return;
			}
		}

        // Change the value of update the cur & save display.
        vbox.defer(true);
		ViewBoxItem selItem = vbox.getSelectedItem();
		// The saved value is written before the current one. When there is no current value, the
		// current entry is set to null after the saved write, because a true-flag setObject is
		// also used here to store the current value.
		if(saveValue != null)
		{
			selItem.setColumnValue(saveValue.toString(), 3);
			UserDefaults.setObject(key, saveValue, true);
			// Keeps the current entry null when only a saved value exists.
			if(curValue == null)
				UserDefaults.setObject(key, null, false);
		}
		if(curValue != null)
		{
			selItem.setColumnValue(curValue.toString(), 2);
			UserDefaults.setObject(key, curValue, false);
		}
        vbox.defer(false);

        modifyPB.setEnabled(false);
        CglConstants.busyCursor(false);
    }

    // When items are removed they are also set to null.
    protected void
    handleRemove()
    {
        CglConstants.busyCursor(true);

        // Set the properties to null and remove the items from the box.
        Vector selItems = vbox.getSelectedItems();
        ViewBoxItem item = null;
        String key = null;

        for(int i=0; i < selItems.size(); i++)
        {
            item = (ViewBoxItem)selItems.elementAt(i);
            // The key is read from column 0 of the row, the same key that handleRefresh placed
            // first.
            key = item.getColumnValue(0).toString();		// First column
            // Setting the value to null with the flag true clears the key. Removing the row alone
            // would not change UserDefaults.
            UserDefaults.setObject(key, null, true);
        }
        vbox.removeItems(selItems);

        disableInterface();

        CglConstants.busyCursor(false);
    }

	// Not implemented.
	protected void
	handleEditCurrent()
	{
	}

	protected void
	handleSyncCurrent()
	{
        CglConstants.busyCursor(true);

        // Fetch values by key.
        String key = keyTF.getText();
		// Copies the saved value into the current slot. The true flag also rewrites the saved
		// entry.
		curValue = UserDefaults.getSavedObject(key);
		UserDefaults.setObject(key, curValue, true);			// Add to table

        // Update the class & current value.
		ViewBoxItem item = vbox.getSelectedItem();
		item.setColumnValue(curValue, 2);

        CglConstants.busyCursor(false);
    }

	// Not implemented.
	protected void
	handleEditSave()
	{
	}

	protected void
	handleSyncSave()
	{
        CglConstants.busyCursor(true);

        // Fetch values by key.
        String key = keyTF.getText();
		// Copies the current value into the saved slot, with null as the lookup default.
		saveValue = UserDefaults.getObject(key, null);
		UserDefaults.setObject(key, saveValue, true);			// Add to table

        // Update the class & current value.
		ViewBoxItem item = vbox.getSelectedItem();
		item.setColumnValue(saveValue, 3);

        CglConstants.busyCursor(false);
    }

    // --- Private methods --------------------------------------------------

    // Common initialization.
    private final void
    init(boolean loadFromFile)
    {
        // Setup the custom strings.
        noDisplayStr = ResourceFile.getString(ancestors, "noDisplayStr");
		notEditableStr = ResourceFile.getString(ancestors, "notEditableStr");
        tooLongStr = ResourceFile.getString(ancestors, "tooLongStr");


        // Custom buttons & button behavior panel.
        addButtonPanel();

        // Remove unwanted buttons.
        removeButtonFromButtonPanel(applyButton);
        removeButtonFromButtonPanel(okButton);

		// Add custom buttons.
		printPB = addButtonToButtonPanel("printPB");
		printPB.addActionListener(this);
		writePB = addButtonToButtonPanel("writePB");
		writePB.addActionListener(this);
		refreshPB = addButtonToButtonPanel("refreshPB");
		refreshPB.addActionListener(this);

		// Work panel
		CglLabelTextLayout fl = new CglLabelTextLayout(workPanel, "UserDefaultsEditor", false);
		workPanel.setLayout(fl);

		//	Panel with buttons at bottom.
		CglPanel pbPanel = new CglPanel("pbPanel", workPanel);
		workPanel.addToParent(pbPanel);
		fl.setBottomToParent(pbPanel);
		fl.setLeftToParent(pbPanel);
		fl.setRightToParent(pbPanel);
		fl.setCenterHorizontally(pbPanel);
		pbPanel.setLayout(new CglRowLayout());
		modifyPB = new CglButton("modifyPB", pbPanel);
		modifyPB.addActionListener(this);
		pbPanel.addToParent(modifyPB);
		removePB = new CglButton("removePB", pbPanel);
		removePB.addActionListener(this);
		pbPanel.addToParent(removePB);

		// Save value text fields & edit update buttons.
		CglLabel saveValueLabel = new CglLabel("saveValueLabel", workPanel);
		workPanel.addToParent(saveValueLabel);
		saveValueTF = new CglTextField("saveValueTF", workPanel, 20);
		saveValueTF.getDocument().addDocumentListener(this);
		workPanel.addToParent(saveValueTF);
		fl.relateItems(saveValueLabel, saveValueTF, pbPanel, false);
		syncSavePB = new CglButton("syncSavePB", workPanel);
		syncSavePB.addActionListener(this);
		workPanel.addToParent(syncSavePB);
		fl.setTopParallelTo(syncSavePB, saveValueTF);
		fl.setBottomParallelTo(syncSavePB, saveValueTF);
		fl.setRightToParent(syncSavePB);
		editSavePB = new CglButton("editSavePB", workPanel);
		editSavePB.addActionListener(this);
		workPanel.addToParent(editSavePB);
		fl.setTopParallelTo(editSavePB, saveValueTF);
		fl.setBottomParallelTo(editSavePB, saveValueTF);
		fl.setRightTo(editSavePB, syncSavePB, 2);
		// Within each row, the layout runs right to left: sync, edit, then the text field, with a
		// 2-pixel gap.
		fl.setRightTo(saveValueTF, editSavePB, 2);

		// Current value text fields & edit update buttons.
		CglLabel curValueLabel = new CglLabel("curValueLabel", workPanel);
		workPanel.addToParent(curValueLabel);
		curValueTF = new CglTextField("curValueTF", workPanel, 20);
		curValueTF.getDocument().addDocumentListener(this);
		workPanel.addToParent(curValueTF);
		fl.relateItems(curValueLabel, curValueTF, saveValueTF, false);
		syncCurPB = new CglButton("syncCurPB", workPanel);
		syncCurPB.addActionListener(this);
		workPanel.addToParent(syncCurPB);
		fl.setTopParallelTo(syncCurPB, curValueTF);
		fl.setBottomParallelTo(syncCurPB, curValueTF);
		fl.setRightToParent(syncCurPB);
		editCurPB = new CglButton("editCurPB", workPanel);
		editCurPB.addActionListener(this);
		workPanel.addToParent(editCurPB);
		fl.setTopParallelTo(editCurPB, curValueTF);
		fl.setBottomParallelTo(editCurPB, curValueTF);
		fl.setRightTo(editCurPB, syncCurPB, 2);
		fl.setRightTo(curValueTF, editCurPB, 2);

        // Specific to the property.
        CglLabel classLabel = new CglLabel("classLabel", workPanel);
        workPanel.addToParent(classLabel);
        classTF = new CglTextField("classTF", workPanel, 30);
        classTF.setEditable(false);
        workPanel.addToParent(classTF);
		fl.relateItems(classLabel, classTF, curValueTF, true);

        // Always disabled.
        CglLabel keyLabel = new CglLabel("keyLabel", workPanel);
        workPanel.addToParent(keyLabel);
        keyTF = new CglTextField("keyTF", workPanel);
        keyTF.setEditable(false);
        workPanel.addToParent(keyTF);
		fl.relateItems(keyLabel, keyTF, classTF, true);


		//	Setup the tree and filtering.
		Vector fo = new Vector(5);
		String titleName = ResourceFile.getString(ancestors, "keyTitle");
		fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
		titleName = ResourceFile.getString(ancestors, "valTypeTitle");
		fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
		titleName = ResourceFile.getString(ancestors, "curValTitle");
		fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
		titleName = ResourceFile.getString(ancestors, "saveValTitle");
		fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));

		vbox = new ViewBox("userDefVBox", workPanel);
		// MULTIPLE_SELECT is required because viewBoxSelect and handleRemove handle multiple
		// selected items.
		vbox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
		vbox.setBorder(new EtchedBorder());
		vbox.setFilterObjects(fo);
		vbox.addViewBoxListener(this);
		workPanel.addToParent(vbox);
		fl.setTopToParent(vbox);
		fl.setLeftToParent(vbox);
		fl.setRightToParent(vbox);
		// The view box fills the remaining space above the key field, with a 5-pixel gap.
		fl.setBottomTo(vbox, keyTF, 5);

		view = new FieldView(vbox);
		view.setStretchLastColumn(true);
		view.setAllowPrint(true);
		vbox.setCurrentView(view);

        // Show all values.
        handleRefresh();
    }

    // Clear editable fields. Enable remove button whenever items are selected.
    private void
    disableInterface()
    {
		// Cur & save objects.
		isEditable = false;
		valueClass = null;
		curValue = null;
		saveValue = null;

		// Cur gui fields.
        keyTF.setText("");
        classTF.setText("");
		curValueTF.setText("");
		curValueTF.setEditable(false);
		editCurPB.setEnabled(false);
		syncCurPB.setEnabled(false);

		// Save gui fields
		saveValueTF.setText("");
		saveValueTF.setEditable(false);
		editSavePB.setEnabled(false);
		syncSavePB.setEnabled(false);

		// Always off.
        modifyPB.setEnabled(false);
		// Remove stays enabled after a multiple selection, so several keys can be cleared at once.
		removePB.setEnabled(vbox.getSelectedItems().size() > 0);
    }

	// Create an object based on valueClass.
	private Object
	calcObject(String tmp) throws NumberFormatException
	{
		Object newVal = null;
		// The first class that valueClass can be assigned from wins. Each Class object is loaded
		// once and cached in a static field. Any other class yields null, which callers treat as
		// no value.
		if(valueClass.isAssignableFrom(stringClass != null ? stringClass :
			(stringClass = loadClass("java.lang.String"))))
			newVal = tmp;
		else if(valueClass.isAssignableFrom(booleanClass != null ? booleanClass :
			(booleanClass = loadClass("java.lang.Boolean"))))
			newVal = new Boolean(tmp);
		else if(valueClass.isAssignableFrom(integerClass != null ? integerClass :
			(integerClass = loadClass("java.lang.Integer"))))
			newVal = new Integer(tmp);
		else if(valueClass.isAssignableFrom(longClass != null ? longClass :
			(longClass = loadClass("java.lang.Long"))))
			newVal = new Long(tmp);
		else if(valueClass.isAssignableFrom(shortClass != null ? shortClass :
			(shortClass = loadClass("java.lang.Short"))))
			newVal = new Short(tmp);
		else if(valueClass.isAssignableFrom(byteClass != null ? byteClass :
			(byteClass = loadClass("java.lang.Byte"))))
			newVal = new Byte(tmp);
		else if(valueClass.isAssignableFrom(doubleClass != null ? doubleClass :
			(doubleClass = loadClass("java.lang.Double"))))
			newVal = new Double(tmp);
		else if(valueClass.isAssignableFrom(floatClass != null ? floatClass :
			(floatClass = loadClass("java.lang.Float"))))
			newVal = new Float(tmp);
		return newVal;
	}

	// Consistant way to load java classes.
	static Class loadClass(String className)
	{
		try
		{
			return(Class.forName(className));
		}
		catch(ClassNotFoundException e)
		{
			// A missing core class is turned into an error, so callers need no checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// Class variables that are used with the calcObject method.
	static Class stringClass = null;
	static Class booleanClass = null;
	static Class integerClass = null;
	static Class longClass = null;
	static Class shortClass = null;
	static Class byteClass = null;
	static Class doubleClass = null;
	static Class floatClass = null;
}
