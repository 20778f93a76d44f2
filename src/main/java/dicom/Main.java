package dicom;

import dicom.cdtypes.CDInfo;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.io.DicomInputStream;

/**
 * Main
 *
 * The main window: collects the DICOM files of a disk or of chosen files into
 * the list of files to send, each with the transfer syntax it is sent with
 *
 */
public class Main {

	// The main window
	private JFrame m_Frame;

	// Ticked when images may be sent with lossy compression
	private JCheckBox m_LossyCheckBox;

	// The lines of the list of files to send
	private DefaultListModel<String> m_FileListModel;

	// The files to send
	private IdtDcmSnd m_DcmSnd;

	/**
	 * createGUI
	 *
	 * Builds the main window
	 */
	public void createGUI() {
		m_Frame = new JFrame("DICOM Uploader");
		m_Frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		m_LossyCheckBox = new JCheckBox("Lossy compression");

		JButton SelectDiskButton = new JButton("Select disk");
		SelectDiskButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				OnSelectDisk(evt);
			}
		});

		JButton AddFilesButton = new JButton("Add files");
		AddFilesButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				OnAddFiles(evt);
			}
		});

		JPanel ButtonPanel = new JPanel();
		ButtonPanel.add(m_LossyCheckBox);
		ButtonPanel.add(SelectDiskButton);
		ButtonPanel.add(AddFilesButton);
		m_Frame.getContentPane().add(ButtonPanel, BorderLayout.NORTH);

		m_FileListModel = new DefaultListModel<String>();
		m_Frame.getContentPane().add(new JScrollPane(new JList<String>(m_FileListModel)), BorderLayout.CENTER);
		m_Frame.setSize(800, 400);

		m_DcmSnd = new IdtDcmSnd();
	}

	/**
	 * setCompressTickboxSelected
	 *
	 * @param bSelected true to send images with lossy compression
	 */
	public void setCompressTickboxSelected(boolean bSelected) {
		m_LossyCheckBox.setSelected(bSelected);
	}

	/**
	 * OnSelectDisk
	 *
	 * Select disk button pressed: adds the images of the disk chosen in the dialog
	 *
	 * @param evt
	 */
	private void OnSelectDisk(java.awt.event.ActionEvent evt) {
		SourceBrowseDialog Dialog = new SourceBrowseDialog(m_Frame, true, m_Frame.getLocation());
		Dialog.StartScan();
		Dialog.setVisible(true);
		AddDisk(Dialog.CDInfo());
		Dialog.dispose();
	}

	/**
	 * AddDisk
	 *
	 * Adds the images of a disk, unless it cannot be uploaded
	 *
	 * @param Info the disk, null when none was chosen
	 */
	void AddDisk(CDInfo Info) {
		if (Info == null) {
			return;
		}

		if (Info.m_bCannotUpload) {
			JOptionPane.showMessageDialog(m_Frame, Info.m_CannotUploadMessage, "DICOM Uploader", JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (Info.m_bLossyCompressionBanned) {
			m_LossyCheckBox.setSelected(false);
		}
		m_LossyCheckBox.setEnabled(!Info.m_bLossyCompressionBanned);

		// A DICOMDIR disk lists its DICOMDIR file: the images are below its folder
		for (File Found : Info.m_Files) {
			AddFiles(new File[] { Found.isDirectory() ? Found : Found.getParentFile() });
		}
	}

	/**
	 * OnAddFiles
	 *
	 * Add files button pressed: adds the chosen files and the files below the chosen folders
	 *
	 * @param evt
	 */
	private void OnAddFiles(java.awt.event.ActionEvent evt) {
		JFileChooser Chooser = new JFileChooser();
		Chooser.setFileFilter(new DcmFilter());
		Chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		Chooser.setMultiSelectionEnabled(true);
		if (Chooser.showOpenDialog(m_Frame) == JFileChooser.APPROVE_OPTION) {
			AddFiles(Chooser.getSelectedFiles());
		}
	}

	/**
	 * AddFiles
	 *
	 * Adds the files that DcmFilter accepts, and those below the folders
	 *
	 * @param Files
	 */
	private void AddFiles(File[] Files) {
		if (Files == null) {
			return;
		}

		DcmFilter Filter = new DcmFilter();
		for (File F : Files) {
			if (F.isDirectory()) {
				AddFiles(F.listFiles());
			} else if (Filter.accept(F)) {
				m_DcmSnd.addFile(F);
			}
		}
	}

	/**
	 * IdtDcmSnd
	 *
	 * The list of files to send, each with the transfer syntax it is sent with
	 */
	public class IdtDcmSnd {

		private final ArrayList<File> m_Files = new ArrayList<File>();

		private final ArrayList<String> m_TransferSyntaxUIDs = new ArrayList<String>();

		/**
		 * addFile
		 *
		 * Adds a DICOM file once: it is compressed when DicomCompress says so,
		 * lossy when the tickbox is ticked and the image allows it
		 *
		 * @param f the file
		 */
		public void addFile(File f) {
			if (m_Files.contains(f)) {
				return;
			}

			String TransferSyntaxUID;
			try (DicomInputStream dis = new DicomInputStream(f)) {
				dis.readFileMetaInformation();
				TransferSyntaxUID = dis.getFileMetaInformation().getString(Tag.TransferSyntaxUID);
				Attributes ds = dis.readDataset(-1, Tag.PixelData);

				if (DicomCompress.shouldCompress(TransferSyntaxUID, ds)) {
					if (m_LossyCheckBox.isSelected() && DicomCompress.isLossyAllowed(ds)) {
						TransferSyntaxUID = "1.2.840.10008.1.2.4.91";
					} else {
						TransferSyntaxUID = "1.2.840.10008.1.2.4.90";
					}
				}
			} catch (Exception e) {
				System.err.println("Skipping " + f.getPath() + ", not a readable DICOM file: " + e.getMessage());
				return;
			}

			m_Files.add(f);
			m_TransferSyntaxUIDs.add(TransferSyntaxUID);
			m_FileListModel.addElement(f.getPath() + "  " + TransferSyntaxUID);
		}

		public String getFileTransferSyntaxUID(int i) {
			return m_TransferSyntaxUIDs.get(i);
		}
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				Main main = new Main();
				main.createGUI();
				main.m_Frame.setVisible(true);
			}
		});
	}
}
