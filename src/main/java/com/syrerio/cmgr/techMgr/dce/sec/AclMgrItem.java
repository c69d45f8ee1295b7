package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.util.Vector;

/**
* This class is used to represent one server ACL entry in the GUI
* This class is the AclMgrItem for viewbox widgets
*/
class AclMgrItem extends ViewBoxItem
{
    // AclManager this row represents
    AclManager mgr;

    // Used in the GUI, If true this AclMgrItem is selected
    boolean selected = false;
    // When finished we mark if selected or not
    private boolean final_selected = false;

    // Holds the current value of the query ACL
    int acl_mgr_query;
    // When finished we store the query ACL value here
    private int final_query;

    // Holds the current value of the test ACL
    int acl_mgr_test;
    // When finished we store the test ACL value here
    private int final_test;

    // Holds the current value of the update ACL
    int acl_mgr_update;
    // When finished we store the update ACL value here
    private int final_update;

    // Holds the current value of the delete ACL
    int acl_mgr_delete;
    // When finished we store the delete ACL value here
    private int final_delete;

    // used when checking box is selected
    CglImage checkImage;

    /**
     * Checkbox for this row; not set by this class.
     */
    CglCheckbox checkbox = null;

    /** 
    * construct a new AclMgrItem object
    * @param manager The Manager for this row, defines ACLs strings, defaults, etc
    * @param name The name for this manager
    * @param checkImg The image to use to when the selected bool is true
    */
    public AclMgrItem( AclManager manager, String name, CglImage checkImg ) {
        // Columns are 0 for the check mark, 1 for the name, and 2 to 5 for query, test, update and
        // delete, each starting as one '-' per permission.
        super( name, name );
        mgr = manager;
        checkImage = checkImg;
        String permString = new String();
        int i;

        // Initialize the perm strings for the ACL mgr type
        for( i = 0; i < manager.numPerms; i++ )
        {
            permString = permString + "-";
        }

        // Now append the values to the GUI row
        Vector v = new Vector( 6 );

        v.addElement( "   " );
        v.addElement( name );
        v.addElement( permString );
        v.addElement( permString );
        v.addElement( permString );
        v.addElement( permString );

        this.setObjects( v );
    }

    /**
     * Called to determine if this AclMgrItem is selected 
     *@return true if selected
     */
    public boolean itemIsSelected()
    {
        return final_selected;
    }  

    /**
    * Called to set/reset this AclMgrItem selected boolean
    *@param select If true it is selcted
    *@param set If true we set the final selected bool
    */
    public void doSelect( boolean select, boolean set )
    {
        selected = select;

        if( select == false )
            this.setColumnValue( "   ", ERAAclDialog.CHECKED );
        else
            this.setColumnValue( checkImage, ERAAclDialog.CHECKED );

        // This needs the item to be in a ViewBox already; otherwise getViewBox() gives nothing to
        // update.
        this.getViewBox( ).updateItem( this );

        if( set == true )
            final_selected = select;
    }

    /**
    * Called to set the query ACL string for this ACL mgr
    *@param query The value of the new ACL query
    *@param set If true we set the final query ACL value
    */
    public void setQuery( int query, boolean set )
    {
        String aclStr = "";

        int i;

        acl_mgr_query = query;
        // Bits that no aclStrings entry covers are kept in acl_mgr_query but are not shown.
        // Example: for group, a query of 0x41 shows "r-t-----".
        for( i = 0; i < mgr.numPerms; i++ )
            if( ( query & mgr.aclStrings[i].permMask ) != 0 )
                aclStr += mgr.aclStrings[i].perm;
            else
                aclStr += "-";
        
        this.setColumnValue(  aclStr, ERAAclDialog.QUERY );
        this.getViewBox( ).updateItem( this );

        if( set == true )
            final_query = acl_mgr_query;
    }

    /**
    * Called to set the test ACL string for this ACL mgr
    *@param test The value of the new ACL test 
    *@param set If true we set the final test ACL value
    */
    public void setTest( int test, boolean set )
    {
        String aclStr = "";

        int i;

        acl_mgr_test = test;
        // Same as setQuery, but for column 3.
        for( i = 0; i < mgr.numPerms; i++ )
            if( ( test & mgr.aclStrings[i].permMask ) != 0 )
                aclStr += mgr.aclStrings[i].perm;
            else
                aclStr += "-";
        
        this.setColumnValue(  aclStr, ERAAclDialog.TEST );
        this.getViewBox( ).updateItem( this );

        if( set == true )
            final_test = acl_mgr_test;
    }

    /**
    * Called to set the update ACL string for this ACL mgr
    *@param update The value of the new ACL update 
    *@param set If true we set the final update ACL value
    */
    public void setUpdate( int update, boolean set )
    {
        String aclStr = "";

        int i;

        acl_mgr_update = update;
        // Same as setQuery, but for column 4.
        for( i = 0; i < mgr.numPerms; i++ )
            if( ( update & mgr.aclStrings[i].permMask ) != 0 )
                aclStr += mgr.aclStrings[i].perm;
            else
                aclStr += "-";
        
        this.setColumnValue(  aclStr, ERAAclDialog.UPDATE );
        this.getViewBox( ).updateItem( this );

        if( set == true )
            final_update = acl_mgr_update;
    }

    /**
    * Called to set the delete ACL string for this ACL mgr
    *@param delete The value of the new ACL delete 
    *@param set If true we set the final delete ACL value
    */
    public void setDelete( int delete, boolean set )
    {
        String aclStr = "";

        int i;

        acl_mgr_delete = delete;
        // Same as setQuery, but for column 5.
        for( i = 0; i < mgr.numPerms; i++ )
            if( ( delete & mgr.aclStrings[i].permMask ) != 0 )
                aclStr += mgr.aclStrings[i].perm;
            else
                aclStr += "-";
        
        this.setColumnValue(  aclStr, ERAAclDialog.DELETE );
        this.getViewBox( ).updateItem( this );

        if( set == true )
            final_delete = acl_mgr_delete;
    }

    /**
    * Called to set the default ACLs for this ACL mgr
    *@param set If true we set all the final ACL values
    */
    public void setDefaults( boolean set )
    {
        // The default strings go straight into the column, with no rebuilding from bits.
        this.setColumnValue( mgr.queryDefault, ERAAclDialog.QUERY );
        acl_mgr_query = getAclValue( mgr.queryDefault );

        this.setColumnValue( mgr.testDefault, ERAAclDialog.TEST );
        acl_mgr_test = getAclValue( mgr.testDefault );

        this.setColumnValue( mgr.updateDefault, ERAAclDialog.UPDATE );
        acl_mgr_update = getAclValue( mgr.updateDefault );

        this.setColumnValue( mgr.deleteDefault, ERAAclDialog.DELETE );
        acl_mgr_delete = getAclValue( mgr.deleteDefault );

        if( set == true )
        {
            final_query = acl_mgr_query;
            final_test = acl_mgr_test;
            final_update = acl_mgr_update;
            final_delete = acl_mgr_delete;
        }
        this.getViewBox( ).updateItem( this );
    }

    /**
    * Called to return the final query ACL value
    *@return final_query The final query value
    */
    public int getQuery()
    {
        return final_query;
    }  

    /**
    * Called to return the final test ACL value
    *@return final_test The final test value
    */
    public int getTest()
    {
        return final_test;
    }  

    /**
    * Called to return the final update ACL value
    *@return final_update The final update value
    */
    public int getUpdate()
    {
        return final_update;
    }  

    /**
    * Called to return the final delete ACL value
    *@return final_delete The final delete value
    */
    public int getDelete()
    {
        return final_delete;
    }  

    /**
    * Called to convert an ACL string to an int.
    * @param s The ACL string containing all letters and '-'s for each ACL
    * @return aclValue The value of the ACL
    */
    private int getAclValue( String s )
    {
        int aclValue = 0;
        int i;

        for( i = 0; i < mgr.numPerms; i++ )
        {
            // Any character other than '-' counts, whatever its letter. Each mask is a distinct
            // bit, so adding them is the same as OR-ing them. s must be at least numPerms
            // characters long.
            if( s.charAt( i ) != '-' )
                aclValue += mgr.aclStrings[i].permMask;
        }
        return aclValue;
    }

}
