/*
 * Packs named native library files into a zip written to a caller's stream, storing every entry
 * uncompressed. The constructor resolves all files first, under a per-OS directory or its parent,
 * and fails before any output if one is missing or unreadable. writeLibraries then streams them in
 * a single pass. Because STORED entries need their size and CRC before their data, each file is
 * read twice: once for the checksum and once for the copy.
 */
package com.syrerio.cmgr.agent.io;

import com.syrerio.cmgr.agent.base.CMgrProperties;
import com.syrerio.cmgr.agent.base.Constants;
import com.syrerio.cmgr.agent.base.DebugConstants;
import com.syrerio.cmgr.manObj.base.JNIInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LibOutputStream implements Constants, DebugConstants	{

	private java.util.zip.ZipOutputStream out;
	/**
	 * Holds the resolved File objects; writeLibraries uses this enumeration up, so the libraries
	 * can be written out only once.
	 */
	private Enumeration libraries;
	private File libBaseDir, libParentDir;


	public LibOutputStream(OutputStream out, Vector libraries)
		throws LibraryNotFoundException, IOException	{
		// The first vector element is an OS name that chooses the subdirectory; it is not a
		// library.
		libBaseDir = findLibDir((String)libraries.firstElement());
		libParentDir = new File(libBaseDir.getParent());

		if (libBaseDir == null || !libBaseDir.exists() || !libBaseDir.isDirectory())	{
			throw new LibraryNotFoundException("noBaseDirErr", libBaseDir.getAbsolutePath(), "Library base directory %0\nis not a directory");
		}
		Vector libFiles = new Vector(libraries.size());
		Enumeration e = libraries.elements();
		e.nextElement();	// Throw away, this deals with operating systems
		while (e.hasMoreElements())	{
			JNIInfo libInfo = null;
			String libName = null;
			Object obj = e.nextElement();

			// Entries are either JNIInfo objects or plain name strings.
			if(obj instanceof JNIInfo)	{
				libInfo = (JNIInfo)obj;
				libName = libInfo.getName();
			}	else {
				libName = (String)obj;
			}
			File libFile = new File(libBaseDir, libName);

			// Falls back to the parent directory: name x.so with OS linux is tried as
			// <lib>/linux/x.so, then as <lib>/x.so.
			if(!libFile.exists() || !libFile.isFile())	{
				libFile = new File(libParentDir, libName);

				if(!libFile.exists() || !libFile.isFile()) {
					throw new LibraryNotFoundException("noLibErr", libName, libBaseDir.getName(), "Library %0 not found in %1");
				}
			}
			if (!libFile.canRead())	{
				throw new LibraryNotFoundException("noReadErr", libName, "Can't read %0");
			}

			libFiles.addElement(libFile);
		}

		this.libraries = libFiles.elements();
		this.out = new ZipOutputStream(out);
		// STORED is why writeLibraries must set the size and CRC before each putNextEntry.
		this.out.setMethod(java.util.zip.ZipOutputStream.STORED);
	}

	private final File findLibDir(String opSys)
		throws IOException	{

		String dirName = null;

		// For example, opSys "solaris" gives <baseDir>/<LIB_DIRNAME>/solaris.
		dirName = CMgrProperties.getBaseDir().getAbsolutePath() + File.separator + LIB_DIRNAME + File.separator + opSys;

		return new File(dirName);
	}

	public final void writeLibraries()
		throws IOException	{
		try	{
			while (libraries.hasMoreElements())	{
				File libFile = (File)libraries.nextElement();
				ZipEntry ze = new ZipEntry(libFile.getName());
				ze.setSize(libFile.length());
				long crc = calculateCRC(libFile);
				ze.setCrc(crc);
				out.putNextEntry(ze);
				writeZipEntryFile(libFile);
				out.closeEntry();
			}

			// finish() ends the zip without closing the caller's stream.
			out.finish();
		} catch (IOException io)	{
			throw io;
		}
	}

	private final long calculateCRC(File f)
		throws IOException	{
		CRC32 crc = new CRC32();
		crc.reset();
		FileInputStream in = new FileInputStream(f);
		byte buf[] = new byte[BUF_SIZE];
		int n = 0;
		while ((n = in.read(buf)) > 0)	{
			crc.update(buf, 0, n);
		}
		in.close();
		return (crc.getValue());
	}


	private final void writeZipEntryFile(File libFile)
		throws IOException {
		FileInputStream in = new FileInputStream(libFile);
		java.io.BufferedInputStream bin = new java.io.BufferedInputStream(in);
		byte buf[] = new byte[BUF_SIZE];
		int n = 0;
		try	{
			while ((n = bin.read(buf)) > 0)	{
				out.write(buf, 0, n);
			}
		} catch (IOException e)	{
			throw e;
		} finally	{
			if (bin != null)	{
				bin.close();
			}
		}
	}
}
