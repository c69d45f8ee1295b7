package com.syrerio.cmgr.cgl.base;

import com.sun.java.swing.plaf.motif.MotifLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 * Motif look and feel whose colours and fonts come from user settings; each setter falls back to a
 * UserDefaults entry and then to a built-in value, so no field stays null after construction.
 */
public class CglMotifLaF
	extends MotifLookAndFeel
	implements CglLaFInterface {

	private ColorUIResource background = null;
	private ColorUIResource background_d1 = null;
	private ColorUIResource background_d2 = null;
	private ColorUIResource background_b1 = null;
	private ColorUIResource foreground = null;
	private ColorUIResource editableColor = null;
	private ColorUIResource listColor = null;
	private ColorUIResource selectColor = null;
	private FontUIResource controlText=null;
	private FontUIResource systemText=null;
	private FontUIResource userText=null;




  /**
   * Construct this look and feel.
   */
  public
  CglMotifLaF()
  {
    super();
	// Passing null to every setter makes each one load its user default or built-in value; the
	// defaults tables below read these fields and would hold nulls otherwise.
	setBackground((Color)null);
	setForeground((Color)null);
	setEditableColor((Color)null);
	setListColor((Color)null);
	setSelectColor((Color)null);
	setLabelFont((Font)null);
	setTextFont((Font)null);
	setSystemFont((Font)null);
  }
  /**
   * Get the CglLookAndFeel's base color
   */
  final public Color getBackground() {
	return((Color)background);
  }


  /**
   * Change the CglLookAndFeel's base color
   */
  public void setBackground(Color newColor) {
	// An equal colour returns early, so the derived shades are not rebuilt. A null argument never
	// matches a non-null field, so null always reloads the default.
	if((background!=null)&&
			(background.equals(newColor))) {
		return;
	}

	// A null argument means "use the default": first the user's "defaultColor" entry, then light
	// grey.
	if(newColor==null) {
		newColor=UserDefaults.getColor("defaultColor",null);
	}

	if(newColor!=null) {
		background=new ColorUIResource(newColor);
	}
	else {
		background=new ColorUIResource(Color.lightGray);
	}

	// The derived shades track the base colour: b1 is one step brighter, d1 one step darker, d2
	// two steps darker. They change only when setBackground runs.
	background_b1=new ColorUIResource(background.brighter());
	background_d1=new ColorUIResource(background.darker());
	background_d2=new ColorUIResource(background_d1.darker());
  }


  /**
   * Get the CglLookAndFeel's foreground color
   */
  final public Color getForeground() {
	return((Color)foreground);
  }


  /**
   * Change the CglLookAndFeel's foreground color
   */
  public void setForeground(Color newColor) {
	if((foreground!=null)&&
			(foreground.equals(newColor))) {
		return;
	}

	// Null falls back to the "defForeColor" user entry, then to black.
	if(newColor==null) {
		newColor=UserDefaults.getColor("defForeColor",null);
	}

	if(newColor!=null) {
		foreground=new ColorUIResource(newColor);
	}
	else {
		foreground=new ColorUIResource(Color.black);
	}
  }


  /**
   * Get the CglLookAndFeel's editable color
   */
  final public Color getEditableColor() {
	return((Color)editableColor);
  }


  /**
   * Change the CglLookAndFeel's editable color
   */
  public void setEditableColor(Color newColor) {
	if((editableColor!=null)&&
			(editableColor.equals(newColor))) {
		return;
	}

	// Null falls back to the "defEditColor" user entry, then to the built-in RGB value below.
	if(newColor==null) {
		newColor=UserDefaults.getColor("defEditColor",null);
	}

	if(newColor!=null) {
		editableColor=new ColorUIResource(newColor);
	}
	else {
		editableColor=new ColorUIResource(204,204,255);
	}
  }


  /**
   * Get the CglLookAndFeel's list color
   */
  final public Color getListColor() {
	return((Color)listColor);
  }


  /**
   * Change the CglLookAndFeel's list color
   */
  public void setListColor(Color newColor) {
	if((listColor!=null)&&
			(listColor.equals(newColor))) {
		return;
	}

	// Null falls back to the "defListColor" user entry, then to the built-in RGB value below.
	if(newColor==null) {
		newColor=UserDefaults.getColor("defListColor",null);
	}

	if(newColor!=null) {
		listColor=new ColorUIResource(newColor);
	}
	else {
		listColor=new ColorUIResource(238,238,203);
	}
  }


  /**
   * Get the CglLookAndFeel's selection color
   */
  final public Color getSelectColor() {
	return((Color)selectColor);
  }


  /**
   * Change the CglLookAndFeel's selection color
   */
  public void setSelectColor(Color newColor) {
	if((selectColor!=null)&&
			(selectColor.equals(newColor))) {
		return;
	}

	// Null falls back to the "ViewBoxSelectBackground" user entry, then to the built-in RGB value
	// below.
	if(newColor==null) {
		newColor=UserDefaults.getColor("ViewBoxSelectBackground",null);
	}

	if(newColor!=null) {
		selectColor=new ColorUIResource(newColor);
	}
	else {
		selectColor=new ColorUIResource(0,127,255);
	}
  }


  /**
   * Get the CGLLookAndFeel's labelFont
   */
  final public Font getLabelFont() {
	return((Font)controlText);
  }


  /**
   * Change the CglLookAndFeel's labelFont
   */
  public void setLabelFont(Font newFont) {
	// An equal font returns early; null always goes on to reload the default.
	if((controlText!=null)&&
			(controlText.equals(newFont))) {
		return;
	}

	if(newFont==null) {
		newFont=UserDefaults.getFont("defLabelFont",null);
		if(newFont==null) {
			Font defaultFont=null;
			Dimension screenSize;

			// Setup some good defaults
			screenSize=Toolkit.getDefaultToolkit().getScreenSize();
			// Screens 1024 pixels wide or less get plain 10-point Dialog; wider screens get bold
			// 10-point Dialog.
			if(screenSize.width<=1024) {
				defaultFont=new Font("Dialog", Font.PLAIN, 10);
			}
			else {
				defaultFont=new Font("Dialog", Font.BOLD, 10);
			}

			// Setup the new default
           		try {
            			// A system property with this name, if set, overrides the screen-based
            			// font; any exception from the lookup keeps the screen-based font.
            			newFont=Font.getFont("swing.plaf.metal.controlFont", defaultFont);
			}
           		catch(Exception e) {
				newFont=defaultFont;
			}
		}
	}

	// The font is wrapped as a UI resource, so installing a look and feel can still replace it on
	// components.
	controlText=new FontUIResource(newFont);
  }


  /**
   * Get the CGLLookAndFeel's textFont
   */
  final public Font getTextFont() {
	return((Font)userText);
  }


  /**
   * Change the CglLookAndFeel's textFont
   */
  public void setTextFont(Font newFont) {
	if((userText!=null)&&
			(userText.equals(newFont))) {
		return;
	}

	if(newFont==null) {
		newFont=UserDefaults.getFont("defTextFont",null);
		if(newFont==null) {
			Font defaultFont=null;
			Dimension screenSize;

			// Setup some good defaults
			screenSize=Toolkit.getDefaultToolkit().getScreenSize();
			// Screens 1024 pixels wide or less get 10-point Monospaced text; wider screens get
			// 14-point.
			if(screenSize.width<=1024) {
				defaultFont=new Font("Monospaced", Font.PLAIN, 10);
			}
			else {
				defaultFont=new Font("Monospaced", Font.PLAIN, 14);
			}

			// Setup the new default
           		try {
            			// A system property with this name, if set, overrides the text font.
            			newFont=Font.getFont("swing.plaf.metal.userFont", defaultFont);
			}
           		catch(Exception e) {
				newFont=defaultFont;
			}
		}
	}

	userText=new FontUIResource(newFont);
  }


  /**
   * Get the CGLLookAndFeel's systemFont
   */
  final public Font getSystemFont() {
	return((Font)systemText);
  }


  /**
   * Change the CglLookAndFeel's systemFont
   */
  public void setSystemFont(Font newFont) {
	if((systemText!=null)&&
			(systemText.equals(newFont))) {
		return;
	}

	if(newFont==null) {
		newFont=UserDefaults.getFont("defSystemFont",null);
		if(newFont==null) {
			Font defaultFont=null;
			Dimension screenSize;

			// Setup some good defaults
			screenSize=Toolkit.getDefaultToolkit().getScreenSize();
			// Screens 1024 pixels wide or less get 10-point Dialog; wider screens get 12-point.
			if(screenSize.width<=1024) {
				defaultFont=new Font("Dialog", Font.PLAIN, 10);
			}
			else {
				defaultFont=new Font("Dialog", Font.PLAIN, 12);
			}

			// Setup the new default
           		try {
            			// A system property with this name, if set, overrides the system font.
            			newFont=Font.getFont("swing.plaf.metal.systemFont", defaultFont);
			}
           		catch(Exception e) {
				newFont=defaultFont;
			}
		}
	}

	systemText=new FontUIResource(newFont);
  }


  /**
   * Initialize the uiDefaults which contain a mappings
   * for pre-defined JFC/Swing default colors.
   */
	protected void initSystemColorDefaults(UIDefaults table)
	{

		// Each colour becomes a "#RRGGBB" string, the form loadSystemColors reads. All the fields
		// must be non-null here; the constructor sees to that.
		String backString=getColorString(background);
		String back_b1String=getColorString(background_b1);
		String back_d1String=getColorString(background_d1);
		String back_d2String=getColorString(background_d2);
		String foreString=getColorString(foreground);
		String editString=getColorString(editableColor);
		getColorString(listColor);
		String selectString=getColorString(selectColor);

		String[] defaultSystemColors = {
				"desktop",				"#005C5C",			// Color of the desktop background
				"activeCaption",			"#000080",			// Color for captions (title bars) when they are active.
				"activeCaptionText", 			"#FFFFFF",			// Text color for text in captions (title bars).
				"activeCaptionBorder", 			"#B24D7A",			// Border color for caption (title bar) window borders.
				"inactiveCaption", 			backString,			// Color for captions (title bars) when not active.
				"inactiveCaptionText", 			foreString,			// Text color for text in inactive captions (title bars).
				"inactiveCaptionBorder", 		backString,			// Border color for inactive caption (title bar) window borders.
				"window", 				backString,			// Default color for the interior of windows
				"windowBorder", 			backString,
				"windowText", 				foreString,
				"menu", 				backString,			// Background color for menus
				"menuText", 				foreString,			// Text color for menus
				"text", 				backString,			// Text background color
				"textText", 				foreString,			// Text foreground color
				"textHighlight", 			selectString,			// Text background color when selected
				"textHighlightText", 			"#FFF7E9",			// Text color when selected
				"textInactiveText", 			"#808080",			// Text color when disabled
				"control",				backString,			// Default color for controls (buttons, sliders, etc)
				"controlText", 				foreString,			// Default color for text in controls
				"controlHighlight", 			back_b1String,			// Specular highlight (opposite of the shadow) (bumps)
				"controlLtHighlight",	 		back_b1String,			// Highlight color for controls (bumps)
				"controlShadow", 			back_d2String,			// Shadow color for controls (bumps)
				"controlLightShadow", 			back_d1String,			// Middle shadow color for controls (bumps)
				"controlDkShadow", 			foreString,			// Darkest shadow color for controls (bumps)
				"scrollbar", 				backString,			// Scrollbar background (usually the "track")
				"info", 				editString,			// ToolTip Background
				"infoText",				foreString			// ToolTip Text
				};

		// The final false tells loadSystemColors to use the colours given in this table rather
		// than the native desktop colours.
		loadSystemColors(table, defaultSystemColors, false);
	}


  /**
   * Initialize the uiDefaults for Motif Look and Feel.
   */
  protected void initComponentDefaults(UIDefaults table)
  {
    super.initComponentDefaults(table);

    Class cl;
    // The Motif class is looked up once and cached in a static field, and makeIcon loads the icon
    // files relative to it.
    final Class motifLookAndFeelClass = (cl = CglMotifLaF.motifLookAndFeelClass) != null ? cl : (CglMotifLaF.motifLookAndFeelClass = loadClass("com.sun.java.swing.plaf.motif.MotifLookAndFeel"));

    // Fonts and colours are read from the fields when this runs, so a setter called later has no
    // effect until the defaults are rebuilt.
    Object[] defaults = {
     "DesktopIcon.icon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/DesktopIcon.gif"),
     "InternalFrame.icon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/JavaCup.gif"),
     "OptionPane.errorIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/Error.gif"),
     "OptionPane.informationIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/Inform.gif"),
     "OptionPane.warningIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/Warn.gif"),
     "OptionPane.questionIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/Question.gif"),
     "Tree.openIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/TreeOpen.gif"),
     "Tree.closedIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/TreeClosed.gif"),
     "Tree.leafIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/TreeLeaf.gif"),
     "FileChooser.newFolderIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/NewFolder.gif"),
     "FileChooser.upFolderIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/UpFolder.gif"),
     "FileChooser.homeFolderIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/HomeFolder.gif"),
     "FileChooser.detailsViewIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/DetailsView.gif"),
     "FileChooser.listViewIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/ListView.gif"),
     "FileView.directoryIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/Directory.gif"),
     "FileView.fileIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/File.gif"),
     "FileView.computerIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/Computer.gif"),
     "FileView.hardDriveIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/HardDrive.gif"),
     "FileView.floppyDriveIcon", LookAndFeel.makeIcon(motifLookAndFeelClass, "icons/FloppyDrive.gif"),

	"Button.font", controlText,
	"ToggleButton.font", controlText,
	"CheckBox.font", controlText,
	"RadioButton.font", controlText,
	"ComboBox.font", controlText,
	"ColorChooser.font", controlText,
	"InternalFrame.titleFont", systemText,
	"Label.font", controlText,
	"List.font", controlText,
	"MenuBar.font", controlText,
	"Menu.font", controlText,
	"Menu.acceleratorFont", controlText,
	"MenuItem.font", controlText,
	"MenuItem.acceleratorFont", controlText,
	"RadioButtonMenuItem.font", controlText,
	"RadioButtonMenuItem.acceleratorFont", controlText,
	"CheckBoxMenuItem.font", controlText,
	"CheckBoxMenuItem.acceleratorFont", controlText,
	"PopupMenu.font", controlText,
	"OptionPane.font", controlText,
	"Panel.font", controlText,
	"ProgressBar.font", controlText,
	"ScrollPane.font", controlText,
	"Viewport.font", controlText,
	"TabbedPane.font", controlText,
	"Table.font", controlText,
	"Tree.font", controlText,
	"TextField.font", userText,
	"PasswordField.font",userText,
	"TextArea.font", userText,
	"TextPane.font", userText,
	"EditorPane.font", userText,
	"TitledBorder.font", controlText,
	"ToolBar.font", controlText,
	"ToolTip.font", systemText,

	// Need to change meaning of some system colors.
	"ComboBox.controlForeground", foreground,
	"ComboBox.selectionBackground", foreground,
	"ComboBox.selectionForeground", background,
	"Label.disabledForeground", table.get( "textInactiveText"),
	"Menu.acceleratorSelectionForeground", foreground,
	"Menu.selectionForeground", foreground,
	"Menu.selectionBackground", background_b1,
	"MenuItem.acceleratorSelectionForeground", foreground,
	"MenuItem.selectionForeground", foreground,
	"MenuItem.selectionBackground", background_b1,
	"RadioButtonMenuItem.acceleratorSelectionForeground", foreground,
	"RadioButtonMenuItem.selectionForeground", foreground,
	"RadioButtonMenuItem.selectionBackground", background_b1,
	"CheckBoxMenuItem.acceleratorSelectionForeground", foreground,
	"CheckBoxMenuItem.selectionForeground", foreground,
	"CheckBoxMenuItem.selectionBackground", background_b1,

	// This makes Motif a bit weird
	"ProgressBar.foreground", background_d1,
	"ScrollBar.background", background_d1,
	"Slider.background", background_d1,
	"ScrollBar.track", background_d1,
	"Tree.background", background_d1,
	"Tree.textBackground", background_d1,
	"TextField.caretForeground",foreground,
	"PasswordField.caretForeground",foreground,
	"TextArea.caretForeground",foreground,
	"TextPane.caretForeground",foreground,
	"TextPane.background",background,
	"EditorPane.caretForeground",foreground,
	"EditorPane.background",background,
   };

    // These entries replace any the Motif superclass put in for the same keys, because they are
    // stored after it.
    table.putDefaults(defaults);
  }


	/**
	 * Builds an upper-case "#RRGGBB" string and pads each channel to two digits, e.g.
	 * RGB(0,127,255) becomes "#007FFF".
	 */
	private String getColorString( Color color) {

		String redStr=Integer.toHexString(color.getRed()).toUpperCase();
		String grnStr=Integer.toHexString(color.getGreen()).toUpperCase();
		String bluStr=Integer.toHexString(color.getBlue()).toUpperCase();
		StringBuffer buf=new StringBuffer("#");
		if(redStr.length()==1) {
			buf.append("0");
		}
		buf.append(redStr);
		if(grnStr.length()==1) {
			buf.append("0");
		}
		buf.append(grnStr);
		if(bluStr.length()==1) {
			buf.append("0");
		}
		buf.append(bluStr);
		return(buf.toString());
	}


	/**
	 * A missing class is rethrown as NoClassDefFoundError, so callers need no checked-exception
	 * handling.
	 */
	static  Class loadClass(String className)
    	{
		try
        	{
			return Class.forName(className);
		}

        	catch (ClassNotFoundException e)
        	{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    private static Class motifLookAndFeelClass;
}
