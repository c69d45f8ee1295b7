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
import java.util.Calendar;
import java.util.Date;

/**
 * This class contains a set of labelled entry fields and an optional checkbox.
 * The panel can be in two different states.  When the checkbox is unchecked,
 * the fields are editable and a valid date and time must be entered.  When the
 * checkbox is checked the fields are not editable and all values are
 * considered to be zero.
 * 
 * @see TimeInfo
 * @see TimeIntervalPanel
 */
public class TimeDatePanel extends CglPanel implements ItemListener
{
    private CglIntField yearIF;
    private CglIntField monthIF;
    private CglIntField dayIF;
    private CglIntField hourIF;
    private CglIntField minuteIF;
    CglCheckbox checkbox = null;       // optional checkbox
    boolean checkboxSet = false;       // state of checkbox before itemEvent
    private String year;               // the saved original values
    private String month;
    private String day;
    private String hour;
    private String minute;
  
    // The processingItem state is used by itemStateChanged to flag whether the
    // processing of an item is currently in operation.  This is needed because
    // itemStateChanged can be called multiple times for an item selected.  If
    // this happens, the recursive calls return immediately.
    private boolean processingItem = false;

    /**
     * Builds the panel to contain an optional checkbox and five entry fields:
     * 1) year, 2) month, 3) day, 4) hour, and 5) minute.  The checkbox is
     * placed to the right of the minute field.
     * 
     * @param panelTitle - the title for the panel
     * @param myParent - the parent container
     * @param checkboxName - the name of the checkbox, can be null if no checkbox
     *                       is desired
     */
    public TimeDatePanel(String panelTitle, CglContainer myParent,
                         String checkboxName) {
        // The left inset is zeroed so the first label and field line up with the parent's left
        // edge rather than the panel's default margin.
        super(panelTitle,myParent);
        Insets in = getInsets();
        in.left = 0;
        setInsets(in);

        CglFormLayout fl = new CglFormLayout(this,"fl");
        setLayout(fl);
        
        /* first row, year */
        Insets insets = new Insets(0, 0, 0, 0);
        CglLabel yearLabel = new CglLabel("yearLabel",this);
        yearLabel.setInsets(insets);
        addToParent(yearLabel);
        fl.setTopToParent(yearLabel);

        yearIF = new CglIntField("yearIF",this);
        yearIF.setColumns(5);
        addToParent(yearIF);
        fl.setLeftToParent(yearIF);
        fl.setTopTo(yearIF,yearLabel,0);
        fl.setLeftParallelTo(yearLabel,yearIF);
        fl.setRightParallelTo(yearLabel,yearIF);

        /* row 1, column 2, month */
        CglLabel monthLabel = new CglLabel("monthLabel",this);
        monthLabel.setInsets(insets);
        addToParent(monthLabel);
        fl.setTopToParent(monthLabel);

        monthIF = new CglIntField("monthIF",this);
        monthIF.setColumns(3);
        addToParent(monthIF);

        fl.setLeftTo(monthIF,yearIF);
        fl.setTopTo(monthIF,monthLabel,0);
        fl.setLeftParallelTo(monthLabel,monthIF);
        fl.setRightParallelTo(monthLabel,monthIF);

        /* row 1, column 3, day */
        CglLabel dayLabel = new CglLabel("dayLabel",this);
        dayLabel.setInsets(insets);
        addToParent(dayLabel);
        fl.setTopToParent(dayLabel);

        dayIF = new CglIntField("dayIF",this);
        dayIF.setColumns(3);
        addToParent(dayIF);

        fl.setLeftTo(dayIF,monthIF);
        fl.setTopTo(dayIF,dayLabel,0);
        fl.setLeftParallelTo(dayLabel,dayIF);
        fl.setRightParallelTo(dayLabel,dayIF);

        /* row 1, column 4, hour */
        CglLabel hourLabel = new CglLabel("hourLabel",this);
        hourLabel.setInsets(insets);
        addToParent(hourLabel);
        fl.setTopToParent(hourLabel);

        hourIF = new CglIntField("hourIF",this);
        hourIF.setColumns(3);
        addToParent(hourIF);

        fl.setLeftTo(hourIF,dayIF);
        fl.setTopTo(hourIF,hourLabel,0);
        fl.setLeftParallelTo(hourLabel,hourIF);
        fl.setRightParallelTo(hourLabel,hourIF);

        /* row 1, column 5, minute */
        CglLabel minuteLabel = new CglLabel("minuteLabel",this);
        minuteLabel.setInsets(insets);
        addToParent(minuteLabel);
        fl.setTopToParent(minuteLabel);

        minuteIF = new CglIntField("minuteIF",this);
        minuteIF.setColumns(3);
        addToParent(minuteIF);

        fl.setLeftTo(minuteIF,hourIF);
        fl.setTopTo(minuteIF,minuteLabel,0);
        fl.setLeftParallelTo(minuteLabel,minuteIF);
        fl.setRightParallelTo(minuteLabel,minuteIF);

        /* row 2, column 5 -- checkbox */
        if (checkboxName != null) {
            // The checkbox is built only when a name is given; with a null name the field stays
            // null and every later use of it must guard against that.
            checkbox = new CglCheckbox(checkboxName,this,0);
            checkbox.addItemListener(this);
            addToParent(checkbox);
            fl.setLeftTo(checkbox,minuteIF);
            // The checkbox is anchored to the bottom of the panel, so it sits on a second row
            // below the minute field rather than beside its label.
            fl.setBottomToParent(checkbox,7);
        }
	
	// Ensure fields start blank
	clear();
	setEditable(false);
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

        // The source is cast to CglCheckbox, so this listener must only be registered on the
        // panel's own checkbox.
        if (((CglCheckbox)e.getSource()).isSelected()) {
	    // Checking the box blanks the fields before locking them, so no stale date is left visible
	    // when the value means zero.
	    clear();
	    setEditable(false);
        }
        else 
	    setEditable(true);

        // Handling of the itemEvent for the checkbox is complete.
        processingItem = false;
    }

    /**
     * Gets the date numeric value.
     * 
     * If the checkbox is selected (indicating a value of zero), this method
     * returns zero.  Otherwise it converts the entered date and time to
     * seconds since the epoch.
     * 
     * @return long - an integer time/date value
     * @exception TimeFormatException if a field is invalid; the offending
     *            field is focused, selected and marked invalid
     */
    public long getDate() throws TimeFormatException
    {
        // A selected checkbox short-circuits validation, so blank or malformed fields are never
        // parsed in that state.
        if ( checkbox != null && checkbox.isSelected() )  {
            return 0;
        }
	DateInfo date = new DateInfo();
	try {
	    date.setDate(yearIF.getText(), monthIF.getText(), dayIF.getText(),
			 hourIF.getText(), minuteIF.getText());
	} catch (TimeFormatException tfe) {
            // Only the five field codes move focus; any other code is rethrown with no field
            // marked invalid.
            switch (tfe.getErrorCode()) {
              case TimeFormatException.INVALID_YEAR:
		yearIF.requestFocus();
		yearIF.selectAll();
		yearIF.setValid(false);
		break;
              case TimeFormatException.INVALID_MONTH:
		monthIF.requestFocus();
                monthIF.selectAll();
		monthIF.setValid(false);
		break;
              case TimeFormatException.INVALID_DAY:
		dayIF.requestFocus();
                dayIF.selectAll();
		dayIF.setValid(false);
		break;
              case TimeFormatException.INVALID_HOUR:
		hourIF.requestFocus();
                hourIF.selectAll();
		hourIF.setValid(false);
		break;
              case TimeFormatException.INVALID_MINUTE:
		minuteIF.requestFocus();
                minuteIF.selectAll();
		minuteIF.setValid(false);
		break;
            }
            // The exception is rethrown after marking the field, so the caller still sees the
            // failure and must handle it.
            throw tfe;
	}

        return date.getSeconds();
    }

    /**
     * Sets the date numeric value.
     * 
     * If the date is zero, the checkbox will be enabled.  If the date is
     * nonzero, the values will be filled in.  In case the date changes, this
     * method retains the old value in case it has been changed and we need to
     * check that in the future.
     * 
     * @param date - an integer time/date value
     * @see #getDate
     */
    public void setDate(int date)
    {
        // Zero is the sentinel for "no date"; the saved values are nulled, so changed() must not
        // compare fields while the checkbox stays set.
        if (date == 0) {
            setCheckbox(true);
            year = null;
            month = null;
            day = null;
            hour = null;
            minute = null;
            return;
        }
        // setCheckbox(false) clears and unlocks the fields before they are refilled below, so the
        // old text never survives.
        setCheckbox(false);

        Calendar calendar;
        calendar = Calendar.getInstance();

        // The int holds seconds since the epoch and is widened before multiplying; 2000000000 *
        // 1000 would overflow an int.
        Date tmp = new Date((long)date*1000);
        calendar.setTime(tmp);

        // Set the new values for the fields, and retain the old values.
        year = Integer.toString(calendar.get(Calendar.YEAR));
        // Calendar months count from 0, so January is stored and shown as "1".
        month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
        day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
        // Fields are filled in the default time zone, so the same seconds value shows different
        // clock times on machines in different zones.
        hour = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        minute = Integer.toString(calendar.get(Calendar.MINUTE));

        yearIF.setText(year);
        monthIF.setText(month);
        dayIF.setText(day);
        hourIF.setText(hour);
        minuteIF.setText(minute);
    }

    /**
     * Tells whether any of the settings have been changed.
     */
    public boolean changed()
    {
        boolean retval = false;

	// Compare the checkbox with the state last set, then the fields
	// with the saved values.
	if (checkbox != null && checkboxSet != checkbox.isSelected()) {
	    retval = true;
	}
	else if (!checkboxSet) {
	    // The comparison is textual, so "05" typed over a saved "5" counts as a change even though
	    // the number is the same.
	    if (!year.equals(yearIF.getText()) ||
		!month.equals(monthIF.getText()) ||
		!day.equals(dayIF.getText()) ||
		!hour.equals(hourIF.getText()) ||
		!minute.equals(minuteIF.getText())) {
		retval = true;
	    }
	}

        return retval;
    }

    /**
     * Sets the fields editable or not according to the state of
     * editable.  If the fields are made editable, focus
     * is set to the year entry field.
     */
    public void setEditable(boolean editable)
    {
        yearIF.setEditable(editable);
        monthIF.setEditable(editable);
        dayIF.setEditable(editable);
        hourIF.setEditable(editable);
        minuteIF.setEditable(editable);
	if (editable)
	    yearIF.requestFocus();
    }

    /**
     * Clears all of the entry fields.
     */
    public void clear()
    {
        // A null argument is passed to empty each field; getDate and changed then read the fields
        // back as text.
        yearIF.setText(null);
        monthIF.setText(null);
        dayIF.setText(null);
        hourIF.setText(null);
        minuteIF.setText(null);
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
	// The state is recorded here, before the widget is touched, so changed() compares against what
	// the program set rather than what the user clicked.
	checkboxSet = state;
	// Setting the box may fire itemStateChanged, which repeats the clear and editability work
	// already done above.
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
