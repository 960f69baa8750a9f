package com.drabeza.esas;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as the launcher does and drives it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Taps a drawer entry, by its position in EntityManager.MENU_LIST. */
    protected void menu(int position) {
        ListView menu = activity.findViewById(R.id.list_slidermenu);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        idle();
    }

    /** Moves the drawer to its end: Robolectric draws nothing, so its slide is stepped here. */
    protected void settleDrawer() {
        for (int i = 0; i < 3; i++) {
            idle();
            activity.findViewById(R.id.drawer_layout).computeScroll();
        }
    }

    /** The text of the screen in fragment_space (About and Help). */
    protected String shownText() {
        ViewGroup screen = (ViewGroup) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_space).getView();
        return ((TextView) screen.getChildAt(0)).getText().toString();
    }

    /** Runs what is due on the main thread, drawer and dialog animations included. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets CustomeAsyncTask's thread finish and its onPostExecute run, until a new dialog shows. */
    protected static Dialog awaitDialogAfter(Dialog before) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest != before && latest.isShowing()) {
                return latest;
            }
            Thread.sleep(10);
        }
        fail("no dialog came up");
        return null;
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }
}
