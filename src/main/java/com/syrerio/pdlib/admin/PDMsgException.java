/*
 * Exception holding a PDResponse; getMessage and toString rebuild the text on every call by
 * joining all response messages, each followed by a period and a newline.
 */
package com.syrerio.pdlib.admin;

public class PDMsgException extends Exception {

    private PDResponse response;

    public PDMsgException (PDResponse r) {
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
            r += response.getMessage(i) + ".\n";
        }
        return r;
    }

    public PDResponse getResponse () {
        return response;
    }
}
