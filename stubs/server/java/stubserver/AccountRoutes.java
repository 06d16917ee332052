/*
 * STAND-IN library service (see LibraryServer): the routes of the app's account screens. Each
 * account's favorites, requests (holds), checked-out items, fines and blocks, read from
 * account.json when the server starts and kept in memory, so that add, delete, cancel, request
 * and renew change what the next list shows; the pick-up libraries and their locations come from
 * account_pickup.json. Every call carries the account's credentials; wrong ones are refused.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.CoreRoutes.map;

class AccountRoutes {

    /** A renewal moves the due date this many days on. */
    static final int RENEWAL_DAYS = 21;

    static class Account {
        String pickup_library;
        List<String> favorites;
        List<Hold> requests;
        List<Loan> checked_out;
        List<Map<String, Object>> fines;
        List<Map<String, Object>> blocks;
    }

    static class Hold {
        String bib_id, item, library, location, status, cancel_val;
    }

    static class Loan {
        String bib_id, due_date, institution, status, renew_val;
        int renewals;
    }

    static class Library {
        String name, value;
        List<Map<String, Object>> locations;
    }

    private static Map<String, Account> accounts;
    private static List<Library> libraries;
    private static int holds;

    static void register(LibraryServer server) {
        accounts = LibraryServer.data("account.json", new TypeToken<Map<String, Account>>() {});
        libraries = LibraryServer.data("account_pickup.json", new TypeToken<List<Library>>() {});
        holds = 100;

        server.route("favorites_list", r -> favorites(account(r)));
        server.route("favorites_add", r -> {
            Account a = account(r);
            String bib = (String) CoreRoutes.record(r.param("bib_id")).get("id");
            if (!a.favorites.contains(bib)) a.favorites.add(bib);
            return favorites(a);
        });
        server.route("favorites_delete", r -> {
            Account a = account(r);
            a.favorites.remove(r.param("bib_id"));
            return favorites(a);
        });

        server.route("requests_list", r -> requests(account(r)));
        server.route("requests_delete", r -> {
            Account a = account(r);
            a.requests.removeIf(h -> h.cancel_val.equals(r.param("cancel_val")));
            return requests(a);
        });
        server.route("requests_available_items", r -> {
            account(r);
            return items(r.param("bib_id"));
        });
        server.route("requests_pickup_libraries", r -> {
            Account a = account(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Library l : libraries) list.add(map("name", l.name, "value", l.value, "selected", l.value.equals(a.pickup_library)));
            return list;
        });
        server.route("requests_pickup_locations", r -> {
            account(r);
            return library(r.param("pu_ubid")).locations;
        });
        server.route("requests_add", r -> {
            Account a = account(r);
            boolean copy = false;
            for (Map<String, Object> item : items(r.param("bib_id"))) copy |= item.get("value").equals(r.param("im"));
            if (!copy) throw new LibraryServer.Refusal(400, "No such item to request.");
            Hold h = new Hold();
            h.bib_id = r.param("bib_id");
            h.item = r.param("im");
            h.library = library(r.param("pu_ubid")).value;
            h.location = (String) location(h.library, r.param("puli")).get("value");
            h.status = "Pending";
            h.cancel_val = "c" + holds++;
            a.requests.add(h);
            return requests(a);
        });

        server.route("checked_out_list", r -> {
            Account a = account(r);
            String renew = r.param("renew_val");
            List<String> keys = renew == null ? List.of() : List.of(renew.split(","));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Loan l : a.checked_out) {
                if (keys.contains(l.renew_val) && l.renewals > 0 && !l.status.equals("Recalled")) {
                    l.due_date = LocalDate.parse(l.due_date).plusDays(RENEWAL_DAYS).toString();
                    l.renewals--;
                }
                list.add(map("title_field", CoreRoutes.record(l.bib_id).get("title"), "due_date", l.due_date,
                        "institution", l.institution, "status", l.status, "renew_val", l.renew_val));
            }
            return list;
        });
        server.route("fines_list", r -> account(r).fines);
        server.route("blocks_list", r -> account(r).blocks);
        server.route("blocks_help", r -> CoreRoutes.page("Help: blocks",
                "<p>A block stops you from borrowing and requesting until it is cleared at the library named.</p>"));
    }

    /** The state of the account whose credentials the request carries; wrong ones are refused. */
    static Account account(LibraryServer.Request r) {
        Map<String, Object> known = CoreRoutes.account(r.param("username"), r.param("password"));
        if (known == null) throw new LibraryServer.Refusal(401, "Wrong username or password.");
        return accounts.get((String) known.get("username"));
    }

    static List<Map<String, Object>> favorites(Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String bib : a.favorites) {
            Map<String, Object> rec = CoreRoutes.record(bib);
            list.add(map("bibId", bib, "title", rec.get("title"), "author", rec.get("byline"), "thumbnail", rec.get("thumbnail")));
        }
        return list;
    }

    static List<Map<String, Object>> requests(Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Hold h : a.requests) {
            list.add(map("title_field", CoreRoutes.record(h.bib_id).get("title"), "institution", library(h.library).name,
                    "location", location(h.library, h.location).get("name"), "status", h.status, "cancel_val", h.cancel_val));
        }
        return list;
    }

    /** The copies of a record that may be requested: every copy of a printed record, none of an eBook. */
    static List<Map<String, Object>> items(String bib) {
        Map<String, Object> rec = CoreRoutes.record(bib);
        List<Map<String, Object>> list = new ArrayList<>();
        if (rec.get("format").equals("eBook")) return list;
        List<?> places = (List<?>) rec.get("locations"), calls = (List<?>) rec.get("callnums");
        for (int i = 0; i < places.size(); i++) list.add(map("name", places.get(i) + ", " + calls.get(i), "value", bib + "." + (i + 1)));
        return list;
    }

    static Library library(String code) {
        for (Library l : libraries) if (l.value.equals(code)) return l;
        throw new LibraryServer.Refusal(400, "No pick-up library " + code);
    }

    static Map<String, Object> location(String library, String code) {
        for (Map<String, Object> l : library(library).locations) if (l.get("value").equals(code)) return l;
        throw new LibraryServer.Refusal(400, "No pick-up location " + code);
    }
}
