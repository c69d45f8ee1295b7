/*
 * Exception whose text is rebuilt from its PDResponse on each getMessage or toString call, joining
 * every message with a newline after each; messages a and b give "a", newline, "b", newline.
 */
package com.syrerio.pdlib.admin;

/**
 * Exception carrying the PDResponse of a failed call.
 */
public class PDException extends Exception {

    private PDResponse response;
    
    public PDException (PDResponse r) {
        response = r;
    }
    
    public String toString()
    {
        return getPDMessages();
    }

    public String getMessage()
    {
        return getPDMessages();
    }
    
    public String getPDMessages () {
        String r = "";
        int count = response.getCount();
        for(int i = 0; i < count; i++) {
            r += response.getMessage(i) + "\n";
        }
        return r;
    }

    public PDResponse getResponse () {
        return response;
    }
}
