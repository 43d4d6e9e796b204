/*
 * Helpers shared by the client tests. standIn() starts one server per JVM on two free ports and
 * points user.home at a fresh temporary folder, so the settings file eFaAdmin.props is written
 * there; each settings and start helper calls it first so the ports are known. The Swing helpers
 * run actions on the event dispatch thread either waiting (edt) or not (later), and poll with
 * waitFor for windows, dialogs and status text, since a handler that opens a modal dialog would
 * block a caller waiting on it.
 */
package raldevan.efa.admin;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import raldevan.efa.admin.nodes.DefaultTreeNode;
import raldevan.efa.admin.resources.AdminProperties;
import raldevan.efa.admin.resources.AdminResourceBundle;
import standin.StandIn;

/**
 * One stand-in archive server per test run, a home folder of the tests' own, and the steps a user
 * takes in the client: start it, select nodes, answer dialogs, pick Edit menu items.
 */
public class ClientFixture {
	public static final String SERVER = "Archive";
	public static final AdminResourceBundle RB = new AdminResourceBundle();
	static StandIn standIn;
	public static int namingPort;
	public static int eventPort;

	/**
	 * Synchronized and null-checked, so all tests in one run share a single server, one pair of
	 * ports and one home folder.
	 */
	public static synchronized StandIn standIn() throws Exception {
		if (standIn == null) {
			File home = Files.createTempDirectory("home").toFile();
			// Set before any settings are read or written, so the user's real home folder is never
			// touched.
			System.setProperty("user.home", home.getPath());
			namingPort = freePort();
			eventPort = freePort();
			standIn = new StandIn(StandIn.load("stubs/standin/standin.properties"), namingPort, eventPort);
			standIn.start();
		}
		return standIn;
	}

	static org.omg.CORBA.ORB testOrb;

	/** An ORB of the test's own, to look at references after the client's ORB is gone. */
	public static synchronized org.omg.CORBA.ORB testOrb() {
		if (testOrb == null)
			testOrb = org.omg.CORBA.ORB.init(new String[0], null);
		return testOrb;
	}

	/**
	 * Binding port 0 lets the system pick a free port; the socket is closed at once, so the port
	 * is free again but nothing holds it until the server binds it.
	 */
	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Stores the settings the Settings dialog would store. */
	public static void storeSettings(String host, int port, String eventHost, int eventPort, boolean eventChannelDisabled) throws Exception {
		standIn();
		AdminProperties props = new AdminProperties(RB);
		props.getParameters();
		props.setHostname(host);
		props.setPortNo(new Long(port));
		props.setEventChannelHostname(eventHost);
		props.setEventChannelPortNo(new Long(eventPort));
		props.setEventChannelDisabled(eventChannelDisabled);
	}

	public static void storeStandInSettings() throws Exception {
		standIn();
		storeSettings("127.0.0.1", namingPort, "127.0.0.1", eventPort, false);
	}

	public static void forgetSettings() throws Exception {
		standIn();
		// Deleting the file in the test home makes the next start a first run.
		new File(System.getProperty("user.home"), "eFaAdmin.props").delete();
	}

	/** Starts the client with the stored settings, as Admin.main does. */
	public static Admin start(String... args) throws Exception {
		standIn();
		// The constructor connects to the naming service; InitMainFrame builds the main window on
		// the event thread, and its checked AdminException is rethrown unchecked with its message
		// because a Runnable cannot throw it.
		final Admin admin = new Admin(args);
		edt(new Runnable() {
			public void run() {
				try {
					admin.InitMainFrame();
				}
				catch (AdminException e) {
					throw new IllegalStateException(e.ErrorMsg());
				}
			}
		});
		return admin;
	}

	public static void close(Admin admin) throws Exception {
		if (admin.mainFrame != null) {
			try {
				// Logs out of every server so no session carries into the next test; the
				// AdminException is ignored because the client may never have logged in.
				admin.mainFrame.adminSH.LogoutAllServers();
			}
			catch (AdminException e) {
			}
			admin.mainFrame.dispose();
		}
		// Disposes dialogs and frames the test left open, such as login or settings windows.
		for (Window window : Window.getWindows())
			window.dispose();
	}

	// ---- Swing ----

	public static void edt(Runnable action) throws Exception {
		// invokeAndWait throws when called from the event thread itself, so the action runs
		// directly there.
		if (SwingUtilities.isEventDispatchThread())
			action.run();
		else
			SwingUtilities.invokeAndWait(action);
	}

	public static void later(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 200 checks 50 ms apart, about ten seconds, then one last check that fails the test
		// with "timed out".
		for (int i = 0; i < 200; i++) {
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		assertTrue("timed out", condition.call());
	}

	static JOptionPane optionPane() {
		// Returns the option pane of the first showing dialog that holds one, or null when no such
		// dialog is open.
		for (Window window : Window.getWindows())
			if (window instanceof JDialog && window.isShowing()) {
				JOptionPane pane = find(((JDialog) window).getContentPane(), JOptionPane.class);
				if (pane != null)
					return pane;
			}
		return null;
	}

	/**
	 * Depth-first in component order, returning the first match; the container passed in is not
	 * itself tested.
	 */
	public static <T extends Component> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				return type.cast(component);
			if (component instanceof Container) {
				T found = find((Container) component, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Waits for the dialog that is open, answers it with the value and returns its text. */
	public static String answer(final Object value) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return optionPane() != null;
			}
		});
		final JOptionPane pane = optionPane();
		Object message = pane.getMessage();
		// A message given as an array is joined by Arrays.toString, for example [line one, line
		// two].
		String text = message instanceof Object[] ? java.util.Arrays.toString((Object[]) message) : String.valueOf(message);
		edt(new Runnable() {
			public void run() {
				// Setting the pane's value closes the dialog that shows it.
				pane.setValue(value);
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !pane.isShowing();
			}
		});
		// An empty task waits until events queued before it, including the code after the dialog
		// returned, have run.
		edt(new Runnable() {
			public void run() {
			}
		});
		return text;
	}

	/** Runs the handler as a click would and returns the text of the dialog it opens, closed with OK. */
	public static String dialogOf(Runnable handler) throws Exception {
		// later and not edt: the handler blocks in its modal dialog, so waiting for it would never
		// return.
		later(handler);
		return answer(JOptionPane.OK_OPTION);
	}

	public static <T extends Window> T window(final Class<T> type) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return showing(type) != null;
			}
		});
		return showing(type);
	}

	public static <T extends Window> T showing(Class<T> type) {
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing())
				return type.cast(window);
		return null;
	}

	// ---- the tree, the Edit menu and the status table ----

	public static DefaultTreeNode child(DefaultTreeNode node, String name) {
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultTreeNode child = (DefaultTreeNode) node.getChildAt(i);
			if (child.nodeName.equals(name))
				return child;
		}
		return null;
	}

	public static DefaultTreeNode serverNode(MainFrame mainFrame) {
		// The server's node lies under the Admin branch of the root, both found by their displayed
		// names.
		return child(child(mainFrame.serverTree.rootNode, RB.getValue("Admin")), SERVER);
	}

	public static void select(final MainFrame mainFrame, final DefaultTreeNode node) throws Exception {
		edt(new Runnable() {
			public void run() {
				mainFrame.serverTree.processNodeSelection(node);
			}
		});
	}

	/** Selects the server node and logs in through the LoginFrame it opens. */
	public static void login(final MainFrame mainFrame, String user, String password) throws Exception {
		final DefaultTreeNode server = serverNode(mainFrame);
		// Posted with later because selecting the node opens the LoginFrame, which window() then
		// waits for.
		later(new Runnable() {
			public void run() {
				mainFrame.serverTree.processNodeSelection(server);
			}
		});
		final LoginFrame loginFrame = window(LoginFrame.class);
		loginFrame.usernameTextField.setText(user);
		loginFrame.passwordField.setText(password);
		edt(new Runnable() {
			public void run() {
				loginFrame.okButton_actionPerformed(null);
			}
		});
	}

	public static JMenuItem editMenuItem(MainFrame mainFrame, String key) {
		for (Component item : mainFrame.editMenu.getMenuComponents())
			if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(RB.getValue(key)))
				return (JMenuItem) item;
		return null;
	}

	/** Clicks the Edit menu item, as the user picks it. */
	public static void pick(MainFrame mainFrame, String key) {
		final JMenuItem item = editMenuItem(mainFrame, key);
		assertTrue(key + " is in the Edit menu", item != null);
		// Clicked with later because the item may open a modal dialog that would block this
		// thread.
		later(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
	}

	/** The messages of the status table, newest first. */
	public static String statusMessages(MainFrame mainFrame) {
		TableModel model = mainFrame.statusTable.getModel();
		StringBuilder text = new StringBuilder();
		// Columns 1 and 4 hold ColorText cells; each row becomes those two texts joined by a
		// space.
		for (int row = 0; row < model.getRowCount(); row++)
			text.append(((MainFrame.ColorText) model.getValueAt(row, 1)).text).append(' ')
					.append(((MainFrame.ColorText) model.getValueAt(row, 4)).text).append('\n');
		return text.toString();
	}

	public static void waitForStatus(final MainFrame mainFrame, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A substring check, so the text may be part of a longer message.
				return statusMessages(mainFrame).contains(text);
			}
		});
	}
}
