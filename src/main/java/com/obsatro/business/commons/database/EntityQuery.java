/*
 * Runs raw SQL on the readable database and maps each cursor row to an entity through a Converter,
 * reading columns via a CursorReader built from the given column mappings. Results come back as an
 * ordered list, as a map keyed by entity id, or as the first row alone, and the cursor is closed
 * in each case once reading ends.
 */
package com.obsatro.business.commons.database;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.util.IoUtils;
import com.obsatro.business.commons.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class EntityQuery<ENTITY extends Identifiable> {

	private static final String TAG = EntityQuery.class.getName();

	private final DatabaseHelper database;

	private final ColumnMapping[] columnMappings;

	private final Converter<ENTITY> mapper;

	public EntityQuery(DatabaseHelper database, Converter<ENTITY> mapper,
			ColumnMapping... columnMappings) {
		this.database = database;
		this.mapper = mapper;

		this.columnMappings = columnMappings;
	}

	/**
	 * Protected so subclasses can change how a row becomes an entity; the reader is already
	 * positioned on the current row.
	 */
	protected ENTITY mapRow(CursorReader reader) {
		return this.mapper.convert(reader);
	}

	public final List<ENTITY> queryList(String sql, String... params) {

		new StringBuilder("executing '").append(sql).append("' with params <")
				.append(StringUtils.join(params)).append(">, returning result as list");

		CursorReader cursor = null;
		try {
			long start = System.nanoTime();
			cursor = new CursorReader(columnMappings,
					this.database.getReadableDatabase().rawQuery(sql, params));
			new StringBuilder("executing sql took ").append((System.nanoTime() - start) / 1000000L)
					.append(" ms");

			start = System.nanoTime();

			// Cursor order is kept, so an ORDER BY in the sql decides the list order.
			List<ENTITY> results = new LinkedList<ENTITY>();

			while (cursor.advance()) {
				ENTITY entity = mapRow(cursor);
				results.add(entity);
			}

			new StringBuilder("mapping sql result to entities took ")
					.append((System.nanoTime() - start) / 1000000L).append(" ms");

			return results;
		} finally {
			// Runs even when mapping a row throws, so the cursor is not left open.
			IoUtils.closeAll(cursor);
		}
	}

	public final LinkedHashMap<String, ENTITY> queryMap(String sql, String... params) {

		new StringBuilder("executing '").append(sql).append("' with params <")
				.append(StringUtils.join(params)).append(">, returning result as map");

		CursorReader cursor = null;
		try {
			cursor = new CursorReader(columnMappings,
					this.database.getReadableDatabase().rawQuery(sql, params));
			LinkedHashMap<String, ENTITY> results = new LinkedHashMap<String, ENTITY>();

			while (cursor.advance()) {
				ENTITY entity = mapRow(cursor);
				// A later row with the same id replaces the earlier entity but keeps the key's
				// first insertion position.
				results.put(entity.getId(), entity);
			}

			return results;
		} finally {
			IoUtils.closeAll(cursor);
		}
	}

	public final ENTITY queryOne(String sql, String... params) {
		// Every matching row is mapped even though only the first is returned; no rows gives null.
		List<ENTITY> results = queryList(sql, params);
		return (results.size() > 0) ? results.get(0) : null;
	}

}
