package com.syrerio.cmgr.agent.security;

import com.syrerio.cmgr.agent.base.CMgrProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Checks that a jar received by the agent is signed by a key the agent
 * trusts.
 * <p>
 * Every entry of the jar, except the signature files under META-INF and
 * directory entries, must carry a valid signature whose certificate is one
 * of those in the agent keystore <tt>etc/security/keystore.cmgr</tt>.
 *
 * @see com.syrerio.cmgr.agent.io.Verifier
 */
public final class JarVerifier {

    private final static String KEYSTORE_FILE = "keystore.cmgr";

    private JarVerifier() {
    }

    /**
     * Verifies the signatures of all the entries of a jar file.
     *
     * @param jarFile the jar to check
     * @exception IOException if the jar or the keystore cannot be read
     * @exception SecurityException if an entry is unsigned, tampered with,
     *            or signed by a key that is not in the keystore
     */
    public static final void verify(File jarFile)
        throws IOException, SecurityException
    {
        KeyStore ks = loadKeyStore();
        // Opened with verification on, so reading an entry checks its digest against the signature
        // files.
        JarFile jar = new JarFile(jarFile, true);
        try {
            byte[] buf = new byte[4096];
            Enumeration entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = (JarEntry) entries.nextElement();
                // The entry must be read to its end before its signers are known;
                // a digest that does not match throws SecurityException here.
                InputStream in = jar.getInputStream(entry);
                try {
                    while (in.read(buf, 0, buf.length) != -1) {
                    }
                } finally {
                    in.close();
                }
                String name = entry.getName();
                // Directories and signature files carry no signature of their own; they are
                // skipped only after being read.
                if (entry.isDirectory() || isSignatureFile(name)) {
                    continue;
                }
                Certificate[] certs = entry.getCertificates();
                if (certs == null || certs.length == 0) {
                    throw new SecurityException(jarFile.getName() + ": " + name + " is not signed");
                }
                boolean trusted = false;
                // One certificate found in the keystore is enough; the loop stops at the first
                // match.
                for (int i = 0; i < certs.length && !trusted; i++) {
                    try {
                        // The certificate itself must be in the keystore; a certificate issued by
                        // a keystore entry does not match.
                        trusted = (ks.getCertificateAlias(certs[i]) != null);
                    } catch (GeneralSecurityException e) {
                        // A keystore error fails the verification rather than passing the entry.
                        throw new SecurityException(e.getMessage());
                    }
                }
                if (!trusted) {
                    throw new SecurityException(jarFile.getName() + ": " + name + " is signed by an unknown key");
                }
            }
        } finally {
            jar.close();
        }
    }

    /**
     * Tells whether an entry is the manifest or a signature file directly under META-INF.
     */
    private static boolean isSignatureFile(String name) {
        // Uppercased with Locale.ENGLISH so the match does not depend on the default locale.
        String upper = name.toUpperCase(Locale.ENGLISH);
        // "META-INF/" is 9 characters; another slash from index 9 on means a subdirectory, e.g.
        // META-INF/a/X.SF, which is not treated as a signature file.
        if (!upper.startsWith("META-INF/") || upper.indexOf('/', 9) != -1) {
            return false;
        }
        String file = upper.substring(9);
        return file.equals("MANIFEST.MF") || file.endsWith(".SF") || file.endsWith(".DSA")
            || file.endsWith(".RSA") || file.endsWith(".EC") || file.startsWith("SIG-");
    }

    /**
     * Loads the agent keystore, <BASE_DIR>/etc/security/keystore.cmgr.
     */
    private static final KeyStore loadKeyStore() throws IOException {
        // The base directory is made canonical before the etc/security path is appended.
        File keystoreFile = new File(CMgrProperties.getBaseDir().getCanonicalPath() + File.separator +
            "etc" + File.separator + "security", KEYSTORE_FILE);
        FileInputStream fis = new FileInputStream(keystoreFile);
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(fis, "<keystore-password>".toCharArray());
            return ks;
        } catch (GeneralSecurityException e) {
            // Format or integrity errors of the keystore surface as IOException, like an
            // unreadable file.
            throw new IOException(e.getMessage());
        } finally {
            fis.close();
        }
    }
}
