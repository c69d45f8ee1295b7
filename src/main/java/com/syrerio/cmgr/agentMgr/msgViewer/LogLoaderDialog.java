/*
 * Lets the user choose a time window and filter criteria, then loads the matching entries of one
 * service's log on one agent host into the parent MessageViewer. Loading takes two steps.
 * executeApply checks the dates and starts a ReadLogThread, which calls "identify" on the agent to
 * count the matching entries and then shows the count in the shared NumEntriesDialog held in ned.
 * When that dialog sends an apply event, windowApply starts a RetrieveLogThread, which calls
 * "retrieve", turns each returned LogEntry into a MonitorMsg and passes the batch to the viewer.
 * Apply and Reset stay disabled from the start of a read until it finds nothing or fails, the
 * count dialog is cancelled, or the retrieval ends.
 */
package com.syrerio.cmgr.agentMgr.msgViewer;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDateWidget;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.Expression;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.misc.FilterPanel;
import com.syrerio.cmgr.cgl.misc.ViewBoxOptionsDialog;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.manObj.agent.LogManagedObject;
import com.syrerio.cmgr.rules.logger.LogEntry;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Implements CglWindowListener because it registers itself on the NumEntriesDialog, and that
 * dialog's apply and cancel events drive the second step of a load.
 */
public class LogLoaderDialog extends CglFrame
                             implements CglWindowListener
  {
  private CglButton       resetPB;
  private CglStatusBar    statusBar;
  private CglTextField    hostNameText;
  private CglTextField    serviceText;
  private CglDateWidget   startDateWidget;
  private CglDateWidget   endDateWidget;
  private FilterPanel     filterPanel;
  /**
   * Both values are fixed for the life of the dialog. The host name is the agent each remote call
   * targets, and the service name is the first "identify" input and the stream recorded on every
   * loaded message.
   */
  private String          hostName;
  private String          serviceName;
  private MessageViewer   msgViewer;
  /**
   * Stays null until the first read that finds matches. ReadLogThread then creates it once and
   * reuses it for later reads, and RetrieveLogThread reads its load options.
   */
  private NumEntriesDialog ned = null;
  private CglThread       loadThread = null;

  /**
   * Loads the ViewBoxOptionsDialog resources once, when this class is loaded; any exception is
   * ignored, so construction goes ahead either way.
   */
  static
    {
      try
        { ResourceFile.readFile(ViewBoxOptionsDialog.class); }
      catch (Exception e)
        { }
    }

  public LogLoaderDialog(MessageViewer myParent,
                         String        hostName,
                         String        serviceName
                        )
    {
      super("LogLoaderDialog", myParent);

      msgViewer = myParent;
      this.hostName = hostName;
      this.serviceName = serviceName;

      // Closing the frame does not dispose it.
      setDisposeWhenClosed(false);

      addButtonPanel();
      // The OK button is removed, so Apply (executeApply) starts a load; the added Reset button
      // reports to actionPerformed here.
      removeButtonFromButtonPanel(okButton);
      resetPB = addButtonToButtonPanel("resetPB");
      resetPB.addActionListener(this);

      CglFormLayout fl = new CglFormLayout(workPanel, "LogLoaderDialog");
      workPanel.setLayout(fl);

      statusBar = new CglStatusBar(this);
      addStatusBar(statusBar);

      CglPanel fieldsPanel = new CglPanel("fieldsPanel", workPanel);
      String fieldsTitle = ResourceFile.getString(ancestors, "fieldsTitle");
      fieldsPanel.setBorder(new TitledBorder(new EtchedBorder(), fieldsTitle));
      workPanel.addToParent(fieldsPanel);
      fl.setTopToParent(fieldsPanel);
      fl.setLeftToParent(fieldsPanel);
      fl.setRightToParent(fieldsPanel);

      CglLabelTextLayout ltl = new CglLabelTextLayout(fieldsPanel, 
                                                      "fieldsPanel", 
                                                      true);
      fieldsPanel.setLayout(ltl);

      CglLabel hostNameLabel = new CglLabel("hostNameLabel", fieldsPanel);
      fieldsPanel.addToParent(hostNameLabel);

      hostNameText = new CglTextField("hostNameText", fieldsPanel);
      hostNameText.setText(hostName);
      hostNameText.setEditable(false);
      fieldsPanel.addToParent(hostNameText);
      ltl.relateItems(hostNameLabel, hostNameText, null, false);
      // The value fields end at 50% of the panel width, which leaves room for the date widgets
      // that setLeftPercent puts in the other half.
      ltl.setRightPercent(hostNameText, 50, 5);

      CglLabel serviceLabel = new CglLabel("serviceLabel", fieldsPanel);
      fieldsPanel.addToParent(serviceLabel);

      serviceText = new CglTextField("serviceText", fieldsPanel);
      // The display text is looked up under the service name plus "LogStr"; for example, service
      // "audit" uses the resource key "auditLogStr".
      serviceText.setText(ResourceFile.getString(ancestors, 
                                                 serviceName+"LogStr"));
      serviceText.setEditable(false);
      fieldsPanel.addToParent(serviceText);
      ltl.relateItems(serviceLabel, serviceText, hostNameText, false);
      ltl.setRightPercent(serviceText, 50, 5);

      CglLabel startLabel = new CglLabel("startLabel", fieldsPanel);
      fieldsPanel.addToParent(startLabel);

      startDateWidget = new CglDateWidget("startDateWidget", 
                                          fieldsPanel);
      fieldsPanel.addToParent(startDateWidget);
      ltl.relateItems(startLabel, startDateWidget, null, true);
      ltl.setLeftPercent(startDateWidget, 50, 5);
      Date now = new Date();
      // The default window is the last day: 24*60*60*1000 = 86,400,000 ms before now. This value
      // fits easily in an int, so the product does not overflow before it is widened for the
      // subtraction.
      Date prev = new Date(now.getTime()-24*60*60*1000);
      startDateWidget.setDate(prev);

      CglLabel endLabel = new CglLabel("endLabel", fieldsPanel);
      fieldsPanel.addToParent(endLabel);

      endDateWidget = new CglDateWidget("endDateWidget", fieldsPanel);
      fieldsPanel.addToParent(endDateWidget);
      ltl.relateItems(endLabel, endDateWidget, startDateWidget, true);
      ltl.setLeftPercent(endDateWidget, 50, 5);
      endDateWidget.setDate(now);

      // Non-lenient parsing in the local time zone, handed to FilterPanel so that date text in the
      // filter rows is read strictly.
      java.text.DateFormat df = 
                           java.text.DateFormat.getDateTimeInstance();
      df.setLenient(false);
      df.setTimeZone(java.util.TimeZone.getDefault());

      // The list order sets the order of the filter rows: four free-text fields (STRING_TYPE) and
      // three choice fields (ENUMERATION_TYPE) whose values come from the parent's type, severity
      // and status lists.
      Vector fo = new Vector(7);

        String title = ResourceFile.getString(ancestors, 
                                              "userTitle");
        fo.addElement(new FilterObject(title, FilterObject.STRING_TYPE));

        title = ResourceFile.getString(ancestors, 
                                       "categoryTitle");
        fo.addElement(new FilterObject(title, FilterObject.STRING_TYPE));

        title = ResourceFile.getString(ancestors, 
                                       "descTitle");
        fo.addElement(new FilterObject(title, FilterObject.STRING_TYPE));

        title = ResourceFile.getString(ancestors, 
                                       "ownerTitle");
        fo.addElement(new FilterObject(title, FilterObject.STRING_TYPE));

        title = ResourceFile.getString(ancestors, 
                                       "typeTitle");
        fo.addElement(new FilterObject(title, FilterObject.ENUMERATION_TYPE,
                                       myParent.typeList));

        title = ResourceFile.getString(ancestors, 
                                       "severityTitle");
        fo.addElement(new FilterObject(title, FilterObject.ENUMERATION_TYPE,
                                       myParent.severityList));

        title = ResourceFile.getString(ancestors, 
                                       "statusTitle");
        fo.addElement(new FilterObject(title, FilterObject.ENUMERATION_TYPE,
                                       myParent.statusList));
        // Built from the seven rows in list order, with no options. Its getFilterCriteria() later
        // supplies the Expression that ReadLogThread sends to the agent.
        filterPanel = new FilterPanel(myParent, fo, df, null, FilterObject.NO_OPTIONS, null);
      workPanel.addToParent(filterPanel);
      fl.setTopTo(filterPanel, fieldsPanel);
      fl.setLeftToParent(filterPanel);
      fl.setRightToParent(filterPanel);
      fl.setBottomToParent(filterPanel);
    }

  /**
   * Reacts only to events from the count dialog, and starts the retrieval with the options chosen
   * there. The busy cursor covers only the thread start, because the work itself runs on the
   * thread.
   */
  public void windowApply(CglWindowEvent event)
    {
      if (event.getWindow() == ned)
        {
          CglConstants.busyCursor(true);

          try
            {
              RetrieveLogThread t = new RetrieveLogThread(this, 
                                                          statusBar);
              // The thread is registered with the status bar before it starts, so the bar is
              // already tracking it when work begins.
              statusBar.setActiveThread(t);
              t.start();
            } // try
          catch (Exception e)
            {
              String errMsg = 
                ResourceFile.getString(ancestors, 
                                       "retrieveLogThreadErr");
              CglMessageContainer msg = new CglMessageContainer();
              msg.addExceptionMessage(errMsg, e);
              CglMessageDialog.getMessageDialog(this, msg);
            } // catch
          CglConstants.busyCursor(false);
        } // if
    } // windowApply(CglWindowEvent event)

  /**
   * Cancelling the count dialog ends the load. This re-enables Apply and Reset, which
   * ReadLogThread left disabled when it showed that dialog.
   */
  public void windowCancel(CglWindowEvent event)
    {
      if (event.getWindow() == ned)
        {
          applyButton.setEnabled(true);
          resetPB.setEnabled(true);
        } // if
    } // windowCancel(CglWindowEvent event)

  public void windowUpdate(CglWindowEvent e)
    { }

  /**
   * Reset restores the same default window as the constructor, the last 24 hours up to now, and
   * clears every filter row. All other sources go to CglFrame.
   */
  public void actionPerformed(ActionEvent event)
    {
      if (event.getSource() == resetPB)
        {
          Date now = new Date();
          Date prev = new Date(now.getTime()-24*60*60*1000);
          startDateWidget.setDate(prev);

          endDateWidget.setDate(now);

          filterPanel.clear();
        } // if
      else
        super.actionPerformed(event);
    } // actionPerformed(ActionEvent event)

  /**
   * Returns false only when the dates fail validation. All date errors go into one container so
   * they appear in a single dialog. For example, if both dates are empty, two messages appear and
   * the ordering check is skipped. The method returns true even when the thread could not be
   * started.
   */
  public boolean executeApply()
    {
      CglConstants.busyCursor(true);

      Date start = startDateWidget.getDate();
      Date end = endDateWidget.getDate();

      CglMessageContainer errMsg = new CglMessageContainer();

      if (start == null)
        {
          errMsg.addErrorMessage(
                     ResourceFile.getString(ancestors, "invalidStartDateStr"));
          startDateWidget.setValid(false);
        } // if

      if (end == null)
        {
          errMsg.addErrorMessage(
                     ResourceFile.getString(ancestors, "invalidEndDateStr"));
          endDateWidget.setValid(false);
        } // if

      // before() is strict, so a start equal to the end is rejected as well as one after it.
      if ((start != null) && (end != null) && 
          (start.before(end) == false))
        {
          errMsg.addErrorMessage(
                     ResourceFile.getString(ancestors, "startAfterEndErr"));
          startDateWidget.setValid(false);
        } // if

      // On error, the invalid widgets stay marked and no thread is started.
      if (errMsg.notEmpty())
        {
          CglMessageDialog.getMessageDialog(this, errMsg);
          CglConstants.busyCursor(false);
          return false;
        } // if

      try
        {
          // The thread gets the current filter Expression, which it sends to the agent with the
          // dates.
          ReadLogThread t = new ReadLogThread(this, 
                                              statusBar,
                                              startDateWidget.getDate(),
                                              endDateWidget.getDate(),
                                              filterPanel.getFilterCriteria());
          statusBar.setActiveThread(t);
          t.start();
        } // try
      catch (Exception e)
        {
          String errStr = 
            ResourceFile.getString(ancestors, 
                                   "readLogThreadErr");
          CglMessageContainer msg = new CglMessageContainer();
          msg.addExceptionMessage(errStr, e);
          CglMessageDialog.getMessageDialog(this, msg);
        } // catch

      CglConstants.busyCursor(false);

      return true;
    } // executeApply()

  //////////////////////////////////////////////////////////////////
  // Non public stuff
  //////////////////////////////////////////////////////////////////
  protected static class ReadLogThread extends CglThread
    {
      private Date              startDate;
      private Date              endDate;
      private Expression        filter;
      private final LogLoaderDialog dialog;

      /**
       * The thread name comes from the "readThreadName" resource, filled in with the dialog's host
       * name.
       */
      public ReadLogThread(LogLoaderDialog dialog, CglStatusBar sb,
                           Date startDate, Date endDate, 
                           Expression filter)
        {
          super(sb);
          this.dialog = dialog;
          setName(ResourceFile.getParameterizedString(dialog.getParentList(), 
                                              "readThreadName", dialog.hostName, 
                                              "readThreadName %s"));
          this.startDate = startDate;
          this.endDate = endDate;
          this.filter = filter;
        } // constructor()

      public void work()
        {
          // Disables Apply and Reset before any remote work. They are re-enabled only when no
          // entries match, when the call fails, or later through windowCancel or
          // RetrieveLogThread.
          dialog.getApplyButton().setEnabled(false);
          dialog.resetPB.setEnabled(false);
          setDescription(ResourceFile.getString(dialog.getParentList(), "readLogMsg"));

          Object      retVal;
          // inputs and classes are parallel arrays: each classes entry gives the parameter type of
          // the input at the same index, in the order service name, start date, end date, filter.
          Object[]    inputs = new Object[4];
          Class[]     classes = new Class[4];
  
          inputs[0] = dialog.serviceName;
          classes[0] = String.class;
      
          inputs[1] = startDate;
          classes[1] = Date.class;
    
          inputs[2] = endDate;
          classes[2] = Date.class;
    
          inputs[3] = filter;
          classes[3] = Expression.class;
    
          LogManagedObject   logMO = new LogManagedObject();
    
          try
            {
              // Runs "identify" on a new LogManagedObject at the dialog's host. The result is cast
              // to an Integer count of matching entries.
              retVal = AgentUtility.OneShotExecutionWithResult(dialog, logMO, 
                                             dialog.hostName, "identify", 
                                             inputs, classes, false);
              // When threadContinue() is false, the result is dropped and the buttons are left as
              // they are.
              if (threadContinue() == false)
                return;

              Integer entries = (Integer) retVal;

              // A null or zero count shows an information message and ends the load here, with
              // Apply and Reset usable again.
              if ((entries == null) || (entries.intValue() == 0))
                {
                  String msg = 
                    ResourceFile.getString(dialog.getParentList(), 
                                           "noEntriesMatchedMsg");
                  CglMessageDialog.getInfoDialog(dialog, msg);
                  dialog.getApplyButton().setEnabled(true);
                  dialog.resetPB.setEnabled(true);
                } // if
              else
                {
                  int numEntries = entries.intValue();
    
                  // The count dialog is created once, with this dialog as its listener, so its
                  // apply and cancel events reach windowApply and windowCancel.
                  if (dialog.ned == null)
                    {
                      dialog.ned = new NumEntriesDialog(dialog);
                      dialog.ned.addCglWindowListener(dialog);
                    } // if

                  // Refreshes the host and count on the existing dialog. If it is already open it
                  // is brought forward; otherwise it is shown.
                  dialog.ned.setEntries(dialog.hostName, numEntries);
                  if (dialog.ned.isVisible())
                    dialog.ned.toFront();
                  else
                    dialog.ned.setVisible(true);
                } // else
            } // try
          catch (Exception e)
            {
              // Any failure, including a result that is not an Integer, is dropped without a
              // message. The buttons come back only if threadContinue() is still true.
              if (threadContinue() == true)
                {
                  dialog.getApplyButton().setEnabled(true);
                  dialog.resetPB.setEnabled(true);
                } // if
            } // catch
        } // work ()
    } // class ReadLogThread

  protected static class RetrieveLogThread extends CglThread
    {
      private final LogLoaderDialog dialog;

      public RetrieveLogThread(LogLoaderDialog dialog, CglStatusBar sb)
        {
          super(sb);
          this.dialog = dialog;
          setName(ResourceFile.getParameterizedString(dialog.getParentList(), 
                                              "retrieveThreadName", dialog.hostName, 
                                              "retrieveThreadName %s"));
        } // constructor()

      /**
       * Does not disable the buttons itself: they are already disabled because ReadLogThread left
       * them off when it opened the count dialog.
       */
      public void work()
        {
          setDescription(ResourceFile.getString(dialog.getParentList(), "retrieveLogMsg"));

          Object      retVal;
          Object[]    inputs = new Object[3];
          Class[]     classes = new Class[3];
  
          // ned is set at this point because windowApply starts this thread only for an event
          // whose window is ned. The three options go in the order load-all flag, from-start flag,
          // entry count.
          inputs[0] = new Boolean(dialog.ned.getLoadAllEntries());
          classes[0] = Boolean.class;
      
          inputs[1] = new Boolean(dialog.ned.getEntriesFromStart());
          classes[1] = Boolean.class;
    
          inputs[2] = new Integer(dialog.ned.getNumEntries());
          classes[2] = Integer.class;
    
          LogManagedObject   logMO = new LogManagedObject();
    
          try
            {
              // Runs "retrieve" on a new LogManagedObject at the same host. The result is cast to
              // a Vector of LogEntry objects.
              retVal = AgentUtility.OneShotExecutionWithResult(dialog, logMO, 
                                             dialog.hostName, "retrieve", 
                                             inputs, classes, false);
              if (threadContinue() == true)
                {
                  Vector entries = (Vector) retVal;
    
                  if ((entries != null) && (entries.size() > 0))
                    {
                      // Each LogEntry becomes a MonitorMsg stamped with this dialog's host and
                      // service, and the whole batch goes to the viewer in one addMessages call. A
                      // null or empty result adds nothing.
                      Vector msgs = new Vector(entries.size());
                      for (int i=0; i<entries.size(); i++)
                        {
                          LogEntry le = (LogEntry) entries.elementAt(i);
                          msgs.addElement(new MonitorMsg(le, dialog.hostName, 
                                                         dialog.serviceName));

                        } // for
                      
                      dialog.msgViewer.addMessages(msgs);
                    } // if
                } // if

            } // try
          catch (Exception e)
            { }
          // Whether the retrieval succeeded or threw, the buttons are re-enabled if
          // threadContinue() is still true; failures show no message.
          if (threadContinue() == true)
            {
              dialog.getApplyButton().setEnabled(true);
              dialog.resetPB.setEnabled(true);
            } // if
        } // work()
    } // class RetrieveLogThread
  } // class LogLoaderDialog
