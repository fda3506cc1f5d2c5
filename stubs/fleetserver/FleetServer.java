// Stand-in for the fleet server (not the real service): answers the app's
// GET /extern?action=... requests on 127.0.0.1 with CSV from FleetData, applies the updates in
// memory and writes each mailed report into an outbox folder.
package fleetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fleet server replacement. Queries answer a CSV table (header line, one line per row; the columns
 * of the columnfilter, else all of the action's columns) or the line {@code 63,...} when nothing
 * matches; errors answer HTTP 200 with the headers X-WEBFLEET-Errorcode / X-WEBFLEET-Errormessage
 * and the body {@code code,message}. Every request must carry a known account, username and
 * password.
 */
public final class FleetServer {

    static final String EMPTY_RESULT = "63";
    static final String GENERAL = "1";
    static final String LOGIN_FAILED = "1101";
    static final String ACTION_NOT_SUPPORTED = "55";
    static final String NOT_SUPPORTED = "2603";
    static final String DRIVER_ASSIGNED_NON_MANUALLY = "9050";
    static final String OTHER_DRIVER_NON_MANUALLY_ASSIGNED = "9051";
    static final String DRIVER_NOT_ASSIGNED_TO_VEHICLE = "9052";
    static final String DETACH_NOT_POSSIBLE_FOR_NON_MANUALLY_ASSIGNED_DRIVER = "9053";
    static final String REPORTING_EMAIL_INVALID = "9170";
    static final String REPORTING_REPORT_CONFIG_INVALID = "9173";

    static final String OBJECT_COLUMNS = "objectno,objectname,objectuid,deleted,odometer,driver,drivername,"
            + "drivertelmobile,postext,latitude_mdeg,longitude_mdeg,tripmode";
    static final String VEHICLE_COLUMNS = "objectuid,vehicletype,vehiclecolor,licenseplatenumber,identnumber,"
            + "registrationdate";
    static final String CONTRACT_COLUMNS = "objectuid,obu_type,obu_appversion,can_update_logbook_mode";
    static final String DRIVER_COLUMNS = "driverno,name1,manualassignment,pin,pinHashcode,telmobile,email,objectuid,"
            + "signonrole,current_workstate,dt_cardid";
    static final String TRIP_COLUMNS = "tripid,objectno,objectname,logflag,start_time,start_time_in_ms,"
            + "start_odometer,start_postext,end_time,end_time_in_ms,end_day_time_in_ms,end_odometer,end_postext,"
            + "distance,logpurpose,logcontact,logcomment,modifiedon,modifiedon_in_ms,modifiedby,driverno,drivername,"
            + "start_addrno,end_addrno,objectuid,start_latitude,start_longitude,end_latitude,end_longitude,avg_speed,"
            + "max_speed,fuel_usage,co2,end_addrname1,end_addrname2,end_addrname3,end_addrcontact";
    static final String CHANGE_COLUMNS = "tripid,objectuid,objectno,objectname,logpurposeold,logcontactold,"
            + "logcommentold,logflagold,logpurposenew,logcontactnew,logcommentnew,logflagnew,modifiedon,"
            + "modifiedon_in_ms,modifiedby,reason";
    static final String TRACK_COLUMNS = "pos_time,pos_time_in_ms,latitude,longitude,speed,course";
    static final String REPORT_COLUMNS = "reportname";
    static final String SETTINGS_COLUMNS = "distanceunit,target_username";
    /** Columns of the trips in a mailed report. */
    static final String MAIL_COLUMNS = "tripid,start_time,end_time,start_postext,end_postext,distance,logflag,"
            + "logpurpose,logcontact,logcomment,drivername";

    /** An error answer: its code and message. */
    private static final class Failure extends Exception {
        final String code;

        Failure(final String code, final String message) {
            super(message);
            this.code = code;
        }
    }

    private final FleetData data;
    private final File outboxDir;
    private final List<File> mails = new ArrayList<File>();
    private final HttpServer server;

    private FleetServer(final int port, final File seed, final File outboxDir) throws IOException {
        this.data = FleetData.read(seed);
        this.outboxDir = outboxDir;
        // Listens only on the loopback address and over plain HTTP, whereas the real fleet server
        // is reached over HTTPS at its public host.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/extern", new HttpHandler() {
            @Override
            public void handle(final HttpExchange exchange) throws IOException {
                respond(exchange);
            }
        });
    }

    /** Starts a server on 127.0.0.1 and the given port (0: any free port) with the seed's data. */
    public static FleetServer start(final int port, final File seed, final File outboxDir) throws IOException {
        final FleetServer fleetServer = new FleetServer(port, seed, outboxDir);
        fleetServer.server.start();
        return fleetServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The host setting that points the app at this server, e.g. {@code http://127.0.0.1:8099}. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** A vehicle as showObjectReportExtern, showVehicleReportExtern and showContracts report it. */
    public synchronized Map<String, String> vehicle(final String account, final String objectUid) {
        final FleetData.Account fleet = data.accounts.get(account);
        return fleet.vehicleRow(fleet.vehicles.get(objectUid));
    }

    /** A trip as showLogbook reports it. */
    public synchronized Map<String, String> trip(final String account, final String tripId) {
        final FleetData.Account fleet = data.accounts.get(account);
        return fleet.tripRow(fleet.trips.get(tripId));
    }

    /** The change rows of a trip as showLogbookHistory reports them. */
    public synchronized List<Map<String, String>> history(final String account, final String tripId) {
        return historyRows(data.accounts.get(account), tripId);
    }

    /** The text of each report mailed so far, oldest first. */
    public synchronized List<String> outbox() throws IOException {
        final List<String> texts = new ArrayList<String>();
        for (File mail : mails) {
            texts.add(new String(Files.readAllBytes(mail.toPath()), StandardCharsets.UTF_8));
        }
        return texts;
    }

    private void respond(final HttpExchange exchange) throws IOException {
        String body;
        try {
            body = answer(query(exchange.getRequestURI().getRawQuery()));
        } catch (Failure e) {
            exchange.getResponseHeaders().set("X-WEBFLEET-Errorcode", e.code);
            exchange.getResponseHeaders().set("X-WEBFLEET-Errormessage", e.getMessage());
            body = e.code + "," + csvField(e.getMessage()) + "\n";
        } catch (RuntimeException e) {
            exchange.getResponseHeaders().set("X-WEBFLEET-Errorcode", GENERAL);
            exchange.getResponseHeaders().set("X-WEBFLEET-Errormessage", String.valueOf(e));
            body = GENERAL + "," + csvField(String.valueOf(e)) + "\n";
        }
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/csv; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> query(final String rawQuery) {
        final Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private synchronized String answer(final Map<String, String> p) throws Failure, IOException {
        // No request quota is counted here, unlike the real fleet server, which limits how often
        // each action may be called and answers with an error once the limit is reached.
        final FleetData.Account fleet = data.accounts.get(p.get("account"));
        final Map<String, String> user = fleet == null ? null : fleet.users.get(p.get("username"));
        if (user == null || !user.get("password").equals(p.get("password"))) {
            throw new Failure(LOGIN_FAILED, "login failed");
        }
        final String action = String.valueOf(p.get("action"));
        final String uid = p.get("objectuid");
        final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if ("refreshExtern".equals(action)) {
            return "";
        } else if ("showSettings".equals(action)) {
            final String target = p.containsKey("target_username") ? p.get("target_username") : p.get("username");
            if (fleet.users.containsKey(target)) {
                final Map<String, String> row = new LinkedHashMap<String, String>();
                final String unit = fleet.users.get(target).get("distanceunit");
                row.put("distanceunit", unit == null ? "km" : unit);
                row.put("target_username", target);
                rows.add(row);
            }
            return table(p, SETTINGS_COLUMNS, rows);
        } else if ("getReportList".equals(action)) {
            for (Map<String, String> report : fleet.reports) {
                if (!p.containsKey("reporttype") || p.get("reporttype").equals(typeOf(report))) {
                    rows.add(report);
                }
            }
            return table(p, REPORT_COLUMNS, rows);
        } else if ("showObjectReportExtern".equals(action) || "showVehicleReportExtern".equals(action)
                || "showContracts".equals(action)) {
            for (Map<String, String> vehicle : fleet.vehicles.values()) {
                if (uid == null || uid.equals(vehicle.get("objectuid"))) {
                    rows.add(fleet.vehicleRow(vehicle));
                }
            }
            return table(p, "showContracts".equals(action) ? CONTRACT_COLUMNS
                    : "showVehicleReportExtern".equals(action) ? VEHICLE_COLUMNS : OBJECT_COLUMNS, rows);
        } else if ("showDriverReportExtern".equals(action)) {
            for (Map<String, String> driver : fleet.drivers.values()) {
                if (!p.containsKey("driverno") || p.get("driverno").equals(driver.get("driverno"))) {
                    rows.add(fleet.driverRow(driver));
                }
            }
            return table(p, DRIVER_COLUMNS, rows);
        } else if ("attachDriverToVehicle".equals(action)) {
            attach(fleet, driver(fleet, p.get("driverno")), vehicle(fleet, uid));
            return "";
        } else if ("detachDriverFromVehicle".equals(action)) {
            final Map<String, String> vehicle = vehicle(fleet, uid);
            if (!String.valueOf(p.get("driverno")).equals(vehicle.get("driver"))) {
                throw new Failure(DRIVER_NOT_ASSIGNED_TO_VEHICLE, "driver is not assigned to the vehicle");
            }
            if ("0".equals(driver(fleet, p.get("driverno")).get("manualassignment"))) {
                throw new Failure(DETACH_NOT_POSSIBLE_FOR_NON_MANUALLY_ASSIGNED_DRIVER, "driver was not assigned manually");
            }
            vehicle.put("driver", "");
            return "";
        } else if ("updateLogbookMode".equals(action)) {
            final Map<String, String> vehicle = vehicle(fleet, uid);
            final String mode = p.get("logbook_mode");
            if (!Arrays.asList("1", "2", "3").contains(mode)) {
                throw new Failure(GENERAL, "invalid logbook_mode " + mode);
            }
            if (!"1".equals(vehicle.get("can_update_logbook_mode"))) {
                throw new Failure(NOT_SUPPORTED, "logbook mode cannot be changed for this vehicle");
            }
            vehicle.put("tripmode", mode);
            return "";
        } else if ("updateVehicle".equals(action)) {
            final Map<String, String> vehicle = vehicle(fleet, uid);
            if (p.containsKey("odometer")) {
                if ("0".equals(vehicle.get("odometer_update"))) {
                    throw new Failure(NOT_SUPPORTED, "odometer cannot be changed for this vehicle");
                }
                // sent in metres, kept in 100 m
                vehicle.put("odometer", String.valueOf(Long.parseLong(p.get("odometer")) / 100));
            }
            for (String column : Arrays.asList("identnumber", "registrationdate", "licenseplatenumber")) {
                if (p.containsKey(column)) {
                    vehicle.put(column, p.get(column));
                }
            }
            return "";
        } else if ("showLogbook".equals(action)) {
            final Long since = p.containsKey("modified_since") ? FleetData.parseTime(p.get("modified_since")) : null;
            for (Map<String, String> trip : tripsInRange(fleet, p, uid)) {
                if (since == null || (trip.get("modifiedon_in_ms") != null
                        && Long.parseLong(trip.get("modifiedon_in_ms")) >= since)) {
                    rows.add(fleet.tripRow(trip));
                }
            }
            return table(p, TRIP_COLUMNS, rows);
        } else if ("showLogbookHistory".equals(action)) {
            return table(p, CHANGE_COLUMNS, historyRows(fleet, p.get("tripid")));
        } else if ("updateLogbook".equals(action)) {
            updateTrip(fleet, p);
            return "";
        } else if ("showTracks".equals(action)) {
            for (Map<String, String> fix : fleet.tracks) {
                if ((uid == null || uid.equals(fix.get("objectuid"))) && inRange(p, fix.get("pos_time_in_ms"), 1)) {
                    rows.add(fix);
                }
            }
            return table(p, TRACK_COLUMNS, rows);
        } else if ("sendReportViaMail".equals(action)) {
            mail(fleet, p, vehicle(fleet, uid));
            return "";
        }
        throw new Failure(ACTION_NOT_SUPPORTED, "action not supported: " + action);
    }

    private static String typeOf(final Map<String, String> report) {
        return report.containsKey("reporttype") ? report.get("reporttype") : "logbook";
    }

    private static Map<String, String> vehicle(final FleetData.Account fleet, final String uid) throws Failure {
        return known(fleet.vehicles.get(uid), "objectuid " + uid);
    }

    private static Map<String, String> driver(final FleetData.Account fleet, final String driverNo) throws Failure {
        return known(fleet.drivers.get(driverNo), "driverno " + driverNo);
    }

    private static Map<String, String> known(final Map<String, String> row, final String what) throws Failure {
        if (row == null) {
            throw new Failure(GENERAL, "unknown " + what);
        }
        return row;
    }

    /** Attaches the driver to the vehicle, taking it off any other vehicle first. */
    private static void attach(final FleetData.Account fleet, final Map<String, String> driver,
            final Map<String, String> vehicle) throws Failure {
        final String driverNo = driver.get("driverno");
        final Map<String, String> current = fleet.drivers.get(vehicle.get("driver"));
        if (current != null && current != driver && "0".equals(current.get("manualassignment"))) {
            throw new Failure(OTHER_DRIVER_NON_MANUALLY_ASSIGNED, "another driver was assigned non-manually");
        }
        for (Map<String, String> other : fleet.vehicles.values()) {
            if (other != vehicle && driverNo.equals(other.get("driver"))) {
                if ("0".equals(driver.get("manualassignment"))) {
                    throw new Failure(DRIVER_ASSIGNED_NON_MANUALLY, "driver was assigned non-manually");
                }
                other.put("driver", "");
            }
        }
        vehicle.put("driver", driverNo);
    }

    /** Trips of the vehicle (all vehicles when uid is null) that end within the request's range. */
    private static List<Map<String, String>> tripsInRange(final FleetData.Account fleet, final Map<String, String> p,
            final String uid) {
        final List<Map<String, String>> trips = new ArrayList<Map<String, String>>();
        for (Map<String, String> trip : fleet.trips.values()) {
            if ((uid == null || uid.equals(trip.get("objectuid"))) && inRange(p, trip.get("end_time_in_ms"), 0)) {
                trips.add(trip);
            }
        }
        return trips;
    }

    /** Whether the time lies in the request's range (if any), its end included when endIncluded is 1. */
    private static boolean inRange(final Map<String, String> p, final String timeMs, final int endIncluded) {
        final long time = Long.parseLong(timeMs);
        return (!p.containsKey("rangefrom_string") || FleetData.parseTime(p.get("rangefrom_string")) <= time)
                && (!p.containsKey("rangeto_string") || time < FleetData.parseTime(p.get("rangeto_string")) + endIncluded);
    }

    private static List<Map<String, String>> historyRows(final FleetData.Account fleet, final String tripId) {
        final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> change : fleet.changes) {
            if (change.get("tripid").equals(tripId)) {
                final Map<String, String> row = new LinkedHashMap<String, String>(change);
                row.put("objectuid", fleet.trips.get(tripId).get("objectuid"));
                rows.add(fleet.tripRow(row));
            }
        }
        return rows;
    }

    /** Records a change row with the old and new values, then sets the trip's values. */
    private static void updateTrip(final FleetData.Account fleet, final Map<String, String> p) throws Failure {
        final Map<String, String> trip = known(fleet.trips.get(p.get("tripid")), "tripid " + p.get("tripid"));
        final Map<String, String> change = new LinkedHashMap<String, String>();
        change.put("tripid", p.get("tripid"));
        for (String column : Arrays.asList("logpurpose", "logcontact", "logcomment", "logflag")) {
            final String old = trip.get(column) == null ? "" : trip.get(column);
            // the flag is kept when none is sent, the texts are cleared
            final String value = p.containsKey(column) ? p.get(column) : "logflag".equals(column) ? old : "";
            change.put(column + "old", old);
            change.put(column + "new", value);
            trip.put(column, value);
        }
        FleetData.setTime(trip, "modifiedon", System.currentTimeMillis());
        trip.put("modifiedby", p.get("username"));
        change.put("modifiedon", trip.get("modifiedon"));
        change.put("modifiedon_in_ms", trip.get("modifiedon_in_ms"));
        change.put("modifiedby", p.get("username"));
        change.put("reason", p.containsKey("reason") ? p.get("reason") : "");
        fleet.changes.add(change);
    }

    /** Checks the address and report name, then writes the mail with the trips of the range. */
    private void mail(final FleetData.Account fleet, final Map<String, String> p, final Map<String, String> vehicle)
            throws Failure, IOException {
        final String email = p.get("email");
        // the reserved top-level domain .invalid (RFC 6761) never takes mail
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+") || email.toLowerCase().endsWith(".invalid")) {
            throw new Failure(REPORTING_EMAIL_INVALID, "invalid email address");
        }
        boolean known = false;
        for (Map<String, String> report : fleet.reports) {
            known |= report.get("reportname").equals(p.get("reportname"));
        }
        if (!known) {
            throw new Failure(REPORTING_REPORT_CONFIG_INVALID, "unknown report " + p.get("reportname"));
        }
        final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> trip : tripsInRange(fleet, p, vehicle.get("objectuid"))) {
            rows.add(fleet.tripRow(trip));
        }
        final StringBuilder text = new StringBuilder()
                .append("To: ").append(email).append('\n')
                .append("Subject: ").append(p.get("reportname")).append(", ").append(vehicle.get("objectno"))
                .append(" - ").append(vehicle.get("objectname")).append('\n')
                .append("Range: ").append(p.get("rangefrom_string")).append(" - ").append(p.get("rangeto_string"))
                .append("\n\n");
        csv(text, MAIL_COLUMNS.split(","), rows);
        outboxDir.mkdirs();
        final File file = new File(outboxDir, String.format("report-%03d.txt", mails.size() + 1));
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        mails.add(file);
    }

    /** The rows as CSV in the requested columns, or the empty result when there are none. */
    private static String table(final Map<String, String> p, final String columns,
            final Collection<Map<String, String>> rows) throws Failure {
        if (rows.isEmpty()) {
            throw new Failure(EMPTY_RESULT, "no data");
        }
        final String filter = p.get("columnfilter");
        return csv(new StringBuilder(), (filter != null ? filter : columns).split(","), rows).toString();
    }

    private static StringBuilder csv(final StringBuilder out, final String[] columns,
            final Collection<Map<String, String>> rows) {
        out.append(String.join(",", columns)).append('\n');
        for (Map<String, String> row : rows) {
            for (int i = 0; i < columns.length; i++) {
                final String value = row.get(columns[i]);
                out.append(i == 0 ? "" : ",").append(csvField(value == null ? "" : value));
            }
            out.append('\n');
        }
        return out;
    }

    /** Quotes a field with a separator, quote, backslash or line break; the app's reader escapes with '\'. */
    private static String csvField(final String value) {
        if (value.matches("(?s).*[,\"\\\\\r\n].*")) {
            return "\"" + value.replace("\\", "\\\\").replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    /** Starts the server: {@code FleetServer <port> <seed file> <outbox dir>}. */
    public static void main(final String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: java fleetserver.FleetServer <port> <seed file> <outbox dir>");
            System.exit(2);
        }
        final FleetServer fleetServer = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("fleet server at " + fleetServer.url() + "/extern, outbox " + args[2]);
    }
}
