package dicom.cdtypes;

import java.io.File;

public class iCATVisionCD extends CDType {

	@Override
	public String Name() {
		return "i-CATVision CD";
	}

	@Override
	public boolean FoundIn(File Base) {
		// There is a Vision.exe file somewhere in it
		File VisionExe = HasFileBelow(Base, "Vision.exe");
		if (VisionExe == null)
			return false;

		// Collect every folder below the base that holds dcm files
		m_FoundFiles = FindDCMFoldersBelow(Base);
		// Vision.exe alone is not enough; at least one dcm folder must be found for a match.
		if (m_FoundFiles.isEmpty()) {
			return false;
		}
		m_FileType = CDType.EFileType.EFolder;

		return true;
	}
}
