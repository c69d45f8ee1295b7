/*
 * Runs an external command and captures its standard output and standard error as strings. Callers
 * set the command with setCommandString or setCommandStrings, then call execCmd, which uses
 * execType to choose execDirect or execFile. execDirect passes the array straight to Runtime.exec,
 * while execFile writes each string as a line of a temporary script, marks it executable and runs
 * it. Both paths share readStreams and then wait for the exit code. The OS name, permission
 * command and script header are static fields, which init sets up.
 */
package com.syrerio.cmgr.cgl.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Vector;

public class Exec
{
   /**
    * execCmd(int) runs execDirect only for DIRECT; any other value, not just FROMFILE, runs
    * execFile.
    */
   public static int DIRECT = 0;
    public static int FROMFILE = 1;

   private int execType = DIRECT;
   private static String osType;
   private static String permCmd;
   private static String shell;

   private String stdOutputString = new String();
    private String stdErrorString  = new String();

   private String [] cmdStrings = null;
   private Process proc;
   private int exitVal = 0;

   public Exec()
   {
         init();
   }

   public Exec(String _cmd)
   {
         setCommandString(_cmd);
         init();
   }

   private void init()
   {
      // These OS fields are static, so every new instance overwrites them for all instances.
      osType    = System.getProperty("os.name");
      // On Windows, shell is never assigned, so the script written by execFile gets no interpreter
      // line.
      if ( osType.startsWith("Windows") ) {
         permCmd   = new String( "attrib -rx ");
      }
      else {
           permCmd = new String("chmod u+rwx  ");
           shell = new String("#!/bin/sh");
       }
   }

   public int execCmd() throws  IOException, InterruptedException
   {
     return execCmd(execType);
   }

   public void setCommandString(String cmd)
   {
     cmdStrings = new String[1];
       cmdStrings[0] = cmd;
   }

   public void setCommandStrings(Vector cmds)
   {
     int count = cmds.size();
     cmdStrings = new String[count];
     for (int i = 0; i < count; i++)
       cmdStrings[i] = (String) cmds.elementAt(i);
   }

   public void setCommandStrings(String [] cmds)
   {
     int count = cmds.length;
     cmdStrings = new String[count];
     for (int i = 0; i < count; i++)
       cmdStrings[i] = cmds[i];
   }

   public String [] getCommandStrings()
   {
     return cmdStrings;
   }

   public String getOutputString()
   {
     return  stdOutputString;
   }

   public OutputStream getOutputStream()
   {
     // proc stays null until execDirect or execFile has started a process; the returned stream
     // feeds that process's standard input.
     return proc.getOutputStream() ;
   }

   public InputStream getInputStream()
   {
      // Replays the stdout captured in memory, encoded with the platform default charset, rather
      // than the live pipe.
      return  new ByteArrayInputStream(stdOutputString.getBytes());
   }

   public InputStream getErrorStream()
   {
      return  new ByteArrayInputStream(stdErrorString.getBytes());
   }

   /**
    * Return exit code of root process.
    */
   public int getExitValue() {
     return exitVal;
   }

   /**
    * Returns -1 if the waiting thread is interrupted.
    */
   public int waitFor() {
       int result = -1;
       try {
           result = proc.waitFor();
       }
       catch(InterruptedException ie) {
           result = -1;
       }
       return result;
   }

   public static  String getTempName()
   {
     // The name is relative to the working directory, "tmp." plus the current milliseconds, with
     // ".bat" added on Windows so the file runs as a batch script.
     String tmpName = "tmp." + System.currentTimeMillis();
     if (osType == null)
        osType = System.getProperty("os.name");
     if ( osType.startsWith("Windows") ) tmpName += ".bat";
     File tmpFile = new File(tmpName);
     return tmpFile.getAbsolutePath();
   }

   public int execCmd(int howToExec)
      throws  IOException, InterruptedException
  {
     if (howToExec == DIRECT) return execDirect();
     else  return execFile();
   }

   public int  execFile()
       throws  IOException, InterruptedException
   {

     String tmpName = getTempName();
     osType    = System.getProperty("os.name");
     PrintWriter writer = new PrintWriter(new FileWriter(tmpName));
     // The permission command is split on whitespace and the script path is added last, so "chmod
     // u+rwx  " becomes {"chmod", "u+rwx", path}.
     String[] permParts = permCmd.trim().split("\\s+");
     String[] permArgs = new String[permParts.length + 1];
     System.arraycopy(permParts, 0, permArgs, 0, permParts.length);
     permArgs[permParts.length] = tmpName;
     Process proc1 = Runtime.getRuntime().exec(permArgs);

     // The FileWriter above has already created the file, so the permission change applies to it
     // before the commands are written.
     proc1.waitFor();
     if (shell != null)   writer.println(shell);
     for (int i = 0; i < cmdStrings.length; i++) {
       writer.println(cmdStrings[i]);
     }
     writer.close();

     // The script runs by its path alone, which needs the executable bit and header line on Unix
     // or the .bat suffix on Windows.
     proc = Runtime.getRuntime().exec(new String[] { tmpName });
     // Both pipes are read to the end before waiting for the exit code.
     readStreams();
     exitVal = proc.waitFor();

     // The script is deleted only after a normal exit; an exception earlier leaves it in place.
     File fl = new File(tmpName);
     fl.delete();
     return exitVal;
   }


   public  int execDirect()
       throws IOException, InterruptedException
   {
      // No shell is involved here, so pipes, redirection and wildcards in cmdStrings are passed as
      // literal arguments.
      proc = Runtime.getRuntime().exec(cmdStrings);
      // Stdout and stderr are read at the same time, stderr on a separate thread.
      readStreams();
      exitVal = proc.waitFor();
      return exitVal;
  }

  private void readStreams() throws IOException, InterruptedException {
      // Single-element arrays let the anonymous thread return its text and any failure, and join
      // makes those writes visible afterward.
      final String[] err = new String[1];
      final IOException[] fail = new IOException[1];
      final InputStream es = proc.getErrorStream();
      Thread t = new Thread() {
          public void run() {
              try { err[0] = setStream(es); }
              catch (IOException e) { fail[0] = e; }
          }
      };
      t.start();
      stdOutputString = setStream(proc.getInputStream());
      t.join();
      // A read failure on stderr is rethrown only after both streams have finished.
      if (fail[0] != null) throw fail[0];
      stdErrorString  = err[0];
  }

  public void setExecType(int exec_type) {
    execType = exec_type;
  }

  public int getExecType() {
    return execType;
  }

  private   String setStream(InputStream is) throws IOException {

         BufferedInputStream bis = new  BufferedInputStream(is);
         String result = new String();
         int cnt = 0;
         int buffSize = 50*1024;
         byte []buff = new byte[buffSize];
         // Reads until end of stream in 50 KB chunks, decoding each chunk with the default
         // charset, and closes the stream afterward.
         while((cnt = bis.read(buff,0,buffSize)) != -1) {
             result += new String(buff,0,cnt);
         }
         bis.close();
      return result;
  }
}
