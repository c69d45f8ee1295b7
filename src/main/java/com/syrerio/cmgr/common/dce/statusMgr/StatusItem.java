package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.IconView;
import com.syrerio.cmgr.cgl.vbox.ListView;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.manObj.dce.DceConfigData;
import com.syrerio.cmgr.manObj.dce.DceStatusConstants;

import java.net.InetAddress;
import java.util.Date;

/**
 * One monitored host in the status views. Severity MAJOR is error, MINOR is warning, NEUTRAL is
 * OK (the default), NOT_CONTACTED is queried and NOT_MONITORED is shown as unmonitored.
 */
public class StatusItem extends ViewBoxItem implements DceStatusSeverity {

  private boolean   monitored = true;
  private int       severity = NEUTRAL;

  private Date      lastCheck = null;
  private Date      nextCheck = null;

  /**
   * The check interval is in milliseconds; 300000 is 5 × 60 × 1000.
   */
  private long      interval = 300000;    // 5 minutes in millis

  private CglThread   currentThread = null;

  private boolean   localPing = false;
  private boolean   pingSecd = false;
  private boolean   pingCdsd = false;
  private boolean   pingDtsd = false;
  private boolean   pingGdad = false;
  private boolean   pingAuditd = false;

  private DceConfigData    dcd = null;

  public StatusItem(InetAddress addr, IconView iv, ListView lv) {
    // The address is the item's user object, and its host name is the display name.
    super(addr, addr.getHostName());

    childrenAllowed = false;
    folderAllowed = false;

    busyImage = ImageFile.readStandardIcon("busy.gif");

    // add to the Icon View and List View now
    CglImageIcon      image = ImageFile.readStandardIcon("computer.gif");
    // The item adds itself to both the icon view and the list view, so icon and list are set for
    // setImage.
    iv.createIconItem(this, image, getName());
    lv.createListItem(this, image, getName());
  }

  public Object clone() {
    StatusItem     retObj = (StatusItem) super.clone();

    // The clone shares the same data object as the original.
    retObj.data = data;

    return retObj;
  }

  /*****************************************************************
   * Setting the computer image for the list/icon view
   *****************************************************************/
  public void setImage() {
    CglImageIcon      image = null;

    // if this is not monitored, then set icon to my machine icon type
    if ((! monitored) || (severity == NOT_MONITORED))
      image = ImageFile.readStandardIcon("computer.gif");

    // if this is a queried machine, set the query icon
    else if (severity == NOT_CONTACTED)
      image = ImageFile.readStandardIcon("computer_query.gif");

    // if this is an error machine, set the red machine icon
    else if (severity == MAJOR)
      image = ImageFile.readStandardIcon("computer_red.gif");

    // if this is a warning machine, set the yellow machine icon
    else if (severity == MINOR)
      image = ImageFile.readStandardIcon("computer_yellow.gif");

    // if nothing else, setting to green machine
    else
      image = ImageFile.readStandardIcon("computer_green.gif");

    // set the icon and the list images
    icon.setImage(image);
    list.setImage(image);
  }

  public final boolean isMonitored() {
    return monitored;
  }

  public void setMonitored(boolean stat) {
    monitored = stat;
  }


  public final int getSeverity() {
    return severity;
  }

  public void setSeverity(int stat) {
    severity = stat;
  }


  public final Date getCheckDate() {
    return lastCheck;
  }

  public void setCheckDate(Date date) {
    lastCheck = date;
  }


  public final Date getNextCheckDate() {
    return nextCheck;
  }

  public void setNextCheckDate(Date date) {
    nextCheck = date;
  }


  public final long getCheckInterval() {
    return interval;
  }

  public void setCheckInterval(long interval) {
    this.interval = interval;
  }


  public final CglThread getCurrentThread() {
    return currentThread;
  }

  public void setCurrentThread(CglThread thread) {
    currentThread = thread;
  }

  public final boolean getLocalPing() {
    return localPing;
  }

  public void setLocalPing(boolean localPing) {
    this.localPing = localPing;
  }

  public final boolean getPingSecd() {
    return pingSecd;
  }

  public void setPingSecd(boolean pingSecd) {
    this.pingSecd = pingSecd;
  }

  public final boolean getPingCdsd() {
    return pingCdsd;
  }

  public void setPingCdsd(boolean pingCdsd) {
    this.pingCdsd = pingCdsd;
  }

  public final boolean getPingGdad() {
    return pingGdad;
  }

  public void setPingGdad(boolean pingGdad) {
    this.pingGdad = pingGdad;
  }

  public final boolean getPingDtsd() {
    return pingDtsd;
  }

  public void setPingDtsd(boolean pingDtsd) {
    this.pingDtsd = pingDtsd;
  }

  public final boolean getPingAuditd() {
    return pingAuditd;
  }

  public void setPingAuditd(boolean pingAuditd) {
    this.pingAuditd = pingAuditd;
  }

  public void setConfigData(DceConfigData dcd) {
    this.dcd = dcd;
  }

  public boolean hasConfigData() {
    return dcd != null;
  }

  public boolean isDaemonDead(int daemonType) {
    // A daemon counts as dead only when config data exists and the daemon is installed and
    // configured but not active. Types from NUM_STATS up always return false.
    if ((daemonType < DceStatusConstants.NUM_STATS) &&
        (dcd != null) &&
        (dcd.isInstalled(daemonType)) &&
        (dcd.isConfigured(daemonType)) &&
        (! dcd.isActive(daemonType)))
      return true;

    return false;
  }

}
