/*
 * Relative storage folder paths; the exams, batches and rooms folders each sit under the esas_db
 * root.
 */
package com.drabeza.esas.entity.manager;

public interface Constant {

	public static final String FOLDER_ROOT = "esas_db",
			FOLDER_EXAMS = FOLDER_ROOT + "/folder_exams",
			FOLDER_BATCHES = FOLDER_ROOT + "/folder_batches",
			FOLDER_ROOMS = FOLDER_ROOT + "/folder_rooms";
}
