package com.syrerio.cmgr.common.PD;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.bboard.BBoardData;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

/**
 * This class contains corkboard data for the policy data.
 *
 */
public class PolicyBBData extends BBoardData 
{
    /** The flavor instance for the policy's type */
    public static DataFlavor policyFlavor = null;

    /** The flavor instance for the list of policy type's */
    public static DataFlavor policyListFlavor = null;

    /**
     * For one item this holds three flavors: policy, string, plain text. For several items it
     * holds four: list, string list, string, plain text.
     */
    private DataFlavor [] flavors = null;
    private Vector policyItems = new Vector();
    private PDListener listener = null;

    // create the flavors for this
    static
    {
      String mimeType;

      // The list flavor names java.util.List, so the Vector returned as transfer data has to match
      // that class.
      mimeType = "application/x-java-cmgr-common-PD-PolicyList; class=java.util.List";
      policyListFlavor = new DataFlavor( mimeType, "Tivoli PD Common Policy List" );

      mimeType = "application/x-java-cmgr-common-PD-Policy; class=com.syrerio.cmgr.common.PD.PDPolicyData";
      policyFlavor = new DataFlavor( mimeType, "Tivoli PD Common Policy" );

    }

  /**
   * Constructor for creating a collection object w/ a specific name.
   * 
   * @param listener the listener handling the policy actions
   * @param pItems the list of policy objects 
   */
  public PolicyBBData (PDListener listener, Vector pItems) 
  {
    super();

	this.listener = listener;
	// A null listener throws here, before any other field is set up.
	Vector ancestors = listener.getParentList();

    super.source = ResourceFile.getString( ancestors, "policySourceStr" );

    int indx = 0;

    // set the icon
    if( pItems.size() > 1 )
    {
      String iconName = ResourceFile.getString( ancestors, "pMultiIconName", "perms.gif" );
      String iconDir = ResourceFile.getString( ancestors, "pMultiIconDir", null );
      super.icon = ImageFile.readStandardIcon( iconDir, iconName );

      // The two slots filled here and the two shared slots added after the branch make four; for
      // one item, one slot plus the shared two make three.
      flavors = new DataFlavor[4];
      flavors[indx++] = PolicyBBData.policyListFlavor;
      flavors[indx++] = CglConstants.stringListDataFlavor;
    }
    else
    {
      String iconName = ResourceFile.getString( ancestors, "pIconName", "perm.gif" );
      String iconDir = ResourceFile.getString( ancestors, "pIconDir", null );
      super.icon = ImageFile.readStandardIcon( iconDir, iconName );

      flavors = new DataFlavor[3];
      flavors[indx++] = PolicyBBData.policyFlavor;
    }

    flavors[indx++] = DataFlavor.stringFlavor;
    // indx is not increased on this last store, so it points exactly at the final slot of either
    // array size.
    flavors[indx] = DataFlavor.plainTextFlavor;

    // This is a shallow copy. pItems must not be empty, because firstElement below throws on an
    // empty Vector.
    policyItems = (Vector) pItems.clone();

    // Set the name
    PDPolicyData n = (PDPolicyData) policyItems.firstElement();
    // Uses getName, while the permission version uses getFullName; for PDPolicyData both return
    // the acl id.
    super.name = n.getName();
    if( policyItems.size() > 1 )
		super.name = super.name + "...";

    super.fullName = "";

    int i=0;
    // Joins every name except the last with ", ". Once the total length goes past 100, it appends
    // "..." and stops.
    for( ; i<policyItems.size()-1; i++ )
    {
      n = (PDPolicyData) policyItems.elementAt( i );
      super.fullName = super.fullName + n.getFullName() + ", ";

      // Don't let the fullname get too long
      if( super.fullName.length() > 100 )
      {
        super.fullName = super.fullName + "...";
        break;
      }
    }
    // only add the last name (may not be parsed during drop)
    if( super.fullName.length() < 100 )
      super.fullName = super.fullName + ((PDPolicyData) policyItems.lastElement()).getFullName();

  }
  
  /**
   * Returns an array of DataFlavor objects which the class supports.
   *
   * @return  array of supported flavors
   */
  public DataFlavor[] getTransferDataFlavors() 
  {
    return flavors;
  }

  /**
   * Indicates whether the specified flavor is supported.
   *
   * @param   flavor    the requested flavor for the data
   * @return  boolean   indicates whether data in the requested flavor is
   *                    available.
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) 
  {
    for( int i=0; i<flavors.length; i++ )
    {
      if( flavors[i].equals( flavor ) == true )
        return true;
    }
    return false;
  }

  /**
   * This method returns the Object corresponding to the specified
   * <code>flavor</code>.
   *
   * @param   flavor 			in which the data is to be returned
   * @return  the data object.
   * @exception UnsupportedFlavorException if the requested DataFlavor
   *                             is not supported.
   * @exception IOException if the data no longer exists in the format
   *                           specified by the DataFlavor
   */
  public Object getTransferData(DataFlavor flavor)
       throws UnsupportedFlavorException, IOException
  {
    if( isDataFlavorSupported( flavor ) == false )
      throw new UnsupportedFlavorException( flavor );

    // do we need a list
    if( flavor.equals( policyListFlavor ) == true )
    {
      return( policyItems );
    }
    else if( flavor.equals( policyFlavor ) == true )
    {
      // return the first value
      return( (PDPolicyData) policyItems.elementAt( 0 ));
    }
    else if( flavor.equals( CglConstants.stringListDataFlavor ) == true )
    {
      // build string list
      PDPolicyData n;
      Vector v = new Vector( policyItems.size() );
      for( int i=0; i<policyItems.size(); i++)
      {
        n = (PDPolicyData) policyItems.elementAt( i );
        v.addElement( n.getFullName() );
      }
      return( v );
    }
    else
    {
      // join the names w/ the path separator for parsing
      StringBuffer buf = new StringBuffer();
      PDPolicyData n = null;

      int i=0;
      for( i=0; i<policyItems.size()-1; i++ )
      {
        n = (PDPolicyData) policyItems.elementAt( i );
        // Names are separated by File.pathSeparator, which is platform-dependent: ':' on Unix and
        // ';' on Windows.
        buf.append( n.getFullName() ).append( File.pathSeparator );
      }
      // only add the last name (may not be parsed during drop)
      n = (PDPolicyData) policyItems.lastElement();
      buf.append( n.getFullName() );

      if (flavor.equals(DataFlavor.stringFlavor)) 
      {
        return( buf.toString() );
      }
      else if (flavor.equals(DataFlavor.plainTextFlavor)) 
      {
          return( new StringReader(buf.toString() ) );
      }

      // should not ever get to here
      throw new UnsupportedFlavorException( flavor );
    }
  }
	
	public boolean equals(Object obj)
	{
		if( !(super.equals(obj)) )
			return( false );

		// The cast assumes super.equals has already rejected objects of other classes; otherwise
		// it throws ClassCastException.
		PolicyBBData bbd = (PolicyBBData)obj;

		if( policyItems.size() != bbd.policyItems.size() )
			return( false );

		// Each item only has to match some item on the other side. Duplicates are not counted, so
		// equal sizes with repeated items can still compare equal.
		for( int i=0; i<policyItems.size(); i++ )
		{
			boolean matchFound = false;
			for( int j=0; j<bbd.policyItems.size(); j++ )
			{
				if( policyItems.elementAt(i).equals(bbd.policyItems.elementAt(j)) )
				{
					matchFound = true;
					break;
				}
			}

			if( !matchFound )
				return( false );
		}

		return( true );

	}

	public boolean isPropEnabled()
	{
		return( listener.isPropEnabled( policyItems ) );
	}

	public void displayProperties()
	{
		listener.displayProperties( policyItems );
	}

	/**
	 * Permissions cannot be shown from this object, so displayPermissions is left empty.
	 */
	public boolean isPermEnabled()
	{
		return( false );
	}

	public void displayPermissions()
	{

	}

	public boolean cut( Component cutComp )
	{
		return( listener.cut( cutComp, policyItems ) );
	}
}
