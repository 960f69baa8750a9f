/*
 * Shows a titled multi-choice AlertDialog over a fixed item array and reports the ticks through
 * the overridable onSelectionComplete.
 */
package com.drabeza.esas.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A multi-choice list in a dialog, shown with no item checked. OK hands one flag per item to
 * onSelectionComplete.
 */
public class PopupMultiListSelector {

    private Context context;
    private String title;
    private String[] items;

    public PopupMultiListSelector(Context context, String title, String[] items) {
        this.context = context;
        this.title = title;
        this.items = items;
    }

    public void show() {
        // A fresh array on each show, sized to items and updated by every tick, so it is what OK
        // reports; for example, ticking only the third of three items gives {false, false, true}.
        final boolean[] selection = new boolean[items.length];
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(items, selection, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        selection[which] = isChecked;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK reaches the hook; Cancel, with a null listener, just closes the
                        // dialog.
                        onSelectionComplete(selection);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Hook for the caller; the default does nothing.
     */
    public void onSelectionComplete(boolean[] selection) {
    }
}
