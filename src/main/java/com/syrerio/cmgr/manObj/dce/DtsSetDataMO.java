package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.jdce.time.TimeRelative;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;

/**
 * This class provides access to the set data on a local machine.
 *
**/
public class DtsSetDataMO extends DceExecutionManagedObject implements  DceStatusConstants {
/**
 * This method returns the ManagedObject CMgrInfoObject which is part of the construction of the ManagedObject
 *
 * @return CMgrInfoObject This returns the correct info object for the managed object.
 */

  public CMgrInfoObject getCMgrInfoObject () {
    // Every DCE managed object in this package reports the same download info object.
    return new DownloadInfo().getInfoObject();
  }



/**
 * This method initializes the managed object. In this case, that is simply
 * making sure that DCE is installed on the machine.
 * @exception ManagedObjectCantRunHereException thrown if DCE is not
 * installed on this OS.
 */
  public synchronized void initMO()  throws ManagedObjectCantRunHereException {
    // The same check is repeated at the start of every setter, so each call checks again and not
    // just at initialization.
    DceUtil.AllOk(false,false,true);


  }

/**
 * This method configures the number of DTS servers that are required for
 * synchronization on the local machine that the dtscp2 thread was spawned on.
 * @param svrsReq The number of DTS servers required.
 * @exception com.syrerio.cmgr.manObj.base.CMgrException thrown if there is
 * a problem contacting the target system or servers.
 */
    public void setSvrsReq(Integer svrsReq) throws CMgrException {
        DceUtil.AllOk(false,false,true);
	// A null argument throws NullPointerException here, before any command is run.
	String command = "dtscp2.sh setSvrsReq " + svrsReq.toString();


	Authenticatable auth = DceUtil.GetThreadDceAuth();
        String username = auth.getUserName();
	byte[] passwd = null;

	DceResult output = null;

         // The account option and the password are added only when the thread's DCE auth has a
         // user name. Otherwise the script runs without credentials.
         if (username !=null) {
        // The user name is quoted because it becomes part of a shell command line.
        command += " -a " + shellQuote(username);
	passwd=getPasswd();
        output = executeCmd (command,passwd);
        } else {
        output = executeCmd (command);
        }


        // Only exit status zero counts as success. The script's output and error text fill %0 and
        // %1 of the message.
        if (output.getExitValue()!=0 ) {
	  throw new DceCMgrException("dtsSetSvrsReq", output.getOutput(),
		  output.getErrorString(),
		"Error setting DTS Servers Required:\n%0\n%1");
	}

    }


/**
 * This method configures the maximum inaccuracy allowed by the local
 * computers clock.  It is set in the DTS daemon.
 * @param maxInacc The maximum inaccuracy allowed expressed as milliseconds
 * stored in a Long object.
 * @exception com.syrerio.cmgr.manObj.base.CMgrException thrown if there is
 * a problem contacting the target system or servers.
 */

    public void setMaxInacc(Long maxInacc)
          throws CMgrException {
        DceUtil.AllOk(false,false,true);
	// The value is in milliseconds and is formatted as relative time, not sent as a plain number.
	String command = "dtscp2.sh setMaxInacc " + getRelTimeString(maxInacc);


	Authenticatable auth = DceUtil.GetThreadDceAuth();
        String username = auth.getUserName();
	byte[] passwd = null;

	DceResult output = null;

         if (username !=null) {
        command += " -a " + shellQuote(username);
	passwd=getPasswd();
        output = executeCmd (command,passwd);
        } else {
        output = executeCmd (command);
        }




        if (output.getExitValue()!=0 ) {
	  throw new DceCMgrException("dtsSetMaxInacc", output.getOutput(),
		  output.getErrorString(),
		"Error setting DTS Maximum Inaccuracy:\n%0\n%1");
	}



    }

/**
 * The sync hold down is the minimum amount of time that the software will
 * wait before trying to sync the clock again after a successful sync.
 * This method sets it is set in the DTS daemon.
 * @param syncHd The sync hold down expressed as milliseconds
 * stored in a Long object.
 * @exception com.syrerio.cmgr.manObj.base.CMgrException thrown if there is
 * a problem contacting the target system or servers.
 */
    public void setSyncHd(Long syncHd) throws CMgrException {
        DceUtil.AllOk(false,false,true);
	String command = "dtscp2.sh setSyncHd " + getRelTimeString(syncHd);

	Authenticatable auth = DceUtil.GetThreadDceAuth();
        String username = auth.getUserName();
	byte[] passwd = null;

	DceResult output = null;

         if (username !=null) {
        command += " -a " + shellQuote(username);
	passwd=getPasswd();
        output = executeCmd (command,passwd);
        } else {
        output = executeCmd (command);
        }



        if (output.getExitValue()!=0 ) {
	  throw new DceCMgrException("dtsSetSyncHd", output.getOutput(),
		  output.getErrorString(),
		"Error setting DTS Sync Hold Down:\n%0\n%1");
	}

    }


/**
 * This method is used to configure the error tolerance the local machine
 * allows before the dtscps  updates the local clock.  If the error is
 * greater than the error tolerance than it will update the local clock to
 * a new time by reading the given status.
 * @param errTol The error tolerance expressed as milliseconds
 * stored in a Long object.
 * @exception com.syrerio.cmgr.manObj.base.CMgrException thrown if there is
 * a problem contacting the target system or servers.
 */
    public void setErrTol(Long errTol)
          throws CMgrException {
        DceUtil.AllOk(false,false,true);
	String command = "dtscp2.sh setErrTol " + getRelTimeString(errTol);
		Authenticatable auth = DceUtil.GetThreadDceAuth();
        String username = auth.getUserName();
	byte[] passwd = null;

	DceResult output = null;

         if (username !=null) {
        command += " -a " + shellQuote(username);
	passwd=getPasswd();
        output = executeCmd (command,passwd);
        } else {
        output = executeCmd (command);
        }


        if (output.getExitValue()!=0 ) {
	  throw new DceCMgrException("dtsSetErrTol", output.getOutput(),
		  output.getErrorString(),
		"Error setting DTS Error Tolerance:\n%0\n%1");
	}


    }

/**
 * This method is used to configure the local set timeout for the
 * local DTS daemon.
 *
 * @param localSetTime The local set timeout expressed as milliseconds
 * stored in a Long object.
 * @exception com.syrerio.cmgr.manObj.base.CMgrException thrown if there is
 * a problem contacting the target system or servers.
 */
    public void setLocalSetTime(Long localSetTime)
          throws CMgrException {
        DceUtil.AllOk(false,false,true);
	String command = "dtscp2.sh setLocalSetTime " + getRelTimeString(localSetTime);



	Authenticatable auth = DceUtil.GetThreadDceAuth();
        String username = auth.getUserName();
	byte[] passwd = null;

	DceResult output = null;

         if (username !=null) {
        command += " -a " + shellQuote(username);
	passwd=getPasswd();
        output = executeCmd (command,passwd);
        } else {
        output = executeCmd (command);
        }

        if (output.getExitValue()!=0 ) {
	  throw new DceCMgrException("dtsSetLocalSetTime", output.getOutput(),
		  output.getErrorString(),
		"Error setting DTS Local Set Timeout:\n%0\n%1");
	}


    }

/**
 * This method is used to configure the global set timeout for the
 * local DTS daemon.
 * @param gloSetTime The global set timeout expressed as milliseconds
 * stored in a Long object.
 * @exception com.syrerio.cmgr.manObj.base.CMgrException thrown if there is
 * a problem contacting the target system or servers.
 */
    public void setGloSetTime(Long gloSetTime)
          throws CMgrException {
        DceUtil.AllOk(false,false,true);
	String command = "dtscp2.sh setGloSetTime " + getRelTimeString(gloSetTime);



	Authenticatable auth = DceUtil.GetThreadDceAuth();
        String username = auth.getUserName();
	byte[] passwd = null;

	DceResult output = null;

         if (username !=null) {
        command += " -a " + shellQuote(username);
	passwd=getPasswd();
        output = executeCmd (command,passwd);
        } else {
        output = executeCmd (command);
        }
        if (output.getExitValue()!=0 ) {
	  throw new DceCMgrException("dtsSetGloSetTime", output.getOutput(),
		  output.getErrorString(),
		"Error setting DTS Global Set Timeout:\n%0\n%1");
	}


    }

/**
 * This method is used to set the number of times per interval you want a local
 * clock server to query its local servers for the time.
 * @param queryAtt The number of times to query the servers.
 * @exception com.syrerio.cmgr.manObj.base.CMgrException thrown if there is
 * a problem contacting the target system or servers.
 */

    public void setQueryAtt(Integer queryAtt)
          throws CMgrException {
        DceUtil.AllOk(false,false,true);
	String command = "dtscp2.sh setQueryAtt " + queryAtt.toString();



	Authenticatable auth = DceUtil.GetThreadDceAuth();
        String username = auth.getUserName();
	byte[] passwd = null;

	DceResult output = null;

         if (username !=null) {
        command += " -a " + shellQuote(username);
	passwd=getPasswd();
        output = executeCmd (command,passwd);
        } else {
        output = executeCmd (command);
        }



        if (output.getExitValue()!=0 ) {
	  throw new DceCMgrException("dtsSetQueryAtt", output.getOutput(),
		  output.getErrorString(),
		"Error setting DTS Query Attempts:\n%0\n%1");
	}
    }

/**
 * This method is used to configure the DTS servers running on this machine
 * as a courier, non-courier, or backup-courier by using 1, 0 or 2 respectively.
 * <p>
 * <UL>
 * <LI>courier: The dtscps  frequently notifies other dtscps  on other
 * machines when it changes its local clock based on a peer server polling.
 * <p>
 * <LI>backup-courier: takes over when the instance configured as a courier
 * fails.
 * <p>
 * <LI>non-courier: The dtscps  doesn't notify other dtscps  when it
 * changes its local clock.
 * </UL>
 * @param newCourier the courier type.
 * @exception com.syrerio.cmgr.manObj.base.CMgrException thrown if there is
 * a problem contacting the target system or servers.
 */

    public void setCourier(Integer newCourier)
          throws CMgrException {
        DceUtil.AllOk(false,false,true);
	String command = "dtscp2.sh setCourier ";

	// Maps 1, 0 and 2 to the keywords courier, noncourier and backupcourier. Any other value adds
	// no keyword.
	if (newCourier.intValue() == 1) {
           command += "courier";
	}
	else if (newCourier.intValue() == 0) {
           command += "noncourier";
	}
	else if (newCourier.intValue() == 2) {
           command += "backupcourier";
	}

	Authenticatable auth = DceUtil.GetThreadDceAuth();
        String username = auth.getUserName();
	byte[] passwd = null;

	DceResult output = null;

         if (username !=null) {
        command += " -a " + shellQuote(username);
	passwd=getPasswd();
        output = executeCmd (command,passwd);
        } else {
        output = executeCmd (command);
        }

        if (output.getExitValue()!=0 ) {
	  throw new DceCMgrException("dtsSetCourier", output.getOutput(),
		  output.getErrorString(),
		"Error setting DTS Courier Type:\n%0\n%1");
	}

    }

/**
 * This method sets the epoch number for the DTS server.
 * @param epoch Epoch number.
 * @exception com.syrerio.cmgr.manObj.base.CMgrException thrown if there is
 * a problem contacting the target system or servers.
 */


    public void setEpoch(Integer epoch)
          throws CMgrException {
        DceUtil.AllOk(false,false,true);
	String command = "dtscp2.sh setEpoch " + epoch.toString();


	Authenticatable auth = DceUtil.GetThreadDceAuth();
        String username = auth.getUserName();
	byte[] passwd = null;

	DceResult output = null;

         if (username !=null) {
        command += " -a " + shellQuote(username);
	passwd=getPasswd();
        output = executeCmd (command,passwd);
        } else {
        output = executeCmd (command);
        }


        if (output.getExitValue()!=0 ) {
	  throw new DceCMgrException("dtsSetEpoch", output.getOutput(),
		  output.getErrorString(),
		"Error setting DTS Epoch Number:\n%0\n%1");
	}
    }

/**
 * This method sets the check interval for the dts.
 * @param checkInt Check interval.
 * @exception com.syrerio.cmgr.manObj.base.CMgrException thrown if there is
 * a problem contacting the target system or servers.
 */
    public void setCheckInt(Long checkInt)
          throws CMgrException {
        DceUtil.AllOk(false,false,true);
	String command = "dtscp2.sh setCheckInt " + getRelTimeString(checkInt);


	Authenticatable auth = DceUtil.GetThreadDceAuth();
        String username = auth.getUserName();
	byte[] passwd = null;

	DceResult output = null;

         if (username !=null) {
        command += " -a " + shellQuote(username);
	passwd=getPasswd();
        output = executeCmd (command,passwd);
        } else {
        output = executeCmd (command);
        }


        if (output.getExitValue()!=0 ) {
	  throw new DceCMgrException("dtsSetCheckInt", output.getOutput(),
		  output.getErrorString(),
		"Error setting DTS Check Interval:\n%0\n%1");
	}


    }

/**
 * This method sets the CDS name of the DTS servers entry point.
 * @param svrEntry The name of the CDS entry.
 * @exception com.syrerio.cmgr.manObj.base.CMgrException thrown if there is
 * a problem contacting the target system or servers.
 */
    public void setSvrEntry(String svrEntry)
          throws CMgrException {
        DceUtil.AllOk(false,false,true);
	// The name is quoted because CDS names can contain characters that the shell would split or
	// expand.
	String command = "dtscp2.sh setSvrEntry " + shellQuote(svrEntry);


	Authenticatable auth = DceUtil.GetThreadDceAuth();
        String username = auth.getUserName();
	byte[] passwd = null;

	DceResult output = null;

         if (username !=null) {
        command += " -a " + shellQuote(username);
	passwd=getPasswd();
        output = executeCmd (command,passwd);
        } else {
        output = executeCmd (command);
        }


        if (output.getExitValue()!=0 ) {
	  throw new DceCMgrException("dtsSetSvrEntry", output.getOutput(),
		  output.getErrorString(),
		"Error setting DTS Servers Entry Name:\n%0\n%1");
	}


    }


/**
 * This method sets the CDS group to which the DTS server belongs.
 * @param svrGroup The name of the group.
 * @exception com.syrerio.cmgr.manObj.base.CMgrException thrown if there is
 * a problem contacting the target system or servers.
 */
    public void setSvrGroup(String svrGroup)
          throws CMgrException {
        DceUtil.AllOk(false,false,true);
	// Quoted for the same reason as the entry name in setSvrEntry.
	String command = "dtscp2.sh setSvrGroup " + shellQuote(svrGroup);


	Authenticatable auth = DceUtil.GetThreadDceAuth();
        String username = auth.getUserName();
	byte[] passwd = null;

	DceResult output = null;

         if (username !=null) {
        command += " -a " + shellQuote(username);
	passwd=getPasswd();
        output = executeCmd (command,passwd);
        } else {
        output = executeCmd (command);
        }


        if (output.getExitValue()!=0 ) {
	  throw new DceCMgrException("dtsSetSvrGroup", output.getOutput(),
		  output.getErrorString(),
		"Error setting DTS Servers Group Name:\n%0\n%1");
	}



    }



    /**
     * Wraps the value in single quotes so the shell passes it as one word. Each embedded quote
     * becomes '\'' (close the quote, add an escaped quote, reopen it). For example, O'Neil becomes
     * 'O'\''Neil'. A null value is quoted as the text null.
     */
    private static String shellQuote(String val) {
        String s = String.valueOf(val);
        // The extra two characters are for the opening and closing quote; the buffer grows further
        // if any quotes need escaping.
        StringBuffer sb = new StringBuffer(s.length() + 2);
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'') {
                sb.append("'\\''");
            } else {
                sb.append(c);
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Converts milliseconds to the relative-time text that dtscp2.sh receives. For example, 1500
     * gives 1 second and 500000000 nanoseconds. Any exception from TimeRelative makes this return
     * null.
     */
    private String getRelTimeString(Long val) {
        // make a TimeRelative object so we can use the full string method to format it:
        long time = val.longValue();
        long secs = time/1000;
        // The remainder is always under 1000 ms, so this stays below 1000000000 ns.
        long nanosec = (time%1000)*1000000;
        TimeRelative tr = null;
        try {
            // yes, there may be loss of precisions since it's cast to int:
            tr = new TimeRelative((int)secs, (int)nanosec);
            return tr.fullString();
		
        } catch (Exception e) {
            return null;
        }
    }



}
