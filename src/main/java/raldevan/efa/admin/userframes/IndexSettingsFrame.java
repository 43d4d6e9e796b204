/*
 * Builds and runs a small options window, opened over an AddIndexFrame, for choosing index flags
 * and a minimum/maximum occurrence count. The constructor disables the parent frame before
 * building the window, and every path out re-enables it: a failed build, Cancel, closing the
 * window, or an OK with valid values. The two spin fields veto null or negative entries, and their
 * value-changed handlers keep the minimum no greater than the maximum by moving the other field.
 * OK checks that rule again, then passes the four check box states and the two counts to
 * addIndicies on the parent. jbInit must run after addIndexFrame is set, because it centres the
 * window on that frame.
 */
package raldevan.efa.admin.userframes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.nodes.ObjectNode;
import raldevan.efa.admin.resources.AdminResourceBundle;

import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCLongValidator;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.MutableValueModel;

import corba.EFA.ObjectDefinition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import org.omg.CORBA.TRANSIENT;

/**
 * The window is built entirely in the constructors and returns its result to the parent only
 * through addIndicies; nothing is read back from it afterwards.
 */
public class IndexSettingsFrame extends JFrame
{
    GridBagLayout thisLayout = new GridBagLayout();
    JPanel confirmPanel = new JPanel();
    GridBagLayout confirmLayout = new GridBagLayout();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    AdminResourceBundle adminRB;
    AdminServerHandler adminSH;
    MainFrame mainFrame;
    /**
     * This is the frame that opened the window. It is disabled while this window is up and
     * receives the chosen settings on OK, so every closing path has to call setEnabled(true) on
     * it.
     */
    AddIndexFrame addIndexFrame;
    String serverName;
    ObjectDefinition objectDefinition = null;
    ObjectNode node;
    JPanel indexOptionsPanel = new JPanel();
    JCheckBox modifiableCheckBox = new JCheckBox();
    JCheckBox searchableCheckBox = new JCheckBox();
    JCheckBox uniqueCheckBox = new JCheckBox();
    JCheckBox requiredCheckBox = new JCheckBox();
    JLabel maxAllowedLabel = new JLabel();
    /**
     * Holds Long values. Its validator and veto handler both keep it at 0 or above.
     */
    JCSpinField minRequiredSpinField = new JCSpinField();
    /**
     * Holds Long values. It is kept at or above minRequiredSpinField by the two value-changed
     * handlers.
     */
    JCSpinField maxAllowedSpinField = new JCSpinField();
    JLabel minRequiredLabel = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * The no-argument form creates its own resource bundle and prints any build exception instead
     * of throwing it. It sets none of the other references, including addIndexFrame.
     */
    public IndexSettingsFrame()
    {
        try
        {
            adminRB = new AdminResourceBundle();
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Disables the parent first so the user can't work in it while these options are pending. Each
     * failure path re-enables it and rethrows as an AdminException with a localized prefix and the
     * cause's message. The CORBA TRANSIENT catch must stay ahead of the generic Exception catch,
     * or it would never be reached.
     */
    public IndexSettingsFrame(AdminResourceBundle adminRB, AdminServerHandler adminSH, MainFrame mainFrame,
                              AddIndexFrame addIndexFrame, String serverName)
        throws AdminException
    {
        this.adminRB = adminRB;
        this.adminSH = adminSH;
        this.mainFrame = mainFrame;
        this.addIndexFrame  = addIndexFrame;
        this.serverName = serverName;
        addIndexFrame.setEnabled( false );
        try
        {
            jbInit();
        }
        catch ( AdminException e )
        {
            // Without this, a failed build would leave the parent frame permanently disabled.
            addIndexFrame.setEnabled(true);
            throw new AdminException( adminRB.getValue("Failed_to_load_frame") + "\n(" + e.ErrorMsg() + ")" );
        }
        catch ( TRANSIENT e )
        {
            addIndexFrame.setEnabled(true);
            throw new AdminException( adminRB.getValue("Failed_to_load_frame") + "\n(" + e.getMessage() + ")" );
        }
        catch(Exception e)
        {
            e.printStackTrace();
            addIndexFrame.setEnabled(true);
            throw new AdminException( adminRB.getValue("Failed_to_load_frame") + "\n(" + e.getMessage() + ")" );
        }
    }


    /**
     * Wires the button and spin-field listeners, lays out the components, sizes the window from
     * the resource bundle and centres it over addIndexFrame. It dereferences adminRB and
     * addIndexFrame, so both must be set before the call.
     */
    private void jbInit() throws Exception
    {
        ImageIcon appIcon = adminRB.getIcon( "ApplicationIcon.gif" );
        if ( appIcon != null )
        {
            setIconImage( appIcon.getImage() );
        }
        this.setTitle(adminRB.getValue("Index_Settings"));
        this.getContentPane().setLayout(thisLayout);
        this.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
        // Marking OK as default-capable, together with setDefaultButton below, lets Enter trigger
        // okButton_actionPerformed from anywhere in the window.
        okButton.setSelected(true);
        okButton.setDefaultCapable(true);
        okButton.setText(adminRB.getValue("OK"));
        okButton.addActionListener(new java.awt.event.ActionListener()
                                   {
                                       public void actionPerformed(ActionEvent e)
                                       {
                                           okButton_actionPerformed(e);
                                       }
                                   });
        cancelButton.setText(adminRB.getValue("Cancel"));
        cancelButton.setDefaultCapable(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener()
                                       {
                                           public void actionPerformed(ActionEvent e)
                                           {
                                               cancelButton_actionPerformed(e);
                                           }
                                       });
        confirmPanel.setLayout(confirmLayout);
        indexOptionsPanel.setLayout(gridBagLayout1);
        indexOptionsPanel.setBorder(new EtchedBorder());
        modifiableCheckBox.setFont(new Font("Dialog", Font.PLAIN, 10));
        modifiableCheckBox.setText(adminRB.getValue("Modifiable"));
        searchableCheckBox.setText(adminRB.getValue("Searchable"));
        searchableCheckBox.setFont(new Font("Dialog", Font.PLAIN, 10));
        uniqueCheckBox.setText(adminRB.getValue("Unique"));
        uniqueCheckBox.setFont(new Font("Dialog", Font.PLAIN, 10));
        requiredCheckBox.setFont(new Font("Dialog", Font.PLAIN, 10));
        requiredCheckBox.setText(adminRB.getValue("Required"));
        maxAllowedLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        maxAllowedLabel.setText(adminRB.getValue("Max_Allowed") + ":");
        minRequiredSpinField.setMinimumSize(new Dimension(46, 21));
        minRequiredSpinField.setPreferredSize(new Dimension(46, 21));
        // The minimum accepts 0 up to Integer.MAX_VALUE in steps of 1 and starts at 0.
        minRequiredSpinField.setDataProperties(new DataProperties(new JCLongValidator(null, new Long("0"), new Long(Integer.MAX_VALUE), null, true, null, new Long("1"), "#,##0.###;-#,##0.###", false, false, false, null, new Long("0")), new MutableValueModel(java.lang.Long.class, new Long("0")), new JCInvalidInfo(true, JCInvalidInfo.RESTORE_DEFAULT, Color.black, Color.white)));
        maxAllowedSpinField.setMinimumSize(new Dimension(46, 21));
        maxAllowedSpinField.setPreferredSize(new Dimension(46, 21));
        // The maximum accepts 1 up to Integer.MAX_VALUE and starts at 1, so the defaults already
        // satisfy min <= max.
        maxAllowedSpinField.setDataProperties(new DataProperties(new JCLongValidator(null, new Long("1"), new Long(Integer.MAX_VALUE), null, true, null, new Long("1"), "#,##0.###;-#,##0.###", false, false, false, null, new Long("0")), new MutableValueModel(java.lang.Long.class, new Long("1")), new JCInvalidInfo(true, JCInvalidInfo.RESTORE_DEFAULT, Color.black, Color.white)));
        minRequiredLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        minRequiredLabel.setText(adminRB.getValue("Min_Required") + ":");
        // Each spin field gets both callbacks. valueChanging can veto an entry before it is
        // stored, and valueChanged repairs the min/max order after a value is stored.
        minRequiredSpinField.addValueListener(new com.klg.jclass.util.value.JCValueListener()
                                              {
                                                  public void valueChanged(JCValueEvent event)
                                                  {
                                                      minRequiredSpinField_valueChanged(event);
                                                  }

                                                  public void valueChanging(JCValueEvent event)
                                                  {
                                                      minRequiredSpinField_valueChanging(event);
                                                  }
                                              });
        maxAllowedSpinField.addValueListener(new com.klg.jclass.util.value.JCValueListener()
                                             {
                                                 public void valueChanged(JCValueEvent event)
                                                 {
                                                     maxAllowedSpinField_valueChanged(event);
                                                 }

                                                 public void valueChanging(JCValueEvent event)
                                                 {
                                                     maxAllowedSpinField_valueChanging(event);
                                                 }
                                             });
        // The content pane has two columns: the options panel in column 0, which absorbs extra
        // width, and the OK/Cancel panel in column 1. Inside the options panel, row 0 holds
        // modifiable and searchable, row 1 unique and required, row 2 the two labels, and row 3
        // the two spin fields beneath their labels.
        this.getContentPane().add(indexOptionsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 20));
        indexOptionsPanel.add(modifiableCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        indexOptionsPanel.add(searchableCheckBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        indexOptionsPanel.add(minRequiredSpinField, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 17, 0));
        indexOptionsPanel.add(minRequiredLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        indexOptionsPanel.add(uniqueCheckBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
        indexOptionsPanel.add(maxAllowedSpinField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 18, 0));
        indexOptionsPanel.add(maxAllowedLabel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        indexOptionsPanel.add(requiredCheckBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
        this.getContentPane().add(confirmPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(20, 10, 10, 10), 0, 0));
        confirmPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        // In the button panel, OK sits in row 0 above Cancel in row 1. Its 22-pixel internal
        // padding widens it.
        confirmPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE , new Insets(10, 10, 10, 10), 22, 0));
        this.getRootPane().setDefaultButton(okButton);

        // Get appropriate frame dimensions
        int frameHeight, frameWidth;
        // The bundle values are parsed independently. If either is missing or not an integer,
        // Integer.parseInt throws NumberFormatException and that dimension falls back to 350 wide
        // or 200 high.
        String widthStr = adminRB.getValue( "IndexSettingsFrameWidth" );
        String heightStr = adminRB.getValue( "IndexSettingsFrameHeight" );
        try
        {
            frameWidth = Integer.parseInt(widthStr);
        }
        catch ( NumberFormatException e )
        {
            frameWidth = 350;
        }
        try
        {
            frameHeight = Integer.parseInt(heightStr);
        }
        catch ( NumberFormatException e )
        {
            frameHeight = 200;
        }
        this.setSize( frameWidth, frameHeight );

        // Get screen size
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = this.getSize();
        if ( size.height > screenSize.height )
        {
            size.height = screenSize.height;
        }
        if ( size.width > screenSize.width )
        {
            size.width = screenSize.width;
        }
        // Centres this window on the parent: x = parentX + parentWidth/2 − width/2. For example, a
        // parent at x 100 and 600 wide, with this window 350 wide, gives 100 + 300 − 175 = 225.
        // getLocationOnScreen requires the parent to be showing on screen.
        double xLoc = addIndexFrame.getLocationOnScreen().getX() + ( addIndexFrame.getSize().getWidth() / 2 ) - ( getSize().getWidth() / 2 );
        double yLoc = addIndexFrame.getLocationOnScreen().getY() + ( addIndexFrame.getSize().getHeight() / 2 ) - ( getSize().getHeight() / 2 );
        this.setLocation( (int)xLoc, (int)yLoc );
        // Sets an explicit Tab order: the four check boxes, then min, max, OK and Cancel, and back
        // to the first check box.
        modifiableCheckBox.setNextFocusableComponent(searchableCheckBox);
        searchableCheckBox.setNextFocusableComponent(uniqueCheckBox);
        uniqueCheckBox.setNextFocusableComponent(requiredCheckBox);
        requiredCheckBox.setNextFocusableComponent(minRequiredSpinField);
        minRequiredSpinField.setNextFocusableComponent(maxAllowedSpinField);
        maxAllowedSpinField.setNextFocusableComponent(okButton);
        okButton.setNextFocusableComponent(cancelButton);
        cancelButton.setNextFocusableComponent(modifiableCheckBox);
    }

    /**
     * Focus is requested through invokeLater so that it runs after the window has actually been
     * shown. Asking for focus before then would be ignored.
     */
    public void setVisible( boolean isVisible )
    {
        super.setVisible( isVisible );
        // Set the proper initial focus when the frame becomes visible.
        // Use the following to set focus when components aren't visible until after window is visible
        SwingUtilities.invokeLater( new Runnable()
                                    {
                                        public void run()
                                        {
                                            modifiableCheckBox.requestFocus();
                                        }
                                    } );
    }

    /**
     * The superclass call runs first so that registered window listeners still see the event.
     * Closing then releases the parent exactly as Cancel does.
     */
    protected void processWindowEvent( WindowEvent e )
    {
        super.processWindowEvent( e );
        if( e.getID() == WindowEvent.WINDOW_CLOSING )
        {
            addIndexFrame.setEnabled( true );
            dispose();
        }
    }

    /**
     * Discards every choice; the parent receives nothing and is simply re-enabled.
     */
    void cancelButton_actionPerformed( ActionEvent e )
    {
        addIndexFrame.setEnabled( true );
        dispose();
    }

    /**
     * Both models were created with Long.class, so the casts match the stored values. The order is
     * checked again here before anything is committed.
     */
    void okButton_actionPerformed( ActionEvent e )
    {
        Long minRequired = (Long) minRequiredSpinField.getValue();
        Long maxAllowed = (Long) maxAllowedSpinField.getValue();

        // When min is greater than max, only an information dialog appears. The window stays open
        // and the parent stays disabled until the user corrects the values or cancels.
        if ( minRequired.compareTo( maxAllowed ) > 0 )
        {
            JOptionPane.showMessageDialog( this, adminRB.getValue( "Minimum_required_is_greater_than_max_allowed" ),
            adminRB.getValue( "Information" ), JOptionPane.INFORMATION_MESSAGE);
        }
        else
        {
            // The argument order is searchable, modifiable, unique, required, which differs from
            // the on-screen order. The validators' upper bound of Integer.MAX_VALUE keeps both
            // counts within int range for intValue.
            addIndexFrame.addIndicies( searchableCheckBox.isSelected(), modifiableCheckBox.isSelected(),
                                       uniqueCheckBox.isSelected(), requiredCheckBox.isSelected(),
                                       minRequired.intValue(), maxAllowed.intValue() );

            addIndexFrame.setEnabled( true );
            dispose();
        }
    }

    /**
     * Vetoes a pending minimum that is null or negative, so the field keeps its previous value.
     * Zero is accepted.
     */
    public void minRequiredSpinField_valueChanging( JCValueEvent event )
    {

        Long minRequired = (Long) event.getNewValue();
        if ( minRequired == null )
        {
            event.setAllowChange(false);
        }
        else if ( minRequired.longValue() < 0 )
        {
            event.setAllowChange(false);
        }
    }

    /**
     * When the new minimum exceeds the maximum, the maximum is raised to match it. For example,
     * min 5 with max 3 sets max to 5. updateUI repaints the field so the pushed value shows.
     */
    public void minRequiredSpinField_valueChanged( JCValueEvent event )
    {
        Long minRequired = (Long) minRequiredSpinField.getValue();
        Long maxAllowed = (Long) maxAllowedSpinField.getValue();

        if ( minRequired != null && maxAllowed != null )
        {
            if ( minRequired.compareTo( maxAllowed ) > 0 )
            {
                // If this setValue fires the max field's valueChanged, that handler finds min
                // equal to max and changes nothing, so the two handlers don't bounce values back
                // and forth.
                maxAllowedSpinField.setValue( minRequired );
                maxAllowedSpinField.updateUI();
            }
        }
    }

    /**
     * Vetoes a pending maximum that is null or negative. Zero passes this check, so the lower
     * bound of 1 comes only from the field's validator.
     */
    public void maxAllowedSpinField_valueChanging( JCValueEvent event )
    {
        Long maxAllowed = (Long) event.getNewValue();

        if ( maxAllowed == null )
        {
            event.setAllowChange(false);
        }
        else if ( maxAllowed.longValue() < 0 )
        {
            event.setAllowChange(false);
        }
    }

    /**
     * Mirrors the minimum handler in the other direction. Lowering the maximum below the minimum
     * pulls the minimum down: max set to 2 while min is 4 makes min 2.
     */
    public void maxAllowedSpinField_valueChanged( JCValueEvent event )
    {
        Long minRequired = (Long) minRequiredSpinField.getValue();
        Long maxAllowed = (Long) maxAllowedSpinField.getValue();

        if ( minRequired != null && maxAllowed != null )
        {
            if ( minRequired.compareTo( maxAllowed ) > 0 )
            {
                minRequiredSpinField.setValue( maxAllowed );
                minRequiredSpinField.updateUI();
            }
        }
    }
}
