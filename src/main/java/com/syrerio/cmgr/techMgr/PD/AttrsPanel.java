/*
 * Edits a list of attribute name/value pairs in a multi-select list box with name and value
 * columns, placed above two text fields and Add/Remove buttons. Callers seed the list through
 * addToList, which also records each pair as an original. After editing, getNewItems and
 * getRemovedItems report how the shown rows differ from those originals. Typing in either field
 * re-checks whether Add is enabled, and selecting a row copies its pair into the fields and
 * enables Remove. Button clicks and Enter in the name field run through actionPerformed under a
 * busy cursor.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.CglFieldDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class AttrsPanel
		extends CglPanel 
		implements ActionListener, 
                               	   ViewBoxListener, 
                                   DocumentListener {

    protected ViewBox listBox = null;
    protected FieldView fieldView = null;

    private CglButton addButton = null;
    private CglButton removeButton = null;
    private CglButton editButton = null;

    private CglTextField nameTF = null;
    private CglTextField valueTF = null;

    /**
     * Baseline of pairs given through addToList; the diff methods compare the current rows against
     * it, and clearList empties it along with the list.
     */
    Vector origItems = new Vector();

    /**
     * Set while viewBoxSelect fills the fields, so the document events from those setText calls
     * don't let setEnabledItems re-enable Add.
     */
    boolean defer = false;
  
    public AttrsPanel(String name, CglContainer parent) {
	 super(name, parent);
	 
	 // Load this panel's resource strings
	 try {
		 // Loads resource strings keyed by this class and caches the Class in attrsPanelClass; a
		 // read failure is caught, so the panel is still built.
		 ResourceFile.readFile(attrsPanelClass == null ? attrsPanelClass = loadClass("com.syrerio.cmgr.techMgr.PD.AttrsPanel") : attrsPanelClass);
	 } catch (IOException io_ex) {
	 }
	 
	 build();
    }

    public void clearList() {
	 listBox.removeAllItems();
	 origItems.removeAllElements();
    }

    /**
     * Only forwards to the list box; it does not change the defer field that setEnabledItems
     * checks.
     */
    public void defer(boolean b) {
	 listBox.defer(b);
    }

    /**
     * A pair is recorded as original even when an equal row already exists, but no second row is
     * added for a pair equal to one already shown.
     */
    public void addToList(AttrValue av) {
	 if (origItems.indexOf(av) == -1) {
	     origItems.addElement(av);
	 }
	 Vector items = listBox.getItems();
	 for (int i=0;i<items.size();i++) {
	     ViewBoxItem vbi = (ViewBoxItem)items.elementAt(i);
	     if (av.equals(vbi.getData())) {
		 return;
	     }
	 }
	 
	 addAttrItem(av);
    }

    /**
     * Rows whose pair is not among the originals; for example, originals {a,b} and rows {b,c} give
     * {c}.
     */
    public Vector getNewItems() {
	 Vector currentItems = listBox.getItems();
	 Vector v = new Vector();

	 for (int i=0;i<currentItems.size();i++) {
	     ViewBoxItem vbi = (ViewBoxItem)currentItems.elementAt(i);
	     AttrValue av = (AttrValue)vbi.getData();
	     if (!origItems.contains(av)) {
		 v.addElement(av);
	     }
	 }

	 return v;
    }

    /**
     * Originals with no equal row left; for originals {a,b} and rows {b,c} this gives {a}. The
     * nested scan costs originals times rows.
     */
    public Vector getRemovedItems() {
	 Vector currentItems = listBox.getItems();
	 Vector v = new Vector();

	 for (int i=0;i<origItems.size();i++) {
	     boolean found = false;
	     AttrValue av = (AttrValue)origItems.elementAt(i);
	     for (int j=0;j<currentItems.size();j++) {
		 ViewBoxItem vbi = (ViewBoxItem)currentItems.elementAt(j);
		 AttrValue av2 = (AttrValue)vbi.getData();

		 if (av.equals(av2)) {
		     found = true;
		     break;
		 }
	     }

	     if (!found) {
		 v.addElement(av);
	     }
	 }
	 
	 return v;
    }

    public Vector getItems() {
	 return listBox.getItems();
    }

    /**
     * The attr-then-value order of the row objects matches the name and value columns set up in
     * build.
     */
    private void addAttrItem(AttrValue av) {
	 ViewBoxItem vbi = new ViewBoxItem(av);
	 Vector objects = new Vector(2);
	 objects.addElement(av.attr);
	 objects.addElement(av.value);
	 vbi.setObjects(objects);
	 fieldView.createFieldItem(vbi);
	 listBox.addItem(vbi);
    }

    /**
     * Builds a pair from the two fields; if an equal pair is already a row, nothing is added, and
     * focus returns to the name field either way.
     */
    private void handleAdd() {
	 String name = nameTF.getText();
	 String value = valueTF.getText();
	 
	 AttrValue av = new AttrValue(name, value);
	 Vector items = listBox.getItems();
	 for (int i=0;i<items.size();i++) {
	     ViewBoxItem vbi = (ViewBoxItem)items.elementAt(i);
	     if (av.equals(vbi.getData())) {
		 nameTF.requestFocus();
		 return;
	     }
	 }

	 addAttrItem(av);
	 nameTF.requestFocus();
    }

    private void handleRemove() {
	// May remove several rows, since the list allows multiple selection.
	Vector items = listBox.getSelectedItems();
	listBox.removeItems(items);
    }

    private void handleEdit() {
    }

    public void setEnabledItems() {
	if (!defer) {
	    // Add is enabled only when both fields are non-empty.
	    addButton.setEnabled(nameTF.getText().length() != 0 && valueTF.getText().length() != 0);
	}
    }
  
    public void actionPerformed(ActionEvent e) {
	 try {
		 CglConstants.busyCursor(true);
		 if (e.getSource() == addButton) {
		     handleAdd();
		     // Clearing the name fires a document event, so Add goes back to disabled until a name
		     // is typed again; the value text is kept.
		     nameTF.setText("");
		 }
		 else if (e.getSource() == removeButton) {
		     handleRemove();
		     nameTF.setText("");
		 }
		 else if (e.getSource() == editButton) {
		     handleEdit();
		 }
		 else if (e.getSource() == nameTF) {
		     // Enter in the name field is routed through the Add button's click, so it follows the
		     // same path as pressing Add.
		     addButton.doClick();
		 }
	 } finally {
		 // Reset in finally so the cursor is restored even if a handler throws.
		 CglConstants.busyCursor(false);
	 }
    }
  
    public void viewBoxAction(ViewBoxEvent e) {
    }
    
    public void viewBoxDelete(ViewBoxEvent e) {
    }
    
    public void viewBoxSelect(ViewBoxEvent e) {
	ViewBoxItem item = listBox.getSelectedItem();
	if (item != null) {
	    AttrValue av = (AttrValue)item.getData();
	    // defer stays true across both setText calls, so Add remains disabled while the selected
	    // pair is shown.
	    defer = true;
	    nameTF.setText(av.attr);
	    valueTF.setText(av.value);
	    removeButton.setEnabled(true);
	    addButton.setEnabled(false);
	    defer = false;
	} else {
	    // With defer false, these clears re-run setEnabledItems, which disables Add.
	    nameTF.setText("");
	    valueTF.setText("");
	    removeButton.setEnabled(false);
	}
    }

    public void changedUpdate(DocumentEvent event) {
	setEnabledItems();
    }
  
    public void removeUpdate(DocumentEvent e) {
	setEnabledItems();
    }

    public void insertUpdate(DocumentEvent e) {
	setEnabledItems();
    }

    private void build() {
        CglLabelTextLayout ltLayout = new CglLabelTextLayout(this, "lt", false);
        setLayout(ltLayout);

        listBox = new ViewBox("listBox", this);
	listBox.removeStatusBar();
	listBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
	listBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
	listBox.addViewBoxListener(this);
	addToParent(listBox);

	Vector filtObjs = new Vector(2);
	// Column titles come from this panel's resources: two string columns, name then value.
	String title = ResourceFile.getString(super.ancestors, "attrNameTitle");
	filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
	title = ResourceFile.getString(super.ancestors, "attrValueTitle");
	filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
	listBox.setFilterObjects(filtObjs);

	CglFieldDefaults fdefs = new CglFieldDefaults();
	fdefs.rowLineStyle = FieldView.NO_LINES;

	fieldView = new FieldView(listBox, fdefs);
	listBox.setCurrentView(fieldView);
	
	CglLabel nameLabel = new CglLabel("nameLabel", this);
        nameTF = new CglTextField("nameTF", this, 18);
	nameTF.getDocument().addDocumentListener(this);
	nameTF.addActionListener(this);
	addToParent(nameLabel);
	addToParent(nameTF);

	CglLabel valueLabel = new CglLabel("valueLabel", this);
	valueTF = new CglTextField("valueTF", this, 18);
	valueTF.getDocument().addDocumentListener(this);
	valueTF.addActionListener(this);
	addToParent(valueLabel);
	addToParent(valueTF);
	
        CglPanel bp = new CglPanel("buttonPanel", this);
        bp.setLayout(new CglRowLayout());
        addButton = new CglButton("addButton", bp);
	addButton.addActionListener(this);
        removeButton = new CglButton("removeButton", bp);
	removeButton.addActionListener(this);
		
        bp.addToParent(addButton);
        bp.addToParent(removeButton);
		
	addToParent(bp);

	// The layout is built bottom-up: buttons pinned to the bottom, the value row above them, the
	// name row above that, and the list filling from the top down to the name field.
	ltLayout.setLeftToParent(bp);
	ltLayout.setRightToParent(bp);
	ltLayout.setBottomToParent(bp);

	ltLayout.relateItems(valueLabel, valueTF, bp, false);
	ltLayout.setRightParallelTo(valueTF, nameTF);

	ltLayout.relateItems(nameLabel, nameTF, valueTF, true);

	ltLayout.setLeftToParent(listBox);
	ltLayout.setRightToParent(listBox);
	ltLayout.setTopToParent(listBox);

	ltLayout.setBottomTo(listBox, nameTF);

	addButton.setEnabled(false);
	// Both buttons start disabled; typing and selection enable them later.
	removeButton.setEnabled(false);
    }

	static Class attrsPanelClass;
	/**
	 * Resolves a class by name, converting a missing class into NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}

}
