/*
 * Dialog that collects a report name, an e-mail address, a date range and a year-only flag and
 * passes them to its target fragment's sendReport. Its contents are wired in onShow: stored
 * choices from LogbookContext or saved spinner positions are applied, and the Send button gets a
 * View listener in place of the builder's handler, so sending does not dismiss the dialog and only
 * Close does. Send is enabled only while the address matches Patterns.EMAIL_ADDRESS. The year-only
 * checkbox swaps the date spinner between month ranges and whole-year ranges.
 */
package com.obsatro.business.logbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.obsatro.business.commons.model.ReportName;
import com.obsatro.business.commons.util.DateTimeUtils;
import com.obsatro.business.commons.util.DateTimeUtils.MonthRange;
import com.obsatro.business.commons.util.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

public final class SendReportDialogFragment extends DialogFragment implements DialogInterface.OnClickListener,
        TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Built in onCreate and read in onShow for the report names, the last chosen report, the
     * e-mail and the year-only flag.
     */
    private LogbookContext reportState;
    /**
     * Wraps the inflated dialog content; created in onCreateDialog and used by every later lookup,
     * including onSaveInstanceState.
     */
    private ViewHelper viewHelper;

    /**
     * The target fragment must implement this; onClick casts getTargetFragment to it, which throws
     * if no target is set or it does not implement the interface.
     */
    public interface ReportRequestListener {

        void sendReport(ReportName reportName, String email, MonthRange selectedMonths, boolean wholeYear);

    }

    public static SendReportDialogFragment newInstance() {
        return new SendReportDialogFragment();
    }

    @Override
    public void afterTextChanged(final Editable s) {

        // Runs after onTextChanged for the same edit, so this pattern check decides the final
        // enabled state of Send.
        final AlertDialog dialog = (AlertDialog) getDialog();

        final Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        final Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(s);

        positive.setEnabled(matcher.matches());

    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {

    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

        // Rebuilding the spinner installs a new adapter, replacing the previous list of ranges.
        populateDates(isChecked);

    }

    /**
     * Left empty: sending goes through onClick(View), which onShow puts directly on the Send
     * button in place of this listener.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }

    @Override
    public void onClick(final View view) {
        // All values are read when Send is pressed; the dialog stays open afterwards.
        final String email = viewHelper.getText(R.id.emailEditText);
        final Spinner dateSpinner = (Spinner) viewHelper.getView(R.id.dateSpinner);
        final MonthRange selectedMonths = (MonthRange) dateSpinner.getSelectedItem();

        final Spinner reportSpinner = (Spinner) viewHelper.getView(R.id.reportNameSpinner);
        final ReportName reportName = (ReportName) reportSpinner.getSelectedItem();

        final CheckBox yearOnlyCheckbox = (CheckBox) viewHelper.getView(R.id.yearOnlyCheckbox);
        final boolean wholeYear = yearOnlyCheckbox.isChecked();

        final ReportRequestListener targetFragment = (ReportRequestListener) getTargetFragment();
        targetFragment.sendReport(reportName, email, selectedMonths, wholeYear);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        reportState = new LogbookContext(getActivity());

    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.send_logbook_pdf_via_mail)
                .setNegativeButton(R.string.send_report_close_button, null)
                .setPositiveButton(R.string.send_report_send_button, this);

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because AlertDialog takes the view through setView.
        final View view = inflater.inflate(R.layout.send_report_dialog, null);

        viewHelper = new ViewHelper(view);

        final CheckBox yearOnlyCheckBox = (CheckBox) viewHelper.getView(R.id.yearOnlyCheckbox);
        // Attached before onShow, so setChecked there fires this listener when the stored flag
        // differs and fills the date spinner again.
        yearOnlyCheckBox.setOnCheckedChangeListener(this);

        final AlertDialog dialog = builder.create();
        // Zero spacing so the layout fills the dialog edge to edge.
        dialog.setView(view, 0, 0, 0, 0);

        dialog.setCancelable(true);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface shownDialog) {

                // The watcher is removed before the e-mail text is set programmatically and added
                // back at the end, so restoring text does not run the watcher callbacks and a
                // repeated onShow does not add a second watcher.
                viewHelper.removeWatcher(SendReportDialogFragment.this, R.id.emailEditText);

                final AlertDialog dialog = (AlertDialog) getDialog();
                final Button sendButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // AlertDialog's own button handler dismisses after clicking; replacing it keeps
                // the dialog open after each send.
                sendButton.setOnClickListener(SendReportDialogFragment.this);

                final LogbookContext reportState = SendReportDialogFragment.this.reportState;

                final Spinner reportSpinner = (Spinner) viewHelper
                        .getView(R.id.reportNameSpinner);

                final List<ReportName> reportNames = reportState.reportNames;

                final ArrayAdapter<ReportName> reportSpinnerAdapter = new ArrayAdapter<ReportName>(
                        getActivity(), android.R.layout.simple_spinner_item, reportNames);

                reportSpinnerAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                reportSpinner.setAdapter(reportSpinnerAdapter);

                final ReportName selectedReport = reportState.selectedReport;

                // preselect the previously chosen report
                if (selectedReport != null && selectedReport.reportName != null) {
                    // If no name matches, index ends at the list size and the first report stays
                    // selected.
                    int index = 0;
                    for (final ReportName name : reportNames) {
                        if (selectedReport.reportName.equals(name.reportName))
                            break;
                        index++;
                    }
                    if (index < reportNames.size())
                        reportSpinner.setSelection(index);
                }

                final CheckBox yearOnlyCheckBox = (CheckBox) viewHelper
                        .getView(R.id.yearOnlyCheckbox);

                // A fresh dialog takes everything from reportState; a recreated one keeps the
                // checkbox state and reapplies the spinner positions saved in onSaveInstanceState,
                // since both spinner adapters are rebuilt here.
                if (savedInstanceState == null) {
                    populateDates(reportState.yearOnly);

                    viewHelper.setText(R.id.emailEditText, reportState.email);

                    yearOnlyCheckBox.setChecked(reportState.yearOnly);
                } else {
                    populateDates(yearOnlyCheckBox.isChecked());

                    final Spinner reportSpinnerRestore = (Spinner) viewHelper
                            .getView(R.id.reportNameSpinner);

                    reportSpinnerRestore.setSelection(savedInstanceState.getInt("reportIndex"));
                    final Spinner dateSpinnerRestore = (Spinner) viewHelper
                            .getView(R.id.dateSpinner);
                    dateSpinnerRestore.setSelection(savedInstanceState.getInt("dateIndex"));
                }

                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                        .setEnabled(
                                Patterns.EMAIL_ADDRESS.matcher(
                                        viewHelper.getText(R.id.emailEditText)).matches());

                // Added only after all programmatic setup, so the first callback comes from user
                // typing.
                viewHelper.addWatcher(SendReportDialogFragment.this, R.id.emailEditText);
            }
        });

        return dialog;
    }

    /**
     * For whole years, builds one range per calendar year from two years back to the current one:
     * three entries, each from 1 January 00:00:00 local time to one millisecond before the next 1
     * January.
     */
    private void populateDates(final boolean yearOnly) {

        final Spinner dateSpinner = (Spinner) viewHelper.getView(R.id.dateSpinner);
        final List<MonthRange> monthItems;

        if (!yearOnly)
        {
            monthItems = DateTimeUtils.getMonthItems();
        } else
        {

            final List<MonthRange> yearItems = new ArrayList<MonthRange>();

            final Time now = new Time();
            now.setToNow();

            final Time dateCursor = new Time();
            dateCursor.setToNow();

            // Moves the cursor to midnight on 1 January two years back; normalize(true) recomputes
            // fields while ignoring the daylight-saving flag.
            dateCursor.year = dateCursor.year - 2;
            dateCursor.hour = 0;
            dateCursor.minute = 0;
            dateCursor.second = 0;
            dateCursor.monthDay = 1;
            dateCursor.month = 0;

            dateCursor.normalize(true);

            while (dateCursor.year <= now.year)
            {

                // The label is only the year's digits.
                final String formatted = "" + dateCursor.year;

                final long start = dateCursor.toMillis(true);
                dateCursor.year++;

                // After the year increment, normalize returns the millis of the next 1 January;
                // subtracting 1 makes the end the last millisecond of the year, so adjacent ranges
                // do not overlap.
                final long end = dateCursor.normalize(true) - 1;

                yearItems.add(new MonthRange(formatted, start, end));
            }

            // Ordering follows MonthRange's own comparison.
            Collections.sort(yearItems);
            monthItems = yearItems;

        }

        final ArrayAdapter<MonthRange> adapter = new ArrayAdapter<MonthRange>(getActivity(),
                android.R.layout.simple_spinner_item, monthItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dateSpinner.setAdapter(adapter);

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

        super.onSaveInstanceState(outState);

        // Positions are saved under "reportIndex" and "dateIndex", which onShow reads back after
        // recreation.
        final Spinner reportSpinnerRestore = (Spinner) viewHelper.getView(R.id.reportNameSpinner);

        outState.putInt("reportIndex", reportSpinnerRestore.getSelectedItemPosition());
        final Spinner dateSpinnerRestore = (Spinner) viewHelper.getView(R.id.dateSpinner);
        outState.putInt("dateIndex", dateSpinnerRestore.getSelectedItemPosition());

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
                              final int count) {

        final AlertDialog dialog = (AlertDialog) getDialog();

        final Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // Any non-empty text enables Send here, but afterTextChanged follows for the same edit and
        // sets the final state from the address pattern.
        positive.setEnabled(s.length() > 0);

    }

}
