/*
 * Stand-in for the OSF DCE runtime binding (jdce): an element of an RPC profile: member entry
 * name, interface id, annotation and priority. Also the search template of RpcProfile.initSearch.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Hashtable;

public class ProfElement {

    private String name;
    private RpcIfId ifId;
    private String annotation = "";
    private long priority = 0;

    public ProfElement() throws DceException {
    }

    public ProfElement(String name, RpcIfId ifId, String annotation, long priority) throws DceException {
        this.name = name;
        this.ifId = ifId;
        this.annotation = annotation == null ? "" : annotation;
        this.priority = priority;
    }

    static ProfElement from(Hashtable h) throws DceException {
        return new ProfElement(Cell.global((String) h.get("name")), new RpcIfId((String) h.get("ifid")),
                               (String) h.get("annotation"), Cell.getLong(h, "priority"));
    }

    public String getAnnot() throws DceException {
        return annotation;
    }

    public String getElmName() throws DceException {
        return name;
    }

    public long getPriority() throws DceException {
        return priority;
    }

    public RpcIfId getRpcIfId() throws DceException {
        return ifId;
    }

    public void setElmName(String name) {
        this.name = name;
    }

    public void setRpcIfId(RpcIfId ifId) throws DceException {
        this.ifId = ifId;
    }
}
