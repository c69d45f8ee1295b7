/*
 * Empty serializable base class; it adds no members of its own.
 */
package com.syrerio.cmgr.manObj.base;

import java.io.Serializable;

public class CMgrObject implements Serializable {}
