package com.syrerio.cmgr.agent.moMgr;

import com.syrerio.cmgr.agent.base.DebugConstants;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.logger.Logger;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter out only real classes
 */
class MODirectoryFilter implements FilenameFilter, DebugConstants {
	/**
	 * Accept all directories whose name is also a loadable class
	 * 
	 * @param dir
	 *            The directory in which the file was found.
	 * @param name
	 *            The name of the file.
	 * @return <code>true</code> If and only if the file specified by <code>dir</code>
	 *               and <code>name</code> is a directory whose name is a loadable class
	 *               and must be included in the list; <code>false</code> otherwise.
	 */
	public boolean accept(File dir, String name) {
		boolean result = false;
		// Only directories qualify, and a directory name must be a fully qualified class name
		// loadable by this class's loader.
		if ((new File(dir, name)).isDirectory()) {
			try {
				Class.forName(name);
				result = true;
			}
			catch (ClassNotFoundException cnfe) {
				// Both failure kinds log the same message with the same type, severity and status,
				// and the name is rejected.
				String desc = "class " + name + " not found";
				LogEntry le = new LogEntry(desc);
				le.setMsgType(4);
				le.setSeverity(3);
				le.setMsgStatus(1);
				Logger.GetSystemLogger().write(le);
			}
			catch (IllegalArgumentException ia) {
				String desc = "class " + name + " not found";
				LogEntry le = new LogEntry(desc);
				le.setMsgType(4);
				le.setSeverity(3);
				le.setMsgStatus(1);
				Logger.GetSystemLogger().write(le);
			}
		}
		return result;
	} // accept

}
