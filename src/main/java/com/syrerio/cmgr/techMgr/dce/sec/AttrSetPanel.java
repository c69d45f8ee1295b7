/*
 * A panel for editing a list of UUIDs kept as strings, with the list on top, a labelled text field
 * below it and a row of add and remove buttons at the bottom. Adding parses the field's text as a
 * Uuid only to check it, then appends the text to the list and clears the field; pressing Return
 * in the field does the same as the add button. Selecting a list entry copies it into the field
 * and enables remove. A document listener enables add only while the field has text. setUuids
 * turns Uuid objects into strings for display, and getUuids parses the strings back, reporting
 * failures through the caller's message container.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class AttrSetPanel extends CglPanel implements ViewBoxListener, DocumentListener
{

    /**
     * Entries are stored as text, and Uuid objects are rebuilt from them only in getUuids.
     */
    CglList attrSetList;
    CglTextField attrSetTF;
    CglButton addAttrSetButton;
    CglButton remAttrSetButton;


public
AttrSetPanel(String name, CglContainer parent)
{
   super(name, parent);

   CglFormLayout fl = new CglFormLayout(this, "fl");
   setLayout(fl);

   attrSetList = new CglList("attrSetList", this, 5, false, false);
   attrSetList.addViewBoxListener(this);
   addToParent(attrSetList);
   fl.setTopToParent(attrSetList);
   fl.setLeftToParent(attrSetList);
   fl.setRightToParent(attrSetList);

   CglLabel attrSetLabel = new CglLabel( "attrSetLabel", this);
   addToParent(attrSetLabel);
   fl.setLeftToParent(attrSetLabel);

   attrSetTF = new CglTextField( "attrSetTF", this);
   // Every edit of the field runs activateButtons, which keeps the add button in step with whether
   // the field is empty.
   attrSetTF.getDocument().addDocumentListener(this);
   attrSetTF.addActionListener(new ActionListener()
                                    {
                                        public void actionPerformed(ActionEvent e)
                                        {
                                            addAttrSetItem();
                                        }
                                    });
   addToParent(attrSetTF);
   fl.setLeftTo(attrSetTF, attrSetLabel);
   fl.setRightToParent(attrSetTF);

   fl.setTopParallelTo(attrSetLabel, attrSetTF);
   fl.setBottomParallelTo(attrSetLabel, attrSetTF);

   // The list's bottom is tied to the text field, the field's bottom to the button panel, and the
   // button panel to the parent, which stacks the three vertically.
   fl.setBottomTo(attrSetList, attrSetTF);


// Bottom panel containing add/remove push buttons
   CglPanel buttonPanel = new CglPanel("buttonPanel", this);
   addToParent(buttonPanel);
   buttonPanel.setLayout(new CglRowLayout());

   addAttrSetButton = new CglButton("addAttrSetButton", buttonPanel);
   addAttrSetButton.addActionListener(new ActionListener()
                                        {
                                            public void actionPerformed(ActionEvent e)
                                            {
                                                addAttrSetItem();
                                            }
                                        });
   buttonPanel.addToParent(addAttrSetButton);

   remAttrSetButton = new CglButton("remAttrSetButton", buttonPanel);
   remAttrSetButton.addActionListener(new ActionListener()
                                        {
                                            public void actionPerformed(ActionEvent e)
                                            {
                                                removeAttrSetItem();
                                            }
                                        });
   buttonPanel.addToParent(remAttrSetButton);

   fl.setBottomTo(attrSetTF, buttonPanel);
   fl.setBottomToParent(buttonPanel);
   fl.setLeftToParent(buttonPanel);
   fl.setRightToParent(buttonPanel);
}

public
void addAttrSetItem()
{
    String uuidStr = attrSetTF.getText();
    // Empty text is ignored, so Return in an empty field does nothing.
    if (uuidStr.length() == 0)
        return;

    CglConstants.busyCursor(true);

    // parse only to validate the entered uuid
    try {
        new Uuid(uuidStr);
    } catch (DceException e) {
        // The cursor is reset before returning so a rejected entry does not leave the busy cursor
        // showing, and the text stays in the field for correction.
        DceError.showError(this, "newUuidErr", attrSetTF, e);
        CglConstants.busyCursor(false);
        return;
    }

    // The text is stored as typed, and entries already in the list are not checked against it.
    attrSetList.addItem(uuidStr);
    // Clearing the field fires removeUpdate, which disables the add button again.
    attrSetTF.setText("");

    CglConstants.busyCursor(false);
}


public
void removeAttrSetItem()
{
    // Removes whatever entry is selected; the delete event from the list comes here too.
    attrSetList.delItem(attrSetList.getSelectedIndex());
}

public
void setUuids(Vector uuids, CglMessageContainer msgObj)
{
    // defer updates until we specifiy the last item
    attrSetList.defer(true);
    for (int i = 0; i < uuids.size(); i++)
    {
        Uuid id = (Uuid)uuids.elementAt(i);
        try {
            // Entries are appended after any already in the list; a failing conversion is recorded
            // in msgObj and the loop moves on to the next one.
            attrSetList.addItem(id.toUuidString());
        } catch (DceException e) {
            String err = DceError.formatErrStr(this, "toUuidStringErr", e);
            msgObj.addExceptionMessage(err, e);
        }
    }
    attrSetList.defer(false);
    return;
}

public
Vector getUuids(CglMessageContainer msgObj)
{
    // The result is built in list order, with one element added for each list entry.
    Vector uuidVec = new Vector();
    Uuid uuid = null;
    Vector items = attrSetList.getStrings();

    for (int i = 0; i < items.size(); i++)
    {
        String uuidString = (String)items.elementAt(i);
        try {
            uuid = new Uuid(uuidString);
        } catch (DceException e) {
            // The message names the string that failed, so the user can find the bad entry.
            String err = DceError.formatErrStr(this, "newUuidErr", uuidString, e);
            msgObj.addExceptionMessage(err, e);
        }
        uuidVec.addElement(uuid);
    }
    return uuidVec;
}

public
void setDefaults()
{
    // Used by the dialog before loading, leaving an empty list, an empty field and both buttons
    // disabled.
    attrSetList.clear();
    attrSetTF.setText("");
    addAttrSetButton.setEnabled(false);
    remAttrSetButton.setEnabled(false);
}

public
void insertUpdate(DocumentEvent e)
{
    activateButtons(e);
}

public
void removeUpdate(DocumentEvent e)
{
    activateButtons(e);
}

public
void changedUpdate(DocumentEvent e)
{
    activateButtons(e);
}

protected
void activateButtons(DocumentEvent e)
{
    Object src = e.getDocument();

    // Only the text field's own document affects the add button.
    if (src == attrSetTF.getDocument())
    {
        if (attrSetTF.getText().length() > 0)
            addAttrSetButton.setEnabled(true);
        else
            addAttrSetButton.setEnabled(false);
    }
    return;
}

public
void viewBoxSelect(ViewBoxEvent e)
{
    if (e.getViewBox() == attrSetList)
    {
        String uuid = attrSetList.getSelectedString();
        if (uuid != null)
        {
            remAttrSetButton.setEnabled(true);
            // Copying the selection into the field also enables add, through the document
            // listener.
            attrSetTF.setText(uuid);
        }
        else
            remAttrSetButton.setEnabled(false);
    }

}

/**
 * Action events from the list are ignored.
 */
public
void viewBoxAction(ViewBoxEvent e)
{
}

public
void viewBoxDelete(ViewBoxEvent e)
{
    this.removeAttrSetItem();
}

}
