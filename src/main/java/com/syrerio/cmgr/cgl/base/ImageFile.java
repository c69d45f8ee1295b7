package com.syrerio.cmgr.cgl.base;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Static loader and cache for icons read as classpath resources, with locale fallback and size
 * steps.
 */
public class ImageFile {
    private static Vector locales = null;
    private static int mediumIndex = 1;
    /**
     * Cache key to icon, never cleared. Later calls with the same key get the same instance.
     */
    private static Hashtable loadedIcons = new Hashtable(100);

    public static boolean useLocale = true;

    /****************************************/
    /* Disallow creation of an ImageFile    */
    /****************************************/
    private ImageFile() {
    }

    /**
     * Must run before readIcon, because locales stays null until then and the locale loop would
     * fail.
     */
    public static void init() {
        /***********************************/
        /* Create the list of locales      */
        /***********************************/
        locales = new Vector(3);
        String dirName = "images" + File.separator;

        if (useLocale == true) {
            Locale l = Locale.getDefault();
            // Search order goes from most specific to least: language_country, then language, then
            // "C".
            locales.addElement(dirName + l.getLanguage() + "_" + 
                    l.getCountry() + File.separator);
            locales.addElement(dirName + l.getLanguage() + File.separator);
            locales.addElement(dirName + "C" + File.separator);
        }
        else
            locales.addElement(dirName);

        /*******************************************/
        /* Determine the index of "medium" in the  */
        /*   size list                             */
        /*******************************************/
        for (int i=0; i<CglConstants.ICON_SIZES.length; i++) {
            if (CglConstants.ICON_SIZES[i].equals("medium")) {
                mediumIndex = i;
                break;
            }
        }
    }

    /********************************************************/
    /* Read an Icon file by filename, using defaults of     */
    /*  "medium" for size and "common" for the directory    */
    /********************************************************/
    public static CglImageIcon readIcon(String iconName) {
        // This passes type ABSOLUTE, which is a sized icon with no type suffix in its cache key.
        return(readIcon(null, "medium", 0, CglImageIcon.ABSOLUTE, iconName));
    }

    /********************************************************/
    /* Read an Icon file by filename, using a specific      */
    /*  size and "common" for the directory                 */
    /********************************************************/
    public static CglImageIcon readIcon(String size, String iconName) {
        return(readIcon(null, size, 0, CglImageIcon.ABSOLUTE, iconName));
    }

    /********************************************************/
    /* Read an Icon file by filename, using a specific      */
    /*  size and directory                                  */
    /********************************************************/
    public static CglImageIcon readIcon(String dirName, String size, String iconName) {
        return(readIcon(dirName, size, 0, CglImageIcon.ABSOLUTE, iconName));
    }

    /********************************************************/
    /* Read an Icon file by filename, using a specific      */
    /*  size and directory                                  */
    /********************************************************/
    public static CglImageIcon readIcon(String dirName, String size, int offset, int type, String iconName) {
        CglImageIcon retIcon = null;

        if (iconName == null)
            return(retIcon);

        if (dirName == null)
            dirName = "common";

        int index = -1;
        for (int i=0; i<CglConstants.ICON_SIZES.length; i++) {
            if (CglConstants.ICON_SIZES[i].equals(size)) {
                index = i;
                break;
            }
        }

        boolean adjustSize = true;
        // An unknown size other than "misc" falls back to medium. "misc" is used verbatim and
        // ignores offset. A null size throws here.
        if (index == -1) {
            if (size.equals("misc")) {
                adjustSize=false;
            }
            else {
                index = mediumIndex;
                size = CglConstants.ICON_SIZES[index];
            }
        }

        String finalSize=null;
        if (adjustSize) {
            // The offset moves through ICON_SIZES and is clamped to its ends. For example, medium
            // at 1 with offset -3 gives index 0.
            index += offset;
            if (index < 0)
                index = 0;
            else if (index >= CglConstants.ICON_SIZES.length)
                index = CglConstants.ICON_SIZES.length - 1;
            finalSize = CglConstants.ICON_SIZES[index];
        }
        else
            finalSize = size;

        /**************************************************/
        /* check if the icon is already loaded            */
        /**************************************************/
        String key = iconName + ":" + dirName + ":" + finalSize;
        // Typed icons add type and offset to the key, so those reads are cached apart from plain
        // size reads.
        if (type != CglImageIcon.ABSOLUTE)
            key += (type + ":" + offset);

        retIcon = (CglImageIcon)loadedIcons.get(key);
        if (retIcon != null)
            return(retIcon);

        /******************************************/
        /* Create a file name to use               */
        /******************************************/
        String relativeFile = dirName + File.separator + finalSize + File.separator + iconName;

        /******************************************/
        /* For each locale, attempt to find the   */
        /*    node icons file                     */
        /* Note: This may be speeded up by testing*/
        /*       whether a resource with a        */
        /*       given name exists rather than    */
        /*       attempting to read in the file to*/
        /*       see whether it exists.           */
        /******************************************/
        for (int i=0; i<locales.size(); i++) {
            byte buffer[] = null;
            InputStream is = null;
            String resName;

            resName = locales.elementAt(i) + relativeFile;
            // Resource names always use '/', whatever the platform's file separator.
            resName = resName.replace(File.separatorChar, '/');

            try {
                is = ClassLoader.getSystemResourceAsStream(resName);
                if (is != null) {
                    BufferedInputStream bis = new BufferedInputStream(is);
                    int n = 0;
                    buffer = new byte[1024];
                    ByteArrayOutputStream out =
                        new ByteArrayOutputStream(1024);

                    // A stream reading 0 bytes also ends the loop, the same as end of stream.
                    while ((n=is.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.flush();
                    buffer = out.toByteArray();
                }
            }
            catch (Exception e) {
                /* a failed read is skipped like a missing file */
                buffer = null;
            }

            finally {
                try {
                    if (is != null) {
                        is.close();
                        is = null;
                    }
                }
                catch (Exception e) {
                }
            }

            if (buffer != null) {
                retIcon = new CglImageIcon(buffer, resName);
                // Bytes that do not decode to an image are dropped, and the next locale is tried.
                if (retIcon.getImage() != null)
                    break;
                retIcon = null;
            }
        } // End searching the locales

        /**************************************************/
        /* if the icon was found and read in, save the    */
        /*    information for later re-use                */
        /**************************************************/
        if (retIcon != null && retIcon.getImage() != null) {
            retIcon.setDirectory(dirName);
            retIcon.setIconName(iconName);
            if (type == CglImageIcon.ABSOLUTE) {
                retIcon.setSize(finalSize);
            }
            else {
                retIcon.setType(type, offset);
            }
            // Only successful loads are cached, so a missing icon is looked up again on each call.
            loadedIcons.put(key, retIcon);
        }
        else
            return(null);

        return(retIcon);
    }  // End method readIcon

    /********************************************************/
    /* Read in a standard Icon file by filename, using      */
    /*  default size and "common" for the directory         */
    /********************************************************/
    public static CglImageIcon readStandardIcon(String iconName) {
        return(readStandardIcon(null, 0, iconName));
    }

    /********************************************************/
    /* Read in a standard Icon file by filename, using      */
    /*  default size and a given directory                  */
    /********************************************************/
    public static CglImageIcon readStandardIcon(String dirName, String iconName) {
        return(readStandardIcon(dirName, 0, iconName));
    }

    /********************************************************/
    /* Read in a standard Icon file by filename, using      */
    /*  a given size delta and "common" for the directory   */
    /********************************************************/
    public static CglImageIcon readStandardIcon(int offset, String iconName) {
        return(readStandardIcon(null, offset, iconName));
    }

    /********************************************************/
    /* Read in a standard Icon file by filename, using      */
    /*  a given size delta and directory                    */
    /********************************************************/
    public static CglImageIcon readStandardIcon(String dirName, int offset, String iconName) {
        // DEFAULT_STANDARD marks a standard icon. readIcon(Icon) relies on this value to reload it.
        return(readIcon(dirName, CglConstants.defStdIconSize, offset, CglImageIcon.DEFAULT_STANDARD, iconName));
    }

    /********************************************************/
    /* Read in a button Icon file by filename, using        */
    /*  default size and "common" for the directory         */
    /********************************************************/
    public static CglImageIcon readButtonIcon(String iconName) {
        return(readButtonIcon(null, 0, iconName));
    }

    /********************************************************/
    /* Read in a button Icon file by filename, using        */
    /*  default size and passed in directory                */
    /********************************************************/
    public static CglImageIcon readButtonIcon(String dirName, String iconName) {
        return(readButtonIcon(dirName, 0, iconName));
    }

    /********************************************************/
    /* Read in a button Icon file by filename, using        */
    /*  a given size delta and "common" for the directory   */
    /********************************************************/
    public static CglImageIcon readButtonIcon(int offset, String iconName) {
        return(readButtonIcon(null, offset, iconName));
    }

    /********************************************************/
    /* Read in a button Icon file by filename, using        */
    /*  a given size delta and directory                    */
    /********************************************************/
    public static CglImageIcon readButtonIcon(String dirName, int offset, String iconName) {
        // DEFAULT_BUTTON marks a button icon. readIcon(Icon) relies on this value to reload it.
        return(readIcon(dirName, CglConstants.defBtnIconSize, offset, CglImageIcon.DEFAULT_BUTTON, iconName));
    }

    /**
     * Reloads a typed CglImageIcon, for example after a size change. Any other icon, or a failed
     * reload, is returned unchanged.
     */
    public static Icon readIcon(Icon icon) {
        CglImageIcon newIcon = null;

        if (icon instanceof CglImageIcon) {
            CglImageIcon oldIcon = (CglImageIcon) icon;
            if(oldIcon.type == CglImageIcon.DEFAULT_STANDARD) {
                newIcon = ImageFile.readStandardIcon(oldIcon.directory, oldIcon.offset, oldIcon.iconName);
            }
            else if (oldIcon.type == CglImageIcon.DEFAULT_BUTTON) {
                newIcon = ImageFile.readButtonIcon(oldIcon.directory, oldIcon.offset, oldIcon.iconName);
            }

            if (newIcon == null)
                newIcon = oldIcon;

            return(newIcon);
        }
        else
            return(icon);
    }
}
