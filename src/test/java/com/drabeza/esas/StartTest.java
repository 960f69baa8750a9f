/*
 * Checks what launching the main activity shows and asks for. The About fragment and its text
 * appear under the About title. The toolbar's navigation button opens a drawer of eight entries
 * with icons in a fixed order, and write storage permission is requested. A second test answers
 * that request with a denial and follows both buttons of the prompt that appears.
 */
package com.drabeza.esas;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabeza.esas.fragment.AboutFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start. Run alone, this is the app's start command.
 */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsAboutOpensDrawerAndAsksForStorage() {
        launch();

        TextView title = activity.findViewById(R.id.toolbar_title_textview);
        assertEquals("About", title.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_space)
                instanceof AboutFragment);
        assertEquals(activity.getString(R.string.about_text), shownText());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation toggle is an ImageButton child of the toolbar, and clicking it opens the
        // drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settleDrawer();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        ListView menu = activity.findViewById(R.id.list_slidermenu);
        assertEquals(8, menu.getAdapter().getCount());
        String[] names = new String[8];
        for (int i = 0; i < 8; i++) {
            // Each row is built from the adapter rather than read from the list's child views.
            android.view.View row = menu.getAdapter().getView(i, null, menu);
            names[i] = ((TextView) row.findViewById(R.id.menu_name)).getText().toString();
            assertNotNull(((ImageView) row.findViewById(R.id.menu_icon)).getDrawable());
        }
        // Fixes the entry order for positions 0 to 7.
        assertArrayEquals(new String[]{"Batch", "Room", "Create Exam", "View Seating", "About",
                "Help", "Backup", "Restore"}, names);

        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void deniedStoragePromptAsksAgainOrCloses() {
        launch();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Delivers a denial straight to the activity, with no system dialog involved.
        activity.onRequestPermissionsResult(1234, permissions, denied);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Kept so the test can prove that the positive button makes a new request rather than
        // leaving the old one as the latest.
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());

        activity.onRequestPermissionsResult(1234, permissions, denied);
        // After a second denial, the negative button closes the app.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
