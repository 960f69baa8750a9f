/*
 * One fragment class serves three lists, chosen by the type in its arguments bundle and read again
 * through getType on every use. showList loads the entities from EntityManager into the rooms,
 * batches or seatingFiles array and shows their names, so list position i matches index i of that
 * array. Clicks go to openItem, which either opens RoomDialog or BatchDialog as anonymous
 * subclasses whose updateParent calls showList, or hands a seating file to another app. Long
 * presses on seating rows go to askToDeleteSeating.
 */
package com.drabeza.esas.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.drabeza.esas.R;
import com.drabeza.esas.dialogue.BatchDialog;
import com.drabeza.esas.dialogue.RoomDialog;
import com.drabeza.esas.entity.Batch;
import com.drabeza.esas.entity.Room;
import com.drabeza.esas.entity.manager.EntityManager;

import java.io.File;

/**
 * Lists the saved rooms (type 0), batches (type 1) or seating plans (type 2). Rooms and batches
 * are added and opened for editing through their dialogs; a seating plan opens as its HTML file,
 * and a long press offers to delete it.
 */
public class EntityFragment extends Fragment implements FragmentInterface {

    /**
     * Indexed by type, so type 2 gives the title "View Seating".
     */
    private static final String TITLES[] = {"Room", "Batch", "View Seating"};
    private static final String ARG_TYPE = "type";

    private ListView list;
    private Room[] rooms;
    private Batch[] batches;
    private File[] seatingFiles;

    /**
     * Used by the system when it recreates the fragment; the type then comes from the arguments.
     */
    public EntityFragment() {
    }

    /**
     * The type goes into the arguments bundle, not a field, so the value survives when the system
     * rebuilds the fragment through the empty constructor.
     */
    public EntityFragment(int type) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_TYPE, type);
        setArguments(arguments);
    }

    private int getType() {
        return getArguments().getInt(ARG_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entity, container, false);
        list = view.findViewById(R.id.list_entity);
        View addButton = view.findViewById(R.id.button_add);
        // Seating plans are only viewed and deleted here, so type 2 gets no add button.
        if (getType() == 2) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position -1 is the add-mode signal for openItem.
                    openItem(-1);
                }
            });
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(position);
            }
        });
        if (getType() == 2) {
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    askToDeleteSeating(seatingFiles[position]);
                    // Returning true consumes the long press, so the short-click listener does not
                    // also open the file.
                    return true;
                }
            });
        }

        // Loads the data here as well as in onActivityResume, since that call skips a fragment
        // whose view does not exist yet.
        showList();
        return view;
    }

    /**
     * Reads the saved entities of this type again and lists their names.
     */
    private void showList() {
        String[] names;
        if (getType() == 0) {
            rooms = EntityManager.getInstance().getRooms();
            names = new String[rooms.length];
            for (int i = 0; i < rooms.length; i++) {
                names[i] = rooms[i].getName();
            }
        } else if (getType() == 1) {
            batches = EntityManager.getInstance().getBatches();
            names = new String[batches.length];
            for (int i = 0; i < batches.length; i++) {
                names[i] = batches[i].getName();
            }
        } else {
            // Both read the same folder, so names[i] belongs to seatingFiles[i].
            seatingFiles = EntityManager.getInstance().getExamSeatingByFile();
            names = EntityManager.getInstance().getExamSeatingByName();
        }
        // Rows follow the order of the names array, which is the order of the entity array just
        // stored, so positions from clicks index that array directly.
        list.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, android.R.id.text1, names));
    }

    /**
     * Opens the dialog of a room or batch, in add mode for position -1, or a seating plan's file.
     */
    private void openItem(int position) {
        if (getType() == 0) {
            // Each dialog subclass reloads this list on success, which also replaces the rooms or
            // batches array, so later positions stay in step.
            new RoomDialog(getActivity(), position < 0 ? null : rooms[position]) {
                @Override
                public void updateParent() {
                    showList();
                }
            };
        } else if (getType() == 1) {
            new BatchDialog(getActivity(), position < 0 ? null : batches[position]) {
                @Override
                public void updateParent() {
                    showList();
                }
            };
        } else {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            Uri dataUri = Uri.parse("file://" + seatingFiles[position].getAbsolutePath());
            viewIntent.setDataAndType(dataUri, "text/html");
            startActivity(Intent.createChooser(viewIntent, "Open Seating"));
        }
    }

    /**
     * Takes the File itself rather than a position, and the OK handler deletes exactly that file
     * through EntityManager.
     */
    private void askToDeleteSeating(final File file) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Delete " + file.getName() + " ?");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!EntityManager.getInstance().deleteExamSeatingByFile(file)) {
                            Toast.makeText(getActivity(), "Error while deleting!", Toast.LENGTH_SHORT).show();
                        }
                        // The list is reloaded even when deletion fails, so it shows what the
                        // folder really holds.
                        showList();
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setIcon(R.drawable.dialog_icon);
        alertDialog.show();
    }

    @Override
    public String getTitle() {
        return TITLES[getType()];
    }

    @Override
    public void onActivityResume() {
        // The list exists once the view is made; MainActivity may call this before that.
        if (list != null) {
            showList();
        }
    }
}
