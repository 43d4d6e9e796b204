/*
 * Shows a window where the user enters the naming-service host and port and the event-channel host
 * and port, or turns the event channel off, and saves them through AdminProperties. The
 * constructor picks one of two modes. With a MainFrame it edits live settings, keeps the main
 * frame disabled while open and asks it to reconnect on OK. With an Admin it is the startup
 * dialog: OK builds ORB init arguments, creates an AdminServerHandler and hands it to Admin, which
 * then opens the main window. Both constructors load stored values, falling back to defaults for
 * an empty name or a zero port. jbInit builds the layout and wires the buttons to the handlers of
 * the chosen mode.
 */
package raldevan.efa.admin;

import raldevan.efa.admin.resources.AdminProperties;
import raldevan.efa.admin.resources.AdminResourceBundle;

import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCLongValidator;
import com.klg.jclass.util.value.MutableValueModel;

import java.awt.Color;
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
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class SettingsFrame extends JFrame {
  JPanel settingsPanel = new JPanel();
  TitledBorder titledBorder1;
  JTextField hostNameField = new JTextField();
  JLabel portNoLabel = new JLabel();
  JLabel hostNameLabel = new JLabel();
  AdminResourceBundle adminRB;
  /**
   * Created only in startup mode when OK connects successfully, then passed on to admin.
   */
  AdminServerHandler adminSH;
  String[] args;
  /**
   * Set only by the settings-mode constructor and null in startup mode; jbInit tests it to choose
   * which OK and Cancel handlers to attach.
   */
  MainFrame mainFrame;
  /**
   * Set only by the startup constructor; okButtonInitSettings_actionPerformed uses it to hand over
   * the server handler and open the main window.
   */
  Admin admin;
  /**
   * Values the dialog opened with in settings mode, used by the OK handler to tell whether
   * anything changed; the startup constructor does not fill them.
   */
  String hostName;
  Long portNo;
  String eventChannelHostName;
  Long eventChannelPortNo;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel confirmPanel = new JPanel();
  JButton cancelButton = new JButton();
  JButton okButton = new JButton();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JCSpinField portNoField = new JCSpinField();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  /**
   * Stored settings, loaded in the constructor and written back only by the OK handlers.
   */
  AdminProperties props;
  JLabel eventChannelHostNameLabel = new JLabel();
  JTextField eventChannelHostNameTextField = new JTextField();
  JLabel eventChannelPortNoLabel = new JLabel();
  JCSpinField eventChannelPortNoField = new JCSpinField();
  JCheckBox disableEventChannelCheckBox = new JCheckBox();

  /**
   * Disables the main frame before building the UI, so the main frame can't be used while settings
   * are edited. mainFrame must be assigned before jbInit runs, because jbInit checks it to attach
   * the settings-mode handlers.
   */
  public SettingsFrame(AdminResourceBundle adminResourceBundle,
                       MainFrame mainFrame, String[] args) {
    adminRB = adminResourceBundle;
    this.mainFrame = mainFrame;
    this.args = args;
    try {
      mainFrame.setEnabled(false);
      jbInit();

      props = new AdminProperties(adminRB);
      props.getParameters();

      // An empty stored name counts as unset, so the default name is shown instead.
      if (props.getHostname().equals("")) {
        hostNameField.setText(props.getDefaultHostname());
      }
      else {
        hostNameField.setText(props.getHostname());
      }

      // A stored port of 0 likewise means unset: with 0 saved, the spin field shows
      // getDefaultPortNo() rather than 0.
      if (props.getPortNo().longValue() == 0) {
        portNoField.setValue(props.getDefaultPortNo());
      }
      else {
        portNoField.setValue(props.getPortNo());
      }

      if (props.getEventChannelHostname().equals("")) {
        eventChannelHostNameTextField.setText(props.getDefaultEventChannelHostname());
      }
      else {
        eventChannelHostNameTextField.setText(props.getEventChannelHostname());
      }

      if (props.getEventChannelPortNo().longValue() == 0) {
        eventChannelPortNoField.setValue(props.getDefaultEventChannelPortNo());
      }
      else {
        eventChannelPortNoField.setValue(props.getEventChannelPortNo());
      }

      // Restores a disabled channel by ticking the box and greying out the same four event-channel
      // components that disableEventChannelCheckBox_actionPerformed toggles; updateUI repaints
      // them in the new state.
      if (props.getEventChannelDisabled() == true) {
        disableEventChannelCheckBox.setSelected(true);
        eventChannelHostNameLabel.disable();
        eventChannelHostNameTextField.disable();
        eventChannelPortNoLabel.disable();
        eventChannelPortNoField.disable();
        eventChannelHostNameLabel.updateUI();
        eventChannelHostNameTextField.updateUI();
        eventChannelPortNoLabel.updateUI();
        eventChannelPortNoField.updateUI();
      }

      // Takes a snapshot after the defaults are applied, so the OK handler compares against what
      // the user actually saw. The casts rely on the spin fields' value model holding Long.
      hostName = hostNameField.getText();
      portNo = (Long)portNoField.getValue();
      eventChannelHostName = eventChannelHostNameTextField.getText();
      eventChannelPortNo = (Long)eventChannelPortNoField.getValue();
    }
    catch (Exception e) {
      mainFrame.setEnabled(true);
      e.printStackTrace();
    }
  }

  /**
   * Startup-mode constructor: mainFrame stays null, so jbInit attaches the InitSettings handlers,
   * and the command-line args are taken from admin.
   */
  public SettingsFrame(AdminResourceBundle adminResourceBundle,
                       Admin admin) {
    adminRB = adminResourceBundle;
    this.admin = admin;
    args = this.admin.args;
    try {
      jbInit();
      props = new AdminProperties(adminRB);
      props.getParameters();

      if (props.getHostname().equals("")) {
        hostNameField.setText(props.getDefaultHostname());
      }
      else {
        hostNameField.setText(props.getHostname());
      }

      if (props.getPortNo().longValue() == 0) {
        portNoField.setValue(props.getDefaultPortNo());
      }
      else {
        portNoField.setValue(props.getPortNo());
      }

      if (props.getEventChannelHostname().equals("")) {
        eventChannelHostNameTextField.setText(props.getDefaultEventChannelHostname());
      }
      else {
        eventChannelHostNameTextField.setText(props.getEventChannelHostname());
      }

      if (props.getEventChannelPortNo().longValue() == 0) {
        eventChannelPortNoField.setValue(props.getDefaultEventChannelPortNo());
      }
      else {
        eventChannelPortNoField.setValue(props.getEventChannelPortNo());
      }

      if (props.getEventChannelDisabled() == true) {
        disableEventChannelCheckBox.setSelected(true);
        eventChannelHostNameLabel.disable();
        eventChannelHostNameTextField.disable();
        eventChannelPortNoLabel.disable();
        eventChannelPortNoField.disable();
        eventChannelHostNameLabel.updateUI();
        eventChannelHostNameTextField.updateUI();
        eventChannelPortNoLabel.updateUI();
        eventChannelPortNoField.updateUI();
      }

    }
    catch (Exception e) {
      e.printStackTrace();
      // Startup can't go on without this dialog, so any error here ends the program.
      System.exit(0);
    }
  }

  /**
   * Builds and lays out the components, attaches the listeners for the current mode, then sizes
   * and positions the frame. It reads mainFrame, so it must run after the constructor has set that
   * field.
   */
  private void jbInit() throws Exception {
    ImageIcon appIcon = adminRB.getIcon("ApplicationIcon.gif");
    if (appIcon != null) {
      setIconImage(appIcon.getImage());
    }    titledBorder1 = new TitledBorder(adminRB.getValue("Enter_Host_Settings"));
    settingsPanel.setBorder(titledBorder1);
    this.getContentPane().setLayout(gridBagLayout1);
    settingsPanel.setLayout(gridBagLayout3);
    portNoLabel.setText(adminRB.getValue("Naming_Service_Port_number") + ":");
    // The validator gets 0 and Long.MAX_VALUE as its range and 5000 as its default. The value
    // model holds a Long starting at 5000, which is why getValue() results are cast to Long.
    // Invalid entries are handled with RESTORE_DEFAULT.
    portNoField.setDataProperties(new DataProperties(new JCLongValidator(null, new Long("0"), new Long(Long.MAX_VALUE), null, true, null, new Long("1"), "#,##0.###;-#,##0.###", false, false, false, null, new Long("5000")), new MutableValueModel(Long.class, new Long("5000")), new JCInvalidInfo(false, JCInvalidInfo.RESTORE_DEFAULT, Color.black, Color.white)));
    hostNameLabel.setText(adminRB.getValue("Naming_Service_Host_name") + ":");
    okButton.setSelected(true);
    okButton.setDefaultCapable(true);
    okButton.setText(adminRB.getValue("OK"));
    cancelButton.setNextFocusableComponent(hostNameField);
    cancelButton.setText(adminRB.getValue("Cancel"));
    cancelButton.setDefaultCapable(false);
    // The mode is decided here once: settings mode reconnects the main frame on OK, while startup
    // mode connects from scratch and exits on Cancel.
    if (mainFrame != null)
    {
      okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          okButton_actionPerformed(e);
        }
      });
      cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          cancelButton_actionPerformed(e);
        }
      });
    }
    else
    {
      okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          okButtonInitSettings_actionPerformed(e);
        }
      });
      cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          cancelButtonInitSettings_actionPerformed(e);
        }
      });
    }
    confirmPanel.setLayout(gridBagLayout2);
    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    this.setTitle(adminRB.getValue("eFIRST_archive+_Settings"));
    eventChannelHostNameLabel.setText(adminRB.getValue("Event_channel_host_name") + ":");
    eventChannelPortNoLabel.setText(adminRB.getValue("Event_channel_port_number") + ":");
    // Configured exactly like portNoField, with the same range, default and invalid-input
    // handling.
    eventChannelPortNoField.setDataProperties(new DataProperties(new JCLongValidator(null, new Long("0"), new Long(Long.MAX_VALUE), null, true, null, new Long("1"), "#,##0.###;-#,##0.###", false, false, false, null, new Long("5000")), new MutableValueModel(Long.class, new Long("5000")), new JCInvalidInfo(false, JCInvalidInfo.RESTORE_DEFAULT, Color.black, Color.white)));
    disableEventChannelCheckBox.setText("Disable Event Channel");
    disableEventChannelCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disableEventChannelCheckBox_actionPerformed(e);
      }
    });
    // The settings panel fills column 0 and takes all the extra space; the button panel sits in
    // column 1, anchored at the top.
    this.getContentPane().add(settingsPanel,                                                                                                                                      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 0), 0, 0));
    // Rows in the settings panel come from gridy, not from the order of the add calls. The host
    // label is row 0, host field 1, port label 2, port field 3 and checkbox 4, then the
    // event-channel host label, host field, port label and port field take rows 5 to 8.
    settingsPanel.add(portNoLabel,
                      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(10, 10, 0, 10), 0, 0));
    settingsPanel.add(hostNameField,
                      new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(5, 10, 0, 10), 0, 0));
    // A fill of NONE with an internal padding of 32 keeps the spin field at its preferred width
    // plus 32 pixels instead of stretching it.
    settingsPanel.add(portNoField,
                      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 10, 10, 10), 32, 0));
    settingsPanel.add(hostNameLabel,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(10, 10, 0, 0), 0, 0));
    settingsPanel.add(eventChannelHostNameLabel,
                      new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 10, 0, 10), 0, 0));
    settingsPanel.add(eventChannelHostNameTextField,
                      new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(5, 10, 0, 10), 0, 0));
    settingsPanel.add(eventChannelPortNoLabel,
                      new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(10, 10, 0, 10), 0, 0));
    settingsPanel.add(eventChannelPortNoField,
                      new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 10, 10, 10), 32,
                                             0));
    settingsPanel.add(disableEventChannelCheckBox,
                      new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(30, 10, 10, 10), 0,
                                             0));
    this.getContentPane().add(confirmPanel,                                                                                                                                         new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    confirmPanel.add(cancelButton,
                     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE,
                                            new Insets(10, 10, 10, 10), 0, 0));
    // OK sits at row 0 above Cancel at row 1, and its horizontal padding of 22 makes it wider.
    confirmPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.CENTER,
                                                      GridBagConstraints.NONE,
                                                      new Insets(10, 10, 10, 10),
                                                      22, 0));
    // Pressing Enter anywhere in the frame triggers OK.
    this.getRootPane().setDefaultButton(okButton);
    // The size comes from the resource bundle. A missing or non-numeric value, null included,
    // makes parseInt throw NumberFormatException, and the fallback of 335 by 370 is used.
    String sWidth = adminRB.getValue("SettingsFrameWidth");
    String sHeight = adminRB.getValue("SettingsFrameHeight");
    int iWidth, iHeight;
    try
    {
      iWidth = Integer.parseInt(sWidth);
    }
    catch (NumberFormatException e)
    {
      iWidth = 335;
    }
    try
    {
      iHeight = Integer.parseInt(sHeight);
    }
    catch (NumberFormatException e)
    {
      iHeight = 370;
    }
    setSize(iWidth, iHeight);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();

    // Only this copy is clamped to the screen, and it is used just for the screen-centring branch
    // below; the frame's own size stays as set.
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }

    // Center over the main frame if there is one, otherwise on the screen
    double x, y;
    if (mainFrame != null)
    {
      // Centre of the main frame minus half of this frame; getLocationOnScreen needs the main
      // frame to be showing on screen.
      x = mainFrame.getLocationOnScreen().getX() + mainFrame.getSize().getWidth()/ 2.0 - this.getSize().getWidth() / 2.0;
      y = mainFrame.getLocationOnScreen().getY() + mainFrame.getSize().getHeight() / 2.0 - this.getSize().getHeight() / 2.0;
    }
    else
    {
      // Uses integer division: on a 1280 by 1024 screen with a 335 by 370 frame, x is 472 and y is
      // 327.
      x = (screenSize.width - frameSize.width) / 2;
      y = (screenSize.height - frameSize.height) / 2;
    }
    setLocation((int) x, (int) y);
  }

  /**
   * Focus is requested through invokeLater so the request runs after the show has been processed,
   * when the field can take focus.
   */
  public void setVisible(boolean b) {
    super.setVisible(b);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        hostNameField.requestFocus();
      }
    });
  }

  /**
   * Settings-mode OK requires a host name, plus an event-channel host name unless the channel is
   * disabled; otherwise it shows a message and keeps the dialog open. It applies event-channel
   * changes first and host changes second. The dialog closes and the main frame is re-enabled only
   * when the host step succeeds or has nothing to do.
   */
  void okButton_actionPerformed(ActionEvent e) {
    if (hostNameField.getText().equals("")) {
      JOptionPane.showMessageDialog(this,
                                    adminRB.getValue("Enter_a_hostname"));
    }
    else if (disableEventChannelCheckBox.isSelected() == false &&
             eventChannelHostNameTextField.getText().equals("")) {
      JOptionPane.showMessageDialog(this, adminRB.getValue("Enter_an_event_channel_hostname"));
    }
    else {
      String hostNameStr = hostNameField.getText();
      Long portNoLong = (Long)portNoField.getValue();
      String eventChannelHostNameStr = "";
      Long eventChannelPortNoLong = new Long(0);
      // Disabling the channel tells the main frame at once and saves the flag; the stored
      // event-channel host and port are left as they were.
      if (disableEventChannelCheckBox.isSelected() == true) {
        mainFrame.disableEventChannel();
        props.setEventChannelDisabled(disableEventChannelCheckBox.isSelected());
      }
      else {
      eventChannelHostNameStr = eventChannelHostNameTextField.getText();
      eventChannelPortNoLong = (Long)eventChannelPortNoField.getValue();
      // Reconnects only when the host or port differ from the snapshot, or when the channel was
      // stored as disabled and is now being turned back on, even with unchanged values.
      if (!eventChannelHostNameStr.equals(eventChannelHostName) ||
          !eventChannelPortNoLong.equals(eventChannelPortNo) || props.getEventChannelDisabled()) {
        eventChannelHostName = eventChannelHostNameStr;
        eventChannelPortNo = eventChannelPortNoLong;
        try {
          mainFrame.changeEventChannel(eventChannelHostNameStr,
                                       eventChannelPortNoLong.intValue());
          props.setEventChannelDisabled(disableEventChannelCheckBox.isSelected());
          if (!eventChannelHostNameStr.equals("")) {
            props.setEventChannelHostname(eventChannelHostNameStr);
            props.setEventChannelPortNo(eventChannelPortNoLong);
          }
        }
        catch (AdminException ex) {
          // A failed event-channel change shows the error and returns. The host step is then
          // skipped, the dialog stays open and the main frame stays disabled.
          JOptionPane.showMessageDialog(this, ex.ErrorMsg());
          return;
        }
        }
      }

      // Long.equals compares values, so an unchanged host and port skip reconnecting and the
      // dialog just closes.
      if (this.hostName.equals(hostNameStr) && this.portNo.equals(portNoLong)) {
        mainFrame.setEnabled(true);
        dispose();
      }
      else {
        try {
          // The snapshot and stored settings are updated only after changeHost returns normally.
          // On AdminException the message is shown and the dialog stays open for another try.
          mainFrame.changeHost(hostNameStr, portNoLong.intValue());
          this.hostName = hostNameStr;
          this.portNo = portNoLong;
          props.setHostname(hostNameStr);
          props.setPortNo(portNoLong);
          mainFrame.setEnabled(true);
          dispose();
        }
        catch (AdminException ex) {
          JOptionPane.showMessageDialog(this, ex.ErrorMsg());
        }
      }
    }
  }

  /**
   * Closing from the title bar re-enables the main frame in settings mode. In startup mode it only
   * disposes the frame and, unlike Cancel, does not call System.exit.
   */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      if (mainFrame != null) {
        mainFrame.setEnabled(true);
      }
      dispose();
    }
  }

  /**
   * Cancel leaves props untouched, so any edits are discarded.
   */
  void cancelButton_actionPerformed(ActionEvent e) {
    mainFrame.setEnabled(true);
    dispose();
  }

  /**
   * Startup OK turns the fields into ORB arguments and connects. Settings are saved only after
   * AdminServerHandler has been constructed without throwing.
   */
  void okButtonInitSettings_actionPerformed(ActionEvent e) {
    if (hostNameField.getText().equals("")) {
      JOptionPane.showMessageDialog(this,
                                    adminRB.getValue("Enter_a_hostname"));
    }
    else {
      try {
        String hostNameStr = hostNameField.getText();
        Long portNoLong = (Long)portNoField.getValue();
        String eventChannelHostNameStr = "";
        Long eventChannelPortNoLong = new Long(0);
        if (disableEventChannelCheckBox.isSelected() == false) {
          eventChannelHostNameStr = eventChannelHostNameTextField.getText();
          eventChannelPortNoLong = (Long)eventChannelPortNoField.getValue();
        }
        // Two -ORBInitRef pairs carry corbaloc references. With host srv and port 5000, the first
        // value is NameService=corbaloc::srv:5000/NameService. With the event channel disabled,
        // the second uses the empty name and port 0, giving
        // DefaultEventChannel=corbaloc:::0/DefaultEventChannel.
        String[] orbArgs = new String[4];
        orbArgs[0] = "-ORBInitRef";
        orbArgs[1] = "NameService=corbaloc::" + hostNameStr + ":" +
            portNoLong + "/NameService";
        orbArgs[2] = "-ORBInitRef";
        orbArgs[3] = "DefaultEventChannel=corbaloc::" +
            eventChannelHostNameStr + ":" + eventChannelPortNoLong +
            "/DefaultEventChannel";
        adminSH = new AdminServerHandler(args, orbArgs, adminRB);

        props.setHostname(hostNameStr);
        props.setPortNo(portNoLong);
        props.setEventChannelHostname(eventChannelHostNameStr);
        props.setEventChannelPortNo(eventChannelPortNoLong);
        props.setEventChannelDisabled(disableEventChannelCheckBox.isSelected());

        // The dialog is disposed before Admin receives the handler and builds the main window.
        this.dispose();
        admin.adminSH = adminSH;

        admin.InitMainFrame();
      }
      catch (Exception ex) {
        // Any exception is printed and reported. If AdminServerHandler threw, nothing has been
        // saved and the dialog stays open for another attempt.
        ex.printStackTrace();
        JOptionPane.showMessageDialog(this,
                                      adminRB.getValue("Failed_to_connect_to_host") + ": " + ex.getMessage());
      }
    }
  }

  /**
   * Cancelling at startup ends the program, since there are no settings to connect with.
   */
  void cancelButtonInitSettings_actionPerformed(ActionEvent e) {
    this.dispose();
    System.exit(0);
  }

  /**
   * Keeps the enabled state of the four event-channel components in step with the checkbox; the
   * warning appears only when the channel is turned off. The choice is stored only when OK is
   * pressed.
   */
  void disableEventChannelCheckBox_actionPerformed(ActionEvent e) {
    if (disableEventChannelCheckBox.isSelected() == true) {
      eventChannelHostNameLabel.disable();
      eventChannelHostNameTextField.disable();
      eventChannelPortNoLabel.disable();
      eventChannelPortNoField.disable();
      JOptionPane.showMessageDialog(this, adminRB.getValue("Disabling_the_event_channel_will_disable_media_requests_and_server_messages"));
    }
    else {
      eventChannelHostNameLabel.enable();
      eventChannelHostNameTextField.enable();
      eventChannelPortNoLabel.enable();
      eventChannelPortNoField.enable();
    }
    eventChannelHostNameLabel.updateUI();
    eventChannelHostNameTextField.updateUI();
    eventChannelPortNoLabel.updateUI();
    eventChannelPortNoField.updateUI();
  }

}
