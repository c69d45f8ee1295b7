package com.syrerio.cmgr.common.system;

/**
 * The signal numbers that can be sent to a process with
 * <code>CMgrProcess.signal(int, int)</code>.
 * <p>
 * The numbers are those of the Linux kernel; the native side passes them
 * on to the system unchanged.
 *
 * @see CMgrProcess
 */
public final class Signal {

	/** Interrupt from the keyboard. */
	public static final int SIGINT  = 2;

	/** Quit from the keyboard. */
	public static final int SIGQUIT = 3;

	/** Abort. */
	public static final int SIGABRT = 6;

	/** Kill; cannot be caught or ignored. */
	public static final int SIGKILL = 9;

	/** Termination. */
	public static final int SIGTERM = 15;

	/** Continue if stopped. */
	public static final int SIGCONT = 18;

	/** Stop typed at the terminal. */
	public static final int SIGTSTP = 20;

	/**
	 * Never instantiated; only the constants are used. SIGCONT and SIGTSTP have other numbers on
	 * some Unix systems.
	 */
	private Signal() {
	}
}
