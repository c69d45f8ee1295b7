package com.syrerio.cmgr.agent.io;

import com.syrerio.cmgr.agent.base.CMgrd;
import com.syrerio.cmgr.agent.base.Constants;
import com.syrerio.cmgr.agent.base.DebugConstants;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Vector;

/**
 * Writes an object's serialization information to the OutputStream.  The
 * input stream of the remote CM object must be a CMgrObjectInputStream.
 */
final class CMgrObjectOutputStream extends ObjectOutputStream
        implements ProtocolConstants,DebugConstants,Constants {
    
    /**
     * Resource lookup chain for the update message. The static block fills it with this class's
     * name at index 1.
     */
    private static Vector ancestors = null;
    
    private DataInputStream callbackStream;
    private ClassLoader loader;
    
    /**
     * Construct an ObjectOutputStream that sends information to the specified
     * OutputStream.
     */
    CMgrObjectOutputStream(OutputStream os,InputStream is)
    throws IOException {
        super(os);
        // Reads the receiver's resolveClass replies from the connection's input.
        callbackStream = new DataInputStream(is);
    }
    
    /**
     * This method is a callback for the ObjectOutputStream base class,
     * sending the class to the receiver when it asks for it.
     *
     * @param cl the class being written
     */
    final protected void annotateClass(Class cl)
            throws IOException {
        String className = cl.getName();
        // Blocks until the receiver's resolveClass writes a status for this class, so both ends
        // must handle descriptors in the same order.
        int sendClass = callbackStream.readInt();
        if (sendClass==NOT_RESOLVED) {
            // Taken from the first thread that needs to send a class, then kept for the life of
            // the stream.
            if(loader==null)
                loader = Thread.currentThread().getContextClassLoader();
            do {
                // The first pass sends cl itself. Each later pass sends the dependency the
                // receiver named, until EOC arrives.
                URL classURL = loader.getResource(className.replace('.','/')+".class");
                if(classURL.getProtocol().equals("jar")) {
                    // A JAR is tried first. If it is refused or not acknowledged, the single class
                    // file is sent.
                    if ( !sendJarFile(classURL) ) {
                        sendClass(classURL);
                    }
                } else {
                    sendClass(classURL);
                }
            } while (!(className=callbackStream.readUTF()).equals(EOC));
        }
        if (sendClass==INVALID_CLASS) {
            throw new InvalidClassException(cl.getName());
        }
        // AGENT_UPDATING aborts the write with the localized updateMsg text.
        if(sendClass==AGENT_UPDATING) {
            String desc =
                    ResourceFile.getString(ancestors,"updateMsg","updateMsg");
            throw new IOException(desc);
        }
    }
    
    /**
     * Sends a class file to the remote process.
     *
     * @param   url   the URL of the class.
     */
    private final void sendClass(URL url)
            throws IOException {
        byte[] buffer = null;
        // available() is taken as the whole class size, so this relies on the URL stream reporting
        // the full length up front.
        DataInputStream in = new DataInputStream(url.openStream());
        // read the bytes from the InputStream
        buffer = new byte[in.available()];
        in.readFully(buffer);
        // we're done with the InputStream, close it now
        in.close();
        // Order matches getClassStream and receiveClassFile: the CLASS_FILE tag, the length as an
        // int, then exactly that many bytes.
        writeInt(CLASS_FILE);
        flush();
        writeInt(buffer.length);
        flush();
        write(buffer);
        flush();
    }
    
    /**
     * Sends a JAR file to the client process.
     *
     * @param   url   the URL of the Jar-enclosed file.  This must be a JAR.
     *
     * @return  true if a JAR file was successfully transferred,false otherwise.
     */
    private final boolean sendJarFile(URL url)
            throws IOException {
        String filename=null;
        String filePart=url.getFile();
        // The Jar part of the URL is a file url; an exclamation mark
        // separates the Jar file from the entry which is obtained.
        int begin=0;
        int end=0;
        // For "jar:file:/x/y.jar!/a/B.class", getFile() gives "file:/x/y.jar!/a/B.class". begin
        // lands after "file:" and end on '!', giving "/x/y.jar". indexOf returns -1 when there is
        // no colon, so begin is never negative.
        begin = filePart.indexOf((int)':')+1;
        end   = filePart.lastIndexOf('!');
        if (begin<0||end<0) {
            return false;
        }
        filename=filePart.substring(begin,end);
        // The name sent starts at the last "modules" or "mbeans", otherwise it is the bare file
        // name. For example, "/opt/a/modules/x.jar" sends "modules/x.jar", which the receiver
        // places under its lib directory.
        if ((begin = filename.lastIndexOf("modules")) < 0) {
            if ((begin = filename.lastIndexOf("mbeans")) < 0) {
                // we can't do anything without the directory name
                if ((begin = filename.lastIndexOf('/'))<0) {
                    return false;
                }
                begin += 1;
            }
        }
        writeInt(JAR_FILE);
        flush();
        // The receiver answers CAN_HANDLE_JARS or CANT_HANDLE_JARS. On refusal the caller sends
        // the class file instead.
        int status = callbackStream.readInt();
        if (status == CANT_HANDLE_JARS) {
            return false;
        }
        writeUTF(filename.substring(begin));
        flush();
        // '+' is escaped first so URLDecoder keeps it literal instead of turning it into a space.
        // %xx sequences from the URL are decoded.
        File file = new File(URLDecoder.decode(filename.replace("+", "%2B"), "UTF-8"));
        long size = file.length();
        FileInputStream fInstream = new FileInputStream(file);
        BufferedInputStream in = new BufferedInputStream(fInstream);
        final int BUFSIZE = 4096;
        byte[] buffer = new byte[BUFSIZE];
        // The length goes first so receiveJarFile knows how many bytes to read.
        writeLong(size);
        flush();
        // send the size first, then the module
        int n = 0;
        long m = 0;
        while ((n = in.read(buffer,0,BUFSIZE)) >= 0) {
            if (n == 0) {
                continue;
            }
            m += n;
            write(buffer,0,n);
            flush();
        }
        in.close();
        flush();
        // read a response from the client
        int reply = callbackStream.readInt();
        // Only RECVD_OK counts as sent. Any other reply makes annotateClass send the class file
        // too.
        return (reply==RECVD_OK);
    }
    
    /**
     * Provides a service which is equivalent to Class.forName,but catches
     * the ClassNotFoundException which Class.forName throws.
     *
     * @param   name   the name of the class
     *
     * @return  if possible,the Class object which corresponds to the
     *          specified name
     *
     * @exceptions  NoClassDefFoundError
     *              if the class cannot be found
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error, so this can be called from the static
            // initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class cmgrObjectOutputStreamClass;
    
    static {
        ancestors = CMgrd.getAncestors();
        // The null check caches the Class lookup. The class name is inserted at index 1 of the
        // ancestor list used for resource lookups.
        ancestors.insertElementAt(
                (cmgrObjectOutputStreamClass !=null ? cmgrObjectOutputStreamClass :
                    (cmgrObjectOutputStreamClass = classForName(
                        "com.syrerio.cmgr.agent.io.CMgrObjectOutputStream"))).getName(),1);
    }
}
