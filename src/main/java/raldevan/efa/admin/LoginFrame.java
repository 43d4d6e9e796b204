/*
 * Shows a username and password window for logging on to one server in the main window's server
 * tree. While it is open the main frame is disabled; it is re-enabled when login succeeds, on
 * Cancel, when the window is closed, or when building the layout fails. A successful login through
 * the server handler adds a status message, reselects and refreshes the tree node the window was
 * opened for, and disposes the window. A failed login shows the error and keeps the window open
 * for another try.
 */
package raldevan.efa.admin;

import raldevan.efa.admin.nodes.DefaultTreeNode;
import raldevan.efa.admin.resources.AdminResourceBundle;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class LoginFrame extends JFrame {
	TitledBorder titledBorder1;
	JTextField usernameTextField = new JTextField();
	JLabel passwordLabel = new JLabel();
	JLabel usernameLabel = new JLabel();
	AdminResourceBundle adminRB;
	AdminServerHandler adminSH;
	MainFrame mainFrame;
	String serverName;
	DefaultTreeNode node;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel confirmPanel = new JPanel();
	JButton cancelButton = new JButton();
	JButton okButton = new JButton();
	JPanel logonPanel = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JPasswordField passwordField = new JPasswordField();

	public LoginFrame(String serverName, AdminResourceBundle adminRB, AdminServerHandler adminSH, MainFrame mainFrame, DefaultTreeNode node) {
		this.adminRB = adminRB;
		this.adminSH = adminSH;
		this.mainFrame = mainFrame;
		this.serverName = serverName;
		this.node = node;
		try{
		// The main frame must already be showing, since jbInit centres on its screen location; if
		// that or any other layout step throws, the catch re-enables it.
		mainFrame.setEnabled(false);
			jbInit();
		}		
		catch(Exception e)
		{
			mainFrame.setEnabled(true);
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception
	{
		// A missing icon just leaves the platform default.
		ImageIcon appIcon=adminRB.getIcon("ApplicationIcon.gif");
		if(appIcon!=null)
			setIconImage(appIcon.getImage());
		titledBorder1 = new TitledBorder(adminRB.getValue("Logon_to_server") + " " + serverName);
		logonPanel.setBorder(titledBorder1);
		this.getContentPane().setLayout(gridBagLayout1);
		logonPanel.setLayout(gridBagLayout3);
		passwordLabel.setText(adminRB.getValue("Password") + ":");
		usernameLabel.setText(adminRB.getValue("Username") + ":");
		// OK starts selected and is the only default-capable button, so it is drawn as the default
		// choice.
		okButton.setSelected(true);
		okButton.setDefaultCapable(true);
		okButton.setText(adminRB.getValue("OK"));
		okButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					okButton_actionPerformed(e);
				}
			});
		// Tabbing from Cancel returns to the username field, closing the focus cycle.
		cancelButton.setNextFocusableComponent(usernameTextField);
		cancelButton.setText(adminRB.getValue("Cancel"));
		cancelButton.setDefaultCapable(false);
		cancelButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					cancelButton_actionPerformed(e);
				}
			});
		confirmPanel.setLayout(gridBagLayout2);
		setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		setTitle(adminRB.getValue("eFIRST_archive+_Logon"));
		// The content pane has two columns: the logon panel stretches in column 0 and the button
		// panel keeps its preferred size in column 1.
		getContentPane().add(logonPanel,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 0), 0, 0));
		logonPanel.add(usernameTextField,
			new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
		logonPanel.add(usernameLabel,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
		logonPanel.add(passwordLabel,
			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		logonPanel.add(passwordField,
			new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
		this.getContentPane().add(confirmPanel,
			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		confirmPanel.add(cancelButton,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
		confirmPanel.add(okButton,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 22, 0));
		// Makes Enter trigger OK from any field.
		getRootPane().setDefaultButton(okButton);
		
		// Size comes from the resource bundle; a missing or non-numeric value falls back to 350 by
		// 190.
		String widthStr = adminRB.getValue("LoginFrameWidth");
		String heightStr = adminRB.getValue("LoginFrameHeight");
		int width;
		try{
			width=Integer.parseInt(widthStr);
		}
		catch(NumberFormatException e)
		{
			width=350;	
		}
		int height;
		try{
			height=Integer.parseInt(heightStr);
		}
		catch(NumberFormatException e)
		{
			height=190;
		}
		setSize(width, height);

		//Center the window over the main frame
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		if (frameSize.height > screenSize.height)
		{
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width)
		{
			frameSize.width = screenSize.width;
		}
		// Centres over the main frame: with the main frame at x 100 and 800 wide and this frame
		// 350 wide, x is 100 + 400 - 175 = 325.
		double xLoc=mainFrame.getLocationOnScreen().getX()+(mainFrame.getSize().getWidth()/2)-(this.getSize().getWidth()/2);
		double yLoc=mainFrame.getLocationOnScreen().getY()+(mainFrame.getSize().getHeight()/2)-(this.getSize().getHeight()/2);
		setLocation((int) xLoc,(int) yLoc);
	}
	void okButton_actionPerformed(ActionEvent e) {
		// An empty username is rejected before any call; a blank password is passed through.
		if(usernameTextField.getText().equals("")){
			JOptionPane.showMessageDialog(this,adminRB.getValue("Enter_a_username!"));
			return;
		}
		try{
			setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
			// An AdminException here skips the remaining steps, so the main frame stays disabled
			// and the window stays open.
			adminSH.Login(serverName,usernameTextField.getText(),passwordField.getPassword());
			mainFrame.addStatusMessage(mainFrame.hostName,serverName,StatusMessage.INFO_MESSAGE,adminRB.getValue("Logged_in_user")+" "+usernameTextField.getText(),true);
			mainFrame.serverTree.processNodeSelection(node);
			mainFrame.serverTree.updateServerTree(node,true,true);
			mainFrame.setEnabled(true);
			dispose();
		}
		catch(AdminException ex){
			JOptionPane.showMessageDialog(this, ex.ErrorMsg(), adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
		}
		finally{
			// Runs after success or failure so the wait cursor set above never stays.
			setCursor(Cursor.getDefaultCursor());
		}
	}

	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		// Closing with the title bar button behaves like Cancel, re-enabling the main frame.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) 
		{
			mainFrame.setEnabled(true);
			dispose();
		}
	}
	
	public void setVisible(boolean isVisible)
	{
		super.setVisible(isVisible);		
		// Deferred so the focus request runs on the event thread after the frame is shown.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					usernameTextField.requestFocus();
				}
			}
		);
	}
	
	void cancelButton_actionPerformed(ActionEvent e) {
		mainFrame.setEnabled(true);
		dispose();
	}
}
