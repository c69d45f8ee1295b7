/*
 * Builds the trigger-binding form: optional intercell and trigger-type radio groups, then the
 * binding field, auth type group, principal name, protection level choice, and authentication and
 * authorization service groups, stacked with a CglLabelTextLayout. Each group is a bordered
 * CglPanel whose radio buttons share one ButtonGroup, and getState and setState translate between
 * the selected button and an integer code for each group. Every radio button except the intercell
 * ones reports to itemStateChanged, which greys out fields according to the trigger type and auth
 * type. The panel keeps no data model of its own; TriggerDialog reads and writes its fields and
 * groups directly.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglSeparator;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.jdce.sec.SecAttr;
import com.syrerio.cmgr.jdce.sec.SecAttrSchemaEntry;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.border.EtchedBorder;

class TriggerPanel extends CglPanel implements ItemListener
{
  /**
   * getState and setState tell the groups apart by comparing these panel references.
   */
  CglPanel	trigTypeCBG 	= null;		// null if intercell not used
  CglPanel	authTypeCBG 	= null;
  CglPanel	authenServCBG 	= null;
  CglPanel	authorServCBG 	= null;
  /**
   * Like trigTypeCBG, this stays null unless the constructor gets addIntercell true, which
   * TriggerDialog does not pass.
   */
  CglPanel	intercellCBG 	= null;

  /**
   * Intercell buttons get no item listener, so selecting one never starts a grey-out pass.
   */
  CglRadioButton acceptCB  = null;
  CglRadioButton rejectCB  = null;
  CglRadioButton evaluateCB= null;

  CglRadioButton trigNoneCB  	 = null;
  CglRadioButton trigQueryCB  	 = null;
  CglRadioButton trigUpdateCB    = null;
  CglRadioButton authTypeNoneCB  = null;
  CglRadioButton authTypeDceCB   = null;
  CglRadioButton authenServDefaultCB = null;
  CglRadioButton authenServNoneCB    = null;
  CglRadioButton authenServSecretCB  = null;
  CglRadioButton authorServNoneCB    = null;
  CglRadioButton authorServNameCB    = null;
  CglRadioButton authorServDceCB     = null;

  CglLabel	bindingLabel   = null;
  CglLabel	authTypeLabel  = null;
  CglLabel	princNameLabel = null;
  CglLabel	protectionLabel= null;
  CglLabel	authenServLabel= null;
  CglLabel	authorServLabel= null;

  CglTextField	princNameTF    = null;
  CglTextField	bindingTF      = null;

  CglChoice	protectionChoice = null;

  /**
   * Guards itemStateChanged against re-entry: a nested call made while an update is running
   * returns at once.
   */
  private boolean	processingItem = false;

  public
  TriggerPanel(
	String 		name,
	CglContainer	parent,
	boolean		addIntercell )
  {
    super( name, parent );

    CglLabelTextLayout trigLTL = new CglLabelTextLayout( this, "trigLTL",
							 true );
    setLayout( trigLTL );

    // The intercell block adds two rows above the binding field, each spaced by 20 with a
    // separator between them. Without it the binding field is the first row.
    if ( addIntercell )
    {
      // intercellCBG
      CglLabel intercellLabel = new CglLabel( "intercellLabel", this );
      intercellCBG = new CglPanel( "intercellCBG", this );
      intercellCBG.setBorder( new EtchedBorder() );
      intercellCBG.setLayout( new CglRowLayout() );
      // One ButtonGroup per group makes its radio buttons mutually exclusive; bg is reassigned for
      // each following group.
      ButtonGroup bg = new ButtonGroup();

      addToParent( intercellCBG );
      addToParent( intercellLabel );
      trigLTL.relateItems( intercellLabel, intercellCBG, null, false );
      trigLTL.setTopToParent( intercellCBG, 20 );

      acceptCB   = new CglRadioButton( "acceptCB", intercellCBG );
      intercellCBG.addToParent( acceptCB );
      bg.add( acceptCB );
      rejectCB   = new CglRadioButton( "rejectCB", intercellCBG );
      intercellCBG.addToParent( rejectCB );
      bg.add( rejectCB );
      evaluateCB = new CglRadioButton( "evaluateCB", intercellCBG );
      intercellCBG.addToParent( evaluateCB );
      bg.add( evaluateCB );

      // separator:
      CglSeparator sep = new CglSeparator( "sep", this );
      addToParent( sep );
      trigLTL.setTopTo( sep, intercellCBG, 20 );
      trigLTL.setLeftToParent( sep, 20 );
      trigLTL.setRightToParent( sep, 20 );

      // trigTypeCBG
      CglLabel trigTypeLabel = new CglLabel( "trigTypeLabel", this );
      trigTypeCBG = new CglPanel( "trigTypeCBG", this );
      trigTypeCBG.setBorder( new EtchedBorder() );
      trigTypeCBG.setLayout( new CglRowLayout() );
      bg = new ButtonGroup();
      addToParent( trigTypeCBG );
      addToParent( trigTypeLabel );
      trigLTL.relateItems( trigTypeLabel, trigTypeCBG, sep, false );
      trigLTL.setTopTo( trigTypeCBG, sep, 20 );

      trigNoneCB  = new CglRadioButton( "trigNoneCB", trigTypeCBG );
      trigNoneCB.addItemListener( this );
      trigTypeCBG.addToParent( trigNoneCB );
      bg.add( trigNoneCB );

      trigQueryCB   = new CglRadioButton( "trigQueryCB", trigTypeCBG );
      trigQueryCB.addItemListener( this );
      trigTypeCBG.addToParent( trigQueryCB );
      bg.add( trigQueryCB );

      trigUpdateCB = new CglRadioButton( "trigUpdateCB", trigTypeCBG );
      trigUpdateCB.addItemListener( this );
      trigTypeCBG.addToParent( trigUpdateCB );
      bg.add( trigUpdateCB );
    }

    bindingLabel = new CglLabel( "bindingLabel", this );
    addToParent( bindingLabel );

    bindingTF = new CglTextField( "bindingTF", this );
    // Marked required here; TriggerDialog.executeApply separately rejects an empty binding.
    bindingTF.setRequired( true );
    addToParent( bindingTF );

    // The binding row follows trigTypeCBG when that group exists, otherwise it has no row above
    // it.
    if ( addIntercell )
      trigLTL.relateItems( bindingLabel, bindingTF, trigTypeCBG, true );
    else
      trigLTL.relateItems( bindingLabel, bindingTF, null, true );

    // authTypeCBG
    authTypeLabel = new CglLabel( "authTypeLabel", this );
    authTypeCBG = new CglPanel( "authTypeCBG", this );
    authTypeCBG.setBorder( new EtchedBorder() );
    authTypeCBG.setLayout( new CglRowLayout() );
    ButtonGroup bg = new ButtonGroup();
    addToParent( authTypeLabel );
    addToParent( authTypeCBG );
    trigLTL.relateItems( authTypeLabel, authTypeCBG, bindingTF, false );
    trigLTL.setTopTo( authTypeCBG, bindingTF, 15 );

    authTypeNoneCB  = new CglRadioButton( "authTypeNoneCB", authTypeCBG );
    authTypeNoneCB.addItemListener( this );
    authTypeCBG.addToParent( authTypeNoneCB );
    bg.add( authTypeNoneCB );

    authTypeDceCB   = new CglRadioButton( "authTypeDceCB", authTypeCBG );
    authTypeDceCB.addItemListener( this );
    authTypeCBG.addToParent( authTypeDceCB );
    bg.add( authTypeDceCB );

    princNameLabel = new CglLabel( "princNameLabel", this );
    addToParent( princNameLabel );
    trigLTL.setLeftToParent( princNameLabel );

    princNameTF = new CglTextField( "princNameTF", this );
    addToParent( princNameTF );
    // The principal row sits under the auth type group, and its label is also pinned to the left
    // edge.
    trigLTL.relateItems( princNameLabel, princNameTF, authTypeCBG, true );

    // protectionChoice

    String labels[] = {
      ResourceFile.getString( ancestors, "defaultProtection" ),
      ResourceFile.getString( ancestors, "noneProtection" ),
      ResourceFile.getString( ancestors, "connectProtection" ),
      ResourceFile.getString( ancestors, "callProtection" ),
      ResourceFile.getString( ancestors, "pktProtection" ),
      ResourceFile.getString( ancestors, "pktintegProtection" ),
      ResourceFile.getString( ancestors, "pktPrivacy" )
    };

    // Values run parallel to labels, so the code for a protection level equals its position in the
    // list: the first label pairs with 0 and the seventh with 6.
    final int values[] = { 0, 1, 2, 3, 4, 5, 6 };

    protectionLabel  = new CglLabel( "protectionLabel", this );
    protectionChoice = new CglChoice( "protectionChoice", this, labels, values );
    addToParent( protectionLabel );
    addToParent( protectionChoice );
    trigLTL.relateItems( protectionLabel, protectionChoice, princNameTF, false );

    // authenServCBG
    authenServLabel = new CglLabel( "authenServLabel", this );
    authenServCBG = new CglPanel( "authenServCBG", this );
    authenServCBG.setBorder( new EtchedBorder() );
    authenServCBG.setLayout( new CglRowLayout() );
    bg = new ButtonGroup();
    addToParent( authenServLabel );
    addToParent( authenServCBG );
    trigLTL.relateItems( authenServLabel, authenServCBG, protectionChoice, false );

    authenServDefaultCB = new CglRadioButton( "authenServDefaultCB", authenServCBG );
    authenServDefaultCB.addItemListener( this );
    authenServCBG.addToParent( authenServDefaultCB );
    bg.add( authenServDefaultCB );

    authenServNoneCB = new CglRadioButton( "authenServNoneCB", authenServCBG );
    authenServNoneCB.addItemListener( this );
    authenServCBG.addToParent( authenServNoneCB );
    bg.add( authenServNoneCB );

    authenServSecretCB = new CglRadioButton( "authenServSecretCB", authenServCBG );
    authenServSecretCB.addItemListener( this );
    authenServCBG.addToParent( authenServSecretCB );
    bg.add( authenServSecretCB );

    // authorServCBG
    authorServLabel = new CglLabel( "authorServLabel", this );
    authorServCBG = new CglPanel( "authorServCBG", this );
    authorServCBG.setBorder( new EtchedBorder() );
    authorServCBG.setLayout( new CglRowLayout() );
    bg = new ButtonGroup();
    addToParent( authorServLabel );
    addToParent( authorServCBG );
    trigLTL.relateItems( authorServLabel, authorServCBG, authenServCBG, false );

    authorServNoneCB = new CglRadioButton( "authorServNoneCB", authorServCBG );
    authorServNoneCB.addItemListener( this );
    authorServCBG.addToParent( authorServNoneCB );
    bg.add( authorServNoneCB );

    authorServNameCB = new CglRadioButton( "authorServNameCB", authorServCBG );
    authorServNameCB.addItemListener( this );
    authorServCBG.addToParent( authorServNameCB );
    bg.add( authorServNameCB );

    authorServDceCB = new CglRadioButton( "authorServDceCB", authorServCBG );
    authorServDceCB.addItemListener( this );
    authorServCBG.addToParent( authorServDceCB );
    bg.add( authorServDceCB );
  }

  /**
   * Resets every control. When present, intercell goes to reject (code 1) and trigger type to
   * none. Auth type becomes none, texts are emptied and the first protection entry is chosen. Both
   * services get code 0, which selects the None buttons rather than the authentication Default
   * button (-1).
   */
  public void
  setDefaults()
  {
    if ( intercellCBG != null )
    {
      setState( intercellCBG, 1 );
      trigNoneCB.setSelected( true );
    }
    authTypeNoneCB.setSelected( true );
    princNameTF.setText( "" );
    protectionChoice.setSelectedIndex( 0 );
    setState( authenServCBG, 0 );
    setState( authorServCBG, 0 );
    bindingTF.setText( "" );
  }

  public void itemStateChanged( ItemEvent e )
  {
    if (processingItem)
	return;
    processingItem = true;
    // handle gray-outs here:
    if ( trigTypeCBG != null && getState( trigTypeCBG ) == 0 ) // NONE:
    {
      // Text fields are made read-only with setEditable, while labels, groups and the choice are
      // disabled with setEnabled.
      bindingTF.setEditable( false );
      bindingLabel.setEnabled( false );
      authTypeCBG.setEnabled( false );
      authTypeLabel.setEnabled( false );
      princNameTF.setEditable( false );
      princNameLabel.setEnabled( false );
      protectionChoice.setEnabled( false );
      protectionLabel.setEnabled( false );
      authenServCBG.setEnabled( false );
      authenServLabel.setEnabled( false );
      authorServCBG.setEnabled( false );
      authorServLabel.setEnabled( false );
    }
    else
    {
      authTypeCBG.setEnabled( true );
      authTypeLabel.setEnabled( true );

      // Principal, protection and both service groups are usable only for auth type 1. For
      // example, auth type 0 or no selection (-1) disables them while the binding stays editable.
      boolean state = getState( authTypeCBG ) == 1 ? true : false;

      princNameTF.setEditable( state );
      princNameLabel.setEnabled( state );
      protectionChoice.setEnabled( state );
      protectionLabel.setEnabled( state );
      authenServCBG.setEnabled( state );
      authenServLabel.setEnabled( state );
      authorServCBG.setEnabled( state );
      authorServLabel.setEnabled( state );

      bindingTF.setEditable( true );
      bindingLabel.setEnabled( true );
    }
    // Cleared at the end so the next event is handled again.
    processingItem = false;
  }

  /**
   * Maps the selected button of a group to its code: intercell accept/reject/evaluate 0/1/2,
   * trigger none/query/update 0/1/2, auth none/DCE 0/1, authentication Default/None/Secret -1/0/1,
   * authorization None/Name/DCE 0/1/2. Returns -1 when the group has no selection, is absent, or
   * is not one of the five.
   */
  public int
  getState( CglPanel cg )
  {
    // The non-null check matters: a null cg would otherwise equal an absent intercellCBG or
    // trigTypeCBG. With the check, null falls through every branch and yields -1.
    if ( cg == intercellCBG && intercellCBG != null )
    {
      if ( acceptCB.isSelected() )
	return 0;
      else if ( rejectCB.isSelected() )
	return 1;
      else if ( evaluateCB.isSelected() )
	return 2;
    }
    else if ( cg == trigTypeCBG && trigTypeCBG != null )
    {
      if ( trigNoneCB.isSelected() )
	return 0;
      else if ( trigQueryCB.isSelected() )
	return 1;
      else if ( trigUpdateCB.isSelected() )
	return 2;
    }
    else if ( cg == authTypeCBG && authTypeCBG != null )
    {
      if ( authTypeNoneCB.isSelected() )
	return 0;
      else if ( authTypeDceCB.isSelected() )
	return 1;
    }
    else if ( cg == authenServCBG && authenServCBG != null )
    {
      // Default maps to -1, the same code the method returns when nothing matches, so -1 from this
      // group can mean either.
      if ( authenServDefaultCB.isSelected() )
	return -1;
      else if ( authenServNoneCB.isSelected() )
	return 0;
      else if ( authenServSecretCB.isSelected() )
	return 1;
    }
    else if ( cg == authorServCBG && authorServCBG != null )
    {
      if ( authorServNoneCB.isSelected() )
	return 0;
      else if ( authorServNameCB.isSelected() )
	return 1;
      else if ( authorServDceCB.isSelected() )
	return 2;
    }
    return -1;
  }

  /**
   * Selects the button whose code matches, using the same mapping as getState. A code with no
   * case, such as 2 for authTypeCBG, or an unknown or absent group, leaves the current selection
   * unchanged. Selecting through the button lets its ButtonGroup clear the group's other buttons.
   */
  public void
  setState( CglPanel cg, int state )
  {
    if ( cg == intercellCBG && intercellCBG != null )
    {
      switch( state )
      {
        case 0:
	  acceptCB.setSelected( true );
	  break;
	case 1:
	  rejectCB.setSelected( true );
	  break;
	case 2:
	  evaluateCB.setSelected( true );
	  break;
      }
    }
    else if ( cg == trigTypeCBG && trigTypeCBG != null )
    {
      switch( state )
      {
        case 0:
	  trigNoneCB.setSelected( true );
	  break;
	case 1:
	  trigQueryCB.setSelected( true );
	  break;
	case 2:
	  trigUpdateCB.setSelected( true );
	  break;
      }
    }
    else if ( cg == authTypeCBG && authTypeCBG != null )
    {
      switch( state )
      {
        case 0:
	  authTypeNoneCB.setSelected( true );
	  break;
	case 1:
	  authTypeDceCB.setSelected( true );
	  break;
      }
    }
    else if ( cg == authenServCBG && authenServCBG != null )
    {
      switch( state )
      {
        // The authentication group is the only one with a -1 case, matching getState's Default
        // mapping.
        case -1:
	  authenServDefaultCB.setSelected( true );
	  break;
        case 0:
	  authenServNoneCB.setSelected( true );
	  break;
	case 1:
	  authenServSecretCB.setSelected( true );
	  break;
      }
    }
    else if ( cg == authorServCBG && authorServCBG != null )
    {
      switch( state )
      {
        case 0:
	  authorServNoneCB.setSelected( true );
	  break;
	case 1:
	  authorServNameCB.setSelected( true );
	  break;
	case 2:
	  authorServDceCB.setSelected( true );
	  break;
      }
    }
  }

  public void
  setTrigInfo( SecAttrSchemaEntry	schema )
  {
  }

  public void
  setTrigInfo( SecAttr	attr )
  {
  }


}
