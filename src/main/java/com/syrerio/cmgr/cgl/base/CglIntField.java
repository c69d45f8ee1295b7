package com.syrerio.cmgr.cgl.base;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/** 
 * CglIntField is a javax.swing.JTextField object that is restricted
 * to a set of positive or negative integers.  In addition, it will 
 * automatically react to the Up/Down Arrow Keypad keys by incrementing
 * or decrementing the value based on its current Increment value.
 * <p>
 * While typing, a positive maximum and a negative minimum are enforced;
 * otherwise the bounds are only applied when the value is read or set.
 */
// ---------------------------------------------------------------------------
public class CglIntField extends CglTextField
//---------------------------------------------------------------------------
{
	protected int incrementValue = 1;
	/**
	 * The default bounds accept any int.
	 */
	protected int maxValue = Integer.MAX_VALUE;
	protected int minValue = Integer.MIN_VALUE;

	/**
	 * When set, setIntValue left-pads with zeros up to the number of digits in maxValue.
	 */
	boolean padWithZeros = false;
	int maxDigits = 0;

	/**
	 * A PlainDocument that restricts input to integers.
	 */
	//-------------------------------------------------------------------------
	protected static class CglIntDocument extends PlainDocument
        //-------------------------------------------------------------------------
	{
	    private final CglIntField intField;

	    protected CglIntDocument(CglIntField intf) {
		this.intField = intf;
	    }
	
	   /**
	    * Insert the new string
	    */	    
	    //-------------------------------------------------------------------------
	    public void insertString(int offs, String str, AttributeSet a) 
	       throws BadLocationException
	    //-------------------------------------------------------------------------
	    {
		// see if it is OK
		if ( (str == null) || (str.length() == 0) ) {
		    // Empty or null inserts skip validation.
		    super.insertString(offs, str, a);
		    return;
		}

		// see if the value of the strin is 
		// a valid value
		int curLength = getLength();
		String newString = str;
		// The value is checked as the whole text with the insert applied, for example "12" with
		// "5" inserted at 1 gives "152".
		if (curLength > 0) {
		  StringBuffer buf = new StringBuffer(getText(0, curLength));
		  buf.insert(offs, str);
		  newString = buf.toString();
	    	}
		
		try {
		  int newValue = Integer.parseInt(newString);
		  // The maximum is enforced while typing only when it is positive, and the minimum only
		  // when it is negative; otherwise typing could be blocked, since a bound such as min 10
		  // rejects the first digit "1".
		  if ((intField.maxValue > 0) && 
		       (newValue > intField.maxValue)) {
			Toolkit.getDefaultToolkit().beep();
			return;
		  }
		  if ((intField.minValue < 0) &&
		       (newValue < intField.minValue)) {
			Toolkit.getDefaultToolkit().beep();
			return;
		  }
		} catch (NumberFormatException nfe) {
			// A lone "-" is allowed so a negative number can be typed; any other unparsable
			// result, including int overflow, is rejected with a beep.
			if (!newString.equals("-"))  {
		  	  Toolkit.getDefaultToolkit().beep();
		  	  return;
			}
		}

                super.insertString(offs, str, a);
	    }
	}


	//-------------------------------------------------------------------
	protected class IncrementListener implements ActionListener
	//-------------------------------------------------------------------
	{
	    public void actionPerformed(ActionEvent e) {
		// getIntValue clamps the current value first; the sum is taken as a long so it cannot
		// wrap past MAX_VALUE and bypass this check.
		long newVal = (long) getIntValue() + incrementValue;
		if (newVal > maxValue)
		  Toolkit.getDefaultToolkit().beep();
		else
		  setIntValue((int) newVal);
	    }
	}
	
	//-------------------------------------------------------------------
	protected class DecrementListener implements ActionListener 
	//-------------------------------------------------------------------
	{
	    public void actionPerformed(ActionEvent e) {
		long newVal = (long) getIntValue() - incrementValue;
		if (newVal < minValue)
		  Toolkit.getDefaultToolkit().beep();
		else
		  setIntValue((int) newVal);
	    }
	}


	/**
	 * Constructor.
	 *
	 * @param name name for new field
	 * @param myParent parent container
	 */
	//-------------------------------------------------------------------
	public CglIntField(String name, CglContainer myParent) 
	//-------------------------------------------------------------------
	{
	    super(name, myParent);
	}	
	
	
	/**
	 * Constructor.
	 *
	 * @param name name for new field
	 * @param myParent parent container
	 * @param startVal starting value stored in field
	 */
	//-------------------------------------------------------------------
	public CglIntField(String name, CglContainer myParent, int startVal) 
	//-------------------------------------------------------------------
	{
	    super(name, myParent);
	    setIntValue(startVal);
	}	
	
	
	/**
	 * Constructor.
	 *
	 * @param name name for new field
	 * @param myParent parent container
	 * @param minValue minimum acceptable field value
	 * @param maxValue maximum acceptable field value
	 */
	//-------------------------------------------------------------------
	public CglIntField(String name, CglContainer myParent, int minValue,
			   int maxValue) 
	//-------------------------------------------------------------------
	{
	    super(name, myParent);
	    this.minValue = minValue;
	    this.maxValue = maxValue;

	    String minStr = Integer.toString(minValue);
	    String maxStr = Integer.toString(maxValue);
	    int cols = minStr.length();
	    if (maxStr.length() > cols)
		cols = maxStr.length();
	    // One extra column is added; for example, -100..50 gives 4+1 = 5 columns.
	    cols++;
	    setColumns(cols);
	}	
	
	
	/**
	 * Constructor.
	 *
         * @param name name of field
	 * @param myParent parent container
	 * @param minValue minimum acceptable field value
	 * @param maxValue maximum acceptable field value
	 * @param startVal initial value stored in field
	 */
	//-------------------------------------------------------------------
	public CglIntField(String name, CglContainer myParent, int startVal, 
			   int minValue, int maxValue)
	//-------------------------------------------------------------------
	{
	    this(name, myParent, minValue, maxValue);
	    setIntValue(startVal);
	}	
	
	/*
	 * Binds the Up/Down arrow keys (including the keypad ones) to
	 * increment and decrement the field's value.
	 */
	//-------------------------------------------------------------------
	protected void installKeyboardActions() 
	//-------------------------------------------------------------------
	{
		KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
		// The keypad keystrokes are looked up by name, so the arrow keys on both the main keyboard
		// and the keypad step the value.
		KeyStroke npUp = KeyStroke.getKeyStroke("KP_UP");
		KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
		KeyStroke npDown = KeyStroke.getKeyStroke("KP_DOWN");

		IncrementListener il = new IncrementListener();
		DecrementListener dl = new DecrementListener();

		registerKeyboardAction(il, up, JComponent.WHEN_FOCUSED);
		registerKeyboardAction(il, npUp, JComponent.WHEN_FOCUSED);

		registerKeyboardAction(dl, down, JComponent.WHEN_FOCUSED);
		registerKeyboardAction(dl, npDown, JComponent.WHEN_FOCUSED);
	}


	//-------------------------------------------------------------------
	protected Document createDefaultModel()                           
	//-------------------------------------------------------------------
	{                                                                 
	    // Every document this field creates validates integer input.
	    return new CglIntDocument(this);                              
	}                                                                 
	

	//-------------------------------------------------------------------
	public void setDocument(Document doc)
	    throws IllegalArgumentException
	//-------------------------------------------------------------------
	{
	    // someone may be calling this in the base class constructor
	    // check for that and ignore it
	    if (getName() == null)
		super.setDocument(doc);
	    else
		throw new IllegalArgumentException(
		    "Cannot set document for CglIntField");
	}

	
	/**                                                               
	 * Set how much change occurs when keypad keys are 
	 * pressed.
	 *                                           
	 * @param val the amount to increment the value of the field
	 */                                                               
	public final void setIncrementValue(int val)
	{                                                                 
		int oldVal = incrementValue;                              
		incrementValue = val;                                         
		firePropertyChange("incrementValue", oldVal, val);            
	}                                                                 
	

        /**                                                               
	 * Retrieve the current setting for the field's increment value.         
	 * @return current increment value
	 */                                                               
	public final int getIncrementValue()                                        
	{                                                                 
		return incrementValue;                                            
	}                                                                 

	                                                                          
        /**                                                               
	 * Retrieve the current value stored in the field.
	 * If the String value in the textfield is not a number, this method
	 * will return the minimum value. If the value is less than the minimum
	 * value, the minimum value is returned. If the value is higher than 
	 * the maximum value, the maximum value will be returned.
	 *                                            
	 * @return current integer value
	 */                                                               
	public final int getIntValue()                                 
	{                                                                 
		int retVal = 0;
		
		try {
		  // Text that is unparsable or empty reads as minValue, and the result is then clamped
		  // into min..max.
		  retVal = Integer.valueOf(getText()).intValue();
		} catch (NumberFormatException nfe) {
		  retVal = minValue;
		}

		if (retVal < minValue)
		  retVal = minValue;
		else
		  if (retVal > maxValue)
		    retVal = maxValue;

		return retVal;
	}                                                                 
	

	/**                                                               
	 * Sets the integer value to stored in the field.
         * If the value is less than the minimum value, the minimum value
         * will be set.
         * If the value is greater than the maximum value, the maximum
         * value will be set.
	 *
	 * @param value integer value to be stored in field
	 */
	//-------------------------------------------------------------------
	public void setIntValue(int value)                       
	//-------------------------------------------------------------------
	{
	   String valstr = null;
	   // Out-of-range values are clamped before they are shown rather than rejected.
	   if (value < minValue) {
		valstr = Integer.toString(minValue);
	   } else {
	       if (value > maxValue) {
		  valstr = Integer.toString(maxValue);
	       } else {
	 	  valstr = Integer.toString(value);
	       }
	   }
	
	   if (padWithZeros) {
		String str = "";
		// Padding counts the '-' sign as a digit; with maxValue 999, 7 shows as "007".
		for (int i = valstr.length(); i < maxDigits; i++) {
		    str += "0";
		}
		if (valstr.startsWith("-"))
		    setText("-" + str + valstr.substring(1));
		else
		    setText(str + valstr);
	   } else {
		setText(valstr);
	   }
	}
	
	
        /**                                                               
	 * Retrieve the minimum value.
	 *                                            
	 * @return minimum value of field
	 */                                                               
	public final int getMinValue()
	{                                                                 
		return minValue;                                                  
	}                                                                 
	                                                                          
        
	/**                                                               
	 * Set the minimum value.
	 *                                            
	 * @param minValue minimum value of field
	 */                                                               
        //-------------------------------------------------------------------
	public void setMinValue(int minValue)                            
        //-------------------------------------------------------------------
	{
	    int oldVal = this.minValue;
	    this.minValue = minValue;
	    // Changing a bound does not re-clamp the value already in the text.
	    firePropertyChange("minValue", oldVal, minValue);
	}


        /**                                                               
	 * Retrieve the maximum value.
	 *                                            
	 * @return maximum value of field
	 */                                                               
	//-------------------------------------------------------------------
	public final int getMaxValue()    
	//-------------------------------------------------------------------
	{                                                                 
		return maxValue;                                                  
	}                                                                 

	
	/**                                                               
	 * Set the maximum value.
	 *                                            
	 * @param maxValue maximum value of field
	 */                                                               
	public void setMaxValue(int maxValue)
	
	{                                                                 
	    int oldVal = this.maxValue;                                   
	    this.maxValue = maxValue;                                     
	    firePropertyChange("maxValue", oldVal, maxValue);             
	}                                                                 
	

	/**                                                               
	 * Get the status of zero-padding for this field
	 *                                            
	 * @return padWithZeros true if this field is zero-padded
	 */                                                               
	public final boolean getPadWithZeros()
	{
	    return padWithZeros;
	}
	
	
	/**                                                               
	 * Set the state of zero-padding for this field
	 *                                            
	 * @param bval true to pad the field's value with leading zeros
	 */                                                               
	public void setPadWithZeros(boolean bval)
	{
	    padWithZeros = bval;
	    if (bval) {
		setMaxDigits();
	    } 
	    // Writing the value back applies or removes the padding on the current text right away.
	    setIntValue(getIntValue());
	}

	/*                                                                         
	 * Set the maximum number of digits that will be displayed in this field,
	 * taken from the length of the maximum value.
	 */                               
	//------------------------------------------------------------------------
	private void setMaxDigits ()
	//------------------------------------------------------------------------
	{
	    // maxDigits is computed only when padding is turned on, so a later setMaxValue does not
	    // update it.
	    maxDigits = Integer.toString(maxValue).length();
	}
}
