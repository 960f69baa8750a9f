package com.drabeza.esas.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Asks for a date, then a time, and writes them as dd/MM/yyyy HH:mm.
 */
public class DateAndTimePicker {

    private Context context;

    public DateAndTimePicker(Context context) {
        this.context = context;
    }

    /**
     * The pickers start at the current date and time. The field is written only once both are set.
     */
    public void pickDateAndTime(final EditText field) {
        final Calendar now = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int day) {
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        field.setText(String.format(Locale.US, "%02d/%02d/%04d %02d:%02d",
                                day, month + 1, year, hour, minute));
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }
}
