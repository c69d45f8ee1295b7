package com.syrerio.cmgr.manObj.system;

/**
 * Interface to hold the base Snmp OID to be used by the SystemObject to
 * represent itself.
 */
interface SystemSnmpOID
{
    /**
     * Arrays are mutable, so any caller that writes to this shared array changes the OID for every
     * user.
     */
    final int SYSTEM_SNMP_OID[] =
    {
        1, 3, 6, 1, 4, 1, 4228, 2, 2
    };
}
