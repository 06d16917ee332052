/*
 * STAND-IN library service (see LibraryServer): the routes of the app's topic space and scanner
 * screens. topicspace.json holds the call-number ranges of the shelves and the barcode of each
 * record; the records (call number and display fields) are core's records.json, and where each
 * stands is the Wayfinder's floor data, so that its floor map (wayfinder_map) marks the shelf.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TopicSpaceRoutes {

    /** A range of shelves: the call numbers of one class (letters) from one number to another. */
    static class Range {
        String subject_area;
        String letters;
        double from;
        double to;
    }

    static class Data {
        List<Range> ranges;
        /** Codabar barcode, less its start and stop characters, to record id. */
        Map<String, String> barcodes;
    }

    private static final Pattern CALL_NUMBER = Pattern.compile("^([A-Z]+)\\s*(\\d+(?:\\.\\d+)?)");

    static void register(LibraryServer server) {
        Data data = LibraryServer.data("topicspace.json", new TypeToken<Data>() {});
        WayfinderRoutes.Data floors = LibraryServer.data("wayfinder.json", new TypeToken<WayfinderRoutes.Data>() {});

        server.route("ts_scanner_service", request -> {
            String id = data.barcodes.get(request.param("barcode"));
            return id == null ? List.of() : List.of(CoreRoutes.map("bib", bib(id), "callNum", callNumber(id)));
        });
        server.route("scanner_service", request -> {
            String id = data.barcodes.get(request.param("barcode"));
            return id == null ? List.of() : List.of(CoreRoutes.map("bib", id));
        });
        server.route("new_ts_related", request -> related(data, request.param("bib"), request.param("startLetter")));
        // ts_map_data/<location>/<bib>: the shelf of the record in that location's library
        server.route("ts_map_data", request -> {
            String[] parts = request.rest.split("/", 2);
            String id = parts.length < 2 ? "" : WayfinderRoutes.recordId(parts[1]);
            for (WayfinderRoutes.Item item : floors.items) {
                WayfinderRoutes.Floor floor = floors.floors.get(item.floor);
                if (!item.id.equals(id) || !floor.location.equalsIgnoreCase(parts[0])) continue;
                WayfinderRoutes.Shelf shelf = floor.shelf(item.shelf);
                return CoreRoutes.map("x", String.valueOf(shelf.centreX()), "y", String.valueOf(shelf.centreY()),
                        "map_name", item.floor, "shelf_number", item.shelf);
            }
            throw new LibraryServer.Refusal(404, "Not on a map: " + request.rest);
        });
    }

    /** "uiu_1001" -> "1001", the bib number the topic space screens pass around. */
    static String bib(String id) {
        return id.substring(id.indexOf('_') + 1);
    }

    static String callNumber(String id) {
        return (String) ((List<?>) CoreRoutes.record(id).get("callnums")).get(0);
    }

    /**
     * The records whose call number starts with the letter, in call-number order, each with the
     * range of shelves it stands in; group_number is the range's place in the list of ranges.
     */
    static List<Map<String, Object>> related(Data data, String bib, String startLetter) {
        CoreRoutes.record(WayfinderRoutes.recordId(bib));
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> record : CoreRoutes.RECORDS) {
            String id = (String) record.get("id");
            if (callNumber(id).startsWith(startLetter) && rangeOf(data, callNumber(id)) >= 0) ids.add(id);
        }
        ids.sort(Comparator.comparing((String id) -> classOf(callNumber(id)))
                .thenComparingDouble(id -> numberOf(callNumber(id))));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> record = CoreRoutes.record(id);
            int group = rangeOf(data, callNumber(id));
            rows.add(CoreRoutes.map("bib_id", bib(id), "call_num", callNumber(id), "location", record.get("library"),
                    "title", record.get("title"), "thumbnail", record.get("thumbnail"), "author", record.get("byline"),
                    "format", record.get("format"),
                    "pub_year", ((String) record.get("published")).replaceAll(".*?(\\d{4})?\\D*$", "$1"),
                    "subject_area", data.ranges.get(group).subject_area, "group_number", String.valueOf(group + 1)));
        }
        return rows;
    }

    /** The place of the call number's range in the list, or -1 when no range holds it. */
    static int rangeOf(Data data, String callNumber) {
        for (int i = 0; i < data.ranges.size(); i++) {
            Range range = data.ranges.get(i);
            double number = numberOf(callNumber);
            if (range.letters.equals(classOf(callNumber)) && number >= range.from && number <= range.to) return i;
        }
        return -1;
    }

    static String classOf(String callNumber) {
        Matcher m = CALL_NUMBER.matcher(callNumber);
        return m.find() ? m.group(1) : "";
    }

    static double numberOf(String callNumber) {
        Matcher m = CALL_NUMBER.matcher(callNumber);
        return m.find() ? Double.parseDouble(m.group(2)) : 0;
    }
}
