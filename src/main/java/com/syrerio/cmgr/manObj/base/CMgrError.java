package com.syrerio.cmgr.manObj.base;

import java.util.Vector;

/**
 * Thrown when the catch-all errors occur.  Wraps any Throwable as a
 * CMgrException with the general error message.
 */
public class CMgrError extends CMgrException {
  public CMgrError(Throwable e) {
    super("cmgrGeneralError", "General error:\n%0");
    // A CMgrException is adopted field by field, not wrapped, so its own message key, parameters
    // and ancestry drive the lookup instead of the general error text.
    if (e instanceof CMgrException) {
      /**
       * If the exception that was caught is a CMgrException, we shouldn't
       * just encapsulate it since we'd lose the ancestry that has been
       * set.
       */
      ancestors = ((CMgrException)e).ancestors;
      values = ((CMgrException)e).values;
      messageId = ((CMgrException)e).messageId;
      resourcesInitialized = ((CMgrException)e).resourcesInitialized;
    } else {
      /**
       * In this case, we only want the localized message in values[0]
       *
       * This is why the messageKey is "cmgrGeneralError" and it's what is in
       * the super() call above.  Since we're only copying the localized
       * message, we don't have any ancestors and, therefore, we use the
       * CMgrError's key and resource files (which take a single
       * parameter [%0]).
       */
      values = new Vector(1);
      // Only the localized text is kept and it becomes parameter %0; a Throwable whose localized
      // message is null is stored as a null parameter.
      values.addElement(e.getLocalizedMessage());
    }
  }
}
