package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Shows a modal option dialog whose buttons are chosen by OR-ing the bit flags below, and returns
 * the flag of the button pressed.
 */
public class CglYesNoDialog {
	/***********************************************/
	/* Declarations of return codes from the       */
	/*   getYesNoDialog() method                   */
	/***********************************************/
	public static final int YES_TO_ONE = 1;
	/**
	 * Each code is a distinct power of two, so codes can be combined in one type mask and tested
	 * with a bitwise AND.
	 */
	public static final int YES_TO_ALL = 2;
	public static final int NO_TO_ONE  = 4;
	public static final int NO_TO_ALL  = 8;
	public static final int CANCELLED  = 16;

	public static int getSimpleYesNo(Component comp, String message) {
		return(getSimpleYesNo(comp, null, message));
	}
	
	public static int getSimpleYesNo(Component comp, String title, String message) {
		return(getYesNoDialog(comp, title, message, YES_TO_ONE | NO_TO_ONE));
	}

	public static int getYesNoCancel(Component comp, String message) {
		return(getYesNoCancel(comp, null, message));
	}
	
	public static int getYesNoCancel(Component comp, String title, String message) {
		return(getYesNoDialog(comp, title, message, 
			YES_TO_ONE | NO_TO_ONE | CANCELLED));
	}

	public static int getComplexYesNo(Component comp, String message) {
		return(getComplexYesNo(comp, null, message));
	}

	public static int getComplexYesNo(Component comp, String title, String message) {
		return(getYesNoDialog(comp, title, message, 
			YES_TO_ONE | YES_TO_ALL | NO_TO_ONE | CANCELLED));
	}

	public static int getCompleteYesNo(Component comp, String message) {
		return(getCompleteYesNo(comp, null, message));
	}
	
	public static int getCompleteYesNo(Component comp, String title, String message) {
		return(getYesNoDialog(comp, title, message, 
			YES_TO_ONE | YES_TO_ALL | NO_TO_ONE | NO_TO_ALL | CANCELLED));
	}

	public static int getYesNoDialog(Component comp, String message, int type) {
		return(getYesNoDialog(comp, null, message, type));
	}

	public static int getYesNoDialog(Component comp, String title, String message, int type) {
		return(getYesNoDialog(null, comp, title, message, type));
	}
	
	/**
	 * Buttons always appear in the fixed order yes-one, yes-all, no-one, no-all, cancel, whatever
	 * order the flags were OR-ed in.
	 */
	public static int getYesNoDialog(String name, Component comp, String title, String message, 
		int type) {
		int counter = 0;
		int buttonVals[];

		/*******************************************/
		/* Determine how many buttons were selected */
		/*******************************************/
		int numButtons = 0;
		// Only the five known bits are counted, so other bits in type are ignored.
		if ((type&YES_TO_ONE) != 0) numButtons++;
		if ((type&YES_TO_ALL) != 0) numButtons++;
		if ((type&NO_TO_ONE ) != 0) numButtons++;
		if ((type&NO_TO_ALL ) != 0) numButtons++;
		if ((type&CANCELLED ) != 0) numButtons++;
		
		// A mask with none of the five bits shows no dialog and reports CANCELLED even though no
		// cancel button was offered.
		if (numButtons == 0) return(CANCELLED);

		/***************************************/
		/* Determine the parent list to use    */
		/*   in the resource file calls        */
		/***************************************/
		Vector v = null;
		CglContainer container = null;
		
		Component thisComp = comp;
		/*******************************************/
		/* Navigate up the parents until a CGL     */
		/*   container is found                    */
		/*******************************************/
		while ((thisComp != null) && !(thisComp instanceof CglContainer))
			thisComp = thisComp.getParent();
			
		/**********************************************/
		/* If a CGL container was found, use its list */
		/**********************************************/
		if (thisComp != null) {
			/***************************************/
			/* set a parent list to search for     */
			/*   string resources                  */
			/***************************************/
			v = ((CglContainer)thisComp).getParentList();
		}
		else {
			/**********************************************/
			/* If no CGL container was found,             */
			/*   create an empty vector to use            */
			/**********************************************/
			v = new Vector();
		}

		/**********************************************/
		/* Append any passed in name to the list      */
		/**********************************************/
		if (name != null) {
			// When a CGL container was found, this appends to the list that container returned, so
			// the name is added to that list and not to a copy made here.
			v.addElement(name);
		}
		
		/**********************************************/
		/* Append my generated name to the list       */
		/**********************************************/
		v.addElement("CglYesNoDialog");

		/**********************************************/
		/* Create the array list for the buttons and  */
		/*   the return values                        */
		/**********************************************/
		Object buttons[] = new Object[numButtons];
		// buttonVals holds the flag for each button at the same index as its label, so the index
		// JOptionPane returns maps straight to a flag.
		buttonVals = new int[numButtons];
		if ((type&YES_TO_ONE) != 0) {
			buttonVals[counter] = YES_TO_ONE;
			buttons[counter++] = ResourceFile.getString(v, "yesToOneLabel");
		}
		if ((type&YES_TO_ALL) != 0) {
			buttonVals[counter] = YES_TO_ALL;
			buttons[counter++] = ResourceFile.getString(v, "yesToAllLabel");
		}
		if ((type&NO_TO_ONE ) != 0) {
			buttonVals[counter] = NO_TO_ONE;
			buttons[counter++] = ResourceFile.getString(v, "noToOneLabel");
		}
		if ((type&NO_TO_ALL ) != 0) {
			buttonVals[counter] = NO_TO_ALL;
			buttons[counter++] = ResourceFile.getString(v, "noToAllLabel");
		}
		if ((type&CANCELLED ) != 0) {
			buttonVals[counter] = CANCELLED;
			buttons[counter++] = ResourceFile.getString(v, "cancelledLabel");
		}

		// DEFAULT_OPTION with a custom options array makes the return value the index of the
		// pressed button, with the first button as default.
		int retVal = JOptionPane.showOptionDialog(
			comp, message, title, JOptionPane.DEFAULT_OPTION,
			JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);

		// Closing the window returns CLOSED_OPTION and is treated as the last button, so a mask
		// like YES_TO_ONE|NO_TO_ONE yields NO_TO_ONE and one with CANCELLED yields CANCELLED.
		if (retVal == JOptionPane.CLOSED_OPTION) {
			/***********************************************/
			/* If the dialog was lost by not selecting a   */
			/*   button, (closing the window),             */
			/*   return the last button item               */
			/***********************************************/
			retVal = buttonVals.length - 1;
		}

		return(buttonVals[retVal]);
	}
}
