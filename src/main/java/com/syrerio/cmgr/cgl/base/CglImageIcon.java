package com.syrerio.cmgr.cgl.base;

import java.awt.Image;
import java.io.Serializable;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/** 
 * CglImageIcon is an extension of the javax.swing.ImageIcon object
 * that has the ability to associate a relevant size with it.  This
 * size can be used by an IconProvider to selectively manage the
 * icons.
 *                               
 * @see IconProvider
 */
//-----------------------------------------------------------------------------
public class CglImageIcon extends ImageIcon implements Serializable
//-----------------------------------------------------------------------------
{
	/**
	 * Values accepted by setType; the class itself does not act on them.
	 */
	public final static int ABSOLUTE = 0;
	public final static int DEFAULT_STANDARD = 1;
	public final static int DEFAULT_BUTTON = 2;

	/**
	 * type and offset are only stored; this class never reads offset.
	 */
	protected int type = ABSOLUTE;
	protected int offset = 0;
	protected String directory = null;
	protected String size = null;
	protected String iconName = null;
	/**
	 * Marked transient so the cached gray image is not serialized; after deserialization it is
	 * rebuilt on demand.
	 */
	protected transient Image disabledImage = null;

	/**
	 * Constructor.
	 */
	//-----------------------------------------------------------------------
	public CglImageIcon(String fileName)
	//-----------------------------------------------------------------------
	{
	    this(fileName, fileName);
	}

	/**
	 * Constructor.
	 */
	//-----------------------------------------------------------------------
	public CglImageIcon(String fileName, String description)
	//-----------------------------------------------------------------------
	{
	    super(fileName, description);
	}
	
	//-----------------------------------------------------------------------
	public CglImageIcon(byte[] data)
	//-----------------------------------------------------------------------
	{
	    // Icons made from bytes get an empty description, unlike file icons, which use the file
	    // name.
	    this(data, "");
	}
	
	//-----------------------------------------------------------------------
	public CglImageIcon(byte[] data, String description)
	//-----------------------------------------------------------------------
	{
	    super(data, description);
	}

	/**
	 * Get the image's directory
	 */
	//------------------------------------------------------------------------
	public final String getDirectory()
	//------------------------------------------------------------------------
	{
		return directory;
	}
	
	/**
	 * Set the image's directory
	 */
	//------------------------------------------------------------------------
	public void setDirectory(String directory)
	//------------------------------------------------------------------------
	{
		this.directory = directory;
	}
	
	/**
	 * Get the image Size
	 */
	//------------------------------------------------------------------------
	public final String getSize()
	//------------------------------------------------------------------------
	{
		return size;
	}
	
	/**
	 * Set the image's size
	 */
	//------------------------------------------------------------------------
	public void setSize(String size)
	//------------------------------------------------------------------------
	{
		this.size = size;
	}

	/**
	 * Get the image's name
	 */
	//------------------------------------------------------------------------
	public final String getIconName()
	//------------------------------------------------------------------------
	{
		return iconName;
	}

	/**
	 * Set the image's name
	 */
	//------------------------------------------------------------------------
	public void setIconName(String iconName)
	//------------------------------------------------------------------------
	{
		this.iconName = iconName;
	}
	
	/**
	 * Get the image's type
	 */
	//------------------------------------------------------------------------
	public final int getType()
	//------------------------------------------------------------------------
	{
		return type;
	}
	
	/**
	 * Set the image's type
	 */
	//------------------------------------------------------------------------
	public void setType(int type)
	//------------------------------------------------------------------------
	{
		this.type = type;
	}
	
	/**
	 * Set the image's type, and filename offset
	 */
	//------------------------------------------------------------------------
	public void setType(int type, int offset)
	//------------------------------------------------------------------------
	{
		this.type = type;
		this.offset = offset;
	}
	
	/**
	 * Get the underlying disabled image.  This will be generated on an 
	 * as-needed basis.
	 */
	//------------------------------------------------------------------
	public Image getDisabledImage()
	//------------------------------------------------------------------
	{
	    // The gray copy is made only once; a later change to the icon's image does not refresh it.
	    if (disabledImage == null)
		disabledImage = GrayFilter.createDisabledImage(getImage());

	    return disabledImage;
	}
}
