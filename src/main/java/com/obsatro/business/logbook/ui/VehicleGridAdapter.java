/*
 * Grid adapter that inflates one cell per library entry. Each cell shows the vehicle icon, a book
 * icon chosen from the vehicle colour, the vehicle name and a marker for unconfirmed trips. A
 * click passes the entry to clickListener. With drop operations set, a long press starts a drag
 * carrying the entry as local state, and every cell that joins the drag highlights itself when it
 * is the dragged entry and clears the highlight when the drag ends.
 */
package com.obsatro.business.logbook.ui;

import android.content.ClipData;
import android.content.Context;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsatro.business.commons.model.IconSize;
import com.obsatro.business.commons.ui.EntityClickListener;
import com.obsatro.business.commons.ui.FieldSet;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.model.LibraryEntry;

import java.util.List;

/**
 * Grid of library entries; drag support is enabled only when drop operations are given.
 */
public final class VehicleGridAdapter extends BaseAdapter {

  private LayoutInflater inflater;

  private final List<LibraryEntry> entries;

  private final EntityClickListener<LibraryEntry> clickListener;

  /**
   * Set only by the public constructor, which may still pass null and so switch drag off.
   */
  private FieldSet<LibraryEntry> dropOperations;

  /**
   * Leaves dropOperations null, which turns off long-press drag.
   */
  private VehicleGridAdapter(Context context, List<LibraryEntry> entries,
      EntityClickListener<LibraryEntry> clickListener) {
    this.inflater = LayoutInflater.from(context);
    this.entries = entries;
    this.clickListener = clickListener;
  }

  public VehicleGridAdapter(Context context, List<LibraryEntry> entries,
      EntityClickListener<LibraryEntry> clickListener, FieldSet<LibraryEntry> dropOperations) {
    this(context, entries, clickListener);
    this.dropOperations = dropOperations;
  }

  private LibraryEntry getEntry(int position) {
    return entries.get(position);
  }

  @Override
  public final int getCount() {
    return entries.size();
  }

  @Override
  public final Object getItem(int position) {
    return getEntry(position);
  }

  /**
   * Every position reports id 0.
   */
  @Override
  public final long getItemId(int position) {
    return 0;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // Recycled cells arrive with old listeners and texts, so each branch below sets again every
    // view it touches.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.vehicle_grid_item, null, false);
    }
    ViewHelper viewHelper = new ViewHelper(convertView);

    final LibraryEntry entry = getEntry(position);

    viewHelper.root.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        clickListener.onEntityClicked(entry);
      }
    });
    if (dropOperations != null) {
      viewHelper.root.setOnLongClickListener(new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
          boolean dragStarted = false;
          if (v.isInTouchMode()) {
            // The joined operation fields form the clip label and "ops" is the clip text; the
            // entry travels as local state, and flags are 0.
            v.startDrag(ClipData.newPlainText(TextUtils.join("", dropOperations.fields), "ops"),
                new View.DragShadowBuilder(v), entry, 0);
            dragStarted = true;
          }
          return dragStarted;
        }

      });
      viewHelper.root.setOnDragListener(new OnDragListener() {

        @Override
        public boolean onDrag(View v, DragEvent event) {
          boolean handled = false;
          switch (event.getAction()) {
            // Compared by identity with the drag's local state, so only the cell holding the very
            // entry that started the drag is selected.
            case DragEvent.ACTION_DRAG_STARTED:
              // highlight the item that is being dragged
              if (entry == event.getLocalState()) {
                v.setSelected(true);
              }
              // Taking part in the drag is what brings this item the drag-ended event.
              handled = true;
              break;
            case DragEvent.ACTION_DRAG_ENDED:
              // Every cell that took part clears its selection, whichever cell was dragged.
              v.setSelected(false);
              handled = true;
              break;
            default:
              break;
          }
          return handled;
        }
      });
    }

    viewHelper.setImageResource(R.id.vehicleImageView,
        VehicleIcons.getVehicleIcon(entry.vehicle.registration, IconSize.LARGE));
    viewHelper.show(R.id.bookImageView);
    int bookDrawableId;
    // Each named colour maps to its own book drawable; any other colour falls back to grey.
    switch (entry.vehicle.registration.vehicleColor) {
      case black:
        bookDrawableId = R.drawable.book_new_black_dummy;
        break;
      case blue:
        bookDrawableId = R.drawable.book_new_blue_dummy;
        break;
      case green:
        bookDrawableId = R.drawable.book_new_green_dummy;
        break;
      case ivory:
        bookDrawableId = R.drawable.book_new_ivory_dummy;
        break;
      case orange:
        bookDrawableId = R.drawable.book_new_orange_dummy;
        break;
      case red:
        bookDrawableId = R.drawable.book_new_red_dummy;
        break;
      case white:
        bookDrawableId = R.drawable.book_new_white_dummy;
        break;
      case yellow:
        bookDrawableId = R.drawable.book_new_yellow_dummy;
        break;
      default:
        bookDrawableId = R.drawable.book_new_grey_dummy;
        break;
    }
    viewHelper.setImageResource(R.id.bookImageView, bookDrawableId);

    viewHelper.setText(R.id.vehicleNameTextView, entry.vehicle.getDisplayLabel());

    // enable marquee in vehicle name textview if text is too long and doesn't
    // fit into the text view
    ((TextView) viewHelper.getView(R.id.vehicleNameTextView)).setSelected(true);

    // vehicleUnconfirmedTextView also shows the count once confirmed
    if (!entry.syncRecord.synced) {
      viewHelper.show(R.id.vehicleUnconfirmedTextView);
      viewHelper.setText(R.id.vehicleUnconfirmedTextView, "?");
    } else {
      // A synced entry with zero unconfirmed trips uses setInvisible rather than hide; otherwise
      // the count is shown, so 3 unconfirmed trips show "3". An entry not yet synced shows "?"
      // above.
      if (entry.syncRecord.unconfirmed == 0) {
        viewHelper.setInvisible(R.id.vehicleUnconfirmedTextView);
      } else {
        viewHelper.show(R.id.vehicleUnconfirmedTextView);
        viewHelper.setText(R.id.vehicleUnconfirmedTextView, "" + entry.syncRecord.unconfirmed);
      }
    }

    return convertView;
  }
}
