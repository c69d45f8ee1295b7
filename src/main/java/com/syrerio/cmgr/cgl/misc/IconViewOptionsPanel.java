/*
 * Edits icon-view display options and shows their effect live in a demo ViewBox filled with sample
 * icons. init builds the demo box above three tabs of controls and loads each control and its
 * baseline from UserDefaults. Item, document and colour-dialog listeners then push each edit
 * straight into the demo box or its IconView. changesMade compares the controls with the baseline,
 * setValues(true, ...) writes each differing value to UserDefaults and moves the baseline forward,
 * and resetValues puts the controls and demo back to the baseline. The inSetInfo flag stops the
 * item and document listeners from acting while controls are filled by code.
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLaFInterface;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.vbox.CglIconDefaults;
import com.syrerio.cmgr.cgl.vbox.IconView;
import com.syrerio.cmgr.cgl.vbox.OrbitLayout;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class IconViewOptionsPanel extends CglPanel
  implements    ItemListener, DocumentListener, CglWindowListener,
                OptionsPanelInterface
   {
   /**
    * Baseline for the layout and icon settings. It is loaded in init, compared in changesMade and
    * changeDemoComponent, advanced by setValues and restored from by resetValues.
    */
   protected CglIconDefaults defaults = new CglIconDefaults();

   protected CglColorSelect  backColor = new CglColorSelect("backColor");
   /**
    * Background colour last loaded or stored; resetValues puts the selector and the demo back to
    * it, and changeDemoComponent may replace it with the look-and-feel colour.
    */
   protected Color           oldBackColor = null;
   
   protected CglColorSelect  foreColor = new CglColorSelect("foreColor");
   protected Color           oldForeColor = null;
   protected CglChoice       highlightChoice;
   /**
    * Stored highlight mode, kept apart from defaults but used the same way as the baseline for
    * highlightChoice.
    */
   protected int             oldHighlight;
   protected CglChoice       orientationChoice;
   protected CglChoice       packChoice;
   protected CglIntField       rowOffsetText;
   protected CglIntField       columnOffsetText;
   protected CglIntField       separationText;
   protected CglChoice       textLocChoice;
   protected ViewBox         vbox;
   /**
    * The IconView that init installs in vbox; it is null until then, which insertUpdate checks
    * before using it.
    */
   protected IconView        view = null;
   /**
    * Starts true and is cleared only at the end of init, so events raised while init fills the
    * controls are ignored; changesMade raises it again while refilling empty fields.
    */
   protected boolean         inSetInfo = true;

   public IconViewOptionsPanel (CglContainer parent)
    {
       super("IconViewOptionsPanel", parent);
       init();
    }
   /**
    * Applies a new selection at once: the highlight mode goes to the demo box, and orientation,
    * pack mode and text location go to the icon view. Deselection events are dropped, so only the
    * selected side of a change is acted on, and nothing happens while inSetInfo is set.
    */
   public void itemStateChanged(ItemEvent event)
    {
       if (inSetInfo || event.getStateChange() == ItemEvent.DESELECTED) return;
       
       CglConstants.busyCursor(true);
       if (event.getSource() == highlightChoice)
             vbox.setSelectionHighlightMode(highlightChoice.getValue());
          else if (event.getSource() == orientationChoice)
             view.setOrientation(orientationChoice.getValue());
          else if (event.getSource() == packChoice)
             view.setPackMode(packChoice.getValue());
          else if (event.getSource() == textLocChoice)
             view.setOutsideLocation(textLocChoice.getValue());
       CglConstants.busyCursor(false);
   }
   /**
    * Pushes the edited field's parsed integer into the icon view on each text change; the document
    * that raised the event picks which setter is called, and a document from none of the three
    * fields changes nothing.
    */
   public void insertUpdate(DocumentEvent event)
    {
        if (inSetInfo || view == null) return;
        
        CglConstants.busyCursor(true);
        if (event.getDocument() == rowOffsetText.getDocument())
            view.setRowOffset(rowOffsetText.getIntValue());
        else  if (event.getDocument() == columnOffsetText.getDocument())
            view.setColumnOffset(columnOffsetText.getIntValue());
        else  if (event.getDocument() == separationText.getDocument())
            view.setSeparationDistance(separationText.getIntValue());
        CglConstants.busyCursor(false);
   }
   /**
    * Removals take the same path as insertions, so deleting digits also updates the demo.
    */
   public void removeUpdate(DocumentEvent event) {insertUpdate(event);}
   public void changedUpdate(DocumentEvent event) {insertUpdate(event);}
   /**
    * Runs when a colour dialog is applied. The event's window is matched against each selector's
    * dialog to find which colour changed, and that colour is set on the demo box's icons. The
    * baselines oldBackColor and oldForeColor are not touched here.
    */
   public void windowApply(CglWindowEvent event)
    {
       CglConstants.busyCursor(true);
       if (event.getWindow() == backColor.colorDialog)
        {
          vbox.setIconBackground(backColor.getColor());
        }
       else if (event.getWindow() == foreColor.colorDialog)
            vbox.setIconForeground(foreColor.getColor());
       CglConstants.busyCursor(false);
   }
   /**
    * The demo keeps whatever colour was last applied; cancel and update do nothing here.
    */
   public void windowCancel(CglWindowEvent event) {}
   public void windowUpdate(CglWindowEvent event) {}
   /**
    * Reports whether any control differs from its baseline. Emptied number fields are first
    * refilled from the baseline with inSetInfo raised, so the refill is not pushed to the demo and
    * a blank field counts as unchanged. Example: rowOffset baseline 5 and the field cleared, so it
    * is refilled with 5 and gives no difference. The colours are judged by their selectors'
    * isChanged instead of a stored value.
    */
   public  boolean changesMade()
    {
       boolean changeMe = false;

       inSetInfo = true;
      if (rowOffsetText.getText().equals(""))
        {
          rowOffsetText.setIntValue(defaults.rowOffset);
        }
      if (columnOffsetText.getText().equals(""))
        {
          columnOffsetText.setIntValue(defaults.columnOffset);
        }
      if (separationText.getText().equals(""))
        {
          separationText.setIntValue(defaults.separation);
        }
       // Listeners act again from here on, even when inSetInfo was set on entry.
       inSetInfo = false;
       changeMe = (defaults.packMode != packChoice.getValue()) ||
                  (defaults.rowOffset != rowOffsetText.getIntValue()) ||
                  (defaults.columnOffset != columnOffsetText.getIntValue()) ||
                  (defaults.separation != separationText.getIntValue()) ||
                  (defaults.outsideLocation != textLocChoice.getValue()) ||
                  (defaults.orientation != orientationChoice.getValue()) ||
                  (oldHighlight != highlightChoice.getValue()) ||
                  backColor.isChanged() || foreColor.isChanged();

       return changeMe;
   }
   /**
    * With storeNew false nothing is written and false is returned. Otherwise each setting that
    * differs from its baseline is written to UserDefaults with saveIt passed through, and then
    * becomes the new baseline. A later changesMade or resetValues therefore works from the stored
    * values. Returns whether anything was written.
    */
   public boolean setValues(boolean storeNew, boolean saveIt)
    {
       boolean changeMade = false;
       int     newVal;
       
       if (storeNew)
          {
           if (backColor.isChanged())
             {
               changeMade = true;
               UserDefaults.setColor("ViewBoxBackground", backColor.getColor(),
                                     saveIt);
               // The stored colour becomes the new baseline and is set back on the selector, so
               // the selector and oldBackColor agree.
               oldBackColor = backColor.getColor();
               backColor.setColor(oldBackColor);
             }
           if (foreColor.isChanged())
             {
               changeMade = true;
               UserDefaults.setColor("ViewBoxForeground", foreColor.getColor(),
                                     saveIt);
               oldForeColor = foreColor.getColor();
               // Same handling as the background: the stored foreground becomes both the baseline
               // and the selector's colour.
               foreColor.setColor(oldForeColor);
             }
           // Highlight is compared with its own baseline field, oldHighlight, not with a field of
           // defaults.
           newVal = highlightChoice.getValue();
           if (oldHighlight != newVal)
            {
               changeMade = true;
               // Every key written here matches the key init reads.
               UserDefaults.setInt("ViewBoxHighlightMode", new Integer(newVal),
                                     saveIt);
               oldHighlight = newVal;
             }
           newVal = orientationChoice.getValue();
           if (defaults.orientation != newVal)
            {
               changeMade = true;
               UserDefaults.setInt("IconViewOrientation", new Integer(newVal),
                                     saveIt);
               defaults.orientation = newVal;
             }
           newVal = packChoice.getValue();
           if (defaults.packMode != newVal)
            {
               changeMade = true;
               UserDefaults.setInt("IconViewPackMode", new Integer(newVal),
                                     saveIt);
               defaults.packMode = newVal;
             }
           newVal = rowOffsetText.getIntValue();
           if (defaults.rowOffset != newVal)
            {
               changeMade = true;
               UserDefaults.setInt("IconViewRowOffset", new Integer(newVal),
                                     saveIt);
               defaults.rowOffset = newVal;
             }
           newVal = columnOffsetText.getIntValue();
           if (defaults.columnOffset != newVal)
            {
               changeMade = true;
               // This is the "IconViewColumnOffset" key that init and the icon view read the
               // column offset from.
               UserDefaults.setInt("IconViewColumnOffset", new Integer(newVal),
                                     saveIt);
               defaults.columnOffset = newVal;
             }
           newVal = textLocChoice.getValue();
           if (defaults.outsideLocation != newVal)
            {
               changeMade = true;
               UserDefaults.setInt("IconViewOutsideLocation",
                                     new Integer(newVal), saveIt);
               defaults.outsideLocation = newVal;
             }
           newVal = separationText.getIntValue();
           if (defaults.separation != newVal)
            {
               changeMade = true;
               UserDefaults.setInt("IconViewSeparation", new Integer(newVal),
                                     saveIt);
               defaults.separation = newVal;
             }
         }
       return changeMade;
   }
   /**
    * Returns the controls and the demo to the baseline. Colours are set on vbox directly because
    * the selectors report to this panel only through dialog events. The choices and fields rely on
    * whatever events their setters raise; with inSetInfo false, those events reach the listeners
    * above and carry the baseline into the demo.
    */
   public void resetValues()
    {
       vbox.defer(true);
       backColor.setColor(oldBackColor);
       vbox.setIconBackground(backColor.getColor());
       foreColor.setColor(oldForeColor);
       vbox.setIconForeground(foreColor.getColor());
       highlightChoice.setValue(oldHighlight);
       orientationChoice.setValue(defaults.orientation);
       packChoice.setValue(defaults.packMode);
       rowOffsetText.setIntValue(defaults.rowOffset);
       columnOffsetText.setIntValue(defaults.columnOffset);
       separationText.setIntValue(defaults.separation);
       textLocChoice.setValue(defaults.outsideLocation);
       vbox.defer(false);
       // With storeNew false this call writes nothing and returns false.
       setValues(false, false);
   }
   /**
    * Refreshes the demo box for the current look and feel, then re-applies pending edits on top of
    * it. An edited colour is re-sent to the box; an unedited colour with a stored value is left as
    * it is. Each other setting is re-sent only when it differs from its baseline. Example:
    * orientation baseline VERTICAL with HORIZONTAL chosen leads to setOrientation(HORIZONTAL),
    * while an unchanged pack mode is not sent.
    */
   public void changeDemoComponent()
    {
       vbox.defer(true);
       SwingUtilities.updateComponentTreeUI(vbox);
       // The look-and-feel colours are needed only when no colour is stored under a key.
       CglLaFInterface laf = CglConstants.getLaFInterface();

       Color tmpColor;
       if (backColor.isChanged())
            vbox.setIconBackground(backColor.getColor());
          else
           {
             // These look up "ViewBoxBackground" and "ViewBoxForeground", the keys init reads
             // and setValues writes. A null result means
             // no stored colour under this key, so the look-and-feel colour becomes both the
             // baseline and the shown colour.
             tmpColor = UserDefaults.getColor("ViewBoxBackground", null);
             if (tmpColor == null)
              {
                oldBackColor = laf.getBackground();
                backColor.setColor(oldBackColor);
                vbox.setIconBackground(oldBackColor);
              }
           }
       if (foreColor.isChanged())
            vbox.setIconForeground(foreColor.getColor());
          else
           {
             tmpColor = UserDefaults.getColor("ViewBoxForeground", null);
             if (tmpColor == null)
              {
                oldForeColor = laf.getForeground();
                foreColor.setColor(oldForeColor);
                vbox.setIconForeground(oldForeColor);
              }
           }
       // From here on only settings that differ from their baseline are sent to the box or view.
       int newVal = highlightChoice.getValue();
       if (oldHighlight != newVal)
          vbox.setSelectionHighlightMode(newVal);
       newVal = orientationChoice.getValue();
       if (defaults.orientation != newVal)
           view.setOrientation(newVal);
       newVal = packChoice.getValue();
       if (defaults.packMode != newVal)
           view.setPackMode(newVal);
       newVal = rowOffsetText.getIntValue();
       if (defaults.rowOffset != newVal)
           view.setRowOffset(newVal);
       newVal = columnOffsetText.getIntValue();
       if (defaults.columnOffset != newVal)
           view.setColumnOffset(newVal);
       newVal = textLocChoice.getValue();
       if (defaults.outsideLocation != newVal)
           view.setOutsideLocation(newVal);
       newVal = separationText.getIntValue();
       if (defaults.separation != newVal)
           view.setSeparationDistance(newVal);
       vbox.defer(false);
   }
   public void hideDialogs()
    {
       backColor.closeColorDialog();
       foreColor.closeColorDialog();
   }
   /**
    * Builds three tabs (colour, layout and icons) beneath the demo box and loads each control from
    * UserDefaults. Fallback values: highlight INDIVIDUAL_BOXES, orientation VERTICAL, pack
    * EQUALIZE_MINOR, offsets and separation 5, text location RIGHT.
    */
   protected final void init()
    {
       // The form layout pins the tab pane to the panel's left, right and bottom, and the demo box
       // added later to the top, left and right, with its bottom 5 above the tabs.
       CglFormLayout fl = new CglFormLayout(this, this.getName());
       setLayout(fl);

       CglTabbedPane tabManager = new CglTabbedPane("tabManager", this);
       addToParent(tabManager);
       fl.setLeftToParent(tabManager);
       fl.setRightToParent(tabManager);
       fl.setBottomToParent(tabManager);
       CglPanel colorPanel = new CglPanel("guiDefColorPanel", tabManager);
       tabManager.addToParent(colorPanel);
       CglLabelTextLayout ltl = new CglLabelTextLayout(colorPanel,
                                                       "colorPanel", true);
       colorPanel.setLayout(ltl);
       CglLaFInterface laf = CglConstants.getLaFInterface();
       // Each colour loaded here is both its baseline and its selector's value, so the panel
       // starts with the selectors matching the baseline.
       backColor.init(colorPanel, null);
       oldBackColor = UserDefaults.getColor("ViewBoxBackground",
                                            laf.getBackground());
       backColor.setColor(oldBackColor);
       backColor.addCglWindowListener(this);
       // foreColor is initialised with backColor's button where backColor was given null, and the
       // highlight row below is related to foreColor's button.
       foreColor.init(colorPanel, backColor.getButton());
       oldForeColor = UserDefaults.getColor("ViewBoxForeground",
                                            laf.getForeground());
       foreColor.setColor(oldForeColor);
       foreColor.addCglWindowListener(this);
       String [] highStrs = {"indiv", "large"};
       // The first entry, "indiv", maps to INDIVIDUAL_BOXES, which is also the fallback at the
       // UserDefaults.getInt call for "ViewBoxHighlightMode".
       int [] highVals = {ViewBox.INDIVIDUAL_BOXES, ViewBox.LARGE_BOX};
       CglLabel hlModeLabel = new CglLabel("hlModeLabel", colorPanel);
       colorPanel.addToParent(hlModeLabel);
       highlightChoice = new CglChoice("highlightChoice", colorPanel,
                                       highStrs, highVals);
       highlightChoice.addItemListener(this);
       colorPanel.addToParent(highlightChoice);
       // Each relateItems call names the previous row's control as its third argument, and null
       // for the first row of a tab; this holds for every row built below.
       ltl.relateItems(hlModeLabel, highlightChoice, foreColor.getButton(),
                       false);
       oldHighlight = UserDefaults.getInt("ViewBoxHighlightMode", ViewBox.INDIVIDUAL_BOXES);
       // The highlight choice is set from the stored mode, and oldHighlight keeps that same value
       // as the baseline.
       highlightChoice.setValue(oldHighlight);
       CglPanel layoutPanel = new CglPanel("guiDefLayoutPanel", tabManager);
       tabManager.addToParent(layoutPanel);
       ltl = new CglLabelTextLayout(layoutPanel, "layoutPanel", true);
       layoutPanel.setLayout(ltl);
       String [] orientStrs = {"horiz", "vert"};
       int [] orientVals = {IconView.HORIZONTAL, IconView.VERTICAL};
       CglLabel orientationLabel = new CglLabel("orientationLabel", layoutPanel);
       layoutPanel.addToParent(orientationLabel);
       orientationChoice = new CglChoice("orientationChoice", layoutPanel,
                                         orientStrs, orientVals);
       orientationChoice.addItemListener(this);
       layoutPanel.addToParent(orientationChoice);
       ltl.relateItems(orientationLabel, orientationChoice, null, false);
       // Each layout setting is read into defaults first and then shown in its control, so the
       // control and the baseline start equal.
       defaults.orientation = UserDefaults.getInt("IconViewOrientation", IconView.VERTICAL);
       orientationChoice.setValue(defaults.orientation);

       String [] packStrs = {"none", "equalMinor", "equalAll"};
       int []    packVals = {IconView.NONE, IconView.EQUALIZE_MINOR, IconView.EQUALIZE};
       CglLabel packLabel = new CglLabel("packLabel", layoutPanel);
       layoutPanel.addToParent(packLabel);
       packChoice = new CglChoice("packChoice", layoutPanel,
                                  packStrs, packVals);
       packChoice.addItemListener(this);
       layoutPanel.addToParent(packChoice);
       ltl.relateItems(packLabel, packChoice, orientationChoice, false);
       defaults.packMode = UserDefaults.getInt("IconViewPackMode", IconView.EQUALIZE_MINOR);
       packChoice.setValue(defaults.packMode);

       CglLabel rowOffsetLabel = new CglLabel("rowOffsetLabel", layoutPanel);
       layoutPanel.addToParent(rowOffsetLabel);
       // Offsets and separation use integer fields bounded 0 to 99; their documents report to
       // insertUpdate, which ignores them until inSetInfo is cleared at the end of init.
       rowOffsetText = new CglIntField("rowOffsetText", layoutPanel,
                                        0, 99);
       rowOffsetText.getDocument().addDocumentListener(this);
       layoutPanel.addToParent(rowOffsetText);
       ltl.relateItems(rowOffsetLabel, rowOffsetText, packChoice, false);
       defaults.rowOffset = UserDefaults.getInt("IconViewRowOffset", 5);
       rowOffsetText.setIntValue(defaults.rowOffset);

       CglLabel colOffsetLabel = new CglLabel("colOffsetLabel", layoutPanel);
       layoutPanel.addToParent(colOffsetLabel);
       columnOffsetText = new CglIntField("columnOffsetText", layoutPanel,
                                          0, 99);
       columnOffsetText.getDocument().addDocumentListener(this);
       layoutPanel.addToParent(columnOffsetText);
       ltl.relateItems(colOffsetLabel, columnOffsetText, rowOffsetText, false);
       defaults.columnOffset = UserDefaults.getInt("IconViewColumnOffset", 5);
       columnOffsetText.setIntValue(defaults.columnOffset);
       CglPanel iconsPanel = new CglPanel("guiDefIconsPanel", tabManager);
       tabManager.addToParent(iconsPanel);
       ltl = new CglLabelTextLayout(iconsPanel, "iconsPanel", true);
       iconsPanel.setLayout(ltl);
       String [] locStrs = {"left", "top", "right", "bottom"};
       int [] locVals = {OrbitLayout.LEFT, OrbitLayout.TOP, OrbitLayout.RIGHT, OrbitLayout.BOTTOM};
       CglLabel textLocLabel = new CglLabel("textLocLabel", iconsPanel);
       iconsPanel.addToParent(textLocLabel);
       textLocChoice = new CglChoice("textLocChoice", iconsPanel,
                                     locStrs, locVals);
       textLocChoice.addItemListener(this);
       iconsPanel.addToParent(textLocChoice);
       ltl.relateItems(textLocLabel, textLocChoice, null, false);
       // Text location choices map to OrbitLayout sides, with RIGHT as the fallback for the stored
       // value.
       defaults.outsideLocation = UserDefaults.getInt(
                                            "IconViewOutsideLocation", OrbitLayout.RIGHT);
       textLocChoice.setValue(defaults.outsideLocation);
       
       CglLabel separationLabel = new CglLabel("separationLabel", iconsPanel);
       iconsPanel.addToParent(separationLabel);
       separationText = new CglIntField("separationText", iconsPanel, 0, 99);
       separationText.getDocument().addDocumentListener(this);
       iconsPanel.addToParent(separationText);
       ltl.relateItems(separationLabel, separationText, textLocChoice, false);
       defaults.separation = UserDefaults.getInt("IconViewSeparation", 5);
       separationText.setIntValue(defaults.separation);
       // The demo box allows multiple selection and default sorting; its IconView, set as the
       // current view, is what the layout and icon controls drive.
       vbox = new ViewBox("iconViewDemoBox", this);
       vbox.setBorder(new BevelBorder(BevelBorder.LOWERED));
       vbox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
       vbox.setUseDefaultSort(true);
       addToParent(vbox);
       fl.setTopToParent(vbox);
       fl.setLeftToParent(vbox);
       fl.setRightToParent(vbox);
       fl.setBottomTo(vbox, tabManager, 5);
       view = new IconView(vbox);
       vbox.setCurrentView(view);
       // Demo content comes from resources looked up through ancestors: an item count that falls
       // back to 10, an image directory and a fallback image named computer.gif.
       int count = ResourceFile.getInt(ancestors, "iconViewNumItems", 10);
       String iconDir = ResourceFile.getString(ancestors,
                                               "iconViewDemoImageDir", null);
       String iconName = ResourceFile.getString(ancestors,
                                                "iconViewDemoImage",
                                                "computer.gif");
       CglImageIcon defGif = ImageFile.readStandardIcon(iconDir, iconName);
       for (int i = 0; i < count; i++)
        {
          // Item i reads the keys iconViewDemoImage followed by i and iconViewDemoName followed by
          // i. When the image read returns null the item uses defGif; for example, with no
          // iconViewDemoImage3 entry item 3 shows the fallback image.
          iconName = ResourceFile.getString(ancestors, "iconViewDemoImage"
                                                  + i);
          CglImageIcon gif = ImageFile.readStandardIcon(iconDir, iconName);
          if (gif == null) gif = defGif;
          String itemName = ResourceFile.getString(ancestors, "iconViewDemoName"
                                                  + i);
          ViewBoxItem thisItem = new ViewBoxItem(itemName);
          // The icon item is created through the view first and then added to the box, using the
          // same resource name as both item name and icon label.
          view.createIconItem(thisItem, gif, itemName);
          vbox.addItem(thisItem);
        }
       // Only now do the item and document listeners start acting, so filling the controls above
       // never reached the half-built demo.
       inSetInfo = false;
   }
}
