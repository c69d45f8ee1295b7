/*
 * Checked exception that only passes its message string to Exception.
 */
package com.syrerio.cmgr.common.util;

public class Base64FormatException extends Exception
{
   public Base64FormatException(String s)
   {
      super(s);
   }
}
