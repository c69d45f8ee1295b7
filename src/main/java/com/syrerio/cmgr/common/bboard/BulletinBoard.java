/*
 * Holds BBoardData items in a ViewBox that can be shown as icons, a list or detail columns, and
 * lets the user open properties or permissions, copy an item into a shared PasteBuffer, paste from
 * it, remove items, drag items out and drop data in. The constructor builds an edit menu, tool bar
 * and popup menu with parallel entries; actionPerformed routes each entry to one handle method.
 * viewBoxSelect (on selection changes) and pasteStateChanged (on buffer changes) keep the enabled
 * states in step. The drag source and drop target share the localDrag flag: a drag that starts
 * here sets it, the nested drag listener clears it, and while it is set every drop callback
 * rejects. Dropped board data, string lists, strings and plain text become items through
 * createViewBoxItem, which also builds each view's entry for the item.
 */
package com.syrerio.cmgr.common.bboard;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDragSourceListener;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglPopupMenu;
import com.syrerio.cmgr.cgl.base.CglRadioButtonMenuItem;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.IconView;
import com.syrerio.cmgr.cgl.vbox.ListView;
import com.syrerio.cmgr.cgl.vbox.OrbitLayout;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.border.BevelBorder;

/**
 * This frame provides a place for moving data around to the user.
 */
public class BulletinBoard
    extends CglFrame
    implements ItemListener, ViewBoxListener, DragGestureListener, DropTargetListener, PasteChangeListener
{
    /**
     * Edit actions. Each one except select and deselect all has a matching tool bar button, and
     * each has a matching popup item; the matching entries are enabled together and dispatched to
     * the same handler.
     */
    protected CglMenuItem propMI;
    protected CglMenuItem permMI;
    protected CglMenuItem copyMI;
    protected CglMenuItem pasteMI;
    protected CglMenuItem removeMI;
    protected CglMenuItem selectAllMI;
    protected CglMenuItem deselectAllMI;

    /**
     * Radio items for the three views, kept mutually exclusive by a ButtonGroup; the chosen one is
     * stored as 0, 1 or 2 under bulletinBoardViewType.
     */
    protected CglRadioButtonMenuItem iconMI;
    protected CglRadioButtonMenuItem listMI;
    protected CglRadioButtonMenuItem detailMI;

    protected CglButton propTBB;
    protected CglButton permTBB;
    protected CglButton copyTBB;
    protected CglButton pasteTBB;
    protected CglButton removeTBB;

    protected CglMenuItem popupPropMI;
    protected CglMenuItem popupPermMI;
    protected CglMenuItem popupCopyMI;
    protected CglMenuItem popupPasteMI;
    protected CglMenuItem popupRemoveMI;
    protected CglMenuItem popupSelectAllMI;
    protected CglMenuItem popupDeselectAllMI;

    /**
     * Holds one ViewBoxItem per board entry, each carrying its BBoardData as the item data and
     * four column strings; every cast of getData to BBoardData relies on items being built by
     * createViewBoxItem.
     */
    protected ViewBox bulletinBoard;

    protected IconView iconView;
    protected ListView listView;
    protected FieldView detailView;

    /**
     * Shared buffer: handleCopy writes into it, handlePaste reads it through a getData/releaseData
     * pair, and its lock and data state drive the copy and paste controls.
     */
    protected PasteBuffer pasteBuffer;
    /**
     * True from dragGestureRecognized until BBoardDragListener.dragDropEnd, so an item dragged
     * from this board cannot be dropped back onto it.
     */
    protected boolean localDrag;

    /**
     * Builds the bulletin board frame with its menus, tool bars,
     * view box and popup menu, and registers with the paste buffer.
     */
    public BulletinBoard(CglFrame parentFrame, PasteBuffer pasteBuffer)
    {
        super("BulletinBoard", parentFrame);

        // The constructor ends by registering with this buffer, so a null pasteBuffer fails at the
        // last line.
        this.localDrag = false;

        this.pasteBuffer = pasteBuffer;

        addMenuBar();

        CglMenu fileMenu = new CglMenu("fileMenu", this);
        menuBar.addToParent(fileMenu);

        CglMenuItem exitMI = new CglMenuItem("closeMI", this);
        fileMenu.addToParent(exitMI);
        setExitItem(exitMI);

        CglMenu editMenu = new CglMenu("editMenu", this);
        menuBar.addToParent(editMenu);

        // Every edit action starts disabled; viewBoxSelect and pasteStateChanged enable them once
        // there is a selection or buffered data.
        propMI = new CglMenuItem("propMI", this);
        propMI.setEnabled(false);
        propMI.addActionListener(this);
        editMenu.addToParent(propMI);

        permMI = new CglMenuItem("permMI", this);
        permMI.setEnabled(false);
        permMI.addActionListener(this);
        editMenu.addToParent(permMI);

        editMenu.addSeparator();

        copyMI = new CglMenuItem("copyMI", this);
        copyMI.setEnabled(false);
        copyMI.addActionListener(this);
        editMenu.addToParent(copyMI);

        pasteMI = new CglMenuItem("pasteMI", this);
        pasteMI.setEnabled(false);
        pasteMI.addActionListener(this);
        editMenu.addToParent(pasteMI);

        editMenu.addSeparator();

        removeMI = new CglMenuItem("removeMI", this);
        removeMI.setEnabled(false);
        removeMI.addActionListener(this);
        editMenu.addToParent(removeMI);

        editMenu.addSeparator();

        selectAllMI = new CglMenuItem("selectAllMI", this);
        selectAllMI.setEnabled(false);
        selectAllMI.addActionListener(this);
        editMenu.addToParent(selectAllMI);

        deselectAllMI = new CglMenuItem("deselectAllMI", this);
        deselectAllMI.setEnabled(false);
        deselectAllMI.addActionListener(this);
        editMenu.addToParent(deselectAllMI);

        CglMenu viewMenu = new CglMenu("viewMenu", this);
        menuBar.addToParent(viewMenu);

        // All three radio items start unselected and the stored one is selected before the item
        // listeners are attached, so the initial choice does not run itemStateChanged and rewrite
        // the preference.
        iconMI = new CglRadioButtonMenuItem("iconMI", this);
        iconMI.setSelected(false);
        viewMenu.addToParent(iconMI);

        listMI = new CglRadioButtonMenuItem("listMI", this);
        listMI.setSelected(false);
        viewMenu.addToParent(listMI);

        detailMI = new CglRadioButtonMenuItem("detailMI", this);
        detailMI.setSelected(false);
        viewMenu.addToParent(detailMI);

        // Stored view type: 0 selects icons, 1 the list, and any other value the detail view; for
        // example a stored 5 opens the detail view.
        int viewType = UserDefaults.getInt("bulletinBoardViewType", 0);
        if (viewType == 0)
            iconMI.setSelected(true);
        else if (viewType == 1)
            listMI.setSelected(true);
        else
            detailMI.setSelected(true);

        iconMI.addItemListener(this);
        listMI.addItemListener(this);
        detailMI.addItemListener(this);

        // Selecting one grouped item deselects the previous one, so itemStateChanged receives a
        // deselect event as well as a select event for each switch.
        ButtonGroup bg = new ButtonGroup();
        bg.add(iconMI);
        bg.add(listMI);
        bg.add(detailMI);

        createToolBar(1);

        CglToolBar editToolBar = addToolBar("editToolBar", 0);

        propTBB = new CglButton("propTBB", this);
        propTBB.setEnabled(false);
        propTBB.addActionListener(this);
        editToolBar.addToParent(propTBB);

        permTBB = new CglButton("permTBB", this);
        permTBB.setEnabled(false);
        permTBB.addActionListener(this);
        editToolBar.addToParent(permTBB);

        copyTBB = new CglButton("copyTBB", this);
        copyTBB.setEnabled(false);
        copyTBB.addActionListener(this);
        editToolBar.addToParent(copyTBB);

        pasteTBB = new CglButton("pasteTBB", this);
        pasteTBB.setEnabled(false);
        pasteTBB.addActionListener(this);
        editToolBar.addToParent(pasteTBB);

        removeTBB = new CglButton("removeTBB", this);
        removeTBB.setEnabled(false);
        removeTBB.addActionListener(this);
        editToolBar.addToParent(removeTBB);

        CglToolBar rightToolBar = addRightToolBar();

        CglButton closeTBB = new CglButton("closeTBB", this);
        setExitButton(closeTBB);
        rightToolBar.addToParent(closeTBB);

        CglFormLayout fl = new CglFormLayout(workPanel, "BulletinBoard");
        workPanel.setLayout(fl);

        // Four string-typed filter objects in the same order as the four column strings
        // createViewBoxItem builds: name, full name, source and data types.
        Vector fo = new Vector(4);
        String titleName = ResourceFile.getString(ancestors, "nameTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
        titleName = ResourceFile.getString(ancestors, "fullNameTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
        titleName = ResourceFile.getString(ancestors, "sourceTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
        titleName = ResourceFile.getString(ancestors, "dataTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
        bulletinBoard = new ViewBox("bulletinBoard", workPanel);
        bulletinBoard.setBorder(new BevelBorder(BevelBorder.LOWERED));
        bulletinBoard.setInitialSize(300, 200);
        bulletinBoard.setFilterObjects(fo);
        bulletinBoard.setSelectionMode(ViewBox.MULTIPLE_SELECT);
        bulletinBoard.addViewBoxListener(this);

        // Install drag and drop.
        DragSource d = new DragSource();
        // The recognizer calls dragGestureRecognized on this frame when a copy or move gesture
        // starts on the view box's drag source component.
        d.createDefaultDragGestureRecognizer(bulletinBoard.getDragSourceComponent(),
                                             DnDConstants.ACTION_COPY_OR_MOVE, this);

        // The DropTarget is not kept in a field; constructing it attaches it to the component,
        // which routes drop events to this frame.
        new DropTarget(bulletinBoard.getDropTargetComponent(), this);

        // Each view keeps its own entry per item, created in createViewBoxItem, so items added
        // later appear in whichever view is current.
        iconView = new IconView(bulletinBoard);
        iconView.setPackMode(IconView.NONE);
        iconView.setOrientation(IconView.HORIZONTAL);
        iconView.setOutsideLocation(OrbitLayout.BOTTOM);
        listView = new ListView(bulletinBoard);
        detailView = new FieldView(bulletinBoard);
        detailView.setStretchLastColumn(true);

        // Uses the same mapping as the menu selection above, so the selected radio item and the
        // shown view agree.
        if (viewType == 0)
            bulletinBoard.setCurrentView(iconView);
        else if (viewType == 1)
            bulletinBoard.setCurrentView(listView);
        else
            bulletinBoard.setCurrentView(detailView);

        workPanel.addToParent(bulletinBoard);

        fl.setTopToParent(bulletinBoard);
        fl.setLeftToParent(bulletinBoard);
        fl.setRightToParent(bulletinBoard);
        fl.setBottomToParent(bulletinBoard);

        // The popup mirrors the edit menu with separate item objects, since a Swing component can
        // have only one parent.
        CglPopupMenu popupMenu = new CglPopupMenu("popupMenu", this);
        popupPropMI = new CglMenuItem("propMI", this);
        popupPropMI.setEnabled(false);
        popupPropMI.addActionListener(this);
        popupMenu.addToParent(popupPropMI);

        popupPermMI = new CglMenuItem("permMI", this);
        popupPermMI.setEnabled(false);
        popupPermMI.addActionListener(this);
        popupMenu.addToParent(popupPermMI);

        popupMenu.addSeparator();

        popupCopyMI = new CglMenuItem("copyMI", this);
        popupCopyMI.setEnabled(false);
        popupCopyMI.addActionListener(this);
        popupMenu.addToParent(popupCopyMI);

        popupPasteMI = new CglMenuItem("pasteMI", this);
        popupPasteMI.setEnabled(false);
        popupPasteMI.addActionListener(this);
        popupMenu.addToParent(popupPasteMI);

        popupMenu.addSeparator();

        popupRemoveMI = new CglMenuItem("removeMI", this);
        popupRemoveMI.setEnabled(false);
        popupRemoveMI.addActionListener(this);
        popupMenu.addToParent(popupRemoveMI);

        popupMenu.addSeparator();

        popupSelectAllMI = new CglMenuItem("selectAllMI", this);
        popupSelectAllMI.setEnabled(false);
        popupSelectAllMI.addActionListener(this);
        popupMenu.addToParent(popupSelectAllMI);

        popupDeselectAllMI = new CglMenuItem("deselectAllMI", this);
        popupDeselectAllMI.setEnabled(false);
        popupDeselectAllMI.addActionListener(this);
        popupMenu.addToParent(popupDeselectAllMI);

        popupMenu.addSeparator();

        bulletinBoard.add(popupMenu);
        bulletinBoard.setPopupMenu(popupMenu);

        // Registering last means pasteStateChanged can only run after all buttons and the view box
        // exist. The buttons then take the buffer's current state.
        pasteBuffer.addPasteChangeListener(this);
        pasteStateChanged();
    }

    /**
     * Recomputes the edit controls from the current selection; actionPerformed also calls it with
     * a null event, so it must not use the event. Paste is not touched here; it follows
     * pasteStateChanged.
     */
    public void viewBoxSelect(ViewBoxEvent event)
    {
        Vector selItems = bulletinBoard.getSelectedItems();
        int totalCount = bulletinBoard.getItemCount();
        int selCount = selItems.size();

        int propCount = 0;
        int permCount = 0;

        // Properties and permissions need exactly one selected item that supports them. For
        // example, two selected items of which only one has properties gives propCount 1, so
        // Properties is enabled and handleProp opens that one.
        for (int i = 0; i < selItems.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)selItems.elementAt(i);
            BBoardData data = (BBoardData)item.getData();
            if (data.isPropEnabled())
                propCount++;
            if (data.isPermEnabled())
                permCount++;
        }

        propMI.setEnabled((propCount == 1));
        propTBB.setEnabled((propCount == 1));
        popupPropMI.setEnabled((propCount == 1));

        permMI.setEnabled((permCount == 1));
        permTBB.setEnabled((permCount == 1));
        popupPermMI.setEnabled((permCount == 1));

        // Copy needs exactly one selected item and an unlocked buffer, the same rule
        // pasteStateChanged applies.
        copyMI.setEnabled((selCount == 1) && (!pasteBuffer.isLocked()));
        copyTBB.setEnabled((selCount == 1) && (!pasteBuffer.isLocked()));
        popupCopyMI.setEnabled((selCount == 1) && (!pasteBuffer.isLocked()));

        removeMI.setEnabled((selCount > 0));
        removeTBB.setEnabled((selCount > 0));
        popupRemoveMI.setEnabled((selCount > 0));

        // Select All stays enabled while any item is unselected; on an empty board both counts are
        // 0, so it is disabled.
        selectAllMI.setEnabled((selCount != totalCount));
        popupSelectAllMI.setEnabled((selCount != totalCount));
        deselectAllMI.setEnabled((selCount > 0));
        popupDeselectAllMI.setEnabled((selCount > 0));
    }

    public void viewBoxAction(ViewBoxEvent event)
    {
        // Opens the item's properties when the item supports them; otherwise the action does
        // nothing.
        ViewBoxItem item = event.getItem();
        BBoardData data = (BBoardData)item.getData();
        if (data.isPropEnabled())
            data.displayProperties();
    }

    public void viewBoxDelete(ViewBoxEvent event)
    {
        handleRemove();
    }

    public void itemStateChanged(ItemEvent event)
    {
        // The deselect event of the pair is dropped here, so the view is switched and the
        // preference saved once per change.
        CglRadioButtonMenuItem comp = (CglRadioButtonMenuItem) event.getSource();
        if (!comp.isSelected())
            return;

        CglConstants.busyCursor(true);

        int newType = -1;

        if (comp == iconMI) {
            bulletinBoard.setCurrentView(iconView);
            newType = 0;
        } else if (comp == listMI) {
            bulletinBoard.setCurrentView(listView);
            newType = 1;
        } else if (comp == detailMI) {
            bulletinBoard.setCurrentView(detailView);
            newType = 2;
        }

        // Saved under the key the constructor reads, as 0, 1 or 2 for icon, list or detail. A
        // failed write is ignored: the view still switches, but the choice may not persist.
        UserDefaults.setInt("bulletinBoardViewType", new Integer(newType), true);
        try {
            UserDefaults.writeFile();
        } catch (Exception e) {
            // Ignore
        }

        // Because writeFile's exceptions are caught, the cursor is reset after a failed write too.
        CglConstants.busyCursor(false);
    }

    /**
     * Runs when the buffer reports a change and once at the end of the constructor. While the
     * buffer is locked, copy and paste are both disabled. Otherwise paste follows hasData, and
     * copy needs exactly one selected item.
     */
    public void pasteStateChanged()
    {
        boolean enableCopy = false;
        boolean enablePaste = false;

        if (!pasteBuffer.isLocked()) {
            enablePaste = pasteBuffer.hasData();
            enableCopy = (bulletinBoard.getSelectedItems().size() == 1);
        }

        copyMI.setEnabled(enableCopy);
        copyTBB.setEnabled(enableCopy);
        popupCopyMI.setEnabled(enableCopy);

        pasteMI.setEnabled(enablePaste);
        pasteTBB.setEnabled(enablePaste);
        popupPasteMI.setEnabled(enablePaste);
    }

    //
    // DragGestureListener method.
    //
    // Drag gesture has been detected.
    // Start the drag of the item under the drag origin.
    public void dragGestureRecognized(DragGestureEvent event)
    {
        Point p = event.getDragOrigin();

        // The origin is in the drag source component's coordinates; a gesture that starts on empty
        // space finds no item and starts no drag.
        ViewBoxItem dragItem = bulletinBoard.findItem(p);
        if (dragItem == null)
            return;

        BBoardData data = (BBoardData)dragItem.getData();
        CglImageIcon icon = data.getIcon();
        // Data without an icon drags with a null image.
        Image image = null;
        if (icon != null)
            image = icon.getImage();

        // Wraps the data as the Transferable offered to drop targets.
        BBoardSelection bbs = new BBoardSelection(data);

        // Set a flag that tell us this is a local drag.
        localDrag = true;

        // The listener is not stored; its dragDropEnd clears localDrag when this drag ends.
        new BBoardDragListener(this, event, image, bbs);
    }

    //
    // DropTargetListener methods.
    //
    // We accept a transfer of a BBoardData object,
    // a List of strings, a single String or plain text.
    //
    public void dragEnter(DropTargetDragEvent event)
    {
        // See if it is a local drag.
        if (localDrag) {
            // Rejecting here keeps the board from accepting its own drag.
            event.rejectDrag();
            return;
        }

        // Accepts when any of the four supported flavors is offered and either the current drop
        // action or the source's allowed actions include copy or move. For example, a drag whose
        // source allows only ACTION_LINK is rejected.
        if (event.isDataFlavorSupported(BBoardSelection.bboardDataFlavor) ||
            event.isDataFlavorSupported(CglConstants.stringListDataFlavor) ||
            event.isDataFlavorSupported(DataFlavor.stringFlavor) ||
            event.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {
            if ((event.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) != 0)
                event.acceptDrag(DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE);
            else if ((event.getSourceActions() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) != 0)
                event.acceptDrag(DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE);
            else
                event.rejectDrag();
        } else
            event.rejectDrag();
    }

    /**
     * Repeats dragEnter's checks on each move, so the accept or reject answer stays consistent
     * while the pointer is over the board.
     */
    public void dragOver(DropTargetDragEvent event)
    {
        // See if it is a local drag.
        if (localDrag) {
            event.rejectDrag();
            return;
        }

        if (event.isDataFlavorSupported(BBoardSelection.bboardDataFlavor) ||
            event.isDataFlavorSupported(CglConstants.stringListDataFlavor) ||
            event.isDataFlavorSupported(DataFlavor.stringFlavor) ||
            event.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {
            if ((event.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) != 0)
                event.acceptDrag(DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE);
            else if ((event.getSourceActions() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) != 0)
                event.acceptDrag(DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE);
            else
                event.rejectDrag();
        } else
            event.rejectDrag();
    }

    /**
     * Stricter than dragEnter: after the user changes the action, only a copy is accepted, so a
     * change to move alone is rejected.
     */
    public void dropActionChanged(DropTargetDragEvent event)
    {
        // See if it is a local drag.
        if (localDrag) {
            event.rejectDrag();
            return;
        }

        if ((event.isDataFlavorSupported(BBoardSelection.bboardDataFlavor) ||
             event.isDataFlavorSupported(CglConstants.stringListDataFlavor) ||
             event.isDataFlavorSupported(DataFlavor.stringFlavor) ||
             event.isDataFlavorSupported(DataFlavor.plainTextFlavor)) &&
            ((event.getDropAction() & DnDConstants.ACTION_COPY) != 0))
            event.acceptDrag(DnDConstants.ACTION_COPY);
        else
            event.rejectDrag();
    }

    /**
     * localDrag is not cleared here; only the drag listener's dragDropEnd clears it.
     */
    public void dragExit(DropTargetEvent event)
    {
        // We don't really care about this right now.
    }

    public void drop(DropTargetDropEvent event)
    {
        // See if it is a local drag.
        if (localDrag ||
            (event.getSourceActions() & DnDConstants.ACTION_COPY) == 0) {

            // The drop always ends as a copy, so a source that does not allow copying is refused.
            event.rejectDrop();
            return;
        }

        if (!event.isDataFlavorSupported(BBoardSelection.bboardDataFlavor) &&
            !event.isDataFlavorSupported(CglConstants.stringListDataFlavor) &&
            !event.isDataFlavorSupported(DataFlavor.stringFlavor) &&
            !event.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {

            event.rejectDrop();
            return;
        }

        // We will allow a copy as the end result of this event regardless.
        event.acceptDrop(DnDConstants.ACTION_COPY);
        // Following AWT drag and drop, the transferable is read only after acceptDrop.
        Transferable t = event.getTransferable();

        if (event.isDataFlavorSupported(BBoardSelection.bboardDataFlavor)) {
            // BBoardData is taken only when the source runs in the same JVM.
            if (!event.isLocalTransfer()) {

                // BBoardData is only taken from a local transfer.
                event.dropComplete(false);
                return;
            }

            // Local drop.
            try {
                BBoardData bbd = (BBoardData)t.getTransferData(BBoardSelection.bboardDataFlavor);
                // The dropped data is added as a new item directly, without the equality search
                // and selection that addBulletinBoardItem does.
                bulletinBoard.addItem(createViewBoxItem(bbd));
                event.dropComplete(true);
            } catch (Exception e) {
                // Just fail the drop if we can't get the data.
                event.dropComplete(false);
                return;
            }
        } else {
            // Either plain text, a string or a List of strings.
            // Each of them becomes a list of strings.
            Vector items = null;

            // The flavors are tried in order of preference: string list, then String, then plain
            // text. Only the first one the transferable supports is tried; if reading it fails, no
            // other flavor is attempted and the drop fails.
            if (t.isDataFlavorSupported(CglConstants.stringListDataFlavor)) {
                try {
                    // Each list element is added as it is; an empty list gives an empty but
                    // non-null vector, which still becomes an item.
                    List l = (List)t.getTransferData(CglConstants.stringListDataFlavor);
                    items = new Vector(l.size());
                    ListIterator li = l.listIterator();
                    while (li.hasNext())
                        items.addElement(li.next());
                } catch (Exception e) {
                    // Ignore
                }
            } else if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                try {
                    // Just get the string.
                    String s = (String)t.getTransferData(DataFlavor.stringFlavor);
                    items = new Vector(1);
                    items.addElement(s);
                } catch (Exception e) {
                    // Ignore
                }
            } else if (t.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {
                InputStream is = null;
                try {
                    // Get the input stream for this string.
                    is = (InputStream)t.getTransferData(DataFlavor.plainTextFlavor);
                    // Decodes with the platform default charset, reading one character at a time
                    // until end of stream.
                    InputStreamReader r = new InputStreamReader(is);
                    StringWriter sw = new StringWriter();
                    int c;
                    while ((c = r.read()) != -1)
                        sw.write(c);
                    items = new Vector(1);
                    items.addElement(sw.toString());
                } catch (Exception e) {
                    // Ignore
                } finally {
                    // The stream is closed whether or not reading succeeded.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            // Ignore
                        }
                    }
                }
            }

            // items is still null when no string flavor matched or reading the chosen flavor
            // failed.
            if (items != null) {
                // We have our list of strings.
                StringBBData sbbd = new StringBBData(ancestors, items);
                bulletinBoard.addItem(createViewBoxItem(sbbd));
                event.dropComplete(true);
            } else
                // We couldn't pull the data out for some reason, just fail the drop.
                event.dropComplete(false);
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        // Sources not listed here, such as the close item and button, pass to CglFrame.
        Object comp = event.getSource();

        if (comp == propMI || comp == propTBB || comp == popupPropMI)
            handleProp();
        else if (comp == permMI || comp == permTBB || comp == popupPermMI)
            handlePerm();
        else if (comp == copyMI || comp == copyTBB || comp == popupCopyMI)
            handleCopy();
        else if (comp == pasteMI || comp == pasteTBB || comp == popupPasteMI)
            handlePaste();
        else if (comp == removeMI || comp == removeTBB || comp == popupRemoveMI)
            handleRemove();
        else if (comp == selectAllMI || comp == popupSelectAllMI) {
            bulletinBoard.selectAll();
            // Refreshes the enabled states right after the programmatic selection change.
            viewBoxSelect(null);
        }
        else if (comp == deselectAllMI || comp == popupDeselectAllMI) {
            bulletinBoard.deselectAll();
            viewBoxSelect(null);
        }
        else
            super.actionPerformed(event);
    }

    /**
     * Ignores null. Clears the cut flag, then reuses any existing item whose data equals the given
     * data, so pasting the same data twice leaves one item, and selects it.
     */
    public synchronized void addBulletinBoardItem(BBoardData data)
    {
        if (data == null)
            return;

        data.setCut(false);

        Vector items = bulletinBoard.getItems();

        ViewBoxItem newItem = null;

        for (int i = 0; i < items.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)items.elementAt(i);
            if (data.equals(item.getData())) {
                newItem = item;
                break;
            }
        }

        if (newItem == null) {
            newItem = createViewBoxItem(data);
            bulletinBoard.addItem(newItem);
        }

        bulletinBoard.selectItem(newItem, true);
    }

    /**
     * Batch form of addBulletinBoardItem: ignores a null or empty vector, clears each element's
     * cut flag and reuses equal existing items. Every element ends up in newItems, and they are
     * selected together.
     */
    public synchronized void addBulletinBoardItems(Vector v)
    {
        if (v == null || v.size() == 0)
            return;

        Vector items = bulletinBoard.getItems();
        Vector newItems = new Vector(v.size());

        // Deferral brackets the additions and the selection; defer(false) ends it after
        // selectItems.
        bulletinBoard.defer(true);
        for (int i = 0; i < v.size(); i++) {
            BBoardData data = (BBoardData)v.elementAt(i);
            data.setCut(false);

            ViewBoxItem newItem = null;

            for (int j = 0; j < items.size(); j++) {
                ViewBoxItem item = (ViewBoxItem)items.elementAt(j);
                if (data.equals(item.getData())) {
                    newItem = item;
                    break;
                }
            }

            if (newItem == null) {
                newItem = createViewBoxItem(data);
                bulletinBoard.addItem(newItem);
            }

            newItems.addElement(newItem);
        }

        bulletinBoard.selectItems(newItems, true);
        bulletinBoard.defer(false);
    }

    /**
     * Returns the data of one item, the one getSelectedItem returns, despite the plural name, or
     * null when nothing is selected.
     */
    public synchronized BBoardData getSelectedBulletinBoardItems()
    {
        ViewBoxItem item = bulletinBoard.getSelectedItem();
        if (item == null)
            return null;
        return (BBoardData)item.getData();
    }

    public synchronized void removeBulletinBoardItem(BBoardData data)
    {
        // Removes only the first item whose data equals the argument and stops; with no match,
        // nothing changes.
        Vector items = bulletinBoard.getItems();

        for (int i = 0; i < items.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)items.elementAt(i);
            if (item.getData().equals(data)) {
                bulletinBoard.removeItem(item);
                break;
            }
        }
    }

    protected void handleProp()
    {
        // Opens the first selected item with properties enabled; since the control is enabled only
        // when exactly one selected item qualifies, that item is the one.
        Vector selItems = bulletinBoard.getSelectedItems();
        for (int i = 0; i < selItems.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)selItems.elementAt(i);
            BBoardData data = (BBoardData)item.getData();
            if (data.isPropEnabled()) {
                data.displayProperties();
                break;
            }
        }
    }

    protected void handlePerm()
    {
        // Same rule as handleProp, for permissions.
        Vector selItems = bulletinBoard.getSelectedItems();
        for (int i = 0; i < selItems.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)selItems.elementAt(i);
            BBoardData data = (BBoardData)item.getData();
            if (data.isPermEnabled()) {
                data.displayPermissions();
                break;
            }
        }
    }

    protected void handleCopy()
    {
        // Copy is enabled only for a single selection, so getSelectedItem yields that item.
        ViewBoxItem selItem = bulletinBoard.getSelectedItem();
        if (selItem != null)
            pasteBuffer.copyInto((BBoardData)selItem.getData());
    }

    protected void handlePaste()
    {
        // releaseData is called even when no data came back, keeping each getData call paired with
        // a release.
        BBoardData data = pasteBuffer.getData(this);
        if (data != null)
            addBulletinBoardItem(data);
        pasteBuffer.releaseData(this);
    }

    protected void handleRemove()
    {
        // Removes every selected item; the delete event from the view box also lands here.
        bulletinBoard.removeItems(bulletinBoard.getSelectedItems());
    }

    protected ViewBoxItem createViewBoxItem(BBoardData bbd)
    {
        // Builds the four column strings in filter order. The fourth joins the human-presentable
        // name of each flavor the data offers: every flavor but the last is formatted with
        // dataTypeStr followed by a space, and the last with lastDataTypeStr. For example, flavors
        // A and B give the dataTypeStr form of A, a space, then the lastDataTypeStr form of B. At
        // least one flavor is required, since an empty array makes flavors.length-1 equal to -1.
        Vector data = new Vector(4);
        data.addElement(bbd.getName());
        data.addElement(bbd.getFullName());
        data.addElement(bbd.getSource());
        StringBuffer dataTypes = new StringBuffer();
        DataFlavor[] flavors = bbd.getTransferDataFlavors();

        for (int i = 0; i < flavors.length-1; i++) {
            dataTypes.append(
                    ResourceFile.getParameterizedString(ancestors,
                            "dataTypeStr",
                            flavors[i].getHumanPresentableName(),
                            "dataTypeStr %s")).append(" ");
        }
        dataTypes.append(
                ResourceFile.getParameterizedString(ancestors,
                        "lastDataTypeStr",
                        flavors[flavors.length-1].getHumanPresentableName(),
                        "lastDataTypeStr"));
        data.addElement(dataTypes.toString());
        // The item carries bbd as its data, which every BBoardData cast of getData relies on.
        ViewBoxItem newItem = new ViewBoxItem(bbd, bbd.getName());
        newItem.setObjects(data);

        // The icon and list views use the data's icon and name; the detail view shows the column
        // objects set above.
        iconView.createIconItem(newItem, bbd.getIcon(), bbd.getName());
        listView.createListItem(newItem, bbd.getIcon(), bbd.getName());
        detailView.createFieldItem(newItem);

        return newItem;
    }

    /**
     * Static, so the owning board is held explicitly in order to reset its localDrag flag.
     */
    protected static class BBoardDragListener extends CglDragSourceListener
    {
        private final BulletinBoard owner;

        public BBoardDragListener(BulletinBoard owner,
                                  DragGestureEvent event,
                                  Image dragImage,
                                  Transferable transferable)
            throws InvalidDnDOperationException
        {
            super(event, dragImage, transferable);
            this.owner = owner;
        }

        // DragSourceListener methods.
        //
        // Drop has ended.
        public void dragDropEnd(DragSourceDropEvent event)
        {
            // dragDropEnd fires when the drag finishes, whether it was dropped or cancelled, so
            // the flag is cleared in both cases.
            super.dragDropEnd(event);

            // Clear the flag which indicates that this is a local drag.
            owner.localDrag = false;
        }
    }
}
