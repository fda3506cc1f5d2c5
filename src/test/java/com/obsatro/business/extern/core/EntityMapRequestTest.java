/*
 * Runs LogbookService and VehicleService against an in-process HTTP server, with each test setting
 * the answer body and an optional error header before the call. The handler records every raw
 * query string, so the tests can check both how answers become trips, empty results or
 * ErrorCodeException codes, and which parameters each request sent. Each test saves a session
 * whose endpoint points at the server's port.
 */
package com.obsatro.business.extern.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obsatro.business.commons.http.HttpConfig;
import com.obsatro.business.commons.model.GeoPoint;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.commons.tasks.ErrorCodeException;
import com.obsatro.business.extern.logbook.LogbookService;
import com.obsatro.business.vehicle.requests.UpdateLogbookModeRequest;
import com.obsatro.business.vehicle.requests.VehicleService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Server answers read as the services read them, from a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntityMapRequestTest {

	private HttpServer server;
	private Session session;
	private String body = "";
	private String errorHeader;
	private final List<String> queries = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the endpoint is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/extern", exchange -> {
			queries.add(exchange.getRequestURI().getRawQuery());
			// When errorHeader is set, the answer carries the error-code and error-message headers
			// while the status stays 200, so only the headers and the body signal the error.
			if (errorHeader != null) {
				exchange.getResponseHeaders().add("X-WEBFLEET-Errorcode", errorHeader);
				exchange.getResponseHeaders().add("X-WEBFLEET-Errormessage", "refused");
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		session = Session.save(RuntimeEnvironment.getApplication(), new Credentials("acme", "jdoe", "pw", "K"),
				new Endpoint("http://127.0.0.1:" + server.getAddress().getPort()), new HttpConfig());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void logbookAnswerIsParsedIntoTrips() {
		body = "logflag,tripid,start_time,start_time_in_ms,start_latitude,start_longitude,logcomment,unknown\r\n"
				+ "2,17,2024-03-01T08:00:00Z,,52512345,-13400000,\"visit, customer\",x\r\n"
				+ "1,18,2024-03-01T10:00:00Z,1709287200500,,,,x\r\n";

		// The range 0 to 86400000 ms is the first day of 1970, which the query must carry as two
		// URL-encoded RFC 3339 strings.
		LinkedHashMap<String, TripEntry> trips = new LogbookService(session).getLogbook(0L, 86400000L, "1-44-100");

		// Rows come back in answer order, keyed by tripid; the extra unknown column does not stop
		// parsing, and the quoted field keeps its comma.
		assertEquals("[17, 18]", trips.keySet().toString());
		TripEntry first = trips.get("17");
		assertEquals(TripPurpose.BUSINESS, first.logFlag);
		// With start_time_in_ms empty, the start time comes from start_time: 2024-03-01T08:00:00Z
		// is 1709280000000 ms.
		assertEquals(Long.valueOf(1709280000000L), first.startTimeInMs);
		assertEquals(new GeoPoint(52512345, -13400000), first.startCoordinate);
		assertEquals("visit, customer", first.logComment);
		TripEntry second = trips.get("18");
		assertEquals(TripPurpose.PRIVATE, second.logFlag);
		assertEquals(Long.valueOf(1709287200500L), second.startTimeInMs);
		// Empty coordinate columns give a null start coordinate, not a point.
		assertEquals(null, second.startCoordinate);
		String query = queries.get(0);
		assertTrue(query, query.startsWith("account=acme&username=jdoe&password=pw&"));
		assertTrue(query, query.contains("&action=showLogbook&"));
		assertTrue(query, query.endsWith("&range_pattern=ud&rangefrom_string=1970-01-01T00%3A00%3A00.000Z"
				+ "&rangeto_string=1970-01-02T00%3A00%3A00.000Z&objectuid=1-44-100"));
	}

	@Test
	public void oneLineAnswerIsEmptyResultOrError() {
		// A one-line answer of code and text is read by its code: 63 yields an empty map, and 1101
		// yields an ErrorCodeException with LOGIN_FAILED.
		body = "63,no data found\n";
		assertTrue(new LogbookService(session).getLogbook(0L, 1L, "1-44-100").isEmpty());

		body = "1101,invalid login\n";
		assertEquals(ErrorCode.LOGIN_FAILED, errorOf(() -> new LogbookService(session).getLogbook(0L, 1L, "1-44-100")));
	}

	@Test
	public void commandErrorHeaderBecomesErrorCode() {
		errorHeader = "2603";
		body = "2603,refused";
		assertEquals(ErrorCode.NOT_SUPPORTED, errorOf(() -> new VehicleService(session)
				.updateLogbookMode(new UpdateLogbookModeRequest("1-44-100", TripPurpose.COMMUTE))));
		// COMMUTE goes out as logbook_mode=3.
		assertTrue(queries.get(0), queries.get(0).endsWith("&logbook_mode=3&objectuid=1-44-100"));
	}

	/**
	 * Returns the code of the ErrorCodeException that the call throws; any other exception fails
	 * the assertion, and a call that throws nothing raises AssertionError.
	 */
	private static Enum<?> errorOf(Runnable call) {
		try {
			call.run();
		} catch (Exception e) {
			assertTrue(e.toString(), e instanceof ErrorCodeException);
			return ((ErrorCodeException) e).errorCode;
		}
		throw new AssertionError("no error");
	}
}
