package dicom.cdtypes;

import java.io.File;

public class VatechCD extends CDType {

	@Override
	public String Name()
	{
		return "Vatech DICOM";
	}

	@Override
	public boolean FoundIn(File Base)
	{
		// A disc carrying a DICOMDIR is never claimed as Vatech, even when ImplantDB and Data are
		// present.
		if (HasDICOMDIR(Base) != null)
			return false;

		// There is a folder called ImplantDB in it
		if (!HasFolder(Base, "ImplantDB"))
			return false;

		File Found = HasDCMFolder(Base, "Data");
		if (Found == null)
			return false;

		m_FoundFiles.add(Found);
		m_FileType = CDType.EFileType.EFolder;
		return true;
	}

	/**
	 * Lossy compression is not allowed for Vatech CDs.
	 */
	@Override
	boolean LossyCompressionBanned()
	{
		return true;
	}
}
