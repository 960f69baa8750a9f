package com.drabeza.esas.entity.arranger;

import com.drabeza.esas.entity.Batch;
import com.drabeza.esas.entity.Room;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * This class is the core seating plan generator. It reponsible for the task of
 * generating the seating arrangements according to the rooms and student data
 * given to this. This class does not validates the given data.
 * </p>
 * 
 * @see Room
 * @see Batch
 */
public class SeatingArranger {

	/** The exam name. */
	private String examNameString;

	/** The exam date and time. */
	private String examDateAndTime;

	/** The selected batchs. */
	private List<Batch> selectedBatchs;

	/** The selected rooms. */
	private List<Room> selectedRooms;

	/**
	 * Instantiates a new seating arranger.
	 * 
	 * @param examNameString
	 *            The exam name.
	 * @param examDateAndTime
	 *            The exam date and time.
	 * @param selectedBatchs
	 *            The list of selected batches
	 * @param selectedRooms
	 *            The list of selected rooms
	 */
	public SeatingArranger(String examNameString, String examDateAndTime,
			List<Batch> selectedBatchs, List<Room> selectedRooms) {
		this.examNameString = examNameString;
		this.examDateAndTime = examDateAndTime;
		this.selectedBatchs = selectedBatchs;
		this.selectedRooms = selectedRooms;
	}

	/**
	 * Process the given data into HTML arrangement and returns it.
	 * <p>
	 * It uses {@link PageMaker} to generate HTML data
	 * </p>
	 *
	 * @return the HTML data as String
	 */
	public String arrange() {
		// Preparing All student ids list one by one according to batchs
		String[][] students_all = new String[selectedBatchs.size()][];
		// Each row of students_all holds one batch: its numeric ids from start to end minus the
		// excluded ones, then its included ids. Rows may differ in length.
		for (int batch_i = 0; batch_i < selectedBatchs.size(); batch_i++) {

			Batch batch = selectedBatchs.get(batch_i);

			// The array size is end - start + 1, plus the included ids, minus each excluded entry
			// inside the range. Excluded ids outside the range never take a slot.
			int stuTotalCount = batch.getIdNumberEnd()
					- batch.getIdNumberStart();
			if (batch.getIdIncluded() != null && batch.getIdIncluded().length > 0)
				stuTotalCount += batch.getIdIncluded().length;
			if (batch.getIdNumberExcluded() != null
					&& batch.getIdNumberExcluded().length > 0) {
				for (int excludedNum : batch.getIdNumberExcluded()) {
					// only excluded ids inside the id range reduce the count
					if(excludedNum <= batch.getIdNumberEnd() && excludedNum >= batch.getIdNumberStart()){
						stuTotalCount--;
					}
				}
			}
			// +1 because the id range includes both ends
			students_all[batch_i] = new String[stuTotalCount + 1];

			int stuCount = 0;
			for (int stuId = batch.getIdNumberStart(); stuId <= batch
					.getIdNumberEnd(); stuId++) {
				// If Selected student id not in excluded list, then add the
				// student
				boolean notExcluded = true;
				if (batch.getIdNumberExcluded() != null
						&& batch.getIdNumberExcluded().length > 0) {
					int[] excluded = batch.getIdNumberExcluded();
					for (int i : excluded) {
						if (i == stuId) {
							notExcluded = false;
							break;
						}
					}
				}
				if (notExcluded) {
					// Numeric ids are written as header plus number, e.g. header CS and number 22
					// give CS22. getFullBatchInfo later parses the number back out of this form.
					students_all[batch_i][stuCount] = batch.getIdHeader()
							+ stuId;
					stuCount++;
				}
			}
			// Included ids are stored as given, after all numeric ids, with no header added.
			for (String stuIdString : batch.getIdIncluded()) {
				students_all[batch_i][stuCount] = stuIdString;
				stuCount++;
			}
		}

		// This is just a display list for user
		System.err.println("All Batch Students list......");
		for (int i = 0; i < students_all.length; i++) {
			for (int j = 0; j < students_all[i].length; j++) {
				System.err.print(students_all[i][j] + " ");
			}
			System.err.println();
		}

		// Randomize the rooms order
		Collections.shuffle(selectedRooms);

		// The shuffle above reorders the caller's list in place, so the main block below numbers
		// the rooms in this random order too.
		PageMaker pageMaker = new PageMaker();
		String insideArrangementHtml = "";
		// hold information of details of batches in each room
		// ex: 1@RM_Ch_2_D CS (22-39), MCA S6(0-14);# - (roomid)@(batchinfo)#
		// Later can be used for generating main exam seating page
		String roomWiseBatchListInfo = "";

		// This counts array slots, not seats. The room loop stops as soon as this many ids have
		// been placed.
		int totalStuCount = 0;
		for (int i = 0; i < students_all.length; i++) {
			totalStuCount += students_all[i].length;
		}

		// Students counters
		int stuRow = 0;
		// stuRow picks the batch and stuCol the position inside it. Seats step across batches
		// first, so with batches A and B the order is A[0], B[0], A[1], B[1], which keeps
		// neighbours from the same batch apart. Both counters carry over between rooms, so each
		// room continues where the last one stopped.
		int stuCol = 0;

		// total students arranged
		int stuHandledTotal = 0;

		// Iterating through rooms to arrange it
		for (Room room : selectedRooms) {
			System.err.println("---------------------------------------");
			System.err.print("Room Name: ");
			System.err.print(room.getName());
			System.err.println("\n-------------- seating ------------");

			int col = room.getColumn();
			int row = room.getRow();
			int seatPerBench = room.getSeatPerBench();

			String seatArrangementHtml = "";

			// used inner loops to convert into String html
			String htmlRow = "";

			// Counter to count the students put in this room
			int currentRoomCount = 0;
			// Break if the end of students array
			boolean break_all = false;

			for (int r = 0; r < row; r++) {
				String htmlCol = "";
				for (int c = 0; c < col; c++) {
					if (break_all) {
						break;
					}
					System.err.print(" | ");
					int stuIndex = 0;
					// One seat per iteration on this bench
					for (; stuIndex < seatPerBench; stuIndex++) {
						if (break_all) {
							break;
						}

						// Returning To first raw of students row from last end.
						if (stuRow == students_all.length) {
							stuCol++;
							stuRow = 0;
						}

						// The current batch has no student left at this column
						if (stuCol >= students_all[stuRow].length) {
							// rowsTried limits the search. Once more than students_all.length rows have
							// been tried without finding an id at stuCol, every batch is used up
							// and break_all stops filling this room.
							int rowsTried = 0;
							System.err.println("\nstuCol >= students["
									+ stuRow + "].length ( " + stuCol + "="
									+ students_all[stuRow].length + " )");

							// Handling stuRow to next row,
							// and reset the row to first, in the next col, if its last raw
							while (stuCol >= students_all[stuRow].length) {
								stuRow++;
								if (stuRow == students_all.length) {
									stuRow = 0;
									stuCol++;
								}
								if (rowsTried > students_all.length) {
									break_all = true;
									break;
								}
								rowsTried++;
							}

							if (break_all) {
								break;
							}
						}

						// all iteration done to finding requiring student id
						// now writing ids in each seats

						htmlCol = htmlCol + students_all[stuRow][stuCol] + "###";
						currentRoomCount++;
						System.err.print(students_all[stuRow][stuCol] + "["
								+ stuRow + "," + stuCol + "]");
						System.err.print("   ");

						// Adding students id to next array element because
						// each of the array represent a batch of students ids
						stuRow++;
					}
				}
				// htmlRow gathers every id placed in the room, separated by ###. htmlCol holds
				// only this row.
				htmlRow = htmlRow + htmlCol;
				// String.split drops trailing empty strings, so the final ### adds no empty seat.
				// An empty row still yields one empty string.
				String[] htmlCols = htmlCol.split("###");
				String arrangedColsHtml = pageMaker
						.getSeatArrangementData(htmlCols);
				seatArrangementHtml = seatArrangementHtml + arrangedColsHtml;
				System.err
						.print("\n----------------------------------------------------------------------\n");
			}

			String[] alreadyArrangedStudents = htmlRow.split("###");
			String fullBatchInfo = getFullBatchInfo(alreadyArrangedStudents);
			String[] batchNames = fullBatchInfo.split(";");
			for (int i = 0; i < batchNames.length; i++) {
				batchNames[i] = batchNames[i].trim();
				// Only the first space becomes #, separating the header from the range, e.g. 'CS
				// (22 - 39)' becomes 'CS#(22 - 39)'. This matches the # separator passed to
				// getClassDoorInfo.
				batchNames[i] = batchNames[i].replaceFirst(" ", "#");
			}
			String classDoorInfo = insideArrangementHtml
					+ pageMaker.getClassDoorInfo(room.getName(),
					batchNames, "#");
			// Entries take the form roomId@batchInfo#, and getBatchInRoomInfo finds a room by this
			// prefix. Rooms skipped by the early break below get no entry.
			roomWiseBatchListInfo = roomWiseBatchListInfo + room.getId()
					+ "@" + fullBatchInfo + "#";
			classDoorInfo = classDoorInfo
					+ pageMaker.getInsideClassArrangements(room.getName(),
							room.getColumn(), room.getSeatPerBench(),
							fullBatchInfo, "Total Students Count = "
									+ currentRoomCount, seatArrangementHtml);

			insideArrangementHtml = classDoorInfo;
			stuHandledTotal += currentRoomCount;
			// Rooms after this one get no seating page and show blank batch cells in the main
			// block.
			if (stuHandledTotal >= totalStuCount) { // If all students have been
													// arranged
				break;
			}
		}

		// Handling main block which is outside of each rooms
		// The main exam info page

		String batchNamesText[] = new String[selectedBatchs.size()];
		for (int i = 0; i < selectedBatchs.size(); i++) {
			batchNamesText[i] = selectedBatchs.get(i).getName();
		}
		String tableRows = pageMaker.getMainBlockBatchNameRow(batchNamesText);

		for (int i = 0; i < selectedRooms.size(); i++) {
			tableRows = tableRows
					+ pageMaker.getMainBlockRoomIdRow(
							i + 1,
							selectedRooms.get(i).getName(),
							getBatchInRoomInfo(selectedRooms.get(i),
									roomWiseBatchListInfo));
		}

		insideArrangementHtml = insideArrangementHtml
				+ pageMaker.getMainBlockFullInfo(examNameString,
						examDateAndTime, selectedBatchs.size(), tableRows);

		// finally putting everything together
		String mainSeatingPageHtml = pageMaker
				.getFinalFullPage(examNameString + " on " + examDateAndTime,
						insideArrangementHtml);
		return mainSeatingPageHtml;
	}

	/**
	 * Returns the batch name and id ranges with included ones if required
	 * batches.
	 *
	 * @param room
	 *            the room to search batches
	 * @param roomWiseBatchListInfo
	 *            the data to extract batch names from
	 * @return the batch in room info
	 */
	private String[] getBatchInRoomInfo(Room room, String roomWiseBatchListInfo) {

		// The result has one entry per selected batch, in batch order. A batch not found in the
		// room, or a room with no entry, gets a single space.
		String[] batchIDWiseInRoomInfo = new String[selectedBatchs.size()];

		String[] tempbatchInRoomInfos = roomWiseBatchListInfo.split("#");
		String batchInRoomInfo = null;
		// Finding the info
		for (String string : tempbatchInRoomInfos) {
			if (string.startsWith(room.getId() + "@")) {
				batchInRoomInfo = string;
				break;
			}
		}
		if (batchInRoomInfo == null) {
			for (int i = 0; i < batchIDWiseInRoomInfo.length; i++) {
				batchIDWiseInRoomInfo[i] = " ";
			}
		} else {
			batchInRoomInfo = batchInRoomInfo.split("@")[1];
			String[] batchBrokenInfo = batchInRoomInfo.split(";");
			for (int i = 0; i < selectedBatchs.size(); i++) {
				Batch batch = selectedBatchs.get(i);
				// Searching for the ID HEader
				boolean isFound = false;
				for (String string : batchBrokenInfo) {
					string = string.trim();
					// A segment with numeric ids starts with the header and its range, so a header
					// that is the prefix of another one, such as CS and CSE, matches only its own.
					if (string.startsWith(batch.getIdHeader() + " (")) {
						batchIDWiseInRoomInfo[i] = string;
						isFound = true;
					}
				}
				if (!isFound) {
					batchIDWiseInRoomInfo[i] = " ";
				}
			}
		}
		return batchIDWiseInRoomInfo;
	}

	/**
	 * Whether the id is the batch's header followed by a number, as the numeric ids are written,
	 * and not an id of a batch whose header only starts with this one.
	 */
	private boolean isNumericId(String stuId, Batch batch) {
		return stuId.startsWith(batch.getIdHeader())
				&& stuId.substring(batch.getIdHeader().length()).matches("-?\\d+");
	}

	/**
	 * Retruns a batch data line.
	 *
	 * @param alreadyArrangedStudents
	 *            the already arranged students
	 * @return the full batch info
	 */
	private String getFullBatchInfo(String[] alreadyArrangedStudents) {
		// Builds one ';'-ended segment per selected batch, left empty for batches with no id in
		// the room, e.g. ' CS (22 - 39), X1;;' before the last ';' is cut.
		String batchInfoFull = "";
		for (Batch batch : selectedBatchs) {
			boolean isInRoom = false;
			for (String stuId : alreadyArrangedStudents) {
				if (isNumericId(stuId, batch)) {
					isInRoom = true;
					break;
				}
			}
			if (isInRoom) {
				batchInfoFull = batchInfoFull + " " + batch.getIdHeader();
				int smallestNum = Integer.MAX_VALUE; // Smallest stu id number
				int highestNum = 0;
				for (String stuId : alreadyArrangedStudents) {
					// checking only the students id equal to this batch
					if (isNumericId(stuId, batch)) {
						try {
							int stuIdNum = Integer.parseInt(stuId.substring(
									batch.getIdHeader().length()));
							if (stuIdNum < smallestNum) {
								smallestNum = stuIdNum;
							}
							if (stuIdNum > highestNum) {
								highestNum = stuIdNum;
							}
						} catch (Exception e) {
						}
					}
				}
				if (smallestNum != highestNum) {
					batchInfoFull = batchInfoFull + " (" + smallestNum + " - "
							+ highestNum + ")";
				} else {
					// Single student in the room
					batchInfoFull = batchInfoFull + " (" + smallestNum + ")";
				}
			}

			// adding students from include section
			for (String includedStus : batch.getIdIncluded()) {
				// Included ids found in this room are appended after the range, even when no
				// numeric id of the batch is present.
				for (String stuId : alreadyArrangedStudents) {
					if (includedStus.contentEquals(stuId)) {
						batchInfoFull = batchInfoFull + ", " + stuId;
					}
				}
			}

			batchInfoFull = batchInfoFull + ";";

		}

		// This drops the final ';'. At least one batch is required: with none, the string is empty
		// and substring throws StringIndexOutOfBoundsException.
		batchInfoFull = batchInfoFull.substring(0, batchInfoFull.length() - 1);
		return batchInfoFull;
	}
}
