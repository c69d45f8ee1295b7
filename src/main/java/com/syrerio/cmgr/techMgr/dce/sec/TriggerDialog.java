/*
 * A dialog for adding or editing a trigger-binding security attribute. It shows the schema name
 * and type read-only above a TriggerPanel, loads an existing SecAttr from the AttrItem into that
 * panel, and on apply builds a fresh SecAttr from the panel's controls. The constructor must store
 * aPanel, schema and attrItem before createControls and setContents run, because setContents reads
 * schema and attrItem. executeApply then either replaces the data on the existing AttrItem or,
 * when there is none, creates a new AttrItem and adds it to aPanel's field view and attribute list
 * box.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglSeparator;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.SecAttr;
import com.syrerio.cmgr.jdce.sec.SecAttrSchemaEntry;

public class TriggerDialog extends CglDialog
{
  private TriggerPanel  trigPanel = null;
  private CglTextField  nameTF    = null;
  private CglTextField  typeTF    = null;

  /**
   * Receives the new item in executeApply: its fieldView and attrListBox both get the item created
   * when no attrItem exists.
   */
  AttrInfoPanel       aPanel  = null;
  SecAttrSchemaEntry  schema  = null;
  /**
   * Null means the dialog adds a new attribute; otherwise its data holds the SecAttr being edited
   * and is replaced on a successful apply.
   */
  AttrItem            attrItem= null;

  public
  TriggerDialog( AttrInfoPanel        aPanel,
		 SecAttrSchemaEntry   schema,
		 String               type,
		 AttrItem attrItem )
  {
    super( "TriggerDialog",
           (CglFrame)CglConstants.getFrame( aPanel ),
           false );
    this.aPanel   = aPanel;
    this.schema   = schema;
    this.attrItem = attrItem;

    // Controls must exist before setContents writes into nameTF, typeTF and the trigger panel.
    createControls();

    setContents( type );
  }

  public void
  createControls()
  {
    CglLabelTextLayout ltLayout =
	new CglLabelTextLayout( workPanel, workPanel.getName(), true );
    workPanel.setLayout( ltLayout );

    CglLabel nameLabel = new CglLabel( "triggerNameLabel", workPanel );
    nameTF = new CglTextField( "nameTF", workPanel );
    workPanel.addToParent( nameLabel );
    workPanel.addToParent( nameTF );
    ltLayout.relateItems( nameLabel, nameTF, null, true );

    CglLabel typeLabel = new CglLabel( "typeLabel", workPanel );
    typeTF = new CglTextField( "typeTF", workPanel );
    workPanel.addToParent( typeLabel );
    workPanel.addToParent( typeTF );
    ltLayout.relateItems( typeLabel, typeTF, nameTF, true );

    // The separator is tied to typeTF with a gap of 5, and the trigger panel to the separator with
    // another 5, so the rows stack name, type, separator, trigger settings.
    CglSeparator sep = new CglSeparator( "sep", workPanel );
    workPanel.addToParent( sep );

    ltLayout.setLeftToParent( sep );
    ltLayout.setRightToParent( sep );
    ltLayout.setTopTo( sep, typeTF, 5 );

    trigPanel = new TriggerPanel( "trigPanel", workPanel, false );
    workPanel.addToParent( trigPanel );

    ltLayout.setLeftToParent( trigPanel );
    ltLayout.setBottomToParent( trigPanel );
    ltLayout.setTopToParent( trigPanel );
    ltLayout.setTopTo( trigPanel, sep, 5 );

    // Name and type are display-only. setDefaults seeds the trigger panel so an add starts from no
    // authentication and empty fields, which setContents may then overwrite.
    nameTF.setEditable( false );
    typeTF.setEditable( false );
    trigPanel.setDefaults();
  }

  public void
  setContents( String   type )
  {
    nameTF.setText( schema.getName() );
    typeTF.setText( type );

    if ( attrItem != null )
    {
      // The item's data is taken to be the SecAttr being edited, and null data leaves the
      // defaults from createControls in place.
      SecAttr attr = (SecAttr)attrItem.getData();
      setAttr( attr );
    }
  }

  public int
  getAuthType()
  {
    return trigPanel.getState( trigPanel.authTypeCBG );
  }

  public String
  getBindingText()
  {
    return trigPanel.bindingTF.getText();
  }

  public String
  getPrincipal()
  {
    return trigPanel.princNameTF.getText();
  }

  public int
  getProtectionLevel()
  {
    return trigPanel.protectionChoice.getValue();
  }

  public int
  getAuthenServ()
  {
    return trigPanel.getState( trigPanel.authenServCBG );
  }

  public int
  getAuthorServ()
  {
    return trigPanel.getState( trigPanel.authorServCBG );
  }

  public void
  setAttr( SecAttr attr )
  {
    if ( attr == null )	// may be adding a trigger field
    {
      return;
    }

    // Auth type is set first because the remaining fields are loaded only when it reads back
    // non-zero; a stored 1 selects DCE and copies principal, protection and both services, while 0
    // leaves them at their defaults.
    trigPanel.setState( trigPanel.authTypeCBG, attr.getBindAuthenType() );

    trigPanel.bindingTF.setText( attr.getTrigBinding() );
    if ( trigPanel.getState( trigPanel.authTypeCBG ) != 0 )
    {
      trigPanel.princNameTF.setText( attr.getBindPrincName() );
      trigPanel.protectionChoice.setValue( attr.getBindProtectLevel() );
      trigPanel.setState( trigPanel.authenServCBG, attr.getBindAuthnServ() );
      trigPanel.setState( trigPanel.authorServCBG, attr.getBindAuthorServ() );
    }
  }

  public boolean
  executeApply()
  {
    // attr stays null when adding, which selects the schema UUID below and the add path at the
    // end.
    SecAttr attr = null;
    if ( attrItem != null )
      attr = (SecAttr)attrItem.getData();

    // A new SecAttr is always built instead of changing the one held by attrItem, so any early
    // return false leaves the item's data untouched.
    SecAttr newAttr = new SecAttr();

    try
    {
      if ( attr == null )
        newAttr.setUuid( schema.getUuid() );
      else
        newAttr.setUuid( attr.getUuid() );
    }
    catch ( DceException e )
    {
      // A DceException from either setUuid call is reported and the apply is aborted.
      DceError.showError( this, "getSchemaUuidErr", e );
      return false;
    }

    newAttr.setValueBinding( 1 );	// we're in "trigger" dialog:

    newAttr.setBindAuthenType( trigPanel.getState( trigPanel.authTypeCBG ) );

    String binding = trigPanel.bindingTF.getText();
    // An empty binding is rejected before validation is even tried, with the binding field passed
    // to showError.
    if ( binding.length() == 0 )
    {
      DceError.showError( this, "noBindingErr", trigPanel.bindingTF );
      return false;
    }

    try
    {
      // Rejection shows up as IllegalArgumentException, which aborts the apply with badBindingErr
      // and stores nothing.
      newAttr.setTrigBinding( binding, true );	// validate
    }
    catch( IllegalArgumentException e )
    {
      DceError.showError( this, "badBindingErr", trigPanel.bindingTF );
      return false;
    }

    newAttr.setBindAuthenType( trigPanel.getState( trigPanel.authTypeCBG ) );

    // Only auth type 1 requires a principal and copies principal, protection level and both
    // service codes; with any other code those setters are never called on newAttr.
    if ( trigPanel.getState( trigPanel.authTypeCBG ) == 1 )	// DCE
    {
      String princName = trigPanel.princNameTF.getText();
      if ( princName.length() == 0 )
      {
        DceError.showError( this, "noBindingPrincNameErr",
                          trigPanel.princNameTF);
        return false;
      }
      newAttr.setBindPrincName( princName );

      newAttr.setBindProtectLevel(
	trigPanel.protectionChoice.getValue() );

      newAttr.setBindAuthnServ( trigPanel.getState( trigPanel.authenServCBG ) );

      newAttr.setBindAuthorServ( trigPanel.getState( trigPanel.authorServCBG ) );
    }

    // Add path: the new item gets the type text and a default value string from resources and is
    // registered in both the field view and the list box. The edit path only swaps the data on the
    // existing item.
    if ( attr == null )
    {
      String attrDef = ResourceFile.getString( ancestors,
					      "attrValueDefaultStr" );
      AttrItem item = new AttrItem( schema, typeTF.getText(), attrDef,
				    newAttr, false );
      aPanel.fieldView.createFieldItem( item );
      aPanel.attrListBox.addItem( item );
    }
    else
    {
      attrItem.setData( newAttr );
    }

    return true;
  }

}
