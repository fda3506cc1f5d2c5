/*
 * Builds the logbook home screen from one LogbookRecord held in logbookData. The screen shows the
 * driver, the current vehicle with its position and odometer, a trip mode panel with the distance
 * and time since the mode started, and a grid of library entries. User actions queue tasks on the
 * service's immediateQueue with this fragment as listener: mode buttons, drops on the two section
 * headers, dialog answers and the refresh menu item. createLogbookLoader maps each task class to a
 * callback. Those callbacks replace or patch logbookData and then redraw by posting
 * bindLogbookViews through execute, or queue LoadLogbookStateTask again. A completed load also
 * queues one CollectUnsyncedTask while refreshPending is set.
 */
package com.obsatro.business.logbook;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatro.business.extern.core.ErrorCode;
import com.obsatro.business.commons.model.DistanceUnit;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.ManualAssignment;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.model.SyncRecord;
import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.commons.tasks.ActivityRunnable;
import com.obsatro.business.commons.tasks.ErrorDisplayer;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.TaskChain;
import com.obsatro.business.commons.tasks.TaskHandlerInfo;
import com.obsatro.business.commons.tasks.TaskResultListener;
import com.obsatro.business.commons.tasks.TaskState;
import com.obsatro.business.commons.tasks.TaskStatusListener;
import com.obsatro.business.commons.ui.DragDropListener;
import com.obsatro.business.commons.ui.EntityClickListener;
import com.obsatro.business.commons.ui.FieldSet;
import com.obsatro.business.commons.util.DateTimeUtils;
import com.obsatro.business.commons.util.DialogResultListener;
import com.obsatro.business.commons.util.MessageDialogFragment;
import com.obsatro.business.commons.util.StringUtils;
import com.obsatro.business.logbook.model.LibraryEntry;
import com.obsatro.business.logbook.model.LogbookRecord;
import com.obsatro.business.logbook.model.LogbookModeStart;
import com.obsatro.business.logbook.model.VehicleInfo;
import com.obsatro.business.logbook.tasks.AssignVehicleTask;
import com.obsatro.business.logbook.tasks.CollectUnsyncedTask;
import com.obsatro.business.logbook.tasks.DetachDriverTask;
import com.obsatro.business.logbook.tasks.LoadLogbookStateTask;
import com.obsatro.business.logbook.tasks.LogbookAppService;
import com.obsatro.business.logbook.tasks.LoadLibraryTask;
import com.obsatro.business.logbook.tasks.UpdateLibraryTask;
import com.obsatro.business.logbook.tasks.ChangeLogbookModeTask;
import com.obsatro.business.logbook.ui.LogbookModeButtons;
import com.obsatro.business.logbook.ui.ModeSelectedListener;
import com.obsatro.business.logbook.ui.VehicleGridAdapter;
import com.obsatro.business.logbook.ui.VehicleIcons;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenFragment
  extends LogbookServiceFragment<HomeScreenActivity>
  implements DialogResultListener, EntityClickListener, ModeSelectedListener
{
  /**
   * Boolean intent extra read in onResume. When it is true, the mode-not-supported dialog is shown
   * once and the extra is reset to false.
   */
  public static final String extraShowSetLogbookModeNotSupportedDialog = HomeScreenFragment.class.getName() + ".extraShowSetLogBookModeNotSupportedDialog";
  /**
   * Boolean intent extra. When onResume finds it true, it resets it and opens the vehicle
   * selection fragment.
   */
  public static final String extraShowSelectVehicle = HomeScreenFragment.class.getName() + ".extraShowSelectVehicle";
  /**
   * Boolean intent extra. When onResume finds it true, it asks to add the ObjectSummary stored
   * under extraVehicle to the library.
   */
  public static final String extraDownloadLogbook = HomeScreenFragment.class.getName() + ".extraDownloadLogbook";
  /**
   * Key of the serialized ObjectSummary that goes with extraDownloadLogbook.
   */
  public static final String extraVehicle = HomeScreenFragment.class.getName() + ".extraVehicle";
  
  /**
   * Bundle key under which every dialog opened here stores its LogbookDialogType, so
   * onDialogResult can tell the answers apart.
   */
  static final String extraDialogType = HomeScreenFragment.class.getName() + ".extraDialogType";
  private static final String className = HomeScreenFragment.class.getName();
  
  /**
   * The only source bindLogbookViews draws from. LogbookLoadCallback replaces it wholesale, while
   * the mode, library and detach callbacks change single fields of it.
   */
  LogbookRecord logbookData = new LogbookRecord();
  
  /**
   * While true, the next completed LoadLogbookStateTask also queues a CollectUnsyncedTask and
   * clears this flag. createLogbookLoader and the refresh menu item set it. onStart clears it for
   * loads started by the widget.
   */
  private boolean refreshPending = true;
  
  /**
   * Drag handler for the library header, built in onViewCreated. A drop here removes the dragged
   * entry from the library.
   */
  DragDropListener dropDeleteOperation;
  /**
   * Drag handler for the vehicle header, built in onViewCreated. A drop here assigns the dragged
   * entry's vehicle.
   */
  DragDropListener vehicleDropOperation;
  
  public static HomeScreenFragment newInstance()
  {
    return new HomeScreenFragment();
  }
  
  /**
   * Redraws every section from logbookData and must run on the UI thread, so callbacks reach it
   * through execute. It expects logbookData.driver to be set. It ends with showContent, which
   * reverses the hideContent call made in createLogbookLoader.
   */
  void bindLogbookViews()
  {
    LogbookContext logbookContext = new LogbookContext(getParentActivity());
    TextView vehicleNameView = (TextView)fragmentViewTool.getView(R.id.vehicleNameTextView);
    
    fragmentViewTool.setTextWithDrawables(R.id.driverTextView, logbookData.driver.getDisplayName(), R.drawable.driver_small_dummy, 0);
    // With manual assignment the vehicle panel opens vehicle selection. With AUTOMATIC its
    // background and clickability are removed, so it reads as plain information.
    if (logbookData.driver.manualAssignment != ManualAssignment.AUTOMATIC) {
      fragmentViewTool.setOnClick(R.id.vehiclePanel, new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          getParentActivity().showVehicleFragment(true);
        }
      });
    } else {
      fragmentViewTool.getView(R.id.vehiclePanel).setBackgroundDrawable(null);
      fragmentViewTool.getView(R.id.vehiclePanel).setClickable(false);
    }
    // With no vehicle, a placeholder text and image are shown and every vehicle action and reading
    // view is hidden.
    if (logbookData.vehicle == null)
    {
      vehicleNameView.setText(R.string.next_trip_vehicle_selection_missing);
      
      fragmentViewTool.setImageResource(R.id.vehicleImageView, R.drawable.select_vehicle_dummy);
      
      fragmentViewTool.hide(new int[] { R.id.editVehicleButton, R.id.vehiclePositionTextView, R.id.vehicleOdometerTextView, R.id.returnCarButton, R.id.vehicleActionButtonSeparator, R.id.editVehicleButton });
    }
    else
    {
      vehicleNameView.setText(logbookData.vehicle.getDisplayLabel());
      
      // The large icon is chosen from the vehicle's registration.
      int vehicleIcon = VehicleIcons.getVehicleIcon(logbookData.vehicle.registration, com.obsatro.business.commons.model.IconSize.LARGE);
      fragmentViewTool.setImageResource(R.id.vehicleImageView, vehicleIcon);
      
      // The position view is shown here along with the others, then hidden again below when
      // posText is blank.
      fragmentViewTool.show(new int[] { R.id.vehiclePositionTextView, R.id.vehicleOdometerTextView, R.id.editVehicleButton });
      if (StringUtils.isNotBlank(logbookData.vehicle.summary.posText))
      {
        fragmentViewTool.show(R.id.vehiclePositionTextView);
        fragmentViewTool.setText(R.id.vehiclePositionTextView, logbookData.vehicle.summary.posText);
      }
      else
      {
        fragmentViewTool.hide(new int[] { R.id.vehiclePositionTextView });
      }
      DistanceUnit odometerUnit = logbookContext.distanceUnit;
      // The raw odometer goes to formatDecimal with the factor 10L, the same factor used for the
      // mode distance further down.
      fragmentViewTool.setText(R.id.vehicleOdometerTextView, odometerUnit.formatDecimal(getParentActivity(), logbookData.vehicle.summary.odometer, 10L));
      
      fragmentViewTool.setOnClick(R.id.editVehicleButton, new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          HomeScreenActivity activity = (HomeScreenActivity)getParentActivity();
          // The uid is read from logbookData when the button is clicked, so it follows the latest
          // load rather than the state at bind time.
          String objectUid = logbookData.vehicle.summary.objectUid;
          
          FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
          // Replaces whatever is in the host panel and adds a back stack entry, so Back returns
          // here. commitAllowingStateLoss lets the commit go through even after the activity state
          // was saved.
          transaction.replace(R.id.fragmentHostPanel, UpdateVehicleFragment.newInstance(objectUid), "uvf");
          transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
          transaction.addToBackStack(null);
          transaction.commitAllowingStateLoss();
        }
      });
      // Returning the car is offered only when the driver's vehicle is assigned manually.
      if (logbookData.driver.manualAssignment != ManualAssignment.AUTOMATIC)
      {
        fragmentViewTool.show(new int[] { R.id.returnCarButton, R.id.vehicleActionButtonSeparator });
        fragmentViewTool.setOnClick(R.id.returnCarButton, new View.OnClickListener()
        {
          @Override
          public final void onClick(View view)
          {
            Bundle bundle = new Bundle();
            // The dialog type is stored so the positive answer reaches the DetachDriver case in
            // onDialogResult.
            bundle.putSerializable(extraDialogType, LogbookDialogType.DetachDriver);
            
            getParentActivity();
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(R.string.homescreen_return_car_dialog_title, R.string.homescreen_return_car_dialog_question, Integer.valueOf(R.string.yes), null, Integer.valueOf(R.string.no), bundle);
            // This fragment is set as the dialog's target so the chosen button can be delivered
            // back to onDialogResult.
            dialog.setTargetFragment(HomeScreenFragment.this, 0);
            dialog.show(getParentActivity().getSupportFragmentManager(), null);
          }
        });
      }
      else
      {
        fragmentViewTool.hide(new int[] { R.id.returnCarButton, R.id.vehicleActionButtonSeparator });
      }
    }
    // Only with manual assignment does the vehicle header accept drops. Dropping a library entry
    // there runs vehicleDropOperation, which assigns that entry's vehicle.
    if (logbookData.driver.manualAssignment != ManualAssignment.AUTOMATIC)
    {
      fragmentViewTool.getView(R.id.vehicleSectionHeader).setOnDragListener(new View.OnDragListener()
      {
        @Override
        public final boolean onDrag(View view, DragEvent event)
        {
          return vehicleDropOperation.onDrag(view, event);
        }
      });
    }
    fragmentViewTool.hide(new int[] { R.id.logbookModeDurationTextView, R.id.logbookModeDistanceTextView });
    LinearLayout modeButtonLayout = (LinearLayout)fragmentViewTool.getView(R.id.logbookModeButtonLinearLayout);
    // The mode panel has three states. With no vehicle it is hidden. If the vehicle cannot change
    // its mode, it shows disabled, dimmed buttons and a tappable explanation. Otherwise it shows
    // working buttons with distance and duration.
    if (logbookData.vehicle == null)
    {
      fragmentViewTool.hide(new int[] { R.id.logbookModePanel });
    }
    else if (!logbookData.vehicle.logbookInfo.canUpdateLogbookMode)
    {
      fragmentViewTool.show(R.id.setLogbookNotSupportedText);
      ((TextView)fragmentViewTool.getView(R.id.setLogbookNotSupportedText)).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          showLogbookModeNotSupportedDialog();
        }
      });
      // A null listener means these buttons only display the current tripMode and report no
      // selection.
      LogbookModeButtons modeButtons = new LogbookModeButtons(getParentActivity(), fragmentViewTool, null, logbookData.vehicle.summary.tripMode);
      
      modeButtons.refreshButtons();
      modeButtons.setButtonsEnabled(false);
      // Dim the mode buttons; before API 11 there is no View.setAlpha, so a fixed alpha animation is used
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      {
        modeButtonLayout.setAlpha(0.1F);
      }
      else
      {
        AlphaAnimation animation = new AlphaAnimation(0.1F, 0.1F);
        animation.setDuration(0L);
        animation.setFillAfter(true);
        modeButtonLayout.startAnimation(animation);
      }
    }
    else
    {
      fragmentViewTool.show(R.id.logbookModePanel);
      fragmentViewTool.hide(new int[] { R.id.setLogbookNotSupportedText });
      modeButtonLayout.setAlpha(1.0F);
      TripPurpose tripMode = logbookData.vehicle.summary.tripMode;
      DistanceUnit distanceUnit = logbookContext.distanceUnit;
      Long odometer = logbookData.vehicle.summary.odometer;
      
      String distanceText;
      String durationText;
      if ((odometer != null) && (logbookData.modeStartOdometer != null))
      {
        // Distance since the last mode change is the current odometer minus the stored
        // modeStartOdometer, clamped at zero so a reset or lower reading never shows a negative value.
        // For example 125400 minus 120000 gives 5400, formatted with a divisor of 10.
        long distance = odometer.longValue() - logbookData.modeStartOdometer.longValue();
        distance = distance < 0L ? 0L : distance;
        
        distanceText = distanceUnit.formatDecimal(getParentActivity(), Long.valueOf(distance), 10L);
      }
      else
      {
        distanceText = getParentActivity().getString(R.string.logbook_mode_distance_not_available);
      }
      Long elapsed;
      if (logbookData.modeStartTime == null)
      {
        durationText = getParentActivity().getString(R.string.logbook_mode_duration_not_available);
      }
      else
      {
        // Elapsed time is now minus the stored modeStartTime field, which holds a millisecond
        // timestamp. It is clamped at zero so a device clock set backwards never yields a negative
        // duration.
        elapsed = Long.valueOf(System.currentTimeMillis() - logbookData.modeStartTime.longValue());
        elapsed = Long.valueOf(elapsed.longValue() < 0L ? 0L : elapsed.longValue());
        durationText = DateTimeUtils.formatDuration(elapsed.longValue(), getParentActivity(), true, false);
      }
      fragmentViewTool.setText(R.id.logbookModeDurationTextView, durationText);
      fragmentViewTool.setText(R.id.logbookModeDistanceTextView, distanceText);
      
      // Passing this as the ModeSelectedListener routes a button tap to onModeSelected.
      new LogbookModeButtons(getParentActivity(), fragmentViewTool, this, tripMode).refreshButtons();
    }
    // The grid and sync button appear only when links is non-null and non-empty. Otherwise a
    // teaser button opens the logbook list.
    if ((logbookData.links != null) && (logbookData.links.size() != 0))
    {
      fragmentViewTool.show(new int[] { R.id.syncLogbookLibraryButton, R.id.logbookLibraryGridView, R.id.logbookLibraryButtonSeparator });
      fragmentViewTool.hide(new int[] { R.id.addLogbookToLibraryTeaserButton });
      
      GridView libraryGridView = (GridView)fragmentViewTool.getView(R.id.logbookLibraryGridView);
      // These two operation names equal the names given to the DragDropListener instances in
      // onViewCreated, which ties grid items to the two header drop targets.
      FieldSet dropOperations = new FieldSet(new String[] { "dropDeleteOperation", "dropChooseVehicleOperation" });
      // This fragment is passed as the EntityClickListener, so tapping a grid entry calls
      // onEntityClicked.
      VehicleGridAdapter libraryAdapter = new VehicleGridAdapter(getParentActivity(), logbookData.links, this, dropOperations);
      
      libraryGridView.setAdapter(libraryAdapter);
      
      // Queues a CollectUnsyncedTask. LibraryEntriesCallback opens the sync screen only when the
      // result list is non-empty.
      fragmentViewTool.setOnClick(R.id.syncLogbookLibraryButton, new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          ((LogbookAppService)service).immediateQueue.execute(new CollectUnsyncedTask(), HomeScreenFragment.this);
        }
      });
    }
    else
    {
      fragmentViewTool.hide(new int[] { R.id.syncLogbookLibraryButton, R.id.logbookLibraryGridView, R.id.logbookLibraryButtonSeparator });
      fragmentViewTool.show(R.id.addLogbookToLibraryTeaserButton);
      fragmentViewTool.setOnClick(R.id.addLogbookToLibraryTeaserButton, new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          // Opens the logbook list for the current driver's number, the same target as the manage
          // button below.
          getParentActivity().showLogbookListFragment(logbookData.driver.driverNo);
        }
      });
    }
    fragmentViewTool.setOnClick(R.id.manageLogbookLibraryButton, new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        getParentActivity().showLogbookListFragment(logbookData.driver.driverNo);
      }
    });
    // The library header accepts drops whatever the assignment mode. A dropped entry is removed
    // through dropDeleteOperation.
    fragmentViewTool.getView(R.id.logbookLibrarySectionHeader).setOnDragListener(new View.OnDragListener()
    {
      @Override
      public final boolean onDrag(View view, DragEvent event)
      {
        return dropDeleteOperation.onDrag(view, event);
      }
    });
    showContent();
  }
  
  /**
   * Shows an information dialog tagged SetLogbookModeNotSupported. onDialogResult falls through to
   * its default case for this type, so no answer causes any action.
   */
  final void showLogbookModeNotSupportedDialog()
  {
    Bundle bundle = new Bundle();
    bundle.putSerializable(extraDialogType, LogbookDialogType.SetLogbookModeNotSupported);
    getParentActivity();
    MessageDialogFragment dialog = MessageDialogFragment.newInstance(R.string.logbook_mode_selection_title, R.string.homescreen_set_logbook_not_supported, bundle);
    dialog.setTargetFragment(this, 0);
    dialog.show(getFragmentManager(), "lbmswitch");
  }
  
  /**
   * Called to start loading. It sets refreshPending so the first finished load also collects
   * unsynced entries, and it hides the content until bindLogbookViews shows it again. The registry
   * starts LoadLogbookStateTask and sends each task class's events to the matching callback
   * object.
   */
  @Override
  public final ListenerRegistry<TaskStatusListener> createLogbookLoader()
  {
    refreshPending = true;
    
    hideContent();
    return new ListenerRegistry(this, new LoadLogbookStateTask(), new TaskHandlerInfo[] { new TaskHandlerInfo(LoadLogbookStateTask.class, new LogbookLoadCallback()), new TaskHandlerInfo(CollectUnsyncedTask.class, new LibraryEntriesCallback()), new TaskHandlerInfo(ChangeLogbookModeTask.class, new LogbookModeCallback()), new TaskHandlerInfo(DetachDriverTask.class, new VehicleDetachCallback()), new TaskHandlerInfo(LoadLibraryTask.class, new LibraryLoadCallback()), new TaskHandlerInfo(UpdateLibraryTask.class, new FinishedReloadCallback()), new TaskHandlerInfo(AssignVehicleTask.class, new FinishedReloadCallback()), new TaskHandlerInfo(UpdateLibraryTask.class, new CompletedReloadCallback()) });
  }
  
  @Override
  public final void onDialogResult(int button, Bundle bundle)
  {
    // The bundle must carry extraDialogType. Switching on a null enum throws a
    // NullPointerException.
    LogbookDialogType dialogType = (LogbookDialogType)bundle.getSerializable(extraDialogType);
    switch (dialogType)
    {
    case AddEntryToLogbookLibrary: 
      // Only the positive button acts. Any other answer leaves the library unchanged.
      if (button == DialogResultListener.Result.POSITIVE)
      {
        String objectUid = bundle.getString(HomeScreenActivity.objectUidExtra);
        
        // Builds one SyncRecord for the chosen vehicle uid, stamped with the current time in
        // milliseconds. It is passed as the added list with no removals, the reverse of the
        // drop-to-delete path.
        ArrayList<SyncRecord> records = new ArrayList<SyncRecord>(1);
        records.add(new SyncRecord(objectUid, Long.valueOf(System.currentTimeMillis())));
        
        ((LogbookAppService)service).immediateQueue.execute(new UpdateLibraryTask(records, null), this);
      }
      break;
    case DetachDriver: 
      if (button == DialogResultListener.Result.POSITIVE)
      {
        // When the detach completes, VehicleDetachCallback clears logbookData.vehicle and redraws
        // without reloading.
        DetachDriverTask detachDriverTask = new DetachDriverTask();
        ((LogbookAppService)service).immediateQueue.execute(detachDriverTask, this);
      }
      break;
    default:
      break;
    }
  }
  
  @Override
  public final void onEntityClicked(Identifiable identifiable)
  {
    // Grid items are LibraryEntry objects. The driver uid identifies the logbook opened in the
    // list screen.
    LibraryEntry entry = (LibraryEntry)identifiable;
    HomeScreenActivity activity = (HomeScreenActivity)getParentActivity();
    
    // Starts LogbookListActivity for a result and passes the entry's object uid, its vehicle name
    // and its creation time under fixed string keys.
    Intent intent = new Intent(activity.getApplicationContext(), LogbookListActivity.class);
    intent.putExtra("OBJECT_UID_KEY", entry.syncRecord.objectUid);
    intent.putExtra("OBJECT_NAME_KEY", entry.vehicle.summary.objectName);
    intent.putExtra("LOGBOOK_CREATED_ON_KEY", entry.syncRecord.created);
    activity.startActivityForResult(intent, 0);
  }
  
  @Override
  public final void onModeSelected(TripPurpose mode)
  {
    // LogbookModeCallback redraws on FINISHED. Its onCompleted copies the new mode and its start
    // values into logbookData.
    ChangeLogbookModeTask changeLogbookModeTask = new ChangeLogbookModeTask(mode);
    
    ((LogbookAppService)service).immediateQueue.execute(changeLogbookModeTask, this);
  }
  
  @Override
  public final int getLayoutResource()
  {
    return R.layout.homescreen_fragment;
  }
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    inflater.inflate(R.menu.ab_homescreen_menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // The refresh item sets refreshPending before reloading, so the finished load also queues
    // CollectUnsyncedTask. The home item is consumed with no action. The send item opens
    // SendLogbookFragment on the back stack.
    boolean handled;
    switch (item.getItemId())
    {
    case R.id.refresh: 
      refreshPending = true;
      ((LogbookAppService)service).immediateQueue.execute(new LoadLogbookStateTask(true, true), this);
      handled = true;
      break;
    case android.R.id.home: 
      handled = true;
      break;
    case R.id.sendPDFViaEmail: 
      FragmentTransaction transaction = getParentActivity().getSupportFragmentManager().beginTransaction();
      
      transaction.replace(R.id.fragmentHostPanel, new SendLogbookFragment(), "svfspf");
      transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      transaction.addToBackStack(null);
      transaction.commitAllowingStateLoss();
      handled = true;
      break;
    default: 
      // Any other item goes to the superclass.
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // The three extras are checked in order, and at most one is handled per resume. Each one is
    // set to false and the intent is stored back, so a later resume does not repeat the action.
    Intent intent = getParentActivity().getIntent();
    
    if ((intent.hasExtra(extraShowSetLogbookModeNotSupportedDialog)) && (intent.getBooleanExtra(extraShowSetLogbookModeNotSupportedDialog, false)))
    {
      showLogbookModeNotSupportedDialog();
      intent.putExtra(extraShowSetLogbookModeNotSupportedDialog, false);
      getParentActivity().setIntent(intent);
    }
    else if ((intent.hasExtra(extraShowSelectVehicle)) && (intent.getBooleanExtra(extraShowSelectVehicle, false)))
    {
      intent.putExtra(extraShowSelectVehicle, false);
      getParentActivity().setIntent(intent);
      getParentActivity().showVehicleFragment(true);
    }
    else if ((intent.hasExtra(extraDownloadLogbook)) && (intent.getBooleanExtra(extraDownloadLogbook, false)))
    {
      intent.putExtra(extraDownloadLogbook, false);
      getParentActivity().setIntent(intent);
      
      Bundle bundle = new Bundle();
      bundle.putSerializable(extraDialogType, LogbookDialogType.AddEntryToLogbookLibrary);
      
      // The confirm dialog carries the AddEntryToLogbookLibrary type. A positive answer reaches
      // onDialogResult, which queues an UpdateLibraryTask with the chosen object uid.
      getParentActivity().showConfirmDialog(this, (ObjectSummary)intent.getSerializableExtra(extraVehicle), bundle);
    }
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    
    // A reload happens here only when the service is already bound and the widget provider reports
    // a pending update. Clearing refreshPending stops this reload from also collecting unsynced
    // entries.
    if ((service != null) && (ChangeLogbookModeWidgetProvider.consumePendingUpdate()))
    {
      refreshPending = false;
      
      ((LogbookAppService)service).immediateQueue.execute(new LoadLogbookStateTask(), this);
    }
  }
  
  /**
   * Builds both drag handlers before any drag can reach the header listeners set in
   * bindLogbookViews, which call these fields. It then sets up the action bar.
   */
  @Override
  public void onViewCreated(View view, Bundle bundle)
  {
    // During a drag the library header swaps its normal view for its drop view. onDragEnded swaps
    // them back.
    dropDeleteOperation = new DragDropListener("dropDeleteOperation", LibraryEntry.class)
    {
      @Override
      protected final void onDragAccepted(View headerView)
      {
        headerView.findViewById(R.id.logbookLibrarySectionHeaderNormal).setVisibility(View.GONE);
        headerView.findViewById(R.id.logbookLibrarySectionHeaderDrop).setVisibility(View.VISIBLE);
      }
      
      @Override
      public final boolean onDrop(Identifiable identifiable)
      {
        // Dropping a library entry on the library header removes only that entry's vehicle uid.
        // There is no list of added records.
        ArrayList<String> removedUids = new ArrayList<String>(1);
        // The removed uid is taken from the entry's syncRecord.
        removedUids.add(((LibraryEntry)identifiable).syncRecord.objectUid);
        
        UpdateLibraryTask updateLibraryTask = new UpdateLibraryTask(null, removedUids);
        
        ((LogbookAppService)service).immediateQueue.execute(updateLibraryTask, HomeScreenFragment.this);
        
        return true;
      }
      
      @Override
      protected final void onDragEnded(View headerView)
      {
        headerView.findViewById(R.id.logbookLibrarySectionHeaderNormal).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.logbookLibrarySectionHeaderDrop).setVisibility(View.GONE);
      }
    };
    vehicleDropOperation = new DragDropListener("dropChooseVehicleOperation", LibraryEntry.class)
    {
      @Override
      protected final void onDragAccepted(View headerView)
      {
        headerView.findViewById(R.id.vehicleSectionHeaderNormal).setVisibility(View.GONE);
        headerView.findViewById(R.id.vehicleSectionHeaderDrop).setVisibility(View.VISIBLE);
      }
      
      @Override
      protected final boolean onDrop(Identifiable identifiable)
      {
        // The vehicle to assign is taken from the entry's vehicle summary uid, not from its
        // syncRecord. FinishedReloadCallback reloads the logbook once the task reaches FINISHED.
        AssignVehicleTask assignVehicleTask = new AssignVehicleTask(((LibraryEntry)identifiable).vehicle.summary.objectUid);
        ((LogbookAppService)service).immediateQueue.execute(assignVehicleTask, HomeScreenFragment.this);
        
        return true;
      }
      
      @Override
      protected final void onDragEnded(View headerView)
      {
        headerView.findViewById(R.id.vehicleSectionHeaderNormal).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.vehicleSectionHeaderDrop).setVisibility(View.GONE);
      }
    };
    // The home screen has no up arrow, shows the app name as its title and clears any subtitle
    // left by other fragments.
    getParentActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    getParentActivity().getSupportActionBar().setTitle(R.string.app_name);
    getParentActivity().getSupportActionBar().setSubtitle(null);
  }
  
  /**
   * Tags dialog bundles under extraDialogType. onDialogResult acts only on DetachDriver and
   * AddEntryToLogbookLibrary.
   */
  enum LogbookDialogType
  {
    DetachDriver, SetLogbookModeNotSupported, AddEntryToLogbookLibrary;
  }
  
  /**
   * Receives CollectUnsyncedTask results. Status updates are ignored here rather than passed to
   * taskLauncher.
   */
  final class LibraryEntriesCallback
    implements TaskResultListener
  {
    private LibraryEntriesCallback() {}
    
    @Override
    public final void onStatusUpdate(TaskChain chain, TaskState state) {}
    
    @Override
    public final void onError(Enum error, TaskChain chain)
    {
      errorHandler.showError(error);
    }
    
    @Override
    public final void onCompleted(Object result, TaskChain chain)
    {
      // The result must be an ArrayList, because it is put into the intent as a serializable extra
      // as it is.
      final ArrayList entries = (ArrayList)result;
      execute(new ActivityRunnable<HomeScreenActivity>()
      {
        @Override
        protected final void perform()
        {
          // An empty list starts nothing, so a sync with no pending entries leaves the screen as
          // it is.
          if (entries.size() > 0)
          {
            HomeScreenActivity homeScreenActivity = activity;
            ArrayList synchronizableEntries = entries;
            
            Intent intent = new Intent(homeScreenActivity.getApplicationContext(), SynchronizeLogbookActivity.class);
            intent.putExtra("EXTRA_SYNCHRONIZABLE_LOGBOOK_ENTRIES", synchronizableEntries);
            homeScreenActivity.startActivityForResult(intent, 0);
          }
        }
      });
    }
  }
  
  /**
   * Receives LoadLibraryTask results. It forwards status updates to taskLauncher, replaces only
   * the links list and redraws.
   */
  final class LibraryLoadCallback
    implements TaskResultListener
  {
    private LibraryLoadCallback() {}
    
    @Override
    public final void onStatusUpdate(TaskChain chain, TaskState state)
    {
      taskLauncher.runTask(chain, state);
    }
    
    @Override
    public final void onError(Enum error, TaskChain chain)
    {
      errorHandler.showError(error);
    }
    
    @Override
    public final void onCompleted(Object result, TaskChain chain)
    {
      final List<LibraryEntry> links = (List)result;
      logbookData.links = links;
      
      execute(new ActivityRunnable<HomeScreenActivity>()
      {
        @Override
        protected final void perform()
        {
          bindLogbookViews();
        }
      });
    }
  }
  
  /**
   * Receives ChangeLogbookModeTask events. The redraw is driven by the FINISHED status, while
   * onCompleted only changes the data.
   */
  final class LogbookModeCallback
    implements TaskResultListener
  {
    private LogbookModeCallback() {}
    
    @Override
    public final void onStatusUpdate(TaskChain chain, final TaskState state)
    {
      taskLauncher.runTask(chain, state);
      execute(new ActivityRunnable<HomeScreenActivity>()
      {
        @Override
        protected final void perform()
        {
          // Only FINISHED triggers a redraw. Every other state only reaches taskLauncher.
          if (state == TaskState.FINISHED) {
            bindLogbookViews();
          }
        }
      });
    }
    
    @Override
    public final void onError(Enum error, TaskChain chain)
    {
      // An unsupported logbook mode is reported with a toast
      errorHandler.showError(error, new ErrorDisplayer.ErrorAction(ErrorCode.NOT_SUPPORTED)
      {
        @Override
        public final boolean handle()
        {
          Toast.makeText(getParentActivity(), R.string.homescreen_set_logbook_not_supported, Toast.LENGTH_LONG).show();
          return true;
        }
      });
    }
    
    @Override
    public final void onCompleted(Object result, TaskChain chain)
    {
      // The result must be a LogbookModeStart. Its mode, startOdometer and startTime feed the mode
      // panel.
      final LogbookModeStart modeStart = (LogbookModeStart)result;
      
      execute(new ActivityRunnable<HomeScreenActivity>()
      {
        @Override
        protected final void perform()
        {
          VehicleInfo vehicle = logbookData.vehicle;
          // The mode result is dropped when no vehicle or vehicle summary is loaded. Without this
          // check a detach that finished first would cause a null dereference.
          if ((vehicle != null) && (vehicle.summary != null))
          {
            // The LogbookModeStart result is copied field by field. bindLogbookViews reads
            // modeStartOdometer as a distance baseline and modeStartTime as a timestamp, so these
            // two assignments must stay in step with that code.
            vehicle.summary.tripMode = modeStart.mode;
            logbookData.modeStartOdometer = modeStart.startOdometer;
            logbookData.modeStartTime = modeStart.startTime;
          }
        }
      });
    }
  }
  
  /**
   * Receives LoadLogbookStateTask results and replaces the whole LogbookRecord.
   */
  final class LogbookLoadCallback
    implements TaskResultListener
  {
    private LogbookLoadCallback() {}
    
    @Override
    public final void onStatusUpdate(TaskChain chain, TaskState state)
    {
      taskLauncher.runTask(chain, state);
    }
    
    @Override
    public final void onError(Enum error, TaskChain chain)
    {
      errorHandler.showError(error);
    }
    
    @Override
    public final void onCompleted(Object result, TaskChain chain)
    {
      final LogbookRecord logbook = (LogbookRecord)result;
      // logbookData is assigned here, before the redraw is posted, so the runnable and any later
      // callback see the new record.
      logbookData = logbook;
      
      execute(new ActivityRunnable<HomeScreenActivity>()
      {
        @Override
        protected final void perform()
        {
          bindLogbookViews();
        }
      });
      // After a full load, look once for logbook entries that still need synchronizing
      if (refreshPending)
      {
        refreshPending = false;
        
        ((LogbookAppService)service).immediateQueue.execute(new CollectUnsyncedTask((byte)0), HomeScreenFragment.this);
      }
    }
  }
  
  /**
   * Used for UpdateLibraryTask. When the task reports COMPLETED, it reloads the full logbook
   * state.
   */
  private final class CompletedReloadCallback
    implements TaskStatusListener
  {
    private CompletedReloadCallback() {}
    
    @Override
    public final void onStatusUpdate(TaskChain chain, final TaskState state)
    {
      taskLauncher.runTask(chain, state);
      
      execute(new ActivityRunnable<HomeScreenActivity>()
      {
        @Override
        protected final void perform()
        {
          // Other states only update taskLauncher. A reload here does not change refreshPending.
          if (state == TaskState.COMPLETED) {
            ((LogbookAppService)service).immediateQueue.execute(new LoadLogbookStateTask(), HomeScreenFragment.this);
          }
        }
      });
    }
    
    @Override
    public final void onError(Enum error, TaskChain chain)
    {
      errorHandler.showError(error);
    }
  }
  
  /**
   * Used for UpdateLibraryTask and AssignVehicleTask. It reloads the full logbook state once the
   * task reports FINISHED.
   */
  private final class FinishedReloadCallback
    implements TaskStatusListener
  {
    private FinishedReloadCallback() {}
    
    @Override
    public final void onStatusUpdate(TaskChain chain, final TaskState state)
    {
      taskLauncher.runTask(chain, state);
      
      execute(new ActivityRunnable<HomeScreenActivity>()
      {
        @Override
        protected final void perform()
        {
          if (state == TaskState.FINISHED) {
            ((LogbookAppService)service).immediateQueue.execute(new LoadLogbookStateTask(), HomeScreenFragment.this);
          }
        }
      });
    }
    
    @Override
    public final void onError(Enum error, TaskChain chain)
    {
      errorHandler.showError(error);
    }
  }
  
  /**
   * Receives DetachDriverTask events. On COMPLETED it drops the vehicle locally instead of
   * reloading.
   */
  private final class VehicleDetachCallback
    implements TaskStatusListener
  {
    private VehicleDetachCallback() {}
    
    @Override
    public final void onStatusUpdate(TaskChain chain, final TaskState state)
    {
      taskLauncher.runTask(chain, state);
      
      execute(new ActivityRunnable<HomeScreenActivity>()
      {
        @Override
        protected final void perform()
        {
          if (state == TaskState.COMPLETED)
          {
            // With vehicle set to null, bindLogbookViews shows the vehicle placeholder and hides
            // the mode panel.
            logbookData.vehicle = null;
            bindLogbookViews();
          }
        }
      });
    }
    
    @Override
    public final void onError(Enum error, TaskChain chain)
    {
      errorHandler.showError(error);
    }
  }
}
