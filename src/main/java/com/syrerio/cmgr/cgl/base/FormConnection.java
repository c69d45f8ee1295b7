/*
 * Holds one connection used by the form layout: its type, the component it attaches to, a percent
 * and an offset. It also tracks a position and verification flags, which invalidate() clears. The
 * copy constructor copies every field and shares the same connector component.
 */
package com.syrerio.cmgr.cgl.base;

import java.awt.Component;

class FormConnection {
	int type;
	int percent;
	int offset;
	int realOffset;
	int position;
	boolean verified;
	boolean inVerification;
	Component connector;
	
	FormConnection(int connectType, Component connectingComponent,
		int connectPercent, int connectOffset) {
		type = connectType;
		connector = connectingComponent;
		percent = connectPercent;
		offset = connectOffset;
		// Integer math multiplies before dividing by 100, so fractional results are dropped.
		realOffset = offset*CglFormLayout.offsetScale/100;
		position = 0;
		verified = false;
		inVerification = false;
	}
	
	/**************************************************/
	/* Clone a FormConnection object                  */
	/**************************************************/
	FormConnection(FormConnection cpObj) {
		type = cpObj.type;
		connector = cpObj.connector;
		percent = cpObj.percent;
		offset = cpObj.offset;
		realOffset = cpObj.realOffset;
		position = cpObj.position;
		verified = cpObj.verified;
		inVerification = cpObj.inVerification;
	}

	
	double getPercent() {
		return ((double) percent/100.0);
	}
	
	void invalidate() {
		position = 0;
		verified = false;
		inVerification = false;
	}
}
