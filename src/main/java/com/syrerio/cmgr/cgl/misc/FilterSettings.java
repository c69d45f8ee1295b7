package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.expr.Expression;

/*
 * Static lookup definitions for formatting filter entries for display.
 *
 */
public class FilterSettings {

    /**
     * Each strings array is read by position against the values array of the same kind, so both
     * must list entries in the same order and have equal length.
     */
    public String [] conjunctionStrings = Expression.CONJ_STRINGS;
    public int []    conjunctionValues = Expression.CONJ_VALUES;
    public String [] stringCondStrings = Expression.COND_STRINGS;
    public int []    stringCondValues  = Expression.COND_VALUES;
    public String [] numCondStrings  = Expression.COND_STRINGS;
    public int []    numCondValues   = Expression.COND_VALUES;
    public String [] dateCondStrings = Expression.DATE_COND_STRINGS;
    public int [] dateCondValues = Expression.DATE_COND_VALUES;
    /**
     * Lists support a single condition, equality, COND_EQUAL.
     */
    public String [] listCondStrings = { "is equal to" };
    public int [] listCondValues = { Expression.COND_EQUAL };

    /*
     * Return the strings used to describe conjunctions.
     *
     */
    public String[] getConjunctionStrings() {
        return conjunctionStrings;
    }
    /*
     * Get a conjunction descriptive string from its integer value.
     *
     */
    public String getConjunctionString(int value) {
        int i = -1;
        boolean found = false;
        String returnString = null;

        // The loop increments i once more after the match, so i ends one past the matching index.
        for (i = 0;(!found && i < conjunctionValues.length); i++) {
            if (value == conjunctionValues[i]) {
                found  = true;
            }
        }
        if (!found) {
            i = -1;
        } else {
            // Step back from the final increment to the matching index; for example, a match at
            // index 2 leaves i at 3, so this gives 2.
            i = i - 1;
        }
        if (i > -1) {
            returnString = conjunctionStrings[i];
        }
        // Returns null when the value is not in the table, including when the table is empty.
        return returnString;
    }

    /*
     * Get a string descriptive string from its integer value.
     *
     */
    public String getStringCondString(int value) {
        int i = -1;
        boolean found = false;
        String returnString = null;

        // Same search as getConjunctionString, applied to the string condition table.
        for (i = 0;(!found && i < stringCondValues.length); i++) {
            if (value == stringCondValues[i]) {
                found  = true;
            }
        }
        if (!found) {
            i = -1;
        } else {
            i = i - 1;
        }
        if (i > -1) {
            returnString = stringCondStrings[i];
        }
        return returnString;
    }
    /*
     * Get a number descriptive string from its integer value.
     *
     */
    public String getNumCondString(int value) {
        int i = -1;
        boolean found = false;
        String returnString = null;

        // Number conditions use the same tables as string conditions, so this returns the same
        // text for a given value.
        for (i = 0;(!found && i < numCondValues.length); i++) {
            if (value == numCondValues[i]) {
                found  = true;
            }
        }
        if (!found) {
            i = -1;
        } else {
            i = i - 1;
        }
        if (i > -1) {
            returnString = numCondStrings[i];
        }
        return returnString;
    }
    /*
     * Get a date descriptive string from its integer value.
     *
     */
    public String getDateCondString(int value) {
        int i = -1;
        boolean found = false;
        String returnString = null;

        // Same search as getConjunctionString, applied to the date condition table.
        for (i = 0;(!found && i < dateCondValues.length); i++) {
            if (value == dateCondValues[i]) {
                found  = true;
            }
        }
        if (!found) {
            i = -1;
        } else {
            i = i - 1;
        }
        if (i > -1) {
            returnString = dateCondStrings[i];
        }
        return returnString;
    }
    /*
     * Get a list descriptive string from its integer value.
     *
     */
    public String getListCondString(int value) {
        int i = -1;
        boolean found = false;
        String returnString = null;

        // With the single-entry list table, only COND_EQUAL gives a string and anything else gives
        // null.
        for (i = 0;(!found && i < listCondValues.length); i++) {
            if (value == listCondValues[i]) {
                found  = true;
            }
        }
        if (!found) {
            i = -1;
        } else {
            i = i - 1;
        }
        if (i > -1) {
            returnString = listCondStrings[i];
        }
        return returnString;
    }




}
