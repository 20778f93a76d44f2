package dicom;

import dicom.cdtypes.CDCheckerWorker;
import dicom.cdtypes.CDInfo;
import dicom.cdtypes.CDInfoTableModel;

import java.awt.Point;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * SourceBrowseDialog
 *
 * Provides the user interface for locating a disk
 *
 */
public class SourceBrowseDialog extends javax.swing.JDialog {

	// The list of drives found
	private ArrayList<CDInfo> m_CDInfoList;

	// Model for storing information about the CD drives
	private CDInfoTableModel m_CDDataModel;

	// Details for the selected drive
	private CDInfo m_CDInfo;

	// This finds the list of disks
	private CDCheckerWorker m_Worker;

	/**
	 * Creates new form SourceBrowseDialog
	 *
	 * @param parent
	 * @param modal
	 * @param Pos
	 */
	public SourceBrowseDialog(java.awt.Frame parent, boolean modal, Point Pos) {
		super(parent, modal);
		// The location is set before the content is built; the final pack() only resizes the
		// dialog.
		super.setLocation(Pos);
		// The model must exist before initComponents, which attaches it to SourceTable.
		m_CDDataModel = new CDInfoTableModel();
		initComponents();
	}

	/**
	 * CDInfo
	 *
	 * Accessor for the currently selected disk
	 *
	 * @return Returns an instance of the CDInfo data structure
	 */
	public CDInfo CDInfo() {
		return m_CDInfo;
	}

	/**
	 * StartScan
	 *
	 * Begins searching for disks
	 */
	public void StartScan() {
		// If already scanning then do nothing
		if (m_Worker != null) {
			// A scan still running makes Update do nothing; only a finished worker is replaced.
			if (!m_Worker.isDone()) {
				return;
			}
		}

		String Message = "<html>";
		Message += "Checking for recognised disk formats<br/>";
		Message += "Please wait...";
		Message += "</html>";
		m_PromptLabel.setText(Message);

		// If there is a previous worker stop it
		if (m_Worker != null) {
			m_Worker.cancel(true);
		}

		m_Worker = new CDCheckerWorker();
		// SwingWorker sends every property change (state and progress) to this listener on the
		// event dispatch thread. So OnScanDone may touch Swing components, and it filters on a
		// non-null list rather than on the event kind.
		m_Worker.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			@Override
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				OnScanDone(evt);
			}
		});
		// Runs on a background thread so disk checking does not block the dialog.
		m_Worker.execute();
	}

	/**
	 * OnScanDone
	 *
	 * Shows the list of disks once the worker has found them
	 *
	 * @param evt
	 */
	private void OnScanDone(java.beans.PropertyChangeEvent evt) {
		CDCheckerWorker Worker = (CDCheckerWorker) evt.getSource();
		if (Worker.getCDInfoList() != null) {
			m_CDInfoList = Worker.getCDInfoList();
			UpdateSources();
		}
	}

	/**
	 * UpdateSources
	 *
	 * Updates the generic disk list with the list of disks
	 */
	private void UpdateSources() {
		m_CDDataModel.UpdateData(m_CDInfoList);

		// size() serves as the "no disk found" sentinel; any smaller index is a drive with a disk.
		int SelectRow = m_CDInfoList.size();
		// Look for the first drive with a disk in it
		for (int I = 0; I < m_CDInfoList.size(); ++I) {
			if (m_CDInfoList.get(I).m_bNoDiskInDrive == false) {
				SelectRow = I;
				break;
			}
		}

		// Select the first drive with a disk in it
		String Message;
		if (SelectRow < m_CDInfoList.size()) {
			// Only preselects the row; the user still confirms with OK or a double-click.
			SourceTable.setRowSelectionInterval(SelectRow, SelectRow);

			Message = "<html>";
			Message += "Please select a CD or memory stick from the list <br/>";
			Message += "Then press \"OK\"";
			Message += "</html>";
		} else {
			Message = "<html>";
			Message += "Please insert a CD or memory stick <br/>";
			Message += "Then press \"Update\"";
			Message += "</html>";
		}

		m_PromptLabel.setText(Message);
	}

	/**
	 * dispose
	 *
	 * Clean up the background worker prior to disposing the dialog
	 */
	@Override
	public void dispose() {
		// Stop the worker and remove its reference prior to destruction
		if (m_Worker != null) {
			// cancel(true) may interrupt the worker thread mid-check.
			m_Worker.cancel(true);
		}
		// Cleared even when cancel was skipped, so no listener path reaches a disposed dialog
		// through this field.
		m_Worker = null;
		super.dispose();
	}

	/**
	 * initComponents
	 *
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		CDListPanel = new JPanel();
		SourceScrollPane = new JScrollPane();
		SourceTable = new JTable();
		PromptPanel = new JPanel();
		m_PromptLabel = new JLabel();
		// A fixed 7-pixel vertical gap between the prompt and the buttons that may stretch
		// sideways.
		VFiller1 = new Box.Filler(
				new java.awt.Dimension(0, 7),
				new java.awt.Dimension(0, 7),
				new java.awt.Dimension(32767, 7)
		);
		ButtonPanel = new JPanel();
		CancelButton = new JButton();
		UpdateButton = new JButton();
		HFiller = new Box.Filler(new java.awt.Dimension(10, 0),
				new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0));
		Okay_Button = new JButton();

		// The close box calls the overridden dispose(), which stops any scan.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		getContentPane().setLayout(
				new BoxLayout(getContentPane(), BoxLayout.Y_AXIS)
		);

		CDListPanel.setPreferredSize(new java.awt.Dimension(400, 200));
		CDListPanel.setLayout(new BoxLayout(CDListPanel, BoxLayout.LINE_AXIS));

		SourceTable.setModel(m_CDDataModel);
		SourceTable.setSelectionMode(
				javax.swing.ListSelectionModel.SINGLE_SELECTION
		);
		SourceTable.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				OnMouseClicked(evt);
			}
		});
		SourceScrollPane.setViewportView(SourceTable);

		CDListPanel.add(SourceScrollPane);

		getContentPane().add(CDListPanel);

		PromptPanel.setLayout(new BoxLayout(PromptPanel, BoxLayout.X_AXIS));

		m_PromptLabel.setHorizontalAlignment(
				javax.swing.SwingConstants.CENTER
		);
		m_PromptLabel.setText("<html>Checking for recognised disk formats<br/>Please wait...</html>");
		m_PromptLabel.setMaximumSize(new java.awt.Dimension(600, 80));
		m_PromptLabel.setMinimumSize(new java.awt.Dimension(200, 20));
		m_PromptLabel.setName("m_PromptLabel");
		m_PromptLabel.setPreferredSize(new java.awt.Dimension(300, 60));
		PromptPanel.add(m_PromptLabel);

		getContentPane().add(PromptPanel);

		getContentPane().add(VFiller1);

		ButtonPanel.setPreferredSize(new java.awt.Dimension(300, 24));
		ButtonPanel.setLayout(new BoxLayout(ButtonPanel, BoxLayout.LINE_AXIS));

		CancelButton.setText("Cancel");
		CancelButton.setMaximumSize(new java.awt.Dimension(650, 23));
		CancelButton.setPreferredSize(new java.awt.Dimension(650, 23));
		CancelButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				OnCancel(evt);
			}
		});
		ButtonPanel.add(CancelButton);

		// Refresh.png must be on the classpath under /dicom/images, or the dialog cannot be built.
		UpdateButton.setIcon(new javax.swing.ImageIcon(
				getClass().getResource("/dicom/images/Refresh.png"))
		);
		UpdateButton.setText("Update");
		UpdateButton.setBorder(null);
		UpdateButton.setMaximumSize(new java.awt.Dimension(870, 25));
		UpdateButton.setPreferredSize(new java.awt.Dimension(870, 25));
		UpdateButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				OnUpdate(evt);
			}
		});
		ButtonPanel.add(UpdateButton);
		ButtonPanel.add(HFiller);

		Okay_Button.setText("OK");
		Okay_Button.setBorder(null);
		Okay_Button.setMaximumSize(new java.awt.Dimension(470, 23));
		Okay_Button.setPreferredSize(new java.awt.Dimension(470, 23));
		Okay_Button
				.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(
							java.awt.event.ActionEvent evt) {
						OnOK(evt);
					}
				});
		ButtonPanel.add(Okay_Button);

		getContentPane().add(ButtonPanel);

		pack();
	}

	/**
	 * OnMouseClicked
	 *
	 * Double click will launch ok
	 *
	 * @param evt
	 */
	private void OnMouseClicked(java.awt.event.MouseEvent evt) {
		if (evt.getSource() == SourceTable) {
			// Two or more clicks act like OK; OnOK's bounds check ignores double-clicks with no
			// valid selection.
			if (evt.getClickCount() >= 2) {
				OnOK(
						new java.awt.event.ActionEvent(evt.getSource(),
								evt.getID(), "OnOK")
				);
			}
		}
	}

	/**
	 * OnCancel
	 *
	 * Cancel button pressed
	 *
	 * @param evt
	 */
	private void OnCancel(java.awt.event.ActionEvent evt) {
		// Hides rather than disposes, so a modal caller's setVisible(true) returns. m_CDInfo keeps
		// any value an earlier OK set, otherwise null.
		setVisible(false);

		// Stop the worker
		if (m_Worker != null) {
			m_Worker.cancel(true);
		}
	}

	/**
	 * OnOK
	 *
	 * Has a disk been selected?
	 *
	 * @param evt
	 */
	private void OnOK(java.awt.event.ActionEvent evt) {
		int Row = SourceTable.getSelectedRow();
		// Presses with no selection, or with a row outside the current list, are ignored and the
		// dialog stays open.
		if ((Row < 0) || (Row >= m_CDInfoList.size())) {
			return;

		}

		// The choice is recorded before hiding so that the caller can read it through CDInfo()
		// once the modal call returns.
		m_CDInfo = m_CDInfoList.get(Row);
		setVisible(false);

		// Stop the worker
		if (m_Worker != null) {
			m_Worker.cancel(true);
		}
	}

	/**
	 * OnUpdate
	 *
	 * Update button pressed
	 *
	 * @param evt
	 */
	private void OnUpdate(java.awt.event.ActionEvent evt) {
		StartScan();
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		try {
			for (javax.swing.UIManager.LookAndFeelInfo info
					: javax.swing.UIManager.getInstalledLookAndFeels()) {
				// Uses Nimbus only if it is installed; otherwise the default look stays. Any
				// failure is logged and startup continues.
				if ("Nimbus".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(
							info.getClassName()
					);
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			java.util.logging.Logger.getLogger(
					SourceBrowseDialog.class.getName()
			).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			java.util.logging.Logger.getLogger(SourceBrowseDialog.
					class.getName())
					.log(java.util.logging.Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			java.util.logging.Logger.getLogger(SourceBrowseDialog.
					class.getName())
					.log(java.util.logging.Level.SEVERE, null, ex);
		} catch (javax.swing.UnsupportedLookAndFeelException ex) {
			java.util.logging.Logger.getLogger(
					SourceBrowseDialog.class.getName()
			).log(java.util.logging.Level.SEVERE, null, ex);
		}

		// The dialog is built and shown on the event dispatch thread.
		java.awt.EventQueue.invokeLater(
				new Runnable() {
					@Override
					public void run() {
						SourceBrowseDialog dialog
								= new SourceBrowseDialog(
										new javax.swing.JFrame(), true,
										new Point(10, 10)
								);
						dialog.addWindowListener(
								new java.awt.event.WindowAdapter() {
									@Override
									public void windowClosing(
											java.awt.event.WindowEvent e) {
										// In this standalone run, closing the window ends the JVM,
										// since the hidden parent frame would keep it alive.
										System.exit(0);
									}
								}
						);
						// The scan starts first because setVisible(true) on a modal dialog blocks
						// until the dialog is hidden.
						dialog.StartScan();
						dialog.setVisible(true);
					}
				}
		);
	}

	private javax.swing.JPanel CDListPanel;
	private javax.swing.Box.Filler HFiller;
	private javax.swing.JButton Okay_Button;
	private javax.swing.JTable SourceTable;
	private javax.swing.Box.Filler VFiller1;
	private javax.swing.JButton UpdateButton;
	private javax.swing.JButton CancelButton;
	private javax.swing.JPanel ButtonPanel;
	private javax.swing.JPanel PromptPanel;
	private javax.swing.JScrollPane SourceScrollPane;
	private javax.swing.JLabel m_PromptLabel;

}
