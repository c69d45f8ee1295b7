package com.syrerio.cmgr.cgl.util;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The CglTimePanel is a panel which allows time-entry 
 * 
 * @access  public 
 */

public class CglTimePanel
    extends CglPanel
    implements ItemListener
{

    //
    // constant values for valid types of usage
    //
    public static final int      TIME_ABSOLUTE = 1;
    public static final int   TIME_RELATIVE = 2;
    
    
    
    //-------------------------------------------------------------------------
    // Private Data Members
    //-------------------------------------------------------------------------

    //
    // entry fields
    //
    private CglIntField  yearTF = null;
    private CglIntField  monthTF = null;
    private CglIntField  dateTF = null;
    private CglIntField  hourTF = null;
    private CglIntField  minuteTF = null;
    private CglIntField  secondTF = null;
    
    //
    // these strings are used to store the fields
    // of the display when "forever" is set
    //
    private String         yearStr;
    private String         monthStr;
    private String         dateStr;
    private String         hourStr;
    private String         minuteStr;
    private String         secondStr;
    
    //
    // labels
    //
    private CglLabel    yearLabel = null;
    private CglLabel    monthLabel = null;
    private CglLabel    dateLabel = null;
    private CglLabel    hourLabel = null;
    private CglLabel    minuteLabel = null;
    private CglLabel    secondLabel = null;
   
   
    private CglCheckbox foreverCB = null;
    
    //
    // form for layout
    //
    private CglFormLayout    fl = null;
    
   //
    // reference to parent
    //
    CglContainer            myParent = null;
    
    //
    // list of dialog fields
    //
    Vector                fields = null;
    
    //
    // spacing between controls 
    //
    private int                 spacing = 0;
    
    //
    // insets to use over all controls
    //
    Insets                 valInsets = null;
    
    //
    // flag if plan is "forever"
    //
    boolean                foreverVal = false;
    boolean                allowForever = true;
    boolean                isEditable = true;
    boolean                defaultWhenBlank = false;
    int                     dateDisplayLen = 3;
    
    // determines if we are setting an
    // absolute or relative time
    int                     formatType = TIME_ABSOLUTE;
    
    //-----------------------------------------------------------------------
    // Initialization
    //-----------------------------------------------------------------------

    /**
     * Constructor without a "forever" checkbox.
     *
     * @param par The parent container.
     */
    public CglTimePanel(CglContainer par, int ft)
    {
	    // Time fields are laid out without a "forever" checkbox, whatever the flag's default
	    // value.
	    super("CglTimePanel", par);
        formatType = ft;
	    myParent = par;
        allowForever = false;
	    createControls();
    } // constructor
    
    
  /**
   * Constructor.
   *
   * @param par The parent container.
   */
  public CglTimePanel(CglContainer par, int ft, boolean allow_forever)
  {
	  super("CglTimePanel", par);
	  myParent = par;
      formatType = ft;
      allowForever = allow_forever;
	  createControls();
  } // constructor
    
  /**
   * setTime runs after createControls because it writes into the fields created there; tm must not
   * be null.
   */
  public CglTimePanel(CglContainer par, int ft, CglTime tm , boolean allow_forever)
  {
	    super("CglTimePanel", par);
	    myParent = par;
        formatType = ft;
        allowForever = allow_forever;
	    createControls();
        setTime(tm);
  } // constructor
    
    
    /**
     * Build the field list and controls
     */
    private void createControls()
    {

        //
        // create field list
        //
        fields = new Vector(6);
        
        
        //
        // adjust insets
        //
        Insets in = getInsets();
        in.left = 0;
        setInsets(in);      
        
        //
        // set layout
        //
        fl = new CglFormLayout(this, "fl");
        setLayout(fl);
        
        //
        // get resources
        //
        getTimeResources();
        
        // The year and month fields exist only for absolute times. For relative times the date
        // field holds a day count and is the first field.
        if (formatType == TIME_ABSOLUTE) {
            // Absolute dates are padded to two digits in getUTCString. The initial value of 3
            // stays in place for relative day counts of up to 999.
            dateDisplayLen = 2;

            //
            // create year label
            //
            yearLabel = new CglLabel("yearLabel", this);
            addToParent(yearLabel);
            yearLabel.setInsets(valInsets);
            fl.setTopToParent(yearLabel);
            
            //
            // create year field 
            //
            yearTF = new CglIntField("yearTF", this, 0, 9999);
            addToParent(yearTF);
            fl.setLeftToParent(yearTF);
            fl.setTopTo(yearTF, yearLabel, 0);
            fl.setLeftParallelTo(yearLabel, yearTF);
            fl.setRightParallelTo(yearLabel, yearTF);
            fields.addElement(yearTF);
            
            //
            // create month label
            //
            monthLabel = new CglLabel("monthLabel", this);
            monthLabel.setInsets(valInsets);
            addToParent(monthLabel);
            fl.setTopToParent(monthLabel);

            //
            // create month field
            //
            monthTF = new CglIntField("monthTF", this, 1, 12);
            addToParent(monthTF);
            fl.setLeftTo(monthTF, yearTF, spacing);
            fl.setTopTo(monthTF, monthLabel, 0);
            fl.setLeftParallelTo(monthLabel, monthTF);
            fl.setRightParallelTo(monthLabel, monthTF);
            fields.addElement(monthTF);
        }

        //
        // create the date label
        //
        dateLabel = new CglLabel("dateLabel", this);
        dateLabel.setInsets(valInsets);
        addToParent(dateLabel);
        fl.setTopToParent(dateLabel);

        //
        // create the date field
        //
        dateTF = new CglIntField("dateTF", this, 1, 31);
        // The relative range 0..999 overrides the 1..31 given at construction and matches the
        // three-digit padding used for relative days.
        if (formatType == TIME_ABSOLUTE) {
            dateTF.setMaxValue(31);
            dateTF.setMinValue(1);
        }
        else {
            dateTF.setMaxValue(999);
            dateTF.setMinValue(0);
        }
            
        addToParent(dateTF);
        // The date field is placed against the parent's left edge when there is no month field,
        // which is the relative layout.
        if (monthTF == null)
            fl.setLeftToParent(dateTF);
        else
            fl.setLeftTo(dateTF, monthTF, spacing);
        fl.setTopTo(dateTF, dateLabel, 0);
        fl.setLeftParallelTo(dateLabel, dateTF);
        fl.setRightParallelTo(dateLabel, dateTF);
        fields.addElement(dateTF);

        //
        // create hour label
        //
        hourLabel = new CglLabel("hourLabel", this);
        hourLabel.setInsets(valInsets);
        addToParent(hourLabel);
        fl.setTopToParent(hourLabel);

        //
        // create hour field
        //
        hourTF = new CglIntField("hourTF", this, 0, 23);
        addToParent(hourTF);
        fl.setLeftTo(hourTF, dateTF, spacing);
        fl.setTopTo(hourTF, hourLabel, 0);
        fl.setLeftParallelTo(hourLabel, hourTF);
        fl.setRightParallelTo(hourLabel, hourTF);
        fields.addElement(hourTF);

        //
        // create minute label
        //
        minuteLabel = new CglLabel("minuteLabel", this);
        minuteLabel.setInsets(valInsets);
        addToParent(minuteLabel);
        fl.setTopToParent(minuteLabel);

        //
        // create minute field
        //
        minuteTF = new CglIntField("minuteTF", this, 0, 59);
        addToParent(minuteTF);
        fl.setLeftTo(minuteTF, hourTF, spacing);
        fl.setTopTo(minuteTF, minuteLabel, 0);
        fl.setLeftParallelTo(minuteLabel, minuteTF);
        fl.setRightParallelTo(minuteLabel, minuteTF);
        fields.addElement(minuteTF);

        //
        // create second label
        //
        secondLabel = new CglLabel("secondLabel", this);
        secondLabel.setInsets(valInsets);
        addToParent(secondLabel);
        fl.setTopToParent(secondLabel);

        //
        // create second field
        //
        secondTF = new CglIntField("secondTF", this, 0, 59);
        addToParent(secondTF);
        fl.setLeftTo(secondTF, minuteTF, spacing);
        fl.setTopTo(secondTF, secondLabel, 0);
        fl.setLeftParallelTo(secondLabel, secondTF);
        fl.setRightParallelTo(secondLabel, secondTF);
        fields.addElement(secondTF);

        //
        // link focus
        //
        if (formatType == TIME_ABSOLUTE) {
            yearTF.setSendFocus(monthTF);
            monthTF.setSendFocus(dateTF);
        }
        dateTF.setSendFocus(hourTF);
        hourTF.setSendFocus(minuteTF);
        minuteTF.setSendFocus(secondTF);
 
        // The checkbox sits to the right of whatever field is last in the list, and the
        // remove*Field methods re-anchor it the same way.
        if (allowForever) 
        {
            foreverCB = new CglCheckbox("foreverCB", this, 0);
            foreverCB.addItemListener(this);
            addToParent(foreverCB);
            CglIntField lastField = 
                (CglIntField) fields.lastElement();
            fl.setLeftTo(foreverCB, lastField, spacing);
            fl.setTopParallelTo(foreverCB, lastField);
            fl.setBottomParallelTo(foreverCB, lastField);
        }
        
    }

    /**
     * Get the common resources.
     *
     * @access private
     */
    private void getTimeResources()
    {
        //
        // get the parent resource list
        //
        Vector myList = myParent.getParentList();
        // This panel's own name is appended to the parent's resource list before lookup. Any list
        // the parent hands out therefore gains this entry.
        myList.addElement(getName());


        spacing = ResourceFile.getInt(myList, "fieldSpacing", spacing);
        
        //
        // give default insets for value fields
        //
        valInsets = new Insets(0, 0, 0, 0);
    } // getTimeResources()

 
 
	/**
	 * We got an event.
	 *
	 * @param e The item event
	 * @access public
	 */
	public void itemStateChanged( ItemEvent e )
	{
	    //
	    // selection event.
	    //
	    if ( e.getSource() == foreverCB)
		{
            setForever(foreverCB.isSelected());
		}
	} // itemStateChanged()
    
    /**
     * Increment the provided field by inc
     */
    public void incrementField(CglIntField tf, int inc)
    {
        if (inc != 0)
        tf.setIntValue(tf.getIntValue() + inc);
    } // incrementField
  
    public void setDefaultWhenBlank(boolean val)
    {
        defaultWhenBlank = val;
    } 
    
    public boolean getDefaultWhenBlank(boolean val)
    {
        return defaultWhenBlank;
    }
    
    /**
     * Set the value of this control.
     *
     * @access public
     */
    public void setTime( int yr, int mo, int dt, int hr,
        int mi, int sc )
    {
        if (yearTF != null)
        yearTF.setIntValue(yr);
        if (monthTF != null)
        monthTF.setIntValue(mo);
        if (dateTF != null)
        dateTF.setIntValue(dt);
        if (hourTF != null)
        hourTF.setIntValue(hr);
        if (minuteTF != null)
        minuteTF.setIntValue(mi);
        if (secondTF != null)
        secondTF.setIntValue(sc);
    
    } // setTime()
    
    /**
     * Set the time without including seconds
     */
    public void setTime(int yr, int mon, int dt, int hr,
        int min)
    {
        setTime(yr, mon, dt, hr, min, 0);
    } // setTime(int, int, int, int, int)
    
    /**
     * Set the time from an CglTime object
     */
    public void setTime(CglTime tm)
    {
        setTime(tm.getYear(), tm.getMonth(),
            tm.getDate(), tm.getHour(), 
            tm.getMinute(), tm.getSecond());
    } // setTime(CglTime)
    
    /**
     * Return the value in this control as a CglTime.
     */
    public CglTime getTime()
    {
        // The get* calls dereference their fields directly, so this throws NullPointerException if
        // any field is absent, such as the year or month in relative mode.
        CglTime tm = new CglTime();
        tm.setYear(getYear());
        tm.setMonth(getMonth());
        tm.setDate(getDate());
        tm.setHour(getHour());
        tm.setMinute(getMinute());
        tm.setSecond(getSecond());
        return tm;
    } // getTime


    /**
     * Set the year value
     */
    public void setYear(int val)
    {
        if (yearTF != null)
            yearTF.setIntValue(val);
    } // setYear
    
    /**
     * Set the month value
     */
    public void setMonth(int val)
    {
        if (monthTF != null)
            monthTF.setIntValue(val);
    } // setMonth 
    
    /**
     * Set the date value
     */
    public void setDate(int val)
    {
        if (dateTF != null)
            dateTF.setIntValue(val);
    } // setDate
    
    /**
     * Set the hour value
     */
    public void setHour(int val)
    {
        if (hourTF != null)
            hourTF.setIntValue(val);
    } // setHour 
    
    /**
     * Set the minute value
     */
    public void setMinute(int val)
    {
        if (minuteTF != null)
            minuteTF.setIntValue(val);
    } // setMinute
    
    /**
     * Set the second value
     */
    public void setSecond(int val)
    {
        if (secondTF != null)
            secondTF.setIntValue(val);
    } // setSecond
  

    /**
     * Return a list of CglIntFields.
     */
    public Vector getIntFields()
    {
        return fields;
    } // getIntFields
    
    /**
     * Return the last int field in this control.
     */
    public CglIntField getLastIntField()
    {
        // Throws NoSuchElementException if every field has been removed.
        return (CglIntField)fields.lastElement();
    } // getLastIntField
  
    /**
     * Return the first int field in this control.
     */
    public CglIntField getFirstIntField()
    {
        return (CglIntField)fields.firstElement();
    } // getFirstIntField
  
    
    public CglIntField getYearIntField()
    {
        return yearTF;
    }
    
    public CglIntField getMonthIntField()
    {
        return monthTF;
    }

    public CglIntField getDateIntField()
    {
        return dateTF;
    }

    public CglIntField getHourIntField()
    {
        return hourTF;
    }

    public CglIntField getMinuteIntField()
    {
        return minuteTF;
    }

    public CglIntField getSecondIntField()
    {
        return secondTF;
    }
  
    public int getYear()
    {
        return yearTF.getIntValue();
    }

    public int getMonth()
    {
        return monthTF.getIntValue();
    }

    public int getDate()
    {
        return dateTF.getIntValue();
    }

    public int getHour()
    {
        return hourTF.getIntValue();
    }

    public int getMinute()
    {
        return minuteTF.getIntValue();
    }

    public int getSecond()
    {
        return secondTF.getIntValue();
    }

    public String getYearString()
    {
        if (yearTF != null)
          return yearTF.getText();
        else 
            return "";
    }
    
  
    public String getMonthString()
    {
        if (monthTF != null)
            return monthTF.getText(); 
        else 
            return "";
    }

    public String getDateString()
    {
        if (dateTF != null)
            return dateTF.getText(); 
        else 
            return "";
    }

    public  String getHourString()
    {
        if (hourTF != null)
            return hourTF.getText(); 
        else 
            return "";
    }

    public String getMinuteString()
    {
        if (minuteTF != null)
            return minuteTF.getText(); 
        else 
            return "";
    }

    public String getSecondString()
    {
        if (secondTF != null)
            return secondTF.getText(); 
        else 
            return "";
    }

   
    /**
     * Remove forever checkbox completely
     */
    public void removeForever() {
        if (foreverCB == null) return;
        // Removing the checkbox does not clear foreverVal, so a panel that was set to forever
        // keeps returning "" from getUTCString.
        remove(foreverCB);
        foreverCB = null;
    }
   
    /**
     * Remove year fields completely
     */
    public void removeYearField() {
        if (yearTF == null) return;
        fields.removeElement(yearTF);
        // This assumes monthTF still exists. It relies on removeYearField being called before
        // removeMonthField, since monthTF is re-anchored to the parent's left edge.
        fl.setLeftToParent(monthTF);
        remove(yearLabel);
        remove(yearTF);
        yearTF = null;
    }
    
    
    /**
     * Remove month fields completely
     */
    public void removeMonthField() {
        if (monthTF == null) return;
        fields.removeElement(monthTF);
        fl.setLeftToParent(dateTF);
        remove(monthLabel);
        remove(monthTF);
        monthTF = null;
        if (foreverCB != null)
        {
            CglIntField lastField = 
                (CglIntField) fields.lastElement();
            fl.setLeftTo(foreverCB, lastField, spacing);
            fl.setTopParallelTo(foreverCB, lastField);
            fl.setBottomParallelTo(foreverCB, lastField);
        }
    }
    
    /**
     * Remove date fields completely
     */
    public void removeDateField() {
        if (dateTF == null) return;
        fields.removeElement(dateTF);
        fl.setLeftToParent(hourTF);
        remove(dateLabel);
        remove(dateTF);
        dateTF = null;
        if (foreverCB != null)
        {
            CglIntField lastField = 
                (CglIntField) fields.lastElement();
            fl.setLeftTo(foreverCB, lastField, spacing);
            fl.setTopParallelTo(foreverCB, lastField);
            fl.setBottomParallelTo(foreverCB, lastField);
        }
    }
    
    
    /**
     * Remove hour fields completely
     */
    public void removeHourField() {
        if (hourTF == null) return;
        fields.removeElement(hourTF);
        // The minute field, which was anchored to the hour field, is re-anchored to the date
        // field, or to the left edge when there is no date field.
        if (dateTF != null) fl.setLeftTo(minuteTF, dateTF, spacing);
        else fl.setLeftToParent(minuteTF);
        remove(hourLabel);
        remove(hourTF);
        hourTF = null;
        if (foreverCB != null)
        {
            CglIntField lastField = 
                (CglIntField) fields.lastElement();
            fl.setLeftTo(foreverCB, lastField, spacing);
            fl.setTopParallelTo(foreverCB, lastField);
            fl.setBottomParallelTo(foreverCB, lastField);
        }
    }
    
    /**
     * Remove seconds fields completely
     */
    public void removeSecondsField() {
        if (secondTF == null) return;
        fields.removeElement(secondTF);
        remove(secondLabel);
        remove(secondTF);
        secondTF = null;
        if (foreverCB != null)
        {
            CglIntField lastField = 
                (CglIntField) fields.lastElement();
            fl.setLeftTo(foreverCB, lastField, spacing);
            fl.setTopParallelTo(foreverCB, lastField);
            fl.setBottomParallelTo(foreverCB, lastField);
        }
    }
    
    /**
     * Set the time fields to the current time.
     */
    public void setCurrentTime()
    {
        CglTime tm = new CglTime();
        tm.setCurrentTime();
        setTime(tm);
    } // setCurrentTime

    /**
     * Return the editable property of this panel.
     */
    public boolean getEditable()
    {
        return isEditable;
    } // getEditable
    
    /**
     * Set the editable property on all fields.
     */
    public void setEditable(boolean val)
    {
        //
        // go through all controls and set.
        //
        int count = fields.size();

        for(int i=0; i<count; i++)
        {
            CglIntField tf = 
                (CglIntField)fields.elementAt(i);
            tf.setEditable(val);
        } // for
        
        isEditable = val;
    } // setEditable

 /**
     * Set the pad with zeros property on all controls.
     */
    public void setPadWithZeros(boolean val)
    {
        //
        // go through all controls and set.
        //
        int count = fields.size();

        for(int i=0; i<count; i++)
        {
            CglIntField tf = 
                (CglIntField)fields.elementAt(i);
            tf.setPadWithZeros(val);
        } // for
        
    } // setPadWithZeros

    /**
     * Get the pad with zeros property of this control.
     */
    public boolean getPadWithZeros()
    {
        CglIntField tf = 
            (CglIntField)fields.elementAt(0);
        // This reads the first field only. It assumes setPadWithZeros was applied to all fields
        // and that at least one field remains.
        return tf.getPadWithZeros();
    } // getPadWithZeros

    /**
     * Clear all fields in the control
     */
    public void clear()
    {
        if (yearTF != null)
            yearTF.setText("");
        if (monthTF != null)
            monthTF.setText("");
        if (dateTF != null)
            dateTF.setText("");
        if (hourTF != null)    
            hourTF.setText("");
        if (minuteTF != null)    
            minuteTF.setText("");
        if (secondTF != null)    
            secondTF.setText("");
    } // clear
  
    /**
     * Backup data contained in the text fields.
     */
    public void backup()
    {
        // Fields that do not exist keep their previously saved strings, which restore() then
        // skips.
        if (yearTF != null)
            yearStr = yearTF.getText();
        if (monthTF != null)   
        monthStr = monthTF.getText();
        if (dateTF != null) 
            dateStr = dateTF.getText();
        if (hourTF != null)
            hourStr = hourTF.getText();
        if (minuteTF != null)
            minuteStr = minuteTF.getText();
        if (secondTF != null)
            secondStr = secondTF.getText();
    } // backup()
    
    /**
     * Store data back in the text fields.
     */
    public void restore()
    {
        // If restore() runs before any backup(), the saved strings are still null and are passed
        // to setText as null.
        if (yearTF != null)
    	    yearTF.setText(yearStr);
        if (monthTF != null)  
        monthTF.setText(monthStr);
        if (dateTF != null)
          dateTF.setText(dateStr);
        if (hourTF != null)
           hourTF.setText(hourStr);
        if (minuteTF != null)
           minuteTF.setText(minuteStr);
        if (secondTF != null)
           secondTF.setText(secondStr);
    } // restore()

    /**
     * Turn "forever" mode on or off, clearing and locking the
     * fields while it is on and restoring them when it is turned off.
     */
    public void setForever(boolean val)
    {
        // Repeating the current state returns early. Without this, a second "on" would call
        // backup() again and overwrite the saved values with the already cleared fields.
        if (val == foreverVal) return;
        if (val)
        {
            // Order matters here: the text is saved before clear() empties it. On the way back,
            // fields are made editable before restore() writes the saved text into them.
            backup();
            clear();
            setEditable(!val);
        }
        else
        {
            setEditable(!val);
            restore();
        }
        // The checkbox is only updated when it differs. This keeps a call that came from
        // itemStateChanged from re-selecting the box it was just notified about.
        if (foreverCB != null && foreverCB.isSelected() != val)
            foreverCB.setSelected(val);
        foreverVal = val;
    } // setForever
   
    /**
     * This reports the checkbox state, not foreverVal. It returns false when no checkbox exists,
     * even if setForever(true) was called directly.
     */
    public boolean getForever()
    {
        if (foreverCB != null)
            return foreverCB.isSelected();
        else 
            return false;
    } // getForever
    
    
    /**
     * Only the int fields are enabled or disabled; the labels and the checkbox are left as they
     * are.
     */
    public void setEnabled(boolean val)
    {
        int count = fields.size();

        for(int i=0; i<count; i++)
        {
            CglIntField tf = 
                (CglIntField)fields.elementAt(i);
            tf.setEnabled(val);
        } // for
    } // setEnabled
    
    
    public void setRequired(boolean val)
    {
        int count = fields.size();

        for(int i=0; i<count; i++)
        {
            CglIntField tf = 
                (CglIntField)fields.elementAt(i);
            tf.setRequired(val);
        } // for
        
    } // setRequired

    public CglCheckbox getForeverCheckbox()
    {
        return foreverCB;
    }
      
    public void defaultBlankValues()
    {
        //
        // go through all controls 
        //
        int count = fields.size();

        for(int i=0; i<count; i++)
        {
            CglIntField tf = 
                (CglIntField)fields.elementAt(i);
            // Only empty fields are touched; for example, a blank relative date becomes 0 and a
            // blank hour becomes 0.
            if (tf.getText().length() == 0)
               tf.setIntValue(tf.getMinValue());
            
        } // for
    }

    /**
     * Return the UTC time string described by the input fields.
     * This method will throw a TimeFormatException if any text 
     * fields are blank
     */
    public String getUTCString() throws TimeFormatException
    {
        // A plan marked "forever" has no time, so an empty string is returned before any field is
        // read or checked; this only applies when the checkbox was allowed at construction.
        if (allowForever && foreverVal) return "";
        //
        // allocate return string
        //
        String retStr = new String();
        String str = "    ";
        
        // Blank fields are filled with their minimum before formatting, so with this flag set, the
        // TimeFormatException for blank fields below cannot be thrown.
        if (defaultWhenBlank)
            defaultBlankValues();
        //
        // do year
        //
        int len;
        if (yearTF != null)
        {
            str =  yearTF.getText();
            len = str.length();
            // Each blank field throws a TimeFormatException with its own code: INVALID_YEAR for
            // year through INVALID_SECOND for second. Fields are checked in display order, so only the first blank one is
            // reported.
            if (len <=0)
                throw new TimeFormatException(TimeFormatException.INVALID_YEAR);
          
            // The year is left-padded with zeros to four digits, so "99" becomes "0099". A year
            // with more than four digits is appended unpadded.
            for (int i=len; i<4; i++)
                retStr += "0";
            retStr += str;
        }
        
        //
        // do month
        //
        if (monthTF != null)
        {
            // A separator is only added once something has been written, so removing the leading
            // fields does not leave a stray "-" at the front.
            if (retStr.length() > 0)
                retStr += "-";
            str = monthTF.getText();
            len = str.length();
            if (len <= 0)
                throw new TimeFormatException(TimeFormatException.INVALID_MONTH);
            if (len == 1)
                retStr += "0";
            retStr += str;
        }

        //
        // do day
        //
        if (dateTF != null)
        {
            if (retStr.length() > 0)
                retStr += "-";
            str = dateTF.getText();
            len = str.length();
            if (len <= 0)
                throw new TimeFormatException(TimeFormatException.INVALID_DATE);
            
            // The date part is padded to dateDisplayLen digits: 2 for absolute times, 3 for
            // relative ones. For example, a relative day count of 7 becomes "007", while an
            // absolute date of 7 becomes "07".
            for (int i=len; i<dateDisplayLen; i++)
                retStr += "0";
            retStr += str;
        }
        
        //
        // do hour
        //
        if (hourTF != null) {
            // Hour is joined with "-" rather than a space or "T", so an absolute time reads like
            // "2004-03-07-09:05:00" and a relative one like "007-09:05:00".
            if (retStr.length() > 0)
                retStr += "-";
            str = hourTF.getText();
            if (str.length() <= 0)
                throw new TimeFormatException(TimeFormatException.INVALID_HOUR);
            if (str.length() == 1)
                retStr += "0";
            retStr += str;
        }
        
        //
        // do minute
        //
        if (minuteTF != null) {
            if (retStr.length() > 0)
                retStr += ":";
            str = minuteTF.getText();
            if (str.length() <= 0)
                throw new TimeFormatException(TimeFormatException.INVALID_MINUTE);
            

            if (str.length() == 1)
                retStr += "0";
            retStr += str;
        }
        
        //
        // do second
        //
        if (secondTF != null){
            if (retStr.length() > 0)
                retStr += ":";
            str = secondTF.getText();
            if (str.length() <= 0)
                throw new TimeFormatException(TimeFormatException.INVALID_SECOND);
            
            
            if (str.length() == 1)
                retStr += "0";
            retStr += str;
        }
        
        return retStr;
    }
    /**
     * Map a UTC string to this control
     */
    public void setUTCString(String str)
    {
        // Tokens are matched to fields by position, so the string must list values in field order
        // (year, month, date, hour, minute, second, minus any removed fields). Extra tokens beyond
        // the field count are ignored, and missing trailing tokens leave those fields unchanged.
        // Tokens are written as text without range checks here.
        StringTokenizer tk = new StringTokenizer(str, "-:");
        int count = tk.countTokens();
        if (count > fields.size())
        count = fields.size();
        for (int i=0; i<count; i++)
        {
            CglIntField tf = 
                (CglIntField)fields.elementAt(i);
            tf.setText(tk.nextToken());
        }
    }


} // CglTimePanel
