package com.syrerio.cmgr.cgl.base;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class CglConstants
{
// Defined values for mouse type
public static final int TWO_BUTTON_MOUSE = 1;
public static final int THREE_BUTTON_MOUSE = 2;

// Defined values for button type
public static final int ICON_ONLY = 1;
public static final int TEXT_ONLY = 2;
public static final int ICON_TEXT = 3;

// Defined values for icon sizes
public static final String[] ICON_SIZES = { "small", "medium", "large" };

// Default frame inset values
public static Insets defLabelInsets = null; 
public static Insets defButtonPanelInsets = null; 
public static Insets defToolBarInsets = null;
public static Insets defaultInsets = null;

// Current mouse type
public static int mouseType = TWO_BUTTON_MOUSE;

// Current button type for toolbars
public static int tbButtonType = ICON_ONLY;

// Default standard and button icon sizes
public static String defStdIconSize = "small";
public static String defBtnIconSize = "medium";

// True if tool tips are active
public static boolean toolTipActive = true;

// True if quick help is active
public static boolean quickHelpActive = false;

// True if this is Unix operating system
public static boolean isUnix = false;

// True if this is Windows NT 4.0
public static boolean isNT40 = false;


//*************************************************************************
//
//
//	Static initialization.
//
//*************************************************************************

static
{
// Change default insets based on screen width
   Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// Screens 1024 pixels wide or less get tighter default insets.
	if (screenSize.width <= 1024)
	{
      defaultInsets = new Insets(2, 2, 2, 2);
      defLabelInsets = new Insets(1, 1, 1, 1);
      defButtonPanelInsets = new Insets(2, 2, 2, 2);	
      defToolBarInsets = new Insets(1, 1, 1, 1);	
   }
	else
	{
      defaultInsets = new Insets(5, 5, 5, 5);
      defLabelInsets = new Insets(1, 2, 1, 2);
      defButtonPanelInsets = new Insets(4, 4, 4, 4);	
      defToolBarInsets = new Insets(1, 1, 1, 1);	
	}
}

//*************************************************************************
//*************************************************************************
//*************************************************************************
//*************************************************************************
//
//	Methods.
//
//*************************************************************************


//*************************************************************************
//
//
//	Get a frame from a component
//
// @param comp --> Component to check.
//
// @return Frame.
//
//*********************************************************************************

static public Frame getFrame(Component comp)
{
Component currComp = comp;
if (currComp instanceof Frame)
   return (Frame) currComp;

do
	{
	if ((currComp = currComp.getParent()) == null)
		return null;
   }
	while (!(currComp instanceof Frame));

return (Frame) currComp;
}


//*************************************************************************
//
//
//	Get a CGL frame from a component
//
// @param comp --> Component to check.
//
// @return CglFrame.
//
//*********************************************************************************

static public CglFrame getCglFrame(Component comp)
{
Component currComp = comp;

while (currComp != null)
	{
   if (currComp instanceof CglFrame)
      return (CglFrame) currComp;

   currComp = currComp.getParent();
	}

return null;
}


//*************************************************************************
//
//
//	Get an applet from a component
//
// @param comp --> Component to check.
//
// @return Applet.
//
//*********************************************************************************

static public Applet getApplet(Component comp)
{
Component currComp = comp;
if (currComp instanceof Applet)
   return (Applet) currComp;

do
	{
	if ((currComp = currComp.getParent()) == null)
		return null;
   }
	while (!(currComp instanceof Applet));

return (Applet) currComp;
}


//*************************************************************************
//
//
//	Check if this is in an applet.
//
// @return True if in applet.
//
//*************************************************************************************
static private Vector activeFrames = new Vector(10);
static public boolean isApplet()
{
   // The first registered entry decides applet mode, so an applet has to be registered before any
   // frame for this to return true.
   if (activeFrames.size() > 0 && activeFrames.elementAt(0) instanceof Applet)
      return true;
	else
		return false;
}


//*************************************************************************
//
//
//	Register a new frame.
//
// @param newFrame --> Reference to the new frame.
//
//*************************************************************************************

static public void registerFrame(Window newFrame)
{
   // Duplicate registrations are ignored, so one unregister call removes the window.
   if (!activeFrames.contains(newFrame))
      activeFrames.addElement(newFrame);

// If busy, set busy cursor
if (busyCounter > 0)
   newFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
}


//*************************************************************************
//
//
//	Unregister a frame.
//
// @param oldFrame --> Reference to the old frame.
//
//*************************************************************************************

static public void unregisterFrame(Window oldFrame)
{
   activeFrames.removeElement(oldFrame);
}


//*************************************************************************
//
//
//	Register a new applet.
//
// @param newApplet --> Reference to the new applet.
//
//*************************************************************************************

static public void registerApplet(Applet newApplet)
{
   if (!activeFrames.contains(newApplet))
      activeFrames.addElement(newApplet);
}


//*************************************************************************
//
//
//	Unregister an applet.
//
// @param oldApplet --> Reference to the old applet.
//
//*************************************************************************************

static public void unregisterApplet(Applet oldApplet)
{
   activeFrames.removeElement(oldApplet);
}


//*************************************************************************
//
//
//	Register a new dialog to the dialog list.
//
// @param newDialog --> Reference to the new dialog.
//
//*************************************************************************************

static private Vector activeDialogs = new Vector(10);
static public void registerDialog(Window newDialog)
{
   if (!activeDialogs.contains(newDialog))
      activeDialogs.addElement(newDialog);

// If busy, set busy cursor
if (busyCounter > 0)
   newDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
}


//*************************************************************************
//
//
//	Unregister a dialog.
//
// @param oldDialog --> Reference to the old dialog.
//
//*************************************************************************************

static public void unregisterDialog(Window oldDialog)
{
   activeDialogs.removeElement(oldDialog);
}


//*************************************************************************
//
//
//	Invokes wait cursor
//
// @param turnOn True to turn on cursor.
//
//*************************************************************************************
static private int busyCounter = 0;
/**
 * Reference-counted busy state: each busyCursor(true) must be matched by one busyCursor(false).
 * Nested calls keep the wait cursor until the outermost call ends, and only the transition back to
 * zero restores the default cursor and flushes input.
 */
static public void busyCursor(boolean turnOn)
{
Cursor newCursor;
  
if (turnOn)
	{
	busyCounter++;
   if (busyCounter > 0)
      {
      newCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
      for (int i=0; i<activeFrames.size(); i++)
			{
         Object obj = activeFrames.elementAt(i);
         if (obj instanceof Frame)
				{
            Frame fm = (Frame) obj;
            fm.setCursor(newCursor);
				}
			}
      for (int i=0; i<activeDialogs.size(); i++)
			{
         Object obj = activeDialogs.elementAt(i);
         if (obj instanceof Dialog)
				{
            Dialog fm = (Dialog) obj;
				// Modal dialogs keep their cursor so the user can still tell that the modal dialog
				// is the one accepting input.
				if (!fm.isModal())
               fm.setCursor(newCursor);
				}
			}
		// Flushes pending window-system requests so the wait cursor appears before the long
		// operation begins, not after it.
		Toolkit.getDefaultToolkit().sync();
      }
	}
else
	{
   // An unmatched busyCursor(false) drives the counter negative. It is clamped back to 0 below so
   // the next busyCursor(true) still turns the wait cursor on.
   busyCounter--;
   if (busyCounter == 0)
		{
      newCursor = Cursor.getDefaultCursor();
      for (int i=0; i<activeFrames.size(); i++)
			{
         Object obj = activeFrames.elementAt(i);
         if (obj instanceof Frame)
				{
            Frame fm = (Frame) obj;
            fm.setCursor(newCursor);
            }
			}
      for (int i=0; i<activeDialogs.size(); i++)
			{
         Object obj = activeDialogs.elementAt(i);
         if (obj instanceof Dialog)
				{
            Dialog fm = (Dialog) obj;
				if (!fm.isModal())
               fm.setCursor(newCursor);
				}
			}

		// Discard queued key events and all mouse events except
		// clicked, entered and exited; repost the rest.
      EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
      AWTEvent event = null;
		Vector postEvents = new Vector();
      // Drains the whole system queue. Key presses and most mouse events the user made while busy
      // are dropped so they don't act on the UI afterwards. Other events, like paint and window
      // events, are collected in their original order.
      while ((event = q.peekEvent()) != null)
		   {
          try
			   {
				event = q.getNextEvent();
				if (event instanceof KeyEvent)
				   continue;
				else if (event instanceof MouseEvent)
               {
							MouseEvent me = (MouseEvent) event;
					switch (event.getID())
					   {
                case MouseEvent.MOUSE_CLICKED:
					   case MouseEvent.MOUSE_ENTERED:
					   case MouseEvent.MOUSE_EXITED:
							postEvents.addElement(event);
							break;
	
					   default:
							break;
					   }
		         // Every mouse event skips the generic repost below. Only the three kinds kept by
		         // the switch are posted again.
		         continue;
               }
				else
					postEvents.addElement(event);
				}
				catch (InterruptedException ignore) {break;}
			}
		// Reposting after the drain loop ends keeps peekEvent from seeing these events again,
		// which would otherwise loop forever.
		for (int i=0; i<postEvents.size(); i++)
         q.postEvent((AWTEvent) postEvents.elementAt(i));
		}
	else if (busyCounter < 0)
		busyCounter = 0;
	}
}


//*************************************************************************
//
//
//	Returns true if we're in a busy state.
//
// @return Busy state true or false.
//
//*************************************************************************************
static public boolean isBusy()
{
return busyCounter > 0;
}


//*************************************************************************
//
//
//	Get list of active frames.
//
//*************************************************************************************

static public Vector getActiveFrames()
{
// Returns a shallow copy, so callers may change the list without changing the registry. The
// windows themselves are shared.
return (Vector) activeFrames.clone();
}


//*************************************************************************
//
//
//	Get list of active dialogs.
//
//*************************************************************************************

static public Vector getActiveDialogs()
{
return (Vector) activeDialogs.clone();
}


//*************************************************************************
//
//
//	Get user defaults for this class.
//
//*************************************************************************************
static public int browser = CglConstants.NETSCAPE;
static public String browserCmd = "C:\\Program Files\\Netscape\\Communicator\\Program\\netscape";
static public void getUserDefaults()
{
mouseType = UserDefaults.getInt("mouseType", mouseType);
browser = UserDefaults.getInt("browserName", browser);
browserCmd = UserDefaults.getString("browserCmd", browserCmd);
tbButtonType = UserDefaults.getInt("tbButtonType", tbButtonType);
// Unlike the fields above, these settings fall back to fixed literals rather than the current
// field values.
defStdIconSize = UserDefaults.getString("defStdIconSize", "small");
defBtnIconSize = UserDefaults.getString("defBtnIconSize", "medium");
toolTipActive = UserDefaults.getBoolean("toolTipActive", true);
ToolTipManager.sharedInstance().setEnabled(toolTipActive);
quickHelpActive = UserDefaults.getBoolean("quickHelpActive", false);

UIManager.LookAndFeelInfo[] myInfo = 
{
	new UIManager.LookAndFeelInfo("Metal", "javax.swing.plaf.metal.MetalLookAndFeel"),
	new UIManager.LookAndFeelInfo("CDE/Motif", "com.syrerio.cmgr.cgl.base.CglMotifLaF"),
	new UIManager.LookAndFeelInfo("Windows", "com.syrerio.cmgr.cgl.base.CglWindowsLaF")
};
// Replaces Swing's installed list, so installLaF can only resolve these three display names.
UIManager.setInstalledLookAndFeels(myInfo);
// The install must come before updateLookAndFeel, which repaints the registered windows with the
// newly active L&F.
installLaF(UserDefaults.getString("CurrentLaF", null));
updateLookAndFeel();
}


//*************************************************************************
//
//
//	Install the L&F specified by name.
//
//	@param name --> Name of L&F to install.
//
//*************************************************************************************
static public CglMetalLaF currentTheme = null;
/**
 * Resolves a display name (for example "Windows") through the installed list. An unknown name, or
 * a failed install of a non-Metal L&F, falls back to Metal with a fresh CglMetalLaF theme.
 * currentTheme is non-null only when Metal is active.
 */
static public void installLaF(String name)
{
// Get default name if no name specified
if (name == null)
	{
	String defaultName = UIManager.getSystemLookAndFeelClassName();
	// Maps the platform's system L&F class to one of the display names registered in
	// getUserDefaults.
	if (defaultName == null)
		defaultName = "Metal";
	else if (defaultName.endsWith("MotifLookAndFeel"))
		defaultName = "CDE/Motif";
	else if (defaultName.endsWith("WindowsLookAndFeel"))
		defaultName = "Windows";		
	else
		defaultName = "Metal";
		
	name = defaultName;
	}

// Find the active class name
String className = "javax.swing.plaf.metal.MetalLookAndFeel";
if (name != null)
	{
	UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
	for (int i = 0; lafs != null && i < lafs.length; i++)
		{
		if (name.equals(lafs[i].getName()))
			{
			className = lafs[i].getClassName();
			break;
			}
		}
	}
	
// Activate the L&F
if (!className.endsWith("MetalLookAndFeel"))
	{
	currentTheme = null;
	try
	{
	UIManager.setLookAndFeel(className);
	return;
	}
	catch (Exception e)
	{className = "javax.swing.plaf.metal.MetalLookAndFeel";}
	}

// Use Metal with the CGL theme
currentTheme = new CglMetalLaF();
// The theme must be set before the Metal instance is installed, because Metal reads its current
// theme when it is installed.
MetalLookAndFeel.setCurrentTheme(currentTheme);
try
{
UIManager.setLookAndFeel(new MetalLookAndFeel());
}
catch (Exception e) {}
}


//*********************************
//
// Get the current Laf Interface
//
// @return The interface
//
//*********************************
public static CglLaFInterface getLaFInterface()
{
// Returns the active L&F when it implements CglLaFInterface. Otherwise it lazily creates and sets
// a CglMetalLaF theme and returns that.
CglLaFInterface retVal = null;

// Get the current L&F
LookAndFeel laf = UIManager.getLookAndFeel();
if (laf instanceof CglLaFInterface)
	return (CglLaFInterface) laf;
	
// Non-CGL L&F. Get Metal.
if (currentTheme == null)
	{
	currentTheme = new CglMetalLaF();
	MetalLookAndFeel.setCurrentTheme(currentTheme);
	}
return currentTheme;
}


//*************************************************************************
//
//
//	Update the look and feel for all active components.
//
//*************************************************************************************
public static void updateLookAndFeel()
{
// Be sure at least the first frame has been registered
if (activeFrames.size() == 0)
	return;

// Turn on busy cursor
busyCursor(true);

// Update each active frame, keeping a list of windows already updated
// so owned windows are not updated twice.
Vector updatedWindows = new Vector();
// Element 0 is updated first, and its owned windows are updated along with it. An applet is
// updated as a component tree, so it is not added to updatedWindows.
if (activeFrames.elementAt(0) instanceof Frame)
	{
	Frame topFrame = (Frame) activeFrames.elementAt(0);
	updateWindow(topFrame, updatedWindows);
	}
else if (activeFrames.elementAt(0) instanceof Applet)
	{
	Applet topApp = (Applet) activeFrames.elementAt(0);
	SwingUtilities.updateComponentTreeUI(topApp);
	}
// Entries from index 1 on are cast to Window. A later-registered applet at these positions would
// fail the cast.
for (int i=1; i<activeFrames.size(); i++)
	{
	if (!updatedWindows.contains(activeFrames.elementAt(i)))
		updateWindow((Window) activeFrames.elementAt(i), updatedWindows);
	}
	
// Update each active dialog unless it was already updated as part of a frame.	
for (int i=0; i<activeDialogs.size(); i++)
	{
	if (!updatedWindows.contains(activeDialogs.elementAt(i)))
		updateWindow((Window) activeDialogs.elementAt(i), updatedWindows);
	}

// Turn off busy cursor
busyCursor(false);
}

// Automated test support
static public boolean isAutoTesting = false;
static public CglAutoTestListener autoListen = null;

// Defined constants for browsers
static public final int NETSCAPE = 0;
static public final int IEXPLORE = 1;

// Last date that defaults were changed
static public Date lastDefaultChange = null;

//***** Drag and drop classes
static public DataFlavor stringListDataFlavor = new DataFlavor(List.class, "List of Strings");
static public DragSource dragSource = new DragSource();
static public boolean enableLabelDrag = false;
static public boolean enableButtonDrag = false;
static public boolean enableChoiceDrag = false;
static public boolean enableListDrag = true;
static public boolean enableTextDrop = true;

//*************************************************************************
//
//	Start dragging the specified text.
//
//*************************************************************************************
static public void startStringDrag(DragGestureEvent event, String text)
{
new CglDragSourceListener(event, null, new StringSelection(text), null);
}


//*************************************************************************
//
//
//	Orient a window relative to another.
//
//	@param frameBounds --> Rectangle of potential parent location.
//	@param mySize --> Size of window to orient.
//	@param orientation --> Orientation to use.
//
//	@return Rectangle representing location of rectangle
//
//*************************************************************************************
static public Rectangle orientWindow(Rectangle frameBounds, Dimension mySize, CglOrientation orientation)
{
int x, y, xOffset, halfX, yOffset, halfY;

// Get the initial size and location
Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
x = frameBounds.x;
y = frameBounds.y;
// Offsets are negative when the window is larger than the frame bounds. For example, a frame 400
// wide and a window 600 wide give xOffset -200 and halfX -100, so the centered window starts 100
// left of the frame.
xOffset = frameBounds.width-mySize.width;
halfX = xOffset/2;
yOffset = frameBounds.height-mySize.height;
halfY = yOffset/2;

// Center the window on the specified rectangle
if (orientation == CglOrientation.CENTER)
   {
   x += halfX;
   y += halfY;
   }
// Orient window to north of rectangle
else if (orientation == CglOrientation.NORTH)
    x += halfX;

// Orient window to south of rectangle
else if (orientation == CglOrientation.SOUTH)
    {
    x += halfX;
    y += yOffset;
    }

// Orient window to east of rectangle
else if (orientation == CglOrientation.EAST)
    {
    x += xOffset;
    y += halfY;
    }

// Orient window to west of rectangle
else if (orientation == CglOrientation.WEST)
    y += halfY;

// Orient window to northeast of rectangle
else if (orientation == CglOrientation.NORTHEAST)
    x += xOffset;

// Orient window to southeast of rectangle
else if (orientation == CglOrientation.SOUTHEAST)
    {
    x += xOffset;
    y += yOffset;
    }

// Orient window to southwest of rectangle
else if (orientation == CglOrientation.SOUTHWEST)
    y += yOffset;

// Check for underflows/overflows
if (x + mySize.width > screenSize.width)
    x = screenSize.width - mySize.width;
if (x < 0)
    x = 0;
if (y + mySize.height > screenSize.height)
    y = screenSize.height - mySize.height;
if (y < 0)
    y = 0;

// Return the new window bounds
return new Rectangle(x, y, mySize.width, mySize.height);
}


//*************************************************************************
//
//
//	Load resources that apply to all components.
//
//	@param comp --> Component to load resources on.
//	@param myList --> Resource list for this component.
//
//*************************************************************************************
static public void loadStandardResources(JComponent comp, Vector myList)
{
Color c;
Font f;
String toolTip;

c = ResourceFile.getColor(myList, "backgroundColor", null);
if (c != null)
    comp.setBackground(c);
c = ResourceFile.getColor(myList, "foregroundColor", null);
if (c != null)
    comp.setForeground(c);
f = ResourceFile.getFont(myList, "font", null);
if (f != null)
    comp.setFont(f);
toolTip = ResourceFile.getString(myList, "toolTip", null);
if (toolTip != null)
    comp.setToolTipText(toolTip);
}


//*************************************************************************
//
//
//	Load icon resources on a button.
//
//	@param button --> Button to load resources on.
//	@param myList --> Resource list for this button.
//	@param icon --> Icon to use, or null to read it from the resources.
//
//*************************************************************************************
static public void loadIconResources(AbstractButton button, Vector myList, Icon icon)
{
// Get standard icon info
String name = null;
String dir = null;
String size = ResourceFile.getString(myList, "iconSize", null);
// The offset is passed to the standard and button icon readers and is ignored when an explicit
// iconSize is given.
int offset = ResourceFile.getInt(myList, "iconSizeOffset", 0);

// Get icon objects
boolean useStandard = (button instanceof JMenuItem);
if (icon == null)
	{
	name = ResourceFile.getString(myList, "iconName", null);
	if (name != null)
		{
		dir = ResourceFile.getString(myList, "iconDir", null);
		if (size != null)
			icon = ImageFile.readIcon(dir, size, name);
		else if (useStandard)
			icon = ImageFile.readStandardIcon(dir, offset, name);
		else
			icon = ImageFile.readButtonIcon(dir, offset, name);
		}
	}
// Alternate icons are read only when a main icon exists. Each state icon uses the same size rule
// as the main icon and is set only if it could be read.
if (icon != null)
    {
	 button.setIcon(icon);
    name = ResourceFile.getString(myList, "disabledIconName", null);
    if (name != null)
		{
        dir = ResourceFile.getString(myList, "disabledIconDir", null);
		if (size != null)
			icon = ImageFile.readIcon(dir, size, name);
		else if (useStandard)
			icon = ImageFile.readStandardIcon(dir, offset, name);
		else    		 
			icon = ImageFile.readButtonIcon(dir, offset, name);
        if (icon != null)
	        button.setDisabledIcon(icon);
		}
    name = ResourceFile.getString(myList, "disabledSelectedIconName", null);
    if (name != null)
		{
        dir = ResourceFile.getString(myList, "disabledSelectedIconDir", null);
		if (size != null)
			icon = ImageFile.readIcon(dir, size, name);
		else if (useStandard)
			icon = ImageFile.readStandardIcon(dir, offset, name);
		else   		 
			icon = ImageFile.readButtonIcon(dir, offset, name);
        if (icon != null)
	        button.setDisabledSelectedIcon(icon);
		}
    name = ResourceFile.getString(myList, "pressedIconName", null);
    if (name != null)
		{
        dir = ResourceFile.getString(myList, "pressedIconDir", null);
		if (size != null)
			icon = ImageFile.readIcon(dir, size, name);
		else if (useStandard)
			icon = ImageFile.readStandardIcon(dir, offset, name);
		else   		 
			icon = ImageFile.readButtonIcon(dir, offset, name);
        if (icon != null)
	        button.setPressedIcon(icon);
		}
    name = ResourceFile.getString(myList, "rolloverIconName", null);
    if (name != null)
		{
        dir = ResourceFile.getString(myList, "rolloverIconDir", null);
		if (size != null)
			icon = ImageFile.readIcon(dir, size, name);
		else if (useStandard)
			icon = ImageFile.readStandardIcon(dir, offset, name);
		else   		 
			icon = ImageFile.readButtonIcon(dir, offset, name);
        if (icon != null)
	        button.setRolloverIcon(icon);
		}
    name = ResourceFile.getString(myList, "rolloverSelectedIconName", null);
    if (name != null)
		{
        dir = ResourceFile.getString(myList, "rolloverSelectedIconDir", null);
		if (size != null)
			icon = ImageFile.readIcon(dir, size, name);
		else if (useStandard)
			icon = ImageFile.readStandardIcon(dir, offset, name);
		else  		 
			icon = ImageFile.readButtonIcon(dir, offset, name);
        if (icon != null)
	        button.setRolloverSelectedIcon(icon);
		}
    name = ResourceFile.getString(myList, "selectedIconName", null);
    if (name != null)
		{
        dir = ResourceFile.getString(myList, "selectedIconDir", null);
		if (size != null)
			icon = ImageFile.readIcon(dir, size, name);
		else if (useStandard)
			icon = ImageFile.readStandardIcon(dir, offset, name);
		else		 	
			icon = ImageFile.readButtonIcon(dir, offset, name);
        if (icon != null)
	        button.setSelectedIcon(icon);
		}
    }
}


//*************************************************************************
//
//
//	Creates new icon wrappers for all of the icons on an abstract button.
//
//	@param button --> Button to update button icons.
//
//**************************************************************************************

static public void updateIcons(AbstractButton button)
{
Icon oldIcon, newIcon;

// Get current icon 
oldIcon = button.getIcon();
newIcon = null;
if (oldIcon != null)
	{
	// Replaces the icon only when the reader gives back a different object, so unchanged icons
	// don't cause needless property changes.
	newIcon = ImageFile.readIcon(oldIcon);
	if (oldIcon != newIcon)
		button.setIcon(newIcon);
	}

// Get current pressed icon 
oldIcon = button.getPressedIcon();
if (oldIcon != null)
	{
	newIcon = ImageFile.readIcon(oldIcon);
	if (oldIcon != newIcon)
		button.setPressedIcon(newIcon);
	}

// Get current rollover icon 
oldIcon = button.getRolloverIcon();
if (oldIcon != null)
	{
	newIcon = ImageFile.readIcon(oldIcon);
	if (oldIcon != newIcon)
		button.setRolloverIcon(newIcon);
	}

// Get current rollover selected icon 
oldIcon = button.getRolloverSelectedIcon();
if (oldIcon != null)
	{
	newIcon = ImageFile.readIcon(oldIcon);
	if (oldIcon != newIcon)
		button.setRolloverSelectedIcon(newIcon);
	}

// Get current selected icon 
oldIcon = button.getSelectedIcon();
if (oldIcon != null)
	{
	newIcon = ImageFile.readIcon(oldIcon);
	if (oldIcon != newIcon)
		button.setSelectedIcon(newIcon);
	}

// Get current disabled icons 
if (button.getParent() instanceof CglContainer)
	{
	Vector myList = ((CglContainer) button.getParent()).getParentList();
	// This appends the button name to the list the parent returns. Whether that changes the
	// parent's own list depends on the getParentList implementation.
	myList.addElement(button.getName());
	if (ResourceFile.getString(myList, "disabledIconName", null) != null)
		{
		oldIcon = button.getDisabledIcon();
		if (oldIcon != null)
			{
			newIcon = ImageFile.readIcon(oldIcon);
			if (oldIcon != newIcon)
				button.setDisabledIcon(newIcon);
			}
		}
	if (ResourceFile.getString(myList, "disabledSelectedIconName", null) != null)
		{
		oldIcon = button.getDisabledSelectedIcon();
		if (oldIcon != null)
			{
			newIcon = ImageFile.readIcon(oldIcon);
			if (oldIcon != newIcon)
				button.setDisabledSelectedIcon(newIcon);
			}
		}
   }
}


//*************************************************************************
//
//
//	Update the L&F of a window and, recursively, of its owned windows.
//
// @param window --> Window to update.
// @param updatedWindows --> Windows already updated.
//
//*************************************************************************************
static private void updateWindow(Window window, Vector updatedWindows)
{
// Update the frame
SwingUtilities.updateComponentTreeUI(window);
// The window is recorded before recursing, so an owned window reachable again through another
// owner is not updated twice.
updatedWindows.addElement(window);

// Update any owned windows
Window[] ownedWindows = window.getOwnedWindows();
for (int i=0; ownedWindows != null && i<ownedWindows.length; i++)
	{
    if (!updatedWindows.contains(ownedWindows[i]))
		updateWindow(ownedWindows[i], updatedWindows);
	}
}

static
{
// Determine platform type
try
{
   // Any OS name without "Windows" is treated as Unix, which also selects a three-button mouse and
   // a Unix browser path. These become the defaults that getUserDefaults may override.
   String osname = System.getProperty("os.name");
   if (osname.indexOf("Windows") >= 0)
	{
		String osver = System.getProperty("os.version");
		// This is a substring match on the version string, so any version containing "4.0" sets
		// isNT40.
		if (osver.indexOf("4.0") >= 0)
			isNT40 = true;
	}
	else
	{
		isUnix = true;
		mouseType = THREE_BUTTON_MOUSE;
		browserCmd = "/usr/ns-home/communicator/netscape";
	}
}
catch (SecurityException se) {}
}

}
