package com.syrerio.cmgr.techMgr.base;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.util.Exec;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

/** Class for executing a custom command from the technology manager.
 */
public class CommandItem implements Runnable, Cloneable, Serializable {
    /** User readable name for this custom command.
     */
    protected String name;

    /** Mnemonic associated with this custom command.
     */
    protected char mnemonic;

    /** Command to execute.
     */
    protected String command;

    /** Name of an environment variable that is set to the list of
     *  managed objects and exported before the command runs.
     */
    protected String envVarName;

    /** Should a list of object selected in the viewer be appended to command string.
     */
    protected boolean needObjects = true;

    /** Should command be executed in a thread, or in the current thread.
     */
    protected boolean threaded = false;

    /** Should the output from execution of command be sent to standard out.
     */
    protected boolean outputToStdOut = false;

    /** Should the output from execution of command be sent to a dialog.
     */
    protected boolean outputToDialog = false;

    /** Should the output from execution of command be sent to a file with
     *  this name (a null string means don't send to a file).
     */
    protected String outputToFileName = null;

    /** Reference to background threads used by technology manager.
     */
    private transient ThreadGroup backgroundThreads = null;

    /** Exec object used to execute command.
     */
    private transient Exec exec = null;

    /** Frame used to display status of exection of command and display output.
     */
    private transient CglFrame frame = null;

    /** Reference to display object that can be used to retrieve the viewer associated with
     *  this command item.
     */
    private transient Object displayObject = null;

    /** Create custom command with given name.
     */
    public CommandItem(String nm) {
        setName(nm);
    }

    /** Create custom command with no name.
     */
    public CommandItem() {
    }

    /** Return a clone of this custom command.
     */
    public Object clone() {
        // Copies only the persistent settings; the transient exec, frame, thread group and display
        // object start null in the clone.
        CommandItem newItem = new CommandItem(name);

        newItem.command = command;
        newItem.envVarName = envVarName;
        newItem.outputToFileName = outputToFileName;
        newItem.threaded = threaded;
        newItem.needObjects = needObjects;
        newItem.outputToStdOut = outputToStdOut;
        newItem.outputToDialog = outputToDialog;
        newItem.mnemonic = mnemonic;

        return newItem;
    }

    /** Method to execute in background thread.  Execute the command.  Send its output
     *  to standard out, to a file, or to a dialog.
     *
     *  @see CglThread
     */
    public void run() {
        String outStr = null;
        // frame is set by executeCommand, so run must not be called before it or a
        // NullPointerException follows.
        Vector ancestors = frame.getParentList();

        try {
            exec.execCmd();

            outStr = exec.getOutputString();
        } catch (Exception e) {
            String[] cmdStrs = exec.getCommandStrings();

            // Reports the last command string, which is the actual command even when the
            // environment-variable lines come before it.
            if (cmdStrs.length > 0) {
	        outStr = ResourceFile.getParameterizedString(ancestors, 
                    "namedExecErr", cmdStrs[cmdStrs.length-1], "namedExecErr %s");
            } else {
	        outStr = ResourceFile.getParameterizedString(ancestors, 
                    "execErr", getName(), "execErr %s");
            }

            outStr += "\n" + e.toString();
        }

        if (outputToStdOut) {
            System.out.println(outStr);
        }

        if (outputToFileName != null && outputToFileName.length() > 0) {
            try {
                OutputStream s = new FileOutputStream(outputToFileName);

                s.write(outStr.getBytes());

                // The stream is closed only after a successful write; an exception in write
                // skips the close.
                s.close();
            } catch (IOException e) {
                CglMessageContainer msgObj = new CglMessageContainer();
                Vector v = new Vector(2);

                v.addElement(outputToFileName);
                v.addElement(outStr);

                msgObj.addExceptionMessage(ResourceFile.getParameterizedString(
                    ancestors, "fileWriteErr", v, "fileWriteErr %s\n%s"), e);

                CglMessageDialog.getMessageDialog(frame, msgObj);
            }
        }

        if (outputToDialog) {
            CglMessageDialog.getInfoDialog(frame, outStr);
        }
    }

    /** Tests if two commands are equal in all fields.
     */
    public boolean equals(Object obj) {
        // Every field except the transient ones takes part, so two items that differ only in
        // display object or frame are equal.
        if (obj == null || (!(obj instanceof CommandItem))) {
            return false;
        }

        CommandItem item = (CommandItem)obj;

        if (threaded != item.threaded ||
            needObjects != item.needObjects ||
            mnemonic != item.mnemonic ||
            outputToStdOut != item.outputToStdOut ||
            outputToDialog != item.outputToDialog) {
            return false;
        }

        if (name == null) {
            if (item.name != null) {
                return false;
            }
        } else {
            if (!name.equals(item.name)) {
                return false;
            }
        }

        if (command == null) {
            if (item.command != null) {
                return false;
            }
        } else {
            if (!command.equals(item.command)) {
                return false;
            }
        }

        if (envVarName == null) {
            if (item.envVarName != null) {
                return false;
            }
        } else {
            if (!envVarName.equals(item.envVarName)) {
                return false;
            }
        }

        if (outputToFileName == null) {
            if (item.outputToFileName != null) {
                return false;
            }
        } else {
            if (!outputToFileName.equals(item.outputToFileName)) {
                return false;
            }
        }

        return true;
    }

    /** Sets the name of this custom command.
     */
    public void setName(String nm) {
        name = nm;
    }

    /** Retrieves the name of this custom command.
     */
    public final String getName() {
        return name;
    }

    /** Sets the mnemonic of this custom command.
     */
    public void setMnemonic(char mnemonic) {
        this.mnemonic = mnemonic;
    }

    /** Retrieves the mnemonic of this custom command.
     */
    public final char getMnemonic() {
        return mnemonic;
    }

    /** Sets the command string of this custom command.
     */
    public void setCommand(String cmd) {
        command = cmd;
    }

    /** Retrieves the command string of this custom command.
     */
    public final String getCommand() {
        return command;
    }

    /** Sets whether command should be executed in a background thread.
     */
    public void setThreaded(boolean val) {
        threaded = val;
    }

    /** Retrieves whether command should be executed in a background thread.
     */
    public final boolean getThreaded() {
        return threaded;
    }

    /** Sets whether command needs managed object list information.
     */
    public void setNeedObjects(boolean val) {
        needObjects = val;
    }

    /** Retrieves whether command needs managed object list information.
     */
    public final boolean getNeedObjects() {
        return needObjects;
    }

    /** Sets the name of the environment variable that will be
     *  set to the list of managed objects.
     */
    public void setEnvVarName(String nm) {
        envVarName = nm;
    }

    /** Retrieves the name of the environment variable that will be
     *  set to the list of managed objects.
     */
    public String getEnvVarName() {
        return envVarName;
    }

    /** Sets whether output from the command should go standard out.
     */
    public void setOutputToStdOut(boolean val) {
        outputToStdOut = val;
    }

    /** Retrieves whether output from the command should go standard out.
     */
    public final boolean getOutputToStdOut() {
        return outputToStdOut;
    }

    /** Sets whether output from the command should go a dialog.
     */
    public void setOutputToDialog(boolean val) {
        outputToDialog = val;
    }

    /** Retrieves whether output from the command should go a dialog.
     */
    public final boolean getOutputToDialog() {
        return outputToDialog;
    }

    /** Sets whether output from the command should go a file with this name
     *  (a null string means don't send to a file).
     */
    public void setOutputToFileName(String val) {
        outputToFileName = val;
    }

    /** Retrieves whether output from the command should go a file with name.
     */
    public final String getOutputToFileName() {
        return outputToFileName;
    }

    /** Set the display object used to retrieve the viewer.
     */
    public void setDisplayObject(Object obj) {
	displayObject = obj;
    }

    /** Get the display object associated with this custom command.
     */
    public Object getDisplayObject() {
	return displayObject;
    }

    /** Execute this command with the given objects, in the background if threaded,
     *  using the given status bar and returning information in the given frame.
     */
    public void executeCommand(CglFrame frm, CglStatusBar bar, Vector objNames) {
	// A null command runs nothing and sets no frame, so run must not be called afterwards for this
	// item.
	if (command == null) { // Don't execute if there is no command string
	    return;
	}

        frame = frm;

        if (exec == null) {
            exec = new Exec();
        }

        int cmd_index = 0;
        String[] cmds = null;

        // With an environment variable the array has three slots: assignment, export, then the
        // command in slot 2. Otherwise the command is the only slot, index 0.
        if (envVarName != null && envVarName.length() > 0) {
            cmds = new String[3];
            // The Vector's toString goes inside single quotes, e.g. objNames [a, b] gives
            // NAME='[a, b]' .
            cmds[0] = "" + envVarName + "=" + shellQuote("" + objNames) + " ";
            cmds[1] = "export " + envVarName;

	    cmd_index = 2;
        } else {
            cmds = new String[1];
        }

	if (needObjects && objNames != null) {
	    cmds[cmd_index] = command;

	    // Each object name is added after the command in single quotes, separated by a space,
	    // e.g. "ls" with [x, y] becomes "ls 'x' 'y'".
	    for (int i = 0; objNames != null && i < objNames.size(); i++) {
        	cmds[cmd_index] = cmds[cmd_index] + " " + shellQuote(objNames.elementAt(i).toString());
	    }
	} else {
	    cmds[cmd_index] = command;
	}

        exec.setCommandStrings(cmds);
        exec.setExecType(Exec.FROMFILE);

	if (threaded) {
            // Each background run gets its own copy so a later call cannot change its exec or frame.
            CommandItem runner = (CommandItem)clone();
            runner.frame = frame;
            runner.exec = exec;
            runner.displayObject = displayObject;
            exec = null;
            try {
                // backgroundThreads is never assigned in this class, so it is always null here.
                CglThread eThread = new CglThread(bar, backgroundThreads, runner, name);
                eThread.setDescription(ResourceFile.getParameterizedString(
                                       frame.getAncestors(), "commandItemDesc", 
                                       cmds[cmd_index], "commandItemDesc %s"));
                eThread.setPriority(Thread.NORM_PRIORITY);
                eThread.start();
            } catch (Exception e) {
                CglMessageContainer msgObj = new CglMessageContainer();

                msgObj.addErrorMessage(ResourceFile.getParameterizedString(
                                       frame.getAncestors(), "createThreadErr", 
                                       cmds[cmd_index], "createThreadErr %s"));

                CglMessageDialog.getMessageDialog(frame, msgObj);
            }
        } else {
            // Runs in the caller's thread, so the caller waits until the command and its output
            // handling are finished.
            run();
        }
    }

    /** Returns the given text as a single-quoted shell word.
     */
    private static String shellQuote(String s) {
        StringBuffer buf = new StringBuffer("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'') {
                buf.append("'\\''");
            } else {
                buf.append(c);
            }
        }
        return buf.append('\'').toString();
    }
}
