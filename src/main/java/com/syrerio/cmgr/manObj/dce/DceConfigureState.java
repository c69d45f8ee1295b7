package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.system.OS;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.DceMisc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * DceConfigureState holds the DCE install and configuration state of
 * this system.  This class maintains some basic caching to avoid
 * excessive recalculating of the config state.
 */
public class DceConfigureState implements DceStatusConstants {
	//
	//	Cache delay in msec
	//
	final private static int INSTALL_CHECK_INTERVAL = 3600000;
	/**
	 * Cache lifetimes in milliseconds: 3600000 is one hour for the install check and 600000 is ten
	 * minutes for the config check.
	 */
	final private static int CONFIG_CHECK_INTERVAL = 600000;
	//
	//	install check data
	//	Index order of the status arrays: 0 dced, 1 secd, 2 cdsadv,
	//	3 cdsd, 4 gdad, 5 dtsd, 6 dts null provider, 7 dts ntp provider,
	//	8 auditd
	//
	private static boolean[] installStats;
	/**
	 * Set only by IsInstalled. IsConfigured also writes it when it finds it false, so a later true
	 * answer from that call sticks until the next install refresh.
	 */
	private static boolean isInstalled;
	private static Date lastInstallCheck;
	private static int dceType;
	//
	//	configured check data
	//
	private static String cellName;
	private static boolean[] configStats;
	private static Date lastConfigCheck;
	private static int dtsType;
	private static int courierType;
	private static String ntpHost;
	/**
	 * Public and never read or written in this class, so its meaning rests with callers.
	 */
	public static boolean isBeingStopped;

	//
	//	Class static initializer
	//
	static {
		installStats = new boolean[9];
		isInstalled = false;
		lastInstallCheck = null;
		dceType = UNKNOWN_DCE;
		cellName = null;
		configStats = new boolean[9];
		lastConfigCheck = null;
		dtsType = DTS_NONE;
		courierType = NON_COURIER;
		ntpHost = null;
		isBeingStopped = false;
		//
		//	Put the booleans in a known state
		//
		int x;
		for (x = 0; x < 9; x++) {
			installStats[x] = false;
			configStats[x] = false;
		}
	}

	/**
	 * Returns true if DCE is currently installed on this system.
	 */
	public synchronized static boolean IsInstalled() {
		//
		//	Check the cache data to see if it needs updating.
		//
		long now = System.currentTimeMillis();
		if (lastInstallCheck != null) {
			// An age equal to the interval still counts as fresh. A clock set backwards gives a
			// negative age, which also reads as fresh.
			if ((now - lastInstallCheck.getTime()) <= INSTALL_CHECK_INTERVAL) {
				return isInstalled;
			} else {
				// The timestamp is stamped before the probe runs, so an early return below still
				// holds off the next probe for a full hour.
				lastInstallCheck = new Date(now);
			}
		} else {
			lastInstallCheck = new Date(now);
		}
		//
		//	We need fresh data so reset all the stuff to default values
		//
		isInstalled = false;
		// Every flag is cleared before probing, so a type or path that sets no flag leaves that
		// service reported as not installed.
		int x;
		for (x = 0; x < 9; x++) {
			installStats[x] = false;
		}
		//
		//	Do the basic OS check.
		//
		if (OS.getFullName() == null) {
			// When the OS name is unknown, dceType keeps its previous value and every install flag
			// stays false.
			return false;
		}
		//
		//	Get the current DCE product type
		//
		dceType = DceType.GetDceType();
		if (dceType != UNKNOWN_DCE) {
			isInstalled = true;
		}
		//
		//	Check for installed daemon binaries.
		//
		File f = null;
		// DASCOM_NT and GRADIENT_NT have their own branches below. Every other nonzero type probes the
		// binaries on disk, choosing between the two Unix layouts.
		if (isInstalled && (dceType != DASCOM_NT) && (dceType != GRADIENT_NT)) {
			if (dceType == HPUX) {
				f = new File("/opt/dce/sbin/dced");
				installStats[0] = f.exists() && f.isFile();
				f = new File("/opt/dce/sbin/secd");
				installStats[1] = f.exists() && f.isFile();
				f = new File("/opt/dce/sbin/cdsadv");
				installStats[2] = f.exists() && f.isFile();
				f = new File("/opt/dce/sbin/cdsd");
				installStats[3] = f.exists() && f.isFile();
				f = new File("/opt/dce/sbin/gdad");
				installStats[4] = f.exists() && f.isFile();
				f = new File("/opt/dce/sbin/dtsd");
				installStats[5] = f.exists() && f.isFile();
				f = new File("/opt/dce/sbin/dts_ntp_provider");
				// Index 7 is the ntp provider and index 6 the null provider, so these two
				// assignments run in reverse index order. Keep the indices paired with their
				// paths.
				installStats[7] = f.exists() && f.isFile();
				f = new File("/opt/dce/sbin/dts_null_provider");
				installStats[6] = f.exists() && f.isFile();
				f = new File("/opt/dce/sbin/auditd");
				installStats[8] = f.exists() && f.isFile();
			} else {
				f = new File("/opt/dcelocal/bin/dced");
				installStats[0] = f.exists() && f.isFile();
				f = new File("/opt/dcelocal/bin/secd");
				installStats[1] = f.exists() && f.isFile();
				f = new File("/opt/dcelocal/bin/cdsadv");
				installStats[2] = f.exists() && f.isFile();
				f = new File("/opt/dcelocal/bin/cdsd");
				installStats[3] = f.exists() && f.isFile();
				f = new File("/opt/dcelocal/bin/gdad");
				installStats[4] = f.exists() && f.isFile();
				f = new File("/opt/dcelocal/bin/dtsd");
				installStats[5] = f.exists() && f.isFile();
				f = new File("/opt/dcelocal/bin/dts_ntp_provider");
				installStats[7] = f.exists() && f.isFile();
				f = new File("/opt/dcelocal/bin/dts_null_provider");
				installStats[6] = f.exists() && f.isFile();
				f = new File("/opt/dcelocal/bin/auditd");
				installStats[8] = f.exists() && f.isFile();
			}
		} else if ((isInstalled) && (dceType == DASCOM_NT)) {
			// DASCOM_NT checks no files. dced and cdsadv are simply assumed present.
			installStats[2] = true;
			installStats[0] = true;
		} else if ((isInstalled) && (dceType == GRADIENT_NT)) {
			// The Windows layout has no provider or auditd binaries, so indices 6 to 8 stay false
			// for this type.
			f = new File("c:\\PCDCE32\\bin\\dced.exe");
			installStats[0] = f.exists() && f.isFile();
			f = new File("c:\\PCDCE32\\bin\\secd.exe");
			installStats[1] = f.exists() && f.isFile();
			f = new File("c:\\PCDCE32\\bin\\cdsadv.exe");
			installStats[2] = f.exists() && f.isFile();
			f = new File("c:\\PCDCE32\\bin\\cdsd.exe");
			installStats[3] = f.exists() && f.isFile();
			f = new File("c:\\PCDCE32\\bin\\gdad.exe");
			installStats[4] = f.exists() && f.isFile();
			f = new File("c:\\PCDCE32\\bin\\dtsd.exe");
			installStats[5] = f.exists() && f.isFile();
		}
		//
		//	Return the data
		//
		return isInstalled;
	}

	/**
	 * Returns true if service is currently configured on this system.
	 * @param type index of the service in the status arrays
	 */
	public synchronized static boolean IsConfigured(int type) throws IOException {
		//
		//	Check cache data
		//
		if ((type < 0) || (type > 8)) {
			// An index outside 0..8 returns false without touching the cache or its timestamp.
			return false;
		}
		long now = System.currentTimeMillis();
		if (lastConfigCheck != null) {
			// The cached answer is returned even when the cache was filled for a different index,
			// because one refresh fills all nine flags. This method is synchronized like
			// IsInstalled, so concurrent callers never see a half-filled array.
			if ((now - lastConfigCheck.getTime()) <= CONFIG_CHECK_INTERVAL) {
				return configStats[type];
			} else {
				lastConfigCheck = new Date(now);
			}
		} else {
			lastConfigCheck = new Date(now);
		}
		//
		//	Reset the data
		//
		int x;
		for (x = 0; x <= 8; x++) {
			configStats[x] = false;
		}
		//
		//	If we're not at least installed, why bother...
		//
		if (!isInstalled) {
			// This may run a fresh install probe, which refreshes dceType. Every type-specific
			// branch below relies on that value.
			isInstalled = DceConfigureState.IsInstalled();
			if (!isInstalled) {
				return false;
			}
		}
		//
		//	Calculate DCE type-specific data.
		//
		dtsType = DTS_NONE;
		courierType = NON_COURIER;
		ntpHost = null;
		cellName = null;
		// DASCOM_NT takes its state from the DCE runtime rather than from files. The cell name skips
		// a 5-character prefix, so "/.../cellA" becomes "cellA".
		if (dceType == DASCOM_NT) {
			try {
				DceMisc dm = new DceMisc();
				cellName = dm.getCellName();
				cellName = cellName.substring(5);
				configStats[0] = true;
				configStats[2] = true;
			} catch (com.syrerio.cmgr.jdce.base.DceException x1) {
				//cell name unavailable, leave the config flags unset
			}
			// If the runtime call throws, cellName may keep the unstripped name or stay null, and
			// both flags stay false.
			return configStats[type];
		} 
		//
		//	Get the cell name from the appropriate action block.
		//
		try {
			File f = null;
			if (dceType == GRADIENT_NT) {
				f = new File("c:\\PCDCE32\\opt\\dcelocal\\dce_cf.db");
			} else {
				f = new File("/opt/dcelocal/dce_cf.db");
			}
			if (f.exists() && f.isFile()) {
				BufferedReader br = new BufferedReader(new FileReader(f));
				String line = null;
				while ((line = br.readLine()) != null) {
					if (line.startsWith("cellname")) {
						int index = line.indexOf("/.../");
						// A line with no "/.../" gives index -1, so the name starts at offset 4 of
						// the line. For example, "cellname x" yields "ame x".
						cellName = line.substring(index + 5).trim();
						break;
					}
				}
				br.close();
			}
		} catch (IOException x2) {	
		}
		//
		//	For this product type dced and cdsadv are assumed configured
		//
		if (dceType == GRADIENT_NT) {
			// This type gets only the cell name and the two assumed flags. No per-service file is
			// parsed for it.
			configStats[0] = true;
			configStats[2] = true;
			return configStats[type];
		}
		try {
			//
			//	mkdce action block
			//
			if (dceType == AIX) {
				boolean checkCourier = false;
				// If mkdce.data exists, its lines are matched on "COMPLETE". Otherwise cfg.dat is
				// used, with lines matched on " 2".
				boolean old_check = true;
				File f = new File("/opt/dcelocal/etc/mkdce.data");
				try {
					if (!f.exists()) {
						f = new File("/opt/dcelocal/etc/cfg.dat");
						old_check = false;
						if (!f.exists()) {
							// A return here leaves every flag false, although the refresh
							// timestamp has already been set.
							return configStats[type];
						}
					}
				} catch (Exception x3) {
					return configStats[type];
				}
	
				BufferedReader br = new BufferedReader(new FileReader(f));
				String line = null;
				int idx;
				while ((line = br.readLine()) != null) {
					if (old_check) {
						idx = line.indexOf("COMPLETE");
						if (idx == -1)
							continue;
						//rpc entries count as the dced entry here
						if (line.startsWith("rpc")) {
							configStats[0] = true;
						} else if (line.startsWith("cds_c")) {
							configStats[2] = true;
						} else if (line.startsWith("dts_c")) {
							configStats[5] = true;
							dtsType = DTS_CLIENT;
						} else if (line.startsWith("auditd")) {
							configStats[8] = true;
						} else if (line.startsWith("sec_s")) {
							configStats[1] = true;
						} else if (line.startsWith("cds_s")) {
							configStats[3] = true;
						} else if (line.startsWith("dts_g")) {
							configStats[5] = true;
							dtsType = DTS_GLOBAL;
							checkCourier = true;
						} else if (line.startsWith("dts_l")) {
							configStats[5] = true;
							dtsType = DTS_LOCAL;
							checkCourier = true;
						} else if (line.startsWith("gda")) {
							configStats[4] = true;
						}
					} else {
						idx = line.indexOf(" 2");
						if (idx == -1)
							continue;
						if (line.startsWith("dced")) {
							configStats[0] = true;
						} else if (line.startsWith("cdsadv")) {
							configStats[2] = true;
						} else if (line.startsWith("dtsd")) {
							configStats[5] = true;
							dtsType = DTS_CLIENT;
						} else if (line.startsWith("auditd")) {
							configStats[8] = true;
						} else if (line.startsWith("secd")) {
							configStats[1] = true;
						} else if (line.startsWith("cdsd")) {
							configStats[3] = true;
						} else if (line.startsWith("gdad")) {
							configStats[4] = true;
						}
					}
				} //next line
				br.close();
				if (checkCourier) {
					f = new File("/etc/dce/rc.dts");
					if (f.exists()) {
						br = new BufferedReader(new FileReader(f));
						while ((line = br.readLine()) != null) {
							idx = line.indexOf("backup");
							if (idx >= 0) {
								// The first line of rc.dts holding either keyword decides
								// courierType. A line with neither keyword sets COURIER. "backup" is
								// checked before "noncourier".
								courierType = BACKUP_COURIER;
								break;
							}
							idx = line.indexOf("noncourier");
							if (idx >= 0) {
								courierType = NON_COURIER;
								break;
							}
							courierType = COURIER;
						}
						br.close();
					}
				}
			} else if (dceType == TRANSARC) {
				File f = new File("/opt/dcelocal/etc/setup_state");
				if (f.exists() && f.isFile()) {
					BufferedReader br = new BufferedReader(new FileReader(f));
					String line = null;
					while ((line = br.readLine()) != null) {
						if (!line.startsWith("startup_")) {
							continue;
						}
						// Strips the 8-character "startup_" prefix, so the daemon name is matched
						// from offset 0.
						line = line.substring(8);
						if (line.startsWith("dced")) {
							configStats[0] = true;
						} else if (line.startsWith("cdsadv")) {
							configStats[2] = true;
						} else if (line.startsWith("auditd")) {
							configStats[8] = true;
						} else if (line.startsWith("secd")) {
							configStats[1] = true;
						} else if (line.startsWith("cdsd")) {
							configStats[3] = true;
						} else if (line.startsWith("dtsd")) {
							configStats[5] = true;
							int indx1 = line.indexOf("'");
							int indx2 = line.lastIndexOf("'");
							// The DTS flags are taken from between the first and last single
							// quotes. At least two quotes are required.
							if ((indx1 > -1) && (indx2 > -1) && (indx1 != indx2)) {
								line = line.substring(indx1 + 1, indx2);
								if (line.startsWith("-c")) {
									dtsType = DTS_CLIENT;
								} else if (line.startsWith("-s")) {
									if (line.startsWith("-s -g")) {
										dtsType = DTS_GLOBAL;
									} else {
										dtsType = DTS_LOCAL;
									}
								}
								// "noncourier" contains "courier", so it must be tested first or
								// it would be read as COURIER.
								indx1 = line.indexOf("noncourier");
								if (indx1 >= 0) {
									courierType = NON_COURIER;
								} else {
									indx1 = line.indexOf("courier");
									if (indx1 >= 0) {
										courierType = COURIER;
									} else {
										courierType = BACKUP_COURIER;
									}
								}
							}
						} else if (line.startsWith("dts_provider")) {
							int indx = line.indexOf("dts_null_provider");
							if (indx >= 0) {
								configStats[6] = true;
							} else {
								indx = line.indexOf("dts_ntp_provider");
								if (indx >= 0) {
									configStats[7] = true;
									indx = line.indexOf("-h");
									if (indx >= 0) {
										// Skips "-h" and the one separator after it, then takes
										// everything up to " -p" as the host. With "-h ntp1 -p 3"
										// the host is "ntp1".
										line = line.substring(indx + 3);
										indx = line.indexOf(" -p");
										if (indx >= 0) {
											ntpHost = line.substring(0, indx).trim();
										}
									}
								}
							}
						} else if (line.startsWith("gdad")) {
							configStats[4] = true;
						}
					} //next line
					br.close();
				}
			} else if (dceType == DASCOM_SOL) {
				File f = new File("/etc/rc.dce");
				// For DASCOM_SOL, HPUX and DIGITAL_UNIX, a missing file throws FileNotFoundException, which is
				// caught at the end. The flags found up to that point are kept.
				BufferedReader br = new BufferedReader(new FileReader(f));
				String line = null;
				boolean startCheck = false;
				while ((line = br.readLine()) != null) {
					if (!startCheck) {
						if (line.startsWith("# Start the daemons")) {
							// Lines are ignored until the marker comment is seen. After it, the
							// first line starting with "if" ends the scan.
							startCheck = true;
						}
						continue;
					}
					//commented out
					if (line.startsWith("#")) {
						continue;
					}
					if (line.startsWith("daemonrunning")) {
						// Drops "daemonrunning" and the one character after it, 14 characters in
						// all.
						line = line.substring(14);
						int idx = line.indexOf(" ");
						String daemon = line;
						String flags = "";
						if (idx >= 0) {
							daemon = line.substring(0, idx);
							flags = line.substring(idx + 1);
						}
						// These are suffix matches, so cdsadv must be tested before any rule that
						// could also match its suffix. dtsd is tested before the provider names.
						if (daemon.endsWith("dced")) {
							configStats[0] = true;
						} else if (daemon.endsWith("cdsadv")) {
							configStats[2] = true;
						} else if (daemon.endsWith("auditd")) {
							configStats[8] = true;
						} else if (daemon.endsWith("secd")) {
							configStats[1] = true;
						} else if (daemon.endsWith("cdsd")) {
							configStats[3] = true;
						} else if (daemon.endsWith("dtsd")) {
							configStats[5] = true;
							if (flags.startsWith("-c")) {
								dtsType = DTS_CLIENT;
							} else if (flags.startsWith("-s")) {
								if (flags.startsWith("-s -g")) {
									dtsType = DTS_GLOBAL;
								} else {
									dtsType = DTS_LOCAL;
								}
							}
						} else if (daemon.endsWith("gdad")) {
							configStats[4] = true;
						} else if (daemon.endsWith("dts_null_provider")) {
							configStats[6] = true;
						} else if (daemon.endsWith("dts_ntp_provider")) {
							configStats[7] = true;
							idx = flags.indexOf("-h");
							if (idx >= 0) {
								flags = flags.substring(idx + 3);
								idx = flags.indexOf(" -p");
								if (idx >= 0) {
									ntpHost = flags.substring(0, idx).trim();
								}
							}
						}
					} else if (line.startsWith("if")) {
						break;
					}
				} //next line
				br.close();
			} else if (dceType == HPUX) {
				File f = new File("/etc/rc.config.d/dce");
				BufferedReader br = new BufferedReader(new FileReader(f));
				String line = null;
				boolean startCheck = false;
				while ((line = br.readLine()) != null) {
					//commented out
					if (line.startsWith("#")) {
						continue;
					}
					int index = line.indexOf("=");
					if (index == -1) {
						continue;
					}
					// The key is taken exactly as written, with no trimming, so "DCED =1" does not
					// match. A later assignment of the same key overrides an earlier one.
					String key = line.substring(0, index);
					String value = "";
					if (index < (line.length() - 1)) {
						value = line.substring(index + 1);
					}

					if (key.equals("DCED")) {
						// Only an exact "1" counts as enabled. Values such as "1 " or "yes" read
						// as off.
						configStats[0] = value.equals("1");
					} else if (key.equals("AUDITD")) {
						configStats[8] = value.equals("1");
					} else if (key.equals("SECD")) {
						configStats[1] = value.equals("1");
					} else if (key.equals("CDSADV")) {
						configStats[2] = value.equals("1");
					} else if (key.equals("CDSD")) {
						configStats[3] = value.equals("1");
					} else if (key.equals("GDAD")) {
						configStats[4] = value.equals("1");
					} else if (key.equals("DTSD")) {
						configStats[5] = value.equals("1");
					} else if (key.equals("DTS_NULL_PROVIDER")) {
						configStats[6] = value.equals("1");
					} else if (key.equals("DTS_NTP_PROVIDER")) {
						configStats[7] = value.equals("1");
					} else if (key.equals("NTP_HOST")) {
						if (value.length() > 0) {
							ntpHost = value;
						}
					} else if (key.equals("DTSD_SWITCHES")) {
						if (value.length() > 0) {
							// "-s" wins over "-c". With "-s", any "-g" anywhere in the value makes
							// dtsType DTS_GLOBAL.
							if (value.indexOf("-s") >= 0) {
								if (value.indexOf("-g") >= 0) {
									dtsType = DTS_GLOBAL;
								} else {
									dtsType = DTS_LOCAL;
								}
							} else if (value.indexOf("-c") >= 0) {
								dtsType = DTS_CLIENT;
							}
						}
					}
				} //next line
				br.close();
			} else if (dceType == DIGITAL_UNIX) {
				File f = new File("/opt/dcelocal/dce_services.db");
				BufferedReader br = new BufferedReader(new FileReader(f));
				String line = null;
				boolean startCheck = false;
				// On this type dced is always marked configured, even if the file is empty.
				configStats[0] = true;
				while ((line = br.readLine()) != null) {
					StringTokenizer st = new StringTokenizer(line);
					if (st.countTokens() == 0) {
						continue;
					}
					String daemon = st.nextToken();
					if (daemon.equals("security")) {
						if (st.hasMoreTokens()) {
							String dtype = st.nextToken();
							if (dtype.equals("master") || dtype.equals("replica")) {
								configStats[1] = true;
							}
						}
					} else if (daemon.equals("cds")) {
						if (st.hasMoreTokens()) {
							String dtype = st.nextToken();
							if (dtype.equals("master") || dtype.equals("replica")) {
								configStats[3] = true;
							} else if (dtype.equals("clerk")) {
								configStats[2] = true;
							}
						}
					} else if (daemon.equals("gda")) {
						configStats[4] = true;
					} else if (daemon.equals("dts")) {
						configStats[5] = true;
						if (st.hasMoreTokens()) {
							String dtype = st.nextToken();
							if (dtype.equals("server")) {
								if (st.hasMoreTokens()) {
									// A third token after "server" marks dtsType DTS_GLOBAL, and a bare
									// "server" gives DTS_LOCAL. The token's value is not examined.
									dtsType = DTS_GLOBAL;
								} else {
									dtsType = DTS_LOCAL;
								}
							} else if (dtype.equals("clerk")) {
								dtsType = DTS_CLIENT;
							}
						}
					} else if (daemon.equals("dts_null")) {
						configStats[6] = true;
					} else if (daemon.equals("dts_ntp_provider")) {
						configStats[7] = true;
						if (st.hasMoreTokens()) {
							ntpHost = st.nextToken();
						}
					} else if (daemon.equals("auditd")) {
						configStats[8] = true;
					}
				} //next line
				br.close();
			}
		} catch (FileNotFoundException x4) {
		}
		//
		//	Return the data
		//
		return configStats[type];
	}

	/**
	 * Reset the "has been configured" data.  Call this method just
	 * after making a change that may affect an answer to IsConfigured
	 * in order to force fresh data to be calculated.
	 */
	public synchronized static void ResetConfigured() {
		lastConfigCheck = null;
		try {
			// Clearing the timestamp forces a full recompute on this call. Any exception is
			// swallowed, so callers get no error signal.
			IsConfigured(DCED);
		} catch (Exception x) {
		}
		return;
	}

	/**
	 * Returns the DCE product type currently installed on the system.
	 * See DceType.java for the possible values.
	 */
	public static int GetDceType() {
		// This is the value cached by the last install probe, and it is UNKNOWN_DCE before any probe. It
		// does not call DceType itself.
		return dceType;
	}

	/**
	 * Returns the DCE cell name if the system is configured for it,
	 * null otherwise.
	 */
	public static String GetCellName() {
		return cellName;
	}

	/**
	 * Returns the DCE mkdce courier type if applicable.
	 */
	public static int GetCourierType() {
		return courierType;
	}

	/**
	 * Returns the hostname of the time host provider if DTS is
	 * configured and the NTP provider was selected.  Returns null
	 * otherwise.  It requires that DTS has been configured recently
	 * as the method for obtaining this state is associated with
	 * the IsConfigured call.
	 */
	public static String GetNtpHost() {
		return ntpHost;
	}

	/**
	 * Returns a copy of the current configuration data cache contents
	 * contained within an instance of the DceConfigData data
	 * container class.
	 */
	public synchronized static DceConfigData GetConfigData() {
		try {
			// This refreshes the config cache only if it is stale. The install data is copied as
			// last cached.
			IsConfigured(DCED);
		} catch (Exception x) {
		}
		DceConfigData dcd = new DceConfigData();
		dcd.cellName = cellName;
		int x;
		for (x = 0; x < 9; x++) {
			// Assumes DceConfigData already allocates both arrays with at least 9 entries.
			dcd.installStats[x] = installStats[x];
			dcd.configStats[x] = configStats[x];
		}
		dcd.dceType = dceType;
		dcd.dtsType = dtsType;
		dcd.courierType = courierType;
		dcd.ntpHost = ntpHost;
		return dcd;
	}

}
