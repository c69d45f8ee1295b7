package com.syrerio.cmgr.manObj.base;

import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * UninitializedManagedObjectException.
 * <p>
 *
 * The UninitializedManagedObjectException is thrown when the HealthAgent
 * attempts to run any method (besides <code>initMO</code>) 
 * of a ManagedObject without having previously executed 
 * its <code>initMO</code> method.
 * <pre>
 *   ancestors('com.syrerio.cmgr.manObj.base.CMgrException',
 *             'com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException',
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
 *   InHealthAgent=true
 *   UninitializedManagedObjectException.cmd= Cannot run method: %s\nManaged Object not initalized!
 * </pre>
 *
 * @see com.syrerio.cmgr.manObj.base.CMgrException
 */
public final class UninitializedManagedObjectException extends CMgrException {

    private String resourceFileDir = null;
    private String shortClassName  = null;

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
    public UninitializedManagedObjectException (Class clazz,
                                                String messageId,
                                                String defMessage) {

        // *ALL* Subclasses should always pass these into super constructor
        super (messageId, defMessage);

        // The directory is stored dot-separated and converted back to a path in initResources.
        resourceFileDir = ResourceFile.getClassDir (clazz);
        resourceFileDir = resourceFileDir.replace (File.separatorChar, '.');
        // The short class name becomes the class-specific ancestor tag.
        shortClassName  = ResourceFile.getClassName (clazz);

    }

    /**
     * This method is required by (and should not be used outside of)
     * CMgrException.
     */
    protected void initAncestors() {
        // Built only once; repeat calls leave the existing list as it is.
        if (ancestors == null) {
            // The generic exception name must come before the specific class name.
            ancestors = new Vector (2);
            // first, set generic classname
            ancestors.addElement
                (UninitializedManagedObjectException.class.getName());
            // next, set specific classname
            ancestors.addElement (shortClassName);
        }
    }

    /**
     * This method is required by (and should not be used outside of)
     * CMgrException.
     */
    protected void initResources() {
        // Resources are loaded once per instance.
        if (!resourcesInitialized) {
            ResourceFile.init();
            try {
                // The path is the caller's class directory plus this exception's simple name and
                // the resource extension.
                String resFile = resourceFileDir.replace ('.', File.separatorChar) +
                    UninitializedManagedObjectException.class.getSimpleName() +
                    ResourceFile.fileExtension;
                // IOException is swallowed, so the default message stands in for a missing file.
                ResourceFile.readFile (resFile);
            } catch (IOException e) {
            }
            // Marked done even after a failed read, so the read is never retried.
            resourcesInitialized = true;
        }
    }

}
