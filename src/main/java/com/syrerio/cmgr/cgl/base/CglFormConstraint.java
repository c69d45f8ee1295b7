/*
 * Describes how one component is attached inside a form-style layout. Each of its four edges
 * follows a FormConnection rule: left free, tied to the parent, tied to the facing or same edge of
 * a sibling, or tied to a percentage of the container. The set*Connection calls record the rules.
 * setConnections then maps each connector component to its sibling constraint in the shared list,
 * and verifyConnections walks those links to reject cycles, self links and unresolved targets.
 * getPreferredWidth and getPreferredHeight grow a caller's Dimension until the owner's preferred
 * size fits. calcDimensions computes final edge positions and sets the owner's bounds, cached
 * through heightSet and widthSet until invalidate.
 */
package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Vector;

class CglFormConstraint {
	/**
	 * Edge rule kinds. CONNECT_TO ties an edge to the facing edge of another component (top to its
	 * bottom, left to its right). CONNECT_PARALLEL_TO ties it to the same edge (top to top).
	 */
	static final int CONNECT_NONE = 0;
	static final int CONNECT_PARENT = 1;
	static final int CONNECT_TO = 2;
	static final int CONNECT_PARALLEL_TO = 3;
	static final int CONNECT_PERCENT = 4;

	/**
	 * FILL_IN_AREA lets the owner take the whole area between its edges. CENTER_IN_AREA shrinks it
	 * to its preferred size and centres it when the area is larger.
	 */
	static final int FILL_IN_AREA = 0;
	static final int CENTER_IN_AREA = 1;

	Component owner;
	String myName;
	/**
	 * Each edge rule is paired with the sibling constraint its connector resolves to. The pair is
	 * null until setConnections finds the sibling.
	 */
	FormConnection top;
	CglFormConstraint topConnection = null;
	FormConnection bottom;
	CglFormConstraint bottomConnection = null;
	FormConnection left;
	CglFormConstraint leftConnection = null;
	FormConnection right;
	CglFormConstraint rightConnection = null;
	int verticalFill = FILL_IN_AREA;
	int horizontalFill = FILL_IN_AREA;
	/**
	 * Offset given to every edge in the constructor, before any rule is set.
	 */
	private static int DefaultOffset = 0;
	/**
	 * Only consulted in position maths: parent and percent edges are measured inside these insets.
	 */
	private Insets myInsets = new Insets(0, 0, 0, 0);
	private Dimension preferred = new Dimension(0, 0);
	private boolean heightSet = false;
	private boolean widthSet = false;
	private boolean heightAbsolute = false;
	private boolean widthAbsolute = false;

	/**
	 * All four edges start as CONNECT_NONE. If nothing else is set, setConnections later turns the
	 * top and left edges into parent attachments.
	 */
	CglFormConstraint(String myName, Component owner) {
		this.owner = owner;
		// Copies the name used in error messages; a null name throws NullPointerException here.
		this.myName = new String(myName);
		top = new FormConnection(CONNECT_NONE, null, 0, DefaultOffset);
		bottom = new FormConnection(CONNECT_NONE, null, 0, DefaultOffset);
		left = new FormConnection(CONNECT_NONE, null, 0, DefaultOffset);
		right = new FormConnection(CONNECT_NONE, null, 0, DefaultOffset);
	}

	/**
	 * Replaces the top rule and drops the resolved sibling, so setConnections must run again
	 * before verifying or laying out. CONNECT_TO and CONNECT_PARALLEL_TO need a non-null
	 * component, else IllegalArgumentException is thrown.
	 */
	void setTopConnection(int conType, Component conComp, int conPercent,
			int conOffset) {
		top = new FormConnection(conType, conComp, conPercent, conOffset);
		topConnection = null;
		if ((top.type == CONNECT_PARALLEL_TO) && (top.connector == null))
			throw new IllegalArgumentException("CglFormLayout: "
					+ "top connection for " + myName + ", "
					+ "CONNECT_PARALLEL_TO requires an input component");
		if ((top.type == CONNECT_TO) && (top.connector == null))
			throw new IllegalArgumentException("CglFormLayout: "
					+ "top connection for " + myName + ", "
					+ "CONNECT_TO requires an input component");
	}

	/**
	 * Same contract as setTopConnection, for the bottom edge.
	 */
	void setBottomConnection(int conType, Component conComp, int conPercent,
			int conOffset) {
		bottom = new FormConnection(conType, conComp, conPercent, conOffset);
		bottomConnection = null;
		if ((bottom.type == CONNECT_PARALLEL_TO) && (bottom.connector == null))
			throw new IllegalArgumentException("CglFormLayout: "
					+ "bottom connection for " + myName + ", "
					+ "CONNECT_PARALLEL_TO requires an input component");
		if ((bottom.type == CONNECT_TO) && (bottom.connector == null))
			throw new IllegalArgumentException("CglFormLayout: "
					+ "bottom connection for " + myName + ", "
					+ "CONNECT_TO requires an input component");
	}

	/**
	 * Same contract as setTopConnection, for the left edge.
	 */
	void setLeftConnection(int conType, Component conComp, int conPercent,
			int conOffset) {
		left = new FormConnection(conType, conComp, conPercent, conOffset);
		leftConnection = null;
		if ((left.type == CONNECT_PARALLEL_TO) && (left.connector == null))
			throw new IllegalArgumentException("CglFormLayout: "
					+ "left connection for " + myName + ", "
					+ "CONNECT_PARALLEL_TO requires an input component");
		if ((left.type == CONNECT_TO) && (left.connector == null))
			throw new IllegalArgumentException("CglFormLayout: "
					+ "left connection for " + myName + ", "
					+ "CONNECT_TO requires an input component");
	}

	/**
	 * Same contract as setTopConnection, for the right edge.
	 */
	void setRightConnection(int conType, Component conComp, int conPercent,
			int conOffset) {
		right = new FormConnection(conType, conComp, conPercent, conOffset);
		rightConnection = null;
		if ((right.type == CONNECT_PARALLEL_TO) && (right.connector == null))
			throw new IllegalArgumentException("CglFormLayout: "
					+ "right connection for " + myName + ", "
					+ "CONNECT_PARALLEL_TO requires an input component");
		if ((right.type == CONNECT_TO) && (right.connector == null))
			throw new IllegalArgumentException("CglFormLayout: "
					+ "right connection for " + myName + ", "
					+ "CONNECT_TO requires an input component");
	}

	void setHorizontalFill(int horizFill) {
		horizontalFill = horizFill;
	}

	void setVerticalFill(int vertFill) {
		verticalFill = vertFill;
	}

	/**
	 * Insets.clone gives a private copy, so later changes to the caller's Insets object do not
	 * move this component.
	 */
	void setInsets(Insets newInsets) {
		myInsets = (Insets) newInsets.clone();
	}

	/**
	 * Resolves each CONNECT_TO or CONNECT_PARALLEL_TO edge by comparing owners by identity with
	 * the connector; the first match wins. When no constraint in the list owns the connector, the
	 * link field keeps its current value, which after a fresh set*Connection is null and makes
	 * verification fail.
	 */
	void setConnections(Vector childList) {
		int i;

		if ((top.type == CONNECT_TO) || (top.type == CONNECT_PARALLEL_TO)) {
			CglFormConstraint fc;

			for (i = 0; i < childList.size(); i++) {
				fc = (CglFormConstraint) childList.elementAt(i);
				if (fc.owner == top.connector) {
					topConnection = fc;
					break;
				}
			}
		} else
			topConnection = null;
		if ((bottom.type == CONNECT_TO)
				|| (bottom.type == CONNECT_PARALLEL_TO)) {
			CglFormConstraint fc;

			for (i = 0; i < childList.size(); i++) {
				fc = (CglFormConstraint) childList.elementAt(i);
				if (fc.owner == bottom.connector) {
					bottomConnection = fc;
					break;
				}
			}
		} else
			bottomConnection = null;
		// A component with no vertical rule gets a parent top edge, so it sits at the top inset.
		// This changes the stored rule's type in place.
		if ((top.type == CONNECT_NONE) && (bottom.type == CONNECT_NONE))
			top.type = CONNECT_PARENT;
		if ((left.type == CONNECT_TO) || (left.type == CONNECT_PARALLEL_TO)) {
			CglFormConstraint fc;

			for (i = 0; i < childList.size(); i++) {
				fc = (CglFormConstraint) childList.elementAt(i);
				if (fc.owner == left.connector) {
					leftConnection = fc;
					break;
				}
			}
		} else
			leftConnection = null;
		if ((right.type == CONNECT_TO) || (right.type == CONNECT_PARALLEL_TO)) {
			CglFormConstraint fc;

			for (i = 0; i < childList.size(); i++) {
				fc = (CglFormConstraint) childList.elementAt(i);
				if (fc.owner == right.connector) {
					rightConnection = fc;
					break;
				}
			}
		} else
			rightConnection = null;
		// Same default for the horizontal axis: no left or right rule means the left edge follows
		// the parent.
		if ((left.type == CONNECT_NONE) && (right.type == CONNECT_NONE))
			left.type = CONNECT_PARENT;
	}

	/**
	 * Depth-first check of the chain the top edge depends on. CONNECT_TO depends on the sibling's
	 * bottom, PARALLEL_TO on the sibling's top. inVerification marks edges on the current path, so
	 * meeting one again means a cycle; verified lets shared chains be walked only once.
	 */
	private void verifyTop() {
		if (top.inVerification)
			throw new IllegalArgumentException("CglFormLayout: "
					+ "Recursive top connection found for " + myName);
		if (top.verified)
			return;

		// Marked before descending so a chain that loops back to this edge hits the recursion
		// check.
		top.inVerification = true;
		if (top.type == CONNECT_TO) {
			if (topConnection == this)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Top connection to self found for " + myName);
			if (topConnection == null)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Top connection to null found for " + myName);
			// The top is placed against the sibling's bottom, so that bottom edge's own chain must
			// be valid too.
			topConnection.verifyBottom();
		} else if (top.type == CONNECT_PARALLEL_TO) {
			if (topConnection == this)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Top connection to self found for " + myName);
			if (topConnection == null)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Top connection to null found for " + myName);
			// A parallel top copies the sibling's top, so the sibling's top chain is checked next.
			topConnection.verifyTop();
		}

		top.inVerification = false;
		top.verified = true;
	}

	/**
	 * Mirror of verifyTop. A CONNECT_TO bottom depends on the sibling's top, a parallel one on its
	 * bottom.
	 */
	private void verifyBottom() {
		if (bottom.inVerification)
			throw new IllegalArgumentException("CglFormLayout: "
					+ "Recursive bottom connection found for " + myName);
		if (bottom.verified)
			return;

		bottom.inVerification = true;
		if (bottom.type == CONNECT_TO) {
			if (bottomConnection == this)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Bottom connection to self found for " + myName);
			if (bottomConnection == null)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Bottom connection to null found for " + myName);
			bottomConnection.verifyTop();
		} else if (bottom.type == CONNECT_PARALLEL_TO) {
			if (bottomConnection == this)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Bottom connection to self found for " + myName);
			if (bottomConnection == null)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Bottom connection to null found for " + myName);
			bottomConnection.verifyBottom();
		}

		bottom.inVerification = false;
		bottom.verified = true;
	}

	/**
	 * Mirror of verifyTop for the horizontal axis. CONNECT_TO follows the sibling's right edge,
	 * PARALLEL_TO its left edge.
	 */
	private void verifyLeft() {
		if (left.inVerification)
			throw new IllegalArgumentException("CglFormLayout: "
					+ "Recursive left connection found for " + myName);
		if (left.verified)
			return;

		left.inVerification = true;
		if (left.type == CONNECT_TO) {
			if (leftConnection == this)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Left connection to self found for " + myName);
			if (leftConnection == null)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Left connection to null found for " + myName);
			leftConnection.verifyRight();
		} else if (left.type == CONNECT_PARALLEL_TO) {
			if (leftConnection == this)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Left connection to self found for " + myName);
			if (leftConnection == null)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Left connection to null found for " + myName);
			leftConnection.verifyLeft();
		}

		left.inVerification = false;
		left.verified = true;
	}

	/**
	 * Mirror of verifyLeft. CONNECT_TO follows the sibling's left edge, PARALLEL_TO its right
	 * edge.
	 */
	private void verifyRight() {
		if (right.inVerification)
			throw new IllegalArgumentException("CglFormLayout: "
					+ "Recursive right connection found for " + myName);
		if (right.verified)
			return;

		right.inVerification = true;
		if (right.type == CONNECT_TO) {
			if (rightConnection == this)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Right connection to self found for " + myName);
			if (rightConnection == null)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Right connection to null found for " + myName);
			rightConnection.verifyLeft();
		} else if (right.type == CONNECT_PARALLEL_TO) {
			if (rightConnection == this)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Right connection to self found for " + myName);
			if (rightConnection == null)
				throw new IllegalArgumentException("CglFormLayout: "
						+ "Right connection to null found for " + myName);
			rightConnection.verifyRight();
		}

		right.inVerification = false;
		right.verified = true;
	}

	/**
	 * Must run after setConnections. A passing check also guarantees that the recursive calcWidth
	 * and calcHeight calls end.
	 */
	void verifyConnections() {
		verifyTop();
		verifyBottom();
		verifyLeft();
		verifyRight();
	}

	/**
	 * Sets left.position for the preferred-size pass; the width argument is not used here. For
	 * sibling links it reads the sibling's already stored position without recursing, so siblings
	 * must be processed first.
	 */
	void getLeftPosition(int width, Dimension currentSize) {
		int visibleSize = currentSize.width - myInsets.left - myInsets.right;

		// Insets wider than the container would give a negative span; clamping keeps percent edges
		// from landing before the inset.
		if (visibleSize < 0)
			visibleSize = 0;
		switch (left.type) {
		case CONNECT_PARENT:
			left.position = left.realOffset + myInsets.left;
			break;
		case CONNECT_TO:
			left.position = leftConnection.right.position + left.realOffset;
			break;
		case CONNECT_PARALLEL_TO:
			left.position = leftConnection.left.position + left.realOffset;
			break;
		case CONNECT_PERCENT:
			// Rounds half up. With a span of 200 and getPercent() of 0.25, the edge goes to 50 +
			// offset + left inset.
			left.position = (int) ((visibleSize * left.getPercent()) + 0.5)
					+ left.realOffset + myInsets.left;
			break;
		}
	}

	/**
	 * Places the right edge and grows currentSize.width when the owner's preferred width does not
	 * fit between its edges. The caller's Dimension is changed in place, so later components see
	 * the larger width.
	 */
	void getRightPosition(int width, Dimension currentSize) {
		int visibleSize = currentSize.width - myInsets.left - myInsets.right;

		if (visibleSize < 0)
			visibleSize = 0;
		double rightPercent = right.getPercent();

		switch (right.type) {
		case CONNECT_PARENT: {
			int offsetFromRight, widthDiff;
			// With a free left edge only the right edge must leave room for the whole width. For
			// width 50, offset 5, right inset 5 and preferred 60, the edge would sit at 40, 20
			// short. The container grows to 70 and the edge moves to 60.
			if (left.type == CONNECT_NONE) {
				offsetFromRight = currentSize.width - right.realOffset
						- myInsets.right;
				widthDiff = offsetFromRight - width;
				if (widthDiff < 0) {
					currentSize.width += Math.abs(widthDiff);
					right.position = offsetFromRight + Math.abs(widthDiff);
				} else
					right.position = offsetFromRight;
			} else {
				offsetFromRight = currentSize.width - right.realOffset
						- myInsets.right;
				// Both edges fixed: the room is what lies between left.position and the parent
				// edge. For width 100, left 10 and preferred 120 the room is 90. The container
				// grows by 30 to 130, and the right edge lands at 130, 120 from the left.
				widthDiff = offsetFromRight - left.position - width;
				if (widthDiff < 0) {
					currentSize.width += Math.abs(widthDiff);
					right.position = currentSize.width - right.realOffset
							- myInsets.right;
				} else
					right.position = offsetFromRight;
			}
		}
			break;
		case CONNECT_TO: {
			int offsetFromRight, widthDiff;
			if (left.type == CONNECT_NONE) {
				right.position = rightConnection.left.position
						- right.realOffset;
			} else {
				// The right edge sits the offset before the sibling's left edge. If that leaves
				// too little room, the container must grow enough for that sibling edge to move
				// right.
				offsetFromRight = rightConnection.left.position
						- right.realOffset;
				int tempWidth = offsetFromRight - left.position;
				widthDiff = tempWidth - width;
				if (widthDiff < 0) {
					// The multiplier says how many container pixels move the sibling edge one
					// pixel. For a 50% edge it is 2, so a 10 pixel shortfall grows the width by
					// 20. A chain with no container-relative edge gives 0 and no growth.
					double multiplier = rightConnection
							.followRightConnection(false);
					currentSize.width += (int) ((multiplier * Math
							.abs(widthDiff)) + 0.5);
					// The edge still ends at left plus preferred width, even if the container did
					// not grow.
					offsetFromRight = left.position + width;
				}
				right.position = offsetFromRight;
			}
		}
			break;
		// The parallel edge copies the sibling's stored right position, less the offset, and never
		// grows the container.
		case CONNECT_PARALLEL_TO:
			right.position = rightConnection.right.position - right.realOffset;
			break;
		// A percent edge moves by percent times any growth. For getPercent() 0.5 and a 10 pixel
		// shortfall, the container grows by 20. A zero percent is treated as 1 to avoid dividing
		// by zero.
		case CONNECT_PERCENT: {
			int offsetFromRight, widthDiff;
			if (left.type == CONNECT_NONE) {
				right.position = (int) ((visibleSize * rightPercent) + 0.5)
						- right.realOffset;
			} else {
				offsetFromRight = (int) ((visibleSize * rightPercent) + 0.5)
						- right.realOffset;
				widthDiff = offsetFromRight - left.position - width;
				if (widthDiff < 0) {
					double calcPercent = rightPercent;
					if (calcPercent == 0.0)
						calcPercent = 1.0;
					currentSize.width += (int) (((1.0 / calcPercent) * Math
							.abs(widthDiff)) + 0.5);
					right.position = left.position + width;
				} else
					right.position = offsetFromRight;
			}
		}
			break;
		}
	}

	/**
	 * Gives the growth multiplier for the edge a CONNECT_TO or CONNECT_PARALLEL_TO link reached:
	 * the left edge when opposite is false, the right edge when true. A percent edge gives
	 * 1/percent, a parent right edge 1, and a free edge defers to the other edge of the same
	 * component. Sibling links recurse along the chain. A zero percent gives 0.
	 */
	double followRightConnection(boolean opposite) {
		boolean flag = false;
		double return_val = 0.0;

		if (opposite == false) {
			switch (left.type) {
			case CONNECT_PERCENT:
				if (left.percent == 0)
					return_val = 0.0;
				else
					return_val = (1.0 / left.getPercent());
				break;
			// A free left edge moves with the right edge, so the answer comes from wherever the
			// right edge is tied.
			case CONNECT_NONE:
				switch (right.type) {
				case CONNECT_PARENT:
					return_val = 1.0;
					break;
				// A parallel right edge leads to the next sibling's right edge, so opposite is
				// true there. A plain CONNECT_TO leads to its left edge.
				case CONNECT_PARALLEL_TO:
					flag = true;
					// FALLTHROUGH
				case CONNECT_TO:
					return_val = rightConnection.followRightConnection(flag);
					break;
				case CONNECT_PERCENT:
					if (right.percent == 0)
						return_val = 0.0;
					else
						return_val = (1.0 / right.getPercent());
					break;
				}
				break;
			// A left edge tied to the parent or to a sibling does not move when the container
			// grows, so the multiplier is 0.
			default:
				return_val = 0.0;
				break;
			}
		} else {
			// Reached through a parallel link, so the right edge itself is examined first. It
			// falls back to a percent left edge only when the right edge is free.
			switch (right.type) {
			case CONNECT_NONE:
				if (left.type == CONNECT_PERCENT) {
					if (left.percent == 0)
						return_val = 0.0;
					else
						return_val = (1.0 / left.getPercent());
				} else
					return_val = 0.0;
				return return_val;
			case CONNECT_PARENT:
				return_val = 1.0;
				break;
			case CONNECT_PARALLEL_TO:
				flag = true;
				// FALLTHROUGH
			case CONNECT_TO:
				return_val = rightConnection.followRightConnection(flag);
				break;
			case CONNECT_PERCENT:
				if (right.percent == 0)
					return_val = 0.0;
				else
					return_val = (1.0 / right.getPercent());
				break;
			default:
				return return_val;
			}
		}

		return return_val;
	}

	/**
	 * Vertical twin of getLeftPosition, using top and bottom insets. The height argument is not
	 * used.
	 */
	void getTopPosition(int height, Dimension currentSize) {
		int visibleSize = currentSize.height - myInsets.top - myInsets.bottom;

		if (visibleSize < 0)
			visibleSize = 0;
		switch (top.type) {
		case CONNECT_PARENT:
			top.position = top.realOffset + myInsets.top;
			break;
		case CONNECT_TO:
			top.position = topConnection.bottom.position + top.realOffset;
			break;
		case CONNECT_PARALLEL_TO:
			top.position = topConnection.top.position + top.realOffset;
			break;
		case CONNECT_PERCENT:
			top.position = (int) ((visibleSize * top.getPercent()) + 0.5)
					+ top.realOffset + myInsets.top;
			break;
		}
	}

	/**
	 * Vertical twin of getRightPosition: it places the bottom edge and grows currentSize.height
	 * when the preferred height does not fit.
	 */
	void getBottomPosition(int height, Dimension currentSize) {
		int visibleSize = currentSize.height - myInsets.top - myInsets.bottom;

		if (visibleSize < 0)
			visibleSize = 0;
		switch (bottom.type) {
		case CONNECT_PARENT: {
			int offsetFromBottom, heightDiff;
			if (top.type == CONNECT_NONE) {
				offsetFromBottom = currentSize.height - bottom.realOffset
						- myInsets.bottom;
				heightDiff = offsetFromBottom - height;
				if (heightDiff < 0) {
					currentSize.height += Math.abs(heightDiff);
					bottom.position = offsetFromBottom + Math.abs(heightDiff);
				} else
					bottom.position = offsetFromBottom;
			} else {
				offsetFromBottom = currentSize.height - bottom.realOffset
						- myInsets.bottom;
				int topPos = top.position;
				heightDiff = offsetFromBottom - top.position - height;
				if (heightDiff < 0) {
					currentSize.height += Math.abs(heightDiff);
					bottom.position = currentSize.height
							- bottom.realOffset - myInsets.bottom;
				} else
					bottom.position = offsetFromBottom;
			}
		}
			break;
		case CONNECT_TO: {
			int offsetFromBottom, heightDiff;
			if (top.type == CONNECT_NONE) {
				bottom.position = bottomConnection.top.position
						- bottom.realOffset;
			} else {
				offsetFromBottom = bottomConnection.top.position
						- bottom.realOffset;
				int tempHeight = offsetFromBottom - top.position;
				heightDiff = tempHeight - height;
				if (heightDiff < 0) {
					// Growth is scaled by how far the container must grow to move the sibling's
					// top edge, as computed along its chain.
					double multiplier = bottomConnection
							.followBottomConnection(false);
					currentSize.height += (int) ((multiplier * Math
							.abs(heightDiff)) + 0.5);
					offsetFromBottom = top.position + height;
				}
				bottom.position = offsetFromBottom;
			}
		}
			break;
		case CONNECT_PARALLEL_TO:
			bottom.position = bottomConnection.bottom.position
					- bottom.realOffset;
			break;
		case CONNECT_PERCENT: {
			int offsetFromBottom, heightDiff;
			if (top.type == CONNECT_NONE) {
				bottom.position = (int) ((visibleSize * bottom.getPercent()) + 0.5)
						- bottom.realOffset;
			} else {
				offsetFromBottom = (int) ((visibleSize * bottom.getPercent()) + 0.5)
						- bottom.realOffset;
				heightDiff = offsetFromBottom - top.position - height;
				if (heightDiff < 0) {
					// The growth is divided by the percent, so for getPercent() 0.25 a 10 pixel
					// shortfall grows the height by 40; zero is replaced by 1.
					double calcPercent = bottom.getPercent();
					if (calcPercent == 0.0)
						calcPercent = 1.0;
					currentSize.height += (int) (((1.0 / calcPercent) * Math
							.abs(heightDiff)) + 0.5);
					bottom.position = top.position + height;
				} else
					bottom.position = offsetFromBottom;
			}
		}
			break;
		}
	}

	/**
	 * Vertical twin of followRightConnection: the top edge when opposite is false, the bottom edge
	 * when true. It returns 1/percent, 1 for a parent edge, 0 for fixed edges, and recurses
	 * through sibling links.
	 */
	double followBottomConnection(boolean opposite) {
		boolean flag = false;
		double return_val = 0.0;

		if (opposite == false) {
			switch (top.type) {
			case CONNECT_PERCENT:
				if (top.percent == 0)
					return_val = 0.0;
				else
					return_val = (1.0 / top.getPercent());
				break;
			case CONNECT_NONE:
				switch (bottom.type) {
				case CONNECT_PARENT:
					return_val = 1.0;
					break;
				case CONNECT_PARALLEL_TO:
					flag = true;
					// FALLTHROUGH
				case CONNECT_TO:
					return_val = bottomConnection
							.followBottomConnection(flag);
					break;
				case CONNECT_PERCENT:
					if (bottom.percent == 0)
						return_val = 0.0;
					else
						return_val = (1.0 / bottom.getPercent());
					break;
				}
				break;
			default:
				return_val = 0.0;
				break;
			}
		} else {
			switch (bottom.type) {
			case CONNECT_NONE:
				if (top.type == CONNECT_PERCENT) {
					if (top.percent == 0)
						return_val = 0.0;
					else
						return_val = (1.0 / top.getPercent());
				} else
					return_val = 0.0;
				return return_val;
			case CONNECT_PARENT:
				return_val = 1.0;
				break;
			case CONNECT_PARALLEL_TO:
				flag = true;
				// FALLTHROUGH
			case CONNECT_TO:
				return_val = bottomConnection.followBottomConnection(flag);
				break;
			case CONNECT_PERCENT:
				if (bottom.percent == 0)
					return_val = 0.0;
				else
					return_val = (1.0 / bottom.getPercent());
				break;
			default:
				return return_val;
			}
		}

		return return_val;
	}

	/**
	 * Preferred-size pass for the horizontal axis. It fixes left and right positions and enlarges
	 * currentSize.width so the owner's preferred width fits. setConnections guarantees at least
	 * one horizontal edge is not free.
	 */
	void getPreferredWidth(Dimension currentSize) {
		Dimension ownerPreferred = owner.getPreferredSize();

		// Hidden components are sized 1 by 1 so they take almost no room.
		if (!owner.isVisible()) {
			ownerPreferred.height = 1;
			ownerPreferred.width = 1;
		}
		if (left.type != CONNECT_NONE) {
			getLeftPosition(ownerPreferred.width, currentSize);
			if (right.type != CONNECT_NONE)
				getRightPosition(ownerPreferred.width, currentSize);
			else {
				int offsetFromRight;
				// A free right edge just follows the preferred width. If it passes the inner right
				// edge, the container grows by the overhang: a right at 130 against 100 grows the
				// width by 30.
				right.position = left.position + ownerPreferred.width;
				offsetFromRight = currentSize.width - myInsets.right;
				if ((right.position > 0) && (right.position > offsetFromRight))
					currentSize.width += right.position - offsetFromRight;
			}
		} else {
			// A free left edge is derived backwards from the right edge. If it falls before the
			// left inset, the container grows by the shortfall and the edge is clamped to the
			// inset.
			getRightPosition(ownerPreferred.width, currentSize);
			left.position = right.position - ownerPreferred.width;
			if (left.position < myInsets.left) {
				currentSize.width += (myInsets.left - left.position);
				left.position = myInsets.left;
			}
		}
	}

	/**
	 * Vertical twin of getPreferredWidth, filling top and bottom positions and growing
	 * currentSize.height.
	 */
	void getPreferredHeight(Dimension currentSize) {
		Dimension ownerPreferred = owner.getPreferredSize();

		if (!owner.isVisible()) {
			ownerPreferred.height = 1;
			ownerPreferred.width = 1;
		}
		if (top.type != CONNECT_NONE) {
			getTopPosition(ownerPreferred.height, currentSize);
			if (bottom.type != CONNECT_NONE)
				getBottomPosition(ownerPreferred.height, currentSize);
			else {
				int offsetFromBottom = currentSize.height - myInsets.bottom;
				bottom.position = top.position + ownerPreferred.height;
				if ((bottom.position > 0)
						&& (bottom.position > offsetFromBottom))
					currentSize.height += (bottom.position - offsetFromBottom);
			}
		} else {
			getBottomPosition(ownerPreferred.height, currentSize);
			top.position = bottom.position - ownerPreferred.height;
			if (top.position < myInsets.top) {
				currentSize.height += (myInsets.top - top.position);
				top.position = myInsets.top;
			}
		}
	}

	/**
	 * Final vertical placement for a container of totalHeight. Sibling constraints are computed
	 * first through recursion, and heightSet makes each one run once per invalidate.
	 */
	private void calcHeight(int totalHeight) {
		if (heightSet)
			return;
		int ownerHeight = 0;
		int topOffset = 0;
		int bottomOffset = 0;

		// A hidden owner keeps height 0 and zero offsets, so it collapses onto its attachment
		// point and adds no spacing.
		if (owner.isVisible()) {
			Dimension ownerPreferred = owner.getPreferredSize();
			ownerHeight = ownerPreferred.height;
			topOffset = top.realOffset;
			bottomOffset = bottom.realOffset;
		}
		if (top.type == CONNECT_PARENT)
			top.position = topOffset + myInsets.top;
		else if (top.type == CONNECT_PERCENT) {
			int visibleHeight = totalHeight - myInsets.top - myInsets.bottom;
			top.position = (int) ((visibleHeight * top.getPercent()) + 0.5)
					+ topOffset + myInsets.top;
		} else if (top.type == CONNECT_TO) {
			topConnection.calcHeight(totalHeight);
			// Attaching below a hidden sibling uses that sibling's top instead, so the hidden
			// component takes no space in the chain.
			if (topConnection.owner.isVisible())
				top.position = topConnection.bottom.position + topOffset;
			else
				top.position = topConnection.top.position + topOffset;
		} else if (top.type == CONNECT_PARALLEL_TO) {
			topConnection.calcHeight(totalHeight);
			top.position = topConnection.top.position + topOffset;
		}
		if (bottom.type == CONNECT_PARENT)
			bottom.position = totalHeight - (bottomOffset + myInsets.bottom);
		else if (bottom.type == CONNECT_PERCENT) {
			int visibleHeight = totalHeight - myInsets.top - myInsets.bottom;
			// A percent bottom sits at percent of the inner height, less the offset and bottom
			// inset.
			bottom.position = (int) ((visibleHeight * bottom.getPercent()) + 0.5)
					- (bottomOffset + myInsets.bottom);
		} else if (bottom.type == CONNECT_TO) {
			bottomConnection.calcHeight(totalHeight);
			// Attaching above a hidden sibling uses its bottom, closing the gap it would leave.
			if (bottomConnection.owner.isVisible())
				bottom.position = bottomConnection.top.position - bottomOffset;
			else
				bottom.position = bottomConnection.bottom.position
						- bottomOffset;
		} else if (bottom.type == CONNECT_PARALLEL_TO) {
			bottomConnection.calcHeight(totalHeight);
			bottom.position = bottomConnection.bottom.position - bottomOffset;
		}
		// One free edge is derived from the other and the preferred height. When both are set, the
		// attachments alone decide the size.
		if (top.type == CONNECT_NONE)
			top.position = bottom.position - ownerHeight;
		else if (bottom.type == CONNECT_NONE)
			bottom.position = top.position + ownerHeight;
		heightSet = true;
	}

	/**
	 * Horizontal twin of calcHeight: left and right edges are computed recursively against
	 * totalWidth and cached through widthSet.
	 */
	private void calcWidth(int totalWidth) {
		if (widthSet)
			return;
		int ownerWidth = 0;
		int leftOffset = 0;
		int rightOffset = 0;

		if (owner.isVisible()) {
			Dimension ownerPreferred = owner.getPreferredSize();
			ownerWidth = ownerPreferred.width;
			leftOffset = left.realOffset;
			rightOffset = right.realOffset;
		}
		if (left.type == CONNECT_PARENT)
			left.position = leftOffset + myInsets.left;
		else if (left.type == CONNECT_PERCENT) {
			int visibleWidth = totalWidth - myInsets.left - myInsets.right;
			left.position = (int) ((visibleWidth * left.getPercent()) + 0.5)
					+ leftOffset + myInsets.left;
		} else if (left.type == CONNECT_TO) {
			leftConnection.calcWidth(totalWidth);
			if (leftConnection.owner.isVisible())
				left.position = leftConnection.right.position + leftOffset;
			else
				left.position = leftConnection.left.position + leftOffset;
		} else if (left.type == CONNECT_PARALLEL_TO) {
			leftConnection.calcWidth(totalWidth);
			left.position = leftConnection.left.position + leftOffset;
		}
		if (right.type == CONNECT_PARENT)
			right.position = totalWidth - (rightOffset + myInsets.right);
		else if (right.type == CONNECT_PERCENT) {
			int visibleWidth = totalWidth - myInsets.left - myInsets.right;
			right.position = (int) ((visibleWidth * right.getPercent()) + 0.5)
					- (rightOffset + myInsets.right);
		} else if (right.type == CONNECT_TO) {
			rightConnection.calcWidth(totalWidth);
			if (rightConnection.owner.isVisible())
				right.position = rightConnection.left.position - rightOffset;
			else
				right.position = rightConnection.right.position - rightOffset;
		} else if (right.type == CONNECT_PARALLEL_TO) {
			rightConnection.calcWidth(totalWidth);
			right.position = rightConnection.right.position - rightOffset;
		}
		if (left.type == CONNECT_NONE)
			left.position = right.position - ownerWidth;
		else if (right.type == CONNECT_NONE)
			right.position = left.position + ownerWidth;
		widthSet = true;
	}

	/**
	 * Width and height are computed even for hidden owners, because visible siblings may read
	 * their positions. Only a visible owner gets setBounds.
	 */
	void calcDimensions(Dimension mySize) {
		calcWidth(mySize.width);
		calcHeight(mySize.height);

		if (owner.isVisible()) {
			int newX = left.position;
			int newY = top.position;
			int newWidth = right.position - left.position;
			int newHeight = bottom.position - top.position;

			// Crossed edges give zero size rather than a negative one.
			if (newWidth < 0)
				newWidth = 0;
			if (newHeight < 0)
				newHeight = 0;
			if ((horizontalFill == CENTER_IN_AREA)
					|| (verticalFill == CENTER_IN_AREA)) {
				Dimension ownerPref = owner.getPreferredSize();

				if ((horizontalFill == CENTER_IN_AREA)
						&& (ownerPref.width < newWidth)) {
					int diffWidth = newWidth - ownerPref.width;

					// Halving the spare space centres the owner, rounding down: a spare 7 pixels
					// shifts it by 3. A preferred size larger than the area keeps the full area.
					diffWidth >>= 1;
					newX += diffWidth;
					newWidth = ownerPref.width;
				}
				if ((verticalFill == CENTER_IN_AREA)
						&& (ownerPref.height < newHeight)) {
					int diffHeight = newHeight - ownerPref.height;

					diffHeight >>= 1;
					newY += diffHeight;
					newHeight = ownerPref.height;
				}
			}
			owner.setBounds(newX, newY, newWidth, newHeight);
		}
	}

	/**
	 * Clears the cached results so the next calcDimensions recomputes every edge; each edge's own
	 * invalidate is also called.
	 */
	void invalidate() {
		top.invalidate();
		bottom.invalidate();
		left.invalidate();
		right.invalidate();
		heightSet = false;
		widthSet = false;
		heightAbsolute = false;
		widthAbsolute = false;
	}

	/**
	 * Called for each remaining constraint when rmConst leaves the layout. Any edge tied to
	 * rmConst takes a copy of rmConst's rule for the same edge, and its target too. For example,
	 * if A's top is tied to B and B's top is tied to C, A's top is then tied to C with B's offset.
	 */
	void removeFromConnections(CglFormConstraint rmConst) {
		if (topConnection == rmConst) {
			top = new FormConnection(rmConst.top);
			topConnection = rmConst.topConnection;
		}
		if (bottomConnection == rmConst) {
			bottom = new FormConnection(rmConst.bottom);
			bottomConnection = rmConst.bottomConnection;
		}
		if (leftConnection == rmConst) {
			left = new FormConnection(rmConst.left);
			leftConnection = rmConst.leftConnection;
		}
		if (rightConnection == rmConst) {
			right = new FormConnection(rmConst.right);
			rightConnection = rmConst.rightConnection;
		}
	}
}
