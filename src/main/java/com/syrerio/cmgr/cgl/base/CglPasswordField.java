/*
 * Builds a password field whose name, colors, quick-help text and focus accelerator come from a
 * resource lookup list made of the parent container's list plus the field's own name. The field
 * tracks a valid flag and shows it by switching the background between an editable color and an
 * invalid color. It listens to its own document, so any insert or remove sets it valid again.
 * setBorder wraps the border around an inner CglTFBorder that draws the required marker, and
 * getMargin and setMargin go through that inner border once it exists. Adding an action listener
 * switches the field to a shared keymap that binds Enter to the notify action.
 */
package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

public class CglPasswordField extends
        JPasswordField
        implements
            CglComponent,
            DocumentListener
{
	protected String quickHelpStr = null;

	protected String invalidQuickHelpStr = null;

	protected Color backColor = null;

	protected Color invalidColor = null;

	protected boolean isValid = true;

	protected boolean required = false;

	protected String origValue = "";

	protected CglTFBorder reqBorder = null;

	protected Object userData = null;

//... Keymap that takes the enter key's action out of the default keymap
// and binds it in its own child keymap ...//

	protected static Keymap activateKeymap = null;

	/**
	 * Runs once per class load and builds the keymap that all instances share. It finds the Enter
	 * action in a throwaway field's keymap, or in its action map when the keymap has none. It
	 * removes that keystroke from the keymap, then binds Enter again in a named child keymap.
	 */
	static
	{
		JPasswordField f = new JPasswordField();
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		Keymap map = f.getKeymap();

		Action notifyAction = map.getAction(enter);
		// Enter is bound through the input map, not the keymap, on newer JDKs
		if (notifyAction == null)
		  notifyAction = f.getActionMap().get(javax.swing.JTextField.notifyAction);
		map.removeKeyStrokeBinding(enter);
		activateKeymap = JTextComponent
		        .addKeymap("CglPasswordActivateKeymap", map);
		activateKeymap.addActionForKeyStroke(enter, notifyAction);
	}

//... Constructors ...//

	public CglPasswordField(
	        String name,
	        CglContainer myParent)
	{
		super();

		setName(name);
		// getResources appends getName() to the lookup list, so setName must come first.
		getResources(myParent);

		// Add autotest listener
		if (CglConstants.isAutoTesting)
		{
			// Calls the superclass method, so the overriding addActionListener, which also swaps
			// the keymap, is skipped here.
			super.addActionListener(CglConstants.autoListen);
		}
	}

	public CglPasswordField(
	        String name,
	        CglContainer myParent,
	        String text)
	{
		super(text);

		setName(name);
		getResources(myParent);
		// A null initial text is stored as "", so origValue is never null.
		origValue = text;
		if (origValue == null)
		{
			origValue = "";
		}

		// Add autotest listener
		if (CglConstants.isAutoTesting)
		{
			super.addActionListener(CglConstants.autoListen);
		}
	}

	public CglPasswordField(
	        String name,
	        CglContainer myParent,
	        int cols)
	{
		super(cols);

		setName(name);
		getResources(myParent);

		// Add autotest listener
		if (CglConstants.isAutoTesting)
		{
			super.addActionListener(CglConstants.autoListen);
		}
	}

	public CglPasswordField(
	        String name,
	        CglContainer myParent,
	        String text,
	        int cols)
	{
		super(text, cols);

		setName(name);
		getResources(myParent);
		origValue = text;
		if (origValue == null)
		{
			origValue = "";
		}

		// Add autotest listener
		if (CglConstants.isAutoTesting)
		{
			super.addActionListener(CglConstants.autoListen);
		}
	}

	public CglPasswordField(
	        String name,
	        CglContainer myParent,
	        Document document,
	        String text,
	        int cols)
	{
		super(document, text, cols);

		setName(name);
		getResources(myParent);
		origValue = text;
		if (origValue == null)
		{
			origValue = "";
		}

		// Add autotest listener
		if (CglConstants.isAutoTesting)
		{
			super.addActionListener(CglConstants.autoListen);
		}
	}

	//... CglComponent methods ...//

	public Object getUserData()
	{
		return userData;
	}

	public void setUserData(Object userData)
	{
		this.userData = userData;
	}

	public final String getQuickHelp()
	{
		// The invalid text is used only while the field is invalid and that text exists; otherwise
		// the normal help text is returned, which may be null.
		if (!isValid && invalidQuickHelpStr != null)
		{
			return invalidQuickHelpStr;
		}
		else
		{
			return quickHelpStr;
		}
	}

	//... ActionListener methods ...//

	public void actionPerformed(ActionEvent event)
	{
		// Moves focus to the component set through getNextFocusableComponent; it does nothing when
		// none is set.
		Component sendFocus = getNextFocusableComponent();
		if (sendFocus != null)
		{
			sendFocus.requestFocus();
		}
	}

	//... DocumentListener methods ...//

	public void insertUpdate(DocumentEvent event)
	{
		// Inserting text and removing text both clear an invalid state, which also restores
		// backColor.
		setValid(true);
	}

	public void removeUpdate(DocumentEvent event)
	{
		setValid(true);
	}

	public void changedUpdate(DocumentEvent event)
	{
		;
	}

	//... JTextField methods ...//

	public void updateUI()
	{
		super.updateUI();

		// Reads the editable color again for the current look and feel. setValid then reapplies
		// the background that matches the current flag, so an invalid field keeps its invalid
		// color.
		CglLaFInterface lafInt = CglConstants.getLaFInterface();
		backColor = lafInt.getEditableColor();

		setValid(isValid());
	}

	public void setText(String text)
	{
		super.setText(text);
		// Sets the flag directly, without firing "valid" or touching the background. Any document
		// events from super.setText still reach insertUpdate or removeUpdate.
		isValid = true;
		origValue = text;
		if (origValue == null)
		{
			origValue = "";
		}
		setCaretPosition(0);
	}

	public void setDocument(Document doc)
	{
		super.setDocument(doc);
		// The field registers on every document it is given, so clearing invalid input keeps
		// working after the document is replaced.
		doc.addDocumentListener(this);
	}

//... JComponent methods ...//

	public void setBorder(Border border)
	{
		// While the field has no name, as during superclass construction, borders are set
		// unchanged; getResources wraps the border later.
		if (getName() == null)
		{
			super.setBorder(border);
			return;
		}

		// A compound border that already has a CglTFBorder inside is kept as is. For example,
		// passing getBorder() back in after the first wrap of border B leaves CompoundBorder(B, T)
		// with no extra nesting.
		if (border instanceof CompoundBorder)
		{
			CompoundBorder cb = (CompoundBorder) border;
			if (!(cb.getInsideBorder() instanceof CglTFBorder))
			{
				border = new CompoundBorder(border,
				        (reqBorder = new CglTFBorder()));
			}
		}
		else
		{
			border = new CompoundBorder(border,
			        (reqBorder = new CglTFBorder()));
		}

		reqBorder.drawColor = getForeground();
		reqBorder.required = required;
		super.setBorder(border);
	}

	public Insets getMargin()
	{
		// Once the inner border exists, the margin is that border's insets and not the text
		// component's own margin.
		if (reqBorder != null)
		{
			return reqBorder.getInsets();
		}
		else
		{
			return super.getMargin();
		}
	}

	public void setMargin(Insets m)
	{
		if (reqBorder != null)
		{
			// The superclass path is bypassed, so this branch fires "margin" and invalidates the
			// layout itself.
			Insets oldInsets = reqBorder.getInsets();
			reqBorder.setInsets(m);

			firePropertyChange("margin", oldInsets, m);
			invalidate();
		}
		else
		{
			super.setMargin(m);
		}
	}

	//... API methods ...//

	public void addActionListener(ActionListener l)
	{
		// All instances share the same keymap, in which Enter fires the action.
		setKeymap(activateKeymap);
		super.addActionListener(l);

		// For autotesting, remove & reattach the autotest 
		// action listener to make sure we have it installed.
		if (CglConstants.isAutoTesting)
		{
			// Removing and re-adding the autotest listener keeps one copy of it, placed after the
			// listener just added.
			removeActionListener(CglConstants.autoListen);
			super.addActionListener(CglConstants.autoListen);
		}
	}

	public final boolean isRequired()
	{
		return required;
	}

	public void setRequired(boolean isReq)
	{
		// A call with the current value does nothing; otherwise the inner border's flag is
		// updated, "required" is fired and the field repaints.
		if (required != isReq)
		{
			boolean oldReq = required;
			required = isReq;
			if (reqBorder != null)
			{
				reqBorder.required = isReq;
			}
			firePropertyChange("required", oldReq, isReq);

			repaint();
		}
	}

	/**
	 * This method overrides Component.isValid, so callers get the input-validity flag.
	 */
	public final boolean isValid()
	{
		return isValid;
	}

	public void setValid(boolean isValid)
	{
		boolean oldVal = this.isValid;
		this.isValid = isValid;
		// The background is reapplied even when the flag does not change; firePropertyChange sends
		// no event when the old and new values are equal.
		firePropertyChange("valid", oldVal, isValid);

		if (!isValid)
		{
			setBackground(invalidColor);
		}
		else
		{
			setBackground(backColor);
		}
	}

	/**
	 * Focus after Enter is taken from getNextFocusableComponent, so the value passed here is
	 * ignored.
	 */
	public void setSendFocus(Component newFocus)
	{
		;
	} // No-op

	//... Resource methods ...//

	protected void getResources(CglContainer myParent)
	{
		Vector myList = myParent.getParentList();
		myList.addElement(getName());

		CglConstants.loadStandardResources(this, myList);
		CglLaFInterface laf = CglConstants.getLaFInterface();

		// A background set by the standard resources is kept; only when there is none is the
		// look-and-feel editable color applied.
		Color c = getBackground();
		if (c != null)
		{
			backColor = c;
		}
		else
		{
			backColor = laf.getEditableColor();
			setBackground(backColor);
		}

		invalidColor = ResourceFile.getColor(myList, "invalidColor", Color.red);

		quickHelpStr = ResourceFile.getString(myList, "quickHelp",
		        CglComponent.defaultQuickHelp);
		invalidQuickHelpStr = ResourceFile.getString(myList,
		        "invalidQuickHelp", (String) null);
		// The field registers with the parent only when it has normal or invalid help text.
		if (quickHelpStr != null || invalidQuickHelpStr != null)
		{
			myParent.registerQuickHelp(this);
		}

		String str = ResourceFile.getString(myList, "focusAccelerator", null);
		// A focusAccelerator is used only when its value is exactly one character.
		if (str != null && str.length() == 1)
		{
			setFocusAccelerator(str.charAt(0));
		}

		// Need to reset border to pick up TF version
		setBorder(getBorder());

		// Turn off caret blink
		getCaret().setBlinkRate(0);
	}
}
