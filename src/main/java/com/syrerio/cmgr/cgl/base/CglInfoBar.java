package com.syrerio.cmgr.cgl.base;

import java.awt.Insets;
import java.io.IOException;

import javax.swing.Icon;

/**
 * CglInfoBar is a horizontal panel with a product icon & Info Label
 * while informing the user that it's time to wait for something to
 * get completed.
 *     
 * <p> In addition, it contains a Stop Button to allow the user to
 * attempt to cancel the current job.
 *
 * <p> Note: the internal layout is CglFormLayout so attachments can
 * be used to define the relative placement of components.
 *
 * <p><B> Icon Related Resources & Defaults </b>
 * <UL>
 * <LI>logoImage[icon]: specifies the image to appear at far left 
 *	of panel
 * </UL>
 */
//------------------------------------------------------------------------
public class CglInfoBar extends CglPanel
//------------------------------------------------------------------------
{
	private CglLabel logoLabel, infoLabel;
	private CglButton stopBtn = null;
	private CglAnimationButton animationBtn;
	private CglFormLayout fl;
	private boolean running = false;

	// Load the resources for this class
	static
	{
	    try {
		// Resources are read once, when the class loads, so that createControls can look up
		// logoImage; a read failure is ignored and the logo is left out.
		ResourceFile.readFile(CglInfoBar.class);
	    } catch (IOException e) {
	    }
	}

	/**
	 * Construct an instance of a <code>CglInfoBar</code>.
         * @param nm - name 
	 * @param parent - parent container
	 */
	//------------------------------------------------------------------------
	public CglInfoBar(String nm, CglContainer parent)
	//------------------------------------------------------------------------
	{
	    super(nm, parent);
	    
	    // Build the child components of the info bar.
	    createControls();
	}
	
	
	/**
         * Construct an instance of a <code>CglInfoBar</code>.
	 * @param parent - parent container
	 */
	//------------------------------------------------------------------------
	public CglInfoBar(CglContainer parent)
	//------------------------------------------------------------------------
	{
	    super("CglInfoBar", parent);
	    createControls();
	}
	
	
	/** 
	 * Create graphical components of the info bar.
	 */
	//--------------------------------------------------------------------
	private void createControls()
	//--------------------------------------------------------------------
	{
	    // setInsets and the layout must be in place before children are attached with form-layout
	    // constraints.
	    setInsets(new Insets(0,0,0,0));
	    fl = new CglFormLayout(this, "fl");
	    setLayout(fl);
	    
	    Icon logoImage = null;
	    String str = ResourceFile.getString(ancestors, "logoImage", null);
	    if (str != null)
		logoImage = ImageFile.readIcon("common", str);
		
	    logoLabel = new CglLabel("logoLabel", this);
	    if (logoImage != null)
		logoLabel.setIcon(logoImage);
		
	    addToParent(logoLabel);
	    logoLabel.setInsets(new Insets(0,0,0,0));
	    // Logo at the far left and animation at the far right; the stop button sits left of the
	    // animation, and the info label fills the space between the logo and the stop button.
	    fl.setTopToParent(logoLabel);
	    fl.setBottomToParent(logoLabel);
	    fl.setLeftToParent(logoLabel);
	    fl.setRightToNone(logoLabel);
	    
	    animationBtn = new CglAnimationButton("animationBtn", this);
	    addToParent(animationBtn);
	    fl.setTopToParent(animationBtn);
	    fl.setBottomToParent(animationBtn);
	    fl.setLeftToNone(animationBtn);
	    fl.setRightToParent(animationBtn);
	    
	    Icon stopImage = ImageFile.readIcon("common", "stop.gif");
	    stopBtn = new CglButton("stopBtn", this, stopImage);
	    addToParent(stopBtn);
	    fl.setTopToParent(stopBtn);
	    fl.setBottomToParent(stopBtn);
	    fl.setRightTo(stopBtn, animationBtn);
	    // The stop button starts disabled until start() enables it.
	    stopBtn.setEnabled(false);
		
	    infoLabel = new CglLabel("infoLabel", this);
	    addToParent(infoLabel);
	    fl.setTopToParent(infoLabel);
	    fl.setBottomToParent(infoLabel);
	    fl.setLeftTo(infoLabel, logoLabel, 5);
	    fl.setRightTo(infoLabel, stopBtn);
	    
	    infoLabel.setText("");
	}
	
	
	/**
	 * Enable/Disable Stop Button (if present) and start up the animation.
	 * @param enableStopButton if <code>true</code>, enable the stop button
	 */
	//------------------------------------------------------------------------
	public void start(boolean enableStopButton)
	//------------------------------------------------------------------------
	{
	    // stopBtn is null after removeStopButton, and both start and stop allow for that.
	    if (stopBtn != null) {
		stopBtn.setEnabled(enableStopButton);
	    }
	    // The running flag keeps repeated calls from restarting the animation that is already
	    // running.
	    if (!running) {
		animationBtn.start();
		running = true;
	    }
	}
	
	
	/**
	 * Enable the stop button and start up the animation.
	 */
	//------------------------------------------------------------------------
	public void start()
	//------------------------------------------------------------------------
	{
	    start(true);
	}
	
	
	/**
	 * Disable the stop button and stop the animation.
	 */
	//------------------------------------------------------------------------
	public void stop()
	//------------------------------------------------------------------------
	{
	    if (stopBtn != null) {	
		stopBtn.setEnabled(false);
	    }
	    // stop() always stops the animation, even when it was not running.
	    animationBtn.stop();
	    running = false;
	}
	
	 
	/** 
	 * Query whether or not this info bar is currently running.
	 *
	 * @return <code>true</code> if running.
	 */
	//-------------------------------------------------------------------
	public boolean isRunning()
	//-------------------------------------------------------------------
	{
	    return running;
	}
	
	
	/**
	 * Get the informational label being used to display info relating
	 * to the progress of the job as well as any extra messages.
	 *
	 * @return 
         *    the information label 
	 */
	//------------------------------------------------------------------------
	public CglLabel getInfoLabel()
	//------------------------------------------------------------------------
	{
	    return infoLabel;
	}
	
	
	/**
	 * Return the button used for busy animation
         * @return the animation button 
	 */
	//------------------------------------------------------------------------
	public CglAnimationButton getAnimationButton()
	//------------------------------------------------------------------------
	{
	    return animationBtn;
	}
	
	
	/** 
	 * Set the text in the label to the given string.
	 *
	 * @param str - string to set on the label.  Null values will
	 * result in a label with no text.
	 */
	//-------------------------------------------------------------------
	public void setInfoString(String str)
	//-------------------------------------------------------------------
	{
	    if (str != null)
		infoLabel.setText(str);
	    else
		infoLabel.setText("");
	}
	
	
	/**
	 * Clear the information label.
	 */
	//------------------------------------------------------------------------
	public void clear()
	//------------------------------------------------------------------------
	{
	    infoLabel.setText("");
	}
	
	
	/** 
	 * Get the button used for stopping the application.
         * @return the stop button 
	 */
	//-------------------------------------------------------------------
	public CglButton getStopButton()
	//-------------------------------------------------------------------
	{
	    return stopBtn;
	}
	
	
	//------------------------------------------------------------------------
	public void removeStopButton()
	//------------------------------------------------------------------------
	{
	    // The info label is attached to the parent first, so no layout constraint still refers to
	    // the button once it is removed. Calling this twice passes null to remove.
	    fl.setRightToParent(infoLabel);
	    remove(stopBtn);
	    stopBtn = null;
	}
}
