package com.syrerio.cmgr.cgl.misc;

import java.io.File;

/**
 *	An interface that must be implemented in order to load and save an object from a file.
 *
 */
public interface CglFileObjectParser
{
	/**
	 * Load an object from the specified file
	 *
	 * @param CglFile File the file to parse.
	 *
	 * @return Object: null if the parsing fails, or the object was not found.  Otherwise a
	 * file object is returned.
	 */
	abstract public Object parseFile(File CglFile);

	/**
	 * Get the object name suitable to be used in a dialog box.
	 *
	 * @return String: The name of the object
	 */
	abstract public String getObjectName(Object object);

	/**
	 * Get the objects description suitable to be used in a dialog box.
	 *
	 * @return String: The description of the object.
	 */
	abstract public String getObjectDescription(Object object);

	/**
	 * Get the tag name to use for objects in the open and save dialogs.
	 *
	 * @return String: The tag name to use for objects in the open and save dialogs.
	 */
	abstract public String getUserDefaultsTag();
};
