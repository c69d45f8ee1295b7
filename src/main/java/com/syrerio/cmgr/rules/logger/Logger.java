package com.syrerio.cmgr.rules.logger;

import com.syrerio.cmgr.common.system.OS;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class
Logger {
    public static final int ARCHIVE = 0;
    public static final int DISCONTINUE = 1;
    public static final int NONE = 2;

    public static final int MIN_BUFFER_LENGTH = 512;
    public static final int DEFAULT_BUFFER_LENGTH = 16384;
    public static final int MAX_BUFFER_LENGTH = 16384;

    public static final int MIN_FILE_LENGTH = 32768;
    public static final int DEFAULT_FILE_LENGTH = 1048576;
    public static final int MAX_FILE_LENGTH = 2097152;

    private static String defaultLogsDir = null;
    /* these are in case somebody would like to use the static syntax */
    private static String systemLoggerServiceName = "cmgr";
    private static Logger systemLogger = null;
    private static String ruleLoggerServiceName = "events";
    private static Logger ruleLogger = null;

    /* this is used to log the gui logs */
    private static String guiLoggerServiceName = "gui";
    private static Logger guiLogger = null;

    private static Hashtable openedLogs = new Hashtable();

    /* platform dependent default location of the logs */
    static {
        defaultLogsDir = "/opt/cmgr/local/logs";
        if (OS.isWin32()) {
            defaultLogsDir = "C:\\Program Files\\Example Vendor\\CMgr\\local\\logs";
        }
    }


    /**
     * Returns nothing.  Takes one argument, <CODE> baseDir </CODE> String
     * the directory in which logs will be kept
     * this needs to be before anything else
     */
    public static void
    SetGlobalLogDirectory (String baseDir) {
        // The path is read each time a directory is resolved, so loggers with no set directory
        // that open after this call use the new base.
        defaultLogsDir = baseDir;
    }

    /**
     * Returns nothing.  Takes no arguments
     * this creates an agent system logger by default
     */
    public static void
    CreateAgentLogs () {
        // Each call builds new loggers, which replace earlier ones in openedLogs without closing
        // them.
        systemLogger = new Logger (systemLoggerServiceName);
        ruleLogger = new Logger (ruleLoggerServiceName);
    }

    public static void
    CreateGuiLogs () {
        systemLogger = new Logger (systemLoggerServiceName);
        guiLogger = new Logger (guiLoggerServiceName);
    }

    /**
     *  Takes one argument, <CODE> serviceName </CODE> String ServiceName
     */
    public Logger (String serviceName) {
        this.serviceName = serviceName;
        open();
        // A second logger with the same service name replaces the first in openedLogs; both would
        // write the same file.
        openedLogs.put (serviceName, this);
    }

    /**
     *  Returns a Logger.  Takes no arguments
     * return the default if we use the other style
     */
    public static final Logger
    GetSystemLogger() {
        return systemLogger;
    }

    public static final Logger
    GetRuleLogger() {
        return ruleLogger;
    }

    public static final Logger
    GetGuiLogger() {
        return guiLogger;
    }

    public static final void
    SetGuiLoggerServiceName (String serviceName) {
        // Only takes effect for GUI loggers created by later CreateGuiLogs calls.
        guiLoggerServiceName = serviceName;
    }

    /**
     *  Returns a Logger, takes one argument
     * @param serviceName the name of an opened log
     */
    public static Logger
    GetLogger (String serviceName) {
        Logger log = null;
        if (openedLogs.containsKey (serviceName)) {
            log =  (Logger)openedLogs.get (serviceName);
        }
        return log;
    }

    /**
     *  Returns the array of service names we're loggin.  Takes no arguments
     */
    public static String[] GetServiceNames() {
        String [] services;
        Vector v = new Vector();
        Enumeration e = openedLogs.keys();
        while (e.hasMoreElements())
            v.addElement(e.nextElement());
        services = new String[v.size()];
        for (int i = 0; i < services.length; i++) {
            services[i] = (v.elementAt(i)).toString();
        }
        return services;
    }

    /**
     *  Returns nothing.  Flushes every opened log, optionally archiving
     * and closing them
     */
    public static void FlushAllLogs (boolean zipIt, boolean closeAlso) {
        Enumeration e = openedLogs.elements();
        while (e.hasMoreElements()) {
            Logger log = (Logger)e.nextElement();
            // Locking each logger keeps a flush from interleaving with a concurrent write; setting
            // closed makes later writes no-ops.
            synchronized (log) {
                log.flush (zipIt);
                if (closeAlso) {
                    // Closed loggers stay in openedLogs, so GetLogger still returns them.
                    log.closed = true;
                    log.buffer = null;
                }
            }
        }
    }

    /**
     *  Returns a String.  Reads the version class name from the header
     * of a log file
     */
    public static String logHeaderP (LogParser p) throws LogParserException {
        // Consumes the "Version" keyword that logHeaderG writes, then returns the class name after
        // it.
        p.parse ("Version");
        return p.parseToken();
    }


    // operating data

    /**
     * the name of the file in the servicelog directory
     */
    protected String serviceName;

    /**
     * this is the directory in which the log file will be held
     */
    protected String serviceDir = null;

    /**
     * the cutoff point at which we flush the current and create a new one
     */
    protected long maxLength = (long)DEFAULT_FILE_LENGTH;

    /**
     * what do we do when we hit a limit?
     */
    protected int wrapMode = ARCHIVE;

    /** this is a general diagnostic level, for book keeping
     */
    protected int debugLevel = 0;

    /** if we are buffering, this is the max size of the buffer */
    protected long bufferLength = (long)DEFAULT_BUFFER_LENGTH;

    /**
     * this is a buffer for logging.  may or may not do this
     */
    protected CharArrayWriter buffer = null;

    /**
     * whether or not we've opened the file
     */
    protected boolean closed = true;

    /**
     * set when something has been written since the last flush
     */
    private boolean flushOk = false;

    // housekeeping

    public void
    finalize() {
        // Closing at finalization flushes and may archive any entries still buffered.
        close();
    }

    /**
     *  Returns whether we're closed.  Takes no arguments
     */
    public final boolean
    isClosed () {
        return closed;
    }

    /**
     *  Takes no arguments
     */
    public final String
    getServiceName() {
        return this.serviceName;
    }

    /**
     * Takes no arguments
     */
    public final int
    getWrapMode() {
        return this.wrapMode;
    }

    /**
     * This sets the wrap mode
     */
    public final void
    setWrapMode (int mode) {
        this.wrapMode = mode;
    }

    /**
     * Takes no arguments
     */
    public final long
    getMaxLength() {
        return this.maxLength;
    }

    /**
     * sets the max length, takes an argument <CODE> length </CODE>
     * long the new max
     */
    public synchronized void
    setMaxLength (long length) {
        // Resizing closes the log first, so the buffered entries are flushed (and archived, since
        // close passes zipIt) before the new limit applies.
        close();
        // Clamped into [32768, 2097152]; out-of-range values are not rejected.
        if (length < MIN_FILE_LENGTH) {
            length = MIN_FILE_LENGTH;
        } else if (length > MAX_FILE_LENGTH) {
            length = MAX_FILE_LENGTH;
        }
        this.maxLength = length;
        open();
    }

    public final long
    getBufferLength() {
        return this.bufferLength;
    }

    public synchronized void
    setBufferLength (long length) {
        close();
        // Clamped into [512, 16384].
        if (length < MIN_BUFFER_LENGTH) {
            length = MIN_BUFFER_LENGTH;
        } else if (length > MAX_BUFFER_LENGTH) {
            length = MAX_BUFFER_LENGTH;
        }
        bufferLength = length;
        open();
    }

    public final int
    getDebugLevel () {
        return debugLevel;
    }

    public final void
    setDebugLevel (int level) {
        debugLevel = level;
    }

    public final boolean
    shouldLog (int level) {
        return (level <= debugLevel);
    }

    /**
     *  Returns the directory where we're logging in this instance.
     * Takes no arguments
     */
    public String getLocalDirectory() {
        String logFileDir = serviceDir;
        if (logFileDir == null) {
            // With no setLocalDirectory call the directory is <defaultLogsDir>/log/<serviceName>,
            // and the file inside carries the service name again.
            logFileDir = defaultLogsDir + File.separator + "log" + File.separator + serviceName;
        }
        return logFileDir;
    }

    /**
     * Set the local directory
     */
    public final synchronized void
    setLocalDirectory(String dir) {
        close();
        // Passes through close and open, so the current buffer is flushed under the old directory
        // and archived there.
        serviceDir = dir + File.separator + serviceName;
        open();
    }

    /**
     * this is an important function
     * it actually makes the logs
     */
    public void
    write (int debugLevel, LogEntry entry) {
        // Lower levels are more important; an entry is kept when its level is at or below the
        // logger's debugLevel.
        if (debugLevel <= this.debugLevel) {
            write (entry);
        }
    }

    public synchronized void
    write (LogEntry entry) {
        if (closed) {
            return;
        }
        if (buffer == null) {
            buffer = new CharArrayWriter ((int)bufferLength);
        }
        String entryStr = entry.toString();

        // A single entry bigger than bufferLength is never flushed on its own; it goes into an
        // empty buffer, which grows past bufferLength, and goes to disk on the next flush.
        if (buffer.size() > 0) {
            // Flushing before the append keeps each entry whole within one write to disk.
            if ((buffer.size() + entryStr.length()) > bufferLength) {
                flush (false);
                if (closed) {
                    return;
                }
            }
        }

        buffer.write (entryStr, 0, entryStr.length());
        this.flushOk = true;
    }

    /**
     * close the log
     */
    public synchronized void
    close() {
        // Every close passes zipIt, so closing a log that had new entries archives its file when
        // wrapMode is ARCHIVE.
        close (true);
    }

    /**
     * flush the buffer if there is one
     */
    public void
    flush() {
        flush (false);
    }

    /**
     * this method creates the actual header
     */
    protected String
    logHeaderG () {
        return new StringBuffer().append ("# ---------------------------------\n")
            .append ("# ").append (this.getServiceName()).append (" Logging File\n")
            .append ("# Begun on ").append (LogEntry.getDateFormat().format (new Date())).append ("\n")
            .append ("# For more information, contact\n")
            .append ("#\n")
            .append ("# Example Vendor\n")
            .append ("# support@vendor.example\n")
            .append ("# 1-555-0100 ext. 5555\n")
            .append ("# ---------------------------------\n")
            .append ("Version ").append (LogEntry.getVersionClassName()).append ("\n")
            .append ("# ---------------------------------\n\n")
            .toString();
    }

    /**
     * open the log
     */
    protected synchronized void
    open () {
        if (! closed) {
            return;
        }
        boolean newLog = true;
        String logFileName = getLocalDirectory();
        logFileName += File.separator + this.serviceName;
        File serviceFile = new File (logFileName);

        try {
            if (serviceFile.exists()) {
                FileReader fr = new FileReader (serviceFile);
                LogParser p = new LogParser (fr);
                // Only the Version line of an existing file is read; a file whose entry class
                // matches is appended to with no new header.
                String versionClassName = logHeaderP (p);
                // close it
                fr.close();
                if (versionClassName.equals (LogEntry.getVersionClassName())) {
                    newLog = false;
                } else {
                    // A file written by a different entry class is archived rather than mixed with
                    // the new format, and then gets a fresh header below.
                    wrap();
                }
            }
        } catch (IOException ioe) {
            // A file that can't be read or parsed is deleted and replaced by a new one with a
            // header; a SecurityException on delete leaves the log closed.
            try {
                serviceFile.delete();
            } catch (SecurityException se) {
                privateLog (se, "Delete from open "+serviceFile.getAbsolutePath());
                return;
            }
        } catch (LogParserException lpe) {
            try {
                serviceFile.delete();
            } catch (SecurityException se) {
                privateLog (se, "Delete from open "+serviceFile.getAbsolutePath());
                return;
            }
        } catch (SecurityException se) {
            // A SecurityException from the existence check or reading leaves the log closed, so
            // writes are dropped silently.
            return;
        }

        // The header is only buffered, not written; it reaches disk on the first flush after an
        // entry has set flushOk.
        if (newLog) {
            if (buffer == null) {
                buffer = new CharArrayWriter ((int)bufferLength);
            } else {
                buffer.reset();
            }
            String header = logHeaderG();
            buffer.write (header, 0, header.length());
        }

        // The directory is not created here; flush() creates it the first time there is something
        // to write.
        closed = false;
    }

    /**
     * this not only flushes the buffer, but also checks whether the file on
     * disk has grown beyond the desired length (or zipIt is set).
     * If it has not, we keep going with this file.
     * Otherwise the wrap mode decides whether we archive, discontinue or
     * start the file over.
     * This may wind up being a little over the limit, this is ok.
     */
    protected synchronized void
    flush (boolean zipIt) {
        // Returns early when closed, when nothing was written since the last flush, or when there
        // is no buffer or it is empty, so a flush with zipIt set does not archive an untouched
        // file.
        if (closed || (! flushOk) || (buffer == null) || (buffer.size() == 0)) {
            return;
        }
        flushOk = false;
        // we have something to write, create the directory if needed
        String logFileName = getLocalDirectory();
        File serviceFile = new File (logFileName);
        try {
            if (!serviceFile.exists()) {
                serviceFile.mkdirs();
            }
        } catch (SecurityException se) {
            privateLog (se, "Creating "+serviceFile.getAbsolutePath());
            buffer.reset();
            return;
        }
        serviceFile = new File (serviceFile, serviceName);
        try {
            FileWriter fw = new FileWriter (serviceFile.getAbsolutePath(), true);
            buffer.writeTo (fw);
            fw.close();
        } catch (IOException ioe) {
            privateLog (ioe, "Writing "+buffer.size()+" to "+serviceFile.getAbsolutePath());
            buffer.reset();
            return;
        } catch (SecurityException se) {
            privateLog (se, "Writing "+buffer.size()+" to "+serviceFile.getAbsolutePath());
            buffer.reset();
            return;
        }
        buffer.reset();
        // The size check happens after the append, so the file can pass maxLength by up to one
        // buffer: with the 16384 buffer and the 1048576 default, a file can reach about 1064960
        // chars before it wraps.
        if ((zipIt) || (serviceFile.length() > maxLength)) {
            if (wrapMode == DISCONTINUE) {
                // DISCONTINUE ends all logging for this instance; write() drops every entry from
                // now on until open() runs again.
                buffer = null;
                closed = true;
            } else if (wrapMode == ARCHIVE) {
                // wrap() zips the file, deletes it and prunes old archives; the buffer was just
                // reset, so the header written next starts the new file.
                wrap();
                String header = logHeaderG();
                buffer.write (header, 0, header.length());
            } else {
                // we get here if mode == NONE or an illegal value
                try {
                    serviceFile.delete();
                    String header = logHeaderG();
                    buffer.write (header, 0, header.length());
                } catch (SecurityException se) {
                    privateLog (se, "Deleting "+serviceFile.getAbsolutePath());
                    buffer = null;
                    closed = true;
                }
            }
        }
    }


    /**
     * this is the private method called by the public one and sometimes
     * by other methods
     */
    protected synchronized void
    close (boolean zipIt) {
        flush (zipIt);
        buffer = null;
        closed = true;
    }

    /**
     * archives the current log file into a zip and removes archives
     * older than a week
     */
    protected void
    wrap () {
        String logFileName = getLocalDirectory();

        File serviceDir = new File (logFileName);
        File serviceFile = new File (serviceDir, this.serviceName);
        Date now = new Date();
        // The archive name is the service name followed by the epoch milliseconds, e.g.
        // "events1700000000000.zip"; the pruning loop below parses that number back.
        String archiveName = this.serviceName + now.getTime() + ".zip";
        File archiveFile = new File (serviceDir, archiveName);

        try {
            FileInputStream fis = new FileInputStream (serviceFile);
            FileOutputStream fos = new FileOutputStream (archiveFile);
            ZipOutputStream archiveOS = new ZipOutputStream (fos);
            ZipEntry zipEntry = new ZipEntry (serviceName);
            archiveOS.putNextEntry (zipEntry);

            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = fis.read (buffer)) >= 0) {
                archiveOS.write (buffer, 0, length);
            }

            archiveOS.close();
            fis.close();
        } catch (IOException e) {
            privateLog (e, "Wrapping the stuff");
            // really we should do some more interesting handling here.
            return;
        }

        // delete the old file
        try {
            // The log file is deleted only once it has been zipped.
            serviceFile.delete();
        } catch (Exception e) {
            closed = true;
        }

        // rm the archives older than a week
        try {
            String files[] = serviceDir.list();
            // 604800000 ms is 7 days (7 * 24 * 3600 * 1000).
            Date then = new Date (now.getTime() - 604800000/* 168 hrs */);
            for (int i = 0; i < files.length; i++) {
                // starts with our serviceName
                if (! files[i].startsWith (serviceName)) {
                    continue;
                }
                // after that, we need the number
                String timeStr = files[i].substring (serviceName.length());
                if (! timeStr.endsWith (".zip")) {
                    continue;
                }
                // substring 0, lastIndexOf(.zip) this thing
                timeStr = timeStr.substring (0, timeStr.lastIndexOf (".zip"));
                long fileTime = 0;
                try {
                    fileTime = Long.parseLong (timeStr);
                } catch (Exception nfe) {
                    continue;
                }
                // A parse failure or a timestamp of 0 skips the file instead of deleting it.
                if (fileTime == 0) {
                    continue;
                }
                Date thisDate = new Date (fileTime);
                if (thisDate.before (then)) {
                    // it's older
                    File oldFile = new File (serviceDir, files[i]);

                    try {
                        oldFile.delete();
                    } catch (Exception e) {
                        // continue to whatever's next
                    }
                }
            }
        } catch (Exception e) {
            // again, nothing very fancy here
        }


    }


    protected static void
    privateLog (Exception e, String preface) {
        Date date = new Date();
        DateFormat df = DateFormat.getDateTimeInstance();
        df.setTimeZone (TimeZone.getDefault());
        String retVal = preface+": "+df.format (date)+"\n";
        // Goes to standard error so failures of the logger don't recurse into itself.
        retVal += e.toString()+"\n";

        System.err.println (retVal);
    }

}
