package com.syrerio.cmgr.manObj.agent;

import com.syrerio.cmgr.cgl.expr.Expression;
import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.Versions;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.logger.LogParser;
import com.syrerio.cmgr.rules.logger.LogParserException;
import com.syrerio.cmgr.rules.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipInputStream;

/**
 * Managed Object to retrieve log data for a particular component. The methods
 * to retrieve a part of a log are split up into identify and retrieve methods.
 */
public class LogManagedObject extends ManagedObject {

    // Diagnostic flag
    //
    static final boolean DEBUG = false;

    // Working files
    //
    transient File directory = null;

    /**
     * Per-user results from the last identify, consumed once by retrieve; it is transient and
     * created lazily.
     */
    private transient Hashtable lastLogs;

    public String getName() {

        return "";
    }

    public CMgrInfoObject getCMgrInfoObject() {

        return new CMgrInfoObject("Example Vendor", Versions.BASE_MO_VERSION.toFullString(),
                Versions.RELEASE_DATE, "agent");
    }

    public Enumeration requiredProperties() {

        return null;
    }

    public Enumeration configurationProperties() {

        return null;
    }

    public boolean hasJNI() {

        return false;
    }

    public Vector getJNI() {

        return null;
    }

    public void initMO() {
        // Nothing to do.
    }

    public void saveToAscii(OutputStream os) {
        // Nothing to do.
    }

    public void restoreFromAscii(InputStream is) {
        // Nothing to do.
    }

    public void shutdown() {
        // Nothing to do.
    }

    public boolean isSaveable() {

        return false;
    }

    public boolean logExists(String serviceName) {

        if (isConfigurationTime())
            return false;
        return (Logger.GetLogger(serviceName) != null);
    }

    public String[] getServiceNames() {

        if (isConfigurationTime())
            return null;
        return Logger.GetServiceNames();
    }

    public Integer identify(String serviceName, Date start, Date end) throws CMgrException {

        // identify returns null during configuration, whereas a missing log returns 0.
        if (isConfigurationTime())
            return null;
        return identify(serviceName, start, end, null);
    }

    public Integer identify(String serviceName, Date start, Date end, Expression filter) throws CMgrException {

        Vector entries = new Vector();

        // Get a reference to the requested log so that we can flush the log.
        //
        Logger lgr = Logger.GetLogger(serviceName);
        if (lgr == null) {
            return new Integer(0);
        }
        // Flush first so the current log file holds all buffered entries before it is read.
        lgr.flush();

        // Get local directory location where we can read the file names
        //
        String logDirName = lgr.getLocalDirectory();
        File serviceDir = new File(logDirName);

        String myUserName = null;
        boolean isPriv = false;
        // Reading needs a CMgrThread identity; without one, or on an authentication failure, zero
        // entries are reported.
        if (Thread.currentThread() instanceof CMgrThread) {
            SystemAuthentication sa;
            try {
                sa = ((CMgrThread) Thread.currentThread()).getSystemAuthentication();
                if (sa != null) {
                    myUserName = sa.getUserName();
                    isPriv = sa.getUser().isPrivileged();
                }
            } catch (AuthenticationException ae) {
                return new Integer(0);
            }
        } else {
            return new Integer(0);
        }

        // Find the files for this identify.
        //
        String[] files = findFiles(serviceName, serviceDir, start, end);

        for (int i = 0; (files != null) && (i < files.length); i++) {

            // Get a reference to the file that we can use to get an input
            // stream. From this, we get an open file descriptor that we need
            // to be diligent about closing.
            //
            File logFile = new File(serviceDir, files[i]);
            Vector fileEntries = null;

            // Read from the current log file if we have the same name that we
            // are searching for. Need synchronization to keep the file from
            // being flushed by the logger while we access it.
            //
            if (files[i].equals(serviceName)) {
                // Holds the logger lock while reading so that it cannot flush or roll the file
                // under us.
                synchronized (lgr) {
                    try {
                        FileInputStream fis = new FileInputStream(logFile);
                        fileEntries = getMatchingEntries(fis, start, end, filter, isPriv, myUserName);
                    } catch (Exception e) {
                        // Something is wrong, don't use this file.
                    }
                }
            } else {

                // Read the file and add any matching entries to the vector.
                //
                try {
                    FileInputStream fis = new FileInputStream(logFile);
                    if (isArchive(logFile)) {
                        ZipInputStream zis = new ZipInputStream(fis);
                        // Reads only the first entry of each archive.
                        zis.getNextEntry();
                        fileEntries = getMatchingEntries(zis, start, end, filter, isPriv, myUserName);
                    } else {
                        fileEntries = getMatchingEntries(fis, start, end, filter, isPriv, myUserName);
                    }
                } catch (Exception e) {
                    // Something is wrong, don't use this file.
                }
            }
            for (int j = 0; ((fileEntries != null) && (j < fileEntries.size())); j++) {
                entries.addElement(fileEntries.elementAt(j));
            }
        }
        {
            String userName = getClass().toString();
            if (Thread.currentThread() instanceof CMgrThread) {
                SystemAuthentication auth
                = ((CMgrThread) Thread.currentThread())
                .getSystemAuthentication();
                if (auth != null) {
                    userName = auth.getUserName();
                }
            }
            if (this.lastLogs == null) {
                lastLogs = new Hashtable();
            }
            // Keyed by user, so concurrent callers do not see each other's results. With no
            // matches an empty result replaces any older one.
            lastLogs.put(userName, entries);
        }
        return new Integer(entries.size());
    }

    public Vector retrieve(Boolean allEntries, Boolean firstEntries, Integer numEntries) throws CMgrException {

        if (lastLogs == null) {
            lastLogs = new Hashtable();
        }
        String userName = getClass().toString();
        if (Thread.currentThread() instanceof CMgrThread) {
            SystemAuthentication auth = ((CMgrThread) Thread.currentThread()).getSystemAuthentication();
            if (auth != null) {
                userName = auth.getUserName();
            }
        }
        Vector entries = (Vector) lastLogs.get(userName);
        if (entries == null) {
            entries = new Vector();
        }
        // Removed on retrieve, so a second call without a new identify returns an empty vector.
        lastLogs.remove(userName);

        boolean allOfIt = true; // Send all of the entries
        if (allEntries != null)
            allOfIt = allEntries.booleanValue();

        int numEnts = Integer.MAX_VALUE; // Default to everthing they can find
        if (numEntries != null)
            numEnts = numEntries.intValue();

        int totalNum = entries.size();
        // numEnts equal to the size also ends with all entries via the copy below. A negative
        // count makes new Vector throw.
        if ((allOfIt == true) || (numEnts > totalNum)) {
            return entries;
        }

        Vector savedEntries = new Vector(numEnts);
        int start = 0;
        int end = numEnts;

        boolean fromStart = true;
        if (firstEntries != null)
            fromStart = firstEntries.booleanValue();
        if (fromStart == false) {
            // For example, 10 entries with the last 3 requested gives indexes 7 to 9.
            start = totalNum - numEnts;
            end = totalNum;
        }

        for (int i = start; i < end; i++) {
            savedEntries.addElement(entries.elementAt(i));
        }
        return savedEntries;
    }

    // Process the opened input stream looking for entries which match the
    // times and filter pass in. Returns a vector of entries matching.
    //
    private Vector getMatchingEntries(InputStream is, Date start, Date end, Expression filter, boolean isPriv,
            String userName) throws Exception {

        // Load the entries from the input stream. Skip the Logger version
        // header if any.
        //
        Vector entries = new Vector();

        InputStreamReader isr = new InputStreamReader(is);
        LogParser parser = new LogParser(isr);
        Object[] args = { parser };

        // If this is a Logger version entry, it will be the current version.
        // If it is anything else, it will be a class name.
        //
        String version = Logger.logHeaderP(parser);
        // The parser signals remaining input by failing parseEOF; each failure is taken as one
        // more entry to read.
        for (boolean done = false; done == false;) {
            try {
                parser.parseEOF();
                done = true;
            } catch (LogParserException lpe) {

                // Try to make the appropriate LogEntry using the constructor.
                // of the current LogEntry.
                //
                LogEntry entry = null;
                if (version.equals(LogEntry.getVersionClassName())) {
                    try {
                        entry = new LogEntry(parser);
                    } catch (com.syrerio.cmgr.rules.logger.LogParserException lpe1) {
                        entry = null;
                        done = true;
                    }
                } else { // Try making the previous version, then made it into a
                    // current
                    Object oldEntry = newInstance(version, args);
                    entry = LogEntry.updateEntry(oldEntry);
                }

                // Handle the case where we are not done.
                //
                if (entry != null) {
                    Date ts = entry.getTimeStamp();
                    // Both bounds are exclusive; an entry stamped exactly at start or end is left
                    // out.
                    if ((start == null || ts.after(start)) && (end == null || ts.before(end))) {
                        // Non-privileged users see only entries carrying their own login name.
                        if (isPriv
                                || (entry.getLoginName() != null) && (entry.getLoginName().equals(userName))) {
                            // Check to see if the entry passes the TEC
                            // expression evaluation, if any.
                            if ((filter == null) || (filter.evalBoolean(entry)) == true) {
                                entries.addElement(entry);
                            }
                        }
                    }
                }
            }
        }
        isr.close();
        return entries;
    }

    // Look through the directory for any files which might have entries
    // from the last time-frame we care about.
    //
    private String[] findFiles(String serviceName, File directory, Date start, Date end) {

        // May be null if the directory is missing; that null is returned as is and identify treats
        // it as no files.
        String[] files = directory.list();
        long startTime = Long.MIN_VALUE; // By default, start at the beginning
        long endTime = Long.MAX_VALUE; // By default, end at the end of files

        int trail = -1; // No files to trail yet.
        long trailTime = 0; // and no times yet.

        // Start out by assuming no files to return
        //
        int count = (files != null) ? files.length : 0;
        if (count == 0) {
            return files;
        }

        if (start != null) {
            startTime = start.getTime();
        }

        if (end != null) {
            endTime = end.getTime();
        }

        // Exclude any files which start after the end date passed in. Also
        // exclude any files who end before the start time we are looking for.
        // We only need one file which is after the end time. Therefore, we will
        // keep the earliest file which starts after that end time. Note that we
        // assume that the number of files in the directory is sufficiently
        // small that we don't need to sort the list.
        //
        for (int i = 0; i < files.length; i++) {

            // Get this files start time from the name of the file.
            //
            long fileTime = getTimeStamp(serviceName, files[i]);

            // If this file starts after the endTime we care about, we are
            // going to save only the earliest file than fits this category.
            if (fileTime >= endTime) {

                // Save the earliest one which fits beyond the endTime we are
                // looking for.
                //
                if (trail == -1) {
                    trail = i;
                    trailTime = fileTime;
                } else if (fileTime < trailTime) {
                    files[trail] = null;
                    count--;
                    trail = i;
                    trailTime = fileTime;
                }

                // If this file is too old to be included in our search
                // range.
                //
            } else if (fileTime < startTime) {
                files[i] = null;
                count--;
            }
        }

        // Special cases are now handled. Return any of the other files which
        // have values.
        // Create an array of files to satisfy the request (computed above).
        //
        String[] foundFiles = new String[count];
        count = 0;
        for (int i = 0; i < files.length; i++) {
            // Nulled slots mark files that were excluded, and count tracks how many remain.
            if (files[i] != null) {
                foundFiles[count++] = files[i];
            }
        }
        return foundFiles;
    }

    // Code to allow us to instantiate classes, pass arguments and get them
    // back.
    //
    private Object newInstance(String className, Object[] args) {

        Object retVal = null;
        try {

            // Generate the Class from the passed class name.
            //
            Class cls = Class.forName(className);

            // Get the signature to be used to generate the class.
            //
            Class[] signature = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                // Matches the runtime argument classes exactly, so the constructor must declare
                // LogParser itself and not a supertype.
                signature[i] = args[i].getClass();
            }

            // Get the constructor.
            //
            Constructor cns = cls.getDeclaredConstructor(signature);

            // Construct the new class and return it.
            //
            retVal = cns.newInstance(args);
        } catch (Throwable t) {
            retVal = null; // Any error and we return null.
        }
        return retVal;
    }

    // Tells whether the file is a zip archive.
    //
    private boolean isArchive(File file) {

        return file.getName().endsWith(".zip");
    }

    // Turns a file name from a zip file into a long representing a time.
    //
    private long getTimeStamp(String serviceName, String name) {

        // Strip off the service name, if it is there. It should be.
        //
        if (name.startsWith(serviceName)) {
            name = name.substring(serviceName.length());
        }

        // Now strip off the ".zip" extension if it is there
        //
        int end = name.lastIndexOf(".zip");
        if (end == -1) {
            // Non-archive names, such as the live log, are treated as starting now.
            return (new Date()).getTime();
        }
        name = name.substring(0, end);

        // Try to pull out a long. If it fails, return a darned good approx.
        //
        long retVal = Long.MIN_VALUE;
        try {
            retVal = Long.parseLong(name);
        } catch (Exception nfe) {
        }
        return retVal;
    }
}
