/*
 * Drives the main window through Swing: it opens the frame, clicks buttons on the event thread,
 * finds dialogs as they appear and reads the send list to see which files were added with which
 * transfer syntax. Disk handling goes through AddDisk with hand-made CDInfo objects over sample
 * files copied into a temporary folder, and the file chooser is driven directly. Every window a
 * test finds or opens is recorded so it is disposed after the test.
 */
package dicom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dicom.cdtypes.CDChecker;
import dicom.cdtypes.CDInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MainTest {

    @TempDir
    Path tempDir;

    /**
     * Windows already claimed by the running test; showing() skips them so the same dialog is not
     * returned twice, and closeWindows disposes them all.
     */
    private final List<Window> windows = new ArrayList<>();

    @AfterEach
    void closeWindows() {
        windows.forEach(Window::dispose);
    }

    /**
     * Walks the component tree depth first, so matches come back in layout order and include those
     * nested at any depth, such as the checkbox inside the button panel.
     */
    static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Polls every 50 ms up to 200 times, about ten seconds, and returns the first non-null value;
     * null from the supplier means "not yet".
     */
    static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            T value = found.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Timed out");
    }

    /**
     * A modal dialog blocks the event-thread call that opened it, so the test thread polls until a
     * showing, unclaimed window of the type appears and then claims it.
     */
    private <T extends Window> T showing(Class<T> type) throws InterruptedException {
        T window = await(() -> Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing())
                .map(type::cast).filter(w -> !windows.contains(w)).findFirst().orElse(null));
        windows.add(window);
        return window;
    }

    /**
     * Queues the action on the event thread without waiting, so a click that opens a modal dialog
     * does not block the test; the future completes once the dialog closes and the handler
     * returns.
     */
    private static CompletableFuture<Void> later(Runnable action) {
        return CompletableFuture.runAsync(action, SwingUtilities::invokeLater);
    }

    private static AbstractButton button(Container container, String text) {
        return find(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    /**
     * The new frame is the one missing from Frame.getFrames() before createGUI, since the test has
     * no other handle on Main's frame.
     */
    private JFrame openMain(Main main) {
        List<Frame> before = Arrays.asList(Frame.getFrames());
        main.createGUI();
        JFrame frame = (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> !before.contains(f)).findFirst().get();
        windows.add(frame);
        return frame;
    }

    private static List<String> sendList(JFrame frame) {
        JList<?> list = find(frame, JList.class).get(0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            lines.add(list.getModel().getElementAt(i).toString());
        }
        return lines;
    }

    /**
     * Copies a sample from test_dicom_files to the given path under the temporary folder, creating
     * its parent folders first.
     */
    private File copy(String name, String to) throws IOException {
        Path target = tempDir.resolve(to);
        Files.createDirectories(target.getParent());
        return Files.copy(Path.of("test_dicom_files", name), target).toFile();
    }

    @Test
    void testMainWindowOpens() throws Exception {
        // main builds the window later on the event thread, so the frame is found by polling
        // rather than right after this call.
        Main.main(new String[0]);
        JFrame frame = showing(JFrame.class);
        assertEquals("DICOM Uploader", frame.getTitle());
        assertEquals(1, find(frame, JCheckBox.class).size());
        button(frame, "Select disk");
        button(frame, "Add files");
        assertEquals(List.of(), sendList(frame));
    }

    @Test
    void testSelectDiskScansAndCancelAddsNothing() throws Exception {
        JFrame frame = openMain(new Main());
        CompletableFuture<Void> selected = later(() -> button(frame, "Select disk").doClick());
        SourceBrowseDialog dialog = showing(SourceBrowseDialog.class);
        JLabel prompt = find(dialog, JLabel.class).stream().filter(l -> "m_PromptLabel".equals(l.getName())).findFirst().get();
        // The prompt reads "Please wait" while the disk scan runs; the await returns once that
        // text is gone.
        await(() -> prompt.getText().contains("Please wait") ? null : prompt.getText());

        // The table holds one row per removable disk CDChecker finds, so the expected count comes
        // from the same scan on this machine.
        int disks = new CDChecker().FindRemovableDisks().size();
        assertEquals(disks, find(dialog, JTable.class).get(0).getRowCount());
        assertTrue(prompt.getText().contains(disks == 0 ? "Please insert a CD or memory stick" : "Please select a CD"));
        SwingUtilities.invokeAndWait(() -> button(dialog, "Cancel").doClick());
        // Cancelling closes the modal dialog, the click handler returns, and the empty list shows
        // nothing was added.
        selected.get(10, TimeUnit.SECONDS);
        assertEquals(List.of(), sendList(frame));
    }

    @Test
    void testDiskRules() throws Exception {
        Main main = new Main();
        JFrame frame = openMain(main);
        JCheckBox lossy = find(frame, JCheckBox.class).get(0);
        main.setCompressTickboxSelected(true);

        CDInfo encrypted = new CDInfo();
        // A fresh CDInfo counts as not uploadable, since the later disks set m_bCannotUpload to
        // false explicitly; AddDisk then shows this message in a modal warning, so it runs through
        // later() and the test closes the dialog itself.
        encrypted.m_CannotUploadMessage = "<html>This disk cannot be uploaded automatically.</html>";
        CompletableFuture<Void> added = later(() -> main.AddDisk(encrypted));
        JDialog message = showing(JDialog.class);
        assertEquals(encrypted.m_CannotUploadMessage, find(message, JOptionPane.class).get(0).getMessage());
        SwingUtilities.invokeAndWait(message::dispose);
        added.get(10, TimeUnit.SECONDS);
        assertEquals(List.of(), sendList(frame));

        CDInfo vatech = new CDInfo();
        vatech.m_bCannotUpload = false;
        // Data and its subfolder S1 are both listed, so S1's file is reached by recursion from
        // Data and again directly; addFile skips the repeat, leaving two lines.
        File data = copy("rgb8.dcm", "vatech/Data/1.dcm").getParentFile();
        copy("mono8_implicit.dcm", "vatech/Data/S1/2.dcm");
        vatech.m_Files = new ArrayList<>(List.of(data, new File(data, "S1")));
        SwingUtilities.invokeAndWait(() -> main.AddDisk(vatech));
        // This CDInfo keeps the default lossy ban, so the box ticked above is cleared and
        // disabled, and each file gets the lossless JPEG 2000 syntax ending in .90.
        assertFalse(lossy.isSelected());
        assertFalse(lossy.isEnabled());
        assertEquals(2, sendList(frame).size());
        assertTrue(sendList(frame).stream().allMatch(line -> line.endsWith(" 1.2.840.10008.1.2.4.90")), sendList(frame).toString());

        CDInfo standard = new CDInfo();
        standard.m_bCannotUpload = false;
        standard.m_bLossyCompressionBanned = false;
        Files.createDirectories(tempDir.resolve("standard"));
        // A DICOMDIR entry stands for its folder: AddDisk adds the parent, so the image in
        // DICOM/IM1 is found while the empty DICOMDIR file itself is not added.
        standard.m_Files = new ArrayList<>(List.of(Files.createFile(tempDir.resolve("standard/DICOMDIR")).toFile()));
        File image = copy("ct_12bit.dcm", "standard/DICOM/IM1");
        SwingUtilities.invokeAndWait(() -> main.AddDisk(standard));
        // Enabled again because this disk does not ban lossy, but the box stays unticked from the
        // previous disk, so the 12-bit image still gets the lossless syntax.
        assertTrue(lossy.isEnabled());
        // Index 2 because the two earlier files stay in the list; each line is the path, two
        // spaces and the syntax.
        assertEquals(image.getPath() + "  1.2.840.10008.1.2.4.90", sendList(frame).get(2));
        assertEquals(3, sendList(frame).size());
    }

    @Test
    void testAddFilesTakesDicomFilesAndFolders() throws Exception {
        JFrame frame = openMain(new Main());
        File dcm = copy("rgb8.dcm", "chosen/a.dcm");
        File upper = copy("rgb8.dcm", "chosen/B.DCM");
        File noExtension = copy("mono8_implicit.dcm", "chosen/IMG");
        File below = copy("multiframe.dcm", "chosen/sub/c.dcm");
        // Of the chosen files, DcmFilter refuses the DICOMDIR although its content is a readable
        // image, while the extensionless name and the upper-case .DCM pass; the chosen subfolder
        // is walked, giving c.dcm but not its own DICOMDIR.
        File dicomdir = copy("rgb8.dcm", "chosen/DICOMDIR");
        copy("rgb8.dcm", "chosen/notes.txt");
        copy("rgb8.dcm", "chosen/sub/DICOMDIR");

        CompletableFuture<Void> chosen = later(() -> button(frame, "Add files").doClick());
        JFileChooser chooser = find(showing(JDialog.class), JFileChooser.class).get(0);
        assertTrue(chooser.getFileFilter() instanceof DcmFilter);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFiles(new File[] { dcm, upper, noExtension, dicomdir, below.getParentFile() });
            chooser.approveSelection();
        });
        chosen.get(10, TimeUnit.SECONDS);
        // The path is the text before the two spaces, and the expected order follows the
        // selection, with the folder's contents last.
        List<String> added = sendList(frame).stream().map(line -> line.substring(0, line.indexOf("  "))).toList();
        assertEquals(List.of(dcm.getPath(), upper.getPath(), noExtension.getPath(), below.getPath()), added);
    }
}
