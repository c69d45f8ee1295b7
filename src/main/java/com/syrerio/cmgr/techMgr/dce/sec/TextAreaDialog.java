package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglSeparator;
import com.syrerio.cmgr.cgl.base.CglTextArea;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.SecAttr;
import com.syrerio.cmgr.jdce.sec.SecAttrSchemaEntry;

import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Defines an object viewer for DCE attributes of type textarea
 *
 */
public class TextAreaDialog extends CglDialog implements DocumentListener {

   //--- Member Variables ---//

   /**
    * class members
    */
   private CglTextField nameTF = null;
   private CglTextField typeTF = null;
   private CglTextArea textArea = null;

   /**
    * Dependent objects
    */
   AttrInfoPanel aPanel = null;

   SecAttrSchemaEntry schema = null;
   AttrItem attrItem = null;

   /**
      * TextAreaDialog Constructor
      *
      * @param aPanel   Parent attribute panel
      * @param schema   Schema entry of the attribute
      * @param type     Attribute type shown in the dialog
      * @param attrItem Item being edited, or null for a new value
      */
   public TextAreaDialog(AttrInfoPanel aPanel,
         SecAttrSchemaEntry schema,
         String type,
         AttrItem attrItem) {
      // Modeless dialog owned by the frame that contains the attribute panel.
      super("textAreaDialog", (CglFrame) CglConstants.getFrame(aPanel), false);
      this.aPanel = aPanel;
      this.schema = schema;
      this.attrItem = attrItem;

      // The controls must exist before setContents fills them.
      createControls();
      setContents(type);
   }


   public void createControls() {
      // Rows are built top to bottom; each row is anchored below the previous one: name, type,
      // separator, then value.
      CglLabelTextLayout ltLayout = new CglLabelTextLayout(
            super.workPanel,
            super.workPanel.getName(),
            true);
      super.workPanel.setLayout(ltLayout);

      // Name TextField
      CglLabel nameLabel = new CglLabel("textNameLabel", super.workPanel);
      nameTF = new CglTextField("nameTF", super.workPanel);
      super.workPanel.addToParent(nameLabel);
      super.workPanel.addToParent(nameTF);
      ltLayout.relateItems(nameLabel, nameTF, null, true);

      // Type TextField
      CglLabel typeLabel = new CglLabel("typeLabel", super.workPanel);
      typeTF = new CglTextField("typeTF", super.workPanel);
      super.workPanel.addToParent(typeLabel);
      super.workPanel.addToParent(typeTF);
      // The type row is placed below the name field.
      ltLayout.relateItems(typeLabel, typeTF, nameTF, true);

      // Separator
      CglSeparator sep = new CglSeparator("sep", super.workPanel);
      super.workPanel.addToParent(sep);
      ltLayout.setLeftToParent(sep);
      ltLayout.setRightToParent(sep);
      ltLayout.setTopTo(sep, typeTF, 5);

      // Value TextArea
      CglLabel valueLabel = new CglLabel("valueLabel", super.workPanel);
      // Five rows by thirty columns. Edits to the document drive the Apply button's state.
      textArea = new CglTextArea("textArea", super.workPanel, 5, 30);
      textArea.getDocument().addDocumentListener(this);
      super.workPanel.addToParent(valueLabel);
      super.workPanel.addToParent(textArea);
      ltLayout.setLeftToParent(valueLabel);
      ltLayout.setTopTo(valueLabel, sep);
      ltLayout.setLeftToParent(textArea);
      ltLayout.setRightToParent(textArea);
      // The text area is anchored to every side so it takes up any spare space when the dialog is
      // resized.
      ltLayout.setBottomToParent(textArea);
      ltLayout.setTopTo(textArea, valueLabel);

      // Modify the button panel.
      this.removeButtonFromButtonPanel(super.okButton);
      // Apply starts disabled and is only enabled when the text area holds some text.
      super.applyButton.setEnabled(false);

      // Name and type are read only
      nameTF.setEditable(false);
      typeTF.setEditable(false);
   }


   /**
    * Set the name, type and value fields in the dialog.
    *
    */
   public void setContents(String type) {
      nameTF.setText(schema.getName());
      typeTF.setText(type);
      // A null attrItem means a new value is being entered, so the text area stays empty.
      if (attrItem != null) {
         SecAttr attr = (SecAttr) (attrItem.getData());
         try {
            textArea.setText(attr.getValuePrintstringArray());
         } catch (DceException e) {
            // If the current value cannot be read, an error is shown and the dialog stays open
            // with an empty value.
            DceError.showError(this, e.getMessage());
         }
      }

   }


   /**
    * Get the value field in the dialog.
    *
    */
   public String getValue() {
      return textArea.getText();
   }


   /**
    * Set the value field in the dialog.
    *
    */
   public void setValue(String value) {
      textArea.setText(value);
   }


   /**
    * Take action if value in the textarea changes.
    *
    * @param e The document event.
    */
   public void insertUpdate(DocumentEvent e) {
      activateButtons(e);
   }

   /**
    * Take action if value in the textarea changes.
    *
    * @param e The document event.
    */
   public void removeUpdate(DocumentEvent e) {
      activateButtons(e);
   }

   /**
    * Take action if value in the textarea changes.
    *
    * @param e The document event.
    */
   public void changedUpdate(DocumentEvent e) {
      activateButtons(e);
   }

   /**
    * Take action when the textarea changes.
    * @param e The document event.
    */
   protected void activateButtons(DocumentEvent e) {
      // Any insert, remove or attribute change re-checks the text, so clearing the text area
      // disables Apply again.
      if (textArea.getText().equals("")) {
         applyButton.setEnabled(false);
      } else {
         applyButton.setEnabled(true);
      }
   }

   /**
    * Override the executeApply() method of CglDialog to do your own custom work.
    */
   public boolean executeApply() {

      // An Apply was just performed: create a new SecAttr, and a new AttrItem
      // if no item was being edited.
      SecAttr attr = null;
      if (attrItem != null) {
         attr = (SecAttr) (attrItem.getData());
      }

      // A new SecAttr is always built rather than changing the existing one in place; an edited
      // item gets the new attribute through setData.
      SecAttr newAttr = new SecAttr();
      try {
         // A new value takes its UUID from the schema entry; an edited value keeps the UUID of the
         // attribute it replaces.
         if (attr == null) {
            newAttr.setUuid(schema.getUuid());
         } else {
            newAttr.setUuid(attr.getUuid());
         }
      } catch (DceException e) {
         DceError.showError(this, "getSchemaUuidErr", e);
         // Returning false reports that the apply did not complete.
         return false;
      }

      newAttr.setValuePrintstringArray(getValue());

      // A new value is added to the parent panel's list as a new item. An edited value replaces
      // the data on the existing item.
      if (attr == null) {
         String attrDef = ResourceFile.getString(super.ancestors, "attrValueDefaultStr");
         AttrItem newItem = new AttrItem(schema, typeTF.getText(), attrDef, newAttr, false);
         aPanel.fieldView.createFieldItem(newItem);
         aPanel.attrListBox.addItem(newItem);
      } else {
         attrItem.setData(newAttr);
      }
      return true;
   }
}
