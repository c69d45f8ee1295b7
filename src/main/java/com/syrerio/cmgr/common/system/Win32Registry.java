/*
 * Gives static registry access in which every public method forwards to a private native
 * counterpart in the CMgrSystem library, loaded by the static block with any failure ignored.
 * Reads that return lists hand the native side an empty Vector to fill. getValues also pairs two
 * filled lists into RegData objects. Writes, adds and deletes return the native int result
 * unchanged.
 */
package com.syrerio.cmgr.common.system;

import java.util.Vector;

public final class Win32Registry
{
  public static final Vector getKeys(String parentKey)
  {
    Vector keyList = new Vector();
    // The native int result is dropped, so the caller sees only the entries added to keyList,
    // possibly none.
    jniGetKeys(parentKey, keyList);
    return keyList;
  }
  public static final boolean doesKeyExist(String key)
  {
    // The boolean comes straight from native code, with no Java-side check of the key string.
    return jniDoesKeyExist(key);
  }
  public static final Vector getValues(String key)
  {
    Vector valueList = new Vector();
    Vector typeList = new Vector();
    // The native side fills valueList and typeList in step and returns how many entries to pair.
    int count = jniGetValues(key, valueList, typeList);
    Vector vtList = new Vector();
    // With count 2, element 0 of both lists forms the first RegData and element 1 the second.
    // count must not exceed either list's size, or elementAt throws.
    for(int i = 0; i < count; i++)
    {
      // Both elements are cast to String, so any other element type throws ClassCastException.
      vtList.addElement(new RegData((String)valueList.elementAt(i),
                                    (String)typeList.elementAt(i)));
    }
    return vtList;
  }
  public static final int getIntData(String key, String value)
  {
    return jniGetIntData(key, value);
  }
  public static final String getStringData(String key, String value)
  {
    return jniGetStringData(key, value);
  }
  public static final Vector getMultiStringData(String key, String value)
  {
    Vector datas = new Vector();
    jniGetMultiStringData(key, value, datas);
    return datas;
  }
  public static final int setMultiStringData(String key,
                                             String value,
                                             String [] datas)
  {
    return jniSetMultiStringData(key, value, datas);
  }
  public static final int setStringData(String key,
                                        String value,
                                        String datas)
  {
    return jniSetStringData(key, value, datas);
  }
  public static final int setIntData(String key, String value, int data)
  {
    return jniSetIntData(key, value, data);
  }
  public static final int addKey(String key)
  {
    return jniAddKey(key);
  }
  public static final int deleteKey(String parentKey, String key)
  {
    return jniDeleteKey(parentKey, key);
  }
  public static final int deleteValue(String key, String value)
  {
    return jniDeleteValue(key, value);
  }
  private static final native int jniGetKeys(String parentKey, Vector keys);
  private static final native int jniGetValues(String key,
                                               Vector valueList,
                                               Vector typeList);
  private static final native int jniGetIntData(String key, String value);
  private static final native String jniGetStringData(String key, String value);
  private static final native String jniGetMultiStringData(String key,
                                                           String value,
                                                           Vector datas);
  private static final native int jniSetMultiStringData(String key,
                                                        String value,
                                                        String [] data);
  private static final native int jniSetStringData(String key,
                                                   String value,
                                                   String datas);
  private static final native int jniSetIntData(String key,
                                                String value,
                                                int data);
  private static final native int jniAddKey(String key);
  private static final native int jniDeleteKey(String parentKey, String key);
  private static final native int jniDeleteValue(String key, String value);
  private static final native boolean jniDoesKeyExist(String key);
  /**
   * If loading fails the error is swallowed, and the first native call then throws
   * UnsatisfiedLinkError.
   */
  static
  {
    try
    {
      System.loadLibrary("CMgrSystem");
    }
    catch(Throwable t)
    {
    }
  }
};
