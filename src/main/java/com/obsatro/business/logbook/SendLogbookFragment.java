/*
 * Lists library vehicles in a grid so a report can be mailed for one of them. A row tap remembers
 * the vehicle's uid and opens SendReportDialogFragment with this fragment as its target; the
 * dialog then calls sendReport, which queues a SendReportTask for that remembered uid.
 * getCallerInfo routes the library load to ReportListCallback and the send task's progress to a
 * ReportSendListener.
 */
package com.obsatro.business.logbook;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.obsatro.business.commons.model.ReportName;
import com.obsatro.business.commons.tasks.ActivityRunnable;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.TaskChain;
import com.obsatro.business.commons.tasks.TaskHandlerInfo;
import com.obsatro.business.commons.tasks.TaskResultListener;
import com.obsatro.business.commons.tasks.TaskState;
import com.obsatro.business.commons.tasks.TaskStatusListener;
import com.obsatro.business.commons.ui.EntityListAdapter;
import com.obsatro.business.commons.ui.ListItem;
import com.obsatro.business.commons.ui.ListLayoutConfig;
import com.obsatro.business.commons.ui.RowClickListener;
import com.obsatro.business.commons.util.DateTimeUtils.MonthRange;
import com.obsatro.business.commons.util.MessageDialogFragment;
import com.obsatro.business.logbook.model.LibraryEntry;
import com.obsatro.business.logbook.tasks.LogbookAppService;
import com.obsatro.business.logbook.tasks.LoadLibraryTask;
import com.obsatro.business.logbook.tasks.SendReportTask;
import com.obsatro.business.logbook.tasks.report.ReportSendListener;
import com.obsatro.business.logbook.ui.GridLayoutConfig;
import com.obsatro.business.logbook.ui.ReportVehicleListAdapter;
import com.obsatro.business.logbook.ui.VehicleListHeader;

import java.util.List;

public final class SendLogbookFragment extends BaseLogbookFragment implements
        RowClickListener<VehicleListHeader, LibraryEntry>, SendReportDialogFragment.ReportRequestListener {

    /**
     * Set in onRowClicked just before the dialog opens; sendReport reads it, so the dialog must be
     * opened through a row tap.
     */
    private String selectedVehicleUid;

    /**
     * Called by the dialog through ReportRequestListener; the report, address, range and year flag
     * come from the dialog, the vehicle from the last tapped row.
     */
    @Override
    public void sendReport(final ReportName reportName, final String email,
                           final MonthRange monthRange, final boolean wholeYear) {

        final SendReportTask task = new SendReportTask(selectedVehicleUid, reportName, email, monthRange, wholeYear);

        ((LogbookAppService) service).immediateQueue.execute(task, this);

    }

    @Override
    public void onRowClicked(final ListItem<VehicleListHeader, LibraryEntry> row) {
        // The available report names come from a LogbookContext built on the parent activity.
        final LogbookContext reportState = new LogbookContext(getParentActivity());

        // With no report names, the send dialog would have nothing to offer, so a message is shown
        // instead and no vehicle is remembered.
        if (reportState.reportNames.size() == 0) {
            // An OK button with a null listener just closes the message.
            final AlertDialog.Builder missingReportDialog = new AlertDialog.Builder(getParentActivity());
            missingReportDialog.setTitle(R.string.no_reports_available_title)
                    .setMessage(R.string.no_reports_available)
                    .setPositiveButton(android.R.string.ok, null).show();
            getActivity();
        } else {

            // Stored before the dialog is shown so sendReport can pair it with the dialog's
            // choices.
            selectedVehicleUid = row.entity.vehicle.summary.objectUid;

            final SendReportDialogFragment fragment = SendReportDialogFragment.newInstance();

            // The target lets the dialog cast getTargetFragment to ReportRequestListener when Send
            // is pressed; request code 0 is not read anywhere here.
            fragment.setTargetFragment(this, 0);

            fragment.show(getParentActivity().getSupportFragmentManager(), "slrd");
        }

    }

    @Override
    public ListenerRegistry<TaskStatusListener> getCallerInfo() {
        // The library load is supplied only while no adapter exists; once one has been created,
        // null is passed.
        final LoadLibraryTask queryTask = adapter == null
                ? new LoadLibraryTask(null)
                : null;

        return new ListenerRegistry<TaskStatusListener>(
                this, queryTask,
                new TaskHandlerInfo(LoadLibraryTask.class,
                        new ReportListCallback()),
                new TaskHandlerInfo(SendReportTask.class,
                        new ReportSendListener(getParentActivity(), taskLauncher, errorHandler))
            );
    }

    @Override
    protected EntityListAdapter createAdapter(final List vehicles) {
        final EntityListAdapter adapter = new ReportVehicleListAdapter(vehicles);
        adapter.rowClickListener = this;
        return adapter;
    }

    @Override
    protected ListLayoutConfig createLayoutConfig() {
        // Column width is read from the dimension resource already converted to pixels.
        return new GridLayoutConfig(
                getParentActivity().getResources().getDimensionPixelSize(R.dimen.vehicleGridColumnWidth));
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        getParentActivity().getSupportActionBar().setTitle(
                R.string.send_logbook_pdf_via_mail);
        getParentActivity().getSupportActionBar().setSubtitle(
                R.string.next_trip_vehicle_selection_ab_subtitle);

        // Up is always enabled on this screen.
        getParentActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
                true);
    }

    /**
     * Hands the loaded library entries to the grid.
     */
    final class ReportListCallback implements TaskResultListener {

        @Override
        public void onStatusUpdate(final TaskChain chain, final TaskState state) {
            taskLauncher.runTask(chain, state);
        }

        @Override
        public void onError(final Enum error, final TaskChain chain) {
            errorHandler.showError(error);
        }

        @Override
        public void onCompleted(final Object result, final TaskChain chain) {

            // Unchecked cast; a list of another element type would fail only when an entry is used
            // as a LibraryEntry.
            @SuppressWarnings("unchecked")
            final List<LibraryEntry> vehicles = (List<LibraryEntry>) result;

            execute(new ActivityRunnable<HomeScreenActivity>() {
                @Override
                protected void perform() {
                    setEntities(vehicles);
                }
            });
        }
    }

}
