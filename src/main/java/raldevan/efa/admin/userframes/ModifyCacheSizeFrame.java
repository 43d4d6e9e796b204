/*
 * A modal-style window for editing a node's maximum cache size, where a stored value of 0 means
 * unlimited. Opening it with the four-argument constructor disables the main frame, and jbInit
 * builds the layout and loads the node's current value into the spin field and the Unlimited check
 * box. The check box turns the spin field on and off. OK writes either 0 or the spin value back
 * through node.setMaxObjects, while Cancel, closing the window and a successful OK each re-enable
 * the main frame and dispose this window.
 */
package raldevan.efa.admin.userframes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.nodes.ProfilableObjectNode;
import raldevan.efa.admin.resources.AdminResourceBundle;

import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCLongValidator;
import com.klg.jclass.util.value.MutableValueModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ModifyCacheSizeFrame extends JFrame {
    GridBagLayout thisLayout = new GridBagLayout();
    JPanel mainPanel = new JPanel();
    JPanel confirmPanel = new JPanel();
    GridBagLayout confirmLayout = new GridBagLayout();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    AdminResourceBundle adminRB;
    AdminServerHandler adminSH;
    MainFrame mainFrame;
    ProfilableObjectNode node;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel cacheSizeLabel = new JLabel();
    JCSpinField cacheSizeSpinField = new JCSpinField();
    JCheckBox unlimitedCheckBox = new JCheckBox();

    /**
     * Uses a fresh resource bundle and no main frame or node, and only prints any exception from
     * building the frame.
     */
    public ModifyCacheSizeFrame() {
        try {
            adminRB = new raldevan.efa.admin.resources.AdminResourceBundle();
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The main frame is disabled before building so the user can't work in it while this window is
     * open. If jbInit throws, the main frame is enabled again and the failure comes back as an
     * AdminException with the localized message plus the cause's text.
     */
    public ModifyCacheSizeFrame(AdminResourceBundle adminRB,
            AdminServerHandler adminSH, MainFrame mainFrame,
            ProfilableObjectNode node) throws AdminException {
        this.adminRB = adminRB;
        this.adminSH = adminSH;
        this.mainFrame = mainFrame;
        this.node = node;
        mainFrame.setEnabled(false);
        try {
            jbInit();
        }
        catch(Exception ex) {
            mainFrame.setEnabled(true);
            throw new AdminException(adminRB.getValue("Failed_to_load_frame") +
                    "\n(" + ex.getMessage() + ")");
        }
    }

    /**
     * Builds the widgets, seeds the spin field from the node, sizes the window from the bundle and
     * centres it over the main frame. Centring reads mainFrame.getLocationOnScreen, so the main
     * frame must be showing on screen when this runs.
     */
    private void jbInit() throws Exception {
        ImageIcon applicationIcon = adminRB.getIcon("ApplicationIcon.gif");

        if(applicationIcon != null) {
            setIconImage(applicationIcon.getImage());
        }
        this.getContentPane().setLayout(thisLayout);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setTitle(adminRB.getValue("Set_Cache_Size"));
        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.setLayout(gridBagLayout1);
        okButton.setSelected(true);
        okButton.setDefaultCapable(true);
        okButton.setText(adminRB.getValue("OK"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    okButton_actionPerformed(e);
                }
            });
        cancelButton.setText(adminRB.getValue("Cancel"));
        cancelButton.setDefaultCapable(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelButton_actionPerformed(e);
                }
            });
        // The validator accepts whole sizes from 1 to Integer.MAX_VALUE, and the value model starts
        // at 1000.
        cacheSizeSpinField.setDataProperties(
            new DataProperties(
                new JCLongValidator(
                    null,
                    new Long("1"),
                    new Long(Integer.MAX_VALUE),
                    null,
                    true,
                    null,
                    new Long("500"),
                    "#,##0.###;-#,##0.###",
                    false,
                    false,
                    false,
                    null,
                    new Long("1")),
                new MutableValueModel(
                    Long.class,
                    new Long("1000")),
                new JCInvalidInfo(
                    false,
                    JCInvalidInfo.RESTORE_DEFAULT,
                    java.awt.Color.black,
                    java.awt.Color.white)));
        // A NumberFormatException while building the Long falls back to 0, which the next step
        // treats as unlimited.
        try
        {
            cacheSizeSpinField.setValue(new Long(node.getMaxObjects()));
        }
        catch (NumberFormatException nfe) {
            cacheSizeSpinField.setValue(new Long(0));
        }
        Long cacheSize = (Long) cacheSizeSpinField.getValue();
        // A stored 0 means unlimited. For example, with the node reporting 0, the field shows 1000
        // as a starting value, the box is ticked and the field is disabled, so pressing OK without
        // changes saves 0 again.
        if(cacheSize.longValue() == 0l)
        {
            cacheSizeSpinField.setValue(new Long(1000l));
            unlimitedCheckBox.setSelected(true);
            cacheSizeSpinField.disable();
        }
        else
        {
            unlimitedCheckBox.setSelected(false);
            cacheSizeSpinField.enable();
        }
        // Refreshes the field's look after enable or disable. The check box listener does the same
        // after each toggle.
        cacheSizeSpinField.updateUI();
        confirmPanel.setLayout(confirmLayout);
        cacheSizeLabel.setText(adminRB.getValue("Cache_Size"));
        unlimitedCheckBox.setText(adminRB.getValue("Unlimited"));
        unlimitedCheckBox.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    unlimitedCheckBox_actionPerformed(e);
                }
            });
        getContentPane().add(mainPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(10, 10, 10, 10), 0, 0));
        // Inside the main panel, the check box takes row 0 above the label in row 1 and the spin
        // field in row 2.
        mainPanel.add(cacheSizeLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 5), 0, 0));
        mainPanel.add(cacheSizeSpinField, new GridBagConstraints(0, 2, 1, 1, 1.0,
                1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 5), 0, 0));
        mainPanel.add(unlimitedCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 5), 0, 0));
        // The confirm panel sits in column 1 beside the main panel, with OK in row 0 above Cancel
        // in row 1. The OK button's internal x padding of 22 makes it wider than Cancel.
        getContentPane().add(confirmPanel, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 0), 0, 0));
        confirmPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10, 10, 10, 10), 0, 0));
        confirmPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10, 10, 10, 10), 22, 0));
        int width;
		// A missing or non-numeric width or height entry in the bundle falls back to 280 by 150.
		String widthStr = adminRB.getValue("ModifyCacheSizeFrameWidth");
		
		try
		{
		    width = Integer.parseInt(widthStr);
		}
		catch (NumberFormatException nfe)
		{
		    width = 280;
		}

        int height;
        String heightStr = adminRB.getValue("ModifyCacheSizeFrameHeight");
        
        try 
        {
            height = Integer.parseInt(heightStr);
        }
        catch (NumberFormatException nfe)
        {
            height = 150;
        }
        
        this.setSize(width, height);
        Dimension screenSize =
            Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = getSize();

        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        // Puts the window's centre over the main frame's centre. For example, with the main frame
        // at (100,100) and 800x600 and this window at 280x150, x = 100 + 400 - 140 = 360 and y =
        // 100 + 300 - 75 = 325.
        double xLoc =
            mainFrame.getLocationOnScreen().getX() +
            mainFrame.getSize().getWidth() / 2 - getSize().getWidth() / 2;
        double yLoc =
            mainFrame.getLocationOnScreen().getY() +
            mainFrame.getSize().getHeight() / 2 - getSize().getHeight() / 2;

        this.setLocation((int)xLoc, (int)yLoc);
        // Pressing Enter anywhere in the window triggers OK.
        getRootPane().setDefaultButton(okButton);
    }

    public void setVisible(boolean isVisible)
    {
        super.setVisible(isVisible);

        // The focus request is queued on the event thread so it runs after the window has been
        // shown, which lets the check box take the focus.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                unlimitedCheckBox.requestFocus();
            }
        });
    }

    /**
     * Closing from the title bar skips the Cancel handler, so this override re-enables the main
     * frame on WINDOW_CLOSING. Without it the main frame would stay disabled.
     */
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            mainFrame.setEnabled(true);
            dispose();
        }
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        mainFrame.setEnabled(true);
        dispose();
    }

    /**
     * Saves 0 when Unlimited is ticked and the spin value otherwise. A non-positive spin value
     * only shows a message and leaves the window open. If setMaxObjects throws, the error dialog
     * appears and the window stays open with the main frame still disabled.
     */
    void okButton_actionPerformed(ActionEvent e) {
        Long cacheSize;

        if(unlimitedCheckBox.isSelected())
        {
            cacheSize = new Long(0l);
        }
        else
        {
            cacheSize = (Long) cacheSizeSpinField.getValue();
        }
        if(!unlimitedCheckBox.isSelected() && cacheSize <= 0l)
        {
            JOptionPane.showMessageDialog(this,
                adminRB.getValue("Cache_size_must_be_greater_than_zero"),
                adminRB.getValue("Information"), JOptionPane.INFORMATION_MESSAGE);
        }
        else
        {
            try
            {
                // intValue can't lose digits here because the validator caps the spin value at
                // Integer.MAX_VALUE.
                node.setMaxObjects(cacheSize.intValue());
                mainFrame.setEnabled(true);
                dispose();
            }
            catch(Exception ex)
            {
                JOptionPane.showMessageDialog(this,
                    adminRB.getValue("Error_modifying_cache_size") +
                    "\n(" + ex.getMessage() + " " + ex.getClass().getName() + ")",
                    adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Keeps the spin field editable only while Unlimited is unticked. The last number entered
     * stays in the field, and OK ignores it while the box is ticked.
     */
    void unlimitedCheckBox_actionPerformed(ActionEvent e) {
        if(unlimitedCheckBox.isSelected())
        {
            cacheSizeSpinField.disable();
        }
        else
        {
            cacheSizeSpinField.enable();
        }
        cacheSizeSpinField.updateUI();
    }
}
