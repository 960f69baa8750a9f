/*
 * Runs Create Exam from the drawer through to the saved HTML seating plan, and checks the View
 * Seating list that shows plans. saveRoomsAndBatches seeds two rooms of rows × 2 columns × 2 seats
 * and two batches. openExamScreen builds the ExamActivity that the drawer started, and createExam
 * fills in the name, date and time, selects every batch and room, and taps process. The
 * arrangement finishes later, so the tests wait for a newer dialog or poll the toasts.
 */
package com.drabeza.esas;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.drabeza.esas.entity.Batch;
import com.drabeza.esas.entity.Room;
import com.drabeza.esas.entity.manager.Constant;
import com.drabeza.esas.entity.manager.EntityManager;
import com.drabeza.esas.utils.FileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Create Exam, from the drawer menu to the saved seating plan, and View Seating.
 */
public class ExamTest extends AppTestBase {

    /**
     * Set by openExamScreen, which must run before createExam or any lookup on the exam screen.
     */
    protected ExamActivity exam;

    protected void saveRoomsAndBatches(int rows) {
        // Each room seats rows × 2 × 2: with rows 2 that is 8 each and 16 in all, and with rows 1
        // it is 4 each and 8 in all.
        Room r1 = new Room("R1", rows, 2, 2);
        Room r2 = new Room("R2", rows, 2, 2);
        // Gives r2 an id distinct from r1's, as the IT batch gets below from CSE's.
        r2.setId(r1.getId() + 1);
        // CSE covers CS1 to CS7 except 3, plus EX1 and EX2, for 8 students; IT adds IT1 to IT4,
        // making 12, which fits 16 seats but not 8.
        Batch cs = new Batch("CSE", "CS", 1, 7, new int[]{3}, new String[]{"EX1", "EX2"});
        Batch it = new Batch("IT", "IT", 1, 4, new int[0], new String[0]);
        it.setId(cs.getId() + 1);
        EntityManager.getInstance().saveRoom(r1);
        EntityManager.getInstance().saveRoom(r2);
        EntityManager.getInstance().saveBatch(cs);
        EntityManager.getInstance().saveBatch(it);
    }

    protected void openExamScreen() {
        menu(2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Builds the activity from the intent the main screen started, since Robolectric records
        // that intent without launching it.
        exam = Robolectric.buildActivity(ExamActivity.class, started).setup().get();
    }

    /**
     * Opens the multi-choice popup behind the button, taps every item once and confirms.
     */
    private void chooseAll(int button) {
        exam.findViewById(button).performClick();
        idle();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = popup.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            items.performItemClick(items.getChildAt(i), i, i);
        }
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Fills the screen as a user does, then taps the process action. */
    protected void createExam(String name) {
        ((EditText) exam.findViewById(R.id.exam_name)).setText(name);
        // Tapping the field opens a date picker, and confirming that opens a time picker in turn.
        exam.findViewById(R.id.date_and_time).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0 here, so 11 is December, and the field later reads 20/12/2026 09:30.
        date.updateDate(2026, 11, 20);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        chooseAll(R.id.button_select_batches);
        chooseAll(R.id.button_select_rooms);
        // Process starts the arrangement, and its result dialog appears later.
        shadowOf(exam).clickMenuItem(R.id.action_process);
    }

    @Test
    public void examIsArrangedAndSavedAsHtml() throws Exception {
        saveRoomsAndBatches(2);
        launch();
        openExamScreen();
        // Kept so that awaitDialogAfter can tell the result dialog apart from whatever was already
        // shown.
        Dialog before = ShadowDialog.getLatestDialog();
        createExam("Final");
        assertEquals("20/12/2026 09:30",
                ((EditText) exam.findViewById(R.id.date_and_time)).getText().toString());
        assertEquals(2, ((ListView) exam.findViewById(R.id.list_batch)).getAdapter().getCount());

        AlertDialog done = (AlertDialog) awaitDialogAfter(before);
        assertTrue(shadowOf(done).getMessage().toString().endsWith("COMPLETED"));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the completion dialog closes the exam screen.
        assertTrue(exam.isFinishing());

        // The file name is the listed name with / turned into _ and : turned into -.
        File plan = new File(FileManager.getFolder(Constant.FOLDER_EXAMS), "Final on 20_12_2026 09-30.html");
        String html = FileManager.readFromFile(plan);
        for (String id : new String[]{"CS1", "CS2", "CS4", "CS5", "CS6", "CS7", "EX1", "EX2",
                "IT1", "IT2", "IT3", "IT4"}) {
            // Splitting with limit -1 gives matches + 1 parts, so 2 means the id fills exactly one
            // cell.
            assertEquals(id, 2, html.split("<td>" + id + "</td>", -1).length);
        }
        // CS3 is excluded, so a single part means it never appears.
        assertEquals(1, html.split("<td>CS3</td>", -1).length);
    }

    @Test
    public void emptyFieldsAndSmallRoomsSaveNothing() throws Exception {
        saveRoomsAndBatches(1);
        launch();
        openExamScreen();
        // With nothing entered, the name is checked first, then the date.
        shadowOf(exam).clickMenuItem(R.id.action_process);
        assertEquals("Enter the exam name!", ShadowToast.getTextOfLatestToast());
        ((EditText) exam.findViewById(R.id.exam_name)).setText("Final");
        shadowOf(exam).clickMenuItem(R.id.action_process);
        assertEquals("Enter date and time of exam!", ShadowToast.getTextOfLatestToast());

        createExam("Final");
        // With rows 1 the 12 students overflow the 8 seats; the third toast is awaited by polling
        // up to 500 times at 10 ms, about 5 s, because the result arrives later.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() < 3; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("More rooms needed"));
        // No plan file is written when the seats run short.
        assertEquals(0, FileManager.getFilesInFolder(Constant.FOLDER_EXAMS).length);
    }

    @Test
    public void createdPlanIsListedOpenedAndDeleted() throws Exception {
        saveRoomsAndBatches(2);
        launch();
        menu(3);
        ListView list = activity.findViewById(R.id.list_entity);
        assertEquals(0, list.getAdapter().getCount());

        openExamScreen();
        Dialog before = ShadowDialog.getLatestDialog();
        createExam("Final");
        ((AlertDialog) awaitDialogAfter(before)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pausing and resuming the main activity refreshes the list, which then holds the new
        // plan.
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Final on 20/12/2026 09:30", list.getAdapter().getItem(0));

        // Tapping a plan starts a chooser whose inner intent views the HTML file.
        list.performItemClick(null, 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/html", view.getType());
        File plan = FileManager.getFilesInFolder(Constant.FOLDER_EXAMS)[0];
        assertEquals(plan.getAbsolutePath(), view.getData().getPath());

        // A long press asks to delete; confirming removes both the list row and the file.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(!plan.exists());
    }
}
