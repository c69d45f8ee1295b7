package com.syrerio.cmgr.techMgr.accountMgr.modules.base;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.IconView;
import com.syrerio.cmgr.cgl.vbox.ListView;
import com.syrerio.cmgr.cgl.vbox.OutlineView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;

import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DropTargetListener;
import java.util.Vector;

/**
 * Module contract used by the account manager; a module may support any subset of the capabilities
 * below, reported as a bit mask.
 */
public interface AccountControl {

   ////////////////////////////////////////////////////////////////////////////
   // The following contants are the capabilities that can be supported by the
   // module;  These are used in the AccountControl.:enableButtons method
   ////////////////////////////////////////////////////////////////////////////
   static final int LOGIN = 1;           // log in
   /**
    * Each capability is a distinct power of two so several can be ORed into one int, e.g.
    * EDIT|DELETE|REFRESH is 2+32+64 = 98.
    */
   static final int EDIT = 2;            // show the current properties
   static final int ADD = 4;             // add a new object
   static final int COPY = 8;            // copy current selection
   static final int PASTE = 16;          // paste an copied item here
   static final int DELETE = 32;         // delete the current selection
   static final int REFRESH = 64;        // reloads the list
   static final int FILTER = 128;
   static final int SEARCH = 256;        // search through the list
   static final int LOAD = 512;          // load new objects
   static final int UNLOAD = 1024;       // remove objects from the list
   /**
    * New capabilities must take the next unused bit, 4096, so masks stay unambiguous.
    */
   static final int USERPREF = 2048;

   boolean isValid();

   /**
    * Hands the module the parent manager and every view it will fill; it may throw, and the module
    * should not be used if it does.
    */
   void init(AccountMgrInterface parent,

             ViewBox dataTree, 

             ViewBox filterTree, 

             OutlineView headerView,

             FieldView fieldListView,

             ListView listListView,

             IconView iconListView)
         throws Exception;

   
   void close();
   
   void activate();

   boolean deactivate();

   EditObjectPanel getEditUserPanel(CglFrame parentFrame, String[] attrs)
       throws Exception;

   NewObjectPanel  getNewUserPanel(CglFrame parentFrame, String[] attrs)
       throws Exception;

   EditObjectPanel getEditGroupPanel(CglFrame parentFrame, String[] attrs)
       throws Exception;

   NewObjectPanel  getNewGroupPanel(CglFrame parentFrame, String[] attrs)
       throws Exception;


   
   CglPanel getSearchPanel(CglContainer parent)
       throws Exception;

   /**
    * Get list of attributes for this object class
    * that should be included in the search panel.
    */
   String[] getAttrNames();

   /**
    * Return the drag gesture listener for this module.
    */
   DragGestureListener getDragGestureListener();

   /**
    * Return the drop target listener for this module.
    */
   DropTargetListener getDropTargetListener();

   /**
    * Passes the rootItem for the module to the manager.
    */
   void setRootItem(ViewBoxItem rootItem);

   void listDetailAction();

   Vector getOutlineChildren(ViewBoxItem outlineItem);

   void doubleClickAction(ViewBoxItem item);

   void userPrefAction();

   void loginAction(ViewBoxItem item);

   /**
    * Builds the confirmation text shown before deleting the item.
    */
   String deleteMsg(ViewBoxItem item) throws Exception;

   boolean deleteAction(ViewBoxItem item, CglMessageContainer msgCont)
       throws Exception;
   /**
    * Vector form of the delete call, taking several selected items at once.
    */
   boolean deleteAction(Vector items, CglMessageContainer msgCont)
       throws Exception;

   boolean deleteUser(String name, CglMessageContainer msgCont)
       throws Exception;

   boolean deleteGroup(String name, CglMessageContainer msgCont)
       throws Exception;

   void loadAction(ViewBoxItem item)
       throws Exception;

   void filterAction(ViewBoxItem item)
       throws Exception;

   void propertyAction(Vector item)
       throws Exception;

   void addAction(ViewBoxItem item)
       throws Exception;

   void refreshAction(Vector items)
       throws Exception;

   void searchAction(Vector item)
       throws Exception;

   void copyAction(Vector v);

   void pasteAction(ViewBoxItem item);

   /**
    * Returns the ORed capability bits valid for the given selection, e.g. ADD|REFRESH = 68.
    */
   int enableButtons(Vector items);

   void setParents(CglFrame parentFrame, CglContainer graphPnl);

   /**
    * Returns the system info object for the target
    * which refers to this object class.
    */
   CMgrInfoObject getInfoObject();

   /**
    * Gets the title for the account control object.
    */
   public String getTitle();
   
   /**
    * These methods are used to notify the AccountControl class
    * that a particular entry has been added or deleted.
    */
   void userAdded  (String name) throws Exception;
   /**
    * Notifications after a user or group entry is added or deleted, so the module can update its
    * own state.
    */
   void userDeleted(String name) throws Exception;
   void groupAdded  (String name) throws Exception;
   void groupDeleted(String name) throws Exception;
   
}
