/*
 * Shows CDS server statistics per host as rows of a view box, one row per host, and fetches each
 * row on a worker thread of its own. refreshData starts a GetCdsServerInfo thread, whose work()
 * calls getCdsServerInfo. That method registers the thread in the shared currentThreads map under
 * the item's key and marks the row busy. It then asks the host's agent for the values and writes
 * the finished row only if it is still the registered thread for that item. Column order comes
 * from getFilterObjects, and getCdsServerInfo rearranges the agent's values to match it.
 */
package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.common.agentComm.HostDialog;
import com.syrerio.cmgr.manObj.dce.CdsServerInfoMO;

import java.net.InetAddress;
import java.util.Date;
import java.util.Vector;

public class CdsServerPanel extends InfoPanel
{
	  public CdsServerPanel(CglContainer myParent, DceStatusMgr mgr)
	  {
		  super("CdsServerPanel", myParent, mgr);
	  }

	  
	  /**
	   * Builds one filter descriptor per column, with titles looked up in the resource file. The
	   * order here must match the row built in getCdsServerInfo: host, status, the numeric
	   * counters, creation time, skew, then the refresh date.
	   */
	  protected Vector getFilterObjects()
	  {
		  // Setup the filter objects
		  Vector fo = new Vector(13);
		  String titleName = ResourceFile.getString(ancestors, "hostTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
		  
		  titleName = ResourceFile.getString(ancestors, "statusTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
		  
		  titleName = ResourceFile.getString(ancestors, "readTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
		  
		  titleName = ResourceFile.getString(ancestors, "writeTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
		  
		  titleName = ResourceFile.getString(ancestors, "skulkInitTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
		  
		  titleName = ResourceFile.getString(ancestors, "skulkCompTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
		  
		  titleName = ResourceFile.getString(ancestors, "pathsBrokenTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
		  
		  titleName = ResourceFile.getString(ancestors, "crucialRepsTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
		  
		  titleName = ResourceFile.getString(ancestors, "childUpdTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
		  
		  titleName = ResourceFile.getString(ancestors, "secFailsTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
		  
		  titleName = ResourceFile.getString(ancestors, "creationTimeTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.DATE_TYPE));
		  
		  titleName = ResourceFile.getString(ancestors, "skewTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
		  
		  titleName = ResourceFile.getString(ancestors, "dateTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.DATE_TYPE));
		  
		  return fo;
	  }
	  

	  /**
	   * Starts a background fetch for one row, unless a fetch is already running or the host is
	   * disabled.
	   */
	  protected void refreshData(ViewBoxItem item)
	  {
		  // A busy row already has a worker running; starting another would only be dropped later
		  // by the registered-thread check.
		  if (item.isBusy() == true)
		  {
			  return;
		  }
		  
		  // For a disabled host, the row is the base fields plus the disabled text, and the agent
		  // is never contacted.
		  if (mgr.isRemoteEnabled((InetAddress)item.getData()) == false)
		  {
			  Vector fields = getBaseFields(item);
			  fields.addElement(disableStr);
			  item.setObjects(fields);
			  vbox.updateItem(item);
			  return;			  
		  }
		  
		  try
		  {
			  CglThread thread = new GetCdsServerInfo(this, item);
			  // Drops the first seven characters of the thread's current name and puts this
			  // panel's label in front; for example, "Thread-3" would become "GetCdsServerInfo-3".
			  thread.setName("GetCdsServerInfo-" + thread.getName().substring(7));
			  thread.setPriority(Thread.NORM_PRIORITY);
			  thread.start();		  
		  }
		  catch (Exception e)
		  {
			  // Something weird...
			  String errMsg = ResourceFile.getString(ancestors,"getCdsServerInfoThreadErr");
			  CglMessageContainer msg = new CglMessageContainer();
			  msg.addExceptionMessage(errMsg,e);
			  // The row is not marked busy here, because that happens inside the worker, so a
			  // failed start leaves the row untouched apart from this dialog.
			  CglMessageDialog.getMessageDialog(this,msg);
		  }
	  }
	  
	  /**
	   * Runs on the worker thread: it shows a busy row, calls the agent, then writes the result
	   * row or a fallback row.
	   */
	  protected void getCdsServerInfo(ViewBoxItem item)
	  {
		  InetAddress inetAddr = (InetAddress)item.getData();
		  String hostName = inetAddr.getHostName();
		  
		  Vector fields = new Vector(2);
		  fields.addElement(hostName);
		  fields.addElement(busyStr);

		  // Registering the thread and marking the row busy happen under one lock, so the final
		  // check below sees a consistent owner for this item.
		  synchronized (currentThreads)
		  {
			  currentThreads.put(getKey(item), Thread.currentThread());
			  item.setBusy(true); 
			  item.setObjects(fields);
			  vbox.updateItem(item);
		  }
		  
		  // Turns the busy row into a fallback row of host plus ready. This row is what is shown
		  // if the call fails, returns null, or this thread's result is discarded.
		  fields.removeElementAt(1);
		  fields.addElement(readyStr);		 
		  try
		  {
			  CdsServerInfoMO mo = new CdsServerInfoMO();
			  Object[] args = new Object[0];
			  Class[] classes = new Class[0];
		      
			  CglFrame frame = CglConstants.getCglFrame(this);
			  // Calls getAllInfo on the host with no arguments and expects a Vector of column
			  // values back.
			  Vector info = (Vector)AgentUtility.OneShotExecutionWithResult(frame, 
			  				mo, hostName, "getAllInfo", args, classes, false);
			  	
			  CglThread activeThread = (CglThread)currentThreads.get(getKey(item));
			  // A thread that is no longer registered under this item's key keeps only the
			  // fallback row, so a replaced fetch cannot overwrite newer data.
			  if (Thread.currentThread() == activeThread)
			  {
			  		// For example, values [a, b, c, ...] become [c, ..., a, b], and then [host,
			  		// ready, c, ..., a, b, date], so the agent's first two values land in the two
			  		// columns just before the date.
			  		if (info != null && mgr.isRemoteEnabled(inetAddr))
					  	{
			  			// Move the first two values to the end of the row
		                info.addElement(info.elementAt(0));
		                info.removeElementAt(0);
		                info.addElement(info.elementAt(0));
		                info.removeElementAt(0);
		              
		                // Add the host name into the first element
		                info.insertElementAt(hostName, 0);
		                info.insertElementAt(readyStr, 1);
			  			info.addElement(new Date());
			  			fields = info;
		          	}
			  }
			  // A completed call, even one whose result was dropped, records the host in
			  // HostDialog; an IOException removes it instead, and any other exception is ignored.
			  HostDialog.AddHost(hostName);
		  }
	      catch(java.io.IOException ie)
	      {
			  HostDialog.RemoveHost(hostName);
		  }
		  catch (Exception e) 
		  {
		  }
	      
		  // If the host was disabled during the fetch, the status column of whichever row was
		  // built is replaced by the disabled text.
		  if (mgr.isRemoteEnabled(inetAddr) == false)
		  {
			  fields.removeElementAt(1);
	          fields.insertElementAt(disableStr, 1);
		  }
		  
		  // Only the still-registered thread publishes the row, clears busy, removes its key and
		  // re-enables the manager's buttons.
		  synchronized (currentThreads)
		  {
		 	  CglThread activeThread = (CglThread)currentThreads.get(getKey(item));
		 	  if (activeThread == Thread.currentThread())
		 	  {
		 		  item.setObjects(fields);
		 		  item.setBusy(false);
		 		  vbox.updateItem(item);
		 		  currentThreads.remove(getKey(item));
		 		  mgr.enableButtons();
		 	  }
		  }     
	  }
	  
	
	  // INNER CLASS
	  static class GetCdsServerInfo extends CglThread
	  {
		  ViewBoxItem item = null;
		  private final CdsServerPanel owner;
		  
		  public GetCdsServerInfo(CdsServerPanel owner, ViewBoxItem item)
		  {
			  this.owner = owner;
			  this.item = item;
		  }
		  
		  public void abort()
		  {
			  super.abort();
		  }		
		  
		  public void work()
		  {
			  // Runs the fetch on this thread, which is why getCdsServerInfo can register
			  // Thread.currentThread() as the row's owner.
			  owner.getCdsServerInfo(item);
		  }
	  }
}
