package com.syrerio.cmgr.manObj.dce;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The audit managed object reads the security server's audit trail through its filter: the
 * logins recorded there are found when the search is backdated.
 */
public class DceAuditMOTest {

    @Test
    public void loginsInSecurityTrail() throws Throwable {
        // a login of the cell admin, recorded in the security audit trail
        DceCall.call(DceCall.configure(new DceSecListManagedObject()), "getList", new Object[0]);

        DceAuditFilter filter = new DceAuditFilter();
        filter.setName("logins");
        filter.setTrail(DceAuditFilter.SECURITY_TRAIL);
        filter.setSuccess(true);
        DceAuditManagedObject audit = new DceAuditManagedObject();
        DceCall.configure(audit);
        audit.setFilter(filter);
        // Backdate makes the search include records written before the filter was set.
        audit.setBackdate(true);
        assertEquals(Boolean.TRUE, DceCall.call(audit, "getMatchesFound", new Object[0]));
    }
}
