/*
 * A Swing window skeleton with an empty titled action panel on the left and OK and Cancel stacked
 * on the right. The three-argument constructor disables the given main frame, and jbInit builds
 * the layout, sizes the window from resource values and centers it over that main frame. Cancel
 * and the window's close box both re-enable the main frame and dispose this window. The OK handler
 * has no body, so pressing OK or Enter leaves this window open.
 */
package raldevan.efa.admin.userframes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.resources.AdminResourceBundle;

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
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class TemplateFrame extends JFrame
{
    GridBagLayout thisLayout = new GridBagLayout();
    JPanel mainPanel = new JPanel();
    JPanel confirmPanel = new JPanel();
    GridBagLayout confirmLayout = new GridBagLayout();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();

    AdminResourceBundle adminRB;
    AdminServerHandler adminSH;
    /**
     * The window that stays disabled while this frame is open, and that the frame is centered
     * over.
     */
    MainFrame mainFrame;
    GridBagLayout mainLayout = new GridBagLayout();

    /**
     * Loads its own resource bundle and only prints an initialization failure rather than throwing
     * it.
     */
    public TemplateFrame()
    {
        try
        {
            adminRB = new AdminResourceBundle();
            jbInit();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public TemplateFrame(AdminResourceBundle a_rb, AdminServerHandler a_sh, MainFrame a_mainFrame)
            throws AdminException
    {
        adminRB = a_rb;
        adminSH = a_sh;
        mainFrame = a_mainFrame;
        // The main frame is disabled before the build so that it cannot be used while this window
        // is up.
        a_mainFrame.setEnabled(false);
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            // Re-enable the MainFrame
            a_mainFrame.setEnabled(true);
            // The localized failure text is followed by the cause's message in parentheses on a
            // new line, so the caller sees both.
            throw new AdminException(a_rb.getValue("Failed_to_load_frame") +
                                     "\n(" + ex.getMessage() + ")");
        }
    }

    //Component initialization
    private void jbInit() throws Exception
    {
        ImageIcon defaultImageIcon = adminRB.getIcon("ApplicationIcon.gif");
        if (defaultImageIcon != null)
        {
            this.setIconImage(defaultImageIcon.getImage());
        }
        this.getContentPane().setLayout(thisLayout);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle(adminRB.getValue("eFIRST archive"));
        mainPanel.setBorder(new TitledBorder("Action..."));
        mainPanel.setLayout(mainLayout);
        // OK is also made the root pane's default button at the end of jbInit, so Enter triggers
        // it.
        okButton.setSelected(true);
        okButton.setDefaultCapable(true);
        okButton.setText(adminRB.getValue("OK"));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okButton_actionPerformed(e);
            }
        });
        cancelButton.setText(adminRB.getValue("Cancel"));
        cancelButton.setDefaultCapable(false);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_actionPerformed(e);
            }
        });
        confirmPanel.setLayout(confirmLayout);
        // Weights of 1.0 with BOTH fill give mainPanel all extra space, while confirmPanel in
        // column 1 has zero weight and keeps its preferred size, pinned to the top.
        this.getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                                    , GridBagConstraints.CENTER,
                                                                    GridBagConstraints.BOTH,
                                                                    new Insets(15, 19, 21, 0), 18, 40));
        this.getContentPane().add(confirmPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        confirmPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        // OK is in row 0, above Cancel in row 1, and ipadx of 22 makes it wider than Cancel.
        confirmPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 22, 0));

        // Set the size of the frame according to properties
        String widthValue = adminRB.getValue("TemplateFrameWidth");
        String heightValue = adminRB.getValue("TemplateFrameHeight");
        int width, height;
        // Each dimension falls back on its own when its value is missing or not a number, since
        // parseInt throws NumberFormatException for null too. For example, a width of "600" and an
        // unparsable height give a 600 by 190 window.
        try
        {
            width = Integer.parseInt(widthValue);
        }
        catch(NumberFormatException nfEx)
        {
            width = 450;
        }
        try
        {
            height = Integer.parseInt(heightValue);
        }
        catch(NumberFormatException nfEx)
        {
            height = 190;
        }
        setSize(width, height);

        // Center the frame over the main frame
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
        if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
        // The frame's midpoint is placed on the main frame's midpoint. For example, a main frame
        // at x=100 and 800 wide and this frame 450 wide give 100 + 400 - 225 = 275.
        // getLocationOnScreen requires the main frame to be showing.
        double centerX = mainFrame.getLocationOnScreen().getX() + mainFrame.getSize().getWidth() / 2 - this.getSize().getWidth() / 2;
        double centerY = mainFrame.getLocationOnScreen().getY() + mainFrame.getSize().getHeight() / 2 - this.getSize().getHeight() / 2;
        this.setLocation((int)centerX, (int)centerY);

        this.getRootPane().setDefaultButton(okButton);
    }

    public void setVisible(boolean isVisible)
    {
        super.setVisible(isVisible);
        // The focus request is queued to run after the pending show or hide events, so that OK
        // gets focus once the window is actually displayed.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                okButton.requestFocus();
            }
        });
    }

    //Overridden to re-enable the main frame when the window is closed
    protected void processWindowEvent(WindowEvent e)
    {
        super.processWindowEvent(e);
        // Closing through the window's close box must re-enable the main frame just as Cancel
        // does.
        if(e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            // Re-enable the MainFrame
            mainFrame.setEnabled(true);
            dispose();
        }
    }

    //Cancel pressed
    void cancelButton_actionPerformed(ActionEvent e)
    {
        // Re-enable the MainFrame
        mainFrame.setEnabled(true);
        // Close the frame
        dispose();
    }

    /**
     * Leaves this window open and the main frame disabled.
     */
    void okButton_actionPerformed(ActionEvent e)
    {
    }
}
