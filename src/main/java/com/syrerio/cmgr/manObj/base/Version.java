package com.syrerio.cmgr.manObj.base;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Version.
 * <p>
 *
 * Version encapsulates version information: release, version, level,
 * an optional sub level and the type of release.
 * <p>
 *
 * A version string consists of dot separated numbers, optionally
 * followed by a type ("GA", "Alpha", "Pre-Alpha", "Beta" or "QA");
 * any other type is taken as "Development".
 */
public final class Version implements Serializable {

    /**
     * Type codes run 0 to 5; getType maps each to its label, and anything outside that range reads
     * as "Development".
     */
    public static final short RELEASED    = 0;
    public static final short ALPHA       = 1;
    public static final short PRE_ALPHA   = 2;
    public static final short BETA        = 3;
    public static final short QA          = 4;
    public static final short DEVELOPMENT = 5;

    // NOTE: update Versions::VERSION to keep in sync with DEFAULT_VERSION
    private static final String DEFAULT_VERSION = "3.7.1.11";

    /**
     * Unparsed fields stay 0 and the type stays DEVELOPMENT unless a recognized label is found.
     */
    short release = 0;
    short version = 0;
    short level   = 0;
    short subLevel   = 0;
    short type    = DEVELOPMENT;

    /**
     * init.
     * <p>
     *
     * @param version The version string (dot separated numbers, optionally followed by a type).
     */
    private final void init (String version) {
        // Spaces and dots both separate tokens, so "3.7.1 GA" and "3.7.1.GA" parse the same way.
        StringTokenizer st  = new StringTokenizer (version, " .");
        // Holds the last token taken; it is reset to null after each successful parse, so a
        // non-null value means a token failed to parse as a number.
        String str = null;
        try {
            if (st.hasMoreTokens()) {
                // A token that is not a number, or is out of short range, throws and ends numeric
                // parsing; that token is then read as the type.
                release = Short.parseShort (str = st.nextToken());
                str = null;
            }
            if (st.hasMoreTokens()) {
                this.version = Short.parseShort (str = st.nextToken());
                str = null;
            }
            if (st.hasMoreTokens()) {
                level = Short.parseShort (str = st.nextToken());
                str = null;
            }
            if (st.hasMoreTokens()) {
                subLevel = Short.parseShort (str = st.nextToken());
                str = null;
            }
        } catch (NumberFormatException e) {
        }

        // a token that is not a number is taken as the type
        if (str == null && st.hasMoreTokens()) {
            // Only reached after all four numbers parsed, or when there were fewer than four; the
            // next token becomes the type.
            str = st.nextToken();
        }

        // With no type token the type keeps its current value, DEVELOPMENT by default.
        if (str != null) {
            // Labels are matched case-sensitively; "beta" becomes DEVELOPMENT.
            if (str.equals ("GA")) {
                type = RELEASED;
            } else if (str.equals ("Alpha")) {
                type = ALPHA;
            } else if (str.equals ("Pre-Alpha")) {
                type = PRE_ALPHA;
            } else if (str.equals ("Beta")) {
                type = BETA;
            } else if (str.equals ("QA")) {
                type = QA;
            } else {
                type = DEVELOPMENT;
            }
        }
    }

    /**
     * The basic Version constructor with no arguments.
     * <p>
     *
     * Internally calls init to set the default version.
     */
    public Version() {
        // DEFAULT_VERSION must stay in step with Versions.VERSION.
        init (DEFAULT_VERSION);
    }

    /**
     * The Version constructor with a version string.
     * <p>
     *
     * Passes version (assuming it is not null) to the init
     * method; otherwise the default version is used.
     *
     * @param version The version string (dot separated numbers, optionally followed by a type).
     */
    public Version (String version) {
        // A null string gives the default version rather than failing.
        if (version == null) {
            init(DEFAULT_VERSION);
        } else {
            init(version);
        }
    }

    /**
     * The constructor with the type argument.
     * <p>
     *
     * Passes version (assuming it is not null) to the init
     * method, and resets the type only after that. Expected
     * values for type are one of the declared constants in
     * this class. For example:
     * <pre>
     *   // constructs a building version
     *   Version ver = new Version ("1.0.0.3", DEVELOPMENT);
     * </pre>
     *
     * @param version The version string (dot separated numbers, optionally followed by a type).
     * @param type The type of release.
     */
    public Version (String version, short type) {
        if (version == null) {
            init(DEFAULT_VERSION);
        } else {
            init(version);
        }
        // The explicit type always replaces any type parsed from the string.
        this.type = type;
    }

    /**
     * Transforms the current version into a string.
     * <p>
     *
     * If the subLevel is zero, then it is not printed as part 
     * of the version string.
     *
     * @return A string version of the current version.
     */
    public final String toString() {
        return (release + "." +
                version + "." +
                level + ((subLevel > 0) ? "." + subLevel : ""));
    }

    /**
     * Transforms the current version into a string, this
     * time with the type added.
     * <p>
     *
     * @return A full string version of the current version.
     */
    public final String toFullString() {
        return toString() +
            " " + getType();
    }

    /**
     * Retrieves the type of release as a string.
     *
     * @return RELEASED   == "GA" <BR>
     *         ALPHA      == "Alpha" <BR>
     *         PRE_ALPHA  == "Pre-Alpha" <BR>
     *         BETA       == "Beta" <BR>
     *         QA         == "QA"<BR>
     *         DEVELOPMENT== "Development"
     */
    public final String getType() {
        String typeString = null;
        switch (type) {
        case RELEASED:
            typeString = "GA";
            break; 
        case ALPHA:
            typeString = "Alpha";
            break; 
        case PRE_ALPHA:
            typeString = "Pre-Alpha";
            break; 
        case BETA:
            typeString = "Beta";
            break;
        case QA:
            typeString = "QA";    
            break;
        case DEVELOPMENT:
        default:
            typeString = "Development";
            break;
        }
        return typeString;
    }

    /**
     * Tests the equality of two Versions.
     *
     * Only the version numbers are compared; the type is not
     * checked to see if it matches.
     */
    public final boolean equals (Version vers) {
        // The type is ignored, so "1.0 Beta" equals "1.0 GA". This overloads equals(Version)
        // rather than overriding equals(Object), so hash collections do not use it.
        return (release == vers.release &&
                version == vers.version &&
                level == vers.level &&
                subLevel == vers.subLevel);
    }

    /**
     * Tests whether the current Version is newer than the passed
     * Version.
     *
     * @param vers Version used for comparison.
     *
     * @return <CODE>true</CODE> if the current version is newer (major, minor,
     *   or maintenance are greater).
     *
     * @see #lessThan
     */
    public final boolean greaterThan (Version vers) {
        return (release > vers.release) ||
            ((release == vers.release) &&
             ((version > vers.version) ||
              ((version == vers.version) &&
               ((level > vers.level) ||
                (level == vers.level && subLevel > vers.subLevel)))));
    }        
        
    /**
     * Tests whether the current Version is older than the passed
     * Version.
     *
     * @param vers Version used for comparison.
     *
     * @return <CODE>true</CODE> if the current version is older (major, minor,
     *   or maintenance are older).
     *
     * @see #greaterThan
     */
    public final boolean lessThan (Version vers) {
        // Mirrors greaterThan; equal versions give false from both methods.
        return (release < vers.release) ||
            ((release == vers.release) &&
             ((version < vers.version) ||
              ((version == vers.version) &&
               ((level < vers.level) ||
                ((level == vers.level) && (subLevel < vers.subLevel))))));
    }        
        
}
