package com.syrerio.cmgr.cgl.base;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CglAnimationLabel extends CglLabel{

	protected Icon runIcon = null;
	protected Icon stopIcon = null;

	/**
	 * Nesting depth of start calls; zero means not animating.
	 */
	protected int icounter = 0;	// used in animation code

	/**
	 * Create an animation label using resource information.
	 *
	 * @param name the name of the resource.
	 * @param myParent the parent resource.
	 */

	public CglAnimationLabel(String name,  CglContainer myParent) {
		super(name, myParent);
		getMyResources(myParent);
	}	// CglAnimationLabel

	/**
	 * Create an animation label using resource information.
	 *
	 * @param name the name of the resource.
	 * @param myParent the parent resource.
	 * @param image an image to display when not animating.
	 */

	public CglAnimationLabel(String name, CglContainer myParent, Icon image) {
		super(name, myParent, image);
		getMyResources(myParent);
	}	// CglAnimationLabel

	/**
	 * Create an animation label using resource information.
	 *
	 * @param name the name of the resource.
	 * @param myParent the parent resource.
	 * @param image an image to display when not animating.
	 * @param animatedImage an image to display when animating.
	 */

	public CglAnimationLabel(String name, CglContainer myParent, Icon image, Icon animatedImage) {
		super(name, myParent, image);
		runIcon = animatedImage ;
		getMyResources(myParent);
	}	// CglAnimationLabel

	/**
	 * A look-and-feel change may replace the icons, so the stop and run icons are re-read to stay
	 * consistent with what is displayed.
	 */
	public void updateUI() {
		super.updateUI();

		// Ensure valid continuity of stop/run icons for current look and feel.

		if (icounter == 0) {
			// Currently not animating.

			if (getIcon() != stopIcon) {
				// The displayed icon was changed, make it the stop icon.

				stopIcon = (getIcon());
			}

			if (runIcon != null) {
				setAnimationIcon(ImageFile.readIcon(runIcon));
			}

		} else {
			// Currently animating.

			if (runIcon != null) {
				// While animating, the displayed icon is the run icon, so it becomes the new
				// animation icon.
				setAnimationIcon(getIcon());
			}

			if (stopIcon != null) {
				stopIcon = (ImageFile.readIcon(stopIcon));
			}
		}
	}	// updateUI

	/**
	 * Set the icon that is used for an animation sequence.
	 * @param icon the animation icon
	 */

	public void setAnimationIcon(Icon icon) {

		// Setting the same icon again is a no-op, so the observer is not detached and reattached.
		if (icon == runIcon)
			return;

		if (runIcon != null && runIcon instanceof ImageIcon) {
			// Disable image change events from the old icon.

			((ImageIcon)runIcon).setImageObserver (null);
		}

		// The old icon is detached first so it no longer repaints this label once replaced.
		runIcon = icon;

		if (runIcon != null && runIcon instanceof ImageIcon) {
			// Attach this label as an image change listener for new icon.

			((ImageIcon)runIcon).setImageObserver (this);
		}
	}	// setAnimationIcon

	/**
	 * Set the icon that is used when animation is off.
	 *
	 * @param icon the stop icon
	 */

	public void setStopIcon(Icon icon) {
		stopIcon = icon;
	}	// setStopIcon

	/**
	 * Starts the animation. Calls nest: the animation icon is installed
	 * on the first call, and all calls to start should be matched by
	 * an equal number of calls to stop.
	 */

	public void start() {
		// If we are not active, install the runIcon.

		if (icounter == 0) {
			setIcon (runIcon);
		}

		// Each start must be balanced by a stop; extra stops at zero are ignored.
		icounter++;
	}	// start

	/**
	 * Stops the animation. The stop icon is installed once every call
	 * to start has been matched by a call to stop.
	 */

	public void stop() {
		// The counter never drops below zero, so an unmatched stop just reinstalls the stop icon.
		if (icounter != 0) icounter--;

		// If we are stopping, install the stopIcon.

		if (icounter == 0) setIcon (stopIcon);
	}	// stop

	/**
	 * A protected utility method used to get icon information from resources.
	 *
	 * @param myParent the parent resource.
	 */

	protected void getMyResources(CglContainer myParent) {

		// Make the current icon the stopIcon if one was not specified.

		if (stopIcon == null) stopIcon = getIcon ();

		// Check for a animatedIconName specification in resources.

		Vector myList = myParent.getParentList();
		// The label name extends the parent's resource path for the lookups below.
		myList.addElement(getName());

		// Get the runIcon if one was not provided in the constructor.

		if (runIcon == null) {
			String iconName = ResourceFile.getString(myList, "animatedIconName", null);

			if (iconName != null) {

				String iconDir = ResourceFile.getString(myList, "iconDir", null);
				String iconSize = ResourceFile.getString(myList, "iconSize", null);
				int iconOffset = ResourceFile.getInt(myList, "iconSizeOffset", 0);

				// Without an iconSize resource, the icon is sized for a button using the
				// iconSizeOffset value, which defaults to 0.
				if (iconSize == null) 
					runIcon = ImageFile.readButtonIcon(iconDir, iconOffset, iconName);
				else
					runIcon = ImageFile.readIcon(iconDir, iconSize, iconName);
			}
		}

		// Attach this label as an image change listener for new icon.

		if (runIcon != null && runIcon instanceof ImageIcon) ((ImageIcon)(runIcon)).setImageObserver (this);

	}	// getMyResources
}

// CglAnimationLabel
