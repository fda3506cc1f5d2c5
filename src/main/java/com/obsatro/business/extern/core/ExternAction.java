package com.obsatro.business.extern.core;

/**
 * The server actions the app calls; the constant name is sent as the action parameter.
 */
public enum ExternAction {
	/**
	 * Constant names go to the server exactly as written, so renaming one changes the request.
	 */
	showObjectReportExtern,
	showVehicleReportExtern,
	showContracts,
	showDriverReportExtern,
	attachDriverToVehicle,
	detachDriverFromVehicle,
	updateLogbookMode,
	updateVehicle,
	showLogbook,
	showLogbookHistory,
	updateLogbook,
	showTracks,
	getReportList,
	sendReportViaMail,
	showSettings,
	refreshExtern
}
