package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.common.netseat.Multicell;
import com.syrerio.cmgr.common.util.IntegerByRef;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.SecAcl;

import java.io.IOException;
import java.util.Vector;

/**
 * Runs one ACL command (create, modify, set or delete an entry) over a list of objects, and over
 * their children when recursion is on, collecting errors in msgObj.
 */
class AclThread

extends CglThread
{

	public static final int CREATE_ENTRY	= 1;
	public static final int MODIFY_ENTRY	= 2;
	public static final int SET_ENTRY	= 3;
	public static final int DELETE_ENTRY	= 4;

	public static final int MATCH_EXACT	= 1;	// perms must match exactly
	public static final int MATCH_ORDER	= 2;	// perms match by order, 
							// other perms are un-touched

	public static final int MATCH_CHARS	= 3;	// perms match by char, 
							// other perms are un-touched

	Vector objList = null;
	int aclType = 0;
	int cmdType = 0;
	String aclPermChars;
	String entryPerms;
	int entryType = 0;
	/**
	 * MATCH_ORDER is used when setPermMatchType is never called.
	 */
	int permMatchType = MATCH_ORDER;
	String keyName;
	String cellName;
	String fullKeyVal;
	Vector cmdListeners = null;
	Vector entries = null;
	CglFrame myFrm = null;
	CglLabel infoLabel = null ;
	Vector ancestors;
	CglMessageContainer msgObj = new CglMessageContainer();
	AclObjectListener objListener = null;

	boolean recurseChildren = false;

	// last answer of the yes/no dialog
	int askResponse = CglYesNoDialog.NO_TO_ONE;
	String editingStr;
	String askTitle;
	String createMsg;
	String modifyMsg;
	String setMsg;
	String deleteMsg;
	String continueMsg;

	boolean running = false;
	boolean batchErrors = false;
	boolean ignoreErrors = false;
	boolean ignorePermMatchErrors = false;


static
{
	try
	{
		ResourceFile.readFile(AclThread.class);
	}
	catch(IOException e) {}
}


public AclThread(CglFrame p_frame)
{
	myFrm = p_frame;
	init();
}


private void init()
{
	
	ancestors = myFrm.getParentList();
	ancestors.addElement("AclThread");

	editingStr = ResourceFile.getString(ancestors, "editingStr");
	askTitle =   ResourceFile.getString(ancestors, "askTitle");
	continueMsg =   ResourceFile.getString(ancestors, "continueMsg");

	// load messages matching commands
	createMsg = ResourceFile.getString(ancestors, "createMsg");
	modifyMsg = ResourceFile.getString(ancestors, "modifyMsg");
	deleteMsg = ResourceFile.getString(ancestors, "deleteMsg");
	setMsg = ResourceFile.getString(ancestors, "setMsg");
}


// call this method to set all the data on one shot !
public void setData(Vector objects, int cmd_type, int acl_type, 
	String acl_perms, 
	int entry_type, String key_val, String cell_val, String entry_perms)
{
	// Ignored while work() is running, so the data the edit loop reads cannot change in the middle
	// of a run.
	if(running)
		return;
		
	setObjectData(objects, cmd_type);
	setAclData(acl_type, acl_perms);
	setEntryData(entry_type, key_val, cell_val, entry_perms);
}


// set objects to edit and command information
public void setObjectData(Vector objects, int cmd_type)
{
	objList = objects;
	cmdType = cmd_type;
}


public void setEntries(Vector entries)
{
	this.entries = entries;
}


// set acl information
public void setAclData(int acl_type, String acl_perms)
{
	aclType = acl_type;
	aclPermChars = acl_perms;
}


// get/set the acl perm match type being used. sets behavior in 
// interpreting mismatched acl perms
public void setPermMatchType(int val)
{
	permMatchType = val;
}

public int getPermMatchType()
{
	return permMatchType;
}


public void setAclType(int acl_type)
{
	aclType = acl_type;
}


// set entry data
public void setEntryData(int entry_type, String key_val, 
	String cell_val, String entry_perms)
{
	if(running)
		return;

	entryType = entry_type;
	entryPerms = entry_perms;
	keyName = key_val;
	cellName = cell_val;

	// cellName must not be null. An empty cell leaves the key unqualified; otherwise cell "x" and
	// key "bob" give "x/bob".
	if(cellName.length() > 0)
		fullKeyVal = cellName + '/' + keyName;
	else
		fullKeyVal = keyName;
}


// set entry data
public void setEntryData(AclEntryItem entry)
{
	// A null entry becomes a delete command with an empty key, cell and perms.
	if(entry != null)
		setEntryData(entry.getEntryType(), entry.getKey(), entry.getCell(), entry.getPerms());
	else
		setEntryData(DELETE_ENTRY, "", "", "");
}


// convenience method, avoids setting a vector list
public void setObject(ObjectItem obj)
{
	objList = new Vector(1);
	objList.addElement(obj);
}


public void setRecurse(boolean val)
{
	recurseChildren = val;
}


//  get called to edit children of an object if recurse is set true
public void setObjectListener(AclObjectListener val)
{
	objListener = val;
}


// replace the existing list of objects
public void setObjects(Vector objects)
{
	objList = objects;
}


// set the command type needed for this operation
public void setCommandType(int cmd_type)
{
	cmdType = cmd_type;

	// continueMsg is replaced only for the four known commands. Any other value keeps the previous
	// prompt text.
	switch(cmdType)
	{

		case CREATE_ENTRY:
			continueMsg = createMsg;
			break;

		case MODIFY_ENTRY:
			continueMsg = modifyMsg;
			break;

		case DELETE_ENTRY:
			continueMsg = deleteMsg;
			break;

		case SET_ENTRY:
			continueMsg = setMsg;
			break;
	}
}


public void addListener(AclCommandListener atl)
{
	if(cmdListeners == null)
		cmdListeners = new Vector();

	cmdListeners.addElement(atl);
}


/**
 * Clears old messages and edits every object. It then reports errors unless ignoreErrors is set,
 * and finally notifies the listeners.
 */
public void work()
{
	running = true;
	// Reset so that the first child prompt of a new run is always shown.
	askResponse = CglYesNoDialog.NO_TO_ONE;

	msgObj.removeAllMessages();

	if( (objList == null) ||
	    (objList.size() == 0) )
	{
		String err = DceError.formatErrStr(ancestors, "noObjectsErr", 
			null, (Exception) null);

		msgObj.addErrorMessage(err);
	}
	else
	{

		editObjects(objList, 0);
	}


	// clear the status display
	showMsg("");
	// running is cleared before the dialog and listener calls, so setData is accepted again from
	// inside those callbacks.
	running = false;

	if(msgObj.notEmpty() && !ignoreErrors)
		CglMessageDialog.getMessageDialog(myFrm, msgObj);


	// if we have listeners, tell them we are finished
	if(cmdListeners != null)
	{
		int icount = cmdListeners.size();
		AclCommandListener atl;

		for(int i = 0; i < icount; i++)
		{
			atl = (AclCommandListener) cmdListeners.elementAt(i);
			atl.endAclThread();
		}
	}
}


private void editObjects(Vector obj_list, int level)
{
	ObjectItem obj;

	int icount = obj_list.size();

	// Once running is false, for example after the user cancels a prompt, the remaining items are
	// passed over without being edited.
	for(int i = 0; i < icount; i++)
	{
		if(running)
		{
			obj = (ObjectItem) obj_list.elementAt(i);
			editObject(obj, level);
		}
	}
}

private void editObject(ObjectItem obj, int level)
{
	// show the object 
	showMsg(editingStr + "  " + obj.getObjectName());

	// Top-level objects (level 0) are edited without asking; only recursed children prompt.
	if(level > 0)
	{
		// YES_TO_ALL: the user already agreed to all further objects
		if(askResponse != CglYesNoDialog.YES_TO_ALL)
		{
			String msg = continueMsg + "\n" + obj.getObjectName();
			// YES_TO_ALL suppresses all further prompts for this run, NO_TO_ONE skips only this
			// object, and NO_TO_ALL or CANCELLED stop the run.
			askResponse = CglYesNoDialog.getComplexYesNo(myFrm, askTitle, msg);

			if(askResponse == CglYesNoDialog.NO_TO_ALL)
			{
				running = false;
				return;
			}

			if(askResponse == CglYesNoDialog.NO_TO_ONE)
				return;

			if(	(askResponse == CglYesNoDialog.NO_TO_ALL) ||
				(askResponse == CglYesNoDialog.CANCELLED) )
			{
				running = false;
				return;
			}
		}
	}

	Acl obj_acl = null;
	String err;
	
	// get reference to object's acl	
	try
	{
		obj_acl = obj.getAcl(aclType);
	}
	catch(DceException e)
	{
		err = DceError.formatErrStr(ancestors, "readAclErr", obj.getObjectName(), e);
		addError(err);
	}

	// Also reached after a read failure, so one object can add two errors.
	if(obj_acl == null)
	{
		err = DceError.formatErrStr(ancestors, "noAclErr", obj.getObjectName(), (Exception) null);
		addError(err);
		return;
	}


	// check if entry exists, if it does and we are suppose to create a
	// new entry show a warning!!!
	// if no entry exists and we are suppose to modify an entry show 
	// another warning!!!

	AclEntryItem acl_entry;
	String prev_perms = null;

	// The lookup uses the cell-qualified key built by setEntryData.
	acl_entry = obj_acl.findAclEntry(entryType, fullKeyVal);

	if(acl_entry != null)
	{

		prev_perms = acl_entry.getPerms();

		if(cmdType == CREATE_ENTRY)
		{
			err = obj.getObjectName() + "\n" + 
				DceError.formatErrStr(ancestors, "aclEntryExists", null, (Exception) null) + "\n" +
				acl_entry.getEntryTypeString() + " " + acl_entry.getEntryKey();

			addError(err);
			return;
		}
	}
	else if(acl_entry == null)
	{
		if(cmdType == MODIFY_ENTRY)
		{
			err = DceError.formatErrStr(ancestors, "aclEntryNoExist", obj.getObjectName(), (Exception) null);
			addError(err);
			return;
		}
		else if(cmdType == DELETE_ENTRY)
		{
			// ignore the case where an entry is being deleted but no entry exists
			return;
		}
	}


	// if the entry is going to be created, it can only be created if dce 
	// allows it to be of this entry type
	if(acl_entry == null)
	{
		IntegerByRef etype = new IntegerByRef();
		IntegerByRef atype = new IntegerByRef();

		// Only the boolean result is used here; the two out values are ignored.
		if(AclControl.getDceAclTypes(obj.getObjectType(), aclType, etype, atype) == false)
		{
			err = DceError.formatErrStr(ancestors, "invalidAclTypeErr", obj.getObjectName(), (Exception) null);
			addError(err);
			return;
		}
	}


	// we have to look at the actual perms of the acl to determine what the 
	// new entry's perms are gonna be set to

	String entry_perms = null;

	if(cmdType != DELETE_ENTRY)
	{

		String obj_perms = obj_acl.permChars;

		boolean perms_ok = false;


		// exact match, user supplied perms must match exactly
		if(permMatchType == MATCH_EXACT)
		{
			// MATCH_EXACT requires aclPermChars to equal the object's perm chars in length and
			// value; entryPerms is then used unchanged.
			int icount = aclPermChars.length();

			// perms must match by len
			if(icount == obj_perms.length())
			{
				perms_ok = true;

				// and by value
				for(int i = 0; i < icount; i++)
				{
					if(aclPermChars.charAt(i) != obj_perms.charAt(i) )
					{
						perms_ok = false;
						break;
					}
				}

				// set the perms to value to assign to entry
				if(perms_ok)
					entry_perms = entryPerms;
			}
		}


		// user perms must match by order with obj perms... other perms of
		// object are ignored
		else if(permMatchType == MATCH_ORDER)
		{
			entry_perms = "";

			// entryPerms must be at least as long as aclPermChars. For example, user "rw", object
			// "rwxc" and entry "r-" give "r-", padded to "r---" for a new entry or with the
			// previous perms for an existing one.
			int icount = aclPermChars.length();

			for(int i = 0; i < icount; i++)
			{
				if(	(i < obj_perms.length() ) &&
					(aclPermChars.charAt(i) == obj_perms.charAt(i) ) )
				{
					entry_perms += entryPerms.charAt(i);
					perms_ok = true;
				}
				else if(i < obj_perms.length() )
				{
					// position does not match, keep current value or '-'
					if(acl_entry != null)
						entry_perms += prev_perms.charAt(i);
					else
						entry_perms += '-';
				}
			}
		
			if(!perms_ok)
				perms_ok = false;
			else
			{
				perms_ok = true;

				// set the rest of the perm chars as they current exist on 
				// the object, if an entry exists, then use the current 
				// value, other wise us a '-' char
				for(int i = icount; i < obj_perms.length(); i++)
				{
					// if an acl entry exists, use current perm value!!
					if(acl_entry != null)
						entry_perms += prev_perms.charAt(i);

					else
						entry_perms += '-';
				}
			}
		}


		// assign permission chars to new entry if and only if they 
		// match by character. ie if user supplies c,r,w and permissions of 
		// d,c assign c.
		// other perms on object are unchanged
		else if(permMatchType == MATCH_CHARS)
		{

			entry_perms = "";

			// The result always has the object's length. For example, user "cr" with entry "c-" on
			// object "rwc" gives "--c" for a new entry.
			int icount = obj_perms.length();
			char c;
			int id;

			for(int i = 0; i < icount; i++)
			{
				c = obj_perms.charAt(i);

				// search for the char inside the user supplied perms
				id = aclPermChars.indexOf(c);

				// found it, use the equiv entry_perms char
				if(id >= 0)
				{
					entry_perms += entryPerms.charAt(id);
					perms_ok = true;
				}

				// not found, if entry exists then use the current obj entry
				else if(acl_entry != null)
					entry_perms += prev_perms.charAt(i);

				// not found, dosent match by perm char, use '-'
				else 
					entry_perms += '-';
			}
		}

		// desired perms
		if(!perms_ok)
		{
			// The object is skipped either way; the flag only hides the message.
			if(ignorePermMatchErrors == false)
			{
				err = obj.getObjectName() + "\n";
				err += DceError.formatErrStr(ancestors, "badPermMatchErr", null, (Exception) null);
				err += "\n" + aclPermChars + " != " + obj_perms;
				addError(err);
			}
			return;
		}
	}


	// create/edit acl
	SecAcl secAcl = obj_acl.getSecAcl();

	// set default error string
	String errStr = "aclEditErr";
	
	// The default cell is shared process-wide, so it is switched to the ACL's domain under the
	// Multicell lock and restored in finally. oldCell is null when no switch was needed.
	synchronized(Multicell.syncMulticell())	{
	String oldCell = Multicell.getDefaultCell();
	if(!oldCell.equals(obj_acl.loginContext.getDomain()) ) {
	  	Multicell.setCell(obj_acl.loginContext.getDomain());
        }
	else {
	  oldCell = null;
	}
	try	{

		if(running)
		{

			if(	(cmdType == CREATE_ENTRY) ||
				((cmdType == SET_ENTRY) && (acl_entry == null)) )
			{
				showMsg("Adding new entry");
				secAcl.addEntry(entryType, entry_perms, keyName, cellName);
			}

			else if(	(cmdType == MODIFY_ENTRY) ||
					((cmdType == SET_ENTRY) && (acl_entry != null)) )
			{
				showMsg("Modifying existing entry");
				secAcl.modEntry(acl_entry.index, entry_perms);
			}

			else if(cmdType == DELETE_ENTRY)
			{
				showMsg("Deleting entry");
				// This uses the vector from setEntries, not the entry data, each entry looked up
				// in this object's own ACL. Deleting from the highest index down keeps the
				// indexes still to be deleted from shifting.
				Vector own = new Vector();
				for(int i = 0; i < entries.size(); i++)
				{
					AclEntryItem ei = (AclEntryItem) entries.elementAt(i);
					AclEntryItem oi = obj_acl.findAclEntry(ei.getEntryType(), ei.getEntryKey());
					if(oi != null)
						own.addElement(oi);
				}
				Vector results = sortEntries(own) ;
				// delete in reverse order !
				for(int i = results.size() - 1; i >= 0; i--)
				{
					AclEntryItem ai = (AclEntryItem) results.elementAt(i);
					secAcl.delEntry(ai.index);
				}
			}

			// Commit is skipped if running was cleared meanwhile, leaving the edits uncommitted.
			if(running)
			{
				errStr = "aclCommitErr";
				secAcl.commit();
			}
		}

	}
	catch(DceException e)
	{
		err = obj.getObjectName() + "\n" + 
			DceError.formatErrStr(ancestors, errStr, null, e);

		addError(err);
		return;
	}
	finally {
	  if (oldCell != null)
	    Multicell.setCell(oldCell);
	}
	}  // synchronized block

	// mark this type not loaded, so the object rereads it
	obj.loadedTypes &= ~aclType;

	// have to ensure we re-read acl next time acl is displayed to get new 
	// changes
	if(obj_acl != null)
		obj_acl.reset();


	// if recurse flag is set, edit kids if any exist
	if(recurseChildren && (objListener != null) )
	{
		// Children are edited depth-first right after their parent, one level deeper, so each of
		// them prompts unless the user already answered YES_TO_ALL.
		Vector kids = objListener.getChildren(obj.loginContext, obj.getObjectName(), obj.objType);

		if( (kids != null) && (kids.size() > 0) )
		{
			editObjects(kids, level + 1);
		}
	}
}


public void setInfoLabel(CglLabel lbl)
{
	infoLabel = lbl;
}


public CglLabel getInfoLabel()
{
	return infoLabel;
}


public void showMsg(String str)
{
	// Does nothing when no label is set.
	if(infoLabel != null)
		infoLabel.setText(str);
}


public CglMessageContainer getMessageContainer()
{
	return msgObj;
}


// add an error to the message list. Also display the error
private void addError(String str)
{
	msgObj.addErrorMessage(str);

	// In batch or ignore mode messages accumulate for work() to handle once at the end; otherwise
	// each error is shown at once and then cleared.
	if ((batchErrors == true) || (ignoreErrors == true))
		return;

	CglMessageDialog.getMessageDialog(myFrm, msgObj);
	msgObj.removeAllMessages();
}


/**
 * Returns a new vector ordered by ascending index and empties the input vector. This is a
 * selection sort, quadratic in the number of entries.
 */
private Vector sortEntries(Vector entries) 
{
Vector results =  new Vector() ;
int index = -1 ;
AclEntryItem entry = null ;
for (int i=0; i < entries.size(); i++) {
	AclEntryItem it = (AclEntryItem)entries.elementAt(i) ;
}

while (entries.size() != 0) {
	for (int i=0; i < entries.size(); i++) {
		AclEntryItem it = (AclEntryItem)entries.elementAt(i) ;
		if ((entry == null) || (entry.index > it.index)) 
			entry = it ;
	}
	results.addElement(entry) ;
	entries.removeElement(entry) ;
	entry = null ;
}
return results ;
}
}
