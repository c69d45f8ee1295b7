/*
 * Shows the DCE configuration of one host in read-only fields: the cell name, the master security
 * and CDS hosts, this host's own security and CDS servers, and its DTS type. update clears the
 * fields and starts a GetDceInfoThread. That thread's updateInThread asks the host's agent for the
 * configured status and fills the fields. The dialog's lock and the currentThread field decide
 * which worker may write: update replaces the field, handleStop (reached from the stop button or
 * cancel) clears it, and a worker whose thread no longer matches drops its results. The info bar
 * shows a progress message while a fetch runs and the host label otherwise.
 */
package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglInfoBar;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglSeparator;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.manObj.dce.DceConfigData;
import com.syrerio.cmgr.manObj.dce.DceStatusConstants;
import com.syrerio.cmgr.manObj.dce.DceStatusManagedObject;

import java.awt.event.ActionEvent;
import java.net.InetAddress;

/**
 * Implements DceStatusConstants so that ALL_DCE and the DTS_* codes can be used unqualified.
 */
public class DceStatusPropDialog
   extends      CglDialog
   implements   DceStatusConstants {

   /**
    * Output fields that the user cannot edit. update clears them, and updateInThread fills them
    * only from the current worker.
    */
   private CglTextField cellNameTF;
   private CglTextField masterSecTF;
   private CglTextField masterCdsTF;
   private CglTextField secServerTF;
   private CglTextField cdsServerTF;
   private CglTextField dtsTypeTF;

   /**
    * Passed to AgentUtility as the frame for the agent call.
    */
   private CglFrame myParent;
   
   /**
    * Host whose agent is queried; it is also resolved to an address and compared with the master
    * hosts.
    */
   private String hostName;
   /**
    * The one worker whose results are applied, or null when no fetch is running; it is read and
    * written under the dialog's lock.
    */
   private CglThread currentThread = null;
   
   private CglInfoBar infoBar;
   /**
    * Stop button that belongs to the info bar; actionPerformed routes its clicks to handleStop.
    */
   private CglButton stopButton;
 
   /**
    * Worker whose work method runs updateInThread, so update returns without waiting for the agent
    * call.
    */
   static class GetDceInfoThread extends CglThread {
      
      private final DceStatusPropDialog dialog;
      
      GetDceInfoThread(DceStatusPropDialog dialog) {
         this.dialog = dialog;
      }
      
      public void work () {
         dialog.updateInThread();
      }
   }
   
   /*
    * DceStatusPropDialog constructor.
    * 
    * @param      myParent                   myParent
    * @param      hostName                   hostName
    */
   
   public DceStatusPropDialog (CglFrame myParent, String hostName) {
      super("DceStatusPropDialog", myParent, false);
      
      this.hostName = hostName;
      this.myParent = myParent;
   
      // Apply and OK are removed because every field is read-only and there is nothing to apply.
      this.removeButtonFromButtonPanel(applyButton);
      this.removeButtonFromButtonPanel(okButton);
      
      // Each item is attached to the panel edges or below an item placed earlier, so the order of
      // these blocks sets the vertical order of the rows.
      CglLabelTextLayout fl = new CglLabelTextLayout(workPanel, "workPanel", 
                                                     true);
      workPanel.setLayout(fl);
      
      infoBar = new CglInfoBar(workPanel);
      
      stopButton = infoBar.getStopButton();
      stopButton.addActionListener(this);
      
      workPanel.addToParent(infoBar);
      fl.setTopToParent(infoBar);
      fl.setLeftToParent(infoBar);
      fl.setRightToParent(infoBar);
     
      infoBar.setInfoString(ResourceFile.getParameterizedString(ancestors, 
                                                   "hostLabelStr", hostName,
                                                   "hostLabelStr %s"));

      CglLabel cellInfoLabel = new CglLabel("cellInfoLabel", workPanel);
      workPanel.addToParent(cellInfoLabel);
      fl.setTopTo(cellInfoLabel, infoBar, 5);
      fl.setLeftToParent(cellInfoLabel);
      fl.setRightToParent(cellInfoLabel);
      
      CglLabel cellLabel = new CglLabel("cellLabel", workPanel);
      workPanel.addToParent(cellLabel);
      
      cellNameTF = new CglTextField("cellNameTF", workPanel);
      cellNameTF.setEditable(false);
      workPanel.addToParent(cellNameTF);
      // Each label/field pair is anchored under the item passed third, which chains the cell rows
      // below cellInfoLabel.
      fl.relateItems(cellLabel, cellNameTF, cellInfoLabel, true);

      CglLabel masterSecLabel = new CglLabel("masterSecLabel", workPanel);
      workPanel.addToParent(masterSecLabel);
      
      masterSecTF = new CglTextField("masterSecTF", workPanel);
      masterSecTF.setEditable(false);
      workPanel.addToParent(masterSecTF);
      fl.relateItems(masterSecLabel, masterSecTF, cellNameTF, true);
      
      CglLabel masterCdsLabel = new CglLabel("masterCdsLabel", workPanel);
      workPanel.addToParent(masterCdsLabel);
      
      masterCdsTF = new CglTextField("masterCdsTF", workPanel);
      masterCdsTF.setEditable(false);
      workPanel.addToParent(masterCdsTF);
      fl.relateItems(masterCdsLabel, masterCdsTF, masterSecTF, true);
      
      // The separator divides the cell-wide values above it from this host's own servers below it.
      CglSeparator sep = new CglSeparator("sep", workPanel);
      workPanel.addToParent(sep);
      fl.setTopTo(sep, masterCdsTF, 5);
      fl.setLeftToParent(sep);
      fl.setRightToParent(sep);
      
      CglLabel hostInfoLabel = new CglLabel("hostInfoLabel", workPanel);
      workPanel.addToParent(hostInfoLabel);
      fl.setTopTo(hostInfoLabel, sep, 5);
      fl.setLeftToParent(hostInfoLabel);
      fl.setRightToParent(hostInfoLabel);
      
      CglLabel secServerLabel = new CglLabel("secServerLabel", workPanel);
      workPanel.addToParent(secServerLabel);
      
      secServerTF = new CglTextField("secServerTF", workPanel);
      secServerTF.setEditable(false);
      workPanel.addToParent(secServerTF);
      fl.relateItems(secServerLabel, secServerTF, hostInfoLabel, true);
      
      CglLabel cdsServerLabel = new CglLabel("cdsServerLabel", workPanel);
      workPanel.addToParent(cdsServerLabel);
      
      cdsServerTF = new CglTextField("cdsServerTF", workPanel);
      cdsServerTF.setEditable(false);
      workPanel.addToParent(cdsServerTF);
      fl.relateItems(cdsServerLabel, cdsServerTF, secServerTF, true);
      
      CglLabel dtsTypeLabel = new CglLabel("dtsTypeLabel", workPanel);
      workPanel.addToParent(dtsTypeLabel);
      
      dtsTypeTF = new CglTextField("dtsTypeTF", workPanel);
      dtsTypeTF.setEditable(false);
      workPanel.addToParent(dtsTypeTF);
      fl.relateItems(dtsTypeLabel, dtsTypeTF, cdsServerTF, true);
   }
   
   /**
    * Stop clicks end the fetch; every other action goes to the base dialog.
    */
   public void actionPerformed(ActionEvent e) {
      
      if (e.getSource() == stopButton) {
         
         handleStop ();
      }
      else {
         super.actionPerformed(e);
      }
      
   }
    
   /**
    * Cancel first discards any running fetch, so a result that arrives late is dropped.
    */
   public boolean executeCancel() {
   
      handleStop();
      return true;
   }

   /**
    * Starts a fresh fetch. It shares the dialog's lock with handleStop and with the write blocks
    * in updateInThread, so clearing the fields and switching currentThread cannot interleave with
    * a worker's writes.
    */
   public synchronized void update() {
      
      // The busy cursor covers only the clearing and the thread start; the fetch itself goes on
      // after update returns.
      CglConstants.busyCursor(true);
      
      cellNameTF.setText("");
      masterSecTF.setText("");
      masterCdsTF.setText("");
      secServerTF.setText("");
      cdsServerTF.setText("");
      dtsTypeTF.setText("");
      
      // If a fetch is already running, dropping its reference makes it stale, so its results are
      // ignored and the info bar it started keeps running. Otherwise the progress message is set
      // and the bar is started.
      if (currentThread != null) {
         
         currentThread = null;
      }
      else {
         
         infoBar.setInfoString(ResourceFile.getParameterizedString(
                                          ancestors, "getDceInfoStr", hostName,
                                          "getDceInfoStr %s"));
         infoBar.start();
      }
      
      // Assigned before start and while the lock is held, so the new worker finds itself in
      // currentThread when it checks.
      currentThread = new GetDceInfoThread(this);
      currentThread.start();
      
      CglConstants.busyCursor(false);
   }
   
   /**
    * Clearing currentThread makes the running worker fail its identity checks and write nothing.
    * The info bar is therefore stopped here, because that worker will no longer stop it. Does
    * nothing when idle.
    */
   protected synchronized void handleStop () {
   
      if (currentThread != null) {
         
         infoBar.stop();
         
         infoBar.setInfoString(ResourceFile.getParameterizedString(
                                            ancestors, "hostLabelStr", hostName,
                                            "hostLabelStr %s"));
         currentThread = null;
      }
   }
   
   /**
    * Runs on the worker thread. The agent call and the name lookups happen outside the lock, so
    * update and handleStop are not held up. Results are written only under the lock and only while
    * this thread is still current.
    */
   protected void updateInThread() {
      
      Object []os = new Object[0];
      Class []cs = new Class[0];
      
      try {
         // Requests the configured status of all DCE daemons (ALL_DCE) with no arguments; the
         // result is cast to DceConfigData.
         DceStatusManagedObject dsmo = new DceStatusManagedObject();
         dsmo.setContext(new ConfigContext());
         dsmo.setDaemon(new Integer(ALL_DCE));
         DceConfigData dcd = (DceConfigData)
            AgentUtility.OneShotExecutionWithResult(myParent, dsmo, hostName, 
                                                    "getConfiguredStatus",
                                                    os, cs, false);
         // Resolved before any field is written. If the host name cannot be resolved, the
         // exception skips every write and the fields stay empty.
         InetAddress hostAddr = InetAddress.getByName( hostName );
         synchronized( this ) {
            if( (dcd != null) && (Thread.currentThread() == currentThread) ) {
               cellNameTF.setText( dcd.getCellName() );
               masterSecTF.setText( dcd.getMasterSecHost() );
               masterCdsTF.setText( dcd.getMasterCdsHost() );
               String secSvrName = dcd.getSecSvrName();
               // A missing server name shows the not-configured text. Otherwise, if the master
               // security host resolves to this host's address, a space and the masterSecStr text
               // are appended to the name. If the lookup fails, the name is left unmarked.
               if( secSvrName == null ) {
                  secSvrName = ResourceFile.getString(ancestors, "notConfigStr");
               } else {
                  try {
                     InetAddress secAddr = InetAddress.getByName( masterSecTF.getText() );
                     if( secAddr.equals( hostAddr ) )
                        secSvrName += " " + ResourceFile.getString(ancestors, "masterSecStr");
                  } catch (Exception ee) { // ignore
                  }
               }
               secServerTF.setText( secSvrName );
               String cdsSvrName = dcd.getCdsSvrName(); 
               // The CDS server follows the same rule, comparing this host with the master CDS
               // host and appending masterCdsStr.
               if( cdsSvrName == null ) {
                  cdsSvrName = ResourceFile.getString(ancestors, "notConfigStr");
               } else {
                  try {
                     InetAddress cdsAddr = InetAddress.getByName( masterCdsTF.getText() );
                     if( cdsAddr.equals( hostAddr ) )
                        cdsSvrName += " " + ResourceFile.getString(ancestors, "masterCdsStr");
                  } catch (Exception ee) {
                  } // ignore
               }
               cdsServerTF.setText( cdsSvrName );
               String dtsTypeStr = null;
               // Values outside DTS_NONE to DTS_GLOBAL leave the DTS field empty, because setText
               // receives null.
               switch( dcd.getDtsType() ) {
               case DTS_NONE:
                  dtsTypeStr = ResourceFile.getString(ancestors, "dtsNoneStr");
                  break;
               case DTS_CLIENT:
                  dtsTypeStr = ResourceFile.getString(ancestors, "dtsClientStr");
                  break;
               case DTS_LOCAL:
                  dtsTypeStr = ResourceFile.getString(ancestors, "dtsLocalStr");
                  break;
               case DTS_GLOBAL:
                  dtsTypeStr = ResourceFile.getString(ancestors, "dtsGlobalStr");
                  break;
               }
               dtsTypeTF.setText( dtsTypeStr );
            } // if current thread
         } // sync
      } 
      catch (Exception e) {
         // do nothing
      }
      
      // Runs after both success and failure. A worker that is still current stops the info bar,
      // restores the host label and clears currentThread. A stale worker leaves these steps to the
      // code that replaced it.
      synchronized(this) {
         
         if (Thread.currentThread() == currentThread) {
            
            infoBar.stop();
            
            infoBar.setInfoString(ResourceFile.getParameterizedString(
                                            ancestors, "hostLabelStr", hostName,
                                            "hostLabelStr %s"));
            currentThread = null;
         }
      } // synchronized (this)
   }
}
