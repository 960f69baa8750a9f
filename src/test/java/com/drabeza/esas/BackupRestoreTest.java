/*
 * Drives the drawer's Backup and Restore entries end to end under Robolectric. The backup test
 * saves one room, one batch and one seating plan, then confirms the backup prompt. It checks that
 * one .ebk file appears in the app folder and that the success message names its path. It then
 * confirms twice more and checks that this leads to a send intent carrying that file. The restore
 * tests hand a picked Uri back as the result of the activity's content picker, then read the alert
 * that follows, and the Documents provider supplies the display name that a content Uri needs.
 */
package com.drabeza.esas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.drabeza.esas.entity.Batch;
import com.drabeza.esas.entity.Room;
import com.drabeza.esas.entity.manager.BackupManager;
import com.drabeza.esas.entity.manager.Constant;
import com.drabeza.esas.entity.manager.EntityManager;
import com.drabeza.esas.utils.FileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Backup and Restore from the drawer menu.
 */
public class BackupRestoreTest extends AppTestBase {

    /**
     * The singleton store that both the test and the app read and write, so records saved here are
     * what the screens see.
     */
    private final EntityManager entities = EntityManager.getInstance();

    /**
     * Seeds one record of each kind, so both backup and restore have something in every category
     * to carry.
     */
    private void saveData() {
        entities.saveRoom(new Room("R1", 5, 4, 2));
        entities.saveBatch(new Batch("CSE", "CS", 1, 30, new int[]{4}, new String[]{"EX1"}));
        entities.saveExamSeating("Final", "20/12/2026 09:30", "<html>plan</html>");
    }

    /**
     * Taps the positive button and lets the looper run, so whatever the click posts has begun
     * before the caller looks for the next dialog; the same dialog is returned so calls can nest.
     */
    private AlertDialog ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void backupIsZippedNamedAndOfferedForSharing() throws Exception {
        saveData();
        launch();
        menu(6);
        // Drawer position 6 is Backup in the order StartTest asserts, and its first alert asks for
        // confirmation.
        Dialog confirm = ok(ShadowAlertDialog.getLatestAlertDialog());
        // The backup result comes after the confirm, so the test waits for a newer dialog instead
        // of reading the latest one at once.
        AlertDialog success = (AlertDialog) awaitDialogAfter(confirm);
        // Only names ending in .ebk count, so other files in the folder are ignored; a length of 1
        // shows that one confirmed backup writes one file.
        File[] backups = FileManager.getFolder("").listFiles((dir, name) -> name.endsWith(".ebk"));
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().startsWith("esas_backup_"));
        assertTrue(shadowOf(success).getMessage().toString().contains(backups[0].getAbsolutePath()));

        // Accepting the success alert brings up a second alert, whose positive button starts the
        // share chooser.
        ok(success);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real intent in EXTRA_INTENT; the stream's path must equal the
        // backup's absolute path, so it is the backup file itself that is shared.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(backups[0].getAbsolutePath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    /** A document provider, as the chooser's pickers are: it names the document by its id. */
    public static class Documents extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        /**
         * The remaining members are required by ContentProvider, and none of them is used by these
         * tests.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A file Uri carries its name in its path, so no provider is needed for it.
     */
    private AlertDialog pick(File file) {
        return pick(Uri.fromFile(file));
    }

    private AlertDialog pick(Uri uri) {
        // Position 7 is Restore; the activity starts a chooser for result, and the check confirms
        // that the chooser wraps a GET_CONTENT request.
        menu(7);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Returns the Uri as though the user had picked it, then runs the looper so the alert or
        // toast that follows is shown.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void restoreBringsBackupDataBack() throws Exception {
        saveData();
        // Made directly rather than through the menu, so this test does not depend on the backup
        // dialogs.
        File backup = new BackupManager().createBackup();
        // Deletes each saved record, so that a sum of 0 below proves the data seen afterwards came
        // from the restore.
        entities.deleteRoom(entities.getRooms()[0]);
        entities.deleteBatch(entities.getBatches()[0]);
        entities.deleteExamSeatingByFile(entities.getExamSeatingByFile()[0]);
        assertEquals(0, entities.getRooms().length + entities.getBatches().length
                + entities.getExamSeatingByName().length);

        // Registers the provider under the authority "documents" to match the Uri built next.
        Robolectric.setupContentProvider(Documents.class, "documents");
        launch();
        Uri picked = Uri.parse("content://documents/document/" + backup.getName());
        // Robolectric's resolver returns this stream when the picked Uri is opened.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(backup));
        // pick shows a confirmation alert, ok accepts it, and the restore result arrives as a
        // later dialog.
        AlertDialog done = (AlertDialog) awaitDialogAfter(ok(pick(picked)));
        assertTrue(shadowOf(done).getMessage().toString().startsWith("Restoration Completed"));
        assertEquals("R1", entities.getRooms()[0].getName());
        assertEquals("EX1", entities.getBatches()[0].getIdIncluded()[0]);
        // Seating plans are listed as the exam name, then "on", then the date and time.
        assertEquals("Final on 20/12/2026 09:30", entities.getExamSeatingByName()[0]);
    }

    @Test
    public void restoreRejectsOtherAndMissingFiles() throws Exception {
        // An empty file with a .zip name exists, so it passes the existence check and is refused
        // by the restore itself.
        File other = new File(FileManager.getFolder(""), "notes.zip");
        assertTrue(other.createNewFile());
        launch();
        AlertDialog failed = (AlertDialog) awaitDialogAfter(ok(pick(other)));
        assertEquals("Restoration Failed! : Not a ESAS backup file!", shadowOf(failed).getMessage().toString());

        // A path that was never created is refused with a toast, before any confirmation, so the
        // dialog that pick returns is ignored.
        pick(new File(FileManager.getFolder(""), "gone.ebk"));
        assertEquals("File : gone.ebk doesn't Exist!", ShadowToast.getTextOfLatestToast());
    }
}
