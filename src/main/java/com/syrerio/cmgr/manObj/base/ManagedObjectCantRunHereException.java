package com.syrerio.cmgr.manObj.base;

import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Thrown when a managed object can't run on this system.
 */
public final class ManagedObjectCantRunHereException
extends CMgrException {

  /**
   * The directory for the resource file, which is in the same directory
   * as the MO's class definition.  This is used in the overloaded methods
   * below.
   */
  private String resourceFileDir = null;


  /**
   * This is the short class name (w/o package info) of the mo.
   */
  private String shortClassName = null;

  public ManagedObjectCantRunHereException (Class moClass, String msgId, String dfltMsg) {
    this(moClass, msgId, null, dfltMsg);
  }

  public ManagedObjectCantRunHereException (Class moClass, String msgId, Vector params, String dfltMsg) {
    super(msgId, dfltMsg);

    if (params != null) {
      // Copied so later changes by the caller do not change the message parameters.
      this.values = (Vector)params.clone();
    }

    this.resourceFileDir = ResourceFile.getClassDir(moClass);
    // Separators become dots here and initResources() turns them back, so the stored form is
    // separator-neutral.
    this.resourceFileDir = this.resourceFileDir.replace(File.separatorChar,'.');

    /**
     * Specific error messages are placed into ResourceFiles (property files)
     * with the name of the class of the MO, so we need the short class
     * name.  To avoid having to carry around the whole Class instance,
     * we grab the pieces we need out of it.
     */
    this.shortClassName = ResourceFile.getClassName(moClass);
  }


  /**
   * Initialize the ancestors if someone hasn't called setAncestors() already.
   *
   * IMPORTANT: CMgrException's method here is DIFFERENT and this one MUST
   * CHANGE IF CMgrException'S version IS CHANGED.
   */
  protected void initAncestors() {
    if (ancestors == null) {
      // The full class name is looked up first, then the MO's short name as a prefix for
      // MO-specific messages.
      this.ancestors = new Vector(2);

        /**
         * This is the default message, which needs to be looked up initially.
         * This is "this"'s class name.
         */
        this.ancestors.addElement(this.getClass().getName());

        /**
         * This is the short, package-less, prefix to each message.
         */
        this.ancestors.addElement(shortClassName);
    }
  }


  /**
   * Initialize the resources if necessary, reading the resource file from
   * the MO's class directory.
   *
   * IMPORTANT: CMgrException's method here is DIFFERENT and this one MUST
   * CHANGE IF CMgrException'S version IS CHANGED.
   */
  protected void initResources() {
    if (!resourcesInitialized) {
      ResourceFile.init();
      try {
        // The path is the MO's class directory plus "ManagedObjectCantRunHereException" plus the
        // resource extension, so the file sits beside the MO's class.
        String resFile = resourceFileDir.replace('.',File.separatorChar);
        resFile += "ManagedObjectCantRunHereException";
        resFile += ResourceFile.fileExtension;
        ResourceFile.readFile(resFile);
      } catch (java.io.IOException ie) {
        // Don't care since resources are optional.
      }
      // Marked done even on failure so a missing file is not retried.
      resourcesInitialized = true;
    }
  }
}
