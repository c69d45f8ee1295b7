package pdserver;

/**
 * Stand-in (not the product's code): the error the stand-in policy server raises. It carries the
 * handle of the response that holds its messages; the JNI layer of the stand-in libpdlib turns it
 * into the PDException (or, for entry checks, PDMsgException) that the Java callers expect.
 */
public class PolicyServerError extends RuntimeException {

    private int response;
    private boolean entryError;

    public PolicyServerError(String message, int response, boolean entryError) {
        super(message);
        this.response = response;
        this.entryError = entryError;
    }

    /** Handle of the response holding the error messages. */
    public int getResponse() { return response; }

    /** True for errors in an ACL entry (thrown as PDMsgException). */
    public boolean isEntryError() { return entryError; }
}
