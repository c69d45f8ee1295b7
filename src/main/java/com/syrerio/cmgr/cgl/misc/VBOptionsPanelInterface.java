package com.syrerio.cmgr.cgl.misc;

public interface VBOptionsPanelInterface
{
	public boolean
	changesMade();		// Returns true if the state of the panel changed.

	public void
	setVboxValues(boolean saveValue);

	public void
	resetVboxValues();

	public void
	writeUserDefaults(boolean forceUpdate);

}
