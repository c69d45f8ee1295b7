package com.syrerio.cmgr.manObj.base;

import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.system.OS;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/* 
 * PlatformNotSupportedException.
 * <p>
 *
 * Class PlatformNotSupportedException is thrown if the administrator is
 * attempting to run on platforms not supported by the ManagedObject.
 * <p>
 *
 * This class provides a unique set of tags identifying any
 * ancestors:
 * <pre>
 *   ancestors('com.syrerio.cmgr.manObj.base.CMgrException',
 *             'com.syrerio.cmgr.manObj.base.PlatformNotSupportedException',
 *             '&lt;classname&gt;')
 * </pre>
 * See the definition of class CMgrException for more information
 * about defining and extracting resources for exceptions.
 * <p>
 *
 * Things to remember when to define other raised exceptions:
 * <ul>
 *   <li> check to see if there is an already defined exception
 *           that you can raise (see classes under this directory)
 *   <li> if no exception exists check to see if one exists for which
 *           which no values are needed (see classes SemaphoreException
 *           CouldNotLockShadowedLockFileException etc.)
 *   <li> if no exception exists that fits your need, then "roll your own"
 *           by subclassing from CMgrException--follow the example given 
 *           in class NoShadowedLockFileException
 * </ul> 
 * <p>
 *
 * Following is a sample exception file:
 * <pre>
 *   Locale=en_US
 *   InCMgr=true
 *   PlatformNotSupportedException.cmd=Cannot run Mo on this platform:\n\n\t%s
 * </pre>
 *
 * @see CMgrException
 */
public final class PlatformNotSupportedException extends CMgrException {

    private String resourceFileDir = null;
    private String shortClassName  = null;
    private String osName = null;

    /**
     * The constructor which Initializes the CMgrException.
     *
     * @param clazz Reference to the Class, used to get/set some info
     *                 to help customize the Exception.
     * @param messageId The short message string (can be used as
     *                 as id to look up the message in an appropriate
     *                 Resource File, if none of the languages in a 
     *                 Resource File match the locale).
     * @param defMessage The default (English) language message, if the system
     *                 could not find a Resource File for the current locale.
     */
    public PlatformNotSupportedException (Class clazz, String messageId, String defMessage) {
        // The message id and default text go to CMgrException first; the fields below are filled
        // only after super returns.
        super (messageId, defMessage);

        // the full name of the current platform is the message value
        values = new Vector (1);
        // The platform name is the single value substituted for %s in the message, so the Vector
        // holds exactly one entry.
        values.addElement (OS.getFullName()); 

        // The class directory comes back path-shaped and is stored dot-separated, so it must be
        // turned back into a path before the resource file is read.
        resourceFileDir = ResourceFile.getClassDir (clazz);
        resourceFileDir = resourceFileDir.replace (File.separatorChar, '.');
        // The short name becomes the second, class-specific ancestor tag.
        shortClassName  = ResourceFile.getClassName (clazz);
    }

    /**
     * This method is required by (and should not be used outside of)
     * CMgrException.
     */
    protected void initAncestors() {
        // Ancestors are built once; a later call keeps the existing Vector.
        if (ancestors == null) {
            // Order matters: the generic exception name comes first, then the specific class name.
            ancestors = new Vector (2);
            // first, set generic classname
            ancestors.addElement
                (PlatformNotSupportedException.class.getName());
            // next, set specific classname
            ancestors.addElement (shortClassName);
        }
    }

    /**
     * This method is required by (and should not be used outside of)
     * CMgrException.
     */
    protected void initResources() {
        // init resources if necessary
        if (!resourcesInitialized) {
            // The resource subsystem is initialized before any file is read.
            ResourceFile.init();
            try {
                // The file lives in the caller's class directory and is named after this
                // exception, plus the resource file extension.
                String resFile = resourceFileDir.replace ('.', File.separatorChar) +
                    PlatformNotSupportedException.class.getSimpleName() +
                    ResourceFile.fileExtension;
                // A missing or unreadable file is ignored, so the default English message is used.
                ResourceFile.readFile (resFile);
            } catch (IOException e) {
            }
            // Set even when reading failed, so a missing file is not retried on every call.
            resourcesInitialized = true;
        }
    }

}
