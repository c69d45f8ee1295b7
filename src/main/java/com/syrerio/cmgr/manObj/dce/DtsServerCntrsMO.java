/*
 * Exposes the DTS server counters held in the shared DtsInfoMO table, each getter reading one
 * Integer slot through getCounter. A getter runs showCntrs only when the shared cache is at least
 * CHECK_TIME old or holds no successful read; otherwise it returns the stored value. It also maps
 * nine property names to trap codes and nine getter names to notification text.
 */
package com.syrerio.cmgr.manObj.dce;

/**
 *  ManagedObject for Accessing DTS Servers Only Counters.
 */

public class DtsServerCntrsMO extends DtsInfoMO implements DceSnmpOID
{

    /**
     * The nine property names map to 161..169 in order; null or any other name gives -1.
     */
    public int getTrapValue (String propertyStr) {
        int trapVal = -1;
        if (propertyStr != null) {
            if (propertyStr.equals("updates")) {
                trapVal = 161;
            }
            else if (propertyStr.equals("epochChanges")) {
                trapVal = 162;
            }
            else if (propertyStr.equals("diffEpochs")) {
                trapVal = 163;
            }
            else if (propertyStr.equals("svrsNotRespond")) {
                trapVal = 164;
            }
            else if (propertyStr.equals("timeNotIntersect")) {
                trapVal = 165;
            }
            else if (propertyStr.equals("svrsNotInGroup")) {
                trapVal = 166;
            }
            else if (propertyStr.equals("noGlobalSvrs")) {
                trapVal = 167;
            }
            else if (propertyStr.equals("timeProvFailure")) {
                trapVal = 168;
            }
            else if (propertyStr.equals("timeProvTimeout")) {
                trapVal = 169;
            }
        }
        return (trapVal);
    }

    /**
     * Appends the result's text form after a label chosen by getter name; an unknown method name
     * returns only the prefix.
     */
    public String getMailString(String method, Object result) {
        String retVal = "For the DTS Server Counters, ";

        if (method.equals("getUpdates")) {
            retVal += "number of updates initiated = "  + result.toString() + ".";
        }
        else if (method.equals("getEpochChanges")) {
            retVal += "number of epoch changes completed = "  + result.toString() + ".";
        }
        else if (method.equals("getDiffEpochs")) {
            retVal += "number of different epochs detected = "  + result.toString() + ".";
        }
        else if (method.equals("getSvrsNotRespond")) {
            retVal += "number of servers not responding = "  + result.toString() + ".";
        }
        else if (method.equals("getTimeNotIntersect")) {
            retVal += "number of servers times not intersecting = "  + result.toString() + ".";
        }
        else if (method.equals("getSvrsNotInGroup")) {
            retVal += "number of servers not in group = "  + result.toString() + ".";
        }
        else if (method.equals("getNoGlobalSvrs")) {
            retVal += "number of no global servers detected = "  + result.toString() + ".";
        }
        else if (method.equals("getTimeProvFailure")) {
            retVal += "number of time provider failures detected = "  + result.toString() + ".";
        }
        else if (method.equals("getTimeProvTimeout")) {
            retVal += "number of time provider timeouts detected = "  + result.toString() + ".";
        }
        return (retVal);
    }

    /**
     * Each getter returns null when its tag was missing from the last output, since a
     * counters-only read resets slots 28..49 to null first.
     */
    public Integer getUpdates() throws com.syrerio.cmgr.manObj.base.CMgrException {
        return (getCounter(UPDATES_INITIATED));
    }
    public Integer getEpochChanges() throws com.syrerio.cmgr.manObj.base.CMgrException {
        return (getCounter(EPOCH_CHANGES_COMP));
    }
    public Integer getDiffEpochs() throws com.syrerio.cmgr.manObj.base.CMgrException {
        return (getCounter(DIFF_EPOCHS));
    }
    public Integer getSvrsNotRespond() throws com.syrerio.cmgr.manObj.base.CMgrException {
        return (getCounter(SERVERS_NOT_RESPOND));
    }
    /**
     * Reads the server-times slot (SERVER_TIMES_NOT_INTER), not the local-times slot.
     */
    public Integer getTimeNotIntersect() throws com.syrerio.cmgr.manObj.base.CMgrException {
        return (getCounter(SERVER_TIMES_NOT_INTER));
    }
    public Integer getSvrsNotInGroup() throws com.syrerio.cmgr.manObj.base.CMgrException {
        return (getCounter(SERVERS_NOT_IN_GROUP));
    }
    public Integer getNoGlobalSvrs() throws com.syrerio.cmgr.manObj.base.CMgrException {
        return (getCounter(NO_GLOBAL_SERVERS));
    }
    public Integer getTimeProvFailure() throws com.syrerio.cmgr.manObj.base.CMgrException {
        return (getCounter(TIME_PROV_FAIL));
    }
    public Integer getTimeProvTimeout() throws com.syrerio.cmgr.manObj.base.CMgrException {
        return (getCounter(TIME_PROV_TIMEOUT));
    }
}
