/*
 * STAND-IN library service (see LibraryServer): the routes of the app's info screens. Events with
 * dates counted from today, the weekly opening hours turned into today and the next seven days,
 * loanable tech with the number available and each item's record, course reserves and their picker
 * options (for a known account), study rooms with their free and booked times, and the update posts.
 * Data: info.json.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class InfoRoutes {

    static class Event {
        String title, link, details, cost, location, sponsor, email, ph_no, type, origcal;
        int views, days, span;
    }

    static class Library {
        String library_name, library_number;
        /** Hours by day of the week ("MONDAY"): "HHmm-HHmm", ranges joined by commas, or "closed". */
        Map<String, String> week;
    }

    static class Tech {
        String name, category, bibId, location, callnum, summary;
        int copies, loaned;
    }

    static class Choice {
        String name, value;
    }

    static class Reserve {
        String title, author, bibId, loc;
        Choice course, dept, inst;
    }

    static class Room {
        String loc, name, open, close;
        List<String> booked;
    }

    static class Post {
        String title, date, text;
    }

    static class Data {
        Map<String, Object> header;
        List<Event> events;
        List<Library> libraries;
        List<Tech> tech;
        List<Reserve> reserves;
        List<Room> rooms;
        List<Post> news;
        int newsCount;
    }

    static final Data DATA = LibraryServer.data("info.json", Data.class);
    private static final DateTimeFormatter EVENT_DATE = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HHmm");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    static void register(LibraryServer server) {
        server.route("events_rssparse", r -> {
            LocalDate today = LocalDate.now();
            List<Object> answer = new ArrayList<>();
            Map<String, Object> header = new LinkedHashMap<>(DATA.header);
            header.put("generated", today.toString());
            header.put("count", DATA.events.size());
            answer.add(header);
            for (Event e : DATA.events) {
                Map<String, Object> m = CoreRoutes.map("title", e.title, "link", e.link, "details", e.details,
                        "date", EVENT_DATE.format(today.plusDays(e.days)) + (e.span == 0 ? ""
                                : " - " + EVENT_DATE.format(today.plusDays(e.days + e.span))),
                        "cost", e.cost, "location", e.location, "sponsor", e.sponsor, "email", e.email,
                        "ph_no", e.ph_no, "type", e.type, "views", e.views, "origcal", e.origcal);
                answer.add(m);
            }
            return answer;
        });
        server.route("times_download", r -> {
            LocalDateTime now = LocalDateTime.now();
            List<Object> list = new ArrayList<>();
            for (Library l : DATA.libraries) {
                String[] eightDays = new String[8];
                for (int k = 0; k < 8; k++) eightDays[k] = l.week.get(now.toLocalDate().plusDays(k).getDayOfWeek().name());
                list.add(CoreRoutes.map("success", true, "errorMessages", new String[0], "library_name", l.library_name,
                        "library_number", l.library_number, "currentTime", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")),
                        "open", isOpen(eightDays[0], now.toLocalTime()), "eightDays", eightDays, "hours", new String[0]));
            }
            return CoreRoutes.map("all_correct", true, "timeAndLocArray", list);
        });
        server.route("tech_headers", r -> {
            Set<String> list = new LinkedHashSet<>();
            list.add("Search All");
            for (Tech t : DATA.tech) list.add(t.category);
            return List.of(CoreRoutes.map("list", list));
        });
        server.route("tech_list", r -> {
            String header = r.param("header");
            List<Object> items = new ArrayList<>();
            for (Tech t : DATA.tech) {
                if ("Search All".equals(header) || t.category.equals(header)) {
                    items.add(CoreRoutes.map("name", t.name, "thumbnail", "http://localhost:8765/thumbnail/" + t.bibId,
                            "count", String.valueOf(t.copies - t.loaned), "bibId", t.bibId));
                }
            }
            return items;
        });
        server.route("reserves_list", r -> {
            List<Object> list = new ArrayList<>();
            for (Reserve x : DATA.reserves) {
                if (x.loc.equals(r.param("loc")) && matches(x, r, null)) {
                    list.add(CoreRoutes.map("title", x.title, "author", x.author, "course", x.course.name,
                            "instructor", x.inst.name, "bibId", x.bibId));
                }
            }
            return list;
        });
        server.route("reserves_courses", r -> options(r, "course"));
        server.route("reserves_depts", r -> options(r, "dept"));
        server.route("reserves_insts", r -> options(r, "inst"));
        server.route("room_reserves_list", r -> {
            List<Object> list = new ArrayList<>();
            for (Room room : DATA.rooms) {
                if (!room.loc.equals(r.rest)) continue;
                List<String> free = new ArrayList<>(), booked = new ArrayList<>();
                LocalTime from = LocalTime.parse(room.open, HHMM);
                for (String b : room.booked) {
                    LocalTime start = LocalTime.parse(b.split("-")[0], HHMM), end = LocalTime.parse(b.split("-")[1], HHMM);
                    if (from.isBefore(start)) free.add(span(from, start));
                    booked.add(span(start, end));
                    from = end;
                }
                LocalTime close = LocalTime.parse(room.close, HHMM);
                if (from.isBefore(close)) free.add(span(from, close));
                list.add(CoreRoutes.map("name", room.name, "free", free, "booked", booked));
            }
            return list;
        });
        server.route("news_feed_list", r -> {
            List<Post> posts = new ArrayList<>(DATA.news);
            posts.sort(Comparator.comparing((Post p) -> p.date).reversed());
            return posts.subList(0, Math.min(DATA.newsCount, posts.size()));
        });
    }

    /** The record of the tech item with this bib id, a holding for each copy, the loaned ones first; null for none. */
    static Map<String, Object> techRecord(String id) {
        for (Tech t : DATA.tech) {
            if (!t.bibId.equals(id)) continue;
            List<String> locations = new ArrayList<>(), statuses = new ArrayList<>(), callnums = new ArrayList<>();
            for (int i = 0; i < t.copies; i++) {
                locations.add(t.location);
                statuses.add(i < t.loaned ? "Checked out" : "Available");
                callnums.add(t.callnum);
            }
            return CoreRoutes.map("id", t.bibId, "title", t.name, "byline", "", "library", t.location.split(",")[0],
                    "published", "", "format", "Equipment", "summary", t.summary, "thumbnail", "http://localhost:8765/thumbnail/" + id,
                    "ebookSource", List.of(), "ebookLink", List.of(), "locations", locations, "statuses", statuses, "callnums", callnums);
        }
        return null;
    }

    /** Whether the day's hours ("0000-0000" is all day) hold the time. */
    static boolean isOpen(String hours, LocalTime time) {
        if (hours.equals("0000-0000")) return true;
        if (!hours.contains("-")) return false;
        String at = time.format(HHMM);
        for (String range : hours.split(",")) {
            String[] ends = range.split("-");
            if (at.compareTo(ends[0]) >= 0 && (at.compareTo(ends[1]) < 0 || ends[1].equals("0000"))) return true;
        }
        return false;
    }

    /** Whether the reserve fits the request's course, dept and inst values, the field skip aside. */
    static boolean matches(Reserve x, LibraryServer.Request r, String skip) {
        return fits(x.course, r.param("course"), "course".equals(skip))
                && fits(x.dept, r.param("dept"), "dept".equals(skip))
                && fits(x.inst, r.param("inst"), "inst".equals(skip));
    }

    static boolean fits(Choice c, String value, boolean skip) {
        return skip || value == null || value.isEmpty() || c.value.equals(value);
    }

    /** The distinct choices of one field among the reserves that fit the other selections. */
    static List<Choice> options(LibraryServer.Request r, String field) {
        if (CoreRoutes.account(r.param("username"), r.param("password")) == null) {
            throw new LibraryServer.Refusal(401, "Wrong username or password.");
        }
        Map<String, Choice> choices = new TreeMap<>();
        for (Reserve x : DATA.reserves) {
            Choice c = field.equals("course") ? x.course : field.equals("dept") ? x.dept : x.inst;
            if (matches(x, r, field)) choices.put(c.name, c);
        }
        return new ArrayList<>(choices.values());
    }

    static String span(LocalTime from, LocalTime to) {
        return CLOCK.format(from) + " - " + CLOCK.format(to);
    }
}
