package com.syrerio.cmgr.common.system;

import java.io.IOException;

/*
 * Exception class used for FileShare on Windows.
 */
public class FileShareException extends IOException
{
  //  Creates a FileSharedException class.
  public
  FileShareException()
  {
    // Carries no message.
    super();
  }

  //  Creates a FileSharedException class.
  public
  FileShareException(String s)
  {
    super(s);
  }

}
