package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.SecAttr;
import com.syrerio.cmgr.jdce.sec.SecAttrSchemaEntry;

import java.util.Vector;

/**
* The AttrItem contains the row-column data which is displayed in the GUI
*/
class AttrItem extends ViewBoxItem
{
	// This is the schema entry of this attribute
	SecAttrSchemaEntry schema;

	/**
	* This static string is common to all AttrItems
	* we use it when we cannot display the encoded string
	* in the GUI
	*/
	static String defaultValueStr;

	/**
	* This boolean is true if the attribute was in the
	* original list of all available attributes
 */
	public boolean orig;

	/**
	* This boolean is true if the
	* attribute has been modified
	*/
	public boolean modified = false;

	/** original attr value as it came out of the extended registry, will be used
		to determine if an update is required */
	SecAttr origAttrValue;

	/**
	 * Construct a new AttrItem object.
	 * @param  sch The schema entry for the AttrItem
	 * @param  encodingStr -- The string to display for the encoding type
 	 * @param  sdefault -- The string that indicates which items are encoded and cannot be displayed
   * @param  attr The attribute for this AttrItem
	 * @param  orig If true the AttrItem is in the original list of available attributes
 	 */
	public AttrItem(SecAttrSchemaEntry sch, String encodingStr, String sdefault, SecAttr attr, boolean orig)
	{
		super( attr, sch.getName() );
		this.orig = orig;
		this.schema = sch;
		this.origAttrValue = attr;

		// This overwrites the static value for every existing AttrItem as well.
		defaultValueStr = sdefault;

		Vector v = new Vector( 3 );
		v.addElement( sch.getName() );
		v.addElement( encodingStr );
		v.addElement(getValue( attr ));
		this.setObjects( v );
	}

	/**
   * Called when data associated with this row has changed
   */
	public void setData( Object attr )
	{
		modified = true;
		// Every call marks the item as modified, even when the new value is the same.
		setColumnValue( getValue( (SecAttr) attr ), 2 );
		getViewBox().updateItem( this );
		super.setData( attr );
	}

	// Returns the display string for the attribute value, depending on its encoding type
	public static String getValue( SecAttr attr )
	{
    String ret = "";

    try
    {
	    // Encoding types 2, 3 and 8 are shown as text. Types 4, 5, 6, 9 and 10 show the shared
	    // default string, and any other type shows "". A DceException also leaves "".
	    switch( attr.getEncodingType( ) )
	    {
  		case  2:
	    	ret = Integer.toString( attr.getValueInteger( ) );
			break;
  		case  3:
	    	ret = attr.getValuePrintstring( );
			break;
  		case  4:
	    	ret = defaultValueStr;
			break;
  		case  5:
	    	ret = defaultValueStr;
			break;
  		case  6:
	    	ret = defaultValueStr;
			break;
  		case  8:
	    	ret = attr.getValueUuid( ).toUuidString( );
			break;
  		case  9:
	    	ret = defaultValueStr;
			break;
  		case  10:
	    	ret = defaultValueStr;
			break;
    	}
    }
    catch( DceException e )
    {
    }

    return ret;
  }
}
