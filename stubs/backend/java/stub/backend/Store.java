/*
 * Stand-in for the company back end (test stub, not app code): the in-memory state of the stand-in
 * server. Users, accounts, tokens, the e-mail outbox and push registrations, loaded from the seed
 * file (stubs/backend/seed.json) and changed by what the app posts.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Store {

    static final String[] MONTHS_NL = {"jan", "feb", "mrt", "apr", "mei", "jun", "jul", "aug", "sep", "okt", "nov", "dec"};

    final JsonObject settings;
    final JsonArray users;
    final JsonArray accounts;
    final JsonArray postcodes;
    final Map<String, Object[]> tokens = new HashMap<>();          // token -> {email, expiry}
    final List<Map<String, String>> outbox = new ArrayList<>();
    final List<JsonObject> pushRegistrations = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private LocalDateTime fixedNow;
    long nextId = 1000;

    Store(Path seed) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        settings = root.getAsJsonObject("settings");
        users = root.getAsJsonArray("users");
        accounts = root.getAsJsonArray("accounts");
        postcodes = root.getAsJsonArray("postcodes");
        LocalDate today = today();
        for (JsonElement e : accounts) {
            prepareAccount(e.getAsJsonObject(), today);
        }
    }

    /** Fills the derived parts of a seeded account: relative dates, readings, notification dates. */
    private void prepareAccount(JsonObject acc, LocalDate today) {
        JsonObject address = acc.getAsJsonObject("contactAddress");
        putDefault(address, "country", "Nederland");
        putDefault(address, "countryCode", "NL");
        putDefault(address, "postBox", "");
        putDefault(address, "status", "Actief");
        if (!address.has("isPostBox")) address.addProperty("isPostBox", false);
        JsonObject plan = acc.getAsJsonObject("budgetPlan");
        JsonArray history = new JsonArray();
        if (plan != null) {
            plan.addProperty("initialAmount", num(plan, plan.has("previousAmount") ? "previousAmount" : "amount"));
            if (plan.has("lastMutationDaysAgo")) {
                JsonObject change = new JsonObject();
                change.addProperty("date", today.minusDays(plan.get("lastMutationDaysAgo").getAsInt()).toString());
                change.addProperty("amount", plan.get("amount").getAsDouble());
                history.add(change);
            }
            plan.add("history", history);
        }
        // seeded readings follow the usage model: cumulative modelled usage since the first one
        JsonArray readings = new JsonArray();
        for (JsonElement me : acc.getAsJsonArray("meters")) {
            JsonObject meter = me.getAsJsonObject();
            JsonObject rp = meter.getAsJsonObject("readingPlan");
            if (rp == null) continue;
            LocalDate last = today.minusDays(rp.get("lastDaysAgo").getAsInt());
            int count = rp.get("count").getAsInt();
            int every = rp.get("everyMonths").getAsInt();
            LocalDate first = last.minusMonths((long) every * (count - 1));
            for (int i = 0; i < count; i++) {
                LocalDate date = last.minusMonths((long) every * (count - 1 - i));
                for (JsonElement re : meter.getAsJsonArray("registers")) {
                    JsonObject reg = re.getAsJsonObject();
                    String product = reg.get("returnSupply").getAsBoolean() ? "D" : meter.get("type").getAsString();
                    double used = Usage.amount(acc, product, first.atStartOfDay(), date.atStartOfDay(), today) * reg.get("share").getAsDouble();
                    double value = round(reg.get("start").getAsDouble() + used, reg.get("positionsAfterComma").getAsInt());
                    readings.add(reading(meter, reg.get("number").getAsString(), value, date.toString(),
                            rp.get("source").getAsString(), ""));
                }
            }
        }
        acc.add("readings", readings);
        int sequence = 0;
        for (JsonElement ne : acc.getAsJsonArray("notifications")) {
            JsonObject n = ne.getAsJsonObject();
            n.addProperty("Sequence", ++sequence);
            LocalDate date = today.minusDays(n.has("daysAgo") ? n.remove("daysAgo").getAsInt() : 0);
            n.getAsJsonObject("SubstitutionData").addProperty("ModificationDate", dutchDate(date));
        }
    }

    JsonObject reading(JsonObject meter, String register, double value, String date, String source, String annotation) {
        JsonObject r = new JsonObject();
        r.addProperty("meterReadingId", ++nextId);
        r.addProperty("commodity", meter.get("type").getAsString());
        r.addProperty("registerNumber", register);
        r.addProperty("registerValue", value);
        r.addProperty("registerDate", date);
        r.addProperty("source", source);
        r.addProperty("annotation", annotation);
        r.addProperty("discontinued", false);
        r.addProperty("deviceId", meter.get("deviceId").getAsString());
        r.addProperty("eanCode", meter.get("eanCode").getAsString());
        return r;
    }

    // ---- clock ----

    public synchronized LocalDateTime now() {
        return fixedNow != null ? fixedNow : LocalDateTime.now();
    }

    public LocalDate today() {
        return now().toLocalDate();
    }

    /** Fixes the server clock (null = the machine's clock). */
    public synchronized void setNow(LocalDateTime now) {
        fixedNow = now;
    }

    // ---- look-ups ----

    JsonObject account(String caid) {
        for (JsonElement e : accounts) {
            if (e.getAsJsonObject().get("caid").getAsString().equals(caid)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject accountByBpid(String bpid) {
        for (JsonElement e : accounts) {
            if (e.getAsJsonObject().get("bpid").getAsString().equals(bpid)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject user(String email) {
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject userOfAccount(String caid) {
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("caid").getAsString().equals(caid)) return e.getAsJsonObject();
        }
        return null;
    }

    String setting(String key) {
        return settings.get(key).getAsString();
    }

    /** Changes a setting of the running server (e.g. minVersionCode, underMaintenance) for a test. */
    public synchronized void putSetting(String key, String value) {
        settings.addProperty(key, value);
    }

    // ---- tokens and codes ----

    String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String issueToken(String email) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        String token = sb.toString();
        tokens.put(token, new Object[]{email.toLowerCase(Locale.ROOT), now().plusMinutes(settings.get("tokenTtlMinutes").getAsLong())});
        return token;
    }

    /** The user a valid token belongs to, or null for an unknown or expired token. */
    JsonObject userForToken(String token) {
        Object[] t = token == null ? null : tokens.get(token);
        if (t == null || now().isAfter((LocalDateTime) t[1])) return null;
        return user((String) t[0]);
    }

    void dropTokens(String email) {
        tokens.values().removeIf(t -> t[0].equals(email.toLowerCase(Locale.ROOT)));
    }

    // ---- outbox (the "e-mails" the server sends) ----

    void mail(String to, String kind, String code, String link) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("to", to);
        m.put("kind", kind);
        m.put("code", code);
        m.put("link", link);
        m.put("time", now().toString());
        outbox.add(m);
    }

    // ---- notifications ----

    void notify(JsonObject acc, String name, String... keyValues) {
        JsonArray list = acc.getAsJsonArray("notifications");
        JsonObject n = new JsonObject();
        n.addProperty("Name", "ISS_APP_NOTI_" + name);
        n.addProperty("Sequence", list.size() + 1);
        JsonObject data = new JsonObject();
        data.addProperty("ModificationDate", dutchDate(today()));
        for (int i = 0; i + 1 < keyValues.length; i += 2) data.addProperty(keyValues[i], keyValues[i + 1]);
        n.add("SubstitutionData", data);
        list.add(n);
    }

    static String dutchDate(LocalDate d) {
        return d.getDayOfMonth() + " " + MONTHS_NL[d.getMonthValue() - 1] + " " + d.getYear();
    }

    // ---- small JSON helpers ----

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static double num(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    static boolean flag(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    static void putDefault(JsonObject o, String key, String value) {
        if (!o.has(key) || o.get(key).isJsonNull()) o.addProperty(key, value);
    }

    static double round(double v, int decimals) {
        double f = Math.pow(10, decimals);
        return Math.round(v * f) / f;
    }
}
