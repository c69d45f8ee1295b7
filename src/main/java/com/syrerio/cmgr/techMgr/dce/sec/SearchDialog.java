package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.Expression;
import com.syrerio.cmgr.cgl.expr.Matches;
import com.syrerio.cmgr.cgl.expr.StringConst;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.common.dce.acl.AclControl;
import com.syrerio.cmgr.common.dce.acl.AclSearchPanel;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.PgoItem;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyOrganization;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.SecAttr;
import com.syrerio.cmgr.jdce.sec.SecAttrSchemaEntry;
import com.syrerio.cmgr.jdce.sec.SecERA;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchDialog extends CglFrame implements LoadThreadListener, ActionListener, ItemListener,
                                                      DocumentListener, CglWindowListener
{
  SecurityManager secMgr;
  String  cellName;
  String  longPrincName;
  String  longGroupName;
  String  longOrgName;

  String  searchName;
  int     searchObjectType;
  CglButton searchPB;
  boolean searchAndLoad;

  LoadThread loadThread;
  SearchResultsDialog resultDialog;
  CglStatusBar statusBar = null;

  CglCheckbox allPrincCB ;
  CglCheckbox allGroupCB ;
  CglCheckbox allOrgCB   ;
  CglCheckbox groupMemCB ;
  CglCheckbox orgMemCB   ;
  CglTextField groupNameTF ;
  CglTextField orgNameTF ;

  CglTextField nameTF;
  CglTextField cellTF ;

  CglTextField fnameTF;

  CglIntField idIF;
  CglIntField rangeFromIF ;
  CglIntField rangeToIF ;
  CglCheckbox nameCB ;
  CglCheckbox fnameCB ;
  CglCheckbox idCB ;
  CglCheckbox rangeCB ;

  CglCheckbox aclSearchCB ;
  AclSearchPanel aclSearchPanel ;

  CglCheckbox eraSearchCB ;
  CglLabel schemaNameLabel ;
  CglTextField schemaNameTF ;
  CglButton moreSchemaPB ;
  CglLabel schemaValueLabel ;
  CglTextField schemaValueTF ;
  ListDialog schemaListDlg ;

  String matchesString;

  CglMessageContainer msgObj = new CglMessageContainer();

  private boolean processingItem = false;


  ////////////////////////////////////////////////////////////////////////////
  //................... CONSTRUCTOR
  //
    public SearchDialog(CglFrame parent,
                      SecurityManager sMgr,
                      String cellName )
  {
    super( "SearchDialog", parent );
    // Closing only hides the frame, so the results dialog, the schema list and the thread
    // references persist between uses.
    this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

    secMgr = sMgr;
    this.cellName = cellName;

    // The "matches" text is read once and then used for every status-bar total.
    matchesString = ResourceFile.getString(super.ancestors, "matchesString");
  
    // create all of the controls 
    createControls();
  }

  ////////////////////////////////////////////////////////////////////////////
  //................... CREATE CONTROLS
  //
  public void createControls()
  {
    CglLabel    cellLabel ;
    CglTabbedPane tabManager ;

    CglLabelTextLayout formLayout = new CglLabelTextLayout(super.workPanel,
                                                           "formLayout",
                                                           true);
    super.workPanel.setLayout(formLayout);
    
    
    // add the button panel and the search button
    addButtonPanel();
    // OK and Apply are removed, leaving Search and Cancel. Search starts disabled until a valid
    // selection is made.
    removeButtonFromButtonPanel( super.okButton );
    removeButtonFromButtonPanel( super.applyButton );
    searchPB = addButtonToButtonPanel( "searchPB" );
    searchPB.setEnabled(false);
    searchPB.addActionListener( this );
    
    
    // Add the cell name label and textfield to the work panel.
    cellLabel = new CglLabel( "cellLabel", super.workPanel );
    super.workPanel.addToParent( cellLabel );

    cellTF = new CglTextField( "cellTF", super.workPanel );
    super.workPanel.addToParent( cellTF );
    // The cell is shown but cannot be edited. setCellName is the only place that fills it.
    cellTF.setEditable( false );

    formLayout.relateItems(cellLabel, cellTF, null, true);

    // create the tabbed pane
    tabManager = new CglTabbedPane( "tabManager", super.workPanel );
 
    // create the search by type panel
    CglPanel typePanel = getTypePanel();

    // create the general panel one at a time.  They will be added to the
    // tabbed pane below.
    CglPanel generalPanel = getGeneralPanel();
    CglPanel aclPanel = getACLPanel();
    CglPanel eraPanel = getERAPanel();
    
    // add to the tab panel
    super.workPanel.addToParent( typePanel );
    // The type panel sits below the cell field, and the tabs fill the space that remains beneath
    // it.
    formLayout.setLeftToParent(typePanel);
    formLayout.setRightToParent(typePanel);
    formLayout.setTopTo(typePanel, cellTF);
    
    
    tabManager.addToParent(generalPanel);
    tabManager.addToParent(aclPanel);
    tabManager.addToParent(eraPanel);
    super.workPanel.addToParent(tabManager);
    formLayout.setLeftToParent(tabManager);
    formLayout.setRightToParent(tabManager);
    formLayout.setBottomToParent(tabManager);
    formLayout.setTopTo(tabManager, typePanel, 10);   
    
  }


  //////////////////////////////////////////////////////////////////////////
  //.....................  getTypePanel()
  //
  /**
   * Create the search by type panel
   */
  public CglPanel getTypePanel()
  {
    CglLabel whatToSearchLabel ;
    CglPanel whatToSearchPanel ;

    // Create the search by panel
    CglPanel typePanel = new CglPanel( "typePanel",
                                       super.workPanel );


    //..... Put the search-by entries outlined panel
    CglFormLayout formLayout = new CglFormLayout( typePanel, typePanel.getName());
    
    typePanel.setLayout(formLayout);
    
    whatToSearchLabel = new CglLabel( "whatToSearchLabel",
                                      typePanel);
    typePanel.addToParent( whatToSearchLabel );
    formLayout.setTopToParent( whatToSearchLabel );
    formLayout.setLeftToParent( whatToSearchLabel );

    whatToSearchPanel = new CglPanel( "whatToSearchPanel",
                                      typePanel );

    whatToSearchPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    CglLabelTextLayout ltl = new CglLabelTextLayout( whatToSearchPanel,
                                                     "ltl",
                                                      true);
    whatToSearchPanel.setLayout( ltl );
    typePanel.addToParent( whatToSearchPanel );
    
    formLayout.setTopTo(whatToSearchPanel, whatToSearchLabel );
    formLayout.setLeftToParent(whatToSearchPanel);
    formLayout.setRightToParent(whatToSearchPanel);
    


    //........ create everything in the PRINCIPAL layout
    allPrincCB = new CglCheckbox( "allPrincCB",
                                          whatToSearchPanel,
                                          0 );
     allPrincCB.addItemListener(this);                                         
     whatToSearchPanel.addToParent(allPrincCB);
    
     ltl.setTopToParent(allPrincCB);
     ltl.setLeftToParent(allPrincCB);

    
     //........ create everything in the GROUP layout
     groupMemCB = new CglCheckbox( "groupMemCB",
                               whatToSearchPanel,
                               0 );
     groupMemCB.addItemListener(this);
     whatToSearchPanel.addToParent(groupMemCB);

     groupNameTF = new CglTextField("groupNameTF", whatToSearchPanel); 
     groupNameTF.getDocument().addDocumentListener(this);

     // Every name and id field starts read-only. Ticking its checkbox in itemStateChanged unlocks
     // it.
     groupNameTF.setEditable(false);
     whatToSearchPanel.addToParent( groupNameTF );
     ltl.relateItems(groupMemCB, groupNameTF, allPrincCB, true);
    

    //...... create everything in the ORGANIZATION layout
    orgMemCB = new CglCheckbox( "orgMemCB",
                                whatToSearchPanel,
                                0 );
    orgMemCB.addItemListener(this);
    whatToSearchPanel.addToParent(orgMemCB);

    orgNameTF = new CglTextField("orgNameTF", whatToSearchPanel); 
    orgNameTF.getDocument().addDocumentListener(this);
    orgNameTF.setEditable(false);
    whatToSearchPanel.addToParent(orgNameTF);
    ltl.relateItems(orgMemCB, orgNameTF, groupNameTF, true);

    ltl.setLeftToParent(orgMemCB);

    allGroupCB = new CglCheckbox( "allGroupCB",
                                             whatToSearchPanel,
                                             0);
    allGroupCB.addItemListener(this);
    whatToSearchPanel.addToParent(allGroupCB);
    ltl.setTopTo(allGroupCB, orgMemCB, 10);
    ltl.setLeftToParent(allGroupCB);

    allOrgCB = new CglCheckbox( "allOrgCB",
                                            whatToSearchPanel,
                                            0 );
    allOrgCB.addItemListener(this);
    whatToSearchPanel.addToParent(allOrgCB);
    ltl.setTopTo(allOrgCB, orgMemCB, 10);

    ltl.setLeftTo(allOrgCB, allGroupCB, 5);

    return typePanel;
  }


  //////////////////////////////////////////////////////////////////////////
  //.....................  getGeneralPanel()
  //
  public CglPanel getGeneralPanel()
  {

    //...... put general entries in an outlined panel
    CglPanel generalPanel = new CglPanel( "generalPanel",
                                          super.workPanel );
  
    CglLabelTextLayout ltLayout = new CglLabelTextLayout( generalPanel,
                                                          generalPanel.getName(),
                                                          true);
    generalPanel.setLayout( ltLayout );
    
    //...... create everything in the NAME layout
    nameCB = new CglCheckbox( "nameCB",
                              generalPanel );
    nameCB.addItemListener(this);
    generalPanel.addToParent(nameCB);
    

    nameTF = new CglTextField ( "nameTF", generalPanel );
    nameTF.setEditable(false);
    nameTF.getDocument().addDocumentListener(this);
    generalPanel.addToParent(nameTF);
      
    ltLayout.relateItems(nameCB,nameTF,null,true);

    ltLayout.setLeftToParent(nameCB);

    //...... create everything in the FULLNAME layout
    fnameCB = new CglCheckbox( "fnameCB",
                               generalPanel );
    
    fnameCB.addItemListener(this);
    generalPanel.addToParent(fnameCB);

    fnameTF = new CglTextField ( "fnameTF", generalPanel );
    fnameTF.getDocument().addDocumentListener(this);
    generalPanel.addToParent(fnameTF);
    
    fnameTF.setEditable(false);
    ltLayout.relateItems(fnameCB,fnameTF, nameTF, true);

    ltLayout.setLeftToParent(fnameCB);

    //...... create everything in the ID layout
    idCB = new CglCheckbox( "idCB",
                            generalPanel );
    idCB.addItemListener(this);
    generalPanel.addToParent(idCB);
    
    idIF = new CglIntField ( "idIF", generalPanel );
    idIF.setColumns( 8 );
    generalPanel.addToParent(idIF);
    idIF.getDocument().addDocumentListener(this);
    idIF.setEditable(false);
    ltLayout.relateItems(idCB,idIF, fnameTF, false);

    ltLayout.setLeftToParent(idCB);

    //...... create everything in the RANGE layout
    rangeCB = new CglCheckbox( "rangeCB",
                               generalPanel );
    rangeCB.addItemListener(this);
    generalPanel.addToParent(rangeCB);
    
    rangeFromIF = new CglIntField ( "rangeFromIF", generalPanel );
    rangeFromIF.setColumns( 8 );
    rangeFromIF.getDocument().addDocumentListener(this);
    generalPanel.addToParent(rangeFromIF);
    
    rangeFromIF.setEditable(false);
    ltLayout.relateItems(rangeCB,rangeFromIF, idIF, false);

    ltLayout.setLeftToParent(rangeCB);

    // the "to" label and field sit on the same line as the range start
    CglLabel ToLabel  = new CglLabel("ToLabel", generalPanel); 
    generalPanel.addToParent( ToLabel);
    rangeToIF = new CglIntField ( "rangeToIF", generalPanel );
    rangeToIF.setColumns( 8 );
    rangeToIF.setEditable(false);
    rangeToIF.getDocument().addDocumentListener( this );
    generalPanel.addToParent(rangeToIF);

 
    // The "to" label and field follow the start field on the same row and share its top and bottom
    // edges.
    ltLayout.setLeftTo(ToLabel, rangeFromIF);
    ltLayout.setTopParallelTo(ToLabel, rangeFromIF);
    ltLayout.setBottomParallelTo(ToLabel, rangeFromIF);
 
    ltLayout.setLeftTo(rangeToIF, ToLabel);
    ltLayout.setTopParallelTo(rangeToIF, rangeFromIF);
    ltLayout.setBottomParallelTo(rangeToIF, rangeFromIF);
       
    return generalPanel;
  }



  //////////////////////////////////////////////////////////////////////////
  //.....................  getACLPanel()
  //

  public CglPanel getACLPanel()
  {

    //...... put general entries in an outlined panel
    CglPanel aclPanel = new CglPanel( "aclPanel",
                                      super.workPanel );
    CglFormLayout formLayout = new CglFormLayout( aclPanel, 
                                                  aclPanel.getName());
    aclPanel.setLayout(formLayout);
        
    //...... create everything in the ACL layout
    aclSearchCB = new CglCheckbox( "aclSearchCB",
                                   aclPanel,
                                   0 );
    aclSearchCB.addItemListener(this);
    aclPanel.addToParent( aclSearchCB );

    // The ACL panel is tied to the login context of the cell given to the constructor.
    aclSearchPanel =new AclSearchPanel(aclPanel, secMgr.getLoginContext(cellName));
    aclSearchPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    aclPanel.addToParent( aclSearchPanel );

    // The ACL type panel is removed from the shared ACL search panel for this dialog, which then
    // searches ENTRY_ACL only.
    aclSearchPanel.removeAclTypePanel( AclControl.ENTRY_ACL );
    


    formLayout.setLeftToParent( aclSearchCB );
    formLayout.setTopToParent(aclSearchCB );

    formLayout.setTopTo(aclSearchPanel, aclSearchCB);
    formLayout.setLeftToParent(aclSearchPanel);
    formLayout.setRightToParent(aclSearchPanel);
        
    aclSearchCB.setSelected(false);

    return aclPanel;

  }


  //////////////////////////////////////////////////////////////////////////
  //.....................  getERAPanel()
  //

  public CglPanel getERAPanel()
  {
    CglPanel eraPanel ;

    //...... create the parent panel
    CglPanel eraP = new CglPanel( "eraP",
                                  super.workPanel );
    CglFormLayout formLayout = new CglFormLayout(eraP, eraP.getName());

    eraP.setLayout(formLayout);
    eraSearchCB = new CglCheckbox( "eraSearchCB",
                                   eraP,
                                   0 );
    eraSearchCB.addItemListener(this);
    eraP.addToParent( eraSearchCB );
    
    //...... put the searches by extended registry attributes
    eraPanel = new CglPanel( "eraPanel",
                             eraP );
    eraPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    eraP.addToParent(eraPanel);

    formLayout.setLeftToParent( eraSearchCB );
    formLayout.setTopToParent(eraSearchCB);

    formLayout.setTopTo(eraPanel, eraSearchCB);
    formLayout.setLeftToParent(eraPanel);
    formLayout.setRightToParent(eraPanel);


    CglLabelTextLayout eraLayout = new CglLabelTextLayout( eraPanel,
                                                           "eraLayout",
                                                            true);
    eraPanel.setLayout(eraLayout);
    
    
    //...... create everything in the schema name layout
    schemaNameLabel = new CglLabel( "schemaNameLabel",
                                     eraPanel);
    eraPanel.addToParent( schemaNameLabel );

    schemaNameTF= new CglTextField ( "schemaNameTF",
                                                          eraPanel );
    eraPanel.addToParent(schemaNameTF);
    eraLayout.relateItems( schemaNameLabel,
                                                               schemaNameTF,
                                                               null,
                                                                false);

    moreSchemaPB = new CglButton("moreSchemaPB", eraPanel);
    moreSchemaPB.addActionListener( this );
    eraPanel.addToParent(moreSchemaPB);
    
    eraLayout.setRightToParent(moreSchemaPB);
    // The schema name field stretches up to the "more" button, which is pinned to the right edge.
    eraLayout.setRightTo(schemaNameTF, moreSchemaPB);
    eraLayout.setTopParallelTo(moreSchemaPB, schemaNameTF);
    eraLayout.setBottomParallelTo(moreSchemaPB, schemaNameTF);

    //...... create everything in the value layout
    schemaValueLabel = new CglLabel( "schemaValueLabel",
                                      eraPanel);
    eraPanel.addToParent( schemaValueLabel );
    
    schemaValueTF= new CglTextField ( "schemaValueTF",
                                                           eraPanel );
    eraPanel.addToParent(schemaValueTF);

    eraLayout.relateItems( schemaValueLabel,
                                                               schemaValueTF,
                                                               schemaNameTF,
                                                               true);

    // The ERA box starts unticked. The fields stay editable until the box is toggled, because
    // nothing here disables them first.
    eraSearchCB.setSelected(false);

    return eraP;
  }

 /**
  * Set the cell name.
  */
  public void setCellName( String cellName )
  {
    this.cellName = cellName;
    cellTF.setText( cellName );
    // The long-name prefixes are built from the cell name, and the type names are appended to them
    // in objectFound. They stay null until this method is called.
    longPrincName = cellName + "/sec/principal/";
    longGroupName = cellName + "/sec/group/";
    longOrgName   = cellName + "/sec/org/";
  }

 /*
  * Handle the search click.
  */
  private void handleSearch()
  {
    String groupName=null;
    String orgName=null;

    // put up the busy cursor
    CglConstants.busyCursor( true );

    // An ERA search needs a schema name. Without one the search is refused and the busy cursor is
    // put back, since this path returns early.
    if ( eraSearchCB.isSelected() ) {
      String schemaName = schemaNameTF.getText();
      if ( schemaName.length() == 0 ) {
        DceError.showError( this,
                             "noSchemaNameErr",
                             schemaNameTF );
        CglConstants.busyCursor( false );
        return;
      }
    }

   
    // We need to build up an integer containing all of the principal types
    // we want to search for. 
    int type = 0;
    if ( allPrincCB.isSelected() )
      type |= LoadThread.ALLPRINCIPALS;
    if ( allGroupCB.isSelected() )
      type |= LoadThread.ALLGROUPS;
    if ( allOrgCB.isSelected() )    
      type |= LoadThread.ALLORGS;
    
 
    if (groupMemCB.isSelected() ) {
      type |= LoadThread.GROUPMEMBERS;
      groupName = groupNameTF.getText();
    }
      
    if (orgMemCB.isSelected() ) {
      type |= LoadThread.ORGMEMBERS;
      orgName = orgNameTF.getText();
    }


    // With nothing selected, the only visible effect is the busy cursor going on and off.
    if ( type != 0 ) {
      msgObj.removeAllMessages();

      // Only a plain search shows the results dialog. A search-and-load run works with no dialog
      // at all.
      if ( !searchAndLoad ) { 
        // The results dialog is built once and reused. Its status bar is cached here for
        // objectFound and threadDone.
        if ( resultDialog == null ) {
          resultDialog = new SearchResultsDialog( this );
          statusBar = resultDialog.getStatusBar();
        }
     
        if ( resultDialog.isVisible() )
          resultDialog.toFront();
        else
          resultDialog.setVisible(true);
        
        // Earlier results are cleared before the new thread starts filling the table.
        resultDialog.handleClear();
      }

      loadThread = new LoadThread ( this,
                                         secMgr.getSecRgy(cellName),
                                         this );

      // Slot 0 holds the group name and slot 1 the organization name. A slot whose membership box
      // is off stays null.
      String[] loadNames = new String[2];
	if (((type & LoadThread.GROUPMEMBERS) != 0) &&
            ((type & LoadThread.ORGMEMBERS) != 0)) {
            loadNames[LoadThread.GROUPINDEX] = groupName;
            loadNames[LoadThread.ORGINDEX] = orgName;
	 } 
	 else if ((type & LoadThread.GROUPMEMBERS) != 0)
	    loadNames[LoadThread.GROUPINDEX] = groupName;
	 else if ((type & LoadThread.ORGMEMBERS) != 0)
	    loadNames[LoadThread.ORGINDEX] = orgName;
      loadThread.setLoadNames(loadNames);
              
      // Cancel stays disabled while the thread runs. threadDone or handleStop turn it back on.
      super.cancelButton.setEnabled(false);
      // The ACL criteria are captured once before loading, so edits made during the search do not
      // change the run.
      aclSearchPanel.setSearchCriteria();
       
      if ( !searchAndLoad ) {
        // The dialog is started and bound to the thread before load is called, so progress has
        // somewhere to go from the first item.
        resultDialog.start();
        // the status bar is taken from the results dialog when it is created
        if( statusBar != null )
          statusBar.setActiveThread( loadThread );
      }
      
      // Set the type to the new value.
      loadThread.load( type );
      // Search stays disabled until threadDone runs, which stops a second thread from being
      // started over the first.
      searchPB.setEnabled(false);
   } 
   // put down the busy cursor
   CglConstants.busyCursor( false );
  }


  //////////////////////////////////////////////////////////////////////////
  //.....................  handleStop()
  //
  synchronized void handleStop()
  {
    if( loadThread != null ) {
      loadThread.stopIt();
      loadThread.abort();
      loadThread = null;
    }
    
      
      // Cancel comes back even when no thread was running.
      super.cancelButton.setEnabled(true);

  }

  public void itemStateChanged( ItemEvent e ) {
    // the items change as a result of what we're doing in this
    // listener, causing recursion
    if (processingItem)
      return;

    processingItem = true;
    Object source = e.getSource();
    if( source ==  allPrincCB )
    {
      // "All principals" and the membership filters exclude each other. Ticking it clears both
      // membership boxes and locks their name fields.
      if ( allPrincCB.isSelected() )
      {
        groupMemCB.setSelected(false);
        orgMemCB.setSelected(false);
        groupNameTF.setEditable(false);
        orgNameTF.setEditable(false);
      }

    } else if ( source == groupMemCB )
    {
      if ( groupMemCB.isSelected() )
      {
        allPrincCB.setSelected(false);
        groupNameTF.setEditable(true);
      } else 
        groupNameTF.setEditable(false);

    } else if ( source == orgMemCB )
    {
      if ( orgMemCB.isSelected() )
      {
        allPrincCB.setSelected(false);
        orgNameTF.setEditable(true);
      } else
        orgNameTF.setEditable(false);

    } else if ( source == aclSearchCB )
    {
      aclSearchPanel.setEnabled(aclSearchCB.isSelected());

    } else if ( source == eraSearchCB )
    {
      boolean enabled = eraSearchCB.isSelected();
      schemaNameLabel.setEnabled(enabled);
      schemaNameTF.setEditable(enabled);
      moreSchemaPB.setEnabled(enabled);
      schemaValueLabel.setEnabled(enabled);
      schemaValueTF.setEditable(enabled);

    } else if ( source == nameCB )
    {
      if ( nameCB.isSelected() ) {
        nameTF.setEditable(true);
      } else {
        nameTF.setEditable(false);
      }
    } else if ( source == fnameCB )
    {
      if ( fnameCB.isSelected() ) {
        fnameTF.setEditable(true);
      } else {
        fnameTF.setEditable(false);
      }
    } else if ( source == idCB )
    {
      if ( idCB.isSelected() ) {
        idIF.setEditable(true);
      } else {
        idIF.setEditable(false);
      }
    } else if ( source == rangeCB )
    {
      if ( rangeCB.isSelected() ) {
        rangeToIF.setEditable(true);
        rangeFromIF.setEditable(true);
      } else {
        rangeToIF.setEditable(false);
        rangeFromIF.setEditable(false);
      }
    }
    // Search is enabled only if an "all" box is ticked, or a ticked membership box has a name
    // typed in. An empty membership name alone is not enough.
    if ( !(allPrincCB.isSelected() || allGroupCB.isSelected() ||
           allOrgCB.isSelected() ||
           (groupMemCB.isSelected() && groupNameTF.getText().length() != 0) ||
           (orgMemCB.isSelected() && orgNameTF.getText().length() != 0) ))
      searchPB.setEnabled(false);
    else
      searchPB.setEnabled(true);

    // The flag must be cleared on every path. An exception before this line would leave every
    // later item event ignored.
    processingItem = false;
  }
  
    public void insertUpdate(DocumentEvent e) {
        activateButtons(e);
    }

    public void removeUpdate(DocumentEvent e) {
        activateButtons(e);
    }

    public void changedUpdate(DocumentEvent e) {
        activateButtons(e);
    }

    protected void activateButtons(DocumentEvent e) {
        // Only the group and organization name fields can change whether Search is enabled. Edits
        // to other fields are ignored here.
        if ( e.getDocument() == groupNameTF.getDocument() ||
        	e.getDocument() == orgNameTF.getDocument()) {
	    // This test leaves out the "all" boxes. While an "all" box is ticked, typing in a name
	    // field that is not ticked turns Search off.
	    if ((groupMemCB.isSelected() && groupNameTF.getText().length()!=0) ||
		  (orgMemCB.isSelected() && orgNameTF.getText().length()!=0))
	     searchPB.setEnabled(true);
	    else
	     searchPB.setEnabled(false);
        }
    }

  ////////////////////////////////////////////////////////////////////////////
  //................... THEY'VE PRESSED A PUSH BUTTON
  //
  public void actionPerformed( ActionEvent ev ) {
    Component source = (Component)ev.getSource();

    if( source == searchPB ) {
      // A Search click always runs in plain mode, with results shown in the dialog.
      searchAndLoad = false;
      handleSearch();

    } else if ( source == moreSchemaPB ) {
      showSchemaListDlg();

    } else {
      super.actionPerformed( ev );
    }

  }
  

  ////////////////////////////////////////////////////////////////////////////
  //................... SHOW THE SCHEMA LIST DIALOG
  //
  public void showSchemaListDlg()
  {
    CglConstants.busyCursor(true);

    // The list dialog is built once. The first time it opens, the schema list is filled by calling
    // windowUpdate directly, and later openings reuse that list.
    if ( schemaListDlg == null ) {
      schemaListDlg = new ListDialog( "schemaListDlg",
                                      this, true, true, true );
      
      schemaListDlg.addCglWindowListener( this );

      schemaListDlg.setVisible( true );
      // Only the window is checked in windowUpdate.
      windowUpdate( new CglWindowEvent(schemaListDlg,
                                        CglWindowEvent.UPDATE));
    } else
      schemaListDlg.setVisible( true );

    CglConstants.busyCursor( false );
  }


  ////////////////////////////////////////////////////////////////////////////
  //................... PROCESS THE ELEMENTS THAT HAVE BEEN FOUND
  //
  public void objectFound( Object     obj,
                           String     cell,
                           LoadThread thread )
    throws DceException
  {
    // only show results from this cell
    if (!cellName.equals(cell) )
          return;

    String name = "";
    String fname = "";
    String longName = "";
    int id;
    SecERA era;
    String eraName;
    String eraValue;
    Expression leftExp;
    Expression rightExp;
    Matches matcher;
    Vector attrs;
    int type = 0;

    // get the name
    PgoItem pgoItem = (PgoItem)obj;
    name = pgoItem.getName();
      
    // put the name in the status bar
    if ( !searchAndLoad )  
      statusBar.setText( name );

    // if the name has been specified, check it against the search criteria
    if ( nameCB.isSelected() && nameTF.getText().length() > 0 ) {
      String searchName = nameTF.getText();

      rightExp = new StringConst(searchName);
      leftExp  = new StringConst(name);

      // A name that does not match the pattern is dropped before any later test is run, so the
      // cheaper checks filter first.
      matcher =  new Matches (leftExp , rightExp, -1);
      if ( matcher.evalBoolean(null) == false )
        return;
    }

    // if the full name has been specified, check it against the search
    // criteria
    if ( fnameCB.isSelected() && fnameTF.getText().length() > 0 ) {
      // The filter text is stored in the searchName field, and the next line reads that same
      // field, so both refer to the full-name pattern.
      searchName = fnameTF.getText();
      rightExp   = new StringConst(this.searchName);
      fname      = pgoItem.getFullname();
      leftExp    = new StringConst(fname);

      matcher =  new Matches(leftExp , rightExp, -1);
      if ( matcher.evalBoolean(null) == false )
        return;
    }

    // if the id has been specified, check it against the search criteria
    if ( idCB.isSelected() && idIF.getText().length() > 0 ) {
      id = Integer.parseInt( idIF.getText() );

      if ( id != pgoItem.getUnixNum() )
        return;
    }


    // if the range has been specified, check it against the search criteria
    if ( rangeCB.isSelected() && rangeFromIF.getText().length() > 0 &&
         rangeToIF.getText().length() > 0 ) {

      id = pgoItem.getUnixNum();
      int startId = Integer.parseInt( rangeFromIF.getText() );
      int endId   = Integer.parseInt( rangeToIF.getText() );

      // Both ends of the range are inclusive. For example, from 100 to 200 keeps ids 100 and 200
      // and drops 201.
      if ( !( id >= startId && id <= endId ) )
        return;
    }

    // The search criteria passes thus far.  We need to build the long name
    // now to do additional tests.
    if ( obj instanceof RgyPrincipal ) {
      longName = longPrincName + pgoItem.getName();
      type = 1073742848;

    } else
    if ( obj instanceof RgyGroup ) {
      longName = longGroupName + pgoItem.getName();
      type = 1073741856;

    } else
    if ( obj instanceof RgyOrganization ) {
      longName = longOrgName + pgoItem.getName();
      type = 1073743872;
    }


    // if ACL criteria specified, test for a match of this principal name
    if ( aclSearchCB.isSelected() ) {
      if ( !aclSearchPanel.isMatch(longName, type ) )
        return;
    }

    // If ERA criteria specified, test for a match of each attribute of this
    // principal.
    if ( eraSearchCB.isSelected() ) {
      eraName   = schemaNameTF.getText();
      eraValue  = schemaValueTF.getText();
      // The ERA handle is fetched again for every object, and every attribute's schema is looked
      // up by uuid. A large result set therefore costs one schema lookup per attribute.
      era       = secMgr.getSecERA(cellName);
      attrs     = era.listAllAttrs( pgoItem.getName(), pgoItem.getDomain() );

      // Go through each attribute and test for match.
      boolean found = false;
      for ( int i = 0; i < attrs.size(); i++ ) {
        SecAttr attr = (SecAttr)attrs.elementAt(i);
        SecAttrSchemaEntry entry = era.getSchema( attr.getUuid() );
        
        // if the schema matches...
        if ( entry.getName().indexOf(eraName) >= 0 ) {
          // if the user didn't specify a value, then we're done... the
          // object has the schema specified.
          if ( eraValue.length() == 0 ) {
            found = true;
            break;
          }
          // The user specified a value to search for.  If the attr value 
          // has the users value in it, we're done.
          else if (attrValueMatches( attr, eraValue )) {
            found = true;
            break;
          }
        }
      }

      // Couldn't find a match after checking all the attributes.
      if ( !found )
        return;
    }


    // at this point, we've found a match.
    // when the user does a search and load, just add the object
    // to thread's result list
    if( searchAndLoad )   
      thread.resultList.addElement( secMgr.createVItem( obj, cellName ) );
    else
      resultDialog.addItem( longName, type );

  }




  /**
   * Failed lookups are ignored here. Only found objects affect the results.
   */
  public void objectNotFound( String name,
                              String cellName,
                              int    type )  {}


  ////////////////////////////////////////////////////////////////////////////
  //................... THE LOAD THREAD HAS ENDED
  //
  public void threadDone( CglMessageContainer msgObj,
                          LoadThread loadThread )
  {
    if( !searchAndLoad ) {
      // The status bar shows the final number of rows in the results table, followed by the
      // localised "matches" text.
      statusBar.setText( resultDialog.objectTable.getItems().size()+ "  " + 
                          matchesString );
      resultDialog.handleStop(false);
    }

    // The field is cleared first. The thread passed in as a parameter is still used below for its
    // result list.
    this.loadThread = null;

    // reset the GUI
    super.cancelButton.setEnabled(true);
    searchPB.setEnabled(true);
    
    // Errors collected by the thread are shown only after the controls are enabled again.
    if ( msgObj.notEmpty() )  
      DceError.showError(this, msgObj);

    // set the principal items into the sec mgr
    if( searchAndLoad ) 
      secMgr.showPrincItems( loadThread.resultList, true, true, null );

  }

  /**
   * This method determines if the specified attribute matches the value sent in.
   * The attribute is converted into a string appropriate to the encoding 
   * type.
   *
   * @param    attr    SecAttr object being tested
   * @param    value   pattern to try to match
   * 
   * @return true if match, otherwise false if not.
   */
  public boolean attrValueMatches( SecAttr attr, String value )
    throws DceException
  {
    boolean ret = true;
   
    // build the string according to the decoding style
    switch( attr.getEncodingType() ) {
      case 2 :
        // The integer is compared as decimal text, so "7" matches 7 but "07" does not.
        ret = value.equals( Integer.toString( attr.getValueInteger() ));
        break;
      case 3 :
        ret = attr.getValuePrintstring().indexOf(value) >= 0;
        break;
      case 4 :
        ret = attr.getValuePrintstringArray().indexOf(value) >= 0;
       break;
      case 8 :
        // A uuid value must equal the attribute's uuid string exactly.
        ret = value.equals( attr.getValueUuid().toUuidString() );
        break;
    }
    
    return ret;

  }

  //////////////////////////////////////////////////////////////////////////
  //......................... CglWindowListener INTERFACE
  //
  /**
   *
   * cancel msg from a modal window 
   */
  public void windowCancel( CglWindowEvent e )
  {
  }

  
  /**
   * fill the list box with all the schema in the cell
   *
   * @param e  status message from a window 
   */
  
  public void windowUpdate( CglWindowEvent e )
  {
    if ( e.getWindow() == schemaListDlg ) {

      SecAttrSchemaEntry entry;

      // get all of the schema
      Vector schemas = null; 
      try {
        // On failure the error is shown and the list is left as it was.
        schemas = secMgr.getSecERA(cellName).listAllSchema();
      } catch ( DceException exc ) {
        DceError.showError( this, "getAllSchemaErr", exc );
        return;
      }
      
      // convert the schema objects to just the names
      Vector items   = new Vector();

      for ( int i = 0; i < schemas.size(); i++ ) {

        entry = (SecAttrSchemaEntry)schemas.elementAt(i);
        items.addElement( entry.getName() );
      }
      // put the schema names in the list
      schemaListDlg.addItems(items);

    }
  
  }
  


  /**
   * put the selected schema name in the schema name field
   *
   * @param e a window event
   */

  public void windowApply( CglWindowEvent e )
  {
    // The chosen schema name replaces whatever was typed in the name field.
    if ( e.getWindow() == schemaListDlg ) {
      String name = schemaListDlg.getSelectedString();
      schemaNameTF.setText(name);

    }
   
  }
  
}
