/*
 * Checks that LoginContext keeps one current context per type: logging in the same context twice,
 * or logging in a context of another type, leaves it current.
 */
package com.syrerio.cmgr.common.auth;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The current login context of each type. */
public class LoginContextTest {

  @Test
  public void loginAgainKeepsContextCurrent() {
    LoginContext a = new LoginContext("cell", "admin", null, "typeA");
    LoginContext.login(a);
    LoginContext.login(a);
    assertSame(a, LoginContext.getCurrentContext("typeA"));
  }

  @Test
  public void loginOfOtherTypeKeepsCurrentContext() {
    LoginContext b = new LoginContext("cell", "admin", null, "typeB");
    LoginContext.login(b);
    // typeC differs from typeB, so this login must not replace b.
    LoginContext.login(new LoginContext("cell", "admin", null, "typeC"));
    assertSame(b, LoginContext.getCurrentContext("typeB"));
  }
}
