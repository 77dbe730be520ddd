/*
 * Runs against the Spring context built from directory-context.xml: the write bean stores a
 * department and then a user placed in it, and the read bean fetches both by ID. The printout
 * therefore shows what the store kept and derived, such as parent, community, seq, status and
 * department name, not only what was set here.
 */
import com.hs.framework.directory.context.OrgContext;
import com.hs.framework.directory.context.OrgMngContext;
import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.impl.DeptImpl;
import com.hs.framework.directory.info.impl.UserImpl;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Loads the shipped wiring, adds a department under the system community's root department and
 * a user in it, and prints both as the read side returns them.
 */
public class DirectoryExample {

	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("directory-context.xml");
		try {
			OrgMngContext orgMngContext = context.getBean(OrgMngContext.class);
			OrgContext orgContext = context.getBean(OrgContext.class);
			// Last six digits of the clock: a time ending in 1234567 gives "234567", and a time
			// ending in 000042 gives "42", because leading zeros drop.
			String stamp = Long.toString(System.currentTimeMillis() % 1000000);

			DeptImpl dept = new DeptImpl();
			dept.setName("Sales " + stamp);
			dept.setDeptCode("SALES" + stamp);
			orgMngContext.addDept(dept, "001000000", null, null);

			UserImpl user = new UserImpl();
			user.setName("Kim Minsu");
			user.setEmpCode("E" + stamp);
			user.setLoginID("minsu" + stamp);
			// Uses the ID that dept carries after addDept returns, so the user has to be added
			// after the department.
			user.setDeptID(dept.getID());
			orgMngContext.addUser(user, null, null);

			Dept readDept = orgContext.getDept(dept.getID());
			User readUser = orgContext.getUser(user.getID());
			System.out.println("dept: id=" + readDept.getID() + " name=" + readDept.getName() + " code=" + readDept.getDeptCode()
					+ " parent=" + readDept.getParentID() + " community=" + readDept.getCommunityID() + " seq=" + readDept.getSeq());
			System.out.println("user: id=" + readUser.getID() + " name=" + readUser.getName() + " empCode=" + readUser.getEmpCode()
					+ " loginID=" + readUser.getLoginID() + " dept=" + readUser.getDeptName() + " status=" + readUser.getStatus()
					+ " capacity=" + readUser.getCapacity());
		} finally {
			// Closed in finally, so the context shuts down even when a lookup throws OrgException
			// 1204.
			context.close();
		}
	}
}
