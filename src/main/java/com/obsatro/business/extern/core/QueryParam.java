package com.obsatro.business.extern.core;

/**
 * Query parameters common to all requests; the constant name is the parameter name.
 */
public enum QueryParam {
	/**
	 * Names are sent verbatim as parameter names, the underscored ones included.
	 */
	account,
	username,
	password,
	lang,
	action,
	apikey,
	useISO8601,
	separator,
	useUTF8,
	outputformat,
	sessiontoken,
	ttbmobosver,
	ttbmobappver,
	columnfilter,
	range_pattern,
	rangefrom_string,
	rangeto_string,
	modified_since,
	objectuid
}
