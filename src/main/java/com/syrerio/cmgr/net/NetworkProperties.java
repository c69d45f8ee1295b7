package com.syrerio.cmgr.net;

import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Implements NetworkDefaults only to reach the default port constants by their bare names.
 */
public final class NetworkProperties implements NetworkDefaults
{
    /**
     * Stays null until the first lookup, and reset() sets it back to null, so the bundle is read
     * lazily and can be read again.
     */
    private static Properties props = null;

    private NetworkProperties( )
    {
    }

    /**
     * Initialize the static props with the listener ports defined in the
     * "network" resource bundle, falling back to the defaults for any port
     * that is not defined.
     */
    private static synchronized void init( )
    {
        // Checked again here because init is also guarded by the caller; the class lock makes the
        // two checks consistent.
        if ( props == null )
        {
            String s;

            props = new Properties( );

            ResourceBundle rb = null;

            // Load the network resource bundle. If unable to load it,
            // the default values are loaded.

            try {
            	// With no "network" bundle at all, every key gets its default and the method
            	// returns early.
            	rb = ResourceBundle.getBundle("network");
            } catch ( MissingResourceException e ) {
                props.setProperty( "agent.listener.port", Integer.toString( AGENT_PORT ) );
                props.setProperty( "audit.listener.port", Integer.toString( AUDIT_PORT ) );
        	    props.setProperty( "msgViewer.listener.port", Integer.toString( MSG_LISTEN_PORT ) );
                props.setProperty( "eventMgr.listener.port", Integer.toString( EVENTMGR_LISTEN_PORT ) );
            	props.setProperty( "agentMgr.listener.port", Integer.toString( AGENT_CONFIG_PORT ) );
                return;
            }

            try
            {
                // Each key is read on its own so that one missing key falls back to its default
                // without affecting the others.
                props.setProperty( "agent.listener.port", rb.getString( "agent.listener.port" ) );
            }
            catch( Exception e )
            {
                props.setProperty( "agent.listener.port", Integer.toString( AGENT_PORT ) );
            }
            try
            {
                props.setProperty( "audit.listener.port", rb.getString( "audit.listener.port" ) );
            }
            catch ( Exception e )
            {
                props.setProperty( "audit.listener.port", Integer.toString( AUDIT_PORT ) );
            }
            try
            {
                props.setProperty( "msgViewer.listener.port", rb.getString( "msgViewer.listener.port" ) );
            }
            catch ( Exception e )
            {
                props.setProperty( "msgViewer.listener.port", Integer.toString( MSG_LISTEN_PORT ) );
            }
            try
            {
                props.setProperty( "eventMgr.listener.port", rb.getString( "eventMgr.listener.port" ) );
            }
            catch ( Exception e )
            {
                props.setProperty( "eventMgr.listener.port", Integer.toString( EVENTMGR_LISTEN_PORT ) );
            }
            try
            {
                props.setProperty( "agentMgr.listener.port", rb.getString( "agentMgr.listener.port" ) );
            }
            catch ( Exception e )
            {
                props.setProperty( "agentMgr.listener.port", Integer.toString( AGENT_CONFIG_PORT ) );
            }
        }
    }

    /**
     * Get the value of the specified property.
     *
     * @param propString the String name indicating the desired properties
     *        setting
     * @return the value of the specific property setting, null if the property
     *         undefined
     *
     */
    public static final synchronized String getProperty( String propString )
    {
        if ( props == null )
        {
            init( );
        }
        // Returns null for any name other than the five listener keys.
        return props.getProperty( propString );
    }
    /**
     * Get the value of the specified property.
     *
     * @param propString the String name indicating the desired properties
     *        setting
     *
     * @param defVal the String value to be returned if no existing property is found
     * @return the value of the specific property setting, or the default value
     */
    public static final synchronized String getProperty( String propString, String defVal )
    {
        if ( props == null )
        {
            init( );
        }
        return props.getProperty( propString, defVal);
    }

    /**
     * Get the numeric value of the specified property.
     *
     * @param portPropStr the String name indicating the desired properties
     *        setting
     * @return the value of the specific property setting, -1 if the property
     *         is undefined
     *
     */
    public static final synchronized int getPortProperty( String portPropStr )
    {
        if ( props == null )
        {
            init( );
        }

        int port = -1;

        String portStr = props.getProperty( portPropStr );
        if ( portStr != null )
        {
            // A value that is not numeric throws NumberFormatException here; only an absent key
            // gives -1.
            port = Integer.parseInt( portStr );
        }
        return port;
    }

    /*
     * Reset this class to 'uninitialized' so that the properties are re-read.
     */
    public static final synchronized void reset()
    {
        // The next getter call runs init again and reloads the bundle.
        props = null;
    }
}
