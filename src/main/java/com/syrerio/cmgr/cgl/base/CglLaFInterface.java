package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Font;

// --- <<IS-BEGIN>> DESCRIPTOR
/**
  * This class defines a set of colors and fonts to be associated with a
  * specific Swing Look and Feel. These subclasses are used by the
  * <code>CglSwing</code> class to update the LaF of an application. To add
  * something to this, add a new get and set method here and then implement
  * the method in <code>CglSwing.java</code>.
  */
// --- <<IS-END>>

public interface CglLaFInterface {

/**
 * Background color applied to components under this Look and Feel.
 */
public Color getBackground ();
public void setBackground (Color background);

public Color getForeground ();
public void setForeground (Color foreground);

/**
 * Color used for editable fields, separate from the general background.
 */
public Color getEditableColor ();
public void setEditableColor (Color editableColor);

public Color getListColor ();
public void setListColor (Color listColor);

public Color getSelectColor ();
public void setSelectColor (Color selectColor);

/**
 * Label, text and system fonts are kept apart so each kind of component can differ.
 */
public Font getLabelFont ();
public void setLabelFont (Font labelFont);

public Font getTextFont ();
public void setTextFont (Font textFont);

public Font getSystemFont ();
public void setSystemFont (Font systemFont);

}
