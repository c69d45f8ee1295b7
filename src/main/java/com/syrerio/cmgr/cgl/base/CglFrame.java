package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 Extended version of the standard Java Frame container.  This object is
 used to create windows with the ability to easily add apply, ok, cancel,
 help buttons, menubar, and a tool bar to a contained GUI.  The apply,
 ok, cancel, and help buttons can also be easily removed.

 <P>  The CglFrame follows the model where the calling program creates
 the GUI object, passes it to a frame to be placed within
 the frame, and then the frame.show() method is called to place the GUI
 on the screen and pass control to the GUI.  When the cancel window dismiss
 action occurs, the Frame is "hidden", but the remaining objects and data
 is kept intact.  In order to redisplay the GUI again, the frame.show()
 method should be called again.  When the ok window dismiss action occurs,
 the parent object should be responsible for determining if the GUI should
 be hidden (re-use later) or destroyed.

 <P>  When creating a CglFrame, you must pass a unique name to the
 constructor.  The name is associated with the various objects on the
 GUI and is used to obtain frame specific resources.
 */

public class CglFrame extends JFrame
        implements CglComponent, CglContainer, ActionListener {
    // standard offset
    protected static int STANDARD_OFFSET = 5;

    // various flags
    protected boolean windowSized = false;

    // window event listeners
    protected Vector windowListeners = null;

    // overall layout
    protected CglFormLayout myLayout;

    // menu bar
    protected CglMenuBar menuBar = null;

    // exit menu item
    protected CglMenuItem exitItem = null;

    // help menu
    protected CglMenu helpMenu = null;

    // window help
    protected CglMenuItem windowHelpItem = null;

    // toc help
    protected CglMenuItem tocHelpItem = null;

    // index help
    protected CglMenuItem indexHelpItem = null;

    // version help
    protected CglMenuItem versionHelpItem = null;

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

    // tool bars
    protected CglToolBar toolBar = null;
    protected CglToolBar rightToolBar = null;

    // close button
    protected CglButton toolCloseButton = null;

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

    // container for toolbar panels
    protected CglPanel toolBarPanel = null;

    // container for toolbars
    protected CglPanel[] toolBarPanels = null;

    // container for toolbar components
    protected Vector toolBars = null;

    public CglFrame(String name) {
        this(name, (String) null, (CglContainer) null);
    }

    public CglFrame(String name, String defaultFile) {
        this(name, defaultFile, (CglContainer) null);
    }

    public CglFrame(String name, CglContainer myParent) {
        this(name, (String) null, myParent);
    }

    public CglFrame(String name, String defaultFile, CglContainer myParent) {
        //Dispose the frame when the user hits the close button.
        super();

        setName(name);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.myParent = myParent;
        // Only a frame without a parent sets up the shared file search, resource, image and help
        // support and reads the library defaults; child frames rely on that having been done by
        // their top-level frame.
        if (myParent == null) {
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            FileSearch.init();
            ResourceFile.init();
            try {
                // The defaults directory is built with File.separator so the relative path matches
                // the host file system.
                String dn = "com" + File.separator + "tivoli" + File.separator
                        + "cmgr" + File.separator + "cgl" + File.separator
                        + "base";
                String fn = "CglDefaults" + ResourceFile.fileExtension;
                ResourceFile.readFile(dn, fn);
            } catch (IOException ioe) {
            }
            ImageFile.init();
            CglHelp.init();
        }
        // if a default file is passed in then set the User Defaults
        if (defaultFile != null) {
            UserDefaults.init(defaultFile);
            CglConstants.getUserDefaults();
            // ... and force the UI to recognize it
            SwingUtilities.updateComponentTreeUI(this);

        }
        // read in our specific resource file
        try {
            // Resources must be read before getResources() and before any child is built, because
            // title, icon, colors and child settings are all looked up by the ancestor name list.
            ResourceFile.readFile(this);
        } catch (IOException ioe) {
            System.out.println(ioe.getMessage());
        }

        // get resources
        getResources(myParent);

        // establish our overall layout within the contents pane
        // Frames still have an internal contents pane.  For
        // more info see the JFrame javadoc.
        Container contentsPane = getContentPane();
        myLayout = new CglFormLayout(contentsPane, getName());
        contentsPane.setLayout(myLayout);

        // create the work panel and make it our container
        workPanel = new CglPanel("workPanel", this);
        // The work panel is attached on all four sides; addToolBar, addStatusBar and
        // addButtonPanel later re-anchor its top or bottom to the pieces they insert.
        addToParent(workPanel);
        myLayout.setTopToParent(workPanel);
        myLayout.setRightToParent(workPanel);
        myLayout.setLeftToParent(workPanel);
        myLayout.setBottomToParent(workPanel);

        myQuickHelpListener = new QuickHelpListener();

        // Quick help is registered only when it is active at construction time; turning it on
        // later does not reach this frame.
        if (CglConstants.quickHelpActive)
            registerQuickHelp(this);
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
        // A clone is returned so children can append their own names without changing this frame's
        // ancestor list.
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

        // CglFormLayout looks components up by name, so the component's name is passed as the
        // constraint; any other layout gets a plain add.
        if (getContentPane().getLayout() instanceof CglFormLayout)
            return getContentPane().add(comp.getName(), comp);
        else
            return getContentPane().add(comp);
    } // addToParent()

    /**
     ActionEvent listener method for the frame
     */
    public void actionPerformed(ActionEvent e) {
        // Every source registered with this listener is a CglComponent, so the cast holds; a
        // source matching none of the known items is ignored.
        CglComponent comp = (CglComponent) e.getSource();
        if (comp == null)
            return;

        if ((comp == windowHelpItem) || (comp == tocHelpItem) || (comp == indexHelpItem) || (comp == versionHelpItem) || (comp == helpButton)) {
            showHelp(comp);
            return;
        } else if ((comp == exitItem) || (comp == toolCloseButton)) {
            closeNow();
            return;
        } else if (comp == okButton) {
            // if apply successful then close window
            if (executeApply()) {
                // OK runs the apply path first (executeApply, then the listeners' windowApply) and
                // closes only when both succeed and executeCancel also agrees; any false along the
                // way leaves the window open.
                CglWindowEvent ev = new CglWindowEvent(this, CglWindowEvent.APPLY);
                processWindowEvent(ev);
                if (ev.getSuccess()) {
                    // The close then goes through closeNow(), so the listeners also receive a
                    // cancel event and may still veto the close.
                    if (executeCancel())
                        closeNow();
                }
            }
            return;
        } else if (comp == applyButton) {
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
     Makes this frame visible (true) or invisible.  If the frame was not sized
     then this method will pack the frame and center it with respect to its
     owner/parent.  Note that if the frame is not visible and has one or more
     mnemonic items then this method is useful for enabling the mnemonic
     listeners.

     @param isVisible is true to make this frame visible; otherwise, its
     false.
     */
    public void setVisible(boolean isVisible) {
        if (!isVisible) {
            // Hiding unregisters the frame before it disappears; showing registers it again.
            CglConstants.unregisterFrame(this);
            super.setVisible(isVisible);
            return;
        }
        Dimension mySize = null;
        // Only the first showing packs and places the frame; later showings keep the size and
        // position the user left.
        if (!windowSized) {
            if (menuBar != null) {
                // The help menu is attached to the menu bar at first display, so it ends up after
                // any menus added before that.
                menuBar.addToParent(helpMenu);
            }

            pack();
            mySize = getPreferredSize();
        } else {
            mySize = getSize();
        }

        if (!windowSized && (orientation != null)) {
            // get where to orient
            Rectangle frameBounds = null;
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // With a Frame parent the window is placed relative to that parent's bounds; otherwise
            // the whole screen is used.
            if ((myParent != null) && (myParent instanceof Frame)) {
                frameBounds = ((Frame) myParent).getBounds();
            } else
                frameBounds = new Rectangle(screenSize);

            // center the frame
            setBounds(CglConstants.orientWindow(frameBounds, mySize, orientation));
        } // if
        else
            setSize(mySize);

        mySize = getSize();

        // Sizing and the frame registration are done before the superclass call, so the frame is
        // marked as sized even if it is hidden again at once.
        windowSized = true;
        CglConstants.registerFrame(this);
        super.setVisible(isVisible);
    }

    /*
     Allows intercepting the WindowEvent.WINDOW_CLOSING event and turning it
     into a CglWindowEvent cancel event.
     @param e is the WindowEvent to process.
    */
    protected void processWindowEvent(WindowEvent e) {
        // A close request, whether from the window decorations or from closeNow(), is first
        // offered to the CglWindowListeners as a cancel event; only if none vetoes it does the
        // normal JFrame close handling run.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            CglWindowEvent cglEvent = new CglWindowEvent(this, CglWindowEvent.CANCEL);
            processWindowEvent(cglEvent);
            if (cglEvent.getSuccess()) {
                super.processWindowEvent(e);
                // EXIT_ON_CLOSE is set only for a frame built without a parent, so closing such a
                // top-level frame ends the whole program here.
                if (getDefaultCloseOperation() == WindowConstants.EXIT_ON_CLOSE)
                    System.exit(0);
            }
        } else
            super.processWindowEvent(e);
    } // processWindowEvent()

    /**
     Gets the orientation of the window.

     @return CglOrientation value.
     */
    public final CglOrientation getOrientation() {
        return (orientation);
    }

    /**
     Allows dynamically changing the center orientation of the dialog.  Note
     that this does not immediately re-center the dialog itself.  This method
     is used to impact where the dialog will be orientated once it is made
     visible.  The CglFrame setOrientation() method requires one of the
     following CglOrientation values:
     <br>
     <br><b>CglOrientation.NORTH</b> - center dialog relative to parent window on top
     half.
     <br><b>CglOrientation.SOUTH</b> - center dialog relative to parent window on bottom
     half.
     <br><b>CglOrientation.EAST</b> - center dialog relative to parent window on right
     half.
     <br><b>CglOrientation.WEST</b> - center dialog relative to parent window on left
     half.
     <br><b>CglOrientation.NORTHEAST</b> - center dialog relative to parent window on
     top right fourth.
     <br><b>CglOrientation.SOUTHEAST</b> - center dialog relative to parent window on
     bottom right fourth.
     <br><b>CglOrientation.NORTHWEST</b> - center dialog relative to parent window on
     top left fourth.
     <br><b>CglOrientation.SOUTHWEST</b> - center dialog relative to parent window on
     bottom left fourth.
     <br><b>CglOrientation.CENTER</b> - center dialog relative to parent window (default
     position)

     @param orientation is a CglOrientation value.
     */
    public void setOrientation(CglOrientation orientation) {
        // Only the nine compass and center values are accepted. A null argument fails this test
        // too and then throws NullPointerException from toString() instead of
        // IllegalArgumentException.
        if (orientation != CglOrientation.CENTER && orientation != CglOrientation.NORTH && orientation != CglOrientation.SOUTH && orientation != CglOrientation.EAST && orientation != CglOrientation.WEST && orientation != CglOrientation.NORTHEAST && orientation != CglOrientation.NORTHWEST && orientation != CglOrientation.SOUTHEAST && orientation != CglOrientation.SOUTHWEST) {
            StringBuffer InvalidOrientationErrorBuffer = new StringBuffer();
            InvalidOrientationErrorBuffer.append("CglModalDialog setOrientation:  ");
            InvalidOrientationErrorBuffer.append("input ");
            InvalidOrientationErrorBuffer.append(orientation.toString());
            InvalidOrientationErrorBuffer.append(" is invalid");
            throw new IllegalArgumentException(InvalidOrientationErrorBuffer.toString());
        }

        this.orientation = orientation;
    }

    public void setExitItem(CglMenuItem exitItem) {
        this.exitItem = exitItem;
        this.exitItem.addActionListener(this);
    }

    public void setExitButton(CglButton exitButton) {
        toolCloseButton = exitButton;
        exitButton.addActionListener(this);
    }

    /**
     Adds a CglWindowListener to the frame.  The listener will receive
     the frame's apply and cancel events.
     @param listener is the CglWindowListener to be added.
     @see CglWindowListener
     */
    public void addCglWindowListener(CglWindowListener listener) {
        if (windowListeners == null) {
            windowListeners = new Vector();
        }
        windowListeners.addElement(listener);
    }

    /**
     Removes a CglWindowListener from the frame.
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
        return getDefaultCloseOperation() == WindowConstants.DISPOSE_ON_CLOSE;
    }

    public void setDisposeWhenClosed(boolean disposeWhenClosed) {
        int type = getDefaultCloseOperation();
        // A top-level frame keeps EXIT_ON_CLOSE; this setting only switches child frames between
        // dispose and hide.
        if (type != JFrame.EXIT_ON_CLOSE)
            setDefaultCloseOperation(disposeWhenClosed ? WindowConstants.DISPOSE_ON_CLOSE : WindowConstants.HIDE_ON_CLOSE);
    }

    public void setDefaultButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }

    public JButton getDefaultButton() {
        return getRootPane().getDefaultButton();
    }

    public void clearBusyCursor() {
        // The busy cursor is counted, so it is released repeatedly until no busy level remains.
        while (CglConstants.isBusy())
            CglConstants.busyCursor(false);
    }

    public void closeNow() {
        // A synthetic WINDOW_CLOSING event is used so that a programmatic close takes the same
        // veto path as the window's close box.
        processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     Adds the menu bar with the standard Help menu.  This method
     must be called to allow a menu bar (on any platform) onto your frame.
     */
    public void addMenuBar() {
        menuBar = new CglMenuBar("menuBar", this);
        helpMenu = new CglMenu("helpMenu", menuBar, true);
        windowHelpItem = new CglMenuItem("windowHelpItem", helpMenu);
        helpMenu.addToParent(windowHelpItem);
        windowHelpItem.addActionListener(this);
        String fileName = getHelpFile();
        // Without a helpFile resource the window help item stays visible but disabled; the table
        // of contents, index and version items are created only when their resource exists.
        if (fileName == null) {
            windowHelpItem.setEnabled(false);
        } else {
            windowHelpItem.setUserData(fileName);
        }

        fileName = ResourceFile.getString(ancestors, "tocFile", null);
        if (fileName != null) {
            tocHelpItem = new CglMenuItem("tocHelpItem", helpMenu);
            tocHelpItem.setUserData(fileName);
            tocHelpItem.addActionListener(this);
            helpMenu.addToParent(tocHelpItem);
        }

        fileName = ResourceFile.getString(ancestors, "indexFile", null);
        if (fileName != null) {
            indexHelpItem = new CglMenuItem("indexHelpItem", helpMenu);
            indexHelpItem.setUserData(fileName);
            indexHelpItem.addActionListener(this);
            helpMenu.addToParent(indexHelpItem);
        }

        fileName = ResourceFile.getString(ancestors, "versionFile", null);
        if (fileName != null) {
            versionHelpItem = new CglMenuItem("versionHelpItem", helpMenu);
            versionHelpItem.setUserData(fileName);
            versionHelpItem.addActionListener(this);
            helpMenu.addToParent(versionHelpItem);
        }
        setJMenuBar(menuBar);
    }

    /**
     Adds the tool bar using the standard Java Swing ToolBar object.
     This method must be called to allow an ToolBar onto the frame.

     @param addRightToolBar if true will add another toolBar on the right
     side of the frame.
     */
    public void addToolBar(boolean addRightToolBar) {
        // Only the first call builds the single-row toolbar; later calls do nothing, even if a
        // right toolbar is now requested.
        if (toolBar == null) {
            //Do not draw new components until new location is set.
            myLayout.defer(true);

            CglPanel toolBarPanel = new CglPanel("toolBarPanel", this);
            addToParent(toolBarPanel);
            toolBarPanel.setInsets(new Insets(0, 0, 0, 0));
            myLayout.setLeftToParent(toolBarPanel, 5);
            myLayout.setRightToParent(toolBarPanel, 5);
            myLayout.setTopToParent(toolBarPanel);
            CglFormLayout fl = new CglFormLayout(toolBarPanel, "toolBarPanel");
            toolBarPanel.setLayout(fl);

            toolBar = new CglToolBar("toolBar", toolBarPanel);
            toolBar.setMargin(new Insets(0, 0, 0, 0));
            toolBarPanel.addToParent(toolBar);
            fl.setLeftToParent(toolBar);
            fl.setTopToParent(toolBar);
            fl.setBottomToParent(toolBar);
            if (addRightToolBar) {
                rightToolBar = new CglToolBar("rightToolBar", toolBarPanel);
                rightToolBar.setMargin(new Insets(0, 0, 0, 0));
                toolBarPanel.addToParent(rightToolBar);
                fl.setRightToParent(rightToolBar);
                fl.setTopToParent(rightToolBar);
                fl.setBottomToParent(rightToolBar);
                // When both toolbars exist, the left one ends where the right one begins.
                fl.setRightTo(toolBar, rightToolBar);
            } else {
                fl.setRightToParent(toolBar);
            }

            CglSeparator sep = new CglSeparator("toolSep", this);
            addToParent(sep);
            myLayout.setLeftToParent(sep);
            myLayout.setRightToParent(sep);
            myLayout.setTopTo(sep, toolBarPanel);
            // The separator sits under the toolbar panel and the work panel is moved under the
            // separator, replacing its attachment to the parent top.
            myLayout.setTopTo(workPanel, sep);

            //Draw the new location.
            myLayout.defer(false);
        }
    }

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
        // The separator goes above the status bar, and whichever of the button panel or the work
        // panel is lowest is re-anchored above it.
        myLayout.setBottomTo(sep, statusBar, STANDARD_OFFSET);
        if (buttonPanel != null)
            myLayout.setBottomTo(buttonPanel, sep, STANDARD_OFFSET);
        else
            myLayout.setBottomTo(workPanel, sep, STANDARD_OFFSET);
    }

    /**
     Adds the tool bar panel with a specified number of rows.  The rows
     hold the toolbars added with addToolBar() and addRightToolBar().
     Nothing is done if rows is 0 or the tool bar panel already exists.

     @param rows number of rows in the tool bar panel.
     */
    public void createToolBar(int rows) {
        // A zero row count does nothing; a negative count is not checked here.
        if (rows == 0)
            return;
        if (toolBarPanel == null) {
            //Do not draw new components until new location is set.
            myLayout.defer(true);

            toolBarPanel = new CglPanel("toolBarPanel", this);
            toolBarPanel.setLayout(new GridLayout(rows, 1));
            addToParent(toolBarPanel);

            toolBarPanels = new CglPanel[rows];
            // toolBars holds one Vector per row, parallel to toolBarPanels, listing every toolbar
            // in that row, hidden or not.
            toolBars = new Vector(rows);
            for (int i = 0; i < rows; i++) {
                toolBarPanels[i] = new CglToolBarPanel("toolBarPanels" + i, this);
                toolBarPanel.add(toolBarPanels[i]);
                CglFormLayout fl = new CglFormLayout(toolBarPanels[i], toolBarPanels[i].getName());
                toolBarPanels[i].setLayout(fl);
                toolBars.addElement(new Vector());
            }

            toolBarPanel.setInsets(new Insets(0, 0, 0, 0));
            myLayout.setLeftToParent(toolBarPanel, 5);
            myLayout.setRightToParent(toolBarPanel, 5);
            myLayout.setTopToParent(toolBarPanel);

            CglSeparator sep = new CglSeparator("toolSep", this);
            addToParent(sep);
            myLayout.setLeftToParent(sep);
            myLayout.setRightToParent(sep);
            myLayout.setTopTo(sep, toolBarPanel);
            myLayout.setTopTo(workPanel, sep);

            //Draw the new location.
            myLayout.defer(false);
        }
    }

    /**
     Adds a toolbar to the specifed row.  The createToolBar() method
     has to have been called.
     @param name is the name of tool bar.
     @param row the row of the toolbar panel, starting with row 0 being the top row.
     @return the new CglToolBar, or null if the row does not exist.
     */
    public CglToolBar addToolBar(String name, int row) {
        // Negative rows are not checked here.
        if ((toolBarPanels == null) || (row >= toolBarPanels.length)) {
            System.out.println("row specified is greater than the number of rows specified");
            return null;
        }

        CglPanel panel = toolBarPanels[row];
        CglToolBar toolBar = new CglToolBar(name, panel);
        toolBar.setMargin(new Insets(0, 0, 0, 0));
        addToolBar((CglToolBarPanel) panel, toolBar);

        Vector v = (Vector) toolBars.elementAt(row);
        v.addElement(toolBar);

        return toolBar;
    }

    /**
     Adds a toolbar to the right side of the row zero tool bar panel.
     The createToolBar() method has to have been called.  If more than
     one right side CglToolBar is added, they will be along side each
     other on the right side of the row zero toolbar panel.
     @return the newly added right side CglToolBar, or null if there are
     no rows.
     */
    public CglToolBar addRightToolBar() {
        if ((toolBarPanels == null) || (0 >= toolBarPanels.length)) {
            System.out.println("row specified is greater than the number of rows specified");
            return null;
        }

        CglPanel panel = toolBarPanels[0];
        CglToolBar toolBar = new CglToolBar("rightToolBar", panel);
        toolBar.setMargin(new Insets(0, 0, 0, 0));
        // The right toolbar always goes in row 0 and is marked to stay at the right edge of that
        // row.
        toolBar.setAlwaysRight(true);
        addToolBar((CglToolBarPanel) panel, toolBar);

        Vector v = (Vector) toolBars.elementAt(0);
        v.addElement(toolBar);

        return toolBar;
    }

    /*
     Add the CglToolBar to the specified CglToolBarPanel. If the toolbar is
     hidden, this method will do nothing.
     */
    protected void addToolBar(CglToolBarPanel panel, CglToolBar toolBar) {
        // Hidden toolbars stay in the toolBars list but are never placed in a row panel.
        if (toolBar.isHidden())
            return;

        panel.addToParent(toolBar);
    }

    public Vector getToolBars() {
        return toolBars;
    }

    /**
     Show the CglToolBar in the frame. If the toolbar is already showing,
     this method will do nothing.  Make sure the toolbar was created.
     @param toolBar is the toolbar to be shown.
     */
    public void showToolBar(CglToolBar toolBar) {
        if (!toolBar.isHidden())
            return;
        toolBar.setHidden(false);

        // determine indx where this toolBar belongs
        int indx = -1;
        // The row index is taken from the toolBars list, because a hidden toolbar has no parent
        // panel to search for.
        for (int i = 0; i < toolBars.size(); i++) {
            Vector v = (Vector) toolBars.elementAt(i);
            for (int j = 0; j < v.size(); j++) {
                CglToolBar tb = (CglToolBar) v.elementAt(j);
                if (toolBar == tb) {
                    indx = i;
                    break;
                }
            }
        }

        // determine if panel has already been added
        Component[] kids = toolBarPanel.getComponents();
        boolean found = false;
        for (int i = 0; i < kids.length; i++) {
            if (toolBarPanels[indx] == kids[i]) {
                found = true;
                break;
            }
        }

        // place the not hidden toolbars for this indx
        // in the panel
        toolBarPanels[indx].removeAll();
        Vector v = (Vector) toolBars.elementAt(indx);
        for (int i = 0; i < v.size(); i++) {
            CglToolBar tb = (CglToolBar) v.elementAt(i);
            addToolBar((CglToolBarPanel) toolBarPanels[indx], tb);
        }

        // determine how many panels should be in the tool bar panel
        toolBarPanel.removeAll();
        int count = 0;
        for (int i = 0; i < toolBarPanels.length; i++) {
            kids = toolBarPanels[i].getComponents();
            if (kids.length != 0) {
                count++;
            }
        }

        toolBarPanel.setLayout(new GridLayout(count, 1));
        for (int i = 0; i < toolBarPanels.length; i++) {
            kids = toolBarPanels[i].getComponents();
            if (kids.length != 0) {
                toolBarPanel.add(toolBarPanels[i]);
            }
        }

        toolBarPanel.repaint();
        invalidate();
        validate();
    }

    /**
     Hide the CglToolBar in the frame. If the toolbar is already hidden,
     this method will do nothing.  Make sure the toolbar was created.
     @param toolBar is the toolbar to be hidden.
     */
    public void hideToolBar(CglToolBar toolBar) {
        if (toolBar.isHidden())
            return;
        toolBar.setHidden(true);

        // determine indx where this toolBar belongs
        Container c = toolBar.getParent();
        int indx = -1;
        // A visible toolbar's parent is its row panel; a toolbar outside any row is marked hidden
        // but otherwise left as it is.
        for (int i = 0; i < toolBarPanels.length; i++) {
            if (c == toolBarPanels[i]) {
                indx = i;
                break;
            }
        }
        if (indx == -1)
            return;

        // place the not hidden toolbars for this indx
        // in the panel
        toolBarPanels[indx].removeAll();
        Vector v = (Vector) toolBars.elementAt(indx);
        for (int i = 0; i < v.size(); i++) {
            addToolBar((CglToolBarPanel) toolBarPanels[indx], (CglToolBar) v.elementAt(i));
        }

        // place toolBarPanels[indx] in the panel for
        // the tool bar
        Component[] kids = toolBarPanels[indx].getComponents();
        // Only when the row has no visible toolbars left is it taken out of the outer grid, which
        // shrinks by one row.
        if (kids.length == 0) {
            Component[] panels = toolBarPanel.getComponents();
            toolBarPanel.setLayout(new GridLayout(panels.length - 1, 1));
            for (int i = 0; i < panels.length; i++) {
                toolBarPanel.remove(panels[i]);
                if (panels[i] != toolBarPanels[indx])
                    toolBarPanel.addToParent(panels[i]);
            }
        }

        toolBarPanel.repaint();
        invalidate();
        validate();
    }

    /**
     Adds the button panel with standard buttons.  This method
     must be called to allow a button panel onto your frame.  You can
     then retrieve each button to set it name if you choose.
     */
    public void addButtonPanel() {
        //Do not draw new components until new location is set.
        myLayout.defer(true);
        buttonPanel = new CglPanel("buttonPanel", this);
        buttonPanel.setLayout(new CglRowLayout());
        addToParent(buttonPanel);
        myLayout.setRightToParent(buttonPanel);
        myLayout.setLeftToParent(buttonPanel);
        myLayout.setCenterHorizontally(buttonPanel);
        if (statusBar != null)
            myLayout.setBottomTo(buttonPanel, statusBar, STANDARD_OFFSET);
        else
            myLayout.setBottomToParent(buttonPanel, STANDARD_OFFSET);
        // initialize button index
        buttonIndex = 0;
        // buttonIndex is the insertion point for new buttons. It is reset before the four standard
        // buttons are added, giving OK, Apply, Cancel, Help in that order.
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
        // Set to 2 so that buttons added later go between Apply and Cancel; for example, one extra
        // button ends up at index 2 and pushes Cancel to 3.
        buttonIndex = 2;
        String fileName = getHelpFile();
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
        myLayout.setBottomTo(workPanel, buttonSep, STANDARD_OFFSET);
        //Draw the new location.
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
        // Post-increment keeps buttonIndex just past the last button added, so further buttons
        // stay in their order of addition.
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
        if (buttonPanel == null) {
            return false;
        }

        // first locate the button to remove
        int totalComps = buttonPanel.getComponentCount();
        int removeIndex;
        for (removeIndex = 0; (removeIndex < totalComps) && (buttonPanel.getComponent(removeIndex) != button); removeIndex++) {
        }

        // if returned the same index value then not found
        if (removeIndex == totalComps) {
            return false;
        }

        // remove the button and adjust the buttonIndex value if needed
        if (removeIndex < buttonIndex && button != cancelButton && button != helpButton)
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
        // When the removed button was the default, the default falls back to OK, then Apply, then
        // Cancel, then none.
        if (resetDefault) {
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
        // if no button panel just return
        if (buttonPanel == null)
            return;

        // otherwise, put in the component
        addToParent(component);
        myLayout.setBottomTo(component, buttonPanel, STANDARD_OFFSET);
        myLayout.setLeftToParent(component);
        myLayout.setRightToParent(component);
        myLayout.setCenterHorizontally(component);
        // The component goes between the separator and the buttons, so the separator is
        // re-anchored above the component.
        myLayout.setBottomTo(buttonSep, component, STANDARD_OFFSET);
    }

    /**
     Displays proper help topic based on what button is pressed.
     May need to pass in topic name explicitly or place
     default help topic name under same name as item.
     helpItem may be a menu item or a button.
     Method is considered protected since subclasses may want to
     overload its functionality.
     */
    protected void showHelp(CglComponent helpItem) {
        // get in to a busy state
        CglConstants.busyCursor(true);

        try {
            // The help item's user data holds the help file name set when it was created. A
            // missing value ends in the error dialog through the catch below, and the busy cursor
            // is still released afterwards.
            CglHelp.showHelp(this, helpItem.getUserData().toString());
        } // try
        catch (Exception e) {
            CglMessageDialog.getErrorDialog(this, e.toString());
        } // catch

        // release from a busy state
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

    // CglWindow event handling

    /**
     Send the specified CglWindowEvent object to all CglWindowListener
     objects.

     @param e is a CglWindowEvent to broadcast to all CglWindowListener objects.
     */
    protected void processWindowEvent(CglWindowEvent e) {
        if (windowListeners != null) {
            // Stops at the first listener that clears the event's success flag, so later listeners
            // never see a vetoed apply or cancel; callers read getSuccess() afterwards to decide
            // whether to go on.
            for (int i = 0; i < windowListeners.size() && e.getSuccess(); i++) {
                CglWindowListener listener = (CglWindowListener) windowListeners.elementAt(i);
                // APPLY is dispatched as windowApply and CANCEL as windowCancel; any other type
                // reaches no listener and leaves the event untouched.
                switch (e.getType()) {
                    case CglWindowEvent.APPLY:
                        listener.windowApply(e);
                        break;
                    case CglWindowEvent.CANCEL:
                        listener.windowCancel(e);
                        break;
                }
            }
        }
    }

    // Resource Reading methods

    /*
     Reads the resource file to access the ancestor names which are then
     used to access the resource objects for the GUI.
     @param myParent is the CglContainer of the GUI.
     */
    protected void getResources(CglContainer myParent) {
        if (myParent != null)
            ancestors = myParent.getParentList();
        else
            ancestors = new Vector(15);
        // The frame's own name comes last in the ancestor list, so resources are looked up by the
        // full path from the top-level frame down.
        ancestors.addElement(getName());

        // get the title
        String myTitle = ResourceFile.getString(ancestors, "title", getName());
        setTitle(myTitle);

        // get the icon
        String iconSize = ResourceFile.getString(ancestors, "frameIconSize", "small");
        CglImageIcon icon = null;
        if (icon == null) {
            String iconName = ResourceFile.getString(ancestors, "frameIconName", null);
            if (iconName != null) {
                String iconDir = ResourceFile.getString(ancestors, "frameIconDir", null);
                icon = ImageFile.readIcon(iconDir, iconSize, iconName);
            }
        }

        if (icon != null)
            setIconImage(icon.getImage());

        // get colors
        Color c;
        // Colors and font are only applied when a resource defines them; otherwise the platform
        // defaults stay.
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
