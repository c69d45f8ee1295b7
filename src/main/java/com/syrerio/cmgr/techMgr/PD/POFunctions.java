/*
 * Reads protected objects through the current PD context and wraps each one in PDProtectedData
 * along with the nearest ACL and POP that apply to it. getPOData finds inherited policies by
 * walking up the name in the viewer's outline, while getChildren copies them from the parent's
 * data, so a parent must carry its nearest-policy data before its children are loaded. The attach
 * and detach methods change policy on the server, then notify every registered POListener; a
 * PDException is recorded in the caller's message container instead of being thrown.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.Pop;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.util.Vector;

public class POFunctions {
    /**
     * Static and shared by all callers; filled by addListener and read in order by the attach and
     * detach methods.
     */
    protected static Vector listeners = new Vector();

    public static PDProtectedData getPOData(CglMessageContainer msg, String name) {
        try {
            PDContext ctx = NameSpaceViewer.getCurrentPDContext();
            ProtectedObject po = new ProtectedObject(ctx, name);
            PDProtectedData pddata = new PDProtectedData(po);
            // An object with its own ACL is its own nearest ACL holder; otherwise the nearest
            // ancestor with an explicit ACL in the outline is used, or null if none is found.
            if(po.getAcl() != null)
                pddata.setNearestACLPolicyData(pddata);
            else
                pddata.setNearestACLPolicyData(findNearestAclData(name));
            Pop pop = po.getPop();
            // The POP holder and POP id are stored together; an inherited POP reuses the holder's
            // nearest POP name.
            if(pop != null)
                pddata.setNearestPOPolicyData(pddata, pop.getId());
            else
            {
                PDProtectedData d = findNearestPopData(name);
                if(d != null)
                    pddata.setNearestPOPolicyData(d, d.getNearestPopName());
            }
            return pddata;
        }
        catch(PDException e) {
            msg.addErrorMessage(e.getMessage());
        }
        // null means failure, with the reason left in msg.
        return null;
    }

    public static Vector getChildren(CglMessageContainer msg, PDProtectedData parentPO) {
        Vector results = null;
        PDContext ctx = NameSpaceViewer.getCurrentPDContext();
        ProtectedObject po = parentPO.getPO();
        String children[] = null;
        try {
            // On failure an empty Vector, not null, is returned, so the caller sees no children
            // and an error in msg.
            children = po.getChildren();
        }
        catch(PDException e) {
            msg.addErrorMessage(e.getMessage());
            return new Vector(0);
        }
        results = new Vector(children.length);
        for(int i = 0; i < children.length; i++) {
            String fullname;
            // Example: child "a" of "/" becomes "/a", while child "a" of "/web" becomes "/web/a";
            // the root case avoids a double slash.
            if(parentPO.getFullName().equals("/"))
                fullname = (new StringBuffer()).append(parentPO.getFullName()).append(children[i]).toString();
            else
                fullname = (new StringBuffer()).append(parentPO.getFullName()).append("/").append(children[i]).toString();
            ProtectedObject childPO = null;
            try {
                childPO = new ProtectedObject(ctx, fullname);
            }
            catch(PDException e) {
                // A child that cannot be opened is reported with its full name and skipped, so
                // results can be shorter than children.
                msg.addErrorMessage((new StringBuffer()).append(fullname).append("  ").append(e.getMessage()).toString());
                continue;
            }
            PDProtectedData pddata = new PDProtectedData(childPO);
            if(childPO.getAcl() != null)
                pddata.setNearestACLPolicyData(pddata);
            else
                pddata.setNearestACLPolicyData(parentPO.getNearestACLPolicyData());
            Pop pop = childPO.getPop();
            if(pop != null)
                pddata.setNearestPOPolicyData(pddata, pop.getId());
            else
            {
                PDProtectedData p = parentPO.getNearestPOPolicyData();
                if(p != null)
                    pddata.setNearestPOPolicyData(p, p.getNearestPopName());
            }
            results.addElement(pddata);
        }

        return results;
    }

    /**
     * Strips one trailing segment per pass and checks the outline for an explicit ACL. Example:
     * for "/a/b/c" it checks "/a/b", then "/a"; there lastIndexOf gives 0, the loop ends, and "/"
     * is checked last. The object's own name is never checked, and only items already in the
     * outline are found.
     */
    private static PDProtectedData findNearestAclData(String name) {
        String poName = name;
        int index = poName.lastIndexOf("/");
        for(; index > 0; index = poName.lastIndexOf("/"))
        {
            poName = poName.substring(0, index);
            ProtectedItem item = NameSpaceViewer.findPOInOutline(poName);
            if(item != null && item.hasExplicitAcl())
                return (PDProtectedData)item.getData();
        }

        ProtectedItem item = NameSpaceViewer.findPOInOutline("/");
        if(item != null && item.hasExplicitAcl())
            return (PDProtectedData)item.getData();
        else
            return null;
    }

    /**
     * Same walk as findNearestAclData, testing for an explicit POP instead.
     */
    private static PDProtectedData findNearestPopData(String name) {
        String poName = name;
        int index = poName.lastIndexOf("/");
        for(; index > 0; index = poName.lastIndexOf("/"))
        {
            poName = poName.substring(0, index);
            ProtectedItem item = NameSpaceViewer.findPOInOutline(poName);
            if(item != null && item.hasExplicitPop())
                return (PDProtectedData)item.getData();
        }

        ProtectedItem item = NameSpaceViewer.findPOInOutline("/");
        if(item != null && item.hasExplicitPop())
            return (PDProtectedData)item.getData();
        else
            return null;
    }

    public static void addListener(POListener listener) {
        listeners.addElement(listener);
    }

    public static void removeListener(POListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Listeners are told only after attachAcl succeeds; a PDException skips them.
     */
    public static void attachACLPolicy(CglMessageContainer msg, String poName, String aclStr) {
        try {
            PDContext ctx = NameSpaceViewer.getCurrentPDContext();
            ProtectedObject po = new ProtectedObject(ctx, poName);
            po.attachAcl(aclStr);
            for(int i = 0; i < listeners.size(); i++)
                ((POListener)listeners.elementAt(i)).attachPolicy(poName);

        }
        catch(PDException e) {
            msg.addErrorMessage(e.getMessage());
        }
    }

    public static void detachACLPolicy(CglMessageContainer msg, String poName) {
        try {
            PDContext ctx = NameSpaceViewer.getCurrentPDContext();
            ProtectedObject po = new ProtectedObject(ctx, poName);
            po.detachAcl();
            for(int i = 0; i < listeners.size(); i++)
                ((POListener)listeners.elementAt(i)).detachPolicy(poName);

        }
        catch(PDException e) {
            msg.addErrorMessage(e.getMessage());
        }
    }

    public static void attachPop(CglMessageContainer msg, String poName, String popid) {
        try {
            // The POP is opened by id and attached to poName; listeners get attachPolicy, the same
            // call as for an ACL attach.
            PDContext ctx = (PDContext)NameSpaceViewer.getCurrentContext().getContext();
            Pop pop = new Pop(ctx, popid);
            pop.attach(poName);
            for(int i = 0; i < listeners.size(); i++)
                ((POListener)listeners.elementAt(i)).attachPolicy(poName);

        }
        catch(PDException e) {
            msg.addErrorMessage(e.getMessage());
        }
    }

    public static void detachPop(CglMessageContainer msg, String poName, String popid) {
        try {
            PDContext ctx = (PDContext)NameSpaceViewer.getCurrentContext().getContext();
            Pop pop = new Pop(ctx, popid);
            // Listeners get detachPolicy here as well, so they cannot tell a POP change from an
            // ACL change.
            pop.detach(poName);
            for(int i = 0; i < listeners.size(); i++)
                ((POListener)listeners.elementAt(i)).detachPolicy(poName);

        }
        catch(PDException e) {
            msg.addErrorMessage(e.getMessage());
        }
    }
}
