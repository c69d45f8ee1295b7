/*
 * Keeps a process-wide table of user interface settings keyed by string. The table is loaded from
 * a serialized Hashtable in the user's home directory or at a URL, and is written back only to the
 * home-directory file. Two static maps cooperate: attrList answers every getter, while saveList
 * holds only the entries set with saveIt true and is the only map that writeFile serializes. One
 * of the init methods must be called first for stored values to appear; until then every getter
 * returns its default. A successful load replaces both maps, so values set before it are
 * discarded.
 */
package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provide a facility for saving and restoring user-specific manipulations of the user interface.
 *
 *
 * This implementation for Java stores the information in a Hashtable.
 * Saves the information to a file specific to the user.
 */
public class UserDefaults
{
    /**
     * Live settings that every getter consults, including temporary values set with saveIt false.
     */
    private static Hashtable attrList = new Hashtable(20);
    /**
     * The persisted subset: entries loaded from the stored file plus those set with saveIt true.
     */
    private static Hashtable saveList = new Hashtable(20);
    /**
     * Target of writeFile; it stays null unless init(String) found a home directory, and writeFile
     * does nothing while it is null.
     */
    private static File file = null;
    /**
     * Set by init(URL) on success; its only effect is to keep writeFile from writing anything when
     * the defaults came from a URL.
     */
    private static URL baseUrl = null;

    /**
     * Constructor is private to force initialization routine to be called
     * so that the modification User Defaults are read in from the
     * appropriate location.
     */
    private UserDefaults()
    {}

    /**
     * Initialize the Hashtable with the values stored in the User Defaults
     * object stored in the users' home directory.
     */
    public static void init(String defFileName)
    {
        String homeDir = System.getProperty("user.home");
        File homeDirFile = new File(homeDir);
        
        if(homeDirFile.isDirectory() == true)
        {
            // The file is recorded even when it does not exist yet, so the first writeFile call
            // creates it.
            file = new File(homeDirFile, defFileName);

            // A missing or unreadable file leaves both maps empty but keeps the file set for
            // writing.
            if(file.isFile() == true && file.canRead() == true)
            {
                try
                {
                    FileInputStream is = new FileInputStream(file);
                    readFile(is);
                }
                catch(IOException ioe)
                {
                    // Dropping the reference stops writeFile from overwriting a file that could
                    // not be read.
                    file = null;
                }
            }
        }
    }

    /**
     * Initialize the Hashtable with the values stored in the User Defaults 
     * object stored at the indicated <code>URL</code>
     */
    public static void init(URL parentURL, String defExten)
    {
        // The extension is appended as plain text with no separator, so a parent URL ending in
        // "app/" and extension "defs" give "app/defs".
        String tmpStr = new StringBuffer(parentURL.toString()).append(defExten).toString();

        try
        {
            baseUrl = new URL(tmpStr);
            InputStream is = baseUrl.openStream();
            readFile(is);
        }
        catch(MalformedURLException mue)
        {
            baseUrl = null;
        }
        catch(IOException ioe)
        {
            baseUrl = null;
        }
    }

    public static String getString(String s, String defaultVal)
    {
        String returnVal = null;
        Object obj = attrList.get(s);
        
        // Any stored type is accepted here and converted with toString, so a stored Integer 5
        // comes back as "5".
        if(obj != null)
        {
            returnVal = obj.toString();
        }
        else
            if(defaultVal != null)
            {
                // A copy of the default is returned; with no stored value and a null default, the
                // result is null.
                returnVal = new String(defaultVal);
            }
        
        return returnVal;
    }
    
    public static int getInt(String s, int defaultVal)
    {
        int returnVal = defaultVal;
        Object obj = attrList.get(s);
        
        // A stored value of another type is ignored, so a Boolean stored under this key still
        // yields defaultVal.
        if(obj != null && obj instanceof Integer)
        {
            returnVal = ((Integer)obj).intValue();
        }
        
        return returnVal;
    }

    public static boolean getBoolean(String s, boolean defaultVal)
    {
        boolean returnVal = defaultVal;
        Object obj = attrList.get(s);

        if(obj != null && obj instanceof Boolean)
        {
            returnVal = ((Boolean)obj).booleanValue();
        }

        return returnVal;
    }

    public static Color getColor(String s, Color defaultVal)
    {
        Color returnVal = defaultVal;
        Object obj = attrList.get(s);

        if(obj != null && obj instanceof Color)
        {
            returnVal = (Color)obj;
        }

        return returnVal;
    }

    public static Font getFont(String s, Font defaultVal)
    {
        Font returnVal = defaultVal;
        Object obj = attrList.get(s);

        if(obj != null && obj instanceof Font)
        {
            returnVal = (Font)obj;
        }

        return returnVal;
    }

    public static Insets getInsets(String s, Insets defaultVal)
    {
        Insets returnVal = defaultVal;
        Object obj = attrList.get(s);

        if(obj != null && obj instanceof Insets)
        {
            // Insets is mutable, so callers get a clone and cannot alter the stored instance.
            returnVal = (Insets)(((Insets)obj).clone());
        }

        return returnVal;
    }

    public static Object getObject(String s, Object defaultVal)
    {
        Object returnVal = defaultVal;
        Object obj = attrList.get(s);
        
        if(obj != null)
        {
            returnVal = obj;
        }
        
        return returnVal;
    }
    
    /**
     * Reads only the persisted map, which can differ from getObject when a value was set with
     * saveIt false.
     */
    public static Object getSavedObject(String s)
    {
        return saveList.get(s);
    }

    public static void setString(String s, String newVal)
    {
        setObject(s, (Object)newVal);
    }
    
    public static void setString(String s, String newVal, boolean saveIt)
    {
        setObject(s, (Object)newVal, saveIt);
    }
    
    public static void setInt(String s, Integer newVal)
    {
        setObject(s, (Object)newVal);
    }
    
    public static void setInt(String s, Integer newVal, boolean saveIt)
    {
        setObject(s, (Object)newVal, saveIt);
    }

    public static void setBoolean(String s, Boolean newVal)
    {
        setObject(s, (Object)newVal);
    }

    public static void setBoolean(String s, Boolean newVal, boolean saveIt)
    {
        setObject(s, (Object)newVal, saveIt);
    }

    public static void setColor(String s, Color newVal)
    {
        setObject(s, (Object)newVal);
    }

    public static void setColor(String s, Color newVal, boolean saveIt)
    {
        setObject(s, (Object)newVal, saveIt);
    }

    public static void setFont(String s, Font newVal)
    {
        setObject(s, (Object)newVal);
    }

    public static void setFont(String s, Font newVal, boolean saveIt)
    {
        setObject(s, (Object)newVal, saveIt);
    }

    public static void setInsets(String s, Insets newVal)
    {
        setObject(s, (Object)newVal);
    }

    public static void setInsets(String s, Insets newVal, boolean saveIt)
    {
        setObject(s, (Object)newVal, saveIt);
    }

    /**
     * The two-argument setters all end up here and therefore always persist their value.
     */
    public static void setObject(String s, Object newVal)
    {
        setObject(s, newVal, true);
    }
    
    public static void setObject(String s, Object newVal, boolean saveIt)
    {
        // A null value removes the key; with saveIt false only the live entry is removed, so the
        // saved value returns after the next load.
        if(newVal == null)
        {
            attrList.remove(s);
            if(saveIt)
                saveList.remove(s);
        }
        else
        {
            attrList.put(s, newVal);
            if(saveIt)
                saveList.put(s, newVal);
        }
    }
    
    /**
     * Write the saved Hashtable to the User Defaults file stored in the 
     * user's home.
     */
    public static void writeFile()
        throws IOException
    {
        // The old file is deleted and the whole saveList is rewritten in full.
        if(file != null) {

           if (file.isFile() == true) {
              file.delete();
           }

           FileOutputStream fos = new FileOutputStream(file);
           ObjectOutputStream oos = new ObjectOutputStream(fos);

           oos.writeObject(saveList);
           oos.flush();
           fos.close();
       }
       else if (baseUrl != null) {

         // Nothing is written when the defaults were read from a URL
       }
    }

    /**
     * Retrieve a Vector of the keys from the Hashtable.
     */
    public static Vector getKeys()
    {
        // Live keys come first, followed by saved keys missing from them, which exist after a
        // removal with saveIt false; the contains check makes this quadratic in the number of
        // keys.
        Vector v = new Vector(attrList.size());
        Enumeration e = attrList.keys();
        
        while(e.hasMoreElements() == true)
        {
            v.addElement(e.nextElement());
        }

        e = saveList.keys();

        while(e.hasMoreElements() == true)
        {
            Object key = e.nextElement();

            if(! v.contains(key))
                v.addElement(key);
        }

        return v;
    }

    /**
     * Internal method which reads information stored in the `UserDefaults'
     * file.
     */
    protected static void readFile(InputStream is)
        throws IOException
    {
        ObjectInputStream ois = new ObjectInputStream(is);

        try
        {
            Object obj = ois.readObject();
        
            // Any other stored object, or a class that cannot be resolved, resets both maps to
            // empty.
            if(obj instanceof java.util.Hashtable)
            {
                saveList = (Hashtable)obj;
                // attrList is a shallow copy, so later puts and removes on one map leave the other
                // alone while the value objects stay shared.
                attrList = (Hashtable)saveList.clone();
            }
            else
            {
                saveList = new Hashtable(20);
                attrList = new Hashtable(20);
            }
        }
        catch(ClassNotFoundException cnfe)
        {
            saveList = new Hashtable(20);
            attrList = new Hashtable(20);
        }
        
        is.close();
    }
}
