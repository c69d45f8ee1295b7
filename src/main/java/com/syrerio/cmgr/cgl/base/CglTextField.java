package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.PlainDocument;

/**
 * CglTextField provides a nicer looking text editor.
 * <P>
 * It attaches Drag&Drop listeners to the Text. It may be disabled if need be.
 * <P>
 * The colors are set differently depending upon whether or not the text is
 * marked <code>editable</code>.  For editable Text, a separate background
 * color may be set.  For un-editable Text, a separate background color may
 * be set.
 * <P>
 * If the value of this component is not valid, then the background will
 * turn the <code>invalidColor</code> color.  This can be useful to notify
 * the user that the text typed in does not make sense.
 * <P>
 * If the text is required to be entered, the required border is told so.
 */

public class CglTextField extends JTextField
	implements CglComponent, DocumentListener, DropTargetListener {

  protected String quickHelpStr  = null;
  protected String invalidQuickHelpStr  = null;
  protected Color  backColor       = null;
  protected Color  uneditableColor = null;
  protected Color  invalidColor    = null;
  protected boolean    isValid       = true;
  protected boolean    required      = false;
  protected String     origValue     = "";
  protected CglTFBorder reqBorder     = null;
  protected Object userData    = null;
  protected int oldCaret = 0;
  protected String validChars = "";
  protected String invalidChars = "";
  
  // keymap with Enter bound to the field's notify action; installed
  // once an action listener is added
  protected static Keymap activateKeymap = null;

  /**
   * Builds a shared keymap whose parent is a plain text field's keymap, with Enter bound to that
   * field's notify action. Fields get it only when an action listener is added, so only then does
   * Enter fire the action.
   */
  static
    {
      JTextField f = new JTextField();
      KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
      Keymap map = f.getKeymap();
      Action notifyAction = map.getAction(enter);
      // Enter is bound through the input map, not the keymap, on newer JDKs
      if (notifyAction == null)
        notifyAction = f.getActionMap().get(JTextField.notifyAction);
      map.removeKeyStrokeBinding(enter);
      activateKeymap = JTextComponent.addKeymap("CglTextFieldActivateKeymap", map);
      activateKeymap.addActionForKeyStroke(enter, notifyAction);
    }

  /**
   * Document that filters inserts: when validChars is non-empty every inserted character must
   * appear in it; otherwise, when invalidChars is non-empty no inserted character may appear in
   * it. A rejected insert beeps and inserts nothing, not even the allowed part.
   */
  protected static class TextDocument extends PlainDocument
    {
      private final CglTextField textField;

      protected TextDocument(CglTextField textField)
	{
	  this.textField = textField;
	}

      public void insertString(int offs, String text, AttributeSet attributes)
	throws BadLocationException
      {
	// Null text is passed straight to the superclass without filtering.
	if (text == null)
	  super.insertString(offs, text, attributes);
	else
	{
	  // validChars takes priority; invalidChars is checked only when validChars is empty. For
	  // example, with validChars "0123456789", typing "12a" beeps and inserts nothing.
	  if (textField.validChars != null && !textField.validChars.equals(""))
	  {
	    for (int i = 0; i < text.length(); i++)
	    {
	      if (textField.validChars.indexOf(text.charAt(i)) == -1)
	      {
		Toolkit.getDefaultToolkit().beep();
		return;
	      }
	    }
	    super.insertString(offs, text, attributes);
	  }
	  else if (textField.invalidChars != null && !textField.invalidChars.equals(""))
	  {
	    for (int i = 0; i < textField.invalidChars.length(); i++)
	    {
	      if (text.indexOf(textField.invalidChars.charAt(i)) != -1)
	      {
		Toolkit.getDefaultToolkit().beep();
		return;
	      }
	    }
	    super.insertString(offs, text, attributes);
	  }
	  else
	    super.insertString(offs, text, attributes);
	}
      }
    }

  /**
   * This constructs a TextField with the Mediator for the CglResources to use.
   *
   * @param  name     The name of the CglTextField
   * @param  myParent The container in which this CglTextField is put.
   */
  public CglTextField(String name, CglContainer myParent)
  {
    // The name is set after the superclass constructor because setDocument refuses to replace the
    // document once the field has a name.
    super();
    this.setName(name);
    getResources(myParent);
    if (CglConstants.enableTextDrop == true)
      new DropTarget(this, this);
    // During automated testing a shared listener watches keys and focus on every field.
    if (CglConstants.isAutoTesting)
    {
      super.addKeyListener(CglConstants.autoListen);
      super.addFocusListener(CglConstants.autoListen);
    }
  }

  /**
   * This constructs a TextField with the Mediator for the CglResources to use.
   *
   * @param  name     The name of the CglTextField
   * @param  myParent The container in which this CglTextField is put.
   * @param  text     The initial text of this CglTextField
   */
  public CglTextField(String name, CglContainer myParent, String text)
  {
    super(text);
    this.setName(name);
    getResources(myParent);
    // origValue tracks the last text set, never null; a null initial text becomes "".
    origValue = text;
    if (origValue == null)
      origValue = "";
    if (CglConstants.enableTextDrop == true)
      new DropTarget(this, this);
    if (CglConstants.isAutoTesting)
    {
      super.addKeyListener(CglConstants.autoListen);
      super.addFocusListener(CglConstants.autoListen);
    }
  }

  /**
   * This constructs a TextField with the Mediator for the CglResources to use.
   *
   * @param  name     The name of the CglTextField
   * @param  myParent The container in which this CglTextField is put.
   * @param  cols     The number of columns in the field
   */
  public CglTextField(String name, CglContainer myParent, int cols)
  {
    super(cols);
    this.setName(name);
    getResources(myParent);
    if (CglConstants.enableTextDrop == true)
      new DropTarget(this, this);
    if (CglConstants.isAutoTesting)
    {
      super.addKeyListener(CglConstants.autoListen);
      super.addFocusListener(CglConstants.autoListen);
    }
  }

  /**
   * This constructs a TextField with the Mediator for the CglResources to use.
   *
   * @param  name     The name of the CglTextField
   * @param  myParent The container in which this CglTextField is put.
   * @param  text     The initial text of this CglTextField
   * @param  cols     The number of columns in the field
   */
  public CglTextField(String name, CglContainer myParent, String text, int cols)
  {
    super(text, cols);
    this.setName(name);
    getResources(myParent);
    origValue = text;
    if (origValue == null)
      origValue = "";
    if (CglConstants.enableTextDrop == true)
      new DropTarget(this, this);
    if (CglConstants.isAutoTesting)
    {
      super.addKeyListener(CglConstants.autoListen);
      super.addFocusListener(CglConstants.autoListen);
    }
  }

  /**
   * This constructs a TextField with the Mediator for the CglResources to use.
   *
   * @param  name         The name of the CglTextField
   * @param  myParent     The container in which this CglTextField is put.
   * @param  cols         The number of columns in the field
   * @param  validChars   The set of characters that can be typed into the field
   * @param  invalidChars The set of characters that cannot be typed into the field
   */
  public CglTextField(String name, CglContainer myParent, int cols, String validChars, String invalidChars)
  {
    // The character sets are assigned after the delegated constructor, so initial text set there
    // is not filtered by them.
    this(name, myParent, cols);
    this.validChars = validChars;
    this.invalidChars = invalidChars;
  }

  /**
   * This constructs a TextField with the Mediator for the CglResources to use.
   *
   * @param  name         The name of the CglTextField
   * @param  myParent     The container in which this CglTextField is put.
   * @param  text         The initial text of this CglTextField
   * @param  cols         The number of columns in the field
   * @param  validChars   The set of characters that can be typed into the field
   * @param  invalidChars The set of characters that cannot be typed into the field
   */
  public CglTextField(String name, CglContainer myParent, String text, int cols,
		      String validChars, String invalidChars)
  {
    this(name, myParent, text, cols);
    this.validChars = validChars;
    this.invalidChars = invalidChars;
  }

  /**
   * This constructs a TextField with the Mediator for the CglResources to use.
   *
   * @param  name     The name of the CglTextField
   * @param  myParent The container in which this CglTextField is put.
   * @param  document The doc model used by this CglTextField
   * @param  text     The initial text of this CglTextField
   * @param  cols     The number of columns in the field
   */
  public CglTextField(String name, CglContainer myParent, Document document, String text, int cols)
  {
    super(document, text, cols);
    this.setName(name);
    getResources(myParent);
    origValue = text;
    if (origValue == null)
      origValue = "";
    if (CglConstants.enableTextDrop == true)
      new DropTarget(this, this);
    if (CglConstants.isAutoTesting)
    {
      super.addKeyListener(CglConstants.autoListen);
      super.addFocusListener(CglConstants.autoListen);
    }
  }

  /**
   * Returns the user data associated with this CglTextField
   */
  public Object getUserData()
  {
    return userData;
  }

  /**
   * Sets the user data associated with this CglTextField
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
    // While the field is invalid, the invalid help text is shown if one exists; otherwise the
    // normal help text.
    if (isValid == false && invalidQuickHelpStr != null)
      return invalidQuickHelpStr;
    return quickHelpStr;
  }

  /**
   * Called when text is inserted into this CglTextField.
   */
  public void insertUpdate(DocumentEvent event)
  {
    // Any edit to the document clears the invalid state and restores the normal background.
    setValid(true);
  }

  /**
   * Called when text is removed from this CglTextField.
   */
  public void removeUpdate(DocumentEvent event)
  {
    setValid(true);
  }

  /**
   * Called when attributes of this CglTextField's document change.
   */
  public void changedUpdate(DocumentEvent event)
  {
    setValid(true);
  }

  /**
   * Called when a drag enters this CglTextField.
   */
  public void dragEnter(DropTargetDragEvent event)
  {
    // Same acceptance rule as the text area: editable, string or plain-text data, and a copy or
    // move action.
    if (isEditable() == false || (event.isDataFlavorSupported(DataFlavor.stringFlavor) == false &&
	(event.isDataFlavorSupported(DataFlavor.plainTextFlavor) == false)) ||
	((event.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0))
      event.rejectDrag();
    else
    {
      event.acceptDrag(event.getDropAction());
      // The caret is saved only on entry so dragExit can return to the pre-drag position.
      saveOldCaret();
      setCaretPosition(viewToModel(event.getLocation()));
    }
  }

  /**
   * Called while this CglTextField is being dragged over.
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
   * Called when a drag leaves this CglTextField.
   */
  public void dragExit(DropTargetEvent event)
  {
    restoreOldCaret();
    repaint();
  }

  /**
   * Called when text is dropped onto this CglTextField.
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
    // Copy is preferred when both copy and move are allowed.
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
    // A failed string read leaves newText null, which is reported as a failed drop below.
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
	// Plain-text data is read as a stream using the platform default charset.
	InputStreamReader r = new InputStreamReader(is);
	StringWriter sw = new StringWriter();
	int c = 0;
	while ( (c = r.read()) != -1)
	  sw.write(c);
        newText = sw.toString();
      }
      catch (Exception e)
      {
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
    if (newText == null)
    {
      targetContext.dropComplete(false);
      restoreOldCaret();
      repaint();
      return;
    }
    newText.replace('\n', ' ');
    Point newLoc = event.getLocation();
    // The insert offset is taken from the drop point.
    int cursorLoc = viewToModel(newLoc);
    if (this.getDocument() != null)
    {
      try
      {
        // The insert goes through TextDocument, so dropped text breaking the character rules is
        // silently rejected; the drop is still reported complete.
        getDocument().insertString(cursorLoc, newText, null);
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
   * Updates the colors for this CglTextField from the look and feel.
   */
  public void updateUI()
  {
    super.updateUI();
    CglLaFInterface lafInt = CglConstants.getLaFInterface();
    backColor = lafInt.getEditableColor();
    uneditableColor = lafInt.getBackground();
    // Checks the valid flag, not AWT layout validity, because isValid is overridden; an invalid
    // field keeps its invalid color after a look-and-feel change.
    if (this.isValid() == false)
      setValid(false);
    else
      this.setEditable(isEditable());
  }

  public String toString()
  {
    return this.getText();
  }

  /**
   * This method sets the text.  It also marks the field valid.
   *
   * @param text - the text to set in the text field
   */
  public void setText(String text)
  {
    super.setText(text);
    // The field is marked valid directly, without a "valid" property change event; the document
    // listener may also call setValid during the update.
    isValid = true;
    origValue = text;
    if (origValue == null)
      origValue = "";
    // The caret goes to the start so the beginning of long text is visible.
    setCaretPosition(0);
  }

  /**
   * This method sets the text.  It also marks the field valid.
   *
   * @param ival - the integer to set in the text field
   */
  public void setText(int ival)
  {
    this.setText(Integer.toString(ival));
  }

  /**
   * Sets whether or not the CglTextField is editable.
   *
   * @param editable Sets whether or not this CglTextField is editable.
   */
  public void setEditable(boolean editable)
  {
    // update the borders...
    if (reqBorder != null)
      reqBorder.editable = editable;

    // The required border is told the editable state before the background and superclass state
    // change.
    if (editable == true)
    {
      setBackground(backColor);
    }
    else
    {
      setBackground(uneditableColor);
      // An uneditable field is always treated as valid; the flag is set directly, with no property
      // change event.
      isValid = true;
    }
    super.setEditable(editable);
  }

  /**
   * Adds the reqBorder to the provided border.  If the reqBorder has
   * already been added, it is kept.
   *
   * @param border The Border the Cgl border is to be added to
   */
  public void setBorder(Border border)
  {
    // Until a name is set, as during the superclass constructor, borders pass through unwrapped;
    // getResources calls this again after naming to add the required border.
    if (this.getName() == null)
      super.setBorder(border);
    else
    {
      if (border instanceof CompoundBorder)
      {
        CompoundBorder cb = (CompoundBorder)border;
        // An inner CglTFBorder already present is kept as is, so repeated calls do not nest
        // borders; reqBorder then stays the previously created one.
        if (cb.getInsideBorder() instanceof CglTFBorder)
          ; // OK
        else
          border = new CompoundBorder(border, reqBorder = new CglTFBorder());
      }
      else
        border = new CompoundBorder(border, reqBorder = new CglTFBorder());
      // update the borders...
      reqBorder.drawColor = this.getForeground();
      // The required border draws in the current foreground color and shows the current required
      // flag.
      reqBorder.required = required;
      super.setBorder(border);
    }
  }

  /**
   * Returns the current margins.
   */
  public Insets getMargin()
  {
    // With the required border installed, the margin lives in that border's insets; without it the
    // reported margin is always zero.
    if (reqBorder != null)
      return reqBorder.getInsets();
    return new Insets(0, 0, 0, 0);
  }

  /**
   * Sets the current margin.  If the required border is present, the
   * margin is stored in it; otherwise the normal margin is set.
   *
   * @param m Insets representing the margins on each side.
   */
  public void setMargin(Insets m)
  {
    if (reqBorder != null)
    {
      Insets oldInsets = reqBorder.getInsets();
      reqBorder.setInsets(m);
      // Fires the same "margin" property change as the standard setter and invalidates so layout
      // picks up the new insets.
      firePropertyChange("margin", oldInsets, m);
      invalidate();
    }
    else
      super.setMargin(m);
  }

  /**
   * Adds an ActionListener to this Component.
   *
   * @param listener ActionListener
   */
  public void addActionListener(ActionListener listener)
  {
    // Installs the shared keymap so Enter fires the action listeners.
    this.setKeymap(activateKeymap);
    super.addActionListener(listener);
    if (CglConstants.isAutoTesting)
    {
      // The test listener is removed before being added so repeated calls leave at most one copy.
      this.removeActionListener(CglConstants.autoListen); // no dups please
      super.addActionListener(CglConstants.autoListen);
    }
  }

  /**
   * Returns "true"  if this Text value must be entered.
   */
  public final boolean isRequired()
  {
    return required;
  }

  /**
   * Sets if this Text value must be entered.
   *
   * @param isReq <code>true</code> means that this text must be entered.
   */
  public void setRequired(boolean isReq)
  {
    // update the borders...
    if (required != isReq)
    {
      boolean oldReq = required;
      required = isReq;
      if (reqBorder != null)
        reqBorder.required = isReq;
      // Fired only when the value actually changes.
      this.firePropertyChange("required", oldReq, isReq);
      repaint();
    }
  }

  /**
   * Returns if the value is valid.
   */
  public final boolean isValid()
  {
    return isValid;
  }

  /**
   * Sets whether this TextField is valid and updates the background color.
   *
   * @param isValid Sets if this TextField is valid.
   */
  public void setValid(boolean isValid)
  {
    // Fires a "valid" property change, then sets the background: invalid color first, else the
    // editable or uneditable color.
    boolean oldVal = this.isValid;
    this.isValid = isValid;
    this.firePropertyChange("valid", oldVal, isValid);
    if (isValid == false)
    {
      setBackground(invalidColor);
    }
    else if (isEditable() == true)
    {
      setBackground(backColor);
    }
    else
    {
      setBackground(uneditableColor);
    }
  }
  
  /**
   * Does nothing for this component.
   *
   * @param newFocus Ignored.
   */
  public void setSendFocus(Component newFocus) {}

  /**
   * This allows the default colors to be set on a per CglTextField.
   *
   * @param backColor       The desired color for background when it is
   *			    editable.
   * @param uneditableColor The desired color for background when it is not
   *			    editable.
   */
  public void setColors(Color backColor, Color uneditableColor)
  {
    // Changes take effect immediately; the invalid color is not touched and an invalid field loses
    // its invalid background here.
    this.backColor = backColor;
    this.uneditableColor = uneditableColor;
    if (isEditable() == true)
      setBackground(this.backColor);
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
   * Resets the resources for this TextField
   *
   * @param myParent The container in which this CglTextField is put.
   */
  protected void getResources(CglContainer myParent)
  {
    // Resource key path is the parent's list followed by this field's name.
    Vector myList = myParent.getParentList();
    myList.addElement(this.getName());
    CglConstants.loadStandardResources(this, myList);

    CglLaFInterface laf = CglConstants.getLaFInterface();
    // A background from standard resources becomes the editable color; otherwise the look-and-feel
    // color is used and applied.
    Color c = this.getBackground();
    if (c != null)
      backColor = c;
    else
    {
      backColor = laf.getEditableColor();
      setBackground(backColor);
    }

    c = ResourceFile.getColor(myList, "uneditableColor", null);
    if (c != null)
      uneditableColor = c;
    else
      uneditableColor = laf.getBackground();

    // Red is used when no invalidColor resource is set.
    invalidColor = ResourceFile.getColor(myList, "invalidColor", Color.red);

    quickHelpStr = ResourceFile.getString(myList, "quickHelp", CglComponent.defaultQuickHelp);

    invalidQuickHelpStr = ResourceFile.getString(myList, "invalidQuickHelp", (String)null);
    // Registered for quick help if either a normal or an invalid help string exists.
    if (quickHelpStr != null || invalidQuickHelpStr != null)
      myParent.registerQuickHelp(this);

    String accelerator = ResourceFile.getString(myList, "focusAccelerator", null);
    // Only a single-character accelerator is used; longer or empty values are ignored.
    if (accelerator != null && accelerator.length() == 1)
      this.setFocusAccelerator(accelerator.charAt(0));

    // Re-applying the current border now that the name is set wraps it with the required border.
    this.setBorder(this.getBorder());

    // The document listener is added here so edits after construction mark the field valid again.
    this.getDocument().addDocumentListener(this);
    getCaret().setBlinkRate(0);
  }

  /**
   * Creates the default document, which rejects inserted text that breaks
   * the validChars / invalidChars rules.
   */
  protected Document createDefaultModel()
  {
    // Called from the superclass constructor, so the returned document refers to this field before
    // its own constructors finish.
    return new TextDocument(this);
  }

  /**
   * Once the field has a name, its document cannot be replaced.
   */
  public void setDocument(Document doc) throws IllegalArgumentException
  {
    // Only the superclass constructor, which runs before the name is set, can install a document;
    // later calls throw.
    if (this.getName() == null)
      super.setDocument(doc);
    else
      throw new IllegalArgumentException("Cannot set document for TextFilter");
  }

  public void setValidChars(String validChars)
  {
    // New character rules apply only to later inserts; existing text is not rechecked.
    this.validChars = validChars;
  }

  public void setInvalidChars(String invalidChars)
  {
    this.invalidChars = invalidChars;
  }
}
