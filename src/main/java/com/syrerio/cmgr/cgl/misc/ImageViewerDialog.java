/*
 * A dialog that searches every classpath entry, folder or zip/jar, for .gif and .jpg images under
 * locale-specific image folders and shows them as icons for the user to pick from. The constructor
 * walks the classpath once to fill the category picker from the subfolders of each locale folder,
 * builds the controls, and starts an IconLoader. Each loader reads the chosen category and size
 * from the dialog, disables the pickers and refresh button, adds icons to the ViewBox in batches
 * of 20, and re-enables the controls at the end. Refresh and each picker selection start a fresh
 * loader, and getSelectedImage returns the chosen icon's CglImageIcon.
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.IconView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.border.EtchedBorder;

/**
 * ImageViewerDialog
 * Class to allow users to select an image from a list of known images
 * 
 * Items are loaded based on directories specified by the classpath.
 */
public class ImageViewerDialog extends CglDialog
           implements ItemListener, ViewBoxListener, FilenameFilter
{
   /**
    * Created in the constructor before the first loader, because each IconLoader hands it to
    * CglThread and shows its progress descriptions there.
    */
   protected CglStatusBar  statusBar   = null;
   /**
    * Holds the category names found by the constructor; the loader uses the selected one as the
    * category folder name.
    */
   protected CglChoice     dirChoice   = null;
   /**
    * Set only when type is ABSOLUTE, so every use in the loader checks for null first.
    */
   protected CglChoice     sizeChoice  = null;
   protected ViewBox       vbox;
   protected IconView      view;
   protected CglButton     refreshPB;
   /**
    * One of the CglImageIcon type constants; it picks the size folder the loader searches and
    * whether each icon gets setSize or setType.
    */
   protected int           type        = CglImageIcon.ABSOLUTE;
   /**
    * Points at the most recently started loader; starting a new one only replaces this reference
    * and does not stop the earlier thread here.
    */
   private IconLoader      loadThread  = null;
   
   /**
    * Background scan that fills the dialog's ViewBox. The dialog builds a new loader for every
    * scan, so the duplicate list and the pending batch start empty each time.
    */
   protected static class IconLoader extends CglThread
   {
      private final ImageViewerDialog   dialog;
      
      /**
       * With sleep true, work() waits two seconds before scanning; the constructor passes true for
       * the first load, while refresh and picker changes pass false.
       */
      public IconLoader( ImageViewerDialog d, boolean sleep )
      {
         super(d.statusBar);
         dialog      = d;
         loadedIcons = new Vector(100,100);
         dirName     = null;
         iconSize    = null;
         // The pending batch of items not yet in the ViewBox; it is flushed at 20 items and once
         // more when the scan ends.
         newItems    = new Vector(20);
         ancestors   = null;
         setName( ResourceFile.getString(
               dialog.getParentList(), "iconLoaderName") );
         this.sleep = sleep;
      }
      
      /**
       * Bare file names already shown; a later match with the same name in any folder or archive
       * is skipped, so the first one found wins.
       */
      private Vector loadedIcons;
      private String dirName;
      private String iconSize;
      private Vector newItems;
      private Vector ancestors;
      private boolean sleep;
      
      /**
       * work reads the dialog's settings, then for each classpath entry and each of three locale
       * folders looks for images/<locale>/<category>/<size>. threadContinue() is checked between
       * entries, folders and files, so a scan can end early; even then the last batch is added and
       * the controls are re-enabled.
       */
      public void work()
      {
         // Ties the status bar to this thread so the descriptions set below appear there.
         dialog.statusBar.setActiveThread(this);
         ancestors = dialog.getParentList();
         dirName = dialog.dirChoice.getSelectedItem().toString();
         // DEFAULT_STANDARD and DEFAULT_BUTTON use fixed sizes from CglConstants. ABSOLUTE uses the
         // size picker, or "medium" if there is none. Any other type loads nothing and leaves the
         // controls as they are.
         if( dialog.type == CglImageIcon.DEFAULT_STANDARD )
         {
            iconSize = CglConstants.defStdIconSize;
         }
         else if( dialog.type == CglImageIcon.DEFAULT_BUTTON )
         {
            iconSize = CglConstants.defBtnIconSize;
         }
         else if( dialog.type == CglImageIcon.ABSOLUTE )
         {
            iconSize = "medium";
            if( dialog.sizeChoice != null )
            {
               iconSize = dialog.sizeChoice.getSelectedBaseItem().
                     toString();   
            }
         }
         else
         {
            return;  // no such thing
         }

         // The view is cleared and the controls disabled before the optional pause, so the user
         // cannot start another scan from them until this one finishes.
         dialog.vbox.removeAllItems();
         dialog.refreshPB.setEnabled(false);
         dialog.dirChoice.setEnabled(false);
         if( dialog.sizeChoice != null )
         {
            dialog.sizeChoice.setEnabled(false);
         }
         
         if( sleep )
         {
            try
            {
               Thread.sleep(2000);
            }
            catch(Exception se)
            {
             // user doesn't care
            }
         }
         
         // Example: category "common" and size "medium" give "common/medium", joined with the
         // platform separator.
         String iconDir = dirName + java.io.File.separator + iconSize;
         // Locale folders are tried from most to least specific; with a default locale of en_US
         // they are images/en_US/, images/en/ and images/C/. Together with loadedIcons this means
         // classpath entries are searched in order, and within one entry en_US beats en, which
         // beats C.
         Vector locales = new Vector(3);
         java.util.Locale l = java.util.Locale.getDefault();
         locales.addElement( "images" + java.io.File.separator +
            l.getLanguage() + "_" + l.getCountry() + 
               java.io.File.separator);
         locales.addElement( "images" + java.io.File.separator +
            l.getLanguage() + java.io.File.separator);
         locales.addElement( "images" + java.io.File.separator +
            "C" + java.io.File.separator);

         // now for the classpath stuff
         // Loop through the various directories or jars that are in the 
         // classpath and return all of the .gif or .jpg files under an 
         // images dir.
         String path = System.getProperty("java.class.path");
         String pathSep = System.getProperty("path.separator");
         
         java.util.StringTokenizer st = 
               new java.util.StringTokenizer(path, pathSep);
         
         while( st.hasMoreTokens() && threadContinue() )
         {
            // The description names the entry being searched; the last argument is the fallback
            // text if the resource key is missing.
            java.io.File pathItem = new java.io.File( st.nextToken() );
            setDescription(ResourceFile.getParameterizedString(ancestors,
                  "loadingIconStr", pathItem.getAbsolutePath(), 
                  "loadingIconsStr %s"));
            // Any exception here, such as a file that is not a readable zip, skips only the rest
            // of this entry; the loop goes on with the next one.
            try
            {
               if( pathItem.exists() )
               {
                  if( pathItem.isDirectory() )
                  {
                     for(int i=0; threadContinue() && i<locales.size(); i++)
                     {
                        String totalPath = locales.elementAt(i) + iconDir;
                        java.io.File imageDir = new java.io.File( pathItem,
                           totalPath );
                        if( imageDir.exists() && imageDir.isDirectory() )
                        {
                           loadIconsFromDir(imageDir);
                        }
                     }
                  }
                  else if( pathItem.isFile() )
                  {
                     // Any plain file on the classpath is opened as a zip archive, so jars are
                     // searched by entry name rather than on disk.
                     ZipFile zf = new ZipFile(pathItem);
                     for(int i=0; threadContinue() && i<locales.size(); i++)
                     {
                        String totalPath = locales.elementAt(i) + iconDir;
                        loadIconsFromZip(zf,totalPath);
                     }
                  }
               }
            }
            catch(Exception te)
            {
               // non-existent, security reason, bad zip file, et. al
               // we're just here to list icons, doesn't count the cost
            }
         }
         
         if( newItems.size() > 0 )
         {
            // add the remaining items to the view
            dialog.vbox.addItems(newItems);
         }
         
         // Re-enabled on every path that reaches the end of the scan, including a scan cut short
         // by threadContinue().
         dialog.dirChoice.setEnabled(true);
         if( dialog.sizeChoice != null )
         {
            dialog.sizeChoice.setEnabled(true);
         }
         dialog.refreshPB.setEnabled(true);
      }
      
      /**
       * Lists the folder through the dialog's accept filter, so only names ending in .gif or .jpg
       * come back. Each new name becomes a CglImageIcon built from its absolute path and tagged
       * with the category and file name; ABSOLUTE icons get the chosen size, other types get the
       * dialog type.
       */
      private void loadIconsFromDir(java.io.File dir)
      {
         String gifs[] = dir.list(dialog);
         if( gifs == null )
         {
            return;  // directory could not be read
         }
         for(int i=0; threadContinue() && i<gifs.length; i++)
         {
            if( !loadedIcons.contains(gifs[i]) )
            {
               String iconName = new java.io.File(dir,gifs[i]).
                     getAbsolutePath();
               CglImageIcon icon = new CglImageIcon(iconName);
               icon.setDirectory(dirName);
               icon.setIconName(gifs[i]);
               if( dialog.type == CglImageIcon.ABSOLUTE )
               {
                  icon.setSize(iconSize);
               }
               else
               {
                  icon.setType(dialog.type, 0);
               }
               ViewBoxItem item = new ViewBoxItem(icon, gifs[i]);
               // Dropping the last four characters strips the extension: "folder.gif" gives
               // "folder", so the label comes from resource key "folderLabelStr", falling back to
               // "folder". This works because accept only lets four-character extensions through.
               String name = gifs[i].substring(0,gifs[i].length()-4);
               String res = name + "LabelStr";
               name = ResourceFile.getString(ancestors, res, name);
               dialog.view.createIconItem(item, icon, name);
               newItems.addElement(item);
               loadedIcons.addElement(gifs[i]);

               // Sending items in groups of 20 lets icons appear while the scan is still running,
               // rather than all at once at the end.
               if( newItems.size() == 20 )
               {
                  dialog.vbox.addItems(newItems);
                  newItems.removeAllElements();
               }
            }
         }
      }
      
      /**
       * Searches one archive for image entries under the given folder path and adds them to the
       * view the same way loadIconsFromDir does, sharing its duplicate list and batch.
       */
      private void loadIconsFromZip(ZipFile file, String iconDir)
      {
         String entryName;
         
         // Zip entry names use '/', so the platform separator is converted first:
         // "images\en\common\medium" becomes "images/en/common/medium/", and the trailing slash
         // keeps "common/medium2/..." from matching.
         iconDir = iconDir.replace(java.io.File.separatorChar, '/');
         iconDir += "/";  // match only entries inside the directory

         // Every entry in the archive is checked, including deeper ones:
         // "images/C/common/medium/sub/a.gif" also has the prefix and is shown as "a.gif".
         Enumeration entries = file.entries();
         while( entries.hasMoreElements() )
         {
            ZipEntry entry = (ZipEntry)entries.nextElement();
            entryName = entry.getName();
            if( entryName.startsWith(iconDir) && dialog.accept(null,entryName) )
            {
               // Only the part after the last '/' is kept, so duplicates are matched by bare file
               // name across folders and archives alike.
               int indx = entryName.lastIndexOf("/");
               if( indx >= 0 )
               {
                  entryName = entryName.substring(indx+1);
               }
               if( loadedIcons.contains(entryName) )
               {
                  continue;
               }
               // The entry is read fully into memory in 1 KB chunks; any read failure leaves
               // buffer null and the entry is skipped.
               byte[] buffer = null;
               InputStream is = null;
               try
               {
                  is = file.getInputStream(entry);
                  if( is != null )
                  {
                     BufferedInputStream bis = new BufferedInputStream(is);
                     buffer = new byte[1024];
                     ByteArrayOutputStream out =
                           new ByteArrayOutputStream(buffer.length);
                     int n = 0;
                     // read returns -1 at the end of the entry, which ends the loop.
                     while((n=is.read(buffer)) > 0)
                     {
                        out.write(buffer, 0, n);
                     }
                     out.flush();
                     buffer = out.toByteArray();
                  }
               }
               catch(Exception e)
               {
                  buffer = null;
               }
               finally
               {
                  try
                  {
                     // Closed in finally, so the entry stream is released whether reading
                     // succeeded or not.
                     if( is != null )
                     {
                        is.close();
                     }
                  }
                  catch(Exception e) {}
               }
               
               if( buffer != null )
               {
                  // The icon gets the full entry path as its source name, while setIconName below
                  // gets only the bare file name.
                  CglImageIcon icon = new CglImageIcon(buffer,entry.getName());
                  icon.setDirectory(dirName);
                  icon.setIconName(entryName);
                  if( dialog.type == CglImageIcon.ABSOLUTE )
                  {
                     icon.setSize(iconSize);
                  }
                  else
                  {
                     icon.setType(dialog.type, 0);
                  }
                  ViewBoxItem item = new ViewBoxItem(icon,entryName);
                  // Same label lookup as for folders: "open.jpg" gives key "openLabelStr" with
                  // fallback "open".
                  String name = entryName.substring(0,entryName.length()-4);
                  String res = name + "LabelStr";
                  name = ResourceFile.getString(ancestors, res, name);
                  dialog.view.createIconItem(item, icon, name);
                  newItems.addElement(item);
                  loadedIcons.addElement(entryName);

                  if( newItems.size() == 20 )
                  {
                     dialog.vbox.addItems(newItems);
                     newItems.removeAllElements();
                  }
               }
            }
         }
      }
   }
   
   /**
    * Builds the category list from the classpath, lays out the pickers and the icon view, and
    * starts the first loader; type chooses between a size picker (ABSOLUTE) and a fixed icon size.
    */
   public ImageViewerDialog( CglFrame myParent, int type )
   {
      super("ImageViewerDialog",myParent,false);
      this.type = type;
      
      // collect the subdirectories of the locale image dirs to use for the 
      // directory listing (like "common")
      Vector locales = new Vector(3);
      // The same three locale folders the loader searches; categories are gathered from all of
      // them and merged.
      java.util.Locale l = java.util.Locale.getDefault();
      locales.addElement( "images" + java.io.File.separator +
         l.getLanguage() + "_" + l.getCountry() + 
            java.io.File.separator);
      locales.addElement( "images" + java.io.File.separator +
         l.getLanguage() + java.io.File.separator);
      locales.addElement( "images" + java.io.File.separator +
         "C" + java.io.File.separator);

      // now for the classpath stuff
      // Loop through the various directories or jars that are in the 
      // classpath and collect the category directories under the 
      // locale image dirs.
      String path = System.getProperty("java.class.path");
      String pathSep = System.getProperty("path.separator");
      
      Vector categories = new Vector();
      
      java.util.StringTokenizer st = 
            new java.util.StringTokenizer(path, pathSep);
      
      while( st.hasMoreTokens() )
      {
         java.io.File pathItem = new java.io.File( st.nextToken() );
         try
         {
            if( pathItem.exists() )
            {
               if( pathItem.isDirectory() )
               {
                  // The path item is a directory, check for the existence of
                  // a directory for each locale item.  And if the dir is 
                  // found, add its subdirectories
                  for(int i=0; i<locales.size(); i++)
                  {
                     java.io.File imageDir = new java.io.File( pathItem,
                        locales.elementAt(i).toString() );
                     if( imageDir.exists() && imageDir.isDirectory() )
                     {
                        // the locale dir exists in the path item, add any 
                        // direct child directories to the category list.
                        String[] subdirs = imageDir.list();
                        // list() returns null when the folder cannot be read, which the loop test
                        // covers.
                        for(int j=0; subdirs != null && j<subdirs.length; j++)
                        {
                           // keep the list unique
                           if( !categories.contains( subdirs[j] ) )
                           {
                              categories.addElement(subdirs[j]);
                           }
                        }
                     }
                  }
               }
               else if( pathItem.isFile() )
               {
                  ZipFile zf = new ZipFile(pathItem);
                  for(int i=0; i<locales.size(); i++)
                  {
                     String totalPath = locales.elementAt(i).toString();
                     Enumeration entries = zf.entries();
                     while( entries.hasMoreElements() )
                     {
                        ZipEntry entry = (ZipEntry)entries.nextElement();
                        String name = entry.getName();
                        // Example: with prefix "images/C/", entry "images/C/common/medium/a.gif"
                        // becomes "common/medium/a.gif" and then "common"; the folder entry
                        // "images/C/" itself leaves an empty name, which the length check drops.
                        if( name.startsWith(totalPath) )
                        {
                           name = name.substring(totalPath.length());
                           int idx = name.indexOf("/");
                           if( idx >= 0 )
                           {
                              name = name.substring(0,idx).trim();
                           }
                           if( ( name.length() > 0 ) && 
                                 !categories.contains( name ) )
                           {
                              categories.addElement(name);
                           }
                        }
                     }
                  }
               }
            }
         }
         catch(Exception te)
         {
            // non-existent, security reason, bad zip file, et. al
            // we're just here to list icons, doesn't count the cost
         }
      }
      
      // Moves "common" to the front so it is the first choice; when it is absent or already first,
      // the order stays as found.
      int index = categories.indexOf( "common" );
      if( ( index != -1 ) && index > 0 )
      {
         categories.removeElementAt(index);
         categories.insertElementAt("common",0);
      }
      
      // OK starts disabled until an icon is selected, and refresh stays disabled until the loader
      // finishes and turns it back on.
      removeButtonFromButtonPanel(applyButton);
      okButton.setEnabled(false);
      refreshPB = addButtonToButtonPanel("refreshPB");
      refreshPB.addActionListener(this);
      refreshPB.setEnabled(false);

      // Must exist before the IconLoader is built below, because the loader's constructor passes
      // dialog.statusBar to CglThread.
      statusBar = new CglStatusBar(this);
      addStatusBar(statusBar);
               
      CglFormLayout fl = new CglFormLayout(workPanel,"ImageViewerDialog");
      workPanel.setLayout(fl);
      
      CglLabel dirLabel = new CglLabel("dirLabel",this);
      workPanel.addToParent(dirLabel);
      dirChoice = new CglChoice("dirChoice",workPanel);
      for(int i=0; i<categories.size(); i++)
      {
         // Each category is added together with its position in the list.
         dirChoice.addItem( categories.elementAt(i), i );
      }
      workPanel.addToParent(dirChoice);
      dirChoice.addItemListener(this);
      fl.setLeftToParent(dirLabel);
      fl.setLeftTo(dirChoice,dirLabel,2);
      fl.setTopToParent(dirChoice);
      fl.setTopParallelTo(dirLabel,dirChoice);
      fl.setBottomParallelTo(dirLabel,dirChoice);
      
      // The size picker exists only for ABSOLUTE. Elsewhere sizeChoice stays null, and the loader
      // checks for that.
      if (type == CglImageIcon.ABSOLUTE) {
		CglLabel sizeLabel = new CglLabel("sizeLabel", workPanel);
		workPanel.addToParent(sizeLabel);
		sizeChoice = new CglChoice("sizeChoice", workPanel);
		for (int i = 0; i < CglConstants.ICON_SIZES.length; i++) {
			sizeChoice.addItem(CglConstants.ICON_SIZES[i], i);
		}
		sizeChoice.addItemListener(this);
		workPanel.addToParent(sizeChoice);
		fl.setLeftPercent(sizeLabel, 50);
		fl.setLeftTo(sizeChoice, sizeLabel, 2);
		fl.setTopToParent(sizeChoice);
		fl.setTopParallelTo(sizeLabel, sizeChoice);
		fl.setBottomParallelTo(sizeLabel, sizeChoice);
	  }
      
      vbox = new ViewBox("list",workPanel);
      vbox.addViewBoxListener(this);
      vbox.setInitialSize(600, 250);
      // In SINGLE_SELECT mode, getSelectedImage() returns the single selected item.
      vbox.setSelectionMode(ViewBox.SINGLE_SELECT);
      vbox.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
      workPanel.addToParent(vbox);
      fl.setLeftToParent(vbox);
      fl.setRightToParent(vbox);
      fl.setTopTo(vbox,dirChoice,5);
      fl.setBottomToParent(vbox);
      
      // The view must be set before the loader starts, because the loader calls
      // dialog.view.createIconItem for every icon.
      view = new IconView(vbox);
      vbox.setCurrentView(view);
      
      // true adds the two-second pause before this first scan.
      loadThread = new IconLoader(this, true);
      
      // load initial view items
      loadThread.start();
   }
   
   /**
    * Refresh clears the view and starts a new loader with no pause; every other button goes to
    * CglDialog's handling.
    */
   public void actionPerformed(ActionEvent event)
   {
      if( event.getSource() == refreshPB )
      {
         vbox.removeAllItems();
         loadThread = new IconLoader(this, false);
         loadThread.start();
      }
      else
      {
         super.actionPerformed(event);
      }
   }

   /**
    * Serves both the category and the size picker; only SELECTED events start a loader, so the
    * deselect half of a change does not start a second scan.
    */
   public void itemStateChanged(ItemEvent event)
   {
      // occurs when there is a change in the whatever combo box
      if( event.getStateChange() == ItemEvent.SELECTED )
      {
         loadThread = new IconLoader(this, false);
         loadThread.start();
      }
   }
   
   // ViewBoxListener stuff
   public void viewBoxSelect(ViewBoxEvent event)
   {
      // OK is usable only while exactly one icon is selected; clearing the selection disables it
      // again.
      okButton.setEnabled( vbox.getSelectedCount() == 1 );
   }

   /**
    * A double-click or similar action selects the item and enables OK in one step, even if it was
    * not selected before.
    */
   public void viewBoxAction(ViewBoxEvent event)
   {
      // this occurs on double click and such
      ViewBoxItem item = event.getItem();
      vbox.selectItem(item);
      okButton.setEnabled(true);
   }
   
   public void viewBoxDelete(ViewBoxEvent event)
   {
   }
   // end ViewBoxListener stuff
   
   // FilenameFilter stuff
   public boolean accept(java.io.File dir, String name)
   {
      return name.endsWith(".gif") || name.endsWith(".jpg");
   }
   
   /**
    * Returns null when nothing is selected; otherwise the selected item's data, which is the
    * CglImageIcon the loader stored in it.
    */
   public CglImageIcon getSelectedImage()
   {
      ViewBoxItem item = vbox.getSelectedItem();
      if( item != null )
      {
         return (CglImageIcon)item.getData();
      }
      return null;
   }
}
