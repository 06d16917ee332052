/*
 * STAND-IN library service (see LibraryServer): the routes of the app's core screens. The menu and
 * theme of a location, the location list, the start-up messages, login, the catalog record, the
 * help, sign-up and password pages, and plain one-colour PNGs for the logo and the thumbnails.
 * Data: core_locations.json, core_accounts.json, core_messages.json and records.json (tech items' records
 * come from info.json).
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class CoreRoutes {

    private static final TypeToken<List<Map<String, Object>>> LIST = new TypeToken<List<Map<String, Object>>>() {};
    static final List<Map<String, Object>> LOCATIONS = LibraryServer.data("core_locations.json", LIST);
    public static final List<Map<String, Object>> ACCOUNTS = LibraryServer.data("core_accounts.json", LIST);
    /** The start-up messages; a test may add one for the time it runs. */
    public static final List<Map<String, Object>> MESSAGES = LibraryServer.data("core_messages.json", LIST);
    public static final List<Map<String, Object>> RECORDS = LibraryServer.data("records.json", LIST);
    /** The connection test's answer; a test may empty it for the time it runs. */
    public static final List<Map<String, Object>> CHECKS = new ArrayList<>(List.of(map("check", true)));
    /** The help pages of the URL strings (DiscoveryRoutes serves its own three). */
    static final String[] HELP_PAGES = {"blocks_help", "checked_out_help", "favorites_help", "fines_help",
            "requests_help", "cite_help", "journals_help", "qb_help", "rec_help", "events_help", "hours_help",
            "reserves_help", "tech_help", "room_reserves_help", "news_feed_help", "ts_help", "wayfinder_help"};

    static void register(LibraryServer server) {
        server.route("locations_list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> l : LOCATIONS) list.add(map("label", l.get("label"), "code", l.get("code")));
            return list;
        });
        server.route("menu_items_list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object name : (List<?>) location(r.rest).get("modules")) list.add(map("name", name));
            return list;
        });
        server.route("colors_list", r -> {
            Map<String, Object> l = location(r.rest);
            List<?> hexes = (List<?>) l.get("colors");
            List<Map<String, Object>> colors = new ArrayList<>();
            for (int i = 0; i < hexes.size(); i++) colors.add(map("color_id", i, "hex", hexes.get(i)));
            return map("display_name", l.get("display_name"), "logo", l.get("logo"), "simple_theme_colors", colors);
        });
        server.route("logo", r -> png((int) Long.parseLong(((List<?>) location(r.rest).get("colors")).get(1).toString().substring(1), 16)));
        server.route("thumbnail", r -> png(Color.HSBtoRGB(RECORDS.indexOf(record(r.rest)) / 12f, 0.5f, 0.8f)));
        server.route("display_service", r -> record(r.rest));
        server.route("online_access", r -> page(record(r.rest).get("title") + ": online edition",
                "<p>" + record(r.rest).get("summary") + "</p>"));
        server.route("connection_test", r -> CHECKS);
        server.route("start_dialog", r -> {
            String version = r.param("version"), today = LocalDate.now().toString();
            List<Map<String, Object>> live = new ArrayList<>();
            for (Map<String, Object> m : MESSAGES) {
                if (Boolean.TRUE.equals(m.get("active")) && version != null
                        && compareVersions((String) m.get("lower_version"), version) <= 0
                        && compareVersions(version, (String) m.get("upper_version")) <= 0
                        && today.compareTo((String) m.get("start_date")) >= 0
                        && today.compareTo((String) m.get("end_date")) <= 0) live.add(m);
            }
            return live;
        });
        server.route("login_handler_auth", r -> {
            Map<String, Object> account = account(r.param("username"), r.param("password"));
            if (account == null) throw new LibraryServer.Refusal(401, "Wrong username or password.");
            String home = (String) account.get("default_location_code");
            return map("success", "true", "message", "Logged in.", "default_location_code", home,
                    "default_location_name", location(home).get("label"),
                    "authorized_locations", account.get("authorized_locations"));
        });
        server.route("checked_out_auth", r -> account(r.param("username"), r.param("password")) == null
                ? map("success", "false", "message", "Wrong username or password.")
                : map("success", "true", "message", "Logged in."));
        server.route("new_account", r -> "POST".equals(r.method)
                ? page("Sign Up", "<p>Thank you, " + r.param("name") + ". Pick up your library card at any desk.</p>")
                : page("Sign Up", "<form method=\"post\">Name <input name=\"name\"> <input type=\"submit\" value=\"Sign up\"></form>"));
        server.route("reset_password", r -> !"POST".equals(r.method)
                ? page("Reset Password", "<form method=\"post\">Username <input name=\"username\"> <input type=\"submit\" value=\"Reset\"></form>")
                : page("Reset Password", hasAccount(r.param("username"))
                        ? "<p>A new password was sent to the e-mail address of " + r.param("username") + ".</p>"
                        : "<p>There is no account named " + r.param("username") + ".</p>"));
        for (String help : HELP_PAGES) {
            String topic = help.substring(0, help.length() - 5).replace('_', ' ');
            server.route(help, r -> page("Help: " + topic, "<p>How to use the " + topic + " screen of Minrva.</p>"));
        }
    }

    /** The account with these credentials, or null. */
    public static Map<String, Object> account(String username, String password) {
        for (Map<String, Object> a : ACCOUNTS) {
            if (a.get("username").equals(username) && a.get("password").equals(password)) return a;
        }
        return null;
    }

    static boolean hasAccount(String username) {
        for (Map<String, Object> a : ACCOUNTS) if (a.get("username").equals(username)) return true;
        return false;
    }

    static Map<String, Object> location(String code) {
        for (Map<String, Object> l : LOCATIONS) if (l.get("code").equals(code)) return l;
        throw new LibraryServer.Refusal(404, "No location " + code);
    }

    /** The catalog record with this id ("uiu_1001"), or a tech item's (info.json), or a 404. */
    public static Map<String, Object> record(String id) {
        for (Map<String, Object> rec : RECORDS) if (rec.get("id").equals(id)) return rec;
        Map<String, Object> tech = InfoRoutes.techRecord(id);
        if (tech != null) return tech;
        throw new LibraryServer.Refusal(404, "No record " + id);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** A plain 64 x 64 PNG of one colour. */
    static LibraryServer.Raw png(int argb) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, argb | 0xff000000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new LibraryServer.Raw(out.toByteArray(), "image/png");
    }
}
