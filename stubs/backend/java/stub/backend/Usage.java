/*
 * Stand-in for the company back end (test stub, not app code): the usage model. Daily usage per
 * product comes from the seed's yearly figure, a monthly season shape and a small deterministic
 * day-to-day variation; hours follow a fixed day profile. Also the household benchmarks.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Usage {

    private static final Map<String, double[]> SEASON = new HashMap<>();
    private static final Map<String, double[]> HOURS = new HashMap<>();
    static final Map<String, String> LONG_NAME = new HashMap<>();
    private static final DateTimeFormatter WIRE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+0000'");

    static {
        SEASON.put("E", new double[]{1.2, 1.1, 1.05, 0.95, 0.9, 0.85, 0.85, 0.85, 0.9, 1.0, 1.1, 1.25});
        SEASON.put("G", new double[]{2.0, 1.8, 1.5, 1.0, 0.6, 0.3, 0.25, 0.25, 0.45, 0.9, 1.4, 1.85});
        SEASON.put("H", SEASON.get("G"));
        SEASON.put("T", new double[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1});
        SEASON.put("D", new double[]{0.3, 0.5, 0.9, 1.3, 1.6, 1.7, 1.7, 1.5, 1.1, 0.7, 0.4, 0.3});
        HOURS.put("E", norm(new double[]{0.5, 0.4, 0.4, 0.4, 0.4, 0.5, 0.8, 1.1, 1.1, 0.9, 0.9, 0.9, 1.0, 0.9, 0.9, 0.9, 1.1, 1.5, 1.8, 1.8, 1.6, 1.3, 1.0, 0.7}));
        HOURS.put("G", norm(new double[]{0.4, 0.3, 0.3, 0.3, 0.4, 0.8, 1.6, 1.9, 1.5, 1.1, 0.9, 0.9, 0.9, 0.9, 0.9, 1.0, 1.2, 1.5, 1.6, 1.5, 1.3, 1.1, 0.8, 0.5}));
        HOURS.put("H", HOURS.get("G"));
        HOURS.put("T", norm(new double[]{0.1, 0.1, 0.1, 0.1, 0.2, 0.6, 1.8, 2.4, 1.6, 0.9, 0.7, 0.7, 0.8, 0.7, 0.6, 0.6, 0.8, 1.1, 1.5, 1.7, 1.6, 1.4, 1.0, 0.5}));
        HOURS.put("D", norm(new double[]{0, 0, 0, 0, 0, 0, 0.1, 0.4, 1.0, 1.8, 2.6, 3.2, 3.4, 3.2, 2.6, 1.8, 1.0, 0.4, 0.1, 0, 0, 0, 0, 0}));
        LONG_NAME.put("E", "Electricity");
        LONG_NAME.put("G", "Gas");
        LONG_NAME.put("H", "Heat");
        LONG_NAME.put("T", "Tapwater");
        LONG_NAME.put("D", "Electricitydelivery");
    }

    private Usage() {
    }

    private static double[] norm(double[] v) {
        double sum = 0;
        for (double x : v) sum += x;
        for (int i = 0; i < v.length; i++) v[i] /= sum;
        return v;
    }

    /** Maps the app's product url names and short codes to E|G|H|T|D, or null. */
    static String code(String product) {
        switch (product.toLowerCase()) {
            case "e": case "electricity": return "E";
            case "g": case "gas": return "G";
            case "h": case "warmte": case "heat": return "H";
            case "t": case "water": case "tapwater": return "T";
            case "d": case "electricitydelivery": return "D";
            default: return null;
        }
    }

    /** The contract behind a product code (D is the back-delivery of the electricity contract). */
    static JsonObject product(JsonObject acc, String code) {
        for (JsonElement e : acc.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            String c = p.get("commodity").getAsString();
            if (c.equals(code) || (code.equals("D") && c.equals("E") && Store.num(p, "returnAnnual") > 0)) return p;
        }
        return null;
    }

    /** Product codes the account has, delivery included. */
    static List<String> codes(JsonObject acc) {
        List<String> list = new java.util.ArrayList<>();
        for (String c : new String[]{"E", "G", "H", "T", "D"}) {
            if (product(acc, c) != null) list.add(c);
        }
        return list;
    }

    static JsonObject meter(JsonObject acc, String code) {
        String type = code.equals("D") ? "E" : code;
        for (JsonElement e : acc.getAsJsonArray("meters")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean smart(JsonObject acc, String code) {
        return Store.flag(meter(acc, code), "smartMeter");
    }

    static double annual(JsonObject acc, String code) {
        JsonObject p = product(acc, code);
        return p == null ? 0 : Store.num(p, code.equals("D") ? "returnAnnual" : "annual");
    }

    static LocalDate supplyStart(JsonObject acc, String code) {
        JsonObject p = product(acc, code);
        return p == null ? LocalDate.MAX : LocalDate.parse(p.get("start").getAsString());
    }

    /** Share of a year's volume that falls on one day of that year (season shape, no variation). */
    static double dayShare(String code, LocalDate d) {
        double[] w = SEASON.get(code);
        double total = 0;
        for (int m = 1; m <= 12; m++) total += w[m - 1] * LocalDate.of(d.getYear(), m, 1).lengthOfMonth();
        return w[d.getMonthValue() - 1] / total;
    }

    /** Deterministic variation in [-1, 1] per account, product and day. */
    private static double noise(String caid, String code, long day) {
        long h = (caid + code).hashCode() * 0x9E3779B97F4A7C15L + day;
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        h *= 0xc4ceb9fe1a85ec53L;
        h ^= h >>> 33;
        return ((h & 0xFFFFFF) / (double) 0xFFFFFF) * 2 - 1;
    }

    /** Modelled usage of one whole day; days before today vary, later days are the plain forecast. */
    static double daily(JsonObject acc, String code, LocalDate d, LocalDate today) {
        if (d.isBefore(supplyStart(acc, code))) return 0;
        double v = annual(acc, code) * dayShare(code, d);
        if (d.isBefore(today)) v *= 1 + 0.15 * noise(acc.get("caid").getAsString(), code, d.toEpochDay());
        return v;
    }

    /** Modelled usage over [from, to). */
    static double amount(JsonObject acc, String code, LocalDateTime from, LocalDateTime to, LocalDate today) {
        double sum = 0;
        double[] hours = HOURS.get(code);
        for (LocalDate d = from.toLocalDate(); d.atStartOfDay().isBefore(to); d = d.plusDays(1)) {
            LocalDateTime ds = d.atStartOfDay();
            LocalDateTime s = from.isAfter(ds) ? from : ds;
            LocalDateTime e = to.isBefore(ds.plusDays(1)) ? to : ds.plusDays(1);
            if (!s.isBefore(e)) continue;
            double frac = 1;
            if (!s.equals(ds) || !e.equals(ds.plusDays(1))) {
                frac = 0;
                for (int h = 0; h < 24; h++) {
                    LocalDateTime hs = ds.plusHours(h);
                    LocalDateTime os = s.isAfter(hs) ? s : hs;
                    LocalDateTime oe = e.isBefore(hs.plusHours(1)) ? e : hs.plusHours(1);
                    if (os.isBefore(oe)) frac += hours[h] * ChronoUnit.MINUTES.between(os, oe) / 60.0;
                }
            }
            sum += daily(acc, code, d, today) * frac;
        }
        return sum;
    }

    private static LocalDateTime floor(LocalDateTime t, String interval) {
        switch (interval) {
            case "Y": return t.toLocalDate().withDayOfYear(1).atStartOfDay();
            case "M": return t.toLocalDate().withDayOfMonth(1).atStartOfDay();
            case "W": return t.toLocalDate().with(DayOfWeek.MONDAY).atStartOfDay();
            case "D": return t.toLocalDate().atStartOfDay();
            case "H": return t.truncatedTo(ChronoUnit.HOURS);
            default: return t.truncatedTo(ChronoUnit.HOURS).plusMinutes(t.getMinute() / 15 * 15);
        }
    }

    private static LocalDateTime next(LocalDateTime t, String interval) {
        switch (interval) {
            case "Y": return t.plusYears(1);
            case "M": return t.plusMonths(1);
            case "W": return t.plusWeeks(1);
            case "D": return t.plusDays(1);
            case "H": return t.plusHours(1);
            default: return t.plusMinutes(15);
        }
    }

    /** One consumption series (the MDM "consumptions" element) for [start, end) in interval buckets. */
    static JsonObject series(JsonObject acc, String code, String interval, LocalDate start, LocalDate end, LocalDateTime now) {
        JsonArray dates = new JsonArray();
        JsonArray status = new JsonArray();
        JsonArray values = new JsonArray();
        LocalDateTime from = start.atStartOfDay();
        LocalDateTime to = end.atStartOfDay();
        LocalDate supply = supplyStart(acc, code);
        boolean smart = smart(acc, code);
        for (LocalDateTime u = floor(from, interval); u.isBefore(to); u = next(u, interval)) {
            LocalDateTime bs = u.isBefore(from) ? from : u;
            LocalDateTime nu = next(u, interval);
            LocalDateTime be = nu.isAfter(to) ? to : nu;
            dates.add(WIRE.format(bs));
            if (!be.isAfter(supply.atStartOfDay())) {
                values.add(-1);
                status.add("n/a");
                continue;
            }
            values.add(Store.round(amount(acc, code, bs, be, now.toLocalDate()), 3));
            status.add(be.isAfter(now) ? "Fc" : smart ? "sm" : "yb");
        }
        JsonObject o = new JsonObject();
        o.addProperty("product", code);
        o.add("date", dates);
        o.add("status", status);
        o.add("value", values);
        return o;
    }

    // ---- benchmark ----

    private static String profileValue(JsonObject acc, String question) {
        for (JsonElement e : acc.getAsJsonArray("profile")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("QuestionId").getAsString().equals(question)) return Store.str(item, "Value");
        }
        return "";
    }

    private static int intOr(String s, int dflt) {
        try {
            int v = Integer.parseInt(s.trim());
            return v > 0 ? v : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Average yearly usage of a household like the one in the account's profile. */
    static double benchmarkAnnual(JsonObject acc, String code) {
        int people = Math.min(5, intOr(profileValue(acc, "NG01"), 1));
        int size = intOr(profileValue(acc, "BENCH06"), 103);
        int year = intOr(profileValue(acc, "BENCH05"), 2007);
        double premise;
        switch (profileValue(acc, "BENCH04")) {
            case "APARTEMENT": premise = 0.8; break;
            case "CORNERHOUSE": premise = 1.1; break;
            case "SEMIDETACHEDHOUSE": premise = 1.2; break;
            case "DETACHEDHOUSESMALL": premise = 1.3; break;
            case "DETACHEDHOUSELARGE": premise = 1.5; break;
            default: premise = 1.0;
        }
        double age = year < 1945 ? 1.4 : year < 1975 ? 1.2 : year < 1992 ? 1.0 : year < 2006 ? 0.85 : 0.7;
        double electricity = new double[]{1800, 2800, 3400, 4000, 4600}[people - 1] * premise;
        switch (code) {
            case "E": return electricity;
            case "G": return size * 11 * age * premise;
            case "H": return size * 11 * age * premise * 0.0317;
            case "T": return people * 40;
            default: return electricity * 0.3;
        }
    }

    /** Benchmark per month (interval M) or ISO week (interval W) of the current year. */
    static JsonObject benchmark(JsonObject acc, String interval, LocalDate today) {
        JsonObject consumptions = new JsonObject();
        for (String code : codes(acc)) {
            double annual = benchmarkAnnual(acc, code);
            JsonArray list = new JsonArray();
            if (interval.equals("M")) {
                for (int m = 1; m <= 12; m++) {
                    LocalDate first = LocalDate.of(today.getYear(), m, 1);
                    list.add(entry(String.format("%d%02d", today.getYear(), m),
                            annual * dayShare(code, first) * first.lengthOfMonth()));
                }
            } else {
                int weekYear = today.get(IsoFields.WEEK_BASED_YEAR);
                LocalDate monday = LocalDate.of(weekYear, 1, 4).with(DayOfWeek.MONDAY);
                for (int w = 1; w <= 52; w++, monday = monday.plusWeeks(1)) {
                    double v = 0;
                    for (int d = 0; d < 7; d++) v += annual * dayShare(code, monday.plusDays(d));
                    list.add(entry(String.format("%d%02d", weekYear, w), v));
                }
            }
            consumptions.add(LONG_NAME.get(code), list);
        }
        JsonObject o = new JsonObject();
        o.add("Consumptions", consumptions);
        return o;
    }

    private static JsonObject entry(String period, double value) {
        JsonObject o = new JsonObject();
        o.addProperty("Period", period);
        o.addProperty("Value", Store.round(value, 2));
        o.addProperty("Status", "BenchMark");
        return o;
    }
}
