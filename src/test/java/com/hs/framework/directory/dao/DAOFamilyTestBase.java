package com.hs.framework.directory.dao;

import com.hs.framework.directory.DirectoryTestBase;
import com.hs.framework.directory.context.OrgContext;
import com.hs.framework.directory.context.OrgMngContext;

import org.junit.AfterClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Loads the shipped wiring a second time with some dao.* settings switched (as system properties,
 * which win over directory.properties), and puts the default wiring back after the class, since
 * the factories keep their DAOs in static fields and the last wiring loaded wins.
 */
public abstract class DAOFamilyTestBase extends DirectoryTestBase {

	private static ClassPathXmlApplicationContext switched;

	/**
	 * Pairs of a dao.* key and its class name.
	 */
	protected static void switchTo(String... keysAndClasses) {
		for (int i = 0; i < keysAndClasses.length; i += 2) {
			System.setProperty(keysAndClasses[i], keysAndClasses[i + 1]);
		}
		try {
			switched = new ClassPathXmlApplicationContext("directory-context.xml");
		} finally {
			for (int i = 0; i < keysAndClasses.length; i += 2) {
				System.clearProperty(keysAndClasses[i]);
			}
		}
		orgMngContext = switched.getBean(OrgMngContext.class);
		orgContext = switched.getBean(OrgContext.class);
	}

	@AfterClass
	public static void restoreDefaultWiring() {
		if (switched != null) {
			switched.close();
			switched = null;
		}
		context.refresh();
		orgMngContext = context.getBean(OrgMngContext.class);
		orgContext = context.getBean(OrgContext.class);
	}
}
