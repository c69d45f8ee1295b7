package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.vbox.CglFieldDefaults;
import com.syrerio.cmgr.cgl.vbox.CglViewBoxDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.SecAttr;
import com.syrerio.cmgr.jdce.sec.SecAttrSchemaEntry;
import com.syrerio.cmgr.jdce.sec.SecERA;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Panel for viewing and editing the extended attributes of one principal or object. Edits are only
 * collected here, in the view box and in deleteAttrs, and are written to the registry only when
 * editAttrs is called.
 */
class AttrInfoPanel extends CglPanel
    implements CglWindowListener,
	       ViewBoxListener,
	       DocumentListener,
	       ActionListener
{
    CglFrame frame;
    SecurityManager secMgr;

    ViewBox attrListBox;
    FieldView fieldView;
    CglTextField schemaNameTF;
    ListDialog schemaListD = null;

    CglPanel attrButtonPanel;
    CglButton moreSchemaPB;
    CglButton attrAddButton;
    CglButton attrModButton;
    CglButton attrDeleteButton;

    CglTextField typeField;
    CglTextField valueTF;
    CglPanel valuePanel;
    CglPanel voidPanel;

    AttrSetDialog asd = null;
    TriggerDialog tgd = null;

    // Attributes to be deleted when the edits are applied.
    Vector deleteAttrs = new Vector();

    String cellName = null;

    CardLayout cardL = null;

    public
    AttrInfoPanel( String name, CglContainer parent, CglFrame frame,
		  SecurityManager sMgr, String cellName )
    {
	super( name, parent );
	this.frame = frame;
	this.secMgr = sMgr;
	this.cellName = cellName;

	// Create the main Attributes panel using a label/textfield layout
	// manager.
	CglLabelTextLayout ltLayout =
	    new CglLabelTextLayout( this, this.getName(), true );
	this.setLayout( ltLayout );

	// Create the attributes list label.
	CglLabel attrListLabel = new CglLabel( "attrListLabel", this );
	addToParent( attrListLabel );

	// Relate the list label to the top of the the Attributes panel.
	ltLayout.setTopToParent( attrListLabel );

	// Relate the list label to the left of the the Attributes panel.
	ltLayout.setLeftToParent( attrListLabel );

	// Create the attribute list viewbox.
	CglViewBoxDefaults defs = new CglViewBoxDefaults();
	defs.addStatusBar = false;
	attrListBox = new ViewBox( "attrListBox", this, defs );
	attrListBox.addViewBoxListener( this );

	// Add a border around the viewbox.
	attrListBox.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
	// The view box allows single selection only; selection handlers read one selected item
	// through getSelectedItem.
	attrListBox.setDeselectionMode( ViewBox.DESELECTION_DISABLED );
	attrListBox.setSelectionMode( ViewBox.SINGLE_SELECT );
	addToParent( attrListBox );

	// Relate the top of the viewbox to the bottom of the list
	// label.
	ltLayout.setTopTo( attrListBox, attrListLabel );

	// Relate the left of the viewbox to the left of the
        // Attributes panel.
        ltLayout.setLeftToParent( attrListBox );

        // Relate the right of the viewbox to the right of the
        // Attributes panel.
        ltLayout.setRightToParent( attrListBox );

	// Create the vector of filter objects.
	Vector attrFilterObjs = new Vector( 3 );
	// The three filter objects follow the column order shown by the field view: schema name,
	// encoding, then value.
	String tmp = ResourceFile.getString( ancestors, "schemaNameColTitle" );
	attrFilterObjs.addElement( new FilterObject(tmp, FilterObject.STRING_TYPE) );
	tmp = ResourceFile.getString( ancestors, "encodingColTitle" );
	attrFilterObjs.addElement( new FilterObject(tmp, FilterObject.STRING_TYPE) );
	tmp = ResourceFile.getString( ancestors, "valueColTitle",
	    "valueColTitle" );
	attrFilterObjs.addElement( new FilterObject(tmp, FilterObject.STRING_TYPE) );
	attrListBox.setFilterObjects( attrFilterObjs );

	// Create the (field) view used to display each attribute in the
	// attribute viewbox.
	CglFieldDefaults defs2 = new CglFieldDefaults();
	defs2.rowLineStyle = FieldView.NO_LINES;
	fieldView = new FieldView( attrListBox, defs2 );
	attrListBox.setCurrentView( fieldView );

	// Create the subpanel used to hold the schema name, type, and
	// values attributes.
	CglPanel schemaPanel = createSchemaPanel();
	addToParent( schemaPanel );

	// Relate the top of the attr info subpanel to the bottom of attr
	// list viewbox.
	ltLayout.setBottomTo( attrListBox, schemaPanel );

	// Relate the left of the the attr info panel to the
	// left side of the containing attributes panel.
	ltLayout.setLeftToParent( schemaPanel );

	// Relate the right of the the attr info panel to the
	// right side of the containing attributes panel.
	ltLayout.setRightToParent( schemaPanel );

	// Relate the bottom of the the attr info panel to the
	// bottom of the containing attributes panel.
	ltLayout.setBottomToParent( schemaPanel );
    }

    public CglPanel
    createSchemaPanel()
    {
	CglPanel schemaPanel = 
	    new CglPanel( "schemaPanel", this );

	CglLabelTextLayout ltLayout =
	    new CglLabelTextLayout( schemaPanel, schemaPanel.getName(),
				    true );
	schemaPanel.setLayout( ltLayout );

	CglLabel attrLabel = new CglLabel( "attrLabel", this );
	schemaPanel.addToParent( attrLabel );
	schemaNameTF = new CglTextField( "schemaNameTF", this );
	schemaNameTF.setEditable( false );
	schemaPanel.addToParent( schemaNameTF );
	ltLayout.relateItems( attrLabel, schemaNameTF, null, false );
	moreSchemaPB = new CglButton( "moreSchemaPB", this );
	moreSchemaPB.addActionListener( this );
	schemaPanel.addToParent( moreSchemaPB );
	ltLayout.setRightToParent( moreSchemaPB );
	ltLayout.setRightTo( schemaNameTF, moreSchemaPB );
	ltLayout.setTopParallelTo( moreSchemaPB, schemaNameTF );
	ltLayout.setBottomParallelTo( moreSchemaPB, schemaNameTF );

	CglLabel typeLabel = new CglLabel( "typeLabel", this );
	schemaPanel.addToParent( typeLabel );
	typeField = new CglTextField( "typeField", this );
	schemaPanel.addToParent( typeField );
	typeField.setEditable( false );
	ltLayout.relateItems( typeLabel, typeField, schemaNameTF, true );

	CglLabel valueLabel = new CglLabel( "valueLabel", this );
	valuePanel = new CglPanel( "valuePanel", this );
	valuePanel.setInsets( new Insets(0,0,0,0) );
	schemaPanel.addToParent( valueLabel );
	schemaPanel.addToParent( valuePanel );
	ltLayout.relateItems( valueLabel, valuePanel, typeField, true );

	// make the "Value" section a CardLayout Panel
	valuePanel.setLayout( cardL = new CardLayout() );
	CglPanel tfPanel = new CglPanel( "tfPanel", this );
	CglFormLayout tfLayout = new CglFormLayout( tfPanel, tfPanel.getName() );
	tfPanel.setLayout( tfLayout );
	tfPanel.setInsets( new Insets(0,0,0,0) );

	valueTF = new CglTextField( "valueTF", tfPanel );
	valueTF.getDocument().addDocumentListener( this );
	// Text changes drive activateButtons, which decides whether Add is enabled.
	tfPanel.addToParent( valueTF );
	tfLayout.setLeftToParent( valueTF );
	tfLayout.setRightToParent( valueTF );
	tfLayout.setTopToParent( valueTF );
	tfLayout.setBottomToParent( valueTF );
	tfLayout.setCenterVertically( valueTF );

	valuePanel.add( "tf", tfPanel );
	cardL.show( valuePanel, "tf" );

	// this panel is used to "short-circuit" the Value: CardLayout container
	CglPanel voidPanel = new CglPanel( "voidPanel", valuePanel );
	CglFormLayout voidLayout = new CglFormLayout( voidPanel, voidPanel.getName() );
	voidPanel.setLayout( voidLayout );
	voidPanel.setInsets( new Insets(0,0,0,0) );

	CglLabel label = new CglLabel( "NotApplicableLabel", voidPanel );

	voidPanel.addToParent( label );
	voidLayout.setLeftToParent( label );
	voidLayout.setTopToParent( label );
	voidLayout.setBottomToParent( label );

	valuePanel.add( "vp", voidPanel );
	// The void card is shown last, so a new panel starts with the value marked not applicable
	// until a schema is chosen.
	cardL.show( valuePanel, "vp" );

	// Add the attribute add/modify/delete buttons.
	attrButtonPanel = new CglPanel( "attrButtonPanel", this );
	attrButtonPanel.setLayout( new CglRowLayout() );
	schemaPanel.addToParent( attrButtonPanel );
	ltLayout.setCenterVertically( attrButtonPanel );
	ltLayout.setCenterHorizontally( attrButtonPanel );
	ltLayout.setLeftToParent( attrButtonPanel );
	ltLayout.setRightToParent( attrButtonPanel );
	ltLayout.setBottomTo( valuePanel, attrButtonPanel );
	ltLayout.setBottomToParent( attrButtonPanel );

	attrAddButton = new CglButton( "attrAddButton", attrButtonPanel );
	attrAddButton.addActionListener( this );
	attrButtonPanel.addToParent( attrAddButton );

	attrModButton = new CglButton( "attrModButton", attrButtonPanel );
	attrModButton.addActionListener( this );
	attrButtonPanel.addToParent( attrModButton );

	attrDeleteButton = new CglButton( "attrDeleteButton", attrButtonPanel );
	attrDeleteButton.addActionListener( this );
	attrButtonPanel.addToParent( attrDeleteButton );

	// Start with all attribute buttons disabled.
	attrAddButton.setEnabled( false );
	attrModButton.setEnabled( false );
	attrDeleteButton.setEnabled( false );

	return schemaPanel;
    }

    public void
    setSchema( String schemaName )
    {
	// Every return path must turn the busy cursor back off; the error branch does this before
	// returning.
	CglConstants.busyCursor( true );

	// Get the actual attribute schema object.
	SecAttrSchemaEntry schema = null;
	try {
	    schema = secMgr.getSecERA(cellName).getSchema( schemaName );
	} catch ( DceException e ) {
	    // Could not get schema entry.
	    DceError.showError( this, "getSchemaErr", schemaName, e );
	    CglConstants.busyCursor( false );
	    return;
	}

	// We can configure the attr panel now that we have the schema
	// object.
	setPanel( schema );
	CglConstants.busyCursor( false );
    }

    public void
    setPanel( SecAttrSchemaEntry schema )
    {
	// The layout is invalidated before the cards change and validated afterwards, so the frame is
	// laid out again around the new card.
	frame.invalidate();

	// Set the encoding field.
	typeField.setText( secMgr.getEncodingString(schema.getEncoding()) );

	// Figure out if the value field should be enabled.
	switch ( schema.getEncoding() ) {
	    // These encodings don't use the value field.
	    case 0:
	    case 1:
	    case 7:
		setVoidPanel( false );
		break;

	    case 2:
		setTextFieldPanel( true );
		break;

	    case 3:
	    case 8:
		setTextFieldPanel( false );
		break;

	    case 4:
	    case 5:
	    case 6:
		setVoidPanel( true );
		break;

	    case 9:
		setVoidPanel( true );
		break;

	    case 10:
		setVoidPanel( true );
		break;
	}

	frame.validate();
    }

    public void
    setTextFieldPanel( boolean enabled )
    {
	cardL.show( valuePanel, "tf" );
	// The container is laid out straight away so the shown card gets its size before the frame is
	// revalidated.
	cardL.layoutContainer( valuePanel );
        // Clearing the field fires a document event, so activateButtons may run again after this.
        valueTF.setText( "" );
	// Add stays disabled until text is typed, whatever the enabled argument says.
	attrAddButton.setEnabled( false );
	attrAddButton.setText( ResourceFile.getString( ancestors, "attrAddStr" ) );
	attrModButton.setText( ResourceFile.getString( ancestors, "attrModStr" ) );
    }

    public void
    setVoidPanel( boolean enabled )
    {
	cardL.show( valuePanel, "vp" );
	cardL.layoutContainer( valuePanel );

	// For dialog-based encodings Add is enabled without needing a value. The button labels change
	// to the dialog-style resource strings.
	attrAddButton.setEnabled( enabled );
	attrAddButton.setText( ResourceFile.getString( ancestors, "attrAdd" ) );
	attrModButton.setText( ResourceFile.getString( ancestors, "attrMod" ) );
    }

    public void
    setAttrsFor( String name, int domain, CglMessageContainer msgObj )
    {
	// Get all the Attributes associated with name.
	Vector attrs = null;
	try {
	    // On failure nothing is added to the view box and the caller sees the error only through
	    // msgObj.
	    attrs = secMgr.getSecERA(cellName).listAllAttrs(name, domain);
	} catch ( DceException e ) {
	    // Could not get the attributes.
	    String str = DceError.formatErrStr( this, "getAllAttrsErr", e );
	    msgObj.addExceptionMessage( str, e );
	    return;
	}

	// Create an item for each attr.
	Vector items = new Vector();
	String attrDef =
	    ResourceFile.getString( ancestors, "attrValueDefaultStr" );

	for ( int i = 0; i < attrs.size(); i++ ) {
	    SecAttr attr = (SecAttr) attrs.elementAt( i );
	    SecAttrSchemaEntry schema = null;
	    try {
		schema =
		    secMgr.getSecERA(cellName).getSchema( attr.getUuid() );
	    } catch ( DceException e ) {
		String err = DceError.formatErrStr( this, "loadSchemaErr", e );
		msgObj.addExceptionMessage( err, e );
		// A schema lookup failure skips only this attribute. The rest are still listed and the
		// error goes to msgObj.
		continue;
	    }

	    // Items built from the registry are marked original, so editAttrs will not add them again
	    // unless they are modified.
	    AttrItem newItem = new AttrItem( schema,
		secMgr.getEncodingString(attr.getEncodingType()),
		attrDef, attr, true );
	    fieldView.createFieldItem( newItem );
	    items.addElement( newItem );
	}

	// All items are added at once, after the loop, so a partial failure still shows the attributes
	// that did load.
	attrListBox.addItems( items );
    }

    public void
    doAddAttr()
    {
	CglConstants.busyCursor( true );

	// Make sure something is in the Schema Name field.
	String schemaName = schemaNameTF.getText();
	if ( schemaName.length() == 0 ) {
	    DceError.showError( this, "noSchemaNameErr", schemaNameTF );
	    CglConstants.busyCursor( false );
	    return;
	}

	// Get the actual schema from the schema name.
	SecAttrSchemaEntry schema = null;
	try {
	    schema = secMgr.getSecERA(cellName).getSchema( schemaName );
	} catch ( DceException e ) {
	    // Could not get schema entry.
	    DceError.showError( this, "getSchemaErr", schemaName, e );
	    CglConstants.busyCursor( false );
	    return;
	}

	setValue( schema, null );
	CglConstants.busyCursor( false );
    }

    private void
    setValue( SecAttrSchemaEntry schema, SecAttr attr )
    {
	// The encoding decides how a value is collected. Encodings 2, 3 and 8 are read from the text
	// field, and the rest open a dialog. A null attr means a new value is being added; otherwise
	// the selected item's value is being replaced.
	switch ( schema.getEncoding() ) {
	    case 2:
		setStringValue( schema, attr );
		break;

	    case 3:
		setStringValue( schema, attr );
		break;

	    case 8:
		setStringValue( schema, attr );
		break;

	    case 4:
		setTextAreaValue( schema, attr );
		break;

	    case 5:
		setTextAreaValue( schema, attr );
		break;

	    case 6:
		setTextAreaValue( schema, attr );
		break;

	    case 9:
		setAttrSetValue( schema, attr );
		break;

	    case 10:
		setBindingValue( schema, attr );
		break;
	}
    }

    private void
    setAttrInfo( AttrItem item, boolean single )
    {
	SecAttr attr = (SecAttr) item.getData();

	schemaNameTF.setText( item.schema.getName() );
	typeField.setText(
	    secMgr.getEncodingString(item.schema.getEncoding()) );

	switch ( item.schema.getEncoding() ) {
	    case 0:
	    case 1:
	    case 7:
		setVoidPanel( false );
		break;

	    case 2:
		setTextFieldPanel( true );
		try {
		    valueTF.setText(Integer.toString(attr.getValueInteger()));
		} catch ( JdceException e ) {
		    DceError.showError( this, e.getMessage() );
		}
		break;

	    case 3:
		setTextFieldPanel( false );
		try {
		    valueTF.setText( attr.getValuePrintstring() );
		} catch ( JdceException e ) {
		    DceError.showError( this, e.getMessage() );
		}
		break;

	    case 4:
	    case 5:
	    case 6:
		setVoidPanel( true );
		// A single select only fills in the fields. A double click (the action event, single
		// false) also opens the editor dialog for dialog-based encodings.
		if ( !single ) {
		    setTextAreaValue( item.schema, attr );
		}
		break;

	    case 8:
		setTextFieldPanel( false );
		try {
		    valueTF.setText(attr.getValueUuid().toUuidString());
		} catch ( DceException e ) {
		    DceError.showError( this, "getSchemaUuidErr", e );
		}
		break;

	    case 9:
		setVoidPanel( true );
		if ( !single ) {
		    setAttrSetValue( item.schema, attr );
		}
		break;

	    case 10:
		setVoidPanel( true );
		if ( !single ) {
		    setBindingValue( item.schema, attr );
		}
		break;
	}
    }

    public void
    doModifyAttr()
    {
	// Make sure something is selected in the attr list viewbox.
	AttrItem modItem = (AttrItem) attrListBox.getSelectedItem();
	// With nothing selected this returns before the busy cursor is turned on.
	if ( modItem == null ) {
	    return;
	}

	CglConstants.busyCursor( true );

	// Make sure something is in the Schema Name field.
	String schemaName = schemaNameTF.getText();
	if ( schemaName.length() == 0 ) {
	    DceError.showError( this, "noSchemaNameErr", schemaNameTF );
	    CglConstants.busyCursor( false );
	    return;
	}

	// Get the actual schema from the schema name.
	SecAttrSchemaEntry schema = null;
	try {
	    schema = secMgr.getSecERA(cellName).getSchema( schemaName );
	} catch ( DceException e ) {
	    // Could not get schema entry.
	    DceError.showError( this, "getSchemaErr", schemaName, e );
	    CglConstants.busyCursor( false );
	    return;
	}

	// Update the selected item's attr with the new value.
	SecAttr attr = (SecAttr) modItem.getData();

	// The schema comes from the name field, which can differ from the selected item's schema if
	// another schema was picked after selecting it.
	setValue( schema, attr );
	CglConstants.busyCursor( false );
    }

    public void
    doDeleteAttr()
    {
	// Find the item that we are suppose to delete.
	AttrItem item = (AttrItem) attrListBox.getSelectedItem();
	if ( item == null ) {
	    return;
	}

	CglConstants.busyCursor( true );

	// If the item is an original item, we need to
	// save the attr in a vector so it gets deleted
	// when the edits are applied.
	if ( item.orig ) {
	    // Only items loaded from the registry are queued for deletion. An item added during this
	    // edit session exists only in the view box, so removing it from the box is enough.
	    deleteAttrs.addElement( item.origAttrValue );
	}

	// Remove the item from the viewbox.
	attrListBox.removeItem( item );

	// Disable both the modify and delete buttons since nothing is
	// selected anymore.
	attrModButton.setEnabled( false );
	attrDeleteButton.setEnabled( false );
	CglConstants.busyCursor( false );
    }

    private void
    setStringValue( SecAttrSchemaEntry schema, SecAttr attr )
    {
	String val = valueTF.getText();
	// An empty value field means nothing is added or changed.
	if ( val.length() == 0 ) return;

	SecAttr newAttr = new SecAttr();
	try {
	    // A new value takes the schema's UUID. A modified value keeps the UUID of the attribute it
	    // replaces.
	    if ( attr == null ) {
		newAttr.setUuid( schema.getUuid() );
	    } else {
		newAttr.setUuid( attr.getUuid() );
	    }
	} catch ( DceException e ) {
	    DceError.showError( this, "getSchemaUuidErr", e );
	    CglConstants.busyCursor( false );
	    return;
	}

	// Set the value of the attribute.
	switch ( schema.getEncoding() ) {
	case 3:
	    newAttr.setValuePrintstring( val );
	    break;
	case 8:
	    try {
		Uuid id = new Uuid( val );
		newAttr.setValueUuid( id );
	    } catch ( DceException e ) {
		DceError.showError( this, "newUuidErr", valueTF, e );
		// A value that does not parse as a UUID is rejected and leaves the list unchanged.
		return;
	    }
	    break;
	case 2:
            try {
                newAttr.setValueInteger(Integer.valueOf(valueTF.getText()));
            } catch ( NumberFormatException e ) {
                // Non-numeric input for encoding 2 is dropped silently, with no error shown.
                return;
            }
	} 

	// If attr was null, then we need to create a new AttrItem and add it
	// to the attr viewbox, otherwise, we need to just update the selected
	// attr viewbox item.
	if ( attr == null ) {
	    String attrDef = ResourceFile.getString( ancestors,
		"attrValueDefaultStr" );
	    // A value added here is marked non-original, so editAttrs adds it to the registry when the
	    // edits are applied.
	    AttrItem newItem =
		new AttrItem( schema, 
		    secMgr.getEncodingString(newAttr.getEncodingType()),
		    attrDef, newAttr, false );
	    fieldView.createFieldItem( newItem );
	    attrListBox.addItem( newItem );
	} else {
	    // This relies on the item being modified still being the selected item when the value is
	    // built.
	    AttrItem modItem = (AttrItem) attrListBox.getSelectedItem();
	    // Only the data is replaced; the modified flag is not set here.
	    modItem.setData( newAttr );
	}
    }

    private void
    setTextAreaValue( SecAttrSchemaEntry schema, SecAttr attr )
    {
	TextAreaDialog td = null;
	if ( attr != null ) {
	    AttrItem modItem = (AttrItem) attrListBox.getSelectedItem();
	    td = new TextAreaDialog( this, schema,
		secMgr.getEncodingString(schema.getEncoding()), modItem );
	} else {
	    td = new TextAreaDialog( this, schema,
		secMgr.getEncodingString(schema.getEncoding()), null );
	}

	td.setVisible( true );
    }

    private void
    setAttrSetValue( SecAttrSchemaEntry schema, SecAttr attr )
    {
	AttrSetDialog asd = null;
	if ( attr != null ) {
	    AttrItem modItem = (AttrItem) attrListBox.getSelectedItem();
	    asd = new AttrSetDialog( this, schema,
		secMgr.getEncodingString(schema.getEncoding()), modItem );
	} else {
	    asd = new AttrSetDialog( this, schema,
		secMgr.getEncodingString(schema.getEncoding()), null );
	}

	asd.setVisible( true );
    }

    private void
    setBindingValue( SecAttrSchemaEntry schema, SecAttr attr )
    {
	TriggerDialog td = null;
	if ( attr != null ) {
	    AttrItem modItem = (AttrItem) attrListBox.getSelectedItem();
	    td = new TriggerDialog( this, schema,
		secMgr.getEncodingString(schema.getEncoding()), modItem );
	} else {
	    td = new TriggerDialog( this, schema,
		secMgr.getEncodingString(schema.getEncoding()), null );
	}

	td.setVisible( true );
    }

    public void
    setDefaults()
    {
	// Remove all the items from the attribute list box.
	attrListBox.removeAllItems();
	deleteAttrs.removeAllElements();

	// Disable the attribute buttons.
	attrAddButton.setEnabled( false );
	attrModButton.setEnabled( false );
	attrDeleteButton.setEnabled( false );

	// Clear the schema name field.
	schemaNameTF.setText( "" );
    }

    public void
    actionPerformed( ActionEvent e )
    {
	Object obj = e.getSource();
	if ( obj == moreSchemaPB ) {
	    showSchemaListD();
	} else if ( obj == attrAddButton ) {
	    doAddAttr();
	    // Add is disabled and the field cleared after every add attempt, even a failed one.
	    // Clearing the field fires a document event that re-runs activateButtons.
	    attrAddButton.setEnabled( false );
	    valueTF.setText( "" );
	} else if ( obj == attrModButton ) {
	    doModifyAttr();
	} else if ( obj == attrDeleteButton ) {
	    doDeleteAttr();
	}
    }

    public void
    viewBoxSelect( ViewBoxEvent e )
    {
	// See if the event occurred on the attr list view.
	if ( e.getViewBox() == attrListBox ) {
	    // Get the selected item from the attr viewbox.
	    AttrItem item = (AttrItem) attrListBox.getSelectedItem();
	    if ( item == null ) {
		return;
	    }

	    CglConstants.busyCursor( true );
	    // Passing true means a plain selection never opens a value dialog.
	    setAttrInfo( item, true );
	    attrModButton.setEnabled( true );
	    attrDeleteButton.setEnabled( true );
	    CglConstants.busyCursor( false );
	}
    }

    public void
    viewBoxAction( ViewBoxEvent e )
    {
	// See if the event occurred on the attr list view.
	if ( e.getViewBox() == attrListBox ) {
	    AttrItem item = (AttrItem) e.getItem();
	    if ( item == null ) {
		return;
	    }

	    CglConstants.busyCursor( true );
	    setAttrInfo( item, false );
	    attrModButton.setEnabled( true );
	    attrDeleteButton.setEnabled( true );
	    CglConstants.busyCursor( false );
	}
    }

    public void
    viewBoxDelete( ViewBoxEvent e )
    {
	// A delete in the view box goes through the same path as the Delete button.
	doDeleteAttr();
    }

    // Called whenever the value text field changes.
    public void
    insertUpdate( DocumentEvent e )
    {
	activateButtons();
    }

    public void
    removeUpdate( DocumentEvent e )
    {
	activateButtons();
    }

    public void
    changedUpdate( DocumentEvent e )
    {
	activateButtons();
    }

    protected void
    activateButtons()
    {
	// If no schema, add, modify, and delete buttons should be disabled.
	if ( schemaNameTF.getText().length() == 0 ) {
	    attrAddButton.setEnabled( false );
	    attrModButton.setEnabled( false );
	    attrDeleteButton.setEnabled( false );
	    return;
	}

	// if visible but empty, disable the Add button
	if ( valueTF.isVisible() )  {
	    if ( valueTF.getText().equals("") ) {
		attrAddButton.setEnabled( false );
	    } else {
		attrAddButton.setEnabled( true );
	    }
	}
    }

    public void
    showSchemaListD()
    {
	CglConstants.busyCursor( true );
	// Create and popup the schema list dialog box if needed.
	if ( schemaListD == null ) {
	    schemaListD =
		new ListDialog( "schemaListD", frame, true, true, true );
	    schemaListD.setSelectionMode( ViewBox.SINGLE_SELECT );
	    schemaListD.addCglWindowListener( this );
	    schemaListD.setVisible( true );

	    // Need to force a update here so that the list in the list dialog
	    // box can be set.
	    windowUpdate( new CglWindowEvent(schemaListD, CglWindowEvent.UPDATE) );
	} else {
	    schemaListD.setVisible( true );
	}
	CglConstants.busyCursor( false );
    }

    public boolean
    editAttrs( String name, int domain, CglMessageContainer msgObj )
    {
	boolean edited = false;
	SecERA secERA = secMgr.getSecERA(cellName);

	// Delete all the attributes in the deleteAttrs
	// vector.
	for ( int i = 0; i < deleteAttrs.size(); i++ ) {
	    // Any queued delete counts as an edit even if the registry call fails. Failures are
	    // collected in msgObj so every remaining delete and add is still attempted.
	    edited = true;
	    SecAttr attr = (SecAttr) deleteAttrs.elementAt( i );
	    try {
		secMgr.getSecERA(cellName).deleteAttr(name, domain, attr);
	    } catch ( DceException e ) {
		String str = DceError.formatErrStr( this, "deleteAttrErr",
		    name, e );
		msgObj.addExceptionMessage( str, e );
	    }
	}

	// For any item in the viewbox that is not "Orig" add the
	// attr associated with it.
	Vector items = attrListBox.getItems();
	for ( int i = 0; i < items.size(); i++ ) {
	    AttrItem item = (AttrItem) items.elementAt( i );

	    if ( !item.orig ) {
		edited = true;
		try {
		    secMgr.getSecERA(cellName).addAttr( name, domain,
			(SecAttr) item.getData() );
		} catch ( DceException e ) {
		    String str = DceError.formatErrStr( this, "addAttrErr", name, e );
		    msgObj.addExceptionMessage( str, e );
		}
	    }

	    // handle the case where we modify existing attributes
	    if ( item.orig && item.modified ) {
		edited = true;
		try {
		    // The old value passed is origAttrValue, kept from load time, so the registry is asked
		    // to replace the value it actually holds rather than the edited one.
		    secERA.modifyAttr(name, domain, item.origAttrValue, (SecAttr) item.getData());
		} catch ( DceException e ) {
		    String str = DceError.formatErrStr( this, "modAttrErr", name, e );
		    msgObj.addExceptionMessage( str, e );
		}
	    }
	}
	return edited;
    }

    public void
    windowApply( CglWindowEvent e )
    {
	// Get the schema name from the list dialog box
	// and set the schema panel.
	if ( e.getWindow() == schemaListD ) {
	    // Deselect any attributes in the view box.
	    attrListBox.deselectAll();

	    // The schema name field is read-only, so this dialog is the only way it gets a value.
	    String name = schemaListD.getSelectedString();
	    schemaNameTF.setText( name );
	    setSchema( name );
	}
    }

    public void
    windowCancel( CglWindowEvent e )
    {}

    public void
    windowUpdate( CglWindowEvent e )
    {
	// Get all the schema entries and add them to the list box.
	if ( e.getWindow() == schemaListD ) {
	    // Get all the schema entries.
	    Vector schemas = null;
	    try {
		schemas = secMgr.getSecERA(cellName).listAllSchema();
	    } catch ( DceException exc ) {
		DceError.showError( this, "getAllSchemaErr", exc );
		return;
	    }

	    // Add the schema names to a vector and then add them
	    // to the list box.
	    Vector items = new Vector();
	    for ( int i = 0; i < schemas.size(); i++ ) {
		SecAttrSchemaEntry entry =
		    (SecAttrSchemaEntry) schemas.elementAt( i );
		items.addElement( entry.getName() );
	    }
	    schemaListD.addItems( items );
	}
    }

    // return the list of items in the ViewBox
    public Vector
    getAttrItems()
    {
	return attrListBox.getItems();
    }

    // add a list of SchemaInfo objects into the ViewBox
    public void
    addAttrItems( Vector attrItems )
    {
	CglMessageContainer msgObj = new CglMessageContainer();

	for ( int i = 0; i < attrItems.size(); i++ ) {

	    SchemaInfo schemaInfo = (SchemaInfo) attrItems.elementAt( i );
	    String schemaName = schemaInfo.schemaName;

	    // Get the actual schema from the schema name.
	    SecAttrSchemaEntry schema;
	    try {
		schema = secMgr.getSecERA(cellName).getSchema( schemaName );
	    } catch ( DceException e ) {
		String str = DceError.formatErrStr( this, "getSchemaErr", schemaName, e );
		msgObj.addExceptionMessage( str, e );
		continue;
	    }

	    SecAttr newAttr = new SecAttr();
	    try {
		newAttr.setUuid( schema.getUuid() );
	    } catch ( DceException e ) {
		String str = DceError.formatErrStr( this, "getSchemaUuidErr", e );
		msgObj.addExceptionMessage( str, e );
		continue;
	    }

	    switch ( schemaInfo.schemaType ) {

		// Binding values are created with binding type 1. A trigger binding string that throws
		// IllegalArgumentException is ignored, and the item is still added.
		case 10:
		    newAttr.setValueBinding(1);
		    try {
			newAttr.setTrigBinding( schemaInfo.bindingStringValue, true );
		    } catch ( IllegalArgumentException e ) {
			// an invalid binding string is ignored
		    }
		    // The principal, protection level and authentication and authorization services are
		    // set only for DCE authentication. Otherwise the authentication type is 0 and the
		    // other fields are left unset.
		    if ( schemaInfo.authTypeDCE ) {
			newAttr.setBindAuthenType(1);
			newAttr.setBindPrincName(schemaInfo.princNameValue);
			newAttr.setBindProtectLevel(schemaInfo.protectionLevelValue);
			newAttr.setBindAuthnServ(schemaInfo.authenticationServiceValue);
			newAttr.setBindAuthorServ(schemaInfo.authorizationServiceValue);
		    } else {
			newAttr.setBindAuthenType(0);
		    }
		    break;
		case 9:
		    String[] attrSet = schemaInfo.attrSetValue;

		    // convert the Strings to Uuid's 
		    Vector attrSetVector = new Vector();
		    for ( int j = 0; j < attrSet.length; j++ ) {
			// A string that is not a valid UUID is reported and left out. The set is still stored
			// with the remaining UUIDs, and may be empty.
			try {
			    attrSetVector.addElement(new Uuid(attrSet[j]));
			} catch ( DceException e ) {
			    DceError.showError( this, "newUuidErr", attrSet[j], e );
			}
		    }
		    newAttr.setValueAttrSet(attrSetVector);
		    break;
		case 8:
		    try {
			// If the UUID does not parse, an error is shown and the item is still added without a
			// value.
			newAttr.setValueUuid(new Uuid(schemaInfo.stringValue));
		    } catch ( DceException e ) {
			DceError.showError( this, "newUuidErr", schemaInfo.stringValue, e );
		    }
		    break;
		case 3:
		    newAttr.setValuePrintstring(schemaInfo.stringValue);
		    break;
		case 5:
		    newAttr.setValueBytes(schemaInfo.stringValue);
		    break;
		case 6:
		    newAttr.setValueConfBytes(schemaInfo.stringValue);
		    break;
		case 4:
		    newAttr.setValuePrintstringArray(schemaInfo.stringValue);
		    break;
		case 2:
		    newAttr.setValueInteger(schemaInfo.intValue);
		    break;
	    }

	    // Since this is a new attr, we need to create a new item and add
	    // it to the view box.
	    String attrDef = ResourceFile.getString( ancestors, "attrValueDefaultStr" );
	    // The encoding string comes from the new attribute's own encoding type, as set by the
	    // switch above, not from the schema.
	    AttrItem newItem = new AttrItem( schema, secMgr.getEncodingString(newAttr.getEncodingType()), attrDef, newAttr, false );
	    fieldView.createFieldItem( newItem );
	    attrListBox.addItem( newItem );
	}

	// Errors for skipped entries are shown in a single dialog after all entries have been tried.
	if ( msgObj.notEmpty() ) {
	    DceError.showError( this, msgObj );
	}
    }
}
