/*
 * Shows a modal form for adding a room or editing one, with its name, row count, column count and
 * seats per bench, and saves or deletes it through the EntityManager singleton. The room field
 * selects the mode. When it is null (add mode), the delete button is hidden and the labels read as
 * adding. When it is set, the fields are pre-filled and delete is offered behind a confirmation
 * prompt. Construction builds and shows the dialog at once. After a successful save or delete,
 * updateParent is called; it is empty here, and an overriding subclass gets that callback.
 */
package com.drabeza.esas.dialogue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeza.esas.R;
import com.drabeza.esas.entity.Room;
import com.drabeza.esas.entity.manager.EntityManager;

public class RoomDialog implements DialogInterface {

    private Context context;
    private Dialog dialog;
    private UI ui;
    /**
     * Null selects add mode. The two-argument constructor sets it for edit mode, and the first
     * save in add mode replaces it with a new Room.
     */
    private Room room = null;

    public RoomDialog(Context context) {
        this.context = context;
        initElements();
    }

    /**
     * Edit mode: the given room is pre-filled into the form, and that same object is changed and
     * saved on Save.
     */
    public RoomDialog(Context context, Room room) {
        this.context = context;
        this.room = room;
        initElements();
    }

    private void initElements() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_room);

        ui = new UI();
        ui.title = dialog.findViewById(R.id.title);
        ui.room_name = dialog.findViewById(R.id.room_name);
        ui.rows = dialog.findViewById(R.id.rows);
        ui.columns = dialog.findViewById(R.id.columns);
        ui.seat_per_bench = dialog.findViewById(R.id.seat_per_bench);
        ui.button_cancel = dialog.findViewById(R.id.button_cancel);
        ui.button_delete = dialog.findViewById(R.id.button_delete);
        ui.button_save = dialog.findViewById(R.id.button_save);


        ui.button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ui.button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four fields are checked for emptiness first, in form order, and only then
                // parsed, so the user sees only the first problem found.
                String room_name = ui.room_name.getText().toString().trim();
                String rows = ui.rows.getText().toString().trim();
                String columns = ui.columns.getText().toString().trim();
                String seat_per_bench = ui.seat_per_bench.getText().toString().trim();
                int row, column, seatPerBench;

                if (room_name.length() == 0) {
                    Toast.makeText(context, "Enter Room Name!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (rows.length() == 0) {
                    Toast.makeText(context, "Enter Row!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (columns.length() == 0) {
                    Toast.makeText(context, "Enter Column!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (seat_per_bench.length() == 0) {
                    Toast.makeText(context, "Enter Seat Per Bench!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Non-numeric text, decimals such as "2.5" and values beyond int range all make
                // parseInt throw, and each case is caught with a message naming the field.
                try {
                    row = Integer.parseInt(rows);
                } catch (Exception e) {
                    Toast.makeText(context, "Enter valid Row count!", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    column = Integer.parseInt(columns);
                } catch (Exception e) {
                    Toast.makeText(context, "Enter valid Column count!", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    seatPerBench = Integer.parseInt(seat_per_bench);
                } catch (Exception e) {
                    Toast.makeText(context, "Enter valid Seat count!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // In edit mode the passed-in object itself is changed through its setters before
                // saving, rather than a new Room being built.
                if (room == null) {
                    room = new Room(room_name, row, column, seatPerBench);
                } else {
                    room.setName(room_name);
                    room.setRow(row);
                    room.setColumn(column);
                    room.setSeatPerBench(seatPerBench);
                }

                if (EntityManager.getInstance().saveRoom(room)) {
                    Toast.makeText(context, "Room Saved", Toast.LENGTH_SHORT).show();
                    updateParent();
                } else {
                    Toast.makeText(context, "Error while saving!", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes whether or not the save succeeded; only success triggers
                // updateParent.
                dialog.dismiss();
            }
        });

        // Only edit mode wires the delete button. In add mode the button is hidden instead, so it
        // never needs a listener.
        if (room != null) {
            ui.room_name.setText(room.getName());
            ui.rows.setText(String.valueOf(room.getRow()));
            ui.columns.setText(String.valueOf(room.getColumn()));
            ui.seat_per_bench.setText(String.valueOf(room.getSeatPerBench()));

            ui.button_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This local name shadows the form's dialog field, which is why the OK handler
                    // reaches the form as RoomDialog.this.dialog.
                    final AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setTitle("Delete");
                    dialog.setMessage("Delete Room?");

                    // The Android listener type is written in full because this class implements
                    // the package's own DialogInterface, which takes over the simple name.
                    dialog.setButton(Dialog.BUTTON_POSITIVE, "OK", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface di, int i) {
                            if (EntityManager.getInstance().deleteRoom(room)) {
                                Toast.makeText(context, "Room Deleted", Toast.LENGTH_SHORT).show();
                                updateParent();
                            } else {
                                Toast.makeText(context, "Error while deleting!", Toast.LENGTH_SHORT).show();
                            }
                            // After OK, both the confirmation and the form close, whatever the
                            // delete result.
                            di.dismiss();
                            RoomDialog.this.dialog.dismiss();
                        }
                    });

                    dialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface di, int i) {
                            // Cancel closes only the confirmation and leaves the form open for
                            // further edits.
                            di.dismiss();
                        }
                    });

                    dialog.setIcon(R.drawable.dialog_icon);
                    dialog.show();
                }
            });
        } else {
            ui.button_delete.setVisibility(View.GONE);
            ui.button_save.setText(context.getString(R.string.add));
            ui.title.setText("Add Room");
        }

        dialog.setCancelable(false);

        // Removes the default window background so only the layout's own drawing shows. The width
        // fills the screen, the height fits the content, and the panel is centered.
        Window window = dialog.getWindow();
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
     * Empty here. An overriding subclass is called after each successful save or delete.
     */
    @Override
    public void updateParent() {

    }

    private class UI {
        TextView title;
        EditText room_name;
        EditText rows;
        EditText columns;
        EditText seat_per_bench;

        Button button_save;
        Button button_delete;
        Button button_cancel;
    }
}
