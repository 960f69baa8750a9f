/*
 * Shows a modal dialog that reads a header and a comma-separated list of numbers, puts the header
 * in front of each number and passes the joined result to onGenerating. Construction alone builds,
 * wires and shows the dialog, so no separate show call is needed. Either button closes it. Because
 * it is not cancelable, the back key and taps outside it do not.
 */
package com.drabeza.esas.dialogue;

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
import android.widget.Toast;

import com.drabeza.esas.R;

public class IncludeNumberDialog {

    private Context context;
    private Dialog dialog;
    private UI ui;

    /**
     * Builds and shows the dialog at once, through initElements.
     */
    public IncludeNumberDialog(Context context) {
        this.context = context;
        initElements();
    }

    private void initElements() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_include_generator);

        ui = new UI();
        ui.id_header = dialog.findViewById(R.id.id_header);
        ui.id_numbers = dialog.findViewById(R.id.id_numbers);
        ui.button_cancel = dialog.findViewById(R.id.button_cancel);
        ui.button_generate = dialog.findViewById(R.id.button_generate);


        ui.button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ui.button_generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commas are stripped from the header because the output uses commas as
                // separators, and a header containing one would split every generated ID in two.
                String header = ui.id_header.getText().toString().trim().replace(",", "");
                if (header.length() == 0) {
                    Toast.makeText(context, "Enter header", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Spaces are removed anywhere in the text, not just at the ends, so "1, 2 ,3"
                // becomes "1,2,3".
                String numbers = ui.id_numbers.getText().toString().trim().replace(" ", "");
                if (numbers.length() == 0) {
                    Toast.makeText(context, "Enter numbers", Toast.LENGTH_SHORT).show();
                    return;
                }

                // split drops trailing empty strings, so input made only of commas, such as ",,",
                // gives an empty array and is rejected here.
                String[] numberArray = numbers.split(",");
                if (numberArray == null || numberArray.length == 0) {
                    Toast.makeText(context, "Enter numbers", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Example: header "CSE" and numbers "1,2" build "CSE1,CSE2,", and the final comma
                // is cut off below.
                StringBuilder sb = new StringBuilder();
                for (String str : numberArray) {
                    sb.append(header).append(str).append(",");
                }

                String value = sb.toString();
                value = value.substring(0, value.length() - 1);
                onGenerating(value);
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);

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
     * Does nothing here. An overriding subclass receives the joined string after Generate passes
     * validation, just before the dialog closes.
     */
    public void onGenerating(String value) {

    }

    private class UI {
        EditText id_header;
        EditText id_numbers;

        Button button_generate;
        Button button_cancel;
    }
}
