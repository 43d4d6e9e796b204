/*
 * Tests on a logged-in client of how AdminServerHandler applies a server's security rules and
 * lists its objects. The first rule that matches decides and "*" matches anything, removeObject
 * checks the rules of the server it names, and the Objects listing skips names that are gone by
 * lookup time while other errors show a dialog. LoggedInClient empties the rules after each test,
 * so none carry over.
 */
package raldevan.efa.admin;

import static org.junit.Assert.*;
import static raldevan.efa.admin.ClientFixture.*;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;

import corba.EFAServer;
import corba.EFA.EFAErrorCode;
import corba.EFA.EFAException;
import corba.EFA.SecurityRule;
import raldevan.efa.admin.nodes.DefaultTreeNode;

/** The rules the object and security jobs rest on. */
public class JobRulesTest extends LoggedInClient {
	@Test
	public void firstMatchingRuleDecidesAndStarMatchesAll() throws Exception {
		AdminServerHandler adminSH = mainFrame.adminSH;
		adminSH.setSecurityRules(SERVER, new SecurityRule[] { new SecurityRule("admin", "CreateObject", "RuleObject", true),
				new SecurityRule("*", "CreateObject", "*", false) });
		// The first rule allows admin to create RuleObject, and the group check passes as well.
		adminSH.SecurityEnterCreateObject(SERVER, "RuleObject");
		adminSH.SecurityEnterCreateObjectGroup(SERVER);
		try {
			// OtherObject misses the first rule and is matched by the "*" rule, which denies.
			adminSH.SecurityEnterCreateObject(SERVER, "OtherObject");
			fail("denied by the second rule");
		}
		catch (EFAException expected) {
		}
	}

	@Test
	public void deleteChecksTheServerItNames() throws Exception {
		AdminServerHandler adminSH = mainFrame.adminSH;
		adminSH.addObject("RuleDeleted", "DocumentAdaptor", SERVER);
		adminSH.setSecurityRules(SERVER, new SecurityRule[] { new SecurityRule("admin", "CreateObject", "RuleDeleted", false) });
		// The last lookup was of a Monitoring node's server, which is never logged in.
		adminSH.isServerLoggedIn("NoServerNeeded");
		try {
			// The CreateObject rule for RuleDeleted denies the removal on SERVER, even though the
			// last lookup was of another server.
			adminSH.removeObject(SERVER, "RuleDeleted");
			fail("denied by the server's rule");
		}
		catch (AdminException expected) {
			assertTrue(expected.ErrorMsg().startsWith(RB.getValue("Cannot_delete_object")));
		}
		try {
			// An unknown server name fails with Cannot_retrieve_efa_server before any rule is
			// looked at.
			adminSH.removeObject("NoServerNeeded", "RuleDeleted");
			fail("no such server");
		}
		catch (AdminException expected) {
			assertTrue(expected.ErrorMsg().startsWith(RB.getValue("Cannot_retrieve_efa_server")));
		}
		// With no rules everything is allowed, so the object is removed and no longer listed.
		adminSH.setSecurityRules(SERVER, new SecurityRule[0]);
		adminSH.isServerLoggedIn("NoServerNeeded");
		adminSH.removeObject(SERVER, "RuleDeleted");
		assertFalse(Arrays.asList(adminSH.getObjects(SERVER)).contains("RuleDeleted"));
	}

	@Test
	public void objectListSkipsNamesGoneWithCode17Only() throws Exception {
		mainFrame.adminSH.addObject("J15Object", "DocumentAdaptor", SERVER);
		final EFAServer session = (EFAServer) mainFrame.adminSH.efaLoggedInServers.get(SERVER);
		final String[] listedExtra = { "J15Gone" };
		// The session lists one name more than the server holds, as when an object goes between the calls.
		mainFrame.adminSH.efaLoggedInServers.put(SERVER, Proxy.newProxyInstance(EFAServer.class.getClassLoader(),
				new Class<?>[] { EFAServer.class }, (proxy, method, args) -> {
					if (method.getName().equals("ListObjects")) {
						String[] names = session.ListObjects();
						// The listing is copied one slot longer and the extra name is put last.
						names = Arrays.copyOf(names, names.length + 1);
						names[names.length - 1] = listedExtra[0];
						return names;
					}
					// Any call whose first argument is J15Broken fails with an EFAException of
					// code 0, not the code a missing name gives, so it is not skipped.
					if (args != null && "J15Broken".equals(args[0]))
						throw new EFAException("broken", EFAErrorCode.from_int(0));
					try {
						return method.invoke(session, args);
					}
					catch (InvocationTargetException e) {
						// The reflective wrapper is unwrapped so the caller sees the server's own
						// exception.
						throw e.getCause();
					}
				}));
		final DefaultTreeNode objects = branch("Objects");
		select(mainFrame, objects);
		assertNotNull(child(objects, "J15Object"));
		assertNull(child(objects, "J15Gone"));
		listedExtra[0] = "J15Broken";
		// With the broken name listed, selecting Objects again reports
		// Cannot_retrieve_object_definition in a dialog.
		assertTrue(dialogOf(() -> mainFrame.serverTree.processNodeSelection(objects))
				.startsWith(RB.getValue("Cannot_retrieve_object_definition")));
	}
}
