/*
 * Holds one profile element's fields as public values; Serializable lets Java serialization carry
 * it whole.
 */
package com.syrerio.cmgr.manObj.dce;

import java.io.Serializable;

public class ProfElemStringRep implements Serializable
{
    // Info for a profile element.

    public String    elementName;
    public String    interfaceId;
    public Long      priority;
    public String    annotation;

    /**
     * Package-private, so only this package creates instances, then sets the fields directly.
     */
    ProfElemStringRep() {}
}
