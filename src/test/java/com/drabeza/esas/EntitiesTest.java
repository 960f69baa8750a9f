/*
 * Exercises the Room and Batch list screens through their add, edit and delete dialogs, checking
 * both what the screen lists and what EntityManager stores. The open and add helpers press a row
 * or the add button, let the looper run, and return the newest dialog, so a test must finish with
 * one dialog before it opens another. The validation tests check that a bad field gives a toast
 * naming that field and that nothing is stored.
 */
package com.drabeza.esas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.drabeza.esas.entity.Batch;
import com.drabeza.esas.entity.Room;
import com.drabeza.esas.entity.manager.EntityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The Room and Batch screens, with their dialogs.
 */
public class EntitiesTest extends AppTestBase {

    /**
     * Reads every adapter item as a String and sorts them, so the assertions don't depend on the
     * order in which the screen lists them.
     */
    private String[] listed() {
        ListView list = activity.findViewById(R.id.list_entity);
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) list.getAdapter().getItem(i);
        }
        java.util.Arrays.sort(names);
        return names;
    }

    /**
     * Clicks each row whose item equals the name; with no match nothing is clicked, and the dialog
     * returned is whatever was latest before.
     */
    private Dialog open(String name) {
        ListView list = activity.findViewById(R.id.list_entity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                // The view passed is null; only the position and id reach the click listener.
                list.performItemClick(null, i, i);
            }
        }
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private Dialog add() {
        activity.findViewById(R.id.button_add).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The fields take strings so that tests can type text that isn't numeric; save is pressed
     * without checking the outcome.
     */
    private void addRoom(String name, String rows, String columns, String seats) {
        Dialog dialog = add();
        type(dialog, R.id.room_name, name);
        type(dialog, R.id.rows, rows);
        type(dialog, R.id.columns, columns);
        type(dialog, R.id.seat_per_bench, seats);
        click(dialog, R.id.button_save);
    }

    /**
     * Delete first asks in an alert, so the record goes only once the positive button is pressed.
     */
    private void confirmDelete(Dialog dialog) {
        click(dialog, R.id.button_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void roomsAreAddedEditedAndDeleted() {
        launch();
        menu(1);
        addRoom("R101", "5", "4", "2");
        addRoom("R102", "3", "3", "1");
        assertArrayEquals(new String[]{"R101", "R102"}, listed());

        // The edit dialog comes filled in from the stored room, as its rows field reading 5 shows.
        Dialog edit = open("R101");
        assertEquals("5", ((EditText) edit.findViewById(R.id.rows)).getText().toString());
        // Renaming edits the same record, so the list shows Hall A in place of R101 and not as a
        // third entry.
        type(edit, R.id.room_name, "Hall A");
        type(edit, R.id.rows, "6");
        click(edit, R.id.button_save);
        assertArrayEquals(new String[]{"Hall A", "R102"}, listed());

        confirmDelete(open("R102"));
        assertArrayEquals(new String[]{"Hall A"}, listed());
        Room[] saved = EntityManager.getInstance().getRooms();
        assertEquals(1, saved.length);
        // The edited rows value of 6 was stored with the unchanged 4 columns and 2 seats per
        // bench, giving 48 seats in all.
        assertEquals(6 * 4 * 2, saved[0].getRow() * saved[0].getColumn() * saved[0].getSeatPerBench());
    }

    @Test
    public void roomDialogRejectsEmptyAndNonNumericFields() {
        launch();
        menu(1);
        // The empty name is refused first and its dialog stays open, so it is dismissed before the
        // next add.
        addRoom("", "5", "4", "2");
        assertEquals("Enter Room Name!", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        // "four" isn't a number, so the column check fails; neither attempt adds a row to the list
        // or a room to the store.
        addRoom("R101", "5", "four", "2");
        assertEquals("Enter valid Column count!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, listed().length);
        assertEquals(0, EntityManager.getInstance().getRooms().length);
    }

    /**
     * Fills the form without saving it, so the test can press include or save itself.
     */
    private Dialog fillBatch(String name, String header, String first, String last, String excluded) {
        Dialog dialog = add();
        type(dialog, R.id.batch_name, name);
        type(dialog, R.id.id_header, header);
        type(dialog, R.id.id_number_start, first);
        type(dialog, R.id.id_number_end, last);
        type(dialog, R.id.id_number_excluded, excluded);
        return dialog;
    }

    @Test
    public void batchesAreAddedWithGeneratedIdsEditedAndDeleted() {
        launch();
        menu(0);
        Dialog dialog = fillBatch("CSE 2026", "CSE", "1", "30", "4, 9");
        // Include opens a second dialog that builds ids from a header and a list of numbers:
        // header CS with 1, 2 gives CS1,CS2, written back into the batch dialog's included field.
        click(dialog, R.id.button_include);
        Dialog generator = ShadowDialog.getLatestDialog();
        type(generator, R.id.id_header, "CS");
        type(generator, R.id.id_numbers, "1, 2");
        click(generator, R.id.button_generate);
        assertEquals("CS1,CS2", ((EditText) dialog.findViewById(R.id.id_included)).getText().toString());
        click(dialog, R.id.button_save);
        // Empty excluded text saves as no excluded numbers, as the checks after the edit show.
        click(fillBatch("IT 2026", "IT", "1", "20", ""), R.id.button_save);
        assertArrayEquals(new String[]{"CSE 2026", "IT 2026"}, listed());
        for (Batch batch : EntityManager.getInstance().getBatches()) {
            if (batch.getName().equals("CSE 2026")) {
                // The text "4, 9" is parsed to ints, so a space after the comma is accepted.
                assertArrayEquals(new int[]{4, 9}, batch.getIdNumberExcluded());
                assertArrayEquals(new String[]{"CS1", "CS2"}, batch.getIdIncluded());
            }
        }

        Dialog edit = open("IT 2026");
        // Only the last id number changes; the assertions show that 25 was stored and that both
        // lists stayed empty.
        type(edit, R.id.id_number_end, "25");
        click(edit, R.id.button_save);
        confirmDelete(open("CSE 2026"));
        assertArrayEquals(new String[]{"IT 2026"}, listed());
        Batch it = EntityManager.getInstance().getBatches()[0];
        assertEquals(25, it.getIdNumberEnd());
        assertEquals(0, it.getIdNumberExcluded().length);
        assertEquals(0, it.getIdIncluded().length);
    }

    @Test
    public void batchDialogRejectsEmptyAndNonNumericFields() {
        launch();
        menu(0);
        // Each bad form is saved from a fresh add dialog without closing the last one, and only
        // the latest toast is read.
        click(fillBatch("CSE", "", "1", "30", ""), R.id.button_save);
        assertEquals("Enter Id Header!", ShadowToast.getTextOfLatestToast());
        click(fillBatch("CSE", "CS", "1", "thirty", ""), R.id.button_save);
        assertEquals("Enter valid Last Id Number!", ShadowToast.getTextOfLatestToast());
        // A single entry that isn't a number, x, spoils the whole excluded list.
        click(fillBatch("CSE", "CS", "1", "30", "4,x"), R.id.button_save);
        assertEquals("Enter valid Excluded Numbers!", ShadowToast.getTextOfLatestToast());
        // None of the three refused forms stored a batch.
        assertEquals(0, EntityManager.getInstance().getBatches().length);
    }
}
