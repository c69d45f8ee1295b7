package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.techMgr.accountMgr.Err;

import java.util.Vector;

import javax.swing.SwingUtilities;

/* This is the base object for all Items that have children. For example,     */
/* instances of UserDirItem will have a list of child items corresponding to  */
/* the users that they hold. This class has logic that deals with both the    */
/* outline and list portions of the ViewBox.                                  */
abstract class ParentItem extends SecurityItem implements LoadThreadListener {
	
   // The account directory manager
   static TMAccountModule accountControl = null;

   // Flag indicating that the children list of the parent item should not be
   // emptied and reloaded on each request.
   static boolean cacheChildren = true;
   
   // The list of children.
   Vector listBoxChildren = new Vector();

   // Indicates whether to show children in the outline, the list or both.
   int showChildren = 0;
   
   // Int values that indicate to show the children in the outline or list:
   static final int OUTLINE = 1;
   /**
    * A bit flag, OR-ed with OUTLINE into showChildren so both views can be shown at once.
    */
   static final int LIST = 2;
   
   // The load dialog for obtaining load information.
   LoadDialog loadDialog = null;
   
   // Indicates whether to append the entities to the list.
   boolean append = false;
   
   // The maximum number of objects to load at a time.
   int maxLoad = 0;
   
   // The filter used when attempting to limit the entities.
   String filter = null;
   
   // Maximum number of items to show.
   int maxShow = 0;

   // Reference to the currently open item.
   static ViewBoxItem openItem = null;

   // -----------------------------------------------------------------------
   // ----------------------------- CONSTRUCTOR -----------------------------
   // -----------------------------------------------------------------------

   public ParentItem(String name, String cellname, TMAccountModule accountMgr) {
      super(name, cellname);
      setChildrenAllowed(true);
      // accountControl is static, so each new item replaces it for every ParentItem.
      accountControl = accountMgr;
      setBusyImage(TMAccountModule.busyImage);
   }

   // -----------------------------------------------------------------------
   // -----------------------------  METHODS  -------------------------------
   // -----------------------------------------------------------------------

   public void showOutlineChildren() {
      // Shows the children of this item in the outline, loading them if
      // none are cached.
      showChildren |= OUTLINE;
      if (cacheChildren) {
         // With caching on, an empty cache opens the load dialog; otherwise the outline is rebuilt
         // from the cached list items.
         if (listBoxChildren.size() == 0)
            // The children list is empty so we must load them.
            showLoadDialog();
         else
            syncOutline(listBoxChildren);
      } else {
         // The cache option is disabled so a load box is displayed.
         showLoadDialog();
      }
   }

   public void showListChildren() {
      // Gets the list detail of the items if cache is on.
      showChildren |= LIST;
      // Set before the cache check, so this item counts as open even when only the load dialog is
      // shown.
      openItem = this;
      if (cacheChildren) {
         // Caching is on, now ensure that the children exist in the list.
         if (listBoxChildren.size() == 0) {
            Vector children = getChildren();
            // No cached list and no outline children, so the data must be queried.
            if ((children == null) || (children.size() == 0)) {
               showLoadDialog();
            } else {
               // Create local list items from the list.
               if (accountControl.isThreadRunning())
                  return;
               LoadThread lthread = new LoadThread(viewBox, this,
                     LoadThread.SYNCLIST, accountControl.accountMgr.getStatusBar());
               // Recorded so isThreadRunning blocks other loads; threadDone sets it back to null.
               accountControl.currentThread = lthread;
               lthread.setParentItem(this);
               lthread.setLoadItems(children);
               lthread.start();
            }
         } else {
            // The children exist and have configuration detail.
            setBusy(true);
            accountControl.clearListItems();
            accountControl.showListItems(listBoxChildren, getFilterObjects(),
                  getName());
            setBusy(false);
         }
      } else {
         // Caching is turned off so the box is displayed.
         showLoadDialog();
      }
   }

   // This method is called when a child entity has been added. It causes
   // the child to either be added to the list box or as an outline item.
   public void childAdded(String id) {
      // See if the item exists in the tree or list, add if not.
      if (((showChildren&ParentItem.OUTLINE) != 0) && (findChild(id) == null)) {
         viewBox.addChild(this, createOutlineItem(id));
      }
      if (((showChildren&ParentItem.LIST) != 0) &&
            (findChild(listBoxChildren, id) == null)) {
         // Child not in list so we will show it.
         SecurityItem item = createListItem(id);
         // Detail is loaded at once only when the list shows the field view.
         if (TMAccountModule.listBox.getCurrentView() == accountControl.fieldView) {
            // The list view has field details enabled so load the detail
            // for the item.
            CglMessageContainer msgObj = new CglMessageContainer();
            item.loadPDObject(msgObj);
            if (msgObj.notEmpty())
               Err.showError(viewBox, msgObj);
         }
         listBoxChildren.addElement(item);
         // The list box is redrawn only when this item's children are the ones on display.
         if (ParentItem.openItem == this) {
            accountControl.clearListItems();
            accountControl.showListItems(listBoxChildren, getFilterObjects(),
                  getName());
         }
      }
   }

   // This method is called by a child entity when a child has been removed.
   // The child is removed from both the outline and the list.
   public void childRemoved(String name) {
	  SecurityItem uitem;
	  int i=0;
      Vector items = this.getChildren();
      if (items != null) {
         for (i=0; i<items.size(); i++) {
            uitem = (SecurityItem)items.elementAt(i);
            if (uitem.getName().equals(name)) {
               viewBox.removeItem(uitem);
               break;
            }
         }
      }
      // Removal from the list cache is separate from the outline, since a child may be in one
      // only.
      i = 0;
      while (i < listBoxChildren.size()) {
         uitem = (SecurityItem)listBoxChildren.elementAt(i);
         if (uitem.getName().equals(name)) {
            listBoxChildren.removeElementAt(i);
            if (ParentItem.openItem == this) {
               // The parent entity item is open in the list box, clean it up
               // by removing the item.
               uitem.getViewBox().removeItem(uitem);
            }
            // Only the first match is removed; names are taken to be unique.
            break;
         }
         i++;
      }
   }

   // Loads the children of this item optionally adding those items to the
   // list box. The items that are loaded into the outline tree are those
   // condensed items created by a subclass.
   void loadChildren(LoadThread thread) {
      boolean loadDetail = (((showChildren&LIST) != 0) &&
         (TMAccountModule.listBox.getCurrentView() == accountControl.fieldView));
      String[] childArray = getChildren(maxLoad, filter, thread.msgObj);
      // Stops on any load error or cancel, so nothing on screen is changed.
      if (thread.msgObj.notEmpty() || !thread.threadContinue())
        return;

      // Keeps the last maxShow names: with 500 found and maxShow 200, start is 300 and names 300
      // to 499 are kept. A maxShow of 0 or less keeps all.
      if ((maxShow > 0) && (childArray.length > maxShow)) {
         String[] new_array = new String[maxShow];
         int start = childArray.length - maxShow;
         System.arraycopy(childArray, start, new_array, 0, maxShow);
         childArray = new_array;
      }

      if ((showChildren&ParentItem.OUTLINE) != 0) {
         // Show the children in the tree.
         try {
         	// Drawing is deferred during the bulk update; drawLater turns it back on in the
         	// finally block, even after an early return.
         	viewBox.defer(true);
         	if (append) {
         		Vector newItems = new Vector();
            	for (int i=0; i<childArray.length; i++) {
               	if (!thread.threadContinue()) {
                  	return;
               	}
               	// In append mode, only names not already in the outline are added, so reloads make
               	// no duplicates.
               	if (findChild(children, childArray[i]) == null) {
                  	ViewBoxItem item = createOutlineItem(childArray[i]);
                  	newItems.addElement(item);
               	}
            	}
            	viewBox.addChildren(this, newItems);
            	viewBox.showChildren(this);
         	} else {
            	// In replace mode, old outline children are removed even when the new result is
            	// empty.
            	removeAllChildren();
            	if (childArray.length > 0) {
               	Vector newItems = new Vector(childArray.length);
               	for (int i=0; i<childArray.length; i++) {
                  	if (!thread.threadContinue()) {
                     	return;
                  	}
                  	newItems.addElement(createOutlineItem(childArray[i]));
               	}
               	viewBox.addChildren(this, newItems);
               	viewBox.showChildren(this);
            	}
         	}
         } finally {
         	drawLater(viewBox);
         }
         if ((showChildren&LIST) != 0) {
            // With both views shown, the list is rebuilt from the outline children rather than
            // loaded a second time.
            syncList(thread, children);
         }
      } else if ((showChildren&LIST) != 0) {
         // Only the list is shown, so set the open item to this node and
         // insert the items.
         boolean wasOpen = (ParentItem.openItem == this);
         ParentItem.openItem = this;
         try {
         	TMAccountModule.listBox.defer(true);
        	if (append) {
            	Vector newItems = new Vector();
            	for (int i=0; i<childArray.length; i++) {
               		if (!thread.threadContinue()) {
                  		return;
               		}
               		SecurityItem item;
               		// Existing list items are reused; only new ones are added to the cache and to
               		// newItems.
               		if ((item = findChild(listBoxChildren, childArray[i])) == null) {
                  		item = createListItem(childArray[i]);
                  		listBoxChildren.addElement(item);
                  		newItems.addElement(item);
               		}
               		if (loadDetail)
                  		item.loadPDObject(thread.msgObj);
            	}
            	// This branch runs when another item's children were open in the list before
            	// this load.
            	if (!wasOpen) {
               		// Remove the old items and set the new outline item open.
               		accountControl.outlineView.changeOpenState(this);
               		// Append is reset so the next load replaces the children.
               		append = false;
               		accountControl.clearListItems();
               		accountControl.showListItems(listBoxChildren, getFilterObjects(),
                     	getName());
            	} else
               		accountControl.showListItems(newItems, getFilterObjects(), getName());
         	} else {
            	accountControl.clearListItems();
            	// The cache is emptied before the loop, so a cancel leaves it holding only the
            	// items made so far.
            	listBoxChildren.removeAllElements();
            	for (int i = 0; i < childArray.length; i++) {
               		if (!thread.threadContinue()) {
                  		return;
               		}
               		SecurityItem item = createListItem(childArray[i]);
               		if (loadDetail)
                  		item.loadPDObject(thread.msgObj);
               		listBoxChildren.addElement(item);
            	}
            	accountControl.showListItems(listBoxChildren, getFilterObjects(), getName());
         	}
         } finally {
         	drawLater(TMAccountModule.listBox);
         }
      }
   }

   // Iterates the list of children to see if one exists with an ID given.
   SecurityItem findChild(String id) {
      Vector items = getChildren();
      return findChild(items, id);
   }
   
   SecurityItem findChild(Vector items, String id) {
      // Determine if the id exists in the given list of items.
      SecurityItem item;
      if (items != null) {
         for (int i=0; i<items.size(); i++) {
            item = (SecurityItem)items.elementAt(i);
            if (item.getName().equals(id))
               return item;
         }
      }
      return null;
   }

   // Shows all of the info in the list view by getting the detail for
   // all of the items that I know about.
   void showChildrenDetail(LoadThread thread) {
   	  SecurityItem item;
   	  if ((listBoxChildren == null) || (listBoxChildren.size() == 0)) {
   	  	return;
   	  }
      try {
    	TMAccountModule.listBox.defer(true);
      	Vector newItems = new Vector();
      	for (int i=0; i<listBoxChildren.size(); i++) {
      		if (!thread.threadContinue()) {
               return;
         }
         	item = (SecurityItem) listBoxChildren.elementAt(i);
         	// Only items without full info are fetched, so running detail again repeats no
         	// queries.
         	if (!item.fullInfoLoaded) {
            	item.loadPDObject(thread.msgObj);
         	}
      	}
     } finally {
     	drawLater(TMAccountModule.listBox);
     }     
   }

   // Gets the array of children from a subclass.
   abstract String[] getChildren(int maxLoad, String filter, CglMessageContainer msgObj);

   // Creates the SecurityItem that represents the objects info
   // in the list.
   abstract SecurityItem createListItem(String id);

   // Creates the SecurityItem that represents the objects info
   // in the outline.
   abstract SecurityItem createOutlineItem(String id);
   
   // Returns the parent entities objects matching the filter.
   abstract Vector getFilterObjects();

   // Refreshes this item by clearing and reloading its children.
   public void refresh(LoadThread thread) {
      try {
         viewBox.defer(true);
         TMAccountModule.listBox.defer(true);
         // Cleans up it's children before doing the refresh.
         removeAllChildren();     
         // Both caches are emptied so loadChildren starts clean even with append on.
         listBoxChildren.removeAllElements();
      } finally {
         drawLater(viewBox);
         drawLater(TMAccountModule.listBox);
      }
      // Runs after the finally block; its drawing is deferred again by loadChildren.
      this.loadChildren(thread);         
   }
   
   // -----------------------------------------------------------------------
   // ------------------------  CALLBACK METHODS  ---------------------------
   // -----------------------------------------------------------------------

   public void objectFound(Object object, LoadThread lthread) {
      // Does not do anything.
   }

   public void objectsFound(Object[] objs, LoadThread lthread) {
      // does not do anything, this was done to facilitate subclassing.
   }

   public void objectsFound(Vector objs, LoadThread lthread) {
      // Does not do anything, this was done to facilitate subclassing.
   }

   public void objectNotFound(String objectName) {
      // Does not do anything, this was done to facilitate subclassing.
   }

   // This is called when the load thread is finished. Shows any errors and
   // clears the current thread.
   public void threadDone(CglMessageContainer msgObj, LoadThread lthread) {
         if (msgObj.notEmpty())
            Err.showError(viewBox, msgObj);
         // Clearing this lets the next load start, since showListChildren returns while a thread
         // is set.
         accountControl.currentThread = null;
   };
   // ----------------------------------------------------------------------
   // ---------------------- PROTECTED AND PRIVATE METHODS -----------------
   // ----------------------------------------------------------------------
   
   // This is used to create the list items for a LoadThread when the outline
   // items have been obtained, but data was cached.
   protected void syncList(LoadThread thread, Vector outlineItems) {
      try {
      	TMAccountModule.listBox.defer(true);
        // Removes all of the old items from the list
        accountControl.clearListItems();
        listBoxChildren.removeAllElements();
        if (outlineItems != null && outlineItems.size() > 0) {
            // Get the items in the list and create list items from them.
            // Cache those list items in the local children list.
            listBoxChildren.ensureCapacity(outlineItems.size());
            SecurityItem item;
            boolean loadDetail = (((showChildren&LIST) != 0) &&
               (TMAccountModule.listBox.getCurrentView() ==
            		   accountControl.fieldView));
            for (int i=0; i<outlineItems.size(); i++) {
               if (!thread.threadContinue()) {
                  return;
               }
               item = (SecurityItem)outlineItems.elementAt(i);
               SecurityItem newitem = createListItem(item.getName());
               // A pdObject already on the outline item is copied over; otherwise detail is
               // fetched only for the field view.
               if (item.pdObject == null) {
                  if (loadDetail)
                	 newitem.loadPDObject(thread.msgObj);
               } else
                  newitem.setInfo(item.pdObject);
               listBoxChildren.addElement(newitem);
            }
            // Now display the new items.
            accountControl.showListItems(listBoxChildren, getFilterObjects(),
                  getName());
        }
      } finally {
      	drawLater(TMAccountModule.listBox);
      }
   }

   // This is used to create the outline items after the list items have
   // been obtained.
   protected void syncOutline(Vector listItems) {
      // Removes all of the old items from the children list, creates
      // outline items from the list items and adds them as children.
      removeAllChildren();
      if (listItems != null && listItems.size() > 0) {
         Vector newItems = new Vector(listItems.size());
         for (int i=0; i<listItems.size(); i++) {
            SecurityItem item = (SecurityItem)listItems.elementAt(i);
            SecurityItem sitem = createOutlineItem(item.getName());
            newItems.addElement (sitem);
         }
         viewBox.addChildren(this, newItems);
         viewBox.showChildren(this);
      }
   }
   
   protected void showLoadDialog() {
      // Display the load object dialog so that the items can be queried.
      if (showChildren == 0)
         showChildren = (ParentItem.LIST);  // Only a list view.
      if (loadDialog == null) {
         // The dialog is made once and reused, with its resource name chosen by the subclass type.
         if ((this instanceof UserDirItem) || (this instanceof GroupItem))
            loadDialog = new LoadDialog("LoadUserDialog", TMAccountModule.frame);
         else
            loadDialog = new LoadDialog("LoadGroupDialog", TMAccountModule.frame);
      }
      loadDialog.setParentItem(this);
      loadDialog.setVisible(true);
   }
   
   /**
    * Turns drawing back on from the Swing event thread, after updates already queued there.
    */
   private void drawLater(final ViewBox vbox) {
      Runnable drawLater = new Runnable() {
         public void run() {
            vbox.defer(false);
         }
      };
      SwingUtilities.invokeLater(drawLater);
   }
}
