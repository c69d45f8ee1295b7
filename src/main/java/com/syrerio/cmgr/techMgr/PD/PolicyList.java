package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.common.PD.PDPermissionData;
import com.syrerio.cmgr.common.PD.PDPolicyData;
import com.syrerio.cmgr.common.PD.PDPolicyEntryData;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDAclEntry;
import com.syrerio.pdlib.admin.PDAction;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.PDMsgException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds a list of all the policies in the tree for the current view 
 */
public class PolicyList
{
  /**
   * Shared cache of PDAcl objects for the current context. Every method here is static, so all
   * callers see one list, and getList replaces it wholesale.
   */
  protected static Vector list = new Vector();

  // listeners notified of policy changes
  protected static Vector aclListeners = new Vector();
  protected static Vector aclEntryListeners = new Vector();

  /**
   * Event codes passed to notifyAclListeners. Any other value notifies no one.
   */
  static int ACL_ADD = 0;
  static int ACL_DESC = 1;
  static int ACL_DELETE = 2;
  static int ENTRY_ADDED = 3;
  static int ENTRY_REMOVED = 4;
  static int ENTRY_UPDATED = 5;

  public static void addAclListener( PolicyListener ll )
  {
    aclListeners.addElement( ll );
  }

  public static void removeAclListener( PolicyListener ll )
  {
    aclListeners.removeElement( ll );
  }

  /**
   * Calls each listener in the order it registered. entries is null for the ACL events and holds
   * the changed PDAclEntry objects for the entry events.
   */
  public static void notifyAclListeners( PDAcl acl, Vector entries,
                                         int type )
  {
    for ( int i = 0; i < aclListeners.size(); i++ ) {
      PolicyListener l = ( PolicyListener )aclListeners.elementAt( i );

      if ( type == ACL_ADD )
        l.policyCreated( acl );
      else if ( type == ACL_DESC )
        l.policyDescUpdated( acl );
      else if ( type == ACL_DELETE )
        l.policyDeleted( acl );
      else if ( type == ENTRY_ADDED )
        l.policyEntryAdded( acl, entries );
      else if ( type == ENTRY_REMOVED )
        l.policyEntryDeleted( acl, entries );
      else if ( type == ENTRY_UPDATED )
        l.policyEntryUpdated( acl, entries );
    }
  }

  /*
   * Get a list of all the policies in the tree
   * @return policy_list
   */
  public static Vector getList( CglMessageContainer msg )
  {
    // Action data is cleared before the list is rebuilt, so both caches start over together.
    PermissionList.clearActions();
    // A new Vector, not a cleared one, so a Vector returned by an earlier call stays as it was.
    list = new Vector();

    try {
      String[] acls = PDAcl.list( 
          NameSpaceViewer.getCurrentPDContext() );

      // getAcl checks findAcl first, so a name listed twice yields one cached object. If one ACL
      // fails to load, the error is recorded and the loop goes on.
      for ( int i = 0; i < acls.length; i++ ) {
        PolicyList.getAcl( msg, acls[i] );
      }
    } catch ( PDException e ) {
      // If the list call itself fails, an empty list is returned and the error is left in msg.
      msg.addErrorMessage( e.getMessage() );
    }

    return list;
  }

  /**
   * Check to see if the required ACL exists in the list
   * @param name - name of desired policy
   */
  public static PDAcl findAcl( String name )
  {
    for ( int i = 0; i < list.size(); i++ ) {
      PDAcl acl = (PDAcl)list.elementAt( i );
      // Matching is by exact, case-sensitive id. The first match wins.
      if ( acl.getId().equals( name ) ) {
        return acl;
      }
    }
    return null;
  }

  /**
   * We went to get a particular PDAcl - look in the list and return
   * it if we have it, otherwise we create a new one and add it
   * to the list before returning it.
   */
  public static PDAcl getAcl( CglMessageContainer msg, String name )
  {
    // Only a cache miss reaches the server. A name that is already cached is never fetched again.
    PDAcl acl = findAcl( name );

    if ( acl != null )
      return acl;

    try {
      acl = new PDAcl( NameSpaceViewer.getCurrentPDContext(),
          name );
      list.addElement( acl );

    } catch ( PDException e ) {
      msg.addErrorMessage( e.getMessage() );
    }
    // Returns null when construction fails. The error is then in msg and nothing has been added to
    // the list.
    return acl;
  }

  /**
   * Swaps in a newly fetched object at the same position, keeping the list order. If no element
   * has the same id, the list is left unchanged.
   */
  static void replaceAcl( PDAcl newAcl )
  {
    for ( int i = 0; i < list.size(); i++ ) {
      PDAcl acl = ( PDAcl )list.elementAt( i );
      if ( newAcl.getId().equals( acl.getId() ) ) { 
        list.setElementAt( newAcl, i );
        break;
      }
    }
  }

  /**
   * Add a policy to the list of ACL's) for this configuration
   *
   * @param aclName   - Acl to create
   * @param desc      - description of the Acl
   */
  public static void add( CglMessageContainer msg, 
      String aclName, String desc )
  {
    try{
      // A null description is sent as an empty string.
      if ( desc == null )
        desc = "";

      PDAcl acl = PDAcl.create( 
          NameSpaceViewer.getCurrentPDContext(),
          aclName, desc );
      PolicyList.list.addElement( acl ); 

      PolicyList.notifyAclListeners( acl, null, ACL_ADD );
    } catch( PDException e ) {
      msg.addErrorMessage( e.getMessage() );
    }
  }

  /**
   * Delete an ACL from the list (basically a policy).  
   *
   * @param aclD   - policy whose Acl is removed
   */
  public static void delete( CglMessageContainer msg, PDPolicyData aclD )
  {
    PDAcl acl = aclD.getAcl();
    try {
      // The server delete comes first. If it throws, the cached entry stays and listeners are not
      // told.
      acl.delete();

      // Looks the ACL up again by id because aclD may hold a different object from the cached one,
      // and removeElement matches by equals.
      acl = findAcl( acl.getId() );
      if ( acl == null )
        return;

      PolicyList.list.removeElement( acl );
      PolicyList.notifyAclListeners( acl, null, ACL_DELETE );

    } catch( PDException e ) {
      msg.addErrorMessage( e.getMessage() );
    }
  }

  /*
   * Update an ACL description.  
   *
   * @param aclName    - Acl to modify
   * @param description
   */
  public static void updateDescription( CglMessageContainer msg, 
      String aclName,
      String desc )
  {
    PDAcl acl = getAcl( msg, aclName );
    if ( acl == null )
      return;

    try {
      acl.setDescription( desc );

      // Re-reads the ACL from the server after the change, so the cache and listeners get the
      // stored state rather than the edited local object.
      PDAcl newAcl = new PDAcl( 
          NameSpaceViewer.getCurrentPDContext(), aclName );

      replaceAcl( newAcl );
      notifyAclListeners( newAcl, null, ACL_DESC );

    } catch ( PDException e ) {
      msg.addErrorMessage( e.getMessage() );
    }
  }

  /**
   * Add entries to ACL.  
   *
   * @param aclName - Acl to which to add the entry
   * @param addv    - acl entries to add 
   */
  public static void policyEntryAdd( CglMessageContainer msg, 
      String aclName, Vector addv  )
  {
    // Unlike policyEntryUpdate, this does nothing silently when the ACL is not cached. It adds no
    // message.
    PDAcl acl = findAcl( aclName );
    if ( acl == null )
      return;

    acl.getEntries();
    try {
      // Entries are written one at a time. If one fails, the earlier ones are already applied, but
      // the cache is not refreshed and no one is notified.
      for ( int i = 0; i < addv.size(); i++ ) {
        PDAclEntry entry = (PDAclEntry)addv.elementAt( i );
        acl.setEntry( entry );
      }

      PDAcl newAcl = new PDAcl( 
          NameSpaceViewer.getCurrentPDContext(), aclName );

      replaceAcl( newAcl );
      notifyAclListeners( newAcl, addv, ENTRY_ADDED );

    } catch ( PDException e ) {
      msg.addErrorMessage( e.getMessage() );
    } catch( PDMsgException me ) {
      msg.addErrorMessage( me.getMessage() );
    }
  }

  /**
   * Delete an aclName entry from the list (basically ACL entry).  
   *
   * @param aclName - Acl from which to remove
   * @param delv    - acl entries to be deleted 
   */
  public static void policyEntryDelete( CglMessageContainer msg, 
      String aclName, Vector delv )
  {
    PDAcl acl = findAcl( aclName );
    if ( acl == null )
      return;

    try {
      for ( int i = 0; i < delv.size(); i++ ) {
        PDAclEntry entry = (PDAclEntry)delv.elementAt( i );
        acl.removeEntry( entry );
      }

      PDAcl newAcl = new PDAcl( 
          NameSpaceViewer.getCurrentPDContext(), aclName );

      replaceAcl( newAcl );
      notifyAclListeners( newAcl, delv, ENTRY_REMOVED );

    } catch( PDException e ) {
      msg.addErrorMessage( e.getMessage() );
    } catch( PDMsgException me ) {
      msg.addErrorMessage( me.getMessage() );
    }
  }

  /**
   * Update aclName entries in the provided ACL  
   * overwiting what was previously in there 
   *
   * @param aclName    - Acl to which to add the entry
   * @param updv       - the list of acl entries to update
   */
  public static void policyEntryUpdate( CglMessageContainer msg, 
      String aclName, Vector updv )

  {
    // getAcl will fetch and cache an ACL that is not yet in the list before updating it.
    PDAcl acl = getAcl( msg, aclName );
    if ( acl == null )
      return;

    try {
      for ( int i = 0; i < updv.size(); i++ ) {
        PDAclEntry entry = (PDAclEntry)updv.elementAt( i );
        acl.setEntry( entry );
      }

      PDAcl newAcl = new PDAcl( 
          NameSpaceViewer.getCurrentPDContext(), aclName );

      replaceAcl( newAcl );
      notifyAclListeners( newAcl, updv, ENTRY_UPDATED );

    } catch ( PDException e ) {
      msg.addErrorMessage( e.getMessage() );
    } catch( PDMsgException me ) {
      msg.addErrorMessage( me.getMessage() );
    }
  }

  /**
   * Replace all entries in aclNamed with those in replaceList  
   *
   * @param aclName     - ACL in which to replace
   * @param replaceList - The list of new entries
   */
  public static void policyEntryReplace( CglMessageContainer msg, 
      String aclName, PDAclEntry[] replaceList )
  {
    // Writes the new entries, then removes existing entries with no match in replaceList.
    PDAcl acl = findAcl( aclName );
    if ( acl == null )
      return;

    // Matches are checked against the entries as they were before any setEntry call in this
    // method.
    PDAclEntry[] entries = acl.getEntries();

    PDAclEntry r_entry = null;
    PDAclEntry c_entry = null;

    try {

      Vector replaceV = new Vector();
      Vector addV = new Vector();

      for ( int i = 0; i < replaceList.length; i++ ) {

        r_entry = replaceList[i];

        // loop through the list trying to find a match
        boolean found = false;

        for ( int j = 0; j < entries.length; j++ ) {

          c_entry = entries[j];

          // entriesEqual decides identity. A matched entry counts as an update and an unmatched
          // one as an add; both are written with setEntry.
          if ( NameSpaceViewer.entriesEqual( r_entry, c_entry ) ) {
            acl.setEntry( r_entry );
            // list which has been replaced
            replaceV.addElement( r_entry );
            found = true;
            break;
          }
        }

        // if not found, he is an add (addList)
        if ( !found ) {
          acl.setEntry( r_entry );
          addV.addElement( r_entry );
        }
      }

      // remove existing entries that are not in replaceList
      Vector removeV = new Vector();
      for ( int j = 0; j < entries.length; j++ ) {
        if ( !inCurrentList( entries[j], replaceList ) ) {
          acl.removeEntry( entries[j] );
          removeV.addElement( entries[j] );
        }
      }

      PDAcl newAcl = new PDAcl( 
          NameSpaceViewer.getCurrentPDContext(), aclName );
      replaceAcl( newAcl );

      // Listeners get separate update, add and remove events, and only for non-empty groups. For example,
      // 2 matches and 1 new entry give one ENTRY_UPDATED event with 2 entries and one ENTRY_ADDED
      // event with 1 entry.
      if ( replaceV.size() > 0 ) 
        notifyAclListeners( newAcl, replaceV, ENTRY_UPDATED );

      if ( addV.size() > 0 )
        notifyAclListeners( newAcl, addV, ENTRY_ADDED );

      if ( removeV.size() > 0 )
        notifyAclListeners( newAcl, removeV, ENTRY_REMOVED );

    } catch ( PDException e ) {
      msg.addErrorMessage( e.getMessage() );
    } catch( PDMsgException me ) {
      msg.addErrorMessage( me.getMessage() );
    }
  }

  /******************************************************************
    Code for copying a permission from one place to another
   ******************************************************************/

  /**
   * Add the passed permission actions to the passed PDPolicyEntryData
   * @param peData   PDPolicyEntryData to copy a permission to
   * @param perm     Permission to copy
   */
  public static void addPermission( CglMessageContainer msg,
      PDPolicyEntryData peData, PDPermissionData perm )
  {
    // wrap into vectors for addPermissions()
    Vector pes = new Vector();
    Vector perms = new Vector();
    pes.addElement( peData );
    perms.addElement( perm );

    addPermissions( msg, pes, perms );
  }

  /**
   * Add the passed permission actions to a set of PDPolicyEntryData
   * @param pes      PDPolicyEntryData to copy a permission to
   * @param perm     Permission to copy
   */
  public static void addPermission( CglMessageContainer msg,
      Vector pes, PDPermissionData perm )
  {
    // wrap into vector for addPermissions()
    Vector perms = new Vector();
    perms.addElement( perm );

    addPermissions( msg, pes, perms );
  }

  /**
   * Add the passed permission actions to the passed PDPolicyEntryData
   * @param peData   PDPolicyEntryData to copy a permission to
   * @param perms    Permission(s) to copy
   */
  public static void addPermissions( CglMessageContainer msg, 
      PDPolicyEntryData peData,
      Vector perms )
  {
    // wrap into vector for addPermissions()
    Vector pes = new Vector();
    pes.addElement( peData );
    addPermissions( msg, pes, perms );
  }

  /**
   * Copy all of the permissions in copyFrom to PolicyEntry copyTo
   * @param copyTo   PDPolicyEntryData to copy a permission to
   * @param copyFrom PDPolicyEntryData from which to copy
   */
  public static void addPermissions( CglMessageContainer msg,
      PDPolicyEntryData copyTo, 
      PDPolicyEntryData copyFrom )
  {
    // same policy entry so dont do anything
    if( copyTo == copyFrom )
      return;

    Vector updateV = new Vector();

    PDAclEntry entryFrom = copyFrom.getEntry();
    PDAclEntry entryTo = copyTo.getEntry();

    // Overwrites the target's actions with a full copy of the source's actions instead of merging
    // them.
    entryTo.setActions( entryFrom.getActions() );
    updateV.addElement( entryTo ); 

    PDAcl acl = copyTo.getAcl();
    policyEntryUpdate( msg, acl.getId(), updateV );
  }

  /**
   * Copy permissions to a set of PolicyEntryData
   * @param peds     Vector of PDPolicyEntryData to copy a permission to
   * @param perms    Permission(s) to copy
   */
  public static void addPermissions( CglMessageContainer msg, 
      Vector peds, Vector perms )
  {
    // Groups entries by their PDAcl, so each ACL gets one policyEntryUpdate and one round of
    // notifications instead of one per entry.
    Hashtable ht = new Hashtable();

    // organize the vector of PDPolicyEntryData by ACL
    for( int i = 0; i < peds.size(); i++ ) {
      PDPolicyEntryData pdata = (PDPolicyEntryData)peds.elementAt( i );
      // Keys are PDAcl objects, so grouping depends on the PDAcl instances returned by getAcl and
      // on their equality.
      Vector v = (Vector)ht.get( pdata.getAcl() );
      if( v == null ) {
        v = new Vector();
        v.addElement( pdata );
        ht.put( pdata.getAcl(), v );
      } else {
        v.addElement( pdata );
      }
    }
    // for each ACL, get all of the PolicyEntryData;
    Enumeration enumeration = ht.keys();
    while( enumeration.hasMoreElements() ) {
      PDAcl acl = (PDAcl)enumeration.nextElement();

      // get all of the PolicyEntryData, add each permission,
      // then update the ACL
      Vector v = (Vector)ht.get( acl );
      Vector updateV = new Vector();
      for( int i = 0; i < v.size(); i++ ) {
        PDPolicyEntryData pedata = (PDPolicyEntryData)v.elementAt( i );
        PDAclEntry entry = pedata.getEntry();
        // Changes the entry's actions in place before it is written back.
        addPermissions( msg, entry, perms );
        updateV.addElement( entry );
      }
      policyEntryUpdate( msg, acl.getId(), updateV );
    }
  }

  /**
   * Add permissions to a PDAclEntry entry
   * @param aclEntry PDAclEntry to modify
   * @param perms    Permission(s) to add/remove
   */
  public static void 
    addPermissions( CglMessageContainer msg, 
        PDAclEntry aclEntry,
        Vector perms )
    {
      // Checks for membership against the original action string, so each permission is tested
      // against the entry as it was before this call.
      String actions = aclEntry.getActions();
      StringBuffer newActions = new StringBuffer( actions );

      for( int i = 0; i < perms.size(); i++ ) {
        PDPermissionData pdata = (PDPermissionData)perms.elementAt( i );
        PDAction action = pdata.getPermission();
        boolean found = false;
        int j = 0;

        for( j = 0; j < actions.length(); j++ ) {

          // Only the first character of an action id is compared. For example, ids "r" and "rw"
          // would count as the same action.
          if( actions.charAt( j ) == action.getId().charAt( 0 ) ) {
            found = true;
            break;
          }
        }
        if( found ) {
          // if the current permission is the opposite of what is in the
          // aclEntry, then remove the permission from aclEntry
          if( pdata.getPermissionType() == PDPermissionData.DENY ) {
            // locate the action in the buffer, earlier edits may have shifted it
            int k = newActions.indexOf( String.valueOf( actions.charAt( j ) ) );
            // The k >= 0 check avoids deleting at -1 when the same action was already removed by
            // an earlier permission in perms.
            if( k >= 0 )
              newActions.deleteCharAt( k );
          }

          // else its the same, so do nothing
        } else {
          // if its not in aclEntry and it is positive, add it
          if( pdata.getPermissionType() == PDPermissionData.ALLOW )
            newActions.append( action.getId().charAt( 0 ) );
        }
      }
      // Only changes the local entry. Callers have to write it back with policyEntryUpdate.
      aclEntry.setActions( newActions.toString() );
    }

  /******************************************************************
    Policy
   ******************************************************************/

  /**
   * Add the passed policy entry data to the passed policy data
   * @param msg
   * @param pol
   * @param peData
   */
  public static void addPolicyEntry( CglMessageContainer msg, 
      PDPolicyData pol,
      PDPolicyEntryData peData )
  {
    // wrap into vectors for addPolicyEntries()
    Vector pols = new Vector();
    pols.addElement( pol );

    Vector pes = new Vector();
    pes.addElement( peData );

    addPolicyEntries( msg, pols, pes );
  }

  /**
   * Add the passed policy entry data to a set of policy data
   * @param msg
   * @param pols
   * @param peData
   */
  public static void addPolicyEntry( CglMessageContainer msg, 
      Vector pols,
      PDPolicyEntryData peData )
  {
    Vector pes = new Vector();
    pes.addElement( peData );

    addPolicyEntries( msg, pols, pes );
  }

  /**
   * Replace the entries of the passed policy data with those of polFrom
   * @param msg
   * @param pol
   * @param polFrom
   */
  public static void addPolicyEntries( CglMessageContainer msg, 
      PDPolicyData pol,
      PDPolicyData polFrom )
  {
    // same policy so dont do anything
    if( pol == polFrom )
      return;

    PDAcl aclFrom = polFrom.getAcl();
    PDAcl aclTo = pol.getAcl();

    // replace everything in the aclTo with what is in aclFrom
    policyEntryReplace( msg, aclTo.getId(), aclFrom.getEntries() );
  }

  /**
   * Add all of the the passed policy entry data to the passed policy data
   * @param msg
   * @param pol
   * @param pes
   */
  public static void addPolicyEntries( CglMessageContainer msg,
      PDPolicyData pol, 
      Vector pes )
  {
    Vector pols = new Vector();
    pols.addElement( pol );
    addPolicyEntries( msg, pols, pes );
  }

  /**
   * Add all of the the passed policy entry data to the passed policy data
   * @param msg
   * @param pols
   * @param pes
   */
  public static void addPolicyEntries( CglMessageContainer msg, 
      Vector pols, 
      Vector pes )
  {
    for( int i = 0; i < pols.size(); i++ ) {
      PDPolicyData data = (PDPolicyData)pols.elementAt( i );
      Vector addv = new Vector();

      // Each policy gets a new Vector, but the same PDAclEntry objects are shared across all
      // policies.
      for( int j = 0; j < pes.size(); j++ ) {
        PDPolicyEntryData pedata = (PDPolicyEntryData)pes.elementAt( j );
        addv.addElement( pedata.getEntry() );
      }

      // add the PDAclEntry objects to the ACL
      policyEntryAdd( msg, data.getName(), addv );
    }
  }

  /**
   * USER and GROUP match on both type and name. Any other type matches on type alone, so one entry
   * of that type is enough.
   */
  private static boolean inCurrentList( 
      PDAclEntry entry, PDAclEntry[] list )
  {
    for ( int i = 0; i < list.length; i++ ) {
      PDAclEntry e = list[i];
      int type = e.getType();
      if( e.getType() == entry.getType() ) {
        if( type == PDAclEntry.USER ||
            type == PDAclEntry.GROUP ) {
          if( e.getName().equals( entry.getName() ) )
            return true;
        } else {
          return true;
        }
      }
    }
    return false;
  }

}
