// Stand-in for the fleet server (not the real service): the accounts, drivers, vehicles, trips,
// change history, tracks and report names that FleetServer answers from, read from a seed file.
package fleetserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory fleet data. Every record is a row keyed by the server's column names. A seed line is
 * {@code <kind> <account> column=value; column=value; ...} with kind one of user, driver, vehicle,
 * trip, change, track, report; lines starting with '#' are comments. Time columns (start_time,
 * end_time, modifiedon, pos_time) take ISO-8601, {@code +<minutes>m} from now, or {@code <days from today> HH:mm} in UTC,
 * e.g. {@code -2 08:15}; their {@code _in_ms} column is added on reading.
 */
final class FleetData {

    static final String[] TIME_COLUMNS = { "start_time", "end_time", "modifiedon", "pos_time" };
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .withZone(ZoneOffset.UTC);

    /** One customer account with its users and fleet. */
    static final class Account {
        final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
        final Map<String, Map<String, String>> drivers = new LinkedHashMap<String, Map<String, String>>();
        final Map<String, Map<String, String>> vehicles = new LinkedHashMap<String, Map<String, String>>();
        final Map<String, Map<String, String>> trips = new LinkedHashMap<String, Map<String, String>>();
        final List<Map<String, String>> changes = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> tracks = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

        /** The vehicle row with the driver's name and phone taken from the attached driver. */
        Map<String, String> vehicleRow(final Map<String, String> vehicle) {
            final Map<String, String> row = new LinkedHashMap<String, String>(vehicle);
            final Map<String, String> driver = drivers.get(vehicle.get("driver"));
            row.put("drivername", driver == null ? "" : driver.get("name1"));
            row.put("drivertelmobile", driver == null ? "" : driver.get("telmobile"));
            return row;
        }

        /** The driver row with the vehicle the driver is attached to. */
        Map<String, String> driverRow(final Map<String, String> driver) {
            final Map<String, String> row = new LinkedHashMap<String, String>(driver);
            row.put("objectuid", "");
            for (Map<String, String> vehicle : vehicles.values()) {
                if (driver.get("driverno").equals(vehicle.get("driver")) && !"1".equals(vehicle.get("deleted"))) {
                    row.put("objectuid", vehicle.get("objectuid"));
                }
            }
            return row;
        }

        /** A trip or change row with the vehicle's number and name and the driver's name. */
        Map<String, String> tripRow(final Map<String, String> trip) {
            final Map<String, String> row = new LinkedHashMap<String, String>(trip);
            final Map<String, String> vehicle = vehicles.get(trip.get("objectuid"));
            row.put("objectno", vehicle == null ? "" : vehicle.get("objectno"));
            row.put("objectname", vehicle == null ? "" : vehicle.get("objectname"));
            final Map<String, String> driver = drivers.get(trip.get("driverno"));
            row.put("drivername", driver == null ? "" : driver.get("name1"));
            return row;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();

    static FleetData read(final File seed) throws IOException {
        final FleetData data = new FleetData();
        final long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            final String[] head = line.split("\\s+", 3);
            Account account = data.accounts.get(head[1]);
            if (account == null) {
                account = new Account();
                data.accounts.put(head[1], account);
            }
            final Map<String, String> row = new LinkedHashMap<String, String>();
            for (String pair : (head.length > 2 ? head[2] : "").split(";")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    row.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
            for (String column : TIME_COLUMNS) {
                if (row.containsKey(column)) {
                    setTime(row, column, seedTime(row.get(column), today));
                }
            }
            if (row.get("distance") == null && row.get("end_odometer") != null && row.get("start_odometer") != null) {
                row.put("distance", String.valueOf(Long.parseLong(row.get("end_odometer"))
                        - Long.parseLong(row.get("start_odometer"))));
            }
            if ("user".equals(head[0])) {
                account.users.put(row.get("username"), row);
            } else if ("driver".equals(head[0])) {
                account.drivers.put(row.get("driverno"), row);
            } else if ("vehicle".equals(head[0])) {
                account.vehicles.put(row.get("objectuid"), row);
            } else if ("trip".equals(head[0])) {
                account.trips.put(row.get("tripid"), row);
            } else if ("change".equals(head[0])) {
                account.changes.add(row);
            } else if ("track".equals(head[0])) {
                account.tracks.add(row);
            } else if ("report".equals(head[0])) {
                account.reports.add(row);
            } else {
                throw new IOException("unknown seed line: " + line);
            }
        }
        return data;
    }

    /** Sets a time column as ISO text and its {@code _in_ms} column as epoch milliseconds. */
    static void setTime(final Map<String, String> row, final String column, final long timeMs) {
        row.put(column, ISO.format(Instant.ofEpochMilli(timeMs)));
        row.put(column + "_in_ms", String.valueOf(timeMs));
    }

    /** Epoch milliseconds of an ISO-8601 time, as the app sends it. */
    static long parseTime(final String value) {
        return Instant.parse(value).toEpochMilli();
    }

    private static long seedTime(final String value, final long today) {
        if (value.endsWith("m") && (value.startsWith("+") || value.startsWith("-"))) {
            return System.currentTimeMillis() + Long.parseLong(value.substring(0, value.length() - 1)) * 60000L;
        }
        final String[] parts = value.split(" ");
        if (parts.length != 2) {
            return parseTime(value);
        }
        final String[] clock = parts[1].split(":");
        return today + Long.parseLong(parts[0]) * 86400000L + Long.parseLong(clock[0]) * 3600000L
                + Long.parseLong(clock[1]) * 60000L;
    }
}
