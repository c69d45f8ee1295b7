package com.syrerio.cmgr.manObj.dce;

/**
 * This is an interface providing SNMP OID Information for DCE.
 */

interface DceSnmpOID {
  /**
   * Enterprise OID prefix returned by getEnterpriseOID for SNMP traps.
   */
  public static final int[] DCE_SNMP_OID =
  {1, 3, 6, 1, 4, 1, 4228, 2, 3};
}
