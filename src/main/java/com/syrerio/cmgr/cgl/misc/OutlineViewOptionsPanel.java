/*
 * Builds an options panel with colour, layout and icon tabs above a live demo outline, and loads
 * each setting from stored user defaults. Edits in the controls reach the demo ViewBox and
 * OutlineView at once through the listener callbacks, which stay inert while inSetInfo is true.
 * Baseline values live in defaults, vbDefaults, oldBackColor, oldForeColor and oldHighlight.
 * changesMade compares the controls against these baselines, setValues writes changed settings to
 * UserDefaults and advances the baselines, and resetValues rolls the controls and demo back to
 * them. init must finish before any callback runs, because it creates every control, the vbox and
 * the view.
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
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
import com.syrerio.cmgr.cgl.base.CglSeparator;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.vbox.CglOutlineDefaults;
import com.syrerio.cmgr.cgl.vbox.CglViewBoxDefaults;
import com.syrerio.cmgr.cgl.vbox.OutlineView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Options panel for the outline view settings, with a demo outline view.
 */
public class OutlineViewOptionsPanel extends CglPanel
implements ItemListener, DocumentListener, ActionListener, CglWindowListener, OptionsPanelInterface {
   
   /**
    * Baseline outline-view settings: filled from UserDefaults in init, advanced by setValues when
    * a change is stored, and used as the reference for change detection and reset.
    */
   protected CglOutlineDefaults defaults = new CglOutlineDefaults();
   /**
    * Baseline view-box settings (fill colours and the empty-item box flag). They are loaded,
    * compared and advanced the same way as defaults.
    */
   protected CglViewBoxDefaults vbDefaults = new CglViewBoxDefaults();
   
   /**
    * Each colour selector is created with its name here, but gets its parent, placement and
    * initial colour only in init.
    */
   protected CglColorSelect backColor = new CglColorSelect("backColor");
   /**
    * Baseline background colour, kept in a field because CglOutlineDefaults is not used for it.
    * init sets it, setValues and changeDemoComponent advance it, and resetValues restores it.
    */
   protected Color oldBackColor = null;
   protected CglColorSelect foreColor = new CglColorSelect("foreColor");
   protected Color oldForeColor = null;
   protected CglColorSelect lineColor = new CglColorSelect("lineColor");
   protected CglColorSelect controlColor = new CglColorSelect("controlColor");
   protected CglColorSelect filterColor = new CglColorSelect("filterColor");
   /**
    * Created in init rather than here, so it is null until init runs; the same holds for the other
    * choices and int fields.
    */
   protected CglChoice highlightChoice;
   /**
    * Baseline for highlightChoice; it plays the role that defaults.packMode plays for packChoice.
    */
   protected int oldHighlight;
   
   protected CglChoice packChoice;
   protected CglIntField rowOffsetText;
   protected CglIntField itemIndentText;
   
   protected CglCheckbox drawBoxCB;
   
   protected CglIntField separationText;
   protected CglIntField boxSizeText;
   
   /**
    * Demo component shown above the tabs; every live preview is applied to it or to its current
    * view.
    */
   protected ViewBox vbox;
   /**
    * The OutlineView installed in vbox. It stays null until late in init, after the int fields
    * already have their document listeners.
    */
   protected OutlineView view = null;
   
   // Flag to prevent update of values in the demo component
   // while values are being set programmatically.
   protected boolean inSetInfo = true;
   
   /** Create a new panel for the options dialog.
    * 
    * @param parent is the parent of the option dialog.
    */
   public OutlineViewOptionsPanel(CglContainer parent) {
      // init is final, so this call from the constructor cannot reach a subclass override before
      // the subclass is built.
      super("OutlineViewOptionsPanel", parent);
      init();
   }
   
   /** Callback for the ItemListener interface. */
   public void itemStateChanged(ItemEvent event) {
      // Both checks keep programmatic setValue calls from init out of the demo. Only the SELECTED
      // half of a selection change is acted on, so each change is applied once, using the value
      // now chosen.
      if (inSetInfo || (event.getStateChange() == ItemEvent.DESELECTED)) {
         return;
      }
      
      // The busy cursor is switched on and off around the update. Nothing catches an exception
      // here, so an exception thrown by the view would leave the busy cursor on.
      CglConstants.busyCursor(true);
      if (event.getSource() == highlightChoice) {
         vbox.setSelectionHighlightMode(highlightChoice.getValue());
      } else if (event.getSource() == packChoice) {
         view.setPackMode(packChoice.getValue());
      }
      CglConstants.busyCursor(false);
   }
   
   /** Callback for the DocumentListener interface. */
   public void insertUpdate(DocumentEvent event) {
      // The null check matters because the int fields get this listener in init before the view
      // exists. inSetInfo also suppresses pushes while changesMade refills empty fields.
      if (inSetInfo || view == null) {
         return;
      }
      CglConstants.busyCursor(true);
      
      // The event's document is matched against each field's document to find which field changed.
      // Each field drives one OutlineView setter.
      if (event.getDocument() == rowOffsetText.getDocument()) {
         view.setRowOffset(rowOffsetText.getIntValue());
      } else if (event.getDocument() == itemIndentText.getDocument()) {
         view.setItemIndent(itemIndentText.getIntValue());
      } else if (event.getDocument() == separationText.getDocument()) {
         view.setSeparationDistance(separationText.getIntValue());
      } else if (event.getDocument() == boxSizeText.getDocument()) {
         // The box size is clamped the same way here as in setValues and changeDemoComponent. For
         // example, typing 3 gives a preview at size 5.
         int bs = boxSizeText.getIntValue();
         if (bs < 5) bs = 5;
         view.setBoxSize(bs);
      }
      
      CglConstants.busyCursor(false);
   }
   
   /** Callback for the DocumentListener interface. */
   public void removeUpdate(DocumentEvent event) {
      // A deletion re-reads the whole field. For example, removing the 5 from "15" in the indent
      // field previews an indent of 1.
      insertUpdate(event);
   }
   
   /** Callback for the DocumentListener interface. */
   public void changedUpdate(DocumentEvent event) {
      // Attribute changes are routed the same way, so any document event re-applies the field's
      // current value.
      insertUpdate(event);
   }
   
   /** Callback for the CglWindowListener interface. */
   public void windowApply(CglWindowEvent event) {
      CglConstants.busyCursor(true);
      
      // The dialog that was applied is identified by comparing the event window with each
      // selector's colorDialog. Only that selector's colour is pushed to the demo.
      if (event.getWindow() == backColor.colorDialog) {
         vbox.setOutlineBackground(backColor.getColor());
      } else if (event.getWindow() == foreColor.colorDialog) {
         vbox.setOutlineForeground(foreColor.getColor());
      } else if (event.getWindow() == controlColor.colorDialog) {
         // A control colour that is the same object as the background colour is passed to the vbox
         // as null. This mirrors init and resetValues, where a null fill is shown as the
         // background colour.
         if (controlColor.getColor() == backColor.getColor()) {
            vbox.setControlFillColor(null);
         } else {
            vbox.setControlFillColor(controlColor.getColor());
         }
      } else if (event.getWindow() == filterColor.colorDialog) {
         // The filter fill colour follows the same null-when-background rule as the control fill
         // colour.
         if (filterColor.getColor() == backColor.getColor()) {
            vbox.setFilterFillColor(null);
         } else {
            vbox.setFilterFillColor(filterColor.getColor());
         }
      } else if (event.getWindow() == lineColor.colorDialog) {
         // The line colour belongs to the OutlineView, whereas the other colours are set on the
         // ViewBox.
         view.setLineColor(lineColor.getColor());
      }
      
      CglConstants.busyCursor(false);
   }
   
   /** Callback for the CglWindowListener interface. */
   public void windowCancel(CglWindowEvent event) {
   }
   /** Callback for the CglWindowListener interface. */
   public void windowUpdate(CglWindowEvent event) {
   }
   
   /** {@inheritDoc} */
   public boolean changesMade() {
      
      // The highlight mode is not part of this comparison. A change made only to highlightChoice
      // therefore reports no change here, although setValues would still store it.
      boolean changeMe = false;
      
      // Check for empty strings, which may happen when CglIntField
      // are cleared.
      inSetInfo = true;
      // The refills run with inSetInfo set, so restoring a cleared field to its baseline does not
      // trigger a demo update. For example, a cleared row-offset field becomes the stored value
      // again, such as 2 when nothing was saved.
      if (rowOffsetText.getText().equals("")) {
         rowOffsetText.setIntValue(defaults.rowOffset);
      }
      if (itemIndentText.getText().equals("")) {
         itemIndentText.setIntValue(defaults.itemIndent);
      }
      
      if (separationText.getText().equals("")) {
         separationText.setIntValue(defaults.separation);
      }
      if (boxSizeText.getText().equals("")) {
         boxSizeText.setIntValue(defaults.boxSize);
      }
      // Listeners are re-enabled before the comparison. From this point the field contents equal
      // either the user's input or the baseline.
      inSetInfo = false;
      
      // Each int field and choice is compared with its baseline, and each colour selector reports
      // its own change state through isChanged.
      changeMe = ((defaults.packMode != packChoice.getValue()) ||
              (defaults.rowOffset != rowOffsetText.getIntValue()) ||
              (defaults.itemIndent != itemIndentText.getIntValue()) ||
              (defaults.separation != separationText.getIntValue()) ||
              (defaults.boxSize != boxSizeText.getIntValue()) ||
              (vbDefaults.drawBoxIfItemEmpty != drawBoxCB.getValue()) ||
              lineColor.isChanged() || backColor.isChanged() ||
              foreColor.isChanged() || filterColor.isChanged() ||
              controlColor.isChanged());
      
      return changeMe;
   }
   
   /** {@inheritDoc} */
   public boolean setValues(boolean storeNew, boolean saveIt) {
      // A true result means at least one setting differed from its baseline and was written. When
      // storeNew is false, nothing is written and false is returned.
      boolean changeMade = false;
      
      if (storeNew) {
         // Each colour block has the same shape: write under its key (which init reads back),
         // advance the baseline, then hand the selector its colour again, just as init does after
         // loading a value.
         if (backColor.isChanged()) {
            changeMade = true;
            UserDefaults.setColor("OutlineBackground", backColor.getColor(), saveIt);
            oldBackColor = backColor.getColor();
            backColor.setColor(oldBackColor);
         }
         if (foreColor.isChanged()) {
            changeMade = true;
            UserDefaults.setColor("OutlineForeground", foreColor.getColor(), saveIt);
            oldForeColor = foreColor.getColor();
            foreColor.setColor(oldForeColor);
         }
         if (lineColor.isChanged()) {
            changeMade = true;
            UserDefaults.setColor("OutlineViewLineColor", lineColor.getColor(), saveIt);
            defaults.lineColor = lineColor.getColor();
            lineColor.setColor(defaults.lineColor);
         }
         if (controlColor.isChanged()) {
            changeMade = true;
            UserDefaults.setColor("ViewBoxControlFillColor", controlColor.getColor(), saveIt);
            vbDefaults.controlFillColor = controlColor.getColor();
            controlColor.setColor(vbDefaults.controlFillColor);
         }
         if (filterColor.isChanged()) {
            changeMade = true;
            UserDefaults.setColor("ViewBoxFilterFillColor", filterColor.getColor(), saveIt);
            vbDefaults.filterFillColor = filterColor.getColor();
            filterColor.setColor(vbDefaults.filterFillColor);
         }
         // newVal is reused for each int setting. Every setting is written only when it differs
         // from its baseline, and the baseline is then advanced so a second call writes nothing.
         int newVal = highlightChoice.getValue();
         if (oldHighlight != newVal) {
            changeMade = true;
            // UserDefaults.setInt takes a boxed value. The saveIt argument is passed through
            // unchanged to every write.
            UserDefaults.setInt("ViewBoxHighlightMode", new Integer(newVal), saveIt);
            oldHighlight = newVal;
         }
         newVal = packChoice.getValue();
         if (defaults.packMode != newVal) {
            changeMade = true;
            UserDefaults.setInt("OutlineViewPackMode", new Integer(newVal), saveIt);
            defaults.packMode = newVal;
         }
         newVal = rowOffsetText.getIntValue();
         if (defaults.rowOffset != newVal) {
            changeMade = true;
            UserDefaults.setInt("OutlineViewRowOffset", new Integer(newVal), saveIt);
            defaults.rowOffset = newVal;
         }
         newVal = itemIndentText.getIntValue();
         if (defaults.itemIndent != newVal) {
            changeMade = true;
            UserDefaults.setInt("OutlineViewItemIndent", new Integer(newVal), saveIt);
            defaults.itemIndent = newVal;
         }
         newVal = separationText.getIntValue();
         if (defaults.separation != newVal) {
            changeMade = true;
            UserDefaults.setInt("OutlineViewSeparation", new Integer(newVal), saveIt);
            defaults.separation = newVal;
         }
         // The checkbox value is compared with vbDefaults rather than defaults, because the
         // empty-item box flag belongs to the view box.
         boolean bval = drawBoxCB.getValue();
         if (vbDefaults.drawBoxIfItemEmpty != bval) {
            changeMade = true;
            UserDefaults.setBoolean("DrawBoxIfItemEmpty", new Boolean(bval), saveIt);
            vbDefaults.drawBoxIfItemEmpty = bval;
         }
         // The clamped value is what gets stored and compared. For example, an entry of 2 against
         // a baseline of 9 stores 5, and an entry of 4 against a baseline of 5 writes nothing.
         int bs = boxSizeText.getIntValue();
         if (bs < 5) bs = 5;
         if (defaults.boxSize != bs) {
            changeMade = true;
            UserDefaults.setInt("OutlineViewBoxSize", new Integer(bs), saveIt);
            defaults.boxSize = bs;
         }
      }
      
      return changeMade;
   }
   
   /** {@inheritDoc} */
   public void resetValues() {
      // All restores happen between defer(true) and defer(false). Colours are applied to the demo
      // directly, and the selectors are set first so their current colour is what gets pushed.
      vbox.defer(true);
      backColor.setColor(oldBackColor);
      vbox.setOutlineBackground(backColor.getColor());
      foreColor.setColor(oldForeColor);
      vbox.setOutlineForeground(foreColor.getColor());
      lineColor.setColor(defaults.lineColor);
      view.setLineColor(lineColor.getColor());
      
      // A null fill color is shown as the background color.
      if (vbDefaults.controlFillColor == null) {
         controlColor.setColor(backColor.getColor());
      } else {
         controlColor.setColor(vbDefaults.controlFillColor);
      }
      // The stored fill colour, possibly null, goes to the vbox unchanged, while the selector
      // shows the background colour in place of null.
      vbox.setControlFillColor(vbDefaults.controlFillColor);
      if (vbDefaults.filterFillColor == null) {
         filterColor.setColor(backColor.getColor());
      } else {
         filterColor.setColor(vbDefaults.filterFillColor);
      }
      vbox.setFilterFillColor(vbDefaults.filterFillColor);
      
      // The highlight mode is pushed directly. The pack mode, int fields and checkbox below are
      // only set on their controls, so any item or document events these raise reach the
      // listeners, because inSetInfo is false at this point.
      highlightChoice.setValue(oldHighlight);
      vbox.setSelectionHighlightMode(oldHighlight);
      packChoice.setValue(defaults.packMode);
      rowOffsetText.setIntValue(defaults.rowOffset);
      itemIndentText.setIntValue(defaults.itemIndent);
      
      separationText.setIntValue(defaults.separation);
      drawBoxCB.setValue(vbDefaults.drawBoxIfItemEmpty);
      boxSizeText.setIntValue(defaults.boxSize);
      vbox.defer(false);
      
      setValues(false, false);
   }
   
   /** Callback when the L&F is changed or similar action.  This method is
    * responsible for updating the demo component in the upper part of the options
    * dialog.
    */
   public void changeDemoComponent() {
      // updateComponentTreeUI reapplies the look-and-feel to the demo box. Each setting that
      // differs from its baseline is then pushed again, so the user's pending edits stay visible
      // after the switch.
      vbox.defer(true);
      SwingUtilities.updateComponentTreeUI(vbox);
      
      CglLaFInterface laf = CglConstants.getLaFInterface();
      
      if (backColor.isChanged()) {
         vbox.setOutlineBackground(backColor.getColor());
      } else {
         // Only when no outline color is stored does the panel follow the new look and feel. The
         // new color also becomes the baseline, so it does not count as a change. The key read
         // here is the same one init reads.
         Color tmpColor = UserDefaults.getColor("OutlineBackground", null);
         if (tmpColor == null) {
            oldBackColor = laf.getBackground();
            backColor.setColor(oldBackColor);
            vbox.setOutlineBackground(oldBackColor);
         }
      }
      
      if (foreColor.isChanged()) {
         vbox.setOutlineForeground(foreColor.getColor());
      } else {
         Color tmpColor = UserDefaults.getColor("OutlineForeground", null);
         if (tmpColor == null) {
            oldForeColor = laf.getForeground();
            foreColor.setColor(oldForeColor);
            vbox.setOutlineForeground(oldForeColor);
         }
      }
      
      if (lineColor.isChanged()) {
         view.setLineColor(lineColor.getColor());
      }
      if (controlColor.isChanged()) {
         vbox.setControlFillColor(controlColor.getColor());
      }
      if (filterColor.isChanged()) {
         vbox.setFilterFillColor(filterColor.getColor());
      }
      // The int settings below are compared with their baselines just as in setValues. For
      // example, packChoice showing EQUALIZE against a stored NONE re-sends EQUALIZE to the view.
      int newVal = highlightChoice.getValue();
      if (oldHighlight != newVal) {
         vbox.setSelectionHighlightMode(newVal);
      }
      
      newVal = packChoice.getValue();
      if (defaults.packMode != newVal) {
         view.setPackMode(newVal);
      }
      newVal = rowOffsetText.getIntValue();
      if (defaults.rowOffset != newVal) {
         view.setRowOffset(newVal);
      }
      newVal = itemIndentText.getIntValue();
      if (defaults.itemIndent != newVal) {
         view.setItemIndent(newVal);
      }
      newVal = separationText.getIntValue();
      if (defaults.separation != newVal) {
         view.setSeparationDistance(newVal);
      }
      // The checkbox state is pushed only when it differs from the stored flag.
      boolean bval = drawBoxCB.getValue();
      if (vbDefaults.drawBoxIfItemEmpty != bval) {
         System.out.println("setDrawBoxIfItemEmpty: " + bval);
         vbox.setDrawBoxIfItemEmpty(bval);
      }
      // The same lower bound of 5 applies as in insertUpdate and setValues.
      int bs = boxSizeText.getIntValue();
      if (bs < 5) bs = 5;
      if (defaults.boxSize != bs) {
         view.setBoxSize(bs);
      }
      vbox.defer(false);
   }
   
   /** {@inheritDoc} */
   public void hideDialogs() {
      // Each of the five colour selectors gets closeColorDialog. These are the dialogs whose apply
      // events reach windowApply.
      backColor.closeColorDialog();
      foreColor.closeColorDialog();
      lineColor.closeColorDialog();
      controlColor.closeColorDialog();
      filterColor.closeColorDialog();
   }
   
   /** Callback for the ActionListener interface.  This is only used by the
    * checkbox, so we don't need too much checking.
    */
   public void actionPerformed(ActionEvent e) {
      // This callback is not gated by inSetInfo, so a programmatic checkbox change that fires an
      // action event would also reach the demo.
      if (e.getSource() == drawBoxCB) {
         vbox.defer(true);
         vbox.setDrawBoxIfItemEmpty(drawBoxCB.getValue());
         vbox.defer(false);
      }
   }
   
   protected final void init() {
      // The outer form layout places the tab pane along the left, right and bottom edges. The demo
      // vbox, added at the end, fills the space above it.
      CglFormLayout fl = new CglFormLayout(this, getName());
      setLayout(fl);
      
      CglTabbedPane tabManager = new CglTabbedPane("tabManager", this);
      addToParent(tabManager);
      fl.setLeftToParent(tabManager);
      fl.setRightToParent(tabManager);
      fl.setBottomToParent(tabManager);
      
      // start with colorpanel
      CglPanel colorPanel = new CglPanel("guiDefColorPanel", tabManager);
      tabManager.addToParent(colorPanel);
      CglLabelTextLayout ltl = new CglLabelTextLayout(colorPanel, "colorPanel", true);
      colorPanel.setLayout(ltl);
      
      CglLaFInterface laf = CglConstants.getLaFInterface();
      
      // Each selector after the first is initialised with the previous selector's button as its
      // second argument. This chains them in the order back, fore, line, control, filter, and the
      // highlight row is then related to the filter button.
      backColor.init(colorPanel, null);
      // The key read here is the one written by setValues, so a stored background is read back on
      // the next start. The foreground keys below behave the same way.
      oldBackColor = UserDefaults.getColor("OutlineBackground", laf.getBackground());
      backColor.setColor(oldBackColor);
      backColor.addCglWindowListener(this);
      
      foreColor.init(colorPanel, backColor.getButton());
      oldForeColor = UserDefaults.getColor("OutlineForeground", laf.getForeground());
      foreColor.setColor(oldForeColor);
      foreColor.addCglWindowListener(this);
      
      lineColor.init(colorPanel, foreColor.getButton());
      // Line colour falls back to black. Background and foreground fall back to the look-and-feel
      // colours.
      defaults.lineColor = UserDefaults.getColor("OutlineViewLineColor", Color.black);
      lineColor.setColor(defaults.lineColor);
      lineColor.addCglWindowListener(this);
      
      controlColor.init(colorPanel, lineColor.getButton());
      // A missing stored fill colour stays null in vbDefaults, so setValues and resetValues keep
      // treating it as "use the background". Only the selector shows the background colour
      // instead.
      vbDefaults.controlFillColor = UserDefaults.getColor("ViewBoxControlFillColor", null);
      if (vbDefaults.controlFillColor == null) {
         controlColor.setColor(backColor.getColor());
      } else {
         controlColor.setColor(vbDefaults.controlFillColor);
      }
      controlColor.addCglWindowListener(this);
      
      filterColor.init(colorPanel, controlColor.getButton());
      vbDefaults.filterFillColor = UserDefaults.getColor("ViewBoxFilterFillColor", null);
      if (vbDefaults.filterFillColor == null) {
         filterColor.setColor(backColor.getColor());
      } else {
         filterColor.setColor(vbDefaults.filterFillColor);
      }
      filterColor.addCglWindowListener(this);
      
      String[] highStrs = { "indiv", "large" };
      // Values line up with highStrs by index: "indiv" maps to INDIVIDUAL_BOXES and "large" maps to
      // LARGE_BOX. INDIVIDUAL_BOXES is also the default used below.
      int[] highVals = { ViewBox.INDIVIDUAL_BOXES , ViewBox.LARGE_BOX };
      
      CglLabel hlModeLabel = new CglLabel("hlModeLabel", colorPanel);
      colorPanel.addToParent(hlModeLabel);
      highlightChoice =
              new CglChoice("highlightChoice", colorPanel, highStrs, highVals);
      highlightChoice.addItemListener(this);
      colorPanel.addToParent(highlightChoice);
      ltl.relateItems(hlModeLabel, highlightChoice, filterColor.getButton(), false);
      // When nothing is stored, the mode falls back to INDIVIDUAL_BOXES. The value must be one of
      // highVals for the choice to show it.
      oldHighlight = UserDefaults.getInt("ViewBoxHighlightMode", ViewBox.INDIVIDUAL_BOXES);
      highlightChoice.setValue(oldHighlight);
      
      CglPanel layoutPanel = new CglPanel("guiDefLayoutPanel", tabManager);
      tabManager.addToParent(layoutPanel);
      ltl = new CglLabelTextLayout(layoutPanel, "layoutPanel", true);
      layoutPanel.setLayout(ltl);
      
      String[] packStrs = { "none", "equalAll" };
      // Pack strings and values pair by index, with none mapping to NONE and equalAll to EQUALIZE.
      // NONE is also the fallback read below.
      int[] packVals = { OutlineView.NONE, OutlineView.EQUALIZE };
      
      CglLabel packLabel = new CglLabel("packLabel", layoutPanel);
      layoutPanel.addToParent(packLabel);
      packChoice = new CglChoice("packChoice", layoutPanel, packStrs, packVals);
      packChoice.addItemListener(this);
      layoutPanel.addToParent(packChoice);
      ltl.relateItems(packLabel, packChoice, null, false);
      defaults.packMode = UserDefaults.getInt("OutlineViewPackMode", OutlineView.NONE);
      packChoice.setValue(defaults.packMode);
      
      CglLabel rowOffsetLabel = new CglLabel("rowOffsetLabel", layoutPanel);
      layoutPanel.addToParent(rowOffsetLabel);
      // Each int field is created with the arguments 0 and 99 and is listened to through its
      // document, so every keystroke reaches insertUpdate.
      rowOffsetText = new CglIntField("rowOffsetText", layoutPanel, 0, 99);
      rowOffsetText.getDocument().addDocumentListener(this);
      layoutPanel.addToParent(rowOffsetText);
      ltl.relateItems(rowOffsetLabel, rowOffsetText, packChoice, false);
      // Fallbacks for settings that have no stored value are row offset 2, item indent 15,
      // separation 5 and box size 9.
      defaults.rowOffset = UserDefaults.getInt("OutlineViewRowOffset", 2);
      rowOffsetText.setIntValue(defaults.rowOffset);
      
      CglLabel itemIndentLabel = new CglLabel("itemIndentLabel", layoutPanel);
      layoutPanel.addToParent(itemIndentLabel);
      itemIndentText = new CglIntField("itemIndentText", layoutPanel, 0, 99);
      itemIndentText.getDocument().addDocumentListener(this);
      layoutPanel.addToParent(itemIndentText);
      ltl.relateItems(itemIndentLabel, itemIndentText, rowOffsetText, false);
      defaults.itemIndent = UserDefaults.getInt("OutlineViewItemIndent", 15);
      itemIndentText.setIntValue(defaults.itemIndent);
      
      CglSeparator sep1 = new CglSeparator("sep1", layoutPanel);
      layoutPanel.addToParent(sep1);
      // The separator and checkbox are placed by explicit edges rather than relateItems, because
      // they have no label pair.
      ltl.setTopTo(sep1, itemIndentText);
      ltl.setLeftToParent(sep1);
      ltl.setRightToParent(sep1);
      
      drawBoxCB = new CglCheckbox("drawBoxCB", layoutPanel);
      layoutPanel.addToParent(drawBoxCB);
      drawBoxCB.addActionListener(this);
      ltl.setTopTo(drawBoxCB, sep1);
      ltl.setLeftToParent(drawBoxCB);
      // The empty-item box flag falls back to false, and the checkbox reports changes through
      // actionPerformed rather than an item listener.
      vbDefaults.drawBoxIfItemEmpty = UserDefaults.getBoolean("DrawBoxIfItemEmpty", false);
      drawBoxCB.setValue(vbDefaults.drawBoxIfItemEmpty);
      
      CglPanel iconsPanel = new CglPanel("guiDefIconsPanel", tabManager);
      tabManager.addToParent(iconsPanel);
      ltl = new CglLabelTextLayout(iconsPanel, "iconsPanel", true);
      iconsPanel.setLayout(ltl);
      
      CglLabel separationLabel = new CglLabel("separationLabel", iconsPanel);
      iconsPanel.addToParent(separationLabel);
      separationText = new CglIntField("separationText", iconsPanel, 0, 99);
      separationText.getDocument().addDocumentListener(this);
      iconsPanel.addToParent(separationText);
      ltl.relateItems(separationLabel, separationText, null, false);
      defaults.separation = UserDefaults.getInt("OutlineViewSeparation", 5);
      separationText.setIntValue(defaults.separation);
      
      CglLabel boxSizeLabel = new CglLabel("boxSizeLabel", iconsPanel);
      iconsPanel.addToParent(boxSizeLabel);
      // The field accepts values below 5, and every consumer raises such values to 5.
      boxSizeText = new CglIntField("boxSizeText", iconsPanel, 0, 99);
      boxSizeText.getDocument().addDocumentListener(this);
      iconsPanel.addToParent(boxSizeText);
      ltl.relateItems(boxSizeLabel, boxSizeText, separationText, false);
      defaults.boxSize = UserDefaults.getInt("OutlineViewBoxSize", 9);
      boxSizeText.setIntValue(defaults.boxSize);
      
      // finish up with the demo viewbox
      vbox = new ViewBox("outlineViewDemoBox", this);
      vbox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
      vbox.setBorder(new BevelBorder(BevelBorder.LOWERED));
      addToParent(vbox);
      fl.setTopToParent(vbox);
      fl.setLeftToParent(vbox);
      fl.setRightToParent(vbox);
      // The vbox's bottom edge is tied to the tab pane with a spacing of 5.
      fl.setBottomTo(vbox, tabManager, 5);
      
      // The view is built on the vbox and made current before any items are added, because each
      // item is then prepared through view.createOutlineItem.
      view = new OutlineView(vbox);
      vbox.setCurrentView(view);
      // The icon directory and names come from resource keys; when no directory is given,
      // readStandardIcon receives null.
      String iconDir = ResourceFile.getString(ancestors, "outlineViewDemoImageDir", (String)null);
      String iconName = ResourceFile.getString(ancestors, "outlineViewDemoDirImage", "folder_open.gif");
      CglImageIcon dirGif = ImageFile.readStandardIcon(iconDir, iconName);
      iconName = ResourceFile.getString(ancestors, "outlineViewDemoFileImage", "file.gif");
      CglImageIcon fileGif = ImageFile.readStandardIcon(iconDir, iconName);
      
      // The whole sample tree is built inside one defer bracket.
      vbox.defer(true);
      ViewBoxItem parentItem = new ViewBoxItem("resources");
      view.createOutlineItem(parentItem, dirGif, "resources");
      parentItem.setChildrenAllowed(true);
      parentItem.setFolderAllowed(false);
      // Shown expanded, so the demo opens with its tree visible down to the file items.
      parentItem.setChildrenShown(true);
      vbox.addItem(parentItem);
      
      ViewBoxItem childItem = new ViewBoxItem("en");
      view.createOutlineItem(childItem, dirGif, "en");
      childItem.setChildrenAllowed(true);
      childItem.setFolderAllowed(false);
      childItem.setChildrenShown(true);
      vbox.addChild(parentItem, childItem);
      // parentItem is moved down one level at a time, so the chain becomes resources, then en,
      // then cgl.
      parentItem = childItem;
      
      // This item allows children but is given none and is not expanded.
      ViewBoxItem emptyDirItem = new ViewBoxItem("empty_dir");
      view.createOutlineItem(emptyDirItem, dirGif, "empty_dir");
      emptyDirItem.setChildrenAllowed(true);
      emptyDirItem.setFolderAllowed(false);
      vbox.addChild(parentItem, emptyDirItem);
      
      childItem = new ViewBoxItem("cgl");
      view.createOutlineItem(childItem, dirGif, "cgl");
      childItem.setChildrenAllowed(true);
      // This is the only demo item marked setShowFiltered.
      childItem.setShowFiltered(true);
      childItem.setFolderAllowed(false);
      childItem.setChildrenShown(true);
      vbox.addChild(parentItem, childItem);
      parentItem = childItem;
      
      String[] cglDirs = { "base", "demo", "misc" };
      
      String[] baseFiles = {
         "CglDefaults.res",
         "CglInfoBar.res"
      };
      String[] demoFiles = {
         "CglDemo.res",
         "CglDemoFieldBox.res",
         "CglDemoOutlineBox.res" ,
         "CglDemoTabManager.res",
         "CglDemoTreeBox.res",
         "CglDemoVBoxOptions.res",
         "CglDemoViewBox.res"
      };
      String[] miscFiles = {
         "ColorDialog.res",
         "FontDialog.res",
         "GuiDefaultsDialog.res",
         "PrintViewDialog.res",
         "TreeOptionsDialog.res",
         "ViewBoxItemDialog.res",
         "ViewBoxOptionsDialog.res"
      };
      
      // files is parallel to cglDirs by index: entry i must be a String[] holding the files of
      // directory i, or the cast in the loop fails.
      Object[] files = new Object[3];
      files[0] = baseFiles;
      files[1] = demoFiles;
      files[2] = miscFiles;
      new Vector<>(3);
      
      // Each directory item goes under cgl, and its files are added as leaf items that do not
      // allow children.
      for (int i=0; i < cglDirs.length; i++) {
         ViewBoxItem dirItem = new ViewBoxItem(cglDirs[i]);
         view.createOutlineItem(dirItem, dirGif, cglDirs[i]);
         dirItem.setChildrenAllowed(true);
         dirItem.setFolderAllowed(false);
         dirItem.setChildrenShown(true);
         vbox.addChild(parentItem, dirItem);
         
         String[] myFiles = (String[])files[i];
         for (int j=0; j < myFiles.length; j++) {
            childItem = new ViewBoxItem(myFiles[j]);
            view.createOutlineItem(childItem, fileGif, myFiles[j]);
            childItem.setChildrenAllowed(false);
            childItem.setFolderAllowed(false);
            vbox.addChild(dirItem, childItem);
         }
      }
      vbox.defer(false);
      // Listeners become active only here, after every control, the vbox and the view exist and
      // hold their initial values.
      inSetInfo = false;
   }
}
