/*
 * Built entirely in the constructor: jbInit takes the window icon, the about icon and every text
 * from the AdminResourceBundle it is given, puts the label in the centre and the OK button in a
 * panel below, and centres a 300 by 150 frame on the screen. Any exception while building is
 * printed and swallowed, so the caller still gets a frame, possibly half filled.
 */
package raldevan.efa.admin;

import raldevan.efa.admin.resources.AdminResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help > About: the application's title beside the about icon, and an OK button that closes the
 * window. Closing it never ends the program.
 */
public class AboutFrame extends JFrame {
	AdminResourceBundle adminRB;
	JLabel aboutLabel = new JLabel();
	JPanel confirmPanel = new JPanel();
	JButton okButton = new JButton();

	public AboutFrame(AdminResourceBundle adminRB) {
		this.adminRB = adminRB;
		// jbInit reads adminRB, so the field has to be assigned before it runs.
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		ImageIcon appIcon = adminRB.getIcon(AdminResourceBundle.ICON_APPLICATION);
		// An icon missing from the bundle is skipped, leaving the default frame icon or a
		// text-only label.
		if (appIcon != null)
			setIconImage(appIcon.getImage());
		ImageIcon aboutIcon = adminRB.getIcon(AdminResourceBundle.ICON_ABOUT);
		if (aboutIcon != null)
			aboutLabel.setIcon(aboutIcon);
		setTitle(adminRB.getValue("eFIRST_archive+_Admin"));
		// The title bar's close button frees only this frame, the same as OK does.
		setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		aboutLabel.setText(adminRB.getValue("eFIRST_archive+_Admin"));
		aboutLabel.setHorizontalAlignment(JLabel.CENTER);
		okButton.setText(adminRB.getValue("OK"));
		okButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					okButton_actionPerformed(e);
				}
			});
		confirmPanel.add(okButton);
		getContentPane().add(aboutLabel, BorderLayout.CENTER);
		getContentPane().add(confirmPanel, BorderLayout.SOUTH);
		// Pressing Enter anywhere in the window triggers OK.
		getRootPane().setDefaultButton(okButton);
		setSize(300, 150);

		//Center the window on the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The size is set first so the centring uses 300 by 150; on a 1920 by 1080 screen the
		// frame lands at (810, 465).
		Dimension frameSize = getSize();
		setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

	void okButton_actionPerformed(ActionEvent e) {
		dispose();
	}
}
