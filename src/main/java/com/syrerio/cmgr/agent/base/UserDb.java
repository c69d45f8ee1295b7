package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.system.CMgrUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * The agent ACL database: the users, besides the privileged ones, that may
 * send work to the agent.
 * <p>
 * The users are kept in a file under the agent's etc directory
 * (<tt>etc/validusers</tt>), one user name a line.  The file is read when
 * the database is created and written again after each change.
 *
 * @see CMgrd
 */
final class UserDb {

	/**
	 * The ACL file.
	 */
	private File fFile;

	/**
	 * The user names, in file order.
	 */
	private Vector fUsers = new Vector();

	/**
	 * Creates the database over the file <tt>fileName</tt> in the directory
	 * <tt>etcDir</tt> and reads the users it lists.  A missing file is an
	 * empty database.
	 *
	 * @param etcDir the directory of the ACL file
	 * @param fileName the name of the ACL file
	 * @exception IOException if the file cannot be read
	 */
	UserDb(String etcDir, String fileName) throws IOException {
		// A missing file leaves the database empty; the first add or remove creates the file.
		fFile = new File(etcDir, fileName);
		if (fFile.exists()) {
			BufferedReader br = new BufferedReader(new FileReader(fFile));
			try {
				String line;
				while ((line = br.readLine()) != null) {
					// Lines are trimmed and blank ones skipped, so stray spaces or empty lines
					// never become user names; a name listed twice is kept once.
					line = line.trim();
					if (line.length() > 0 && !fUsers.contains(line))
						fUsers.addElement(line);
				}
			} finally {
				br.close();
			}
		}
	}

	/**
	 * Whether the user is in the database.
	 */
	synchronized boolean contains(String userName) {
		return fUsers.contains(userName);
	}

	/**
	 * Adds users to the database.  Names already present are skipped.  The
	 * users must be known to the operating system: when some are not, none
	 * is added.
	 *
	 * @param userNames the names to add
	 * @exception InvalidUsersException listing the unknown users
	 * @exception IOException if the file cannot be written
	 */
	synchronized void add(Vector userNames) throws InvalidUsersException, IOException {
		// Every name is checked before any is added, so one unknown user leaves both the list and
		// the file unchanged.
		Vector invalid = new Vector();
		for (int i = 0; i < userNames.size(); i++) {
			String name = userNames.elementAt(i).toString();
			try {
				// A lookup failing with AuthenticationException counts the same as an unknown
				// user.
				if (CMgrUser.getUser(name) == null)
					invalid.addElement(name);
			} catch (AuthenticationException e) {
				invalid.addElement(name);
			}
		}
		if (invalid.size() > 0)
			throw new InvalidUsersException(invalid);

		for (int i = 0; i < userNames.size(); i++) {
			String name = userNames.elementAt(i).toString();
			if (!fUsers.contains(name))
				fUsers.addElement(name);
		}
		// The whole file is rewritten, even when every name was already present.
		write();
	}

	/**
	 * Removes users from the database.  Names not present are ignored.
	 *
	 * @param userNames the names to remove
	 * @exception IOException if the file cannot be written
	 */
	synchronized void remove(Vector userNames) throws IOException {
		for (int i = 0; i < userNames.size(); i++)
			fUsers.removeElement(userNames.elementAt(i).toString());
		// The file is rewritten even when no name matched.
		write();
	}

	/**
	 * Returns a copy of the user names.
	 */
	synchronized Vector getUsers() {
		// Callers get a copy, so iterating it is unaffected by later add or remove.
		return (Vector) fUsers.clone();
	}

	/**
	 * Writes the users to the file, one a line.
	 */
	private void write() throws IOException {
		PrintWriter pw = new PrintWriter(new FileWriter(fFile));
		try {
			for (int i = 0; i < fUsers.size(); i++)
				pw.println(fUsers.elementAt(i));
		} finally {
			pw.close();
		}
		// PrintWriter does not throw on write errors; checkError is where they surface, reported
		// with the file's path.
		if (pw.checkError())
			throw new IOException(fFile.getAbsolutePath());
	}
}
