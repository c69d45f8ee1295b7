package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 Extended version of the standard Java Dialog container.  This object is
 the dialog twin of the CglFrame: it places a contained GUI (the work
 panel) above a button panel holding the standard OK, Apply, Cancel and
 Help buttons.  Buttons can be added to or removed from the button panel,
 components can be inserted above it and a status bar can be added below.

 <P>  The OK and Apply buttons call executeApply() and then send an apply
 CglWindowEvent to the CglWindowListeners; the Cancel button and the window
 close box call executeCancel() and send a cancel CglWindowEvent.  Any of
 them may veto the action.  An update CglWindowEvent can be sent by sub
 classes (for example the ListDialog refresh).

 <P>  When creating a CglDialog, you must pass a unique name to the
 constructor.  The name is associated with the various objects on the
 GUI and is used to obtain dialog specific resources.

 @see CglFrame
 */

public class CglDialog extends JDialog
        implements CglComponent, CglContainer, ActionListener {
    // standard offset
    protected static int STANDARD_OFFSET = 5;

    // various flags
    protected boolean windowSized = false;

    // window event listeners
    protected Vector windowListeners = null;

    // overall layout
    protected CglFormLayout myLayout;

    // work panel
    protected CglPanel workPanel;

    // button panel separator
    protected CglSeparator buttonSep = null;

    // button panel
    protected CglPanel buttonPanel = null;

    // index to where next button goes
    protected int buttonIndex = 0;

    // standard button panel items
    protected CglButton okButton = null;
    protected CglButton applyButton = null;
    protected CglButton cancelButton = null;
    protected CglButton helpButton = null;

    // status bar
    protected Component statusBar = null;

    // ancestor names
    protected Vector ancestors;

    // parent container
    protected CglContainer myParent;

    // orientation
    protected CglOrientation orientation = CglOrientation.CENTER;

    // quick help listener
    protected QuickHelpListener myQuickHelpListener = null;

    // last reset time
    protected Date lastReset = null;

    // user data
    protected Object userData = null;

    // true while closeNow() sends its closing event
    private boolean closingNow = false;

    /**
     Creates a non-modal dialog without an owner.
     @param name is the name of the dialog.
     */
    public CglDialog(String name) {
        super();
        init(name, null);
    }

    /**
     Creates a non-modal dialog owned by the specified frame.
     @param name is the name of the dialog.
     @param myParent is the owning CglFrame.
     */
    public CglDialog(String name, CglFrame myParent) {
        this(name, myParent, false);
    }

    /**
     Creates a dialog owned by the specified frame.
     @param name is the name of the dialog.
     @param myParent is the owning CglFrame.
     @param modal is true for a modal dialog.
     */
    public CglDialog(String name, CglFrame myParent, boolean modal) {
        // The cast picks JDialog's Frame-owner constructor.
        super((Frame) myParent, modal);
        init(name, myParent);
    }

    /**
     Creates a dialog owned by the specified dialog.
     @param name is the name of the dialog.
     @param myParent is the owning CglDialog.
     @param modal is true for a modal dialog.
     */
    public CglDialog(String name, CglDialog myParent, boolean modal) {
        super((Dialog) myParent, modal);
        init(name, myParent);
    }

    /*
     Builds the dialog: resources and ancestors, the work panel and the
     standard button panel.
     */
    private void init(String name, CglContainer myParent) {
        setName(name);
        // Dispose on close is the default; setDisposeWhenClosed(false) switches to hiding.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.myParent = myParent;

        // read in our specific resource file
        try {
            // A missing or bad resource file is printed and the dialog is built with the default
            // resources.
            ResourceFile.readFile(this);
        } catch (Exception ioe) {
            System.out.println(ioe.getMessage());
        }

        // get resources
        getResources(myParent);

        // establish our overall layout within the contents pane
        myLayout = new CglFormLayout(getContentPane(), getName());
        getContentPane().setLayout(myLayout);

        // create the work panel and make it our container
        workPanel = new CglPanel("workPanel", this);
        // Pinned to all four sides for now; addButtonPanel later moves its bottom above the
        // separator.
        addToParent(workPanel);
        myLayout.setTopToParent(workPanel);
        myLayout.setRightToParent(workPanel);
        myLayout.setLeftToParent(workPanel);
        myLayout.setBottomToParent(workPanel);

        // Created even when quick help is off, so registerQuickHelp always has a listener to add.
        myQuickHelpListener = new QuickHelpListener();
        if (CglConstants.quickHelpActive)
            registerQuickHelp(this);

        // Every dialog gets the button panel; subclasses remove the buttons they do not want.
        addButtonPanel();
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    // standard GUI methods
    public String getQuickHelp() {
        return null;
    }

    public Vector getParentList() {
        // Callers get a copy, so adding their own name does not change this dialog's ancestors.
        Vector returnVector = (Vector) ancestors.clone();
        return (returnVector);
    }

    /**
     Register the specified component with the QuickHelp display
     listener.

     @param comp is the Component to be registered.
     */
    public void registerQuickHelp(Component comp) {
        comp.addMouseListener(myQuickHelpListener);
    }

    public Component addToParent(Component comp) {
        // With a CglFormLayout the component is added under its name, which the layout's
        // constraints refer to.
        if (getContentPane().getLayout() instanceof CglFormLayout)
            return getContentPane().add(comp.getName(), comp);
        else
            return getContentPane().add(comp);
    } // addToParent()

    /**
     ActionEvent listener method for the dialog
     */
    public void actionPerformed(ActionEvent e) {
        Object comp = e.getSource();
        if (comp == null)
            return;

        if (comp == helpButton) {
            showHelp(helpButton);
            return;
        } else if (comp == okButton) {
            // if apply successful then close window
            if (executeApply()) {
                CglWindowEvent ev = new CglWindowEvent(this, CglWindowEvent.APPLY);
                processWindowEvent(ev);
                if (ev.getSuccess()) {
                    // executeCancel runs here, so closeNow's closing event skips it and it is not
                    // called twice.
                    if (executeCancel())
                        closeNow();
                }
            }
            return;
        } else if (comp == applyButton) {
            // Apply never closes the dialog.
            if (executeApply()) {
                // process the apply event
                processWindowEvent(new CglWindowEvent(this, CglWindowEvent.APPLY));
            }
            return;
        } else if (comp == cancelButton) {
            // process the cancel event
            if (executeCancel())
                closeNow();
            return;
        }
    }

    /**
     Makes this dialog visible (true) or invisible.  The first time the
     dialog is shown it is packed and placed with respect to its owner
     according to the orientation.

     @param isVisible is true to make this dialog visible; otherwise, its
     false.
     */
    public void setVisible(boolean isVisible) {
        if (!isVisible) {
            // Hiding unregisters the dialog; showing registers it again below.
            CglConstants.unregisterDialog(this);
            super.setVisible(isVisible);
            return;
        }
        Dimension mySize = null;
        // Packed and placed only the first time; later showings keep the current size and
        // position.
        if (!windowSized) {
            pack();
            mySize = getPreferredSize();
        } else {
            mySize = getSize();
        }

        if (!windowSized && (orientation != null)) {
            Rectangle frameBounds = null;
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Window owner = getOwner();
            // Without an owner, or with a hidden one, the dialog is placed relative to the whole
            // screen.
            if ((owner != null) && owner.isShowing()) {
                frameBounds = owner.getBounds();
            } else
                frameBounds = new Rectangle(screenSize);

            setBounds(CglConstants.orientWindow(frameBounds, mySize, orientation));
        } else
            setSize(mySize);

        windowSized = true;
        CglConstants.registerDialog(this);
        super.setVisible(isVisible);
    }

    /*
     Allows intercepting the WindowEvent.WINDOW_CLOSING event and turning it
     into a CglWindowEvent cancel event.
     @param e is the WindowEvent to process.
    */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // A close-box event asks executeCancel; one from closeNow skips it, as its caller
            // already asked.
            if (!closingNow && !executeCancel())
                return;
            CglWindowEvent cglEvent = new CglWindowEvent(this, CglWindowEvent.CANCEL);
            processWindowEvent(cglEvent);
            // Cancel listeners can still veto; only then does the default close (dispose or hide)
            // happen.
            if (cglEvent.getSuccess()) {
                super.processWindowEvent(e);
                CglConstants.unregisterDialog(this);
            }
        } else
            super.processWindowEvent(e);
    } // processWindowEvent()

    /**
     Send the specified CglWindowEvent object to all CglWindowListener
     objects.

     @param e is a CglWindowEvent to broadcast to all CglWindowListener objects.
     */
    protected void processWindowEvent(CglWindowEvent e) {
        if (windowListeners != null) {
            // copy, since listeners may remove themselves while handling
            Vector v = (Vector) windowListeners.clone();
            // Listeners stop at the first one clearing the event's success flag.
            for (int i = 0; i < v.size() && e.getSuccess(); i++) {
                CglWindowListener listener = (CglWindowListener) v.elementAt(i);
                switch (e.getType()) {
                    case CglWindowEvent.APPLY:
                        listener.windowApply(e);
                        break;
                    case CglWindowEvent.CANCEL:
                        listener.windowCancel(e);
                        break;
                    case CglWindowEvent.UPDATE:
                        listener.windowUpdate(e);
                        break;
                }
            }
        }
    }

    /**
     Gets the orientation of the dialog.

     @return CglOrientation value.
     */
    public final CglOrientation getOrientation() {
        return (orientation);
    }

    /**
     Sets where the dialog is placed relative to its owner the first time
     it is made visible.

     @param orientation is a CglOrientation value.
     */
    public void setOrientation(CglOrientation orientation) {
        // Only the nine named orientations are accepted; null is rejected as well.
        if (orientation != CglOrientation.CENTER && orientation != CglOrientation.NORTH && orientation != CglOrientation.SOUTH && orientation != CglOrientation.EAST && orientation != CglOrientation.WEST && orientation != CglOrientation.NORTHEAST && orientation != CglOrientation.NORTHWEST && orientation != CglOrientation.SOUTHEAST && orientation != CglOrientation.SOUTHWEST) {
            throw new IllegalArgumentException("CglDialog setOrientation:  input " + orientation + " is invalid");
        }
        this.orientation = orientation;
    }

    /**
     Adds a CglWindowListener to the dialog.  The listener will receive
     the dialog's apply, cancel and update events.
     @param listener is the CglWindowListener to be added.
     @see CglWindowListener
     */
    public void addCglWindowListener(CglWindowListener listener) {
        if (windowListeners == null) {
            windowListeners = new Vector();
        }
        // A listener already present is not added twice, so it gets each event once.
        if (!windowListeners.contains(listener))
            windowListeners.addElement(listener);
    }

    /**
     Removes a CglWindowListener from the dialog.
     @param listener is the CglWindowListener to be removed.
     @see CglWindowListener
     */
    public void removeCglWindowListener(CglWindowListener listener) {
        if (windowListeners != null) {
            windowListeners.removeElement(listener);
        }
    }

    public String getHelpFile() {
        String fileName = ResourceFile.getString(ancestors, "helpFile", null);
        return fileName;
    }

    public CglButton getApplyButton() {
        return (applyButton);
    }

    public CglButton getOkButton() {
        return (okButton);
    }

    public CglButton getCancelButton() {
        return (cancelButton);
    }

    public CglButton getHelpButton() {
        return (helpButton);
    }

    public final boolean isDisposeWhenClosed() {
        // Any other close operation, DO_NOTHING included, reads as false.
        return getDefaultCloseOperation() == WindowConstants.DISPOSE_ON_CLOSE;
    }

    public void setDisposeWhenClosed(boolean disposeWhenClosed) {
        setDefaultCloseOperation(disposeWhenClosed ? WindowConstants.DISPOSE_ON_CLOSE : WindowConstants.HIDE_ON_CLOSE);
    }

    public void setDefaultButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }

    public JButton getDefaultButton() {
        return getRootPane().getDefaultButton();
    }

    public void clearBusyCursor() {
        // Calls busyCursor(false) until isBusy is false, undoing every pending busyCursor(true).
        while (CglConstants.isBusy())
            CglConstants.busyCursor(false);
    }

    public void closeNow() {
        // Reset in finally so an exception from a listener does not make later close-box events
        // skip executeCancel.
        closingNow = true;
        try {
            processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        } finally {
            closingNow = false;
        }
    }

    /**
     Adds the button panel with the standard OK, Apply, Cancel and Help
     buttons below the work panel.  The constructor already calls it, so
     further calls do nothing.
     */
    public void addButtonPanel() {
        if (buttonPanel != null)
            return;
        // The constraints below are changed between defer(true) and defer(false).
        myLayout.defer(true);
        buttonPanel = new CglPanel("buttonPanel", this);
        buttonPanel.setLayout(new CglRowLayout());
        addToParent(buttonPanel);
        myLayout.setRightToParent(buttonPanel);
        myLayout.setLeftToParent(buttonPanel);
        myLayout.setCenterHorizontally(buttonPanel);
        // With a status bar already present the panel sits above it, otherwise at the bottom edge.
        if (statusBar != null)
            myLayout.setBottomTo(buttonPanel, statusBar, STANDARD_OFFSET);
        else
            myLayout.setBottomToParent(buttonPanel, STANDARD_OFFSET);
        // The standard buttons take indexes 0 to 3: OK, Apply, Cancel, Help.
        buttonIndex = 0;
        okButton = addButtonToButtonPanel("okButton");
        okButton.addActionListener(this);

        // set the okButton as the default button
        setDefaultButton(okButton);

        applyButton = addButtonToButtonPanel("applyButton");
        applyButton.addActionListener(this);
        cancelButton = addButtonToButtonPanel("cancelButton");
        cancelButton.addActionListener(this);
        helpButton = addButtonToButtonPanel("helpButton");
        helpButton.addActionListener(this);
        // buttons added later go between Apply and Cancel
        buttonIndex = 2;
        String fileName = getHelpFile();
        // With no help file in the resources Help is disabled; otherwise the file name is its user
        // data, read by showHelp.
        if (fileName == null) {
            helpButton.setEnabled(false);
        } else {
            helpButton.setUserData(fileName);
        }
        buttonSep = new CglSeparator("buttonSep", this);
        addToParent(buttonSep);
        myLayout.setLeftToParent(buttonSep);
        myLayout.setRightToParent(buttonSep);
        myLayout.setBottomTo(buttonSep, buttonPanel, STANDARD_OFFSET);
        // The work panel's bottom moves from the dialog edge to just above the separator.
        myLayout.setBottomTo(workPanel, buttonSep, STANDARD_OFFSET);
        myLayout.defer(false);
    }

    /**
     Adds a button with the provided name to the button panel.

     @param buttonName is the name of button to be added.
     @return the CglButton that was added.
     */
    public CglButton addButtonToButtonPanel(String buttonName) {
        CglButton newButton = new CglButton(buttonName, this);
        newButton.setDefaultCapable(true);
        newButton.setMargin(CglConstants.defButtonPanelInsets);
        // The index advances, so buttons added in a row keep their call order.
        buttonPanel.add(newButton, buttonIndex++);
        return (newButton);
    }

    /**
     Removes the button from the button panel and reorders the buttons
     as appropriate.

     @param button is the CglButton to be removed.
     @return true if the button was removed, otherwise false.
     */
    public boolean removeButtonFromButtonPanel(CglButton button) {
        if (buttonPanel == null || button == null) {
            return false;
        }

        // first locate the button to remove
        int totalComps = buttonPanel.getComponentCount();
        int removeIndex;
        // Buttons are compared by identity.
        for (removeIndex = 0; (removeIndex < totalComps) && (buttonPanel.getComponent(removeIndex) != button); removeIndex++) {
        }

        // if returned the same index value then not found
        if (removeIndex == totalComps) {
            return false;
        }

        // remove the button and adjust the buttonIndex value if needed
        if (removeIndex < buttonIndex)
            buttonIndex--;
        boolean resetDefault = false;
        if (getDefaultButton() == button)
            resetDefault = true;
        buttonPanel.remove(button);
        if (button == applyButton) {
            applyButton = null;
        } else if (button == okButton) {
            okButton = null;
        } else if (button == cancelButton) {
            cancelButton = null;
        } else if (button == helpButton) {
            helpButton = null;
        }
        if (resetDefault) {
            // The default falls back to OK, then Apply, then Cancel; Help never becomes the
            // default.
            if (okButton != null)
                setDefaultButton(okButton);
            else if (applyButton != null)
                setDefaultButton(applyButton);
            else if (cancelButton != null)
                setDefaultButton(cancelButton);
            else
                setDefaultButton(null);
        }
        return true;
    }

    /**
     Adds the specified component above the button panel.  If there
     is no button panel, nothing is added.

     @param component is the component to add above the button panel.
     */
    public void insertAboveButtonPanel(Component component) {
        if (buttonPanel == null)
            return;

        addToParent(component);
        myLayout.setBottomTo(component, buttonPanel, STANDARD_OFFSET);
        myLayout.setLeftToParent(component);
        myLayout.setRightToParent(component);
        myLayout.setCenterHorizontally(component);
        // Top to bottom: work panel, separator, the new component, button panel.
        myLayout.setBottomTo(buttonSep, component, STANDARD_OFFSET);
    }

    /**
     Adds a status bar at the bottom of the dialog, below the button
     panel.

     @param statusBar is the status bar component.
     */
    public void addStatusBar(Component statusBar) {
        this.statusBar = statusBar;
        addToParent(statusBar);
        myLayout.setLeftToParent(statusBar);
        myLayout.setBottomToParent(statusBar);
        myLayout.setRightToParent(statusBar);
        CglSeparator sep = new CglSeparator("sep", this);
        addToParent(sep);
        myLayout.setLeftToParent(sep);
        myLayout.setRightToParent(sep);
        myLayout.setBottomTo(sep, statusBar, STANDARD_OFFSET);
        // The separator sits above the status bar, with the button panel, or the work panel when
        // there is none, above it.
        if (buttonPanel != null)
            myLayout.setBottomTo(buttonPanel, sep, STANDARD_OFFSET);
        else
            myLayout.setBottomTo(workPanel, sep, STANDARD_OFFSET);
    }

    /**
     Displays the help file named by the help item's user data.
     */
    protected void showHelp(CglComponent helpItem) {
        CglConstants.busyCursor(true);
        try {
            // A help item without user data fails here and is reported in an error dialog.
            CglHelp.showHelp(this, helpItem.getUserData().toString());
        } catch (Exception e) {
            CglMessageDialog.getErrorDialog(this, e.toString());
        }
        // Reached even when help fails, since the exception is caught above.
        CglConstants.busyCursor(false);
    } // showHelp()

    /**
     This method may need to be overridden by sub-classes that use
     the Apply button.  By default, this method does nothing.  This
     method can return <code>false</code> to abort the apply
     action.

     @return true if the apply action succeeded; false otherwise.
     */
    public boolean executeApply() {
        return (true);
    }

    /**
     This method may need to be overridden by sub-classes that use
     either the OK or Cancel button.  By default, it does nothing
     and always returns <code>true</code>.  This method can return false
     to abort the close action.

     @return true if the cancel action succeeded; false otherwise.
     */
    public boolean executeCancel() {
        return (true);
    }

    public Vector getAncestors() {
        return (ancestors);
    }

    public CglPanel getWorkPanel() {
        return (workPanel);
    }

    // Resource Reading methods

    /*
     Reads the resource file to access the ancestor names which are then
     used to access the resource objects for the GUI.
     @param myParent is the CglContainer of the GUI.
     */
    protected void getResources(CglContainer myParent) {
        // The list is the parent's ancestors with this dialog's name last; a dialog without a
        // parent starts a new list.
        if (myParent != null)
            ancestors = myParent.getParentList();
        else
            ancestors = new Vector(15);
        ancestors.addElement(getName());

        // get the title
        String myTitle = ResourceFile.getString(ancestors, "title", getName());
        // The title falls back to the dialog name.
        setTitle(myTitle);

        // get colors
        Color c;
        c = ResourceFile.getColor(ancestors, "backgroundColor", null);
        if (c != null)
            setBackground(c);
        c = ResourceFile.getColor(ancestors, "foregroundColor", null);
        if (c != null)
            setForeground(c);

        // get font
        Font f;
        f = ResourceFile.getFont(ancestors, "font", null);
        if (f != null)
            setFont(f);
    }
}
