package com.syrerio.cmgr.common.bboard;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.CglList;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * Class:	PasteBuffer, 
 * Purpose:	The purpose of this class is to be a place where items
 *		cut from various bulletin boards will reside until cut
 *		into some location.
 */
public class PasteBuffer extends CglDialog {

  /**
   * Dialog that holds a single cut or copied bulletin board item. While an owner holds the lock
   * set by getData, the item cannot be replaced, and removal requests are deferred until
   * releaseData.
   */
  protected CglButton	clearPB = null;
  // Components for describing a paste data item
  protected CglLabel    nameField = null;
  protected CglTextField fullNameTF = null;
  protected CglTextField sourceTF = null;
  protected CglList dataTypeList = null;

  // Actual paste data and management
  protected BBoardData pasteData = null;
  /**
   * Non-null while an owner holds the buffer through getData. Every mutator except removeItem
   * refuses to act while it is set.
   */
  protected Object pasteBufferOwner = null;
  /**
   * Set by removeItem while the buffer is locked, so that releaseData drops the item even if the
   * paste did not complete a cut.
   */
  protected boolean removeWhenDone = false;
  protected Vector pasteListeners = new Vector();

  /**
   * Holds the most recently constructed PasteBuffer. Building a second instance replaces the
   * reference returned by GetPasteBuffer.
   */
  protected static PasteBuffer pasteBuffer = null;

  /*---------------------------------------------------------*/
  /*   PasteBuffer                                           */
  /*---------------------------------------------------------*/
  public PasteBuffer(CglFrame parentFrame) {
    super("PasteBuffer", parentFrame);

    // This dialog has no apply or OK action, so those buttons are removed and a clear button is
    // added that this class handles itself.
    removeButtonFromButtonPanel(applyButton);
    removeButtonFromButtonPanel(okButton);
    clearPB = addButtonToButtonPanel("clearPB");
    clearPB.addActionListener(this);

    // Set up for individual layout
    CglLabelTextLayout	fl = new CglLabelTextLayout(workPanel,
						    "BulletinBoard",
						    true);
    workPanel.setLayout(fl);

    // Name
    CglLabel	nameLabel = new CglLabel("nameLabel", workPanel);
    workPanel.addToParent(nameLabel);
    nameField = new CglLabel("nameField", workPanel);
    workPanel.addToParent(nameField);
    fl.relateItems(nameLabel, nameField, null, false);

    // Full Name
    CglLabel	fullNameLabel =
      new CglLabel("fullNameLabel", workPanel);
    workPanel.addToParent(fullNameLabel);
    fullNameTF = new CglTextField("fullNameTF", workPanel, 30);
    // The detail fields only display the current item and are never edited by the user.
    fullNameTF.setEditable(false);
    workPanel.addToParent(fullNameTF);
    fl.relateItems(fullNameLabel, fullNameTF, nameField, true);

    // Source
    CglLabel	sourceLabel =
      new CglLabel("sourceLabel", workPanel);
    workPanel.addToParent(sourceLabel);
    sourceTF = new CglTextField("sourceTF", workPanel, 30);
    sourceTF.setEditable(false);
    workPanel.addToParent(sourceTF);
    fl.relateItems(sourceLabel, sourceTF, fullNameTF, true);

    // Data Types
    CglLabel	dataTypeLabel =
      new CglLabel("dataTypeLabel", workPanel);
    workPanel.addToParent(dataTypeLabel);
    // The data type label and the list below it span the full width. The list is anchored to the
    // bottom so that it takes up any spare height.
    fl.setTopTo(dataTypeLabel, sourceTF, 5);
    fl.setLeftToParent(dataTypeLabel);
    fl.setRightToParent(dataTypeLabel);

    // View types
    dataTypeList =
      new CglList("dataTypeList", workPanel, 2, false, false);
    dataTypeList.setSelectionMode(
      javax.swing.ListSelectionModel.SINGLE_SELECTION
    );
    workPanel.addToParent(dataTypeList);
    fl.setTopTo(dataTypeList, dataTypeLabel, 2);
    fl.setLeftToParent(dataTypeList);
    fl.setRightToParent(dataTypeList);
    fl.setBottomToParent(dataTypeList);

    // Set last, so that GetPasteBuffer never returns an instance whose fields are still null.
    // setPasteData writes to those fields.
    pasteBuffer = this;
  }

  /*---------------------------------------------------------*/
  /*   actionPerformed                                       */
  /*---------------------------------------------------------*/
  /**
   * Handles specific action events as a result of button presses
   * for this class.  Most events are still handled by the parent class.
   *
   * @param   event   the specific event to handle.
   */
  public void actionPerformed(ActionEvent event) {
    Object comp = event.getSource();
    // Clearing ignores the lock, so an owner that already holds the data from getData keeps its
    // reference even though the buffer becomes empty.
    if(comp == clearPB) {
      // Remove the paste data and display that fact.
      setPasteData(null);
      informPasteChangeListeners();
    }
    else {
      super.actionPerformed(event);
    }
  }

  /*---------------------------------------------------------*/
  /*   GetPasteBuffer                                        */
  /*---------------------------------------------------------*/
  /**
   * Returns a reference to the one PasteBuffer available.
   *
   * @return		reference to PasteBuffer
   */
  public static PasteBuffer GetPasteBuffer() {
    // Returns null until the first PasteBuffer has been constructed.
    return(pasteBuffer);
  }

  /*---------------------------------------------------------*/
  /*   addPasteChangeListener                                */
  /*---------------------------------------------------------*/
  /**
   * Adds another PasteChangeListener.
   *
   * @param	newListener	the new PasteChangeListener to add
   *				if not already added.
   */
  public void addPasteChangeListener(PasteChangeListener newListener) {
    // Adding the same listener twice is ignored, so each listener is notified at most once per
    // change.
    if(!pasteListeners.contains(newListener)) {
      pasteListeners.addElement(newListener);
    }
  }

  /*---------------------------------------------------------*/
  /*   removePasteChangeListener                             */
  /*---------------------------------------------------------*/
  /**
   * Removes a PasteChangeListener if it is registered.
   *
   * @param	oldListener	the old PasteChangeListener to remove.
   */
  public void removePasteChangeListener(PasteChangeListener oldListener) {
    pasteListeners.removeElement(oldListener);
  }

  /*---------------------------------------------------------*/
  /*   cutInto                                               */
  /*---------------------------------------------------------*/
  /**
   * Cuts the passed in data into the PasteBuffer.
   *
   * @param	data	the data to cut into the PasteBuffer from
   *			another place.
   *
   */
  public synchronized boolean cutInto(BBoardData data) {
    // Refused while an owner holds the data, so that an item cannot be replaced partway through a
    // paste. A null argument empties the buffer.
    if(pasteBufferOwner != null) {
      return(false);
    }
    if(data != null) {
      // Marks the item so that releaseData calls its cut method once a paste succeeds.
      data.setCut(true);
    }
    setPasteData(data);
    informPasteChangeListeners();
    return(true);
  }

  /*---------------------------------------------------------*/
  /*   copyInto                                              */
  /*---------------------------------------------------------*/
  /**
   * Copies the passed in data into the PasteBuffer.
   *
   * @param	data	the data to copy into the PasteBuffer from
   *			another place.
   *
   */
  public synchronized boolean copyInto(BBoardData data) {
    if(pasteBufferOwner != null) {
      return(false);
    }
    if(data != null) {
      // Clears any earlier cut mark, so pasting this item never removes it from its source.
      data.setCut(false);
    }
    setPasteData(data);
    informPasteChangeListeners();
    return(true);
  }

  /*---------------------------------------------------------*/
  /*   isPastable                                            */
  /*---------------------------------------------------------*/
  /**
   * Checks the internal contents to see if it can successfully be
   * pasted to some target when given the desired DataFlavor of the
   * target.
   *
   * @param	validFlavors	the desired DataFlavor of the target
   */
  public synchronized boolean isPastable(DataFlavor[] validFlavors) {
    // The buffer is pastable only when it is unlocked, holds data, and the data supports at least
    // one of the given flavors. A null or empty array gives false.
    if(pasteBufferOwner != null) {
      return(false);
    }
    if(pasteData == null) {
      return(false);
    }
    if(validFlavors == null) {
      return(false);
    }
    for(int j = 0; j < validFlavors.length; j++) {
      if(pasteData.isDataFlavorSupported(validFlavors[j])) {
        return(true);
      }
    }
    return(false);
  }

  /*---------------------------------------------------------*/
  /*   hasData                                               */
  /*---------------------------------------------------------*/
  /**
   * Returns whether or not there is data in the PasteBuffer.
   *
   * @return	whether or not there is data available.
   */
  public synchronized boolean hasData() {
    return(pasteData != null);
  }

  /*---------------------------------------------------------*/
  /*   isLocked                                              */
  /*---------------------------------------------------------*/
  /**
   * Returns whether or not the PasteBuffer is locked in any way.
   *
   * @return	whether or not the PasteBuffer has been locked.
   */
  public synchronized boolean isLocked() {
    return(pasteBufferOwner != null);
  }

  /*---------------------------------------------------------*/
  /*   getData                                               */
  /*---------------------------------------------------------*/
  /**
   * Get and lock the data from the PasteBuffer for the requesting owner.
   * Returns null if the PasteBuffer is already locked or holds no data.
   *
   * @param	owner	the requesting owner.
   */
  public synchronized BBoardData getData(Object owner) {
    // Only one owner at a time. A second caller gets null until the first calls releaseData.
    if(	(pasteBufferOwner != null) ||
	(pasteData == null)	) {
      return(null);
    }
    this.pasteBufferOwner = owner;
    // Resets the flags from any earlier paste, so that only this owner's outcome decides whether
    // releaseData removes the item.
    removeWhenDone = false;
    pasteData.setSuccess(false);
    informPasteChangeListeners();
    return(pasteData);
  }

  /*---------------------------------------------------------*/
  /*   releaseData                                           */
  /*---------------------------------------------------------*/
  /**
   * Releases the data from the PasteBuffer for another owner.
   * The data is removed if the removeWhenDone flag is set to true,
   * which it would be due to an outside source that caused the data to
   * be removed, or if the data came from the PasteBuffer through a cut
   * operation and the paste succeeded and the cut succeeded.
   *
   * @param	owner	the owner to remove.
   */
  public synchronized boolean releaseData(Object owner) {
    // Require that the caller be the specified owner.
    if(owner != pasteBufferOwner) {
      // Only the current owner may release. When the buffer is unlocked, passing null matches and
      // simply clears the state again.
      return(false);
    }
    // The condition short-circuits, so cut is called only on a successful paste of cut data. If
    // cut returns false the item stays in the buffer.
    if(	removeWhenDone	||
	(
	 pasteData != null	&&
	 pasteData.isSuccess()	&&
	 pasteData.isCut()	&&
	 pasteData.cut(this)
	)
       ) {
      setPasteData(null);
    }
    // The lock and the deferred-removal flag are cleared whether or not the item was removed.
    removeWhenDone = false;
    pasteBufferOwner = null;
    informPasteChangeListeners();
    return(true);
  }

  /*---------------------------------------------------------*/
  /*   removeItem                                            */
  /*---------------------------------------------------------*/
  /**
   * Remove the passed in item from the pasteData if equal via the
   * equals method.  If the pasteBufferOwner is obtaining the data, then
   * flag that request item should be removed when the owner calls
   * 'releaseData'.
   *
   * @param	      	data	the data to remove or flag for removal.
   */
  public synchronized void removeItem(BBoardData data) {
    // Compared with BBoardData.equals, so a different object with the same class, names, flavors
    // and content also counts as the current item.
    if(	(pasteData == null)	||
	(!pasteData.equals(data))	) {
      return;
    }
    if(pasteBufferOwner != null) {
      // Flag the item for removal when owner calls 'releaseData'
      this.removeWhenDone = true;
    }
    else {
      // Handle removal now and notify listeners
      setPasteData(null);
      informPasteChangeListeners();
    }
    return;
  }

  /*---------------------------------------------------------*/
  /*===========    Paste Listener Access Methods   ==========*/
  /*---------------------------------------------------------*/

  /*---------------------------------------------------------*/
  /*   informPasteChangeListeners                            */
  /*---------------------------------------------------------*/
  protected void informPasteChangeListeners() {
    // Called with this object's monitor held from the synchronized methods, so listeners that
    // query the buffer re-enter the lock on the same thread.
    for(int j = 0; j < pasteListeners.size(); j++) {
      PasteChangeListener pl =
	(PasteChangeListener) pasteListeners.elementAt(j);
      pl.pasteStateChanged();
    }
  }

  /*---------------------------------------------------------*/
  /*   setPasteData                                          */
  /*---------------------------------------------------------*/
  protected void setPasteData(BBoardData data) {
    // Stores the item and refreshes the display fields. It must not be called before the
    // constructor has created those fields.
    pasteData = data;
    if(data != null) {
      nameField.setIcon(data.getIcon());
      nameField.setText(data.getName());
      fullNameTF.setText(data.getFullName());
      sourceTF.setText(data.getSource());
      dataTypeList.removeAll();
      StringBuffer	 tempStr = new StringBuffer();
      DataFlavor[] flavors = data.getTransferDataFlavors();
      for(int i = 0; i < flavors.length; i++) {
        // Each flavor is shown by its human-presentable name, in the order the data returns them.
        dataTypeList.addItem(flavors[i].getHumanPresentableName());
      }
    }
    else {
      // Reset the fields
      nameField.setIcon(null);
      // The empty-buffer text is read from resources under the key emptyStr.
      nameField.setText(
	ResourceFile.getString(ancestors, "emptyStr")
      );
      fullNameTF.setText("");
      sourceTF.setText("");
      dataTypeList.removeAll();
    }
  }

} // PasteBuffer
