/*
 * Builds a focusable drop-down popup around a date picker. The constructor inflates the layout,
 * parses the start date and wires both buttons to the window itself. show() builds the popup and
 * anchors it below the view in one call. Every button click dismisses the popup first; only the OK
 * button then reads the picker and reports the date, so cancel never calls the listener.
 */
package com.alvatro.ctk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.alvatro.ctk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A popup under the anchor with a date picker set to the given day (yyyy-MM-dd) and OK/cancel
 * buttons. OK hands the picked day, in the same format, to the listener.
 */
public class DatePickerPopupWindow extends PopupWindow implements View.OnClickListener {
    public final DatePicker datePicker;
    public final OnDateSelectListener listener;

    public interface OnDateSelectListener {
        void onSelect(int btnId, String date);
    }

    public DatePickerPopupWindow(Context context, String date, OnDateSelectListener listener) {
        // The final true makes the window focusable, so the picker can take input while the popup
        // is open.
        super(LayoutInflater.from(context).inflate(R.layout.popup_date_picker, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        View view = getContentView();
        datePicker = view.findViewById(R.id.date_picker);
        Calendar calendar = Calendar.getInstance();
        try {
            // A null or malformed date throws inside parse and is swallowed, leaving the calendar
            // at the current day. For example, a date written with slashes instead of dashes fails
            // the pattern, and the picker opens on today.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (Exception e) {
            // an unreadable date starts the picker at today
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        view.findViewById(R.id.date_ok).setOnClickListener(this);
        view.findViewById(R.id.date_cancel).setOnClickListener(this);
    }

    public static DatePickerPopupWindow show(Context context, View anchor, String date, OnDateSelectListener listener) {
        DatePickerPopupWindow window = new DatePickerPopupWindow(context, date, listener);
        window.showAsDropDown(anchor);
        return window;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.date_ok) {
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, like the picker's, so the month passes through
            // unchanged. The time of day stays at the current time, but the yyyy-MM-dd format
            // drops it.
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            Date picked = calendar.getTime();
            // The listener is called without a null check, so one must be supplied. It gets the OK
            // button's id along with the date.
            listener.onSelect(v.getId(), new SimpleDateFormat("yyyy-MM-dd").format(picked));
        }
    }
}
