package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JEditorPane;

/**     
 * CglEditorPane is a javax.swing.JEditortPane object that adds the  
 * the ability to use special colors for the Editable & Un-editable
 * areas.                    
 *                               
 * Resources:
 * <UL>
 * <LI>uneditableColor[color]:  
 *	uneditable area background color.  If this is not defined the 
 *	Look & Feel's background color will be used.
 * </UL>
 *
 * @see	javax.swing.JEditorPane
 * @see CglComponent 
 */
// ---------------------------------------------------------------------
public class CglEditorPane extends JEditorPane implements CglComponent
// ---------------------------------------------------------------------
{
	/**
	 * Stays null when the resource lookup returns null, and in that case no quick help is
	 * registered with the parent.
	 */
	protected String quickHelpStr = null;
	/**
	 * Background used while the pane is editable; uneditableColor is used while it is read-only.
	 */
	protected Color backColor;
	protected Color uneditableColor;
	protected Object userData = null;


	/**
	 * Create a new instance of a <code>CglEditorPane</code>.
	 * @param nm - name of new text pane
	 * @param myParent - parent container
	 */
	//------------------------------------------------------------------------
	public CglEditorPane(String nm, CglContainer myParent)
	//------------------------------------------------------------------------
	{
	    super();
	    // The name must be set before getResources, which looks up this pane's resources by that
	    // name.
	    setName(nm);
	    getResources(myParent);
	}

	
	//------------------------------------------------------------------------
	public CglEditorPane(String nm, CglContainer myParent, URL initialPage)
	   throws IOException
	//------------------------------------------------------------------------
	{
	    super();
	    setName(nm);
	    getResources(myParent);
	    // The page loads only after resources and colors are in place, and an IOException from
	    // setPage aborts the construction.
	    setPage(initialPage);
	}

   
	//------------------------------------------------------------------------
	public CglEditorPane(String nm, CglContainer myParent, String url)
	   throws IOException
	//------------------------------------------------------------------------
	{
	    super();
	    setName(nm);
	    getResources(myParent);
	    setPage(url);
	}

   
	//------------------------------------------------------------------------
	public CglEditorPane(String nm, CglContainer myParent, String type, String txt)
	//------------------------------------------------------------------------
	{
	    super();
	    setName(nm);
	    getResources(myParent);
	    // The content type is set before the text, so the text is parsed as that type.
	    setContentType(type);
	    setText(txt);
	}
    
	
	/**
	 * Retrieve this pane's user data
	 * @return - user data
	 */
	public Object getUserData()                                                
	{                                                                          
	    return userData;                                                       
	}                                                                          
	
	
	/**                                                                        
	 * Set this pane's user data                                                
	 * @param userData - data to set                                                   
	 */                                                                        
	public void setUserData(Object userData)                                           
	{                                                                          
	    this.userData = userData;                                              
	}                                                                          
	
	
	/** 
	 * Get text string to load into quick help popup for this component
	 *
	 * @return - string loaded from resource file
	 */
	//-------------------------------------------------------------------
	public final String getQuickHelp()
	//-------------------------------------------------------------------
	{
	    return quickHelpStr;
	}
	
	
	// -------------------------------------------------------------------
	public void updateUI()
	// -------------------------------------------------------------------
	{
	    super.updateUI();
	    // After a look-and-feel change, both colors are reset from the new look and feel, which
	    // discards any colors given earlier by resources or setColors.
	    CglLaFInterface lafInt = CglConstants.getLaFInterface();
	    backColor = lafInt.getEditableColor();
	    uneditableColor = lafInt.getBackground();
	    // Calling setEditable again applies the freshly read color for the current mode.
	    setEditable(isEditable());
	}
	
	
	// -------------------------------------------------------------------
	public void setEditable(boolean t)
	// -------------------------------------------------------------------
	{
	    if (t) 
		setBackground(backColor);
	    else
		setBackground(uneditableColor);
	    
	    // call base class method after we set background because of
	    // wierd base class behaviour
	    super.setEditable(t);
	}

	
	// -------------------------------------------------------------------
	public void setColors(Color myColor, Color editableColor, 
		Color uneditableColor)
	// -------------------------------------------------------------------
	{	
	    // The myColor argument is not used.
	    backColor = editableColor;
	    this.uneditableColor = uneditableColor;

	    if (isEditable()) 
		setBackground(backColor);
	    else
		setBackground(uneditableColor);
	}


	// -------------------------------------------------------------------
	protected void getResources(CglContainer myParent)
	// -------------------------------------------------------------------
	{
	    // The parent's ancestor list gains this pane's name and serves as the resource lookup path
	    // for the pane.
	    Vector myList = myParent.getParentList();
	    myList.addElement(getName());                                      

	    // Load Standard resources
	    CglConstants.loadStandardResources(this, myList);
	    CglLaFInterface laf = CglConstants.getLaFInterface();
	    
	    // Load editor pane specific resources
	    Color c = getBackground();
	    // If a background already came from the standard resources, it becomes the editable color;
	    // otherwise the look and feel's editable color is used and applied.
	    if (c != null)
		backColor = c;
	    else {
		backColor = laf.getEditableColor();
		setBackground(backColor);
	    }

	    c = ResourceFile.getColor(myList, "uneditableColor", null);
	    if (c != null)
		uneditableColor = c;
	    else {
		uneditableColor = laf.getBackground();
	    }

	    // Quick Help String & Popup
	    quickHelpStr = ResourceFile.getString(myList, "quickHelp",
				CglComponent.defaultQuickHelp);
	    
	    if (quickHelpStr != null) {
		myParent.registerQuickHelp(this);
	    }
	}
}
