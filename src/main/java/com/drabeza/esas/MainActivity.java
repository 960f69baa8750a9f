/*
 * Runs the app's main screen: a drawer menu whose positions swap the fragment in the content area,
 * open the exam screen, or start a backup or restore. On start it shows AboutFragment and, if
 * external storage write access is not yet granted, asks for it. After a refusal it prompts again,
 * and it closes the app if the user cancels. Backup and restore run in CustomeAsyncTask instances
 * using BackupManager, with a confirmation dialog before and a result dialog after. A new backup
 * can then be shared through a send intent. Restore takes a file from a content chooser, copying
 * content Uris into the cache folder first; back must be pressed twice within two seconds to
 * leave.
 */
package com.drabeza.esas;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeza.esas.adapter.MenuAdapter;
import com.drabeza.esas.entity.manager.BackupManager;
import com.drabeza.esas.entity.manager.EntityManager;
import com.drabeza.esas.fragment.AboutFragment;
import com.drabeza.esas.fragment.EntityFragment;
import com.drabeza.esas.fragment.FragmentInterface;
import com.drabeza.esas.fragment.HelpFragment;
import com.drabeza.esas.utils.CustomeAsyncTask;
import com.drabeza.esas.utils.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code that ties the chooser result in onActivityResult to the restore flow.
     */
    private final int CONSTANT_BROWSE_BACKUP_FILE = 1;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage permission
     * answer.
     */
    private final int PERMISSION_REQUEST_ID = 1234;

    private UI ui;
    /**
     * Time in milliseconds of the last back press outside the drawer; being static, it is shared
     * by every instance of this activity in the process and starts at 0.
     */
    private static long back_pressed;
    /**
     * Last fragment passed to selectFrag; it is cast to FragmentInterface in onResume, so every
     * fragment shown here must implement it.
     */
    private Fragment currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content transitions have to be requested before setContentView; the Explode transitions
        // are set only from Lollipop on.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode explode = new Explode();
            getWindow().setSharedElementEnterTransition(explode);
            getWindow().setSharedElementExitTransition(explode);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ui = new UI();

        // Hide keyboard by default
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // initViews has to run before selectFrag, because setActionbar stores the title view that
        // selectFrag writes to.
        initViews();
        selectFrag(new AboutFragment());

        // Asked after the first fragment is shown, so the screen is already drawn behind the
        // permission request.
        checkPermission();
    }

    private void checkPermission() {
        // Requests only when not yet granted; the answer comes back through
        // onRequestPermissionsResult with PERMISSION_REQUEST_ID.
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_ID);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == PERMISSION_REQUEST_ID) {
            // An empty result array, as with an interrupted request, counts as a refusal and leads
            // to the prompt.
            if(grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                permissionPrompt();
            }
        }
    }

    /**
     * OK asks again through checkPermission, so the prompt can repeat for as long as access is
     * refused; Cancel closes the activity.
     */
    private void permissionPrompt() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Write permission is required to save files. Please grant write access.");

        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkPermission();
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialogBuilder.show();
    }

    @Override
    protected void onResume() {
        // Lets the fragment last shown through selectFrag react to the activity coming back to the
        // front.
        super.onResume();

        // inform the current screen.
        if(currentFragment != null)
            ((FragmentInterface)currentFragment).onActivityResume();
    }

    private void initViews() {
        ui.drawerLayout = findViewById(R.id.drawer_layout);
        ui.slidingMenu = findViewById(R.id.list_slidermenu);
        // Drawer rows come from EntityManager.MENU_LIST, and onMenuSelect reads them by position,
        // so the list order and the switch below must stay in step.
        ui.slidingMenu.setAdapter(new MenuAdapter(this, EntityManager.MENU_LIST));
        ui.slidingMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed first so it is out of the way of the next fragment, screen
                // or dialog.
                ui.drawerLayout.closeDrawer(Gravity.LEFT);
                onMenuSelect(position);
            }
        });

        setActionbar();
    }

    /**
     * Positions 0, 1 and 3 reuse EntityFragment with the arguments 1, 0 and 2. Position 2 opens
     * ExamActivity as its own screen, 4 and 5 show AboutFragment and HelpFragment, 6 starts a
     * backup and 7 starts the restore chooser. Any other position does nothing.
     */
    private void onMenuSelect(int position) {
        switch (position) {
            case 0:
                selectFrag(new EntityFragment(1));
                break;
            case 1:
                selectFrag(new EntityFragment(0));
                break;
            case 2:
                startActivity(new Intent(this, ExamActivity.class));
                break;
            case 3:
                selectFrag(new EntityFragment(2));
                break;
            case 4:
                selectFrag(new AboutFragment());
                break;
            case 5:
                selectFrag(new HelpFragment());
                break;
            case 6:
                createBackup();
                break;
            case 7:
                // Any file type may be picked; the choice returns to onActivityResult under
                // CONSTANT_BROWSE_BACKUP_FILE.
                Intent intent = new Intent();
                intent.setType("*/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Backup file"),
                        CONSTANT_BROWSE_BACKUP_FILE);
                break;
            default:
                break;
        }
    }

    private void setActionbar() {
        //Set custom toolbar view
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);

        // Kept in the UI holder because selectFrag replaces this text with each fragment's title.
        ui.title = toolbar.findViewById(R.id.toolbar_title_textview);
        ui.title.setText(getString(R.string.app_name));

        //Set home button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up indicator is swapped for a menu icon, and the navigation click opens the drawer
        // instead of going back.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ui.drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Sets an Explode exit transition on Lollipop and later before teardown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode explode = new Explode();
            getWindow().setExitTransition(explode);
        }
        super.onDestroy();
    }

    public void selectFrag(Fragment fragment) {
        // The fragment's title serves both as the toolbar text and as the transaction tag.
        String tag = ((FragmentInterface)fragment).getTitle();
        currentFragment = fragment;
        ui.title.setText(tag);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replaces whatever sits in fragment_space; nothing is added to the back stack, so back
        // goes to onBackPressed instead of to an earlier fragment.
        ft.replace(R.id.fragment_space, fragment , tag);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press, and that press does not count towards
        // leaving.
        if (ui.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            ui.drawerLayout.closeDrawers();
        } else {
            // With the last press at 10000 ms, a press at 11500 gives 12000 > 11500 and the
            // activity closes; a press at 12500 only shows the prompt again.
            if (back_pressed + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.exit_prompt_msg),
                        Toast.LENGTH_SHORT).show();
            }
            // Updated whether the press exits or only warns, so the next two-second window runs
            // from this press.
            back_pressed = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the restore chooser, and only when a file was picked; a cancelled pick is
        // ignored.
        if(requestCode == CONSTANT_BROWSE_BACKUP_FILE &&
                resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedFile = data.getData(); //The uri with the location of the file
            if (selectedFile != null) {
                try {
                    // A file Uri's path is read as a filesystem path; a content Uri has none, so its
                    // data is first copied into the cache folder. Only an existing file reaches the
                    // restore confirmation; anything else gets the doesn't-exist toast, and
                    // exceptions are shown as a toast.
                    final File file = "content".equals(selectedFile.getScheme())
                            ? copyToCache(selectedFile) : new File(selectedFile.getPath());
                    if(file != null && file.exists()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                        alertDialog.setTitle("Restore");
                        alertDialog.setMessage("Restore from "+file.getName()+" ?");
                        // Restoring starts only after this confirmation; Cancel just closes the
                        // dialog.
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // actual restore path
                                        restoreFromFile(file);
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
                    } else {
                        Toast.makeText(this,
                                "File : "+file.getName()+" doesn't Exist!",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Exception : " + e.getLocalizedMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies a picked content Uri into the cache folder under its display name, so that the .ebk
     * check and the unzip read it as a file.
     */
    private File copyToCache(Uri uri) throws IOException {
        // The last path segment is the fallback name, replaced by the provider's display name when
        // the query returns a row.
        String name = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) name = cursor.getString(0);
            cursor.close();
        }
        // Taking getName of the name drops any directory parts, so "a/b.ebk" becomes "b.ebk"
        // directly in the cache folder; a file of the same name there is overwritten.
        File file = new File(getCacheDir(), new File(name).getName());
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        // An IOException during the copy goes up to onActivityResult, which shows it in a toast.
        FileManager.copy(in, out);
        in.close();
        out.close();
        return file;
    }

    private void restoreFromFile(final File file) {
        // success starts true and is cleared, with the exception message kept, only if
        // restoreFromBackup throws.
        CustomeAsyncTask restoreTask = new CustomeAsyncTask(this) {
            String exceptionMsg;
            boolean success = true;

            @Override
            public void doInBackground() {
                BackupManager manager = new BackupManager();
                try {
                    manager.restoreFromBackup(file);
                } catch (Exception e) {
                    success = false;
                    exceptionMsg = e.getMessage();
                }
            }

            @Override
            public void onPostExecute() {
                // Both outcomes end in a dialog; on failure it shows the exception message.
                if(success) {
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.setTitle("Restore");
                    alertDialog.setMessage("Restoration Completed using "+file.getName()+" ?");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.setIcon(R.drawable.dialog_icon);
                    alertDialog.show();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.setTitle("Restore");
                    alertDialog.setMessage("Restoration Failed! : "+exceptionMsg);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.setIcon(R.drawable.dialog_icon);
                    alertDialog.show();
                }
            }
        };
        restoreTask.execute();
    }

    private void createBackup() {
        // Asks for confirmation first; the backup task starts only from OK.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Backup");
        alertDialog.setMessage("Create Backup ?");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // actual backup path
                        CustomeAsyncTask asyncTask = new CustomeAsyncTask(MainActivity.this) {
                            // Stays null unless createBackup returns a file, and a null result is
                            // reported as a failure toast.
                            File backupFile = null;

                            @Override
                            public void doInBackground() {
                                BackupManager backupManager = new BackupManager();
                                backupFile = backupManager.createBackup();
                            }

                            @Override
                            public void onPostExecute() {
                                if(backupFile != null) {
                                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                                    alertDialog.setTitle("Backup");
                                    alertDialog.setMessage("Backup Created Successfully [ "+backupFile+" ]");
                                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // Sharing is offered only after the user dismisses
                                                    // the success dialog.
                                                    askUserToShareBackupFile(backupFile);
                                                }
                                            });
                                    alertDialog.setIcon(R.drawable.dialog_icon);
                                    alertDialog.show();
                                } else {
                                    Toast.makeText(MainActivity.this,
                                            "Exception while creating backup!", Toast.LENGTH_LONG).show();
                                }
                            }
                        };
                        // The confirmation dialog is dismissed right after the task is started.
                        asyncTask.execute();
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

    private void askUserToShareBackupFile(final File file) {
        // Sharing is optional; Cancel leaves the backup where createBackup put it.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Share Backup");
        alertDialog.setMessage("Share this Backup file?");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        shareBackupFile(file);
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

    private void shareBackupFile(File file) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        Uri dataUri = Uri.parse("file://" + file.getAbsolutePath());
        sharingIntent.setType("file/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, dataUri);
        startActivity(Intent.createChooser(sharingIntent, "Send Backup file"));
    }

    //******************************************
    //*** Inner classes
    //******************************************
    class UI {
        /**
         * Filled by initViews and setActionbar; title is rewritten by each selectFrag call.
         */
        DrawerLayout drawerLayout;
        ListView slidingMenu;
        TextView title;
    }
}
