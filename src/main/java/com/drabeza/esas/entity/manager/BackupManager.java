/*
 * Zips the esas_db data folder into a .ebk archive named with the current time to the second, and
 * restores by unpacking such an archive into the same folder the backups are written to.
 */
package com.drabeza.esas.entity.manager;

import com.drabeza.esas.utils.FileManager;
import com.drabeza.esas.utils.Zipper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BackupManager {

	private final SimpleDateFormat dateFormater = new SimpleDateFormat(
			"dd_MM_yyyy_HH_mm_ss");

	public File createBackup() {
		Zipper zipper = new Zipper();
		String srcDir = FileManager.getFolder(Constant.FOLDER_ROOT)
				.getAbsolutePath();
		File dstFile = new File(FileManager.getFolder(""), "esas_backup_"
				+ dateFormater.format(Calendar.getInstance().getTime()) + ".ebk");
		zipper.zipFileAtPath(srcDir, dstFile.getAbsolutePath());
		return dstFile;
	}

	public void restoreFromBackup(File backupFile) throws Exception{
		// The file is accepted by its extension alone before it is unpacked.
		if(!backupFile.getAbsolutePath().endsWith(".ebk")){
			throw new Exception("Not a ESAS backup file!");
		}else{
			new Zipper().unzip(backupFile, FileManager.getFolder(""));
		}
	}
}
