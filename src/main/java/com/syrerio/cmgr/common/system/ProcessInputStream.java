package com.syrerio.cmgr.common.system;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * The stream a caller reads the output (or error output) of a
 * <tt>CMgrUnixProcess</tt> from.
 * <p>
 * Run in its own thread, it copies the raw descriptor stream of the process
 * into the pipe this stream is connected to.  At the end of the raw stream it
 * closes the pipe, so readers see the end of the data, and tells the process
 * that one of its readers has finished.
 *
 * @see CMgrUnixProcess
 */
final class ProcessInputStream extends PipedInputStream implements Runnable {

	// The process whose stream is read.
	private CMgrUnixProcess process;

	// The writing end of the pipe.
	private PipedOutputStream pipeOut;

	// The raw stream of the process.
	private InputStream raw;

	/**
	 * Creates the stream and connects it to the writing end of the pipe.
	 *
	 * @param p the process the stream belongs to
	 * @param out the writing end of the pipe
	 * @param rawIn the raw stream of the process
	 */
	ProcessInputStream(CMgrUnixProcess p, PipedOutputStream out, InputStream rawIn)
		throws IOException
	{
		// Connects this reader to pipeOut: the run thread writes pipeOut and the caller reads this
		// stream.
		super(out);
		process = p;
		pipeOut = out;
		raw = rawIn;
	}

	/**
	 * Copies the raw stream into the pipe until its end.
	 */
	public void run() {
		byte[] buf = new byte[1024];
		int n;
		try {
			// Copying stops at end of stream (-1) and also on a zero-length read.
			while ((n = raw.read(buf)) > 0) {
				pipeOut.write(buf, 0, n);
				// Flushing after each chunk wakes a waiting reader at once.
				pipeOut.flush();
			}
		} catch (IOException e) {
		} finally {
			try {
				// Closed in finally, so readers see the end of the data even after an I/O error,
				// which ends copying the same way as end of stream.
				pipeOut.close();
			} catch (IOException e) {
			}
			// Runs exactly once per copying thread, however the copy ended.
			process.decrNumReaders();
		}
	}
}
