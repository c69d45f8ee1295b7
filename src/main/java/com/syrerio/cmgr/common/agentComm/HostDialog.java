package com.syrerio.cmgr.common.agentComm;

import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglDragSourceListener;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglSeparator;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.CglList;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class HostDialog extends CglDialog implements DocumentListener,
                                                     ItemListener,
                                                     DragGestureListener
{
    /**
     * Shared across all dialogs: validHosts is the master list. activeWindows holds the visible
     * dialogs, which are updated live by AddHost and RemoveHost.
     */
    private static Vector validHosts = new Vector();
    private static Vector activeWindows = new Vector();

    private CglLabel introLabel;
    private CglTextField hostTF;
    private CglList hostList;
    private Object item = null;


    // Inner class definition to handle the drag of the hosts in the list.
    protected static class HostDragSourceListener extends
        CglDragSourceListener
    {
        /**
         * Kept only to tie the drag to its dialog; it is not read in this class.
         */
        private final HostDialog hostDialog;

        public HostDragSourceListener(HostDialog hostDialog,
                                      DragGestureEvent event,
                                      Vector ancestors,
                                      Vector items) 
        {
            // Building the HostBBData resolves every dragged name, which may block on name
            // lookups.
            super(event, null, new HostBBData(ancestors, items), null);
            this.hostDialog = hostDialog;
        } 
    } // End of HostDragSourceListener class definition    
    

    // Constructor
    public HostDialog(CglFrame myParent)
    {
        super("HostDialog", myParent, false);

        // Create a layout for the workPanel
        CglLabelTextLayout fl = new CglLabelTextLayout(workPanel,
                                                       "HostDialog",
                                                       false);
        workPanel.setLayout(fl);
        
        // Add the host label and text field.
        CglLabel hostLabel = new CglLabel("hostLabel", workPanel);
        workPanel.addToParent(hostLabel);
        hostTF = new CglTextField("hostTF", workPanel, 20);
        hostTF.getDocument().addDocumentListener(this);
        workPanel.addToParent(hostTF);
        fl.relateItems(hostLabel, hostTF, null, true);

        // Add the introduction label.
        introLabel = new CglLabel("introLabel", workPanel);
        workPanel.addToParent(introLabel);
        fl.setTopToParent(introLabel);
        fl.setLeftToParent(introLabel);
        fl.setRightToParent(introLabel);

        // Add a separator
        CglSeparator sep = new CglSeparator("sep", this);
        workPanel.addToParent(sep);
        fl.setTopTo(sep, introLabel, 5);
        fl.setLeftToParent(sep);
        fl.setRightToParent(sep);
        
        // Add the host list label and list.
        CglLabel listLabel = new CglLabel("listLabel", workPanel);
        workPanel.addToParent(listLabel);
        fl.setTopTo(listLabel, sep, 5);
        fl.setLeftToParent(listLabel);
        fl.setRightToParent(listLabel);

        hostList = new CglList("hostList", workPanel, 10, false, true);
        hostList.addActionListener(this);
        hostList.addItemListener(this);
        hostList.setAllowMultipleSelections(true);
        workPanel.addToParent(hostList);
        fl.setTopTo(hostList, listLabel, 5);
        fl.setBottomTo(hostList, hostTF, 5);
        fl.setLeftToParent(hostList);
        fl.setRightToParent(hostList);

        // Set up the drag source listener for the list.
        DragSource ds = new DragSource();
        ds.createDefaultDragGestureRecognizer(hostList.getDragSourceComponent(),
                                              DnDConstants.ACTION_COPY,
                                              this);
        

    } // End of constructor



    // Used to indicate that the document has changed and the buttons
    // need to have their enabled status changed.
    private boolean inUpdate = false;
    /**
     * The inUpdate guard stops recursion: deselecting list items fires itemStateChanged, and
     * clearing the text fires this method again.
     */
    public void insertUpdate(DocumentEvent event)
    {
        if (inUpdate)
            return;
        inUpdate = true;

        // Set the enabled flag based on whether there is data in
        // the textfield.  If so, deselect any item in the list
        // (so there is only one selection).
        boolean setMe = hostTF.getText().length() > 0;
        // Typing into the field deselects the list, so only one source of hosts is active.
        // getInetAddresses relies on this.
        if (setMe)
        {
            hostList.deselectAll();
        }

        // Set buttons based on the length of the textfield.
        applyButton.setEnabled(setMe);
        okButton.setEnabled(setMe);
        inUpdate = false;
    }  // End of insertUpdate method


    public void removeUpdate(DocumentEvent event)
    {
        // Removal and attribute changes use the same logic, so the buttons track whether the field
        // is empty.
        insertUpdate(event);
    }  // End of removeUpdate method


    public void changedUpdate(DocumentEvent event)
    {
        insertUpdate(event);
    }  // End of changedUpdate method


    
    // Used to indicate that the list selection has changed and the
    // buttons need to have their enabled status changed.
    public void itemStateChanged(ItemEvent event)
    {
        // The inUpdate is used to ensure that we aren't in a loop between
        // the documentListener and the itemListener.
        if (inUpdate)
            return;
        inUpdate = true;

        // Set the enabled flag based on whether anything is selected in
        // the list.  If so, clear the textfield
        // (so there is only one selection).
        boolean setMe = (hostList.getSelectedItems()).size() > 0;
        if (setMe)
        {
            // Selecting in the list clears the text field; the inUpdate flag keeps the resulting
            // document event from deselecting the list again.
            hostTF.setText("");
        }
        
        // Set buttons based on the list selection.
        applyButton.setEnabled(setMe);
        okButton.setEnabled(setMe);
        inUpdate = false;
    }  // End of itemStateChanged method
        

    public void dragGestureRecognized(DragGestureEvent event)
    {
        // Get the selected hosts.
        String[] selStrs = hostList.getSelectedStrings();

        // If there is no selected strings, don't drag the host.
        if (selStrs.length == 0)
            return;

        // Create a Vector of the selected strings and start the drag operation.
        Vector hosts = new Vector(selStrs.length);
        for (int i = 0; i < selStrs.length; i++)
        {
            hosts.addElement(selStrs[i]);
        }

        // Start the drag operation.
        new HostDragSourceListener(this, event, ancestors, hosts);
    }  // End of dragGestureRecognized method
    

    
    // Add all of the hosts to the list.
    public void setVisible(boolean visible)
    {
        // If we are becoming visible from not visible,
        // add the list of hosts to the list.
        if (!isVisible() && visible)
        {
            // Clear the host textfield and list and populate the list.
            hostTF.setText("");
            hostList.removeAllItems();
            Vector hostAddrs = GetHosts();
            for (int i = 0; i < hostAddrs.size(); i++)
            {
                hostList.addItem(hostAddrs.elementAt(i).toString());
            }
            
            applyButton.setEnabled(false);
            okButton.setEnabled(false);

            // Keep track of the active windows.
            activeWindows.addElement(this);
        }
        
        super.setVisible(visible);

        // If shutting off visibility, remove from the active windows.
        if (!visible)
        {
            // Hidden dialogs stop receiving AddHost and RemoveHost updates and are brought up to
            // date the next time they are shown.
            activeWindows.removeElement(this);
        }
    } // End of setVisible method
    


    // Check the list of hosts to see if we should consider the ok button.
    public void actionPerformed(ActionEvent event)
    {
        // Check to see if the source is the host list.
        Component comp = (Component)event.getSource();
        
        // Activating a list entry, as with a double-click, acts like pressing OK when something is
        // selected.
        if (comp == hostList)
        {
            String hostName = hostList.getSelectedString();
            if (hostName == null)
                return;
            
            okButton.doClick();
        } else
        {
            super.actionPerformed(event);
        }
    } // End of actionPerformed method
    


    // Make sure the validity of the host name.
    public boolean executeApply()
    {
        boolean retVal = true;
        String hostName = hostTF.getText();
        
        // If there is something typed in the textfield, check for its
        // validity.
        if (hostName.length() != 0)
        {
            try
            {
                // Only the typed name is resolved here; names chosen from the list are not
                // checked.
                InetAddress.getByName(hostName);
            } catch (UnknownHostException uhe)
            {
                String err =
                    ResourceFile.getParameterizedString(ancestors,
                                                        "unknownHostDialogErr",
                                                        hostName,
                                                        "unknownHostDialogErr %s");
                CglMessageDialog.getErrorDialog(this, err);
                retVal = false;
            }
        }

        return retVal;
    }  // End of executeApply method



    // Return a Vector of InetAddress(es) from either the textfield or
    // the currently selected items in the list.
    final public Vector getInetAddresses()
    {
        String hostName = hostTF.getText();
        Vector retVal = null;

        String[] selItems = null;
        // A non-empty text field takes priority over the list selection. Names that do not resolve
        // are left out, so the result may be empty.
        if (hostName.length() > 0)
        {
            selItems = new String[1];
            selItems[0] = hostName;
        } else
        {
            selItems = hostList.getSelectedStrings();
        }
        
        retVal = new Vector(selItems.length);
        for (int i = 0; i < selItems.length; i++)
        {
            try
            {
                retVal.addElement(InetAddress.getByName(selItems[i]));
            } catch (Exception e)
            {
            }
        }

        return retVal;
    } // End of getInetAddresses method


    // Setup the introduction label.
    public void setIntroLabel(String introStr)
    {
        introLabel.setText(introStr);
    }  // End of setIntroLabel method


    // Return the item set by the methods responsible for this dialog.
    final public Object getItem()
    {
        return item;
    }  // End of getItem method


    // Save any item that might be used to identify where the host was
    // retrieved.
    final public void setItem(Object item)
    {
        this.item = item;
    }  // End of setItem method
    
    
    // Return a clone of the validHosts Vector (since it is static).
    public static Vector GetHosts()
    {
        // Returns a copy so callers cannot change the shared static list.
        return (Vector)(HostDialog.validHosts.clone());
    } // End of GetHosts method



    // Add the passed in Host to the validHosts if it is not already there.
    public static void AddHost(String newHost)
    {
        // If the hostName is already part of the host list, don't add it.
        if (HostDialog.validHosts.contains(newHost))
        {
            return;
        }

        // Add the host to the valid list and to the list of every
        // active HostDialog.
        HostDialog.validHosts.addElement(newHost);

        for (int i = 0; i < activeWindows.size(); i++)
        {
            HostDialog hd = (HostDialog)activeWindows.elementAt(i);
            hd.hostList.addItem(newHost);
        }
    } // End of AddHost method



    // Removed the host from the valid hosts list.
    public static void RemoveHost(String oldHost)
    {
        // If the hostName is not already part of the host list, don't remove it.
        if (!HostDialog.validHosts.contains(oldHost))
        {
            return;
        }

        // Remove the host from the valid list and from the list of every
        // active HostDialog.
        HostDialog.validHosts.removeElement(oldHost);

        for (int i = 0; i < activeWindows.size(); i++)
        {
            HostDialog hd = (HostDialog)activeWindows.elementAt(i);
            hd.hostList.remove(oldHost);
        }
    } // End of RemoveHost method
    
}  // HostDialog class definition

/* end of file */
