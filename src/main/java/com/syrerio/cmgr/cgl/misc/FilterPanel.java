/*
 * Lets a user build a filter as an ordered list of single comparisons and turns that list into one
 * Expression tree for a view box, a view box item, or a caller that reads it back. Each comparison
 * pairs a column with a condition and a value, and also carries a conjunction with the item before
 * it and optional parentheses. Every constructor copies the column descriptions and ends in
 * init(), which lays out the widgets and then loads a starting expression through
 * setFilterCriteria(). Choosing a column rebuilds the condition list and shows the one value
 * editor that fits the column's data type; add, insert and replace build an item from those
 * editors, and selecting an item loads it back into them. Shared fields such as
 * lastColumnSelection, lastExprSelection, criteriaStr and criteriaVal tie these steps together,
 * while initExpr and origOption hold the baseline that changesMade(), setVboxValues(),
 * resetVboxValues() and writeUserDefaults() work from.
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglColumnLayout;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglDateWidget;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.expr.ColumnVar;
import com.syrerio.cmgr.cgl.expr.DateConst;
import com.syrerio.cmgr.cgl.expr.EnumConst;
import com.syrerio.cmgr.cgl.expr.EqualTo;
import com.syrerio.cmgr.cgl.expr.Expression;
import com.syrerio.cmgr.cgl.expr.ExpressionFormat;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.expr.GreaterThan;
import com.syrerio.cmgr.cgl.expr.GreaterThanEqualTo;
import com.syrerio.cmgr.cgl.expr.LessThan;
import com.syrerio.cmgr.cgl.expr.LessThanEqualTo;
import com.syrerio.cmgr.cgl.expr.Matches;
import com.syrerio.cmgr.cgl.expr.NotEqualTo;
import com.syrerio.cmgr.cgl.expr.NumericConst;
import com.syrerio.cmgr.cgl.expr.StringConst;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxAdapter;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class brings up a panel which allows a user to build a filter
 * expression for a view box.
 */
public class FilterPanel extends CglPanel
  implements ItemListener, ActionListener, DocumentListener, VBOptionsPanelInterface {
  /**
   * Gap between neighbouring choices and value editors in the choice panel. It is also the top
   * offset of the expression list and the paren buttons below label1.
   */
  private static final int CHOICE_SEP = 5;
  /**
   * Disabled while the expression list is empty. Its value becomes the conjunction of every new
   * item except one placed at index 0.
   */
  protected CglChoice conjunctionChoice;
  /**
   * Each entry shows a normalized column name and stores that column's index in filterObjectList
   * as its value. NO_TYPE columns are left out, so getValue() can skip numbers but always indexes
   * filterObjectList directly.
   */
  protected CglChoice columnList;
  protected CglPanel choicePanel;
  /**
   * Emptied and refilled by createCriteriaFields() for each data type. createExpr() reads its
   * values as COND_ operator codes.
   */
  protected CglChoice conditionChoice;
  /**
   * Retargeted with setLabelFor() to whichever value editor is currently visible.
   */
  protected CglLabel criteriaValueLabel = null;
  /**
   * Value editor for STRING_TYPE columns, listened to both for Enter and for every document
   * change.
   */
  protected CglTextField criteriaText = null;
  /**
   * Text last loaded from a selected item, or null after a column change. Enter adds an item and
   * the add button is enabled only when the field differs from it, so an unchanged loaded item is
   * not added twice.
   */
  protected String criteriaStr = null;
  /**
   * Value editor for NUMERIC_TYPE columns.
   */
  protected CglIntField criteriaIntText = null;
  /**
   * Number last loaded from a selected item; Integer.MIN_VALUE means nothing is loaded. It is used
   * like criteriaStr.
   */
  protected int criteriaVal = Integer.MIN_VALUE;
  /**
   * Value editor for LIST_TYPE and ENUMERATION_TYPE columns. Each entry's value is its position in
   * criteriaVector.
   */
  protected CglChoice criteriaList = null;
  /**
   * Value editor for DATE_TYPE columns. A change in it adds an item at once through
   * actionPerformed().
   */
  protected CglDateWidget criteriaDate = null;
  /**
   * Shows the icon of the chosen criteriaList entry, if that entry is an image.
   */
  protected CglLabel criteriaLabel = null;
  /**
   * Data values of the current list or enumeration column, in the same order as the criteriaList
   * entries. Icons are looked up in it by list position.
   */
  protected java.util.Vector criteriaVector = null;
  protected CglButton addButton; 
  protected CglButton insertButton; 
  protected CglButton replaceButton;
  protected CglButton removeButton;
  protected CglButton addParenButton;
  protected CglButton remParenButton;
  /**
   * Flat ordered list of Expression items. Each item carries its own conjunction and parenthesis
   * counts, and getFilterCriteria() rebuilds the tree from them in list order.
   */
  protected CglList expressionList;
  /**
   * A copy of the Vector of column descriptions that the panel was given. The FilterObject
   * elements inside it are shared with the source Vector.
   */
  protected java.util.Vector filterObjectList;
  /**
   * Expression at construction, or the one last applied with storeNew set. changesMade() compares
   * against it, resetVboxValues() restores it and writeUserDefaults() saves it.
   */
  protected Expression initExpr = null;
  /**
   * Hide/select option baseline, kept like initExpr. It may be NO_OPTIONS when the panel was built
   * without radio buttons.
   */
  protected int origOption = FilterObject.HIDE_ITEMS;
  /**
   * The item object last loaded into the editors. justFill() compares by identity, so selecting
   * the same object again does not reset the editors.
   */
  protected Expression lastExprSelection = null;
  /**
   * filterObjectList index of the column whose editors are shown. createExpr() and
   * fillInSelections() use it rather than reading columnList again.
   */
  protected int lastColumnSelection = -1;
  /**
   * Null when the panel has no options. getFilterOption() and setFilterOption() test this button
   * for null to know whether the radio buttons exist.
   */
  protected CglRadioButton hideRB = null;
  protected CglRadioButton selectRB = null;
  /**
   * Supplies the strings and values for every choice, and maps operator and conjunction codes back
   * to display strings in fillInSelections().
   */
  protected FilterSettings settings;
  /**
   * Shared by the date widget, DateConst values and ColumnVar operands built in createExpr().
   */
  protected java.text.DateFormat dateFormat = null;
  /**
   * Target of setVboxValues() when the panel was built for a view box. The item constructor and
   * the Vector constructor leave it null.
   */
  protected ViewBox viewBox = null;
  /**
   * Target when the panel was built for one view box item. With neither target set,
   * setVboxValues() and writeUserDefaults() change nothing outside the panel.
   */
  protected ViewBoxItem item = null;

  /**
   * Uses fresh default settings and offers the hide/select option.
   */
  public FilterPanel(CglContainer myParent,
      ViewBox viewBox) {
    this(myParent, viewBox, null, true);
  }

  /**
   * Offers the hide/select option, with the given settings or defaults when set is null.
   */
  public FilterPanel(CglContainer myParent,
      ViewBox viewBox,
			 FilterSettings set) {
    this(myParent, viewBox, set, true);
  }

  /**
   * Builds the panel for a whole view box and reads its columns, date format and, when allowed,
   * its current filter and option.
   */
  public FilterPanel(CglContainer myParent,
      ViewBox viewBox,
			 FilterSettings set,
			 boolean allowOptions) {
    super("filterPanel", myParent);
    this.viewBox = viewBox;
    // Copies the Vector so the panel keeps its own list of columns.
    filterObjectList = (java.util.Vector) viewBox.getFilterObjects().clone();
    if (set != null) {
      settings = set;
    } else {
      settings = new FilterSettings();
    }
    // NO_OPTIONS means no hide/select option. init() then builds no radio buttons and
    // getFilterOption() always returns HIDE_ITEMS.
    int lastOption = FilterObject.NO_OPTIONS;
    Expression lastExpr = null;
    // When options are not allowed, the starting expression is also left null, so the list starts
    // empty even if the view box has a filter.
    if (allowOptions) {
      lastOption = viewBox.getFilterOption();
      lastExpr = viewBox.getFilter();
    }
    // The date format always comes from the view box, whatever allowOptions is.
    java.text.DateFormat lastDateFormat = viewBox.getDateFormat();
    init(lastOption, lastExpr, lastDateFormat);
  }
  
  /**
   * Builds the panel for one item. The filter and option come from the item, while the columns and
   * date format come from the item's view box.
   */
  public FilterPanel(CglContainer myParent,
      ViewBoxItem item) {
    super("filterPanel", myParent);
    this.item = item;
    ViewBox vb = item.getViewBox();
    java.text.DateFormat lastDateFormat = null;
    // An item with no view box gets no columns, and a default date-time format set to the default
    // time zone.
    if (vb != null) {
      filterObjectList = (java.util.Vector) vb.getFilterObjects().clone();
      lastDateFormat = vb.getDateFormat();
    } else {
      filterObjectList = new java.util.Vector();
		lastDateFormat = java.text.DateFormat.getDateTimeInstance();
		lastDateFormat.setTimeZone(java.util.TimeZone.getDefault());
	 }
    settings = new FilterSettings();
	 // Here the option is never forced to NO_OPTIONS, so the radio buttons are built unless the
	 // item itself reports NO_OPTIONS.
	 int lastOption = item.getFilterOption();
    Expression lastExpr = item.getFilter();
    init(lastOption, lastExpr, lastDateFormat);    
  }

  /**
   * Builds a panel with no view box or item from the caller's columns, format, option and
   * expression. The caller reads the result through getFilterCriteria() and getFilterOption().
   */
  public FilterPanel(CglContainer myParent,
      java.util.Vector filterObjects,
      java.text.DateFormat dateFormat,
	 FilterSettings set,
	 int option,
         Expression expr) {
    super("filterPanel", myParent);
    filterObjectList = (java.util.Vector) filterObjects.clone();
    if (set != null) {
      settings = set;
    } else {
      settings = new FilterSettings();
    }
    init(option, expr, dateFormat);
  }

  //
  // ActionListener Interface
  //
  
  public void actionPerformed(ActionEvent event) {
    // Routes each source to its handler. Every add made from here appends at the end. The text and
    // number fields add only when their content differs from the value loaded from the selected
    // item, so pressing Enter on an unchanged item adds nothing.
    if (event.getSource() == criteriaText) {
      if (!criteriaText.getText().equals(criteriaStr)) {
	handleAdd(-1);
      }
    } else if (event.getSource() == criteriaIntText) {
      if (criteriaIntText.getIntValue() != criteriaVal) {
	handleAdd(-1);
      }
    } else if (event.getSource() == criteriaDate) {
      // Each date change appends an item at once, with no comparison against a loaded value.
      handleAdd(-1);
    } else if (event.getSource() == addButton) {
      handleAdd(-1);
    } else if (event.getSource() == insertButton) {
      handleInsert();
    } else if (event.getSource() == replaceButton) {
      handleReplace();
    } else if (event.getSource() == removeButton) {
      handleRemove();
    } else if (event.getSource() == addParenButton) {
      handleAddParens();
    } else if (event.getSource() == remParenButton) {
      handleRemParens();
    }
  }

  //
  // ItemListener Interface
  //
  private boolean inSetInfo = false;
  
  /**
   * Deselect events are ignored. inSetInfo is true while createCriteriaFields() refills
   * conditionChoice and criteriaList, so the events those refills fire are ignored too.
   */
  public void itemStateChanged(ItemEvent event) { 
    if (inSetInfo || event.getStateChange() == ItemEvent.DESELECTED) {
      return;
    }

    // Shows the icon of the chosen entry, or clears the label when the entry is text. The size
    // check keeps a position past the end of criteriaVector from being read.
    if (event.getSource() == criteriaList) {
      int index = criteriaList.getValue();
      removeCriteriaLabel();
      if (criteriaVector.size() > index) {
        if (criteriaVector.elementAt(index) instanceof CglImageIcon) {
          addCriteriaLabel((CglImageIcon) criteriaVector.elementAt(index));
        } else if (criteriaVector.elementAt(index) instanceof CglImage) {
          CglImage image = (CglImage) criteriaVector.elementAt(index);
          addCriteriaLabel(image.getIcon());
        }
      }
      addButton.requestFocus();
    } else if (event.getSource() == columnList) {
      int index = columnList.getValue();
      // The editors are rebuilt only when the column really changes, so a repeated event for the
      // same column does not clear what the user typed.
      if (index != lastColumnSelection) {
        lastColumnSelection = index;
        FilterObject obj = (FilterObject) filterObjectList.elementAt(index);
        createCriteriaFields(obj);
      }
    } else if (event.getSource() == conjunctionChoice ||
               event.getSource() == conditionChoice ) {
      if (criteriaText != null) {
        criteriaText.requestFocus();
      } else if (criteriaList != null) {
        addButton.requestFocus();
      } else if (criteriaDate != null) {
        criteriaDate.requestFocus();
      }
    } else if (event.getSource() == expressionList) {
      handleSelect();
    }
  }
  
  //
  // DocumentListener Interface
  //

  public void insertUpdate(DocumentEvent event) {
    // The add button is enabled only when the edited field is non-empty and differs from the value
    // loaded from the selected item. For example, with "abc" loaded, typing "abcd" enables it and
    // deleting back to "abc" disables it again.
    boolean enableMe = false;
    if (event.getDocument() == criteriaText.getDocument()) {
      if (criteriaText.getText().length() > 0) {
        enableMe = !criteriaText.getText().equals(criteriaStr);
      }
    } else if (event.getDocument() == criteriaIntText.getDocument()) {
      if (criteriaIntText.getText().length() > 0) {
        enableMe = (criteriaIntText.getIntValue() != criteriaVal);
      }
    }
    addButton.setEnabled(enableMe);
  }
  
  /**
   * Deletions are checked the same way as insertions.
   */
  public void removeUpdate(DocumentEvent event) {
    this.insertUpdate(event);
  }

  /**
   * Attribute changes are checked the same way as insertions.
   */
  public void changedUpdate(DocumentEvent event) {
    this.insertUpdate(event);
  }

  //
  // VBOptionsPanelInterface
  //

  public boolean changesMade() {
    // A changed hide/select choice alone counts as a change, before the expressions are compared.
    if (origOption != getFilterOption()) {
      return true;
     }
     // The expression is rebuilt from the list each time. Null on either side means no filter, and
     // two non-null trees are compared with Expression.equals().
     Expression newExpr = getFilterCriteria();
     if (initExpr == null && newExpr == null) {
      return false;
    } else if (initExpr == null && newExpr != null) {
      return true;
    } else if (initExpr != null && newExpr == null) {
      return true;
    } else {
      return !initExpr.equals(newExpr);
    }
  }

  public void setVboxValues(boolean storeNew) {
    // Reads the panel's current expression and option and applies them to the view box, or to the
    // item and its view box. The update is wrapped in defer(true) and defer(false).
    Expression newExpr = getFilterCriteria();
    int newOption = getFilterOption(); 
    if (viewBox != null) {
      viewBox.defer(true);
      viewBox.setFilter(newExpr, newOption);
      viewBox.defer(false);
    } else if (item != null) {
      ViewBox vb = item.getViewBox();
      if (vb != null) {
        vb.defer(true);
      }
      item.setFilter(newExpr, newOption);
      if (vb != null) {
        vb.defer(false);
      }
    }
    //store the latest settings unless we are canceling
    if (storeNew) {
      // The applied values become the new baseline, so later changesMade() calls compare against
      // them and resetVboxValues() returns to them.
      initExpr = newExpr;
      origOption = newOption;
    }
  }

  public void resetVboxValues() {
    // Reloads the list and the radio buttons from the baseline, then applies them with storeNew
    // false so the baseline stays as it is.
    setFilterCriteria(initExpr);
    setFilterOption(origOption);
    setVboxValues(false);
  }

  public void writeUserDefaults(boolean saveIt) {
    // Saves the baseline, not edits made after the last apply. The keys add "Filter" and
    // "FilterOptions" to the view box's unique name, so a view box named orders uses
    // "ordersFilter" and "ordersFilterOptions"; for an item the total name is used instead.
    if (viewBox != null) {
          UserDefaults.setObject(viewBox.getUniqueName() + "Filter", initExpr, saveIt);
          UserDefaults.setInt(viewBox.getUniqueName() + "FilterOptions", new Integer(origOption), saveIt);
	  } else if (item != null) {
          String totalName = item.getTotalName();
          UserDefaults.setObject(totalName + "Filter", initExpr, saveIt);
          UserDefaults.setInt(totalName + "FilterOptions", new Integer(origOption), saveIt);
	  }
    }
  
    //
    // other public methods
    //

   /** 
    * This empties the expressionList. It is not gauranteed to
    * actually clear the filter from any vboxes until a call
    * to setVboxValues().
    */
    public void clear() {
    // The conjunction choice is disabled because nothing is left for a new item to join.
    // handleSelect() then sees no selection and disables the insert, replace, remove and paren
    // buttons.
    expressionList.clear();
    conjunctionChoice.setEnabled(false);
    handleSelect();
  }

  /**
   * Sets the FilterSettings.
   */
  public void setFilterSettings(FilterSettings s) {
    settings = s;
  }

  /**
   * Returns the current FilterOption which is currently set.
   * @return HIDE_ITEMS if the hide option is selected (or there are no options),
   * otherwise SELECT_ITEMS
   */
  public final int getFilterOption() {
    // With no radio buttons the option is always reported as HIDE_ITEMS, even when the stored
    // baseline is NO_OPTIONS.
    if (hideRB != null) {
      // HIDE_ITEMS means hide and SELECT_ITEMS means select, the same codes setFilterOption() and
      // init() use.
      return hideRB.isSelected() ? FilterObject.HIDE_ITEMS :
	FilterObject.SELECT_ITEMS;
    } else
      return FilterObject.HIDE_ITEMS;
  }

  /**
   * This sets the FilterOption.
   * @param newOpt the FilterOption to be set
   */
  public void setFilterOption(int newOpt) {
    if (hideRB != null) {
      // Any value other than HIDE_ITEMS selects selectRB. With no radio buttons the call does
      // nothing.
      if (newOpt == FilterObject.HIDE_ITEMS) {
	hideRB.setSelected(true);
      } else {
	selectRB.setSelected(true);
      }
    }
  }

  /**
   * This returns the date format used by date widgets.
   */
  public DateFormat getDateFormat() {
    return dateFormat;
  }

  /**
   * This sets the date format used by date widgets.
   * @param dateFormat the new DateFormat
   */
  public void setDateFormat(DateFormat dateFormat) {
    this.dateFormat = dateFormat;
  }

  /** 
   * This returns the current criteria.
   */
  public Expression getFilterCriteria() {
    Expression returnExpr = null;
    // An empty list gives null, which changesMade() and setVboxValues() treat as no filter.
    // Otherwise the items are joined in list order by their conjunctions and parentheses.
    if (expressionList.countItems() > 0) {
      returnExpr = 
	ExpressionFormat.convertToTree(expressionList.getItemsObjects());
    }
    return returnExpr;
  }

  /**
   * This sets the current criteria.
   */
  public void setFilterCriteria(Expression newExpr) {
    // Replaces the whole list. The editors are first reset to the first usable column, then loaded
    // from the last item of the new expression, if there is one.
    expressionList.clear();

    boolean itemSelected = false;
    // start with the first column whose data type is not NO_TYPE
    if (filterObjectList.size() > 0) {
      // Starts at 1 because firstElement() already took index 0. If every column is NO_TYPE, the
      // last one is used anyway. For example, types [NO_TYPE, NO_TYPE, STRING_TYPE] pick index 2,
      // and [NO_TYPE, NO_TYPE] picks index 1.
      int index = 1;
      FilterObject firstOne = 
	(FilterObject) filterObjectList.firstElement();
      while (firstOne.getDataType() == FilterObject.NO_TYPE &&
	     index < filterObjectList.size()) {
	firstOne = (FilterObject) filterObjectList.elementAt(index++);
      }
      // Selects the column by the same normalized name used to build columnList, then reads back
      // its value as the filterObjectList index.
      columnList.setSelectedItem(normalizeStr(firstOne.getColumnName()));
      lastColumnSelection = columnList.getValue();
      createCriteriaFields(firstOne);
    }
    if (newExpr != null) {
      java.util.Vector v = new java.util.Vector();
      // Flattens the tree into the same ordered item form that getFilterCriteria() builds trees
      // from.
      ExpressionFormat.convertToList(newExpr, v);
      for (int i = 0; i < v.size(); i++) {
	expressionList.addItem(v.elementAt(i));
      }
      int count = v.size();
      conjunctionChoice.setEnabled(count > 0);
      if (count > 0) {
	// Loads the last item into the editors and selects it. For example, a three-item expression
	// loads and selects index 2; with an empty expression the editors keep the fresh state of the
	// first usable column.
	justFill(count - 1);
	expressionList.select(count - 1, false);
      }
    }
    // Refreshes the buttons for the new selection. justFill() inside it finds the same item
    // already loaded and does not reload it.
    handleSelect();
  }

  /**
   * This gives the appropriate field in the panel the focus.
   */
  public void setFocus() {
    // Focuses whichever value editor is visible. A list column focuses the add button instead,
    // because the list already has a value.
    if (criteriaText.isVisible()) {
      criteriaText.requestFocus();
    } else if (criteriaIntText.isVisible()) {
      criteriaIntText.requestFocus();
    } else if (criteriaList.isVisible()) {
      addButton.requestFocus();
    } else if (criteriaDate.isVisible()) {
      criteriaDate.requestFocus();
    }
  }

  //
  // Protected methods
  //

  /**
   * Method called when a FilterObject is selected in the columnList choice.
   * Takes appropriate actions to display new criteria fields.
   */
  protected void createCriteriaFields(FilterObject obj) {
    // inSetInfo is set before the choices are refilled and cleared at the end, so
    // itemStateChanged() ignores the events the refill fires. The order of these steps must stay.
    inSetInfo = true;
      removeCriteriaLabel();

    // The operator choices depend on the data type, so the old ones are removed before the new set
    // is added.
    conditionChoice.removeAllItems();
    
    //create correct conditions and criteria selections
    switch (obj.getDataType()) {
    // NO_TYPE is never offered.
    case FilterObject.STRING_TYPE:         
      // A string column shows an empty text field and clears criteriaStr, so any non-empty text
      // enables the add button.
      conditionChoice.addItems(settings.stringCondStrings, 
                               settings.stringCondValues);  
      criteriaList.setVisible(false);
      criteriaLabel.setVisible(false);
      criteriaDate.setVisible(false);
      criteriaIntText.setVisible(false);
      criteriaText.setText("");
      criteriaStr = null;
      criteriaText.setVisible(true);
      criteriaValueLabel.setLabelFor(criteriaText);   
      break;
    case FilterObject.NUMERIC_TYPE:
      conditionChoice.addItems(settings.numCondStrings, 
                               settings.numCondValues);  
      criteriaList.setVisible(false);
      criteriaLabel.setVisible(false);
      criteriaDate.setVisible(false);
      criteriaText.setVisible(false);
      // A numeric column shows an empty number field and resets criteriaVal to the "nothing
      // loaded" value.
      criteriaIntText.setText("");
      criteriaVal = Integer.MIN_VALUE;
      criteriaIntText.setVisible(true);
      criteriaValueLabel.setLabelFor(criteriaIntText);        
      break;
    case FilterObject.LIST_TYPE:
      //fallthrough to next case
    case FilterObject.ENUMERATION_TYPE:
      conditionChoice.addItems(settings.listCondStrings, 
			       settings.listCondValues); 
      criteriaText.setVisible(false);
      criteriaIntText.setVisible(false);
      criteriaDate.setVisible(false);
      // Entries are rebuilt from this column's data values, and criteriaVector is pointed at the
      // same values so list positions map back to icons.
      criteriaList.removeAllItems();
      criteriaVector = obj.getDataValues();
            
      for (int i = 0; i < criteriaVector.size(); i++) {
	Object object = criteriaVector.elementAt(i);
        String str = null;
	if (object instanceof CglImageIcon) {
          str = ((CglImageIcon) object).getDescription();
	  // The first entry's icon is shown at once, since the rebuilt list starts on its first entry.
	  if (i == 0) {
            addCriteriaLabel((CglImageIcon) object);
	  }
        } else if (object instanceof CglImage) {
          str = object.toString();
          if (i == 0) {
            addCriteriaLabel(((CglImage) object).getIcon());
          }
        } else {
          str = object.toString();
        }
	// Each entry stores its position i as its value. createExpr() uses that position as the
	// numeric value for ENUMERATION_TYPE.
	criteriaList.addItem(str, i);   
      }
      criteriaList.setVisible(true);
      criteriaValueLabel.setLabelFor(criteriaList);
      criteriaLabel.setVisible(true);
      break;
    case FilterObject.DATE_TYPE:      
      conditionChoice.addItems(settings.dateCondStrings, 
                               settings.dateCondValues);  
      criteriaList.setVisible(false);
      criteriaLabel.setVisible(false);
      criteriaText.setVisible(false);
      criteriaIntText.setVisible(false);
      criteriaDate.setVisible(true);
      criteriaValueLabel.setLabelFor(criteriaDate);
    // DATE_TYPE falls through into the empty default, so this is the same as a break.
    default:
      //toss no matter what
    }
    // List and date editors always hold a value, so adding is enabled at once. Text and number
    // editors start empty, and insertUpdate() enables adding once something is typed.
    addButton.setEnabled(criteriaList.isVisible() || criteriaDate.isVisible());    
    inSetInfo = false;
  }
  
  protected void handleSelect() { 
    // One selected item is loaded into the editors and can be inserted before, replaced or
    // removed. Several selected items can only be removed, and with none selected all three
    // buttons are off. The paren buttons are checked first, from the same indexes.
    int[] indexes = expressionList.getSelectedIndexes();
    verifyAddParen(indexes);
    verifyDelParen(indexes);
    if (indexes.length == 1) {   
      justFill(indexes[0]);
      insertButton.setEnabled(true);
      replaceButton.setEnabled(true);
      removeButton.setEnabled(true);
    } else if (indexes.length > 1) {
      insertButton.setEnabled(false);
      replaceButton.setEnabled(false);
      removeButton.setEnabled(true);
    } else { // no items selected
      insertButton.setEnabled(false);
      replaceButton.setEnabled(false);
      removeButton.setEnabled(false);
    }
  } 

  /**
   * Checks state of addParenButton
   */
  protected void verifyAddParen(int[] indexes) {
    // Adding parens needs exactly two selected items. The first must not already close a paren and
    // the second must not already open one, and the two must not already be a matched pair, which
    // remParenButton handles instead.
    if (indexes != null && indexes.length == 2) {
      int first = indexes[0];
      int last = indexes[1];
      Expression expr1 = 
	(Expression) expressionList.getObject(first);
      Expression expr2 = 
	(Expression) expressionList.getObject(last);
      addParenButton.setEnabled(
	!expr1.hasRightParen() && 
	!expr2.hasLeftParen() &&
	!parensOK(first, last));
    } else {
      addParenButton.setEnabled(false);
    }
  }

  /**
   * Checks state of remParenButton
   */
  protected void verifyDelParen(int[] indexes) {
    // Removing parens is offered only when the two selected items are a matched pair, as
    // parensOK() judges.
    if (indexes != null && indexes.length == 2) {
      int first = indexes[0];
      int last = indexes[1];
      remParenButton.setEnabled(parensOK(first, last));
    } else {
      remParenButton.setEnabled(false);
    }
  }

  /**
   * Returns true if the parenthesis integrity exists between two selections.
   */
  protected boolean parensOK(int first, int last) {
    // Checks whether the left paren on the earlier item is closed by a right paren on the later
    // one. For example, with 0 "(a", 1 "(b" and 2 "c))", items 0 and 2 pass: 0 and 1 are pushed,
    // the first close on item 2 pops 1, and the second pops 0.
    boolean success = false;
    // The two positions may come in either order, so they are swapped to walk the list forwards.
    if (first > last) {
      int temp = first;
      first = last;
      last = temp;
    }
    Expression expr1 = 
      (Expression) expressionList.getObject(first);
    Expression expr2 = 
      (Expression) expressionList.getObject(last);
    // Without a left paren on the earlier item and a right paren on the later one, the pair cannot
    // be matched.
    if (!expr1.hasLeftParen() || !expr2.hasRightParen()) {
      return false;
    }
    // Each open paren is pushed as the Integer position of the item that opened it.
    java.util.Stack s = new java.util.Stack();
    // put in Integer objects with the slot location in the vector
    for (int i = first; i < last; i++) {
      Expression next = 
	(Expression) expressionList.getObject(i);
      int leftCount = next.leftParenCount(); 
      for (int j = 0; j < leftCount; j++) {
	s.push(new Integer(i));
      }
      int rightCount = next.rightParenCount(); 
      for (int j = 0; j < rightCount; j++) {
	if (s.empty()) {
	  return false;
	}
	s.pop();
      }
    }
    // The later item's closers pop the remaining opens from the innermost out. The pair matches
    // only if one of them pops a paren opened at first.
    int rightCount = expr2.rightParenCount();
    boolean foundMatch = false;
    for (int i = 0; i < rightCount && !s.empty(); i++) {
      Integer leftParenItem = (Integer) s.pop();
      if (leftParenItem.intValue() == first) {
	foundMatch = true;
	break;
      }
    }
    return foundMatch;  
  }
  
  /**
   * This handles an addition of the currently defined expression into
   * the Filter.
   * @param index must be a valid index for item to be added next
   * or -1 if item should be added at end
   */
  protected void handleAdd(int index) {
    // -1 means append. Any other value is the position the new item takes, pushing later items
    // down.
    if (index == -1) {
      index = expressionList.countItems();
    }

    // createExpr() gives null when no value is available or the condition code is unknown, and
    // then nothing is added.
    Expression exp = createExpr(index);
    if (exp != null) {
      expressionList.addItem(exp, index);
      // Only the new item stays selected, and handleSelect() loads it into the editors and
      // refreshes the buttons.
      expressionList.deselectAll();
      expressionList.select(index, false);
      handleSelect();
      // The list now has at least one item, so later items can take a conjunction.
      conjunctionChoice.setEnabled(true);
    }
  }
  
  protected void handleInsert() {
    // The new item takes the selected item's position and pushes that item down. count is kept so
    // the code below can tell whether anything was really added.
    int index = expressionList.getSelectedIndex();
    int count = expressionList.countItems();
    handleAdd(index);
    // The old first item is now second, so it takes the chosen conjunction.
    if (index == 0 && expressionList.countItems() > count) {
      Expression second = 
	(Expression) expressionList.getObject(1);
      second.setConjunctionType(conjunctionChoice.getValue());
      expressionList.replaceItem(second, 1);
    }
  }
  
  protected Expression createExpr(int index) {
    Expression exp = null;
    // The column comes from lastColumnSelection, the index of the editors now shown, so the new
    // item matches the visible value editor.
    int colIndex = lastColumnSelection;			       
    FilterObject obj = 
      (FilterObject) filterObjectList.elementAt(colIndex);
    String colName = obj.getColumnName();
    // The condition choice's value is the operator code tested in the switch below.
    int condIndex = conditionChoice.getValue();       
    Object criteria = null;
    String desc = null;
    // The value is read from whichever single editor is visible. Numbers are stored as Double, so
    // criteriaIntText's int is widened.
    if (criteriaText.isVisible()) {
      criteria = criteriaText.getText();
    } else if (criteriaIntText.isVisible()) {
      criteria = new Double(criteriaIntText.getIntValue());
    } else if (criteriaList.isVisible()) {
      // LIST_TYPE compares by the displayed string. ENUMERATION_TYPE stores the entry's position
      // as a number, plus its text as the description.
      if (obj.getDataType() == FilterObject.LIST_TYPE) {
	criteria = criteriaList.getSelectedItem();
      } else {
	criteria = 
          new Double(criteriaList.getValue());
       desc = 
          criteriaList.getSelectedItem().toString();
      }
    } else if (criteriaDate.isVisible()) {
      criteria = criteriaDate.getDate();
    }
	// When no editor is visible or the editor yields null, no item is built and null is returned.
	if (criteria != null) {
      Expression rightExp = null;
      // The value's type follows the column's data type. STRING_TYPE, LIST_TYPE and any other
      // remaining type are wrapped as StringConst.
      if (obj.getDataType() == FilterObject.NUMERIC_TYPE) {
	rightExp = new NumericConst((Double) criteria);
      } else if (obj.getDataType() == FilterObject.ENUMERATION_TYPE) {
        rightExp = new EnumConst((Double) criteria, desc);
      } else if (obj.getDataType() == FilterObject.DATE_TYPE) {
	rightExp = new DateConst((Date) criteria, dateFormat);
      } else {
	rightExp = new StringConst((String) criteria);
      }
      if (rightExp != null) {
	int conjValue = Expression.CONJ_NOT_SET;
	// The item at index 0 is always written with no conjunction (CONJ_NOT_SET), because nothing
	// comes before it.
	if (index != 0 && conjunctionChoice.isEnabled()) {
	  conjValue = conjunctionChoice.getValue();
	}
        // The left operand records the column name, type, filterObjectList index and date format,
        // and fillInSelections() later matches it back to a column by its text.
        ColumnVar cv = new ColumnVar(colName, obj.getDataType(), colIndex, dateFormat);
	// The value in conditionChoice is taken as the operator code, so the condition value arrays in
	// settings must hold COND_ codes. Any other value returns null, and nothing is added.
	switch (condIndex) {
	case Expression.COND_EQUAL:
          exp = new EqualTo(cv, rightExp, conjValue);
	  break;
	case Expression.COND_NOT_EQUAL:
          exp = new NotEqualTo(cv, rightExp, conjValue);
	  break;
	case Expression.COND_GREATER:
          exp = new GreaterThan(cv, rightExp, conjValue);
	  break;
	case Expression.COND_LESS:
          exp = new LessThan(cv, rightExp, conjValue);
	  break;
	case Expression.COND_GREATER_EQUAL:
          exp = new GreaterThanEqualTo(cv, rightExp, conjValue);
	  break;
	case Expression.COND_LESS_EQUAL:
          exp = new LessThanEqualTo(cv, rightExp, conjValue);
	  break;
	case Expression.COND_MATCH:
          exp = new Matches(cv, rightExp, conjValue);
	  break;
	}
      }
    }
    return exp;
  }
    
  protected void handleReplace() {
    // Replace needs a selected item; with none, nothing changes.
    int index = expressionList.getSelectedIndex();
    if (index == -1) {
      return;
    }
    Expression exp = null;
    // createExpr() uses the item's own position, so an item at index 0 again gets no conjunction.
    exp = createExpr(index);
    if (exp != null) {
      Expression expr = 
	(Expression) expressionList.getObject(index);
      // The new item inherits the old item's paren counts, so the grouping in the list stays
      // exactly as it was.
      int leftCount = expr.leftParenCount(); 
      for (int i = 0; i < leftCount; i++) {
	exp.addLeftParen();
      }
      int rightCount = expr.rightParenCount(); 
      for (int i = 0; i < rightCount; i++) {
	exp.addRightParen();
      }
      expressionList.replaceItem(exp, index);
      // The replacement is selected again, and handleSelect() loads it and refreshes the buttons.
      expressionList.select(index, false);
      handleSelect();
      conjunctionChoice.setEnabled(true);
    }
  }

  protected void handleRemove() {    
    String errtext = null;
    int[] indexes = expressionList.getSelectedIndexes();
    // Walks the selection from its end, so when the indexes are ascending each deletion leaves the
    // positions still to be handled unchanged.
    for (int i = indexes.length - 1; i >= 0; i--) {
      int index = indexes[i]; 
      // An item that carries any paren is kept. The error is shown only once, after all the other
      // selected items have been handled.
      if (removeExpr(index)) {
	// After item 0 is deleted, the new first item has nothing before it, so its conjunction is
	// cleared.
	if (index == 0) {
	  int count = expressionList.countItems();
	  if (count > 0) {
	    Expression firstExpr = 
	      (Expression) expressionList.getObject(0);
	    firstExpr.setConjunctionType(Expression.CONJ_NOT_SET);
	    expressionList.replaceItem(firstExpr, 0);
	  }
	}
      } else {
	// Resource key of the message shown when an item with parens was kept.
	errtext = "removeWithParenStr";
      }
    }
    if (errtext != null) {
      displayError(errtext);
    } else {
      // After a clean removal the last item is selected, so the editors show a remaining item.
      int count = expressionList.countItems();
      if (count > 0) {
	expressionList.select(count - 1, false);
      }
    }
    handleSelect();
    // The add button is turned back on whatever the editor contents are.
    addButton.setEnabled(true);
  }

  protected boolean removeExpr(int index) {
    boolean success = false;
    // Deletes only an item with no parens, so removing an item can never leave an unmatched paren.
    // It returns false when the item was kept.
    Expression expr = 
      (Expression) expressionList.getObject(index);
    if (!expr.hasLeftParen() && !expr.hasRightParen()) {
      expressionList.delItem(index);
      success = true;
    }
    return success;
  }	
  
  protected void handleAddParens() {
    int[] indexes = expressionList.getSelectedIndexes();
    // Adds one left paren to the first selected item and one right paren to the second. Each item
    // is replaced in place so the list shows the change, and both are selected again so
    // handleSelect() still sees the pair.
    if (indexes != null && indexes.length == 2) {
      int first = indexes[0];
      int last = indexes[1];
      Expression expr1 = 
	(Expression) expressionList.getObject(first);
      expr1.addLeftParen();
      expressionList.replaceItem(expr1, first);
      expressionList.select(first, false);
      Expression expr2 = 
	(Expression) expressionList.getObject(last);
      expr2.addRightParen();
      expressionList.replaceItem(expr2, last);
      expressionList.select(last, false);
      handleSelect();
    }
  }
  
  protected void handleRemParens() {
    // Removes one left paren from the first selected item and one right paren from the second, in
    // the same steps as handleAddParens().
    int[] indexes = expressionList.getSelectedIndexes();
    if (indexes != null && indexes.length == 2) {
      int first = indexes[0];
      int last = indexes[1];
      Expression expr1 = 
	(Expression) expressionList.getObject(first);
      expr1.removeLeftParen();
      expressionList.replaceItem(expr1, first);
      expressionList.select(first, false);
      Expression expr2 = 
	(Expression) expressionList.getObject(last);
      expr2.removeRightParen();
      expressionList.replaceItem(expr2, last);
      expressionList.select(last, false);
      handleSelect();
    }
  }

  /**
   * This makes sure that the expression at the given index is
   * being displayed in the filter creation area.
   */
  protected void justFill(int index) {
    // Reloads the editors only when the item at index is a different object from the one last
    // loaded. A paren change on the same object therefore leaves the editors untouched.
    Expression expr = 
      (Expression) expressionList.getObject(index);
    if (expr != lastExprSelection) {
      lastExprSelection = expr;
      fillInSelections(new Integer(index));
    }
  }

  /*
   * This displays the error dialog box with the associated error specified
   * by textName.
   */
  protected void displayError(String textName) {
    // The message is looked up under textName, with textName itself used when no text is found.
    String message = 
      ResourceFile.getString(ancestors, textName, textName);
    CglMessageDialog.getErrorDialog(this, message);
  }

  protected void displayError(String textName,
			      java.util.Vector textLines) {
    // The looked-up message goes first, then the caller's lines. The caller's Vector is copied, so
    // inserting the message leaves it as it was.
    String message = 
      ResourceFile.getString(ancestors, textName, textName);
    java.util.Vector messages = (java.util.Vector) textLines.clone();
    messages.insertElementAt(message, 0);
    CglMessageDialog.getErrorDialog(this, messages);
  }

  protected void fillInSelections(Integer indexInt) {
    // Fills the editors from one item, reversing createExpr(): the column, the conjunction, the
    // condition, then the value.
    int index = indexInt.intValue();
    Expression expr = (Expression) expressionList.getObject(index);
    // Selects the column by the expression's normalized left operand text. The index that results
    // is then used as the filterObjectList index.
    columnList.setSelectedItem(normalizeStr(expr.leftOperand().toString()));
    // The index read back also becomes lastColumnSelection, so an add or replace that follows uses
    // this column.
    int selected = columnList.getValue();
    lastColumnSelection = selected;
    FilterObject obj = 
      (FilterObject) filterObjectList.elementAt(selected);
    // Rebuilds the editors for the column before the values below are put into them.
    createCriteriaFields(obj);
    // An item with no conjunction, such as the first one, leaves the conjunction choice showing
    // its previous entry.
    if (expr.conjunctionType() != Expression.CONJ_NOT_SET) {
      conjunctionChoice.setSelectedItem(
          settings.getConjunctionString(
             expr.conjunctionType()));  
    }
    // The operator code is turned back into its display string through the string set for this
    // data type family, matching the set createCriteriaFields() loaded.
    int type = obj.getDataType();
    switch(type) {
      case FilterObject.STRING_TYPE:
        conditionChoice.setSelectedItem(
              settings.getStringCondString(
                 expr.conditionType()));
        break;
      case FilterObject.NUMERIC_TYPE: 
        conditionChoice.setSelectedItem(
              settings.getNumCondString(
                 expr.conditionType()));
        break;
      case FilterObject.LIST_TYPE: //fall through
      case FilterObject.ENUMERATION_TYPE:
        conditionChoice.setSelectedItem(
              settings.getListCondString(
                 expr.conditionType()));
        break;
      case FilterObject.DATE_TYPE:
        conditionChoice.setSelectedItem(
              settings.getDateCondString(
                 expr.conditionType())); 
       break;
    }
    // The loaded text is also kept in criteriaStr, so pressing Enter without editing adds nothing.
    if (criteriaText.isVisible()) {
      String str = expr.rightOperand().evalString(null);
      criteriaText.setText(str);
      criteriaStr = str;
      criteriaText.requestFocus();
    } else if (criteriaIntText.isVisible()) {
      // The stored Double is cut to an int for the number field; for example 3.7 would show as 3.
      // The same int is kept in criteriaVal.
      int val = (int) expr.rightOperand().evalDouble(null);
      criteriaVal = val;
      criteriaIntText.setIntValue(val);
      criteriaIntText.requestFocus();
    } else if (criteriaDate.isVisible()) {
      criteriaDate.setDate(expr.rightOperand().evalDate(null));
      criteriaDate.requestFocus();
    } else if (criteriaList.isVisible()) {
      removeCriteriaLabel();
      // A LIST_TYPE value is a string and is selected by its text. An ENUMERATION_TYPE value is a
      // number and is selected by its value, the position createExpr() stored.
      if (expr.rightOperand().isString()) {
        criteriaList.setSelectedItem(expr.rightOperand().evalString(null));
      } else if (expr.rightOperand().isDouble()) {
        // For ENUMERATION_TYPE the stored number is the list position that createExpr() saved.
        criteriaList.setValue((int) expr.rightOperand().evalDouble(null));
      }
      // The position is read back from the list, so the icon matches the entry that is actually
      // selected.
      index = criteriaList.getValue();
      if (criteriaVector.size() > index) {
        if (criteriaVector.elementAt(index) instanceof CglImageIcon) {
          addCriteriaLabel((CglImageIcon) criteriaVector.elementAt(index));
        } else if (criteriaVector.elementAt(index) instanceof CglImage) {
          addCriteriaLabel(((CglImage) criteriaVector.elementAt(index)).getIcon());
        }
      }
      addButton.requestFocus();
    }  
  }
  
  protected void init(int lastOption, 
		      Expression lastExpr,
		      java.text.DateFormat lastDateFormat) {
    // These calls are made on the operator classes themselves, so the display strings read from
    // the resources here apply to every expression of those classes.
    EqualTo.setString(ResourceFile.getString(ancestors, "EqualTo"));
    GreaterThan.setString(ResourceFile.getString(ancestors, "GreaterThan"));
    GreaterThanEqualTo.setString(ResourceFile.getString(ancestors, "GreaterThanEqualTo"));
    LessThan.setString(ResourceFile.getString(ancestors, "LessThan"));
    LessThanEqualTo.setString(ResourceFile.getString(ancestors, "LessThanEqualTo"));
    Matches.setString(ResourceFile.getString(ancestors, "Matches"));
    NotEqualTo.setString(ResourceFile.getString(ancestors, "NotEqualTo"));
    
    // Children are placed with form layout constraints that tie each edge to the parent or to a
    // sibling. Baselines and date format are set before any widget is built.
    CglFormLayout fl = new CglFormLayout(this, getName());
    setLayout(fl);

    initExpr = lastExpr;
    origOption = lastOption;
    // Set before criteriaDate is built, because the date widget is given this format.
    setDateFormat(lastDateFormat);
    
    java.awt.Insets zeroInsets = new java.awt.Insets(0, 0, 0, 0);
    // Vertical gap between a label and the control below it.
    int loffset = 4;

    // Title label across the top; the expression list and the paren buttons are placed below it.
    CglLabel label1 = new CglLabel("label1", this);
    addToParent(label1);
    fl.setTopToParent(label1);
    fl.setLeftToParent(label1);
    fl.setRightToParent(label1);

    CglPanel radioPanel = null;
    // The hide/select radio panel is built only when options are in use, and it sits at the very
    // bottom.
    if (lastOption != FilterObject.NO_OPTIONS) {
      radioPanel = new CglPanel("radioPanel", this);
      radioPanel.setBorder(new EtchedBorder());
      radioPanel.setLayout(new CglRowLayout());
      addToParent(radioPanel);
      fl.setBottomToParent(radioPanel);
      fl.setLeftToParent(radioPanel);
      fl.setRightToParent(radioPanel);
      fl.setCenterHorizontally(radioPanel);
      
      ButtonGroup bg = new ButtonGroup();

      hideRB = new CglRadioButton("hideRB", radioPanel);
      bg.add(hideRB);
      radioPanel.addToParent(hideRB);
      selectRB = new CglRadioButton("selectRB", radioPanel);
      bg.add(selectRB); 
      radioPanel.addToParent(selectRB);
      
      // Any stored option other than HIDE_ITEMS starts with the select button chosen.
      if (lastOption == FilterObject.HIDE_ITEMS) {
        hideRB.setSelected(true);
      } else {
        selectRB.setSelected(true);
      }
    }
    
    // The add, insert, replace and remove buttons all start disabled and sit above the radio
    // panel, or at the bottom when there is none.
    CglPanel itemButtonPanel = new CglPanel("itemButtonPanel", this);
    itemButtonPanel.setLayout(new CglRowLayout());
    addButton = new CglButton("addItem", itemButtonPanel);
    addButton.addActionListener(this);
    addButton.setEnabled(false);
    itemButtonPanel.addToParent(addButton);
    insertButton = new CglButton("insertItem", itemButtonPanel);
    insertButton.addActionListener(this);
    insertButton.setEnabled(false);
    itemButtonPanel.addToParent(insertButton);
    replaceButton = new CglButton("repItem", itemButtonPanel);
    replaceButton.addActionListener(this);
    replaceButton.setEnabled(false);
    itemButtonPanel.addToParent(replaceButton);
    removeButton = new CglButton("remItem", itemButtonPanel);
    removeButton.addActionListener(this);
    removeButton.setEnabled(false);
    itemButtonPanel.addToParent(removeButton);
    addToParent(itemButtonPanel);
    if (radioPanel == null) {
      fl.setBottomToParent(itemButtonPanel);
    } else {
      fl.setBottomTo(itemButtonPanel, radioPanel);
    }
    
    fl.setLeftToParent(itemButtonPanel); 
    fl.setRightToParent(itemButtonPanel);
    fl.setCenterHorizontally(itemButtonPanel);
    
    // Choice row above the item buttons: the conjunction, column, condition and value controls,
    // left to right.
    choicePanel = new CglPanel("choicePanel", this);
    addToParent(choicePanel);
    CglFormLayout choiceLayout = 
      new CglFormLayout(choicePanel, "choicePanel");
    choicePanel.setLayout(choiceLayout); 
    fl.setBottomTo(choicePanel, itemButtonPanel);
    fl.setLeftToParent(choicePanel); 
    fl.setRightToParent(choicePanel);
    
    CglLabel conjunctionLabel = 
      new CglLabel("conjunctionLabel", choicePanel);
    conjunctionLabel.setHorizontalAlignment(
        javax.swing.SwingConstants.LEFT);
    conjunctionLabel.setInsets(zeroInsets);
    choicePanel.addToParent(conjunctionLabel);
    choiceLayout.setLeftToParent(conjunctionLabel);
    choiceLayout.setTopToParent(conjunctionLabel);
    
    conjunctionChoice = 
      new CglChoice("conjuctionChoice", 
		    choicePanel, 
                    settings.conjunctionStrings,
                    settings.conjunctionValues); 
    conjunctionChoice.addItemListener(this);
    choicePanel.addToParent(conjunctionChoice);
    // Stays disabled until the list has at least one item.
    conjunctionChoice.setEnabled(false);    
    choiceLayout.setTopTo(conjunctionChoice,
			  conjunctionLabel, loffset);
    choiceLayout.setLeftToParent(conjunctionChoice);
    conjunctionLabel.setLabelFor(conjunctionChoice);
    choiceLayout.setRightParallelTo(conjunctionLabel, 
				    conjunctionChoice);
    
    CglLabel columnListLabel 
      = new CglLabel("columnListLabel", choicePanel);
    columnListLabel.setHorizontalAlignment(
        javax.swing.SwingConstants.LEFT);
    columnListLabel.setInsets(zeroInsets);
    choicePanel.addToParent(columnListLabel);
    choiceLayout.setTopToParent(columnListLabel);
    
    columnList = new CglChoice("columnList", choicePanel); 
    // Adds each usable column under its normalized name, with its filterObjectList index as the
    // entry value.
    for (int i = 0; i < filterObjectList.size(); i++) {
      FilterObject fo = (FilterObject) filterObjectList.elementAt(i);
      // columns of data type NO_TYPE are never offered for filtering
      if (fo.getDataType() != FilterObject.NO_TYPE) {
        columnList.addItem(normalizeStr(fo.getColumnName()), i);
      }
    }
    // Assumes index 0. setFilterCriteria() at the end of init() corrects this to the first column
    // that is not NO_TYPE.
    lastColumnSelection = 0;
    columnList.addItemListener(this);
    choicePanel.addToParent(columnList);
    choiceLayout.setTopTo(columnList, columnListLabel, loffset);
    choiceLayout.setBottomToParent(columnList);
    choiceLayout.setLeftTo(columnList, conjunctionChoice, CHOICE_SEP);
    columnListLabel.setLabelFor(columnList);
    choiceLayout.setLeftParallelTo(columnListLabel, columnList);
    choiceLayout.setRightParallelTo(columnListLabel, columnList);
    
    CglLabel conditionLabel = 
      new CglLabel("conditionLabel", choicePanel);
    conditionLabel.setHorizontalAlignment(
        javax.swing.SwingConstants.LEFT);
    conditionLabel.setInsets(zeroInsets);
    choicePanel.addToParent(conditionLabel);
    choiceLayout.setTopToParent(conditionLabel);
    
    // Left empty here; createCriteriaFields() fills it once a column is chosen.
    conditionChoice = new CglChoice("conditionChoice", choicePanel); 
    conditionChoice.addItemListener(this);
    choicePanel.addToParent(conditionChoice);
    choiceLayout.setTopTo(conditionChoice,
			  conditionLabel, loffset);
    choiceLayout.setLeftTo(conditionChoice,
			   columnList, CHOICE_SEP);
    conditionLabel.setLabelFor(conditionChoice);
    choiceLayout.setLeftParallelTo(conditionLabel, conditionChoice);
    choiceLayout.setRightParallelTo(conditionLabel, conditionChoice);

    criteriaValueLabel = 
      new CglLabel("criteriaValueLabel", choicePanel);
    criteriaValueLabel.setHorizontalAlignment(
        javax.swing.SwingConstants.LEFT);
    criteriaValueLabel.setInsets(zeroInsets);
    choicePanel.addToParent(criteriaValueLabel);
    choiceLayout.setTopToParent(criteriaValueLabel);
    choiceLayout.setLeftTo(criteriaValueLabel, conditionLabel, CHOICE_SEP);
    
    // The four value editors all sit in the same slot right of conditionChoice and start hidden.
    // createCriteriaFields() later shows one of them.
    criteriaText = new CglTextField("criteriaText", choicePanel, 20);
    criteriaText.addActionListener(this);
    criteriaText.getDocument().addDocumentListener(this);
    choicePanel.addToParent(criteriaText);
    choiceLayout.setTopTo(criteriaText, criteriaValueLabel, 0);
    choiceLayout.setBottomToParent(criteriaText);
    choiceLayout.setLeftTo(criteriaText,
			   conditionChoice, CHOICE_SEP);
    choiceLayout.setRightToParent(criteriaText);
    criteriaText.setVisible(false);

    // Accepts the whole int range.
    criteriaIntText =
      new CglIntField("criteriaIntText", 
		      choicePanel, 
		      Integer.MIN_VALUE, 
		      Integer.MAX_VALUE);
    criteriaIntText.setVisible(false);
    criteriaIntText.addActionListener(this);
    criteriaIntText.getDocument().addDocumentListener(this);
    choicePanel.addToParent(criteriaIntText);
    choiceLayout.setTopTo(criteriaIntText, criteriaValueLabel, 0);
    choiceLayout.setBottomToParent(criteriaIntText);
    choiceLayout.setLeftTo(criteriaIntText,
			   conditionChoice, CHOICE_SEP);
    criteriaIntText.setVisible(false);

    criteriaDate =
      new CglDateWidget("criteriaDate",
			choicePanel,
			dateFormat);
    criteriaDate.addActionListener(this);
    criteriaDate.setVisible(false);
    choicePanel.addToParent(criteriaDate);
    choiceLayout.setTopTo(criteriaDate, criteriaValueLabel, 0);
    choiceLayout.setBottomToParent(criteriaDate);
    choiceLayout.setLeftTo(criteriaDate,
			   conditionChoice, CHOICE_SEP);
    choiceLayout.setRightToParent(criteriaDate);
			 
    criteriaList = new CglChoice("criteriaList", choicePanel);
    criteriaList.addItemListener(this);
    choicePanel.addToParent(criteriaList);
    choiceLayout.setTopTo(criteriaList, criteriaValueLabel, loffset);
    choiceLayout.setBottomToParent(criteriaList);
    choiceLayout.setLeftTo(criteriaList,
			   conditionChoice, CHOICE_SEP);
    criteriaList.setVisible(false);

    // Sits right of criteriaList and shows the icon of the selected entry.
    criteriaLabel = new CglLabel("criteriaLabel", this);
    criteriaLabel.setText("");
    criteriaLabel.setIcon(null);
    choicePanel.addToParent(criteriaLabel);
    choiceLayout.setTopTo(criteriaLabel, criteriaValueLabel, 0);
    choiceLayout.setBottomToParent(criteriaLabel);
    choiceLayout.setLeftTo(criteriaLabel,
			 criteriaList, CHOICE_SEP);
    choiceLayout.setRightToParent(criteriaLabel);
    criteriaLabel.setHorizontalAlignment(
        javax.swing.SwingConstants.LEFT);
    
    // 100x48 is the minimum size. Larger icons from any LIST_TYPE or ENUMERATION_TYPE column widen
    // it, so the label does not change size as selections change.
    int labelWidth = 100;
    int labelHeight = 48;
    //get width of largest image icon for setting size of criteriaLabel
    for (int i = 0; i < filterObjectList.size(); i++) {
      FilterObject fo = (FilterObject) filterObjectList.elementAt(i);
      if (fo.getDataType() == FilterObject.LIST_TYPE ||
        fo.getDataType() == FilterObject.ENUMERATION_TYPE) {
        java.util.Vector v = fo.getDataValues();
        for (int j = 0; (v != null) && j < v.size(); j++) {
          int thisWidth = 0;
          int thisHeight = 0;
          if (v.elementAt(j) instanceof CglImageIcon) {
            CglImageIcon cglImage = (CglImageIcon) v.elementAt(j);
            thisWidth = cglImage.getIconWidth();  
            thisHeight = cglImage.getIconHeight();
          } else if (v.elementAt(j) instanceof CglImage) {
            CglImage image = (CglImage) v.elementAt(j);
            if (image.getIcon() != null) {
              javax.swing.Icon icon = image.getIcon();
              thisWidth = icon.getIconWidth();  
              thisHeight = icon.getIconHeight();
            } 
          }
          if (thisWidth > labelWidth) {
            labelWidth = thisWidth;
          }
          if (thisHeight > labelHeight) {
            labelHeight = thisHeight;
          }
        }
      }
    }
    if (labelWidth > 0 || labelHeight > 0) {
      criteriaLabel.setPreferredSize(new java.awt.Dimension(labelWidth, labelHeight));
    }
      
    criteriaLabel.setVisible(false);

    // The paren buttons sit in a column at the right, between the title label and the choice row.
    CglPanel parenButtonPanel = new CglPanel("parenButtonPanel", this);
    parenButtonPanel.setLayout(new CglColumnLayout());
    addParenButton = new CglButton("addParen", parenButtonPanel);
    addParenButton.addActionListener(this);
    addParenButton.setEnabled(false);
    parenButtonPanel.addToParent(addParenButton);
    remParenButton = new CglButton("remParen", parenButtonPanel);
    remParenButton.addActionListener(this);
    remParenButton.setEnabled(false);
    parenButtonPanel.addToParent(remParenButton);
    addToParent(parenButtonPanel);
    fl.setTopTo(parenButtonPanel, label1, CHOICE_SEP);
    fl.setBottomTo(parenButtonPanel, choicePanel);
    fl.setRightToParent(parenButtonPanel);
    fl.setCenterVertically(parenButtonPanel);
  
    // The list holds the filter items and fills the space left of the paren buttons. A delete
    // event from it runs handleRemove(), the same as the remove button.
    expressionList = new CglList("expressionList", this, 5, true);
    expressionList.addItemListener(this);
    expressionList.addViewBoxListener(
       new ViewBoxAdapter() {
	     public void viewBoxDelete(ViewBoxEvent e) {
           FilterPanel.this.handleRemove();
         }
       }
    );
    addToParent(expressionList);
    fl.setTopTo(expressionList, label1, CHOICE_SEP);
    fl.setLeftToParent(expressionList);
    fl.setRightTo(expressionList, parenButtonPanel);
    fl.setBottomTo(expressionList, choicePanel);

    // fill in the current info...creating and setting the
    // criteria fields.
    setFilterCriteria(lastExpr);
  }

  protected void addCriteriaLabel(javax.swing.Icon image) {
    // Passing null clears the icon, as removeCriteriaLabel() does.
    criteriaLabel.setIcon(image);
  }
 
  protected void removeCriteriaLabel() {
    criteriaLabel.setIcon(null);
  }

  /**
   * Strips newlines from column names so that multiline names
   * display properly in the choice list.
   */
  protected String normalizeStr(String colName) {
    // Both columnList and the selection lookups use this form, so the names always agree. For
    // example, a column named with "Order", a newline and "Date" shows as "Order Date", and a
    // trailing newline is trimmed away.
    return colName.replace('\n', ' ').trim();
  }
}
