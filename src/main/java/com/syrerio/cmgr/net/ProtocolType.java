package com.syrerio.cmgr.net;

import java.util.Properties;

/**
 * This class represents the type of network protocol in use for the connection.
 */
public final class ProtocolType
{
    public final static int CMGR = 0;
    public final static int HTTP = 1;
    /**
     * Package-private upper bound on type codes; it is not checked against CMGR or HTTP here.
     */
    final static int MAX_NUM = 10;
    private final static int DEFAULT = CMGR;

    /*
     * Specify a constructor to ensure nobody tries to do something stupid
     */
    private ProtocolType()
    {
    }

    /*
     * Get the type from the given properties object.
     * Note that a default will always be returned.
     */
    static final int getType( Properties props )
    {
        int type = DEFAULT;

        String typeStr = null;

        if ( ( typeStr = props.getProperty( "network.protocol.type" ) ) != null )
        {
            // Matching ignores case. An unknown value falls back to CMGR, so the result is never
            // outside the defined constants.
            typeStr = typeStr.toUpperCase( );

            if ( typeStr.equals( "CMGR" ) )
            {
                type = CMGR;
            }
            else if (typeStr.equals( "HTTP" ) )
            {
                type = HTTP;
            }
            else
            {
                type = DEFAULT;
            }
        }
        return type;
    }
}
