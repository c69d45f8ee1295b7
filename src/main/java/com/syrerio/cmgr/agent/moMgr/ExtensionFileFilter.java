package com.syrerio.cmgr.agent.moMgr;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter that only accepts strings ending with a certain suffix.
 */

final class ExtensionFileFilter implements FilenameFilter {
	
	// Strings ending with this get accepted
	private String fExtension;

	/**
	 * The extension is matched literally and case-sensitively; an empty string accepts every name.
	 */
	public ExtensionFileFilter (String extension) {
		fExtension = extension;
	}

	public final boolean accept(File dir, String name) {
		return name.endsWith(fExtension);
	}

}
