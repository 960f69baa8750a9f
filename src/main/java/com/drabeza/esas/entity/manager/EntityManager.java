/*
 * Stores and loads rooms and batches as JSON files named by their id, and exam seating pages as
 * HTML files named by exam and date, through one lazily created shared instance; it also holds the
 * menu entries and compares seat capacity with student numbers.
 */
package com.drabeza.esas.entity.manager;

import com.drabeza.esas.R;
import com.drabeza.esas.entity.Batch;
import com.drabeza.esas.entity.Menu;
import com.drabeza.esas.entity.Room;
import com.drabeza.esas.utils.FileManager;
import com.drabeza.esas.utils.JSONHelper;

import java.io.File;
import java.util.List;

public class EntityManager {

	private static EntityManager instance;

	protected EntityManager() {
	}

	public static EntityManager getInstance() {
		if (instance == null) {
			instance = new EntityManager();
		}
		return instance;
	}

	public Room[] getRooms() {
		File[] allFiles = FileManager.getFilesInFolder(Constant.FOLDER_ROOMS);
		// A null folder listing gives an empty array, not an exception.
		Room[] rooms = new Room[(allFiles != null) ? allFiles.length : 0];
		for (int i = 0; i < rooms.length; i++) {
			try {
				rooms[i] = (Room) JSONHelper.Deserialize(
						FileManager.readFromFile(allFiles[i]), Room.class);
			} catch (Exception e) {
				// A file that cannot be read or parsed still fills its slot with a placeholder
				// room of zero size, so there is one entry per file.
				rooms[i] = new Room("Error while reading", 0, 0, 0);
			}
		}
		return rooms;
	}

	public boolean deleteRoom(Room room) {
		// The file name is the room id as text, the same name saveRoom writes to.
		return FileManager.deleteFile(Constant.FOLDER_ROOMS,
				String.valueOf(room.getId()));
	}

	public boolean saveRoom(Room room) {
		try {
			FileManager.writeToFile(Constant.FOLDER_ROOMS,
					String.valueOf(room.getId()),
					JSONHelper.Serialize(room));
			return true;
		} catch (Exception e) {
			// Any failure in serializing or writing is reported only as false.
			return false;
		}
	}

	public Batch[] getBatches() {
		File[] allFiles = FileManager.getFilesInFolder(Constant.FOLDER_BATCHES);
		Batch[] batches = new Batch[(allFiles != null) ? allFiles.length : 0];
		for (int i = 0; i < batches.length; i++) {
			try {
				batches[i] = (Batch) JSONHelper.Deserialize(
						FileManager.readFromFile(allFiles[i]), Batch.class);
			} catch (Exception e) {
				// Same placeholder rule as getRooms: a batch named as an error, with the other
				// arguments zero or null.
				batches[i] = new Batch("Error while reading", null, 0, 0, null,
						null);
			}
		}
		return batches;
	}

	public boolean deleteBatch(Batch batch) {
		return FileManager.deleteFile(Constant.FOLDER_BATCHES,
				String.valueOf(batch.getId()));
	}

	public boolean saveBatch(Batch batch) {
		try {
			FileManager.writeToFile(Constant.FOLDER_BATCHES,
					String.valueOf(batch.getId()),
					JSONHelper.Serialize(batch));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String[] getExamSeatingByName() {
		File[] seatingFiles = FileManager
				.getFilesInFolder(Constant.FOLDER_EXAMS);
		String[] seatingFileNames = new String[seatingFiles != null ? seatingFiles.length
				: 0];
		for (int i = 0; i < seatingFileNames.length; i++) {
			// This reverses the replacements in saveExamSeating in the date, from the last " on ",
			// so that a '_' or '-' in the exam name stays.
			String name = seatingFiles[i].getName().replace(".html", "");
			// The +1 keeps the space before "on" in the name part; for "a_b on x_y p-q" only "on
			// x_y p-q" is converted, giving "a_b on x/y p:q". Without " on ", lastIndexOf is -1,
			// dateStart is 0 and the whole name is converted.
			int dateStart = name.lastIndexOf(" on ") + 1;
			seatingFileNames[i] = name.substring(0, dateStart)
					+ name.substring(dateStart).replace("_", "/").replace("-", ":");
		}
		return seatingFileNames;
	}
	public File[] getExamSeatingByFile(){
		return FileManager.getFilesInFolder(Constant.FOLDER_EXAMS);
	}
	public boolean deleteExamSeatingByFile(File file){
		// Deletes by the file's bare name inside the exams folder, not by its full path.
		return FileManager.deleteFile(Constant.FOLDER_EXAMS,file.getName());
	}
	/**
	 * The same exam name and date always map to the same file name.
	 */
	public boolean saveExamSeating(String examName, String examDateAndTime, String content) {
		// '/' would act as a path separator in the file name, so in the name and the date it and
		// ':' are swapped for '_' and '-'.
		String fileName = (examName + " on " + examDateAndTime)
				.replace("/", "_").replace(":", "-")
				+ ".html";
		try {
			FileManager.writeToFile(Constant.FOLDER_EXAMS,
					fileName, content);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Eight menu entries, each a label paired with a drawable resource.
	 */
	public static final Menu MENU_LIST[] = new Menu[] {
			new Menu("Batch", R.drawable.batch),
			new Menu("Room", R.drawable.room),
			new Menu("Create Exam", R.drawable.create),
			new Menu("View Seating", R.drawable.view),
			new Menu("About", R.drawable.about),
			new Menu("Help", R.drawable.help),
			new Menu("Backup", R.drawable.backup),
			new Menu("Restore",R.drawable.restore) };

	/**
	 * Returns total seats minus total students: positive means spare seats, negative means too
	 * few. E.g. one room of 3 per bench, 5 rows and 2 columns gives 30 seats; ids 1 to 25 with 2
	 * excluded and 1 included give 25 - 2 + 1 = 24 students, so the result is 6.
	 */
	public int getDifference(List<Batch> selectedBatchs, List<Room> selectedRooms) {
		int totalSeats=0;
		for (Room room : selectedRooms) {
			totalSeats +=(room.getSeatPerBench()*room.getRow()*room.getColumn());
		}
		int totalStudentsCount = 0;
		for (Batch batch : selectedBatchs) {
			// the id range includes both ends
			totalStudentsCount+=(batch.getIdNumberEnd()-batch.getIdNumberStart()+1)
					-(batch.getIdNumberExcluded()==null?0:batch.getIdNumberExcluded().length)
					+(batch.getIdIncluded()==null?0:batch.getIdIncluded().length);
		}
		return totalSeats-totalStudentsCount;
	}
}
