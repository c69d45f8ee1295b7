package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglJoystick;
import com.syrerio.cmgr.cgl.base.CglLaFInterface;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglPopupMenu;
import com.syrerio.cmgr.cgl.base.CglScrollBar;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.expr.Expression;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.expr.SortObject;
import com.syrerio.cmgr.cgl.util.CglSimpleSort;
import com.syrerio.cmgr.cgl.util.CglSortInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

public class ViewBox extends CglPanel
    implements ComponentListener,
               KeyListener,
               MouseListener,
               MouseMotionListener,
               AdjustmentListener,
               CglSortInterface
{
    /**
    *  Selection and deselection modes.
    */
    public static final int NO_SELECT = 0;
    public static final int SINGLE_SELECT = 1;
    public static final int MULTIPLE_SELECT = 2;
    public static final int DESELECTION_ENABLED = 1;
    public static final int DESELECTION_DISABLED = 2;

    /**
    *  Selection highlighting modes.
    *
    *  LARGE_BOX:  Highlight the item with a rectangle surrounding
    *    the item's icon/name area.
    *  INDIVIDUAL_BOXES:  The default.  Highlight each separate area of the item:  icon, name or first field.
    */
    public static final int LARGE_BOX = 1;
    public static final int INDIVIDUAL_BOXES = 2;

    /**
     * Scrollbar defs.
     */
    public static final int NO_SCROLLBAR = 0;
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
    public static final int BOTH_SCROLLBARS = 3;

    public static final int FIELD_VIEW = 1;
    public static final int ICON_VIEW = 2;
    public static final int LIST_VIEW = 3;
    public static final int OUTLINE_VIEW = 4;
    public static final int OUTLINE_DETAIL_VIEW = 5;


/******************************************************************************
 * VARIABLES.
******************************************************************************/
    /**
    * ViewBox visible?
    */
    protected boolean viewBoxVisible = false;
    /**
    * Tiled background icon
    */
    protected CglImageIcon tiledIcon = null;
    protected TexturePaint tiledBackground = null;
    /**
    * Background and foreground colors
    */
    protected Color currentBackground = null;
    protected Color currentForeground = null;
    protected Color iconBackground = null;
    protected Color iconForeground = null;
    protected Color outlineBackground = null;
    protected Color outlineForeground = null;
    protected Color listBackground = null;
    protected Color listForeground = null;
    protected Color fieldBackground = null;
    protected Color fieldForeground = null;
    /**
    * Font and font metrics for item strings
    */
    protected Font stringFont = null;
    protected FontMetrics stringMetrics = null;
    /**
    * Selection highlighting colors.
    */
    protected Color selectionBackground = null;
    protected Color selectionForeground = null;
    /**
    * Color for item control field.
    */
    protected Color controlFillColor = null;
    /**
    * Color for item filter field.
    */
    protected Color filterFillColor = null;
    /**
     * Control the selection and deselection behavior.
     */
    protected int selectionMode = SINGLE_SELECT;
    protected int deselectionMode = DESELECTION_ENABLED;
    protected int selectionHighlightMode = INDIVIDUAL_BOXES;
    /**
     * Popup menu and current popup item.
     */
    protected CglPopupMenu popupMenu = null;
    protected ViewBoxItem currentPopupItem = null;
    /**
     * Helper objects.
     */
    protected CglFormLayout fl = null;
    protected ViewBoxDrawingArea drawingArea = null;
    protected Rectangle visibleArea = new Rectangle();
    protected Component titleBar = null;
    protected ViewBoxStatusBar statusBar = null;
    protected CglScrollBar horizScrollbar = null;
    protected CglScrollBar vertScrollbar = null;
    protected CglJoystick joystick = null;
    /**
     * View information.
     */
    protected View currentView = null;
    protected int currentViewType = 0;
    protected Vector allViews = new Vector(4);
    /**
     * Primary item lists.
     */
    protected Vector itemList = new Vector();
    protected Vector selectedItems = new Vector();
    /**
     * Image and graphics for drawing.
     */
    protected BufferedImage offscreenBuffer = null;
    protected Graphics2D offscreenBufferGraphics = null;
    protected int dx = 0;
    protected int dy = 0;
    /**
    *  ViewBoxListener's and OutlineViewListeners's for this ViewBox.
    */
    protected Vector listeners = new Vector();
    protected Vector outListeners = new Vector();
    /**
     * Defer flags.
     */
    protected int defer = 0;
    protected boolean redrawAfterDefer = false;
    protected boolean drawBoxIfItemEmpty = true;
    protected boolean relayoutAfterDefer = false;
    protected boolean sortAfterDefer = false;
    /**
     * The item with the cursor on it and anchor item in case a shift-click
     * happens.
     */
    protected ViewBoxItem cursorItem = null;
    protected ViewBoxItem oldCursorItem = null;
    protected ViewBoxItem anchorItem = null;
    protected boolean mouseClickOn1 = false;
    protected boolean selectOnRelease = false;
    /**
    * Filtering and sorting.
    */
    protected Vector filterObjs = null;
    protected int filterOption = FilterObject.HIDE_ITEMS;
    protected Expression filter = null;
    protected Expression programFilter = null;
    protected Vector sortCriteria = null;
    protected boolean useDefaultSort = true;
    /**
    * Sort interface for the View Box
    */
    protected CglSortInterface sortInterface = null;
    protected DateFormat dateFormat = DateFormat.getDateTimeInstance();
    /**
     * ViewBoxEvent for keeping track of selection changes.
     */
    protected ViewBoxEvent selEvent = null;
    protected String labelStr = "";
    protected String uniqueName = "";
    protected boolean showTotalStatus = true;
    protected boolean showSelectedStatus = true;
    /**
     * Restoring branches with expand state.
     */
    protected boolean restoringBranch = false;
    // Path and item delimiter -- master definitions for all viewboxes
    public static final char DEF_PATH_DELIMITER = '/';
    public static final char DEF_ITEM_DELIMITER = ',';


/******************************************************************************
 * CONSTRUCTORS, etc.
******************************************************************************/
    /**
     * Constructor for ViewBox.  Here we take action and do some initialization.
     */
    public ViewBox(String name, CglContainer myParent) {
        this(name, myParent, new CglViewBoxDefaults());
    }

    public ViewBox(String name, CglContainer myParent, CglViewBoxDefaults defs) {
        super(name, myParent);
        uniqueName = "";
        // The unique name joins the names of this component and its parents up to the enclosing
        // Window, innermost last. It prefixes per-ViewBox user default keys such as the filter,
        // the sort and the expanded items.
        for(Component c=this; c!=null; c=c.getParent()) {
            uniqueName = c.getName() + uniqueName;
            if(c instanceof Window) { break; }
        }
        TimeZone tz = TimeZone.getDefault();
        dateFormat.setTimeZone(tz);
        getViewBoxResources(defs);
        // Icon colours are the start-up colours until a view is set.
        currentBackground = iconBackground;
        currentForeground = iconForeground;
        // The tile is built after the background colour is known, because the icon is drawn over
        // currentBackground.
        setTiledIcon(tiledIcon);
        fl = new CglFormLayout(this, name);
        setLayout(fl);
        drawingArea = new ViewBoxDrawingArea(this);
        drawingArea.setBackground(currentBackground);
        int initialWidth = ResourceFile.getInt(ancestors, "initialWidth", 100);
        int initialHeight = ResourceFile.getInt(ancestors, "initialHeight", 100);
        drawingArea.setPreferredSize(new Dimension(initialWidth, initialHeight));
        addToParent(drawingArea);
        fl.setTopToParent(drawingArea);
        fl.setLeftToParent(drawingArea);
        fl.setRightToParent(drawingArea);
        fl.setBottomToParent(drawingArea);
        // Register key actions for processing keyboard input.
        registerKeyAction(KeyEvent.VK_SPACE, false, false);
        registerKeyAction(KeyEvent.VK_SPACE, true, false);
        registerKeyAction(KeyEvent.VK_SPACE, false, true);
        registerKeyAction(KeyEvent.VK_ENTER, false, false);
        registerKeyAction(KeyEvent.VK_DELETE, false, false);
        // Navigation
        registerKeyAction(KeyEvent.VK_HOME, false, false);
        registerKeyAction(KeyEvent.VK_HOME, true, false);
        registerKeyAction(KeyEvent.VK_HOME, false, true);
        registerKeyAction(KeyEvent.VK_END, false, false);
        registerKeyAction(KeyEvent.VK_END, true, false);
        registerKeyAction(KeyEvent.VK_END, false, true);
        registerKeyAction(KeyEvent.VK_PAGE_UP, false, false);
        registerKeyAction(KeyEvent.VK_PAGE_UP, true, false);
        registerKeyAction(KeyEvent.VK_PAGE_UP, false, true);
        registerKeyAction(KeyEvent.VK_PAGE_DOWN, false, false);
        registerKeyAction(KeyEvent.VK_PAGE_DOWN, true, false);
        registerKeyAction(KeyEvent.VK_PAGE_DOWN, false, true);
        registerKeyAction(KeyEvent.VK_UP, false, false);
        registerKeyAction(KeyEvent.VK_UP, true, false);
        registerKeyAction(KeyEvent.VK_UP, false, true);
        // Keypad arrows are bound by name and mapped onto the same action as the main arrow keys.
        // A name that KeyStroke cannot parse is skipped.
        registerKeyAction("KP_UP", KeyEvent.VK_UP, false, false);
        registerKeyAction("shift KP_UP", KeyEvent.VK_UP, true, false);
        registerKeyAction("control KP_UP", KeyEvent.VK_UP, false, true);
        registerKeyAction(KeyEvent.VK_DOWN, false, false);
        registerKeyAction(KeyEvent.VK_DOWN, true, false);
        registerKeyAction(KeyEvent.VK_DOWN, false, true);
        registerKeyAction("KP_DOWN", KeyEvent.VK_DOWN, false, false);
        registerKeyAction("shift KP_DOWN", KeyEvent.VK_DOWN, true, false);
        registerKeyAction("control KP_DOWN", KeyEvent.VK_DOWN, false, true);
        registerKeyAction(KeyEvent.VK_LEFT, false, false);
        registerKeyAction(KeyEvent.VK_LEFT, true, false);
        registerKeyAction(KeyEvent.VK_LEFT, false, true);
        registerKeyAction("KP_LEFT", KeyEvent.VK_LEFT, false, false);
        registerKeyAction("shift KP_LEFT", KeyEvent.VK_LEFT, true, false);
        registerKeyAction("control KP_LEFT", KeyEvent.VK_LEFT, false, true);
        registerKeyAction(KeyEvent.VK_RIGHT, false, false);
        registerKeyAction(KeyEvent.VK_RIGHT, true, false);
        registerKeyAction(KeyEvent.VK_RIGHT, false, true);
        registerKeyAction("KP_RIGHT", KeyEvent.VK_RIGHT, false, false);
        registerKeyAction("shift KP_RIGHT", KeyEvent.VK_RIGHT, true, false);
        registerKeyAction("control KP_RIGHT", KeyEvent.VK_RIGHT, false, true);
        registerKeyAction(KeyEvent.VK_A, false, true);
        // Control-slash is bound to the same action as control-A, select all.
        registerKeyAction(KeyEvent.VK_SLASH, KeyEvent.VK_A, false, true);
        registerKeyAction(KeyEvent.VK_BACK_SLASH, false, true);
        // The status bar default can be overridden per ViewBox through its unique name.
        if(UserDefaults.getBoolean(uniqueName + "DisplayStatusBar", defs.addStatusBar)) {
            addStatusBar();
        }
// For automated testing
        if(CglConstants.isAutoTesting && CglConstants.autoListen != null) {
            addViewBoxListener(CglConstants.autoListen);
            addOutlineViewListener(CglConstants.autoListen);
        }
    }

    /**
     * Callback implementations for ComponentListener.
     */
    /**
     * Handle a ComponentEvent indicating that the size of the component has changed.
     * First check what our component size is.  Resize the area for drawing and then
     * have the current view redo its drawing calculations.
     *
     * @param event The component event.
     */
    public synchronized void componentResized(ComponentEvent event) {
        // Only resize events from the drawing area matter here. The ViewBox's own resize is
        // ignored, because the layout resizes the drawing area as well.
        if(event.getSource() == this) { return; }
        // Calculate our new drawable size.
        Rectangle newArea = drawingArea.getBounds();
        // An unchanged size needs no work. This also filters out move-only notifications.
        if(newArea.width == visibleArea.width &&
           newArea.height == visibleArea.height) {
            return;
        }
        // Set the new size and position and then have the view update.
        visibleArea = newArea;
        // getBounds returns the component position, but visibleArea must hold the scroll offset in
        // content coordinates.
        visibleArea.x = dx;
        visibleArea.y = dy;
        // A zero-sized area would make createImage fail or return nothing, so the buffer keeps its
        // old size until there is real space.
        if(visibleArea.width == 0 || visibleArea.height == 0) {
            return;
        }
        boolean needsRedraw = false;
        if(currentView != null) { needsRedraw |= currentView.layout(); }
        // We need to rebuild the image if the viewbox size has changed.
        if(offscreenBuffer != null &&
          (offscreenBuffer.getWidth(null)  != visibleArea.width ||
           offscreenBuffer.getHeight(null) != visibleArea.height) ) {
            // Allocate a new drawing buffer.
            offscreenBuffer = (BufferedImage)createImage(visibleArea.width, visibleArea.height);

            // The tracker waits for the new image to be ready before it is drawn into. If the wait
            // is interrupted, work continues anyway.
            MediaTracker mTracker = new MediaTracker(this);
            mTracker.addImage(offscreenBuffer, 1);
            try {
                mTracker.waitForID(1);
            }
            catch (InterruptedException e) {}
            // The old Graphics is disposed only after the new image exists, and is then replaced,
            // so the buffer always has a live Graphics.
            if(offscreenBufferGraphics != null) {
                offscreenBufferGraphics.dispose();
            }
            offscreenBufferGraphics = (Graphics2D)offscreenBuffer.getGraphics();
            if(tiledBackground != null) {
                offscreenBufferGraphics.setPaint(tiledBackground);
            }
            else {
                offscreenBufferGraphics.setPaint(currentBackground);
            }
            offscreenBufferGraphics.setFont(stringFont);

            // Fill the area with background color.
            offscreenBufferGraphics.fillRect(0, 0, visibleArea.width, visibleArea.height);

            // Save the new image in the drawing area.
            drawingArea.setDrawnImage(offscreenBuffer);
            needsRedraw = true;
        }
        // Scroll values are rechecked for the new viewport. A clamped offset also forces a redraw.
        needsRedraw |= initScrollbarValues(true);
        if(needsRedraw) {
            if(currentView != null) { currentView.setVisibleList(); }
            redraw();
        }
    }

    /**
     * Handle a ComponentEvent indicating that the component is shown.  When the
     * component is shown for the first time, build the drawing image.
     *
     * @param event The component event.
     */
    public synchronized void componentShown(ComponentEvent event) {
        // This runs once: the first show of the drawing area, including the synthetic event posted
        // by addNotify, builds the buffer. Later shows are ignored.
        if(event.getSource() == this) { return; }
        if(viewBoxVisible) { return; }
        if(currentView != null) {
            currentView.setVisibleList();
            currentView.layout();
        }
        // If the scroll offset had to move, the visible list is rebuilt for the new offset.
        if(initScrollbarValues(true) && currentView != null) {
            currentView.setVisibleList();
        }
        // The first buffer is a 100x100 placeholder. componentResized replaces it with a buffer of
        // the real size once the area has bounds.
        offscreenBuffer = (BufferedImage)createImage(100, 100);

        MediaTracker mTracker = new MediaTracker(this);
        mTracker.addImage(offscreenBuffer, 1);
        try {
            mTracker.waitForID(1);
        }
        catch (InterruptedException e) {}
        if(offscreenBufferGraphics != null) {
            offscreenBufferGraphics.dispose();
        }
        offscreenBufferGraphics = (Graphics2D)offscreenBuffer.getGraphics();
        if(tiledBackground != null) {
            offscreenBufferGraphics.setPaint(tiledBackground);
        }
        else {
            offscreenBufferGraphics.setPaint(currentBackground);
        }
        offscreenBufferGraphics.setFont(stringFont);
        // Fill the area with background color.
        offscreenBufferGraphics.fillRect(0, 0, 100, 100);
        // Save the new image in the drawing area.
        drawingArea.setDrawnImage(offscreenBuffer);
        // From here on, redraw and relayout stop deferring themselves to the first show.
        viewBoxVisible = true;
    }

    // Implementations for ComponentListener.
    public void componentHidden(ComponentEvent event) {}
    public void componentMoved(ComponentEvent event) {}

    /**
     * Callback implementations for KeyListener.
     */
    /**
     * Process a key typed event.
     * @param event The key event.
     */
    public void keyTyped(KeyEvent event) {
        // Typed characters go to the view with a cursor item. If none is set, the first visible
        // item becomes the cursor.
        if(currentView == null ) { return; }
        if((itemList.size() == 0)) { return; }
        if(cursorItem == null) {
            ViewBoxItem firstVisible = null;
            for(int i=0; i<itemList.size(); i++) {
                ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);
                if(item.isVisible()) {
                    firstVisible = item.findFirstVisibleItem();
                    if(firstVisible != null) { break; }
                }
            }
            if(firstVisible == null) { return; }
            cursorItem = firstVisible;
        }
        currentView.processKeyPress(event, cursorItem);
    }
    public void keyPressed(KeyEvent event) {}
    public void keyReleased(KeyEvent event) {}

    /**
     * Callback implementations for MouseListener.
     */
    public void mouseClicked(MouseEvent event) {
        if(currentView == null) { return; }
        // Remember a single click of button 1; ignore double clicks not preceded by one.
        if(event.getClickCount() == 1 &&
           (event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            mouseClickOn1 = true;
        }
        else if(event.getClickCount() == 2 && (!mouseClickOn1 || (event.getModifiers() &
                InputEvent.BUTTON1_MASK) == 0)) {
            mouseClickOn1 = false;
            return;
        }
        else {
            mouseClickOn1 = false;
        }
        try {
            // The click handling is deferred so that several selection changes from one click
            // produce one redraw and one listener event. The finally block releases the defer even
            // on the early return.
            defer(true);
            if(currentView.processMouseClick(event)) { return; }
            // Mouse coordinates are relative to the viewport, so the scroll offset is added to
            // reach content coordinates.
            ViewBoxItem item = currentView.findItemAt(dx+event.getX(), dy+ event.getY());
            if(event.getClickCount() == 2 && item != null && item.isEnabled()) {
                actionItem(item);
            }
        }
        finally {
            defer(false);
        }
    }
    // Implementations for MouseListener.
    public void mouseEntered(MouseEvent event) {}
    public void mouseExited(MouseEvent event) {}
    public void mousePressed(MouseEvent event) {
        if(currentView == null) { return; }
        ViewBoxItem item =
            currentView.findItemAt(dx+event.getX(), dy+ event.getY());
        // The cursor moves to the pressed item before the view sees the press. A press on empty
        // space leaves the cursor where it was.
        if(item != null) { cursorItem = item; }
        if(currentView.processMousePress(event)) {
            drawingArea.requestFocus();
            return;
        }
        // Only the first press of a sequence changes selection. The second press of a double click
        // leaves it alone.
        if(event.getClickCount() != 1) { return; }
        if(event.isPopupTrigger()) { handleMenu(event, item); return; }
        if(selectionMode == NO_SELECT) { return; }
        if((event.getModifiers() & InputEvent.BUTTON1_MASK) == 0) { return; }
        boolean isShift = event.isShiftDown();
        boolean isCntl = event.isControlDown();
        // A plain, shift or control press on empty space clears the whole selection.
        if(item == null) { deselectItems(getSelectedItems(), true); }
        else if(isShift) { selectItemsBetween(cursorItem, anchorItem); }
        else if(!isCntl) {
            selectItem(cursorItem, true, true);
            if(selectionMode != SINGLE_SELECT) { anchorItem = cursorItem; }
        }
        drawingArea.requestFocus();
    }
    public void mouseReleased(MouseEvent event) {
        if(currentView == null) { return; }
        if(currentView.processMouseRelease(event)) { return; }
        if(event.getClickCount() != 1) { return; }
        ViewBoxItem item = currentView.findItemAt(dx+event.getX(), dy+event.getY());
        if(event.isPopupTrigger()) { handleMenu(event, item); return; }
        if(selectionMode == NO_SELECT) { return; }
        if((event.getModifiers() & InputEvent.BUTTON1_MASK) == 0) { return; }
        boolean isShift = event.isShiftDown();
        boolean isCntl = event.isControlDown();
        // Control-click toggles the item and makes it the anchor for a later shift-click. In
        // single select mode, selecting also drops the previous selection.
        if(item != null && !isShift && isCntl) {
            anchorItem = cursorItem;
            if(item.isSelected()) {
                deselectItem(cursorItem, true);
            }
            else {
                selectItem(cursorItem, true, selectionMode == SINGLE_SELECT);
            }
        }
    }

    // Implementation for MouseMotionListener.
    public void mouseMoved(MouseEvent event) {
        if(currentView != null) { currentView.processMouseMove(event); }
    }
    public void mouseDragged(MouseEvent event) {
        if(currentView == null) { return; }
        if(currentView.processMouseDrag(event)) { return; }
    }

    // From AdjustmentListener.
    public void adjustmentValueChanged(AdjustmentEvent event) {
        updateScrollbarPosition();
    }

    // From CglSortInterface.
    /**
     *  Compare two objects for sorting using default sorting.
     *  Both object parameters are assumed to be ViewBoxItems.
     *
     *  @return 0:  The two objects are equal.
     *         -1:  object1 is less than object2.
     *         +1:  object1 is greater than object2.
     */
    public int compare(Object object1, Object object2) {
        // Nulls sort before everything. Names are compared with String.compareTo, which is
        // case-sensitive.
        if(object1 == null && object2 == null) { return 0; }
        if(object1 == null) { return -1; }
        if(object2 == null) { return 1; }
        String name1 = ((ViewBoxItem)object1).getName();
        String name2 = ((ViewBoxItem)object2).getName();
        if(name1 == null && name2 == null) { return 0; }
        if(name1 == null) { return -1; }
        if(name2 == null) { return 1; }
        return name1.compareTo(name2);
    }

    /**
    *  Return the label string.
    */
    public String toString() {
        return(labelStr);
    }

    /**
    * Recalculate the visible area and post a shown event for the drawing area
    * so that the drawing image gets built.
    */
    public void addNotify() {
        // The drawing area's bounds exist only after the peer is created, so the visible area is
        // computed after super.addNotify.
        super.addNotify();
        // Calculate the new area.
        visibleArea = drawingArea.getBounds();
        visibleArea.x = dx;
        visibleArea.y = dy;
        // A shown event for the drawing area is posted, so componentShown builds the buffer on the
        // event thread even if no real show event arrives.
        java.awt.EventQueue x = Toolkit.getDefaultToolkit().getSystemEventQueue();
        x.postEvent(new ComponentEvent(drawingArea, ComponentEvent.COMPONENT_SHOWN));
    }

    public void update(Graphics g) {
        paintComponent(g);
    }

    /**
     * The drawing area is painted through its own Graphics, and then the view draws over it.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g = drawingArea.getGraphics();
        drawingArea.paintComponent(g);
        if(currentView != null) { currentView.paintView(g); }
    }

    /**
    *  Redraw the image bufer from scratch and map it onto the drawing area.
    */
    public void forceRedrawImage() {
        redraw();
    }

    /**
    * Inform a UIManager.setLookAndFeel that it should update this Container and
    * its subcomponents.
    */
    public void updateUI() {
        super.updateUI();
        if(getName() == null) { return; }
        LookAndFeel laf = UIManager.getLookAndFeel();
        CglLaFInterface lafInt = null;
        if(laf instanceof CglLaFInterface) {
            lafInt = (CglLaFInterface)laf;
        }
        else {
            lafInt = CglConstants.currentTheme;
        }
        Color tmpColor = null;
        defer(true);

        // Only values that came from the look and feel (UIResource instances) are replaced.
        // Colours or fonts set explicitly by the application survive a look and feel change.
        if(stringFont instanceof FontUIResource &&
           !stringFont.equals(lafInt.getLabelFont())) {
            setStringFont(lafInt.getLabelFont());
        }
        if(selectionBackground instanceof ColorUIResource &&
           !selectionBackground.equals(lafInt.getSelectColor())) {
            setSelectionBackground(lafInt.getSelectColor());
        }
        if(selectionForeground instanceof ColorUIResource &&
           !selectionForeground.equals(lafInt.getForeground())) {
            setSelectionForeground(lafInt.getForeground());
        }
        // A user default overrides the look and feel value. The setter runs only when the value
        // actually changes, to avoid needless redraws.
        if(iconBackground instanceof ColorUIResource) {
            tmpColor = UserDefaults.getColor("ViewBoxBackground", null);
            if(tmpColor == null) {
                if(!iconBackground.equals(lafInt.getBackground())) {
                    setIconBackground(lafInt.getBackground());
                }
            }
            else {
                if(!tmpColor.equals(iconBackground)) {
                    setIconBackground(tmpColor);
                }
            }
        }
        if(iconForeground instanceof ColorUIResource) {
            tmpColor = UserDefaults.getColor("ViewBoxForeground", null);
            if(tmpColor == null) {
                if(!iconForeground.equals(lafInt.getForeground())) {
                    setIconForeground(lafInt.getForeground());
                }
            }
            else {
                if(!tmpColor.equals(iconForeground)) {
                    setIconForeground(tmpColor);
                }
            }
        }
        if(outlineBackground instanceof ColorUIResource) {
            tmpColor = UserDefaults.getColor("OutlineBackground", null);
            if(tmpColor == null) {
                if(!outlineBackground.equals(lafInt.getBackground())) {
                    setOutlineBackground(lafInt.getBackground());
                }
            }
            else {
                if(!tmpColor.equals(outlineBackground)) {
                    setOutlineBackground(tmpColor);
                }
            }
        }
        if(outlineForeground instanceof ColorUIResource) {
            tmpColor = UserDefaults.getColor("OutlineForeground", null);
            if(tmpColor == null) {
                if(!outlineForeground.equals(lafInt.getForeground())) {
                    setOutlineForeground(lafInt.getForeground());
                }
            }
            else {
                if(!tmpColor.equals(outlineForeground)) {
                    setOutlineForeground(tmpColor);
                }
            }
        }
        if(listBackground instanceof ColorUIResource &&
           !listBackground.equals(lafInt.getListColor())) {
            setListBackground(lafInt.getListColor());
        }
        if(listForeground instanceof ColorUIResource &&
           !listForeground.equals(lafInt.getForeground())) {
            setListForeground(lafInt.getForeground());
        }
        if(fieldBackground instanceof ColorUIResource) {
            tmpColor = UserDefaults.getColor("FieldViewBackground", null);
            if(tmpColor == null) {
                if(!fieldBackground.equals(lafInt.getListColor())) {
                    setFieldBackground(lafInt.getListColor());
                }
            }
            else {
                if(!tmpColor.equals(fieldBackground)) {
                    setFieldBackground(tmpColor);
                }
            }
        }
        if(fieldForeground instanceof ColorUIResource) {
            tmpColor = UserDefaults.getColor("FieldViewForeground", null);
            if(tmpColor == null) {
                if(!fieldForeground.equals(lafInt.getForeground())) {
                    setFieldForeground(lafInt.getForeground());
                }
            }
            else {
                if(!tmpColor.equals(fieldForeground)) {
                    setFieldForeground(tmpColor);
                }
            }
        }
        // The generic key is looked up first, then the ViewBox-specific key, then the look and
        // feel list colour.
        if(controlFillColor instanceof ColorUIResource) {
            tmpColor = UserDefaults.getColor("ControlFillColor", null);
            if(tmpColor == null) {
                tmpColor = UserDefaults.getColor("ViewBoxControlFillColor", null);
            }
            if(tmpColor == null) {
                if(!controlFillColor.equals(lafInt.getListColor())) {
                    setControlFillColor(lafInt.getListColor());
                }
            }
            else {
                if(!tmpColor.equals(controlFillColor)) {
                    setControlFillColor(tmpColor);
                }
            }
        }
        if(filterFillColor instanceof ColorUIResource) {
            tmpColor = UserDefaults.getColor("FilterFillColor", null);
            if(tmpColor == null) {
                tmpColor = UserDefaults.getColor("ViewBoxFilterFillColor", null);
            }
            if(tmpColor == null) {
                if(!filterFillColor.equals(lafInt.getListColor())) {
                    setFilterFillColor(lafInt.getListColor());
                }
            }
            else {
                if(!tmpColor.equals(filterFillColor)) {
                    setFilterFillColor(tmpColor);
                }
            }
        }
        boolean bval = UserDefaults.getBoolean("DrawBoxIfItemEmpty", drawBoxIfItemEmpty);
        if(bval != drawBoxIfItemEmpty) {
            setDrawBoxIfItemEmpty(bval);
        }

        int tmpVal = UserDefaults.getInt("ViewBoxHighlightMode", selectionHighlightMode);
        if(tmpVal != selectionHighlightMode) {
            setSelectionHighlightMode(tmpVal);
        }
        // Views and item icons are reset before one relayout. The whole update runs under a defer,
        // so it ends in a single redraw.
        for(int i=0; i<allViews.size(); i++) {
            if(allViews.elementAt(i) instanceof View) {
                ((View)allViews.elementAt(i)).resetDefaults();
            }
        }
        Vector v = getAllItems();
        for(int i=0; i<v.size(); i++) {
            ((ViewBoxItem)v.elementAt(i)).resetIcons();
        }
        relayout();
        defer(false);
    }

/******************************************************************************
 * ACCESSORS.
******************************************************************************/
    /**
    *  Get the unique name for this viewbox.
    */
    public final String getUniqueName() {
        return(uniqueName);
    }

    /**
    *  Get/set the label string for displaying status information
    *  with this viewbox.
    */
    public final String getLabelString() {
        return(labelStr);
    }
    public final void setLabelString(String str) {
        labelStr = str;
    }

    /**
    *  Get/set the current view for this viewbox.
    */
    public final View getCurrentView() {
        return currentView;
    }
    public final void setCurrentView(View view) {
        // Setting the same view again does nothing, so the view's enable is not run twice.
        if(currentView == view) { return; }
        if(currentView != null) { currentView.disable(); }
        currentView = view;
        if(currentView != null) {
            // OutlineDetailView is excluded here. It seems to derive from FieldView, since it is
            // excluded explicitly, and it takes the colours of the last branch.
            if(currentView instanceof FieldView &&
               !(currentView instanceof OutlineDetailView)) {
                currentForeground = fieldForeground;
                currentBackground = fieldBackground;
                currentViewType = FIELD_VIEW;
            }
            else if(currentView instanceof ListView) {
                currentForeground = listForeground;
                currentBackground = listBackground;
                currentViewType = LIST_VIEW;
            }
            else if(currentView instanceof OutlineView) {
                currentForeground = outlineForeground;
                currentBackground = outlineBackground;
                currentViewType = OUTLINE_VIEW;
            }
            else {
                currentForeground = iconForeground;
                currentBackground = iconBackground;
                currentViewType = (currentView instanceof OutlineDetailView) ?
                                  OUTLINE_DETAIL_VIEW : ICON_VIEW;
            }
            // The tile is rebuilt because it is drawn over the background colour of the new view.
            setTiledIcon(tiledIcon);
            drawingArea.setBackground(currentBackground);
            currentView.enable();
            relayout();
            // After switching views, the first selected item is scrolled into view. If no
            // scrolling was needed, a plain redraw is issued instead.
            if(selectedItems.size() > 0) {
                if(!ensureVisible((ViewBoxItem)selectedItems.elementAt(0))) {
                    redraw();
                }
            }
        }
    }

    /**
    *  Get the current view type for this viewbox.  This will be one
    *  of: FIELD_VIEW, ICON_VIEW, etc.
    */
    public final int getCurrentViewType() {
        return currentViewType;
    }

    /**
    *  Get the views associated with this ViewBox.
    */
    public final Vector getViews() {
        // A shallow copy is returned, so callers cannot add or remove views.
        return (Vector)allViews.clone();
    }

    /**
    *  The selection mode determines how many items can be selected at any
    *  time:  NO_SELECT (no items), SINGLE_SELECT (only one item),
    *  MULTIPLE_SELECT (multiple items).
    */
    public final int getSelectionMode() {
        return selectionMode;
    }
    /**
     * Changing the mode does not change the current selection.
     */
    public void setSelectionMode(int mode) {
        switch(mode) {
        case NO_SELECT:
        case SINGLE_SELECT:
        case MULTIPLE_SELECT: { selectionMode = mode; break; }
        default: { throw new IllegalArgumentException
                       ("Incorrect selection mode"); }
        }
    }

    /**
    *  Get/set the deselection mode:  DESELECTION_ENABLED or DESELECTION_DISABLED.
    */
    public final int getDeselectionMode() {
        return this.deselectionMode;
    }
    public void setDeselectionMode(int deselectionMode) {
        switch(deselectionMode) {
        case DESELECTION_ENABLED:
        case DESELECTION_DISABLED: { this.deselectionMode = deselectionMode; break; }
        default: { throw new IllegalArgumentException("Incorrect deselection mode"); }
        }
    }

    /**
    *  Get/set the mode for highlighting selected items
    */
    public final int getSelectionHighlightMode() {
        return selectionHighlightMode;
    }
    public void setSelectionHighlightMode(int mode) {
        switch(mode) {
        case INDIVIDUAL_BOXES:
        // Only the two known highlight modes are accepted, and a change redraws at once.
        case LARGE_BOX: { selectionHighlightMode = mode; redraw(); break; }
        default: { throw new IllegalArgumentException
                       ("Incorrect selection highlight mode"); }
        }
    }

    /**
    *  Get/set the background color for an icon view.
    */
    public final Color getIconBackground() {
        return iconBackground;
    }
    /**
     * The stored colour always changes, but the display updates only when an icon view is current.
     */
    public void setIconBackground(Color iconBackground) {
        this.iconBackground = iconBackground;
        if(drawingArea != null && currentView != null) {
            if(currentView instanceof IconView) {
                currentBackground = iconBackground;
                setTiledIcon(tiledIcon);
                drawingArea.setBackground(currentBackground);
                redraw();
            }
        }
    }

    /**
    *  Get/set the foreground color for an icon view.
    */
    public final Color getIconForeground() {
        return iconForeground;
    }
    public void setIconForeground(Color iconForeground) {
        this.iconForeground = iconForeground;
        if(drawingArea != null && currentView != null) {
            if(currentView instanceof IconView) {
                currentForeground = iconForeground;
                redraw();
            }
        }
    }

    /**
    *  Get/set the background color for the outline view.
    */
    public final Color getOutlineBackground() {
        return outlineBackground;
    }
    public void setOutlineBackground(Color outlineBackground) {
        this.outlineBackground = outlineBackground;
        if(drawingArea != null && currentView != null) {
            if(currentView instanceof OutlineView ||
               currentView instanceof OutlineDetailView) {
                currentBackground = outlineBackground;
                setTiledIcon(tiledIcon);
                drawingArea.setBackground(currentBackground);
                redraw();
            }
        }
    }

    /**
    *  Get/set the foreground color for the outline view.
    */
    public final Color getOutlineForeground() {
        return outlineForeground;
    }
    public void setOutlineForeground(Color outlineForeground) {
        this.outlineForeground = outlineForeground;
        if(drawingArea != null && currentView != null) {
            if(currentView instanceof OutlineView ||
               currentView instanceof OutlineDetailView) {
                currentForeground = outlineForeground;
                redraw();
            }
        }
    }

    /**
    *  Get/set the background color for the list view.
    */
    public final Color getListBackground() {
        return listBackground;
    }
    public void setListBackground(Color listBackground) {
        this.listBackground = listBackground;
        if(drawingArea != null && currentView != null) {
            if(currentView instanceof ListView) {
                currentBackground = listBackground;
                setTiledIcon(tiledIcon);
                drawingArea.setBackground(currentBackground);
                redraw();
            }
        }
    }

    /**
    *  Get/set the foreground color for the list view.
    */
    public final Color getListForeground() {
        return listForeground;
    }
    public void setListForeground(Color listForeground) {
        this.listForeground = listForeground;
        if(drawingArea != null && currentView != null) {
            if(currentView instanceof ListView) {
                currentForeground = listForeground;
                redraw();
            }
        }
    }

    /**
    *  Get/set the background color for the field view.
    */
    public final Color getFieldBackground() {
        return fieldBackground;
    }
    public void setFieldBackground(Color fieldBackground) {
        this.fieldBackground = fieldBackground;
        if(drawingArea != null && currentView != null) {
            if(currentView instanceof FieldView &&
               !(currentView instanceof OutlineDetailView)) {
                currentBackground = fieldBackground;
                setTiledIcon(tiledIcon);
                drawingArea.setBackground(currentBackground);
                redraw();
            }
        }
    }

    /**
    *  Get/set the foreground color for the field view.
    */
    public final Color getFieldForeground() {
        return fieldForeground;
    }
    public void setFieldForeground(Color fieldForeground) {
        this.fieldForeground = fieldForeground;
        if(drawingArea != null && currentView != null) {
            if(currentView instanceof FieldView &&
               !(currentView instanceof OutlineDetailView)) {
                currentForeground = fieldForeground;
                redraw();
            }
        }
    }

    /**
    *  Get/set the background color used to highlight selections for
    *  icon and field views type views.
    */
    public final Color getSelectionBackground() {
        return selectionBackground;
    }
    public void setSelectionBackground(Color selectionBackground) {
        this.selectionBackground = selectionBackground;
        redraw();
    }

    /**
    *  Get/set the foreground color used to highlight selections for
    *  icon and field views type views.
    */
    public final Color getSelectionForeground() {
        return selectionForeground;
    }
    public void setSelectionForeground(Color selectionForeground) {
        this.selectionForeground = selectionForeground;
        redraw();
    }

    /**
    *  Get/set the color for a item's control field or the filled properties, if any.
    */
    public void setControlFillColor(Color clr) {
        controlFillColor = clr;
        if(drawingArea != null && currentView != null) {
            redraw();
        }
    }
    public final Color getControlFillColor() {
        return controlFillColor;
    }

    /**
    *  Get/set the color for a item's filter field or the filled properties,
    *  if any.
    */
    public void setFilterFillColor(Color clr) {
        filterFillColor = clr;
        if(drawingArea != null && currentView != null) {
            redraw();
        }
    }
    public final Color getFilterFillColor() {
        return filterFillColor;
    }

    /**
    *  Get the current background as a tiled paint.
    */
    public final TexturePaint getTiledBackground() {
        return tiledBackground;
    }
    
    /**
    * Get the current background icon.  @return The background icon.
    */
    public final CglImageIcon getTiledIcon() {
        return tiledIcon;
    }
    
    /**
    * Set the current background icon.  @param tiledIcon The icon for the background.
    */
    public void setTiledIcon(CglImageIcon tiledIcon) {
        this.tiledIcon = tiledIcon;
        // An icon without a loaded image clears the tile, and the plain background colour is used
        // instead.
        if(tiledIcon == null || tiledIcon.getImage() == null) {
            tiledBackground = null;
        }
        else {
            int width = tiledIcon.getIconWidth();
            int height = tiledIcon.getIconHeight();
            Rectangle rect = new Rectangle(width, height);

            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice gd = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gd.getDefaultConfiguration();
            // The icon is copied into a screen-compatible image with the current background behind
            // transparent pixels. The tile therefore has to be rebuilt whenever the background
            // colour changes.
            BufferedImage bi = gc.createCompatibleImage(width, height);
            MediaTracker mTracker = new MediaTracker(this);
            mTracker.addImage(bi, 1);
            try {
                mTracker.waitForID(1);
            }
            catch (InterruptedException e) {}
            Graphics g = ge.createGraphics(bi);
            g.drawImage(tiledIcon.getImage(), 0, 0, currentBackground, null);
            // The anchor rectangle is one icon in size at the origin, so the tiles repeat every
            // width by height pixels from the top-left.
            tiledBackground = new TexturePaint(bi, rect);
        }
    }

    /**
    *  Get/set the scrollbar type for this viewbox.
    *
    *  When setting:
    *    NO_SCROLLBAR:  Both scrollbars are removed.
    *    HORIZONTAL:  Horizontal scrollbar is added.
    *    VERTICAL:  Vertical scrollbar is added.
    *    BOTH_SCROLLBARS:  Both scrollbars are added.
    */
    public int getScrollbarType() {
        int retType = NO_SCROLLBAR;
        if(horizScrollbar != null) {
            if(vertScrollbar != null) {
                retType = BOTH_SCROLLBARS;
            }
            else {
                retType = HORIZONTAL;
            }
        }
        else if(vertScrollbar != null) {
            retType = VERTICAL;
        }
        return(retType);
    }
    /**
     * The layout is deferred while both scrollbars and the joystick are attached or detached, so
     * the form layout is computed once.
     */
    public void setScrollbarType(int scrollbarType) {
        boolean useHorizontal = false;
        boolean useVertical = false;
        switch(scrollbarType) {
        case NO_SCROLLBAR: { break; }
        case HORIZONTAL: { useHorizontal = true; break; }
        case VERTICAL: { useVertical = true; break; }
        case BOTH_SCROLLBARS: { useHorizontal = true; useVertical = true; break; }
        default: {
            throw new IllegalArgumentException
                ("Illegal scrollbar orientation");
        }
        }
        // Make sure that our layout is
        // correct.
        fl.defer(true);
// If one of the scrollbars has been changed,
// add and remove scrollbars and joystick.
        if(useHorizontal && horizScrollbar == null) {
            horizScrollbar = new CglScrollBar("horizScrollbar", this, JScrollBar.HORIZONTAL);
            if(quickHelpStr != null) {
                horizScrollbar.setQuickHelp(quickHelpStr);
            }
            addToParent(horizScrollbar);
            // Make status bars arrangements.
            if(statusBar != null) {
                // With a status bar present, the horizontal scrollbar sits above it and the
                // drawing area sits above the scrollbar.
                fl.setBottomTo(horizScrollbar, statusBar);
                fl.setTopToNone(statusBar);
            }
            else {
                fl.setBottomToParent(horizScrollbar);
            }
            fl.setBottomTo(drawingArea, horizScrollbar);
            fl.setLeftToParent(horizScrollbar);
            fl.setRightParallelTo(horizScrollbar, drawingArea);
            horizScrollbar.addAdjustmentListener(this);
        }
        else if(!useHorizontal && horizScrollbar != null) {
            horizScrollbar.removeAdjustmentListener(this);
            remove(horizScrollbar);
            if(statusBar != null) {
                fl.setBottomTo(drawingArea, statusBar);
            }
            else {
                fl.setBottomToParent(drawingArea);
            }
            horizScrollbar = null;
        }
        if(useVertical && vertScrollbar == null) {
            vertScrollbar =
                new CglScrollBar("vertScrollbar", this, JScrollBar.VERTICAL);
            if(quickHelpStr != null) {
                vertScrollbar.setQuickHelp(quickHelpStr);
            }
            addToParent(vertScrollbar);
            fl.setTopToParent(vertScrollbar);
            fl.setBottomParallelTo(vertScrollbar, drawingArea);
            fl.setRightToParent(vertScrollbar);
            fl.setRightTo(drawingArea, vertScrollbar);
            fl.setLeftToParent(drawingArea);
            vertScrollbar.addAdjustmentListener(this);
        }
        else if(!useVertical && vertScrollbar != null) {
            vertScrollbar.removeAdjustmentListener(this);
            remove(vertScrollbar);
            fl.setRightToParent(drawingArea);
            vertScrollbar = null;
        }
        // The joystick sits in the corner between the two scrollbars and exists only while both of
        // them exist.
        if(useHorizontal && useVertical && joystick == null) {
            joystick = new CglJoystick("joystick", this);
            addToParent(joystick);
            fl.setTopParallelTo(joystick, horizScrollbar);
            fl.setBottomParallelTo(joystick, horizScrollbar);
            fl.setLeftParallelTo(joystick, vertScrollbar);
            fl.setRightParallelTo(joystick, vertScrollbar);
            joystick.setScrollbars(vertScrollbar, horizScrollbar);
        }
        else if(!useVertical || !useHorizontal) {
            if(joystick != null) {
                remove(joystick);
                joystick = null;
            }
        }
        fl.defer(false);
    }

    /**
    *  Get the view used to draw the items
    */
    public final View getView() {
        return currentView;
    }

    /**
    *  Get the list of items being drawn.
    */
    public final Vector getItems() {
        return itemList;
    }

    /**
    * Get the itemlist
    */
    public final Vector getDisplayList() { return itemList; }

    /**
    *  Get the list of items being drawn.
    */
    public final Vector getItemList() {
        return itemList;
    }

    /**
    * Return a list of this ViewBox's items that are visible.
    * @return Returns the Vector of visible items.
    */
    public Vector getVisibleItems() {
        Vector retVal = null;
        if(currentView != null) { retVal = currentView.getVisibleItems(); }
        return(retVal);
    }

    /**
    * Returns all items including children of items in this viewbox's root item list.
    * @return Returns the Vector of ViewBoxItems.
    */
    public Vector getAllItems() {
        // The items are returned in depth-first order: each root item followed by its descendents.
        Vector retVal = new Vector(100, 100);
        for(int i=0; i<itemList.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);
            retVal.addElement(item);
            Vector v = item.getDescendents();
            for(int j=0; v!=null && j<v.size(); j++) {
                retVal.addElement(v.elementAt(j));
            }
        }
        return(retVal);
    }

    /**
    *  Get the number of selected items.
    */
    public final int getSelectedCount() {
        return selectedItems.size();
    }

    /**
    *  Get the number of items displayed in this viewbox.
    */
    public final int getItemCount() {
        return itemList.size();
    }

    /**
    *  Get the first element in the selected items list.
    *  This is useful for SINGLE_SELECT.
    */
    public ViewBoxItem getSelectedItem() {
        if(selectedItems.size() > 0) {
            return (ViewBoxItem)selectedItems.elementAt(0);
        }
        return null;
    }

    /**
    *  Get the vector of selected elements.  Returns a clone of this
    *  vector to prevent tampering.
    */
    public Vector getSelectedItems() {
        // A copy is returned, so changing it does not change the selection.
        return (Vector)selectedItems.clone();
    }

    /**
    *  Get the currently open item.  Only valid for outline and outline
    *  detail views.
    */
    public ViewBoxItem getOpenItem() {
        // Only outline and outline detail views have an open item. Other views return null.
        ViewBoxItem open_item = null;
        if(currentViewType == OUTLINE_VIEW) {
            open_item = ((OutlineView)currentView).getOpenItem();
        }
        else if(currentViewType == OUTLINE_DETAIL_VIEW) {
            open_item = ((OutlineDetailView)currentView).getOpenItem();
        }
        return(open_item);
    }

    /**
     * Access methods.
     */
    public void setInitialSize(int initialWidth, int initialHeight) {
        Dimension dims = drawingArea.getPreferredSize();
        // -1 for either dimension keeps the current preferred value.
        if(initialWidth != -1) { dims.width = initialWidth; }
        if(initialHeight != -1) { dims.height = initialHeight; }
        drawingArea.setPreferredSize(dims);
    }
    public int getComponentX() { return dx; }
    public int getComponentY() { return dy; }

    /**
    * Get/set the default string font.
    */
    public final Font getStringFont() { return stringFont; }
    public void setStringFont(Font font) {
        // A null font or an equal font is ignored, so item sizes are not recomputed needlessly.
        if(font == null || font.equals(stringFont)) {
            return;
        }
        stringFont = font;
        if(offscreenBufferGraphics != null) {
            offscreenBufferGraphics.setFont(stringFont);
        }
        stringMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
        for(int i=0; i<itemList.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);
            // Every item's cached size depends on the font metrics, so all items and their
            // children are invalidated before the relayout.
            item.invalidate();
            item.invalidateChildren();
        }
        relayout();
    }

    /**
    * Get the string metrics.
    */
    public final FontMetrics getStringMetrics() { return stringMetrics; }

    /**
    *  Get/set date formatting information.
    */
    public final DateFormat getDateFormat() {
        return dateFormat;
    }
    public void setDateFormat(DateFormat format) {
        dateFormat = format;
    }

    /**
    *  Get/set the sort interface for this view box.
    */
    public final CglSortInterface getSortInterface() {
        return sortInterface;
    }
    public void setSortInterface(CglSortInterface si) {
        sortInterface = si;
    }

    /**
    *  Get/set the status of default sorting, i.e., if sortInterface is null.
    */
    public final boolean getUseDefaultSort() {
        return useDefaultSort;
    }
    public void setUseDefaultSort(boolean useDefaultSort) {
        this.useDefaultSort = useDefaultSort;
    }

    /**
    *  get/set focus item.
    */
    public ViewBoxItem getFocusItem() {
        return cursorItem;
    }
    public void setFocusItem(ViewBoxItem focusItem) {
        if(cursorItem != focusItem) {
            cursorItem = focusItem;
            redraw();
        }
    }

    /**
    *  Add root level items to the display.  In addition, associate
    *  this ViewBox with the item.
    */
    public synchronized void addItem(ViewBoxItem item) {
        // The item is added through the sorted insert. A relayout happens only when the item ends
        // up visible and a view is set.
        item.viewBox = this;
        item.setVisible(true);
        if(filterAndSort(item, itemList, filter, filterOption, sortCriteria) &&
           currentView != null) {
            relayout();
        }
    }
    public synchronized void addItem(ViewBoxItem item, int index) {
        // A caller-chosen index is honoured only when no ordering applies at all. Otherwise the
        // sort decides the position.
        if(sortCriteria == null && sortInterface == null && !useDefaultSort) {
            // If items are not sorted anyway, insert an item at a specific
            // index.
            if(index >= 0 && index < itemList.size()) {
                // An index outside 0 to size-1 appends the item.
                itemList.insertElementAt(item, index);
            }
            else {
                itemList.addElement(item);
            }
            item.viewBox = this;
            item.setVisible(true);
            if(currentView != null) { relayout(); }
            return;
        }
        // Indexing passed in will be ignored if any sort criteria is specified.
        addItem(item);
    }
    public synchronized void addItems(Vector itemList) { addItems(itemList, true); }
    public synchronized void addItems(Vector items, boolean updateAfter) {
        if(items == null || items.size() == 0) { return; }
        // All items are appended first and then filtered and sorted once. The defer collapses the
        // many relayout calls into one.
        defer(true);
        for(int i=0; i<items.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)items.elementAt(i);
            item.viewBox = this;
            item.setVisible(true);
            this.itemList.addElement(item);
        }
        if(currentView != null) {
            filterAndSort(this.itemList, filter, filterOption, sortCriteria);
            for(int i=0; i<items.size(); i++) {
                ViewBoxItem item = (ViewBoxItem)items.elementAt(i);
                if(item.isVisible()) {
                    relayout();
                }
            }
        }
        defer(false);
    }

    /**
    *  Add children to specified parent item.  In addition, associate
    *  this ViewBox with the child.
    */
    public synchronized void addChild(ViewBoxItem parentItem, ViewBoxItem childItem) {
        // The same check is made before any child is touched, so a refused call changes nothing.
        if(!parentItem.childrenAllowed) {
            throw new IllegalArgumentException("item " + parentItem.getName() +
                                               " cannot except children");
        }
        childItem.viewBox = this;
        childItem.setParent(parentItem);
        childItem.setVisible(true);
        if(parentItem.addChild(childItem)) { relayout(); }
    }
    public synchronized void addChildren(ViewBoxItem parentItem, Vector children) {
        if(children == null) { return; }
        if(!parentItem.childrenAllowed) {
            throw new IllegalArgumentException("item " + parentItem.getName() +
                                               " cannot except children");
        }
        defer(true);
        for(int i=0; children != null && i<children.size(); i++) {
            ViewBoxItem childItem = (ViewBoxItem)children.elementAt(i);
            childItem.viewBox = this;
            childItem.setParent(parentItem);
            childItem.setVisible(true);
        }
        if(parentItem.addChildren(children)) { relayout(); }
        defer(false);
    }

/******************************************************************************
 * REMOVAL
******************************************************************************/
    /**
    * Remove an item from the display.  Also, update the ViewBox's visible area
    * appropriately.
    */
    public synchronized void removeItem(ViewBoxItem item) {
        // An item is removed from its parent's child list, or from the root list if it has no
        // parent. Any deselection caused by this goes to listeners now, or on release of the
        // defer.
        if(item.parent != null) { removeItem(item, item.parent.children); }
        else { removeItem(item, itemList); }
        // Inform any interested listeners of deletion.
        Vector selItems = selEvent.getSelectItems();
        Vector deselItems = selEvent.getDeselectItems();
        if((selItems == null || selItems.size() == 0) &&
           (deselItems == null || deselItems.size() == 0)) {
            selEvent = null;
        }
        else {
            if(defer == 0) {
                informListeners(selEvent);
                selEvent = null;
            }
        }
    }

    /**
    * Remove the children from the specified item.  Note that the ViewBox
    * removes the children array.
    */
    public synchronized void removeChildren(ViewBoxItem item) {
        // The children are removed one by one, including their own children, and then the child
        // list is dropped.
        if(item == null || item.children == null) { return; }
        removeItems(item.children);
        item.children = null;
    }

    /**
    * Remove all of the specified items from the display including children.
    * Note that the ViewBox must remove all children of items.
    */
    public synchronized void removeItems(Vector items) {
        if(items == null || items.size() == 0) { return; }
        try {
            defer(true);
            // Removal runs from the end so that the indices still to be visited do not shift.
            for(int i=items.size()-1; i>=0; i--) {
                removeItem((ViewBoxItem)items.elementAt(i));
            }
        }
        finally {
            defer(false);
        }
    }

    /**
    * Remove all of the items in the displayed list.
    */
    public synchronized void removeAllItems() {
        try {
            defer(true);
            // Items are removed directly from the root list from the end. The selection event is
            // collected and delivered when the defer is released.
            for(int i=itemList.size()-1; i>=0; i--) {
                removeItem((ViewBoxItem)itemList.elementAt(i), itemList);
            }
        }
        finally {
            defer(false);
        }
    }


/******************************************************************************
 * SELECTION AND DESELECTION.
******************************************************************************/
    /**
     *  Select a single item.
     */
    public void selectItem(ViewBoxItem item) {
        selectItem(item, false);
    }
    public void selectItem(ViewBoxItem item, boolean genEvent) {
        selectItem(item, genEvent, true);   // default is to deselect others
    }
    public void selectItem(ViewBoxItem item, boolean genEvent, boolean deselectOthers) {
        // Disabled items and null cannot be selected. Nothing happens in no select mode.
        if(item == null || !item.isEnabled()) { return; }
        if(selectionMode == NO_SELECT) { return; }
        boolean needsRedraw = false;
        ViewBoxEvent event = new ViewBoxEvent(this, ViewBoxEvent.SELECT);
// First deselect anything else selected if requested.
        if(deselectOthers) {
            for(int i=0; i<selectedItems.size(); i++) {
                ViewBoxItem selItem = (ViewBoxItem)selectedItems.elementAt(i);
                if(selItem == item) { continue; }
                selItem.setSelect(false);
                event.addDeselectItem(selItem);
                if(selItem.getBounds().intersects(visibleArea)) { needsRedraw = true; }
            }
            selectedItems.removeAllElements();
        }
        event.addSelectItem(item);
        // The item is appended even when it is already selected. After deselectOthers the list
        // holds only this item.
        selectedItems.addElement(item);
        if(!item.isSelected()) {
            item.setSelect(true);
            if(item.getBounds().intersects(visibleArea)) { needsRedraw = true; }
        }
        if(genEvent) { informListeners(event); }
        // Tell status bar about the selected count.
        if(statusBar != null) { statusBar.setSelectedCount(selectedItems.size()); }

        if(needsRedraw) {
            redraw();
        }
    }

    /**
    * Select a group of items.
    */
    public void selectItems(Vector selItems) {
        selectItems(selItems, false);
    }
    public void selectItems(Vector selItems, boolean genEvent) {
        // Only multiple select mode accepts a group. The group replaces the whole current
        // selection.
        if(selectionMode != MULTIPLE_SELECT) { return; }
        if(selItems == null || selItems.size() == 0) { return; }
        boolean needsRedraw = false;
        ViewBoxEvent event = new ViewBoxEvent(this, ViewBoxEvent.SELECT);
// Clear out the list.
        for(int i=0; i<selectedItems.size(); i++) {
            ViewBoxItem selItem = (ViewBoxItem)selectedItems.elementAt(i);
            // Items that stay selected get no deselect event and no repaint.
            if(findIndex(selItems, selItem) == -1 && selItem.isSelected()) {
                selItem.setSelect(false);
                event.addDeselectItem(selItem);
                if(selItem.getBounds().intersects(visibleArea)) { needsRedraw = true; }
            }
        }
        selectedItems.removeAllElements();
// Reconstruct a new list.
        ViewBoxItem firstItem = null;
        for(int i=0; i<selItems.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)selItems.elementAt(i);
            if(item.isEnabled()) {
                event.addSelectItem(item);
                if(!item.isSelected()) {
                    item.setSelect(true);
                    if(item.getBounds().intersects(visibleArea)) { needsRedraw = true; }
                }
                selectedItems.addElement(item);
                if(firstItem == null) { firstItem = item; }
            }
        }
        if(genEvent) { informListeners(event); }
        // Tell status bar about the select count.
        if(statusBar != null) { statusBar.setSelectedCount(selectedItems.size()); }
        // Scrolling to the first newly selected item already redraws, so the extra redraw is
        // skipped.
        if(firstItem != null) {
            if(ensureVisible(firstItem)) { needsRedraw = false; }
        }
        if(needsRedraw) {
            redraw();
        }
    }

    /**
     * Select the children of the specified item, adding them to the selection list.
     * This does not deselect the current selection list and it does not select the item.
     */
    public void selectChildren(ViewBoxItem item) {
        selectChildren(item, false);
    }
    public void selectChildren(ViewBoxItem item, boolean genEvent) {
        try {
            defer(true);
            ViewBoxEvent event = new ViewBoxEvent(this, ViewBoxEvent.SELECT);
            if(selectChildren(item, event)) { redraw(); }
            if(genEvent) { informListeners(event); }
        }
        finally {
            defer(false);
        }
    }
    /**
     * Children are selected only while they are expanded, and deeper levels are visited first. The
     * return value is true when a changed item lies in the visible area.
     */
    protected boolean selectChildren(ViewBoxItem item, ViewBoxEvent event) {
        if(selectionMode == NO_SELECT || item == null) { return false; }
        Vector children = item.children;
        if(children == null || children.size() == 0 || !item.childrenShown) { return false; }
        boolean needsRedraw = false;
        for(int i=0; i<children.size(); i++) {
            ViewBoxItem childItem = (ViewBoxItem)children.elementAt(i);
            needsRedraw |= selectChildren(childItem, event);    // Recurse on sub-children...
            if(!childItem.isSelected() && childItem.isEnabled()) {
                childItem.setSelect(true);
                event.addSelectItem(childItem);
                selectedItems.addElement(childItem);
                if(childItem.getBounds().intersects(visibleArea)) { needsRedraw = true; }
            }
        }
        if(statusBar != null) { statusBar.setSelectedCount(selectedItems.size()); }
        return needsRedraw;
    }

    /**
    *  Select all items between the specified fromItem parameter and
    *  the specified endItem parameter.  For example, given a scene
    *  like:
    *
    *   item1 item2 item3 item4 item5
    *
    *  If select items between 'item1' and 'item4' then all items will
    *  be selected.
    *
    *  This only works in MULTIPLE_SELECT mode.  In
    *  SINGLE_SELECT mode, nothing is selected and this method does nothing.
    */
    public void selectItemsBetween(ViewBoxItem fromItem, ViewBoxItem toItem) {
        // Range selection works only between siblings. Items under different parents are ignored.
        if(selectionMode != MULTIPLE_SELECT || fromItem == null ||
           toItem == null || fromItem.parent != toItem.parent) { return; }
        Vector levelList = null;
        if(fromItem.parent == null) {
            levelList = itemList;
        }
        else {
            if(!fromItem.parent.childrenShown) { return; }
            else { levelList = fromItem.parent.children; }
        }
        int index1 = findIndex(levelList, fromItem);
        int index2 = findIndex(levelList, toItem);
        ViewBoxEvent event = new ViewBoxEvent(this, ViewBoxEvent.SELECT);
        if(index1 >= 0 && index2 >= 0) {
            // The order does not matter: the range covers both ends whichever comes first.
            int startIndex = Math.min(index1, index2);
            int endIndex = Math.max(index1, index2);
            Vector newSelItems = new Vector(endIndex - startIndex + 1);
            for(int i=startIndex; i<=endIndex; i++) {
                newSelItems.addElement(levelList.elementAt(i));
            }
            selectItems(newSelItems, true);
        }
    }

    /**
    *  Select all item.  This is only useful for MULTIPLE_SELECT mode.
    */
    public void selectAll() {
        // Only visible root items are selected, together with their expanded children. No listener
        // event is sent.
        if(selectionMode == NO_SELECT || selectionMode == SINGLE_SELECT) { return; }
        boolean needsRedraw = false;
        ViewBoxEvent event = new ViewBoxEvent(this, ViewBoxEvent.SELECT);
        for(int i=0; i<itemList.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);
            if(!item.isVisible()) { continue; }  // Only bother with visible items
            needsRedraw |= selectChildren(item, event);
            if(item.isSelected()) { continue; }
            item.setSelect(true);
            selectedItems.addElement(item);
            if(item.getBounds().intersects(visibleArea)) { needsRedraw = true; }
        }
        // Tell status bar about the select count.
        if(statusBar != null) { statusBar.setSelectedCount(selectedItems.size()); }
        if(needsRedraw) { redraw(); }
    }

    /**
    * Select the descendents of the item.
    */
    public void selectBranch(ViewBoxItem item) {
        selectItems(item.getDescendents());
    }
    /**
     * Each branch is selected in turn. selectItems replaces the selection, so after the loop only
     * the last branch remains selected.
     */
    public void selectBranches(Vector p_items) {
        if(p_items == null || p_items.size() <= 0) { return; }
        int count = p_items.size();
        Vector items = new Vector(count);
        for(int i=0; i<count; i++) {
            ViewBoxItem p_item = (ViewBoxItem)p_items.elementAt(i);
            items.addElement(p_item);
            Vector v = p_item.getDescendents();
            if(v != null && v.size() > 0) {
                int jcount = v.size();
                items.ensureCapacity(items.size()+jcount);
                for(int j=0; j<jcount; j++) {
                    items.addElement(v.elementAt(j));
                }
            }
            // done with this p_item - select it and reset items vector.
            selectItems(items);
            items.removeAllElements();
        }
    }

    /**
    * Deselect a single item.
    */
    public void deselectItem(ViewBoxItem item) {
        deselectItem(item, false);
    }
    /**
     * An item that is not selected is ignored. Otherwise it is removed from selectedItems by
     * identity.
     */
    public void deselectItem(ViewBoxItem item, boolean genEvent) {
        if(selectionMode == NO_SELECT || item == null) { return; }
        if(!item.isSelected()) { return; }
        item.setSelect(false);
        int index = findIndex(selectedItems, item);
        if(index >= 0) { selectedItems.removeElementAt(index); }
        if(genEvent) {
            ViewBoxEvent event = new ViewBoxEvent(this, ViewBoxEvent.SELECT);
            event.addDeselectItem(item);
            informListeners(event);
        }
        // Tell status bar about the select count.
        if(statusBar != null) { statusBar.setSelectedCount(selectedItems.size()); }
        if(item.getBounds().intersects(visibleArea)) { redraw(); }
    }

    /**
    * Deselect a group of items.
    */
    public void deselectItems(Vector deselItems) {
        deselectItems(deselItems, false);
    }
    public void deselectItems(Vector deselItems, boolean genEvent) {
        if(selectionMode == NO_SELECT || deselItems == null ||
           deselItems.size() == 0) { return; }
        boolean foundSelected = false;
        boolean needsRedraw = false;
        ViewBoxEvent event = new ViewBoxEvent(this, ViewBoxEvent.SELECT);
        for(int i=0; i<deselItems.size(); i++) {
            // Elements that are not ViewBoxItems are skipped, so mixed vectors are accepted.
            if(!(deselItems.elementAt(i) instanceof ViewBoxItem)) { continue; }
            ViewBoxItem item = (ViewBoxItem)deselItems.elementAt(i);
            if(!item.isSelected()) { continue; }
// We found at least one selected object so set this flag.
            foundSelected = true;
            item.setSelect(false);
            event.addDeselectItem(item);
            int index = findIndex(selectedItems, item);
            if(index >= 0) { selectedItems.removeElementAt(index); }
            if(item.getBounds().intersects(visibleArea)) { needsRedraw = true; }
        }
        // If nothing in the list was selected, no event, status update or redraw happens.
        if(foundSelected) {
            if(genEvent) { informListeners(event); }
            // Tell status bar about the select count.
            if(statusBar != null) { statusBar.setSelectedCount(selectedItems.size()); }
            if(needsRedraw) { redraw(); }
        }
    }

    /**
    *  Deselect the children of the specified item.  This does not deselect the item.
    */
    public void deselectChildren(ViewBoxItem item) {
        deselectChildren(item, false);
    }
    public void deselectChildren(ViewBoxItem item, boolean genEvent) {
        try {
            defer(true);
            ViewBoxEvent event = new ViewBoxEvent(this, ViewBoxEvent.SELECT);
            if(deselectChildren(item, event)) {
                redraw();
            }
            if(genEvent) { informListeners(event); }
        }
        finally {
            defer(false);
        }
    }
    /**
     * Every child is visited whether or not its parent is expanded, deepest first.
     */
    protected boolean deselectChildren(ViewBoxItem item, ViewBoxEvent event) {
        if(selectionMode == NO_SELECT || item == null) { return false; }
        Vector children = item.children;
        if(children == null || children.size() == 0) { return false; }
        boolean needsRedraw = false;
        for(int i=0; i<children.size(); i++) {
            ViewBoxItem childItem = (ViewBoxItem)children.elementAt(i);
            needsRedraw |= deselectChildren(childItem, event);  // Recurse on sub-children...
            if(!childItem.isSelected()) { continue; }
            childItem.setSelect(false);
            event.addDeselectItem(childItem);
            int index = findIndex(selectedItems, childItem);
            if(index >= 0) { selectedItems.removeElementAt(index); }
            if(item.getBounds().intersects(visibleArea)) { needsRedraw = true; }
        }
        if(statusBar != null) { statusBar.setSelectedCount(selectedItems.size()); }
        return needsRedraw;
    }

    /**
    *  Deselect all items.
    */
    public void deselectAll() {
        if(selectionMode == NO_SELECT) { return; }
        boolean needsRedraw = false;
        // No listener event is sent.
        for(int i=0; i<selectedItems.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)selectedItems.elementAt(i);
            if(!item.isSelected()) { continue; }
            item.setSelect(false);
            if(item.getBounds().intersects(visibleArea)) { needsRedraw = true; }
        }
        selectedItems.removeAllElements();
        // Tell status bar about the select count.
        if(statusBar != null) { statusBar.setSelectedCount(selectedItems.size()); }
        if(needsRedraw) { redraw(); }
    }

    /**
    *  Invert the selection state of the specified item.
    */
    public void toggleItem(ViewBoxItem item) {
        toggleItem(item, false);
    }
    /**
     * The event is sent even when nothing changed, for example for a disabled, unselected item.
     */
    public void toggleItem(ViewBoxItem item, boolean genEvent) {
        if(item == null || selectionMode == NO_SELECT) { return; }
        ViewBoxEvent event = new ViewBoxEvent(this, ViewBoxEvent.SELECT);
        if(item.isSelected()) {
            item.setSelect(false);
            event.addDeselectItem(item);
            int index = findIndex(selectedItems, item);
            if(index >= 0) { selectedItems.removeElementAt(index); }
        }
        else if(item.isEnabled()) {
            item.setSelect(true);
            event.addSelectItem(item);
            selectedItems.addElement(item);
        }
        // Tell status bar about the select count.
        if(statusBar != null) { statusBar.setSelectedCount(selectedItems.size()); }
        if(genEvent) { informListeners(event); }
        redraw();
    }


/******************************************************************
 * KEY ACTIONS.
******************************************************************/
    public void registerKeyAction(int keyCode, boolean isShift, boolean isCntl) {
        registerKeyAction(keyCode, keyCode, isShift, isCntl);
    }
    public void registerKeyAction(int actualKey, int keyCode, boolean isShift,
                                  boolean isCntl) {
        // The view action receives keyCode, which may differ from the physical key actualKey. This
        // is how several keys are mapped onto one action.
        int mask = isShift ? InputEvent.SHIFT_MASK : 0;
        mask |= isCntl ? InputEvent.CTRL_MASK : 0;
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the binding fire when the ViewBox contains the
        // focused component, such as the drawing area.
        registerKeyboardAction(new ViewBoxKeyboardAction(keyCode, isShift, isCntl),
                               KeyStroke.getKeyStroke(actualKey, mask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    public void registerKeyAction(String actualKeyStr, int keyCode, boolean isShift,
                                  boolean isCntl) {
        KeyStroke ks = KeyStroke.getKeyStroke(actualKeyStr);
        if(ks != null)
        registerKeyboardAction(new ViewBoxKeyboardAction(keyCode, isShift, isCntl),
                               ks, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    }
    public class ViewBoxKeyboardAction implements ActionListener {
        private int keyCode;
        private boolean isShift;
        private boolean isCntl;

        public ViewBoxKeyboardAction(int keyCode, boolean isShift, boolean isCntl) {
            this.keyCode = keyCode;
            this.isShift = isShift;
            this.isCntl = isCntl;
        }
        public void actionPerformed(ActionEvent event) {
            processKeyAction(keyCode, isShift, isCntl);
        }
    }

    /**
    *  Add item listener.  ViewBoxListener's are notified when
    *  items are selected and when they are acted upon.
    */
    public void addViewBoxListener(ViewBoxListener newListener) {
        if(!listeners.contains(newListener)) {
            listeners.addElement(newListener);
        }
    }
    public void removeViewBoxListener(ViewBoxListener oldListener) {
        listeners.removeElement(oldListener);
    }

    /**
    * Add an OutlineViewListener to this ViewBox's listener list.
    */
    public void addOutlineViewListener(OutlineViewListener newListener) {
        if(!outListeners.contains(newListener)) {
            outListeners.addElement(newListener);
        }
    }
    public void removeOutlineViewListener(OutlineViewListener oldListener) {
        outListeners.removeElement(oldListener);
    }

/******************************************************************************
 * MISC.
******************************************************************************/
    /**
    *  Information the appropriate type of ViewBoxListener's about
    *  a ViewBoxEvent.  The event type is one of:
    *   SELECT - Inform all ViewBoxListener's about the selections.
    *   ACTION - Inform all ViewBoxListener's about the action item.
    *   DELETE - Inform all ViewBoxListener's about the items being deleted.
    */
    protected void informListeners(ViewBoxEvent event) {
        // Event types SELECT, ACTION and DELETE go to ViewBoxListeners. Other types are ignored
        // here.
        if(event == null) { return; }
        int type = event.getType();
        for(int i=0; i<listeners.size(); i++) {
            ViewBoxListener vbl = (ViewBoxListener)listeners.elementAt(i);
            if(type == ViewBoxEvent.SELECT) {
                vbl.viewBoxSelect(event);
            }
            else if(type == ViewBoxEvent.ACTION) {
                vbl.viewBoxAction(event);
            }
            else if(type == ViewBoxEvent.DELETE) {
                vbl.viewBoxDelete(event);
            }
        }
    }

    /**
    * Information the appropriate type of OutlineViewListener's about
    * a ViewBoxEvent.  The event type is one of:
    *   GET_CHILDREN
    *   CHANGE_FILTER
    *   GET_DESCENDENTS
    */
    protected void informOutlineListeners(ViewBoxEvent event) {
        // Event types GET_CHILDREN, CHANGE_FILTER and GET_DESCENDENTS go to OutlineViewListeners.
        if(event == null) { return; }
        int type = event.getType();
        for(int i=0; i<outListeners.size(); i++) {
            OutlineViewListener ovl = (OutlineViewListener)outListeners.elementAt(i);
            if(type == ViewBoxEvent.GET_CHILDREN) {
                ovl.outlineGetChildren(event);
            }
            else if(type == ViewBoxEvent.CHANGE_FILTER) {
                ovl.outlineChangeFilter(event);
            }
            else if(type == ViewBoxEvent.GET_DESCENDENTS) {
                ovl.outlineGetDescendents(event);
            }
        }
    }

    /**
    *  Add a cgl component to our view.
    */
    public void addViewBoxComponent(Component comp) {
        // Components start hidden. The view decides when to show them.
        comp.setVisible(false);
        drawingArea.addToParent(comp);
    }

    /**
    * Remove a component previously added to the ViewBox via addViewBoxComponent.
    */
    public void removeViewBoxComponent(Component comp) {
        // Only components placed through addViewBoxComponent are removed.
        if(comp.getParent() != drawingArea) { return; }
        comp.setVisible(false);
        drawingArea.remove(comp);
    }

    /**
    * Return a boolean if the ViewBox has been deferred already.
    */
    public synchronized boolean isDeferred() {
        if(defer > 0) { return true; }
        return false;
    }

    /**
    * Add a defer and if first defer, set up to redraw after event message. Better to
    * allow viewbox to decide to redraw if it set a defer itself.
    * @param set If 'true' this is a setting defer and 'false' is an unset defer.
    * @return The count of number of defers on this viewbox.
    */
    public synchronized int defer(boolean set) {
        // The status bar keeps its own defer count in step with this one, so its display updates
        // are held back for the same period.
        if(statusBar != null) { statusBar.defer(set); }
        if(set) {
            defer++;
        }
        else {
            // Unmatched releases are clamped at zero, so an extra defer(false) cannot make the
            // counter negative.
            defer--;
            if(defer < 0) {
                defer = 0;
            }
            else if(defer == 0) {
                if(sortAfterDefer) {
                    filterAndSort(itemList, filter, filterOption, sortCriteria);
                    // Fix up children too.
                    for(int i=0; i<itemList.size(); i++) {
                        ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);
                        sortDefaultKids(item, true);
                    }
                    if(statusBar != null) { statusBar.setFiltered(filter != null); }
                    sortAfterDefer = false;
                }
                if(relayoutAfterDefer) {
                    relayout();
                }
                if(redrawAfterDefer) {
                    redraw();
                } // redraw if needed
                if(selEvent != null) {
                    informListeners(selEvent);
                    selEvent = null;
                }
            }
        }
        // The return value is the remaining nesting depth. It is 0 when the deferred work above
        // has just run.
        return defer;
    }

    /**
    * Add a status bar to the ViewBox.
    */
    public synchronized void addStatusBar() {
        if(statusBar != null) { return; }
        fl.defer(true);
        statusBar = new ViewBoxStatusBar(this);
        addToParent(statusBar);
        fl.setBottomToParent(statusBar);
        fl.setLeftToParent(statusBar);
        fl.setRightToParent(statusBar);
        if(horizScrollbar != null) {
            fl.setTopToNone(horizScrollbar);
            fl.setBottomTo(horizScrollbar, statusBar);
        }
        else {
            fl.setBottomTo(drawingArea, statusBar);
        }
        // Update state of all defers.
        for(int i=0; i<this.defer; i++) {
            statusBar.defer(true);
        }
        statusBar.setSelectedCount(selectedItems.size());
        statusBar.setFiltered(filter != null);
        fl.defer(false);
    }

    /**
    * Remove the status bar.
    */
    public synchronized void removeStatusBar() {
        if(statusBar == null) { return; }
        fl.defer(true);

        remove(statusBar);
        statusBar = null;
        if(horizScrollbar != null) {
            fl.setBottomToParent(horizScrollbar);
        }
        else {
            fl.setBottomToParent(drawingArea);
        }
        fl.defer(false);
    }

    /**
    * Show the total count of items in status bar.
    */
    public synchronized void showTotalCount(boolean showLabel) {
        if(statusBar != null) { statusBar.showTotalCount(showLabel); }
    }

    /**
    * Show the selected count of items in status bar.
    */
    public synchronized void showSelectedCount(boolean showLabel) {
        if(statusBar != null) { statusBar.showSelectedCount(showLabel); }
    }

    /**
    * Add a title bar to the viewbox.
    */
    public synchronized void addTitleBar(Component titleBar) {
        // Passing null removes the current title bar. Passing the same bar again re-anchors it
        // without removing it.
        if(this.titleBar == null && titleBar == null) { return; }
        fl.defer(true);
        if(this.titleBar != null && this.titleBar != titleBar) {
            this.remove(this.titleBar);
            fl.setTopToParent(drawingArea);
        }
        this.titleBar = titleBar;
        if(titleBar != null) {
            addToParent(titleBar);
            fl.setTopToParent(titleBar);
            fl.setLeftToParent(titleBar);
            fl.setRightParallelTo(titleBar, drawingArea);
            fl.setTopTo(drawingArea, titleBar);
        }
        fl.defer(false);
    }

    /**
    * Remove a title bar.
    */
    public synchronized void removeTitleBar(Component titleBar) {
        if(titleBar == null || this.titleBar != titleBar) { return; }
        fl.defer(true);
        this.remove(titleBar);
        fl.setTopToParent(drawingArea);
        this.titleBar = null;
        fl.defer(false);
    }

    /**
    *  Tells all ViewBoxListener's that the specified item has
    *  been acted upon.
    */
    public boolean actionItem(ViewBoxItem item) {
        if(item == null) { return false; }
        // With no listeners, an action counts as successful.
        if(listeners.size() == 0) { return true; }
        ViewBoxEvent event = new ViewBoxEvent(this, ViewBoxEvent.ACTION, item);
        informListeners(event);
        return event.getSuccess();
    }

    /**
    * Tells all OutlineViewListener's to load the children for a specified item.
    *
    * @param item The ViewBoxItem to get children for.
    * @return Returns the success of the event, or true if there is nothing to ask.
    */
    public boolean getChildrenItem(ViewBoxItem item) {
        // No listeners, or a null item, is reported as success, so callers go ahead.
        if(item == null || outListeners.size() == 0) { return true; }
        ViewBoxEvent event = new ViewBoxEvent(this, ViewBoxEvent.GET_CHILDREN, item);
        informOutlineListeners(event);
        return event.getSuccess();
    }

    /**
    * Tells all OutlineViewListener's to load the descendents for a specified item.
    *
    * @param item The ViewBoxItem to get descendents for.
    * @return Returns the success of the event, or true if there is nothing to ask.
    */
    public boolean getDescendentsItem(ViewBoxItem item) {
        if(item == null || outListeners.size() == 0) { return true; }
        ViewBoxEvent event = new ViewBoxEvent(this, ViewBoxEvent.GET_DESCENDENTS, item);
        informOutlineListeners(event);
        return event.getSuccess();
    }

    /**
    * Tell all OutlineViewListener's to change filter for item.
    *
    * @param item The item to change the filter on.
    */
    public void changeFilterItem(ViewBoxItem item, FilterItem fi) {
        if(outListeners.size() == 0) { return; }
        ViewBoxEvent event = new ViewBoxEvent(this, ViewBoxEvent.CHANGE_FILTER, item);
        event.data = fi;
        informOutlineListeners(event);
    }

/******************************************************************************
 * EXPANSION AND COLLAPSING OF ITEMS.
******************************************************************************/
    /**
     * Show the children of the specified item through the current view.
    */
    public void showChildren(ViewBoxItem item) {
        if(!item.childrenAllowed || item.childrenShown) { return; }
        if(currentView != null) { currentView.showChildren(item); }
    }

    /**
    * Show the descendents of an item through the current view.
    */
    public void showDescendents(ViewBoxItem item) {
        if(currentView != null) { currentView.showDescendents(item); }
    }

/******************************************************************************
 * VARIOUS ACCESSORS.
******************************************************************************/
    /**
    * Set the ViewBox popup menu.
    */
    public void setPopupMenu(CglPopupMenu menu) { popupMenu = menu; }

    /**
    * Get the current popup item.  If a menu pops up the ViewBox makes
    * note of what item it popped up for.
    */
    public ViewBoxItem getCurrentPopupItem() { return currentPopupItem; }

    /**
    * Reset the drawBoxIfItemEmpty setting and if it changes redraw.
    */
    public boolean getDrawBoxIfItemEmpty() { return drawBoxIfItemEmpty; }
    public void setDrawBoxIfItemEmpty(boolean val) {
        if(drawBoxIfItemEmpty != val) {
            drawBoxIfItemEmpty = val;
            redraw();
        }
    }

    /**
    * Setup so that the specified item can be updated.
    */
    public synchronized void updateItem(ViewBoxItem item) {
        // The item is re-sorted in its own list using its parent's filter and sort. Root items use
        // this ViewBox's settings.
        if(item == null) { return; }
        try {
            defer(true);
            if(item.parent != null) {
                ViewBoxItem parent = item.parent;
                Vector kids = parent.children;
                filterAndSort(item, kids, parent.filter,
                              parent.filterOption, parent.sortCriteria);
            }
            else {
                filterAndSort(item, itemList, filter, filterOption, sortCriteria);
            }
            item.invalidate();
            // Need to relayout if item is visible and displayed.  If the
            // item is an only child of a collapsed parent then no reason
            // to bother.
            if(item.isDisplayed()) {
                relayout();
            }
        }
        finally {
            defer(false);
        }
    }

    /**
    *  Ensure that the specified item is displayed.  All parents
    *  of the item are expanded.  This is useful for programmatic selction.
    */
    public synchronized boolean ensureShown(ViewBoxItem item) {
        // Every collapsed ancestor is expanded under a single defer. The return value is true if
        // any ancestor was expanded.
        ViewBoxItem parent = item.getParent();
        boolean found = false;
        try {
            while(parent != null) {
                if(!parent.getChildrenShown()) {
                    if(!found) {
                        found = true;
                        defer(true); // make sure we don't do two redraws...
                    }
                    showChildren(parent);
                }
                parent = parent.getParent();
            }
        }
        finally {
            if(found) {
                defer(false);
            }
        }
        return found;
    }

    /**
    *  Ensure that the specified item is visible.  Scroll so that
    *  the item is visible both horizontally and vertically.  If
    *  atTop is 'true' then place the item at the top of the
    *  view.  If 'false' place at the bottom.  Note that this
    *  only works for itemsd that are displayed.
    *
    *  Note, will return true if the scrollbars were moved and a redraw done.
    */
    public boolean ensureVisible(ViewBoxItem item) { return ensureVisible(item, true); }
    /**
     * This scrolls so that the item's bounds fall inside visibleArea, with a 5-pixel margin. It
     * returns true only when a scrollbar was moved, and in that case it has already redrawn.
     */
    public synchronized boolean ensureVisible(ViewBoxItem item, boolean atTop) {
        Rectangle itemBounds = item.getBounds();
        // In the outline detail view, the outline part of the row is what must become visible.
        if(currentView != null && currentView instanceof OutlineDetailView &&
                item.getOutlineDetail() != null) {
            itemBounds = item.getOutlineDetail().getOutlineBounds();
        }
        Rectangle size = (currentView != null) ? currentView.getBounds() : null;
        boolean scrollbarUpdated = false;
        boolean checkHoriz = true;
        // A plain field view scrolls only vertically to reveal an item. Its horizontal position is
        // left alone.
        if(currentView != null && currentView instanceof FieldView &&
                !(currentView instanceof OutlineDetailView)) {
            checkHoriz = false;
        }
        if(vertScrollbar != null) {
            if(itemBounds.y < visibleArea.y ||
               itemBounds.y + itemBounds.height > visibleArea.y + visibleArea.height) {
                int newY = -1;
                // For example, an item at y=120 with atTop gives newY=115. With atTop false, an
                // item 20 high in a 100-high viewport gives newY=120+20+5-100=45.
                if(atTop) { newY = Math.max(0, itemBounds.y - 5); }
                else {
                    newY = itemBounds.y + itemBounds.height + 5 - visibleArea.height;
                    newY = Math.max(0, newY);
                }
                vertScrollbar.setValue(newY);
                scrollbarUpdated = true;
            }
        }
        if(checkHoriz && horizScrollbar != null) {
            if(itemBounds.x < visibleArea.x ||
               itemBounds.x + itemBounds.width > visibleArea.x + visibleArea.width) {
                int newX = -1;
                if(atTop) { newX = Math.max(0, itemBounds.x - 5); }
                else {
                    newX = itemBounds.x + itemBounds.width + 5 - visibleArea.width;
                    newX = Math.max(0, newX);
                }
                horizScrollbar.setValue(newX);
                scrollbarUpdated = true;
            }
        }
        if(scrollbarUpdated) {
            // The offsets are read back from the scrollbars without an extra redraw. The visible
            // list is rebuilt before the single redraw below.
            updateScrollbarPosition(false);
            if(currentView != null) { currentView.setVisibleList(); }
            redraw();
        }
        return scrollbarUpdated;
    }

/******************************************************************************
 * DRAW and LAYOUT methods.
******************************************************************************/
    /**
    * Re-draw the contents of the ViewBox if possible.  If ViewBox
    * is deferred this will be done later.
    */
    protected synchronized void redraw() {
        // Until the component has been shown there is no offscreen buffer. The redraw is only
        // recorded here and happens on a later defer release or relayout.
        if(defer > 0 || !viewBoxVisible) {
            redrawAfterDefer = true;
            return;
        }
        // Clear the background.
        Rectangle dA = visibleArea.getBounds();
        Paint currentColor = offscreenBufferGraphics.getPaint();
        if(tiledBackground != null) {
            offscreenBufferGraphics.setPaint(tiledBackground);
        }
        else {
            offscreenBufferGraphics.setPaint(currentBackground);
        }
        offscreenBufferGraphics.fillRect(0, 0, dA.width, dA.height);
        // Shift to the scrolled position while drawing.
        offscreenBufferGraphics.translate(-dx, -dy);
        // The paint that was current before the background fill is restored, so that views draw
        // with their own paint and not with the tile.
        offscreenBufferGraphics.setPaint(currentColor);
        // Draw the items.
        if(currentView != null) {
            currentView.drawItems(offscreenBufferGraphics);
        }

        // The translation is undone so the shared Graphics is left unshifted for the next fill and
        // for resize handling.
        offscreenBufferGraphics.translate(dx, dy);
        redrawAfterDefer = false;
        repaint();
    }

    /**
    * Tell the current View to relayout the contents of the ViewBox.
    *
    * NOTE:  If the ViewBox is deferred, then the relayout will be done
    * after events have been processed.
    */
    public synchronized void relayout() {
        // Layout requests made while deferred or before first show are merged into one relayout
        // later.
        if(defer > 0 || !viewBoxVisible) {
            relayoutAfterDefer = true;
        }
        else {
            if(currentView != null) {
                currentView.layout();
                // Passing true keeps the scroll position, clamped to the new content size.
                initScrollbarValues(true);  // keep position if possible
                currentView.setVisibleList();
                redraw();
                relayoutAfterDefer = false;
            }
        }
        // The total count is refreshed even when the relayout itself was postponed.
        setTotalCount();
    }

/******************************************************************************
 * DRAP and DROP implementations.
******************************************************************************/
    /**
    * Cglobject's need to implement this in order to provide a component
    * to fulfill Drag/Drop responsibilities.
    *
    * @return Returns the component that will implement the DropTargetListener.
    */
    public Component getDropTargetComponent() {
        return(drawingArea);
    }

    /**
    * Cglobject's need to implement this in order to provide a component
    * to fulfill Drag/Drop responsibilities.
    *
    * @return Returns the component that will implement the DragSourceListener.
    */
    public Component getDragSourceComponent() {
        return(drawingArea);
    }

    /**
    * Find a ViewBoxItem that intersects a point.  Assume that
    * the point passed in is relative to the component and not the
    * entire screen.
    *
    * @param p Point of item to search for.
    */
    public ViewBoxItem findItem(Point p) {
        if(currentView == null) { return(null); }
        ViewBoxItem retVal = currentView.findItemAt(p.x+dx, p.y+dy);
        return(retVal);
    }

    /**
    * Save the cursorItem associated with this ViewBox.  This
    * must be called before a drag/drop begins.
    */
    public void saveCursorItem() {
        oldCursorItem = cursorItem;
    }

    /**
    * Restore the cursorItem associated with this ViewBox.  This
    * is called when a drag/drop ends.  Redraw is called in case
    * any effects of mouse dragging haven't been undone.
    */
    public void restoreCursorItem() {
        cursorItem = oldCursorItem;
        redraw();
    }

/******************************************************************************
 * CURSOR METHODS.
******************************************************************************/
    /**
    * Get the cursor (or focus) item for the ViewBox.
    *
    * @return The ViewBoxItem with the cursor/focus.
    */
    public ViewBoxItem getCursorItem() { return(cursorItem); }


    /**
    * Set the cursor (or focus) item for the ViewBox.
    *
    * @param item Set the ViewBoxItem with the cursor/focus.
    */
    public void setCursorItem(ViewBoxItem item) {
        if(item != cursorItem) { cursorItem = item; redraw(); }
    }

    /**
    * Set the cursorItem by finding the item under point p.
    *
    *  @param p The point with the cursor/focus.
    */
    public void setCursorItem(Point p) {
        if(currentView == null) { return; }
        setCursorItem(currentView.findItemAt(p.x+dx, p.y+dy));
    }

/******************************************************************************
 * SORT AND FILTERING.
******************************************************************************/
    /**
    * Get/set the filter objects used for sorting.
    */
    public final Vector getFilterObjects() { return filterObjs == null ? null : (Vector)filterObjs.clone(); }
    public void setFilterObjects(Vector filterObjs) {
        if(filterObjs != null) { this.filterObjs = (Vector)filterObjs.clone(); }
    }

    /**
    * Get/set the ViewBox filter.
    */
    public final Expression getFilter() { return filter; }
    public final int getFilterOption() { return filterOption; }
    public void setFilter(Expression filter, int filterOption) {
        this.filter = filter;
        this.filterOption = filterOption;
        // While deferred, only the new values are stored. The filter and sort run when the defer
        // is released.
        if(isDeferred()) {
            sortAfterDefer = true;
            return;
        }
        try {
            defer(true);
            filterAndSort(itemList, filter, filterOption, sortCriteria);
            for(int i=0; i<itemList.size(); i++) {
                ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);
                sortDefaultKids(item, true);
            }
            if(statusBar != null) { statusBar.setFiltered(this.filter != null); }
        }
        finally {
            defer(false);
        }
    }

    /**
    * Get/set the ViewBox programmatic filter.
    */
    public final Expression getProgramaticFilter() { return programFilter; }
    public void setProgramaticFilter(Expression pfilter) {
        programFilter = pfilter;
        if(isDeferred()) {
            sortAfterDefer = true;
            return;
        }
        try {
            defer(true);
            filterAndSort(itemList, filter, filterOption, sortCriteria);
            for(int i=0; i<itemList.size(); i++) {
                ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);
                sortDefaultKids(item, true);
            }
        }
        finally {
            defer(false);
        }
    }

    /**
    * Set the sort criteria.
    */
    public final Vector getSortCriteria() { return sortCriteria; }
    public void setFilterSort(CglFilterSortCntl cntl) {
        filter = cntl.getFilterCriteria();
        filterOption = cntl.getFilterOption();
        sortCriteria = cntl.getSortCriteria();
        if(isDeferred()) {
            sortAfterDefer = true;
            return;
        }
        try {
            defer(true);
            filterAndSort(itemList, filter, filterOption, sortCriteria);
            for(int i=0; i<itemList.size(); i++) {
                ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);
                sortDefaultKids(item, true);
            }
            if(statusBar != null) { statusBar.setFiltered(this.filter != null); }
        }
        finally {
            defer(false);
        }
    }
    /**
     * Children are re-sorted but not refiltered.
     */
    public void setSortCriteria(Vector sortCriteria) {
        this.sortCriteria = sortCriteria;
        if(isDeferred()) {
            sortAfterDefer = true;
            return;
        }
        try {
            defer(true);
            filterAndSort(itemList, filter, filterOption, this.sortCriteria);
            for(int i=0; i<itemList.size(); i++) {
                ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);
                sortDefaultKids(item, false);
            }
        }
        finally {
            defer(false);
        }
    }

    /**
    * Set all children of the specified item to the default ViewBox specification
    * for sorting and filtering.
    */
    protected void sortDefaultKids(ViewBoxItem item, boolean filterToo) {
        // Children with their own sort criteria, or with their own filter when refiltering, keep
        // them. The recursion still visits their descendents.
        if(item.children == null || item.children.size() == 0) { return; }
        if(item.sortCriteria == null || (filterToo && item.filter == null)) {
            filterAndSort(item.children, item.filter, item.filterOption,
                          item.sortCriteria);
        }
        for(int i=0; i<item.children.size(); i++) {
            sortDefaultKids((ViewBoxItem)item.children.elementAt(i), filterToo);
        }
    }

    /**
    * Set filter and or sort a list of items.
    */
    public synchronized void filterAndSort(Vector list, Expression filter,
                                           int filterOption, Vector sortCriteria) {
        // A null filter, a filterOption of -1 or a null sortCriteria means "use this ViewBox's own
        // setting". So a caller cannot ask for "no filter" on a list while the ViewBox has a
        // filter set.
        if(filter == null) { filter = this.filter; }
        if(filterOption == -1) { filterOption = this.filterOption; }
        if(sortCriteria == null) { sortCriteria = this.sortCriteria; }
        // Selection changes caused by filtering are collected in the shared selEvent. While
        // deferred, it is kept and delivered when the last defer is released, so changes from
        // several calls reach listeners as one event.
        if(selEvent == null) { selEvent = new ViewBoxEvent(this, ViewBoxEvent.SELECT); }
        boolean doRelayout = false;
        boolean doRedraw = false;
        // Visibility and selection are decided for every item before sorting. Sorting later
        // reorders the list but never changes which items are shown or selected.
        for(int i=0; i<list.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)list.elementAt(i);
            // The programmatic filter is applied on top of the user filter. An item that fails it
            // is hidden whatever the user filter says.
            boolean passProgFilt = true;
            if(programFilter != null) { passProgFilt = programFilter.evalBoolean(item); }
            if(filter == null) {
                // Relayout is needed only when a visibility change touches an item that is
                // actually displayed. Items under a collapsed parent change no geometry.
                if(passProgFilt && !item.isVisible()) { // Not checking for enabled, probably
                    item.setVisible(passProgFilt);                      // shouldn't do that
                    if(item.isDisplayed()) { doRelayout = true; } // Need to relayout
                }
                else if(!passProgFilt && item.isVisible()) {
                    if(item.isDisplayed()) { doRelayout = true; } // Need to relayout
                    item.setVisible(passProgFilt);
                }
            }
            else if(filter != null) {
                boolean passFilter = passProgFilt && filter.evalBoolean(item);
                boolean wasSelected = item.isSelected();
                // SELECT_ITEMS means "select what matches": matching items are selected and stay
                // visible. Non-matching items are deselected but not hidden.
                if(filterOption == FilterObject.SELECT_ITEMS) {
                    if(passFilter && item.isEnabled() && !wasSelected) {
                        item.setSelect(true);
                        selectedItems.addElement(item);
                        selEvent.addSelectItem(item);
                    }
                    else if(!passFilter && wasSelected) {
                        item.setSelect(false);
                        int index = findIndex(selectedItems, item);
                        if(index >= 0) {
                            // The item is taken out of selectedItems here.
                            selectedItems.removeElementAt(index);
                            selEvent.addDeselectItem(item);
                        }
                    }
                    if(passProgFilt && !item.isVisible()) {
                        item.setVisible(passProgFilt);
                        if(item.isDisplayed()) { doRelayout = true; } // Need to relayout
                    }
                    else if(!passProgFilt && item.isVisible()) {
                        if(item.isDisplayed()) { doRelayout = true; } // Need to relayout
                        item.setVisible(passProgFilt);
                    }
                    // With this option the items are not moved or hidden, so a repaint is enough
                    // unless visibility also changed above.
                    if(item.isDisplayed() && wasSelected != item.isSelected()) {
                        doRedraw = true;
                    }
                }
                else if(filterOption == FilterObject.HIDE_ITEMS) {
                    if(passFilter) {
                        if(!item.isVisible()) {
                            item.setVisible(true);
                            if(item.isDisplayed()) { doRelayout = true; } // Need to relayout
                        }
                    }
                    else {
                        if(item.isVisible()) {
                            // Need to relayout
                            if(item.isDisplayed()) { doRelayout = true; }
                            item.setVisible(false);
                        }
                        if(wasSelected) {
                            item.setSelect(false);
                            int index = findIndex(selectedItems, item);
                            if(index >= 0) {
                                selectedItems.removeElementAt(index);
                                selEvent.addDeselectItem(item);
                            }
                        }
                    }
                }
            }
        }
        // This is a shallow copy taken before sorting, so positions can be compared by identity
        // afterwards.
        Vector oldList = (Vector)list.clone();
        // Explicit sort criteria take precedence. Otherwise sortInterface is used, falling back to
        // this ViewBox's name comparison.
        if(list.size() > 1 && sortCriteria != null) {
            CglMultiColumnSort mcs = new CglMultiColumnSort(list, sortCriteria, filterObjs, null);
            mcs.sort();
        }
        else if(list.size() > 1) {
            CglSortInterface si = sortInterface;
            if(si == null) { si = this; }
            CglSimpleSort ss = new CglSimpleSort(list, CglSimpleSort.ASCENDING, si);
            ss.sort();
        }
        // Only the first moved position is inspected. One displayed item that changed place is
        // enough to require a full relayout.
        for(int i=0; i<oldList.size(); i++) {
            if(i >= list.size()) { break; }
            if(oldList.elementAt(i) != list.elementAt(i)) {
                ViewBoxItem oldItem = (ViewBoxItem)oldList.elementAt(i);
                ViewBoxItem newItem = (ViewBoxItem)list.elementAt(i);
// May need to relayout if is displayed or if shares parent with item
// that is displayed.
                if(oldItem.isDisplayed() || newItem.isDisplayed()) {
                    doRelayout = true;
                    break;
                }
            }
        }
        if(statusBar != null) { statusBar.setSelectedCount(selectedItems.size()); }
        // Inform any interested listeners of slections.
        Vector selItems = selEvent.getSelectItems();
        Vector deselItems = selEvent.getDeselectItems();
        // An event that carries no selects and no deselects is discarded rather than sent to
        // listeners.
        if((selItems == null || selItems.size() == 0) &&
           (deselItems == null || deselItems.size() == 0)) {
            selEvent = null;
        }
        else {
            if(defer == 0) {
                informListeners(selEvent);
                selEvent = null;
            }
        }
        // A relayout already ends in a redraw, so a separate redraw is issued only when no
        // relayout happens.
        if(doRelayout) { relayout(); }
        else if(doRedraw) { redraw(); }
    }

    /**
    * Set filter and sort a single item.  Returns true if the item
    * is visible.
    */
    protected synchronized boolean filterAndSort(ViewBoxItem item, Vector list,
                                                 Expression filter, int filterOption,
                                                 Vector sortCriteria) {
        // This single-item variant is used on insert and update. It sets the item's visibility and
        // then moves the item to its sorted position in list.
        if(filter == null) { filter = this.filter; }
        if(filterOption == -1) { filterOption = this.filterOption; }
        if(sortCriteria == null) { sortCriteria = this.sortCriteria; }
        if(selEvent == null) {
            selEvent = new ViewBoxEvent(this, ViewBoxEvent.SELECT);
        }
        boolean passProgFilt = true;
        if(programFilter != null) { passProgFilt = programFilter.evalBoolean(item); }
        if(filter != null) {
            boolean passFilter = passProgFilt && filter.evalBoolean(item);
            // A match under SELECT_ITEMS also selects the item. An item already in selectedItems is
            // not added again.
            if(passFilter && filterOption == FilterObject.SELECT_ITEMS && item.isEnabled()) {
                item.setSelect(true);
                if(findIndex(selectedItems, item) == -1) {
                    selectedItems.addElement(item);
                    selEvent.addSelectItem(item);
                }
                item.setVisible(true);
            }
            else if(!passFilter && filterOption == FilterObject.HIDE_ITEMS) {
                item.setVisible(false);
            }
            else {
                item.setVisible(passProgFilt);
            }
        }
        else {
            item.setVisible(passProgFilt);
        }
        // With no list, only visibility is decided. The item is not inserted anywhere.
        if(list == null) { return item.isVisible(); }
        // Remove from list and re-add in appropriate place; without sorting the
        // item keeps its old position.
        int sortOrder = findIndex(list, item);
        if(sortOrder != -1) { list.removeElementAt(sortOrder); }
        if(list.size() > 0 && sortCriteria != null) {
            CglMultiColumnSort sort = new CglMultiColumnSort(list, sortCriteria, filterObjs, null);
            sortOrder = sort.getSortOrder(item);
        }
        else if(list.size() > 0) {
            CglSortInterface si = sortInterface;
            if(sortInterface != null) {
                CglSimpleSort simpleSort = new CglSimpleSort(list, CglSimpleSort.ASCENDING, sortInterface);
                sortOrder = simpleSort.getSortOrder(item);
            }
            else if(useDefaultSort) {
                CglSimpleSort simpleSort = new CglSimpleSort(list, CglSimpleSort.ASCENDING, this);
                sortOrder = simpleSort.getSortOrder(item);
            }
        }
        // An index past the end, or -1 from an unsorted new item, appends the item.
        if(sortOrder != -1 && sortOrder < list.size()) {
            list.insertElementAt(item, sortOrder);
        }
        else {
            list.addElement(item);
        }

        if(statusBar != null) { statusBar.setSelectedCount(selectedItems.size()); }
        // Inform any interested listeners of selections.
        Vector selItems = selEvent.getSelectItems();
        Vector deselItems = selEvent.getDeselectItems();
        if((selItems == null || selItems.size() == 0) &&
           (deselItems == null || deselItems.size() == 0)) {
            selEvent = null;
        }
        else {
            if(defer == 0) {
                informListeners(selEvent);
                selEvent = null;
            }
        }
        return item.isVisible();
    }

/******************************************************************************
 * KEY EVENTS.
******************************************************************************/
    /**
    *  Public method to actually process the key action.
    */
    public void processKeyAction(int key, boolean isShift, boolean isCntl) {
        // No view or no items means no key action.
        if(currentView == null) { return; }
        if((itemList.size() == 0)) { return; }
        ViewBoxItem firstVisible = null;
        boolean atTop = true;
        for(int i=0; i<itemList.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);
            if(item.isVisible()) {
                firstVisible = item.findFirstVisibleItem();
                if(firstVisible != null) { break; }
            }
        }
        if(firstVisible == null) { return; }
        // A missing cursor becomes the first visible item, and a missing anchor becomes the
        // cursor.
        if(cursorItem == null) { cursorItem = firstVisible; }
        if(anchorItem == null) { anchorItem = cursorItem; }
        // The view handles the key first. When it returns true, the ViewBox's own selection
        // handling below is skipped.
        if(currentView.processKeyAction(key, isShift, isCntl)) { return; }
        if(selectionMode == NO_SELECT) { return; }
        ViewBoxItem lastVisible = null;
        for(int i=itemList.size()-1; i>=0; i--) {
            ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);
            if(item.isVisible()) {
                lastVisible = item.findLastVisibleDescendent();
                if(lastVisible != null) { break; }
            }
        }
        // Toggle select the current cursor item.
        if(key == KeyEvent.VK_SPACE) {
            if(selectionMode == SINGLE_SELECT) {
                selectItem(cursorItem, true, true);
            }
            else if(isShift) {
                selectItemsBetween(cursorItem, anchorItem);
            }
            else if(isCntl) {
                anchorItem = cursorItem;
                if(cursorItem.isSelected()) {
                    deselectItem(cursorItem, true);
                }
                else {
                    selectItem(cursorItem, true, false);
                }
            }
            else if(!cursorItem.isSelected()) {
                anchorItem = cursorItem;
                selectItem(cursorItem, true, false);
            }
        }
        // Action the current cursor item.
        else if(key == KeyEvent.VK_ENTER) {
            // Enter selects the cursor item if needed, and then fires an action on it if it is
            // enabled.
            if(!cursorItem.isSelected()) {
                selectItem(cursorItem, true, selectionMode == SINGLE_SELECT);
            }
            if(cursorItem.isEnabled()) { actionItem(cursorItem); }
        }
        else if(key == KeyEvent.VK_DELETE) {
            // Delete only tells listeners which items are selected, with type DELETE. The listeners
            // do the removal.
            if(selectedItems.size() > 0) {
                ViewBoxEvent vevent =
                    new ViewBoxEvent(this, ViewBoxEvent.DELETE);
                for(int i=0; i<selectedItems.size(); i++) {
                    ViewBoxItem selItem = (ViewBoxItem)selectedItems.elementAt(i);
                    vevent.addSelectItem(selItem);
                }
                informListeners(vevent);
            }
        }
        // Select all
        else if(key == KeyEvent.VK_A) {
            if(selectionMode != MULTIPLE_SELECT) { return; }
            if(currentView == null) { return; }
            if((itemList.size() == 0)) { return; }
            Vector selItems = getAllItems();
            boolean needsRedraw = false;
            ViewBoxEvent event = new ViewBoxEvent(this, ViewBoxEvent.SELECT);
            // Select all rebuilds the list from every enabled item, including hidden and collapsed
            // ones.
            selectedItems.removeAllElements();
            for(int i=0; i<selItems.size(); i++) {
                ViewBoxItem item = (ViewBoxItem)selItems.elementAt(i);
                if(item.isEnabled() && !item.isSelected()) {
                    event.addSelectItem(item);
                    item.setSelect(true);
                    if(item.getBounds().intersects(visibleArea)) { needsRedraw = true; }
                }
                if(item.isEnabled()) {
                    selectedItems.addElement(item);
                }
            }
            informListeners(event);
            if(needsRedraw) { redraw(); }
        }
        // Deselect all
        else if(key == KeyEvent.VK_BACK_SLASH) {
            if(selectedItems.size() == 0) { return; }
            boolean needsRedraw = false;
            ViewBoxEvent event = new ViewBoxEvent(this, ViewBoxEvent.SELECT);
            for(int i=0; i<selectedItems.size(); i++) {
                ViewBoxItem item = (ViewBoxItem)selectedItems.elementAt(i);
                event.addDeselectItem(item);
                item.setSelect(false);
                if(item.getBounds().intersects(visibleArea)) { needsRedraw = true; }
            }
            selectedItems.removeAllElements();
            // Tell status bar about the select count.
            if(statusBar != null) { statusBar.setSelectedCount(selectedItems.size()); }
            informListeners(event);
            if(needsRedraw) { redraw(); }
        }
        // Navigation.
        else {
            ViewBoxItem newCursor = null;
            if(key == KeyEvent.VK_HOME) { newCursor = firstVisible; }
            else if(key == KeyEvent.VK_END) {
                newCursor = lastVisible;
                // Moving down or right scrolls the new cursor item into view at the bottom, not at
                // the top.
                atTop = false;
            }
            else if(key == KeyEvent.VK_PAGE_UP) {
                newCursor = currentView.getClosestItem(cursorItem, View.FIND_PAGE_UP);
            }
            else if(key == KeyEvent.VK_PAGE_DOWN) {
                newCursor = currentView.getClosestItem(cursorItem, View.FIND_PAGE_DOWN);
                atTop = false;
            }
            else if(key == KeyEvent.VK_UP) {
                newCursor = currentView.getClosestItem(cursorItem, View.FIND_UP);
            }
            else if(key == KeyEvent.VK_DOWN) {
                newCursor = currentView.getClosestItem(cursorItem, View.FIND_DOWN);
                atTop = false;
            }
            else if(key == KeyEvent.VK_LEFT) {
                newCursor = currentView.getClosestItem(cursorItem, View.FIND_LEFT);
            }
            else if(key == KeyEvent.VK_RIGHT) {
                newCursor = currentView.getClosestItem(cursorItem, View.FIND_RIGHT);
                atTop = false;
            }
            else { return; }
            try {
                defer(true);
                if(newCursor != null && newCursor != cursorItem) {
                    cursorItem = newCursor;
                    if(!ensureVisible(cursorItem, atTop)) { redraw(); }
                }
                // Navigation moves the selection with the cursor, except when control is held.
                // Shift extends from the fixed anchor.
                if(selectionMode == SINGLE_SELECT) {
                    selectItem(cursorItem, true, true);
                }
                else if(isShift) {
                    selectItemsBetween(cursorItem, anchorItem);
                }
                else if(!isCntl) {
                    anchorItem = cursorItem;
                    selectItem(cursorItem, true, true);
                }
            }
            finally {
                defer(false);
            }
        }
    }

/******************************************************************************
 * PRIVATE AND PROTECTED METHODS.
******************************************************************************/
    /**
    *  Remove a single item from the specified parent list.
    */
    protected synchronized void removeItem(ViewBoxItem item, Vector parentList) {
        // The subtree is removed first, then the item is detached from the ViewBox, and then the
        // cursor is moved off it.
        removeChildren(item);       // Remove all of the children of the item.
        item.viewBox = null;
        boolean doRelayout = false;
        checkCursorItem(item);
        int index = findIndex(parentList, item);
        if(index >= 0) {
            parentList.removeElementAt(index);
            if(item.isVisible() && item.isDisplayed()) {
                doRelayout = true;
            }
        }
        else if(item.parent != null) {
            doRelayout |= item.parent.removeChild(item);
        }
        // Embedded components owned by the item leave the drawing area together with it.
        Vector objs = item.getObjects();
        for(int i=0; objs != null && i<objs.size(); i++) {
            if(objs.elementAt(i) instanceof Component) {
                removeViewBoxComponent((Component)objs.elementAt(i));
            }
        }
        if(selEvent == null) { selEvent = new ViewBoxEvent(this, ViewBoxEvent.SELECT); }

// Make sure item is not selected and send a message out if it is.
        index = findIndex(selectedItems, item);
        if(index >= 0) {
            selectedItems.removeElementAt(index);
            if(statusBar != null) { statusBar.setSelectedCount(selectedItems.size()); }
            selEvent.addDeselectItem(item);
        }
        for(int i=0; i<allViews.size(); i++) {
            View v = (View)allViews.elementAt(i);
            // We should remove the opened outline item if necessary.
            if(v instanceof OutlineView) {
                ViewBoxItem openItem = ((OutlineView)v).getOpenItem();
                if(openItem != null && openItem == item) {
                    ((OutlineView)v).openItem = null;
                }
            }
        }
        if(doRelayout) { relayout(); }
    }

    /**
    * Check the cursorItem and if it is equal to this item then set the
    * cursorItem to another item.
    */
    protected void checkCursorItem(ViewBoxItem item) {
        // The cursor moves to the nearest visible, enabled sibling before the item, then to the
        // one after it, and then to the parent, climbing further up if the parent is hidden or
        // disabled.
        if(cursorItem == null || cursorItem != item) { return; }
        Vector list = itemList;
        if(cursorItem.parent != null) { list = cursorItem.parent.children; }
        int indx = findIndex(list, item);
        // If the item is not in the list, the search starts from the end of the list.
        if(indx == -1) { indx = list.size()-1; }
        cursorItem = null;
        ViewBoxItem newItem = null;
        for(int i=indx-1; i>=0; i--) {
            newItem = (ViewBoxItem)list.elementAt(i);
            if(newItem.isVisible() && newItem.isEnabled()) {
                cursorItem = newItem;
                break;
            }
        }
        if(cursorItem == null) {
            for(int i=indx+1; i<list.size(); i++) {
                newItem = (ViewBoxItem)list.elementAt(i);
                if(newItem.isVisible() && newItem.isEnabled()) {
                    cursorItem = newItem;
                    break;
                }
            }
        }
        if(cursorItem == null && item.parent != null) {
            cursorItem = item.parent;
            if(!cursorItem.isVisible() || !cursorItem.isEnabled()) {
                checkCursorItem(item.parent);
            }
        }
    }

    /**
    * Check the cursorItem and if it is equal to this or is a children of
    * this argument items vector then set the cursorItem to another item.
    */
    protected void checkCursorItem(Vector items) {
        // This works like the single-item version, but it also skips siblings and parents that are
        // in items, for a cursor about to be removed as part of a group.
        if(items == null || items.size() == 0 || cursorItem == null) { return; }
        int indx = items.indexOf(cursorItem);
        if(indx == -1) { return; }
        Vector list = itemList;
        if(cursorItem.parent != null) { list = cursorItem.parent.children; }
        indx = findIndex(list, cursorItem);
        if(indx == -1) { return; }
        ViewBoxItem oldCursor = cursorItem;
        cursorItem = null;
        ViewBoxItem newItem = null;
        for(int i=indx-1; i>=0; i--) {
            newItem = (ViewBoxItem)list.elementAt(i);
            if(newItem.isVisible() && newItem.isEnabled() && !items.contains(newItem)) {
                cursorItem = newItem;
                break;
            }
        }
        if(cursorItem == null) {
            for(int i=indx+1; i<list.size(); i++) {
                newItem = (ViewBoxItem)list.elementAt(i);
                if(newItem.isVisible() && newItem.isEnabled() && !items.contains(newItem)) {
                    cursorItem = newItem;
                    break;
                }
            }
        }
        if(cursorItem == null && oldCursor != null && oldCursor.parent != null) {
            cursorItem = oldCursor.parent;
            if(!cursorItem.isVisible() || !cursorItem.isEnabled() || items.contains(cursorItem)) {
                checkCursorItem(items);
            }
        }
    }

    /**
    * Handle popup menu if item clicked on or specified popupmenu.
    */
    protected void handleMenu(MouseEvent event, ViewBoxItem item) {
        CglPopupMenu menu = popupMenu;
        if(item != null) {
            // The item's own menu wins over the ViewBox menu. The item the menu opened for is
            // recorded for getCurrentPopupItem.
            menu = item.getPopupMenu();
            if(menu == null) { menu = popupMenu; }
        }
        if(menu != null) {
            currentPopupItem = item;
            menu.show(event.getComponent(), event.getX(), event.getY());
        }
    }

    /**
    * Update the status information about the total count of items displayed.
    */
    protected void setTotalCount() {
        if(statusBar == null) { return; }
        int totalCount = 0;
        // Each visible root item counts, plus whatever getDescendentCount(true) reports under it.
        for(int i=0; i<itemList.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);
            if(!item.isVisible()) { continue; }
            totalCount++;
            totalCount += item.getDescendentCount(true);
        }
        statusBar.setTotalCount(totalCount);
    }

    /**
    * Set the unit and bock amounts for the scrollbars according to the current
    * layout.
    */
    protected void initScrollbarValues() {
        initScrollbarValues(false);
    }
    /**
     * This sets each scrollbar's range to the content size and its visible amount to the viewport
     * size. The return value is true only when neither scroll offset had to change.
     */
    protected boolean initScrollbarValues(boolean keepAtCurrentPosition) {
        if(currentView == null) {
            if(horizScrollbar != null) {
                horizScrollbar.setValues(0, visibleArea.width, 0, visibleArea.width);
            }
            if(vertScrollbar != null) {
                vertScrollbar.setValues(0, visibleArea.height, 0, visibleArea.height);
            }
            return false;
        }
        // When the content is empty, each scrollbar covers exactly the viewport and the function
        // returns false, so the caller redraws.
        Rectangle size = currentView.getBounds();
        if(size.width == 0 || size.height == 0) {
            if(horizScrollbar != null) {
                horizScrollbar.setValues(0, visibleArea.width, 0, visibleArea.width);
            }
            if(vertScrollbar != null) {
                vertScrollbar.setValues(0, visibleArea.height, 0, visibleArea.height);
            }
            return false;
        }
        boolean samePosition = true;
        if(horizScrollbar != null) {
            dx = 0;
            int oldPosition = horizScrollbar.getValue();
            if(keepAtCurrentPosition) {
                dx = oldPosition;
                // The offset is clamped so the viewport never runs past the content. For example,
                // content 500 wide with a viewport 300 wide gives a largest dx of 200. Content
                // smaller than the viewport gives 0.
                if(dx > size.width-visibleArea.width) {
                    dx = size.width-visibleArea.width;
                    if(dx < 0) { dx = 0; }
                }
            }
            // The listener is detached while values are set. Otherwise setValues would fire
            // adjustmentValueChanged and redraw halfway through the update.
            horizScrollbar.removeAdjustmentListener(this);
            horizScrollbar.setValues(dx, visibleArea.width, 0, size.width);
            horizScrollbar.setBlockIncrement(visibleArea.width);
            horizScrollbar.setUnitIncrement(currentView.getHorizUnitIncrement());
            horizScrollbar.addAdjustmentListener(this);
            // The value is read back because the scrollbar itself may adjust the requested value
            // into its own range.
            dx = horizScrollbar.getValue();
            visibleArea.x = dx;
            if(dx != oldPosition) { samePosition = false; }
        }
        if(vertScrollbar != null) {
            dy = 0;
            int oldPosition = vertScrollbar.getValue();
            if(keepAtCurrentPosition) {
                dy = oldPosition;
                if(dy > size.height-visibleArea.height) {
                    dy = size.height-visibleArea.height;
                    if(dy < 0) { dy = 0; }
                }
            }
            vertScrollbar.removeAdjustmentListener(this);
            vertScrollbar.setValues(dy, visibleArea.height, 0, size.height);
            vertScrollbar.setBlockIncrement(visibleArea.height);
            vertScrollbar.setUnitIncrement(currentView.getVertUnitIncrement());
            vertScrollbar.addAdjustmentListener(this);
            dy = vertScrollbar.getValue();
            visibleArea.y = dy;
            if(dy != oldPosition) { samePosition = false; }
        }
        return samePosition;
    }

    /**
    * Gets the offset from the scrollbars. Then tells the views to update
    *
    * @see #redraw
    */
    public void updateScrollbarPosition() {
        updateScrollbarPosition(true);
    }
    public synchronized void updateScrollbarPosition(boolean updateAfter) {
        int newX = 0, newY = 0;
        boolean scrollbarChanged = false;
        if(horizScrollbar != null) { newX = horizScrollbar.getValue(); }
        if(vertScrollbar != null) { newY = vertScrollbar.getValue(); }
// Offsets unchanged, so return.
        if(newX == dx && newY == dy) { return; }
        visibleArea.x = newX;
        dx = newX;
        visibleArea.y = newY;
        dy = newY;
        // Callers that redraw on their own, such as ensureVisible, pass false to avoid a second
        // redraw.
        if(updateAfter) {
            if(currentView != null) { currentView.setVisibleList(); }
            redraw();
        }
    }

    /**
    * Scroll by one unit when the point is near an edge of the drawing area.
    * @param p The point relative to the drawing area.
    */
    public synchronized void autoscroll(Point p) {
        // Both axes are changed under one defer, so a diagonal autoscroll causes a single redraw.
        defer(true);
        Rectangle size = drawingArea.getBounds();
        int mouseX = 0, mouseY = 0;

        if(horizScrollbar != null) {
            int scrollX = horizScrollbar.getValue();
            int deltaX = horizScrollbar.getUnitIncrement();
            // A 5-pixel band at each edge triggers scrolling by one unit increment. The result is
            // clamped to zero at the low end and to the scrollbar maximum at the high end.
            if(p.x < 5) {
                mouseX = Math.max(scrollX - deltaX, 0);
                horizScrollbar.setValue(mouseX);
            }
            else if(p.x > size.width-5) {
                mouseX = Math.min(scrollX + deltaX, horizScrollbar.getMaximum());
                horizScrollbar.setValue(mouseX);
            }
        }
        if(vertScrollbar != null) {
            int scrollY = vertScrollbar.getValue();
            int deltaY = vertScrollbar.getUnitIncrement();
            if(p.y < 5) {
                mouseY = Math.max(scrollY - deltaY, 0);
                vertScrollbar.setValue(mouseY);
            }
            else if(p.y > size.height-5) {
                mouseY = Math.min(scrollY + deltaY, vertScrollbar.getMaximum());
                vertScrollbar.setValue(mouseY);
            }
        }
        defer(false);
    }

    /**
    * Find the index of the object in a vector by looking for identity.
    * @param list Vector to search.
    * @param item Object to search for.
    *
    * @return Index if found in vector. -1 otherwise
    */
    public int findIndex(Vector list, Object item) {
        // Matching is by identity, not equals. Null input returns -1.
        if(list == null || item == null) { return -1; }
        int retVal = -1;
        for(int i=0; i<list.size(); i++) {
            if(list.elementAt(i) == item) {
                retVal = i;
                break;
            }
        }
        return retVal;
    }


/******************************************************************************/
/*                                                                            */
/*          RESTORING THE EXPANSION OF BRANCHES                               */
/*                                                                            */
/******************************************************************************/
    public void stopRestoringBranch() { restoringBranch = false; }
    /**
     * Expanded branches are kept per ViewBox under the unique-name key.
     */
    public void saveExpandState() {
        UserDefaults.setString(uniqueName + "ExpandedItems", getAllBranchStates(), true);
    }
    public void restoreExpandState() {
        setBranchState(UserDefaults.getString(uniqueName + "ExpandedItems", null));
    }
    public String getAllBranchStates() {
        char path_delimiter = DEF_PATH_DELIMITER;
        String str = new String();
        int icount = itemList.size();
        for(int i=0; i<icount; i++) {
            ViewBoxItem vitem = (ViewBoxItem)itemList.elementAt(i);
            // The state string lists every expanded item as its full path, each followed by a
            // comma. For example, an expanded root A with an expanded child B gives "/A,/A/B,".
            str += getBranchState("", vitem);
        }
        return(str);
    }
    public String getBranchState(ViewBoxItem vitem) {
        if(vitem == null) { return(null); }
        ViewBoxItem tmp = vitem.getParent();
        String base_name = "";
        while(tmp != null) {
            base_name = DEF_PATH_DELIMITER + tmp.getName() + base_name;
            tmp = tmp.getParent();
        }
        return(getBranchState(base_name, vitem, DEF_PATH_DELIMITER, DEF_ITEM_DELIMITER));
    }
    public String getBranchState(String base_name, ViewBoxItem vitem) {
        return(getBranchState(base_name, vitem, DEF_PATH_DELIMITER, DEF_ITEM_DELIMITER));
    }
    public String getBranchState(String base_name, ViewBoxItem vitem, char path_delimiter,
                                 char item_delimeter) {
        String retStr = new String();
        // A collapsed item ends the walk, so expanded descendents under it are not recorded.
        if(!vitem.getChildrenShown()) { return(retStr); }
        String tmp = base_name + path_delimiter + vitem.getName();
        retStr = tmp + item_delimeter;
        Vector kids = vitem.getChildren();
        if(kids == null) { return(retStr); }
        int icount = kids.size();
        for(int i=0; i<icount; i++) {
            retStr += getBranchState(tmp,
                                     (ViewBoxItem)kids.elementAt(i),
                                     path_delimiter, item_delimeter);
        }
        return(retStr);
    }
    public void setBranchState(ViewBoxItem vitem, String str) {
        if(str == null || str.length() <= 0) { return; }
        setBranchState(vitem, str, DEF_PATH_DELIMITER, DEF_ITEM_DELIMITER);
    }
    public void setBranchState(String str) {
        if(str == null || str.length() <= 0) { return; }
        setBranchState(null, str, DEF_PATH_DELIMITER, DEF_ITEM_DELIMITER);
    }
    public void setBranchState(ViewBoxItem start_item, String item_str, char parent_delimiter,
                               char name_delimiter) {
        if(item_str == null || item_str.length() == 0) { return; }
// Set the restoring branch flag to the default so we can restore branches.
        restoringBranch = true;
        String tmp = "" + name_delimiter;
        StringTokenizer tokenizer = new StringTokenizer(item_str, tmp);
        int jcount = tokenizer.countTokens();
        for(int j=0; j<jcount && restoringBranch; j++) {
            String name = tokenizer.nextToken();
            if(!restoringBranch) { break; }
            ViewBoxItem item = null;
            if(start_item != null) {
                item = findItemFrom(start_item, name, parent_delimiter);
            }
            else {
                item = findItem(name, parent_delimiter);
            }
            if(!restoringBranch) { break; }
            // Missing items, items that cannot have children and items already expanded are
            // skipped. The others ask the listeners to load their children.
            if(item == null || !item.getChildrenAllowed() || item.getChildrenShown()) { 
                 continue; 
            }
            getChildrenItem(item);
        }
    }
    public void setBranchState(String item_str, char parent_delimiter, char name_delimiter) {
        setBranchState(null, item_str, parent_delimiter, name_delimiter);
    }
    public ViewBoxItem findItem(String name) { return(findItem(name, DEF_PATH_DELIMITER)); }
    public ViewBoxItem findItem(String name, char delimiter) {
        ViewBoxItem search_item = null;
        int icount = itemList.size();
        for(int i=0; i<icount; i++) {
            ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);
            search_item = findItemFrom(item, name, delimiter);
            if(search_item != null) { return(search_item); }
        }
        return(search_item);
    }
    public ViewBoxItem findItemFrom(ViewBoxItem vitem, String name, char delimiter) {
        if(vitem == null) { return(null); }
        String prefix = "";
        ViewBoxItem tmp = vitem.getParent();
        while(tmp != null) {
            prefix = delimiter + tmp.getName() + prefix;
            tmp = tmp.getParent();
        }
        return(findItem(name, vitem, prefix, delimiter));
    }
    /**
     * The path is matched prefix by prefix down the tree. The character after a matched prefix
     * must be the delimiter, so "/ab" does not match an item named "a".
     */
    private ViewBoxItem findItem(String name, ViewBoxItem startItem, String prefix, char delimiter) {
        String test_name = prefix + delimiter + startItem.getName();
        if(!name.startsWith(test_name)) { return(null); }
        if(name.length() == test_name.length()) { return(startItem); }
        if(name.length() > test_name.length()) {
            if(name.charAt(test_name.length()) == delimiter) {
                Vector kids = startItem.getChildren();
                if(kids == null) { return(null); }
                int icount = kids.size();
                for(int i=0; i<icount; i++) {
                    ViewBoxItem tmp =
                        findItem(name, (ViewBoxItem)kids.elementAt(i), test_name, delimiter);
                    if(tmp != null) { return(tmp); }
                }
            }
        }
        return(null);
    }

/******************************************************************************
 * PRIVATE METHODS FOR SAVING AND RESTORING RESOURCES.
******************************************************************************/
    /**
    * Read the resources and user defaults for this ViewBox, falling back on
    * its CglViewBoxDefaults and the look and feel.
    */
    private void getViewBoxResources(CglViewBoxDefaults defs) {
        labelStr = ResourceFile.getString(ancestors, "labelString", getName());
        CglLaFInterface laf = CglConstants.getLaFInterface();
        // Each setting is looked up in order: user defaults, then the defaults object, then the
        // resource file, then the look and feel.
        stringFont = UserDefaults.getFont("ViewBoxStringFont", defs.textFont);
        if(stringFont == null) {
            stringFont = ResourceFile.getFont(ancestors, "stringFont", laf.getLabelFont());
        }
        stringMetrics = Toolkit.getDefaultToolkit().getFontMetrics(stringFont);

        Color tmpColor = UserDefaults.getColor("ViewBoxBackground", defs.iconBackground);
        if(tmpColor == null) {
           tmpColor = ResourceFile.getColor(ancestors, "iconBackground", laf.getBackground());
        }
        setIconBackground(tmpColor);
        tmpColor = UserDefaults.getColor("ViewBoxForeground", defs.iconForeground);
        if(tmpColor == null) {
            tmpColor = ResourceFile.getColor(ancestors, "iconForeground", laf.getForeground());
        }
        setIconForeground(tmpColor);

        tmpColor = UserDefaults.getColor("ViewBoxControlFillColor", null);
        setControlFillColor(tmpColor);
        tmpColor = UserDefaults.getColor("ViewBoxFilterFillColor", null);
        setFilterFillColor(tmpColor);

        tmpColor = UserDefaults.getColor("OutlineBackground", defs.outlineBackground);
        if(tmpColor == null) {
            tmpColor = ResourceFile.getColor(ancestors, "outlineBackground", laf.getBackground());
        }
        setOutlineBackground(tmpColor);
        tmpColor = UserDefaults.getColor("OutlineForeground", defs.outlineForeground);
        if(tmpColor == null) {
            tmpColor = ResourceFile.getColor(ancestors, "outlineForeground", laf.getForeground());
        }
        setOutlineForeground(tmpColor);

        tmpColor = UserDefaults.getColor("FieldViewBackground", defs.fieldBackground);
        if(tmpColor == null) {
            tmpColor = ResourceFile.getColor(ancestors, "fieldBackground", laf.getListColor());
        }
        setFieldBackground(tmpColor);
        tmpColor = UserDefaults.getColor("FieldViewForeground", defs.fieldForeground);
        if(tmpColor == null) {
            tmpColor = ResourceFile.getColor(ancestors, "fieldForeground", laf.getForeground());
        }
        setFieldForeground(tmpColor);


        tmpColor = UserDefaults.getColor("ListViewBackground", defs.listBackground);
        if(tmpColor == null) {
            tmpColor = ResourceFile.getColor(ancestors, "listBackground", laf.getListColor());
        }
        setListBackground(tmpColor);
        tmpColor = UserDefaults.getColor("ListViewForeground", defs.listForeground);
        if(tmpColor == null) {
            tmpColor = ResourceFile.getColor(ancestors, "listForeground", laf.getForeground());
        }
        setListForeground(tmpColor);


        tmpColor = UserDefaults.getColor("ViewBoxSelectBackground", defs.selectionBackground);
        if(tmpColor == null) {
            tmpColor = ResourceFile.getColor(ancestors, "selectionBackground", laf.getSelectColor());
        }
        setSelectionBackground(tmpColor);
        tmpColor = UserDefaults.getColor("ViewBoxSelectForeground", defs.selectionForeground);
        if(tmpColor == null) {
            tmpColor = ResourceFile.getColor(ancestors, "selectionForeground", laf.getForeground());
        }
        setSelectionForeground(tmpColor);

        boolean bval = ResourceFile.getBoolean(ancestors, "drawBoxIfItemEmpty", defs.drawBoxIfItemEmpty);
        drawBoxIfItemEmpty = UserDefaults.getBoolean("DrawBoxIfItemEmpty", bval);

        int tmpInt = UserDefaults.getInt("ViewBoxHighlightMode", defs.selectionHighlightMode);
        // -1 from the user defaults means "unset", and the resource file is used instead. Values
        // that are not valid highlight modes keep the current mode.
        if(tmpInt == -1) {
            tmpInt = ResourceFile.getInt(ancestors, "selectionHighlightMode",
                                     selectionHighlightMode);
        }
        if(tmpInt != LARGE_BOX && tmpInt != INDIVIDUAL_BOXES) {
            tmpInt = selectionHighlightMode;
        }
        setSelectionHighlightMode(tmpInt);

        String iconName = ResourceFile.getString(ancestors, "tiledIconName", null);

        if(iconName != null) {
            String iconDir = ResourceFile.getString(ancestors, "tiledIconDir", null);
            String iconSize = ResourceFile.getString(ancestors, "tiledIconSize", "small");
            tiledIcon = ImageFile.readIcon(iconDir, iconSize, iconName);
        }
        setInsets(ResourceFile.getInsets(ancestors, "insets", new Insets(0,0,0,0)));

        // The saved filter and sort are read per ViewBox. Objects of the wrong type are ignored.
        Object tmpObj = UserDefaults.getObject( uniqueName + "Filter", null);
        if(tmpObj != null && tmpObj instanceof Expression) {
            filter = (Expression)tmpObj;
        }
        else { filter = null; }
        filterOption = UserDefaults.getInt(uniqueName + "FilterOption", FilterObject.HIDE_ITEMS);
        tmpObj = UserDefaults.getObject(uniqueName + "Sort", null);
        if(tmpObj != null && tmpObj instanceof Vector) {
            sortCriteria = (Vector)tmpObj;
            // Keep only the SortObject entries.
            for(int i=sortCriteria.size()-1; i>=0; i--) {
                if(!(sortCriteria.elementAt(i) instanceof SortObject)) {
                    sortCriteria.removeElementAt(i);
                }
            }
            if(sortCriteria.size() == 0) { sortCriteria = null; }
        }
        else { sortCriteria = null; }
    }
}
