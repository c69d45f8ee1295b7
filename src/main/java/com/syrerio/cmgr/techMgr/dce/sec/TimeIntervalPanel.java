package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglPanel;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This class contains four labelled entry fields and an optional checkbox.
 * The panel can be in two different states.  When the checkbox is unchecked,
 * the fields are editable and a valid interval must be entered.  When the
 * checkbox is checked the fields are not editable and all four interval values
 * are considered to be zero.
 * 
 * @see TimeInfo
 * @see TimeDatePanel
 */
public class TimeIntervalPanel extends CglPanel implements ItemListener
{
    /**
     * The minute entry field.
     */
    private CglIntField minuteIF;

    /**
     * The hour entry field.
     */
    private CglIntField hourIF;

    /**
     * The day entry field.
     */
    private CglIntField dayIF;

    /**
     * The week entry field.
     */
    private CglIntField weekIF;

    /**
     * The optional checkbox.
     */
    CglCheckbox checkbox = null;

    /**
     * The original interval in seconds to compare with requested changes.
     */
    private int originalInterval;

    /**
     * The processingItem state is used by itemStateChanged to flag whether the
     * processing of an item is currently in operation.  This is needed because
     * itemStateChanged can be called multiple times for an item selected.  If
     * this happens, the recursive calls return immediately.
     */
    private boolean processingItem = false;

    /**
     * Builds the panel to contain an optional checkbox and four entry fields:
     * 1) weeks, 2) days, 3) hours, and 4) minutes.  The checkbox is placed to
     * the right of the minutes field.
     * 
     * @param panelTitle - the title for the panel
     * @param myParent - the parent container
     * @param checkboxName - the name of the checkbox, can be null if no checkbox
     *                       is desired
     */
    public TimeIntervalPanel(String panelTitle, CglContainer myParent,
                             String checkboxName) {
        super(panelTitle,myParent);
        Insets in = getInsets();
        in.left = 0;
        setInsets(in);

        CglFormLayout fl = new CglFormLayout(this,"fl");
        setLayout(fl);
        
        /* first row, weeks */
	CglLabel weeksLabel = new CglLabel("weeksLabel",this);
	Insets insets = new Insets(0, 0, 0, 0);
	weeksLabel.setInsets(insets);
	addToParent(weeksLabel);
	fl.setTopToParent(weeksLabel);

        weekIF = new CglIntField("weekIF",this);
	weekIF.setColumns(3);
	addToParent(weekIF);
	fl.setLeftToParent(weekIF);
	fl.setTopTo(weekIF,weeksLabel,0);
	fl.setLeftParallelTo(weeksLabel,weekIF);
	fl.setRightParallelTo(weeksLabel,weekIF);

        /* row 1, column 2, days */
	CglLabel daysLabel = new CglLabel("daysLabel",this);
	daysLabel.setInsets(insets);
	addToParent(daysLabel);
        fl.setTopToParent(daysLabel);

        dayIF = new CglIntField("dayIF",this);
	dayIF.setColumns(3);
	addToParent(dayIF);

        fl.setLeftTo(dayIF,weekIF);
	fl.setTopTo(dayIF,daysLabel,0);
	fl.setLeftParallelTo(daysLabel,dayIF);
	fl.setRightParallelTo(daysLabel,dayIF);

        /* row 1, column 3, hours */
	CglLabel hoursLabel = new CglLabel("hoursLabel",this);
	hoursLabel.setInsets(insets);
	addToParent(hoursLabel);
        fl.setTopToParent(hoursLabel);

        hourIF = new CglIntField("hourIF",this);
	hourIF.setColumns(3);
	addToParent(hourIF);

        fl.setLeftTo(hourIF,dayIF);
	fl.setTopTo(hourIF,hoursLabel,0);
	fl.setLeftParallelTo(hoursLabel,hourIF);
	fl.setRightParallelTo(hoursLabel,hourIF);

        /* row 1, column 4, minutes */
	CglLabel minutesLabel = new CglLabel("minutesLabel",this);
	minutesLabel.setInsets(insets);
	addToParent(minutesLabel);
        fl.setTopToParent(minutesLabel);

        minuteIF = new CglIntField("minuteIF",this);
	minuteIF.setColumns(3);
	addToParent(minuteIF);

        fl.setLeftTo(minuteIF,hourIF);
	fl.setTopTo(minuteIF,minutesLabel,0);
	fl.setLeftParallelTo(minutesLabel,minuteIF);
	fl.setRightParallelTo(minutesLabel,minuteIF);

        /* row 2, column 4 -- checkbox */
        if (checkboxName != null) {
	  // With no checkbox name this stays null, and getInterval and getCheckboxState then treat
	  // it as unselected.
	  checkbox = new CglCheckbox(checkboxName,this,0);
	  checkbox.addItemListener(this);
	  addToParent(checkbox);
	  fl.setLeftTo(checkbox,minuteIF);
          fl.setBottomToParent(checkbox,7);
	}

	// Unlike TimeDatePanel, the fields are left editable after construction.
	clear();
    }

    public void itemStateChanged(ItemEvent e) {
        // If this method is already processing an itemEvent, bail out.
        // The processing below can cause multiple calls to be made to the
        // method with the same e.
        if (processingItem) {
            return;
        }

        // Flag that an itemEvent is being handled to prevent multiple calls.
        processingItem = true;

        if (((CglCheckbox)e.getSource()).isSelected()) {
	    clear();
	    setEditable(false);
        }
        else 
	    setEditable(true);

        // Handling of the itemEvent for the checkbox is complete.
        processingItem = false;
    }

    /**
     * Gets the interval numeric value.
     * 
     * If all fields are empty and the checkbox is not selected, this method
     * returns -1.  Otherwise it will convert the interval to a long in
     * seconds.  Units are seconds.
     * 
     * @return long - an integer interval value
     */
    public long getInterval() {
      TimeInfo ti = new TimeInfo();

      /* If all fields are empty and the checkbox is not selected,
	 then nothing was entered.  Return blank. */
      if (weekIF.getText().length() == 0 && dayIF.getText().length() == 0 &&
	  hourIF.getText().length() == 0 && minuteIF.getText().length() == 0 &&
          (checkbox == null || !checkbox.isSelected())) {
	// -1 marks "nothing entered", so it is kept apart from 0, which means a selected checkbox.
	return -1;
      }
      // When the checkbox is selected, the cleared fields are expected to yield 0 here, which
      // returns an interval of 0.
      try {
	ti.setInterval(weekIF.getIntValue(), dayIF.getIntValue(),
		       hourIF.getIntValue(), minuteIF.getIntValue());
      } catch (TimeFormatException tfe) {
        // Only NO_INTERVAL marks the fields; after any failure the method still returns the
        // TimeInfo's interval, which stays 0.
        if (tfe.getErrorCode() == TimeFormatException.NO_INTERVAL) {
          // Mark all interval fields invalid.
          weekIF.requestFocus();
	  minuteIF.setValid(false);
	  hourIF.setValid(false);
	  dayIF.setValid(false);
	  weekIF.setValid(false);
        }
      }

      return ti.getInterval();
    }

    /**
     * Sets the interval numeric value.
     * 
     * If the interval is zero, the checkbox will be enabled.  If the interval
     * is nonzero, the values will be filled in.  The interval is retained
     * so that changes can be detected later.
     * 
     * @param seconds - an integer interval value
     * @see #getInterval
     */
    public void setInterval(int seconds)
    {
        // The original is saved before the zero check, so a zero interval is also a baseline that
        // changed() can compare against.
        originalInterval = seconds;
        if ( seconds == 0 ) {
          setCheckbox(true);
          return;
        }
        setCheckbox(false);

        TimeInfo ti = new TimeInfo();
        ti.setInterval(seconds);

        // Set the new values for the fields.
        weekIF.setIntValue(ti.getWeekInterval());
        dayIF.setIntValue(ti.getDayInterval());
        hourIF.setIntValue(ti.getHourInterval());
        minuteIF.setIntValue(ti.getMinuteInterval());
    }

    /**
     * Tells whether any of the settings have been changed.
     */
    public boolean changed()
    {
        // Because getInterval returns -1 for all-blank fields with the box unchecked, blanking a
        // panel always counts as changed.
        return getInterval() != originalInterval;
    }

    /**
     * Sets the fields editable or not according to the state of
     * editable.  If the fields are made editable, focus
     * is set to the week entry field.
     */
    public void setEditable(boolean editable)
    {
        minuteIF.setEditable(editable);
        hourIF.setEditable(editable);
        dayIF.setEditable(editable);
        weekIF.setEditable(editable);
	if (editable)
	    weekIF.requestFocus();
    }

    /**
     * Clears all of the entry fields.
     */
    public void clear()
    {
        minuteIF.setText(null);
        hourIF.setText(null);
        dayIF.setText(null);
        weekIF.setText(null);
    }

    /**
     * Sets the checkbox to the indicated state.  Clears and makes editable
     * (or not) the fields to correspond.
     * 
     * @param state - corresponds to the state of the checkbox.
     */
    public void setCheckbox(boolean state) {
	clear();
	setEditable(!state);
	if (checkbox != null)
	    checkbox.setSelected(state);
    }

    /**
     * Gets the state of the checkbox.
     * 
     * @returns boolean - the state of the checkbox
     */
    public boolean getCheckboxState() {
        return checkbox != null && checkbox.isSelected();
    }
}
