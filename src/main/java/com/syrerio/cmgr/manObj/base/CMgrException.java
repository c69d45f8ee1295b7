package com.syrerio.cmgr.manObj.base;

import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.io.IOException;
import java.util.Vector;

/**
 * This is the top level CMgr exception class.  This class can be created
 * in various ways, but the regular style is:
 *
 *<p>
 *<blockquote>
 *<pre>
 *public class MyException extends CMgrException {
 *
 *    public MyException(method args) {
 *        super("MyException", defaultString);
 *        // Other stuff
 *    }
 *
 *    .... More stuff
 *}
 *</pre>
 *</blockquote>
 *
 */
public class CMgrException
extends Exception {

  /**
   * The messageId to be used in computing the localized message.
   */
  protected String messageId = null;

  /**
   * The list of parameter values to be substituted in the localized message.
   */
  protected Vector values = null;

  /**
   * The ancestors Vector is a list of the class names that we're going to
   * look for in the resource files.
   */
  protected transient Vector ancestors = null;

  /**
   * This is a flag to keep track of whether or not we've tried to read in the
   * resource for this exception yet.
   */
  protected transient boolean resourcesInitialized = false;

  /**
   * Localized message, computed only once.
   */
  protected transient String localizedMessage = null;

  /**
   * Creates a new <code>CMgrException</code> instance with the given
   * defaultMessage.
   */
  private CMgrException(String defaultMessage) {
    super(defaultMessage);
  }


  /**
   * Creates a new <code>CMgrException</code> instance.
   *
   * @param messageId This is the id of the message, which is used to look up
   * the localized message.
   * @param defaultMessage This is the default (English) message.
   */
  public CMgrException(String messageId, String defaultMessage) {
    super(defaultMessage);
    this.messageId = messageId;
  }


  /**
   * Outputs the Localized Message with the messageId and the class name.
   * The short class name is used when there is no messageId.
   */
  public String toString() {
    StringBuffer sb;
    String myMessageId = messageId;

    // Without a message id the short class name stands in, so the bracketed label is never null.
    if (myMessageId == null) {
      myMessageId = ResourceFile.getClassName(this);
    }
    sb = new StringBuffer(this.getClass().getName());
    sb.append("[ ");
    sb.append(myMessageId);
    sb.append(" ]: ");
    sb.append(getLocalizedMessage());
    return sb.toString();
  }


  /**
   * Generate the localized message.
   */
  public String getLocalizedMessage() {
    // The message is computed once and cached, so values or ancestors changed after the first call
    // are not reflected.
    if (localizedMessage == null) {
      // Resources are loaded before ancestors are set up, so the first lookup already sees this
      // class's resource file.
      initResources();
      initAncestors();
      // With no parameters the plain string lookup is used; super.getMessage() is the default text
      // when no key is found.
      if ( (values == null) || (values.size() == 0) ) {
        localizedMessage = ResourceFile.getString(ancestors,messageId,super.getMessage());
      } else {
        localizedMessage = ResourceFile.getParameterizedString(ancestors,messageId,values, super.getMessage());
      }
    }
    return localizedMessage;
  }


  /**
   * Returns the id of the message.
   */
  public String getMessageId() {
    return messageId;
  }


  /**
   * Allow the user to set up a different ancestry for this exception.
   */
  final public void setAncestors(Vector ancestors) {
    // The vector is cloned so later changes by the caller do not alter this exception's lookup
    // chain; a null argument throws NullPointerException.
    this.ancestors = (Vector)ancestors.clone();
  }


  /**
   * Initialize the ancestors if someone hasn't called setAncestors() already.
   *
   * This method is protected so that subclasses can override it.
   */
  protected void initAncestors() {
    // Only fills in the default, this class's full name, when setAncestors() has not already
    // supplied a list.
    if (ancestors == null) {
      this.ancestors = new Vector(1);
      this.ancestors.addElement(this.getClass().getName());
    }
  }


  /**
   * Initialize the resources if necessary.
   *
   * This method is protected so that subclasses can override it.
   */
  protected void initResources() {
    if (!resourcesInitialized) {
      ResourceFile.init();
      try {
        ResourceFile.readFile(this.getClass());
      } catch (java.io.IOException ie) {
        // Don't care since resources are optional.
      }
      // Set even when reading fails, so a missing resource file is tried only once per instance.
      resourcesInitialized = true;
    }
  }
}
