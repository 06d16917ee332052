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
        String id, floor, shelf;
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
                Map<String, Object> record = CoreRoutes.record(id);
                return CoreRoutes.map("title", record.get("title"), "call_num", ((List<?>) record.get("callnums")).get(0),
                        "shelf_number", item.shelf, "x", String.valueOf(shelf.centreX()),
                        "y", String.valueOf(shelf.centreY()), "map_name", item.floor, "ips_available", floor.ips_available);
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
            List<Map<String, Object>> answer = new ArrayList<>();
            for (Object[] n : near) {
                Item item = (Item) n[1];
                Map<String, Object> record = CoreRoutes.record(item.id);
                answer.add(CoreRoutes.map("bibId", item.id, "format", record.get("format"),
                        "location", ((Floor) n[2]).label + ", Shelf " + item.shelf, "title", record.get("title"),
                        "pubYear", DiscoveryRoutes.year((String) record.get("published")),
                        "author", record.get("byline"), "thumbnail", record.get("thumbnail")));
            }
            return answer;
        });

        // /wayfinder_online_source/{record id}: the online page of an e-book record
        server.route("wayfinder_online_source", r -> {
            List<?> links = (List<?>) CoreRoutes.record(recordId(r.rest)).get("ebookLink");
            if (links.isEmpty()) throw new LibraryServer.Refusal(404, "not online: " + r.rest);
            return CoreRoutes.map("ebook_url", links.get(0));
        });
    }

    /** A record id as the catalog writes it; a bare bib number gets the catalog's prefix. */
    static String recordId(String id) {
        return id.matches("\\d+") ? "uiu_" + id : id;
    }

    static int px(double metres) {
        return (int) Math.round(metres * PIXELS_PER_METRE);
    }
}
