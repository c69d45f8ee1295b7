/*
 * Lists DTS status for many hosts in a view box, with one row per host whose item data is its
 * InetAddress. refreshData and syncDts start a GetDtsInfo or SyncDts thread for each row. Each
 * such thread registers itself in the inherited currentThreads map under the row's key, marks the
 * row busy and calls the host's agent outside the lock. It then commits its row only if it is
 * still the thread registered for that key. getDtsFields turns an agent info vector into row
 * values in the column order set by getFilterObjects, which must run first because it fills the
 * lookup lists. loadData applies an info vector supplied by the caller to the row with the
 * matching address.
 */
package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.common.agentComm.HostDialog;
import com.syrerio.cmgr.manObj.dce.DceStatusConstants;
import com.syrerio.cmgr.manObj.dce.DtsInfoMO;
import com.syrerio.cmgr.manObj.dce.DtsManagedObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;
import java.util.Vector;

/**
 * Column layout comes from getFilterObjects and row values come from getDtsFields; the two must
 * keep the same order.
 */
public class DtsInfoPanel extends InfoPanel {
   
   /**
    * Display strings for the courier role and for the server/clerk type, built in
    * getFilterObjects. getDtsFields picks entries by index, so getFilterObjects must have run
    * before any row is built.
    */
   private Vector courierList;
   private Vector typeList;
   
   /**
    * This thread is used to get DTS information for one host.
    */
   static class GetDtsInfo extends CglThread {
   
      ViewBoxItem item;
      private final DtsInfoPanel panel;
      
      /**
       * GetDtsInfo constructor
       *
       * @param  panel  panel
       * @param  item  item
       */
      public GetDtsInfo(DtsInfoPanel panel, ViewBoxItem item) {
         this.panel = panel;
         this.item = item;
      }
      
      public void abort () {
         super.abort ();
      }
   
      public void work () {
         panel.getDtsInfo(item);
      }
   }
   
   /**
    * This thread is used to run the DTS sync command on one host.
    */
   static class SyncDts extends CglThread {
   
      ViewBoxItem item;
      private final DtsInfoPanel panel;

      /**
       * SyncDts constructor
       *
       * @param  panel  panel
       * @param  item  item
       */
      public SyncDts(DtsInfoPanel panel, ViewBoxItem item) {
         this.panel = panel;
         this.item = item;
      }
      
      public void abort () {
         super.abort ();
      }
   
      public void work () {
         panel.syncDtsInThread(item);
      }
   }
   
   public DtsInfoPanel(CglContainer myParent, DceStatusMgr mgr) {
      
      super("DtsInfoPanel", myParent, mgr);
   }
   
   /**
    * Returns a Vector of FilterObjects to be used in the View Box.
    *
    * @return  the vector of filter objects
    */
   protected Vector getFilterObjects() {
		
      // The two list columns filter by these choices. getDtsFields relies on their index order:
      // courier, backup, non-courier for roles, and server, clerk for types.
      courierList = new Vector(3);
      courierList.addElement(ResourceFile.getString(super.ancestors, "courierStr"));
      courierList.addElement(ResourceFile.getString(super.ancestors, "backCourStr"));
      courierList.addElement(ResourceFile.getString(super.ancestors, "nonCourStr"));
      
      typeList = new Vector(2);
      typeList.addElement(ResourceFile.getString(super.ancestors, "serverStr"));
      typeList.addElement(ResourceFile.getString(super.ancestors, "clerkStr"));
   
      Vector fo = new Vector(10);
      String titleName = ResourceFile.getString(super.ancestors, "hostTitle");
      
      fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
      
      titleName = ResourceFile.getString(super.ancestors, "statusTitle");
      fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
      
      titleName = ResourceFile.getString(super.ancestors, "courierTitle");
      fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, 
                    courierList));
      
      titleName = ResourceFile.getString(super.ancestors, "typeTitle");
      fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, 
                    typeList));
      
      titleName = ResourceFile.getString(super.ancestors, "stateTitle");
      fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
      
      titleName = ResourceFile.getString(super.ancestors, "currentTimeTitle");
      fo.addElement(new FilterObject(titleName, FilterObject.DATE_TYPE));
      
      titleName = ResourceFile.getString(super.ancestors, "currentInaccTitle");
      fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
      
      titleName = ResourceFile.getString(super.ancestors, "lastSyncTitle");
      fo.addElement(new FilterObject(titleName, FilterObject.DATE_TYPE));
      
      titleName = ResourceFile.getString(super.ancestors, "creationTimeTitle");
      fo.addElement(new FilterObject(titleName, FilterObject.DATE_TYPE));
      
      titleName = ResourceFile.getString(super.ancestors, "dateTitle");
      fo.addElement(new FilterObject(titleName, FilterObject.DATE_TYPE));
      
      return fo;
   }

   
   /**
    * Refreshes the DTS information of one item in the View Box.
    *
    * @param  item  item
    *
    */
   protected void refreshData(ViewBoxItem item) {
      
      // A busy row already has a worker, so skipping it keeps this method from starting a second
      // refresh on the same row.
      if (item.isBusy()) {
         return;
      }
      
      // For a host with remote access disabled, the row gets the base fields plus the disabled
      // text, and no agent call is made.
      if (!mgr.isRemoteEnabled((InetAddress) item.getData())) {
         
         Vector fields = getBaseFields(item);
         fields.addElement(disableStr);
         item.setObjects(fields);
         vbox.updateItem(item);
         return;
      }
      
      try {
         CglThread thread = new GetDtsInfo(this, item);
         // With the standard Thread-N default name, substring(7) keeps the number; for example,
         // Thread-12 becomes GetDtsInfo-12.
         thread.setName("GetDtsInfo-"+thread.getName().substring(7));
         thread.setPriority(Thread.NORM_PRIORITY);
         thread.start();
      }
      catch (Exception e) {
         String errMsg = ResourceFile.getString(super.ancestors, "getDtsInfoThreadErr");
         CglMessageContainer msg = new CglMessageContainer();
         msg.addExceptionMessage(errMsg, e);
         CglMessageDialog.getMessageDialog(this, msg);
      }
   }
   
   /**
    * Runs the DTS sync command on all the selected items in the View Box
    * that are not busy.
    *
    */
   protected void syncDts() {
   
      Vector items = vbox.getSelectedItems();
      
      for (int i = 0; i < items.size(); i++) {
         
         ViewBoxItem item = (ViewBoxItem) items.elementAt(i);
      
         // Busy rows are skipped, so a sync never starts on a row whose worker is still running.
         if (!item.isBusy()) {
         
            try {
               CglThread thread = new SyncDts(this, item);
               thread.setName("SyncDts-"+thread.getName().substring(7));
               thread.setPriority(Thread.NORM_PRIORITY);
               thread.start();
            }
            catch (Exception e) {
               String errMsg = ResourceFile.getString(super.ancestors, "syncDtsThreadErr");
               CglMessageContainer msg = new CglMessageContainer();
               msg.addExceptionMessage(errMsg, e);
               CglMessageDialog.getMessageDialog(this, msg);
            }
         }
      }
   }
   
   /**
    * Loads the given DTS information into the View Box item whose
    * address matches the given host.
    *
    * @param  hostName  hostName
    * @param  info  info
    */
   protected void loadData(String hostName, Vector info) {
      
      ViewBoxItem item = null;
      
      // A null info vector, an unresolvable host name or a missing row with that address each end
      // the method without change.
      if (info == null) {
         return;
      }
      
      InetAddress hostAddr = null;
      
      try {
         hostAddr = InetAddress.getByName(hostName);
      }
      catch (Exception e) {
         return;
      }
      
      Vector v = vbox.getItems();
      
      for (int i=0; v != null && i < v.size(); ++i ) {
         
         ViewBoxItem thisItem = (ViewBoxItem) v.elementAt(i);
         InetAddress myAddr = (InetAddress) thisItem.getData();
         
         // Rows are matched by address equality, so different names that resolve to the same
         // address find the same row.
         if (hostAddr.equals(myAddr)) {
            item = thisItem;
            break;
         }
      }
      
      if (item == null) {
         return;
      }
      
      // Column 1 (status) keeps the row's current text; the other columns are rebuilt from info.
      Vector fields = getDtsFields(hostName, (String)item.getColumnValue(1),
                                   info);
      
      // Written under currentThreads, the same lock the workers commit under, so the update does
      // not interleave with their commits. It neither checks nor changes the busy flag.
      synchronized (currentThreads) {
         
         item.setObjects(fields);
         vbox.updateItem(item);
      }
   }
   
   /**
    * Gets the DTS information for a host and updates the ViewBox with
    * the results.
    *
    * @param  item  item
    */
   protected void getDtsInfo(ViewBoxItem item) {
      
      InetAddress inetAddr = (InetAddress) item.getData();
      String hostName = inetAddr.getHostName();
      
      Vector fields = new Vector(2);
      fields.addElement(hostName);
      fields.addElement(busyStr);
      
      // Registering this thread under the item's key replaces any earlier worker for the row. That
      // worker then fails its identity checks and discards its results.
      synchronized (currentThreads) {
         
         currentThreads.put(getKey(item), Thread.currentThread());
         item.setBusy(true);
         
         item.setObjects(fields);
         vbox.updateItem(item);
      }
      
      // The same vector becomes the fallback row [host, ready], which is used if the agent call
      // fails or its result is discarded.
      fields.removeElementAt(1);
      fields.addElement(readyStr);
      
      try {
         
         DtsInfoMO mo = new DtsInfoMO();
         Object []os = new Object[0];
         Class []cs = new Class[0];
         CglFrame frame = CglConstants.getCglFrame(this);
         
         Vector info = (Vector)
            AgentUtility.OneShotExecutionWithResult(frame, mo, hostName, 
                                                    "getAllInfo", os, cs, false);
         CglThread activeThread = (CglThread) currentThreads.get(getKey(item));
      
         // Results are kept only if this thread is still registered, the agent returned data and
         // remote access is still enabled.
         if (Thread.currentThread() == activeThread && info != null &&
             mgr.isRemoteEnabled(inetAddr)) {
            
            fields = getDtsFields(hostName, readyStr, info);
         }
         
         // Reached whenever the call returns without an exception, even with null info. An
         // IOException calls HostDialog.RemoveHost instead, and any other exception is ignored.
         HostDialog.AddHost(hostName);
      }
      catch (IOException e) {
         HostDialog.RemoveHost(hostName);
      }
      catch (Exception e) {
         // do nothing
      }
      
      // Remote access may have been turned off during the call. In that case column 1 is replaced,
      // so [host, ready, ...] becomes [host, disabled, ...].
      if (!mgr.isRemoteEnabled(inetAddr)) {
         
         fields.removeElementAt(1);
         fields.insertElementAt(disableStr, 1);
      }
      
      // Only the worker that is still registered commits the row, clears busy, unregisters and
      // re-enables the manager's buttons; a replaced worker leaves all of these steps to its
      // successor.
      synchronized (currentThreads) {
         
         CglThread activeThread = (CglThread) currentThreads.get(getKey(item));
         
         if (activeThread == Thread.currentThread()) {
            
            item.setObjects(fields);
            item.setBusy(false);
            vbox.updateItem(item);
            currentThreads.remove(getKey(item));
            mgr.enableButtons();
         }
      }
   }
   
   /**
    * Runs the DTS sync command on one host.
    *
    * @param  item  item
    */
   protected void syncDtsInThread(ViewBoxItem item) {
      
      InetAddress inetAddr = (InetAddress) item.getData();
      String hostName = inetAddr.getHostName();
      
      Vector fields = new Vector(2);
      fields.addElement(hostName);
      fields.addElement(busyStr);
      
      synchronized (currentThreads) {
         
         currentThreads.put(getKey(item), Thread.currentThread());
         item.setBusy(true);
         
         item.setObjects(fields);
         vbox.updateItem(item);
      }
         
      fields.removeElementAt(1);
      fields.addElement(readyStr);
      
      try {
         
         Object []os = new Object[0];
         Class []cs = new Class[0];
         CglFrame frame = CglConstants.getCglFrame(this);
         
         DtsManagedObject mo1 = new DtsManagedObject();
            
         // Runs the agent's sync operation. Only a true result leads to a getAllInfo re-read, so
         // the row shows the values after the sync; a false result leaves the fallback [host,
         // ready] row.
         boolean result = AgentUtility.OneShotExecution(frame, mo1, hostName,
                                                        "sync", os, cs, false);
         
         if (result) {
         
            CglThread activeThread = 
               (CglThread) currentThreads.get(getKey(item));
               
            if (Thread.currentThread() == activeThread) {
            
               DtsInfoMO mo = new DtsInfoMO();
               
               Vector info = (Vector) 
                  AgentUtility.OneShotExecutionWithResult(
                     frame, mo, hostName, "getAllInfo", os, cs, false);
               
               // Checked again after the second agent call, because a refresh may have registered
               // a newer thread while that call ran.
               activeThread = (CglThread) currentThreads.get(getKey(item));
            
               if (Thread.currentThread() == activeThread && info != null) {
               
                  fields = getDtsFields(hostName, readyStr, info);
               }
               
               HostDialog.AddHost(hostName);
            }
         }
      }
      catch (IOException e) {
         HostDialog.RemoveHost(hostName);
      }
      catch (Exception e) {
         // do nothing
      }
      
      // Applies the same commit rule as getDtsInfo: only the registered worker writes the row and
      // releases it.
      synchronized (currentThreads) {
         
         CglThread activeThread = (CglThread) currentThreads.get(getKey(item));
         
         if (activeThread == Thread.currentThread()) {
            
            item.setObjects(fields);
            item.setBusy(false);
            vbox.updateItem(item);
            currentThreads.remove(getKey(item));
            mgr.enableButtons();
         }
      }
   }
   
   /**
    * Parses all the DTS info into appropriate fields.
    *
    * @param  hostName  hostName
    * @param  busyStat  busyStat
    * @param  info  info
    * @return  the fields for the selected DTS information
    */
   private Vector getDtsFields(String hostName, String busyStat, Vector info) {
   
      Vector fields = new Vector(9);
      fields.addElement(hostName);
      fields.addElement(busyStat);
      
      // Slots are read by DtsInfoMO's index constants, and a null slot gives an empty cell.
      Integer ci = (Integer) info.elementAt(DtsInfoMO.COURIER_ROLE);
      
      if (ci != null) {
         
         int ct = ci.intValue();
         
         // Agent codes map to list slots as COURIER, BACKUP_COURIER, NON_COURIER. Any other code
         // gives an empty cell.
         if (ct == DceStatusConstants.COURIER) {
            fields.addElement(courierList.elementAt(0));
         }
         else if (ct == DceStatusConstants.BACKUP_COURIER) {
            fields.addElement(courierList.elementAt(1));
         }
         else if (ct == DceStatusConstants.NON_COURIER) {
            fields.addElement(courierList.elementAt(2));
         }
         else {
            fields.addElement(null);
         }
      }
      else {
         fields.addElement(null);
      }
      
      // A true TYPE selects the server text and a false one selects the clerk text.
      Boolean tb = (Boolean) info.elementAt(DtsInfoMO.TYPE);
      
      if (tb != null) {
         
         if (tb.booleanValue()) {
            fields.addElement(typeList.elementAt(0));
         }
         else {
            fields.addElement(typeList.elementAt(1));
         }
      }
      else {
         fields.addElement(null);
      }
      
      fields.addElement(info.elementAt(DtsInfoMO.STATE));
      fields.addElement(info.elementAt(DtsInfoMO.CURRENT_TIME));
      
      // The CURRENT_TIME_INACC slot may be absent in shorter vectors, which gives an empty cell.
      if (info.size() > DtsInfoMO.CURRENT_TIME_INACC &&
          info.elementAt(DtsInfoMO.CURRENT_TIME_INACC) != null) {
         
         Long inacc = (Long) info.elementAt(DtsInfoMO.CURRENT_TIME_INACC);
         // Example: 2,500,000,000 gives secs 2 and nanos 500,000,000; nanos/100 is 5,000,000, so
         // the string arguments are "2" and "5000000".
         long nanos = inacc.longValue() % 1000000000L;
         long secs = inacc.longValue() / 1000000000L;
         
         // a negative inaccuracy stands for an infinite one
         if (inacc.longValue() >= 0) {
            
            Vector v = new Vector(2);
            v.addElement(Long.toString(secs));
            v.addElement(Long.toString(nanos/100));
            String str = ResourceFile.getParameterizedString(super.ancestors, 
                                                             "inaccStr", v,
                                                             "inaccStr %s, %s");
            fields.addElement(str);
         }
         else {
            fields.addElement(ResourceFile.getString(super.ancestors, "infiniteStr"));
         }
      }
      else {
         fields.addElement(null);
      }
      
      fields.addElement(info.elementAt(DtsInfoMO.LAST_SYNC));
      fields.addElement(info.elementAt(DtsInfoMO.CREATION_TIME));
      // The last column records when this row was built; it is not a value from the host.
      fields.addElement(new Date());
      
      return fields;
   }
}
