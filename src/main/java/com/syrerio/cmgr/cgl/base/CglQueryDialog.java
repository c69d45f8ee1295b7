package com.syrerio.cmgr.cgl.base;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Builds modal one-line input dialogs whose title, label and field read resources under the given
 * dialog name.
 */
public class CglQueryDialog
{
    /**
    * Create a query dialog box with a single line of input.
    * The dialog is modal, meaning no other dialog in the app
    * can be interacted with while this dialog is active (pops
    * down and returns to caller when user presses OK or Cancel).
    * <p>
    * The component passed into this routine should be a component
    * of the dialog's parent window; the dialog is shown over the
    * window that contains it.
    * <p>
    * The Query Dialog recognizes several standard resources which
    * may be used to control its displayed values. All resources
    * are looked up under the name of the dialog given with the
    * 'name' parameter.
    * <ul>
    * <li>title - the title displayed for the query dialog.
    *    This defaults to the same value as 'name' if the caller
    *    has not defined this resource
    *
    * <li>queryLabel - the label displayed directly on top of
    * the single line of input.
    *
    * <li>responseText - the single line input field.
    * </ul>
    *
    * @return - the text response from the user of the query dialog
    * <ul>
    * <li>String - the user typed some non-empty input in the
    * query dialog and pressed the OK button
    *
    * <li>null - the user pressed the CANCEL button or left the
    * input empty
    * </ul>
    *
    * @param name - the resource name for the query dialog.
    *
    * @param comp - a component of the parent Swing container
    */
   static public String getQueryDialog(String name,
                                      Component comp)
      {
      return getQueryDialog(name, comp, null, false);
      } // End getQueryDialog

    /**
    * Create a query dialog box with single line of hide-able input
    * text; i.e. masked (non-echoed) input. The dialog is modal, 
    * meaning no other dialog in the app can be interacted with 
    * while this dialog is active (pops down and returns to caller 
    * when user presses OK or Cancel).
    * <p>
    * This routine works like the variation of getQueryDialog() with 
    * four parameters, with one important exception: All user input 
    * on the single line is masked (example: user passwords).
    * <p>
    * Keep in mind that when dealing with sensitive information, 
    * once this routine returns to the caller, the memory storing
    * the user's input still contains the text. Be sure to manually 
    * zero-out any references to this text once it has served its 
    * purpose.
    */
   static public String getHiddenQueryDialog(String name,
                                             Component comp)
      {
      return getQueryDialog(name, comp, null, true);
      } // End getHiddenQueryDialog

    /**
    * Create a query dialog box with a single line of input,
    * pre-filled with the given initial value.
    */
   static public String getQueryDialog(String name,
                                      Component comp,
                                      String initialValue)
      {
      return getQueryDialog(name, comp, initialValue, false);
      } // End getQueryDialog

    /**
    * Create a query dialog box with a single line of input,
    * pre-filled with the given initial value and masked when
    * hideText is true.
    */
    static public String getQueryDialog(String name,
                                      Component comp,
                                      String initialValue,
                                      boolean hideText)
    {
    	// Set up the CglOptionPaneContainer to handle resources
    	CglOptionPaneContainer optCont = new CglOptionPaneContainer(comp, name);
    
    	// When no title resource exists, the dialog name is shown as the title.
    	String title = ResourceFile.getString
    		(optCont.getParentList(), "title", name);
    
    	Object[] message = new Object[2];
    	// The label and field are created as children of optCont, so their resources resolve under
    	// the dialog's name.
    	CglLabel label = new CglLabel("queryLabel", optCont);
    	message[0] = label;
    	CglPasswordField pf = null;
    	CglTextField tf = null;
    	if (hideText)
    	{	
    		// Both variants use the resource name "responseText", so they share the same
    		// resources.
    		pf = new CglPasswordField("responseText", optCont, 30);
    		if (initialValue != null)
    			pf.setText(initialValue);
    		message[1] = pf;
    	} else
    	{
    		tf = new CglTextField("responseText", optCont, 30);
    		if (initialValue != null)
    			tf.setText(initialValue);
    		message[1] = tf;	    	
    	}
    
    	// A null options array gives the standard OK and Cancel buttons. Closing the window
    	// returns a value other than OK_OPTION, so it is treated as Cancel.
    	int retVal = JOptionPane.showOptionDialog(comp, message, title,
    		                             JOptionPane.OK_CANCEL_OPTION,
    		                             JOptionPane.PLAIN_MESSAGE,
    		                             null, null, null);
    		                             
    	String value = null;
    	
    	// Only OK can produce a value. Empty input gives null, the same as Cancel, so callers
    	// cannot tell the two apart.
    	if (retVal == JOptionPane.OK_OPTION)
    	{
    		if (hideText)
    		{	
    			// The password is copied into an immutable String, which stays in memory until it
    			// is garbage collected.
    			char[] passwd = pf.getPassword();
    			if (passwd != null && passwd.length != 0)
    				value = new String(passwd);
    		} else
    		{
    			value = tf.getText();
    			if (value != null && value.length() == 0)
    				value = null;
    		}
    	}
    	
    	return value;
    } 
}
