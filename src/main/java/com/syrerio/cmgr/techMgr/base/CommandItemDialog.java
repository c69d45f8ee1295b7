package com.syrerio.cmgr.techMgr.base;

import com.syrerio.cmgr.cgl.base.CglArrowButton;
import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglColumnLayout;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglDragSourceListener;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.CglFileDialog;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.bboard.BBoardSelection;

import java.awt.Dimension;
import java.awt.Image;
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
import java.io.File;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This dialog allows users to
 * create, delete, and modify CommandItem
 * objects of a TechMgrModule.
 */
public class CommandItemDialog extends CglDialog implements
	ViewBoxListener, ItemListener, DocumentListener,
	DragGestureListener, DropTargetListener
{

    private CommandItem currentItem = null;
    private TechMgr techMgr = null;
    private TechMgrModule currentModule = null;
    private boolean addOK = false;
    private boolean modifyOK = false;
    private boolean deleteOK = false;
    private boolean ignoreEvent = false;
    protected ViewBox viewBox = null;
    protected FieldView fieldView = null;
    protected CglTextField moduleTF = null;
    protected CglTextField nameTF = null;
    protected CglCheckbox mnemonicCB = null;
    protected CglChoice mnemonicChoice = null;
    protected CglTextField commandTF = null;
    protected CglButton commandPB = null;
    protected CglCheckbox threadedCB = null;
    protected CglCheckbox needObjectsCB = null;
    protected CglCheckbox setEnvCB = null;
    protected CglTextField setEnvTF = null;
    protected CglCheckbox outputToDialogCB = null;
    protected CglCheckbox outputToStdOutCB = null;
    protected CglCheckbox outputToFileCB = null;
    protected CglTextField outputToFileTF = null;
    protected CglButton outputToFilePB = null;
    protected CglButton addPB = null;
    protected CglButton modifyPB = null;
    protected CglButton deletePB = null;
    protected CglButton clearPB = null;
    protected CglArrowButton upPB = null;
    protected CglArrowButton downPB = null;
    protected CglButton resetPB = null;
    protected CglFileDialog commandFD = null;
    protected CglFileDialog outputFileFD = null;

    /**
     * True while a drag started in this dialog is in progress.
     */
    protected boolean localDrag = false;

    
    /**
     * Drag source listener that clears the local drag flag
     * when the drag ends.
     */
    protected static class CommandDragListener extends CglDragSourceListener {
	
	private final CommandItemDialog dialog;

	public CommandDragListener(CommandItemDialog dialog, 
	    DragGestureEvent event, 
	    Image dragImage,
	    Transferable transferable) throws InvalidDnDOperationException {
		
	    super(event, dragImage, transferable);
	    this.dialog = dialog;
	}

	/**
	 * Always clears the dialog's local-drag flag, whether the drop succeeded or not, so later
	 * drags from other sources are accepted again.
	 */
	public void dragDropEnd(DragSourceDropEvent e) {
	    super.dragDropEnd(e);
	    dialog.localDrag = false;
	}

    }
    

    /**
     * Dialog constructor
     * 
     */
    public CommandItemDialog(TechMgr tm) {
        super("CommandItemDialog", tm, false);

        resetPB = addButtonToButtonPanel("resetPB");
        resetPB.addActionListener(this);

        // This is the basic layout for each
        // component in this dialog
        CglLabelTextLayout fl = new CglLabelTextLayout(workPanel,
                "CommandItemDialog",
                false);
        workPanel.setLayout(fl);

        CglLabel moduleLabel = new CglLabel("moduleLabel", workPanel);
        workPanel.addToParent(moduleLabel);
        fl.setLeftToParent(moduleLabel);
        fl.setTopToParent(moduleLabel);

        moduleTF = new CglTextField("moduleTF", workPanel);
        moduleTF.setEditable(false);
        workPanel.addToParent(moduleTF);
        fl.setLeftTo(moduleTF, moduleLabel);
        fl.setRightToParent(moduleTF);
        fl.setTopToParent(moduleTF);
        fl.setBottomParallelTo(moduleLabel, moduleTF);

        // Add the panel that contains the buttons for command editing
        // (add, modify, clear, delete).
        CglPanel editButtonPanel = new CglPanel("editButtonPanel", workPanel);
        editButtonPanel.setLayout(new CglRowLayout());
        workPanel.addToParent(editButtonPanel);
        fl.setBottomToParent(editButtonPanel);
        fl.setLeftToParent(editButtonPanel);
        fl.setRightToParent(editButtonPanel);
        fl.setCenterHorizontally(editButtonPanel);

        // Add new commands
        addPB = new CglButton("addPB", editButtonPanel);
        addPB.setEnabled(false);
        addPB.addActionListener(this);
        editButtonPanel.addToParent(addPB);

        // Modify the selected command
        modifyPB = new CglButton("modifyPB", editButtonPanel);
        modifyPB.setEnabled(false);
        modifyPB.addActionListener(this);
        editButtonPanel.addToParent(modifyPB);

        // clear text in the commands fields
        clearPB = new CglButton("clearPB", editButtonPanel);
        clearPB.addActionListener(this);
        editButtonPanel.addToParent(clearPB);

        // delete the currently selected commands
        deletePB = new CglButton("deletePB", editButtonPanel);
        deletePB.setEnabled(false);
        deletePB.addActionListener(this);
        editButtonPanel.addToParent(deletePB);

        // In this panel, the command's output can
        // be sent to stdout, a dialog, or a file.
        CglPanel outputPanel = new CglPanel("outputPanel", workPanel);
        String title = ResourceFile.getString(ancestors, "outputPanelTitle");
        TitledBorder tb = new TitledBorder(new EtchedBorder(),
                title,
                TitledBorder.LEFT,
                TitledBorder.TOP);
        outputPanel.setBorder(tb);
        workPanel.addToParent(outputPanel);
        fl.setBottomTo(outputPanel, editButtonPanel, 5);
        fl.setLeftToParent(outputPanel);
        fl.setRightToParent(outputPanel);

        CglFormLayout ofl = new CglFormLayout(outputPanel, "outputPanel");
        outputPanel.setLayout(ofl);
        // don't allow to print output to std output in WindowNT v4.
        outputToStdOutCB = new CglCheckbox("outputToStdOutCB", outputPanel);
        outputToStdOutCB.addItemListener(this);
        // Standard-output display is disabled on that platform, but its checkbox still stays in
        // the layout.
        outputToStdOutCB.setEnabled(!CglConstants.isNT40);
        outputPanel.addToParent(outputToStdOutCB);
        ofl.setTopToParent(outputToStdOutCB);
        ofl.setLeftToParent(outputToStdOutCB);

        // print output information in a message dialog
        outputToDialogCB = new CglCheckbox("outputToDialogCB", outputPanel);
        outputToDialogCB.addItemListener(this);
        outputPanel.addToParent(outputToDialogCB);
        ofl.setTopTo(outputToDialogCB, outputToStdOutCB, 2);
        ofl.setLeftToParent(outputToDialogCB);

        // check this to have command output also sent
        // to a file.
        outputToFileCB = new CglCheckbox("outputToFileCB", outputPanel);
        outputToFileCB.addItemListener(this);
        outputPanel.addToParent(outputToFileCB);
        ofl.setTopTo(outputToFileCB, outputToDialogCB, 2);
        ofl.setLeftToParent(outputToFileCB);

        // filename for sending command output to a file.
        CglLabel outputToFileLabel = new CglLabel("outputToFileLabel",
                outputPanel);
        outputPanel.addToParent(outputToFileLabel);
        ofl.setTopTo(outputToFileLabel, outputToFileCB, 2);
        ofl.setLeftToParent(outputToFileLabel, 20);

        outputToFileTF = new CglTextField("outputToFileTF", outputPanel, 20);
        outputToFileTF.getDocument().addDocumentListener(this);
        outputToFileTF.setRequired(true);
        outputToFileTF.setEditable(false);
        outputToFileLabel.setLabelFor(outputToFileTF);
        outputPanel.addToParent(outputToFileTF);
        ofl.setTopTo(outputToFileTF, outputToFileCB, 2);
        ofl.setLeftTo(outputToFileTF, outputToFileLabel, 2);
        ofl.setBottomParallelTo(outputToFileLabel, outputToFileTF);

        // this brings up a filedialog
        outputToFilePB = new CglButton("outputToFilePB", outputPanel);
        outputToFilePB.addActionListener(this);
        outputToFilePB.setEnabled(false);
        outputPanel.addToParent(outputToFilePB);
        ofl.setTopParallelTo(outputToFilePB, outputToFileTF);
        ofl.setBottomParallelTo(outputToFilePB, outputToFileTF);
        ofl.setRightToParent(outputToFilePB);
        ofl.setRightTo(outputToFileTF, outputToFilePB, 2);

        // This panel contains the options relating to
        // how the command is run
        CglPanel argPanel = new CglPanel("argPanel", workPanel);
        title = ResourceFile.getString(ancestors, "argPanelTitle");
        tb = new TitledBorder(new EtchedBorder(),
                title,
                TitledBorder.LEFT,
                TitledBorder.TOP);
        argPanel.setBorder(tb);
        workPanel.addToParent(argPanel);
        fl.setBottomTo(argPanel, outputPanel, 5);
        fl.setLeftToParent(argPanel);
        fl.setRightToParent(argPanel);

        CglFormLayout afl = new CglFormLayout(argPanel, "argPanel");
        argPanel.setLayout(afl);

        // run the command in its own thread
        threadedCB = new CglCheckbox("threadedCB", argPanel);
        threadedCB.addItemListener(this);
        argPanel.addToParent(threadedCB);
        afl.setLeftToParent(threadedCB);
        afl.setTopToParent(threadedCB);

        // This checkbox says that you want the command
        // to run on selected objects.
        needObjectsCB = new CglCheckbox("needObjectsCB", argPanel);
        needObjectsCB.addItemListener(this);
        argPanel.addToParent(needObjectsCB);
        afl.setTopTo(needObjectsCB, threadedCB, 2);
        afl.setLeftToParent(needObjectsCB);

        // Set an environment variable for the command;
        // the field is only editable while checked.
        setEnvCB = new CglCheckbox("setEnvCB", argPanel);
        setEnvCB.addItemListener(this);
        argPanel.addToParent(setEnvCB);
        afl.setTopTo(setEnvCB, needObjectsCB, 2);
        afl.setLeftToParent(setEnvCB);

        CglLabel setEnvLabel = new CglLabel("setEnvLabel", argPanel);
        argPanel.addToParent(setEnvLabel);
        afl.setTopTo(setEnvLabel, setEnvCB, 2);
        afl.setLeftToParent(setEnvLabel, 20);

        setEnvTF = new CglTextField("setEnvTF", argPanel);
        setEnvTF.getDocument().addDocumentListener(this);
        setEnvTF.setRequired(true);
        setEnvTF.setEditable(false);
        setEnvLabel.setLabelFor(setEnvTF);
        argPanel.addToParent(setEnvTF);
        afl.setTopTo(setEnvTF, setEnvCB, 2);
        afl.setLeftTo(setEnvTF, setEnvLabel, 2);
        afl.setRightToParent(setEnvTF);
        afl.setBottomParallelTo(setEnvLabel, setEnvTF);

        // This is the command to run.  It may also be
        // chosen with the file dialog accessible via
        // the command button.
        CglLabel commandLabel = new CglLabel("commandLabel", workPanel);
        workPanel.addToParent(commandLabel);

        commandTF = new CglTextField("commandTF", workPanel);
        commandTF.getDocument().addDocumentListener(this);
        commandTF.setRequired(true);
        workPanel.addToParent(commandTF);
        fl.relateItems(commandLabel, commandTF, argPanel, false);

        commandPB = new CglButton("commandPB", workPanel);
        commandPB.addActionListener(this);
        workPanel.addToParent(commandPB);
        fl.setRightToParent(commandPB);
        fl.setRightTo(commandTF, commandPB, 2);
        fl.setTopParallelTo(commandPB, commandTF);
        fl.setBottomParallelTo(commandPB, commandTF);

        // This is the command's optional mnemonic.  Only
        // mnemonics not used elsewhere are offered in the
        // combobox.
        mnemonicCB = new CglCheckbox("mnemonicCB", workPanel);
        mnemonicCB.addItemListener(this);
        workPanel.addToParent(mnemonicCB);

        mnemonicChoice = new CglChoice("mnemonicChoice", workPanel);
        mnemonicChoice.setEnabled(false);
        workPanel.addToParent(mnemonicChoice);
        fl.relateItems(mnemonicCB, mnemonicChoice, commandTF, false);
        fl.setLeftToParent(mnemonicCB);
        mnemonicCB.setHorizontalAlignment(SwingConstants.LEFT);

        // The name is the command's label.
        CglLabel nameLabel = new CglLabel("nameLabel", workPanel);
        workPanel.addToParent(nameLabel);

        nameTF = new CglTextField("workTF", workPanel);
        nameTF.getDocument().addDocumentListener(this);
        nameTF.setRequired(true);
        workPanel.addToParent(nameTF);
        fl.relateItems(nameLabel, nameTF, mnemonicChoice, true);

        // Up and down arrows can be used to adjust
        // command order.
        // Only one command can be selected at a time
        // for order adjustment.
        CglPanel movePanel = new CglPanel("movePanel", workPanel);
        movePanel.setLayout(new CglColumnLayout());
        workPanel.addToParent(movePanel);
        fl.setTopTo(movePanel, moduleTF, 5);
        fl.setRightToParent(movePanel);
        fl.setBottomTo(movePanel, nameTF, 5);
        fl.setCenterVertically(movePanel);

        upPB = new CglArrowButton("upPB", movePanel,
                CglArrowButton.UP);
        upPB.setKeepSymetric(true);
        upPB.setPreferredSize(new Dimension(25, 25));
        upPB.setEnabled(false);
        upPB.addActionListener(this);
        movePanel.addToParent(upPB);

        downPB = new CglArrowButton("downPB", movePanel,
                CglArrowButton.DOWN);
        downPB.setKeepSymetric(true);
        downPB.setPreferredSize(new Dimension(25, 25));
        downPB.setEnabled(false);
        downPB.addActionListener(this);
        movePanel.addToParent(downPB);

        // This section provides a list box which contains the
        // added commands, shown with name, mnemonic and command
        // columns.

        // Describe the filters in this list box
        Vector filters = new Vector(3);

        String str = ResourceFile.getString(ancestors, "nameTitle");
        filters.addElement(new FilterObject(str,
                FilterObject.NO_TYPE));
        str = ResourceFile.getString(ancestors, "mnemonicTitle");
        filters.addElement(new FilterObject(str,
                FilterObject.NO_TYPE));
        str = ResourceFile.getString(ancestors, "commandTitle");
        filters.addElement(new FilterObject(str,
                FilterObject.NO_TYPE));

        // build the main viewbox
        viewBox = new ViewBox("viewBox", this);
        viewBox.addViewBoxListener(this);
        viewBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
        // Default sorting is turned off because list order is the command order, and that order is
        // compared with the module's own order.
        viewBox.setUseDefaultSort(false);

        viewBox.setFilterObjects(filters);
        workPanel.addToParent(viewBox);
        fl.setTopTo(viewBox, moduleTF, 5);
        fl.setLeftToParent(viewBox);
        fl.setRightTo(viewBox, movePanel);
        fl.setBottomTo(viewBox, nameTF, 5);

        fieldView = new FieldView(viewBox);
        fieldView.setStretchLastColumn(true);
        viewBox.setCurrentView(fieldView);

        // This sets up drag and drop.
        // BB data can be dragged from this view to another view
        DragSource d = new DragSource();
        // Selected commands can be dragged from the list as copies. The same component also
        // accepts drops from elsewhere.
        d.createDefaultDragGestureRecognizer(viewBox.getDragSourceComponent(),
                DnDConstants.ACTION_COPY,
                this);
        new DropTarget(viewBox.getDragSourceComponent(), this);

        // buttons are off by default
        applyButton.setEnabled(false);
        okButton.setEnabled(false);

    }

    // ----------------------------------------------------------
    // interface implementations
    // ----------------------------------------------------------

    // ViewBoxListener

    /* If the dialog event isn't ignored,
     * and the viewBox is currently
     * selected, get the selected item
     * and set the current item
     * to that of the VB item and
     * determine whether buttons
     * should be enabled or disabled.
     */
    public void viewBoxSelect(final ViewBoxEvent evt) {
        // Selection changes caused by the dialog's own add, move or reset are ignored, so they do
        // not reload the edit fields.
        if (ignoreEvent) {
            return;
        }

        // check for edit if only one selected
        Vector items = viewBox.getSelectedItems();

        // The fields are loaded only for a single selection. With several items selected, the
        // fields keep their last contents.
        if (items.size() == 1) {
            ViewBoxItem fti = (ViewBoxItem) items.firstElement();
            setCurrentItem((CommandItem) fti.getData());
	    checkActionState();
        }
	checkMoveState();
    }

    public void viewBoxAction(final ViewBoxEvent evt) {
    }

    public void viewBoxDelete(final ViewBoxEvent evt) {
	handleDelete();
    }


    //ItemListener
    /* The output file field can have its
     * state altered by the checkbox.
     * The setEnv field can also depend on
     * a checkbox.
     * In each case, the field may or may
     * not be editable.
     * We check here for all button/field
     * combinations  and alter the action based
     * on that.
     */
    public void itemStateChanged(final ItemEvent event) {

        if (ignoreEvent) {
            return;
        }

        if (event.getSource() == outputToFileCB) {
            // The file name field and its browse button follow the checkbox together.
            outputToFileTF.setEditable(outputToFileCB.isSelected());
            outputToFilePB.setEnabled(outputToFileCB.isSelected());
        }
        else if (event.getSource() == setEnvCB) {
            setEnvTF.setEditable(setEnvCB.isSelected());
        }
        else if (event.getSource() == mnemonicCB) {
            mnemonicChoice.setEnabled(mnemonicCB.isSelected());
            if (mnemonicCB.isSelected()) {
                mnemonicChoice.requestFocus();
            }
        }
        checkActionState();
    }


    //DocumentListener

    /* Here, we check the action state
     * after any field changes (add,delete,set)
     * to enable or disable buttons.
     */
    public void insertUpdate(final DocumentEvent e) {
        if (ignoreEvent) {
            return;
        }
        checkActionState();
    }

    public void removeUpdate(final DocumentEvent e) {
        if (ignoreEvent) {
            return;
        }
        checkActionState();
    }

    public void changedUpdate(final DocumentEvent e) {
        if (ignoreEvent) {
            return;
        }
        checkActionState();
    }


    //DragGestureListener
    /* CommandItem Object can be dragged
     *
     */
    public void dragGestureRecognized(final DragGestureEvent event) {

        // Get the selected objects
        Vector selItems = viewBox.getSelectedItems();

        if (selItems.size() == 0) {
            return;
        }

        // Collect the selected CommandItem objects
        Vector ci = new Vector(selItems.size());
        for (int i = 0; i < selItems.size(); i++) {
            ci.addElement(((ViewBoxItem) selItems.elementAt(i)).getData());
        }

        // Create BB data object
        CommandBBData bbd = new CommandBBData(this, ci);
	CglImageIcon icon = bbd.getIcon();
        Image image = null;
	if (icon != null) {
	    image = icon.getImage();
	}
        BBoardSelection bbs = new BBoardSelection(bbd);

	// The flag must be set before the drag begins so that this dialog's own drop-target callbacks
	// reject the drag. CommandDragListener clears it again when the drag ends.
	localDrag = true;
	
        new CommandDragListener(this, event, image, bbs);


    }

    //DropTargetListener
    /* CommandItem Object can be dropped into this
     * dialog.
     */
    public void dragEnter(final DropTargetDragEvent event) {

	// Drags that start in this dialog are refused, so items cannot be dropped back onto their own
	// list. Other drags are accepted only if they carry command items and allow a copy.
	if (!localDrag &&
		event.isDataFlavorSupported(CommandBBData.commandItemsFlavor)) {

            if ((event.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
                event.acceptDrag(event.getDropAction());
		return;
            }
        }

        event.rejectDrag();
    }

    public void dragOver(final DropTargetDragEvent event) {

	if (!localDrag &&
		event.isDataFlavorSupported(CommandBBData.commandItemsFlavor)) {

            if ((event.getDropAction() &
                    DnDConstants.ACTION_COPY) != 0) {

                event.acceptDrag(event.getDropAction());
		return;
            }
        }
        event.rejectDrag();
    }

    public void dropActionChanged(final DropTargetDragEvent event) {

	if (!localDrag &&
		     event.isDataFlavorSupported(CommandBBData.commandItemsFlavor)) {

            if ((event.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
                event.acceptDrag(event.getDropAction());
		return;
            }
        }
        event.rejectDrag();
    }

    public void dragExit(final DropTargetEvent event) {
    }

    public void drop(final DropTargetDropEvent event) {

	if (localDrag ||
		!event.isDataFlavorSupported(CommandBBData.commandItemsFlavor)) {
            event.rejectDrop();
            return;
        }

	// Only transfers within this JVM are accepted. The flavor yields CommandItem objects directly,
	// and these are cast without conversion.
	if (!event.isLocalTransfer()) {
	    event.rejectDrop();
	    return;
	}

        if ((event.getDropAction() & DnDConstants.ACTION_COPY) == 0) {
            event.rejectDrop();
            return;
        }

        event.acceptDrop(DnDConstants.ACTION_COPY);

	Vector items = viewBox.getItems();
	Vector newItems = new Vector();
        CglMessageContainer msg = new CglMessageContainer();

        // try to get list from BB Data, exception throws reject
        Transferable t = event.getTransferable();
        try {
	    List l = (List) t.getTransferData(CommandBBData.commandItemsFlavor);
            ListIterator li = l.listIterator();
            while (li.hasNext()) {
                CommandItem ci = (CommandItem) li.next();
		// A dropped item equal to one already listed is reported by name and skipped. The other
		// dropped items are still added.
		for (int i = 0; i < items.size(); i++) {
		    Object myObj =
			((ViewBoxItem) items.elementAt(i)).getData();
		    if (ci.equals(myObj)) {
			String err = ResourceFile.getParameterizedString
			    (this.ancestors,
				"dropNameErr",
				ci.getName(),
				"dropNameErr %s");
			    msg.addErrorMessage(err);
			    ci = null;
			    break;
		    }
		}
		if (ci != null) {
		    // A clone is added rather than the dropped object, so the list never shares a
		    // CommandItem with the drag source.
		    ViewBoxItem newItem = makeViewBoxItem((CommandItem) ci.clone());
		    newItems.addElement(newItem);
                }
            }
            // Completion is signalled before the error dialog opens, so the drag source is not
            // kept waiting on a modal message.
            event.dropComplete(true);
        }

        catch (Exception e) {
            event.rejectDrop();
            return;

        }

	if (msg.notEmpty()) {
	    CglMessageDialog.getMessageDialog(this, msg);
	}

	if (newItems != null) {
	    viewBox.addItems(newItems);
	    checkActionState();
	    checkMoveState();
	    checkApplyState();
	}
    }

    public void actionPerformed(final ActionEvent e) {
        if (e.getSource() == addPB) {
            handleAdd();
        }
	else if (e.getSource() == clearPB) {
	    handleClear();
	}
	else if (e.getSource() == modifyPB) {
            handleModify();
	}
        else if (e.getSource() == deletePB) {
            handleDelete();
	}
	else if (e.getSource() == upPB) {
	    handleMove(-1);
	}
        else if (e.getSource() == downPB) {
	    handleMove(1);
	}
        else if (e.getSource() == commandPB) {
	    handleMoreCommand();
	}
	else if (e.getSource() == outputToFilePB) {
	    handleMoreFile();
	}
        else if (e.getSource() == resetPB) {
            handleReset();
        }
        else {
            super.actionPerformed(e);
        }
    }


    /* If changes have been made,
     * user should be prompted.
     * The listed items are compared
     * with the module's command items
     * to determine this.
     */
    public boolean executeCancel() {
	
	// With no module there is nothing to compare against, so cancel always proceeds without a
	// prompt.
	if (currentModule == null) {
	    return true;
	}

	Vector modItems = currentModule.getCommandItems();
	Vector items = viewBox.getItems();
	boolean changesMade = false;

	if (modItems == null) {
	    if (items.size() != 0) {
		changesMade = true;
	    }
	}
	else {
	    // check for change
	    if (modItems.size() == items.size()) {
		for (int i = 0; i < modItems.size(); i++) {
		    Object myObj =
			((ViewBoxItem) items.elementAt(i)).getData();
		    // Comparison is by position, so reordering the same items counts as a change and
		    // triggers the prompt.
		    if (!modItems.elementAt(i).equals(myObj)) {
			changesMade = true;
			break;
		    }
		}
	    }
	    else {
		changesMade = true;
	    }
	}

	if (changesMade) {
            String title = ResourceFile.getString(ancestors, "changesMadeTitle");
            String msg = ResourceFile.getString(ancestors, "changesMadeMsg");
            int result = CglYesNoDialog.getSimpleYesNo(this, title, msg);
            // Returning true lets the cancel proceed. That happens only when the yes/no dialog
            // returns YES_TO_ONE, or when nothing has changed.
            return (result == CglYesNoDialog.YES_TO_ONE);
        }
        else {
            return true;
	}
    }


    // -----------------------------------------------------------
    // Model management calls
    // -----------------------------------------------------------

    /* getCommandItems creates clones of command items
     * in a viewbox and returns a vector containing them.
     * This way, the CommandItem objects in the list are
     * not exposed outside this class.
     */
    public final Vector getCommandItems() {
	Vector items = viewBox.getItems();
	Vector commandItems = new Vector(items.size());
	for (int i = 0; i < items.size(); i++) {
	    ViewBoxItem vitem = (ViewBoxItem) items.elementAt(i);
	    CommandItem citem = (CommandItem) vitem.getData();
	    commandItems.addElement(citem.clone());
	}
	return commandItems;
    }

    /**
     * return current module setting
     */
    public TechMgrModule getCurrentModule() {
	return currentModule;
    }

    /* A TechMgrModule and mnemonic vector
     * are specified, so we pull its command items
     * and determine which mnemonics are not used
     * and can be offered in this one.
     */
    public void setCurrentModule(final TechMgrModule md,
	    final Vector usedMnemonics) {
	// Reassigning the same module does nothing, and the mnemonic list is not rebuilt either. Any
	// usedMnemonics passed in this case are ignored.
	if (currentModule == md) {
	    return;
	}
	currentModule = md;

	// determine mnemonic values, '0'-'9' and 'A'-'Z'
	boolean unusedMnemonics[] =
	{true, true, true, true, true, true, true, true, true, true,
	    false, false, false, false, false, false, false,
	    true, true, true, true, true, true, true,
	    true, true, true, true, true, true, true,
	    true, true, true, true, true, true, true, true, true,
	    true, true, true };
	for (int i = 0;
		usedMnemonics != null && i < usedMnemonics.size(); i++) {
	    if (usedMnemonics.elementAt(i) instanceof Integer) {
		int thisMnem =
			((Integer) usedMnemonics.elementAt(i)).intValue();
		// Used mnemonics arrive as Integer character codes. Shifting by 0x30 maps them onto the
		// table index, and the bounds check drops codes outside '0'..'Z'. Entries that are not
		// Integers are ignored.
		thisMnem -= 0x30;
		if (thisMnem >= 0 && thisMnem < unusedMnemonics.length) {
		    unusedMnemonics[thisMnem] = false;
		}
	    }
	}
	// set for new dialog usage
	mnemonicChoice.removeAllItems();
	for (int i = 0; i < unusedMnemonics.length; i++) {
	    if (unusedMnemonics[i]) {
		// This reverses the 0x30 shift, so index 17 becomes 0x41 and is shown as "A". The numeric
		// code is stored as the choice value that applySettings reads back.
		int mnem = i + 0x30;
		char mnemStr[] = new char[1];
		mnemStr[0] = (char) mnem;
		mnemonicChoice.addItem(new String(mnemStr), mnem);
	    }
	}
	// A module change rebuilds the list from the new module and clears the edit fields. The
	// earlier same-module return skips this, so edits in progress survive repeated calls with the
	// same module.
	handleReset();
    }

    // -----------------------------------------------------------
    // Event Handling calls
    // -----------------------------------------------------------


    /* Reset changes the dialog contents back to those of the current
     * module.
     */
    protected void handleReset() {
	// While the list and fields are rebuilt, this stops the selection, item and document listeners
	// from recomputing button states on half-filled data. The states are set explicitly once the
	// rebuild is done.
	ignoreEvent = true;
	viewBox.defer(true);
        viewBox.removeAllItems();
	if (currentModule != null) {
	    moduleTF.setText(currentModule.getLabel());
	    Vector items = currentModule.getCommandItems();
	    if (items != null) {
		for (int i = 0; i < items.size(); i++) {
		    try {
			CommandItem ci =
			    (CommandItem) items.elementAt(i);
			// The list holds clones, so edits made here do not reach the module's own items until
			// they are applied. The comparisons in checkApplyState rely on this.
			viewBox.addItem(makeViewBoxItem((CommandItem) ci.clone()));
		    }
		    catch (Exception e) {};
		}
	    }
	}
	else {
	    moduleTF.setText("");
	}
	ignoreEvent = false;
	viewBox.defer(false);
        deletePB.setEnabled(false);
	upPB.setEnabled(false);
	downPB.setEnabled(false);
	okButton.setEnabled(false);
	applyButton.setEnabled(false);
	handleClear();
	checkMoveState();
	checkApplyState();
    }

    /**
     * Add a new command, which
     * must have a unique
     * name within the
     * context of the module.
     */
    protected void handleAdd() {

	// Duplicate names are checked against the trimmed text, matching what applySettings stores.
	// The button state in checkActionState, however, compares the untrimmed text.
	String newName = nameTF.getText().trim();
	Vector items = viewBox.getItems();
	for (int i = 0; i < items.size(); i++) {
	    ViewBoxItem item = (ViewBoxItem) items.elementAt(i);
	    if (newName.equals(((CommandItem) item.getData()).getName())) {
		CglMessageContainer msgObj = new CglMessageContainer();
		msgObj.addErrorMessage(ResourceFile.getString(this.ancestors,
			"duplicateNameErr",
			"duplicateNameErr"));
		CglMessageDialog.getMessageDialog(this, msgObj);
		nameTF.setValid(false);
		nameTF.requestFocus();
		return;
	    }
	}

	CommandItem item = new CommandItem();

        applySettings(item);

        ViewBoxItem newItem = makeViewBoxItem(item);

        viewBox.defer(true);
        viewBox.addItem(newItem);

        // Selecting the new item would otherwise fire viewBoxSelect and reload the fields from the
        // item that was just built from them.
        ignoreEvent = true;
        viewBox.selectItem(newItem);

        ignoreEvent = false;
        viewBox.defer(false);

        checkActionState();
	checkMoveState();
	checkApplyState();
    }


    /**
     * Modify the selected command with the
     * current field settings.
     */
    protected void handleModify() {
        ViewBoxItem vitem = viewBox.getSelectedItem();

        if (vitem == null) {
            return;
        }

        CommandItem item = (CommandItem) vitem.getData();

        applySettings(item);

        // The displayed columns are refreshed from the edited item. The ViewBoxItem keeps its
        // original name.
        vitem.setObjects(getItemFields(item));

        viewBox.defer(true);
        viewBox.updateItem(vitem);
        viewBox.defer(false);

        checkActionState();
	checkApplyState();
    }

    /**
     * clear screen for re-use
     */
    private void handleClear() {
	// Clearing suppresses events field by field, then runs a single button-state check.
	ignoreEvent = true;
	nameTF.setText("");
	mnemonicCB.setSelected(false);
	commandTF.setText("");
	threadedCB.setSelected(false);
	needObjectsCB.setSelected(false);
	setEnvCB.setSelected(false);
	setEnvTF.setText("");
	outputToStdOutCB.setSelected(false);
	outputToDialogCB.setSelected(false);
	outputToFileCB.setSelected(false);
	outputToFileTF.setText("");
	checkActionState();
	ignoreEvent = false;
    }

    /**
     * Delete the selected commands
     */
    protected void handleDelete() {
	viewBox.removeItems(viewBox.getSelectedItems());
	deletePB.setEnabled(false);
	upPB.setEnabled(false);
	downPB.setEnabled(false);
        checkApplyState();
	checkActionState();
	checkMoveState();
    }

    /**
     * Moves a command up or down one spot
     * in the list.
     * @param dir -1 to move up, 1 to move down
     */
    protected void handleMove(final int dir) {
	ViewBoxItem vitem = viewBox.getSelectedItem();
	Vector items = viewBox.getItems();
	// If nothing is selected, indexOf gives -1 and the move is ignored. A move past either end is
	// also ignored.
	int index = items.indexOf(vitem);
	if (index == -1) {
	    return;
	}
	// new position after moving up or down
	index += dir;
	if (index >= 0 && index < items.size()) {
	    ignoreEvent = true;
	    viewBox.defer(true);
	    viewBox.removeItem(vitem);
	    // The move is done as a remove followed by an insert at the target index. The item is then
	    // reselected, with events suppressed so the fields are not reloaded.
	    viewBox.addItem(vitem, index);
	    viewBox.selectItem(vitem);
	    viewBox.defer(false);

            checkApplyState();
	    checkMoveState();
	    ignoreEvent = false;
	}
    }


    /**
     * Bring up a file chooser
     * for the command.
     * Only files can be selected.
     */
    protected void handleMoreCommand() {
	if (commandFD == null) {
	    commandFD = new CglFileDialog("CmdItemCommandDialog", this);
	    commandFD.setFileSelectionMode(JFileChooser.FILES_ONLY);
	}
	// The chooser is created once and reused, so it remembers the last directory. Only an approved
	// selection changes the field.
	if (commandFD.showDialog(this, null) == JFileChooser.APPROVE_OPTION) {
	    File file = commandFD.getSelectedFile();
	    if (file != null) {
		commandTF.setText(file.getAbsolutePath());
	    }
	}
    }

    /**
     * Bring up a file chooser
     * for the output to file.
     * Only files can be selected.
     */
    protected void handleMoreFile() {
	if (outputFileFD == null) {
	    outputFileFD = new CglFileDialog("CmdItemOutputFileDialog", this);
	    outputFileFD.setFileSelectionMode(JFileChooser.FILES_ONLY);
	}
	if (outputFileFD.showDialog(this, null) ==
		JFileChooser.APPROVE_OPTION) {
	    File file = outputFileFD.getSelectedFile();
	    if (file != null) {
		outputToFileTF.setText(file.getAbsolutePath());
	    }
	}
    }


    /**
     * Enable OK and Apply only if the list
     * differs from the module's command items.
     */
    protected void checkApplyState() {

	Vector items = viewBox.getItems();
	Vector modItems = currentModule != null ? currentModule.getCommandItems() : null;
	boolean changesMade = false;

	// look for any change
	if (modItems == null) {
	    if (items.size() != 0) {
		changesMade = true;
	    }
	}
	else {
	    // check for change
	    if (modItems.size() == items.size()) {
		for (int i = 0; i < modItems.size(); i++) {
		    Object myObj =
			((ViewBoxItem) items.elementAt(i)).getData();
		    // Positional equality against the module's items decides whether OK and Apply are
		    // enabled. For example, two identical items listed in swapped order enable both
		    // buttons.
		    if (!modItems.elementAt(i).equals(myObj)) {
			changesMade = true;
			break;
		    }
		}
	    }
	    else {
		changesMade = true;
	    }
	}
	// set correctly
	okButton.setEnabled(changesMade);
	applyButton.setEnabled(changesMade);
    }

    protected void checkMoveState() {

	Vector items = viewBox.getSelectedItems();
	// Delete works on any non-empty selection. Up and down need exactly one selected item, not
	// already at the matching end of the list.
	deletePB.setEnabled((items.size() > 0));
	if (items.size() == 1) {
	    Vector allItems = viewBox.getItems();
	    int index = allItems.indexOf(items.firstElement());
	    // determine whether this item can be moved
	    upPB.setEnabled((index > 0));
	    downPB.setEnabled((index < allItems.size() - 1));
	}
	else {
	    upPB.setEnabled(false);
	    downPB.setEnabled(false);
	}
    }

    protected void checkActionState() {
	// determine if add and modify are valid
	Vector items = viewBox.getItems();
	Vector selItems = viewBox.getSelectedItems();

	String name = nameTF.getText();

	// make sure name usable
	if (name == null || (name.trim().length() == 0) ||
		(commandTF.getText().length() == 0) ||
		(setEnvCB.isSelected() &&
		 (setEnvTF.getText().length() == 0)) ||
		(outputToFileCB.isSelected() &&
		 (outputToFileTF.getText().length() == 0))) {
	    // disallow all for any missing value
	    addPB.setEnabled(false);
	    modifyPB.setEnabled(false);
	    return;
	}

	// look for duplicate name and mnemonic
	boolean nameUnique = true;
	boolean mnemonicUnique = true;
	// A mnemonic of 0 means "none", and zero never counts as a clash in the uniqueness test.
	char mnemonic = 0;
	if (mnemonicCB.isSelected()) {
	    mnemonic = (char) mnemonicChoice.getValue();
	}

	for (int i = 0; i < items.size(); i++) {
	    ViewBoxItem vitem = (ViewBoxItem) items.elementAt(i);
	    CommandItem citem = (CommandItem) vitem.getData();

	    if (nameUnique) {
		// Exact comparison is used here, so names that differ only in surrounding spaces count as
		// distinct.
		if (citem.getName().equals(name)) {
		    nameUnique = false;
		}
	    }
	    if (mnemonicUnique) {
		if ((mnemonic > 0) &&
			(mnemonic == citem.getMnemonic())) {
		    mnemonicUnique = false;
		}
	    }
	}

	// Add needs both a name and a mnemonic unused by every listed item, the selected item
	// included.
	addPB.setEnabled((nameUnique && mnemonicUnique));

	// modify is enabled if any setting changes,
	// and if there is a selected item and
	// if name and mnemonic are both okay once more
        boolean modOk = false;
	if (selItems.size() == 1) {
	    ViewBoxItem vitem = (ViewBoxItem) selItems.firstElement();
	    CommandItem oldItem = (CommandItem) vitem.getData();

	    // A scratch item is built from the fields and compared with the selected one, so Modify is
	    // enabled only when something actually differs.
	    CommandItem newItem = new CommandItem();
	    applySettings(newItem);

	    modOk = !oldItem.equals(newItem);
	    if (modOk) {
		// For Modify, a clash is tolerated when it is with the selected item's own name or
		// mnemonic.
		if (mnemonicUnique || (mnemonic == oldItem.getMnemonic())) {
		    if (nameUnique || name.equals(oldItem.getName())) {
			modOk = true;
		    }
		    else {
			modOk = false;
		    }
		}
		else {
		    modOk = false;
		}
	    }
	}
	modifyPB.setEnabled(modOk);
    }

    /* This function sets up the command item
     * object using the settings in the fields.
     * The object can be newly created
     * in the calling context prior to adding to the list,
     * or modified prior to
     * refreshing the viewBox item.
     */
    private void applySettings(final CommandItem c_item) {

        if (c_item == null) {
            return;
        }

        c_item.setName(nameTF.getText().trim());
	if (mnemonicCB.isSelected()) {
	    c_item.setMnemonic((char) mnemonicChoice.getValue());
	}
	else if (c_item.getMnemonic() != 0) {
	    c_item.setMnemonic((char) 0);
	}
	c_item.setCommand(commandTF.getText().trim());
        c_item.setThreaded(threadedCB.isSelected());
	c_item.setNeedObjects(needObjectsCB.isSelected());
	if (setEnvCB.isSelected()) {
	    c_item.setEnvVarName(setEnvTF.getText().trim());
	}
	else {
	    // Unchecked options are stored as null rather than the field text. setCurrentItem treats
	    // both null and empty text as unchecked.
	    c_item.setEnvVarName(null);
	}
        c_item.setOutputToStdOut(outputToStdOutCB.isSelected());
	c_item.setOutputToDialog(outputToDialogCB.isSelected());
	if (outputToFileCB.isSelected()) {
	    c_item.setOutputToFileName(outputToFileTF.getText().trim());
	}
	else {
	    c_item.setOutputToFileName(null);
	}
    }

    /* This function creates a viewbox
     * item for a command item object.
     */
    private ViewBoxItem makeViewBoxItem(final CommandItem item) {

        // The list item's name is fixed at creation from the command name. handleAdd's duplicate
        // check reads the command item's current name instead.
        ViewBoxItem v_item = new ViewBoxItem(item, item.getName());

        v_item.setObjects(getItemFields(item));

        fieldView.createFieldItem(v_item);

        return v_item;
    }

    /* This function sets up the viewbox
     * item field strings for the specified
     * command item, which is either an item
     * already created, or one
     * which is about to be.
     */
    private Vector getItemFields(final CommandItem item) {

        Vector fields = new Vector(3);
        fields.addElement(item.getName());
	String mnemStr = null;
	if (item.getMnemonic() != 0) {
	    char mnemChar[] = new char[1];
	    mnemChar[0] = item.getMnemonic();
	    mnemStr = new String(mnemChar);
	}
	// The column is null when the command has no mnemonic, so all three columns are always
	// present.
	fields.addElement(mnemStr);
        fields.addElement(item.getCommand());

        return fields;
    }

    /* Set command item for an already
     * created commandItem object.
     */
    protected void setCurrentItem(final CommandItem item) {
        // Filling the fields would otherwise fire a document or item event for each field. A
        // single checkActionState runs once everything is set.
        ignoreEvent = true;

        if (item != null) {
	    // allow for modify if anything's changed
	    nameTF.setText(item.getName());
	    int mnemonic = item.getMnemonic();
	    if (mnemonic == 0) {
		mnemonicCB.setSelected(false);
	    }
	    else {
		mnemonicCB.setSelected(true);
		// Selecting the checkbox does not enable the choice here, because item events are
		// suppressed while the fields are filled.
		mnemonicChoice.setValue(mnemonic);
	    }
	    commandTF.setText(item.getCommand());
	    threadedCB.setSelected(item.getThreaded());
	    needObjectsCB.setSelected(item.getNeedObjects());
	    String str = item.getEnvVarName();
	    if (str != null && str.length() != 0) {
		setEnvCB.setSelected(true);
		setEnvTF.setText(str);
	    }
	    else {
		setEnvCB.setSelected(false);
		setEnvTF.setText("");
	    }
	    outputToStdOutCB.setSelected(item.getOutputToStdOut());
	    outputToDialogCB.setSelected(item.getOutputToDialog());
	    str = item.getOutputToFileName();
	    if (str != null && str.length() != 0) {
		outputToFileCB.setSelected(true);
		outputToFileTF.setText(str);
	    }
	    else {
		outputToFileCB.setSelected(false);
		outputToFileTF.setText("");
	    }
	    setEnvTF.setEditable(setEnvCB.isSelected());
	    outputToFileTF.setEditable(outputToFileCB.isSelected());
	    outputToFilePB.setEnabled(outputToFileCB.isSelected());
	    checkActionState();
	}
	else {
	    handleClear();
	}

	ignoreEvent = false;
    }
}
