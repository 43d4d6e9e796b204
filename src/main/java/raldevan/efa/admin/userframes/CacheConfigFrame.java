/*
 * Edits the cache settings of one repository group tier in a frame that disables the main admin
 * window while it is open. The constructor loads the available cache names from the server and the
 * tier's current CacheDescriptor, preselects both in editable combo boxes, then lays out the
 * frame. On OK, the chosen name and type are turned back into a CacheDescriptor and written to the
 * tier. The tier node and server tree are then refreshed and the main window re-enabled. Button
 * clicks reach the handlers through two small adapter classes.
 */
package raldevan.efa.admin.userframes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.nodes.RepositoryGroupTierNode;
import raldevan.efa.admin.resources.AdminResourceBundle;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.CacheDescriptor;
import corba.EFA.CacheType;
import corba.EFA.EFAException;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

public class CacheConfigFrame extends JFrame {
    /**
     * Leaves the bundle, handler, main frame and combo boxes unset; any exception from jbInit is
     * printed instead of thrown.
     */
    public CacheConfigFrame() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	public CacheConfigFrame(AdminResourceBundle adminRB,
							AdminServerHandler adminSH,
							MainFrame mainFrame,
							String serverName,
							RepositoryGroupTierNode node) throws AdminException {
		this.adminRB = adminRB;
		this.adminSH = adminSH;
		this.mainFrame = mainFrame;
        this.serverName = serverName;
        this.node = node;
		// Disabled here and re-enabled in every catch below, so a failed load never leaves the
		// main window locked.
		mainFrame.setEnabled(false);
		
        try {
			// Cache names are fetched for the node's own server name, not for the serverName
			// argument.
			String cacheNames[] = adminSH.getCaches(node.nodeServerName);

			// The combo boxes must exist before jbInit, which sizes them and adds them to their
			// panels.
			cacheNameComboBox = new JComboBox(cacheNames);
			// A blank first entry allows choosing no cache name. The box is editable, so a name
			// missing from the server list can be typed in.
			cacheNameComboBox.insertItemAt("",0);
			cacheNameComboBox.setEditable(true);
			cacheNameComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);

			// Labels in the order no cache, read-only, read-write. OK maps the selected text back
			// to a CacheType by matching these same labels.
			String cacheTypes[] = new String[3];
			cacheTypes[0] = adminRB.getValue("No_Cache");
			cacheTypes[1] = adminRB.getValue("Read_Only_Cache");
			cacheTypes[2] = adminRB.getValue("Read_Write_Cache");

			cacheTypeComboBox = new JComboBox(cacheTypes);
			cacheTypeComboBox.setEditable(true);
			cacheTypeComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			// Reads the tier's current descriptor to preselect both boxes; any type other than the
			// two cache kinds is shown as no cache.
			CacheDescriptor cacheDescriptor = node.getTier().GetCache();
			cacheNameComboBox.setSelectedItem(cacheDescriptor.cache_name);
			String cacheType;
			if (cacheDescriptor.cache_type == CacheType.READ_ONLY_CACHE) {
				cacheType = adminRB.getValue("Read_Only_Cache");
			} else if (cacheDescriptor.cache_type == CacheType.READ_WRITE_CACHE) {
				cacheType = adminRB.getValue("Read_Write_Cache");
			} else if (cacheDescriptor.cache_type == CacheType.NO_CACHE) {
				cacheType = adminRB.getValue("No_Cache");
			} else {
				cacheType = adminRB.getValue("No_Cache");
			}
			cacheTypeComboBox.setSelectedItem(cacheType);

			jbInit();
		} catch (TRANSIENT te) {
			// Each failure becomes an AdminException prefixed with the localized load-failure
			// text. The specific catches come before the general Exception so the AdminException
			// branch can use ErrorMsg instead of getMessage.
			mainFrame.setEnabled(true);
			
			throw new AdminException(adminRB.getValue("Failed_to_load_frame") +
									 "\n(" + te.getMessage() + ")");			
		} catch (AdminException ae) {
			mainFrame.setEnabled(true);
			
			throw new AdminException(adminRB.getValue("Failed_to_load_frame") +
									 "\n(" + ae.ErrorMsg() + ")");			
		} catch (Exception e) {
			mainFrame.setEnabled(true);
			
			throw new AdminException(adminRB.getValue("Failed_to_load_frame") +
									 "\n(" + e.getMessage() + ")");			
		}
				
    } // End CacheConfigFrame(...)
	

    /**
     * Places the name panel in row 0 and the type panel in row 1 of column 0, with the OK and
     * Cancel column beside them; then sizes the frame and centres it.
     */
    private void jbInit() throws Exception {
        ImageIcon appIcon =
            adminRB.getIcon("ApplicationIcon.gif");
        if (appIcon != null) {
            this.setIconImage(appIcon.getImage());
        }

        this.getContentPane().setLayout(gridBagLayout1);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setTitle(adminRB.getValue("Cache_Configuration"));
        cacheNamePanel.setBorder(new TitledBorder(adminRB.getValue("Cache_Name")));
        cacheNamePanel.setLayout(gridBagLayout2);
        cacheNamePanel.setMinimumSize(new Dimension(218, 74));
        cacheNamePanel.setPreferredSize(new Dimension(222, 76));
        confirmPanel.setLayout(gridBagLayout3);
        confirmPanel.setPreferredSize(new Dimension(77, 58));
        okButton.setSelected(true);
        okButton.setText(adminRB.getValue("OK"));
        okButton.setDefaultCapable(true);
        okButton.addActionListener(new CacheConfigFrame_okButton_actionAdapter(this));
        cancelButton.setText(adminRB.getValue("Cancel"));
        cancelButton.setDefaultCapable(false);
        cancelButton.addActionListener(new CacheConfigFrame_cancelButton_actionAdapter(this));
		cacheTypePanel.setBorder(new TitledBorder(adminRB.getValue("Cache_Type")));
		cacheTypePanel.setLayout(gridBagLayout4);
		cacheTypePanel.setMinimumSize(new Dimension(218, 74));
        cacheTypePanel.setPreferredSize(new Dimension(222, 76));
		
        cacheTypeComboBox.setPreferredSize(new Dimension(150, 22));
		cacheNameComboBox.setPreferredSize(new Dimension(150, 22));
		
        confirmPanel.add(cancelButton,
                         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,
                                                new Insets(11, 10, 10, 10), 0,
                                                0));
        confirmPanel.add(okButton,
                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,
                                                new Insets(10, 10, 10, 10), 22,
                                                0));
		
        // Gridheight 2 with vertical fill lets the button column stretch beside both settings
        // panels.
        this.getContentPane().add(confirmPanel,
								  new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0,
														 GridBagConstraints.NORTH,
														 GridBagConstraints.VERTICAL,
														 new Insets(10, 0, 0, 0), 0,
														 17));

		cacheTypePanel.add(cacheTypeComboBox,
						   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
												  GridBagConstraints.CENTER,
												  GridBagConstraints.NONE,
												  new Insets(0, 0, 0, 0),
												  150, 0));
		
		cacheNamePanel.add(cacheNameComboBox,
						   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
												  GridBagConstraints.CENTER,
												  GridBagConstraints.NONE,
												  new Insets(0, 0, 0, 0),
												  150, 0));
		
        this.getContentPane().add
			(cacheTypePanel,            
			 new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
									,GridBagConstraints.CENTER,
									GridBagConstraints.NONE,
									new Insets(12,8,12,8), 219, 50));

        this.getContentPane().add(cacheNamePanel,
								  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
														 ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
														 new Insets(12,8,12,8),
														 219, 50));

		// A missing or non-integer bundle value makes parseInt throw NumberFormatException, giving
		// a size of 450 by 190.
		int width;
		String widthStr = adminRB.getValue("CacheConfigFrameWidth");
		try {
			width = Integer.parseInt(widthStr);
		} catch (NumberFormatException nfe) {
			width = 450;
		}

		int height;
		String heightStr = adminRB.getValue("CacheConfigFrameHeight");
		try {
			height = Integer.parseInt(heightStr);
		} catch (NumberFormatException nfe) {
			height = 190;
		}

        this.setSize(width, height);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();

        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

		// Centres over the main frame. With the main frame at y 50 and 600 high, and this frame
		// 190 high, yLoc is 50 + 300 - 95 = 255.
		double xLoc = mainFrame.getLocationOnScreen().getX() +
		  (mainFrame.getSize().getWidth() / 2.0) - (this.getSize().getWidth() / 2.0);
		double yLoc = mainFrame.getLocationOnScreen().getY() +
		  (mainFrame.getSize().getHeight() / 2.0) - (this.getSize().getHeight() / 2.0);

        this.setLocation((int) xLoc, (int) yLoc);
		
        this.getRootPane().setDefaultButton(okButton);
    }

	
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel cacheNamePanel = new JPanel();
    JPanel confirmPanel = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    AdminResourceBundle adminRB;
	AdminServerHandler adminSH;
	MainFrame mainFrame;
    String serverName;
    RepositoryGroupTierNode node;
	
	/**
	 * Created in the constructor from the server's cache list, not here at field initialisation.
	 */
	JComboBox cacheNameComboBox;
	
    JComboBox cacheTypeComboBox;
    JPanel cacheTypePanel = new JPanel();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	
    /**
     * Turns the two selections into a CacheDescriptor and sends it to the tier; the node refresh
     * runs only after the server call succeeds.
     */
    public void okButton_actionPerformed(ActionEvent e) {
        // Both boxes are editable, so the selected item may be typed text. It is trimmed before
        // use, and an empty name from the blank entry is sent as is.
        final String cacheName = ((String)cacheNameComboBox.getSelectedItem()).trim();
		final String cacheTypeText = ((String)cacheTypeComboBox.getSelectedItem()).trim();
		CacheType cacheType;
		// Type text is compared case-insensitively with the localized labels. Text that matches
		// none, such as a typo, falls back to NO_CACHE instead of being rejected.
		if (cacheTypeText.compareToIgnoreCase(adminRB.getValue("Read_Only_Cache")) == 0) {
			cacheType = CacheType.READ_ONLY_CACHE;
		} else if (cacheTypeText.compareToIgnoreCase(adminRB.getValue("Read_Write_Cache")) == 0) {
			cacheType = CacheType.READ_WRITE_CACHE;
		} else if (cacheTypeText.compareToIgnoreCase(adminRB.getValue("No_Cache")) == 0) {
			cacheType = CacheType.NO_CACHE;
		} else {
			cacheType = CacheType.NO_CACHE;
		}
		
        CacheDescriptor cacheDescriptor = new CacheDescriptor(cacheName, cacheType);

        try {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Remote call that applies the descriptor; on success a status message is logged
            // before the local node is re-read.
            node.getTier().SetCache(cacheDescriptor);
			mainFrame.addStatusMessage(mainFrame.hostName,
									   serverName,
									   StatusMessage.INFO_MESSAGE,
                                       adminRB.getValue("Set_Tier_Cache_Configuration") + ": " + cacheName,
									   true);
			try {
                // initNode reloads the node, then the node and server tree are updated. The main
                // window is re-enabled and this frame closed only after all three succeed.
                node.initNode(true);
				node.updateNode();
				mainFrame.serverTree.updateServerTree(node, true, true);
				
				mainFrame.setEnabled(true);
				this.dispose();
			} catch (AdminException ae) {
                // A refresh failure after the cache was already set is reported, and the frame
                // stays open.
                JOptionPane.showMessageDialog(this,
                                              adminRB.getValue("Error_cache_configuration") + "\n(" + ae.ErrorMsg() + ")",
											  adminRB.getValue("Error"),
											  JOptionPane.ERROR_MESSAGE);
				
			}
        } catch (EFAException efae) {
            // An EFAException from SetCache carries its text in the ErrorMsg field; the frame
            // stays open for another attempt.
            JOptionPane.showMessageDialog(this,
                                          adminRB.getValue("Error_tier_cache_configuration") + "\n(" + efae.ErrorMsg + ")",
                                          adminRB.getValue("Error"),
                                          JOptionPane.ERROR_MESSAGE);
        } catch (TRANSIENT te) {
            // TRANSIENT precedes SystemException because it is a subclass of it; it is reported
            // and the frame stays open.
            JOptionPane.showMessageDialog(this,
                                          adminRB.getValue("Error_tier_cache_configuration") + "\n(" + te.getMessage() + ")",
                                          adminRB.getValue("Error"),
                                          JOptionPane.ERROR_MESSAGE);
        } catch (SystemException se) {
            // Any other CORBA system error is passed to mainFrame.reload; the main window is
            // re-enabled and this frame closed.
            mainFrame.reload(se);
   			mainFrame.setEnabled(true);
			this.dispose();
        } finally {
            this.setCursor(Cursor.getDefaultCursor());
        }
    }


    /**
     * Closing from the title bar re-enables the main window, matching Cancel.
     */
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            mainFrame.setEnabled(true);
            dispose();
        }
    }

    public void cancelButton_actionPerformed(ActionEvent e) {
        mainFrame.setEnabled(true);
        this.dispose();
    }
}
