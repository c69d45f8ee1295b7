package com.syrerio.cmgr.cgl.base;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 * This defines the default Windows Look-and-feel class for the 
 * Common Graphical Library.
 */
public class CglWindowsLaF
	extends WindowsLookAndFeel
	implements CglLaFInterface
{
	///////////////////////////////////////////////////////////////////////////
	// Attributes
	///////////////////////////////////////////////////////////////////////////
	private ColorUIResource background = null;
	private ColorUIResource background_d1 = null;
	private ColorUIResource background_d2 = null;
	private ColorUIResource background_b1 = null;
	private ColorUIResource foreground = null;
	private ColorUIResource editableColor = null;
	private ColorUIResource listColor = null;
	private ColorUIResource selectColor = null;

	private FontUIResource  controlText = null;
	private FontUIResource  systemText = null;
	private FontUIResource  userText = null;
	
	
	/**
	 * Each null argument loads the user default, or the built-in fallback when there is no user
	 * default, so no color or font is null after construction.
	 */
	public CglWindowsLaF()
	{
		setBackground(null);
		setForeground(null);
		setEditableColor(null);
		setListColor(null);
		setSelectColor(null);
		setLabelFont(null);
		setTextFont(null);
		setSystemFont(null);
	}

	/**
	 * This is the background color to use.
	 * @return the background color to use
	 */
	public final Color getBackground()
	{
		return background;
	}
	
	/**
	 * This sets the background color for the look-and-feel.
	 * @param newColor The new background color.  If the new color equals
	 * the old color this function is a no-op.  If the new color is null,
	 * the color is obtained from the user defaults and the
	 * background color defaults to light gray.
	 */
	public void setBackground(Color newColor)
	{
		// An equal color is skipped, so the derived shades are not recomputed.
		if ((background != null) && background.equals(newColor))
		{
			return;								// Skip because its the same
		}
		if (newColor == null)
		{
			newColor = (Color)UserDefaults.getColor("defaultColor", null);
		}
		if (newColor != null)
		{
			background = new ColorUIResource(newColor);
		}
		else
		{
			background = new ColorUIResource(Color.lightGray);
		}
		// The lighter and darker shades are derived from the background, and the second dark shade
		// is darker than the first. They must be refreshed together with the background.
		background_b1 = new ColorUIResource(background.brighter());
		background_d1 = new ColorUIResource(background.darker());
		background_d2 = new ColorUIResource(background_d1.darker());
	}

	/**
	 * This obtains the foreground color to use.
	 * @return The foreground color
	 */
	public final Color getForeground()
	{
		return foreground;
	}
	
	/**
	 * This sets the foreground color for the look-and-feel.
	 * @param newColor The new foreground color.  If the new color equals
	 * the old color this function is a no-op.  If the new color is null,
	 * the color is obtained from the user defaults and the
	 * foreground color defaults to black.
	 */
	public void setForeground(Color newColor)
	{
		if ((foreground != null) && foreground.equals(newColor))
		{
			return;								// Skip because its the same
		}
		if (newColor == null)
		{
			newColor = (Color)UserDefaults.getColor("defForeColor", null);
		}
		if (newColor != null)
		{
			foreground = new ColorUIResource(newColor);
		}
		else
		{
			foreground = new ColorUIResource(Color.black);
		}
	}
	
	/**
	 * This gets the editable color for the look-and-feel.  This color is used
	 * for items that are editable by users.
	 * @return The color for items the user can edit
	 */
	public final Color getEditableColor()
	{
		return editableColor;
	}
	
	/**
	 * This sets the editable color for the look-and-feel.  This color is used
	 * for items that are editable by users.
	 * @param newColor The new color for items the user can edit
	 */
	public void setEditableColor(Color newColor)
	{
		if ((editableColor != null) && editableColor.equals(newColor))
		{
			return;								// Skip because its the same
		}
		if (newColor == null)
		{
			newColor = (Color)UserDefaults.getColor("defEditColor", null);
		}
		if (newColor != null)
		{
			editableColor = new ColorUIResource(newColor);
		}
		else
		{
			editableColor = new ColorUIResource(207, 207, 255);
		}
	}
	
	/**
	 * This gets the list color for the look-and-feel.  This color is used
	 * for lists.
	 * @return The color for list items
	 */
	public final Color getListColor()
	{
		return listColor;
	}
	
	/**
	 * This sets the list color for the look-and-feel.  This color is used
	 * for lists.
	 * @param newColor The new color for list items
	 */
	public void setListColor(Color newColor)
	{
		if ((listColor != null) && listColor.equals(newColor))
		{
			return;								// Skip because its the same
		}
		if (newColor == null)
		{
			newColor = (Color)UserDefaults.getColor("defListColor", null);
		}
		if (newColor != null)
		{
			listColor = new ColorUIResource(newColor);
		}
		else
		{
			listColor = new ColorUIResource(238, 238, 203);
		}
	}
	
	/**
	 * This gets the select color for the look-and-feel.  This color is used
	 * for items that the user can select with the mouse (for example buttons
	 * etc.)
	 * @return The color for items the user can select
	 */
	public final Color getSelectColor()
	{
		return selectColor;
	}
	
	/**
	 * This sets the select color for the look-and-feel.  This color is used
	 * for items that the user can select with the mouse (for example buttons
	 * etc.)
	 * @param newColor The new color for items the user can select
	 */
	public void setSelectColor(Color newColor)
	{
		if ((selectColor != null) && selectColor.equals(newColor))
		{
			return;								// Skip because its the same
		}
		if (newColor == null)
		{
			newColor = (Color)UserDefaults.getColor("ViewBoxSelectBackground", null);
		}
		if (newColor != null)
		{
			selectColor = new ColorUIResource(newColor);
		}
		else
		{
			selectColor = new ColorUIResource(0, 127, 255);
		}
	}
	
	/**
	 * This gets the label font to use.  This font is used for default labels
	 * such as button labels, combo box text, etc.
	 * @return The label font
	 */
	public final Font getLabelFont()
	{
		return controlText;
	}
	
	/**
	 * This sets the label font to use.  This font is used for default labels
	 * such as button labels, combo box text, etc.
	 * @param newFont The new label font
	 */
	public void setLabelFont(Font newFont)
	{
		if ((controlText != null) && controlText.equals(newFont))
		{
			return;
		}
		if (newFont == null)
		{
			newFont = (Font)UserDefaults.getFont("defLabelFont", null);
			if (newFont == null)
			{
				Font defaultFont = null;
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				// Screens up to 1024 pixels wide get the plain font, and wider screens get bold;
				// both are 11 point.
				if (screenSize.width <= 1024)
				{ 
					defaultFont = new Font("Dialog", Font.PLAIN, 11);
				}
				else
				{
					defaultFont = new Font("Dialog", Font.BOLD, 11);
				}
				try
				{
					// A font named by a system property is used when one is present; otherwise the
					// screen-based default is used.
					newFont = Font.getFont("swing.plaf.metal.controlFont", defaultFont);
				}
				catch (Exception e)
				{
					newFont = defaultFont;
				}
			}
		}
		controlText = new FontUIResource(newFont);
	}
	
	/**
	 * This gets the text font to use.  This font is used for text entry
	 * type objects such as text fields, edit boxes, etc.
	 * @return The text font to use for entered text
	 */
	public final Font getTextFont()
	{
		return userText;
	}
	
	/**
	 * This sets the text font to use.  This font is used for text entry
	 * type objects such as text fields, edit boxes, etc.
	 * @param newFont The new text font to use for entered text
	 */
	public void setTextFont(Font newFont)
	{
		if ((userText != null) && userText.equals(newFont))
		{
			return;
		}
		if (newFont == null)
		{
			newFont = (Font)UserDefaults.getFont("defTextFont", null);
			if (newFont == null)
			{
				Font defaultFont = null;
				// The text font is 11 point on screens up to 1024 pixels wide and 14 point on
				// wider screens.
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				if (screenSize.width <= 1024)
				{ 
					defaultFont = new Font("Monospaced", Font.PLAIN, 11);
				}
				else
				{
					defaultFont = new Font("Monospaced", Font.PLAIN, 14);
				}
				try
				{
					newFont = Font.getFont("swing.plaf.metal.userFont", defaultFont);
				}
				catch (Exception e)
				{
					newFont = defaultFont;
				}
			}
		}
		userText = new FontUIResource(newFont);
	}
	
	/**
	 * This gets the system font to use.  This font is used for the internal
	 * frame title.
	 * @return The system font to use for the internal frame title
	 */
	public final Font getSystemFont()
	{
		return systemText;
	}
	
	/**
	 * This sets the system font to use.  This font is used for the internal
	 * frame title.
	 * @param newFont The new system font to use for the internal frame title
	 */
	public void setSystemFont(Font newFont)
	{
		if ((systemText != null) && systemText.equals(newFont))
		{
			return;
		}
		if (newFont == null)
		{
			newFont = (Font)UserDefaults.getFont("defSystemFont", null);
			if (newFont == null)
			{
				Font defaultFont = null;
				// The system font is 11 point on screens up to 1024 pixels wide and 12 point on
				// wider screens.
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				if (screenSize.width <= 1024)
				{
					defaultFont = new Font("Dialog", Font.PLAIN, 11);
				}
				else
				{
					defaultFont = new Font("Dialog", Font.PLAIN, 12);
				}
				try
				{
					newFont = Font.getFont("swing.plaf.metal.systemFont", defaultFont);
				}
				catch (Exception e)
				{
					newFont = defaultFont;
				}
			}
		}
		systemText = new FontUIResource(newFont);
	}
	
	/**
	 * This initializes the default colors.
	 */
	protected void initSystemColorDefaults(UIDefaults table)
	{
		String backString,
		      back_b1String,
		      back_d1String,
		      back_d2String,
		      foreString,
		      editString,
		      listString,
				selectString;
				
		// These strings are built from the current field values, so any color set after the
		// defaults are built has no effect until they are built again.
		backString = getColorString(background);
		back_b1String = getColorString(background_b1);
		back_d1String = getColorString(background_d1);
		back_d2String = getColorString(background_d2);
		foreString = getColorString(foreground);
		editString = getColorString(editableColor);
		listString = getColorString(listColor);
		selectString = getColorString(selectColor);
	
		
		Object[] defaultSystemColors = {
			"desktop",						"#005C5C", /* Color of the desktop. */
			"activeCaption",				"#000080", /* Color for captions (title bars) when they are active. */
			"activeCaptionText",			"#FFFFFF", /* Text color for text in captions (title bars). */
			"activeCaptionBorder",			backString, /* Border color for caption (title bar) window borders. */
			"inactiveCaption",				"#808080", /* Color for captions (title bars) when not active. */
			"inactiveCaptionText",			backString, /* Text color for text in inactive captions (title bars). */
			"inactiveCaptionBorder",		backString, /* Border color for inactive caption (title bar) window borders. */
			"window",						backString, /* Default color for the interior of windows */
			"windowBorder",					foreString,
			"windowText",					foreString,
			"menu",							backString, /* Background color for menus */
			"menuPressedItemB",				back_d1String,
			"menuPressedItemF",				back_b1String,
			"menuText",						foreString, /* Text color for menus  */
			"text",							backString, /* Text background color */
			"textText",						foreString, /* Text foreground color */
			"textHighlight",				selectString, /* Text background color when selected */
			"textHighlightText",			foreString, /* Text color when selected */
			"textInactiveText",				"#808080", /* Text color when disabled */
			"control",						backString, /* Default color for controls (buttons, sliders, etc) */
			"controlText",					foreString, /* Default color for text in controls */
			"controlHighlight",				backString, /* Specular highlight (opposite of the shadow) */
			"controlLtHighlight",			back_b1String, /* Highlight color for controls */
			"controlShadow",				"#808080", /* Shadow color for controls */
			"controlDkShadow",				foreString, /* Dark shadow color for controls */
			"scrollbar",					back_b1String, /* Scrollbar background (usually the "track") */
			"info",							back_b1String, /* ToolTip Background */
			"infoText",						foreString /* ToolTip Text */
				};
		
		// The final false is passed to loadSystemColors, which takes these values from the table
		// and not from the native desktop colors.
		loadSystemColors(table, defaultSystemColors, false);
	}
	
	protected void initComponentDefaults(UIDefaults table)
	{
		super.initComponentDefaults(table);
		
		// The icons are loaded from resources next to the Windows look-and-feel class, not this
		// class.
		Class cl = WindowsLookAndFeel.class;
		Object guiIcons[] = {
			"InternalFrame.icon", makeIcon(cl, "icons/JavaCup.gif"),
			"OptionPane.errorIcon", makeIcon(cl, "icons/Error.gif"),
			"OptionPane.informationIcon", makeIcon(cl, "icons/Inform.gif"),
			"OptionPane.warningIcon", makeIcon(cl, "icons/Warn.gif"),
			"OptionPane.questionIcon", makeIcon(cl, "icons/Question.gif"),

			"Tree.openIcon", makeIcon(cl, "icons/TreeOpen.gif"),
			"Tree.closedIcon", makeIcon(cl, "icons/TreeClosed.gif"),
			"Tree.leafIcon", makeIcon(cl, "icons/TreeLeaf.gif"),
			"FileChooser.newFolderIcon", makeIcon(cl, "icons/NewFolder.gif"),
			"FileChooser.upFolderIcon", makeIcon(cl, "icons/UpFolder.gif"),
			"FileChooser.homeFolderIcon", makeIcon(cl, "icons/HomeFolder.gif"),
			"FileChooser.detailsViewIcon", makeIcon(cl, "icons/DetailsView.gif"),
			"FileChooser.listViewIcon", makeIcon(cl, "icons/ListView.gif"),
			"FileView.directoryIcon", makeIcon(cl, "icons/Directory.gif"),
			"FileView.fileIcon", makeIcon(cl, "icons/File.gif"),
			"FileView.computerIcon", makeIcon(cl, "icons/Computer.gif"),
			"FileView.hardDriveIcon", makeIcon(cl, "icons/HardDrive.gif"),
			"FileView.floppyDriveIcon", makeIcon(cl, "icons/FloppyDrive.gif"),
			};
		table.putDefaults(guiIcons);
	
		// These font values are taken when the table is built, so fonts set later need the
		// look-and-feel reinstalled.
		Object faultDefaults[] = {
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
			"PasswordField.font", userText,
			"TextArea.font", userText,
			"TextPane.font", userText,
			"EditorPane.font", userText,
			"TitledBorder.font", controlText,
			"ToolBar.font", controlText,
			"ToolTip.font", systemText,
		};
		table.putDefaults( faultDefaults );
	}
	
	/**
	 * Returns the color as "#RRGGBB" in uppercase hex, padding each part to two digits, so (7,
	 * 200, 15) gives "#07C80F". Alpha is dropped.
	 */
	private String getColorString(Color color)
	{
		String				redStr;
		String				grnStr;
		String				bluStr;
		
		redStr = Integer.toHexString(color.getRed()).toUpperCase();
		grnStr = Integer.toHexString(color.getGreen()).toUpperCase();
		bluStr = Integer.toHexString(color.getBlue()).toUpperCase();
		
		StringBuffer buf = new StringBuffer("#");
		if(redStr.length()==1)			 buf.append("0");
		buf.append( redStr );
		if(grnStr.length()==1)			 buf.append("0");
		buf.append( grnStr );
		if(bluStr.length()==1)			 buf.append("0");
		buf.append( bluStr );
		
		return buf.toString();
	}
}
