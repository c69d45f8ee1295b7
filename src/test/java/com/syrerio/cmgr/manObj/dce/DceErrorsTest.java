package com.syrerio.cmgr.manObj.dce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The DCE errors the managed objects report: a bad DCE password fails the DCE login the
 * DceAuthentication carries, and a CDS directory that is not there fails its skulk, naming it.
 */
public class DceErrorsTest {

    @Test
    public void badPassword() throws Throwable {
        // The password is not the admin's, so the DCE login this call carries fails and surfaces
        // as dceLoginFailure.
        DceAuthentication auth = new DceAuthentication(DceCall.ADMIN, "not-the-password");
        try {
            DceCall.call(auth, DceCall.configure(new ClrHouseListManagedObject()), "getList",
                         new Object[0]);
            fail("bad password accepted");
        } catch (DceAuthenticationException e) {
            assertEquals("dceLoginFailure", e.getMessageId());
            // The login failure message names the principal that could not log in.
            assertTrue(e.getLocalizedMessage().indexOf(DceCall.ADMIN) != -1);
        }
    }

    @Test
    public void missingCdsDirectory() throws Throwable {
        CdsDirManagedObject dir = new CdsDirManagedObject();
        DceCall.configure(dir);
        dir.setDirName("/.:/no-such-dir");
        // For a missing directory getExists answers false without throwing; only the skulk below
        // fails.
        assertEquals(Boolean.FALSE, DceCall.call(dir, "getExists", new Object[0]));
        try {
            DceCall.call(dir, "skulkDirs", new Object[] {new Integer(1)});
            fail("skulk of a missing directory succeeded");
        } catch (DceCMgrException e) {
            assertEquals("dirSkulkFailures", e.getMessageId());
            // The skulk failure message names the directory it could not skulk.
            assertTrue(e.getLocalizedMessage().indexOf("/.:/no-such-dir") != -1);
        }
    }
}
