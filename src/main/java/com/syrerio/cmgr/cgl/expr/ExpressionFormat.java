package com.syrerio.cmgr.cgl.expr;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class contains a collection of utilities to convert
 * expressions between various data representations.
 */
public class ExpressionFormat {
	/**
	 * This method converts an expression to a list representation.
	 */
	public static final void convertToList(Expression expr, Vector expList) {
		// Flattens a tree back into the list of comparison entries, skipping conjunction nodes.
		Expression left = expr.leftOperand();
		Expression right = expr.rightOperand();
		// A node whose left child is a leaf is itself a comparison entry, so it is added whole
		// rather than descended into.
		if (left == null || left.isLeaf()) {
			expList.addElement(expr);
		}
		else {
			convertToList(left, expList);
			// If right child is a leaf, it's just the left.
			if (right != null && !right.isLeaf()) {
				convertToList(right, expList);
			}
		}
	} // End convertToList()

	/**
	 * This method converts a list representation into an expression tree.
	 */
	public static final Expression convertToTree(Vector exprList) {
		// We make a copy here because we do destructive work below.
		// We also never modify contents, just the vector.
		exprList = (Vector)exprList.clone();	// Shallow copy; the elements are shared.
		// A group of one element is that shared element itself; its paren counts are changed
		// below and put back from here at the end.
		Vector lone = new Vector();

		// Move through the list, converting each group to an
		// individual expression. We basically move from left to right,
		// making one replacement for each group.
		while (exprList.size() > 1) {
			// Find the first group (if any).
			int leftIndex = -1;
			// Finds the innermost group: the last opening paren before the first closing one.
			int rightIndex = -1;
			int leftCount = 0, rightCount = 0;
			for (int i = 0; i < exprList.size(); i++) {
				Expression expr = (Expression)exprList.elementAt(i);
				if (expr.hasLeftParen()) {
					leftIndex = i;
					leftCount = expr.leftParenCount;
				}
				if (expr.hasRightParen()) {
					rightIndex = i;
					rightCount = expr.rightParenCount;
					// Stops at the first closing paren so the group cannot contain another
					// unclosed group.
					break;
				}
			}

			// With no parens the whole list is one group.
			if (leftIndex == -1) {
				leftIndex = 0;
			}
			if (rightIndex == -1) {
				rightIndex = exprList.size()-1;
			}

			/* Create a vector that corresponds to the items within
			 * the current group */
			Vector v = new Vector(rightIndex-leftIndex+1);
			for (int i = leftIndex; i <= rightIndex; i++) {
				v.addElement(exprList.elementAt(i));
			}
			// Convert the sub-list into a single object.
			Expression newExpr = convertGroup(v);

			/* Weird bit of logic here. We must either have excess left, excess
			 * right, or none. (None is easy.) If we end or start with the same
			 * number, then we add to one end or the other, only one assignment
			 * is needed. If there are more left, we assign the counts to the
			 * left. That way it ends up in the attribute of the first element
			 * in the group. If there are more right, we assign the right.
			 * Generally, the left is correct, but if we have an "else if"
			 * statement, the last item in the group will have the right
			 * count. This assigns it correctly. */
			int diff = rightCount - leftCount;
			if (v.size() == 1) {
				lone.addElement(newExpr);
				lone.addElement(new int[] {newExpr.leftParenCount, newExpr.rightParenCount});
			}
			newExpr.leftParenCount = 0;
			newExpr.rightParenCount = 0;
			// Only the leftover parens remain; for example 2 opening and 1 closing leave 1 opening
			// on the new node.
			if (diff > 0)
				newExpr.rightParenCount = diff;
			else if (diff < 0)
				newExpr.leftParenCount = Math.abs(diff);

			// Now reconstruct the group-less list.
			Vector newVec = new Vector(exprList.size());
			// First grab all elements prior to the new group.
			for (int i = 0; i < leftIndex; i++) {
				// Each pass swaps a group for one node, so the list shrinks until one root
				// remains.
				newVec.addElement(exprList.elementAt(i));
			}
			// Add new group.
			newVec.addElement(newExpr);
			// All remainig elements.
			for (int i = rightIndex+1; i < exprList.size(); i++) {
				newVec.addElement(exprList.elementAt(i));
			}
			// Set exprList to the new group-less list.
			exprList = newVec;
		}

		for (int i = lone.size() - 2; i >= 0; i -= 2) {
			Expression expr = (Expression)lone.elementAt(i);
			int[] counts = (int[])lone.elementAt(i+1);
			expr.leftParenCount = counts[0];
			expr.rightParenCount = counts[1];
		}

		// Return the first!!! element; it is the root of the tree.
		return (Expression)exprList.firstElement();
	} // End convertToTree()

	/**
	 * This method creates a single Expression object by binding
	 * together the left and right operands.
	 * It is called from within ExpressionFormat.convertGroup().
	 */
	private static final Expression makeExpr(Expression leftSide, Expression rightSide) {
		Expression returnExpr = null;
		// The right entry's conjunction picks the operator joining it to what precedes it.
		switch (rightSide.conjunctionType()) {
			case Expression.CONJ_AND: returnExpr = new And(leftSide, rightSide);
				break;
			case Expression.CONJ_OR: returnExpr = new Or(leftSide, rightSide);
				break;
			case Expression.CONJ_AND_NOT: returnExpr = new AndNot(leftSide, rightSide);
				break;
			case Expression.CONJ_OR_NOT: returnExpr = new OrNot(leftSide, rightSide);
				break;
			case Expression.CONJ_XOR: returnExpr = new Xor(leftSide, rightSide);
				break;
			// An unset or unknown conjunction yields null, which callers receive unchanged.
			case Expression.CONJ_NOT_SET: 
			default:
		} // End switch
	return returnExpr;
	} // End makeExpr()

	/**
	 * This method converts a group (list) to a tree.
	 */
	private static final Expression convertGroup(Vector group) {
		// Create a new vector to put results in.
		Vector newVec = new Vector(group.size());
		// Three passes collapse AND and AND NOT first, then OR and OR NOT, then XOR, so AND binds
		// tightest; for a AND b OR c, a and b are joined before c.
		Enumeration enumeration = group.elements();
		Expression leftSide = null;
		Expression rightSide = null;
		// Loop through the group three times: first for AND/AND NOT, then for
		// OR/OR NOT, then for XOR. That ensures that the ANDs are "stronger"
		// (more binding) than the ORs, which are stronger than the XORs.
		while (enumeration.hasMoreElements()) {
			if (leftSide == null) {
				leftSide = (Expression)enumeration.nextElement();
			}
			else
			{
				// An entry with any other conjunction is kept for a later pass and becomes the new
				// left side.
				rightSide = (Expression)enumeration.nextElement();
				// If this is an operator, replace. Otherwise, just add left side
				// to new vector and move right side to left side. Then continue;
				if ((rightSide.conjunctionType==Expression.CONJ_AND) ||
					(rightSide.conjunctionType==Expression.CONJ_AND_NOT)) {
					// Make and/andnot into an expression.
					leftSide = makeExpr(leftSide, rightSide);
				}
				else {
					newVec.addElement(leftSide);
					leftSide = rightSide;
				}
			}
		}

		// Add remaining leftover.
		if (leftSide != null)
			newVec.addElement(leftSide);

		// Now, switch new vector to old and create a new vector.
		group = newVec;
		newVec = new Vector(group.size());
		enumeration = group.elements();
		leftSide = null;
		rightSide = null;
		// Loop through group again to do OR/ORNOT.
		while (enumeration.hasMoreElements()) {
			if (leftSide == null) {
				leftSide = (Expression)enumeration.nextElement();
				// The first element only primes the left side; joining begins with the second.
				continue;
			}
			else
			{
				rightSide = (Expression)enumeration.nextElement();
				// If this is an operator, replace. Otherwise, just add left side
				// to new vector and move right side to left side. Then continue;
				if ((rightSide.conjunctionType==Expression.CONJ_OR) ||
					(rightSide.conjunctionType==Expression.CONJ_OR_NOT)) {
					// Make OR into an expression.
					leftSide = makeExpr(leftSide, rightSide);
				}
				else {
					newVec.addElement(leftSide);
					leftSide = rightSide;
				}
			}
		}

		if (leftSide != null)
			newVec.addElement(leftSide);

		// Now, switch new vector to old and create a new vector.
		group = newVec;
		newVec = new Vector(group.size());
		enumeration = group.elements();
		leftSide = null;
		rightSide = null;
		// Loop through group again to do XORs.
		while (enumeration.hasMoreElements()) {
			if (leftSide == null) {
				leftSide = (Expression)enumeration.nextElement();
				continue;
			}
			else
			{
				rightSide = (Expression)enumeration.nextElement();
				// If this is an operator, replace. Otherwise, just add left side
				// to new vector and move right side to left side. Then continue;
				if ((rightSide.conjunctionType==Expression.CONJ_XOR)) {
					// Make XOR into an expression.
					leftSide = makeExpr(leftSide, rightSide);
				}
				else {
					newVec.addElement(leftSide);
					leftSide = rightSide;
				}
			}
		}

		// Add remaining leftover.
		if (leftSide != null)
			newVec.addElement(leftSide);

		// The first element of the collapsed vector is the expression
		// for this group.
		return (Expression)newVec.firstElement();
	} // End convertGroup()
} // End class
