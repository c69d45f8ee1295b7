/*
 * Unpacks a zip stream of native library files into the agent's jar directory, checks their
 * signatures and returns the entry names. readLibraries walks the entries and hands each to
 * readZipEntryFile, which records the name in fileNames and then writes the file. Verifier.verify
 * then checks the whole recorded list. On an I/O or signature failure, every recorded file is
 * deleted before the exception is rethrown, and delete errors are logged. The constructor must run
 * first because it creates fileNames.
 */
package com.syrerio.cmgr.agent.io;

import com.syrerio.cmgr.agent.base.AgentDirs;
import com.syrerio.cmgr.agent.base.CMgrd;
import com.syrerio.cmgr.agent.base.Constants;
import com.syrerio.cmgr.agent.base.DebugConstants;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class LibInputStream implements Constants,DebugConstants {
    
    private ZipInputStream in;
    
    public LibInputStream(InputStream i) throws IOException {
        in = new ZipInputStream(i);
        fileNames = new  Vector();
    }
    
    private Vector fileNames = null;
    
    public final Enumeration readLibraries()
        throws IOException, JarSignatureException {
        
        ZipEntry ze = null;
        // Only the two caught exception types set this, so extracted files stay on disk after
        // success and after any unchecked error.
        boolean cleanup = false;
        
        try {
            while((ze = in.getNextEntry())!= null) {
                readZipEntryFile(ze);
                // Closing the entry moves the stream to the next entry, even when readZipEntryFile
                // stopped before the entry's end.
                in.closeEntry();
            }
        
            // Verification runs after all entries are extracted, so a signature failure removes
            // every file written by this call.
            Verifier.verify(fileNames);
            return fileNames.elements();

        } catch(IOException ioe) {
            cleanup = true;
            throw ioe;
        }

        catch(JarSignatureException jse) {
            cleanup = true;
            throw jse;
        }
        
        finally {
            if( cleanup == true) {
                // Delete the native code files
                for (int i=0; i < fileNames.size(); i++) { 
                    String fileName = fileNames.elementAt(i).toString();
                    // Names resolve against JAR_DIR just as in readZipEntryFile, so nested entry
                    // paths point at the files actually written.
                    File file = 
                        new File(AgentDirs.JAR_DIR, fileName);
                    try {
                        file.delete();
                    } catch(Exception e) {
                        Vector ancestors = CMgrd.getAncestors();
                        ancestors.insertElementAt(ResourceFile.getClassName(this), 1);
                        String del_err_desc = 
                            ResourceFile.getParameterizedString(
                                    ancestors, "delErr", fileName, "unable to delete %s");
                        LogEntry delLog = new LogEntry(del_err_desc);
                        delLog.setMsgType(9);
                        delLog.setMsgStatus(1);
                        delLog.setSeverity(3);
                        Logger.GetSystemLogger().write(delLog);
                        
                    }
                }
            }
        }
    }
    
    private final void readZipEntryFile(ZipEntry entry) throws IOException {
        File file = new File(AgentDirs.JAR_DIR, entry.getName());
        // refuse entries that would be written outside the jar directory
        String baseDir = new File(AgentDirs.JAR_DIR, "").getCanonicalPath() + File.separator;
        // Canonicalizing resolves ".." segments, so an entry such as "../x.so" lands outside
        // baseDir and is refused before anything is written.
        if (!file.getCanonicalPath().startsWith(baseDir)) {
            throw new IOException("invalid zip entry: " + entry.getName());
        }
        // The name is recorded before the file is opened, so cleanup also removes a partly written
        // file.
        fileNames.addElement(entry.getName());
        new File(file.getParent()).mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        BufferedOutputStream bo = new BufferedOutputStream(out);
        long rem=entry.getSize();
        byte[] buffer =  new byte[BUF_SIZE];
        int dataRead = 0;
        do {
            dataRead = in.read(buffer);
            // A negative count marks the end of the current entry, not of the whole zip stream.
            if (dataRead < 0) {
                break;
            }
            bo.write(buffer,0,dataRead);
            rem-= (dataRead > 0) ? dataRead : 0;
        } while(rem>0);
        bo.close();
    }
}
