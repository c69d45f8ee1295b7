/*
 * Tree item that shows NameSpaceViewer's busy icon; refresh drops loaded children and shows the
 * item again, or, when it is open but has no children, clears the shared list box and reruns its
 * action.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.pdlib.admin.PDException;

public class PDItem extends ViewBoxItem
{

    public PDItem(Object data, String label)
    {
        super(data, label);
        setBusyImage(NameSpaceViewer.busyIcon);
    }

    public void refresh()
        throws PDException
    {
        if(getChildren() != null)
        {
            removeAllChildren();
            super.viewBox.showChildren(this);
            if(getFolderOpen())
                NameSpaceViewer.listBox.removeAllItems();
        } else
        if(getFolderOpen())
        {
            NameSpaceViewer.listBox.removeAllItems();
            super.viewBox.actionItem(this);
        }
    }
}
