/*
 * Stand-in for the OSF DCE runtime binding (jdce): a DTS absolute time in its text form
 * "yyyy-mm-dd-hh:mm:ss.fff[+|-]hh:mmIs.fff" (time, zone differential, inaccuracy in seconds or
 * "-----" for an unknown one), always read and written here as UTC.
 */
package com.syrerio.cmgr.jdce.time;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeAbsolute {

    private static final Pattern P = Pattern.compile(
        "(\\d{4})-(\\d{1,2})-(\\d{1,2})-(\\d{1,2}):(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,9}))?"
        + "(?:([+-])(\\d{1,2}):(\\d{2}))?(?:I(-----|\\d+(?:\\.\\d{1,9})?))?");

    private long seconds;
    private int nanos;
    private long inaccNanos = -1;

    public TimeAbsolute(String s) throws DceException {
        Matcher m = s == null ? null : P.matcher(s.trim());
        if (m == null || !m.matches()) {
            throw new JdceException(DceException.DTS_BAD_TIME, s);
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
              Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)));
        seconds = c.getTimeInMillis() / 1000L;
        nanos = m.group(7) == null ? 0 : fraction(m.group(7));
        if (m.group(8) != null) {
            long off = Integer.parseInt(m.group(9)) * 3600L + Integer.parseInt(m.group(10)) * 60L;
            seconds -= m.group(8).equals("+") ? off : -off;
        }
        if (m.group(11) != null && !m.group(11).equals("-----")) {
            String[] p = m.group(11).split("\\.");
            inaccNanos = Long.parseLong(p[0]) * 1000000000L + (p.length > 1 ? fraction(p[1]) : 0);
        }
    }

    static int fraction(String digits) {
        String d = (digits + "000000000").substring(0, 9);
        return Integer.parseInt(d);
    }

    /** Text form of a time given in milliseconds since 1970, with an unknown inaccuracy. */
    public static String format(long millis) {
        return format(millis, -1);
    }

    /** Text form of a time with an inaccuracy in milliseconds (negative for unknown). */
    public static String format(long millis, long inaccMillis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String in = inaccMillis < 0 ? "-----"
            : (inaccMillis / 1000L) + "." + String.valueOf(1000 + inaccMillis % 1000L).substring(1);
        return f.format(new Date(millis)) + "+00:00I" + in;
    }

    public TimeActual toTimeActual() throws DceException {
        return new TimeActual(seconds, nanos);
    }

    /** The inaccuracy; an unknown one gives the largest value. */
    public TimeInaccuracy toTimeInaccuracy() throws DceException {
        long n = inaccNanos < 0 ? Long.MAX_VALUE : inaccNanos;
        return new TimeInaccuracy(n / 1000000000L, (int) (n % 1000000000L));
    }
}
