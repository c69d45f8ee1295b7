package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.DceMisc;
import com.syrerio.cmgr.jdce.cds.CdsDir;
import com.syrerio.cmgr.jdce.cds.CdsObject;
import com.syrerio.cmgr.jdce.cds.CdsUtil;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.PgoItem;
import com.syrerio.cmgr.jdce.sec.RgyGroupList;
import com.syrerio.cmgr.jdce.sec.RgyOrgList;
import com.syrerio.cmgr.jdce.sec.RgyPrincipalList;
import com.syrerio.cmgr.jdce.sec.SecAcl;
import com.syrerio.cmgr.jdce.sec.SecAclEntry;
import com.syrerio.cmgr.jdce.sec.SecLogin;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.jdce.sec.SecRgyHandleT;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.JNIInfo;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Managed object with actions that remove orphaned ACL entries from CDS and security objects, and
 * report the cleaned objects to the calling rule.
 */
public class SecAclManagedObject extends ManagedObject implements 
DceStatusConstants {
    //------------------------------------------------------------------------
    //                       GLOBAL   VARIABLES   
    //------------------------------------------------------------------------
    private static int TIMEOUT = 60*60*1000;
    
    // check dates for CDS
    private transient Date cdsDate = null;
    private transient boolean cleaningCds = false;
    
    // check dates for Sec
    private transient Date secDate = null;
    private transient boolean cleaningSec = false;
    
    // check dates for dced
    private transient Date dcedDate = null;
    private transient boolean cleaningDced = false;
    
    private transient Vector activeThreads = new Vector();
    
    //------------------------------------------------------------------------
    //                        PUBLIC METHODS
    //------------------------------------------------------------------------
    
    public String getName() {
        return "";
    }
    
    public CMgrInfoObject getCMgrInfoObject() {
        return new DownloadInfo().getInfoObject();
    }
    
    public Enumeration requiredProperties() {
        return null;
    }


    public Enumeration configurationProperties() {
        return null;
    }
    
    public boolean hasJNI() {
        return true;
    }

    
    public Vector getJNI() {
        if (!DceConfigureState.IsInstalled()) {
            return null;
        }
        String prefaceStr = DceType.GetDcePreface();
        Vector retVal = new Vector(1);
        retVal.addElement(new JNIInfo(prefaceStr + "jdce.jar", Versions.DCE_MO_VERSION));
        return retVal;
    }
    
    public synchronized void initMO() throws ManagedObjectCantRunHereException {
        DceUtil.AllOk(false, false, false);
        DceUtil.LoadLibrary();
        activeThreads = new Vector();
    }
    
    public synchronized void saveToAscii(OutputStream os) {
        // nothing to save
    }
    
    public synchronized void restoreFromAscii(InputStream is) {
        // nothing to restore
    }
  
    /**
     * Interrupts each tracked thread, newest first; it does not wait for them to end.
     */
    public synchronized void shutdown() {
        for (int i = activeThreads.size() - 1; i >= 0; i--) {
            Thread cct = (Thread)activeThreads.elementAt(i);
            cct.interrupt();
        }
    }

    //------------------------------------------------------------------------
    //                      ACTIONS -- OPERATIONS
    //------------------------------------------------------------------------

    
    /**
     * Searches through cds for orphaned ACL entries and removes them.
     */
    public void cleanCds() throws CMgrException {
        // get the cell name
        String cellName = checkConfigured();
        SecLogin myLogin = DceUtil.GetThreadLogin();
        // Get a list of all the CDS names below the cell root
        Vector cdsObjs = new Vector(50, 50);
        CdsDir cdsDir = new CdsDir(cellName);
        // The cell root itself is checked along with all of its descendants.
        cdsObjs.addElement(cellName);
        // getKids is recursive and fills up cdsObjs with the names of all CDS entries
        try {
            DceLoginSync.doLogin(myLogin);
            // A DCE failure while walking the tree is ignored; only the names collected before it
            // are checked.
            getKids(cdsDir, myLogin, cdsObjs);
        } catch (DceException de) {
            //do nothing
        } finally {
            // release the login context
            DceLoginSync.loginDone(myLogin);
        }
        
        // Loop through the cds object names and look for orphaned data in the acls
        Vector cleanedObjs = new Vector(10, 10);  // the list of objects that needed cleaning
        // get the rgy context
        SecRgy secRgy = DceUtil.GetSecRgy();
        for (int i = 0; i < cdsObjs.size(); i++) {
            String objName = cdsObjs.elementAt(i).toString();
            boolean addFailed = false;
            int entryType = 0;
            SecAcl acl = null;
            // ACL types 0 to 2 are tried with entry type 0; an object lacking one of them just
            // gives no ACL for it.
            for (int aclType = 0; aclType <= 2; aclType++) {
                try {
                    // acl is not reset before each try, so when this constructor throws, the ACL
                    // from the previous type is checked again.
                    acl = new SecAcl(secRgy, objName, entryType, aclType);
                } catch (Exception e) {
                    // ignore because we just might not have the acl on this object
                }
                if (acl != null && acl.getNumEntries() > 0) {
                    if (cleanAcl(acl)) {
                        // only add the object once to the list of cleaned ones
                        if (!addFailed) {
                            cleanedObjs.addElement(objName);
                            addFailed = true;
                        }
                    }
                }
            }
            // Entry type 1 is checked with ACL type 0 only.
            entryType = 1;
            acl = null;
            try {
                acl = new SecAcl(secRgy, objName, entryType, 0);
            } catch (Exception e) {
                // ignore because we just might not have the acl on this object
            }
            if (acl != null && acl.getNumEntries() > 0) {
                if (cleanAcl(acl)) {
                    // only add the object once to the list of cleaned ones  
                    if (!addFailed) {
                        cleanedObjs.addElement(objName);
                        addFailed = true;
                    }
                }
            }
        }
    
        // close the rgy context
        if (secRgy != null) {
            SecRgyHandleT rgyContext = secRgy.getSecRgyHandleT();
            if (rgyContext != null) {
                rgyContext.close();
            }
        }

        if (cleanedObjs.size() == 0) {
            // return if there was nothing to clean
            return;
        }

        // report what was cleaned through the rule namespace's action results
        
        if (!(Thread.currentThread() instanceof CMgrThread)) {
            // no rule namespace to report to
            return;
        }

        CMgrThread myThread = (CMgrThread)Thread.currentThread();
        Dictionary rn = myThread.getRuleNamespace();
        // Results are only appended when an ActionResults vector exists in the rule namespace of a
        // CMgrThread.
        Vector v = (Vector)rn.get("ActionResults");
        if (v == null) {
            return;
        }

        // list the cds objects we had to clean out
        String results = "The following DCE CDS objects contained orphaned ACLs which were removed:\n";
        for (int i = 0; i < cleanedObjs.size(); i++) {
            results += "     " + (String)cleanedObjs.elementAt(i) +"\n";
        }
        v.addElement(results);
    }

    /**
     * Searches through sec for orphaned ACL entries and removes them.
     */
    public void cleanSec() throws CMgrException {
        // get the cell name
        String cellName = checkConfigured();
        SecLogin myLogin = DceUtil.GetThreadLogin();
        // Get a list of all the objects in the sec heirarchy that might contain acls
        SecRgy secRgy = DceUtil.GetSecRgy();
        Vector objects = new Vector(256, 256);
        String preface = null;
        // Fixed security registry containers are checked along with every principal, group and org
        // path below.
        objects.addElement(cellName+"/sec");
        objects.addElement(cellName+"/sec/policy");
        objects.addElement(cellName+"/sec/replist");
        objects.addElement(cellName+"/sec/xattrschema");
        preface = cellName+"/sec/principal";
        objects.addElement(preface);
        try {
            RgyPrincipalList rgyPrinList = new RgyPrincipalList(secRgy);
            PgoItem princ = null;
            while ((princ = rgyPrinList.next()) != null) {
                String itemName = princ.getName();
                // get each component of the name and add it as an object
                StringTokenizer st = new StringTokenizer(itemName, "/");
                StringBuffer tmpName = new StringBuffer(preface);
                while (st.hasMoreTokens()) {
                    tmpName.append("/");
                    tmpName.append(st.nextToken());
                    objects.addElement(tmpName.toString());
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        preface = cellName+"/sec/group";
        objects.addElement(preface);
        try {
            RgyGroupList rgyGroupList = new RgyGroupList(secRgy);
            PgoItem group = null;
            while ((group = rgyGroupList.next()) != null) {
                String itemName = group.getName();
                // get each component of the name and add it as an object
                StringTokenizer st = new StringTokenizer(itemName, "/");
                StringBuffer tmpName = new StringBuffer(preface);
                while (st.hasMoreTokens()) {
                    tmpName.append("/");
                    tmpName.append(st.nextToken());
                    objects.addElement(tmpName.toString());
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        preface = cellName+"/sec/org";
        objects.addElement(preface);
        try {
            RgyOrgList rgyOrgList = new RgyOrgList(secRgy);
            PgoItem org = null;
            while ((org = rgyOrgList.next()) != null) {
                String itemName = org.getName();
                // get each component of the name and add it as an object
                StringTokenizer st = new StringTokenizer(itemName, "/");
                StringBuffer tmpName = new StringBuffer(preface);
                while (st.hasMoreTokens()) {
                    tmpName.append("/");
                    tmpName.append(st.nextToken());
                    objects.addElement(tmpName.toString());
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        
        // Loop through the security object names and look for orphaned data in the acls
        Vector cleanedObjs = new Vector(10, 10);  // the list of objects that needed cleaning
        for (int i = 0; i < objects.size(); i++) {
            String objName = objects.elementAt(i).toString();
            boolean addFailed = false;
            int entryType = 0;
            // get the acls
            SecAcl acl = null;
            for (int aclType = 0; aclType <= 2; aclType++) {
                try {
                    acl = new SecAcl(secRgy, objName, entryType, aclType);
                } catch (Exception e) {
                }
                if (acl != null && acl.getNumEntries() > 0) {
                    if (cleanAcl(acl)) {
                        // only add the object once to the list of cleaned ones
                        if (!addFailed) {
                            cleanedObjs.addElement(objName);
                            addFailed = true;
                        }
                    }
                }
            }
        }

        // close the rgy context
        if (secRgy != null) {
            SecRgyHandleT rgyContext = secRgy.getSecRgyHandleT();
            if (rgyContext != null) {
                rgyContext.close();
            }
        }

        if (cleanedObjs.size() == 0) {
            // return if there was nothing to clean
            return;
        }

        // report what was cleaned through the rule namespace's action results
        
        if (!(Thread.currentThread() instanceof CMgrThread)) {
            // no rule namespace to report to
            return;
        }

        CMgrThread myThread = (CMgrThread)Thread.currentThread();
        Dictionary rn = myThread.getRuleNamespace();
        Vector v = (Vector)rn.get("ActionResults");
        if (v == null) {
            return;
        }
        
        // list the security objects we had to clean out
        String results = "The following DCE Security objects contained orphaned ACLs which were removed:\n";
        for (int i = 0; i < cleanedObjs.size(); i++) {
            results += "     " + (String)cleanedObjs.elementAt(i) +"\n";
        }
        v.addElement(results);
    }

    //------------------------------------------------------------------------
    //                             PRIVATE   METHODS
    //------------------------------------------------------------------------

    /**
     * Checks that DCE is usable and returns the cell name.
     */
    private String checkConfigured() throws CMgrException {
        // do a sanity check on whether we are configured properly
        DceUtil.AllOk(false, false, false);
        String cellName = null;
        try {
            cellName = DceMisc.getCellName();
        } catch (DceException de) {
            throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE error: %s");
        }
        return cellName;
    }
    
    /**
     * Cleans out orphans in the acl.  Returns true if it found orphans.
     */
    private boolean cleanAcl(SecAcl acl) {
        boolean foundOrphan = false;
        // loop through the acl entries
        for (int i = 0; i < acl.getNumEntries(); i++) {
            SecAclEntry aclEntry = acl.getAclEntry(i);
            int type = aclEntry.getEntryType();
            switch (type) {
            case 3:
            case 6:
            case 13:
            case 4:
            case 7:
            case 8:
            case 16:
            case 19:
                try {
                    String entryKey = acl.getEntryName(i);
                    if (entryKey != null) {
                        // an entry key that parses as a UUID is treated as an orphan;
                        // if parsing throws, the entry is left alone
                        new Uuid(entryKey);
                        // After a delete the next entry moves to index i and the loop then
                        // increments i, so the entry right after a deleted one is not checked in
                        // this pass.
                        acl.delEntry(i);
                        // Each removal is committed on its own, so earlier deletions stay even if
                        // a later one fails.
                        acl.commit();
                        foundOrphan = true;
                    }
                } catch (Exception e) {
                    // the entry key was not a uuid
                }
                break;
            default:
                break;
            }
        }
        return foundOrphan;
    }

    /**
     * Recursively adds the names of all descendants of parent to names.
     */
    private void getKids(CdsDir parent, SecLogin myLogin, Vector names) {
        Vector kids = CdsUtil.getChildren(parent);
        // A null child list is treated as having no children.
        for (int i = 0; kids != null && i < kids.size(); i++) {
            CdsObject obj = (CdsObject)kids.elementAt(i);
            names.addElement(obj.getName());
            // if its another directory, go lower
            if (obj instanceof com.syrerio.cmgr.jdce.cds.CdsDir) {
                // Recursion goes as deep as the directory tree.
                getKids((CdsDir)obj, myLogin, names);
            }
        }
    }
}
