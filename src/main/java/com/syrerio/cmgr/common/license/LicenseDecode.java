package com.syrerio.cmgr.common.license;

/**
 * Java interface class to the native library routine.
 */
public final class LicenseDecode
{
    /**
     * If the native library cannot be loaded, decodeKey always returns false, so every license
     * fails its key check.
     */
    private static boolean hasLibrary = true;
    static {
        try {
            // The name maps to the platform library file, for example libCMgrLic.so or
            // CMgrLic.dll, found on java.library.path.
            System.loadLibrary("CMgrLic");
        } catch (UnsatisfiedLinkError ule) {
            hasLibrary = false;
        } catch (SecurityException se) {
            hasLibrary = false;
        }
    }

    /**
     * Private constructor.
     */
    private LicenseDecode()
    {
    }

    /**
     * Method to determine if the key matches the encoded information.
     *
     * @param t a String representing a Tag
     * @param key a String representing a Key
     * @return true, if the encoded information matches
     */
    public static final boolean decodeKey(String t, String key)
    {
        if (! hasLibrary) {
            return false;
        }
        return localDecodeKey(t, key);
    }

    /**
     * Definition of the native routine.
     */
    private static native boolean localDecodeKey(String t, String k);
}
