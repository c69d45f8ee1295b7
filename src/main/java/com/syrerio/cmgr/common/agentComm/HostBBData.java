package com.syrerio.cmgr.common.agentComm;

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
import java.net.InetAddress;
import java.util.Vector;

/**
 * Bulletin board data describing one or more hosts.
 *
 */
public class HostBBData extends BBoardData
{
    // Internet Address DataFlavor constants.
    public static DataFlavor hostListFlavor = null;
    public static DataFlavor inetAddrFlavor = null;

    private DataFlavor[] flavors = null;
    private Vector hosts = new Vector();

    // Cached InetAddress class used to initialize the static data.
    static private Class inetAddressClass;

    
    /**
     * Builds the shared flavors once per class load; a missing InetAddress class surfaces as
     * NoClassDefFoundError from classForName.
     */
    static 
    {
        String mimeType = 
            "application/x-java-cmgr-common-agentComm-host; class=java.util.List";
        hostListFlavor = new DataFlavor(mimeType, "Internet Address List");

        inetAddrFlavor =
            new DataFlavor((inetAddressClass == null) ? (inetAddressClass = classForName("java.net.InetAddress")) : inetAddressClass,
                           "Internet Address");
        
    } // End of static initialization


    /**
     * Constructor for the HostBBData.
     *
     */
    public HostBBData(Vector ancestors, 
                      Vector items)
    {
        // Convert the passed in items to InetAddresses and add them to
        // the hosts Vector.
        hosts = new Vector(items.size());
        for (int i = 0; i < items.size(); i++)
        {
            if (items.elementAt(i) instanceof InetAddress)
            {
                hosts.addElement(items.elementAt(i));
            } else
            {
                try
                {
                    // Items that do not resolve to an address are dropped silently, so hosts may
                    // end up shorter than items, or empty.
                    hosts.addElement(InetAddress.getByName((items.elementAt(i)).toString()));
                } catch (Exception e)
                {
                }
            }
        }
        
        // Set the source to the descriptive string from the resource file.
        source = ResourceFile.getString(ancestors, "hostBBSourceStr");

        // Populate the rest of the fields based on whether there is only
        // one or more than one item.
        int indx = 0;
        // Several hosts offer the list flavor plus a string-list flavor; a single host offers the
        // InetAddress flavor. Both arrays end with the string and plain-text flavors, so the sizes
        // are 4 and 3.
        if (hosts.size() > 1)
        {
            flavors = new DataFlavor[4];
            flavors[indx++] = HostBBData.hostListFlavor;
            flavors[indx++] = CglConstants.stringListDataFlavor;

            String iconName = 
                ResourceFile.getString(ancestors, "hostBBMultiIconName", "computer.gif");
            String iconDir =
                ResourceFile.getString(ancestors, "hostBBMultiIconDir", null);
            icon = ImageFile.readStandardIcon(iconDir, iconName);
        } else
        {
            flavors = new DataFlavor[3];
            flavors[indx++] = HostBBData.inetAddrFlavor;

            String iconName = 
                ResourceFile.getString(ancestors, "hostBBIconName", "computer.gif");
            String iconDir =
                ResourceFile.getString(ancestors, "hostBBIconDir", null);
            icon = ImageFile.readStandardIcon(iconDir, iconName);
        }
        flavors[indx++] = DataFlavor.stringFlavor;
        flavors[indx] = DataFlavor.plainTextFlavor;

        // Set up the items.
        name = hosts.isEmpty() ? "" : ((InetAddress)hosts.firstElement()).getHostName();
        if (hosts.size() > 1)
        {
            name = name + "...";
        }
        
        // If the length of the fullName will not exceed the constant,
        // add the next item.
        fullName = "";
        // Every name but the last is appended with a separator. Once the text passes 100
        // characters, "..." is added and the loop stops.
        for (int i = 0; i < hosts.size() - 1; i++)
        {
            InetAddress item = (InetAddress)hosts.elementAt(i);
            fullName = fullName + item.getHostName() + ", ";
            if (fullName.length() > 100)
            {
                fullName = fullName + "...";
                break;
            }
        }
        
        // Add the last host name if that would not make the
        // name too long.
        if (fullName.length() < 100 && !hosts.isEmpty())
        {
            fullName = fullName +
                ((InetAddress)hosts.lastElement()).getHostName();
        }
    } // End of HostBBData constructor


    public DataFlavor[] getTransferDataFlavors()
    {
        return flavors;
    } // End of getTransferDataFlavors method
    


    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        boolean retVal = false;
        
        for (int i = 0; i < flavors.length; i++)
        {
            if (flavors[i].equals(flavor))
            {
                retVal = true;
                break;
            }
        }
        
        return retVal;
    } // End of isDataFlavorSupported method



    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException,
               IOException 
    {
        Object retVal = null;
        
        if (!isDataFlavorSupported(flavor))
        {
            throw new UnsupportedFlavorException(flavor);
        } else if (flavor.equals(HostBBData.hostListFlavor))
        {
            // Hands out the internal Vector itself, so a receiver that modifies it changes this
            // object's hosts.
            retVal = hosts;            
        } else if (flavor.equals(CglConstants.stringListDataFlavor))
        {
            Vector v = new Vector(hosts.size());
            for (int i = 0; i < hosts.size(); i++)
            {
                v.addElement(((InetAddress)hosts.elementAt(i)).getHostName());
            }
            retVal = v;
        } else if (flavor.equals(HostBBData.inetAddrFlavor))
        {
            // Only reachable for a single host, because inetAddrFlavor is offered only when there
            // is one host.
            retVal = hosts.firstElement();            
        } else
        {
            // Create a long string of the valid items (separated by the
            // File.pathSeparator).
            StringBuffer buf = new StringBuffer();
            InetAddress addr = null;
            // Joins the names with File.pathSeparator, ":" or ";" depending on platform. For
            // example, with two hosts a and b on Unix the result is "a:b".
            for (int i = 0; i < hosts.size() - 1; i++)
            {
                addr = (InetAddress)hosts.elementAt(i);
                buf.append(addr.getHostName()).append(File.pathSeparator);
            }
            addr = (InetAddress)hosts.lastElement();
            buf.append(addr.getHostName());
            
            if (flavor.equals(DataFlavor.stringFlavor))
            {
                retVal = buf.toString();
            } else if (flavor.equals(DataFlavor.plainTextFlavor))
            {
                retVal = new StringReader(buf.toString());
            } else
            {
                // Unreachable in practice, since every supported flavor is handled above. It is
                // kept as a guard against a flavor added to the array without a branch.
                throw new UnsupportedFlavorException(flavor);
            }
        }

        return retVal;
    } // End of getTransferData method



    public boolean isPropEnabled()
    {
        return false;
    } // End of isPropEnabled method



    public void displayProperties()
    {
    } // End of displayProperties method



    public boolean isPermEnabled()
    {
        return false;
    } // End of isPermEnabled method



    public void displayPermissions()
    {
    } // End of displayPermissions method



    // Override the common equals.
    public boolean equals(Object obj)
    {
        // The cast below relies on super.equals rejecting objects that are not HostBBData.
        if (!super.equals(obj))
        {
            return false;
        }

        HostBBData bbd = (HostBBData)obj;
        if (hosts.size() != bbd.hosts.size())
        {
            return false;
        }

        // Compares the lists as sets of equal size, ignoring order. Duplicates are not counted, so
        // [a, a] equals [a, b] only if b matches a.
        for (int i = 0; i < hosts.size(); i++)
        {
            boolean matchFound = false;

            for (int j = 0; j < bbd.hosts.size(); j++)
            {
                if (hosts.elementAt(i).equals(bbd.hosts.elementAt(j)))
                {
                    matchFound = true;
                    break;
                }
            }
            
            if (!matchFound)
                return false;
        }

        return true;
    } // End of equals method
    


    public boolean cut(Component source)
    {
        return true;
    } // End of cut method

    
    // Helper method used to initialize the static data.
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}  // End of HostBBData class definition

/* end of file */
