/*
 * Shows the RPC endpoints registered on the hosts behind a set of CDS objects and pings them on
 * request. setData rebuilds the tree with one parent row per object and calls loadEndpoints to add
 * a child row for every endpoint map entry; errors are gathered in msgObj and shown once at the
 * end. Pinging goes through pingEndpoints, which stores the items in pingItems and starts a
 * PingObjectsThread that pings each endpoint and sets its column 1 image to busy, then pass or
 * fail. handleClear resets those images and handleUpdate reloads from the saved object list.
 */
package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.CglOutlineDetailDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.OutlineDetailView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.cds.CdsObject;
import com.syrerio.cmgr.jdce.rpc.EndPointElement;
import com.syrerio.cmgr.jdce.rpc.EndPointMap;
import com.syrerio.cmgr.jdce.rpc.RpcEntry;
import com.syrerio.cmgr.jdce.rpc.RpcHandle;
import com.syrerio.cmgr.jdce.rpc.RpcIfId;
import com.syrerio.cmgr.jdce.rpc.RpcIfIdVector;
import com.syrerio.cmgr.jdce.rpc.RpcStringBinding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.border.BevelBorder;

public class RpcEndpointMapDialog extends DceFrame implements ViewBoxListener {

  protected CglStatusBar statusBar;
  private CglButton pingPB = null;
  private CglButton updatePB = null;
  private CglButton clearPB = null;
  private ViewBox viewBox;
  private OutlineDetailView outlineView;

  private CglImageIcon endpointImage;
  private CglImageIcon blankImage;
  private CglImageIcon passImage;
  private CglImageIcon failImage;
  private CglImageIcon busyImage;
  private CglImageIcon blueBallImage;

  /**
   * Copy of the objects last passed to setData, used by handleUpdate to rebuild the view.
   */
  private Vector cdsObjects;
  /**
   * Items for the next ping thread; the thread copies the reference when constructed, so a later
   * pingEndpoints call does not change a running ping's list.
   */
  private Vector pingItems = null;

  private String pingStr;
  private String failStr;
  private String passStr;
  private String getEpStr;
  private Vector errorMsgs = new Vector();
  private String notAvailableStr;
  /**
   * Collects load and ping errors so they are shown together in one showError call; cleared at the
   * start of setData and of each ping run.
   */
  private CglMessageContainer msgObj = new CglMessageContainer();

  protected static class PingObjectsThread extends CglThread {

    private final RpcEndpointMapDialog dialog;
    private final Vector items;

    public PingObjectsThread(RpcEndpointMapDialog dialog) {
      super(dialog.statusBar);
      this.dialog = dialog;
      this.items = dialog.pingItems;
      this.setName("RpcEndptPing-"+this.getName());
    }

    public void abort() {
      super.abort();
    }

    public void work() {

      dialog.msgObj.removeAllMessages();

      ViewBoxItem item;
      EndPointElement ele;
      String na;

      int count = items.size();
      // threadContinue is checked before each item, so an abort stops after the current ping.
      for (int i = 0; i < count && threadContinue(); i++) {
        item = (ViewBoxItem) items.elementAt(i);
        ele = (EndPointElement) item.getData();

        // Parent rows carry no endpoint data and are skipped, so pinging a whole tree only pings
        // endpoint rows.
        if (ele != null) {
          na = ele.getAnnotation();

          setDescription(dialog.pingStr+" "+na);
          // Integer division: with four items the bar shows 0, 25, 50 and 75 percent before each
          // ping.
          setPercentageDone((i * 100) / count);
          dialog.setPingImage(item, dialog.busyImage);

          // Fail is the default, so both a false ping result and a DceException leave the fail
          // image.
          CglImageIcon image = dialog.failImage;

          if (ele != null) {
            try {
              if (!ele.ping(0)) {
                setDescription(dialog.failStr+" "+na);
              }
              else {
                image = dialog.passImage;
                setDescription(dialog.passStr+" "+na);
              }
            }
            catch (DceException de) {
              setDescription(dialog.failStr+" "+na);
              String str = dialog.formatErrStr("pingEndpointErr", na);
              dialog.msgObj.addExceptionMessage(str, de);
            }
          }

          dialog.setPingImage(item, image);
        }
      }

      // Clears the status text once the loop ends, including after an abort.
      setDescription(null);

      if (dialog.msgObj.notEmpty())
        dialog.showError(dialog.msgObj);
      }

  }

  /**
   * Constructor
   *
   * @param parent_frm
   *          is the parent frame
   *
   */
  public RpcEndpointMapDialog(CglFrame parent_frm) {

    super("RpcEndpointMapDialog", "RpcEndpointMapDialog", parent_frm);

    blankImage = ImageFile.readStandardIcon("blank.gif");
    passImage = ImageFile.readStandardIcon("checkmark_green.gif");
    failImage = ImageFile.readStandardIcon("xout_red.gif");
    busyImage = ImageFile.readStandardIcon("busy.gif");
    endpointImage = ImageFile.readStandardIcon("ball_blue.gif");

    int rowMargin = ResourceFile.getInt(ancestors, "rowMargin", 1);
    pingStr = ResourceFile.getString(ancestors, "pingingMsg");
    failStr = ResourceFile.getString(ancestors, "failMsg");
    passStr = ResourceFile.getString(ancestors, "passMsg");
    getEpStr = ResourceFile.getString(ancestors, "getEndpointMsg");
    notAvailableStr = ResourceFile.getString(ancestors, "notAvailableStr");

    // work panel
    // set the layout
    CglFormLayout fl = new CglFormLayout(this,"CdsObjectInfoTab");
    workPanel.setLayout(fl);
    // Layout work is deferred while the panel is built and resumed by defer(false) at the end of
    // the constructor.
    fl.defer(true);

    // status bar
    statusBar = new CglStatusBar(this);
    addStatusBar(statusBar);

    // define filtering capabilities for view...
    Vector filterObjs = new Vector(3);
    String str = ResourceFile.getString(ancestors, "nameTitle");
    filterObjs.addElement(new FilterObject(str, FilterObject.STRING_TYPE));

    str = ResourceFile.getString(ancestors, "pingResultTitle");
    Vector pingResultList = new Vector();
    // The ping result filter offers exactly the three images column 1 can hold.
    pingResultList.addElement(failImage);
    pingResultList.addElement(passImage);
    pingResultList.addElement(blankImage);
    filterObjs.addElement(new FilterObject(str, FilterObject.LIST_TYPE,
                                              pingResultList));

    str = ResourceFile.getString(ancestors, "protocolTitle");
    filterObjs.addElement(new FilterObject(str, FilterObject.STRING_TYPE));

    str = ResourceFile.getString(ancestors, "portTitle");
    filterObjs.addElement(new FilterObject(str, FilterObject.STRING_TYPE));

    str = ResourceFile.getString(ancestors, "interfaceIdTitle");
    filterObjs.addElement(new FilterObject(str, FilterObject.STRING_TYPE));

    str = ResourceFile.getString(ancestors, "uuidTitle");
    filterObjs.addElement(new FilterObject(str, FilterObject.STRING_TYPE));

    viewBox = new ViewBox ("rpcPingViewBox", workPanel);
    viewBox.setFilterObjects(filterObjs);
    viewBox.addViewBoxListener(this);
    viewBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
    viewBox.setBorder(new BevelBorder(BevelBorder.LOWERED));

    // create default view
    CglOutlineDetailDefaults defs = new CglOutlineDetailDefaults();
    defs.rowLineStyle = FieldView.NO_LINES;
    outlineView = new OutlineDetailView(viewBox, defs);
    viewBox.setCurrentView(outlineView);
    outlineView.setRowMargin(rowMargin);

    workPanel.addToParent(viewBox);
    fl.setTopToParent(viewBox);
    fl.setRightToParent(viewBox);
    fl.setLeftToParent(viewBox);
    fl.setBottomToParent(viewBox);

    // button panel
    addButtonPanel();
    removeButtonFromButtonPanel(okButton);
    removeButtonFromButtonPanel(applyButton);

    pingPB = addButtonToButtonPanel("pingPB");
    updatePB = addButtonToButtonPanel("updatePB");
    clearPB = addButtonToButtonPanel("clearPB");
    // Ping starts disabled; viewBoxSelect enables it once something is selected.
    pingPB.setEnabled(false);

    // add the listeners
    pingPB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        handlePing();
      }
    });

    updatePB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        handleUpdate();
      }
    });

    clearPB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        handleClear();
      }
    });

    fl.defer(false);

  }

  /**
   * Set the data for the frame.
   */
  public void setData(Vector cds_objects) {

    CdsObject cds_obj = null;
    ViewBoxItem parent;
    CglImageIcon image;
    Vector columns;

    // A clone is kept, so later changes to the caller's vector do not affect handleUpdate.
    cdsObjects = (Vector)cds_objects.clone();
    viewBox.removeAllItems();
    msgObj.removeAllMessages();

    int obj_count = cds_objects.size();
    for (int i = 0; i < obj_count; i++) {
      cds_obj = (CdsObject) cds_objects.elementAt(i);

      // Parent rows get null data, which handlePing and the ping thread use to tell them from
      // endpoint rows.
      parent = new ViewBoxItem(null, cds_obj.getBaseName());

      // Parent rows fill only the name and a blank ping image; the other four columns are empty
      // strings.
      columns = new Vector(6);
      columns.addElement(cds_obj.getBaseName());
      columns.addElement(blankImage);
      columns.addElement("");
      columns.addElement("");
      columns.addElement("");
      columns.addElement("");

      parent.setObjects(columns);
      parent.setChildrenAllowed(true);
      viewBox.showChildren(parent);

      image = ImageFile.readStandardIcon("computer_blue.gif");
      outlineView.createOutlineItem(parent, image, cds_obj.getBaseName());
      viewBox.addItem(parent);

      // preload endpoints
      loadEndpoints(parent, cds_obj);
    }

    if (msgObj.notEmpty())
      showError(msgObj);
  }

  protected void loadEndpoints(ViewBoxItem parent, CdsObject cds_obj) {

    // Existing children are dropped first, so reloading an object does not duplicate its endpoint
    // rows.
    parent.removeAllChildren();

    RpcEntry rpc_entry = null;
    try {
      rpc_entry =
           new RpcEntry(cds_obj.getFullName(), false);

      RpcIfIdVector ifIdVec = rpc_entry.getInterfaceIds();
      // For each interface id of the entry, the first binding handle gives the host whose full
      // endpoint map is then listed.
      for (int j=0; j<ifIdVec.count(); j++) {
        RpcIfId ifId = ifIdVec.index(j);

        RpcHandle handle = rpc_entry.getNextBindingHandle(ifId.getRpcIfHandleT(), null);
        if (handle == null) {
          msgObj.addErrorMessage(formatErrStr("noHandleErr"));
          // A missing handle or string binding ends the whole load for this object, skipping its
          // remaining interfaces.
          return;
        }

        RpcStringBinding strBind = handle.getRpcStringBinding();
        if (strBind == null) {
          msgObj.addErrorMessage(formatErrStr("noStrBindErr"));
          return;
        }

        String hostName = strBind.getInetAddress().getHostName();
        EndPointMap epmap = new EndPointMap(hostName);
        // The loop below walks the map until getNextElement returns null.
        EndPointElement endpoint = epmap.getNextElement();

        // Child rows are labelled 1, 2, 3 and so on, and the count restarts for each interface id.
        int ep_count = 1;
        ViewBoxItem item = null;

        String epName, protocolStr, portStr;
        String bindingStr;
        int colon_idx, brace_idx;
        while (endpoint != null) {
          epName = endpoint.getAnnotation();
          ifId = endpoint.getRpcIfId();
          ifId.toStringRep();

          bindingStr = endpoint.getRpcHandle().toStringRep();

          protocolStr = notAvailableStr;
          // With a binding such as ncacn_ip_tcp:host[135], the text before the first colon gives
          // protocol ncacn_ip_tcp and the text between [ and the last character gives port 135; a
          // string lacking either marker shows notAvailableStr.
          colon_idx = bindingStr.indexOf(":");
          if (colon_idx != -1)
            protocolStr = bindingStr.substring(0, colon_idx);

          portStr = notAvailableStr;
          brace_idx = bindingStr.indexOf("[");
          if (brace_idx != -1)
            portStr = bindingStr.substring(brace_idx+1, bindingStr.length()-1);

          // The endpoint itself is stored as the row's data, which the ping thread later reads
          // back.
          item = new ViewBoxItem(endpoint, Integer.toString(ep_count));
          Vector columns = new Vector(6);

          columns.addElement(epName);
          columns.addElement(blankImage);
          columns.addElement(protocolStr);
          columns.addElement(portStr);
          columns.addElement(ifId.toStringRep());
          columns.addElement(endpoint.getUuid().toUuidString());

          item.setObjects(columns);

          outlineView.createOutlineItem(item, endpointImage, epName);

          item.setChildrenAllowed(false);
          if (parent != null)
            viewBox.addChild(parent, item);
          else
            viewBox.addItem(item);
          endpoint = epmap.getNextElement();
          ep_count++;
        }
      }
    }
    catch (DceException de) {
      // A DceException anywhere in the load is recorded against the object's full name, and the
      // rows added so far stay.
      String str = formatErrStr("loadEndpointsErr", cds_obj.getFullName());
      msgObj.addExceptionMessage(str, de);
    }
  }

  public void pingAll() {
    // Passes every row, parent rows included; the ping thread skips those without endpoint data.
    pingEndpoints(viewBox.getAllItems());
  }

  /**
   * Ping the endpoints list.
   */
  public void pingEndpoints(Vector items) {

    // A null list starts no thread.
    if (items == null)
      return;

    pingItems = items;

    CglThread ping_thread = new PingObjectsThread(this);
    statusBar.setActiveThread(ping_thread);
    ping_thread.start();
  }

  /**
   * Set the ping results image for the endpoint item.
   */
  public void setPingImage(ViewBoxItem item, CglImageIcon image) {

    if (image == null)
      image = blankImage;

    // Column 1 is the ping result column; ensureVisible scrolls the updated row into view as the
    // ping advances.
    item.setColumnValue(image, 1);
    viewBox.updateItem(item);
    viewBox.ensureVisible(item);
  }

  public void handlePing() {

    Vector selected = viewBox.getSelectedItems();
    // A single selected parent row is expanded to its endpoint children; any other selection is
    // pinged as is, and parent rows in it are skipped by the thread.
    if (selected.size() == 1) {
      ViewBoxItem item = (ViewBoxItem)selected.elementAt(0);
      EndPointElement endpoint =
                (EndPointElement)item.getData();
      if (endpoint == null) {
        pingEndpoints(item.getChildren());
      }
      else {
        pingEndpoints(selected);
      }
    }
    else {
      pingEndpoints(selected);
    }
  }

  public void handleUpdate() {

    // Reloads from the saved copy; setData clones it again and reads every endpoint map anew.
    setData(cdsObjects);
  }

  public void handleClear() {

    // View updates are deferred while every row, parent rows included, is reset to the blank
    // image.
    viewBox.defer(true);

    Vector items = viewBox.getAllItems();
    ViewBoxItem item;
    int count = items.size();
    for (int i = 0; i < count; i++) {
      item = (ViewBoxItem) items.elementAt(i);
      setPingImage(item, blankImage);
    }

    viewBox.defer(false);
  }

  /**
   * Select event.
   */
  public void viewBoxSelect(ViewBoxEvent event) {

    Vector selectedItems = event.getSelectItems();
    if (selectedItems.size() > 0)
      pingPB.setEnabled(true);
    else
      pingPB.setEnabled(false);
  }

  public void viewBoxAction(ViewBoxEvent event) {
  }

  public void viewBoxDelete(ViewBoxEvent event)
   {
   }

}
