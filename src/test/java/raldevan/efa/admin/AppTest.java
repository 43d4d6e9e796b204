/*
 * Main-window tests on a started client: Help > About opens an AboutFrame whose OK disposes only
 * that frame, and File > Exit logs out of every logged-in server before ending the process with
 * status 0. The exit test installs a SecurityManager that turns System.exit into an ExitCalled
 * exception, so the JVM keeps running and the logout can be checked afterwards.
 */
package raldevan.efa.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static raldevan.efa.admin.ClientFixture.*;

import java.security.Permission;

import org.junit.Test;

import corba.EFAServer;

public class AppTest extends StartedClient {

	@Test
	public void aboutOpensAndClosesItsOwnWindow() throws Exception {
		edt(new Runnable() {
			public void run() {
				mainFrame.helpAboutItem_actionPerformed(null);
			}
		});
		final AboutFrame about = window(AboutFrame.class);
		assertEquals(RB.getValue("eFIRST_archive+_Admin"), about.getTitle());
		edt(new Runnable() {
			public void run() {
				about.okButton_actionPerformed(null);
			}
		});
		assertFalse(about.isDisplayable());
		assertTrue(mainFrame.isShowing());
	}

	/**
	 * Thrown from checkExit; being a SecurityException, it propagates out of System.exit and
	 * carries the status to the test.
	 */
	static class ExitCalled extends SecurityException {
		final int status;

		ExitCalled(int status) {
			this.status = status;
		}
	}

	@Test
	public void exitLogsOutEveryServerThenEnds() throws Exception {
		login(mainFrame, "admin", "admin");
		String session = mainFrame.adminSH.getORB().object_to_string((EFAServer) mainFrame.adminSH.efaLoggedInServers.get(SERVER));
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so only exiting is stopped.
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new ExitCalled(status);
			}
		});
		try {
			mainFrame.fileExitItem_actionPerformed(null);
			// Reaching this line means the handler returned without trying to exit.
			assertTrue("exit was called", false);
		}
		catch (ExitCalled e) {
			assertEquals(0, e.status);
		}
		finally {
			// Removed in finally so later tests run without the exit trap, whether or not the
			// assertions passed.
			System.setSecurityManager(null);
		}
		assertFalse(mainFrame.adminSH.isServerLoggedIn(SERVER));
		// The session reference was turned into a string before exit; the test ORB resolves it
		// again, and _non_existent being true shows the server dropped the session on logout.
		assertTrue(testOrb().string_to_object(session)._non_existent());
	}
}
