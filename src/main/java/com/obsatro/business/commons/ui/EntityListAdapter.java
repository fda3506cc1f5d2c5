/*
 * Feeds an AbsListView with rows that a SectionBuilder builds from the adapter's entity list:
 * entity rows, header separator rows, and loading rows at either end when more data may exist in
 * the future or past. attach must run first, because it binds the host, inflater, list view and
 * optional sticky header. applyFilter or reloadSections then builds listItems, which getCount and
 * getView need. Rendering a loading row asks the DemandListener for more, once per direction, and
 * appendEntities merges the answer and rebuilds the rows.
 */
package com.obsatro.business.commons.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obsatro.business.commons.CommonsResources;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.TimeDirection;
import com.obsatro.business.commons.tasks.SearchableListFragment;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 This adapter handles list headers/sections and batch loading demands.
 */
public abstract class EntityListAdapter<HEADER extends Identifiable, ENTITY extends Identifiable> extends BaseAdapter implements
			AbsListView.OnScrollListener {
	public AbsListView listView;

	private LayoutInflater inflater;

	protected SearchableListFragment<?, ?, ?, ?, ?> host;

	protected List<ListItem<HEADER, ENTITY>> listItems;

	/**
	 * Copy-on-write, so iteration in isNew and buildItems runs over a snapshot while items are
	 * inserted. It is volatile because appendEntities may swap in a whole new list.
	 */
	protected volatile CopyOnWriteArrayList<ENTITY> entities;

	private DemandListener<ENTITY> demandListener;

	/**
	 * Tell SectionBuilder whether to flag the last row (past) or the first row (future) as
	 * loading. appendEntities resets them from each batch's size.
	 */
	protected boolean hasPast;

	protected boolean hasFuture;

	/**
	 * Set once a demand in that direction has been sent, so redrawing the loading row does not
	 * send it again. appendEntities clears it when that direction's batch arrives.
	 */
	private volatile boolean futureRequested;

	private volatile boolean pastRequested;

	protected final SectionBuilder<HEADER, ENTITY> sectionBuilder;

	private final int entityLayoutId;

	/**
	 * Null means no header layout: attach creates no sticky header, and getCount skips the header
	 * visibility step.
	 */
	private final Integer headerLayoutId;

	private final int loadingLayoutId;

	private final EntityFilter<ENTITY> entityFilter;

	/**
	 * Sticky header above the list, rebound in onScroll to the first visible row's header.
	 */
	private ViewHelper headerHolder;

	private HEADER currentHeader;

	/**
	 * Zero until setDemandListener sets it to 10. While it is zero, every batch, even an empty
	 * one, counts as full and keeps the loading row.
	 */
	private int pageSize;

	protected ViewHelper finder;

	/**
	 * Row type ids must stay within 0..getViewTypeCount()-1, because the list recycles views by
	 * type.
	 */
	private final int typeEntity = 0;

	private final int typeHeader = 1;

	private final int typeLoading = 2;

	// maximum size of the loaded list
	private static final int MAX_ELEMENTS = 100;

	/**
	 * Public hooks the host assigns; getView reads them each time it binds a row.
	 */
	public ItemClickHandler<HEADER, ENTITY> itemClickHandler;

	public RowClickListener<HEADER, ENTITY> rowClickListener;

	public AbsListView.OnScrollListener scrollListener;

	/**
	 * Entity that applyFilter scrolls to, matched by id.
	 */
	public ENTITY selectedEntity;

	public EntityListAdapter(List<ENTITY> entities, Integer headerLayoutId, int entityLayoutId, SectionBuilder<HEADER, ENTITY> sectionBuilder) {
		this(entities, headerLayoutId, entityLayoutId, sectionBuilder, null);
	}

	public EntityListAdapter(List<ENTITY> entities, Integer headerLayoutId, int entityLayoutId, SectionBuilder<HEADER, ENTITY> sectionBuilder,
				EntityFilter<ENTITY> entityFilter) {
		// The passed list is copied, so later changes to it do not reach the adapter.
		this.entities = new CopyOnWriteArrayList<ENTITY>(entities);
		this.sectionBuilder = sectionBuilder;
		this.headerLayoutId = headerLayoutId;
		this.entityLayoutId = entityLayoutId;
		this.entityFilter = entityFilter;
		this.loadingLayoutId = R.layout.loading_item;
	}

	/**
	 * Must run before any rebuild or getView, since those use host, inflater and listView without
	 * null checks. It reuses a header view already in the layout, or inflates one and adds it
	 * first in the header panel.
	 */
	public void attach(SearchableListFragment<?, ?, ?, ?, ?> host, ViewHelper finder) {
		this.host = host;
		inflater = LayoutInflater.from(host.getParentActivity());
		this.finder = finder;

		// header layout exists? if so, use or create a new instance
		if (headerLayoutId != null) {
			View headerRoot = this.finder.getView(CommonsResources.Id.listHeader);
			if (headerRoot == null) {
				headerHolder = new ViewHelper(LayoutInflater.from(host.getParentActivity()).inflate(headerLayoutId, null));
				((ViewGroup) this.finder.getView(CommonsResources.Id.listHeaderPanel)).addView(headerHolder.root, 0);
			} else {
				headerHolder = new ViewHelper(headerRoot);
			}
		}

		listView = finder.getView(CommonsResources.Id.listView);
		listView.setEmptyView(finder.getView(CommonsResources.Id.empty));
		// The adapter listens to scrolling itself to drive the sticky header, and forwards each
		// event to scrollListener.
		listView.setOnScrollListener(this);
	}

	public abstract void bindEntity(ViewHelper finder, ENTITY entity);

	public abstract void bindHeader(ViewHelper finder, HEADER header);

	public final void setDemandListener(DemandListener<ENTITY> demandListener, boolean hasFuture, boolean hasPast) {
		this.demandListener = demandListener;
		this.hasFuture = hasFuture;
		this.hasPast = hasPast;
		pageSize = 10;
	}

	/**
	 * filterString is ignored when no EntityFilter was given. Setting the adapter again makes the
	 * list reload from the new listItems. If selectedEntity is set, the list then jumps to the
	 * first row with a matching entity id, and header and separator rows count toward that
	 * position.
	 */
	public final void applyFilter(String filterString) {
		if (entityFilter == null) {
			listItems = this.sectionBuilder.buildItems(entities, host.getParentActivity(), hasFuture, hasPast);
		} else {
			List<ENTITY> filteredEntities = entityFilter.filter(filterString, entities);
			listItems = this.sectionBuilder.buildItems(filteredEntities, host.getParentActivity(), hasFuture, hasPast);
		}
		listView.setAdapter(this);

		if (selectedEntity == null) {
			return;
		}
		int position = 0;
		for (ListItem<HEADER, ENTITY> item : listItems) {
			if (item.entity != null && item.entity.getId().equals(selectedEntity.getId())) {
				listView.setSelection(position);
				break;
			}
			position++;
		}
	}

	/**
	 * Rebuilds the rows from the full, unfiltered entity list, so a change of flags adds or drops
	 * the loading rows.
	 */
	public final void reloadSections(boolean hasFuture, boolean hasPast) {
		this.listItems = sectionBuilder.buildItems(this.entities, host.getParentActivity(), hasFuture, hasPast);
		notifyDataSetChanged();
	}

	// append and retrigger section computing, returns true only if the list has been reset with the new entities
	public final boolean appendEntities(List<ENTITY> entities, TimeDirection direction) {
		boolean listReset = true;

		// With pageSize 10, a batch of 10 or more means more may exist in that direction. A batch
		// of 7 clears the flag, and the loading row at that end disappears.
		boolean discoverFutureOrPast = entities.size() >= pageSize;

		if (direction == TimeDirection.FUTURE) {
			hasFuture = discoverFutureOrPast;
			futureRequested = false;
		} else {
			hasPast = discoverFutureOrPast;
			pastRequested = false;
		}

		if (entities.size() == 0) {
			listReset = false;
			// must be at least rebuilt since we handle "no future/past" logic within section builder
			reloadSections(hasFuture, hasPast);
		} else {
			int insertIdx = 0;
			// The check uses the size before this batch, so the list can exceed MAX_ELEMENTS by up
			// to one batch. Past the limit, the list is replaced by the batch alone, both ends get
			// loading rows again, and the method returns true.
			if (this.entities.size() > MAX_ELEMENTS) {
				getClass().getName();
				new StringBuilder("current list size ").append(this.entities.size()).append(" > MAX ELEMENTS(100), reset with new data");
				this.entities = new CopyOnWriteArrayList<ENTITY>(entities);
				hasFuture = true;
				insertIdx = entities.size();
				hasPast = true;
			} else {
				getClass().getName();
				new StringBuilder("current list size ").append(this.entities.size()).append(" <= MAX ELEMENTS(100), appending new data");
				// direction = future, then append at index 0
				// direction != future, append at the list end
				insertIdx = direction == TimeDirection.FUTURE ? 0 : this.entities.size();
				// Inserting at insertIdx and then incrementing it keeps the batch's order:
				// existing [A,B] plus future batch [X,Y] becomes [X,Y,A,B]. An entity whose id is
				// already present is skipped without advancing the index.
				for (ENTITY entity : entities) {
					if (isNew(entity)) {
						getClass().getName();
						new StringBuilder("adding new element with id '").append(entity).append("' at index '").append(insertIdx).append("'");
						this.entities.add(insertIdx, entity);
						insertIdx++;
					} else {
						getClass().getName();
						new StringBuilder("skip adding new element with id '").append(entity).append("', duplicate existing...");
					}
				}
				listReset = false;
			}
			getClass().getName();
			new StringBuilder("demand future data: ").append(hasFuture).append(", past data: ").append(hasPast);
			this.listItems = sectionBuilder.buildItems(this.entities, host.getParentActivity(), hasFuture, hasPast);

			notifyDataSetChanged();

			// on future append, move position
			if (direction == TimeDirection.FUTURE) {
				// Positions the list at row insertIdx, which is the number of future entities
				// inserted at the front, or the batch size after a reset.
				listView.setSelection(insertIdx);
			}
		}
		return listReset;
	}

	/**
	 * Linear scan by id over the current list, so appending a batch of m to n entities costs about
	 * n*m id comparisons.
	 */
	private boolean isNew(ENTITY entity) {
		for (ENTITY existing : entities) {
			if (existing.getId().equals(entity.getId())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		// Besides counting rows, it hides the sticky header when there are no rows and shows it
		// otherwise.
		int size = listItems.size();
		// no header holder without a header layout
		if (headerHolder != null) {
			if (size == 0) {
				headerHolder.root.setVisibility(View.GONE);
			} else {
				headerHolder.root.setVisibility(View.VISIBLE);
			}
		}
		return size;
	}

	@SuppressWarnings("unchecked")
	private ListItem<HEADER, ENTITY> getSection(int position) {
		return listItems.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getSection(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		ListItem<HEADER, ENTITY> item = listItems.get(position);
		// A set rangeType is checked before header or entity, so the first or last row flagged by
		// SectionBuilder is drawn with the loading layout and its entity is not bound. A row with
		// no entity is a header.
		return item.rangeType != null ? typeLoading : item.entity == null ? typeHeader : typeEntity;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListItem<HEADER, ENTITY> item = getSection(position);
		int type = getItemViewType(position);
		if (convertView == null) {
			// specify root object, when root != null, generateLayoutParams will be called and used as params for the inflated view
			switch (type) {
				case typeHeader:
					convertView = inflater.inflate(headerLayoutId, null);
					break;
				case typeLoading:
					convertView = inflater.inflate(loadingLayoutId, null);
					break;
				case typeEntity:
				default:
					convertView = inflater.inflate(entityLayoutId, null);
					break;
			}
		}
		ViewHelper finder = new ViewHelper(convertView);
		if (type == typeHeader) {
			bindHeader(finder, item.header);
		} else if (type == typeLoading) {
			// Drawing a loading row is what sends a demand. The flag for that direction blocks
			// repeats until appendEntities answers. The request carries the row's entity, which is
			// the first or last entity of the sorted list.
			if (demandListener != null) {
				if (!futureRequested && item.rangeType == TimeDirection.FUTURE) {
					futureRequested = true;
					getClass().getName();
					new StringBuilder("demanding more items for range indicator '").append(item.rangeType).append("'...");
					demandListener.onDemand(item.entity, item.rangeType);
				}
				if (!pastRequested && item.rangeType == TimeDirection.PAST) {
					pastRequested = true;
					getClass().getName();
					new StringBuilder("demanding more items for range indicator '").append(item.rangeType).append("'...");
					demandListener.onDemand(item.entity, item.rangeType);
				}
			}
		} else {
			bindEntity(finder, item.entity);
			// A click toggles the entity's id in the host filter, mapped to its header id. The new
			// filter goes to the listener, such as ActionModeController, and then the row's new
			// selected state is reported.
			if (itemClickHandler != null) {
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						listView.requestFocus();
						ItemClickHandler<HEADER, ENTITY> handler = itemClickHandler;
						// toggle the selection state of the clicked entity
						if (handler.host.hasFilter(item.entity.getId())) {
							handler.host.removeFilter(item.entity.getId());
						} else {
							handler.host.addFilter(item.entity.getId(), item.header.getId());
						}
						handler.listener.onStateChanged(handler.host.getFilters());
						handler.notifyItemClicked(item, view);
					}
				});
				// Selection is also reported when the row is bound, so a recycled row is redrawn
				// for its new entity's selection state.
				itemClickHandler.notifyItemClicked(item, finder.root);
			}
			// This listener is set after the handler's, so when both are present this one replaces
			// it.
			if (rowClickListener != null) {
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						rowClickListener.onRowClicked(item);
					}
				});
			}
		}
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The sticky header follows the first visible row's header. Headers are compared by
		// reference, so it is rebound only when the section changes.
		if (visibleItemCount > 0 && headerHolder != null && listItems != null) {
			ListItem<HEADER, ENTITY> section = getSection(firstVisibleItem);
			// update list header only on changes
			if (currentHeader != section.header) {
				bindHeader(headerHolder, section.header);
				currentHeader = section.header;
			}
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
}
