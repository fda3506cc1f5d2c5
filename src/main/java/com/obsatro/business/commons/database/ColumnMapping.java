package com.obsatro.business.commons.database;

public final class ColumnMapping {

	/**
	 * Prefix of the database column names this mapping is related to.
	 */
	public final String columnName;

	/**
	 * Enum class whose constants name the columns covered by this mapping.
	 */
	public final Class<? extends Enum<?>> entityClass;

	/**
	 * Create database-attribute to entity-field mapping.
	 *
	 * @param dbPrettyName prefix of the database column names
	 * @param entityAttributeClass enum class naming the entity's columns
	 */
	public ColumnMapping(String dbPrettyName, Class<? extends Enum<?>> entityAttributeClass) {
		this.columnName = dbPrettyName;
		this.entityClass = entityAttributeClass;
	}

}
