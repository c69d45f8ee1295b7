package com.syrerio.cmgr.manObj.base;

/**
 * Adds no members, so it offers exactly the methods of CMgrInput.
 */
public interface CMgrOutput extends CMgrInput {}
