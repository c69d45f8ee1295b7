/*
 * A Swing panel for editing the print settings of a PrintView: the output file and/or printer
 * command, the number of copies, which items to print, the title, the child indentation and
 * whether to draw row and column lines. setData copies a PrintView's values into the controls, and
 * setPrintViewData copies them back. handlePrint runs when the button registered through
 * setPrintButton is pressed. It applies the settings, prints to each selected destination, and
 * then either shows the collected messages or saves user defaults. Checkbox and text-field
 * listeners call enablePrint, which keeps that button enabled only while the chosen destinations
 * are complete.
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglCheckboxGroup;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.OutlineDetailView;
import com.syrerio.cmgr.cgl.vbox.OutlineView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The panel is its own item, document and action listener, so each callback tells events apart by
 * comparing the event source with the fields below.
 */
public class PrintViewPanel extends CglPanel
  implements DocumentListener, ItemListener, ActionListener 
{
  protected FieldView fv = null;          // field view

  // labels and text fields
  protected CglTextField titleTF = null;
  protected CglIntField indentTF = null;

  // checkbox's
  protected CglCheckbox toFileCB = null;
  protected CglIntField numCopiesTF = null;
  protected CglTextField fileNameTF = null;
  protected CglButton moreFilePB = null;
  protected CglCheckbox toPrinterCB = null;
  protected CglTextField printCmdTF = null;

  protected CglCheckbox drawColLinesCB = null;
  protected CglCheckbox drawRowLinesCB = null;

  /**
   * Null until setData is called; setPrintViewData(), handleMore and handlePrint all work on this
   * instance.
   */
  PrintView printView = null;          // print view
  /**
   * Null until setPrintButton is called, which is why actionPerformed and enablePrint test it
   * before use.
   */
  CglButton printPB = null;
  CglCheckboxGroup itemTypeGroup = null;
  
  /**
   * Created on the first handleMore call and reused on later calls.
   */
  protected CglFileDialog fd = null;

  // lazily loaded class object used to read this panel's resources
  static Class thisClass;

  //------------------------------------------------------------------------
  static {
    // Loads this class's resource file once, when the class is initialized; an IOException is
    // ignored, so class loading itself never fails on it.
    try {
      ResourceFile.readFile(thisClass == null
          ? (thisClass = loadClass("com.syrerio.cmgr.cgl.misc.PrintViewPanel"))
          : thisClass);
    } catch (IOException e) {}
  }

  //------------------------------------------------------------------------
  public PrintViewPanel(CglContainer parent) {
    super("PrintViewPanel", parent);  // call the base class

    CglLabelTextLayout lt = new CglLabelTextLayout(this, getName(), true);
    setLayout(lt);

//------------------------------------------ print to file --------
    toFileCB = new CglCheckbox("toFileCB", this, 0);
    // Both destination checkboxes start unchecked, so their fields start read-only and the browse
    // button disabled until itemStateChanged turns them on.
    toFileCB.setSelected(false);
    toFileCB.addItemListener(this);
    addToParent(toFileCB);

    fileNameTF = new CglTextField("fileNameTF", this);
    fileNameTF.setEditable(false);
    fileNameTF.setRequired(true);
    // Every edit of the file name goes through the document callbacks to enablePrint, keeping the
    // print button in step with the text.
    fileNameTF.getDocument().addDocumentListener(this);
    addToParent(fileNameTF);
    toFileCB.setHorizontalAlignment(SwingConstants.LEFT);
    lt.relateItems(toFileCB, fileNameTF, null, true);
    lt.setLeftToParent(toFileCB);

    moreFilePB = new CglButton("moreFilePB", this);
    moreFilePB.setEnabled(false);
    moreFilePB.addActionListener(this);
    addToParent(moreFilePB);
    lt.setTopParallelTo(moreFilePB, fileNameTF);
    lt.setBottomParallelTo(moreFilePB, fileNameTF);
    lt.setRightToParent(moreFilePB);

    // Anchoring the field's right edge to the button lets the field stretch across to the browse
    // button.
    lt.setRightTo(fileNameTF, moreFilePB);
//------------------------------------------ print to printer --------
    toPrinterCB = new CglCheckbox("toPrinterCB", this, 0);
    toPrinterCB.setSelected(false);
    toPrinterCB.addItemListener(this);
    addToParent(toPrinterCB);

    printCmdTF = new CglTextField("printCmdTF", this);
    printCmdTF.setEditable(false);
    printCmdTF.setRequired(true);
    printCmdTF.getDocument().addDocumentListener(this);
    addToParent(printCmdTF);
    // The printer row is laid out beneath the file-name field, so the two destinations stack
    // vertically.
    lt.relateItems(toPrinterCB, printCmdTF, fileNameTF, true);
    toPrinterCB.setHorizontalAlignment(SwingConstants.LEFT);
    lt.setLeftToParent(toPrinterCB);

    CglLabel numCopiesLabel = new CglLabel("numCopiesLabel", this);
    addToParent(numCopiesLabel);
    // Accepts 1 to 99 copies and defaults to 1; it becomes editable only while printing to a
    // printer is selected.
    numCopiesTF = new CglIntField("numCopiesTF", this, 1, 99);
    numCopiesTF.setIntValue(1);
    numCopiesTF.getDocument().addDocumentListener(this);
    numCopiesLabel.setLabelFor(numCopiesTF);
    addToParent(numCopiesTF);
    numCopiesTF.setEditable(false);
    lt.setLeftTo(numCopiesLabel, toPrinterCB);
    lt.setTopParallelTo(numCopiesLabel, numCopiesTF);
    lt.setBottomParallelTo(numCopiesLabel, numCopiesTF);
    lt.setTopTo(numCopiesTF, printCmdTF);
    lt.setLeftTo(numCopiesTF, numCopiesLabel);
    lt.setRightToNone(numCopiesTF);

    // item type
    CglLabel itemTypeLabel = new CglLabel("itemTypeLabel", this);
    addToParent(itemTypeLabel);

    // names and vals are paired by index: "all" is ALL_ITEMS, "selected" is SELECTED_ITEMS and
    // "visible" is VISIBLE_ITEMS. The default below selects "all".
    String names[] = {"all", "selected", "visible"};
    int vals[]   = {PrintView.ALL_ITEMS, PrintView.SELECTED_ITEMS, PrintView.VISIBLE_ITEMS};
    itemTypeGroup = CglRadioButton.makeCglGroup("itemTypeGroup", this, 
                                   names, vals, true);
    itemTypeGroup.setOrientation(CglCheckboxGroup.HORIZONTAL);
    itemTypeGroup.setValue(new Integer(PrintView.ALL_ITEMS));
    addToParent(itemTypeGroup);

    // The item-type row sits below the copies row.
    lt.relateItems(itemTypeLabel, itemTypeGroup, numCopiesLabel, false);

//------------------------------------------------------------------------
// PS and Table attrs
    CglPanel attrPanel = new CglPanel("attrPanel", this);
    CglFormLayout attrLayout = new CglFormLayout(attrPanel,
                                        "AttrPanelLayout");
    attrPanel.setLayout(attrLayout);
    // The border title comes from the "borderTitle" resource found through this panel's ancestors,
    // with null as the default.
    String title = ResourceFile.getString(ancestors, "borderTitle",
                                                   null);
    attrPanel.setBorder(new TitledBorder(title));
    addToParent(attrPanel);
    lt.setTopTo(attrPanel, itemTypeGroup);
    lt.setLeftToParent(attrPanel);
    lt.setRightToParent(attrPanel);

// inner panel for attrs
    CglPanel attrsPanel = new CglPanel("attrsPanel", this);
    CglLabelTextLayout alt = new CglLabelTextLayout(attrsPanel, 
                                             "attrsLayout", true);
    attrsPanel.setLayout(alt);
    attrPanel.addToParent(attrsPanel); 

    CglLabel titleStrLabel = new CglLabel("titleStrLabel", this);
    attrsPanel.addToParent(titleStrLabel);
    alt.setTopToParent(titleStrLabel);

    titleTF = new CglTextField("titleTF", attrsPanel);
    attrsPanel.addToParent(titleTF);
    titleTF.setRequired(false);
    alt.relateItems(titleStrLabel, titleTF, null, true);

    CglLabel indentLabel = new CglLabel("indentLabel", this);
    attrsPanel.addToParent(indentLabel);
    // Indentation is limited to 0 to 99; setData decides whether it can be edited, based on the
    // kind of view.
    indentTF = new CglIntField("indentTF", this, 0, 99);
    indentTF.setIntValue(0);
    indentTF.getDocument().addDocumentListener(this);
    attrsPanel.addToParent(indentTF);
    alt.relateItems(indentLabel, indentTF, titleTF, false);

    drawRowLinesCB = new CglCheckbox("drawRowLinesCB", this, 0);
    drawRowLinesCB.addItemListener(this);
    attrsPanel.addToParent(drawRowLinesCB);
    alt.setTopTo(drawRowLinesCB, indentTF);
    alt.setLeftToParent(drawRowLinesCB);

    drawColLinesCB = new CglCheckbox("drawColLinesCB", this, 0);
    drawColLinesCB.addItemListener(this);
    attrsPanel.addToParent(drawColLinesCB);
    alt.setTopTo(drawColLinesCB, drawRowLinesCB);
    alt.setLeftToParent(drawColLinesCB);
  }  // PrintViewPanel

//------------------------- buttons and item events ----------------------
  public void actionPerformed(ActionEvent e) {
    try {
      // The busy cursor is cleared in the finally block, so it is reset even if a handler throws.
      CglConstants.busyCursor(true);
      Object src = e.getSource();

      // Pressing the print button passes true, so defaults are saved after a print that produces
      // no messages.
      if ((printPB != null) && (src == printPB)) {    // print
        handlePrint(true);
      } else if (src == moreFilePB) {      // choose file
        handleMore();
      }
    } finally {
      CglConstants.busyCursor(false);
    }
  }  // actionPerformed

  public void itemStateChanged(ItemEvent event) {
    // Each destination's input fields follow its checkbox; enablePrint then recomputes the button
    // state from the new selection.
    if (event.getSource() == toFileCB) {
      fileNameTF.setEditable(toFileCB.isSelected());
      moreFilePB.setEnabled(toFileCB.isSelected());
    } else if (event.getSource() == toPrinterCB) {
      printCmdTF.setEditable(toPrinterCB.isSelected());
      numCopiesTF.setEditable(toPrinterCB.isSelected());
    }

    enablePrint();
  }  // itemStateChanged

//----------------------------- document events --------------------------
  public void insertUpdate(DocumentEvent event) {
    enablePrint();
  }  // insertUpdate
  public void removeUpdate(DocumentEvent event) {
    enablePrint();
  }  // removeUpdate
  public void changedUpdate(DocumentEvent event) {
    enablePrint();
  }  // changedUpdate

  //------------------------------------------------------------------------
  public boolean isDataOk()
  {
    // Counts the selected destinations that have text and flags any selected destination whose
    // text is empty.
    int ok_count = 0;
    boolean ok = true;

    // make sure we have required data for print to file
    if (toFileCB.isSelected()) {
      if (fileNameTF.getText().length() > 0)
        ok_count++;
      else
        ok = false;
    }
    
    // make sure we have required data for print to printer
    if (toPrinterCB.isSelected()) {
      if (printCmdTF.getText().length() > 0)
        ok_count++;
      else
        ok = false;
    }

    // The result is false if any selected destination is empty or if none is selected. For
    // example, file checked with a name and printer checked with an empty command gives ok_count 1
    // and ok false, so false.
    if (!ok || (ok_count <= 0))
      return false;
    return true;
  }  // isDataOk

  //------------------------------------------------------------------------
  public void setPrintViewData()
  {
    setPrintViewData(printView);
  }
  
  /**
   * An unchecked destination is cleared to null on the view rather than left with stale text. At
   * the end the view's messages are cleared, so handlePrint's check sees only the messages from
   * its own print run.
   */
  public void setPrintViewData(PrintView pv) 
  {
    if (pv == null)
      return;

    pv.setTitle(titleTF.getText());

    if (toFileCB.isSelected())
      pv.setFileName(fileNameTF.getText());
    else
      pv.setFileName(null);

    if (toPrinterCB.isSelected())
      pv.setPrintCommand(printCmdTF.getText());
    else
      pv.setPrintCommand(null);

    // Line styles are passed as NO_LINES for none and PLAIN for drawn lines. setData treats any
    // style other than NO_LINES as checked.
    int line_style = FieldView.NO_LINES;
    // For example, row lines checked and column lines unchecked sends PLAIN for rows and NO_LINES
    // for columns.
    if (drawRowLinesCB.isSelected())
      line_style = FieldView.PLAIN;
    pv.setRowLineStyle(line_style);

    line_style = FieldView.NO_LINES;
    if (drawColLinesCB.isSelected())
      line_style = FieldView.PLAIN;
    pv.setColLineStyle(line_style);

    pv.setChildIndentation(indentTF.getIntValue());

    // Column titles are copied only from a FieldView or an OutlineDetailView; for any other view,
    // or with no view box, the view's titles are not changed.
    ViewBox viewBox = pv.getViewBox();
    if (viewBox != null) {
      Vector titles = null;
      Object view = viewBox.getView();
      if (view instanceof FieldView) {
        FieldView fv = (FieldView)view;
        titles = fv.getTitles();
      } else if (view instanceof OutlineDetailView) {
        OutlineDetailView odv = (OutlineDetailView)view;
        titles = odv.getTitles();
      }

      if (titles != null)
        pv.setColumnTitles(titles);
    }

    // reset message container
    pv.getMessageContainer().removeAllMessages();
  }  // setPrintViewData

//------------------------- load default values -------------------------
  public void setData(PrintView pv) {
    // pv is kept for later printing and browsing; it must be non-null, because it is used right
    // away.
    printView = pv;
    printView.setAncestors(ancestors);

    String text = printView.getTitle();
    // A null title and an empty title both produce an empty field.
    if ((text != null) && (text.length() > 0))
      titleTF.setText(text);
    else
      titleTF.setText("");

    text = printView.getFileName();
    // The file checkbox is checked exactly when the view already has a non-empty file name, and
    // the printer checkbox below follows the same rule.
    if ((text != null) && (text.length() > 0)) { 
      toFileCB.setSelected(true);
      fileNameTF.setText(text);
    } else {
      toFileCB.setSelected(false);
      fileNameTF.setText("");
    }

    text = printView.getPrintCommand();
    if ((text != null) && (text.length() > 0)) {
      toPrinterCB.setSelected(true);
      printCmdTF.setText(text);
    } else {
      toPrinterCB.setSelected(false);
      printCmdTF.setText("");
    }

  // both row and cols valid for all views
    drawRowLinesCB.setSelected(
           pv.getRowLineStyle() != FieldView.NO_LINES);
    drawColLinesCB.setSelected(
           pv.getColumnLineStyle() != FieldView.NO_LINES);

    // need to enable indent for outline view only
    ViewBox viewBox = pv.getViewBox();
    // Indentation can be edited only for outline-style views; the stored value is still loaded for
    // every other view.
    boolean indent_vis = false;
    if (viewBox != null) {
      Object view = viewBox.getView();
      if ((view instanceof OutlineView) ||
          (view instanceof OutlineDetailView)) {
        indent_vis = true;
      }
    }
    indentTF.setIntValue(pv.getChildIndentation());
    indentTF.setEditable(indent_vis);
  }  // setData

  //---------------------- our dedicated handlers ----------------------
  public void handleMore()
  {
    if (fd == null) {
      fd = new CglFileDialog("PrintLoadFileDialog", this);
      fd.setFileSelectionMode(JFileChooser.FILES_ONLY);
    }

    // The dialog is shown modally; its return value decides whether the choice is kept.
    int ret = fd.showDialog(this, null);
    // Only APPROVE_OPTION with a selected file is taken. Cancelling leaves the file name and print
    // directory unchanged.
    if (ret == JFileChooser.APPROVE_OPTION) {
      File file = fd.getSelectedFile();
      if (file != null) {
        // Remembers the chosen file's parent directory on printView, so this needs setData to have
        // been called first.
        printView.setPrintDir(file.getParent());
        fileNameTF.setText(file.getAbsolutePath());
      }
    }
  }  // handleMore

  /**
   * Does nothing without a PrintView and view box. Otherwise it applies the panel settings and the
   * item type, then prints.
   */
  public void handlePrint(boolean writeDefaults) {
    if (printView == null)
      return;

    ViewBox viewBox = printView.getViewBox();
    if (viewBox == null)
      return;

    setPrintViewData(printView);
    // The group's values are the Integers ALL_ITEMS, SELECTED_ITEMS and VISIBLE_ITEMS set in the
    // constructor, so this cast holds as long as those values stay Integers.
    printView.setItemType((Integer)itemTypeGroup.getValue());

    // With both destinations checked, the file is written first and then the printer is used.
    if (toFileCB.isSelected())
      printView.printToFile();
    if (toPrinterCB.isSelected()) {
      printView.printToPrinter(numCopiesTF.getIntValue());
    }

    CglMessageContainer msgBox = printView.getMessageContainer();
    // If the print run left messages, they are shown in a dialog; user defaults are written only
    // when it left none.
    if (msgBox.notEmpty()) {
      CglMessageDialog.getMessageDialog(this, msgBox);
    } else if (writeDefaults) {
	    printView.writeUserDefaults(true);
    }
  }

  public void handleClear() {
  }  // handleClear

// we need the print button so we can enable/disable
  public void setPrintButton(CglButton pb) {
    // Besides storing the button, this panel is registered as its listener so that clicks reach
    // actionPerformed.
    printPB = pb;
    printPB.addActionListener(this);
  }
  //---------------------- our dedicated private fns -------------------
  private void enablePrint() {
    // enableOk requires at least one selected destination with text, and isDataOk also rejects any
    // selected destination left empty. For example, both destinations checked with only the file
    // named gives enableOk true and isDataOk false, so the button is disabled.
    boolean enableOk = false;

    // make sure we have required data for print to file
    if (toFileCB.isSelected()) {
      if (fileNameTF.getText().length() > 0)
        enableOk = true;
    }
    
    // make sure we have required data for print to printer
    if (toPrinterCB.isSelected()) {
      if (printCmdTF.getText().length() > 0)
        enableOk = true;
    }

    if (printPB != null)
      printPB.setEnabled(enableOk && isDataOk());
  }  // enablePrint

  //------------------------------------------------------------------------
  static Class loadClass(String className) {
	  // Wraps ClassNotFoundException in NoClassDefFoundError, so the static initializer can call
	  // this without handling a checked exception.
	  try {
		  return Class.forName(className);
	  } 
	  catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError(e.getMessage());
	  }
  }
}  // class PrintViewPanel
