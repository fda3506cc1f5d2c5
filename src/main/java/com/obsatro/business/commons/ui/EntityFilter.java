package com.obsatro.business.commons.ui;

import java.util.List;

/**
 * Filters entities for the search box.
 */
public interface EntityFilter<ENTITY> {
	
	/** return list of filtered entities for search string */
	public List<ENTITY> filter(String constraint, List<ENTITY> entities);

}
