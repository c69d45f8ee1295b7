/*
 * Edits a table of file-extension associations (extension, name, icon, command) that the caller
 * supplies as a Hashtable, and saves it to user defaults on apply. The constructor builds the
 * controls, then fills the ViewBox grid from the table's FileElement values. From then on the grid
 * holds the working copy until executeApply clears the table and rebuilds it from the grid rows.
 * Typing in the three text fields runs insertUpdate, which selects a row whose extension matches
 * and switches between Add and Modify. Selecting a row copies its columns back into the fields,
 * and the image viewer's apply callback sets the pending icon.
 */
package com.syrerio.cmgr.common.file;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.CglFileDialog;
import com.syrerio.cmgr.cgl.misc.ImageViewerDialog;
import com.syrerio.cmgr.cgl.vbox.CglViewBoxDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**  
 *
 *  This dialog is used to allow a user to associate an Icon, Name and Program with 
 *  a given file's extension. 
 */
public class FileAssociation extends CglDialog implements ViewBoxListener, CglWindowListener, DocumentListener
{
  /**
   * Grid whose rows hold column 0 extension, 1 name, 2 icon (may be null) and 3 command;
   * getViewBoxItem, handleModify, viewBoxSelect and executeApply all rely on this column order.
   */
  protected ViewBox       assocList    = null;
  protected FieldView     detailView   = null;  
  protected CglTextField  extTF        = null;
  protected CglTextField  nameTF       = null;
  protected CglTextField  cmdTF        = null;
  protected CglButton     dotButton    = null;
  protected CglButton     imagePB      = null;
  protected CglButton     clearImagePB = null;
  protected CglLabel      currentImageLabel = null;
  protected CglButton     addButton    = null;
  protected CglButton     modButton    = null;
  protected CglButton     delButton    = null;
  protected ImageViewerDialog  imageDialog = null;
  /**
   * Pending icon that Add or Modify stores in column 2; null means no image, and the label then
   * shows the "noImage" text.
   */
  protected CglImageIcon currentImage  = null;
  /**
   * Set while code itself fills the text fields, so the document events this causes return early
   * from insertUpdate instead of matching rows again.
   */
  protected boolean       inSetText = false;
  /**
   * True when a row is selected or the extension field equals a row's extension; it decides
   * whether Add or Modify is enabled.
   */
  protected boolean       extensionMatch = false;
  protected CglPanel      bp = null;
  /**
   * Table keyed by extension with FileElement values; setContents reads it, and executeApply
   * replaces its contents in place.
   */
  protected Hashtable     fileAssociations = null;
  /**
   * Chooses which help file getHelpFile returns.
   */
  protected String        tabName = null;  
  /**
   * File chooser for the command field, created on first use by handleDot and kept for later
   * calls.
   */
  protected CglFileDialog  fd = null;

  /** Construct the File Association command panel */
  public FileAssociation(CglFrame frame, String tabName, Hashtable fileAssociations)
  {
     super("FileAssociation", frame, false);   
     this.fileAssociations = fileAssociations;
     this.tabName = tabName;

     // createControls must run first, because setContents adds rows through assocList and
     // detailView.
     createControls();
     setContents();  
  }
     
  /** Create all controls but don't put in meaningful values */
  public void createControls()
  {
     //Set layout manager
     CglFormLayout fl = new CglFormLayout(super.workPanel, "FileAssociation");
     super.workPanel.setLayout( fl );
     
     String titleName = "";

     //Build first label
     CglLabel label = new CglLabel("label", this);
     super.workPanel.addToParent(label);
     fl.setLeftToParent(label);
     fl.setTopToParent(label);
 
     //Build File Association grid
     CglViewBoxDefaults defs = new CglViewBoxDefaults();
     defs.addStatusBar = false;
     assocList = new ViewBox("assocList", this, defs);
     assocList.setInitialSize(400, 100);
     assocList.addViewBoxListener(this);
     assocList.setBorder(new BevelBorder(BevelBorder.LOWERED));
     Vector v = new Vector();
     titleName = ResourceFile.getString(super.ancestors, "extTitle");
     v.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
     titleName = ResourceFile.getString(super.ancestors, "nameTitle");
     v.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
     titleName = ResourceFile.getString(super.ancestors, "iconTitle");
     v.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
     titleName = ResourceFile.getString(super.ancestors, "cmdTitle");
     v.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
     assocList.setFilterObjects(v);
     detailView = new FieldView(assocList);
     // Column 2 holds the icon, so it gets a fixed width of 100.
     detailView.setAbsoluteColSize(2, 100);
     assocList.setCurrentView(detailView);
     
     super.workPanel.addToParent(assocList);
     fl.setTopTo(assocList, label, 5);
     fl.setLeftToParent(assocList);
     fl.setRightToParent(assocList);
     
     // Build panel full of information fields
     CglPanel panel = new CglPanel("panel", this);
     CglLabelTextLayout ltl = new CglLabelTextLayout(panel, "panel", true);
     panel.setLayout( ltl );

     CglLabel extLabel = new CglLabel("extLabel", panel);
     extTF = new CglTextField("extTF", panel);
     extTF.getDocument().addDocumentListener( this );
     extTF.setRequired( true );
     panel.addToParent(extLabel);
     panel.addToParent(extTF);
     ltl.relateItems(extLabel, extTF, null, true);
     
     CglLabel nameLabel = new CglLabel("nameLabel", panel);
     nameTF = new CglTextField("nameTF", panel);
     nameTF.getDocument().addDocumentListener( this );
     nameTF.setRequired( true );
     extTF.setSendFocus( nameTF );
     panel.addToParent(nameLabel);
     panel.addToParent(nameTF);
     ltl.relateItems(nameLabel, nameTF, extTF, true);   

     CglLabel cmdLabel = new CglLabel("cmdLabel", panel);
     cmdTF = new CglTextField("cmdTF", panel);
     cmdTF.getDocument().addDocumentListener( this );
     cmdTF.setRequired( true );
     nameTF.setSendFocus( cmdTF );
     // Pressing Enter in the command field reaches actionPerformed, which clicks Add or Modify.
     cmdTF.addActionListener( this );
     panel.addToParent(cmdLabel);
     panel.addToParent(cmdTF);
     ltl.relateItems(cmdLabel, cmdTF, nameTF, false);

     dotButton = new CglButton("moreBtn", panel);    
     dotButton.addActionListener( this );
     panel.addToParent( dotButton );
     ltl.setRightTo( cmdTF, dotButton, 2 );
     ltl.setRightToParent( dotButton );
     ltl.setTopParallelTo( dotButton, cmdTF );
     ltl.setBottomParallelTo( dotButton, cmdTF );
     
     CglLabel imageLabel = new CglLabel("imageLabel", panel);
     currentImageLabel = new CglLabel("currentImageLabel", panel);
     currentImageLabel.setPreferredSize(new Dimension(100, 50));
     currentImageLabel.setHorizontalAlignment(CglLabel.LEFT);
     panel.addToParent(imageLabel);
     panel.addToParent(currentImageLabel);
     ltl.relateItems(imageLabel, currentImageLabel, cmdTF, true);   
     
     super.workPanel.addToParent(panel);
     fl.setLeftToParent(panel);
     fl.setRightToParent(panel);
     fl.setBottomTo(assocList, panel, 5);

     // Build panel full of buttons
     bp = new CglPanel( "bp", this );
     bp.setLayout(new CglRowLayout());
     addButton = new CglButton("addButton", this );
     addButton.addActionListener(this);
     modButton = new CglButton("modButton", this );
     modButton.addActionListener(this);
     imagePB = new CglButton("imagePB", this );
     imagePB.addActionListener(this);
     clearImagePB = new CglButton("clearImagePB", this );
     clearImagePB.addActionListener(this);
     delButton = new CglButton("delButton", this);
     delButton.addActionListener(this);
     bp.addToParent(addButton);
     bp.addToParent(modButton);
     bp.addToParent(imagePB);
     bp.addToParent(clearImagePB);
     bp.addToParent(delButton);
     super.workPanel.addToParent(bp);  
     fl.setLeftToParent( bp );
     fl.setRightToParent( bp );  
     fl.setBottomToParent( bp );
     fl.setBottomTo( panel, bp, 5 );

     // All three buttons start disabled; insertUpdate and viewBoxSelect enable them once the
     // fields are filled or a row is chosen.
     addButton.setEnabled(false);      
     modButton.setEnabled(false);
     delButton.setEnabled(false);     
  }

  /** Override the setVisible method to handle hiding the image viewer */
  public void setVisible( boolean requestedVisibility )
  {
     // The image viewer is its own dialog, so it is hidden together with this one instead of being
     // left open.
     if (!requestedVisibility && (imageDialog != null))
     {
         imageDialog.setVisible(false);
     }

     super.setVisible( requestedVisibility );
  }
  
  /** Handle action events */
  public void actionPerformed( ActionEvent event ) 
  {
     if (event.getSource() == dotButton)
     {
         handleDot();
     }
     else if (event.getSource() == addButton)
     {
         handleAdd();
     }
     else if (event.getSource() == modButton)
     {
         handleModify();
     }
     else if (event.getSource() == delButton)
     {
         handleDelete();
     }
     else if (event.getSource() == imagePB)
     {
         handleImage();
     }
     else if (event.getSource() == clearImagePB)
     {
         handleClearImage();
     }
     else if (event.getSource() == cmdTF)
     {
        // Add takes priority over Modify; if neither is enabled, for example because a field is
        // empty, Enter does nothing.
        if (addButton.isEnabled())
           addButton.doClick();
        else if (modButton.isEnabled())
           modButton.doClick();     
     }
     else
     {
         super.actionPerformed(event);
     }
  }

  /** Get help file name for this container */
  public String getHelpFile()
  {
     String helpFile = null;

     // A null tab name is treated like "FileMgrViewer"; any other unrecognised name yields a null
     // help file.
     if (tabName == null || tabName.equals("FileMgrViewer"))
     {
        helpFile =  ResourceFile.getString( super.ancestors, "fileHelpFile", null);
     }
     else if (tabName.equals("DfsFileMgrViewer"))
     {
        helpFile =  ResourceFile.getString( super.ancestors, "dfsFileHelpFile", null);
     }

     return helpFile;
  }

  /** Set up the contents of the dialog */
  public void setContents()
  {
     String ext = null;
     String name = null;
     String cmd = null;
     CglImageIcon icon = null;

     FileElement fe = null;

     Enumeration e = fileAssociations.elements();
     
     // Disable event until all have been added
     assocList.defer(true);

     // Fill in assocList viewer fields and add to gridList
     while (e.hasMoreElements())
     { 
        fe    = (FileElement)e.nextElement();
        
        ext   = fe.getExtension();
        name  = fe.getName();   
        cmd   = fe.getCommand(); 
        icon  = fe.getIcon();
        
        ViewBoxItem vbi = getViewBoxItem(ext, name, cmd, icon);
        assocList.addItem(vbi);
     }    

     assocList.defer(false);
  }

  /** Sets the extension field */
  public void setExtension(String ext)
  {
     extTF.setText(ext);
  }

  /** Adds the current show item to the list */
  public void handleAdd()
  {
     CglMessageContainer msg = new CglMessageContainer();

     // No duplicate check is made here; insertUpdate enables Add only when all three fields are
     // non-empty and no row has the same extension.
     String ext  = extTF.getText();
     String name = nameTF.getText();
     String cmd  = cmdTF.getText();

     ViewBoxItem vbi = getViewBoxItem(ext, name, cmd, currentImage);  
     assocList.addItem(vbi);

     // Resets the fields, the pending icon and the buttons, ready for the next entry.
     clear();
  }

  /** Update the current shown item */
  public void handleModify()
  { 
     // Assumes a row is selected; Modify is enabled only while extensionMatch is true, which is
     // set only when a row is selected or found by extension.
     ViewBoxItem vbi = assocList.getSelectedItem();

     String ext  = extTF.getText();
     String name = nameTF.getText();
     String cmd  = cmdTF.getText();

     // Column indexes follow getViewBoxItem's order; changing the extension here changes the key
     // under which executeApply stores the row.
     vbi.setColumnValue(ext, 0);
     vbi.setColumnValue(name, 1);
     vbi.setColumnValue(currentImage, 2);
     vbi.setColumnValue(cmd, 3);

     assocList.updateItem(vbi);
     clear();
  }

  /** Deletes the selected item from the list */
  public void handleDelete()
  { 
     ViewBoxItem vbi = assocList.getSelectedItem();
     assocList.removeItem(vbi);
     clear();
  }

  /** Pops-up a file selection window */
  public void handleDot()
  {
     if ( fd == null )
     {    
        fd = new CglFileDialog( "AssocCmdFileDialog", this );
        fd.setFileSelectionMode( JFileChooser.FILES_ONLY );
     }

     // Only an approved choice that returns a non-null file replaces the command text; cancelling
     // leaves the field unchanged.
     int result =  fd.showDialog(this, null);
     
     if (result == JFileChooser.APPROVE_OPTION)
     {
        File file = fd.getSelectedFile();

        if ( file != null )
        {
           // Setting the text fires insertUpdate, which may then enable Add or Modify.
           cmdTF.setText( file.getAbsolutePath() );
        }
     }
  }

  /** Show popup window to select icon */
  public void handleImage()
  {
     // The busy cursor covers the possibly slow first creation of the viewer and is turned off at
     // the end.
     CglConstants.busyCursor( true );
     if  (imageDialog == null)
     {
         imageDialog = new ImageViewerDialog((CglFrame)CglConstants.getFrame(this), CglImageIcon.DEFAULT_STANDARD);
         // Registering this listener makes the viewer's apply button call windowApply, which sets
         // currentImage.
         imageDialog.addCglWindowListener(this);
     }
     // An existing viewer is reused: brought to the front if already showing, otherwise shown
     // again.
     if  (imageDialog.isVisible())
     {
         imageDialog.toFront();
     }
     else
     { 
         imageDialog.setVisible(true);
     }
     CglConstants.busyCursor( false );
  }

  /** Blanks out the image icon */
  public void handleClearImage()
  {
     // Only the pending icon is cleared; a stored row keeps its icon until Add or Modify writes
     // column 2.
     currentImage = null;
     currentImageLabel.setIcon(null);
     currentImageLabel.setText( ResourceFile.getString( super.ancestors, "noImage") );
  }

  /** Handle apply button by saving fileAssociations to user defaults file
   * and to fileAssociations hash table too.
   */
  public boolean executeApply()
  {
     boolean success = true;

     try
     {  
        // The table is rebuilt from the grid, so deleted rows disappear. Because it is keyed by
        // extension, two rows with the extension "txt" leave one entry: the later row's.
        fileAssociations.clear();

        Vector items = assocList.getItems();

        for (int i = 0; i < items.size(); i++)
        {
           String ext = null;
           String name = null;
           CglImageIcon icon = null;
           String cmd = null;

           ViewBoxItem vbi = (ViewBoxItem)items.elementAt(i);
           ext  = vbi.getColumnValue(0).toString();
           name = vbi.getColumnValue(1).toString();
           // Only the icon column may be null; the other three columns are converted with toString
           // and must hold values.
           if  (vbi.getColumnValue(2) != null)
           {
              icon = (CglImageIcon)vbi.getColumnValue(2);
           }
           cmd  = vbi.getColumnValue(3).toString();

           FileElement fe = new FileElement(ext, name, cmd, icon);
           fileAssociations.put(ext,fe);
        }

        // The in-memory table keeps its rebuilt contents even if writing the file throws; in that
        // case an error dialog is shown and false is returned.
        UserDefaults.setObject("associations", fileAssociations, true);

        UserDefaults.writeFile();
     }   
     catch (IOException iox)
     {
        CglMessageContainer msg = new CglMessageContainer();

        msg.addExceptionMessage(ResourceFile.getString( super.ancestors, "writeErrStr"), iox);

        CglMessageDialog.getMessageDialog( this, msg );

        success = false;
     }

     return success;
  }
  
  /** Build view box item from given string values */
  protected ViewBoxItem getViewBoxItem(String ext, String name, String cmd, CglImageIcon iconImage)
  {
     ViewBoxItem vbi = null;
     Vector columns = new Vector();
     columns.addElement(ext);
     columns.addElement(name);
     columns.addElement(iconImage);  
     columns.addElement(cmd);
     vbi = new ViewBoxItem( null, ext );
     vbi.setObjects(columns);

     detailView.createFieldItem(vbi);
     return vbi;  
  }

  /**
   * Copies the selected row into the fields under the inSetText guard, then turns Add off and
   * Modify and Delete on. A null selection, such as after deselectAll, disables Modify and Delete
   * instead.
   */
  public void viewBoxSelect( ViewBoxEvent event )
  {
     ViewBoxItem vbi = assocList.getSelectedItem();
     if (vbi == null)
     {
       // Have to guard against setting to null at initialization time
       modButton.setEnabled( false );
       delButton.setEnabled( false );
       extensionMatch = false;
       return;
     }
     
     inSetText = true;
     extTF.setText(vbi.getColumnValue(0).toString());
     nameTF.setText(vbi.getColumnValue(1).toString());
     cmdTF.setText(vbi.getColumnValue(3).toString());
     if (vbi.getColumnValue(2) != null)
     {
        currentImage = (CglImageIcon)vbi.getColumnValue(2);
        currentImageLabel.setIcon(currentImage);
        currentImageLabel.setText( null );
     }
     else
     {
        currentImage = null;
        currentImageLabel.setIcon(null);
        currentImageLabel.setText( ResourceFile.getString( super.ancestors, "noImage") );
     }
     inSetText = false;

     extensionMatch = true;
     addButton.setEnabled( false );     
     modButton.setEnabled( true );
     delButton.setEnabled( true );
  }     

  public void viewBoxAction( ViewBoxEvent event )
  {
  }

  /**
   * A delete request from the grid acts like the Delete button on the selected row.
   */
  public void viewBoxDelete( ViewBoxEvent event )
  {
     handleDelete();
  }

  /**
   * Runs on every edit of any of the three fields and recomputes the Add and Modify state each
   * time.
   */
  public void insertUpdate( DocumentEvent event ) 
  {
     if (inSetText) return;

     // If this is on extensions field compare to current entry.
     // If entry is in list then select it and enable delete button
     if (event.getDocument() == extTF.getDocument())
     {
        // Matching uses case-sensitive String.equals on the whole text. With a "txt" row, typing
        // "tx" finds no match, and the next keystroke "txt" selects that row and sets
        // extensionMatch.
        extensionMatch = false;
        String extension = extTF.getText();
     

        if (extension.length() > 0)
        {
           Vector items = assocList.getItems();
           for (int i = 0; i < items.size(); i++)
           {   
              ViewBoxItem vbi = (ViewBoxItem)items.elementAt(i);
              String ext = (String)vbi.getColumnValue(0);
              if (ext.equals(extension))
              {
                 assocList.selectItem(vbi);
                 assocList.ensureVisible( vbi );
                 delButton.setEnabled( true );
                 extensionMatch = true;
                 break;
              }
           }
       }
     }

     // With all fields filled, Add is enabled for a new extension and Modify for a matching one.
     // For example, "txt", "Text" and "edit" with an existing "txt" row enables Modify only.
     if ((extTF.getText().length() == 0) ||
         (nameTF.getText().length() == 0) ||
         (cmdTF.getText().length() == 0) )
     {
        addButton.setEnabled( false );
        modButton.setEnabled( false );
     }
     else
     {
        addButton.setEnabled( !extensionMatch );
        modButton.setEnabled( extensionMatch );
     }
  }

  public void removeUpdate( DocumentEvent event ) 
  {
     // All three document events share the same logic in insertUpdate.
     insertUpdate( event );  // Code is identical, just combine the two
  }

  public void changedUpdate( DocumentEvent event ) 
  {
     insertUpdate( event );  // Code is identical, just combine the two
  }

  /**
   * The action program executes when the user presses the apply button on this
   * window.
   *
   * @see com.syrerio.cmgr.cgl.base.CglWindowListener
   */
  public void windowApply(CglWindowEvent event)
  { 
     // The viewer's selection is loaded through ImageFile.readIcon; if nothing is selected, the
     // pending icon is cleared.
     CglImageIcon newIcon = imageDialog.getSelectedImage();
     if (newIcon != null)
     {
        currentImage = (CglImageIcon)ImageFile.readIcon(newIcon);
     }
     else
     {
        currentImage = null;
     }
     if (currentImage != null)
     {
        currentImageLabel.setIcon(currentImage);
        currentImageLabel.setText( null );
     }
     else
     {
        currentImageLabel.setIcon(null);
        currentImageLabel.setText( ResourceFile.getString( super.ancestors, "noImage") );
     }
  }

  /**
   * The action program executes when the user presses the cancel button on this
   * window.
   * @see com.syrerio.cmgr.cgl.base.CglWindowListener
   */
  public void windowCancel(CglWindowEvent event)
  { }

  /** 
   * The action program executes when the user presses the update button on this
   * window.
   * @see com.syrerio.cmgr.cgl.base.CglWindowListener
   */
  public void windowUpdate(CglWindowEvent event)
  { }

  /** Clear out all fields */
  public void clear()
  {
     // Deselects first, then empties the fields under inSetText so no matching runs. Afterwards it
     // sets the button and extensionMatch state explicitly.
     assocList.deselectAll();
     inSetText = true;
     extTF.setText("");
     nameTF.setText("");
     cmdTF.setText("");
     currentImage = null;
     currentImageLabel.setIcon(null);
     currentImageLabel.setText( ResourceFile.getString( super.ancestors, "noImage") );
     addButton.setEnabled(false);      
     modButton.setEnabled(false);
     delButton.setEnabled(false);  
     extensionMatch = false;
     inSetText = false;
  }
}
