/*
 * Signals a parse failure and builds its message from the logger's resource file, which the static
 * block initializes and reads when this class is first loaded; a failed read there is ignored.
 */
package com.syrerio.cmgr.rules.logger;

import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.io.IOException;
import java.util.Vector;

public class LogParserException extends java.lang.Exception {
	
	private static Vector ancestors = null;
	
	static {

		ancestors = new Vector(1);
		ancestors.addElement(
			ResourceFile.getClassName(Logger.class));

		// Initialize the Resource Bundle
		ResourceFile.init();

		try {

			ResourceFile.readFile(Logger.class);
		}
		catch (IOException ioe) {
		}
	}
	
	private final static Vector initVector(String s1, String s2) {
	
		Vector v = new Vector(2);
		
		v.insertElementAt(s1, 0);
		v.insertElementAt(s2, 1);
		
		return v;
	}

	public LogParserException(LogParser p, String s) {
	
		// %0 receives the expected token text and %1 the parser's toString, which for a
		// StreamTokenizer describes the current token and line.
		super(ResourceFile.getParameterizedString(
					ancestors, "expectMsg",
					initVector(s, p.toString()),
			"Expected Token[%0] found %1"));
	}

	public LogParserException(String s) {
	
		super(s);	
	}

	public LogParserException(java.lang.Exception ex) {

		super(ResourceFile.getParameterizedString(
					ancestors, "exceptMsg",
					ex.toString(),
			"Exception during parsing: %s"));
	}
}
