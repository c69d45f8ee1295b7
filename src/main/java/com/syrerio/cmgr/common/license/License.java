package com.syrerio.cmgr.common.license;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The License object is meant to decode information in a license key.
 * A license string is passed to parseLicense(), and all information
 * encoded in the license is available via accessor methods.
 */
public final class License
{
    /**
     * Constant for no license information.
     */
    public static final int NO_LICENSE      = 0;
    /**
     * Constant for an evaluation license.
     */
    public static final int EVALUATION      = 1;
    /**
     * Constant for a standard license.
     */
    public static final int STANDARD        = 2;
    /**
     * Constant for an enterprise license.
     */
    public static final int ENTERPRISE      = 3;
    /**
     * Constant for a lease license.
     */
    public static final int LEASE           = 4;
    /**
     * Constant for the number of license types above.
     */
    public static final int NUM_LICENSE_TYPES = 5;

    /**
     * Constant for no support contract.
     */
    public static final int NO_SUPPORT      = 10;
    /**
     * Constant for unlimited support.
     */
    public static final int UNLIMIT_SUPPORT = 11;
    /**
     * Constant for limited support period.
     */
    public static final int TIMED_SUPPORT   = 12;

    // static initialization of the approved License objects
    private static Vector licenses = new Vector();
    // ancestors string used for calling ResourceFile.getString()
    private static Vector ancestors = new Vector();
    static {
        // Load this class's resources first, because every error message below is looked up
        // through ResourceFile.getString. A failure here is ignored.
        try {
            ResourceFile.readFile(License.class);
        } catch (Exception ignore) {
            // Do Nothing
        }

        // Key used for all ResourceFile.getString lookups in this class and the dialog.
        ancestors.addElement("License");

        // read licenses from the special file
        String fileName = null;
        // Derive the license file path from the classpath entry that names cmgrd.jar; without such
        // an entry no licenses are loaded.
        String classPath = System.getProperty("java.class.path");
        String pathSep = System.getProperty("path.separator");
        StringTokenizer t = new StringTokenizer(classPath, pathSep);
        while (t.hasMoreTokens()) {
            String entry = t.nextToken();
            int indx = entry.lastIndexOf("cmgrd.jar");
            // A match at index 0, such as a bare "cmgrd.jar" entry, is skipped.
            if (indx > 0) {
                // Drop the jar name plus the four characters before it. For example,
                // "/opt/cmgr/lib/cmgrd.jar" gives "/opt/cmgr/", so the file resolves to
                // etc/license/cmgrLicense beside that lib directory.
                fileName = new StringBuffer().append(entry.substring(0, indx-4)).
                    append(File.separatorChar).
                    append("etc").
                    append(File.separatorChar).
                    append("license").
                    append(File.separatorChar).
                    append("cmgrLicense").toString();
                break;
            }
        }

        if (fileName != null) {
            // a license file exists - read the license file
            BufferedReader dis = null;
            try {
                dis = new BufferedReader(new FileReader(fileName));
                String s = null;
                while ( (s = dis.readLine()) != null) {
                    // Each non-empty line of the file is one license string. Blank lines are
                    // skipped.
                    if (s.length() > 0) {
                        License l = new License();
                        try {
                            l.parseLicense(s);
                        } catch (Exception ignore) {
                            // do nothing - the module check below decides
                        }
                        // keep licenses whose module was parsed
                        if (l.getModule() != null) {
                            // Entries that failed later checks are kept too, with valid false and
                            // their errors set, so the dialog can list them and show why.
                            licenses.addElement(l);
                        }
                    }
                }
            } catch (Exception ignore) {
                // do nothing
            } finally {
                try {
                    if (dis != null) dis.close();
                } catch (Exception ex2) {
                    // do nothing
                }
            }
        }
    }

    private String module = null;
    private int licenseType = NO_LICENSE;
    private Date licenseExpr = null;
    private int numConsoles = 0;
    private String customer = null;
    private int supportType = NO_SUPPORT;
    private Date supportExpr = null;
    private Date timestamp = null;
    private String key = null;
    private String label = null;
    private boolean valid = false;

    // errors is an object to contain error messages encountered
    CglMessageContainer errors = null;

    /**
     * Private constructor.
     */
    private License()
    {
    }

    /**
     * Static method to return a handle to the approved Vector of
     * License objects.
     *
     * @return a Vector of approved License objects
     */
    static final Vector GetLicenses()
    {
        // The shared Vector itself is returned, so changes made by callers affect every later
        // lookup.
        return licenses;
    }

    /**
     * Return the validity of the module.
     *
     * @return true if the module is valid
     */
    public static final boolean IsModuleValid(String moduleName)
    {
        // The first license with a matching module wins, so duplicate module lines after it are
        // ignored. An unknown module gives false, and a null name throws.
        for (int i=0; i<licenses.size(); i++) {
            License l = (License)licenses.elementAt(i);
            if (moduleName.equals(l.getModule())) {
                return l.isValid();
            }
        }
        return false;
    }

    /**
     * Static method to return a handle to the error messages.
     *
     * @return a container with error messages for the specified module
     */
    public static final CglMessageContainer GetErrorMessages(String moduleName)
    {
        for (int i=0; i<licenses.size(); i++) {
            License l = (License)licenses.elementAt(i);
            if (moduleName.equals(l.getModule())) {
                // This can be null for a license that parsed and verified without any warning.
                return l.errors;
            }
        }

        // An unknown module gets a fresh container holding a single "module not found" error.
        CglMessageContainer err = new CglMessageContainer();
        err.addErrorMessage(ResourceFile.getString(ancestors, "moduleNotFound"));
        return err;
    }

    /*
     * Method to parse and validate a license string into this License object.
     *
     */
    public final void parseLicense(String licStr)
    {
        // Expected layout: MOD:m:TYPE:n[:expiry]:SUP:n[:expiry]:NC:n:CUST:c:TS:ms:KEY:k:LABEL:l.
        // The license expiry appears only for EVALUATION or LEASE, and the support expiry only for
        // TIMED_SUPPORT. StringTokenizer drops empty fields, so "::" shifts every later field, and
        // no value may contain ':'. Each failure replaces errors with one message and returns with
        // valid still false. Fields parsed before the failure stay set.
        try {
            String tag = null;
            StringTokenizer t = new StringTokenizer(licStr, ":");
            // MODULE
            tag = t.nextToken();
            if ( ! tag.equals("MOD") ) {
                errors = new CglMessageContainer();
                errors.addErrorMessage(ResourceFile.getString(ancestors, "moduleCorruptErr"));
                return;
            }

            // module is set before any later check, so a license that fails later still has a
            // module and is still kept by the loader.
            module = t.nextToken();

            // LICENSE TYPE
            tag = t.nextToken();
            if ( ! tag.equals("TYPE") ) {
                errors = new CglMessageContainer();
                errors.addErrorMessage(ResourceFile.getString(ancestors, "licTypeCorruptErr"));
                return;
            }

            try {
                licenseType = Integer.parseInt(t.nextToken());
            } catch (NumberFormatException nfe) {
                errors = new CglMessageContainer();
                errors.addErrorMessage(ResourceFile.getString(ancestors, "licTypeParseErr"));
                return;
            }

            // LICENSE EXPIRATION
            if ( (licenseType == EVALUATION) || (licenseType == LEASE) ) {
                try {
                    // Expiry values are milliseconds since the epoch.
                    licenseExpr = new Date(Long.parseLong(t.nextToken()));
                } catch (NumberFormatException nfe) {
                    errors = new CglMessageContainer();
                    errors.addErrorMessage(ResourceFile.getString(ancestors, "licExprParseErr"));
                    return;
                }
            }

            // SUPPORT TYPE
            tag = t.nextToken();
            if ( ! tag.equals("SUP") ) {
                errors = new CglMessageContainer();
                errors.addErrorMessage(ResourceFile.getString(ancestors, "supTypeCorruptErr"));
                return;
            }

            try {
                supportType = Integer.parseInt(t.nextToken());
            } catch (NumberFormatException nfe) {
                errors = new CglMessageContainer();
                errors.addErrorMessage(ResourceFile.getString(ancestors, "supTypeParseErr"));
                return;
            }

            // SUPPORT EXPIRATION
            if (supportType == TIMED_SUPPORT) {
                try {
                    supportExpr = new Date(Long.parseLong(t.nextToken()));
                } catch (NumberFormatException nfe) {
                    errors = new CglMessageContainer();
                    errors.addErrorMessage(ResourceFile.getString(ancestors, "supExprParseErr"));
                    return;
                }
            }

            // NUM CONSOLES
            tag = t.nextToken();
            if ( ! tag.equals("NC") ) {
                errors = new CglMessageContainer();
                errors.addErrorMessage(ResourceFile.getString(ancestors, "numConsCorruptErr"));
                return;
            }

            try {
                numConsoles = Integer.parseInt(t.nextToken());
            } catch (NumberFormatException nfe) {
                errors = new CglMessageContainer();
                errors.addErrorMessage(ResourceFile.getString(ancestors, "numConsParseErr"));
                return;
            }

            // CUSTOMER
            tag = t.nextToken();
            if ( ! tag.equals("CUST") ) {
                errors = new CglMessageContainer();
                errors.addErrorMessage(ResourceFile.getString(ancestors, "custCorruptErr"));
                return;
            }

            customer = t.nextToken();

            // TIMESTAMP
            tag = t.nextToken();
            if ( ! tag.equals("TS") ) {
                errors = new CglMessageContainer();
                errors.addErrorMessage(ResourceFile.getString(ancestors, "tsCorruptErr"));
                return;
            }

            try {
                timestamp = new Date(Long.parseLong(t.nextToken()));
            } catch (NumberFormatException nfe) {
                errors = new CglMessageContainer();
                errors.addErrorMessage(ResourceFile.getString(ancestors, "tsParseErr"));
                return;
            }

            // KEY
            tag = t.nextToken();
            if ( ! tag.equals("KEY") ) {
                errors = new CglMessageContainer();
                errors.addErrorMessage(ResourceFile.getString(ancestors, "keyCorruptErr"));
                return;
            }

            key = t.nextToken();

            // LABEL
            tag = t.nextToken();
            if ( ! tag.equals("LABEL") ) {
                errors = new CglMessageContainer();
                errors.addErrorMessage(ResourceFile.getString(ancestors, "labelCorruptErr"));
                return;
            }

            label = t.nextToken();

            // Make sure we are at the end of the string.
            if ( t.hasMoreTokens() ) {
                errors = new CglMessageContainer();
                errors.addErrorMessage(ResourceFile.getString(ancestors, "moreFieldCorruptErr"));
                return;
            }
        } catch (NoSuchElementException nsee) {
            errors = new CglMessageContainer();
            errors.addErrorMessage(ResourceFile.getString(ancestors, "lessFieldCorruptErr"));
            return;
        }

        // verify the key
        String licToKey = licStr.substring(0,
                                           licStr.indexOf(":KEY:")+5);
        // The key is checked against the text up to and including ":KEY:" (5 chars). For
        // "MOD:a:TYPE:2:SUP:10:NC:0:CUST:c:TS:0:KEY:k:LABEL:l", the checked text ends at
        // "TS:0:KEY:", so the key and label are not part of it.
        boolean supportExpired = false;
        if ( ! LicenseDecode.decodeKey(licToKey, key) ) {
            errors = new CglMessageContainer();
            errors.addErrorMessage(ResourceFile.getString(ancestors, "keysNotMatchErr"));
            return;
        }

        // Date.after is strict, so a license whose expiry equals the current millisecond still
        // passes.
        Date now = new Date();
        if (licenseType == EVALUATION) {
            if (now.after(licenseExpr)) {
                errors = new CglMessageContainer();
                errors.addErrorMessage(ResourceFile.getString(ancestors, "evalOverErr"));
                return;
            }
        } else if (licenseType == LEASE) {
            if (now.after(licenseExpr)) {
                errors = new CglMessageContainer();
                errors.addErrorMessage(ResourceFile.getString(ancestors, "leaseOverErr"));
                return;
            }
        }

        if ((supportType == NO_SUPPORT) || (supportType == UNLIMIT_SUPPORT)) {
            valid = true;
        } else if (supportType == this.TIMED_SUPPORT) {
            if (now.after(supportExpr)) {
                supportExpired = true;
            } else {
                valid = true;
            }
        }

        valid = true;

        // An expired support period adds only a warning, not an error.
        if (supportExpired) {
            errors = new CglMessageContainer();
            errors.addWarningMessage(ResourceFile.getString(ancestors,
                    "supportOverErr"));
        }
    }

    /**
     * Return the module associated with this License object.
     *
     * @return String representing the Module Name
     */
    public final String getModule()
    {
        return module;
    }

    /**
     * Return true if License is valid.
     *
     * @return true if the license is valid
     */
    public final boolean isValid()
    {
        return valid;
    }

    /**
     * Method to return the LicenseType - use NO_LICENSE, EVALUATION, etc.
     *
     * @return the license type
     */
    public final int getLicenseType()
    {
        return licenseType;
    }

    /**
     * Method to return the License Expiration Date; null if license does
     * not expire.
     *
     * @return the date when the license expires
     */
    public final Date getLicenseExpr()
    {
        return licenseExpr;
    }

    /**
     * Method to return the SupportType - use NO_SUPPORT, UNLIMIT_SUPPORT, etc.
     *
     * @return the support type
     */
    public final int getSupportType()
    {
        return supportType;
    }

    /**
     * Method to return the Support Expiration Date; null if support does
     * not expire.
     *
     * @return the support expiration date
     */
    public final Date getSupportExpr()
    {
        return supportExpr;
    }

    /**
     * Method to return Number of Consoles.
     *
     * @return the number of consoles
     */
    public final int getNumConsoles()
    {
        return numConsoles;
    }

    /**
     * Method to return Customer string.
     *
     * @return the customer string
     */
    public final String getCustomer()
    {
        return customer;
    }

    /**
     * Method to return the Label String for this License Object.
     *
     * @return the label
     */
    public final String getLabel()
    {
        return label;
    }
}
