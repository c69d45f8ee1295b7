/*
 * Holds one file-type entry: an extension, a name, a command and an optional icon. The icon is not
 * serialized directly; writeObject stores its directory, size, type and name after the default
 * fields, and readObject reads those four values in the same order and rebuilds the icon through
 * ImageFile.
 */
package com.syrerio.cmgr.common.file;

import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.ImageFile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class represents an entry in the tivoli registry file for
 * a single file type element.
 *
 */
public class FileElement implements Serializable
{
	private String        extension;
	private String        name;
	private String        command;
	/**
	 * Skipped by default serialization; its four describing values are written and read by hand
	 * instead.
	 */
	private transient CglImageIcon  icon;

    public FileElement(String extension, String name, String command)
	{
		this(extension,name,command,null);
	}

    public FileElement(String extension, String name, String command, CglImageIcon icon)
	{
		this.extension = extension;
		this.name = name;
		this.command = command;
		this.icon = icon;
	}

	public String getExtension()
	{
		return extension;
	}

	public String getName()
	{
		return name;
	}

	public String getCommand()
	{
		return command;
	}

	public CglImageIcon getIcon()
	{
		return icon;
	}

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		stream.defaultReadObject();
		String iconDir = (String)stream.readObject();
		String iconSize = (String)stream.readObject();
		int iconType = stream.readInt();
		String iconName = (String)stream.readObject();
		icon = null;
		// A null name means no icon was stored; a type other than the three checked below also
		// leaves the icon null.
		if (iconName == null) return;
		if (iconType == CglImageIcon.ABSOLUTE)
			icon = ImageFile.readIcon(iconDir,iconSize,iconName);
		else if (iconType == CglImageIcon.DEFAULT_STANDARD)
			icon = ImageFile.readStandardIcon(iconDir,iconName);
		else if (iconType == CglImageIcon.DEFAULT_BUTTON)
			icon = ImageFile.readButtonIcon(iconDir,iconName);
	}

    private void writeObject(ObjectOutputStream stream) throws IOException
	{
		stream.defaultWriteObject();
		if (icon == null)
		{
			// These four values must match the order readObject reads them in.
			stream.writeObject(null);
			stream.writeObject(null);
			stream.writeInt(-1);
			stream.writeObject(null);
		}
		else
		{
			stream.writeObject(icon.getDirectory());
			stream.writeObject(icon.getSize());
			stream.writeInt(icon.getType());
			stream.writeObject(icon.getIconName());
		}
	}
}
