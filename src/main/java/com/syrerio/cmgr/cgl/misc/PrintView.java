package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.util.Exec;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.OutlineDetailView;
import com.syrerio.cmgr.cgl.vbox.OutlineView;
import com.syrerio.cmgr.cgl.vbox.View;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/*
 *	PrintView:
 *	==========
 * 		This is a class for printing data from a viewBox.
 *		The data can be printed to a file or directly to a printer.
 */
public class PrintView
{
	protected ViewBox					viewBox = null;
	protected int 						colLineStyle = FieldView.PLAIN;
	protected int 						rowLineStyle = FieldView.NO_LINES;
	protected String 					lineSep = System.getProperty("line.separator");
	protected String					printCmd = null;
	protected String					titleStr = null;
	protected String					printDir = null;
	protected Vector					columnTitles = null;
	protected CglMessageContainer		msgBox = new CglMessageContainer();
	protected String					fileName = "";

	protected Vector					ancestors = null;
	protected int						childIndent = 3;
	public static final int				ALL_ITEMS = 1;
	public static final int				SELECTED_ITEMS = 2;
	public static final int				VISIBLE_ITEMS = 3;
	protected int						itemType = ALL_ITEMS;// item types defined by constants above
    
	
	//
	//	The constructor takes the viewbox whose items are printed.
	//
	public PrintView(ViewBox vb)
	{
		setData(vb);
	}
	//
	//	Setters & getters
	//
	public void setPrintCommand(String str)
	{
		printCmd = str;	
	}
	public String getPrintCommand()
	{
		return printCmd;	
	}	
    public String toString()
    {
    	return viewBox.toString();	
    }
    public void setChildIndentation(int val)
    {
    	childIndent = val;	
    }
    public int getChildIndentation()
    {
    	return childIndent;	
    }    
    public void setViewBox(ViewBox vb)
    {
    	viewBox = vb;	
    }
    public ViewBox getViewBox()
    {
    	return viewBox;	
    }
    public void setAncestors(Vector an)
    {
    	ancestors = an;	
    }
    public Vector getAncestors()
    {
    	return ancestors;	
    }
    public void setData(ViewBox vb)
    {
    	viewBox = vb;
    	// Ancestors set by the caller before setData are kept; the viewBox supplies them only when
    	// none are set. viewBox must not be null here.
    	if(ancestors == null)
			ancestors = viewBox.getAncestors();
		readUserDefaults();
    }
	public String getPrintDir()
	{
		return printDir;	
	}
	public void setPrintDir(String dname)
	{
		printDir = dname;
	}	
    public String getFileName()
    {
    	return fileName;	
    }
    public void setFileName(String fname)
    {
    	fileName = fname;	
    }	
	public int getRowLineStyle()
	{
		return rowLineStyle;	
	}
	public void setRowLineStyle(int val)
	{
		rowLineStyle = val;			
	}
	public int getColumnLineStyle()
	{
		return colLineStyle;	
	}
	public void setColLineStyle(int val)
	{
		colLineStyle = val;			
	}	
    public String getTitle()
    {
    	return titleStr;
    }
    public void setTitle(String str)
    {
    	titleStr = str;
    }
	public Vector getColumnTitles()
	{
		return columnTitles;	
	}
	public void setColumnTitles(Vector titles)
	{
		columnTitles = titles;
	}	
	public CglMessageContainer getMessageContainer()
	{
		return msgBox;	
	}
    //
    //	Printing methods
    //
    public boolean printToFile()
    {
    	// An empty or null file name means no output; false is returned and no message is added.
    	if(fileName != null && fileName.length() > 0)
    	{
    	    return printToFile(fileName);			
    	}
    	
    	return false;
    }
    public boolean printToFile(String fname)
    {
    	// Checked first so a missing viewBox gives false and adds no message.
    	if(viewBox == null)
    		return false;
 
    	boolean rval = true;
		FileWriter fw = null;
	    try
	    {
	    	// FileWriter creates or truncates the file. If the write fails, the writer is not
	    	// closed here.
	    	fw = new FileWriter(fname);
		    rval = printToFile(fw);
		    fw.close();
		    return rval;
	    }	    
	    catch (Exception e)
	    {
	   		msgBox.addErrorMessage( ResourceFile.getString(ancestors, "openFileErr") +
				"\n" + e.getMessage());
	    	return false;				    	
	    }
	    
	    
    }
    
	public int		getItemType()						{ return itemType; }
	public void		setItemType(int t)					{ itemType = t; }
	/**
	 * Writes a fixed-width text table: an optional centred title, the header row framed by a
	 * dashed line and an '=' line, the data rows, and a closing '=' line. It does not close fw;
	 * the caller does.
	 */
	public boolean printToFile(FileWriter fw)
    {
    	/////////////////////////////////////////////////////////////////
    	// 1) Get the data to write from the viewBox
    	//  
    	Vector elems = null;
    	
		// Get the data from the viewBox
    	// Switch on the item type here
    	
    	if ( this.itemType == ALL_ITEMS )
    	{
	    	// An itemType outside the three constants leaves elems null, and elems.size() below
	    	// throws.
	    	elems = viewBox.getAllItems();
    	}
    	else if ( this.itemType == SELECTED_ITEMS )
    		elems = viewBox.getSelectedItems();
    	else if ( this.itemType == VISIBLE_ITEMS )
    		elems = viewBox.getVisibleItems();
    		
    	/////////////////////////////////////////////////////////////////////////    	
    	// 2) Convert this to strings and save the column widths
    	//
		int[] count = new int[0];
		
		String[] rowStrs = null;
		String rowStr = null;

		// default to a single "Name" column when no column titles are set
		
		Vector columns = this.columnTitles;

		if (columns == null)
		{
			columns = new Vector();
			columns.addElement("Name");
		}

		boolean showLevels = false;
		int level_count = 0;
		int[] levels = null;
		int max_level = 0;
		int realColumn0 = 0;
		View view = this.viewBox.getView();
		realColumn0 = view.getRealColumn0();
		if(view instanceof OutlineDetailView || view instanceof OutlineView)
		{
			showLevels = true;
			// levels holds one entry per row written, header first, so it stays aligned with rows
			// by index when printing.
			levels = new int[elems.size()+1]; // one extra for the header row
		}
		
		int row_count = elems.size();
		int col_count = columns.size();
		ViewBoxItem item = null;
		Vector rows = new Vector(elems.size() + 1); // one extra for the header row
			
    	// add the column titles as the header row
		if(columns != null)
		{
			col_count = columns.size();
			if(col_count > count.length)
			{
				int[] newCount = new int[col_count];
				System.arraycopy(count, 0, newCount, 0, count.length);
				for(int j=count.length; j<col_count; j++)
					newCount[j] = 0;
				count = newCount;
			}
			// fill the row with the column names
			// and remember the width of the longest element in each column
			rowStrs = new String[col_count];
			for(int j=0; j<col_count; j++)
			{
				Object obj = columns.elementAt(j);
				rowStr = "";
				if(obj != null)
					rowStr = obj.toString();
				if(rowStr.length() > count[j])
					count[j] = rowStr.length();
				rowStrs[j] = rowStr;
			}
			rows.addElement(rowStrs);
			if(showLevels)
				levels[level_count++] = 0; 
		}		
		
    	// set the rows:
    	// the row field elements come from either the viewbox names or fields or
   		// the drawnObjects
		for(int i=0; i<row_count; i++)
		{
			item = (ViewBoxItem)elems.elementAt(i);
			// check that is visible
			if(!item.isVisible())
				continue;
			// columns is reused for the item's drawn objects, so col_count still comes from the
			// titles. Extra drawn objects are dropped, and missing ones print as empty, except
			// column 0, which falls back to the item name.
			columns = null;
			if(item.getField() != null)
				columns = item.getField().getDrawnObjects();
			// if there are more row elements than count elements, then expand it


			if(col_count > count.length)
			{
				int[] newCount = new int[col_count];
				System.arraycopy(count, 0, newCount, 0, count.length);
				for(int j=count.length; j<col_count; j++)
					newCount[j] = 0;
				count = newCount;
			}
			// fill the row with the column values
			// and remember the width of the longest element in each column
			rowStrs = new String[col_count];
			
			for(int j=0; j<col_count; j++)
			{
				rowStr = "";
				if(columns != null && j < columns.size())
				{
					Object obj = columns.elementAt(j);
					if(obj instanceof ViewBoxItem)
						rowStr = ((ViewBoxItem)obj).getName();
					else if(obj instanceof Component)
					{
						if(obj instanceof CglTextField)
							rowStr = ((CglTextField)obj).getText();
						else if(obj instanceof CglLabel)
							rowStr = ((CglLabel)obj).getText();
						else if(obj instanceof CglChoice)
						{
							rowStr = (String)((CglChoice)obj).getSelectedItem();
							if(rowStr == null)
								rowStr = "";
						}
					}
					else if(obj instanceof CglImage)
					{
						rowStr = ((CglImage)obj).toString();
					}
					else if(obj != null)
						rowStr = obj.toString();
				}
				else if(j == 0)
					rowStr = item.getName();
				
				if(rowStr.length() > count[j])
					count[j] = rowStr.length();
				rowStrs[j] = rowStr;
			}
			rows.addElement(rowStrs);
			if(showLevels)
			{
				int item_level = ((ViewBoxItem)elems.elementAt(i)).getLevel();
				if(item_level > max_level)
					max_level = item_level;
				levels[level_count++] = ((ViewBoxItem)elems.elementAt(i)).getLevel(); 			
			}
		}
		// get the line width
		int pageWidth = count.length+1; // add extra for separators at beginning and end
		if(showLevels) // add for indentation
			pageWidth += (max_level*childIndent);
		for(int i=0; i<count.length; i++)
			pageWidth = pageWidth + count[i] + 2; // allow at least two spaces between columns
    	///////////////////////////////////////////////////////////////////////////////////
     	// 3) Write the strings to the file
    	//
		String colSep = "  ";
		if(colLineStyle != FieldView.NO_LINES)
			colSep = "| ";
		String indentStr = "";
		if(showLevels)
		{
			for(int i=0; i<childIndent; i++)
				indentStr += " ";
		}
		
		try
		{
			//  write title if not null
			if(titleStr != null && titleStr.length() > 0)
			{
				// Integer division centres the title; a title wider than the page gives a negative
				// pad, which createPad turns into no padding.
				int padLength = (pageWidth - titleStr.length())/2;
				fw.write(createPad(" ", padLength) + titleStr + lineSep + lineSep);
			}
			// write the top border
			String rowSep = createPad("-", pageWidth) + lineSep;
			fw.write(rowSep);
			int num_rows = rows.size();
			
			for(int i=0; i<num_rows; i++)
			{	
				rowStrs = (String[])rows.elementAt(i); // the elements of the row
				int num_cols = rowStrs.length;
				for(int j=0; j<num_cols; j++)
				{
					rowStr = rowStrs[j];
					if(showLevels && j == realColumn0)
					{
						int post_dent = max_level - levels[i];
						// pre_dent always equals the item level, so the name is shifted right by
						// level*childIndent and the leftover (max_level - level)*childIndent is
						// added as right padding, keeping every row the same width.
						int pre_dent = max_level - post_dent;
						fw.write(colSep);
						for(int k=0; k<pre_dent; k++)
							fw.write(indentStr);
						// Example: count[j]=8, name "abc", max_level 2, level 0, childIndent 3
						// gives 8-3+1+6 = 12 trailing spaces.
						int pad = count[j] - rowStr.length() + 1 + (post_dent*childIndent);
						fw.write(rowStr + createPad(" ", pad));
					}	
					else
					{
						// write the string with right padding
						int pad = count[j] - rowStr.length() + 1;
						fw.write(colSep + rowStr + createPad(" ", pad));
					}
				}
				// add the last column separator and write a line separator
				fw.write(colSep + lineSep);
				// if this is the first row then make a line of '='
				if(i == 0) // first row 
				{
					fw.write(createPad("=", pageWidth) + lineSep);
					// The row separator is rebuilt only after the header, with '|' marks matching
					// each column's width. Without both line styles it stays the plain dashed
					// line.
					if(rowLineStyle != FieldView.NO_LINES && colLineStyle != FieldView.NO_LINES)
					{	
						rowSep = "|"; // add the first separator to the message
						for(int k=0; k<count.length; k++)
						{
							int num_dashes = count[k]+2;
							for(int l=0; l<num_dashes; l++)
								rowSep += "-";
							rowSep += "|";
						}
						rowSep += lineSep;
					}
				}
				else if(i < num_rows-1 && rowLineStyle != FieldView.NO_LINES) // only print underlines certain rows
					fw.write(rowSep);
			}
			// write the ending row
       		fw.write(createPad("=", pageWidth) + lineSep);
			return true;
		}
        catch (Exception e)
        {
    		msgBox.addExceptionMessage( "writeFileErr", e);
    		return false;
        } 
    }
    
    public boolean printToPrinter(int num_copies)
    {
    	// 1) Create a temp file
    	// 2) Write data to the temp file
    	// 3) Print this file
    	// 4) Delete the file
    	
    	String errStr = null;
   	
    	// Empty command, no copies, or no viewBox is reported once, before any temp file is
    	// created.
    	if(printCmd == null ||
    		printCmd.length() == 0 ||
    		num_copies <= 0 ||
    		viewBox == null)
    	{
			errStr = ResourceFile.getString(ancestors, "badPrintDataErr");
			msgBox.addErrorMessage(errStr);
			return false;
    	}
    	// get a temporary file name & save it to a file
    	
    	boolean ok = true;
    	String tmpName = Exec.getTempName();
    	if(!printToFile(tmpName))
    	{
			errStr = ResourceFile.getString(ancestors, "createTmpFileErr");
			msgBox.addErrorMessage(errStr);
			return false;
    	}
		// The command is run once per copy. The string is split on whitespace, so a temp path
		// containing spaces breaks into separate arguments.
		String cmd = printCmd + " " + tmpName;
		int exitVal = 0;
		
		for (int i = 0; ok && i < num_copies; i++)
		{
		    try
		    {
				Process proc = Runtime.getRuntime().exec(cmd);
				// exitVal keeps its last value when exec throws. A non-zero exit stops the
				// remaining copies through ok.
				exitVal = proc.waitFor();
		    }
		    catch (IOException e)
		    {
		    	errStr = ResourceFile.getString(ancestors, "execCommandErr");
			    msgBox.addExceptionMessage(errStr, e);			
				ok = false;
			}
		    catch (InterruptedException e)
		    {
		    	errStr = ResourceFile.getString(ancestors, "execCommandErr");
			     msgBox.addExceptionMessage(errStr, e);				
				ok = false;
			}
			// Checked even after an exception, so one failure can add two messages.
			if (exitVal != 0)
			{
		    	errStr = ResourceFile.getString(ancestors, "printErrStr");
				msgBox.addErrorMessage(errStr);				
				ok = false;
			}
		}
		// delete the temp file
		File file = new File(tmpName);
		try
		{
			// File.delete reports failure by returning false, not by throwing, so a file that
			// cannot be deleted usually gives no message here.
			file.delete();
		}
		catch(Exception e)
		{
			errStr = ResourceFile.getParameterizedString(ancestors, "deleteFileErr", tmpName, "deleteFileErr %s");			
			msgBox.addExceptionMessage(errStr, e);				
			ok = false;
		}
    	return ok;
    }

	/**
	 * Repeats pad count times; zero or a negative count gives an empty string.
	 */
	protected String createPad(String pad, int count)
	{
		if(count > 0)
		{
			StringBuffer sb = new StringBuffer(count*pad.length());
			for(int i=0; i<count; i++)
				sb.append(pad);
			return sb.toString();
		}
		return "";
	}
	//
	// User defaults methods
	//	
	public void readUserDefaults()
	{
		readUserDefaults(viewBox.getUniqueName());
	}	
	/**
	 * Keys are the prefix with a setting name appended. When none is stored, the line styles
	 * default to the view's own styles for field and outline-detail views, and otherwise to row
	 * NO_LINES and column PLAIN.
	 */
	public void readUserDefaults(String prefix)
	{
		titleStr = UserDefaults.getString(prefix + "titleString", "");
		fileName = UserDefaults.getString(prefix + "fileName", "");
		printCmd = UserDefaults.getString(prefix + "printCommand", "");
		printDir = UserDefaults.getString(prefix + "viewBoxPrintDir", System.getProperty("user.home"));
		childIndent = UserDefaults.getInt(prefix + "childIndent", childIndent);

		int defRowLineStyle = FieldView.NO_LINES;
		int defColLineStyle = FieldView.PLAIN;

		Object vw = viewBox.getView();
		if(vw instanceof FieldView)
		{
			FieldView fv = (FieldView)vw;
			defRowLineStyle = fv.getRowLineStyle();
			defColLineStyle = fv.getColLineStyle();
		}
		else if(vw instanceof OutlineDetailView)
		{
			OutlineDetailView odv = (OutlineDetailView)vw;
			defRowLineStyle = odv.getRowLineStyle();
			defColLineStyle = odv.getColLineStyle();			
		}

		colLineStyle = UserDefaults.getInt(prefix + "colLineStyle", defColLineStyle);
		rowLineStyle = UserDefaults.getInt(prefix + "rowLineStyle", defRowLineStyle);		
	}
	public void writeUserDefaults(boolean saveIt)
	{
		writeUserDefaults(viewBox.getUniqueName(), saveIt);
	}	
	/**
	 * Null strings are saved as empty so that reading them back gives "" rather than null.
	 */
	public void writeUserDefaults(String prefix, boolean saveIt)
	{
		// write the user preferences
		if(titleStr != null)
			UserDefaults.setString(prefix + "titleString", titleStr, saveIt);
		else
			UserDefaults.setString(prefix + "titleString", "", saveIt);		
		if(fileName != null)
			UserDefaults.setString(prefix + "fileName", fileName, saveIt);
		else
			UserDefaults.setString(prefix + "fileName", "", saveIt);
		if(printCmd != null)
			UserDefaults.setString(prefix + "printCommand", printCmd, saveIt);
		else
			UserDefaults.setString(prefix + "printCommand", "", saveIt);		
		
		UserDefaults.setInt(prefix + "colLineStyle", new Integer(colLineStyle), saveIt);		
		UserDefaults.setInt(prefix + "rowLineStyle", new Integer(rowLineStyle), saveIt);
		UserDefaults.setInt(prefix + "childIndent", new Integer(childIndent), saveIt);		
	}	
}
