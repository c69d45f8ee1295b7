/*
 * Wraps a native response handle; each accessor passes the stored pointer to its native
 * counterpart. Indexed accessors take 0 up to getCount() minus one. The inherited finalize frees
 * the handle once the object is collected.
 */
package com.syrerio.pdlib.admin;

public class PDResponse extends PDObject {

    /**
     * No context or id is set, so getId returns null.
     */
    public PDResponse (int mem_pointer) throws PDException {
        memPointer = mem_pointer;
    }
    
    public boolean getOK ()
    {
        return getOK (memPointer);
    }
    
    public int getCount ()
    {
        return getCount (memPointer);
    }
    
    public int getCode (int idx)
    {
        return getCode (memPointer, idx);
    }
    
    public int getModifier (int idx)
    {
        return getModifier (memPointer, idx);
    }
    
    public String getMessage (int idx)
    {
        return getMessage (memPointer, idx);
    }

  public String getDescription()
  {
    return "";
  }

    private native boolean getOK (int mem_pointer);
    
    private native int getCount (int mem_pointer);
    
    private native int getCode (int mem_pointer, int idx);

    private native int getModifier (int mem_pointer, int idx);

    private native String getMessage (int mem_pointer, int idx);
}
