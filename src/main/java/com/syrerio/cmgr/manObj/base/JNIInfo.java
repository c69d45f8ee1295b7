package com.syrerio.cmgr.manObj.base;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Encapsulates information about the JNI of a monitor.
 */
public final class JNIInfo implements Serializable {

  /**
   * The name of the JNI library (without any directory part).
   */
  private String name = null;

  /**
   * The Version object containing the version of the library.
   */
  private Version version = null;

  public JNIInfo(String name) {
    // Only the part after the last platform separator is kept as the name, e.g. "lib/x.jar" on
    // Unix becomes "x.jar".
    int index = name.lastIndexOf(File.separatorChar);

    this.name = index < 0 ? name : name.substring(index + 1);
    version = new Version();
  }

  public JNIInfo(File classDir, String name) throws ZipException, IOException {
    int index = name.lastIndexOf(File.separatorChar);

    this.name = index < 0 ? name : name.substring(index + 1);

    ZipFile zjar = null;
    String  verStr = null;

    // The jar is opened using the full name as given, under classDir, while only the stripped name
    // is stored.
    zjar = new ZipFile(classDir.getAbsolutePath()+File.separator+name);

    try {
      verStr = getVersionFromJNIJar(zjar);
    } finally {
      zjar.close();
    }
    // verStr is null when the jar has no "version" entry; the Version built from it is then
    // whatever Version makes of null.
    version = new Version(verStr);
  }


  public JNIInfo(String name, String versionStr) {
    int index = name.lastIndexOf(File.separatorChar);

    this.name = (index < 0) ? name : name.substring(index+1);
    version = new Version(versionStr);
  }


  public JNIInfo(String name, Version version) {
    int index = name.lastIndexOf(File.separatorChar);

    this.name = (index < 0) ? name : name.substring(index+1);
    this.version = version;
  }

  public final boolean equals(Object obj) {
    if ((obj != null) && (obj instanceof JNIInfo)) {
      JNIInfo ji = (JNIInfo) obj;
      // Requires a non-null version here; the name must also match exactly.
      return name.equals(ji.getName()) && version.equals(ji.version);
    }
    return false;
  }

  /**
   * Different names are never greater or lesser, so both greaterThan and lessThan can be false for
   * unequal objects.
   */
  public final boolean greaterThan(JNIInfo ji) {
    return (name.equals(ji.getName()) && version.greaterThan(ji.version));
  }

  public final boolean lessThan(JNIInfo ji) {
    return (name.equals(ji.getName()) && version.lessThan(ji.version));
  }

  public final String getName() {
    return name;
  }

  public final Version getVersion() {
    return version;
  }

  public final String toString() {
      return name + "(" + version + ")";
  }

  /**
   * Extracts the version from the JNI JAR.  It is the first line of a file
   * called "version" in the top level of the JAR; null if there is none.
   *
   * @param zjar java.util.zip.ZipFile containing JNI.jar
   */
  private final String getVersionFromJNIJar(ZipFile zjar)
  throws IOException {
    String version = null;
    ZipEntry ze = null;
    BufferedReader br = null;

    ze = zjar.getEntry("version");
    if (ze != null) {
      // Only the first line is read; the file's encoding is the platform default.
      br = new BufferedReader(new InputStreamReader(zjar.getInputStream(ze)));
      version = br.readLine();
    }

    if (br != null) {
      try {
        br.close();
      } catch(IOException ee) { /* ignored */ };
    }

    return version;
  }
}
