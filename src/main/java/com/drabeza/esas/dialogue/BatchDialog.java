/*
 * Builds a custom dialog over dialog_batch, fills it from the given Batch or leaves it blank, and
 * wires its buttons. Save reads and checks the fields in order, writes them into the Batch and
 * hands it to EntityManager.saveBatch. Delete first asks for confirmation through an AlertDialog
 * and then calls EntityManager.deleteBatch. The dialog field, the ui holder and the batch field
 * are shared by the listeners, and all setup happens in the constructor, so callers override
 * updateParent on an anonymous subclass rather than call methods afterwards.
 */
package com.drabeza.esas.dialogue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeza.esas.R;
import com.drabeza.esas.entity.Batch;
import com.drabeza.esas.entity.manager.EntityManager;

/**
 * Adds a Batch when given none, or edits and deletes the given Batch, in the manner of
 * RoomDialog. It is shown as soon as it is constructed. updateParent runs only after a save or
 * delete succeeds.
 */
public class BatchDialog implements DialogInterface {

    private Context context;
    private Dialog dialog;
    private UI ui;
    /**
     * Null selects add mode; the save handler assigns the new Batch here before saving it.
     */
    private Batch batch = null;

    /**
     * Add mode for a null batch. A passed Batch is changed in place when saved, not copied.
     */
    public BatchDialog(Context context, Batch batch) {
        this.context = context;
        this.batch = batch;
        initElements();
    }

    /**
     * Finds every view into ui before any listener or prefill touches them; the mode branch at the
     * end depends on batch as passed to the constructor.
     */
    private void initElements() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_batch);

        ui = new UI();
        ui.title = dialog.findViewById(R.id.title);
        ui.batch_name = dialog.findViewById(R.id.batch_name);
        ui.id_header = dialog.findViewById(R.id.id_header);
        ui.id_number_start = dialog.findViewById(R.id.id_number_start);
        ui.id_number_end = dialog.findViewById(R.id.id_number_end);
        ui.id_number_excluded = dialog.findViewById(R.id.id_number_excluded);
        ui.id_included = dialog.findViewById(R.id.id_included);
        ui.button_include = dialog.findViewById(R.id.button_include);
        ui.button_cancel = dialog.findViewById(R.id.button_cancel);
        ui.button_delete = dialog.findViewById(R.id.button_delete);
        ui.button_save = dialog.findViewById(R.id.button_save);

        ui.button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The included field is filled from IncludeNumberDialog's onGenerating callback, replacing
        // any text typed there before.
        ui.button_include.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new IncludeNumberDialog(context) {
                    @Override
                    public void onGenerating(String value) {
                        ui.id_included.setText(value);
                    }
                };
            }
        });

        ui.button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Names and id parts lose only outer spaces, while the two lists lose every space,
                // so "3, 7" becomes "3,7" before splitting.
                String batch_name = ui.batch_name.getText().toString().trim();
                String id_header = ui.id_header.getText().toString().trim();
                String id_number_start = ui.id_number_start.getText().toString().trim();
                String id_number_end = ui.id_number_end.getText().toString().trim();
                String id_number_excluded = ui.id_number_excluded.getText().toString().replace(" ", "");
                String id_included = ui.id_included.getText().toString().replace(" ", "");
                int start, end;
                // Empty lists are saved as empty arrays: SeatingArranger walks them unchecked.
                int[] excluded = new int[0];
                String[] included = new String[0];

                // Checks run in field order, and the first failure shows a toast and returns,
                // leaving the dialog open with its input for correction.
                if (batch_name.length() == 0) {
                    Toast.makeText(context, "Enter Batch Name!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (id_header.length() == 0) {
                    Toast.makeText(context, "Enter Id Header!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (id_number_start.length() == 0) {
                    Toast.makeText(context, "Enter First Id Number!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (id_number_end.length() == 0) {
                    Toast.makeText(context, "Enter Last Id Number!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // parseInt rejects text such as "12a", "1.5" or "3000000000" (beyond int range),
                // each landing in the catch.
                try {
                    start = Integer.parseInt(id_number_start);
                } catch (Exception e) {
                    Toast.makeText(context, "Enter valid First Id Number!", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    end = Integer.parseInt(id_number_end);
                } catch (Exception e) {
                    Toast.makeText(context, "Enter valid Last Id Number!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Example: "3,7," splits to ["3","7"] because split drops trailing empty strings,
                // but "3,,7" yields an empty middle item that parseInt rejects, so the whole save
                // stops with a toast.
                if (id_number_excluded.length() > 0) {
                    String[] numbers = id_number_excluded.split(",");
                    excluded = new int[numbers.length];
                    try {
                        for (int i = 0; i < numbers.length; i++) {
                            excluded[i] = Integer.parseInt(numbers[i]);
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "Enter valid Excluded Numbers!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Included ids are kept as typed text, with no check beyond the comma split; for
                // example, "A1,B2" gives two entries.
                if (id_included.length() > 0) {
                    included = id_included.split(",");
                }

                // In edit mode the passed Batch gets the new values before saveBatch runs, so the
                // caller's object holds them whatever saveBatch returns.
                if (batch == null) {
                    batch = new Batch(batch_name, id_header, start, end, excluded, included);
                } else {
                    batch.setName(batch_name);
                    batch.setIdHeader(id_header);
                    batch.setIdNumberStart(start);
                    batch.setIdNumberEnd(end);
                    batch.setIdNumberExcluded(excluded);
                    batch.setIdIncluded(included);
                }

                if (EntityManager.getInstance().saveBatch(batch)) {
                    Toast.makeText(context, "Batch Saved", Toast.LENGTH_SHORT).show();
                    updateParent();
                } else {
                    Toast.makeText(context, "Error while saving!", Toast.LENGTH_SHORT).show();
                }
                // Closes after either outcome of saveBatch, unlike the validation failures above,
                // which keep it open.
                dialog.dismiss();
            }
        });

        if (batch != null) {
            ui.batch_name.setText(batch.getName());
            ui.id_header.setText(batch.getIdHeader());
            ui.id_number_start.setText(String.valueOf(batch.getIdNumberStart()));
            ui.id_number_end.setText(String.valueOf(batch.getIdNumberEnd()));
            // Rebuilds the excluded list in the same comma form that save parses, adding a comma
            // only once the builder holds a number: [3, 7] gives "3,7".
            StringBuilder excluded = new StringBuilder();
            for (int number : batch.getIdNumberExcluded()) {
                excluded.append(excluded.length() > 0 ? "," : "").append(number);
            }
            ui.id_number_excluded.setText(excluded);
            // Included ids are joined with commas, the separator that save splits on.
            ui.id_included.setText(TextUtils.join(",", batch.getIdIncluded()));

            ui.button_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This local AlertDialog shadows the dialog field, which is why the OK handler
                    // reaches the batch dialog as BatchDialog.this.dialog.
                    final AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setTitle("Delete");
                    dialog.setMessage("Delete Batch?");

                    dialog.setButton(Dialog.BUTTON_POSITIVE, "OK", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface di, int i) {
                            // Both the confirmation and the batch dialog close whether or not the
                            // delete succeeded.
                            if (EntityManager.getInstance().deleteBatch(batch)) {
                                Toast.makeText(context, "Batch Deleted", Toast.LENGTH_SHORT).show();
                                updateParent();
                            } else {
                                Toast.makeText(context, "Error while deleting!", Toast.LENGTH_SHORT).show();
                            }
                            di.dismiss();
                            BatchDialog.this.dialog.dismiss();
                        }
                    });

                    dialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface di, int i) {
                            di.dismiss();
                        }
                    });

                    dialog.setIcon(R.drawable.dialog_icon);
                    dialog.show();
                }
            });
        } else {
            // Add mode has nothing to delete, so the button is removed from the layout rather than
            // left without a listener.
            ui.button_delete.setVisibility(View.GONE);
            ui.button_save.setText(context.getString(R.string.add));
            ui.title.setText("Add Batch");
        }

        // Not cancelable: back and outside taps do nothing, so the dialog ends only through
        // Cancel, a valid Save or a confirmed Delete.
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        // The transparent background lets only the layout's own background show, and MATCH_PARENT
        // width with centre gravity spreads the dialog across the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);

        dialog.show();
    }

    /**
     * Hook for callers to refresh their view. It runs only after a successful save or delete, and
     * the default does nothing.
     */
    @Override
    public void updateParent() {

    }

    /**
     * Holds the views found in initElements so the listeners can read and write them without
     * further lookups.
     */
    private class UI {
        TextView title;
        EditText batch_name;
        EditText id_header;
        EditText id_number_start;
        EditText id_number_end;
        EditText id_number_excluded;
        EditText id_included;

        Button button_include;
        Button button_save;
        Button button_delete;
        Button button_cancel;
    }
}
