/*
 * Stand-in for the OSF DCE runtime binding (jdce): an audit trail file opened for reading (see
 * AuditLog for its format). next() gives the next record, null at the end.
 */
package com.syrerio.cmgr.jdce.audit;

import com.syrerio.cmgr.jdce.base.DceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DceAudTrail {

    private String file;
    private BufferedReader in;

    public DceAudTrail(String file, int mode, int flags, int bufSize) throws DceException {
        this.file = file;
        File f = new File(file);
        if (!f.isFile()) {
            throw new DceException(DceException.AUD_OPEN_FAILED, file);
        }
        try {
            in = new BufferedReader(new FileReader(f));
        } catch (IOException e) {
            throw new DceException(DceException.AUD_OPEN_FAILED, file);
        }
    }

    public void close() throws DceException {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
        }
        in = null;
    }

    /** Number of records in the trail. */
    public int countRecords() throws DceException {
        int n = 0;
        try {
            BufferedReader r = new BufferedReader(new FileReader(file));
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().length() > 0) {
                    n++;
                }
            }
            r.close();
        } catch (IOException e) {
            throw new DceException(DceException.AUD_OPEN_FAILED, file);
        }
        return n;
    }

    /** The next record (a predicate string and format are not supported); null at the end. */
    public DceAudRec next(String predicate, short format) throws DceException {
        if (in == null) {
            throw new DceException(DceException.AUD_OPEN_FAILED, file);
        }
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().length() > 0) {
                    return new DceAudRec(line);
                }
            }
        } catch (IOException e) {
            throw new DceException(DceException.AUD_OPEN_FAILED, e.toString());
        }
        return null;
    }

    public void skipRecords(int n) throws DceException {
        for (int i = 0; i < n; i++) {
            if (next(null, (short) 0) == null) {
                return;
            }
        }
    }
}
