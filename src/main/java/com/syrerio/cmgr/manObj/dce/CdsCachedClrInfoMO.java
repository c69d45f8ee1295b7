/*
 * Reports the read, write and miscellaneous counters of one named CDS cached clearinghouse by
 * running the cdscp2.sh script and parsing its "tag = value" output. The name is the only
 * persisted property: it is set at configuration time or restored from a "clrName: value" line.
 * initMO must run before any counter is read, because it allocates the counters array.
 * Single-counter getters reuse the last results for up to five minutes, while getAllInfo always
 * queries again and also returns the creation time. Synchronization keeps counters, lastCheck and
 * creationTime consistent between callers.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.jdce.time.TimeAbsolute;
import com.syrerio.cmgr.jdce.time.TimeActual;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CdsCachedClrInfoMO extends DceExecutionManagedObject
implements DceStatusConstants, DceSnmpOID {

//constants for my internal counters
//these have nothing to do with the trap data values
//these are only used have to pass data around
private static final int READS = 0;
private static final int WRITES = 1;
private static final int MISC = 2;
private static final int NUM_COUNTERS = 3;

//how long we'll go before doing another cdscp query
private static final long CHECK_TIME = 5 * 60 * 1000;

//how long we'll go before checking to make sure the name is still right
//in milliseconds
private static final long NAME_CHECK_TIME = 2 * 60 * 60 * 1000;

/**
 * Not transient, unlike the fields after it, which are rebuilt by initMO and by each query.
 */
private String clrName = null;
/**
 * Time of the last fully parsed query; null forces the next read to run the command.
 */
private transient Date lastCheck = null;
private transient int counters[] = null;
private transient Date creationTime = null;

/**
 * Throws until a name has been set or restored.
 */
public String getName() throws UninitializedManagedObjectException {
    if(clrName == null) {
        throw new UninitializedManagedObjectException(
            this.getClass(),
            "noClrHouseNameErr",
            "No Clearinghouse Name");
    }
    return(clrName);
}

public CMgrInfoObject getCMgrInfoObject() {
    return(new DownloadInfo().getInfoObject());
}

/**
 * Clearing lastCheck makes the first counter read run the command.
 */
public synchronized void initMO() throws ManagedObjectCantRunHereException {
    DceUtil.AllOk(false,false,false);

    lastCheck = null;
    //first element initialization
    counters = new int[NUM_COUNTERS];
    for(int i=0; i < counters.length; i++) {
        counters[i] = 0;
    }


}

public Enumeration requiredProperties() {
    Vector v = new Vector(1);
    v.addElement(new String("clrName"));
    return(v.elements());
}

/**
 * Writes the single "clrName: <name>" line that restoreFromAscii reads back; it flushes but does
 * not close, so the stream stays open for the caller.
 */
public synchronized void saveToAscii(OutputStream os) throws IOException {
    Writer w= new BufferedWriter(new OutputStreamWriter(os));
    w.write("clrName: ",0,9);
    w.write(clrName,0,clrName.length());
    w.write("\n");
    w.flush();
}

public synchronized void restoreFromAscii(InputStream is) throws IOException {
    BufferedReader r = new BufferedReader(new InputStreamReader(is));
    String line = null;
    while((line = r.readLine()) != null) {
        int index=line.indexOf(":");
        if(index != -1) {
            String myVar = line.substring(0,index);
            // The split is at the first colon and the value starts two characters later to skip ":
            // "; e.g. "clrName: /.:/x" gives the value "/.:/x". Lines without a colon and other
            // keys are ignored, and the last clrName line wins.
            String varVal = line.substring(index+2);
            if(myVar.equals("clrName")) {
                this.clrName = varVal;
            }
        }
    }
}

//trap values are hard coded
public int getTrapValue(String propertyStr) {
    // A null or unrecognised property gives -1.
    int trapVal = -1;
    if(propertyStr != null) {
        if(propertyStr.equals("reads")) {
            trapVal = 131;
        } else if(propertyStr.equals("writes")) {
            trapVal = 132;
        } else if(propertyStr.equals("misc")) {
            trapVal = 133;
        }
    }
    return trapVal;
}

public String getMailString(String method, Object result) {
    String retVal = "For the CDS Cached Clearinghouse " + this.clrName + ", ";
    // Any other method name gets only the clearinghouse prefix.
    if(method.equals("getReads")) {
        retVal =
            retVal + "number of read ops = " + result.toString() + ".";
    } else if(method.equals("getWrites")) {
        retVal =
            retVal + "number of write ops = " + result.toString() + ".";
    } else if(method.equals("getMisc")) {
        retVal =
            retVal + "number of miscellaneous operations = " +
            result.toString() + ".";
    }
    return retVal;
}

public void setClrName(String clrName) {
    // Ignored outside configuration time.
    if(isConfigurationTime()) {
        this.clrName = clrName;
    }
}

public String getClrName() {
    return(clrName);
}

public Integer getReads() throws CMgrException {
    return(getCounter(READS));
}

public Integer getWrites() throws CMgrException {
    return(getCounter(WRITES));
}

public Integer getMisc() throws CMgrException {
    return(getCounter(MISC));
}

/**
 * fromScratch true skips the cache; the result holds creationTime followed by the three counters,
 * with -1 (not parsed) turned into null.
 */
public synchronized Vector getAllInfo() throws CMgrException {
    Vector retVal = null;
    readAllCounters(true);
    retVal = new Vector(NUM_COUNTERS+1);
    retVal.addElement(creationTime);
    for(int i=0; i < NUM_COUNTERS; i++) {
        if(counters[i] != -1) {
            retVal.addElement(new Integer(counters[i]));
        } else {
            retVal.addElement(null);
        }
    }
    return retVal;
}

/**
 * May return cached values, and returns -1 for a counter the last successful query did not fill.
 */
private synchronized Integer getCounter(int countVal) throws CMgrException {
    readAllCounters(false);
    return(new Integer(counters[countVal]));
}

private synchronized void readAllCounters(boolean fromScratch)
    throws CMgrException {
    Date now = new Date();
    // E.g. a check 3 minutes ago returns the cached counters; 5 minutes or more runs the command
    // again.
    if(!fromScratch && (lastCheck != null) &&
        ((now.getTime() - lastCheck.getTime()) < CHECK_TIME)) {
        return;
    }

    if(DceConfigureState.isBeingStopped) {
        throw new DceCMgrException("dceBeingStopped",
            "DCE is being stopped");
    }

    lastCheck = null;//if we get an exception, make sure next time we try again immediately.
    DceUtil.AllOk(false,false,false);
    //initialize to bogus values in case of error
    for(int i=0; i < counters.length; i++) {
        counters[i] = -1;
    }

    int countVal = 0;
    // The clearinghouse name sits inside double quotes and the user name inside single quotes,
    // each escaped for its own quoting style.
    String cmd = "cdscp2.sh -c \"" + escapeDoubleQuoted(clrName) +
        "\" clrhouse";
    String userName = DceUtil.GetThreadDceAuth().getUserName();
    DceResult result = null;
    if(userName != null) {
        cmd = cmd + " -a '" + escapeSingleQuoted(userName) + "'";
        result =  executeCmd(cmd,getPasswd());
    } else {
        result = executeCmd(cmd);
    }
   // A nonzero exit throws with the command output and error text, and lastCheck stays null.
   if(result.getExitValue() == 0) {
       StringTokenizer t = new StringTokenizer(result.getOutput(),"\n");
       while(t.hasMoreTokens()) {
           String line = t.nextToken();
           int indx = line.indexOf("=");
           if(indx == -1) {
               //lines without a value are skipped
           } else {
               String tag = line.substring(0,indx).trim();
               String value = line.substring(indx+1).trim();
               // Converted to milliseconds the same way: seconds * 1000 + nanoseconds / 1,000,000.
               if(tag.equals("Creation Time")) {
                   try {
                       TimeAbsolute ta = new TimeAbsolute(value);
                       TimeActual actual = ta.toTimeActual();
                       long totalTime = (actual.seconds()) * 1000;
                       totalTime += (actual.nanoSeconds()) / (1000*1000);
                       this.creationTime = new Date(totalTime);
                   } catch(Exception e) {
                       throw new DceCMgrException("creationTimeParser",
                 value,
                 "Bad creation time:\n%0");
                   }
               } else if(!tag.equals("Rank") && !tag.equals("Tower") &&
                 (countVal < counters.length ) ) {
                   //this is a counter
                   try {
                       int thisCounter = Integer.parseInt(value);
                       counters[countVal++] = thisCounter;
                   } catch(NumberFormatException nfe) {
                       // Counters already parsed keep their values and the rest stay -1; the
                       // message carries the counter index and the bad value.
                       throw new DceCMgrException(
                 "cachedClrParser",
                 Integer.toString(countVal),
                 value,
                 "Parsing error: %0: %1");
                   }

               }
           }
       }
       // Set only after the whole output has parsed, so a failed parse forces the next call to
       // query again.
       lastCheck = new Date();
   } else {
       throw new DceCMgrException("cachedClrInfo",
              result.getOutput(),
              result.getErrorString(),
              "Error getting CDS Cached Clearinghouse Info:\n%0\n%1");
   }
}

//escapes the characters that keep a special meaning inside double quotes
private static String escapeDoubleQuoted(String s) {
    StringBuffer sb = new StringBuffer();
    for(int i=0; i < s.length(); i++) {
        char c = s.charAt(i);
        // Puts a backslash before each \ " $ and `, e.g. a"b becomes a\"b.
        if(c == '\\' || c == '"' || c == '$' || c == '`') {
            sb.append('\\');
        }
        sb.append(c);
    }
    return sb.toString();
}

//closes, escapes and reopens the single quotes around each quote character
private static String escapeSingleQuoted(String s) {
    StringBuffer sb = new StringBuffer();
    for(int i=0; i < s.length(); i++) {
        char c = s.charAt(i);
        if(c == '\'') {
            // Each ' becomes '\'' so that, inside the enclosing single quotes, o'k is written as
            // o'\''k.
            sb.append("'\\''");
        } else {
            sb.append(c);
        }
    }
    return sb.toString();
}

}
