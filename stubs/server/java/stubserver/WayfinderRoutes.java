/* STAND-IN library service (see LibraryServer): the routes of the app's wayfinder screens. */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The floors of the libraries (shelves as rectangles, in metres from the floor's top-left corner),
 * and on which floor and shelf each record stands. The floor maps are drawn at 10 px a metre,
 * 550 px a side, as the app's LibraryMap reads them.
 */
class WayfinderRoutes {

    static final int MAP_PIXELS = 550;
    static final double PIXELS_PER_METRE = 10;

    static class Shelf {
        String number;
        double x, y, width, height;

        double centreX() { return x + width / 2; }
        double centreY() { return y + height / 2; }
    }

    static class Floor {
        String location, label;
        boolean ips_available;
        List<Shelf> shelves;

        Shelf shelf(String number) {
            for (Shelf s : shelves) if (s.number.equals(number)) return s;
            throw new LibraryServer.Refusal(404, "no shelf " + number);
        }
    }

    static class Item {
        String id, floor, shelf, call_num;
    }

    static class Data {
        Map<String, Floor> floors;
        double near_me_radius;
        List<Item> items;
    }

    static void register(LibraryServer server) {
        final Data data = LibraryServer.data("wayfinder.json", new TypeToken<Data>() {});

        // /wayfinder_map_data/{location}/{record id}: where the record stands in that library
        server.route("wayfinder_map_data", r -> {
            String[] parts = r.rest.split("/", 2);
            if (parts.length < 2) throw new LibraryServer.Refusal(404, "location and record needed");
            String id = recordId(parts[1]);
            for (Item item : data.items) {
                Floor floor = data.floors.get(item.floor);
                if (!item.id.equals(id) || !floor.location.equalsIgnoreCase(parts[0])) continue;
                Shelf shelf = floor.shelf(item.shelf);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("title", Records.title(id));
                answer.put("call_num", item.call_num);
                answer.put("shelf_number", item.shelf);
                answer.put("x", String.valueOf(shelf.centreX()));
                answer.put("y", String.valueOf(shelf.centreY()));
                answer.put("map_name", item.floor);
                answer.put("ips_available", floor.ips_available);
                return answer;
            }
            throw new LibraryServer.Refusal(404, "not on a map: " + r.rest);
        });

        // /wayfinder_map/{floor}?x=&y=: the floor map, the point x, y (metres) marked in red
        server.route("wayfinder_map", r -> {
            Floor floor = data.floors.get(r.rest);
            if (floor == null) throw new LibraryServer.Refusal(404, "no map " + r.rest);
            BufferedImage image = new BufferedImage(MAP_PIXELS, MAP_PIXELS, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, MAP_PIXELS, MAP_PIXELS);
            g.setColor(Color.DARK_GRAY);
            int wall = (int) (2.5 * PIXELS_PER_METRE);
            g.setStroke(new BasicStroke(wall));
            g.drawRect(wall / 2, wall / 2, MAP_PIXELS - wall, MAP_PIXELS - wall);
            g.setColor(new Color(0x8B5A2B));
            for (Shelf s : floor.shelves) {
                g.fillRect(px(s.x), px(s.y), px(s.width), px(s.height));
            }
            try {
                int x = px(Double.parseDouble(r.param("x"))), y = px(Double.parseDouble(r.param("y")));
                g.setColor(Color.RED);
                g.fillOval(x - 8, y - 8, 16, 16);
            } catch (NullPointerException | NumberFormatException noPoint) {
                // a map without a mark
            }
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new LibraryServer.Raw(png.toByteArray(), "image/png");
        });

        // /wayfinder_near_me?x=&y=: the records on shelves within the radius, nearest shelf first
        server.route("wayfinder_near_me", r -> {
            final double x = Double.parseDouble(r.param("x")), y = Double.parseDouble(r.param("y"));
            List<Object[]> near = new ArrayList<>();
            for (Item item : data.items) {
                Floor floor = data.floors.get(item.floor);
                if (!floor.ips_available) continue;
                Shelf shelf = floor.shelf(item.shelf);
                double distance = Math.hypot(shelf.centreX() - x, shelf.centreY() - y);
                if (distance <= data.near_me_radius) near.add(new Object[]{distance, item, floor});
            }
            near.sort(Comparator.comparingDouble(n -> (Double) n[0]));
            List<Map<String, String>> answer = new ArrayList<>();
            for (Object[] n : near) {
                Item item = (Item) n[1];
                Map<String, String> row = new LinkedHashMap<>(Records.summary(item.id));
                row.put("location", ((Floor) n[2]).label + ", Shelf " + item.shelf);
                answer.add(row);
            }
            return answer;
        });

        // /wayfinder_online_source/{record id}: the online page of an e-book record
        server.route("wayfinder_online_source", r -> {
            String url = Records.ebookUrl(recordId(r.rest));
            if (url == null) throw new LibraryServer.Refusal(404, "not online: " + r.rest);
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("ebook_url", url);
            return answer;
        });
    }

    /** The display fields of core's catalog records (records.json) that these routes show. */
    static class Records {
        static Map<String, Map<String, Object>> all;

        static synchronized Map<String, Object> get(String id) {
            if (all == null) {
                all = new LinkedHashMap<>();
                List<Map<String, Object>> list = LibraryServer.data("records.json", new TypeToken<List<Map<String, Object>>>() {});
                for (Map<String, Object> record : list) all.put((String) record.get("id"), record);
            }
            Map<String, Object> record = all.get(id);
            if (record == null) throw new LibraryServer.Refusal(404, "no record " + id);
            return record;
        }

        static String title(String id) {
            return (String) get(id).get("title");
        }

        /** A near-me row: bibId, format, title, pubYear, author, thumbnail. */
        static Map<String, String> summary(String id) {
            Map<String, Object> record = get(id);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("bibId", id);
            row.put("format", (String) record.get("format"));
            row.put("title", (String) record.get("title"));
            row.put("pubYear", ((String) record.get("published")).replaceAll(".*?(\\d{4})?\\D*$", "$1"));
            row.put("author", (String) record.get("byline"));
            row.put("thumbnail", (String) record.get("thumbnail"));
            return row;
        }

        /** The record's online-access link, or null for a record that is not online. */
        static String ebookUrl(String id) {
            List<?> links = (List<?>) get(id).get("ebookLink");
            return links == null || links.isEmpty() ? null : (String) links.get(0);
        }
    }

    /** A record id as the catalog writes it; a bare bib number gets the catalog's prefix. */
    static String recordId(String id) {
        return id.matches("\\d+") ? "uiu_" + id : id;
    }

    static int px(double metres) {
        return (int) Math.round(metres * PIXELS_PER_METRE);
    }
}
