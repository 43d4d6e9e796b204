/*
 * A Swing window for editing a repository group tier's level, storage policy and retention period.
 * The full constructor disables the main frame, builds the layout in jbInit, then fills the fields
 * from the node's Tier through displayTierSettings. OK writes level, policy and retention back
 * through the Tier's setters, refreshes the server tree, logs a status message, re-enables the
 * main frame, offers an add-repository frame when the tier has no repositories, and disposes.
 * Cancel and window closing also re-enable the main frame, and the inner StoragePolicyNames class
 * maps localized policy names to and from policy ids.
 */
package raldevan.efa.admin.userframes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.LimitJTextFieldInput;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.nodes.RepositoryGroupTierNode;
import raldevan.efa.admin.resources.AdminResourceBundle;
import raldevan.efa.admin.StatusMessage;

import com.klg.jclass.field.JCSpinField;

import corba.EFA.EFAException;
import corba.EFA.RetentionPeriod;
import corba.EFA.RetentionPeriodType;
import corba.EFA.StoragePolicy;
import corba.EFA.Tier;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.omg.CORBA.TRANSIENT;

public class ModifyRepositoryGroupTierFrame extends JFrame
{
  GridBagLayout thisLayout = new GridBagLayout();
  JPanel confirmPanel = new JPanel();
  GridBagLayout confirmLayout = new GridBagLayout();
  JButton cancelButton = new JButton();
  JButton okButton = new JButton();

  AdminResourceBundle adminRB;
  AdminServerHandler  adminSH;
  MainFrame           mainFrame;

  /**
   * The Tier taken from the node in the full constructor; okButton_actionPerformed changes it in
   * place through its setters. It stays null when the no-argument constructor is used.
   */
  Tier modifiedTier = null;
  RepositoryGroupTierNode  node;

  String     serverName;

  StoragePolicyNames  policy;

  JPanel mainPanel;

  String RepositoryGroupName;

  JCSpinField      retentionPeriodField = new JCSpinField();
  JLabel           tierNameLabel         = new JLabel();
  JTextField       tierNameTextField     = new JTextField(32);
  JLabel           retentionPeriodLabel  = new JLabel();
  JPanel           repositorySettingsPanel   = new JPanel();
  JLabel           storagePolicyLabel = new JLabel();
  JCheckBox        retentionCheckBox = new JCheckBox();
  JPanel           retentionPanel    = new JPanel();
  JLabel           levelLabel = new JLabel();
  JCSpinField      levelField  = new JCSpinField();
  JComboBox        storagePolicyComboBox;

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();

  /**
   * Creates the resource bundle and policy names first, because jbInit reads both; any exception
   * is only printed, not rethrown.
   */
  public ModifyRepositoryGroupTierFrame()
  {
    try {
      adminRB = new AdminResourceBundle();
      policy = new StoragePolicyNames();
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Acts as a modal editor by disabling the main frame; if building or filling the window fails,
   * the main frame is re-enabled and the cause's message is appended to a localized
   * AdminException.
   */
  public ModifyRepositoryGroupTierFrame(AdminResourceBundle adminRB,
                                    AdminServerHandler  adminSH,
                                    MainFrame           mainFrame,
                                    String              serverName,
                                    RepositoryGroupTierNode  node)
    throws AdminException
  {
    this.adminRB     = adminRB;
    this.adminSH     = adminSH;
    this.mainFrame   = mainFrame;
    this.serverName  = serverName;
    this.node        = node;
	modifiedTier = node.getTier();

    // Must exist before jbInit, which builds the combo box from these names.
    policy = new StoragePolicyNames();

    // Re-enabled on every way out: OK success, Cancel, window closing, a CORBA system error, or a
    // failure below.
    mainFrame.setEnabled(false);

    try {
      jbInit();
      displayTierSettings(modifiedTier);
    }
    catch(Exception e) {
      // The frame will never be shown after a failure, so the main frame must be usable again
      // before the exception leaves.
      mainFrame.setEnabled(true);
      throw new AdminException(adminRB.getValue("Failed_to_load_frame")
                              +"\n("+e.getMessage()+")");
    }
  }

  /**
    Component initialization
  */
  private void jbInit() throws Exception  {

    ImageIcon appIcon = adminRB.getIcon("ApplicationIcon.gif");

    if (appIcon != null)
      setIconImage(appIcon.getImage());

    // The combo box items keep the array order Normal, Critical, Deferred, Read_Only, which
    // displayTierSettings relies on when it selects by index.
    storagePolicyComboBox = new JComboBox(policy.getStoragePolicyNames());

    getContentPane().setLayout( thisLayout );
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle( adminRB.getValue("Modify_Tier") );
    // Together with setDefaultButton at the end of jbInit, pressing Enter runs the OK handler.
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
    confirmPanel.setLayout( confirmLayout );
    retentionPeriodLabel.setText(adminRB.getValue("Retention_Period_(days)") + ":");
    // Starts disabled; displayTierSettings enables it only when the tier's retention is a day
    // count.
    retentionPeriodField.disable();
    repositorySettingsPanel.setBorder(BorderFactory.createEtchedBorder());
    repositorySettingsPanel.setLayout(gridBagLayout2);
    storagePolicyLabel.setText(adminRB.getValue("Storage_Policy") + ":");
    retentionCheckBox.setText(adminRB.getValue("Forever"));
    retentionCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        retentionCheckBox_actionPerformed(e);
      }
    });
    retentionPanel.setLayout(gridBagLayout1);
    retentionPanel.setBorder(BorderFactory.createEtchedBorder());
    // This titled border replaces the etched border set on the line before.
    retentionPanel.setBorder(new TitledBorder(adminRB.getValue("Retention_Options")));
    levelLabel.setText(adminRB.getValue("Level") + ":");
    // A placeholder selection; displayTierSettings selects the tier's actual policy.
    storagePolicyComboBox.setSelectedIndex(0);
    storagePolicyComboBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        storagePolicyComboBox_actionPerformed(e);
      }
    });
    storagePolicyComboBox.setEditable(false);
    storagePolicyComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    // Day values are bounded by 0 and Integer.MAX_VALUE with a starting value of 1, and invalid
    // input restores the default, so intValue() in the OK handler cannot overflow.
    retentionPeriodField.setDataProperties(new com.klg.jclass.field.DataProperties(new com.klg.jclass.field.validate.JCLongValidator(null, new Long("0"), new Long(Integer.MAX_VALUE),
            null, true, null, new Long("1"), "#,##0.###;-#,##0.###", false, false, false,
            null, new Long("1")), new com.klg.jclass.util.value.MutableValueModel(
                Long.class,
            new Long("1")), new com.klg.jclass.field.JCInvalidInfo(true,
        com.klg.jclass.field.JCInvalidInfo.RESTORE_DEFAULT,
        java.awt.Color.black,
        java.awt.Color.white)));
    levelField.setPreferredSize(new Dimension(21, 17));
    // Same bounds as the retention field, but the model starts empty; displayTierSettings supplies
    // the tier's level.
    levelField.setDataProperties(new com.klg.jclass.field.DataProperties(new com.klg.jclass.field.validate.JCLongValidator(null, new Long("0"), new Long(Integer.MAX_VALUE),
            null, true, null, new Long("1"), "#,##0.###;-#,##0.###", false, false, false,
            null, new Long("0")), new com.klg.jclass.util.value.MutableValueModel(
                Long.class,
            null), new com.klg.jclass.field.JCInvalidInfo(true,
        com.klg.jclass.field.JCInvalidInfo.RESTORE_DEFAULT,
        java.awt.Color.black,
        java.awt.Color.white)));
    tierNameTextField.setDocument(new LimitJTextFieldInput());
    tierNameLabel.setText( adminRB.getValue("Tier_Name") + ":" );
    // The name is shown from the node and the field is disabled, so the name cannot be changed
    // here and the OK handler never reads it.
    tierNameTextField.setText(node.toString());
    tierNameTextField.disable();
    tierNameTextField.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        tierNameTextField_actionPerformed(e);
      }
    });
    // The confirm panel sits in column 1 beside the settings panel, which spans two rows in column
    // 0.
    getContentPane().add(confirmPanel,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 1, 39, 0), 0, 0));
    confirmPanel.add(cancelButton,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    confirmPanel.add(okButton,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 22, 0));
    getContentPane().add(repositorySettingsPanel, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(11, 9, 1, 21), 0, 118));
    repositorySettingsPanel.add(levelField,
        new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 10, 0, 10), 0, 17));
    repositorySettingsPanel.add(retentionPanel,
        new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 6, 10), 40, 11));
    retentionPanel.add(retentionPeriodLabel,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 10, 0, 10), 0, 0));
    retentionPanel.add(retentionCheckBox,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 10, 0, 10), 6, 2));
    retentionPanel.add(retentionPeriodField,
        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 12, 10), 0, 17));
    repositorySettingsPanel.add(storagePolicyLabel,
        new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 10, 0, 10), 212, 6));
    repositorySettingsPanel.add(storagePolicyComboBox,
        new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 33, 0));
    repositorySettingsPanel.add(levelLabel,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 1, 10), 0, 1));
    repositorySettingsPanel.add(tierNameLabel,
        new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(16, 10, 1, 10), 359, 3));
    repositorySettingsPanel.add(tierNameTextField,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 182, 0));

    // Size comes from the resource bundle; a value that does not parse as an integer falls back to
    // 330 wide or 390 high.
    String widthStr  = adminRB.getValue("ModifyRepositoryGroupTierFrameWidth");
    String heightStr = adminRB.getValue("ModifyRepositoryGroupTierFrameHeight");
    int    width;
    int    height;

    try {
      width = Integer.parseInt(widthStr);
    }
    catch(NumberFormatException e) {
      width = 330;
    }

    try {
      height = Integer.parseInt(heightStr);
    }
    catch(NumberFormatException e) {
      height = 390;
    }

    setSize(width,height);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    if (frameSize.height > screenSize.height) {
    frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }

    // Centers this frame over the main frame: a main frame at x = 100 and 800 wide with this frame
    // 330 wide gives 100 + 400 - 165 = 335.
    double xLoc = mainFrame.getLocationOnScreen().getX()
            + mainFrame.getSize().getWidth()/2
            - getSize().getWidth()/2;

    double yLoc = mainFrame.getLocationOnScreen().getY()
            + mainFrame.getSize().getHeight()/2
            - getSize().getHeight()/2;

    setLocation((int)xLoc, (int)yLoc);
    getRootPane().setDefaultButton(okButton);

  }

  /**
   * The focus request is queued with invokeLater so it runs after the window has actually been
   * shown.
   */
  public void setVisible(boolean isVisible) {

    super.setVisible(isVisible);

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        levelField.requestFocus();
      }
    });

  }

  /**
   * Copies the tier's name, level, policy and retention into the controls and enables them; the
   * constructor calls it right after jbInit.
   */
  public void displayTierSettings(Tier tier)
  {

    repositorySettingsPanel.setBorder(new TitledBorder(adminRB.getValue("Tier")+": "+tier.GetName()));

    levelField.setValue(new Long(tier.GetLevel()));
    levelField.enable();
    levelField.updateUI();

    // combo box index equals the storage policy value
    StoragePolicy tierPolicy = tier.GetPolicy();
    // For example, a policy value of 2 selects index 2, the localized Deferred entry.
    storagePolicyComboBox.setSelectedIndex(tierPolicy.value());
    storagePolicyComboBox.enable();

    RetentionPeriod retention = tier.GetRetention();
    RetentionPeriodType retentionType = retention.discriminator();

    // RetentionPeriod is a union; only the days branch carries a count, and any other branch is
    // shown as Forever.
    if( retentionType.value() == RetentionPeriodType._RETENTION_DAYS ) {

      retentionPeriodField.setValue(new Long(retention.Days()));
      retentionPeriodField.enable();

      retentionCheckBox.setSelected(false);

    } else {

      retentionCheckBox.setSelected(true);
      // Resets the count to 1 so that unchecking Forever starts from a valid day count.
      retentionPeriodField.setValue(new Long(1));
      retentionPeriodField.disable();

    }

    retentionPeriodField.updateUI();
    retentionCheckBox.setEnabled(true);

  }

  /**
   * Closing the window re-enables the main frame but, unlike Cancel, does not offer the
   * add-repository frame.
   */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
      mainFrame.setEnabled(true);
      dispose();
    }
  }

  /** Opens the add repository frame when the tier has no repositories yet. */
  void loadAddRepositoryFrame() {
    try {
      // Reads the repository list from the tier again; the add-repository frame opens only when
      // the list is empty.
      String[] repositoryNodeList = node.getTier().GetRepositories();

      if (repositoryNodeList.length < 1) {
          AddRepositoryFrame addRepositoryFrame = new AddRepositoryFrame(adminRB,
                                                                         adminSH,
                                                                         mainFrame,
                                                                         serverName,
                                                                         node);
          addRepositoryFrame.setVisible(true);
      }
    }
	catch(AdminException ex) {
		ex.printStackTrace();
		// The failure is both logged in the main frame's status messages and shown in a dialog.
		mainFrame.addStatusMessage(mainFrame.hostName,
												   serverName,
												   StatusMessage.ERROR_MESSAGE,ex.ErrorMsg(),true);

		JOptionPane.showMessageDialog(
			mainFrame.getContentPane(),ex.ErrorMsg(),adminRB.getValue("Error"),
			JOptionPane.ERROR_MESSAGE);


		}
  }

  /**
   * Writes nothing back to the tier, yet still offers the add-repository frame before closing.
   */
  void cancelButton_actionPerformed(ActionEvent e) {
    mainFrame.setEnabled(true);
    loadAddRepositoryFrame();
    dispose();
  }

  void okButton_actionPerformed(ActionEvent e)
  {
    try
    {

      // The level is read as a Long from the spin field and narrowed to int; the field's upper
      // bound keeps it within int range.
      Long levelValue = (Long)levelField.getValue();
      modifiedTier.SetLevel(levelValue.intValue());

      // Maps the selected localized name back to a policy id, then to a StoragePolicy; for
      // example, the Critical text gives _POLICY_CRITICAL.
      StoragePolicy updatedPolicy =  StoragePolicy.from_int(
        policy.getStoragePolicyID((String)storagePolicyComboBox.getSelectedItem()));

      modifiedTier.SetPolicy( updatedPolicy );

      RetentionPeriod updatedRetention = new RetentionPeriod();

      if(retentionCheckBox.isSelected())  {

        // Forever is stored as the union's default branch, which displayTierSettings reads back as
        // Forever.
        updatedRetention.__default();

      } else {

		Long retentionPeriodValue = (Long)retentionPeriodField.getValue();
		updatedRetention.Days(retentionPeriodValue.intValue());

      }

      // The setters run one after another, so if a later one throws, the earlier ones have already
      // been applied; the catch blocks do not undo them.
      modifiedTier.SetRetention( updatedRetention );
      mainFrame.serverTree.updateServerTree( node,false, true);
      mainFrame.addStatusMessage( mainFrame.hostName,
                                  serverName,
                                  StatusMessage.INFO_MESSAGE,
                                  adminRB.getValue("Modified_repository_group_tier")+": "+modifiedTier.GetName(),
                                  true);

      mainFrame.setEnabled( true );
      loadAddRepositoryFrame();
      dispose();

    }
    catch(EFAException ex)  {

      // The frame stays open and the main frame stays disabled, so the user can correct the values
      // or cancel.
      JOptionPane.showMessageDialog(
        this,
        adminRB.getValue("Error_updating_tier_settings")+"\n("+ex.ErrorMsg+")",
        adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);

    }
    catch(java.lang.NumberFormatException ex)  {

      JOptionPane.showMessageDialog(
        this,adminRB.getValue("Error_updating_tier_settings")
        +"\n("+ ex.getMessage()+")",adminRB.getValue("Error"),
        JOptionPane.ERROR_MESSAGE);

	  ex.printStackTrace();

    }
	catch(TRANSIENT ex)  {
		// TRANSIENT is a subtype of SystemException, so it has to be caught first; it keeps the
		// frame open for a retry, while any other system error closes it.
		ex.printStackTrace();
		JOptionPane.showMessageDialog(
									  this,adminRB.getValue("Error_updating_tier_settings")
									  +"\n("+ ex.getMessage()+")",adminRB.getValue("Error"),
									  JOptionPane.ERROR_MESSAGE);
	}
	catch( org.omg.CORBA.SystemException ex )  {

      // Any other CORBA system error closes this frame and passes the exception to the main
      // frame's reload before re-enabling it.
      dispose();
      mainFrame.reload( ex );
      mainFrame.setEnabled(true);

    }
  }

  /**
   * Keeps the day count editable only while Forever is unchecked; the OK handler reads the count
   * only in that state.
   */
  void retentionCheckBox_actionPerformed(ActionEvent e)
  {
    if(retentionCheckBox.isSelected())
    {
      retentionPeriodField.disable();
    }
    else
    {
      retentionPeriodField.enable();
    }

    retentionPeriodField.updateUI();
  }

  void tierNameTextField_actionPerformed(ActionEvent e)
  {
  }

  void storagePolicyComboBox_actionPerformed(ActionEvent e)
  {

  }

  /**
   * Holds the four localized policy names; displayTierSettings relies on each name's array
   * position matching its policy's numeric value.
   */
  private class StoragePolicyNames
  {
    private String[] storagePolicies = new String[4];

    public StoragePolicyNames()
    {
      storagePolicies[0] = adminRB.getValue("Normal");
      storagePolicies[1] = adminRB.getValue("Critical");
      storagePolicies[2] = adminRB.getValue("Deferred");
      storagePolicies[3] = adminRB.getValue("Read_Only");
    }

    public String[] getStoragePolicyNames()
    {
      return storagePolicies;
    }

    /**
     * Compares against the localized names from the resource bundle; a name that matches none of
     * them falls back to the Normal policy.
     */
    public int getStoragePolicyID(String storagePolicyName)
    {
      if(storagePolicyName.equals(adminRB.getValue("Normal")))
      {
        return StoragePolicy._POLICY_NORMAL;
      }
      else if(storagePolicyName.equals(adminRB.getValue("Critical")))
      {
        return StoragePolicy._POLICY_CRITICAL;
      }
      else if(storagePolicyName.equals(adminRB.getValue("Deferred")))
      {
        return StoragePolicy._POLICY_DEFERRED;
      }
      else if(storagePolicyName.equals(adminRB.getValue("Read_Only")))
      {
        return StoragePolicy._POLICY_READ_ONLY;
      }
      else
      {
        return StoragePolicy._POLICY_NORMAL;
      }
    }

  }

}
