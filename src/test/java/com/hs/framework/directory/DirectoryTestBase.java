/*
 * Gives integration tests a shared static Spring context, the two directory facades taken from it,
 * and helpers that add a department or user with generated names. wire must run before addDept or
 * addUser, because those helpers call the static orgMngContext that wire assigns. Each helper
 * returns the same object it passed to the add call.
 */
package com.hs.framework.directory;

import com.hs.framework.directory.context.OrgContext;
import com.hs.framework.directory.context.OrgMngContext;
import com.hs.framework.directory.info.impl.DeptImpl;
import com.hs.framework.directory.info.impl.UserImpl;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Loads the shipped wiring once for every test against the local MariaDB (db/setup.sh), and
 * makes names that no other test uses.
 */
public abstract class DirectoryTestBase {

	protected static final String SYSTEM_COMMUNITY = "001000000";
	protected static final String ROOT_DEPT = "001000000";

	protected static ClassPathXmlApplicationContext context;
	protected static OrgMngContext orgMngContext;
	protected static OrgContext orgContext;

	private static final AtomicInteger counter = new AtomicInteger();

	@BeforeClass
	public static void wire() {
		// The context sits in a static field, so later test classes in the same JVM reuse it
		// instead of loading the XML again; the bean lookups below still run each time.
		if (context == null) {
			context = new ClassPathXmlApplicationContext("directory-context.xml");
		}
		orgMngContext = context.getBean(OrgMngContext.class);
		orgContext = context.getBean(OrgContext.class);
	}

	protected static String unique(String prefix) {
		// For example, nanoTime 1234567890123 gives 1234567890123 % 100000 = 90123, so
		// unique("dept") with counter 1 yields "dept90123_1". The counter keeps two calls with the
		// same nanosecond remainder distinct.
		return prefix + System.nanoTime() % 100000 + "_" + counter.incrementAndGet();
	}

	protected static DeptImpl addDept(String parentID) {
		DeptImpl dept = new DeptImpl();
		dept.setName(unique("dept"));
		dept.setDeptCode(unique("D"));
		orgMngContext.addDept(dept, parentID, null, null);
		return dept;
	}

	protected static UserImpl addUser(String deptID) {
		UserImpl user = new UserImpl();
		user.setName(unique("user"));
		user.setEmpCode(unique("E"));
		user.setLoginID(unique("login"));
		user.setDeptID(deptID);
		orgMngContext.addUser(user, null, null);
		return user;
	}
}
