/*
 * STAND-IN library service (see LibraryServer): the routes of the app's discovery screens. Catalog
 * search, best sellers, host libraries and their new titles, journal article search and detail,
 * the question board, MLA/APA citations and recommendations, each computed from core's catalog
 * records (records.json) and discovery_catalog.json (each record's subjects, the libraries that
 * hold it with the date it was added, its loans per location), discovery_articles.json and
 * discovery_questions.json. The accounts that joined the recommendations live in memory.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DiscoveryRoutes {

    static class Library {
        String code, name, location;
    }

    static class Holding {
        List<String> subjects;
        /** Host library code to the date the record was added there. */
        Map<String, String> added;
        /** Location code to the number of loans there. */
        Map<String, Integer> circ;
    }

    static class Catalog {
        List<Library> libraries;
        /** A record added on or after this date is a new title. */
        String new_since;
        Map<String, Holding> records;
    }

    static class Article {
        String db, ui, title, jtitle, date, vol, issue, spage, epage, issn, doi, pdflink, plink, abst;
        List<String> authors, subjs;
    }

    static class Question {
        String location, date, question, answer;
    }

    static final Catalog CATALOG = LibraryServer.data("discovery_catalog.json", new TypeToken<Catalog>() {});
    static final List<Article> ARTICLES = LibraryServer.data("discovery_articles.json", new TypeToken<List<Article>>() {});
    static final List<Question> QUESTIONS = LibraryServer.data("discovery_questions.json", new TypeToken<List<Question>>() {});
    /** The usernames that joined the recommendations. */
    static final Set<String> JOINED = Collections.synchronizedSet(new HashSet<String>());

    static void register(LibraryServer server) {
        // ?loc=<location>&q=<words>: the records of the location that hold every word
        server.route("catalog_search", r -> {
            List<String> words = words(r.param("q"));
            List<Map<String, Object>> books = new ArrayList<>();
            for (Map<String, Object> record : records(r.param("loc"))) {
                String text = (record.get("title") + " " + record.get("byline") + " "
                        + String.join(" ", holding(record).subjects)).toLowerCase();
                boolean all = !words.isEmpty();
                for (String word : words) all &= text.contains(word);
                if (all) books.add(book(record, r.param("loc")));
            }
            return books;
        });
        // /<location>: its five records most lent there, most first
        server.route("best_sellers_list", r -> {
            List<Map<String, Object>> records = records(r.rest);
            records.sort((a, b) -> loans(b, r.rest) - loans(a, r.rest));
            List<Map<String, Object>> books = new ArrayList<>();
            for (Map<String, Object> record : records.subList(0, Math.min(5, records.size()))) {
                books.add(book(record, r.rest));
            }
            return books;
        });
        // /<location>: its host libraries, none checked
        server.route("new_titles_libs", r -> {
            List<Map<String, Object>> libs = new ArrayList<>();
            for (Library lib : CATALOG.libraries) {
                if (lib.location.equals(r.rest)) libs.add(CoreRoutes.map("name", lib.name, "code", lib.code, "checked", false));
            }
            return libs;
        });
        // ?libs=<code>,<code>: what each library added since new_since, newest first
        server.route("new_titles_list", r -> {
            List<Map<String, Object>> books = new ArrayList<>();
            List<String> dates = new ArrayList<>();
            Set<String> codes = new HashSet<>(words(r.param("libs").replace(',', ' ')));
            for (Library lib : CATALOG.libraries) {
                if (!codes.contains(lib.code)) continue;
                for (Map<String, Object> record : CoreRoutes.RECORDS) {
                    String added = holding(record).added.get(lib.code);
                    if (added == null || added.compareTo(CATALOG.new_since) < 0) continue;
                    int at = 0;
                    while (at < dates.size() && dates.get(at).compareTo(added) >= 0) at++;
                    dates.add(at, added);
                    Map<String, Object> book = book(record, lib.location);
                    book.put("locLabel", lib.name);
                    books.add(at, book);
                }
            }
            return books;
        });
        // ?db=<database>&q=<words>: the articles that hold every word
        server.route("journals_search", r -> {
            List<String> words = words(r.param("q"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Article a : ARTICLES) {
                String text = (a.title + " " + String.join(" ", a.authors) + " " + a.jtitle + " "
                        + String.join(" ", a.subjs) + " " + a.abst).toLowerCase();
                boolean all = a.db.equals(r.param("db")) && !words.isEmpty();
                for (String word : words) all &= text.contains(word);
                if (all) found.add(CoreRoutes.map("ui", a.ui, "title", a.title, "authors", a.authors, "jtitle", a.jtitle));
            }
            return found;
        });
        // ?db=&id=: the article; /<ui> and /<ui>/full: its web page and its full text
        server.route("journals_detail", r -> {
            if (r.rest.isEmpty()) return article(r.param("db"), r.param("id"));
            Article a = article("articles", r.rest.split("/")[0]);
            return CoreRoutes.page(a.title, "<p>" + String.join("; ", a.authors) + "</p><p><i>" + a.jtitle + "</i> "
                    + a.vol + "(" + a.issue + "), " + a.spage + "-" + a.epage + "</p><p>" + a.abst + "</p>");
        });
        // /<location>: its questions with their answers, newest first
        server.route("question_board_list", r -> {
            List<Map<String, Object>> board = new ArrayList<>();
            for (Question q : QUESTIONS) {
                if (q.location.equals(r.rest)) board.add(CoreRoutes.map("qa", "<font color='#000000'>" + q.question
                        + "</font><br/><br/>" + q.answer + "<br/><br/><i>Answered " + q.date + "</i>"));
            }
            return board;
        });
        server.route("cite_mla", r -> citations(r.rest, true));
        server.route("cite_apa", r -> citations(r.rest, false));
        server.route("recommendations_auth", r -> CoreRoutes.map("message",
                JOINED.contains(username(r)) ? "Authorized" : "Not Authorized"));
        server.route("recommendations_update", r -> {
            if ("true".equals(r.param("authorizing"))) JOINED.add(username(r));
            else JOINED.remove(username(r));
            return CoreRoutes.map("message", JOINED.contains(username(r)) ? "Authorized" : "Not Authorized");
        });
        // the records that share the most subjects with the account's checked-out items and favorites
        server.route("recommendations_list", r -> {
            if (!JOINED.contains(username(r))) throw new LibraryServer.Refusal(403, "Not Authorized");
            AccountRoutes.Account account = AccountRoutes.account(r);
            Set<String> held = new HashSet<>(account.favorites);
            for (AccountRoutes.Loan loan : account.checked_out) held.add(loan.bib_id);
            Set<String> subjects = new HashSet<>();
            for (String id : held) subjects.addAll(holding(CoreRoutes.record(id)).subjects);
            String loc = (String) CoreRoutes.account(r.param("username"), r.param("password")).get("default_location_code");
            return related(held, subjects, loc);
        });
        // ?bib=<id>: the records that share a subject with it
        server.route("recommendations_ats", r -> {
            Map<String, Object> record = CoreRoutes.record(r.param("bib"));
            return related(Collections.singleton(r.param("bib")), new HashSet<>(holding(record).subjects), "uc");
        });
        for (String help : new String[] {"catalog_help", "best_sellers_help", "new_titles_help"}) {
            String topic = help.substring(0, help.length() - 5).replace('_', ' ');
            server.route(help, r -> CoreRoutes.page("Help: " + topic, "<p>How to use the " + topic + " screen of Minrva.</p>"));
        }
    }

    /** The lower-case words of a query, none for an absent one. */
    static List<String> words(String query) {
        List<String> words = new ArrayList<>();
        if (query == null) return words;
        for (String word : query.toLowerCase().trim().split("\\s+")) if (!word.isEmpty()) words.add(word);
        return words;
    }

    static Holding holding(Map<String, Object> record) {
        return CATALOG.records.get((String) record.get("id"));
    }

    static int loans(Map<String, Object> record, String location) {
        Integer n = holding(record).circ.get(location);
        return n == null ? 0 : n;
    }

    /** The library of the location that holds the record, null when none does. */
    static Library library(Map<String, Object> record, String location) {
        for (Library lib : CATALOG.libraries) {
            if (lib.location.equals(location) && holding(record).added.containsKey(lib.code)) return lib;
        }
        return null;
    }

    /** The records that a library of the location holds. */
    static List<Map<String, Object>> records(String location) {
        List<Map<String, Object>> records = new ArrayList<>();
        for (Map<String, Object> record : CoreRoutes.RECORDS) if (library(record, location) != null) records.add(record);
        return records;
    }

    /** A catalog row: the record and the library of the location that holds it. */
    static Map<String, Object> book(Map<String, Object> record, String location) {
        return CoreRoutes.map("bibId", record.get("id"), "title", record.get("title"), "author", record.get("byline"),
                "format", record.get("format"), "locLabel", library(record, location).name, "locCode", location,
                "thumbnail", record.get("thumbnail"));
    }

    /**
     * The records not in skip that share a subject, most shared first, as recommendation rows; each
     * names a library of the location that holds it, else the first library that does.
     */
    static List<Map<String, Object>> related(Set<String> skip, Set<String> subjects, String location) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        for (Map<String, Object> record : CoreRoutes.RECORDS) {
            if (skip.contains(record.get("id"))) continue;
            Set<String> shared = new HashSet<>(holding(record).subjects);
            shared.retainAll(subjects);
            if (shared.isEmpty()) continue;
            int at = 0;
            while (at < scores.size() && scores.get(at) >= shared.size()) at++;
            scores.add(at, shared.size());
            Library lib = library(record, location);
            for (Library any : CATALOG.libraries) if (lib == null && holding(record).added.containsKey(any.code)) lib = any;
            rows.add(at, CoreRoutes.map("title", record.get("title"), "thumbnail", record.get("thumbnail"),
                    "author", record.get("byline"), "pubYear", year((String) record.get("published")),
                    "location", lib.name, "format", record.get("format"), "bibId", record.get("id")));
        }
        return rows;
    }

    static final Pattern PUBLISHED = Pattern.compile("^(.+?) : (.+), (\\d{4})$");

    static String year(String published) {
        Matcher m = PUBLISHED.matcher(published);
        return m.matches() ? m.group(3) : "";
    }

    /**
     * The record's citation in MLA or APA, built from its author ("Last, First"), title and
     * publication ("Place : Publisher, Year"); "" when it lacks one of them, none for an unknown id.
     */
    static List<Map<String, Object>> citations(String id, boolean mla) {
        Map<String, Object> record = null;
        for (Map<String, Object> rec : CoreRoutes.RECORDS) if (rec.get("id").equals(id)) record = rec;
        if (record == null) return new ArrayList<>();
        String author = (String) record.get("byline"), title = (String) record.get("title");
        Matcher m = PUBLISHED.matcher((String) record.get("published"));
        String citation = "";
        if (!author.isEmpty() && m.matches()) {
            String place = m.group(1), publisher = m.group(2), year = m.group(3);
            if (mla) {
                citation = author + ". <i>" + title + "</i>. " + place + ": " + publisher + ", " + year + ". "
                        + ("eBook".equals(record.get("format")) ? "Web." : "Print.");
            } else {
                String[] names = author.split(", ", 2);
                String initials = "";
                if (names.length > 1) for (String name : names[1].split(" ")) initials += " " + name.charAt(0) + ".";
                citation = names[0] + "," + initials + " (" + year + "). <i>" + title + "</i>. " + place + ": " + publisher + ".";
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(CoreRoutes.map("citation", citation));
        return list;
    }

    static Article article(String db, String ui) {
        for (Article a : ARTICLES) if (a.db.equals(db) && a.ui.equals(ui)) return a;
        throw new LibraryServer.Refusal(404, "No article " + db + "/" + ui);
    }

    /** The username of the request's credentials, or a 401. */
    static String username(LibraryServer.Request r) {
        if (CoreRoutes.account(r.param("username"), r.param("password")) == null) {
            throw new LibraryServer.Refusal(401, "Wrong username or password.");
        }
        return r.param("username");
    }
}
