/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.syrerio.cmgr.agent.base;

class CMgrdClosure {}
