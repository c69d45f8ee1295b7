/*
 * Status strip for a ViewBox showing a total count, a selected count and a filter icon. A
 * CglFormLayout places them left to right, with the filter icon pinned to the right edge. The
 * setters always store the counts, but the label text is updated only while the defer depth is 0.
 * The outermost defer(false) then writes both stored counts at once, so a batch of changes appears
 * as a single update.
 */
package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.ImageFile;

import java.awt.Insets;

import javax.swing.border.LineBorder;

  class ViewBoxStatusBar extends CglPanel {

/******************************************************************************/
// PROTECTED
/******************************************************************************/
    protected int totalCount = 0;
    protected CglLabel totalLabel = null;
    protected CglLabel totalField = null;
    protected int selectedCount = 0;
    protected CglLabel selectLabel = null;
    protected CglLabel selectField = null;
    protected CglLabel filterLabel = null;
    /**
     * Nesting depth of defer(true) calls not yet matched by defer(false).
     */
    protected int defer = 0;

/******************************************************************************/
// PACKAGE
/******************************************************************************/

//----- ViewBoxStatusBar interface -----/////////////////////////////////////////

    public int defer(boolean enable) {
      // Example: two defer(true) calls give 2, setTotalCount(5) only stores the value, one
      // defer(false) gives 1 with no update, and a second brings it to 0 and shows 5. An extra
      // defer(false) stays at 0 and does not refresh.
      if (enable)
        defer++;
      else {
        defer--;
        if (defer < 0)
          defer = 0;
        else if (defer == 0) {
          totalField.setText(String.valueOf(totalCount));
          selectField.setText(String.valueOf(selectedCount));
        }
      }
      return defer;
    }


    public void showTotalCount(boolean show) {
      if (show) {
        // The label's visibility decides whether anything changes; the label and its field are
        // shown or hidden together between fl.defer(true) and fl.defer(false).
        if (!totalLabel.isVisible()) {
          CglFormLayout fl = (CglFormLayout) getLayout();
          fl.defer(true);
          totalLabel.setVisible(true);
          totalField.setVisible(true);
          fl.defer(false);
        }
      } else {
        if (totalLabel.isVisible()) {
          CglFormLayout fl = (CglFormLayout) getLayout();
          fl.defer(true);
          totalLabel.setVisible(false);
          totalField.setVisible(false);
          fl.defer(false);
        }
      }
    }


    public void setTotalCount(int total) {
      totalCount = total;
      // While deferred, the value is kept and shown by the defer call that brings the depth back
      // to 0.
      if (defer == 0)
        totalField.setText(String.valueOf(totalCount));
    }


    public void showSelectedCount(boolean show) {
      if (show) {
        if (!selectLabel.isVisible()) {
          CglFormLayout fl = (CglFormLayout) getLayout();
          fl.defer(true);
          selectLabel.setVisible(true);
          selectField.setVisible(true);
          fl.defer(false);
        }
      } else {
        if (selectLabel.isVisible()) {
          CglFormLayout fl = (CglFormLayout) getLayout();
          fl.defer(true);
          selectLabel.setVisible(false);
          selectField.setVisible(false);
          fl.defer(false);
        }
      }
    }


    public void setSelectedCount(int selected) {
      selectedCount = selected;
      if (defer == 0)
        selectField.setText(String.valueOf(selectedCount));
    }


    public void setFiltered(boolean filtered) {
      filterLabel.setVisible(filtered);
    }


//----- Constructors -----//////////////////////////////////////////////////////

    public ViewBoxStatusBar(ViewBox parent) {
      super("viewBoxStatusBar", parent);

      // The border takes the panel's foreground colour at construction time.
      setBorder(new LineBorder(getForeground()));
      setInsets(new Insets(2,2,2,2));

      CglFormLayout fl = new CglFormLayout(this, "viewBoxStatusBar");
      setLayout(fl);

      //----- Total item count (optional) -----///////////////////////////////

      totalLabel = new CglLabel("totalLabel", this);
      addToParent(totalLabel);
      // Every component is pinned to the top and bottom of the strip. Total label, total field,
      // selection label and selection field follow each other to the right with gaps of 2, 5 and 2
      // pixels.
      fl.setTopToParent(totalLabel);
      fl.setBottomToParent(totalLabel);
      fl.setLeftToParent(totalLabel);

      totalCount = 0;
      totalField = new CglLabel("totalField", this);
      totalField.setText("0");
      addToParent(totalField);
      fl.setTopToParent(totalField);
      fl.setBottomToParent(totalField);
      fl.setLeftTo(totalField, totalLabel, 2);

      //----- Selected item count (optional -----////////////////////////////

      selectLabel = new CglLabel("selectLabel", this);
      addToParent(selectLabel);
      fl.setTopToParent(selectLabel);
      fl.setBottomToParent(selectLabel);
      fl.setLeftTo(selectLabel, totalField, 5);

      selectedCount = 0;
      selectField = new CglLabel("selectField", this);
      selectField.setText("0");
      addToParent(selectField);
      fl.setTopToParent(selectField);
      fl.setBottomToParent(selectField);
      fl.setLeftTo(selectField, selectLabel, 2);

      //----- Filter icon (optional) -----///////////////////////////////////

      CglImageIcon image = ImageFile.readStandardIcon("filter.gif");
      // The filter icon starts hidden and appears only after setFiltered(true).
      filterLabel = new CglLabel("filterLabel", this, image);
      addToParent(filterLabel);
      filterLabel.setVisible(false);
      fl.setTopToParent(filterLabel);
      fl.setBottomToParent(filterLabel);
      fl.setRightToParent(filterLabel);
    }


  }
