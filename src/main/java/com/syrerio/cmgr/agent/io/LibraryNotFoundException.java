/*
 * Exception for a library that cannot be found or read. It carries a message tag, a default text
 * and one to three values, stored in the order that the text's %0 and %1 placeholders use them.
 */
package com.syrerio.cmgr.agent.io;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Vector;

public class LibraryNotFoundException extends CMgrException	{

	public LibraryNotFoundException(String tag, String libName, String defStr)	{
		super(tag, defStr);
		values = new Vector(1);
		values.addElement(libName);
	}
	
	public LibraryNotFoundException(String tag, String libname, String dirName, String defStr)	{
		super(tag, defStr);
		values = new Vector(2);
		values.addElement(libname);
		values.addElement(dirName);
	}

	/**
	 * Values are kept in this order: library name, then the two version strings.
	 */
	public LibraryNotFoundException(String tag, String libname, String moVer, String jniVer, String defStr)	{
		super(tag, defStr);
		values = new Vector(3);
		values.addElement(libname);
		values.addElement(moVer);
		values.addElement(jniVer);
	}
}
