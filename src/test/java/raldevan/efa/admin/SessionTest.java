/*
 * Drives the client's login, logout and server-failure paths, each test starting from the client
 * that StartedClient opens with settings stored. Each test checks the state shared through
 * mainFrame.adminSH (whether SERVER is logged in, the map of live sessions), the number of
 * children under the server node, and the status or dialog text that each path produces. A failure
 * is forced by disconnecting the session object itself, after which selecting a node must swap
 * adminSH for a new handler. reload is also called directly with unusable settings, to show that
 * the old handler is kept when no new one can be built.
 */
package raldevan.efa.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static raldevan.efa.admin.ClientFixture.*;

import org.junit.Test;
import org.omg.CORBA.COMM_FAILURE;

import corba.EFAServer;
import raldevan.efa.admin.nodes.DefaultTreeNode;

public class SessionTest extends StartedClient {

	@Test
	public void loginAddsTheServersFiveBranches() throws Exception {
		login(mainFrame, "admin", "admin");
		assertTrue(mainFrame.adminSH.isServerLoggedIn(SERVER));
		// Five children under the server node is the branch count after a successful login; logout
		// and failure both bring it back to zero.
		assertEquals(5, serverNode(mainFrame).getChildCount());
		// The login window must be gone once the login succeeds.
		assertTrue(showing(LoginFrame.class) == null);
		waitForStatus(mainFrame, RB.getValue("Logged_in_user") + " admin (by admin)");
	}

	@Test
	public void loginRefusesEmptyUserAndWrongPassword() throws Exception {
		final DefaultTreeNode server = serverNode(mainFrame);
		// Selecting the server node while logged out is what opens the LoginFrame, so the
		// selection is queued and the test then waits for that window.
		later(new Runnable() {
			public void run() {
				mainFrame.serverTree.processNodeSelection(server);
			}
		});
		final LoginFrame loginFrame = window(LoginFrame.class);
		Runnable ok = new Runnable() {
			public void run() {
				loginFrame.okButton_actionPerformed(null);
			}
		};
		// With the username left empty, OK stops at the username check before any password is
		// compared.
		assertEquals(RB.getValue("Enter_a_username!"), dialogOf(ok));
		loginFrame.usernameTextField.setText("admin");
		loginFrame.passwordField.setText("wrong");
		assertEquals(RB.getValue("Invalid_username_or_password"), dialogOf(ok));
		// A refused login leaves the frame open for another try.
		assertTrue(loginFrame.isShowing());
		assertFalse(mainFrame.adminSH.isServerLoggedIn(SERVER));
	}

	@Test
	public void logoutEndsTheSessionAndDropsTheBranches() throws Exception {
		login(mainFrame, "admin", "admin");
		// The session is captured before logout so that its remote object can still be probed
		// afterwards.
		EFAServer session = (EFAServer) mainFrame.adminSH.efaLoggedInServers.get(SERVER);
		select(mainFrame, serverNode(mainFrame));
		pick(mainFrame, "Logout");
		waitForStatus(mainFrame, RB.getValue("Logged_out_server") + " " + SERVER);
		assertFalse(mainFrame.adminSH.isServerLoggedIn(SERVER));
		assertEquals(0, serverNode(mainFrame).getChildCount());
		// _non_existent is the CORBA liveness probe; true means the server released the session
		// object on logout.
		assertTrue(session._non_existent());
	}

	@Test
	public void serverFailureReloadsTheTree() throws Exception {
		login(mainFrame, "admin", "admin");
		AdminServerHandler before = mainFrame.adminSH;
		((EFAServer) before.efaLoggedInServers.get(SERVER)).Disconnect();
		// Selecting the Objects branch makes the client call the disconnected session, which is
		// how the failure is noticed.
		final DefaultTreeNode objects = child(serverNode(mainFrame), RB.getValue("Objects"));
		later(new Runnable() {
			public void run() {
				mainFrame.serverTree.processNodeSelection(objects);
			}
		});
		assertTrue(answer(0).startsWith(RB.getValue("The_server_has_failed._You_will_need_to_login_again")));
		// A new handler replaces the old one, so the old login state is dropped rather than reset
		// in place.
		assertNotSame(before, mainFrame.adminSH);
		assertFalse(mainFrame.adminSH.isServerLoggedIn(SERVER));
		assertEquals(0, serverNode(mainFrame).getChildCount());
	}

	@Test
	public void reloadThatBuildsNoHandlerSaysSoAndKeepsTheOldOne() throws Exception {
		AdminServerHandler before = mainFrame.adminSH;
		// reload is handed a COMM_FAILURE, the kind of error a broken connection raises.
		Runnable failure = () -> mainFrame.reload(new COMM_FAILURE());
		// The stored naming service no longer answers.
		storeSettings("127.0.0.1", freePort(), "127.0.0.1", eventPort, false);
		later(failure);
		assertTrue(answer(0).startsWith(RB.getValue("The_server_has_failed._You_will_need_to_login_again")));
		// The second dialog reports why the rebuild failed, prefixed with the Error text and a
		// colon.
		assertTrue(answer(0).startsWith(RB.getValue("Error") + ": "));
		// When no new handler can be built, the old one stays in place.
		assertSame(before, mainFrame.adminSH);
		// No settings are stored at all.
		forgetSettings();
		later(failure);
		// With no settings stored, the first dialog is answered unchecked; the second carries the
		// bare Failed_to_connect_to_host text with nothing appended.
		answer(0);
		assertEquals(RB.getValue("Failed_to_connect_to_host"), answer(0));
		assertSame(before, mainFrame.adminSH);
	}
}
