/*
 * Shows a frame for adding one field to the object definition held by an ObjectNode, opened from
 * an AddIndexFrame. While it is open, the index frame is disabled. It is enabled again on cancel,
 * on window close, on a successful add, on a CORBA system failure, or when the layout fails to
 * build. The data-type combo box presets and locks the length spinners, and the spinner listeners
 * veto bad values and keep the minimum at or below the maximum. OK checks the inputs, calls
 * adminSH.addField, posts a status message, refreshes the index frame's field list and the node,
 * and closes the frame.
 */
package raldevan.efa.admin.userframes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.LimitJTextFieldInput;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.nodes.ObjectNode;
import raldevan.efa.admin.resources.AdminResourceBundle;
import raldevan.efa.admin.StatusMessage;

import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCLongValidator;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;
import com.klg.jclass.util.value.MutableValueModel;

import java.awt.Color;
import java.awt.Cursor;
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
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

public class AddFieldFrame extends JFrame
{
	/**
	 * These literal names are compared in the combo box handler and the spinner veto handlers, and
	 * the selected one is passed unchanged to addField, so renaming an entry changes what both
	 * sides see.
	 */
	private static final String[] dataTypes = { "String", "Numeric", "Datetime", "Timestamp"};

	GridBagLayout thisLayout = new GridBagLayout();
	JPanel mainPanel = new JPanel();
	JPanel  confirmPanel = new JPanel();
	GridBagLayout confirmLayout = new GridBagLayout();
	JButton cancelButton = new JButton();
	JButton okButton = new JButton();
	AdminResourceBundle adminRB;
	AdminServerHandler  adminSH;
	/**
	 * This frame disables the index frame while it is open. It is used for centering and for the
	 * field-list refresh after a successful add.
	 */
	AddIndexFrame indexFrame;
	MainFrame mainFrame;
	String serverName;
	JTextField fieldNameField = new JTextField();
	/**
	 * The new field is added to this node's objectDef, and the node is reinitialised after a
	 * successful add.
	 */
	ObjectNode node;
	JLabel fieldNameLabel = new JLabel();
	JLabel minLengthLabel = new JLabel();
	JCSpinField minLengthField = new JCSpinField();
	JCSpinField maxLengthField = new JCSpinField();
	JLabel maxLengthLabel = new JLabel();
	JLabel dataTypeLabel = new JLabel();
	JComboBox dataTypeComboBox;
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Without an index frame, jbInit cannot do its centering step, and any exception is only
	 * printed. Callers get a frame either way.
	 */
	public AddFieldFrame()
	{
		try {
			adminRB = new AdminResourceBundle();

			jbInit();
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	/**
	 * An AdminException here means the layout failed to build. The index frame is enabled again
	 * before the exception is thrown, so the caller is not left with a disabled parent.
	 */
	public AddFieldFrame (AdminResourceBundle adminRB, AdminServerHandler adminSH, MainFrame mainFrame, 
							AddIndexFrame indexFrame, String serverName, ObjectNode node) throws AdminException
	{
		this.adminRB = adminRB;
		this.adminSH = adminSH;
		this.mainFrame = mainFrame;
		this.indexFrame = indexFrame;
		this.serverName = serverName;

		this.node = node;
		indexFrame.setEnabled(false);

		try {
			jbInit();
		} catch (Exception e) {
			indexFrame.setEnabled(true);
			throw new AdminException (adminRB.getValue ("Failed_to_load_frame")+ "\n(" +  e.getMessage() + ")");
		}
	}

	private void jbInit () throws Exception
	{
		ImageIcon appIcon = adminRB.getIcon ("ApplicationIcon.gif");
		// The if statement covers only setIconImage. The layout and all later setup run whether or
		// not the icon was found.
		if (appIcon != null)
			this.setIconImage (appIcon.getImage()); this.getContentPane().setLayout(thisLayout);
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			this.setTitle(adminRB.getValue ("Add_New_Field"));
			okButton.setSelected(true);
			okButton.setDefaultCapable(true);
			okButton.setText (adminRB.getValue ("OK"));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okButton_actionPerformed(e);
				}
			});

			cancelButton.setText (adminRB.getValue ("Cancel"));
			cancelButton.setDefaultCapable(false);
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancelButton_actionPerformed(e);
				}
			});

			mainPanel.setLayout(gridBagLayout1);
			confirmPanel.setLayout(confirmLayout);
			fieldNameLabel.setMaximumSize(new Dimension(500, 17));
			fieldNameLabel.setMinimumSize(new Dimension(71, 17));
			fieldNameLabel.setText (adminRB.getValue ("Field_Name") + ":");
			minLengthLabel.setMaximumSize(new Dimension(500, 17));
			minLengthLabel.setMinimumSize(new Dimension(67, 17));
			minLengthLabel.setText (adminRB.getValue ("Min_Length") + ":");
			maxLengthLabel.setMaximumSize(new Dimension(500, 17));
			maxLengthLabel.setMinimumSize(new Dimension(69, 17));
			maxLengthLabel.setText (adminRB.getValue ("Max_Length") + ":");
			dataTypeLabel.setMaximumSize(new Dimension(500, 17));
			dataTypeLabel.setMinimumSize(new Dimension(62, 17));
			dataTypeLabel.setText (adminRB.getValue ("Data_Type") + ":");
			dataTypeComboBox = new JComboBox (dataTypes);
			minLengthField.setMaximumSize(new Dimension(32767, 21));
			minLengthField.setMinimumSize(new Dimension(80, 21));
			// Because of these validators, the value Long.intValue() gets in
			// okButton_actionPerformed can never overflow an int.
			minLengthField.setPreferredSize(new Dimension(80, 21));
			// Min length accepts 0 to 2147483647 (Integer.MAX_VALUE) in steps of 1 and starts at 0.
			minLengthField.setDataProperties(new DataProperties(new JCLongValidator(null, new Long("0"), new Long(Integer.MAX_VALUE), 
										null, true, null, new Long("1"), "#,##0.###;-#,##0.###", false, false, false, null, new Long("0")), 
										new MutableValueModel(Long.class, new Long("0")), 
										new JCInvalidInfo(false, JCInvalidInfo.RESTORE_DEFAULT, Color.black, Color.white)));
			maxLengthField.setMaximumSize(new Dimension(32767, 21));
			maxLengthField.setMinimumSize(new Dimension(80, 21));
			maxLengthField.setPreferredSize(new Dimension(80, 21));
			// Max length has a floor of 1, not 0, the same ceiling, and starts at 1.
			maxLengthField.setDataProperties(new DataProperties(new JCLongValidator(null, new Long("1"), new Long(Integer.MAX_VALUE), 
										null, true, null, new Long("1"), "#,##0.###;-#,##0.###", false, false, false, null, new Long("0")), 
										new MutableValueModel(Long.class, new Long("1")), 
										new JCInvalidInfo(false, JCInvalidInfo.RESTORE_DEFAULT, Color.black, Color.white)));

			// default string min and max length settings are in resource file.
			String minStringLengthStr = adminRB.getValue ("minStringLength");
			// Resource values override the validators' start values. The fallbacks 0 and 1 equal
			// the floors of the min and max spinners, so a bad resource entry still gives a value
			// the spinner accepts.
			String maxStringLengthStr = adminRB.getValue ("maxStringLength");

			try {
				minLengthField.setValue (new Long (minStringLengthStr));
			} catch (NumberFormatException e) {
				minLengthField.setValue (new Long(0));
			}
			try {
				maxLengthField.setValue (new Long (maxStringLengthStr));
			} catch (NumberFormatException e) {
				maxLengthField.setValue (new Long(1));
			}

			// valueChanging can veto a new value before it is taken, and valueChanged then brings
			// the other spinner into line.
			minLengthField.addValueListener(new JCValueListener() {
				public void valueChanged(JCValueEvent event) {
					minLength_valueChanged(event);
				}
				public void valueChanging(JCValueEvent event) {
					minLength_valueChanging(event);
				}
			});

			maxLengthField.addValueListener(new JCValueListener() {
				public void valueChanged(JCValueEvent event) {
					maxLength_valueChanged(event);
				}
				public void valueChanging(JCValueEvent event) {
					maxLength_valueChanging(event);
				}
			});

			mainPanel.setBorder( BorderFactory.createEtchedBorder() );
			mainPanel.setBorder(new TitledBorder(adminRB.getValue ("New_Field_Properties")));
			mainPanel.setMinimumSize(new Dimension(600, 500));
			mainPanel.setPreferredSize(new Dimension(300, 262));
			dataTypeComboBox.setMinimumSize(new Dimension(150, 21));
			dataTypeComboBox.setPreferredSize(new Dimension(150, 21));
			dataTypeComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dataTypeComboBox_actionPerformed(e);
				}
			});
			fieldNameField.setDocument (new LimitJTextFieldInput());
			// The main panel takes column 0 and stretches horizontally with the window. The
			// OK/Cancel panel sits in column 1, anchored to the top right.
			this.getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(12, 14, 7, 0), 0, -26));
			// The add order here differs from the row order. The rows of mainPanel are: 0 name
			// label, 1 name field, 2 type label, 3 type combo, 4 both length labels, 5 min spinner
			// in column 0 and max spinner in column 1.
			mainPanel.add(fieldNameLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 5, 10), 0, 0));
			mainPanel.add(fieldNameField, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0
				,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 7, 8, 13), 0, 0));
			mainPanel.add(minLengthLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
			mainPanel.add(maxLengthLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 100, 5, 10), 0, 0));
			mainPanel.add(maxLengthField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 100, 20, 10), 0, 0));
			mainPanel.add(dataTypeLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
			mainPanel.add(minLengthField, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 10, 20, 10), 0, 0));
			mainPanel.add(dataTypeComboBox, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 50), 0, 0));
			this.getContentPane().add(confirmPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 1, 1));
			confirmPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 1, 1));
			confirmPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 1, 1));

			// Pressing Enter anywhere in the frame triggers OK, which runs the same checks as
			// clicking the button.
			this.getRootPane().setDefaultButton (okButton);

			// set frame width and height
			String widthStr = adminRB.getValue ("AddFieldFrameWidth");
			String heightStr = adminRB.getValue ("AddFieldFrameHeight");
			int width,height;

			// Non-numeric size resources fall back to 500 by 280.
			try {
				width = Integer.parseInt (widthStr);
			} catch (NumberFormatException e) {
				width = 500;
			}

			try {
				height = Integer.parseInt (heightStr);
			} catch (NumberFormatException e) {
				height = 280;
			}
			setSize (width, height);

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension frameSize = this.getSize();
			if (frameSize.height > screenSize.height)
				frameSize.height = screenSize.height;
			if (frameSize.width > screenSize.width)
				frameSize.width = screenSize.width;

			// center the frame over the index frame
			double xLoc = indexFrame.getLocationOnScreen().getX() +
						indexFrame.getSize().getWidth()/2.0 - this.getSize().getWidth()/2.0;
			double yLoc = indexFrame.getLocationOnScreen().getY() +
						indexFrame.getSize().getHeight()/2.0 - this.getSize().getHeight()/2.0;
			// The frame is centered on the index frame, not on the screen. For example, an index
			// frame at x=100 that is 600 wide, with this frame 500 wide, gives 100 + 300 - 250 =
			// 150.
			this.setLocation((int) xLoc, (int) yLoc);
	}

	/**
	 * The focus request is queued so it runs after the pending events from showing the window. It
	 * is also queued when the frame is hidden.
	 */
	public void setVisible (boolean isVisible)
	{
		super.setVisible(isVisible);
		SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						fieldNameField.requestFocus();
					}
		});
	}

	/**
	 * A window close is treated like Cancel, so the index frame does not stay disabled.
	 */
	protected void processWindowEvent (WindowEvent e)
	{
		super.processWindowEvent (e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			indexFrame.setEnabled (true);
			this.dispose();
		}
	}

	void cancelButton_actionPerformed(ActionEvent e)
	{
		indexFrame.setEnabled(true);
		this.dispose();
	}

	/**
	 * The checks run in order, and only the first failing one is reported. Each dialog leaves the
	 * frame open for correction. The order is: empty name, zero max, min above max, then a name
	 * containing a space.
	 */
	void okButton_actionPerformed(ActionEvent e)
	{
		String fieldName = fieldNameField.getText();
		Long minLength = (Long) minLengthField.getValue();
		Long maxLength = (Long) maxLengthField.getValue();
		String dataType = (String) dataTypeComboBox.getSelectedItem();

		if (fieldName.equals("")) {
			JOptionPane.showMessageDialog (this, adminRB.getValue ("Please_enter_the_field_name"), 
													adminRB.getValue ("Information"), JOptionPane.INFORMATION_MESSAGE);
		} else if (maxLength.longValue() == 0) {
			JOptionPane.showMessageDialog (this, adminRB.getValue ("Maximum_length_should_be_greater_than_zero"), 
													adminRB.getValue ("Information"), JOptionPane.INFORMATION_MESSAGE);
		} else if (minLength > maxLength) {
			JOptionPane.showMessageDialog (this, adminRB.getValue ("Minimum_length_greater_than_maximum_length"), 
													adminRB.getValue ("Information"), JOptionPane.INFORMATION_MESSAGE);
		} else if (fieldName.indexOf(' ') >= 0) {
			JOptionPane.showMessageDialog (this, adminRB.getValue ("Field_name_does_not_allow_spaces"), 
												adminRB.getValue ("Information"), JOptionPane.INFORMATION_MESSAGE);
		} else {
			try {
				setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
				// Ints are passed here. The spinners allow values up to Integer.MAX_VALUE, so the
				// conversion is exact.
				adminSH.addField (node.objectDef, fieldName, minLength.intValue(), maxLength.intValue(), dataType);
				mainFrame.addStatusMessage (mainFrame.hostName, serverName, StatusMessage.INFO_MESSAGE, 
																adminRB.getValue ("Added_field") + ": " + fieldName, true);
				if (indexFrame != null)
					indexFrame.updateFieldList();
				node.initNode (true);
				indexFrame.setEnabled (true);
				this.dispose();
			} catch (AdminException ex)  {
				JOptionPane.showMessageDialog (this, adminRB.getValue ("Error_adding_new_field") + "\n(" + 
													ex.ErrorMsg() + ")", adminRB.getValue ("Error"), JOptionPane.ERROR_MESSAGE);
			} catch (TRANSIENT ex) {
				JOptionPane.showMessageDialog (this, adminRB.getValue ("Error_adding_new_field") + "\n(" + 
													ex.getMessage() + ")", adminRB.getValue ("Error"), JOptionPane.ERROR_MESSAGE);
			} catch (SystemException ex) {
				JOptionPane.showMessageDialog (this, adminRB.getValue ("Error_adding_new_field") + "\n(" + 
													ex.getMessage() + ")", adminRB.getValue ("Error"), JOptionPane.ERROR_MESSAGE);
				indexFrame.setEnabled (true);
				this.dispose();
			} finally {
				setCursor (Cursor.getDefaultCursor());
			}
		}
	}

	/**
	 * Datetime and Timestamp get fixed lengths of 8 and 14 with the spinners disabled. String and
	 * Numeric turn the spinners back on and load their own resource defaults, each with fallbacks
	 * of 0 and 1.
	 */
	void dataTypeComboBox_actionPerformed(ActionEvent e)
	{
		String dataType = (String) dataTypeComboBox.getSelectedItem();

		if (dataType.equals ("Datetime")) {
			minLengthField.setEnabled (false);
			maxLengthField.setEnabled (false);
			minLengthLabel.setEnabled (false);
			maxLengthLabel.setEnabled (false);
			// Min is set to 8 before max, so min never briefly exceeds max unless max was already
			// below 8.
			minLengthField.setValue (new Long (8));
			maxLengthField.setValue (new Long (8));
		} else if (dataType.equals ("Timestamp")) {
			minLengthField.setEnabled (false);
			maxLengthField.setEnabled (false);
			minLengthLabel.setEnabled (false);
			maxLengthLabel.setEnabled (false);
			minLengthField.setValue (new Long (14));
			maxLengthField.setValue (new Long (14));
		} else {
			minLengthField.setEnabled (true);
			maxLengthField.setEnabled (true);
			minLengthLabel.setEnabled (true);
			maxLengthLabel.setEnabled (true);

			if (dataType.equals ("String")) {
				String minStringLengthStr = adminRB.getValue ("minStringLength");
				String maxStringLengthStr = adminRB.getValue ("maxStringLength");

				try {
					minLengthField.setValue (new Long (minStringLengthStr));
				} catch (NumberFormatException ex) {
					minLengthField.setValue (new Long(0));
				}
				try {
					maxLengthField.setValue (new Long (maxStringLengthStr));
				} catch (NumberFormatException ex) {
					maxLengthField.setValue (new Long(1));
				}
			} else if (dataType.equals ("Numeric")) {
				String minIntegerLengthStr = adminRB.getValue ("minIntegerLength");
				String maxIntegerLengthStr = adminRB.getValue ("maxIntegerLength");

				try {
					minLengthField.setValue (new Long (minIntegerLengthStr));
				} catch (NumberFormatException ex) {
					minLengthField.setValue (new Long(0));
				}
				try {
					maxLengthField.setValue (new Long (maxIntegerLengthStr));
				} catch (NumberFormatException ex) {
					maxLengthField.setValue (new Long(1));
				}
			}
		}

		minLengthField.updateUI();
		maxLengthField.updateUI();
	}

	/**
	 * For example, with Numeric selected, typing 12 into min is refused and the old value stays. A
	 * null or negative value is refused for every data type.
	 */
	public void minLength_valueChanging(JCValueEvent event)
	{
		String dataType = (String) dataTypeComboBox.getSelectedItem();

		// disallow certain values.
		Long minLength = (Long) event.getNewValue();
		// A null value is vetoed first, so the later comparisons never unbox null.
		if (minLength == null)
			event.setAllowChange(false);
		else if (minLength < 0)
			event.setAllowChange(false);
		else if (dataType.equals ("Numeric") && minLength > 10) {
			event.setAllowChange(false);
		}
	}

	/**
	 * This keeps min at or below max by raising max. For example, if min becomes 5 while max is 3,
	 * max is set to 5. The new max still has to pass the max spinner's own veto rules.
	 */
	public void minLength_valueChanged(JCValueEvent event)
	{
		Long minLength = (Long) minLengthField.getValue();
		Long maxLength = (Long) maxLengthField.getValue();
		// Both values are checked for null before compareTo, because getValue is read straight
		// from the spinners.
		if (minLength != null && maxLength != null) {	
			if (minLength.compareTo (maxLength) > 0) {			  
				// change max accordingly.
				maxLengthField.setValue (minLength);
				maxLengthField.updateUI();
			}
		}
	}

	/**
	 * These veto rules match minLength_valueChanging, with the same 10 limit for Numeric. The max
	 * spinner's validator additionally enforces a floor of 1.
	 */
	public void maxLength_valueChanging(JCValueEvent event)
	{
		String dataType = (String) dataTypeComboBox.getSelectedItem();

		// disallow certain values.
		Long maxLength = (Long) event.getNewValue();
		if (maxLength == null)
			event.setAllowChange(false);
		else if (maxLength < 0)
			event.setAllowChange(false);
		else if (dataType.equals ("Numeric") && maxLength > 10) {
			event.setAllowChange(false);
		}
	}

	/**
	 * This mirrors minLength_valueChanged but lowers min instead. For example, if max drops to 2
	 * while min is 5, min becomes 2, so whichever spinner was edited last wins.
	 */
	public void maxLength_valueChanged(JCValueEvent event)
	{
		Long minLength = (Long) minLengthField.getValue();
		Long maxLength = (Long) maxLengthField.getValue();
		if (minLength != null && maxLength != null) {	
			if (minLength.compareTo (maxLength) > 0) {			  
				// change min accordingly.
				minLengthField.setValue (maxLength);
				minLengthField.updateUI();
			}
		}
	}
}
