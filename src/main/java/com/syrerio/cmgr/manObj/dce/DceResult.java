/*
 * Serializable holder for a command's output, error text and exit status, filled in by
 * DceExecutionManagedObject.executeCmd.
 */
package com.syrerio.cmgr.manObj.dce;

import java.io.Serializable;

public class DceResult implements Serializable
{
    private String outStr = null;
    private String errStr = null;

    /**
     * Stays -1 until setExitValue is called.
     */
    private int exitVal = -1;

    public DceResult() { }

    public String getOutput()
    { return outStr; }
    public void setOutput(String outStr)
    { this.outStr = outStr; }

    public String getErrorString()
    { return errStr; }
    public void setErrorString(String errStr)
    { this.errStr = errStr; }

    public int getExitValue()
    { return exitVal; }
    public void setExitValue(int exitVal)
    { this.exitVal = exitVal; }

}
