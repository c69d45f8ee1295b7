/*
 * Collects messages in two parallel Vectors, one holding each message string and the other holding
 * the matching Throwable or null, so index i in both refers to the same entry. Each add method
 * appends to both and raises dialogType to the most severe level seen so far. dialogType is
 * lowered only by removeAllMessages, which also clears both Vectors. getMessageString joins the
 * messages with blank lines, while getExceptionString also adds each throwable's text and stack
 * trace and puts a dashed separator between entries.
 */
package com.syrerio.cmgr.cgl.base;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

// This is a container class that is used to hold message data.  It
// contains methods to collect messages to be displayed by
// the CglMessageDialog class.

public class CglMessageContainer
{
    /**
     * The levels are numbered in order of severity so the add methods can keep the highest with a
     * plain less-than test; adding a warning and then an info message leaves the type at WARNING.
     */
    public static final int NOT_SET = 0;
    public static final int INFO = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int EXCEPTION = 4;

    /**
     * Both Vectors must stay the same length, because getExceptionString reads exceptionVector
     * with each index of messageVector.
     */
    protected Vector messageVector = new Vector(5, 5);
    protected Vector exceptionVector = new Vector(5, 5);

// specifies the type of message, determined by the highest level
// of message

    protected int dialogType = NOT_SET;

    public final int getMessageType()
    {
        return dialogType;
    }

    public final Vector getMessageVector()
    {
        return messageVector;
    }

    public final Vector getExceptionVector()
    {
        return exceptionVector;
    }

    public String getMessageString()
    {
        String retVal = "";

        // With no messages the loop does not run and the result is the empty string.
        for( int i = 0; i < messageVector.size(); i++ )
        {
            if( i == 0 )
            {
                retVal = messageVector.elementAt(i).toString();
            } else
            {
                retVal += "\n\n" + messageVector.elementAt(i).toString();
            }
        }

        return retVal;
    }

    public String getExceptionString( Vector ancestors )
    {
        String retVal = "";

        // A message added without an exception has null in exceptionVector, so only its text is
        // added for that entry.
        for( int i = 0; i < messageVector.size(); i++ )
        {
            retVal += messageVector.elementAt(i).toString();
            Object elem = exceptionVector.elementAt(i);

            if( elem!= null && elem instanceof Throwable )
            {
                Throwable e = (Throwable) elem;
                retVal += "\n\n" + e.toString();

                try
                {
                    // The stack trace is printed into an in-memory buffer; the PrintWriter is
                    // flushed first so that its buffered text reaches the byte stream before
                    // os.toString() reads it.
                    ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
                    PrintWriter ps = new PrintWriter(os);
                    e.printStackTrace( ps );
                    ps.flush();
                    os.flush();
                    retVal += "\n\n" + ResourceFile.getString(ancestors,"stackStr","stackStr") + "\n" + os.toString();
                    ps.close();
                    os.close();
                } catch( Exception u ) {}

            }

            // The separator goes only between entries, so nothing trails the last one.
            if( i < messageVector.size() - 1 )
            {
               retVal += "\n\n-----------------------------------------------------\n\n\n";
            }
        }
        return retVal;
    }

    /**
     * Emptiness is judged by the severity level; after any add call it is at least INFO, so this
     * turns false.
     */
    public final boolean isEmpty()                // convenience
    {
        return (dialogType == NOT_SET);
    }

    public void addInfoMessage( String message )
    {
        messageVector.addElement(message);
        exceptionVector.addElement(null);

        if( dialogType < INFO )
        {
            dialogType = INFO;
        }
    }

    public void addWarningMessage( String message )
    {
        messageVector.addElement(message);
        exceptionVector.addElement(null);

        if( dialogType < WARNING )
        {
            dialogType = WARNING;
        }
    }

    public void addErrorMessage( String message )
    {
        messageVector.addElement(message);
        exceptionVector.addElement(null);

        if( dialogType < ERROR )
        {
            dialogType = ERROR;
        }
    }

    public void addExceptionMessage( String message, Throwable e )
    {
        messageVector.addElement(message);
        exceptionVector.addElement(e);

        if( dialogType < EXCEPTION )
        {
            dialogType = EXCEPTION;
        }
    }

    public final boolean notEmpty()                // convenience method
    {
        return !(isEmpty());
    }

    /**
     * The level and both Vectors are reset together so the Vectors stay in step.
     */
    public void removeAllMessages()
    {
        dialogType = NOT_SET;
        messageVector.removeAllElements();
        exceptionVector.removeAllElements();
    }

}
