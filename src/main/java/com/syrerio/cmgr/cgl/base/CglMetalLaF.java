/*
 * Supplies the colors and fonts of a Swing Metal theme, each held in a UIResource field and set
 * through its setter. The constructor calls every setter with null, so every field gets a value
 * before Metal reads it. Each setter returns early when the new value equals the current one. A
 * null argument is replaced by a UserDefaults entry and then by a fixed color, or by a font from a
 * system property with a default chosen by screen width. The background and editable setters also
 * compute two darker shades, which Metal reads as its secondary and primary color levels.
 */
package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalTheme;

/**
   Manages the colors and fonts of the CGL Metal theme.  Values not
   given explicitly are taken from the user defaults or fall back
   to built-in defaults.

   @see CglConstants
 */

public class CglMetalLaF extends MetalTheme implements CglLaFInterface
{
private ColorUIResource primary = null;
private ColorUIResource primary_d1 = null;
private ColorUIResource primary_d2 = null;
private ColorUIResource secondary = null;
private ColorUIResource secondary_d1 = null;
private ColorUIResource secondary_d2 = null;
private ColorUIResource listColor = null;
private ColorUIResource selectColor = null;
private ColorUIResource foreground = null;

private FontUIResource controlText = null;
private FontUIResource systemText = null;
private FontUIResource userText = null;

public CglMetalLaF()
{
	// Without these calls the Metal getters below would return null.
	setBackground(null);
	setForeground(null);
	setEditableColor(null);
	setListColor(null);
	setSelectColor(null);
	setLabelFont(null);
	setTextFont(null);
	setSystemFont(null);
}

public final Color getBackground()
{
	return secondary;
}
public void setBackground( Color newColor )
{
	// equals(null) is false, so passing null always reloads the value from the user defaults
	// rather than keeping the current color.
	if( secondary != null && secondary.equals(newColor) ) { return; }

	if( newColor == null )
	{
		newColor = UserDefaults.getColor("defaultColor",null);
	}

	if( newColor != null ) 
	{
		secondary = new ColorUIResource(newColor);
	} else
	{
		// Used only when neither the argument nor the user default gives a color.
		secondary = new ColorUIResource(204,204,204);
	}

	// The two darker shades are recomputed on every change, so they always follow the current
	// background.
	secondary_d1 = new ColorUIResource(secondary.darker());
	secondary_d2 = new ColorUIResource(secondary_d1.darker());
}
public final Color getForeground()
{
	return foreground;
}
public void setForeground( Color newColor )
{
	if( foreground != null && foreground.equals(newColor) ) { return; }

	if( newColor == null )
	{
		newColor = UserDefaults.getColor("defForeColor",null);
	}

	if( newColor != null ) 
	{
		foreground = new ColorUIResource(newColor);
	} else
	{
		foreground = new ColorUIResource(Color.black);
	}
}
public final Color getEditableColor()
{
	return primary;
}
public void setEditableColor( Color newColor )
{
	if( primary != null && primary.equals(newColor) ) { return; }

	if( newColor == null )
	{
		newColor = UserDefaults.getColor("defEditColor",null);
	}

	if( newColor != null ) 
	{
		primary = new ColorUIResource(newColor);
	} else
	{
		primary = new ColorUIResource(204,204,255);
	}

	// As with the background, both darker shades are rebuilt from the new primary color.
	primary_d1 = new ColorUIResource(primary.darker());
	primary_d2 = new ColorUIResource(primary_d1.darker());
}
public final Color getListColor()
{
	return listColor;
}
public void setListColor( Color newColor )
{
	if( listColor != null && listColor.equals(newColor) ) { return; }

	if( newColor == null )
	{
		newColor = UserDefaults.getColor("defListColor",null);
	}

	if( newColor != null ) 
	{
		listColor = new ColorUIResource(newColor);
	} else
	{
		listColor = new ColorUIResource(238,238,203);
	}
}
public final Color getSelectColor()
{
	return selectColor;
}
public void setSelectColor( Color newColor )
{
	if( selectColor != null && selectColor.equals(newColor) ) { return; }

	if( newColor == null )
	{
		newColor = UserDefaults.getColor("ViewBoxSelectBackground",null);
	}

	if( newColor != null ) 
	{
		selectColor = new ColorUIResource(newColor);
	} else
	{
		selectColor = new ColorUIResource(0,127,255);
	}
}
public final Font getLabelFont()
{
	return controlText;
}
public void setLabelFont( Font newFont )
{
	if( controlText != null && controlText.equals(newFont) ) { return; }

	if( newFont == null )
	{
		// First check the local user defaults file
		//
		newFont = UserDefaults.getFont("defLabelFont",null);

		// If that fails, try the system property definition
		//
		if( newFont == null )
		{
			// A screen 1024 pixels wide or less gets plain 10 point Dialog; a wider screen, for
			// example 1280, gets bold 10 point Dialog.
			Font defaultFont = null;
			Toolkit myKit = Toolkit.getDefaultToolkit();
			Dimension screenSize = myKit.getScreenSize();
			if( screenSize.width <= 1024 ) 
			{ 
				defaultFont = new Font("Dialog",Font.PLAIN,10);
			} else
			{
				defaultFont = new Font("Dialog",Font.BOLD,10);
			}
							
			try 
			{ 
				// Font.getFont decodes the named system property and returns defaultFont when the
				// property is not set; the catch also falls back to defaultFont if reading the
				// property throws.
				newFont = Font.getFont("swing.plaf.metal.controlFont",defaultFont); 
			} catch( Exception e ) { newFont = defaultFont; }
		}
	}

	// newFont is not null here, since every fallback path above ends in a constructed font.
	controlText = new FontUIResource(newFont);
}
public final Font getTextFont()
{
	return userText;
}
public void setTextFont( Font newFont )
{
	if( userText != null && userText.equals(newFont) ) { return; }

	if( newFont == null ) 
	{ 
		newFont = UserDefaults.getFont("defTextFont",null);

		if( newFont == null )
		{
			Font defaultFont = null;
			Toolkit myKit = Toolkit.getDefaultToolkit();
			Dimension screenSize = myKit.getScreenSize();
			// A screen 1024 pixels wide or less gets 10 point Monospaced; a wider one gets 14
			// point.
			if( screenSize.width <= 1024 ) 
			{ 
				defaultFont = new Font("Monospaced",Font.PLAIN,10);
			} else
			{
				defaultFont = new Font("Monospaced",Font.PLAIN,14);
			}
							
			try 
			{ 
				newFont = Font.getFont("swing.plaf.metal.userFont",defaultFont); 
			} catch( Exception e ) { newFont = defaultFont; }
		}
	}

	userText = new FontUIResource(newFont);
}
public final Font getSystemFont()
{
	return systemText;
}
public void setSystemFont( Font newFont )
{
	if( systemText != null && systemText.equals(newFont) ) { return; }

	if( newFont == null ) 
	{ 
		newFont = UserDefaults.getFont("defSystemFont",null);

		if( newFont == null )
		{
			Font defaultFont = null;
			Toolkit myKit = Toolkit.getDefaultToolkit();
			Dimension screenSize = myKit.getScreenSize();
			// The system font stays plain; only its size changes with the screen, 10 or 12 points.
			if( screenSize.width <= 1024 ) 
			{ 
				defaultFont = new Font("Dialog",Font.PLAIN,10);
			} else
			{
				defaultFont = new Font("Dialog",Font.PLAIN,12);
			}
							
			try 
			{ 
				newFont = Font.getFont("swing.plaf.metal.systemFont",defaultFont); 
			} catch( Exception e ) { newFont = defaultFont; }
		}
	}

	systemText = new FontUIResource(newFont);
}

public String getName() { return "CGL Colors"; }

/**
 * Metal numbers its shades from darkest at 1 to the base color at 3, so level 1 returns the second
 * darker shade.
 */
public ColorUIResource getPrimary1() { return primary_d2; }
public ColorUIResource getPrimary2() { return primary_d1; }
public ColorUIResource getPrimary3() { return primary; }

public ColorUIResource getSecondary1() { return secondary_d2; }
public ColorUIResource getSecondary2() { return secondary_d1; }
public ColorUIResource getSecondary3() { return secondary; }
	
public FontUIResource getControlTextFont() { return controlText; }
public FontUIResource getSystemTextFont() { return systemText; }
public FontUIResource getUserTextFont() { return userText; }
/**
 * Menus, window titles and sub text reuse the label font, so setLabelFont changes all four at
 * once.
 */
public FontUIResource getMenuTextFont() { return controlText; }
public FontUIResource getWindowTitleFont() { return controlText; }
public FontUIResource getSubTextFont() { return controlText; }
}
