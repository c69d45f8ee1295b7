/*
 * Shows per-host DCE daemon status as rows of a view box: each daemon column holds a down, up or
 * unconfigured image. refreshData starts a GetDceStatusInfo thread, whose work() calls
 * getDceStatusInfo. That method registers the thread under the item's key in currentThreads and
 * gets a DceConfigData from DceStatusData.GetStatus. It then publishes the row only if the thread
 * is still registered. loadData puts status obtained elsewhere into the matching row. Both paths
 * format a row with getDceFields, which needs the images built in getFilterObjects.
 */
package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.agentComm.HostDialog;
import com.syrerio.cmgr.manObj.dce.DceConfigData;
import com.syrerio.cmgr.manObj.dce.DceStatusConstants;

import java.net.InetAddress;
import java.util.Date;
import java.util.Vector;

public class DceStatusPanel extends InfoPanel
{
	  /**
	   * Holds three images in a fixed order: index 0 is down, 1 is up and 2 is unconfigured.
	   * getDceFields picks among them by these indexes.
	   */
	  private Vector statusImages;

	  public DceStatusPanel(CglContainer myParent, DceStatusMgr mgr)
	  {
		  super("DceStatusPanel", myParent, mgr);
	  }

	  
	  /**
	   * Besides the columns, this builds statusImages, so it must run before any row is formatted
	   * by getDceFields.
	   */
	  protected Vector getFilterObjects()
	  {
		  // Setup the images
		  statusImages = new Vector(3);     

		  CglImageIcon gif = ImageFile.readStandardIcon("xout_red.gif");
		  String titleName = ResourceFile.getString(ancestors, "daemonDownTitle");
		  statusImages.addElement(new CglImage(titleName, gif));
		  
		  gif = ImageFile.readStandardIcon("checkmark_green.gif");
		  titleName = ResourceFile.getString(ancestors, "daemonUpTitle");
		  statusImages.addElement(new CglImage(titleName, gif));
		  
		  gif = ImageFile.readStandardIcon("blank.gif");
		  titleName = ResourceFile.getString(ancestors, "daemonUnconfTitle");
		  statusImages.addElement(new CglImage(titleName, gif));
		  
		  // Setup the filter objects
		  Vector fo = new Vector(13);
		  // The column order here must match getDceFields: host, status, one image column per
		  // daemon stat, then the date.
		  titleName = ResourceFile.getString(ancestors, "hostTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
		  
		  titleName = ResourceFile.getString(ancestors, "statusTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
		  
		  titleName = ResourceFile.getString(ancestors, "dcedTitle");
		  // Each daemon column is a list filter whose choices are the three status images.
		  fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, statusImages));
		  
		  titleName = ResourceFile.getString(ancestors, "secdTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, statusImages));
		  
		  titleName = ResourceFile.getString(ancestors, "cdsadvTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, statusImages));
		  
		  titleName = ResourceFile.getString(ancestors, "cdsdTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, statusImages));
		  
		  titleName = ResourceFile.getString(ancestors, "gdadTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, statusImages));
		  
		  titleName = ResourceFile.getString(ancestors, "dtsdTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, statusImages));
		  
		  titleName = ResourceFile.getString(ancestors, "nullProvTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, statusImages));
		  
		  titleName = ResourceFile.getString(ancestors, "ntpProvTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, statusImages));
		  
		  titleName = ResourceFile.getString(ancestors, "auditdTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, statusImages));
		  
		  titleName = ResourceFile.getString(ancestors, "dateTitle");
		  fo.addElement(new FilterObject(titleName, FilterObject.DATE_TYPE));
		  
		  return fo;
	  }
	  

	  /**
	   * Starts a background status check for one row, unless a check is already running or the
	   * host is disabled.
	   */
	  protected void refreshData(ViewBoxItem item)
	  {
		  if (item.isBusy() == true)
		  {
			  return;
		  }
		  
		  // For a disabled host, the row is the base fields plus the disabled text, with no status
		  // check.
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
			  // Runs the status check in a thread of its own, which getDceStatusInfo registers
			  // under the item's key
			  GetDceStatusInfo thread = new GetDceStatusInfo(this, item);
			  thread.start();
		  }
		  catch (Exception e)
		  {
			  // Something weird...
			  String errMsg = ResourceFile.getString(ancestors,"getDceStatusInfoThreadErr");
			  CglMessageContainer msg = new CglMessageContainer();
			  msg.addExceptionMessage(errMsg,e);
			  // The row is not marked busy here, because the worker does that, so a failed start
			  // only shows this dialog.
			  CglMessageDialog.getMessageDialog(this,msg);
		  }
	  }
	  
	  /**
	   * Puts a status result obtained elsewhere into the row whose address matches the host.
	   * Nothing happens when the data is null, the name does not resolve, or no row matches.
	   */
	  protected void loadData(String hostName, DceConfigData dcd)
	  {
		  if (dcd == null)
		  {
			  return;
		  }
		  
		  InetAddress hostAddr = null;
		  try
		  {
			   hostAddr = InetAddress.getByName(hostName);
		  }
		  catch (Exception e)
		  {
			  return;
		  }

		  ViewBoxItem item = null;
		  Vector v = vbox.getItems();
		  // Finds the row by InetAddress equality and takes the first match.
		  for (int i = 0; (v != null && i < v.size()); i++)
		  {
			  ViewBoxItem thisItem = (ViewBoxItem)v.elementAt(i);
			  InetAddress myAddr = (InetAddress)thisItem.getData();
			  if (hostAddr.equals(myAddr))
			  {
				  item = thisItem;
				  break;
			  }
		  }
		  
		  if (item == null)
		  {
			  return;
		  }
		  
		  // Keeps the row's current status text from column 1 and rebuilds only the daemon images
		  // and the date.
		  Vector fields = getDceFields(hostName, (String)item.getColumnValue(1), dcd);

		  // The row is written under the same lock the workers use for their row updates.
		  synchronized (currentThreads)
		  {
			  item.setObjects(fields);
			  vbox.updateItem(item);
		  }	  
	  }
	  
	  /**
	   * Runs on the worker thread: it shows a busy row, gets the status, then writes the result
	   * row or a fallback row.
	   */
	  protected void getDceStatusInfo(ViewBoxItem item)
	  {
		  InetAddress inetAddr = (InetAddress)item.getData();
		  String hostName = inetAddr.getHostName();
		  
		  Vector fields = new Vector(2);
		  fields.addElement(hostName);
		  fields.addElement(busyStr);

		  // The thread is registered and the row marked busy under one lock, so the final
		  // ownership check sees a consistent state.
		  synchronized (currentThreads)
		  {
			  //register this thread under the item's key
			  currentThreads.put(getKey(item), Thread.currentThread());
			  item.setBusy(true); 
			  item.setObjects(fields);
			  vbox.updateItem(item);
		  }
		  
		  // Turns the busy row into a fallback of host plus ready, which is shown if the check
		  // fails, returns null or is discarded.
		  fields.removeElementAt(1);
		  fields.addElement(readyStr);		 
		  try
		  {			  
			  CglFrame frame = CglConstants.getCglFrame(this);
			  StatusItem statItem = mgr.getStatusItem(inetAddr);
			  // The local ping path can block for up to LISTEN_TIMEOUT per configured daemon,
			  // which is why this runs on its own thread.
			  DceConfigData dcd = DceStatusData.GetStatus(frame, statItem);
			  	
			  Thread activeThread = (Thread)currentThreads.get(getKey(item));
			  // Only the thread still registered under this item's key builds a full row; a
			  // replaced thread keeps the fallback.
			  if (Thread.currentThread() == activeThread)
			  {
				  if (dcd != null && mgr.isRemoteEnabled(inetAddr))
				  {
					  fields = getDceFields(hostName, readyStr, dcd);
		          }
			  }
			  
			  // A finished check records the host in HostDialog; an IOException removes it, and
			  // other exceptions are ignored.
			  HostDialog.AddHost(hostName);
		  }
	      catch(java.io.IOException ie)
	      {
			  HostDialog.RemoveHost(hostName);
		  }
		  catch (Exception e) 
		  {
		  }
	      
		  // If the host was disabled during the check, the status column is replaced by the
		  // disabled text.
		  if (mgr.isRemoteEnabled(inetAddr) == false)
		  {
			  fields.removeElementAt(1);
	          fields.insertElementAt(disableStr, 1);
		  }
		  
		  synchronized (currentThreads)
		  {
			  Thread activeThread = (Thread)currentThreads.get(getKey(item));
			  // Only the registered thread writes the final row, clears busy, removes its key and
			  // re-enables the manager's buttons.
			  if (activeThread == Thread.currentThread())
			  {
				  item.setObjects(fields);
				  item.setBusy(false);
				  vbox.updateItem(item);
				  //remove the item's key from the active threads
				  currentThreads.remove(getKey(item));
				  mgr.enableButtons();
			  }
		  }         
	  }
	  
	  /**
	   * Formats one row: host, the given status text, one image per daemon stat, then the current
	   * date.
	   */
	  private Vector getDceFields(String hostName, String busyStat, DceConfigData dcd)
	  {
		  Vector fields = new Vector(9);
		  fields.addElement(hostName);
		  fields.addElement(busyStat);
		  
		  for (int i = 0; i < DceStatusConstants.NUM_STATS; i++)
		  {
			  // The unconfigured image is the default. A daemon that is installed and configured
			  // shows up or down by its active flag; for example, installed, configured and not
			  // active gives index 0, the down image.
			  int indx = 2;
			  if (dcd.isInstalled(i) && dcd.isConfigured(i))
			  {
				  if (dcd.isActive(i))
				  {
					  indx = 1;
				  }
				  else
				  {
					  indx = 0;
				  }
			  }
			  
		      fields.addElement(statusImages.elementAt(indx));
		  }
		  // The refresh time goes in the last column, matching the final filter column.
		  fields.addElement(new Date());
		  return fields;
	  }
	
	  
	  // INNER CLASS
	  static class GetDceStatusInfo extends CglThread
	  {
		  ViewBoxItem item = null;
		  private final DceStatusPanel owner;
		  
		  public GetDceStatusInfo(DceStatusPanel owner, ViewBoxItem item)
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
			  // Runs the check on this thread, which getDceStatusInfo registers as the row's
			  // owner.
			  owner.getDceStatusInfo(item);
		  }
	  }
}
