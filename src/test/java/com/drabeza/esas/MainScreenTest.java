/*
 * Checks the Help and About drawer entries by the toolbar title and the text shown, and the back
 * key's order: it closes an open drawer, then toasts an exit prompt, then finishes.
 */
package com.drabeza.esas;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * About, Help and the back key.
 */
public class MainScreenTest extends AppTestBase {

    private String title() {
        return ((TextView) activity.findViewById(R.id.toolbar_title_textview)).getText().toString();
    }

    @Test
    public void helpShowsHelpScreen() {
        launch();
        menu(5);
        assertEquals("Help", title());
        assertEquals(activity.getString(R.string.help_text), shownText());
    }

    @Test
    public void aboutShowsAboutScreenAgain() {
        launch();
        // Opens Help first, so that About is reached by switching back and not just left on screen
        // from the start.
        menu(5);
        menu(4);
        assertEquals("About", title());
        assertEquals(activity.getString(R.string.about_text), shownText());
    }

    @Test
    public void backClosesDrawerThenAsksThenLeaves() {
        launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.LEFT);
        settleDrawer();
        // With the drawer open, back only closes the drawer.
        activity.onBackPressed();
        settleDrawer();
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(activity.isFinishing());

        // With the drawer shut, the first back only shows the prompt and a second one finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_prompt_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
