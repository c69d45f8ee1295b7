/*
 * Holds one object and a link to the following node, forming a singly linked list; both public
 * fields start as null.
 */
package com.syrerio.cmgr.common.util;

public class SListNode {
	public SListNode next = null;
	public Object object = null;

	public SListNode (Object object) {
		this.object = object;
	}

	public SListNode () {
	}

	public SListNode getNext () {
		return next;
	}

	public void setNext(SListNode next) {
		this.next = next;
	}

	public Object getObject() {
		return object;
	}

	public void setObject (Object object) {
		this.object = object;
	}
}
