/*
 * Tests and trims class-name strings by plain substring search.
 */
package com.syrerio.cmgr.agent.io;

/**
 * Helper methods for manipulating Java class names.
 */
final class Util	{

	static final boolean isJavaClass(String type)
		{
		return ((type.indexOf("java") != -1) ||
			(type.indexOf("sun") != -1) ||
			type.indexOf('$')!= -1);
		}

	static final String trimClassName(String classname)	{
		int index = 0;

		// Drops everything up to and including "[L", so "[Lfoo.Bar;" becomes "foo.Bar;" and the
		// trailing semicolon stays.
		if((index = classname.indexOf("[L")) != -1)	{
			classname = classname.substring(index+2);

		}

		return classname;
	}
}
