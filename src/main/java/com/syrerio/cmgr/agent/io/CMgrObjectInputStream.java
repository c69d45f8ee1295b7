package com.syrerio.cmgr.agent.io;

import com.syrerio.cmgr.agent.base.AgentClassLoader;
import com.syrerio.cmgr.agent.base.CMgrProperties;
import com.syrerio.cmgr.agent.base.Constants;
import com.syrerio.cmgr.agent.base.DebugConstants;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * This is an ObjectInputStream-derivative class for socket-based RPC
 * communication.
 */
public final class CMgrObjectInputStream 
        extends ObjectInputStream 
        implements Constants,ProtocolConstants,DebugConstants {
    /**
     * These are static, so both paths are built once from the base directory and shared by every
     * stream. The receive methods rely on resolveClass having set them first.
     */
    private static String classesDir = null;
    private static String libDir = null;
    private DataOutputStream callbackStream;
    private AgentClassLoader loader;
    /**
     * Set when the context loader is not an AgentClassLoader. A JAR offered by the sender is then
     * refused, and the single class file is requested instead.
     */
    private boolean cantHandleJars = false;
    
    /**
     * Create a new CMgrObjectInputStream based on the
     * given input stream.
     *
     * @param is             the input stream from which we will be reading.
     *
     * @exception IOException   an IO exception occurred
     * @exception StreamCorruptedException  the stream is corrupt
     */
    CMgrObjectInputStream(InputStream is,OutputStream os)
    throws IOException,StreamCorruptedException {
        // super(is) reads the serialization header, so construction blocks until the peer's object
        // output stream has written it.
        super(is);
        // Replies to the sender's annotateClass callbacks travel back on this stream.
        callbackStream = new DataOutputStream(os);
    }
    
    
    /**
     * This method is a callback for the ObjectInputStream base class
     * to resolve a class found in the input stream.
     *
     * @param osc Java internal representation of the class
     */
    protected final Class resolveClass(ObjectStreamClass osc)
            throws IOException, ClassNotFoundException {
        Class c = null;
        try {
            c = super.resolveClass(osc);
            // The sender reads this status in annotateClass and sends nothing more for this class.
            if (c != null) {
                // no problem
                callbackStream.writeInt(RESOLVED_OK);
                callbackStream.flush();
            } else {
                // throw a ClassNotFoundException
                throw new ClassNotFoundException("<unknown>");
            }
        } catch (ClassNotFoundException cnf) {
            // get class path
            if (classesDir == null) {
                // Built on the first failed resolution and kept for all later ones.
                classesDir =
                        CMgrProperties.getBaseDir().getAbsolutePath()+File.separator+CLASSES_DIRNAME;
            }
            if (libDir == null) {
                libDir =
                        CMgrProperties.getBaseDir().getAbsolutePath()+File.separator+LIB_DIRNAME;
            }
            // The loader is picked once per stream, on the first miss, from the current thread's
            // context loader.
            if(loader==null)
			{
                ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
                if (contextLoader instanceof AgentClassLoader) {
                    loader = (AgentClassLoader) contextLoader;
                } else {
                    cantHandleJars = true;
                }
            }
			
            // ask the sender for the class
            callbackStream.writeInt(NOT_RESOLVED);
            // After NOT_RESOLVED the sender transmits the class, then waits for dependency names
            // until EOC arrives.
            callbackStream.flush();
            // obtain a stream for the class, and check its validity
            InputStream inStream = null;
            inStream = getClassStream(osc.getName());
            // Walks the received class's references and requests each one that Class.forName
            // cannot find, recursively, before EOC is sent.
            checkClasses(inStream);
            // EOC ends the sender's do/while loop in annotateClass.
            callbackStream.writeUTF(EOC);
            callbackStream.flush();
            if (loader != null) {
                c = loader.loadClass(osc.getName());
            } else {
                // a dispatcher whose agent loader could not be built has a null context loader
                ClassLoader parent = Thread.currentThread().getContextClassLoader();
                if (parent == null) {
                    // Without a context loader, the URLClassLoader still gets a parent that can
                    // see this agent's own classes.
                    parent = CMgrObjectInputStream.class.getClassLoader();
                }
                // Loads from classesDir, where receiveClassFile wrote the received bytes.
                c = new URLClassLoader(
                        new URL[] {new File(classesDir).toURI().toURL()},
                        parent)
                        .loadClass(osc.getName());
            }
        } catch (InvalidClassException ice) {
            // The sender turns this status into its own InvalidClassException, and c stays null.
            callbackStream.writeInt(INVALID_CLASS);
            callbackStream.flush();
        }
        return c;
    }
    
    
    /**
     * Receive a JAR file from the sender, saving the file
     * to disk and loading it via the agent class loader.
     *
     * @param filename   the requested filename.
     */
    private final void receiveJarFile(String filename) throws IOException {
        // assemble the necessary file objects
        String absFilename = libDir + File.separator +
                filename.replace('/',File.separatorChar);
        File jarfile = new File(absFilename);
        // The canonical path must lie under libDir plus a separator. This rejects names that climb
        // out with "..", and also keeps a sibling such as "lib2" from matching.
        if (!jarfile.getCanonicalPath().startsWith(
                new File(libDir).getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid JAR file name: " + filename);
        }
        // make the directory
        File parent = jarfile.getParentFile();
        if (parent != null) {
            if (!parent.exists()) {
                parent.mkdirs();
            }
        }
        // assemble the necessary stream objects
        BufferedOutputStream bos = 
            new BufferedOutputStream(new FileOutputStream(jarfile));
        final int BUFSIZE = 4096;
        byte[] buffer = new byte[BUFSIZE];
        long m = 0,fileSize;
        int n = 0;
        // sendJarFile writes the length as a long, followed by the JAR bytes.
        fileSize = readLong();
        // at this point,we receive the JAR size,followed by the data
        while (m < fileSize) {
            // If the stream ends before fileSize bytes arrive, copying stops without an error.
            if ((n = read(buffer,0,BUFSIZE)) < 0) {
                break;
            }
            if (n == 0) {
                continue;
            }
            m += n;
            bos.write(buffer,0,n);
        }
        // set the response code
        callbackStream.writeInt(RECVD_OK);
        // The sender's sendJarFile returns true only for RECVD_OK.
        callbackStream.flush();
        bos.flush();
        // loader is non-null below. This method runs only when cantHandleJars is false, which
        // after resolveClass's setup means an AgentClassLoader was found.
        bos.close();
        // now add this location to the list of resources searched by
        // the AgentClassLoader
        loader.addURL(jarfile.toURL());
    }
    
    /**
     * Receive a class file from the sender and save it to disk.
     *
     * @param className   the requested class.
     */
    private final InputStream receiveClassFile(String className)
            throws IOException {
        // receive the length of the file,and read the bytes
        int size = readInt();
        // size comes from sendClass's writeInt(buffer.length). A negative value makes this
        // allocation throw NegativeArraySizeException.
        byte[] buffer = new byte[size];
        readFully(buffer);
        // trim the className
        className = Util.trimClassName(className);
        // create the file, and save it
        File fullClassFile = 
            new File(classesDir + File.separator +
                    className.replace('.',File.separatorChar)+".class");
        // get the parent directory
        File classDir = null;
        try {
            classDir = fullClassFile.getParentFile();
            if (!classDir.exists()) {
                classDir.mkdirs();
            }
        } catch (NullPointerException np) {
            // we know the class name is properly formed,thus there must be a 
            // parent directory,its not like we're going to create a class at
            // the root of the filesystem
        }
        FileOutputStream classFile = null;
        classFile = new FileOutputStream(fullClassFile);
        classFile.write(buffer);
        classFile.close();
        // The bytes are handed back from memory, so checkClasses can parse them without rereading
        // the file.
        return new ByteArrayInputStream(buffer);
    }
    
    /**
     * Given a stream for a class, this method "disassembles" the class
     * and makes sure that valid objects are being referenced.
     *
     * @param is   the InputStream for this class.
     */
    private final void checkClasses(InputStream is) throws IOException {
        // make sure a stream is valid
        if (is == null) {
            // A null stream means the reply was neither CLASS_FILE nor JAR_FILE, or the JAR lacked
            // the entry. In that case nothing is checked or requested.
            return;
        }
        // name of each referenced class
        String className = null;
        // instantiate the classFile
        ClassFile cf = new ClassFile(is);
        Object[] list = cf.getClasses().toArray();
        // Index 0 is skipped because ClassFile puts the parsed class's own name first.
        for(int index = 1; index < list.length; index++) {
            className = ((String)list[index]).replace(File.separatorChar,'.');
            className = Util.trimClassName(className);
            if(!Util.isJavaClass(className)) {
                try {
                    // Class.forName resolves through this class's own loader and initializes the
                    // class it finds.
                    Class.forName(className);
                } catch (SecurityException se) {
                } catch (UnsatisfiedLinkError usl) {
                    // we don't care about these
                } catch (ClassNotFoundException cnf) {
                    // get the className
                    String notFoundClass = Util.trimClassName(cnf.getMessage());
                    // Sending a name makes the sender's loop transmit that class. The nested
                    // checkClasses then reads it and checks its references, so recursion depth
                    // follows the dependency chain.
                    callbackStream.writeUTF(notFoundClass);
                    callbackStream.flush();
                    InputStream inStream = getClassStream(notFoundClass);
                    checkClasses(inStream);
                    if (!className.equals(notFoundClass)) {
                    }
                } catch (NoClassDefFoundError ncd) {
                    // get the className
                    String notFoundClass = Util.trimClassName(ncd.getMessage());
                    callbackStream.writeUTF(notFoundClass);
                    callbackStream.flush();
                    InputStream inStream = getClassStream(notFoundClass);
                    checkClasses(inStream);
                    if (!className.equals(notFoundClass)) {
                    }
                } catch (Throwable t) {
                    // we don't care, except for I/O errors
                    if (t instanceof IOException) {
                        // Only IOExceptions are rethrown. Any other failure while loading a
                        // referenced class is ignored.
                        throw (IOException) t;
                    }
                }
            }
        }
    }
    
    /**
     * This method contains code common to two conditions where a client
     * is requesting that we transfer a class file from a local .jar file
     * to the server;  an AgentClassLoader receiving a 
     * ClassNotFoundException,and a parent class being not found.
     *
     * @param className   the name of the class to get.
     */
    private final InputStream getClassStream(String className)
            throws IOException {
        InputStream inStream = null;
        // One int chooses the transfer form. CLASS_FILE means length and bytes follow, JAR_FILE
        // starts a negotiation, and any other value returns null.
        int reply = readInt();
        if (reply == CLASS_FILE) {
            // this is the default code path, a file is coming
            inStream = receiveClassFile(className);
        } else if (reply == JAR_FILE) {
            // a .jar file is offered; if we can't handle it, tell the
            // sender so, and receive the class file instead
            if (cantHandleJars) {
                callbackStream.writeInt(CANT_HANDLE_JARS);
                callbackStream.flush();
                // Once refused, the sender falls back to sendClass, which writes CLASS_FILE first.
                // That tag is consumed here before the length and bytes.
                reply = readInt();
                inStream = receiveClassFile(className);
            } else {
                callbackStream.writeInt(CAN_HANDLE_JARS);
                callbackStream.flush();
                // read the name of the JARfile being transmitted
                String filename = readUTF();
                // do the dirty work, and get an InputStream for the
                // requested class
                receiveJarFile(filename);
                // The class is read from the JAR just added to the agent loader's search path.
                inStream = loader.getResourceAsStream(className.replace
                        ('.','/')+".class");
            }
        }
        return inStream;
    }
}
