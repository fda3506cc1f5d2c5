/*
 * Reads typed values from one CSV row by column enum. The enum's position in keys is the index
 * into values, and the caller sets values before each row, so one mapper serves many rows.
 */
package com.obsatro.business.extern.core;

import java.util.List;

import com.obsatro.business.commons.tasks.RowReader;
import com.obsatro.business.commons.util.StringUtils;

public final class ColumnMapper extends RowReader {
	
	private final List<? extends Enum<?>> keys;
	String[] values;
	
	public ColumnMapper(List<? extends Enum<?>> keys) {
		this.keys = keys;
	}
	
	@Override
	public final String getString(Enum<?> column) {
		int index = this.keys.indexOf(column);
		String value;
		if (index == -1) {
			value = null;
		} else {
			value = this.values[index];
		}
		// Empty strings become null, and so do columns missing from keys.
		return StringUtils.isNotEmpty(value) ? value : null;
	}
	
	@Override
	public final Integer getInteger(Enum<?> column) {
		String value = this.getString(column);
		// isNotBlank also drops whitespace-only text: a cell of " " survives getString but gives
		// null here, while a cell such as abc makes valueOf throw NumberFormatException.
		return StringUtils.isNotBlank(value) ? Integer.valueOf(value) : null;
	}
	
	@Override
	public final Long getLong(Enum<?> column) {
		String value = this.getString(column);
		return StringUtils.isNotBlank(value) ? Long.valueOf(value) : null;
	}
	
	@Override
	public final Double getDouble(Enum<?> column) {
		String value = this.getString(column);
		return StringUtils.isNotBlank(value) ? Double.valueOf(value) : null;
	}
	
	@Override
	public final boolean isNull(Enum<?> column) {
		String value = this.getString(column);
		return null == value;
	}
}
