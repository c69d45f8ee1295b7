package com.syrerio.cmgr.agentMgr.base;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.manObj.agent.AgentManagedObject;
import com.syrerio.cmgr.manObj.agent.CMgrPropertiesMO;
import com.syrerio.cmgr.rules.logger.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The AgentPropertyDialog is a dialog that displays the properties of 
 * an agent.  This dialog has no children - i.e. once you create an 
 * instance of it, you do not hook it to a parent or add it to a window.
 * The dialog handles all that.  So in reality, all access to the dialog
 * is through the constructor.
 */
public class AgentPropertyDialog
    extends CglFrame
    implements ItemListener, DocumentListener
{


    //-------------------------------
    // Instance data
    //-------------------------------
    private CglButton                   refreshPB;
    private CglStatusBar                statusBar;

    private CglTabbedPane               tabMgr;
            // the general panel widgets
    private CglIntField                 gcTF;
    private CglChoice                   gcChoice;
    private CglIntField                 ssTF;
    private CglChoice                   ssChoice;
    private CglIntField                 moTF;
    private CglChoice                   moChoice;
    private CglIntField                 waitTF;
    private CglIntField                 threadTF;
            // the Configuration Manager log panel widgets
    private CglIntField                 agentDebugTF;
    private CglChoice                   agentWrapChoice;
    private CglIntField                 agentFileTF;
    private CglIntField                 agentBufferTF;
            // the Event log panel widgets
    private CglIntField                 eventDebugTF;
    private CglChoice                   eventWrapChoice;
    private CglIntField                 eventFileTF;
    private CglIntField                 eventBufferTF;
            // the monitor panel widgets
    private CglIntField                 monTF;
    private CglChoice                   monChoice;
    private CglIntField                 handleTF;
    private CglIntField                 memTF;
    private CglIntField                 shutdownTF;
    private CglCheckbox                 logHandleCB;
    private CglCheckbox                 logMemCB;

            // host we're working on
    private String                      hostName;

            // the agent's properties
    private Properties                  props;

    private boolean                     inSetValues = false;


    private static String []            propKeys =
            {
            // element 0 is cmgrd.resMonitor.garbageCollect.exec
            "cmgrd.resMonitor.garbageCollect.exec",
            // element 1 is cmgrd.reCleaner.interval
            "cmgrd.reCleaner.interval",
            // element 2 is cmgrd.moCleaner.interval
            "cmgrd.moCleaner.interval",
            // element 3 is cmgrd.scheduler.shutdown.sleepPeriod
            "cmgrd.scheduler.shutdown.sleepPeriod",
            // element 4 is cmgrd.scheduler.thread.timeoutCount
            "cmgrd.scheduler.thread.timeoutCount",
            // element 5 is cmgrd.logger.cmgr.debugLevel
            "cmgrd.logger.cmgr.debugLevel",
            // element 6 is cmgrd.logger.cmgr.wrapMode
            "cmgrd.logger.cmgr.wrapMode",
            // element 7 is cmgrd.logger.cmgr.maxLength
            "cmgrd.logger.cmgr.maxLength",
            // element 8 is cmgrd.logger.cmgr.bufferLength
            "cmgrd.logger.cmgr.bufferLength",
            // element 9 is cmgrd.logger.event.debugLevel
            "cmgrd.logger.event.debugLevel",
            // element 10 is cmgrd.logger.event.wrapMode
            "cmgrd.logger.event.wrapMode",
            // element 11 is cmgrd.logger.event.maxLength
            "cmgrd.logger.event.maxLength",
            // element 12 is cmgrd.logger.event.bufferLength
            "cmgrd.logger.event.bufferLength",
            // element 13 is cmgrd.resMonitor.sizeCheck.exec
            "cmgrd.resMonitor.sizeCheck.exec",
            // element 14 is cmgrd.resMonitor.handleLimit.value
            "cmgrd.resMonitor.handleLimit.value",
            // element 15 is cmgrd.resMonitor.memLimit.value
            "cmgrd.resMonitor.memLimit.value",
            // element 16 is cmgrd.resMonitor.shutdownLimit.value
            "cmgrd.resMonitor.shutdownLimit.value",
            // element 17 is cmgrd.resMonitor.logHandleUsage.value
            "cmgrd.resMonitor.logHandleUsage.value",
            // element 18 is cmgrd.resMonitor.logMemUsage.value
            "cmgrd.resMonitor.logMemUsage.value"
            };



    //-------------------------------
    // Constructors
    //-------------------------------
    /**
     * Create an instance of the <code>AgentPropertyDialog</code> 
     * to display the properties of the indicated host. 
     *
     * @param appMgr    the window that controls this frame
     * @param hostName  host whose properties we are about to view
     */
    public AgentPropertyDialog( CglFrame appMgr,
                                String   hostName )
    {
        // do the usual
        super( "AgentPropertyDialog", appMgr );

        // remember the host name
        this.hostName = hostName;

        // add a button panel to the frame
        addButtonPanel();
        // we don't need an OK button
        removeButtonFromButtonPanel( okButton );
        // but we need a refresh button
        refreshPB = addButtonToButtonPanel( "refreshPB" );
        refreshPB.addActionListener( this );

        // create a form layout for the work panel
        CglFormLayout  fl = new CglFormLayout( workPanel,
                                               "AgentPropertyDialog" );
        workPanel.setLayout( fl );

        // add the status bar to the frame's main work panel
        statusBar = new CglStatusBar( this );
        addStatusBar( statusBar );

        // know what the time unit strings will be
        String [] strs =
            {
            "minuteStr",
            "hourStr",
            "dayStr"
            };

        // know what the corresponding time values will be
        int [] vals =
            {
            60,
            3600,
            86400
            };


        // we need to leave the host name up at the top
        CglLabel   hostLabel = new CglLabel( "hostLabel", workPanel );
        workPanel.addToParent( hostLabel );
        fl.setLeftToParent( hostLabel );

        CglTextField  hostTF = new CglTextField( "hostTF", workPanel );
        hostTF.setEditable( false );
        hostTF.setText( hostName );
        workPanel.addToParent( hostTF );
        fl.setLeftTo( hostTF, hostLabel, 2 );
        fl.setRightToParent( hostTF );
        fl.setTopToParent( hostTF );
        fl.setTopParallelTo( hostLabel, hostTF );
        fl.setBottomParallelTo( hostLabel, hostTF );


        tabMgr = new CglTabbedPane( "tabMgr", workPanel );
        workPanel.addToParent( tabMgr );
        fl.setTopTo( tabMgr, hostTF, 5 );
        fl.setLeftToParent( tabMgr );
        fl.setRightToParent( tabMgr );
        fl.setBottomToParent( tabMgr );


        // organize the General panel
        CglPanel  generalPanel = new CglPanel( "generalPanel", tabMgr );
        tabMgr.addToParent( generalPanel );
        CglLabelTextLayout  ltl;
        ltl = new CglLabelTextLayout( generalPanel, "generalPanel",
                                      true );
        generalPanel.setLayout( ltl );

        // add the garbage collect stuff to the General panel
        CglLabel            gcLabel = new CglLabel( "gcLabel", generalPanel );
        generalPanel.addToParent( gcLabel );
        gcTF = new CglIntField( "gcTF", generalPanel, 1, 9999 );
        gcTF.getDocument().addDocumentListener( this );
        generalPanel.addToParent( gcTF );
        // Each row is placed below the field given as the third argument. Null anchors the first
        // row to the top of the panel.
        ltl.relateItems( gcLabel, gcTF, null, false );
        gcChoice = new CglChoice( "gcChoice", generalPanel, strs, vals );
        gcChoice.addItemListener( this );
        generalPanel.addToParent( gcChoice );
        ltl.setTopParallelTo( gcChoice, gcTF );
        ltl.setBottomParallelTo( gcChoice, gcTF );
        ltl.setCenterVertically( gcChoice );
        ltl.setLeftTo( gcChoice, gcTF, 5 );

        // add the RE cleaner interval to the General panel
        CglLabel            ssLabel = new CglLabel( "ssLabel", generalPanel );
        generalPanel.addToParent( ssLabel );
        ssTF = new CglIntField( "ssTF", generalPanel, 1, 9999 );
        ssTF.getDocument().addDocumentListener( this );
        generalPanel.addToParent( ssTF );
        ltl.relateItems( ssLabel, ssTF, gcTF, false );
        ssChoice = new CglChoice( "ssChoice", generalPanel, strs, vals );
        ssChoice.addItemListener( this );
        generalPanel.addToParent( ssChoice );
        ltl.setTopParallelTo( ssChoice, ssTF );
        ltl.setBottomParallelTo( ssChoice, ssTF );
        ltl.setCenterVertically( ssChoice );
        ltl.setLeftTo( ssChoice, ssTF, 5 );

        // add the MO cleaner interval to the General panel
        CglLabel            moLabel = new CglLabel( "moLabel", generalPanel );
        generalPanel.addToParent( moLabel );
        moTF = new CglIntField( "moTF", generalPanel, 1, 9999 );
        moTF.getDocument().addDocumentListener( this );
        generalPanel.addToParent( moTF );
        ltl.relateItems( moLabel, moTF, ssTF, false );
        moChoice = new CglChoice( "moChoice", generalPanel, strs, vals );
        moChoice.addItemListener( this );
        generalPanel.addToParent( moChoice );
        ltl.setTopParallelTo( moChoice, moTF );
        ltl.setBottomParallelTo( moChoice, moTF );
        ltl.setCenterVertically( moChoice );
        ltl.setLeftTo( moChoice, moTF, 5 );

        // add the wait stuff to the General panel
        CglLabel            waitLabel = new CglLabel( "waitLabel", generalPanel );
        generalPanel.addToParent( waitLabel );
        waitTF = new CglIntField( "waitTF", generalPanel, 1, 60 );
        waitTF.getDocument().addDocumentListener( this );
        generalPanel.addToParent( waitTF );
        ltl.relateItems( waitLabel, waitTF, moTF, false );
        CglLabel   secondsLabel = new CglLabel( "secondsLabel",
                                                generalPanel );
        generalPanel.addToParent( secondsLabel );
        ltl.setTopParallelTo( secondsLabel, waitTF );
        ltl.setBottomParallelTo( secondsLabel, waitTF );
        ltl.setLeftTo( secondsLabel, waitTF, 5 );

        // add the thread stuff to the General panel
        CglLabel       threadLabel = new CglLabel( "threadLabel",
                                                   generalPanel );
        generalPanel.addToParent( threadLabel );
        threadTF = new CglIntField( "threadTF", generalPanel, 1, 999 );
        threadTF.getDocument().addDocumentListener( this );
        generalPanel.addToParent( threadTF );
        ltl.relateItems( threadLabel, threadTF, waitTF, false );

        // know what the wrap choice strings and values will be
        String [] wrapStrs =
            {
            "archive",
            "discontinue",
            "none"
            };

        // know what is behind the wrap strings
        int [] wrapInts =
            {
            Logger.ARCHIVE,
            Logger.DISCONTINUE,
            Logger.NONE
            };

        // organize the Configuration Manager log panel
        CglPanel  logPanel = new CglPanel( "agentLogPanel", tabMgr );
        tabMgr.addToParent( logPanel );
        ltl = new CglLabelTextLayout( logPanel, "agentLogPanel", true );
        logPanel.setLayout( ltl );

        // add the debugger for the Configuration Manager log
        CglLabel      agentDebugLabel = new CglLabel( "agentDebugLabel",
                                                      logPanel );
        logPanel.addToParent( agentDebugLabel );
        agentDebugTF = new CglIntField( "agentDebugTF", logPanel, 0, 20 );
        agentDebugTF.getDocument().addDocumentListener( this );
        logPanel.addToParent( agentDebugTF );
        ltl.relateItems( agentDebugLabel, agentDebugTF, null, false );

        // add the wrap choice for the Configuration Manager log
        CglLabel      agentWrapLabel = new CglLabel( "agentWrapLabel",
                                                     logPanel );
        logPanel.addToParent( agentWrapLabel );
        agentWrapChoice = new CglChoice( "agentWrapChoice", logPanel,
                                         wrapStrs, wrapInts );
        agentWrapChoice.addItemListener( this );
        logPanel.addToParent( agentWrapChoice );
        ltl.relateItems( agentWrapLabel, agentWrapChoice, agentDebugTF,
                         false );

        // add the size of the Configuration Manager log
        CglLabel      agentFileLabel = new CglLabel( "agentFileLabel",
                                                     logPanel );
        logPanel.addToParent( agentFileLabel );
        agentFileTF = new CglIntField( "agentFileTF", logPanel, 0, 1048576 );
        agentFileTF.getDocument().addDocumentListener( this );
        logPanel.addToParent( agentFileTF );
        ltl.relateItems( agentFileLabel, agentFileTF, agentWrapChoice, false );
        CglLabel      kbLabel = new CglLabel( "kbLabel", logPanel );
        logPanel.addToParent( kbLabel );
        ltl.setTopParallelTo( kbLabel, agentFileTF );
        ltl.setBottomParallelTo( kbLabel, agentFileTF );
        ltl.setLeftTo( kbLabel, agentFileTF, 2 );

        // add the buffering on the Configuration Manager log
        CglLabel      agentBufferLabel = new CglLabel( "agentBufferLabel",
                                                       logPanel );
        logPanel.addToParent( agentBufferLabel );
        agentBufferTF = new CglIntField( "agentBufferTF", logPanel, 0, 1048576 );
        agentBufferTF.getDocument().addDocumentListener( this );
        logPanel.addToParent( agentBufferTF );
        ltl.relateItems( agentBufferLabel, agentBufferTF, agentFileTF, false );
        CglLabel      byteLabel = new CglLabel( "byteLabel", logPanel );
        logPanel.addToParent( byteLabel );
        ltl.setTopParallelTo( byteLabel, agentBufferTF );
        ltl.setBottomParallelTo( byteLabel, agentBufferTF );
        ltl.setLeftTo( byteLabel, agentBufferTF, 2 );


        // organize the Event log panel
        logPanel = new CglPanel( "eventLogPanel", tabMgr );
        tabMgr.addToParent( logPanel );
        ltl = new CglLabelTextLayout( logPanel, "eventLogPanel", true );
        logPanel.setLayout( ltl );

        // add the debugger for the event  log
        CglLabel      eventDebugLabel = new CglLabel( "eventDebugLabel",
                                                      logPanel );
        logPanel.addToParent( eventDebugLabel );
        eventDebugTF = new CglIntField( "eventDebugTF", logPanel, 0, 20 );
        eventDebugTF.getDocument().addDocumentListener( this );
        logPanel.addToParent( eventDebugTF );
        ltl.relateItems( eventDebugLabel, eventDebugTF, null, false );

        // add the wrap choice for the event  log
        CglLabel      eventWrapLabel = new CglLabel( "eventWrapLabel",
                                                     logPanel );
        logPanel.addToParent( eventWrapLabel );
        eventWrapChoice = new CglChoice( "eventWrapChoice", logPanel,
                                         wrapStrs, wrapInts );
        eventWrapChoice.addItemListener( this );
        logPanel.addToParent( eventWrapChoice );
        ltl.relateItems( eventWrapLabel, eventWrapChoice, eventDebugTF,
                         false );

        // add the size of the event  log
        CglLabel      eventFileLabel = new CglLabel( "eventFileLabel",
                                                     logPanel );
        logPanel.addToParent( eventFileLabel );
        eventFileTF = new CglIntField( "eventFileTF", logPanel, 0, 1048576 );
        eventFileTF.getDocument().addDocumentListener( this );
        logPanel.addToParent( eventFileTF );
        ltl.relateItems( eventFileLabel, eventFileTF, eventWrapChoice, false );
        kbLabel = new CglLabel( "kbLabel", logPanel );
        logPanel.addToParent( kbLabel );
        ltl.setTopParallelTo( kbLabel, eventFileTF );
        ltl.setBottomParallelTo( kbLabel, eventFileTF );
        ltl.setLeftTo( kbLabel, eventFileTF, 2 );

        // add the buffering on the event log
        CglLabel      eventBufferLabel = new CglLabel( "eventBufferLabel",
                                                       logPanel );
        logPanel.addToParent( eventBufferLabel );
        eventBufferTF = new CglIntField( "eventBufferTF", logPanel, 0, 1048576 );
        eventBufferTF.getDocument().addDocumentListener( this );
        logPanel.addToParent( eventBufferTF );
        ltl.relateItems( eventBufferLabel, eventBufferTF, eventFileTF, false );
        byteLabel = new CglLabel( "byteLabel", logPanel );
        logPanel.addToParent( byteLabel );
        ltl.setTopParallelTo( byteLabel, eventBufferTF );
        ltl.setBottomParallelTo( byteLabel, eventBufferTF );
        ltl.setLeftTo( byteLabel, eventBufferTF, 2 );


        // organize the Monitor (Logging) panel
        CglPanel  monPanel = new CglPanel( "monitorPanel", tabMgr );
        tabMgr.addToParent( monPanel );
        ltl = new CglLabelTextLayout( monPanel, "monitorPanel", true );
        monPanel.setLayout( ltl );

        // add the monitor run interval
        CglLabel            monLabel = new CglLabel( "monLabel", monPanel );
        monPanel.addToParent( monLabel );
        monTF = new CglIntField( "monTF", monPanel, 0, 9999 );
        monTF.getDocument().addDocumentListener( this );
        monPanel.addToParent( monTF );
        ltl.relateItems( monLabel, monTF, null, false );
        monChoice = new CglChoice( "monChoice", monPanel, strs, vals );
        monChoice.addItemListener( this );
        monPanel.addToParent( monChoice );
        ltl.setTopParallelTo( monChoice, monTF );
        ltl.setBottomParallelTo( monChoice, monTF );
        ltl.setCenterVertically( monChoice );
        ltl.setLeftTo( monChoice, monTF, 5 );

        // add the handle limit
        CglLabel            handleLabel = new CglLabel( "handleLabel",
                                                        monPanel );
        monPanel.addToParent( handleLabel );
        handleTF = new CglIntField( "handleTF", monPanel, 0, 100000 );
        handleTF.getDocument().addDocumentListener( this );
        monPanel.addToParent( handleTF );
        ltl.relateItems( handleLabel, handleTF, monTF, false );

        // add the mem limit
        CglLabel            memLabel = new CglLabel( "memLabel", monPanel );
        monPanel.addToParent( memLabel );
        memTF = new CglIntField( "memTF", monPanel, 0, 100 );
        memTF.getDocument().addDocumentListener( this );
        monPanel.addToParent( memTF );
        ltl.relateItems( memLabel, memTF, handleTF, false );

        // add the shutdown limit
        CglLabel            shutdownLabel = new CglLabel( "shutdownLabel",
                                                          monPanel );
        monPanel.addToParent( shutdownLabel );
        shutdownTF = new CglIntField( "shutdownTF", monPanel, 1, 100 );
        shutdownTF.getDocument().addDocumentListener( this );
        // Only this field also sends action events. Since it is not refreshPB, they go to the
        // superclass handler.
        shutdownTF.addActionListener( this );
        monPanel.addToParent( shutdownTF );
        ltl.relateItems( shutdownLabel, shutdownTF, memTF, false );

        // add the log usage info
        logHandleCB = new CglCheckbox( "logHandleCB", monPanel );
        logHandleCB.addItemListener( this );
        monPanel.addToParent( logHandleCB );
        ltl.setTopTo( logHandleCB, shutdownTF, 2 );
        ltl.setLeftToParent( logHandleCB );
        logMemCB = new CglCheckbox( "logMemCB", monPanel );
        logMemCB.addItemListener( this );
        monPanel.addToParent( logMemCB );
        ltl.setTopTo( logMemCB, logHandleCB, 2 );
        ltl.setLeftToParent( logMemCB );


        // The first fetch starts right away. The fields stay empty until GetInfoThread fills them,
        // and checkApplyState keeps Apply off while any field is empty.
        handleRefresh();
    }


    //-------------------------------
    // Action handling methods
    //-------------------------------

    /**
     * Called when an "action" is performed on one of the widgets. 
     * Take appropriate action for the button. 
     *
     * @param  singleEvent     the message structure for this action
     */
    public void actionPerformed( ActionEvent  singleEvent )
    {
        if ( singleEvent.getSource() == refreshPB )
        {
            handleRefresh();
        }
        else
        {
            super.actionPerformed( singleEvent );
        }
    }


    //-------------------------------
    // Button handling methods
    //-------------------------------

    /**
     * Handles the Apply button in this dialog.  Validates the widget 
     * values and, if they are all acceptable, hands the changed 
     * properties to a thread that sets them in the agent. 
     */
    public boolean executeApply()
    {
        CglConstants.busyCursor( true );
        CglMessageContainer  msg = new CglMessageContainer();
        CglIntField          nextFocus = null;
        int                  nextTab = -1;
        String []            newVals = new String[propKeys.length];

        // check the GC widgets
        int  gcValue = gcTF.getIntValue();
        // The interval is stored in seconds, for example 2 hours gives 2 * 3600 = 7200. Unlike the
        // other intervals, this one has no lower bound check here.
        gcValue *= gcChoice.getValue();
        newVals[0] = Integer.toString( gcValue );

        // check the SS time widgets
        int  tmp = ssTF.getIntValue();
        tmp *= ssChoice.getValue();
        // The interval must be at least 600 seconds, which is 10 minutes. When it is smaller,
        // newVals[1] stays null, but the error path returns before newVals is used.
        if ( tmp < 600 )
        {
            msg.addErrorMessage( ResourceFile.getString( ancestors,
                                                         "badSSValue" ) );
            ssTF.setValid( false );
            // Only the first invalid field gets the focus and the tab selection. Later errors
            // still add messages and mark their fields invalid.
            if ( nextFocus == null )
            {
                nextFocus = ssTF;
                // The tab indexes follow the order the panels were added in the constructor: 0
                // General, 1 Configuration Manager log, 2 Event log, 3 Monitor.
                nextTab = 0;
            }
        }
        else
        {
            newVals[1] = Integer.toString( tmp );
        }

        // check the MO time widgets
        tmp = moTF.getIntValue();
        tmp *= moChoice.getValue();
        if ( tmp < 600 )
        {
            msg.addErrorMessage( ResourceFile.getString( ancestors,
                                                         "badMOValue" ) );
            moTF.setValid( false );
            if ( nextFocus == null )
            {
                nextFocus = moTF;
                nextTab = 0;
            }
        }
        else
        {
            newVals[2] = Integer.toString( tmp );
        }

        // check the wait value
        tmp = waitTF.getIntValue();
        // The field is in seconds and the agent expects milliseconds, for example 5 gives 5000.
        newVals[3] = Integer.toString( tmp * 1000 );

        // check the thread value
        tmp = threadTF.getIntValue();
        // The field itself accepts 1 to 999, but at least 10 threads are required here.
        if ( tmp < 10 )
        {
            msg.addErrorMessage( ResourceFile.getString( ancestors,
                                                         "badThreadValue" ) );
            threadTF.setValid( false );
            if ( nextFocus == null )
            {
                nextFocus = threadTF;
                nextTab = 0;
            }
        }
        else
        {
            newVals[4] = Integer.toString( tmp );
        }

        // check the Configuration Manager log values
        newVals[5] = agentDebugTF.getText();
        newVals[6] = Integer.toString( agentWrapChoice.getValue() );
        // KB are converted to bytes, and the result must be between 32 KB and 2048 KB, that is
        // 32768 to 2097152 bytes. The field's own limit of 1048576 KB times 1024 still fits in an
        // int.
        tmp = agentFileTF.getIntValue() * 1024;
        if ( (tmp < Logger.MIN_FILE_LENGTH) || (tmp > Logger.MAX_FILE_LENGTH) )
        {
            msg.addErrorMessage(
                    ResourceFile.getString( ancestors,
                                            "badAgentFileValue" ) );
            agentFileTF.setValid( false );
            if ( nextFocus == null )
            {
                nextFocus = agentFileTF;
                nextTab = 1;
            }
        }
        else
        {
            newVals[7] = Integer.toString( tmp );
        }
        tmp = agentBufferTF.getIntValue();
        // The buffer is taken in bytes without conversion and must be between 512 and 16384.
        if ( (tmp < Logger.MIN_BUFFER_LENGTH) || (tmp > Logger.MAX_BUFFER_LENGTH) )
        {
            msg.addErrorMessage(
                    ResourceFile.getString( ancestors,
                                            "badAgentBufferValue" ) );
            agentBufferTF.setValid( false );
            if ( nextFocus == null )
            {
                nextFocus = agentBufferTF;
                nextTab = 1;
            }
        }
        else
        {
            newVals[8] = Integer.toString( tmp );
        }

        // check the event log values
        newVals[9] = eventDebugTF.getText();
        newVals[10] = Integer.toString( eventWrapChoice.getValue() );
        tmp = eventFileTF.getIntValue() * 1024;
        if ( (tmp < Logger.MIN_FILE_LENGTH) || (tmp > Logger.MAX_FILE_LENGTH) )
        {
            msg.addErrorMessage(
                    ResourceFile.getString( ancestors,
                                            "badEventFileValue" ) );
            eventFileTF.setValid( false );
            if ( nextFocus == null )
            {
                nextFocus = eventFileTF;
                nextTab = 2;
            }
        }
        else
        {
            newVals[11] = Integer.toString( tmp );
        }
        tmp = eventBufferTF.getIntValue();
        if ( (tmp < Logger.MIN_BUFFER_LENGTH) || (tmp > Logger.MAX_BUFFER_LENGTH) )
        {
            msg.addErrorMessage(
                    ResourceFile.getString( ancestors,
                                            "badEventBufferValue" ) );
            eventBufferTF.setValid( false );
            if ( nextFocus == null )
            {
                nextFocus = eventBufferTF;
                nextTab = 2;
            }
        }
        else
        {
            newVals[12] = Integer.toString( tmp );
        }

        // check the monitor time widgets
        tmp = monTF.getIntValue();
        tmp *= monChoice.getValue();
        // The monitor interval must be at least 300 seconds and must not be shorter than the
        // garbage collect interval computed above in gcValue.
        if ( tmp < 300 )
        {
            msg.addErrorMessage( ResourceFile.getString( ancestors,
                                                         "badMonValue" ) );
            monTF.setValid( false );
            if ( nextFocus == null )
            {
                nextFocus = monTF;
                nextTab = 3;
            }
        }
        else if ( tmp < gcValue )
        {
            msg.addErrorMessage( ResourceFile.getString( ancestors,
                                                         "monLTGCValue" ) );
            monTF.setValid( false );
            if ( nextFocus == null )
            {
                nextFocus = monTF;
                nextTab = 3;
            }
        }
        else
        {
            newVals[13] = Integer.toString( tmp );
        }

        // check the handle limit
        tmp = handleTF.getIntValue();
        if ( tmp < 500 )
        {
            msg.addErrorMessage( ResourceFile.getString( ancestors,
                                                         "badHandleValue" ) );
            handleTF.setValid( false );
            if ( nextFocus == null )
            {
                nextFocus = handleTF;
                nextTab = 3;
            }
        }
        else
        {
            newVals[14] = Integer.toString( tmp );
        }

        // check the memory limit
        tmp = memTF.getIntValue();
        // The field accepts 0 to 100, but only 10 to 90 is accepted here.
        if ( (tmp < 10) || (tmp > 90) )
        {
            msg.addErrorMessage( ResourceFile.getString( ancestors,
                                                         "badMemValue" ) );
            memTF.setValid( false );
            if ( nextFocus == null )
            {
                nextFocus = memTF;
                nextTab = 3;
            }
        }
        else
        {
            newVals[15] = Integer.toString( tmp );
        }

        // check the shutdown limit
        tmp = shutdownTF.getIntValue();
        newVals[16] = Integer.toString( tmp );

        // the log usage checkboxes
        newVals[17] = (new Boolean(logHandleCB.isSelected())).toString();
        newVals[18] = (new Boolean(logMemCB.isSelected())).toString();


        // see if we have errors in the message area
        if ( msg.notEmpty() )
        {
            // we do, pop up the message dialog to figure out what went wrong
            CglMessageDialog.getMessageDialog( this, msg );
            // make some GUI changes to help the user
            tabMgr.setSelectedIndex( nextTab );
            // nextFocus is not null here, because every path that adds an error message also sets
            // it.
            nextFocus.requestFocus();

            // we're now in a state where the dialog should remain up
            CglConstants.busyCursor( false );
            // Returning false keeps the dialog open so the user can correct the fields.
            return false;
        }


        // get the set info thread going
        // first gather together the Properties to set
        Properties    changedProps = new Properties();
        // Only keys whose new value differs from the agent's current text are sent. When nothing
        // differs, an empty Properties object is handed to the thread. Without the agent's
        // properties (its query failed), every value differs and is sent.
        if ( props == null )
        {
            props = new Properties();
        }
        for ( int i = 0; i < propKeys.length; i++ )
        {
            props.getProperty( propKeys[i] );
            if ( ! newVals[i].equals(
                        props.getProperty( propKeys[i] )) )
            {
                changedProps.put( propKeys[i], newVals[i] );
            }
        }
        // now we can hand the properties to the thread
        CglThread  t = new SetInfoThread( this, statusBar, changedProps );
            // add the thread to the status bar - also manages a button 
        statusBar.setActiveThread( t );
            // get the thread running
        t.start();

        CglConstants.busyCursor( false );
        return true;
    }


    /**
     * This handles the cancel button.  Stops the thread currently 
     * managed by the status bar. 
     */
    public boolean executeCancel()
    {
        // Cancel stops whichever thread the status bar is currently managing and then lets the
        // dialog close.
        statusBar.stop();
        return true;
    }



    //-------------------------------
    // implementation of ItemListener interface
    //-------------------------------
    /**
     * Handles changes to the widgets in this dialog.  If a change is 
     * made, the apply button needs to be turned on or off.  So all this 
     * routine does is call out to a little support routine that deals 
     * with this. 
     */
    public void itemStateChanged( ItemEvent  event )
    {
        // does the APPLY button need updating?
        checkApplyState();
    }


    //-------------------------------
    // implementation of DocumentListener interface
    //-------------------------------
    /**
     * Handles changes to a field the user is making.  If the user adds 
     * characters, the APPLY button might need updating.  So pass control 
     * to a little support routine that can deal with that. 
     */
    public void insertUpdate( DocumentEvent  event )
    {
        // does the APPLY button need updating?
        checkApplyState();
    }


    /**
     * Handles changes to a field the user is making.  If the user deletes 
     * characters, the APPLY button might need updating.  So pass control 
     * to a little support routine that can deal with that. 
     */
    public void removeUpdate( DocumentEvent  event )
    {
        // does the APPLY button need updating?
        checkApplyState();
    }


    /**
     * Handles changes to a field the user is making.  If fields that 
     * define attributes are updated, the APPLY button might need 
     * updating.  So pass control to a little support routine that can 
     * deal with that. 
     */
    public void changedUpdate( DocumentEvent  event )
    {
        // does the APPLY button need updating?
        checkApplyState();
    }



    //-------------------------------
    // Support methods
    //-------------------------------
    /**
     * Refreshes the dialog contents.  Basically this just creates a 
     * GetInfoThread and hands it over to the status bar. 
     */
    protected void handleRefresh()
    {
        CglConstants.busyCursor( true );
        CglThread  t = new GetInfoThread( this, statusBar );
            // add the thread to the status bar - also manages a button 
        statusBar.setActiveThread( t );
            // get the thread running
        t.start();

        CglConstants.busyCursor( false );
    }


    /**
     * Given one of the keys, display the value of the key.  The value 
     * might be an integer value without any qualifier.  This means that 
     * the routine needs to know which choice widget will tell the user 
     * about the configured value.  You might have a value of 180 minutes 
     * or 3 hours.  So it makes sense to display a value of "3" and tell 
     * the user that this is the number of "hours". 
     *
     * @param  key        key of the widget that contains the value
     * @param  tf         the text field that holds the number of 
     *                    minutes/hours/days
     * @param  choice     a choice widget giving the value for 
     *                    minute/hours/days/whatever
     * @param  defaultVal a default value, in case there is no "valid" 
     *                    value available
     */
    private void setValues( String     key,
                            CglIntField  tf,
                            CglChoice  choice,
                            String     defaultVal )
    {
        // A key the agent did not report is filled in from the default and stored in props, so
        // checkApplyState compares the widget against the default and Apply stays off until the
        // user changes it.
        String  newVal = props.getProperty( key );
        if ( newVal == null )
        {
            newVal = defaultVal;
            props.put( key, newVal );
        }

        int  value = 0;
        try
        {
            // A property that is not an integer blanks the field and resets the unit to index 0.
            // checkApplyState then treats the empty field as incomplete and keeps Apply off.
            value = Integer.parseInt( newVal );
        }
        catch ( Exception e )
        {
            if ( tf != null )
            {
                tf.setText( "" );
            }
            if ( choice != null )
            {
                choice.setSelectedIndex( 0 );
            }
            return;
        }

        // if there is a choice widget, get the value in the largest 
        // unit that divides it evenly and set the units
        if ( choice != null )
        {
            int   count = choice.getItemCount();
            int   lastMatchingDivisor = -1;
            for ( int i = 0; i < count; i++ )
            {
                int  divisor = choice.getValue( i );
                // Picks the largest unit that divides the value evenly, so 10800 seconds shows as
                // 3 hours, 7200 as 2 hours, and 5400 as 90 minutes; the loop does not depend on
                // the order of the choice entries.
                if ( ((value % divisor) == 0) && (divisor > lastMatchingDivisor) )
                {
                    lastMatchingDivisor = divisor;
                }
            }

            // lastMatchingDivisor stays -1 only when no unit divides the value. The units are then
            // left as they were and the raw value is shown.
            if ( lastMatchingDivisor >= 0 )
            {
                choice.setValue( lastMatchingDivisor );
                // Example: 86400 with a day unit of 86400 becomes 1, with "day" selected.
                value = value / lastMatchingDivisor;
            }
        }

        // if we have a TF, set the value
        if ( tf != null )
        {
            tf.setIntValue( value );
        }
    }


    /**
     * Simple service method to set the value of the choice widget, 
     * given the value. 
     *
     * @param  key         key of the widget that contains the value
     * @param  choice      a choice widget giving the value for a 
     *                     given element
     * @param  defaultVal  a default value, in case there is no "valid" 
     *                     value available
     */
    private void setValues( String     key,
                            CglChoice  choice,
                            String     defaultVal )
    {
        String  newVal = props.getProperty( key );
        if ( newVal == null )
        {
            newVal = defaultVal;
            props.put( key, newVal );
        }

        int  value = 0;
        try
        {
            value = Integer.parseInt( newVal );
        }
        catch ( Exception e )
        {
            choice.setSelectedIndex( 0 );
            return;
        }

        choice.setValue( value );
    }


    /**
     * Simple service method to set the text of an int field to the value 
     * described by a property that the agent passed up to us.  The 
     * property value is divided by the given divisor so that the user 
     * sees it in a friendlier unit (e.g. seconds instead of milliseconds). 
     *
     * @param  key        key of the widget that contains the value
     * @param  tf         the text field that holds the value
     * @param  defaultVal a default value, in case there is no "valid" 
     *                    value available
     * @param  divisor    the divisor needed to transform a desired user 
     *                    unit (e.g. seconds) to a unit we understand 
     *                    (e.g. milliseconds)
     */
    private void setValues( String     key,
                            CglIntField  tf,
                            String     defaultVal,
                            int        divisor )
    {
        String  newVal = props.getProperty( key );
        if ( newVal == null )
        {
            newVal = defaultVal;
            props.put( key, newVal );
        }

        int  value = 0;
        try
        {
            value = Integer.parseInt( newVal );
        }
        catch ( Exception e )
        {
            tf.setText( "" );
            return;
        }

        // This is integer division, so any remainder is lost. For example, a wait of 1500 ms shows
        // as 1 second, and Apply would then send 1000.
        value /= divisor;

        // set the value
        tf.setIntValue( value );
    }


    /**
     * Simply sets the status of a checkbox based on the "true" or "false" 
     * string of the property. 
     *
     * @param  key         key of the widget that contains the value
     * @param  cb          the checkbox to set
     * @param  defaultVal  a default value, in case there is no "valid" 
     *                     value available
     */
    private void setValues( String     key,
                            CglCheckbox  cb,
                            String     defaultVal )
    {
        String  newVal = props.getProperty( key );
        if ( newVal == null )
        {
            newVal = defaultVal;
            props.put( key, newVal );
        }

        // set the value
        cb.setSelected( (new Boolean(newVal)).booleanValue() );
    }



    /**
     * Check the contents of the dialog against the current properties and 
     * enable/disable the APPLY button appropriately.  To do the comparison, 
     * we actually build an array of properties to set before setting the 
     * APPLY button state. 
     */
    private void checkApplyState()
    {
        // see if it's too early in the initialization process
        if ( inSetValues )
        {
            return;
        }
        // no agent properties yet, so there is nothing to compare against
        if ( props == null )
        {
            applyButton.setEnabled( false );
            return;
        }

        boolean     enableMe = false;
        String []   newVals = new String[propKeys.length];

        for ( int i = 0; i < newVals.length; i++ )
        {
            newVals[i] = null;
        }

        int  tmp = 0;
        // Values are converted to the agent's units before comparing: seconds for intervals,
        // milliseconds for the wait, and bytes for the file sizes.
        if ( gcTF.getText().length() > 0 )
        {
            tmp = gcTF.getIntValue();
            tmp *= gcChoice.getValue();
            newVals[0] = Integer.toString( tmp );
        }
        if ( ssTF.getText().length() > 0 )
        {
            tmp = ssTF.getIntValue();
            tmp *= ssChoice.getValue();
            newVals[1] = Integer.toString( tmp );
        }
        if ( moTF.getText().length() > 0 )
        {
            tmp = moTF.getIntValue();
            tmp *= moChoice.getValue();
            newVals[2] = Integer.toString( tmp );
        }
        if ( waitTF.getText().length() > 0 )
        {
            tmp = waitTF.getIntValue() * 1000;
            newVals[3] = Integer.toString( tmp );
        }
        if ( threadTF.getText().length() > 0 )
        {
            // This uses the raw text rather than getIntValue, so the comparison works on what was
            // typed. executeApply, by contrast, rebuilds the value from the integer.
            newVals[4] = threadTF.getText();
        }
        if ( agentDebugTF.getText().length() > 0 )
        {
            newVals[5] = agentDebugTF.getText();
        }
        // The wrap choices always hold a value, so they never block Apply.
        newVals[6] = Integer.toString( agentWrapChoice.getValue() );
        if ( agentFileTF.getText().length() > 0 )
        {
            tmp = agentFileTF.getIntValue() * 1024;
            newVals[7] = Integer.toString( tmp );
        }
        if ( agentBufferTF.getText().length() > 0 )
        {
            newVals[8] = agentBufferTF.getText();
        }
        if ( eventDebugTF.getText().length() > 0 )
        {
            newVals[9] = eventDebugTF.getText();
        }
        newVals[10] = Integer.toString( eventWrapChoice.getValue() );
        if ( eventFileTF.getText().length() > 0 )
        {
            tmp = eventFileTF.getIntValue() * 1024;
            newVals[11] = Integer.toString( tmp );
        }
        if ( eventBufferTF.getText().length() > 0 )
        {
            newVals[12] = eventBufferTF.getText();
        }
        if ( monTF.getText().length() > 0 )
        {
            tmp = monTF.getIntValue();
            tmp *= monChoice.getValue();
            newVals[13] = Integer.toString( tmp );
        }
        if ( handleTF.getText().length() > 0 )
        {
            newVals[14] = handleTF.getText();
        }
        if ( memTF.getText().length() > 0 )
        {
            newVals[15] = memTF.getText();
        }
        if ( shutdownTF.getText().length() > 0 )
        {
            newVals[16] = shutdownTF.getText();
        }
        newVals[17] = (new Boolean(logHandleCB.isSelected())).toString();
        newVals[18] = (new Boolean(logMemCB.isSelected())).toString();

        for ( int i = 0; i < propKeys.length; i++ )
        {
            props.getProperty( propKeys[i] );
            // A single empty field disables Apply and ends the scan, even if other values differ.
            // The loop runs in key order, so an empty field after a changed one still wins.
            if ( newVals[i] == null )
            {
                enableMe = false;
                break;
            }
            else if ( ! newVals[i].equals(
                        props.getProperty( propKeys[i] )) )
            {
                // Apply is enabled only when every field has text and at least one value differs
                // from the agent's current property text. The comparison is on the exact string,
                // so "030" differs from "30".
                enableMe = true;
            }
        }

        applyButton.setEnabled( enableMe );
    }


    /**
     * Enables and disables the input widgets on the dialog.  While a 
     * thread is talking to the agent, the input widgets are disabled. 
     *
     * @param  enableMe  true means enable all widgets; false means turn off 
     *                   the input widgets and the APPLY button
     */
    private void enableInterface( boolean enableMe )
    {
        gcTF.setEditable( enableMe );
        gcChoice.setEnabled( enableMe );

        ssTF.setEditable( enableMe );
        ssChoice.setEnabled( enableMe );

        moTF.setEditable( enableMe );
        moChoice.setEnabled( enableMe );

        waitTF.setEditable( enableMe );

        threadTF.setEditable( enableMe );

        agentDebugTF.setEditable( enableMe );
        agentWrapChoice.setEnabled( enableMe );
        agentFileTF.setEditable( enableMe );
        agentBufferTF.setEditable( enableMe );

        eventDebugTF.setEditable( enableMe );
        eventWrapChoice.setEnabled( enableMe );
        eventFileTF.setEditable( enableMe );
        eventBufferTF.setEditable( enableMe );

        monTF.setEditable( enableMe );
        monChoice.setEnabled( enableMe );

        handleTF.setEditable( enableMe );
        memTF.setEditable( enableMe );
        shutdownTF.setEditable( enableMe );
        logHandleCB.setEnabled( enableMe );
        logMemCB.setEnabled( enableMe );

        refreshPB.setEnabled( enableMe );

        // When the interface is disabled, Apply is always turned off. When it is enabled, Apply is
        // recomputed rather than simply switched on.
        if ( ! enableMe )
        {
            applyButton.setEnabled( enableMe );
        }
        else
        {
            checkApplyState();
        }

        return;
    }


    //-------------------------------
    // inner class GetInfoThread - CglThread implementation
    //-------------------------------
    protected static class GetInfoThread
            extends CglThread
    {
        private final AgentPropertyDialog    dialog;

        /**
         * Constructor that takes the dialog and status bar as arguments.
         *
         * @param  dialog        the dialog this thread works for
         * @param  statusBar     status bar to update with thread information
         */
        public GetInfoThread( AgentPropertyDialog  dialog,
                              CglStatusBar         statusBar )
        {
            super( statusBar );
            this.dialog = dialog;
            // The host name is put into the thread name. When the resource string is missing, the
            // fallback text is used.
            setName( ResourceFile.getParameterizedString(
                                dialog.getParentList(),
                                "getInfoThreadName",
                                dialog.hostName,
                                "getInfoThreadName %s" ) );
        }


        /**
         * Called to abort the thread.  This can happen when the user tells 
         * the status bar to stop the current thread.  Call the 'super' then 
         * remember to fix up our internal state. 
         */
        public void abort()
        {
            super.abort();
            // if we are still the active thread in the status bar, re-enable
            // the interface
            if ( dialog.statusBar.getActiveThread() == this )
            {
                dialog.enableInterface( true );
            }
        }


        /**
         * Called when we can start doing some work.  Basically this consists 
         * of the code that handles the AS request and response. 
         */
        public void work()
        {
            // The widgets stay locked while the agent is being queried. They are unlocked at the
            // end of work, or from abort.
            dialog.enableInterface( false );
            setDescription( ResourceFile.getString( dialog.getParentList(),
                                                    "getInfoMsg" ) );

            // first set up the AS parameters
            Class []           classes =
                    {
                    };

            Object []  args =
                    {
                    };

            // create the necessary objects to get the information
            CMgrPropertiesMO ipmo = new CMgrPropertiesMO();

            try
            {
                // get the info from the agent
                Properties  newProps =
                        (Properties) AgentUtility.OneShotExecutionWithResult(
                                dialog, ipmo, dialog.hostName,
                                "getProperties", args, classes, false );
                // A null result gets an empty Properties object, so every field falls back to its
                // default.
                if ( newProps == null )
                {
                    // we just need something to work with
                    newProps = new Properties();
                }

                // this thread picks up and sets lots of properties - so go ahead 
                // and block state setting until we are done
                if ( threadContinue() )
                {
                    // props is replaced before any setValues call, because every setValues
                    // overload reads and writes dialog.props.
                    dialog.props = newProps;
                    // This flag stops the document and item listeners from calling checkApplyState
                    // while the fields are being filled one by one. Without it, partial states
                    // would flicker the Apply button. It must be cleared after the last setValues
                    // call.
                    dialog.inSetValues = true;
                    // set the values in the first panel
                    dialog.setValues( propKeys[0], dialog.gcTF,
                                      dialog.gcChoice, "60" );
                    dialog.setValues( propKeys[1], dialog.ssTF,
                                      dialog.ssChoice, "3600" );
                    dialog.setValues( propKeys[2], dialog.moTF,
                                      dialog.moChoice, "86400" );
                    // The agent stores the wait in milliseconds. The field shows seconds, and
                    // executeApply multiplies by 1000 again.
                    dialog.setValues( propKeys[3], dialog.waitTF,
                                      "1000", 1000 );
                    dialog.setValues( propKeys[4], dialog.threadTF,
                                      null, "30" );

                    // set the values in the agent log panel
                    // the default debug value in the server log is zero
                    dialog.setValues( propKeys[5], dialog.agentDebugTF, null, "0" );
                    // The wrap mode index is matched directly against the choice values ARCHIVE,
                    // DISCONTINUE and NONE.
                    dialog.setValues( propKeys[6], dialog.agentWrapChoice,
                                      Integer.toString( Logger.ARCHIVE ));
                    // the default value in the server log should be 1 megabyte - 
                    // that's bytes, so not as strange as it looks
                    dialog.setValues( propKeys[7], dialog.agentFileTF,
                                      Integer.toString( Logger.DEFAULT_FILE_LENGTH ),
                                      1024 );
                    dialog.setValues( propKeys[8], dialog.agentBufferTF, null,
                                      Integer.toString( Logger.DEFAULT_BUFFER_LENGTH ));

                    // set the values in the event log panel
                    dialog.setValues( propKeys[9], dialog.eventDebugTF, null, "0" );
                    dialog.setValues( propKeys[10], dialog.eventWrapChoice,
                                      Integer.toString( Logger.ARCHIVE ));
                    dialog.setValues( propKeys[11], dialog.eventFileTF,
                                      Integer.toString( Logger.DEFAULT_FILE_LENGTH ),
                                      1024 );
                    dialog.setValues( propKeys[12], dialog.eventBufferTF, null,
                                      Integer.toString( Logger.DEFAULT_BUFFER_LENGTH ));

                    // set the values in the Monitor panel
                    dialog.setValues( propKeys[13], dialog.monTF,
                                      dialog.monChoice, "300" );
                    dialog.setValues( propKeys[14], dialog.handleTF, null, "10000" );
                    dialog.setValues( propKeys[15], dialog.memTF, null, "50" );
                    dialog.setValues( propKeys[16], dialog.shutdownTF, null, "3" );
                    dialog.setValues( propKeys[17], dialog.logHandleCB, "false" );
                    dialog.setValues( propKeys[18], dialog.logMemCB, "false" );

                    // done laying down the set values - allow APPLY state 
                    // checks again
                    dialog.inSetValues = false;
                }
            }
            catch ( Exception e )
            {
                // NOOP
            }

            // re-allow editing
            if ( threadContinue() )
            {
                dialog.enableInterface( true );
            }
        }
    } // end of inner class GetInfoThread



    //-------------------------------
    // inner class SetInfoThread - CglThread implementation
    //-------------------------------
    protected static class SetInfoThread
            extends CglThread
    {
        Properties                      changedProps;
        private final AgentPropertyDialog    dialog;

        /**
         * Constructor that takes the dialog and status bar as arguments.
         *
         * @param  dialog        the dialog this thread works for
         * @param  statusBar     status bar to update with thread information
         * @param  changedProps  the properties we need to set in the agent
         */
        public SetInfoThread( AgentPropertyDialog  dialog,
                              CglStatusBar         statusBar,
                              Properties           changedProps )
        {
            super( statusBar );
            this.dialog = dialog;
            this.changedProps = changedProps;
            setName( ResourceFile.getParameterizedString(
                                dialog.getParentList(),
                                "setInfoThreadName",
                                dialog.hostName,
                                "setInfoThreadName %s" ) );
        }


        /**
         * Called to abort the thread.  This can happen when the user tells 
         * the status bar to stop the current thread.  Call the 'super' then 
         * remember to fix up our internal state. 
         */
        public void abort()
        {
            super.abort();
            // if we are still the active thread in the status bar, re-enable
            // the interface
            if ( dialog.statusBar.getActiveThread() == this )
            {
                dialog.enableInterface( true );
            }
        }


        /**
         * Called when we can start doing some work.  Basically this consists 
         * of the code that handles the AS request and response. 
         */
        public void work()
        {
            dialog.enableInterface( false );
            setDescription( ResourceFile.getString( dialog.getParentList(),
                                                    "setInfoMsg" ) );

            // first set up the AS parameters
            Class []    classes =
                    {
                    Properties.class
                    };

            Object []  args =
                    {
                    changedProps
                    };

            // create the necessary objects to set the information
            CMgrPropertiesMO ipmo = new CMgrPropertiesMO();

            boolean           restartAgent = false;

            try
            {
                // send the changed properties to the agent
                boolean   success = 
                        AgentUtility.OneShotExecution( dialog, ipmo, dialog.hostName,
                                                       "setProperties", args, classes,
                                                       false );

                // make sure we succeeded and we are not aborting this thread
                if ( success && threadContinue() )
                {
                    // we need to update the information in the property file 
                    // to keep in touch with what we have in the agent
                    Enumeration  keys = changedProps.keys();
                    while ( keys.hasMoreElements() )
                    {
                        // changedProps holds only String values, so toString returns the key
                        // itself.
                        String   key = keys.nextElement().toString();
                        dialog.props.put( key, changedProps.getProperty( key ));
                    }
                    // ask the user whether to restart the agent to get the 
                    // new properties into use
                    String     title =
                            ResourceFile.getString(
                                    dialog.getParentList(), "restartTitle" );
                    String     msg =
                            ResourceFile.getString(
                                    dialog.getParentList(), "restartAgentMsg" );
                    int        answer = 
                            CglYesNoDialog.getSimpleYesNo(
                                    dialog, title, msg );
                    // The restart is requested only when the yes/no dialog returns YES_TO_ONE.
                    if ( answer == CglYesNoDialog.YES_TO_ONE )
                    {
                        restartAgent = true;
                    }
                }
            }
            catch ( Exception e )
            {
                // NOOP
            }

            if ( restartAgent )
            {
                setDescription( ResourceFile.getParameterizedString(
                                            dialog.getParentList(),
                                            "restartAgentStr",
                                            dialog.hostName,
                                            "restartAgentStr %s" ) );

                classes = new Class[]
                        {
                        Integer.class
                        };
                args = new Object[]
                        {
                        new Integer( 1 )
                        };

                AgentManagedObject    amo = new AgentManagedObject();

                try
                {
                    // The restart is sent as a stopAgent call with the argument 1. Any failure is
                    // ignored, and the interface is still re-enabled below.
                    AgentUtility.OneShotExecution( dialog, amo, dialog.hostName,
                                                   "stopAgent", args, classes,
                                                   false );
                }
                catch ( Exception e )
                {
                    // NOOP
                }
            }

            // re-allow editing
            if ( threadContinue() )
            {
                dialog.enableInterface( true );
            }
        }
    } // end of inner class SetInfoThread


}
