package com.obsatro.business.commons.database;

public final class ColumnMapping {

	/**
	 * Prefix of the database column names this mapping is related to.
	 */
	public final String columnPrefix;

	/**
	 * Enum class whose constants name the columns covered by this mapping.
	 */
	public final Class<? extends Enum<?>> columnClass;

	/**
	 * Create database-attribute to entity-field mapping.
	 *
	 * @param columnPrefix prefix of the database column names
	 * @param columnClass enum class naming the entity's columns
	 */
	public ColumnMapping(String columnPrefix, Class<? extends Enum<?>> columnClass) {
		this.columnPrefix = columnPrefix;
		this.columnClass = columnClass;
	}

}
