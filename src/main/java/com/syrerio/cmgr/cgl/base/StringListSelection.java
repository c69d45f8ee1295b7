/*
 * Wraps a list of strings for clipboard or drag transfer, offered either as the list itself or as
 * one joined string. Constructors copy the non-null entries into a new Vector. getTransferData
 * then returns that Vector or joins its entries with the separator, which defaults to the platform
 * path separator.
 */
package com.syrerio.cmgr.cgl.base;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

public class StringListSelection implements Transferable {
    private DataFlavor flavors[] = { CglConstants.stringListDataFlavor,
        DataFlavor.stringFlavor,
        DataFlavor.plainTextFlavor };
    private Vector items = null;
    private String separator = File.pathSeparator;

    public StringListSelection(String selItems[]) {
        this(selItems, null);
    }

    public StringListSelection(String selItems[], String separator) {
        if (separator != null)
            this.separator = separator;

        if (selItems != null) {
            items = new Vector(selItems.length);
            for (int i=0; i<selItems.length; i++) {
                // Null entries are skipped, so the list may be shorter than the array.
                if (selItems[i] != null)
                    items.addElement(selItems[i]);
            }
        }
        else
            items = new Vector(0);
    }

    public StringListSelection(Vector selItems) {
        this(selItems, null);
    }

    public StringListSelection(Vector selItems, String separator) {
        if (separator != null)
            this.separator = separator;

        if (selItems != null) {
            items = new Vector(selItems.size());
            for (int i=0; i<selItems.size(); i++) {
                // Elements are stored by their toString() text, so non-string objects become
                // strings.
                if (selItems.elementAt(i) != null)
                    items.addElement(selItems.elementAt(i).toString());
            }
        }
        else
            items = new Vector(0);
    }

    public synchronized DataFlavor[] getTransferDataFlavors() {
        return(flavors);
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (int i=0; i<flavors.length; i++) {
            if (flavors[i].equals(flavor))
                return(true);
        }

        return(false);
    }

    public synchronized Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException,
        IOException {
        // The list flavor returns the stored Vector itself, not a joined string.
        if (flavor.equals(CglConstants.stringListDataFlavor))
            return(items);

        StringBuffer strBuf = new StringBuffer();
        // A separator goes only between entries: a, b, c with ":" give "a:b:c", and an empty list
        // gives "".
        if (items.size() > 0) {
            for (int i=0; i<items.size()-1; i++)
                strBuf.append(items.elementAt(i)).append(separator);
            strBuf.append(items.lastElement());
        }

        if (flavor.equals(DataFlavor.stringFlavor)) {
            return(strBuf.toString());
        }
        else if (flavor.equals(DataFlavor.plainTextFlavor)) {
            // Plain text is returned as a reader over the same joined string.
            return(new StringReader(strBuf.toString()));
        }

        // Any flavor outside the three offered ends here.
        throw new UnsupportedFlavorException(flavor);
    }
}
