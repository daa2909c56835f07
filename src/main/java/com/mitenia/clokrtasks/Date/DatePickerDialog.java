/*
 * Wraps the framework's android.app.DatePickerDialog in a DialogFragment with its own callback
 * type. newInstance stores the listener and the start date in fields, and setAccentColor and
 * setMinDate add options to them. onCreateDialog builds the framework dialog from these fields. It
 * relays the chosen date to the listener with this fragment as the view, applies the minimum date
 * and tints both buttons once shown. The setters take effect only when called before the dialog is
 * created.
 */
package com.mitenia.clokrtasks.Date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date picker shown as a DialogFragment around the framework's date picker dialog. Months are
 * zero-based, as in Calendar.
 */
public class DatePickerDialog extends DialogFragment {

    private OnDateSetListener onDateSetListener;
    private int year, monthOfYear, dayOfMonth;
    private int accentColor;
    /**
     * Records that setAccentColor was called, since any int, 0 included, is a valid color.
     */
    private boolean accentColorSet;
    private Calendar minDate;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.onDateSetListener = listener;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    public void setAccentColor(int color) {
        accentColor = color;
        accentColorSet = true;
    }

    /**
     * Only the year, month and day are used; onCreateDialog drops the time of day.
     */
    public void setMinDate(Calendar calendar) {
        minDate = calendar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // With no listener the chosen date is dropped.
                        if (onDateSetListener != null) {
                            onDateSetListener.onDateSet(DatePickerDialog.this, year, monthOfYear, dayOfMonth);
                        }
                    }
                }, year, monthOfYear, dayOfMonth);
        if (minDate != null) {
            // The picker holds the shown day at midnight and throws when the min date lies later
            // that day, so the min date is given as the start of its day.
            dialog.getDatePicker().setMinDate(new GregorianCalendar(minDate.get(Calendar.YEAR),
                    minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH)).getTimeInMillis());
        }
        // The buttons can be reached only once the dialog is shown, so tinting waits for the show
        // event; without setAccentColor the theme's colors stay.
        if (accentColorSet) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor);
                }
            });
        }
        return dialog;
    }
}
