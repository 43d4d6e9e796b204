/*
 * Starts the administration client: it checks the Java specification version, works out how to
 * reach the CORBA naming service and event channel, then opens either the main window or the
 * settings window. The constructor builds the server handler from command-line ORB references when
 * both are given, otherwise from saved properties. It leaves adminSH null when nothing is
 * configured or a non-fatal error occurs, and main() reads that null as the signal to show
 * settings.
 */
package raldevan.efa.admin;

import raldevan.efa.admin.resources.AdminLog;
import raldevan.efa.admin.resources.AdminProperties;
import raldevan.efa.admin.resources.AdminResourceBundle;

import javax.swing.UIManager;

import org.omg.CORBA.INITIALIZE;

public class Admin {
	AdminResourceBundle adminRB;
	AdminServerHandler adminSH;
	AdminLog adminLog;
	MainFrame mainFrame;
	String[] args;

	//Checking the java version
	//The AdminClient only works on Java version 1.3 or greater
	public Admin(String args[]) throws AdminException {
		this.args = args;
		adminRB = new AdminResourceBundle();
		try {
			String ver = System.getProperty("java.specification.version");
			Float version = new Float(ver);
			// The version is parsed as a float, so "1.2" gives 1.2, compares below 1.3 and exits;
			// an unparsable value only prints a warning and startup continues.
			if (version.compareTo(new Float(1.3)) < 0) {
				System.out.println(adminRB.getValue("You_must_be_running_Java_Runtime_Version_1.3_or_greater"));
				System.exit(0);
			}
		}
		catch (NumberFormatException ex) {
			System.out.println(adminRB.getValue("Make_sure_you_are_using_Java_Runtime_Version_1.3_or_greater"));
		}

		adminLog = new AdminLog(adminRB, args);
		boolean foundNameService = false;
		boolean foundEventChannel = false;

		// Substring match: an argument such as "NameService=corbaloc::h:p/NameService" sets the
		// first flag, and both flags must be set for the raw arguments to go to the handler
		// unchanged.
		for (int i = 0; i < args.length; i++) {
			if (args[i].indexOf("NameService") != -1)
				foundNameService = true;
			if (args[i].indexOf("DefaultEventChannel") != -1)
				foundEventChannel = true;
		}

		AdminProperties props = new AdminProperties(adminRB);
		props.getParameters();

		if (foundNameService && foundEventChannel) {
			try {
				adminSH = new AdminServerHandler(args, adminRB);
			}
			catch (INITIALIZE e) {
				// An ORB initialization failure is fatal, since main() prints it and exits; any
				// other exception is printed and leaves adminSH null so settings are shown.
				throw new AdminException(adminRB.getValue("Error") + ": " + e.getMessage());
			}
			catch (java.lang.Exception e) {

				System.out.println(adminRB.getValue("Error") + ": " + e.getMessage());
				adminSH = null;

			}
		}
		else if (props.getHostname().equals("") && props.getPortNo().longValue() == 0 && props.getEventChannelHostname().equals("") && props.getEventChannelPortNo().longValue() == 0) {
			// Empty hostnames and zero ports for both services mean nothing is configured.
			adminSH = null;
		}
		else {

			try {
				// With hostname "srv" and port 2809 the first reference becomes
				// "NameService=corbaloc::srv:2809/NameService".
				String initargs[] = new String[4];
				initargs[0] = "-ORBInitRef";
				initargs[1] = "NameService=corbaloc::" + props.getHostname() + ":" + props.getPortNo() + "/NameService";
				initargs[2] = "-ORBInitRef";
				initargs[3] = "DefaultEventChannel=corbaloc::" + props.getEventChannelHostname() + ":" + props.getEventChannelPortNo() + "/DefaultEventChannel";
				adminSH = new AdminServerHandler(args, initargs, adminRB);
			}
			catch (INITIALIZE e) {
				throw new AdminException(adminRB.getValue("Error") + ": " + e.getMessage());
			}
			catch (java.lang.Exception e) {

				System.out.println(adminRB.getValue("Error") + ": " + e.getMessage());
				adminSH = null;

			}
		}
	}

	public void InitSettingsFrame() throws AdminException {
		SettingsFrame settingsFrame = new SettingsFrame(adminRB, this);
		settingsFrame.setVisible(true);
	}


	public void InitMainFrame() throws AdminException {
		mainFrame = new MainFrame(adminRB, adminSH, adminLog);
		String servers[] = adminSH.getAdminServerList();
		mainFrame.populateServerList(servers, args);
		mainFrame.setVisible(true);
	}


	public static void main(String[] args) {
		try {
			Admin client = new Admin(args);

			// The native look and feel is applied only when it is the Windows one.
			if (UIManager.getSystemLookAndFeelClassName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}

			if (client.adminSH != null)
				client.InitMainFrame();
			else
				client.InitSettingsFrame();
		}
		catch (AdminException e) {
			System.out.println(e.ErrorMsg());
			System.exit(0);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("Unexpected Error in main: " + e.getMessage());
			System.exit(0);
		}
	}
}
