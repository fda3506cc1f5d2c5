package com.obsatro.business.commons.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.obsatro.business.commons.CommonsResources;
import com.obsatro.business.logbook.R;

/**
 * A date picker dialog that can restrict the selectable date.
 */
public final class DateSelectionDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

    /**
     * Possible date constraint limitation.
     */
    public static final class DateConstraint {

        /**
         * Only dates strictly after today are accepted.
         */
        public static final int AFTER_TODAY = 1;

        /**
         * Today or any later date is accepted.
         */
        public static final int NOT_BEFORE_TODAY = 2;

        /**
         * Any date is accepted, and no check is made.
         */
        public static final int ANY = 3;

        /**
         * All values in one step please.
         */
        private static final int[] VALUES = {
                AFTER_TODAY,
                NOT_BEFORE_TODAY,
                ANY
        };

        protected DateConstraint() {
        }
    }

    /**
     * This is the interface implemented by the host.
     */
    public interface DateSelectedListener {

        /**
         * Triggered when the date is changed.
         * 
         * @param year
         *            the year.
         * @param month
         *            the month.
         * @param day
         *            the day.
         */
        void onDateSet(int year, int month, int day);
    }

    /**
     * Constraint type.
     */
    private int constraint;

    /**
     * The message in the toast.
     */
    private int invalidDateMessageRes;

    /**
     * The host.
     */
    private final DateSelectedListener listener;

    /**
     * The date picker view.
     */
    private final DatePicker datePicker;

    /**
     * The date year.
     */
    private int year;

    /**
     * The date month.
     */
    private int month;

    /**
     * The date day.
     */
    private int day;

    /**
     * A valid toast to show if the date is not what the host expect.
     */
    private Toast invalidDateToast;

    /**
     * Updates the day in the title to show the new date.
     * 
     * @param year
     *            the new year.
     * @param monthOfYear
     *            the new month by year.
     * @param dayOfMonth
     *            the new day by month.
     */
    private void updateTitle(int year, int monthOfYear, int dayOfMonth) {
        Time time = new Time();
        time.year = year;
        time.month = monthOfYear;
        time.monthDay = dayOfMonth;
        setTitle(DateUtils.formatDateTime(getContext(), time.toMillis(true), DateUtils.FORMAT_SHOW_WEEKDAY));
    }

    /**
     * Makes a clickable date chooser from the context provided
     * 
     * @param context
     *            the context.
     * @param listener
     *            the listener to trigger.
     * @param year
     *            the default year to set.
     * @param month
     *            the default month to set.
     * @param day
     *            the default day to set.
     * @param constraint
     *            the predefined constraint.
     */
    public DateSelectionDialog(Activity context, DateSelectedListener listener, int year, int month, int day, int constraint) {
        super(context);

        this.constraint = constraint;
        this.invalidDateMessageRes = R.string.logbook_list_calendar_date_invalid;
        this.listener = listener;
        this.year = year;
        this.month = month;
        this.day = day;
        // The title shows the initial date before the picker is set up.
        updateTitle(this.year, this.month, this.day);
        setButton(AlertDialog.BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        // A null listener makes Cancel only dismiss the dialog, with no callback.
        setButton(AlertDialog.BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);

        View view = getLayoutInflater().inflate(CommonsResources.Layout.date_picker_dialog, null);
        setView(view, 0, 0, 0, 0);
        datePicker = (DatePicker) view.findViewById(CommonsResources.Id.datePicker);
        // Registers this dialog as the change listener so the constraint is checked on every
        // change.
        datePicker.init(this.year, this.month, this.day, this);

        // The toast
        invalidDateToast = Toast.makeText(getContext(), invalidDateMessageRes, Toast.LENGTH_SHORT);
    }

    /**
     * Handles the date selection, just like before.
     * 
     * @param dialog
     *            the dialog.
     * @param which
     *            the type of action (typicaly APPLY or CANCEL).
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (listener != null && which == BUTTON_POSITIVE) {
            // Clearing focus commits any value still being typed into the picker before it is
            // read.
            datePicker.clearFocus();
            // The month is zero-based, as it comes from DatePicker.
            listener.onDateSet(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
    }

    @Override
    public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        boolean invalid = false;
        Time today = new Time();
        today.setToNow();
        today.hour = 0;
        today.minute = 0;
        today.second = 0;
        today.allDay = true;
        // Today at midnight is the reference, so the time of day does not matter in the
        // comparison.
        long todayMillis = today.normalize(true);
        // the earliest valid date, which an invalid date is reset to
        Time earliest = today;
        if (constraint != DateConstraint.ANY) {
            Time selectedDate = new Time();
            selectedDate.year = datePicker.getYear();
            selectedDate.month = datePicker.getMonth();
            selectedDate.monthDay = datePicker.getDayOfMonth();
            selectedDate.hour = 0;
            selectedDate.minute = 0;
            selectedDate.second = 0;
            selectedDate.allDay = true;
            long selectedDateMillis = selectedDate.normalize(true);
            if (constraint == DateConstraint.NOT_BEFORE_TODAY) {
                invalid = selectedDateMillis < todayMillis;
            } else {
                Time tomorrow = new Time(today);
                // normalize rolls an overflowing day into the next month, for example January 32
                // becomes February 1.
                tomorrow.monthDay++;
                long tomorrowMillis = tomorrow.normalize(true);
                // AFTER_TODAY, and any value other than NOT_BEFORE_TODAY and ANY, rejects
                // everything before tomorrow at midnight.
                invalid = selectedDateMillis < tomorrowMillis;
                earliest = tomorrow;
            }
        }
        // an invalid date is reset to the earliest valid one: today, or tomorrow under AFTER_TODAY
        if (invalid) {
            invalidDateToast.show();
            datePicker.updateDate(earliest.year, earliest.month, earliest.monthDay);
        } else {
            updateTitle(year, monthOfYear, dayOfMonth);
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt("year");
        int month = savedInstanceState.getInt("month");
        int day = savedInstanceState.getInt("day");
        // init is used instead of updateDate to restore the date and reattach the listener in a
        // single call.
        datePicker.init(year, month, day, this);
        updateTitle(year, month, day);
    }

    @Override
    public final Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt("year", datePicker.getYear());
        state.putInt("month", datePicker.getMonth());
        state.putInt("day", datePicker.getDayOfMonth());
        return state;
    }

}
