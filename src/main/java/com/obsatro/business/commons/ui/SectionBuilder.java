/*
 * Turns an entity list into list rows. The entities are copied, sorted if a comparator was given,
 * and each is paired with the current header from createHeader. A separator row with a null entity
 * goes before each later entity for which createHeader returns a header. The first and last rows
 * can be flagged as loading markers for the future and past ends.
 */
package com.obsatro.business.commons.ui;

import android.content.Context;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.TimeDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public abstract class SectionBuilder<HEADER extends Identifiable, ENTITY extends Identifiable> {

	private Comparator<ENTITY> comparator;

	private HEADER currentHeader;

	private ENTITY previousEntity;

	public SectionBuilder() {
	}

	public SectionBuilder(Comparator<ENTITY> comparator) {
		this.comparator = comparator;
	}

	public abstract HEADER createHeader(ENTITY previousEntity, ENTITY currentEntity, Context context);

	public final List<ListItem<HEADER, ENTITY>> buildItems(List<ENTITY> entities, Context context, boolean hasFuture, boolean hasPast) {
		LinkedList<ListItem<HEADER, ENTITY>> items = new LinkedList<ListItem<HEADER, ENTITY>>();

		if (entities != null && entities.size() > 0) {
			// copy entities list to allow sorting changes
			List<ENTITY> sorted = new ArrayList<ENTITY>(entities);
			if (comparator != null) {
				Collections.sort(sorted, comparator);
			}
			for (ENTITY entity : sorted) {
				HEADER header = createHeader(previousEntity, entity, context);
				// The first entity always takes its header, even a null one; later entities change
				// the section only when createHeader returns non-null. Example: for A, B, C with a
				// new header only at C, the rows are A(h1), B(h1), separator(h2), C(h2).
				if (previousEntity == null || header != null) {
					currentHeader = header;
				}
				if (previousEntity != null && header != null) {
					items.add(new ListItem<HEADER, ENTITY>(currentHeader, null)); // separator
				}
				items.add(new ListItem<HEADER, ENTITY>(currentHeader, entity));
				previousEntity = entity;
			}
		}
		// On a one-row list both flags mark the same row, and PAST is written last, so it wins.
		if (items.size() > 0) {
			if (hasFuture) {
				items.getFirst().rangeType = TimeDirection.FUTURE;
			}
			if (hasPast) {
				items.getLast().rangeType = TimeDirection.PAST;
			}
		}
		// These fields carry state only within one call. Resetting them stops the next build from
		// treating the old last entity as its predecessor.
		currentHeader = null;
		previousEntity = null;
		return items;
	}

}
