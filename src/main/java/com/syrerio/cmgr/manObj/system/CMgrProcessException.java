package com.syrerio.cmgr.manObj.system;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Vector;

/**
 * This class extends the CMgrException class, defining a
 * number of messages suitable for process error handling.
 */
public class CMgrProcessException extends CMgrException {

    /**
     * Used when access to execute processes is disabled.
     */
    public CMgrProcessException() {
        // Carries no values, so the English text has no placeholders to fill.
        super("noExecAllowed",
              "Access to execute is disabled.");
    }


    /**
     * This constructor takes the process name, a string value describing
     * the parameters, and the process identifier. It is appropriate for
     * use when the process does not exist.
     * @param processName The name of the process
     * @param commandVars What to use as the inputs, there may be none
     * @param cmdExec the process identifier, there may be none
     */
    public CMgrProcessException(String processName,
                                String commandVars,
                                Integer cmdExec) {
        // The placeholders number positions in the values list: %0 is the name, %1 the inputs and
        // %2 the identifier, shown here in the order %2 then %1.
        super("procNotExist",
              "The process %0[%2][%1] does not exist");

        this.values = new Vector<>(3);
        this.values.addElement(processName);
        // Null arguments are skipped rather than stored. If commandVars is null, the identifier
        // moves from position 2 down to position 1.
        if (commandVars != null)
            this.values.addElement(commandVars);
        if (cmdExec != null)
            this.values.addElement(cmdExec.toString());
    }


    /**
     * This constructor takes a string value describing the exception
     * that is thrown when an attempt to execute the process fails.
     * @param processName The name of the process
     * @param commandVars What to use as the inputs, there may be none
     * @param cmdExec the process identifier, there may be none
     * @param exceptionMsg the exception details as a string
     */
    public CMgrProcessException(String processName,
                                String commandVars,
                                Integer cmdExec,
                                String exceptionMsg) {
        // %1 is the exception text, so it is added second, ahead of the optional inputs and
        // identifier.
        super("procExecuteFailed",
              "The process %0[%3][%2] did not execute:\n%1");

        this.values = new Vector<>(4);
        this.values.addElement(processName);
        this.values.addElement(exceptionMsg);
        // Skipping a null commandVars moves the identifier from position 3 down to position 2.
        if (commandVars != null)
            this.values.addElement(commandVars);
        if (cmdExec != null)
            this.values.addElement(cmdExec.toString());
    }


    /**
     * This constructor takes the process name, a process identifier,
     * and a string describing the exception raised while signalling
     * the process.
     * @param processName name of the process being executed
     * @param processId the process identifier
     * @param exceptionMsg the exception details as a string
     */
    public CMgrProcessException(String processName,
                                int processId,
                                String exceptionMsg) {
        // All three values are always present, so positions 0 to 2 are fixed.
        super("procTerminateFailed",
              "Error occurred signalling the process %0[%1]:\n%2");

        this.values = new Vector<>(3);
        this.values.addElement(processName);
        // The int is stored as text because the values list holds strings, for example 4120
        // becomes "4120".
        this.values.addElement(Integer.toString(processId));
        this.values.addElement(exceptionMsg);
    }
}
