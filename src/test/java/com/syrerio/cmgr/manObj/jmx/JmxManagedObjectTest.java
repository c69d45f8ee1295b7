/*
 * Builds two standard MBeans at run time with the system Java compiler. One is left as class files
 * under jmx/beans, and the other is packed into a jar in that same directory. The agent's
 * JmxMBeanListMO is asked to discover both. The counter's MBeanInfo then configures a
 * JmxManagedObject, whose getAttribute, setAttribute and invoke are called through the agent.
 * ToolProvider returns no compiler on a runtime without a JDK, so the test needs one.
 */
package com.syrerio.cmgr.manObj.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.manObj.base.ManagedObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.management.Attribute;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * On the agent, JmxMBeanListMO finds the MBeans in the class files and jars
 * below its directory; JmxManagedObject creates one of them, sets and gets
 * an attribute and invokes an operation.
 */
public class JmxManagedObjectTest {

	/**
	 * Temporary directory from DaemonFixture.setup; every generated file lives below jmx/ inside
	 * it.
	 */
	private static File base;

	@BeforeClass
	public static void startAgent() throws Exception {
		base = DaemonFixture.setup();
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		DaemonFixture.cleanup();
	}

	private static Object call(ManagedObject mo, String method, Object[] args) throws Exception {
		return DaemonFixture.call(DaemonFixture.ADMIN, mo, method, args);
	}

	/**
	 * Creates jmx/<name> below base. The result of mkdirs is ignored, so an existing directory is
	 * fine.
	 */
	private static File folder(String name) {
		File f = new File(base, "jmx/" + name);
		f.mkdirs();
		return f;
	}

	/**
	 * The package line puts the compiled classes under beans/ below the -d directory, giving the
	 * class names beans.Counter and beans.Gauge.
	 */
	private void source(File dir, String name, String text) throws Exception {
		FileWriter w = new FileWriter(new File(dir, name + ".java"));
		w.write("package beans;\n" + text);
		w.close();
	}

	/** Compiles two standard MBeans: one left as class files, one put in a jar. */
	private File beans() throws Exception {
		File src = folder("src");
		// This local shadows the static base field; it is the directory that is returned and
		// scanned.
		File base = folder("beans");
		File other = folder("other");
		source(src, "CounterMBean", "public interface CounterMBean { int getCount(); void setCount(int c); void increment(); }");
		source(src, "Counter", "public class Counter implements CounterMBean { private int count;"
			+ " public int getCount() { return count; } public void setCount(int c) { count = c; }"
			+ " public void increment() { count++; } }");
		source(src, "GaugeMBean", "public interface GaugeMBean { int getLevel(); }");
		source(src, "Gauge", "public class Gauge implements GaugeMBean { public int getLevel() { return 7; } }");
		// The compiler writes to the standard streams because they are passed as null. Its exit
		// code is not checked, so a compile problem shows up later at the assertNotNull checks.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", base.getPath(),
			new File(src, "CounterMBean.java").getPath(), new File(src, "Counter.java").getPath());
		// Gauge is compiled into a separate directory, so its classes end up only inside the jar
		// and not as loose files under beans.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", other.getPath(),
			new File(src, "GaugeMBean.java").getPath(), new File(src, "Gauge.java").getPath());
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(base, "gauge.jar")));
		// The entry names follow the package path, so the jar's classes resolve as
		// beans.GaugeMBean and beans.Gauge.
		String[] names = { "beans/GaugeMBean.class", "beans/Gauge.class" };
		for (int i = 0; i < names.length; i++) {
			jar.putNextEntry(new JarEntry(names[i]));
			FileInputStream in = new FileInputStream(new File(other, names[i]));
			byte[] b = new byte[4096];
			int n;
			// read returns -1 at end of file, which ends the copy; a positive n is the number of
			// bytes to write.
			while ((n = in.read(b)) > 0)
				jar.write(b, 0, n);
			in.close();
			jar.closeEntry();
		}
		jar.close();
		// The returned directory holds beans/CounterMBean.class, beans/Counter.class and
		// gauge.jar.
		return base;
	}

	@Test
	public void findCreateGetSetInvoke() throws Exception {
		JmxMBeanListMO list = new JmxMBeanListMO();
		list.setContext(new ConfigContext());
		list.setBaseDir(beans());
		list.setContext(null);
		// Null arguments call the no-argument method; the result is expected to be an ArrayList of
		// MBeanInfo.
		ArrayList found = (ArrayList) call(list, "retrieveManagedBeans", null);
		MBeanInfo counter = null;
		MBeanInfo gauge = null;
		// The MBeans are picked by class name, so the order of the list does not matter.
		for (int i = 0; i < found.size(); i++) {
			MBeanInfo info = (MBeanInfo) found.get(i);
			if (info.getClassName().equals("beans.Counter"))
				counter = info;
			if (info.getClassName().equals("beans.Gauge"))
				gauge = info;
		}
		// The failure message prints the whole list that was found.
		assertNotNull(found.toString(), counter);
		assertNotNull(found.toString(), gauge);

		JmxManagedObject mo = new JmxManagedObject();
		mo.setContext(new ConfigContext());
		mo.setMBeanInfo(counter);
		// Count is set to 5 while configuring; the first getAttribute below expects this value
		// back.
		mo.setAttribute(new Attribute("Count", new Integer(5)));
		MBeanOperationInfo[] ops = counter.getOperations();
		// Only increment is registered as the operation to invoke, with null parameters because it
		// takes none.
		for (int i = 0; i < ops.length; i++)
			if (ops[i].getName().equals("increment"))
				mo.setOperation(ops[i], null);
		mo.setContext(null);
		assertEquals(new Integer(5), call(mo, "getAttribute", new Object[] {"Count"}));
		call(mo, "setAttribute", new Object[] {new Attribute("Count", new Integer(41))});
		call(mo, "invoke", null);
		// 41 from setAttribute plus one increment gives 42, which requires the same MBean instance
		// to persist across the three agent calls.
		assertEquals(new Integer(42), call(mo, "getAttribute", new Object[] {"Count"}));
	}
}
