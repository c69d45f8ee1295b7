package com.syrerio.cmgr.manObj.agent;

import com.syrerio.cmgr.common.util.Hostname;

import java.io.Serializable;
import java.util.Date;
import java.util.Dictionary;

/**
 * One event sent by the <code>GuiManagedObject</code> to the GUI that
 * monitors the agent: the agent's host, the name and severity of the rule
 * that raised it, when it happened and its message.
 * <p>
 * <code>toString</code> gives a single line that the String constructor
 * reads back; the GUI MO saves its queued events that way.
 */
public class GuiEventInfo implements Serializable {

    /**
     * Separates the fields in the string form; the message comes last.
     */
    private static final char SEP = '\t';

    public String hostName = null;

    public String ruleName = null;

    public int ruleSeverity = 0;

    public Date dateOccurred = null;

    public String message = null;

    /**
     * Creates the event of the running rule, whose namespace is given, on
     * this host now.
     */
    public GuiEventInfo(Dictionary ruleNamespace, String message) {

        // The host is always the local one at creation; the namespace does not supply it.
        this.hostName = Hostname.getLocalHostname();
        if (ruleNamespace != null) {
            // RuleName is preferred and RuleId is the fallback; with neither, ruleName stays null.
            Object name = ruleNamespace.get("RuleName");
            if (name == null) {
                name = ruleNamespace.get("RuleId");
            }
            if (name != null) {
                this.ruleName = name.toString();
            }
            Object severity = ruleNamespace.get("RuleSeverity");
            // A severity that is missing or not an Integer leaves 0.
            if (severity instanceof Integer) {
                this.ruleSeverity = ((Integer) severity).intValue();
            }
        }
        this.dateOccurred = new Date();
        this.message = message;
    }

    /**
     * Reads an event back from the string given by <code>toString</code>.
     */
    public GuiEventInfo(String str) {

        int start = 0;
        String[] fields = new String[5];
        // Needs at least four separators, as in "h\tr\t3\t1000\tmsg"; fewer throw
        // IllegalArgumentException. Escaping keeps raw tabs out of the fields.
        for (int i = 0; i < 4; i++) {
            int end = str.indexOf(SEP, start);
            if (end == -1) {
                throw new IllegalArgumentException(str);
            }
            fields[i] = str.substring(start, end);
            start = end + 1;
        }
        fields[4] = str.substring(start);

        this.hostName = unescape(fields[0]);
        // An empty field reads back as null, matching escape(null); hostName is not treated this
        // way and stays "".
        this.ruleName = fields[1].length() == 0 ? null : unescape(fields[1]);
        // A severity or time that is not a number throws NumberFormatException.
        this.ruleSeverity = Integer.parseInt(fields[2]);
        this.dateOccurred = new Date(Long.parseLong(fields[3]));
        this.message = fields[4].length() == 0 ? null : unescape(fields[4]);
    }

    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append(escape(hostName)).append(SEP);
        sb.append(escape(ruleName)).append(SEP);
        sb.append(ruleSeverity).append(SEP);
        // A null date is written as 0 and reads back as a Date at time 0, not as null.
        sb.append(dateOccurred == null ? 0L : dateOccurred.getTime()).append(SEP);
        sb.append(escape(message));
        return sb.toString();
    }

    /**
     * Keeps a field on one line and free of the separator.
     */
    private static String escape(String s) {

        // null and "" both give "", so an empty rule name or message reads back as null.
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == SEP) {
                sb.append("\\t");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String unescape(String s) {

        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A trailing lone backslash is kept, and an unknown escape yields the character
            // itself, so "\\\\" reads back as "\\".
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                if (n == 'n') {
                    sb.append('\n');
                } else if (n == 'r') {
                    sb.append('\r');
                } else if (n == 't') {
                    sb.append(SEP);
                } else {
                    sb.append(n);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
