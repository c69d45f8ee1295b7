/*
 * Holds a serializable snapshot of one host's DCE setup: a DCE type, three parallel per-daemon
 * flag arrays (installed, configured, active), cell and server host names, DTS and courier modes
 * and an NTP host. The fields are protected and read through getters. The isInstalled,
 * isConfigured and isActive queries layer the flags, so each later flag counts only when the
 * earlier ones are true. equals compares every field.
 */
package com.syrerio.cmgr.manObj.dce;

import java.io.Serializable;

public class DceConfigData
    implements DceStatusConstants, Serializable
{
    /**
     * Starts as the UNKNOWN_DCE constant inherited from DceStatusConstants until some other code
     * assigns a type.
     */
    protected int dceType = UNKNOWN_DCE;

    // daemon config status
    protected boolean[]  installStats =  new boolean[9];

    /**
     * A configured flag is only reported when the matching install flag is also true (see
     * isConfigured).
     */
    protected boolean[] configStats = new boolean[9];

    /**
     * An active flag is only reported when the daemon is both installed and configured (see
     * isActive).
     */
    protected boolean[] activeStats = new boolean[9];

    protected String cellName = null;

    protected String masterSecHost = null;
    protected String secSvrName = null;

    protected String masterCdsHost = null;
    protected String cdsSvrName = null;

    protected int dtsType = DTS_NONE;
    protected int courierType = NON_COURIER;
    protected String ntpHost = null;

    /**
     * Java already fills new boolean arrays with false, so this loop only restates that every
     * daemon starts not installed, not configured and not active.
     */
    public DceConfigData()
    {
        for ( int i = 0; i < 9; i++ )
        {
            installStats[i] = false;
            configStats[i] = false;
            activeStats[i] = false;
        }

    }

    /**
     * Comparison runs in stages (type, the flag arrays element by element, the DTS and courier
     * modes, then the six strings), and each stage runs only while isEquals is still true, so the
     * first mismatch decides the result.
     */
    public boolean equals( Object obj )
    {
        boolean isEquals = true;

        // A null or non-DceConfigData argument is never equal; subclass instances pass the
        // instanceof test.
        if ( obj == null || !( obj instanceof DceConfigData ) )
        {
            isEquals = false;
        }
        else
        {
            DceConfigData dcd = ( DceConfigData )obj;

            // check the type and the daemon stats
            if ( dceType != dcd.dceType)
            {
                isEquals = false;
            }
            else
            {
                for ( int i = 0; i < 9; i++ )
                {
                    if ( installStats[i] != dcd.installStats[i] ||
                         configStats[i] != dcd.configStats[i]   ||
                         activeStats[i] != dcd.activeStats[i] )
                    {
                        isEquals = false;
                        break;
                    }
                }
            }

            if ( isEquals )
            {
                if ( dtsType != dcd.dtsType || courierType != dcd.courierType )
                {
                    isEquals = false;
                }
            }

            if ( isEquals )
            {
                // Strings are compared null-safely: two nulls are equal, while null against a
                // non-null value is unequal; the same pattern repeats for each string field below.
                if ( cellName != null )
                {
                    isEquals = cellName.equals( dcd.cellName );
                }
                else
                {
                    isEquals = ( dcd.cellName == null );
                }
            }

            if ( isEquals )
            {
                if ( masterSecHost != null )
                {
                    isEquals = masterSecHost.equals( dcd.masterSecHost );
                }
                else
                {
                    isEquals = ( dcd.masterSecHost == null );
                }
            }

            if ( isEquals )
            {
                if ( secSvrName != null )
                {
                    isEquals = secSvrName.equals( dcd.secSvrName );
                }
                else
                {
                    isEquals = ( dcd.secSvrName == null );
                }
            }

            if ( isEquals )
            {
                if ( masterCdsHost != null )
                {
                    isEquals = masterCdsHost.equals( dcd.masterCdsHost );
                }
                else
                {
                    isEquals = ( dcd.masterCdsHost == null );
                }
            }

            if ( isEquals )
            {
                if ( cdsSvrName != null )
                {
                    isEquals = cdsSvrName.equals( dcd.cdsSvrName );
                }
                else
                {
                    isEquals = ( dcd.cdsSvrName == null );
                }
            }

            if ( isEquals )
            {
                if ( ntpHost != null )
                {
                    isEquals = ntpHost.equals( dcd.ntpHost );
                }
                else
                {
                    isEquals = ( dcd.ntpHost == null );
                }
            }
        }
        return ( isEquals );
    }

    final public int getDceType()
    {
        return ( dceType );
    }
    
    final public String getCellName()
    {
        return ( cellName );
    }

    final public String getMasterSecHost()
    {
        return ( masterSecHost );
    }

    final public String getMasterCdsHost()
    {
        return ( masterCdsHost );
    }

    final public String getSecSvrName()
    {
        return ( secSvrName );
    }

    final public String getCdsSvrName()
    {
        return ( cdsSvrName );
    }

    final public String getNtpHost()
    {
        return ( ntpHost );
    }

    final public int getDtsType()
    {
        return ( dtsType );
    }

    final public int getCourierType()
    {
        return ( courierType );
    }

    /**
     * Numbers outside 0 to 8 return false rather than throwing; ALL_DCE is mapped to DCED only
     * when it lies inside that range.
     */
    public boolean isInstalled( int daemonNum )
    {
        boolean isInstalled = false;

        if ( daemonNum >= 0 && daemonNum < 9 )
        {
            if ( daemonNum == ALL_DCE )
            {
                daemonNum = DCED;
            }
            isInstalled = installStats[daemonNum];
        }
        return ( isInstalled );
    }

    /**
     * Reports configured only for an installed daemon, so install false with config true gives
     * false.
     */
    public boolean isConfigured( int daemonNum )
    {
        boolean isConfigured = false;

        if ( daemonNum >= 0 && daemonNum < 9 )
        {
            if ( daemonNum == ALL_DCE )
            {
                daemonNum = DCED;
            }
            if ( installStats[daemonNum] == true )
            {
                isConfigured = configStats[daemonNum];
            }
        }
        return ( isConfigured );
    }

    /**
     * A single daemon is active only if it is also installed and configured.
     */
    public boolean isActive( int daemonNum )
    {
        boolean isActive = false;

        if ( daemonNum >= 0 && daemonNum < 9 )
        {
            if ( daemonNum != ALL_DCE )
            {
                if ( installStats[daemonNum] && configStats[daemonNum] )
                {
                    isActive = activeStats[daemonNum];
                }
            }
            else
            {
                // For ALL_DCE, slot 0 must be installed and configured; the result is then true
                // unless some installed, configured daemon is inactive. For example, slots 0 and 3
                // set up with slot 3 inactive gives false, while daemons that are not installed
                // are ignored.
                if ( installStats[0] &&
                     configStats[0] )
                {
                    isActive = true;
                    for ( int i = 0; i < 9; i++ )
                    {
                        if ( installStats[i] && configStats[i] && !activeStats[i] )
                        {
                            isActive = false;
                            break;
                        }
                    }
                }
            }
        }
        return ( isActive );
    }

}
