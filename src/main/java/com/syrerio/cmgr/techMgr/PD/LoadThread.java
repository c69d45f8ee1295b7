/*
 * Loads protected objects, ACL policies, the entries of one ACL or POPs on a background CglThread
 * and hands each result to a LoadListener. The caller picks the job with setType and, where
 * needed, setItem before work runs; work dispatches on type and collects every error in one shared
 * CglMessageContainer. objectFound is called from the worker thread for each result, while
 * threadDone is always queued onto the Swing event thread afterwards with the same message
 * container.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.common.PD.PDPolicyData;
import com.syrerio.cmgr.common.PD.PDPolicyEntryData;
import com.syrerio.cmgr.common.PD.PDPopData;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDAclEntry;
import com.syrerio.pdlib.admin.Pop;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class LoadThread extends CglThread {
    /**
     * Job codes that work compares with type; GET_CHILDREN is the default set by the constructor.
     */
    public static int GET_CHILDREN = 0;
    public static int GET_POLICIES = 1;
    public static int GET_POLICY_ENTRIES = 2;
    public static int DOMAIN = 3;
    public static int GET_POP = 4;
    public static int RESTORE_STATE = 5;

    public Vector resultList;

    protected int type;
    protected Object item;
    protected LoadListener ll;
    protected NameSpaceViewer viewer;
    protected ViewBox vbox;
    /**
     * Collects errors and exceptions from every step of one job and is passed to each listener
     * call.
     */
    CglMessageContainer msg;

    /**
     * ll and viewer are cleared and then set from the arguments; type starts as GET_CHILDREN and
     * item as null, so item must be set before a GET_CHILDREN, RESTORE_STATE or GET_POLICY_ENTRIES
     * job runs.
     */
    public LoadThread(Object owner, NameSpaceViewer viewer, LoadListener ll) {
        super(owner);
        resultList = new Vector();
        type = GET_CHILDREN;
        item = null;
        this.ll = null;
        this.viewer = null;
        vbox = null;
        msg = new CglMessageContainer();
        this.viewer = viewer;
        this.ll = ll;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public Object getItem() {
        return item;
    }

    public void setViewBox(ViewBox vbox) {
        this.vbox = vbox;
    }

    public ViewBox getViewBox() {
        return vbox;
    }

    /**
     * Runs at most one loader per call, and an unknown type loads nothing. The casts expect item
     * to match the type: a ProtectedItem for GET_CHILDREN, a PDItem for RESTORE_STATE, and a
     * PDItem or String for GET_POLICY_ENTRIES.
     */
    public void work() {
        try {
            if(type == DOMAIN)
                loadInitItems();
            else
            if(type == GET_POLICIES)
                loadPolicies();
            else
            if(type == GET_POLICY_ENTRIES)
                loadPolicyEntries(item);
            else
            if(type == GET_POP)
                loadPops();
            else
            if(type == GET_CHILDREN)
                loadPOs((PDProtectedData)((ProtectedItem)item).getData());
            else
            if(type == RESTORE_STATE)
                viewer.restoreState((PDItem)item, this);
        }
        catch(Exception e) {
            // Exceptions, including a ClassCastException from a mismatched item, are recorded
            // rather than thrown, so threadDone below still runs.
            msg.addExceptionMessage("", e);
        }
        Runnable doneThread = new Runnable() {

            public void run() {
                ll.threadDone(msg, LoadThread.this);
            }

        };
        // threadDone runs later on the Swing event thread, unlike the objectFound calls, which
        // come from this worker thread.
        SwingUtilities.invokeLater(doneThread);
    }

    private void loadInitItems() {
        PDProtectedData pddata = POFunctions.getPOData(msg, "/");
        // Stops if the root object could not be read or an error is already recorded.
        if(pddata == null || msg.notEmpty())
            return;
        viewer.loadInitObjects(msg, this, pddata);
    }

    private void loadPOs(PDProtectedData parentPO) {
        Vector results = POFunctions.getChildren(msg, parentPO);
        if(results == null)
            return;
        // Each child is reported only while threadContinue is true, so a job can end partway and
        // keep what it already reported.
        for(int i = 0; threadContinue() && i < results.size(); i++) {
            PDProtectedData pddata = (PDProtectedData)results.elementAt(i);
            ll.objectFound(msg, this, pddata);
        }

    }

    private void loadPolicies() {
        Vector list = PolicyList.getList(msg);
        if(list == null)
            return;
        for(int i = 0; threadContinue() && i < list.size(); i++) {
            PDAcl acl = (PDAcl)list.elementAt(i);
            PDPolicyData pacl = new PDPolicyData(acl);
            ll.objectFound(msg, this, pacl);
        }

    }

    private void loadPolicyEntries(Object item) {
        if(item instanceof PDItem)
            loadPolicyEntries(((PDItem)item).getName());
        else
        if(item instanceof String)
            loadPolicyEntries((String)item);
    }

    private void loadPolicyEntries(String aclname) {
        PDAcl acl = PolicyList.getAcl(msg, aclname);
        PDAclEntry entries[] = acl.getEntries();
        for(int i = 0; threadContinue() && i < entries.length; i++) {
            PDPolicyEntryData pedata = new PDPolicyEntryData(entries[i], acl);
            ll.objectFound(msg, this, pedata);
        }

    }

    private void loadPops() {
        Vector pops = PopFunctions.getList(msg);
        if(pops == null)
            return;
        for(int i = 0; threadContinue() && i < pops.size(); i++)
            ll.objectFound(msg, this, new PDPopData((Pop)pops.elementAt(i)));

    }
}
