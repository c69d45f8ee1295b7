/*
 * Stand-in for the OSF DCE runtime binding (jdce): the raw uuid value behind a Uuid.
 */
package com.syrerio.cmgr.jdce.rpc;

public class UuidT {

    String text;

    UuidT(String text) {
        this.text = text;
    }
}
