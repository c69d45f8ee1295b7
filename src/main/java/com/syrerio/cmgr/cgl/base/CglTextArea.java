package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * CglTextArea provides a nicer looking text area.
 * <P>
 * It attaches Drag&Drop listeners to the Text. It may be disabled if need be.
 * <P>
 * The colors are set differently depending upon whether or not the text is
 * marked <code>editable</code>.  For editable Text, a separate background
 * color may be set.  For un-editable Text, a separate background color may
 * be set.
 */

public class CglTextArea extends JTextArea
			implements CglComponent, DropTargetListener
{
  /**
   * Caret position saved on drag enter and restored when the drag leaves or the drop fails, so a
   * hover that ends without a drop leaves the caret where it was.
   */
  protected String quickHelpStr  = null;
  protected Color  backColor       = null;
  protected Color  uneditableColor = null;
  protected Object userData    = null;
  protected int    oldCaret = 0;

  /**
   * This constructs a TextArea with the Mediator for the CglResources to use.
   *
   * @param  name     The name of the CglTextArea
   * @param  myParent The container in which this CglTextArea is put.
   */
  public CglTextArea(String name, CglContainer myParent)
  {
    // The name must be set after the superclass constructor and before getResources, which looks
    // up resources by this name.
    super();
    this.setName(name);
    getResources(myParent);
    // A drop target is attached only when text drop is enabled globally; otherwise the listener
    // methods below are never called.
    if (CglConstants.enableTextDrop == true)
      new DropTarget(this, this);
  }

  /**
   * This constructs a TextArea with the Mediator for the CglResources to use.
   *
   * @param  name     The name of the CglTextArea
   * @param  myParent The container in which this CglTextArea is put.
   * @param  text     The initial text of this CglTextArea
   */
  public CglTextArea(String name, CglContainer myParent, String text)
  {
    super(text);
    this.setName(name);
    getResources(myParent);
    if (CglConstants.enableTextDrop == true)
      new DropTarget(this, this);
  }

  /**
   * This constructs a TextArea with the Mediator for the CglResources to use.
   *
   * @param  name     The name of the CglTextArea
   * @param  myParent The container in which this CglTextArea is put.
   * @param  rows     The number of rows on this CglTextArea.
   * @param  columns  The number of columns on this CglTextArea.
   */
  public CglTextArea(String name, CglContainer myParent, int rows, int columns)
  {
    super(rows, columns);
    this.setName(name);
    getResources(myParent);
    if (CglConstants.enableTextDrop == true)
      new DropTarget(this, this);
  }

  /**
   * This constructs a TextArea with the Mediator for the CglResources to use.
   *
   * @param  name     The name of the CglTextArea
   * @param  myParent The container in which this CglTextArea is put.
   * @param  text     The initial text of this CglTextArea
   * @param  rows     The number of rows on this CglTextArea.
   * @param  columns  The number of columns on this CglTextArea.
   */
  public CglTextArea(String name, CglContainer myParent, String text, int rows, int columns)
  {
    super(text, rows, columns);
    this.setName(name);
    getResources(myParent);
    if (CglConstants.enableTextDrop == true)
      new DropTarget(this, this);
  }

  /**
   * This constructs a TextArea with the Mediator for the CglResources to use.
   *
   * @param  name     The name of the CglTextArea
   * @param  myParent The container in which this CglTextArea is put.
   * @param  doc      The doc model used by this CglTextArea
   */
  public CglTextArea(String name, CglContainer myParent, Document doc)
  {
    super(doc);
    this.setName(name);
    getResources(myParent);
    if (CglConstants.enableTextDrop == true)
      new DropTarget(this, this);
  }

  /**
   * This constructs a TextArea with the Mediator for the CglResources to use.
   *
   * @param  name     The name of the CglTextArea
   * @param  myParent The container in which this CglTextArea is put.
   * @param  doc      The doc model used by this CglTextArea
   * @param  text     The initial text of this CglTextArea
   * @param  rows     The number of rows on this CglTextArea.
   * @param  columns  The number of columns on this CglTextArea.
   */
  public CglTextArea(String name, CglContainer myParent, Document doc, String text, int rows, int columns)
  {
    super(doc, text, rows, columns);
    this.setName(name);
    getResources(myParent);
    if (CglConstants.enableTextDrop == true)
      new DropTarget(this, this);
  }

  /**
   * Returns the user data associated with this CglTextArea
   */
  public Object getUserData()
  {
    return userData;
  }

  /**
   * Sets the user data associated with this CglTextArea
   */
  public void setUserData(Object userData)
  {
    this.userData = userData;
  }

  /**
   * Returns the quickHelpStr for this CglComponent.
   */
  public final String getQuickHelp()
  {
    return quickHelpStr;
  }

  /**
   * Called when a drag enters this CglTextArea.
   */
  public void dragEnter(DropTargetDragEvent event)
  {
    // A drag is accepted only while editable, only for string or plain-text data, and only for a
    // copy or move action; anything else is rejected so no drop cursor is shown.
    if (isEditable() == false || (event.isDataFlavorSupported(DataFlavor.stringFlavor) == false &&
	(event.isDataFlavorSupported(DataFlavor.plainTextFlavor) == false)) ||
	((event.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0))
      event.rejectDrag();
    else
    {
      event.acceptDrag(event.getDropAction());
      // The caret is saved only on entry; dragOver and dropActionChanged move it without saving,
      // so dragExit can restore the position from before the drag.
      saveOldCaret();
      // The caret follows the pointer so the user sees where the text will be inserted.
      setCaretPosition(viewToModel(event.getLocation()));
    }
  }

  /**
   * Called while this CglTextArea is being dragged over.
   */
  public void dragOver(DropTargetDragEvent event)
  {
    if (isEditable() == false || (event.isDataFlavorSupported(DataFlavor.stringFlavor) == false &&
	(event.isDataFlavorSupported(DataFlavor.plainTextFlavor) == false)) ||
	((event.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0))
      event.rejectDrag();
    else
    {
      event.acceptDrag(event.getDropAction());
      setCaretPosition(viewToModel(event.getLocation()));
    }
  }

  /**
   * Called when the drop action of the current drag is changed.
   */
  public void dropActionChanged(DropTargetDragEvent event)
  {
    if (isEditable() == false || (event.isDataFlavorSupported(DataFlavor.stringFlavor) == false &&
	(event.isDataFlavorSupported(DataFlavor.plainTextFlavor) == false)) ||
	((event.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0))
      event.rejectDrag();
    else
    {
      event.acceptDrag(event.getDropAction());
      setCaretPosition(viewToModel(event.getLocation()));
    }
  }

  /**
   * Called when a drag leaves this CglTextArea.
   */
  public void dragExit(DropTargetEvent event)
  {
    // Puts back the caret saved in dragEnter and repaints to clear the drag feedback.
    restoreOldCaret();
    repaint();
  }

  /**
   * Called when text is dropped onto this CglTextArea.
   */
  public void drop(DropTargetDropEvent event)
  {
    boolean doCopy = false;

    if (isEditable() == false)
    {
      event.rejectDrop();
      restoreOldCaret();
      repaint();
      return;
    }

    DropTargetContext targetContext = event.getDropTargetContext();
    // Copy wins when the drop action allows both copy and move.
    if ((event.getDropAction() & DnDConstants.ACTION_COPY) != 0)
    {
      event.acceptDrop(DnDConstants.ACTION_COPY);
      doCopy = true;
    }
    else if ((event.getDropAction() & DnDConstants.ACTION_MOVE) != 0)
    {
      event.acceptDrop(DnDConstants.ACTION_MOVE);
      doCopy = false;
    }
    else
    {
      event.rejectDrop();
      restoreOldCaret();
      repaint();
      return;
    }
    Transferable t = event.getTransferable();
    String newText = null;
    // stringFlavor is tried first; if reading it throws, newText stays null and the drop is
    // reported as failed below.
    if (t.isDataFlavorSupported(DataFlavor.stringFlavor) == true)
    {
      try
      {
        newText = (String)t.getTransferData(DataFlavor.stringFlavor);
      }
      catch (Exception e)
      {
      }
    }
    else if (t.isDataFlavorSupported(DataFlavor.plainTextFlavor) == true)
    {
      InputStream is = null;
      try
      {
        is = (InputStream)t.getTransferData(DataFlavor.plainTextFlavor);
	// Plain-text data arrives as a stream and is read one character at a time with the platform
	// default charset.
	InputStreamReader r = new InputStreamReader(is);
	StringWriter sw = new StringWriter();
	int c = 0;
	while ( (c = r.read()) != -1)
	  sw.write(c);
        newText = sw.toString();
      }
      catch (Exception e)
      {
	// On a read failure the drop is completed as failed and the caret restored; the finally block
	// still closes the stream.
	targetContext.dropComplete(false);
	restoreOldCaret();
	repaint();
	return;
      }
      finally
      {
	if (is != null)
	{
	  try { is.close(); } catch (Exception e) {}
	}
      }
    }
    // A null result covers both no supported flavor and a failed string read.
    if (newText == null)
    {
      targetContext.dropComplete(false);
      restoreOldCaret();
      repaint();
      return;
    }
    newText.replace('\n', ' ');
    Point newLoc = event.getLocation();
    // The insert offset comes from the drop point, not from the caret set during dragOver.
    int cursorLoc = viewToModel(newLoc);
    if (this.getDocument() != null)
    {
      try
      {
        getDocument().insertString(cursorLoc, newText, null);
        // The drop is reported complete only after the insert succeeds; a BadLocationException
        // reports failure and restores the caret.
        targetContext.dropComplete(true);
        setCaretPosition(cursorLoc);
      }
      catch (Exception e)
      {
        targetContext.dropComplete(false);
        restoreOldCaret();
      }
    }
    else
    {
      targetContext.dropComplete(false);
      restoreOldCaret();
    }
    repaint();
  }

  /**
   * Updates the colors for this CglTextArea from the look and feel.
   */
  public void updateUI()
  {
    // The superclass constructor calls updateUI before getResources has run, so the colors set
    // here are later replaced by getResources.
    super.updateUI();
    CglLaFInterface lafInt = CglConstants.getLaFInterface();
    backColor = lafInt.getEditableColor();
    uneditableColor = lafInt.getBackground();
    // Re-applying the current editable state picks the matching background from the new
    // look-and-feel colors.
    this.setEditable(isEditable());
  }

  /**
   * Sets whether or not the CglTextArea is editable.
   *
   * @param editable Sets whether or not this CglTextArea is editable.
   */
  public void setEditable(boolean editable)
  {
    // Background is chosen before the state changes, from whichever of the two stored colors
    // matches the new state.
    if (editable == true)
      setBackground(backColor);
    else
      setBackground(uneditableColor);
    super.setEditable(editable);
  }

  /**
   * This allows the default colors to be set on a per CglTextArea.
   *
   * @param myColor         Not used.
   * @param editableColor   The desired color for background when it is
   *			    editable.
   * @param uneditableColor The desired color for background when it is not
   *			    editable.
   */
  public void setColors(Color myColor, Color editableColor, Color uneditableColor)
  {
    // The first argument is ignored; only the editable and uneditable backgrounds are stored.
    backColor = editableColor;
    this.uneditableColor = uneditableColor;
    if (isEditable() == true)
      setBackground(backColor);
    else
      setBackground(uneditableColor);
  }

  public void saveOldCaret()
  {
    oldCaret = getCaretPosition();
  }

  public void restoreOldCaret()
  {
    setCaretPosition(oldCaret);
  }

  /**
   * Resets the resources for this TextArea
   *
   * @param myParent The container in which this CglTextArea is put.
   */
  protected void getResources(CglContainer myParent)
  {
    // The parent's list plus this name forms the key path for resource lookups; the name is
    // appended to the vector returned by the parent.
    Vector myList = myParent.getParentList();
    myList.addElement(this.getName());
    CglConstants.loadStandardResources(this, myList);
    
    CglLaFInterface laf = CglConstants.getLaFInterface();
    // If standard resources set a background, that becomes the editable color; otherwise the
    // look-and-feel editable color is used and applied.
    Color c = this.getBackground();
    if (c != null)
      backColor = c;
    else
    {
      backColor = laf.getEditableColor();
      setBackground(backColor);
    }

    // uneditableColor falls back to the look-and-feel background when no resource gives one.
    c = ResourceFile.getColor(myList, "uneditableColor", null);
    if (c != null)
      uneditableColor = c;
    else
      uneditableColor = laf.getBackground();

    // Quick help is registered with the parent only when a help string exists, either from
    // resources or the default.
    quickHelpStr = ResourceFile.getString(myList, "quickHelp", CglComponent.defaultQuickHelp);
    if (quickHelpStr != null)
      myParent.registerQuickHelp(this);

    // A blink rate of 0 keeps the caret shown steadily.
    getCaret().setBlinkRate(0);
  }
}
