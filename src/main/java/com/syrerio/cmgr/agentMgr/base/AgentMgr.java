/*
 * Builds and runs the agent manager window. Its work area is a card layout that holds an
 * AgentPanel card and, once locking is first used, a LockPanel card. The agent panel fills the
 * file, object, edit, view and tools menus and both main toolbars. The frame adds its own lock,
 * exit or close, bulletin board, paste buffer and option items, handles their events in
 * actionPerformed and passes all other events to the superclass. A standalone frame (the
 * no-argument constructor, used by main) gets lock, GUI defaults and exit, and creates the paste
 * buffer; a child frame built with a parent gets a close item instead and is disposed when closed.
 * locked and unlocked swap the visible card and disable or re-enable the menus and toolbars.
 */
package com.syrerio.cmgr.agentMgr.base;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.misc.GuiDefaultsDialog;
import com.syrerio.cmgr.cgl.misc.ViewBoxOptionsDialog;
import com.syrerio.cmgr.common.bboard.BulletinBoard;
import com.syrerio.cmgr.common.bboard.PasteBuffer;
import com.syrerio.cmgr.common.lock.LockInterface;
import com.syrerio.cmgr.common.lock.LockPanel;

import java.awt.CardLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.InetAddress;
import java.util.Vector;

import javax.swing.JMenuItem;

//-----------------------------------------------------------------------------
// Agent Manager
//-----------------------------------------------------------------------------
public class AgentMgr extends CglFrame implements LockInterface
//-----------------------------------------------------------------------------
{
	// Instance variables
	private CglMenu fileMenu;              // file menu options
		private CglMenuItem lockMI = null;     // lock menu item
	private CglMenu objectMenu;            // object menu options
	private CglMenu editMenu;              // edit menu options
	private CglMenu viewMenu;              // view menu options
	private CglMenu toolsMenu = null;      // tools menu options
		private CglMenuItem bboardMI = null;       // bulletin board menu option
		private CglMenuItem pasteBufferMI = null;  // paste buffer menu option
	private CglMenu optionMenu;            // options menu options
		private CglMenuItem guiMI = null;          // GUI menu option
		private CglMenuItem namespaceMI;           // agent namespace menu option
	private CglToolBar toolBar;            // general tool bar
	private CglToolBar editToolBar;        // editing tool bar
	private CglStatusBar statusBar;        // status bar
	private CardLayout workLayout;         // work panel manager
	private BulletinBoard bboard;          // Bulletin board
	private AgentPanel mainPanel = null;   // agent panel
	private LockPanel lockPanel = null;    // lock panel
	private GuiDefaultsDialog guiDefaultsDialog = null;  // GUI Defaults 
	private ViewBoxOptionsDialog hostVBoxDialog = null;  // Host view box

    /**
     * Both are set once by the static block below, before any constructor runs, so the no-argument
     * constructor can pass userDefFile to the superclass.
     */
    private static String defaultDirName = null;
    private static String userDefFile = null;

    static
    {
        // Test if running in Unix and update defaults directory accordingly
        String homeDir = System.getProperty("user.home");
        // These are the bare names. On hosts whose lowercased os.name lacks 'win', the directory
        // gets a leading dot: 'Linux' gives '.cmgr', while 'Windows 10' keeps 'cmgr'.
        defaultDirName = "cmgr";
        userDefFile = ".adminEditorrc";
        String osname = System.getProperty("os.name");
        osname = osname.toLowerCase();
        if (osname.indexOf("win") == -1)
        {
            defaultDirName = "." + defaultDirName;
        }
        // The directory is resolved under the user's home directory and, if it is not already a
        // directory, created together with any missing parents.
        File defaultDir = new File(homeDir, defaultDirName);
        try
        {
            if (!defaultDir.isDirectory())
            {
                defaultDir.mkdirs();
            }
            // The stored name joins only the directory name and the file name, e.g.
            // '.cmgr/.adminEditorrc' on Linux. If mkdirs throws, this line is skipped and
            // userDefFile stays the bare '.adminEditorrc'.
            userDefFile = defaultDirName + File.separator + userDefFile;
        }
        catch (Exception e)
        {
        }
    }

 	//---------------------------------------------------------------------
	// Main program
	//---------------------------------------------------------------------
	public static void main(String[] args)
	{
		// Create a frame
		AgentMgr evt = new AgentMgr();

		// Display the frame
		evt.setVisible(true);
	}
   
	//---------------------------------------------------------------------
	// Default Constructor
	//---------------------------------------------------------------------
	public AgentMgr()
	{
        // In the standalone form the superclass gets the per-user defaults file computed in the
        // static block, and build(true) adds the lock, exit and GUI defaults items and creates the
        // paste buffer.
        super("AgentMgr", userDefFile);
		
		// Create the GUI
		this.build(true);		
	   
	} // end of AgentMgr()
   
	//---------------------------------------------------------------------
	// Constructor with parent.
	//---------------------------------------------------------------------
	public AgentMgr(CglFrame myParent)
	{
        // In the child form the superclass gets the parent frame instead of a defaults file.
        // build(false) gives a close item and close button in place of lock and exit, omits the
        // GUI defaults item and creates no paste buffer.
        super("AgentMgr", myParent);
		
		// Destroy the frame when we close it.
		setDisposeWhenClosed(true);
		
		// Create the GUI
		this.build(false);		
	   
	} // end of AgentMgr()
	   

	//----------------------------------------------------------------------
	//  Locked/Unlocked methods
	//----------------------------------------------------------------------
	public void locked()
	{
		// The 'lockPanel' card is added by handleLock, under the same name used here.
		workLayout.show(workPanel,"lockPanel");
		int count = fileMenu.getItemCount();
		JMenuItem thisItem;
		// The loop stops one short of the last file item, which build always adds as exit or
		// close, so that item stays usable while the rest of the window is locked.
		for(int i=0; i<count-1; i++){
			thisItem = fileMenu.getItem(i);
			if (thisItem != null)  // null for a separator
				thisItem.setEnabled(false);
		}//end for
		// Whole menus and both toolbars are disabled at once rather than item by item.
		objectMenu.setEnabled(false);
		editMenu.setEnabled(false);
		viewMenu.setEnabled(false);
		toolsMenu.setEnabled(false);
		optionMenu.setEnabled(false);
		toolBar.setEnabled(false);
		editToolBar.setEnabled(false);
	} // end of locked()
	//----------------------------------------------------------------------
	public void unlocked()
	{
		// Brings back the agent panel card that build added under the name 'mainPanel'.
		workLayout.show(workPanel,"mainPanel");
		int count = fileMenu.getItemCount();
		JMenuItem thisItem;
		// Mirrors locked: the last file item was never disabled, so it is skipped here too.
		for (int i = 0 ; i < count-1 ; i++)
		{
			thisItem = fileMenu.getItem(i);
			if (thisItem != null)
				thisItem.setEnabled(true);
		}
		objectMenu.setEnabled(true);
		editMenu.setEnabled(true);
		viewMenu.setEnabled(true);
		toolsMenu.setEnabled(true);
		optionMenu.setEnabled(true);
		toolBar.setEnabled(true);
		editToolBar.setEnabled(true);
	
        // Runs after everything has been re-enabled, so the agent panel acts on its current
        // selection last.
        mainPanel.handleSelect();
		
	} // end of unlocked()


	//----------------------------------------------------------------------
	// Event Handler
	//----------------------------------------------------------------------
	public void actionPerformed(ActionEvent event)
	{
		// Determine the source
		Object src = event.getSource();

		// Handle  it
		if (src == this.lockMI)
		{
			 // Sources are matched by identity. In a child frame lockMI and guiMI stay null, so no
			 // event can match them and such events reach the superclass.
			 this.handleLock();
		}
		else if (src == this.bboardMI)
		{
			this.handleBulletinBoard();
		}
		else if (src == this.pasteBufferMI)
		{
            // build creates the paste buffer only in a standalone frame; this handler reaches it
            // through the static GetPasteBuffer accessor. If the buffer is already showing it is
            // raised rather than shown again.
            if (PasteBuffer.GetPasteBuffer().isVisible())
            {
                PasteBuffer.GetPasteBuffer().toFront();
            }
            else
            {
                PasteBuffer.GetPasteBuffer().setVisible(true);
            }
		}
		else if (src == this.guiMI)
		{
			this.handleGeneralDefaults();
		}
         else if (src == this.namespaceMI)
         {
             this.handleHostDefaults();
         }
         else
		{
			// Let the super handle it
			super.actionPerformed(event);
		}
	}


	//------------------------------------------------------------------
	// Lock pressed
	//------------------------------------------------------------------
	protected void handleLock()
	{
		// The busy cursor brackets the work below, including creating the lock panel on first use.
		CglConstants.busyCursor(true);
		
		// The lock panel is built once and added as the 'lockPanel' card, which locked later
		// shows; later locks reuse it.
		if (this.lockPanel == null)
		{
			// The frame is passed as the LockInterface whose locked and unlocked methods this
			// class implements.
			this.lockPanel = new LockPanel(this.workPanel,this);
			this.workPanel.add("lockPanel",this.lockPanel);
		}
		
		this.lockPanel.lock();
		
		CglConstants.busyCursor(false);

	} // end of handleLock
	
	
	//------------------------------------------------------------------
	// Bulletin board pressed
	//------------------------------------------------------------------
	protected void handleBulletinBoard()
	{
		CglConstants.busyCursor(true);
		
      // The board is created on first use with the paste buffer and then kept, so later requests
      // raise the same board rather than build another.
      if (this.bboard == null)
         this.bboard = new BulletinBoard(this,PasteBuffer.GetPasteBuffer());
		
		if (this.bboard.isVisible())
			this.bboard.toFront();
		else
			this.bboard.setVisible(true);
	     
		CglConstants.busyCursor(false);
	}
	
   
	//----------------------------------------------------------------------------
	// handleGeneralDefaults()
	//----------------------------------------------------------------------------
	protected void handleGeneralDefaults()
	//----------------------------------------------------------------------------
	{

	  CglConstants.busyCursor(true);
	  
	  // Built once: the first request shows it directly. Later requests bring it to the front if
	  // it is still visible, or show it again if it was closed.
	  if (this.guiDefaultsDialog == null)
	  {
		  this.guiDefaultsDialog = new GuiDefaultsDialog(this);
		  
		  this.guiDefaultsDialog.setVisible(true);
		  
	  }
	  else
	  {
		  if (this.guiDefaultsDialog.isVisible())
		  {
			  this.guiDefaultsDialog.toFront();
		  }
		  else
		  {
			  this.guiDefaultsDialog.setVisible(true);
		  }
	  }
		  
	  CglConstants.busyCursor(false);
	  

   } // End of handleGeneralDefaults


   protected void handleHostDefaults()
   {
      CglConstants.busyCursor(true);

      // Same reuse pattern as the other dialogs: an existing dialog is raised or reshown.
      if (this.hostVBoxDialog != null)
      {
         if (this.hostVBoxDialog.isVisible())
         {
            this.hostVBoxDialog.toFront();
         }
         else
         {
            this.hostVBoxDialog.setVisible(true);
         }
      }
      else
      {
         // The dialog is bound to the agent panel's hostBox, so mainPanel must already exist,
         // which build guarantees. Its title and intro text come from the 'agentNamespaceTitle'
         // and 'agentNamespaceIntro' resources.
         this.hostVBoxDialog = new ViewBoxOptionsDialog(this, 
                                                            mainPanel.hostBox);
         this.hostVBoxDialog.setTitle(ResourceFile.getString(this.ancestors, 
                                                        "agentNamespaceTitle"));
         this.hostVBoxDialog.setIntroLabel(ResourceFile.getString(
                                     this.ancestors, "agentNamespaceIntro"));
         this.hostVBoxDialog.setVisible(true);
      }

      CglConstants.busyCursor(false);
   }

   //--------------------------------------------------------------------------
	// Build the GUI
	//--------------------------------------------------------------------------
	private void build(boolean isMain)
	//--------------------------------------------------------------------------
	{
		// Set title
        String myTitle = null;
        try
        {
            // The 'agentMgrTitle' resource is filled with two values in order, the user name and
            // then the host name; a literal pattern is passed as the last argument.
            java.util.Vector titleVec = new java.util.Vector(2);
            InetAddress addr = InetAddress.getLocalHost();
            titleVec.addElement(System.getProperty("user.name"));
            titleVec.addElement(addr.getHostName());
            myTitle = ResourceFile.getParameterizedString(this.ancestors,
                            "agentMgrTitle",titleVec, "agentMgrTitle %s, %s");
            setTitle(myTitle);
        }
        catch (Exception e)
        {
            // getLocalHost throws when the local host cannot be resolved. In that case the title
            // uses the one-parameter 'agentMgrTitle1' resource with the user name only.
            myTitle = ResourceFile.getParameterizedString(this.ancestors,
                                         "agentMgrTitle1",
                                         System.getProperty("user.name"),
                                         "agentMgrTitle1 %s");
        }		
		setTitle(myTitle);


		// Create the work area
		workLayout = new CardLayout();
		// The work panel becomes a card deck with no insets; 'mainPanel' and, later, 'lockPanel'
		// are its cards.
		workPanel.setInsets(new Insets(0,0,0,0));
		workPanel.setLayout(workLayout);

		// Create the agent panel
		mainPanel = new AgentPanel(this);
        // The panel must exist before any menu is built because it fills most of the menus below.
        mainPanel.parentFrame = this;
		workPanel.add("mainPanel",mainPanel);	

		// Create the menu bar
		this.addMenuBar();


		// File menu
		fileMenu = new CglMenu("fileMenu", menuBar, true);
		menuBar.addToParent(fileMenu);
			// The panel's file items come first, then a separator and the frame's own items. Exit
			// or close is always last, which locked and unlocked depend on.
			mainPanel.addFileMenuItems(fileMenu);
			fileMenu.addSeparator();
			if (isMain)
			{
				// Only a standalone frame offers locking.
				this.lockMI = new CglMenuItem("lockMI",fileMenu);
				this.lockMI.addActionListener(this);
				fileMenu.addToParent(this.lockMI);
				fileMenu.addSeparator();
				CglMenuItem exitMI = new CglMenuItem("exitMI",fileMenu);
				fileMenu.addToParent(exitMI);
				// The exit item is registered through setExitItem rather than given a listener
				// here, so actionPerformed has no branch for it.
				this.setExitItem(exitMI);
			}
			else
			{
				// A child frame gets a close item in the same last position.
				CglMenuItem closeMI = new CglMenuItem("closeMI",fileMenu);
				fileMenu.addToParent(closeMI);
				this.setExitItem(closeMI);				
			}

		// Object menu
		objectMenu = new CglMenu("objectMenu",menuBar,true);
		menuBar.addToParent(objectMenu);
			mainPanel.addObjectMenuItems(objectMenu);

		// Edit menu
		editMenu = new CglMenu("editMenu",menuBar,true);
		menuBar.addToParent(editMenu);
			mainPanel.addEditMenuItems(editMenu);

		// View menu
		viewMenu = new CglMenu("viewMenu",menuBar,true);
		menuBar.addToParent(viewMenu);
			mainPanel.addViewMenuItems(viewMenu);
		
		// Tools menu
		this.toolsMenu = new CglMenu("toolsMenu",menuBar,true);
		menuBar.addToParent(this.toolsMenu);	
			mainPanel.addToolsMenuItems(this.toolsMenu);
			// The frame's own tools follow the panel's tools after a separator.
			this.toolsMenu.addSeparator();
			this.bboardMI = new CglMenuItem("bboardMI", this.toolsMenu);
			this.bboardMI.addActionListener(this);
			this.toolsMenu.addToParent(this.bboardMI);
			this.pasteBufferMI = new CglMenuItem("pasteBufferMI", this.toolsMenu);
			this.pasteBufferMI.addActionListener(this);
			this.toolsMenu.addToParent(this.pasteBufferMI);

		// Options menu
		this.optionMenu = new CglMenu("optionsMenu",menuBar,true);
		menuBar.addToParent(this.optionMenu);
		// The GUI defaults item exists only in a standalone frame; the agent namespace item is
		// added in both.
		if (isMain)
		{
			this.guiMI = new CglMenuItem("guiMI", this.optionMenu);
			this.guiMI.addActionListener(this);
			this.optionMenu.addToParent(this.guiMI);
			this.optionMenu.addSeparator();
		}
        this.namespaceMI = new CglMenuItem("namespaceMI", this.optionMenu);
		this.namespaceMI.addActionListener(this);
		this.optionMenu.addToParent(this.namespaceMI);

		// Create the toolbar
		this.createToolBar(1); 
		this.toolBar = this.addToolBar("toolBar",0);
		this.editToolBar = this.addToolBar("editToolBar",
												0);
		CglToolBar rightToolBar = this.addRightToolBar();
		// The panel fills the general and edit toolbars; the frame adds only the exit or close
		// button to the right toolbar.
		mainPanel.addToolBarItems(this.toolBar);
		mainPanel.addEditToolBarItems(this.editToolBar);
		if (isMain)
		{
			CglButton exitTBB = new CglButton("exitTBB",rightToolBar);
			rightToolBar.addToParent(exitTBB);
			this.setExitButton(exitTBB);
		}
		else
		{
			CglButton closeTBB = new CglButton("closeTBB", rightToolBar);
			rightToolBar.addToParent(closeTBB);
			this.setExitButton(closeTBB);
		}			

		// Create the status bar
		this.statusBar = new CglStatusBar(this);
		this.addStatusBar(this.statusBar);
		// The status bar is handed to the panel before createControls, which runs after every
		// menu, toolbar and the status bar have been attached.
		mainPanel.statusBar = this.statusBar;

		// Set up main panel controls
		mainPanel.createControls();
		
		// Create our paste buffer.
		if (isMain) {
			// The new object is not stored here; the paste buffer and bulletin board handlers
			// reach it through PasteBuffer.GetPasteBuffer.
			new PasteBuffer(this);
		}
			
   			
	} // end of build

	
} // end of class AgentMgr
