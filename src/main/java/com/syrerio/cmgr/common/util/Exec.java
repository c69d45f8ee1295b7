/*
 * Runs external commands and captures their output. execDirect passes the stored command array
 * straight to Runtime.exec. execFile writes every stored line into a temporary script, adjusts its
 * permissions, runs it and deletes it. Both read standard output on the calling thread while a
 * second thread drains standard error, then wait for exit. Results stay in instance fields read
 * afterwards, so a command must be set and an exec method run first. osType, permCmd and shell are
 * static and are rewritten by init in each constructor.
 */
package com.syrerio.cmgr.common.util;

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
    public static int DIRECT = 0;
    public static int FROMFILE = 1;
    private int execType = DIRECT;
    private static String osType;
    private static String permCmd;
    private static String shell;
    private String stdOutputString = new String();
    private String stdErrorString = new String();
    private String[] cmdStrings = null;
    private java.lang.Process proc;
    private int exitVal = 0;

 /**
  * Exec constructor.
  */
    public Exec()
    {
        init();
    }

 /**
  * Exec constructor.
  */ 
    public Exec(String cmd)
    {
        setCommandString(cmd);
        init();
    }

 /**
  * Chooses the permission command and script header for the current OS.
  */
    private void init()
    {
        osType = System.getProperty("os.name");
        // On Windows shell stays null, so execFile writes no header line.
        if (osType.startsWith("Windows"))
        {
            permCmd = new String("attrib -r ");
        }
        else
        { 
            permCmd = new String("chmod u+rwx  ");
            shell = new String("#!/bin/sh");
        }
    }

 /**
  * Execute the command and return the exit value.
  */
    public int execCmd()
    {
        return execCmd(execType);
    }

 /**
  * Set the command string for the Exec object
  * @param cmd The command the user want to issue
  */
    public void setCommandString(String cmd)   
    {
        // Replaces any earlier commands with a single-element array.
        cmdStrings = new String[1];
        cmdStrings[0] = cmd;
    }

    public void setCommandStrings(Vector cmds)
    {
        int count = cmds.size();
        cmdStrings = new String[count];
        for (int i=0; i<count; i++)
            cmdStrings[i] = (String)cmds.elementAt(i);
    }

    public void setCommandStrings(String cmds[])
    {
        int count = cmds.length;
        cmdStrings = new String[count];
        for (int i=0; i<count; i++)
            cmdStrings[i] = cmds[i];
    }

    public String[] getCommandStrings()
    {
        return (cmdStrings);
    }

    public String getOutputString()
    {
        return stdOutputString;
    }

    // So that we can process from the input stream
    // instead of the string.

    public OutputStream getOutputStream()
    {
        // proc is null until execDirect or execFile starts a process, so calling this earlier
        // throws NullPointerException.
        return proc.getOutputStream();
    }
    /**
     * The bytes use the platform default charset and hold only what the last exec run captured.
     */
    public InputStream getInputStream()
    {
        // Serve the captured output string as a stream.
        return new ByteArrayInputStream(stdOutputString.getBytes());
    }
    public InputStream getErrorStream()
    {
        // Serve the captured error string as a stream.
        return new ByteArrayInputStream(stdErrorString.getBytes());
    }

    public int getExitValue()
    {
        return exitVal;
    }

    public int waitFor()
    {
        int result = -1;
        try
        {
            result = proc.waitFor();
        }
        catch (InterruptedException ie)
        {
            result = -1;
        }
        return (result);
    }

    public static String getTempName()
    {
        // The name is relative to the working directory, and two calls in the same millisecond
        // give the same name.
        return new String("tmp." + System.currentTimeMillis());
    }

    public int execCmd(int directOrFile)
    {
        // Only DIRECT takes the direct path; FROMFILE or any other value runs the script path.
        if (directOrFile == DIRECT)
        {
            return (execDirect());
        }
        else
        {
            return (execFile());
        }
    }
    public int execFile()
    {
        try
        {
            // We must first create a temp file
            // that we will execute.
            String tmpName = getTempName();
            // Opening the writer creates the empty file first, so the permission command has a
            // file to act on, and waitFor makes it finish before the script is written and run.
            PrintWriter writer = new PrintWriter(
                new FileWriter(tmpName));
            // Adjust the file permissions.
            Process proc1 = Runtime.getRuntime().exec(
                permCmd + tmpName);
            proc1.waitFor();
            // Write the script
            // Add the shell line if necessary
            if (shell != null)
            {
                writer.println(shell);
            }
            for (int i=0; i<cmdStrings.length; i++)
            {
                writer.println(cmdStrings[i]);
            }
            writer.close();
            // Execute the file
            proc = Runtime.getRuntime().exec(new File(tmpName).getAbsolutePath());
            // Standard error drains on its own thread while standard output is read here, so a
            // full pipe cannot block the child; join runs before waitFor so stdErrorString is set
            // when the method returns.
            Thread errReader = readErrorAsync(proc.getErrorStream());
            stdOutputString = setStream(proc.getInputStream());
            errReader.join();
            exitVal = proc.waitFor();
            File fl = new File(tmpName);
            fl.delete();
        }
        catch (IOException e)
        {
            System.out.println("Exec Error: " + e);
            // An IOException gives -1, while an InterruptedException leaves exitVal at its
            // previous value.
            exitVal = -1;
        }
        catch (InterruptedException e)
        {
            System.out.println("Exec Error: " + e);
        }
        return (exitVal);
    } // end execFile

    public int execDirect()
    {
        try
        {
            // The array is one program and its arguments, not separate commands: {"ls", "-l"} runs
            // ls with -l.
            proc = Runtime.getRuntime().exec(cmdStrings);
            // Read the results
            Thread errReader = readErrorAsync(proc.getErrorStream());
            stdOutputString = setStream(proc.getInputStream());
            errReader.join();
            exitVal = proc.waitFor();
        }
        catch (IOException e)
        {
            System.out.println("Exec Error: " + e);
            exitVal = -1;
        }
        catch (InterruptedException e)
        {
            System.out.println("Exec Error: " + e);
        }
        return (exitVal);
    }

    public void setExecType(int exec_type)
    {
        execType = exec_type;
    }

    public int getExecType()
    {
        return execType;
    }
    private Thread readErrorAsync(final InputStream is)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                try
                {
                    // Runs on the reader thread, and an IOException leaves the error text empty.
                    stdErrorString = setStream(is);
                }
                catch (IOException e)
                {
                    stdErrorString = "";
                }
            }
        };
        t.start();
        return t;
    }
    private String setStream(InputStream is) throws IOException
    {
        BufferedInputStream bis = new BufferedInputStream(is);
        String result = new String();
        int cnt = 0;
        // Reads to the end of the stream, decoding each chunk of up to 51200 bytes with the
        // default charset and appending it; 120000 bytes take at least three reads.
        int buffSize = 50 * 1024; // 50 K buffer
        byte[] buff = new byte[buffSize];
        while ((cnt = bis.read(buff,0,buffSize)) != -1)
        {
            result += (new String(buff,0,cnt));
        }
        bis.close();
        return result;
    }
}
