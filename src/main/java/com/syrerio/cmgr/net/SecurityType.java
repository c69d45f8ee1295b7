package com.syrerio.cmgr.net;

import java.util.Properties;

/**
 * 
 * This class represents the type of network security in use for the connection. The baseline of
 * having no security and one defined security is used.
 */
public final class SecurityType
{
    public final static int NONE = 0;
    public final static int SSL = 1;

    final static int MAX_NUM = 10;

    private final static int DEFAULT = NONE;

    /*
     * Specify a constructor to ensure nobody tries to do something stupid
     */
    private SecurityType( )
    {
    }

    /*
     * Get the type from the given properties object. Note that a default will always be returned.
     */
    static final int getType( Properties props )
    {
        int type = DEFAULT;

        String typeStr = null;

        if ( (typeStr = props.getProperty( "network.security.type" )) != null )
        {
            // Matching ignores case. An unknown or missing value gives NONE, which is the default
            // here, although NetworkSession always uses SSL.
            typeStr = typeStr.toUpperCase( );

            if ( typeStr.equals( "NONE" ) )
            {
                type = NONE;
            }
            else if ( typeStr.equals( "SSL" ) )
            {
                type = SSL;
            }
            else
            {
                type = DEFAULT;
            }
        }
        return type;
    }

    /*
     * Get the key ring class name from the given properties object, or null
     * when no security is in use or no value is set.
     */
    static final String getKeyRing( Properties props )
    {
        // When no security is configured, null is returned even if a keyring class is set.
        int type = getType( props );

        if ( type == NONE )
        {
            return null;
        }

        String keyRing = props.getProperty( "network.security.keyring.class" );
        // verify if we have a value
        return ( ( keyRing != null ) && ( keyRing.length( ) > 0 ) ) ? keyRing : null;

    }

    /*
     * Get the key ring password from the given properties object, or null
     * when no security is in use or no value is set.
     */
    static final String getPassword( Properties props )
    {
        int type = getType( props );

        if ( type == NONE )
        {
            return null;
        }
        String password = props.getProperty( "network.security.keyring.password" );
        // verify if we have a value
        return ( ( password != null ) && ( password.length( ) > 0 ) ) ? password : null;
    }
}
