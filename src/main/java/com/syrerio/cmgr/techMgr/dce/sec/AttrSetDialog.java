/*
 * A modal dialog that shows an attribute's schema name and type as read-only fields and lets the
 * user edit the attribute's set of UUIDs in an AttrSetPanel. The constructor builds the controls
 * and then fills them, and those two steps must run in that order. When the dialog is given an
 * existing AttrItem, its SecAttr value set is loaded into the panel. On apply, a new SecAttr is
 * built from the panel's UUIDs. That SecAttr is either added to the owning AttrInfoPanel as a new
 * AttrItem or stored into the existing item in place of its old data.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglSeparator;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.sec.SecAttr;
import com.syrerio.cmgr.jdce.sec.SecAttrSchemaEntry;

import java.util.Vector;

import javax.swing.border.BevelBorder;

public
class AttrSetDialog extends CglDialog
{
    private AttrSetPanel attrSetPanel = null;
    private CglTextField nameTF = null;
    private CglTextField typeTF = null;


    /**
     * The owning panel; executeApply adds new items to its fieldView and attrListBox.
     */
    AttrInfoPanel aPanel = null;
    SecAttrSchemaEntry schema = null;
    /**
     * Null when the dialog creates a new attribute; otherwise the item whose SecAttr is edited and
     * replaced on apply.
     */
    AttrItem attrItem = null;

public AttrSetDialog(AttrInfoPanel aPanel, SecAttrSchemaEntry schema,
                String type, AttrItem attrItem)
{
    // The third argument makes the dialog modal; the parent frame is found from the panel that
    // opened it.
    super("AttrSetDialog", (CglFrame)CglConstants.getFrame(aPanel), true);
    this.aPanel = aPanel;
    this.schema = schema;
    this.attrItem = attrItem;

    // setContents writes into nameTF, typeTF and attrSetPanel, so the controls must exist first.
    createControls();
    setContents(type);
}

public
void createControls()
{
    // Gap passed to setTopTo, so the separator sits below the type field and the set panel sits
    // below the separator.
    int y = 5;
    CglLabelTextLayout ltLayout = new CglLabelTextLayout(workPanel, workPanel.getName(), true);
    workPanel.setLayout(ltLayout);

    CglLabel nameLabel = new CglLabel("attrNameLabel", workPanel);
    nameTF = new CglTextField("nameTF", workPanel);
    workPanel.addToParent(nameLabel);
    workPanel.addToParent(nameTF);
    ltLayout.relateItems(nameLabel, nameTF, null, true);

    CglLabel typeLabel = new CglLabel("typeLabel", workPanel);
    typeTF = new CglTextField("typeTF", workPanel);
    workPanel.addToParent(typeLabel);
    workPanel.addToParent(typeTF);
    // The third argument is null for the first pair and nameTF for this pair, so the type row is
    // laid out relative to the name row.
    ltLayout.relateItems(typeLabel, typeTF, nameTF, true);

    CglSeparator sep = new CglSeparator("sep", workPanel);
    workPanel.addToParent(sep);
    ltLayout.setLeftToParent(sep);
    ltLayout.setRightToParent(sep);
    ltLayout.setTopTo(sep, typeTF, y);

    attrSetPanel = new AttrSetPanel("attrSetPanel", workPanel);
    attrSetPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    workPanel.addToParent(attrSetPanel);
    ltLayout.setLeftToParent(attrSetPanel);
    ltLayout.setRightToParent(attrSetPanel);
    // Anchoring to the bottom of workPanel makes the set panel fill the space below the separator.
    ltLayout.setBottomToParent(attrSetPanel);
    ltLayout.setTopTo(attrSetPanel, sep, y);

    nameTF.setEditable(false);
    typeTF.setEditable(false);

    // Starts from an empty list with both buttons disabled before any UUIDs are loaded.
    attrSetPanel.setDefaults();
}

public
void setContents(String type)
{
    nameTF.setText(schema.getName());
    typeTF.setText(type);

    // With no item there is nothing to load, and the list stays empty for a new attribute.
    if (attrItem != null)
    {
        SecAttr attr = (SecAttr)attrItem.getData();
        try {
            // If reading the value set fails, the error is shown and the list stays empty.
            Vector uuids = attr.getValueAttrSet();
            setUuids(uuids);
        } catch (JdceException e) {
            DceError.showError(this, e.getMessage());
        } catch (DceException ex) {
            DceError.showError(this, ex.getMessage());
        }
    }

}

public
Vector getUuids(CglMessageContainer msg)
{
    return attrSetPanel.getUuids(msg);
}


public
void setUuids(Vector v)
{
    // A null vector leaves the list unchanged.
    if (v == null)
        return;

    // Conversion failures for single entries are gathered here and shown once, after every entry
    // has been tried.
    CglMessageContainer msgObj = new CglMessageContainer();

    attrSetPanel.setUuids(v, msgObj);

    if (msgObj.notEmpty())
        DceError.showError(this, msgObj);

    return;
}

public
boolean executeApply()
{
    SecAttr attr = null;

    if (attrItem != null)
        attr = (SecAttr)attrItem.getData();

    SecAttr newAttr = new SecAttr();

    try {
        // A new attribute takes the schema's UUID, while an edited one keeps the UUID it already
        // had.
        if (attr == null)
            newAttr.setUuid(schema.getUuid());
        else
            newAttr.setUuid(attr.getUuid());
    } catch (DceException e) {
        DceError.showError(this, "getSchemaUuidErr", e);
        return false;
    }


    CglMessageContainer msgObj = new CglMessageContainer();
    // The panel reports each entry it cannot parse into msgObj instead of stopping.
    Vector uuids = attrSetPanel.getUuids(msgObj);

    // An empty set is refused with an error, and apply returns false.
    if (uuids.size() == 0)
    {
        DceError.showError(this, "zeroUuidsErr");
        return false;
    }

    newAttr.setValueAttrSet(uuids);

    // Parse problems are reported, but the apply still goes on with the collected vector.
    if (msgObj.notEmpty())
        DceError.showError(this, msgObj);

    if (attr == null)
    {
        // A new item shows the default value string from the resources and is added both to the
        // field view and to the list box.
        String attrDef = ResourceFile.getString(ancestors, "attrValueDefaultStr");
        AttrItem newItem = new AttrItem(schema, typeTF.getText(), attrDef, newAttr, false);
        aPanel.fieldView.createFieldItem(newItem);
        aPanel.attrListBox.addItem(newItem);
    }
    else
        attrItem.setData(newAttr);

    return true;
}

}
