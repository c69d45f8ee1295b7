/*
 * Acts as the JVM-wide security manager for the agent. For each request it decides whether file,
 * exec, native-library, thread, exit, socket, property and factory operations may go ahead. Most
 * decisions look at the CMgrThread running the request and its user or system authentication, then
 * either return or throw a SecurityException subtype. File and exec checks wrap the target in a
 * FileAccess and pass it to checkPerms, which grants privileged users everything and other users
 * only what FileAccess.hasAccess allows. A per-thread flag in inCheck makes checks triggered while
 * a check is running return at once, so each check sets it first and clears it before every exit.
 */
package com.syrerio.cmgr.agent.security;

import com.syrerio.cmgr.agent.base.CMgrd;
import com.syrerio.cmgr.agent.base.Constants;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.security.SystemAuthenticationException;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.common.system.CMgrUser;
import com.syrerio.cmgr.common.system.FileAccess;
import com.syrerio.cmgr.common.system.FileShareException;
import com.syrerio.cmgr.common.system.OS;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.common.system.Util;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CMgrSecurityManager extends SecurityManager implements Constants{


    static private final int UID_AUTH_FAILED = -1;
    static private final int GID_AUTH_FAILED = -1;

    static private final int INTERNAL_THREAD = -2;

    /**
     * Directories from the PATH environment variable, split on File.pathSeparator and cached by
     * the first checkExec of a bare command name. Later changes to PATH are not seen.
     */
    private static Vector paths = null;
    /**
     * Class-name chain passed to ResourceFile when looking up localized messages. The static
     * initializer inserts this class at index 1, right after the first entry returned by
     * CMgrd.getAncestors().
     */
    private static Vector ancestors;

    /**
     * Filled lazily by the static initializer through classForName and reused after that.
     */
    static Class thisClass;

    static {

        // Runs once when the class is loaded. If this class cannot be found by name, classForName
        // turns that into a NoClassDefFoundError.
        ancestors = null;

        // statically load the classs arrays
        ancestors = CMgrd.getAncestors();

        /* Insert this class as second ancestor */
        ancestors.insertElementAt(ResourceFile.getClassName(thisClass == null ? (thisClass = classForName("com.syrerio.cmgr.agent.security.CMgrSecurityManager")) : thisClass),
            1);

        // Starting with paths unset makes the PATH cache get built on the first bare-name exec
        // check.
        paths = null;
    }

    /**
     * Set while a check is running in a thread, so the checks that the check
     * itself causes in that thread pass at once; each thread has its own.
     */
    protected ThreadLocal inCheck = new ThreadLocal();

    /**
     * Whether a method of the named class is on the calling stack.
     */
    protected boolean inClass(String name){
        // getClassContext returns the class of each frame on the current stack. The match is on
        // the exact fully qualified name, so a subclass of the named class does not count.
        Class[] context = getClassContext();
        for(int i = 0; i < context.length; i++){
            if(context[i].getName().equals(name))
                return true;
        }
        return false;
    }

    public Object getSecurityContext(){
        // Returning null gives the context-taking overloads no context; checkRead(String, Object)
        // ignores its context anyway.
        return(null);
    }

    public void checkCreateClassLoader(){
        if(inCheck.get() != null)
            return;

        // Setting the guard before the stack walk means any check reached from inside this one
        // returns at once. A class loader may be created only while a ResourceBundle method is on
        // the stack; every other caller gets a bare SecurityException.
        inCheck.set(Boolean.TRUE);
        if(!inClass("java.util.ResourceBundle")){
            inCheck.remove();
            throw(new SecurityException());
        }
        inCheck.remove();
    }

    /**
     * Not an override of SecurityManager; callers invoke it directly to require that CMgrd accepts
     * the user. A denial names that user.
     */
    public void checkAccess(CMgrUser user){
        if(inCheck.get() != null)
            return;
        inCheck.set(Boolean.TRUE);
        if(!CMgrd.isAuthorizedUser(user)){
            inCheck.remove();
            throw(new UserNotAuthorizedSecurityException(user.getName()));
        }
        inCheck.remove();
    }

    public void checkAccess(Thread thread){
        CMgrUser cu = null;

        if(inCheck.get() != null)
            return;
        inCheck.set(Boolean.TRUE);

        Thread current = Thread.currentThread();

        // Only callers running on a CMgrThread are restricted; any other current thread may access
        // any thread.
        if((current instanceof CMgrThread)){
            CMgrThread ct;
            try{
                // The target thread, not the caller, is cast. A target that is not a CMgrThread
                // raises ClassCastException, and that handler allows the access.
                ct = (CMgrThread) thread;
                /* Ignore threads that have not yet been fully initialized */
                if(!ct.isInitialized()){
                    inCheck.remove();
                    return;
                }
                cu = ct.getUser();
                // Access is allowed when the target is a system or privileged thread, or when
                // CMgrd authorizes its user. An AuthenticationException from that lookup becomes a
                // denial carrying its message.
                if(ct.isSystemThread() || ct.isPrivileged() || CMgrd.isAuthorizedUser(cu)){
                    inCheck.remove();
                    return;
                }
            }catch(ClassCastException cce){
                inCheck.remove();
                return;
            }catch(AuthenticationException ae){
                inCheck.remove();
                throw(new UserNotAuthorizedSecurityException(ae.getLocalizedMessage()));
            }
            inCheck.remove();
            // Reached only after the target's user was fetched and found unauthorized, so cu is
            // set here.
            throw(new UserNotAuthorizedSecurityException(cu.getName()));
        }
        inCheck.remove();
    }

    public void checkAccess(ThreadGroup group){
        // XXX Implement checkAccess(ThreadGroup)
    }

    public void checkExit(int status){
        if(inCheck.get() != null)
            return;
        inCheck.set(Boolean.TRUE);
        Thread thr = Thread.currentThread();
        // Any current thread is a Thread, so exit is allowed only for a CMgrd thread or a thread
        // named CONTROLLER_MAIN_THREAD_NAME. Every other thread is denied whatever the status.
        if(!(thr instanceof CMgrd)){
            if(thr instanceof Thread){
                if(!thr.getName().equals(CONTROLLER_MAIN_THREAD_NAME)){
                    inCheck.remove();
                    throw(new UserNotAuthorizedSecurityException());
                }
            }
        }
        inCheck.remove();
    }

    /**
     * Checks that the calling user may execute the given command
     */
    public void checkExec(String cmd){
        if(inCheck.get() != null)
            return;
        inCheck.set(Boolean.TRUE);

        FileAccess fa = null;
        String P = File.pathSeparator;
        String F = File.separator;
        StringTokenizer st;

        // Three cases, decided by the form of cmd. On Unix, '/bin/ls' is checked directly,
        // 'bin/ls' becomes user.dir + '/bin/ls', and 'ls' is tried in each PATH directory.
        if(isAbsolute(cmd)){
            try{
                fa = new FileAccess(cmd);
                checkPerms(fa, FileAccess.EXECUTE);
            }catch (IOException ioe){
                // A missing absolute file also lands here, because FileNotFoundException is an
                // IOException, so it is denied rather than let through.
                throw(new IOSecurityException(cmd + ": " + ioe.getLocalizedMessage()));
            }finally{
                if(fa != null)
                    fa.close();
                inCheck.remove();
            }
        }else{
            // indexOf greater than zero means a separator appears after the first character; names
            // that start with a separator were already taken as absolute.
            if(cmd.indexOf(File.separatorChar) > 0){
                cmd = System.getProperty("user.dir") + F + cmd;
                try{
                    fa = new FileAccess(cmd);
                    checkPerms(fa, FileAccess.EXECUTE);
                }catch (java.io.FileNotFoundException fnf){
                    // A relative command that does not exist is let through without a permission
                    // check.
                    return;
                }catch (java.io.IOException ioe){throw(new IOSecurityException(cmd + ": " + ioe.getLocalizedMessage()));
                }finally{
                    if(fa != null)
                        fa.close();
                    inCheck.remove();
                }
                return;
            }
            if(paths == null){
                st = new StringTokenizer(Util.getEnv("PATH"), P);
                paths = new Vector();
                while(st.hasMoreTokens()) paths.addElement(st.nextToken());
            }
            // The first PATH entry that holds the file decides the result: its check either throws
            // or returns. Entries without the file are skipped, and if no entry has it the command
            // passes.
            for (Enumeration e = paths.elements(); e.hasMoreElements();){
                String pathCmd = ((String) e.nextElement()) + F + cmd;
                try{
                    fa = new FileAccess(pathCmd);
                    checkPerms(fa, FileAccess.EXECUTE);
                }catch (java.io.FileNotFoundException fnf){
                    continue;
                }catch (java.io.IOException ioe){throw(new IOSecurityException(cmd + ": " + ioe.getLocalizedMessage()));
                }finally{
                    if(fa != null)
                        fa.close();
                    inCheck.remove();
                }
                return;
            }
        }
    }

    /**
     * Keeps the object streams from loading any native library other than CMgrSystem
     */
    public void checkLink(String lib){
        if(inCheck.get() != null)
            return;
        inCheck.set(Boolean.TRUE);
        // Only loads made while an object-stream class is on the stack are restricted; other
        // callers may load any library.
        if(!lib.equals("CMgrSystem") && (inClass("com.syrerio.cmgr.agent.base.CMgrObjectInputStream")
                || inClass("com.syrerio.cmgr.agent.base.CMgrObjectOutputStream"))){
            // The message is looked up under the key unavailLoadLibErr through the ancestors
            // chain. If the lookup fails, the given format is used with lib in place of %s.
            String desc = ResourceFile.getParameterizedString(ancestors,
                "unavailLoadLibErr",
                lib,
                "ObjectStream tried to load %s before it is available.");
            inCheck.remove();
            throw(new SecurityException(desc));
        }
        inCheck.remove();
    }

    public void checkRead(FileDescriptor fd){
        if(inCheck.get() != null)
            return;
        inCheck.set(Boolean.TRUE);
        // Descriptors used by socket streams are not checked.
        if(inClass("java.net.Socket")){
            inCheck.remove();
            return;
        }

        FileAccess fa = null;

        try{
            // Checks READ permission on whatever the descriptor refers to. A FileShareException is
            // tolerated only inside object streams; any other failure, including runtime
            // exceptions, becomes an IOSecurityException.
            fa = new FileAccess(fd);
            checkPerms(fa, FileAccess.READ);
        }catch (FileShareException fse){
            if(inClass("com.syrerio.cmgr.agent.base.CMgrObjectInputStream")
                    || inClass("com.syrerio.cmgr.agent.base.CMgrObjectOutputStream"))
                // This is an objectstream and the file is not shareable, just return
                return;
            else{
                throw(new IOSecurityException(fse.getLocalizedMessage()));
            }
        }catch (java.io.IOException ioe){
            throw(new IOSecurityException(ioe.getLocalizedMessage()));
        }catch (Exception e){
            throw(new IOSecurityException(e.getLocalizedMessage()));
        }finally{
            if(fa != null)
                fa.close();
            inCheck.remove();
        }
    }

    public void checkRead(String file){
        if(inCheck.get() != null)
            return;
        inCheck.set(Boolean.TRUE);
        // Need to allow logging, So just return.
        if(inClass("com.syrerio.cmgr.rules.logger.Logger")
                || inClass("com.syrerio.cmgr.agent.moMgr.MOManager")
                || inClass("com.syrerio.cmgr.agent.rulesEngine.RulesEngine")){
            inCheck.remove();
            return;
        }

        FileAccess fa = null;
        int index;

        // This structure provides a chain unwinding, so that access permissions
        // can be determined recursively up the chain if necessary.
        while(file != null){
            fa = null;
            try{
                fa = new FileAccess(file);
                checkPerms(fa, FileAccess.READ);
                // A successful check sets file to null, which ends the loop.
                file = null;
            }catch (FileShareException fse){
                if(inClass("com.syrerio.cmgr.agent.base.CMgrObjectInputStream")
                        || inClass("com.syrerio.cmgr.agent.base.CMgrObjectOutputStream"))
                    // This is an objectstream and the file is not shareable, just return
                    return;
                if(!OS.isWin32() || !file.endsWith(".class"))
                    throw(new IOSecurityException(file + ": " + fse.getLocalizedMessage()));
                else{
                    // Class files are let through on Win32
                    return;
                }
            }catch (java.io.FileNotFoundException fnf){
                // A missing path is retried on its parent until an existing one is found. On Unix
                // a missing '/a/b/c' tries '/a/b', then '/a', then '/'; if even '/' is missing the
                // loop ends with no denial. On Win32 a missing 'C:\x' tries 'C:\'. A relative name
                // with no separator left ends the walk with no check.
                index = file.lastIndexOf(File.separatorChar);
                if(index >= 0){
                    if(isAbsolute(file) && file.indexOf(File.separatorChar) == index){
                        // Only the root separator is left; test the root itself
                        if(index < file.length() - 1){
                            file = file.substring(0, index + 1);
                        }else
                            file = null;
                    }else
                        file = file.substring(0, index);
                }else
                    file = null;
            }catch (java.io.IOException ioe){
                throw(new IOSecurityException(file + ": " + ioe.getLocalizedMessage()));
            }finally{
                if(fa != null)
                    fa.close();
                inCheck.remove();
            }
        }
        inCheck.remove();
    }

    public void checkRead(String file, Object context){
        checkRead(file);
    }

    public void checkWrite(String file){
        if(inCheck.get() != null)
            return;
        inCheck.set(Boolean.TRUE);
        // Need to allow logging, so just return.
        if(inClass("com.syrerio.cmgr.rules.logger.Logger")
                || inClass("com.syrerio.cmgr.agent.moMgr.MOManager")
                || inClass("com.syrerio.cmgr.agent.rulesEngine.RulesEngine")){
            inCheck.remove();
            return;
        }

        FileAccess fa = null;
        int index;

        // This structure provides a chain unwinding, so that access permissions
        // can be determined recursively up the chain if necessary.
        while(file != null){
            fa = null;
            try{
                fa = new FileAccess(file);
                // Uses the same parent walk as checkRead but with WRITE permission, so creating a
                // new file needs write access to the nearest existing directory. Unlike reads, no
                // Win32 exception is made for .class files.
                checkPerms(fa, FileAccess.WRITE);
                file = null;
            }catch (FileShareException fse){
                if(inClass("com.syrerio.cmgr.agent.base.CMgrObjectInputStream")
                        || inClass("com.syrerio.cmgr.agent.base.CMgrObjectOutputStream"))
                    // This is an objectstream and the file is not shareable, just return
                    return;
                else{
                    throw(new IOSecurityException(file + ": " + fse.getLocalizedMessage()));
                }
            }catch (java.io.FileNotFoundException fnf){
                // Example: a missing relative 'logs/out.txt' tries 'logs'; if that is missing too,
                // the walk stops and the write passes unchecked.
                index = file.lastIndexOf(File.separatorChar);
                if(index >= 0){
                    if(isAbsolute(file) && file.indexOf(File.separatorChar) == index){
                        // Only the root separator is left; test the root itself
                        if(index < file.length() - 1){
                            file = file.substring(0, index + 1);
                        }else
                            file = null;
                    }else
                        file = file.substring(0, index);
                }else
                    file = null;
            }catch (java.io.IOException ioe){
                throw(new IOSecurityException(file + ": " + ioe.getLocalizedMessage()));
            }finally{
                if(fa != null)
                    fa.close();
                inCheck.remove();
            }
        }
        inCheck.remove();
    }

    public void checkWrite(FileDescriptor fd){
        if(inCheck.get() != null)
            return;
        inCheck.set(Boolean.TRUE);
        if(inClass("java.net.Socket")){
            inCheck.remove();
            return;
        }

        FileAccess fa = null;

        try{
            // Mirrors checkRead(FileDescriptor), but checks WRITE permission instead of READ.
            fa = new FileAccess(fd);
            checkPerms(fa, FileAccess.WRITE);
        }catch (FileShareException fse){
            if(inClass("com.syrerio.cmgr.agent.base.CMgrObjectInputStream")
                    || inClass("com.syrerio.cmgr.agent.base.CMgrObjectOutputStream"))
                // This is an objectstream and the file is not shareable, just return
                return;
            else{
                throw(new IOSecurityException(fse.getLocalizedMessage()));
            }
        }catch (java.io.IOException ioe){
            throw(new IOSecurityException(ioe.getLocalizedMessage()));
        }catch (Exception e){
            throw(new IOSecurityException(e.getLocalizedMessage()));
        }finally{
            inCheck.remove();
        }
    }

    public void checkDelete(String file){
        if(inCheck.get() != null)
            return;
        inCheck.set(Boolean.TRUE);
        // Need to allow logging test.
        if(inClass("com.syrerio.cmgr.rules.logger.Logger")
                || inClass("com.syrerio.cmgr.agent.moMgr.MOManager")
                || inClass("com.syrerio.cmgr.agent.rulesEngine.RulesEngine")){
            inCheck.remove();
            return;
        }

        FileAccess fa = null;
        int index;

        // This structure provides a chain unwinding, so that access permissions
        // can be determined recursively up the chain if necessary.
        while(file != null){
            fa = null;
            try{
                fa = new FileAccess(file);
                // Deleting needs WRITE permission, checked on the file or, if it is missing, on
                // its nearest existing ancestor, as in checkWrite.
                checkPerms(fa, FileAccess.WRITE);
                file = null;
            }catch (FileShareException fse){
                if(inClass("com.syrerio.cmgr.agent.base.CMgrObjectInputStream")
                        || inClass("com.syrerio.cmgr.agent.base.CMgrObjectOutputStream"))
                    // This is an objectstream and the file is not shareable, just return
                    return;
                else{
                    throw(new IOSecurityException(file + ": " + fse.getLocalizedMessage()));
                }
            }catch (java.io.FileNotFoundException fnf){
                index = file.lastIndexOf(File.separatorChar);
                if(index >= 0){
                    if(isAbsolute(file) && file.indexOf(File.separatorChar) == index){
                        // Only the root separator is left; test the root itself
                        if(index < file.length() - 1){
                            file = file.substring(0, index + 1);
                        }else
                            file = null;
                    }else
                        file = file.substring(0, index);
                }else
                    file = null;
            }catch (java.io.IOException ioe){
                throw(new IOSecurityException(file + ": " + ioe.getLocalizedMessage()));
            }finally{
                if(fa != null)
                    fa.close();
                inCheck.remove();
            }
        }
        inCheck.remove();
    }

    public void checkConnect(String host,int port){
        // XXX Implement checkConnect(String,int)

    }

    public void checkConnect(String host,int port,Object context) {
        // XXX Implement checkConnect(String,int,Object)

    }

    public void checkListen(int port) {
        CMgrUser cu = null;

        if(inCheck.get() != null)
            return;
        inCheck.set(Boolean.TRUE);

        // port 0 asks for any free port and is always allowed
        if(port == 0){
            inCheck.remove();
            return;
        }
        Thread thr = Thread.currentThread();
        // Threads that are not CMgrThread may listen on any port.
        if(thr instanceof CMgrThread){
            try{
                CMgrThread ct = (CMgrThread) thr;
                cu = ct.getUser();
                // Example: a non-privileged user may listen on 8080 but not on 80. A failing user
                // lookup, or a null user that causes a NullPointerException, is turned into a
                // plain SecurityException.
                if(cu.isPrivileged() || port >= 1024){
                    inCheck.remove();
                    return;
                }
            }catch (Exception cce){
                inCheck.remove();
                throw(new SecurityException(cce.getLocalizedMessage()));
            }
            // Privileged port requested by a non-privileged user
            if(cu != null){
                inCheck.remove();
                throw(new UserNotAuthorizedSecurityException(cu.getName()));
            }else{
                inCheck.remove();
                throw(new UserNotAuthorizedSecurityException());
            }
        }
        inCheck.remove();
    }

    public void checkAccept(String host, int port){
        CMgrUser cu = null;

        if(inCheck.get() != null)
            return;
        inCheck.set(Boolean.TRUE);

        Thread thr = Thread.currentThread();
        // Same rule as checkListen but with no exemption for port 0; here port is the remote
        // peer's port.
        if(thr instanceof CMgrThread){
            try{
                CMgrThread ct = (CMgrThread) thr;
                cu = ct.getUser();
                // Privileged users may accept from any port, others only from ports 1024 and above
                if(cu.isPrivileged() || port >= 1024){
                    inCheck.remove();
                    return;
                }
            }catch (Exception cce){
                inCheck.remove();
                throw(new SecurityException(cce.getLocalizedMessage()));
            }
            if(cu != null){
                inCheck.remove();
                throw(new UserNotAuthorizedSecurityException(cu.getName()));
            }else{
                inCheck.remove();
                throw(new UserNotAuthorizedSecurityException());
            }
        }
        inCheck.remove();
    }

    public void checkMulticast(InetAddress maddr) {
        // XXX Implement checkMulticast(InetAddress)

    }

    public void checkMulticast(InetAddress maddr, byte ttl) {
        // XXX Implement checkMulticast(InetAddress,byte)

    }

    public void checkPropertiesAccess() {
        if(inCheck.get() != null)
            return;
        inCheck.set(Boolean.TRUE);

        // The authorization result is not enforced; access is never denied here.
        try{
            // A thread that is not a CMgrThread raises ClassCastException, which is caught. The
            // finally clears the guard on every path.
            CMgrThread ct = (CMgrThread) Thread.currentThread();
            CMgrUser cu = ct.getUser();
            if(!CMgrd.isAuthorizedUser(cu))
                return;
        }catch (Exception e){
            return;
        }finally{
            inCheck.remove();
        }
    }

    public void checkPropertyAccess(String key) {
        if(inCheck.get() != null)
            return;
        inCheck.set(Boolean.TRUE);
        // The authorization result is not enforced; access is never denied here.
        try{
            // Same shape as checkPropertiesAccess; the key is never consulted.
            CMgrThread ct = (CMgrThread) Thread.currentThread();
            CMgrUser cu = ct.getUser();
            if(!CMgrd.isAuthorizedUser(cu))
                return;
        }catch (Exception e){
            return;
        }finally{
            inCheck.remove();
        }
    }

    public boolean checkTopLevelWindow(Object window) {
        // XXX Implement checkTopLevelWindow(Object)
        return(true);
    }

    public void checkPrintJobAccess() {
        // XXX Implement checkPrintJobAccess()
    }

    public void checkSystemClipboardAccess() {
        // XXX Implement checkSystemClipboardAccess()

    }

    public void checkAwtEventQueueAccess() {
        // XXX Implement checkAwtEventQueueAccess()

    }

    public void checkPackageAccess(String pkg) {
        // XXX Implement checkPackageAccess(String)

    }

    public void checkPackageDefinition(String pkg) {
        // XXX Implement checkPackageDefinition(String)

    }

    public void checkSetFactory() {
        if(inCheck.get() != null)
            return;
        inCheck.set(Boolean.TRUE);
        Thread thr = Thread.currentThread();
        // Only a CMgrThread whose user is privileged may set a factory. Threads of any other type
        // fall through to the unnamed denial at the end.
        if(thr instanceof CMgrThread){
            CMgrUser cu = null;
            try{
                CMgrThread ct = (CMgrThread) thr;
                cu = ct.getUser();
                if(cu.isPrivileged()){
                    inCheck.remove();
                    return;
                }
            }catch (Exception cce){
                inCheck.remove();
                throw(new SecurityException(cce.getLocalizedMessage()));
            }
            inCheck.remove();
            // A null user would already have failed with a NullPointerException inside the try, so
            // a non-privileged user is denied by name here.
            if(cu != null)
                throw(new UserNotAuthorizedSecurityException(cu.getName()));
        }
        inCheck.remove();
        throw(new UserNotAuthorizedSecurityException());
    }

    public void checkMemberAccess(Class clazz, int which) {
        // XXX Implement checkMemberAccess(Class,int)

    }

    public void checkSecurityAccess(String action) {
        // XXX Implement checkSecurityAccess(String)

    }
    // Private utility methods

    private boolean isAbsolute(String fileName){
        // fileName must be non-empty, and on Win32 a name starting with a letter also needs a
        // second character. Example on Win32: 'C:\tmp' and '/tmp' are absolute, 'tmp\x' is not; on
        // other systems only a leading File.separatorChar counts.
        char firstChar = fileName.charAt(0);

        if(OS.isWin32()){
            if(((Character.isLetter(firstChar)) && (fileName.charAt(1) == ':'))
                    || firstChar == '/'
                    || firstChar == File.separatorChar){
                return(true);
            }
        }else{
            if(firstChar == File.separatorChar){
                return(true);
            }
        }
        return(false);
    }

    private void checkPerms(FileAccess fa, int perms)
            throws UserNotAuthorizedSecurityException{
        // Judges one FileAccess against the current thread's authentication. Success returns when
        // authentication succeeded and the user is privileged or fa.hasAccess(cu, perms) holds.
        // Threads that are not CMgrThread return without any check.
        SystemAuthentication sa = null;
        Thread thr = Thread.currentThread();
        if(thr instanceof CMgrThread){
            try{
                CMgrThread ct = (CMgrThread) thr;
                sa = ct.getSystemAuthentication();
                if(sa == null){
                    // Thrown inside the try, so it reaches the caller only if it is a
                    // SecurityException. Otherwise the generic handler swallows it and the unnamed
                    // denial below follows.
                    throw(new NoSuchUserSecurityException());
                }
                if(sa.getAuthenticationState() == SystemAuthentication.AUTHENTICATION_SUCCEEDED){
                    CMgrUser cu = sa.getUser();
                    if(cu.isPrivileged())
                        return;
                    if(fa.hasAccess(cu, perms))
                        return;
                }
            }catch (SystemAuthenticationException nsue){
                // Authentication errors are reported as an unknown user, named when the
                // authentication object is available.
                if(sa == null){
                    throw(new NoSuchUserSecurityException());
                }else
                    throw(new NoSuchUserSecurityException(sa.getUserName()));
            }catch (Exception e){
                // Security exceptions pass through unchanged. Any other failure, such as one from
                // hasAccess, falls through to the denial below.
                if(e instanceof SecurityException)
                    throw((SecurityException) e);
            }
            // Reached when authentication did not succeed or hasAccess refused the requested
            // permissions.
            if(sa != null)
                throw(new UserNotAuthorizedSecurityException(sa.getUserName()));
            else
                throw(new UserNotAuthorizedSecurityException());
        }
    }



    /**
     * Turns the checked ClassNotFoundException into an Error, so this can be called inside the
     * static initializer's expression.
     */
    static Class classForName(String name){
           try {
               return Class.forName(name);
           } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
           }
    }
}
