/*
 * Holds one table's display settings as getters and setters over private fields, each initialised
 * from a public static constant; CglTableLayoutPanel fills an instance from its widgets and reads
 * one back. The class is Serializable, and toString lists all eight fields one per line for the
 * panel's debug output.
 */
package com.syrerio.cmgr.cgl.table;

import java.io.Serializable;

public class CglTableLayoutProperties implements Serializable
{
	public static String TITLE_NONE						= null;
	public static String TITLE_DEFAULT					= TITLE_NONE;
	
	/**
	 * -1 marks no limit on entries; it is also the default, so a fresh instance has no limit.
	 */
	public static int MAXENTRIES_INFINITE				= -1;
	public static int MAXENTRIES_DEFAULT				= MAXENTRIES_INFINITE;
	
	/**
	 * WHENMAX_NA pairs with an unlimited table; STOP and FIFO are what the panel stores from its
	 * radio buttons when a limit is set.
	 */
	public static int WHENMAX_NA						= -1;
	public static int WHENMAX_STOP						= 0;
	public static int WHENMAX_FIFO						= 1;
	public static int WHENMAX_DEFAULT					= WHENMAX_NA;
	
	/**
	 * STATBAR_NONE is false, so comparing showStatusBar against it is a plain boolean test.
	 */
	public static boolean STATBAR_NONE					= false;
	public static boolean STATBAR_SHOW					= true;
	public static boolean STATBAR_DEFAULT				= STATBAR_SHOW;
	
	public static int REFRESH_MANUAL					= 0;
	public static int REFRESH_AUTO						= 1;
	public static int REFRESH_BOTH						= 2;
	public static int REFRESH_DEFAULT					= REFRESH_MANUAL;
	
	public static int REFRESHRATE_NA					= -1;
	public static int REFRESHRATE_DEFAULT				= REFRESHRATE_NA;
	
	public static boolean HOST_SHOW						= true;
	public static boolean TIME_SHOW						= true;
	
	private String title					= TITLE_DEFAULT;
	private int maxEntries					= MAXENTRIES_DEFAULT;
	private int maxHandleType				= WHENMAX_DEFAULT;
	private int refreshRate					= REFRESHRATE_DEFAULT;
	/**
	 * Starts at REFRESH_BOTH rather than REFRESH_DEFAULT (REFRESH_MANUAL); the panel never sets
	 * refresh or refreshRate, so through it they keep their starting values.
	 */
	private int refresh						= REFRESH_BOTH;
	private boolean showStatusBar			= STATBAR_DEFAULT;
	private boolean showTime				= TIME_SHOW;
	private boolean showHost				= HOST_SHOW;
	
	
	public String getTitle() { return title; }
	public void setTitle(String s) { title = s; }
	
	public int getMaxEntries() { return maxEntries; }
	public void setMaxEntries(int i) { maxEntries = i; }
	
	public int getMaxHandleType() { return maxHandleType; }
	public void setMaxHandleType(int i) { maxHandleType = i; }

	public boolean getShowStatusBar() { return showStatusBar; }
	public void setShowStatusBar(boolean b) { showStatusBar = b; }
	
	public int getRefresh() { return refresh; }
	public void setRefresh(int i) { refresh = i; }
	
	public int getRefreshRate() { return refreshRate; }
	public void setRefreshRate(int i) { refreshRate = i; }
	
	public boolean getShowTime() { return showTime; }
	public void setShowTime(boolean b) { showTime = b; }
	
	public boolean getShowHost() { return showHost; }
	public void setShowHost(boolean b) { showHost = b; }
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("  title:         " + title + "\n");
		sb.append("  maxEntries:    " + String.valueOf(maxEntries) + "\n");
		sb.append("  maxHandleType: " + String.valueOf(maxHandleType) + "\n");
		sb.append("  showStatusBar: " + String.valueOf(showStatusBar) + "\n");
		sb.append("  refreshRate:   " + String.valueOf(refreshRate) + "\n");
		sb.append("  refresh:       " + String.valueOf(refresh) + "\n");
		sb.append("  showTime:      " + String.valueOf(showTime) + "\n");
		sb.append("  showHost:      " + String.valueOf(showHost) + "\n");
		
		return sb.toString();
	}
}
