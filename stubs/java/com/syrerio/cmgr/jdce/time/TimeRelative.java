/*
 * Stand-in for the OSF DCE runtime binding (jdce): a DTS relative time in its text form
 * "[+|-]d-hh:mm:ss[.fff][Iinacc]" (days, hours, minutes, seconds), or plain seconds
 * "[+|-]ss[.fff]".
 */
package com.syrerio.cmgr.jdce.time;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeRelative {

    private static final Pattern FULL = Pattern.compile(
        "([+-])?(\\d+)-(\\d{1,2}):(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,9}))?(?:I.*)?");
    private static final Pattern SECS = Pattern.compile("([+-])?(\\d+)(?:\\.(\\d{1,9}))?(?:I.*)?");

    private long seconds;
    private int nanos;
    private boolean negative;

    public TimeRelative(String s) throws DceException {
        String t = s == null ? "" : s.trim();
        Matcher m = FULL.matcher(t);
        if (m.matches()) {
            negative = "-".equals(m.group(1));
            seconds = Long.parseLong(m.group(2)) * 86400L + Integer.parseInt(m.group(3)) * 3600L
                + Integer.parseInt(m.group(4)) * 60L + Integer.parseInt(m.group(5));
            nanos = m.group(6) == null ? 0 : TimeAbsolute.fraction(m.group(6));
            return;
        }
        m = SECS.matcher(t);
        if (m.matches()) {
            negative = "-".equals(m.group(1));
            seconds = Long.parseLong(m.group(2));
            nanos = m.group(3) == null ? 0 : TimeAbsolute.fraction(m.group(3));
            return;
        }
        throw new JdceException(DceException.DTS_BAD_TIME, s);
    }

    public TimeRelative(int secs, int nanosec) throws DceException {
        negative = secs < 0;
        seconds = Math.abs((long) secs);
        nanos = Math.abs(nanosec);
    }

    /** Text form "+d-hh:mm:ss.fffI-----". */
    public String fullString() throws DceException {
        long d = seconds / 86400L;
        long r = seconds % 86400L;
        String ms = String.valueOf(1000 + nanos / 1000000).substring(1);
        return (negative ? "-" : "+") + d + "-" + two(r / 3600L) + ":" + two(r / 60L % 60L) + ":"
            + two(r % 60L) + "." + ms + "I-----";
    }

    private static String two(long v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    public RelTime toRelTime() throws DceException {
        return new RelTime(negative ? -seconds : seconds, negative ? -nanos : nanos);
    }
}
