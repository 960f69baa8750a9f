/*
 * Builds an exam from a name, a date-and-time text and batches and rooms chosen from multi-select
 * popups, then checks room capacity and arranges seating. Batches and rooms are loaded once from
 * the EntityManager singleton into arrays. The boolean selection arrays from each
 * PopupMultiListSelector are read by index against those arrays. The process menu action validates
 * the fields and starts a first CustomeAsyncTask, which gathers the chosen entities into shared
 * lists and asks for a capacity difference. Only when that difference is not negative does a
 * second task arrange and save the seating from those same lists. The screen closes only if that
 * save succeeds.
 */
package com.drabeza.esas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeza.esas.entity.Batch;
import com.drabeza.esas.entity.Room;
import com.drabeza.esas.entity.arranger.SeatingArranger;
import com.drabeza.esas.entity.manager.EntityManager;
import com.drabeza.esas.utils.CustomeAsyncTask;
import com.drabeza.esas.utils.DateAndTimePicker;
import com.drabeza.esas.utils.PopupMultiListSelector;

import java.util.ArrayList;
import java.util.List;

public class ExamActivity extends AppCompatActivity {

    /**
     * View references, filled by initViews; every handler below reaches the widgets through this
     * holder.
     */
    private UI ui;

    /**
     * Loaded from EntityManager in initViews; position k in each array lines up with position k in
     * the matching names array and selection array.
     */
    private Batch[] batches;
    private Room[] rooms;
    private String[] batchNames;
    private String[] roomNames;

    /**
     * Each selector reports its result through onSelectionComplete, overridden in initViews to
     * store the array and refresh the list under its button.
     */
    private PopupMultiListSelector batchSelector;
    private PopupMultiListSelector roomSelector;

    /**
     * Stay null until the matching selector first reports a selection; validateFieldAndArrange
     * treats null as not chosen, while a reported selection with nothing ticked is non-null and
     * passes that check.
     */
    private boolean[] batchSelected;
    private boolean[] roomSelected;

    /**
     * Rebuilt by the capacity-check task and then read by startArranging, so arranging must only
     * start after that task has run.
     */
    private List<Batch> selectedBatchs;
    private List<Room> selectedRooms;
    /**
     * Captured at validation time and reused by startArranging, so later edits to the fields do
     * not reach an arrangement already under way.
     */
    private String examNameString;
    private String examDateAndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this runs ahead of
        // setContentView; the Explode transitions are only available from Lollipop on.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode explode = new Explode();
            getWindow().setSharedElementEnterTransition(explode);
            getWindow().setSharedElementExitTransition(explode);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);

        // The holder has to exist before initViews assigns into it.
        ui = new UI();
        initViews();
    }

    private void initViews() {
        ui.exam_name = findViewById(R.id.exam_name);
        ui.date_and_time = findViewById(R.id.date_and_time);
        ui.button_select_batches = findViewById(R.id.button_select_batches);
        ui.list_batch = findViewById(R.id.list_batch);
        ui.button_select_rooms = findViewById(R.id.button_select_rooms);
        ui.list_room = findViewById(R.id.list_room);

        ui.date_and_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is handed the EditText itself; validation later reads whatever text
                // ends up in that field.
                DateAndTimePicker picker = new DateAndTimePicker(ExamActivity.this);
                picker.pickDateAndTime(ui.date_and_time);
            }
        });

        batches = EntityManager.getInstance().getBatches();
        rooms = EntityManager.getInstance().getRooms();

        // Names are copied in the same order as the entities, so a selection index maps straight
        // back to an entity; with three batches, a selection of {true, false, true} stands for
        // batches[0] and batches[2].
        batchNames = new String[batches.length];
        int i  = 0;
        for(Batch batch : batches) {
            batchNames[i++] = batch.getName();
        }

        roomNames = new String[rooms.length];
        i  = 0;
        for(Room room : rooms) {
            roomNames[i++] = room.getName();
        }

        batchSelector = new PopupMultiListSelector(this, "Select Batches", batchNames) {
            @Override
            public void onSelectionComplete(boolean[] selection) {
                //process through selected result.
                batchSelected = selection;

                // show the selected items
                List<String> selected = new ArrayList<>();
                // Shows the name of each ticked batch; a new adapter replaces the old one each
                // time, so the list only ever shows the latest selection.
                for(int i = 0; i < batchSelected.length; i++) {
                    if(batchSelected[i])
                        selected.add(batches[i].getName());
                }
                // Define ArrayAdapter
                ArrayAdapter<String> arrayAdapter =
                        new ArrayAdapter<String>(ExamActivity.this,
                                android.R.layout.simple_list_item_1, android.R.id.text1,
                                selected.toArray(new String[selected.size()]));

                ui.list_batch.setAdapter(arrayAdapter);
            }
        };

        roomSelector = new PopupMultiListSelector(this, "Select Rooms", roomNames) {
            @Override
            public void onSelectionComplete(boolean[] selection) {
                //process through selected result.
                roomSelected = selection;

                // show the selected items
                List<String> selected = new ArrayList<>();
                // Same as for batches: ticked positions are mapped back through rooms[] and the
                // list is rebuilt from scratch.
                for(int i = 0; i < roomSelected.length; i++) {
                    if(roomSelected[i])
                        selected.add(rooms[i].getName());
                }
                // Define ArrayAdapter
                ArrayAdapter<String> arrayAdapter =
                        new ArrayAdapter<>(ExamActivity.this,
                                android.R.layout.simple_list_item_1, android.R.id.text1,
                                selected.toArray(new String[selected.size()]));

                ui.list_room.setAdapter(arrayAdapter);
            }
        };

        // Both buttons only open their popups; all state changes happen in onSelectionComplete.
        ui.button_select_batches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchSelector.show();
            }
        });

        ui.button_select_rooms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomSelector.show();
            }
        });

        setActionbar();
    }

    private void setActionbar() {
        //Set custom toolbar view
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clearing the built-in title leaves the custom TextView in the toolbar as the only
        // visible title.
        getSupportActionBar().setTitle(null);

        TextView title = toolbar.findViewById(R.id.toolbar_title_textview);
        title.setText(getString(R.string.create_exam));

        //Set home button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation arrow behaves like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Sets an Explode exit transition on Lollipop and later before the activity is torn down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode explode = new Explode();
            getWindow().setExitTransition(explode);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_exam, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The process action starts validation; true is returned whatever the outcome, since
        // problems are reported by toasts.
        if (id == R.id.action_process) {
            validateFieldAndArrange();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false when a field is blank or the batches or rooms were not chosen. True only means
     * validation passed and the capacity check was started, not that the seating was saved.
     */
    private boolean validateFieldAndArrange() {
        // Trimming makes a name of only spaces count as empty.
        examNameString = ui.exam_name.getText().toString().trim();
        if(examNameString.length() == 0) {
            Toast.makeText(this, "Enter the exam name!", Toast.LENGTH_SHORT).show();
            return false;
        }

        examDateAndTime = ui.date_and_time.getText().toString().trim();
        if(examDateAndTime.length() == 0) {
            Toast.makeText(this, "Enter date and time of exam!", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only checks that each selector has reported once; a selection with nothing ticked gets
        // through here.
        if(batchSelected == null || roomSelected == null) {
            Toast.makeText(this, "Select batches and rooms!", Toast.LENGTH_SHORT).show();
            return false;
        }

        CustomeAsyncTask checkRooms = new CustomeAsyncTask(this) {
            // Written by doInBackground and read by onPostExecute; a negative value blocks
            // arranging.
            int diff;
            @Override
            public void doInBackground() {
                try {
                    // check selected rooms and room capacity
                    selectedBatchs = new ArrayList<>();
                    // The lists are recreated on every run, so tapping process again does not add
                    // the same batches or rooms twice.
                    for(int i = 0; i < batchSelected.length; i++)
                        if(batchSelected[i])
                            selectedBatchs.add(batches[i]);

                    selectedRooms = new ArrayList<>();
                    for(int i = 0; i < roomSelected.length; i++)
                        if(roomSelected[i])
                            selectedRooms.add(rooms[i]);

                    // The sign of this difference decides the branch in onPostExecute: below zero
                    // stops with a toast, zero or more goes on to startArranging.
                    diff = EntityManager.getInstance().getDifference(selectedBatchs, selectedRooms);
                } catch (Exception e) {
                    // Any failure while gathering or computing is reported the same way as a
                    // shortfall, with the more-rooms toast.
                    diff = -1;
                }
            }

            @Override
            public void onPostExecute() {
                // If difference is less than zero, more rooms needed to accomodate batch
                if(diff < 0) {
                    Toast.makeText(ExamActivity.this,
                            "More rooms needed!!!\n\nPlease add more rooms to accomodate batchs.",
                            Toast.LENGTH_LONG).show();
                } else {
                    // Proceed to the next step.
                    startArranging();
                }
            }
        };

        // Returns straight after starting the check; its outcome is only shown later through a
        // toast or the arrangement dialog.
        checkRooms.execute();

        return true;
    }

    private void startArranging() {
        CustomeAsyncTask arrangeTask = new CustomeAsyncTask(this) {
            // Stays false unless both arranging and saving succeed.
            boolean result = false;

            @Override
            public void doInBackground() {
                try {
                    // Uses the name, date and lists stored by the last validation and capacity
                    // check; the layout text it returns is what is saved.
                    SeatingArranger arranger = new SeatingArranger(
                            examNameString, examDateAndTime, selectedBatchs, selectedRooms);
                    String examSeatingLayout = arranger.arrange();
                    result = EntityManager.getInstance().saveExamSeating(
                            examNameString, examDateAndTime, examSeatingLayout);
                } catch (Exception e) {
                    // An exception from either the arranger or the save ends as a FAILED dialog
                    // rather than a crash.
                    e.printStackTrace();
                    result = false;
                }
            }

            @Override
            public void onPostExecute() {
                AlertDialog alertDialog = new AlertDialog.Builder(ExamActivity.this).create();
                alertDialog.setTitle("Exam Seating");
                alertDialog.setMessage("Seating arrangment for the exam "+ (result?"COMPLETED":"FAILED!"));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The activity closes only on success; after a failure the user
                                // stays on the form with the inputs kept, to try again.
                                if(result) {
                                    ExamActivity.this.finish();
                                }
                            }
                        });
                alertDialog.setIcon(R.drawable.dialog_icon);
                alertDialog.show();
            }
        };
        arrangeTask.execute();
    }

    /**
     * Holder for the six widgets looked up in initViews.
     */
    class UI {
        EditText exam_name;
        EditText date_and_time;
        Button button_select_batches;
        ListView list_batch;
        Button button_select_rooms;
        ListView list_room;
    }
}
