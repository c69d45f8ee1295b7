package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

// -------------------------------------------------------------------
class CglInsetBorder extends AbstractBorder implements UIResource
// -------------------------------------------------------------------
{
	private Insets myInsets = null;
	private Border userBorder = null;


	//---------------------------------------------------------------
	CglInsetBorder(Border userBorder, Insets myInsets) 
	//---------------------------------------------------------------
	{
		this.myInsets = myInsets;
		this.userBorder = userBorder;
	}	
        
	public boolean isBorderOpaque()
	{
	    return (userBorder != null && userBorder.isBorderOpaque());
	}
	
	/**
	 * Paint the border around the component.
	 *
	 * @see javax.swing.border.Border#paintBorder
	 */
	//---------------------------------------------------------------
	public void paintBorder(Component c, Graphics g, int x, int y,
		int width, int height) 
	//---------------------------------------------------------------
	{
		if (userBorder != null) {
			userBorder.paintBorder(c, g, x, y, width, height);
		}
	}
	

	/**
	 * Return this border's current insets: the larger of the user
	 * border's insets and the set insets on each side.
	 *
	 * @param c - component drawn into border.
	 * @see javax.swing.border.Border#getBorderInsets
	 */
	// --------------------------------------------------------------
	public Insets getBorderInsets(Component c)
	// --------------------------------------------------------------
	{
	    Insets insets = new Insets(0,0,0,0);
	    
	    if (userBorder != null) {

		if (myInsets != null) {
			Insets borderInsets = userBorder.getBorderInsets(c);
			insets.top = (borderInsets.top > myInsets.top) ? 
				borderInsets.top : myInsets.top;
			insets.bottom = (borderInsets.bottom > myInsets.bottom) ? 
				borderInsets.bottom : myInsets.bottom;
			insets.left = (borderInsets.left > myInsets.left) ?
				borderInsets.left : myInsets.left;
			insets.right = (borderInsets.right > myInsets.right) ?
				borderInsets.right : myInsets.right;
		} else {
			insets = userBorder.getBorderInsets(c);
		}
	    } else {
		if (myInsets != null) {
		    insets.top = myInsets.top;
		    insets.bottom = myInsets.bottom;
		    insets.left = myInsets.left;
		    insets.right = myInsets.right;
		}
	     }
	    
	    return insets;
        }
	

        /**                                                               
	 * Retrieve this inset border's Border.
         * (may return null)                                                         
	 * @return user border                           
	 */                                                               
	public Border getUserBorder()
	{                                                                 
		return userBorder;                                                  
	}                                                                 
	
	/**                                                               
	 * Set this inset border's Border.
	 * @param newBorder the border to be set; may be null
	 */                                                               
	public void setUserBorder(Border newBorder) 
	{       
	    userBorder = newBorder;
	}


        /**                                                               
	 * Set this inset border's insets              
	 * @param newInsets the insets to be set                                  
	 */                                                               
	public void setInsets(Insets newInsets) 
	{       
	    myInsets = newInsets;
	}
}
