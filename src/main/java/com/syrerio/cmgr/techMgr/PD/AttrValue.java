/*
 * Holds one attribute name and its value in package-visible fields; equals treats two entries as
 * equal when both the attr and value strings match.
 */
package com.syrerio.cmgr.techMgr.PD;

/**
 * Encapsulates an attribute-value pair entry
 */
class AttrValue {

    String attr;
    String value;

    AttrValue(String attr,String value) {
        this.attr = attr;
        this.value = value;
    }

    public boolean equals(Object o) {
        if (!(o instanceof AttrValue)) {
            return false;
        }
        AttrValue av = (AttrValue)o;
        return (av.attr.equals(attr) && av.value.equals(value));
    }
}
