/*
 * Stand-in for the company back end (test stub, not app code): the endpoints the app calls, per
 * base-URL prefix, with their key/token checks, validation and stored changes.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stub.backend.StubServer.Fail;
import stub.backend.StubServer.Req;

final class Routes {

    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final Store st;

    Routes(Store store) {
        this.st = store;
    }

    // ---- helpers ----

    private static boolean is(Req r, String method, String pattern) {
        String[] parts = pattern.isEmpty() ? new String[0] : pattern.split("/");
        if (!r.method.equals(method) || parts.length != r.segs.size()) return false;
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].equals("*") && !parts[i].equals(r.segs.get(i))) return false;
        }
        return true;
    }

    private static String seg(Req r, int i) {
        return r.segs.get(i);
    }

    private static JsonObject body(Req r) {
        try {
            return JsonParser.parseString(r.body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "MALFORMED_JSON");
        }
    }

    private static JsonArray bodyArray(Req r) {
        try {
            return JsonParser.parseString(r.body).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(400, "MALFORMED_JSON");
        }
    }

    private static JsonObject data(JsonElement inner) {
        JsonObject o = new JsonObject();
        o.add("data", inner);
        return o;
    }

    private static void check(boolean ok, int status, String reason) {
        if (!ok) throw new Fail(status, reason);
    }

    private void key(Req r, String setting) {
        check(st.setting(setting).equals(r.key), 401, "INVALID_SUBSCRIPTION_KEY");
    }

    private JsonObject user(Req r) {
        JsonObject u = st.userForToken(r.bearer);
        check(u != null, 401, "INVALID_TOKEN");
        return u;
    }

    /** The token's account; each id given must belong to it (403 otherwise). */
    private JsonObject own(Req r, String cpid, String bpid, String caid) {
        JsonObject acc = st.account(user(r).get("caid").getAsString());
        check(cpid == null || cpid.equals(acc.get("cpid").getAsString()), 403, "NOT_YOUR_ACCOUNT");
        check(bpid == null || bpid.equals(acc.get("bpid").getAsString()), 403, "NOT_YOUR_ACCOUNT");
        check(caid == null || caid.equals(acc.get("caid").getAsString()), 403, "NOT_YOUR_ACCOUNT");
        return acc;
    }

    private JsonObject own3(Req r) {
        return own(r, seg(r, r.segs.size() - 3), seg(r, r.segs.size() - 2), seg(r, r.segs.size() - 1));
    }

    private JsonObject ownAt(Req r, int first) {
        return own(r, seg(r, first), seg(r, first + 1), seg(r, first + 2));
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static LocalDate ymd(String s) {
        try {
            return LocalDate.parse(s, YMD);
        } catch (RuntimeException e) {
            throw new Fail(400, "INVALID_DATE");
        }
    }

    /** The postcode table's rows for a normalised postcode and house number. */
    private List<JsonObject> postcodeRows(String zip, String number) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.postcodes) {
            JsonObject pc = e.getAsJsonObject();
            if (pc.get("postalCode").getAsString().equals(zip) && pc.get("houseNumber").getAsString().equals(number)) rows.add(pc);
        }
        return rows;
    }

    private static String normZip(String zip) {
        return zip == null ? "" : zip.replace(" ", "").toUpperCase(Locale.ROOT);
    }

    private void deniedBy(String reason) {
        check(reason == null, 403, reason == null ? "" : Billing.DENIED + reason);
    }

    // ---- dispatch ----

    Object handle(Req r) {
        switch (r.prefix) {
            case "mobile": return mobile(r);
            case "mynuon": return myNuon(r);
            case "vip2": return vip2(r);
            case "vipauth": return vipAuth(r);
            case "iam": return iam(r);
            case "iban": return iban(r);
            case "push": return push(r);
            case "_stub":
                if (is(r, "GET", "outbox")) return st.outbox;
                break;
            default:
        }
        throw new Fail(404, "NO_ROUTE");
    }

    // ---- /mobile/ ----

    private Object mobile(Req r) {
        key(r, "mobileKey");
        if (is(r, "POST", "init/android")) {
            JsonObject b = body(r);
            check(b.has("VersionCode"), 400, "VERSION_CODE_MISSING");
            JsonObject o = new JsonObject();
            o.addProperty("mustUpdateToLatest", b.get("VersionCode").getAsInt() < st.settings.get("minVersionCode").getAsInt() ? 1 : 0);
            o.addProperty("underMaintenance", st.settings.get("underMaintenance").getAsInt());
            o.addProperty("underMaintenanceTitle", st.setting("underMaintenanceTitle"));
            o.addProperty("underMaintenanceMessage", st.setting("underMaintenanceMessage"));
            JsonObject keys = new JsonObject();
            keys.addProperty("BusSpecific_IAM", st.setting("iamKey"));
            keys.addProperty("BusSpecific_MNAPI", st.setting("mnapiKey"));
            keys.addProperty("VIP_Auth", st.setting("vipAuthKey"));
            keys.addProperty("VIP_Mobile", st.setting("vipMobileKey"));
            o.add("subscriptionKeys", keys);
            o.add("messaging", st.settings.get("messaging"));
            return o;
        }
        if (is(r, "POST", "login")) {
            JsonObject b = body(r);
            JsonObject u = st.user(Store.str(b, "username"));
            check(u == null || u.get("status").getAsString().equals("active"), 401, "NOT_ACTIVATED");
            check(u != null && u.get("password").getAsString().equals(Store.str(b, "password")), 401, "INVALID_CREDENTIALS");
            JsonObject o = new JsonObject();
            o.addProperty("AccessToken", st.issueToken(u.get("email").getAsString()));
            return o;
        }
        if (is(r, "GET", "advice/*")) {
            JsonObject acc = own(r, null, null, seg(r, 1));
            check(acc.has("budgetPlan"), 404, "NO_BBP");
            return Billing.currentAdvice(acc, st.today());
        }
        if (is(r, "POST", "advice")) {
            JsonObject b = body(r);
            JsonObject acc = own(r, null, null, Store.str(b, "contractAccountId"));
            check(acc.has("budgetPlan"), 404, "NO_BBP");
            LocalDate today = st.today();
            for (JsonElement e : b.getAsJsonArray("meterReadings")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject meter = null;
                for (JsonElement me : acc.getAsJsonArray("meters")) {
                    if (me.getAsJsonObject().get("deviceId").getAsString().contains(Store.str(m, "meterId"))) meter = me.getAsJsonObject();
                }
                check(meter != null && !Store.str(m, "meterId").isEmpty(), 400, "UNKNOWN_METER");
                JsonObject reading = new JsonObject();
                reading.addProperty("commodity", meter.get("type").getAsString());
                reading.addProperty("registerNumber", String.valueOf(m.get("register").getAsInt()));
                reading.addProperty("registerValue", m.get("reading").getAsDouble());
                reading.addProperty("registerDate", Store.str(m, "readingDate"));
                reading.addProperty("deviceId", meter.get("deviceId").getAsString());
                reading.addProperty("annotation", "");
                addReading(acc, reading, true);
            }
            JsonObject advice = Billing.computeAdvice(acc, today, acc.getAsJsonObject("advice"));
            advice.addProperty("SituationString", "AdviceResultWasGenerated");
            acc.add("advice", advice);
            st.notify(acc, "NEWADVICE");
            return advice;
        }
        throw new Fail(404, "NO_ROUTE");
    }

    // ---- /mynuon/ ----

    private Object myNuon(Req r) {
        key(r, "mnapiKey");
        LocalDate today = st.today();
        if (is(r, "GET", "initialisation")) {
            JsonObject acc = own(r, null, null, null);
            JsonObject bp = new JsonObject();
            bp.addProperty("businessPartnerId", acc.get("bpid").getAsString());
            bp.addProperty("typeLabel", acc.get("label").getAsString());
            JsonArray list = new JsonArray();
            list.add(bp);
            JsonObject d = new JsonObject();
            d.add("businessPartners", list);
            return data(d);
        }
        if (is(r, "GET", "hasavailableservices/*")) {
            JsonObject acc = own(r, null, null, seg(r, 1));
            JsonObject plan = acc.getAsJsonObject("budgetPlan");
            boolean contract = false;
            for (String c : new String[]{"E", "G"}) {
                JsonObject p = Usage.product(acc, c);
                contract |= p != null && Billing.active(p, today);
            }
            String info = plan == null ? "NTM_NO_BBP" : Store.flag(plan, "fixed") ? "NTM_FIXED_BBP" : !contract ? "NTM_NO_CONTRACT" : "NTM_AVAILABLE";
            JsonObject service = new JsonObject();
            service.addProperty("cssService", "ntm");
            service.addProperty("available", info.equals("NTM_AVAILABLE"));
            service.addProperty("infoCode", info);
            JsonObject param = new JsonObject();
            param.addProperty("cssService", "ntm");
            param.addProperty("textParameter", "nextCheckDate");
            param.addProperty("textParameterValue", today.plusMonths(3).toString());
            JsonObject d = new JsonObject();
            d.add("servicesAvailable", single(service));
            d.add("servicesTextParameters", single(param));
            return data(d);
        }
        if (is(r, "GET", "mydata/address/*/*/*")) {
            JsonObject acc = own3(r);
            JsonObject d = new JsonObject();
            d.add("contactAddress", acc.get("contactAddress"));
            d.add("shippingAddress", premisesAddress(acc));
            return data(d);
        }
        if (is(r, "PUT", "mydata/address/*/*/*")) {
            return putAddress(own3(r), body(r));
        }
        if (is(r, "GET", "address/*/*/*/*/*")) {
            ownAt(r, 1);
            String zip = normZip(seg(r, 4));
            String number = seg(r, 5);
            check(zip.matches("^\\d{4}[A-Z]{2}$") && number.matches("^[1-9]\\d*$"), 400, "INVALID_ADDRESS");
            JsonArray found = new JsonArray();
            for (JsonObject pc : postcodeRows(zip, number)) {
                JsonObject a = new JsonObject();
                a.addProperty("street", pc.get("street").getAsString());
                a.addProperty("city", pc.get("city").getAsString());
                String ext = Store.str(pc, "ext");
                if (ext.isEmpty()) a.add("houseNumberExtension", JsonNull.INSTANCE);
                else a.addProperty("houseNumberExtension", ext);
                found.add(a);
            }
            check(found.size() > 0, 404, "ADDRESS_NOT_FOUND");
            JsonObject d = new JsonObject();
            d.add("addresses", found);
            return data(d);
        }
        if (is(r, "GET", "mydata/payment/*/*/*")) {
            return data(own3(r).get("payment"));
        }
        if (is(r, "PUT", "mydata/payment/*/*/*")) {
            return putPayment(own3(r), body(r).getAsJsonObject("data"));
        }
        if (is(r, "GET", "mydata/personal/*/*/*")) {
            return data(own3(r).get("personal"));
        }
        if (is(r, "PUT", "mydata/personal/*/*/*")) {
            return putPersonal(own3(r), body(r).getAsJsonObject("data"));
        }
        if (is(r, "GET", "budgetbillingplan/*/*/*")) {
            return plan(own3(r));
        }
        if (is(r, "PUT", "budgetbillingplan/*/*/*")) {
            JsonObject acc = own3(r);
            JsonObject plan = acc.getAsJsonObject("budgetPlan");
            check(plan != null, 404, "NO_BBP");
            deniedBy(Billing.editBbpReason(acc, today));
            JsonObject d = body(r).getAsJsonObject("data");
            int amount = d.get("amount").getAsInt();
            if (amount < Store.num(plan, "amount")) deniedBy(Billing.lowerReason(acc, today, lockDays()));
            check(!Store.flag(plan, "fixed"), 409, "BBP_FIXED");
            check(Store.str(d, "period").equals(plan.get("period").getAsString()), 400, "PERIOD_MISMATCH");
            JsonObject rules = plan(acc).getAsJsonObject("rules");
            check(amount >= rules.get("lowerLimit").getAsDouble() && amount <= rules.get("upperLimit").getAsDouble(), 400, "AMOUNT_OUT_OF_RANGE");
            changeAmount(acc, amount);
            if (acc.has("advice")) acc.add("advice", Billing.computeAdvice(acc, today, acc.getAsJsonObject("advice")));
            return plan(acc);
        }
        if (is(r, "GET", "bbpadvicecustresponse/*/*")) {
            JsonObject acc = own(r, null, null, seg(r, 1));
            JsonObject stored = acc.getAsJsonObject("advice");
            check(stored != null, 404, "NO_ADVICE");
            JsonObject advice = stored.getAsJsonObject("Advice");
            check(!LocalDate.parse(advice.get("ExpirationDate").getAsString()).isBefore(today), 409, "ADVICE_EXPIRED");
            int amount;
            try {
                amount = (int) Double.parseDouble(seg(r, 2));
            } catch (NumberFormatException e) {
                throw new Fail(400, "INVALID_AMOUNT");
            }
            int prev = advice.get("PreviousAmount").getAsInt();
            int advised = advice.get("AdvisedAmount").getAsInt();
            check(amount >= Math.min(prev, advised) && amount <= Math.ceil(1.3 * Math.max(prev, advised)), 400, "AMOUNT_OUT_OF_RANGE");
            if (amount < Store.num(acc.getAsJsonObject("budgetPlan"), "amount")) deniedBy(Billing.lowerReason(acc, today, lockDays()));
            changeAmount(acc, amount);
            stored.addProperty("accepted", true);
            return new JsonObject();
        }
        if (is(r, "GET", "myusage/meterdata/*/*/*")) {
            JsonObject acc = own3(r);
            JsonArray products = new JsonArray();
            for (JsonElement e : acc.getAsJsonArray("meters")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject p = new JsonObject();
                for (String k : new String[]{"type", "installation", "smartMeter", "eanCode", "deviceId"}) p.add(k, m.get(k));
                JsonArray regs = new JsonArray();
                for (JsonElement re : m.getAsJsonArray("registers")) {
                    JsonObject reg = re.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"number", "positionsBeforeComma", "positionsAfterComma", "returnSupply", "type"}) o.add(k, reg.get(k));
                    regs.add(o);
                }
                p.add("registers", regs);
                products.add(p);
            }
            List<JsonElement> list = new ArrayList<>();
            acc.getAsJsonArray("readings").forEach(list::add);
            list.sort((a, b) -> b.getAsJsonObject().get("registerDate").getAsString().compareTo(a.getAsJsonObject().get("registerDate").getAsString()));
            JsonArray readings = new JsonArray();
            list.forEach(readings::add);
            JsonObject d = new JsonObject();
            d.add("products", products);
            d.add("meterReadings", readings);
            JsonObject o = new JsonObject();
            o.add("meterReadingsData", d);
            return o;
        }
        if (is(r, "POST", "myusage/addmeterdata/*/*/*")) {
            JsonObject acc = own3(r);
            JsonArray out = new JsonArray();
            for (JsonElement e : bodyArray(r)) out.add(addReading(acc, e.getAsJsonObject(), false));
            return out;
        }
        if (is(r, "PUT", "myusage/editmeterdata/*/*/*")) {
            JsonObject acc = own3(r);
            JsonArray out = new JsonArray();
            for (JsonElement e : bodyArray(r)) {
                JsonObject in = e.getAsJsonObject();
                JsonObject old = editable(acc, in.get("meterReadingId").getAsLong());
                acc.getAsJsonArray("readings").remove(old);
                try {
                    JsonObject saved = addReading(acc, in, false);
                    saved.addProperty("meterReadingId", old.get("meterReadingId").getAsLong());
                    out.add(saved);
                } catch (Fail f) {
                    acc.getAsJsonArray("readings").add(old);
                    throw f;
                }
            }
            return out;
        }
        if (is(r, "POST", "myusage/deletemeterdata/*/*/*")) {
            JsonObject acc = own3(r);
            List<JsonObject> doomed = new ArrayList<>();
            for (JsonElement e : bodyArray(r)) doomed.add(editable(acc, e.getAsLong()));
            doomed.forEach(acc.getAsJsonArray("readings")::remove);
            return new JsonObject();
        }
        if (is(r, "GET", "mydata/mediatype/*/*/*")) {
            JsonObject d = new JsonObject();
            d.addProperty("mediaType", own3(r).get("mediaType").getAsString());
            return data(d);
        }
        if (is(r, "PUT", "mydata/mediatype/*/*/*")) {
            JsonObject acc = own3(r);
            deniedBy(Billing.flagReason(acc, "editMyData"));
            String type = Store.str(body(r).getAsJsonObject("data"), "mediaType");
            check(Arrays.asList("post", "01", "digitaal", "online", "digital", "02").contains(type.toLowerCase(Locale.ROOT)), 400, "INVALID_MEDIA_TYPE");
            String old = acc.get("mediaType").getAsString();
            acc.addProperty("mediaType", type);
            st.notify(acc, "ChangeMediaType_COMPLETED", "OldMediaType", old, "NewMediaType", type);
            JsonObject d = new JsonObject();
            d.addProperty("mediaType", type);
            return data(d);
        }
        if (is(r, "GET", "contract/*/*/*")) {
            return contract(own3(r), today);
        }
        if (is(r, "GET", "myusage/consumptions/*/*/*/*/*/*/*")) {
            JsonObject acc = ownAt(r, 2);
            check("G".equals(Usage.code(seg(r, 5))) && seg(r, 7).equalsIgnoreCase("H"), 400, "UNSUPPORTED_PRODUCT_OR_INTERVAL");
            LocalDate day = ymd(seg(r, 8));
            check(Usage.smart(acc, "G"), 409, "NO_SMART_METER");
            check(!Store.str(acc.getAsJsonObject("consent"), "interval").equals("false"), 409, "NO_MANDATE");
            LocalDateTime now = st.now();
            JsonArray hours = new JsonArray();
            for (int h = 0; h < 24; h++) {
                LocalDateTime s = day.atStartOfDay().plusHours(h);
                JsonObject o = new JsonObject();
                o.addProperty("date", s.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
                o.addProperty("value", Store.round(Usage.amount(acc, "G", s, s.plusHours(1), today), 4));
                o.addProperty("available", s.plusHours(1).isAfter(now) || day.isBefore(Usage.supplyStart(acc, "G")));
                hours.add(o);
            }
            JsonObject product = new JsonObject();
            product.addProperty("commodity", "G");
            JsonObject d = new JsonObject();
            d.addProperty("interval", "H");
            d.add("products", single(product));
            d.add("measuredUseData", hours);
            return data(d);
        }
        throw new Fail(404, "NO_ROUTE");
    }

    private static JsonArray single(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private int lockDays() {
        return st.settings.get("bbpMutationLockDays").getAsInt();
    }

    private JsonObject plan(JsonObject acc) {
        JsonObject plan = acc.getAsJsonObject("budgetPlan");
        if (plan == null) return data(JsonNull.INSTANCE);
        LocalDate today = st.today();
        LocalDate start = Billing.planYearStart(plan, today);
        JsonObject d = new JsonObject();
        d.addProperty("amount", Store.num(plan, "amount"));
        d.addProperty("period", plan.get("period").getAsString());
        d.addProperty("startDate", start.toString());
        d.addProperty("endDate", start.plusYears(1).minusDays(1).toString());
        d.addProperty("fixed", Store.flag(plan, "fixed"));
        JsonObject stored = acc.getAsJsonObject("advice");
        int advised = (stored != null ? stored : Billing.computeAdvice(acc, today, null)).getAsJsonObject("Advice").get("AdvisedAmount").getAsInt();
        JsonObject rules = new JsonObject();
        rules.addProperty("lowerLimit", Math.min(Store.num(plan, "amount"), Math.max(5, Math.floor(0.75 * advised))));
        rules.addProperty("upperLimit", Math.ceil(2 * Math.max(Store.num(plan, "amount"), advised)));
        JsonObject o = data(d);
        o.add("rules", rules);
        return o;
    }

    private void changeAmount(JsonObject acc, int amount) {
        JsonObject plan = acc.getAsJsonObject("budgetPlan");
        double old = Store.num(plan, "amount");
        JsonObject change = new JsonObject();
        change.addProperty("date", st.today().toString());
        change.addProperty("amount", amount);
        plan.getAsJsonArray("history").add(change);
        plan.addProperty("amount", amount);
        st.notify(acc, "ChangeBBPAmount_COMPLETED", "OldAmount", money(old), "NewAmount", money(amount));
    }

    private static String oneLine(JsonObject a) {
        String ext = Store.str(a, "houseNumberExtension");
        return Store.str(a, "street") + " " + Store.str(a, "houseNumber") + (ext.isEmpty() ? "" : " " + ext)
                + ", " + Store.str(a, "postalCode") + " " + Store.str(a, "city");
    }

    /** The supply address (the app's premises or "shipping" address), completed from the postcode table. */
    private JsonObject premisesAddress(JsonObject acc) {
        JsonObject premises = acc.getAsJsonObject("premises");
        String zip = normZip(Store.str(premises, "postalCode"));
        JsonObject a = new JsonObject();
        for (JsonObject pc : postcodeRows(zip, Store.str(premises, "houseNumber"))) {
            if (Store.str(pc, "ext").isEmpty()) {
                a.addProperty("street", pc.get("street").getAsString());
                a.addProperty("city", pc.get("city").getAsString());
            }
        }
        a.addProperty("houseNumber", Store.str(premises, "houseNumber"));
        a.addProperty("houseNumberExtension", "");
        a.addProperty("postalCode", zip.substring(0, 4) + " " + zip.substring(4));
        a.addProperty("country", "Nederland");
        a.addProperty("countryCode", "NL");
        a.addProperty("isPostBox", false);
        a.addProperty("postBox", "");
        a.addProperty("startDate", Store.str(acc.getAsJsonObject("contactAddress"), "startDate"));
        a.addProperty("status", "Actief");
        a.addProperty("isResidential", Store.flag(acc.getAsJsonObject("contactAddress"), "isResidential"));
        return a;
    }

    private Object putAddress(JsonObject acc, JsonObject b) {
        deniedBy(Billing.flagReason(acc, "editMyData"));
        JsonObject in = b.getAsJsonObject("data").getAsJsonObject("contactAddress");
        String zip = normZip(Store.str(in, "postalCode"));
        String number = Store.str(in, "houseNumber");
        String ext = Store.str(in, "houseNumberExtension");
        check(zip.matches("^\\d{4}[A-Z]{2}$") && number.matches("^[1-9]\\d*$"), 400, "INVALID_ADDRESS");
        boolean match = false;
        for (JsonObject pc : postcodeRows(zip, number)) {
            match |= Store.str(pc, "ext").equalsIgnoreCase(ext) && pc.get("street").getAsString().equalsIgnoreCase(Store.str(in, "street"))
                    && pc.get("city").getAsString().equalsIgnoreCase(Store.str(in, "city"));
        }
        check(match, 400, "ADDRESS_MISMATCH");
        JsonObject old = acc.getAsJsonObject("contactAddress");
        JsonObject a = new JsonObject();
        a.addProperty("street", Store.str(in, "street"));
        a.addProperty("houseNumber", number);
        a.addProperty("houseNumberExtension", ext);
        a.addProperty("postalCode", zip.substring(0, 4) + " " + zip.substring(4));
        a.addProperty("city", Store.str(in, "city"));
        a.addProperty("country", Store.str(in, "country").isEmpty() ? "Nederland" : Store.str(in, "country"));
        a.addProperty("countryCode", Store.str(in, "countryCode").isEmpty() ? "NL" : Store.str(in, "countryCode"));
        a.addProperty("isPostBox", Store.flag(in, "isPostBox"));
        a.addProperty("postBox", Store.str(in, "postBox"));
        a.addProperty("startDate", st.today().toString());
        a.addProperty("status", "Actief");
        a.addProperty("isResidential", Store.flag(in, "isResidential"));
        acc.add("contactAddress", a);
        st.notify(acc, "ChangeCorrespondenceAddress_COMPLETED", "OldAddress", oneLine(old), "NewAddress", oneLine(a));
        return data(a);
    }

    static boolean ibanValid(String raw) {
        if (raw == null) return false;
        String iban = raw.replace(" ", "").toUpperCase(Locale.ROOT);
        if (!iban.matches("^[A-Z]{2}\\d{2}[A-Z0-9]{11,30}$")) return false;
        StringBuilder digits = new StringBuilder();
        for (char c : (iban.substring(4) + iban.substring(0, 4)).toCharArray()) {
            digits.append(Character.isDigit(c) ? String.valueOf(c) : String.valueOf(c - 'A' + 10));
        }
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    private Object putPayment(JsonObject acc, JsonObject in) {
        deniedBy(Billing.flagReason(acc, "editMyData"));
        JsonObject p = acc.getAsJsonObject("payment");
        String ibanOut = Store.str(in, "ibanOut").replace(" ", "").toUpperCase(Locale.ROOT);
        check(ibanValid(ibanOut), 400, "INVALID_IBAN");
        String method = Store.str(in, "method");
        check(Arrays.asList("OLA", "AI", "DN", "MAIJOLA").contains(method), 400, "INVALID_METHOD");
        String day = Store.str(in, "paymentDay");
        if (method.equals("AI")) {
            String digits = day.replaceAll("^(\\d+).*$", "$1");
            check(digits.matches("\\d+") && Integer.parseInt(digits) >= 1 && Integer.parseInt(digits) <= 28, 400, "INVALID_PAYMENT_DAY");
        }
        if (!ibanOut.equals(p.get("ibanOut").getAsString())) {
            st.notify(acc, "ChangeBankAccountNumber_COMPLETED", "OldBankAccountNumber", p.get("ibanOut").getAsString(), "NewBankAccountNumber", ibanOut);
        }
        if (!method.equals(p.get("method").getAsString())) {
            st.notify(acc, "ChangePaymentMethod_COMPLETED", "OldPaymentMethod", p.get("method").getAsString(), "NewPaymentMethod", method);
        }
        if (!day.equals(p.get("paymentDay").getAsString())) st.notify(acc, "ChangePaymentDetails_COMPLETED");
        p.addProperty("ibanOut", ibanOut);
        p.addProperty("method", method);
        p.addProperty("paymentDay", day);
        p.addProperty("olaPaymentDay", Store.str(in, "olaPaymentDay"));
        return data(p);
    }

    private Object putPersonal(JsonObject acc, JsonObject in) {
        deniedBy(Billing.flagReason(acc, "editMyData"));
        JsonObject p = acc.getAsJsonObject("personal");
        if (in.has("gender") && !in.get("gender").isJsonNull()) {
            check(Arrays.asList("M", "F").contains(in.get("gender").getAsString()), 400, "INVALID_GENDER");
        }
        String birth = Store.str(in, "birthDate");
        if (!birth.isEmpty()) {
            try {
                LocalDate.parse(birth);
            } catch (RuntimeException e) {
                throw new Fail(400, "INVALID_BIRTHDATE");
            }
        }
        String phone1 = Store.str(in, "phoneNumber1");
        String phone2 = Store.str(in, "phoneNumber2");
        check(!phone1.isEmpty() || !phone2.isEmpty(), 400, "PHONE_REQUIRED");
        for (String k : new String[]{"name", "gender", "companyName", "contactPerson", "kvkNumber"}) {
            if (in.has(k) && !in.get(k).isJsonNull()) p.addProperty(k, in.get(k).getAsString());
        }
        if (!birth.isEmpty()) p.addProperty("birthDate", birth);
        p.addProperty("phoneNumber1", phone1);
        p.addProperty("phoneNumber2", phone2);
        return data(p);
    }

    // ---- meter readings ----

    private static boolean smartOnly(JsonObject acc) {
        for (JsonElement e : acc.getAsJsonArray("meters")) {
            if (!e.getAsJsonObject().get("smartMeter").getAsBoolean()) return false;
        }
        return true;
    }

    private static JsonObject editable(JsonObject acc, long id) {
        for (JsonElement e : acc.getAsJsonArray("readings")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("meterReadingId").getAsLong() == id) {
                check(Arrays.asList("App", "MijnNuon").contains(r.get("source").getAsString()) && !smartOnly(acc), 403, "READING_NOT_EDITABLE");
                return r;
            }
        }
        throw new Fail(404, "UNKNOWN_READING");
    }

    /** Validates a posted reading and stores it (replacing one of the same register and day). */
    private JsonObject addReading(JsonObject acc, JsonObject in, boolean keepExisting) {
        String type = Store.str(in, "commodity").toUpperCase(Locale.ROOT);
        JsonObject meter = null;
        for (JsonElement e : acc.getAsJsonArray("meters")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("type").getAsString().equals(type)
                    && (Store.str(in, "deviceId").isEmpty() || m.get("deviceId").getAsString().equals(Store.str(in, "deviceId")))) meter = m;
        }
        check(meter != null, 404, "UNKNOWN_METER");
        String number = Store.str(in, "registerNumber");
        JsonObject reg = null;
        for (JsonElement e : meter.getAsJsonArray("registers")) {
            if (e.getAsJsonObject().get("number").getAsString().equals(number)) reg = e.getAsJsonObject();
        }
        check(reg != null, 400, "UNKNOWN_REGISTER");
        LocalDate date;
        try {
            date = LocalDate.parse(Store.str(in, "registerDate"));
        } catch (RuntimeException e) {
            throw new Fail(400, "INVALID_DATE");
        }
        check(!date.isAfter(st.today()) && !date.isBefore(LocalDate.parse(meter.get("installDate").getAsString())), 400, "INVALID_DATE");
        double value = in.get("registerValue").getAsDouble();
        double scaled = value * Math.pow(10, reg.get("positionsAfterComma").getAsInt());
        check(value >= 0 && value < Math.pow(10, reg.get("positionsBeforeComma").getAsInt())
                && Math.abs(scaled - Math.rint(scaled)) < 1e-6, 400, "INVALID_DIGITS");
        String annotation = Store.str(in, "annotation");
        JsonObject same = null;
        Double before = null;
        Double after = null;
        for (JsonObject r : Billing.readings(acc, type, number)) {
            LocalDate d = Billing.date(r);
            if (d.equals(date)) same = r;
            else if (d.isBefore(date)) before = r.get("registerValue").getAsDouble();
            else if (after == null) after = r.get("registerValue").getAsDouble();
        }
        if (same != null && keepExisting) return same;
        if (!annotation.equals("Meterdoorslag") && !annotation.equals("Nieuwe meter")) {
            check(before == null || value >= before, 400, "READING_TOO_LOW");
            check(after == null || value <= after, 400, "READING_TOO_HIGH");
        }
        if (same != null) acc.getAsJsonArray("readings").remove(same);
        JsonObject saved = st.reading(meter, number, value, date.toString(),
                Store.str(in, "source").isEmpty() ? "App" : Store.str(in, "source"), annotation);
        saved.addProperty("discontinued", annotation.equals("Meterdoorslag") || Store.flag(in, "discontinued"));
        acc.getAsJsonArray("readings").add(saved);
        return saved;
    }

    // ---- contract ----

    private Object contract(JsonObject acc, LocalDate today) {
        JsonObject d = new JsonObject();
        JsonArray products = new JsonArray();
        double total = 0;
        for (JsonElement e : acc.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!Billing.active(p, today)) continue;
            JsonObject costs = Billing.forecastCosts(acc, p, today);
            total += costs.get("total").getAsDouble();
            JsonObject product = new JsonObject();
            product.addProperty("tariffType", Store.str(p, "tariffType").isEmpty() ? "continutarief" : Store.str(p, "tariffType"));
            product.addProperty("profile", Store.str(p, "profile"));
            product.addProperty("gasRegion", Store.str(p, "region"));
            product.addProperty("gridDescription", Store.str(p, "gridDescription"));
            product.add("yearlyCosts", costs);
            JsonObject cp = new JsonObject();
            cp.addProperty("commodity", p.get("commodity").getAsString());
            cp.addProperty("contractDuration", p.get("duration").getAsString());
            cp.addProperty("contractEndDate", p.get("end").getAsString());
            cp.add("product", product);
            products.add(cp);
        }
        String method = acc.getAsJsonObject("payment").get("method").getAsString();
        if (!method.equals("AI")) {
            double monthly = st.settings.get("olaMonthlyCost").getAsDouble();
            JsonObject pc = new JsonObject();
            pc.addProperty("volume", 12);
            pc.addProperty("tariffTotal", monthly);
            pc.addProperty("total", Store.round(12 * monthly, 2));
            d.add("paymentCosts", pc);
            total += 12 * monthly;
        }
        d.addProperty("totalYearlyCosts", Store.round(total, 2));
        // the contract screens read the banner unguarded: without NBL it is sent as "not available"
        d.add("contractBanner", acc.has("nbl") ? acc.get("nbl") : JsonParser.parseString("{\"banner\":\"\",\"substitutionData\":{}}"));
        d.add("contractProducts", products);
        return data(d);
    }

    // ---- /vip2/ ----

    private Object vip2(Req r) {
        key(r, "vipMobileKey");
        LocalDate today = st.today();
        String caid = r.query.get("caid");
        if (is(r, "GET", "masterkey/list")) {
            JsonObject u = user(r);
            check(u.get("email").getAsString().equalsIgnoreCase(r.query.get("userid")), 403, "NOT_YOUR_ACCOUNT");
            JsonObject acc = own(r, null, null, null);
            JsonObject o = new JsonObject();
            o.addProperty("ContractAccountId", acc.get("caid").getAsString());
            o.addProperty("ContactPersonId", acc.get("cpid").getAsString());
            o.addProperty("BusinessPartnerId", acc.get("bpid").getAsString());
            return o;
        }
        if (is(r, "GET", "mdm/energyconsumption")) {
            JsonObject acc = own(r, null, null, caid);
            String product = r.query.getOrDefault("product", "");
            String interval = r.query.getOrDefault("interval", "");
            check(Arrays.asList("Y", "M", "W", "D", "H", "Q").contains(interval), 400, "INVALID_INTERVAL");
            List<String> codes = product.equals("all") ? Usage.codes(acc) : new ArrayList<>();
            if (!product.equals("all")) {
                String code = Usage.code(product);
                check(code != null, 400, "INVALID_PRODUCT");
                check(Usage.product(acc, code) != null, 404, "PRODUCT_NOT_FOUND");
                codes.add(code);
            }
            LocalDate start = ymd(r.query.getOrDefault("start", ""));
            LocalDate end = ymd(r.query.getOrDefault("end", ""));
            if (interval.equals("H") || interval.equals("Q")) {
                for (String c : codes) check(Usage.smart(acc, c), 409, "NO_SMART_METER");
                check(!Store.str(acc.getAsJsonObject("consent"), "interval").equals("false"), 409, "NO_MANDATE");
            }
            JsonArray series = new JsonArray();
            for (String c : codes) series.add(Usage.series(acc, c, interval, start, end, st.now()));
            JsonObject o = new JsonObject();
            o.addProperty("interval", interval);
            o.add("consumptions", series);
            return o;
        }
        if (is(r, "GET", "contractaccount/energyconsumption/benchmark/list")) {
            JsonObject acc = own(r, null, null, caid);
            String interval = r.query.getOrDefault("interval", "");
            check(interval.equals("W") || interval.equals("M"), 400, "INVALID_INTERVAL");
            return Usage.benchmark(acc, interval, today);
        }
        if (is(r, "GET", "contractaccount/productportfolio/details")) {
            return portfolio(own(r, null, null, caid), today);
        }
        if (is(r, "GET", "contractaccount/invoice/details")) {
            JsonObject acc = own(r, null, null, caid);
            JsonArray open = new JsonArray();
            JsonArray paid = new JsonArray();
            for (JsonObject inv : Billing.invoices(acc, today)) {
                (inv.get("paid").getAsBoolean() ? paid : open).add(Billing.invoiceLine(inv, false));
            }
            JsonArray upcoming = new JsonArray();
            JsonObject next = Billing.upcoming(acc, today);
            if (next != null) upcoming.add(Billing.invoiceLine(next, true));
            JsonObject all = new JsonObject();
            all.addProperty("LastRefresh", st.now().format(DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss")));
            all.add("OpenInvoice", lines(open));
            all.add("PayedInvoice", lines(paid));
            all.add("UpcommingInvoice", lines(upcoming));
            JsonObject o = new JsonObject();
            o.add("InvoiceAndPayment", all);
            return o;
        }
        if (is(r, "GET", "contractaccount/loyalty/details")) {
            JsonObject acc = own(r, null, r.query.get("bpid"), null);
            JsonObject loyalty = acc.getAsJsonObject("loyalty");
            String status = "";
            long paidCount = Billing.invoices(acc, today).stream()
                    .filter(i -> i.get("paid").getAsBoolean() && i.get("type").getAsString().equals("Termijnfactuur")).count();
            if (Store.flag(loyalty, "enrolled")) {
                LocalDate first = today;
                for (JsonElement e : acc.getAsJsonArray("products")) {
                    LocalDate s = LocalDate.parse(e.getAsJsonObject().get("start").getAsString());
                    if (s.isBefore(first)) first = s;
                }
                long years = java.time.temporal.ChronoUnit.YEARS.between(first, today);
                status = years < 2 ? "Brons" : years < 5 ? "Zilver" : years < 10 ? "Goud" : "Platina";
            }
            JsonObject o = new JsonObject();
            o.addProperty("Balance", String.valueOf((long) Store.num(loyalty, "points") + 10 * paidCount));
            o.addProperty("Status", status);
            return o;
        }
        if (is(r, "GET", "contractaccount/notification/list")) {
            JsonObject acc = own(r, r.query.get("cpid"), r.query.get("bpid"), caid);
            invoiceNotifications(acc, today);
            JsonObject o = new JsonObject();
            o.add("Notifications", "APP_NOTI".equals(r.query.get("context")) ? acc.get("notifications") : new JsonArray());
            return o;
        }
        if (is(r, "GET", "contractaccount/authorization/list")) {
            JsonObject acc = own(r, r.query.get("cpid"), r.query.get("bpid"), caid);
            JsonObject o = new JsonObject();
            o.add("Authorization", Billing.rules(st, acc));
            return o;
        }
        if (is(r, "GET", "mandateupdate/mandates/update")) {
            check("App".equals(r.query.get("Channel")), 400, "INVALID_CHANNEL");
            JsonObject consent = own(r, r.query.get("cpid"), r.query.get("bpid"), caid).getAsJsonObject("consent");
            JsonObject o = new JsonObject();
            o.addProperty("SmartMeterConsent", Store.flag(consent, "smartMeterConsent"));
            if (consent.has("interval")) o.addProperty("interval", consent.get("interval").getAsString());
            return o;
        }
        if (is(r, "POST", "mandateupdate/mandates/update")) {
            JsonObject b = body(r);
            JsonObject acc = own(r, null, null, Store.str(b, "ContractAccountId"));
            check("App".equals(Store.str(b, "Channel")), 400, "INVALID_CHANNEL");
            boolean smart = false;
            for (JsonElement e : acc.getAsJsonArray("meters")) smart |= e.getAsJsonObject().get("smartMeter").getAsBoolean();
            check(smart, 409, "NO_SMART_METER");
            boolean agree = b.get("MandateConsent").getAsBoolean();
            JsonObject consent = acc.getAsJsonObject("consent");
            consent.addProperty("interval", String.valueOf(agree));
            if (agree) consent.addProperty("smartMeterConsent", true);
            st.notify(acc, agree ? "ChangeSmartMeterMandate_Agree_COMPLETED" : "ChangeSmartMeterMandate_NotAgree_COMPLETED");
            return new JsonObject();
        }
        if (is(r, "GET", "contractaccount/householdprofile/list")) {
            JsonObject o = new JsonObject();
            o.add("ProfileItems", own(r, null, null, caid).get("profile"));
            return o;
        }
        if (is(r, "POST", "contractaccount/householdprofile/upsert")) {
            JsonObject acc = own(r, null, null, caid);
            JsonObject b = body(r);
            check(acc.get("caid").getAsString().equals(Store.str(b, "ContractAccountId")), 400, "CAID_MISMATCH");
            JsonArray items = acc.getAsJsonArray("profile");
            for (JsonElement e : b.getAsJsonArray("ProfileItems")) {
                JsonObject in = e.getAsJsonObject();
                String id = Store.str(in, "QuestionId");
                // "-1" (unknown) is stored as "".
                String value = Store.str(in, "Value").equals("-1") ? "" : Store.str(in, "Value");
                JsonObject item = null;
                for (JsonElement ie : items) {
                    if (ie.getAsJsonObject().get("QuestionId").getAsString().equals(id)) item = ie.getAsJsonObject();
                }
                if (item == null) {
                    item = new JsonObject();
                    item.addProperty("QuestionId", id);
                    items.add(item);
                }
                item.addProperty("Value", value);
            }
            JsonObject o = new JsonObject();
            o.add("ProfileItems", items);
            return o;
        }
        throw new Fail(404, "NO_ROUTE");
    }

    private static JsonObject lines(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("InvoiceLine", list);
        return o;
    }

    /** A NewInvoice message once per installment, and InvoicePastDueDate once per overdue one. */
    private void invoiceNotifications(JsonObject acc, LocalDate today) {
        if (!acc.has("noticed")) acc.add("noticed", new JsonArray());
        JsonArray noticed = acc.getAsJsonArray("noticed");
        List<JsonObject> invoices = Billing.invoices(acc, today);
        for (int i = 0; i < invoices.size(); i++) {
            JsonObject inv = invoices.get(i);
            String number = inv.get("number").getAsString();
            if (i == invoices.size() - 1 && !noticed.contains(new com.google.gson.JsonPrimitive("new" + number))) {
                noticed.add("new" + number);
                st.notify(acc, "NewInvoice", "Month", inv.get("description").getAsString());
            }
            if (Billing.overdue(inv, today) && !noticed.contains(new com.google.gson.JsonPrimitive("late" + number))) {
                noticed.add("late" + number);
                st.notify(acc, "InvoicePastDueDate", "Month", inv.get("description").getAsString());
            }
        }
    }

    private Object portfolio(JsonObject acc, LocalDate today) {
        JsonArray products = new JsonArray();
        for (JsonElement e : acc.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            String c = p.get("commodity").getAsString();
            LocalDate start = LocalDate.parse(p.get("start").getAsString());
            LocalDate end = LocalDate.parse(p.get("end").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("Commodity", c);
            o.addProperty("ProductName", p.get("name").getAsString());
            o.addProperty("Status", start.isAfter(today) ? "Toekomstig" : end.isBefore(today) ? "Beeindigd" : "Actief");
            o.addProperty("ContractDuration", p.get("duration").getAsString());
            o.addProperty("ContractStartDate", start.format(YMD));
            o.addProperty("ContractEndDate", end.format(YMD));
            double tax = Store.num(p, "energyTax");
            JsonArray rates = new JsonArray();
            if (c.equals("E")) {
                String type = Store.str(p, "tariffType");
                type = type.isEmpty() ? "" : type.substring(0, 1).toUpperCase(Locale.ROOT) + type.substring(1);
                o.addProperty("TaxRefund", money(Store.num(p, "taxRefundMonthly")));
                rates.add(rate("E VERBRUIK HOOG", type, p, Store.num(p, "deliveryHigh"), tax));
                rates.add(rate("E VERBRUIK LAAG", type, p, Store.num(p, "deliveryLow"), tax));
            } else {
                rates.add(rate("", "", p, Store.num(p, "delivery"), tax));
            }
            if (c.equals("G")) {
                o.addProperty("GasRegionCharge", String.format(Locale.ROOT, "%.4f", Store.num(p, "regionCharge")));
                o.addProperty("ProfileCodeCommercial", Store.str(p, "profile"));
                o.addProperty("GasRegion", Store.str(p, "region"));
            }
            o.add("Rates", rates);
            products.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("Products", products);
        return o;
    }

    private static JsonObject rate(String sort, String type, JsonObject p, double delivery, double tax) {
        JsonObject o = new JsonObject();
        if (!sort.isEmpty()) {
            o.addProperty("TariffSort", sort);
            o.addProperty("TariffType", type);
        }
        o.addProperty("TariffFixedCharge", money(Store.num(p, "fixedMonthly")));
        o.addProperty("TariffDelivery", String.format(Locale.ROOT, "%.4f", delivery));
        o.addProperty("TotalTariff", String.format(Locale.ROOT, "%.4f", delivery + tax));
        o.addProperty("EnergyTax", String.format(Locale.ROOT, "%.4f", tax));
        return o;
    }

    // ---- /vipauth/ and /iam/ ----

    private Object vipAuth(Req r) {
        key(r, "vipAuthKey");
        if (!is(r, "POST", "register")) throw new Fail(404, "NO_ROUTE");
        JsonObject b = body(r);
        String email = Store.str(b, "email").trim().toLowerCase(Locale.ROOT);
        String bpid = Store.str(b, "businessPartnerId").trim();
        if (bpid.matches("\\d{8}")) bpid = "00" + bpid;
        check(email.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$"), 400, "authErr0001");
        JsonObject acc = st.accountByBpid(bpid);
        check(acc != null, 404, "0006");
        check(Billing.hasActiveProduct(acc, st.today()) && st.userOfAccount(acc.get("caid").getAsString()) == null, 403, "0006");
        JsonObject premises = acc.getAsJsonObject("premises");
        check(normZip(Store.str(b, "zipCode")).equals(normZip(premises.get("postalCode").getAsString()))
                && Store.str(b, "houseNumber").trim().equals(premises.get("houseNumber").getAsString()), 400, "0007");
        check(st.user(email) == null, 409, "authErr0002");
        String code = st.code(6);
        JsonObject u = new JsonObject();
        u.addProperty("email", email);
        u.addProperty("password", "");
        u.addProperty("status", "pending");
        u.addProperty("caid", acc.get("caid").getAsString());
        u.addProperty("activationCode", code);
        u.addProperty("activationExpires", st.now().plusDays(7).toString());
        st.users.add(u);
        if (!Store.str(b, "mediatype").isEmpty()) acc.addProperty("mediaType", Store.str(b, "mediatype"));
        st.mail(email, "activation", code, st.setting("linkBase") + "activation?email=" + enc(email)
                + "&activation-code=" + code + "&subscription-key=" + enc(st.setting("iamKey")));
        return response("authMsg0001");
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static JsonObject response(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        return o;
    }

    private boolean expired(JsonObject u, String key) {
        return !u.has(key) || st.now().isAfter(LocalDateTime.parse(u.get(key).getAsString()));
    }

    private Object iam(Req r) {
        if (r.key != null) check(r.key.equals(st.setting("iamKey")), 401, "authErr0001");
        if (is(r, "GET", "passwordPolicy/validationExpression")) {
            JsonObject o = new JsonObject();
            o.addProperty("passwordValidationRegex", st.setting("passwordValidationRegex"));
            o.addProperty("passwordValidationDescription", st.setting("passwordValidationDescription"));
            return o;
        }
        JsonObject u = r.segs.size() > 1 ? st.user(seg(r, 1)) : null;
        if (is(r, "POST", "users/*/activation/*")) {
            check(u != null && u.get("status").getAsString().equals("pending"), 404, "authErr0001");
            check(seg(r, 3).equals(Store.str(u, "activationCode")) && !expired(u, "activationExpires"), 400, "authErr0009");
            String password = Store.str(body(r), "password");
            check(password.matches(st.setting("passwordValidationRegex")), 400, "authErr0012");
            u.addProperty("password", password);
            u.addProperty("status", "active");
            u.remove("activationCode");
            return response("authMsg0003");
        }
        if (is(r, "GET", "users/*/recovery/passwordForgottenNotification")) {
            check(u != null && u.get("status").getAsString().equals("active"), 404, "authErr0001");
            String code = st.code(8);
            u.addProperty("notificationCode", code);
            u.addProperty("notificationExpires", st.now().plusHours(1).toString());
            st.mail(u.get("email").getAsString(), "password-reset", code, st.setting("linkBase") + "change-password?username="
                    + enc(u.get("email").getAsString()) + "&notification-code=" + code);
            return response("authMsg0001");
        }
        if (is(r, "GET", "users/*/recovery/*/passwordConfirmationCode")) {
            check(u != null, 404, "authErr0001");
            check(seg(r, 3).equals(Store.str(u, "notificationCode")) && !expired(u, "notificationExpires"), 400, "authErr0009");
            u.remove("notificationCode");
            String code = st.code(10);
            u.addProperty("confirmationCode", code);
            u.addProperty("confirmationExpires", st.now().plusMinutes(15).toString());
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            return o;
        }
        if (is(r, "POST", "users/*/recovery/*/newPassword")) {
            check(u != null, 404, "authErr0001");
            check(seg(r, 3).equals(Store.str(u, "confirmationCode")) && !expired(u, "confirmationExpires"), 400, "authErr0009");
            String password = Store.str(body(r), "password");
            check(password.matches(st.setting("passwordValidationRegex")), 400, "authErr0012");
            u.addProperty("password", password);
            u.remove("confirmationCode");
            st.dropTokens(u.get("email").getAsString());
            return response("authMsg0004");
        }
        throw new Fail(404, "authErr0001");
    }

    // ---- /iban/ and /push/ ----

    private Object iban(Req r) {
        if (!is(r, "POST", "")) throw new Fail(404, "NO_ROUTE");
        JsonObject b = body(r);
        check(b.has("iban") && !b.get("iban").isJsonNull(), 400, "IBAN_MISSING");
        JsonObject o = new JsonObject();
        o.addProperty("Valid", ibanValid(b.get("iban").getAsString()) ? 1 : 0);
        return o;
    }

    private Object push(Req r) {
        if (!is(r, "POST", "")) throw new Fail(404, "NO_ROUTE");
        JsonObject b = body(r);
        check(!Store.str(b, "deviceToken").isEmpty(), 400, "TOKEN_MISSING");
        check(st.account(Store.str(b, "contractAccountId")) != null, 404, "UNKNOWN_ACCOUNT");
        st.pushRegistrations.removeIf(p -> p.get("deviceToken").getAsString().equals(Store.str(b, "deviceToken")));
        st.pushRegistrations.add(b);
        return new JsonObject();
    }
}
