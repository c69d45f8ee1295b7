/*
 * Builds a non-modal dialog where a user name is typed and a load button fills a two-column,
 * multi-select list with that user's tasks. Pressing the button clears the list and asks
 * JNDIContext.getTasksForUser for a table whose string keys map to vectors of task names. One row
 * is then added per task, with the task in the first column and its key in the second. Other
 * actions go to the base dialog, whose OK and Apply buttons are removed.
 */
package com.syrerio.cmgr.itask;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.border.BevelBorder;

/**
 * Dialog that lists the tasks of a user
 */
public class ViewTasks extends CglDialog {

    protected ViewBox viewBox = null;
    protected FieldView fieldView = null;
    protected CglTextField userTF = null;
    protected CglButton loadTBB = null;

    /**
     * Controls are built inside the constructor, so every field is set before the dialog can send
     * any action event.
     */
    public ViewTasks(CglFrame parent) {
        super("ViewTasks", parent, false);
        createControls();
    }

    public void createControls() {
        CglLabelTextLayout ltl = new CglLabelTextLayout(workPanel, workPanel.getName(), true);
        workPanel.setLayout(ltl);

        CglLabel nameLabel = new CglLabel("nameLabel", workPanel);
        userTF = new CglTextField("userTF", workPanel);
        loadTBB = new CglButton("loadTBB", workPanel);
        loadTBB.addActionListener(this);

        workPanel.addToParent(nameLabel);
        workPanel.addToParent(userTF);
        workPanel.addToParent(loadTBB);
        // The button sits to the right of the text field and shares its top and bottom edges,
        // which keeps the label, field and button on one row.
        ltl.relateItems(nameLabel, userTF, null, false);
        ltl.setRightTo(userTF, loadTBB);
        ltl.setRightToParent(loadTBB);
        ltl.setTopParallelTo(userTF, loadTBB);
        ltl.setBottomParallelTo(userTF, loadTBB);

        // Task view
        viewBox = new ViewBox("viewBox", this);
        viewBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
        viewBox.setDeselectionMode(ViewBox.DESELECTION_ENABLED);
        viewBox.setPreferredSize(new Dimension(400, 300));
        viewBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
        workPanel.addToParent(viewBox);
        ltl.setLeftToParent(viewBox);
        ltl.setBottomToParent(viewBox);
        ltl.setRightToParent(viewBox);
        // The list is pinned below the load button and to the left, right and bottom of the panel,
        // so it takes all the space that remains.
        ltl.setTopTo(viewBox, loadTBB);

        // The order of the filter objects defines the column order, and handleLoad adds each row's
        // values in the same order: task first, then key.
        Vector filtObjs = new Vector();
        String title = ResourceFile.getString(ancestors, "nameTitle", "nameTitle");
        filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
        title = ResourceFile.getString(ancestors, "moduleTitle", "allowTitle");
        filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
        viewBox.setFilterObjects(filtObjs);

        // The field view is built on the view box after its filter objects are set and then made
        // current, so items passed to createFieldItem show as columns.
        fieldView = new FieldView(viewBox);
        viewBox.setCurrentView(fieldView);

        removeButtonFromButtonPanel(okButton);
        removeButtonFromButtonPanel(applyButton);
    }

    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == loadTBB)
            handleLoad();
        else
            super.actionPerformed(ae);
    }

    protected void handleLoad() {
        // Clearing first means a new user, or an empty result, leaves no rows from the previous
        // load.
        viewBox.removeAllItems();
        CglMessageContainer msg = new CglMessageContainer();
        Hashtable ht = JNDIContext.getTasksForUser(msg, userTF.getText());
        if (ht.size() == 0)
            return;
        // Hashtable key order is unspecified, so groups of rows for different keys appear in no
        // fixed order.
        Enumeration enumeration = ht.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String)enumeration.nextElement();
            Vector tasks = (Vector)ht.get(key);
            for (int i = 0; i < tasks.size(); i++) {
                String task = (String)tasks.elementAt(i);
                // Example: key "k1" mapped to ["a","b"] yields rows (a, k1) and (b, k1); the task
                // string is passed for both constructor arguments.
                ViewBoxItem newItem = new ViewBoxItem(task,task);
                Vector columns = new Vector();
                columns.addElement(task);
                columns.addElement(key);
                newItem.setObjects(columns);
                // The field item is created before the item is added to the view box.
                fieldView.createFieldItem(newItem);
                viewBox.addItem(newItem);
            }
        }
    }
}
