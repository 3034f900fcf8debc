/*
 * Stand-in for the company back end (test stub, not app code): money. Contract costs from the
 * stored tariffs and the modelled volumes, budget-plan installments and invoices, the budget-plan
 * advice (rescaled by the readings the customer entered) and the authorisation rules.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

final class Billing {

    private static final ZoneId ZONE = ZoneId.of("Europe/Amsterdam");
    private static final String[] MONTH_NAMES = {"januari", "februari", "maart", "april", "mei", "juni", "juli",
            "augustus", "september", "oktober", "november", "december"};
    static final String DENIED = "authorisation.deniedreason.";

    private Billing() {
    }

    static boolean active(JsonObject product, LocalDate today) {
        return !LocalDate.parse(product.get("start").getAsString()).isAfter(today)
                && !LocalDate.parse(product.get("end").getAsString()).isBefore(today);
    }

    static boolean hasActiveProduct(JsonObject acc, LocalDate today) {
        for (JsonElement e : acc.getAsJsonArray("products")) {
            if (active(e.getAsJsonObject(), today)) return true;
        }
        return false;
    }

    // ---- readings ----

    static List<JsonObject> readings(JsonObject acc, String type, String register) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : acc.getAsJsonArray("readings")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("commodity").getAsString().equals(type) && r.get("registerNumber").getAsString().equals(register)) list.add(r);
        }
        list.sort((a, b) -> a.get("registerDate").getAsString().compareTo(b.get("registerDate").getAsString()));
        return list;
    }

    static LocalDate date(JsonObject reading) {
        return LocalDate.parse(reading.get("registerDate").getAsString());
    }

    /**
     * Actual usage between the customer's readings divided by the modelled usage over the same
     * days (1 without usable readings). It scales the forecast, so entered readings move the advice.
     */
    static double factor(JsonObject acc, String code, LocalDate today) {
        JsonObject meter = Usage.meter(acc, code);
        if (meter == null || code.equals("D")) return 1;
        double actual = 0;
        double modelled = 0;
        for (JsonElement re : meter.getAsJsonArray("registers")) {
            JsonObject reg = re.getAsJsonObject();
            if (reg.get("returnSupply").getAsBoolean()) continue;
            List<JsonObject> list = readings(acc, code, reg.get("number").getAsString());
            if (list.size() < 2) continue;
            JsonObject last = list.get(list.size() - 1);
            JsonObject first = null;
            for (JsonObject r : list) {
                long days = date(last).toEpochDay() - date(r).toEpochDay();
                if (days >= 30 && days <= 400) {
                    first = r;
                    break;
                }
            }
            if (first == null) continue;
            actual += last.get("registerValue").getAsDouble() - first.get("registerValue").getAsDouble();
            modelled += Usage.amount(acc, code, date(first).atStartOfDay(), date(last).atStartOfDay(), today)
                    * reg.get("share").getAsDouble();
        }
        if (modelled <= 0 || actual <= 0) return 1;
        return Math.max(0.3, Math.min(3, actual / modelled));
    }

    // ---- contract costs ----

    private static JsonObject line(double volume, double delivery, double tax, String totalKey) {
        JsonObject o = new JsonObject();
        o.addProperty("volume", Math.round(volume));
        o.addProperty("tariffDelivery", delivery);
        o.addProperty("tariffTax", tax);
        o.addProperty("tariffTotal", Store.round(delivery + tax, 6));
        o.addProperty(totalKey, Store.round(volume * (delivery + tax), 2));
        return o;
    }

    /** A fixed yearly charge as the contract screens show it: days of the year times a tariff per day. */
    private static JsonObject monthly(double perMonth) {
        JsonObject o = line(365, perMonth * 12 / 365, 0, "yearlyTotal");
        o.addProperty("monthlyTotal", perMonth);
        return o;
    }

    private static JsonObject delivery(boolean high, double volume, double tariff, double tax) {
        JsonObject o = line(volume, tariff, tax, "total");
        o.addProperty("isHigh", high);
        o.addProperty("volumeFrom", 0);
        o.addProperty("volumeTo", 10000);
        return o;
    }

    static double registerShare(JsonObject acc, String registerType) {
        JsonObject meter = Usage.meter(acc, "E");
        if (meter != null) {
            for (JsonElement e : meter.getAsJsonArray("registers")) {
                JsonObject reg = e.getAsJsonObject();
                if (reg.get("type").getAsString().equals(registerType)) return reg.get("share").getAsDouble();
            }
        }
        return 0.5;
    }

    /** The yearly cost block of one contract for a yearly volume (and back-delivery for E). */
    static JsonObject yearlyCosts(JsonObject acc, JsonObject p, double volume, double returnVolume) {
        String c = p.get("commodity").getAsString();
        double tax = Store.num(p, "energyTax");
        JsonObject y = new JsonObject();
        JsonArray single = new JsonArray();
        JsonArray highLow = new JsonArray();
        double consumption = 0;
        if (c.equals("E") && !Store.str(p, "tariffType").equalsIgnoreCase("continutarief")) {
            double high = volume * registerShare(acc, "HOOG") / (registerShare(acc, "HOOG") + registerShare(acc, "LAAG"));
            highLow.add(delivery(true, high, Store.num(p, "deliveryHigh"), tax));
            highLow.add(delivery(false, volume - high, Store.num(p, "deliveryLow"), tax));
        } else {
            double tariff = c.equals("E") ? Store.num(p, "deliveryLow") : Store.num(p, "delivery") + Store.num(p, "regionCharge");
            single.add(delivery(false, volume, tariff, tax));
        }
        for (JsonElement e : single) consumption += e.getAsJsonObject().get("total").getAsDouble();
        for (JsonElement e : highLow) consumption += e.getAsJsonObject().get("total").getAsDouble();
        y.add("delivery", single);
        y.add("deliveryHighLow", highLow);
        if (c.equals("E") && returnVolume > 0) {
            JsonObject bonus = line(returnVolume, Store.num(p, "backDelivery"), 0, "total");
            bonus.addProperty("total", -bonus.get("total").getAsDouble());
            y.add("backDeliveryBonus", bonus);
            consumption += bonus.get("total").getAsDouble();
        }
        JsonObject fixed = monthly(Store.num(p, "fixedMonthly"));
        y.add("fixedCharge", fixed);
        double other = fixed.get("yearlyTotal").getAsDouble();
        if (Store.num(p, "gridMonthly") > 0) {
            JsonObject grid = monthly(Store.num(p, "gridMonthly"));
            y.add("gridOperatorCosts", grid);
            other += grid.get("yearlyTotal").getAsDouble();
        }
        if (c.equals("E") && Store.num(p, "taxRefundMonthly") > 0) {
            JsonObject refund = monthly(-Store.num(p, "taxRefundMonthly"));
            y.add("taxRefund", refund);
            other += refund.get("yearlyTotal").getAsDouble();
        }
        y.addProperty("subTotalConsumption", Store.round(consumption, 2));
        y.addProperty("subTotalNonConsumption", Store.round(other, 2));
        y.addProperty("total", Store.round(consumption + other, 2));
        return y;
    }

    /** Forecast yearly cost block of a contract: the seed's yearly volume times the readings factor. */
    static JsonObject forecastCosts(JsonObject acc, JsonObject p, LocalDate today) {
        String c = p.get("commodity").getAsString();
        return yearlyCosts(acc, p, Usage.annual(acc, c) * factor(acc, c, today), Usage.annual(acc, "D"));
    }

    static double forecastYearCost(JsonObject acc, LocalDate today) {
        double sum = 0;
        for (JsonElement e : acc.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (active(p, today)) sum += forecastCosts(acc, p, today).get("total").getAsDouble();
        }
        return sum;
    }

    // ---- budget plan ----

    static int periodMonths(JsonObject plan) {
        return Math.max(1, Integer.parseInt(plan.get("period").getAsString()));
    }

    /** Start of the plan year that holds the given day (the plan rolls over on its anniversary). */
    static LocalDate planYearStart(JsonObject plan, LocalDate day) {
        LocalDate s = LocalDate.parse(plan.get("startDate").getAsString());
        while (!s.plusYears(1).isAfter(day)) s = s.plusYears(1);
        return s;
    }

    static double amountOn(JsonObject plan, LocalDate day) {
        double amount = Store.num(plan, "initialAmount");
        for (JsonElement e : plan.getAsJsonArray("history")) {
            JsonObject change = e.getAsJsonObject();
            if (!LocalDate.parse(change.get("date").getAsString()).isAfter(day)) amount = change.get("amount").getAsDouble();
        }
        return amount;
    }

    /** Installment dates from the plan start up to and including the given day. */
    static List<LocalDate> installments(JsonObject plan, LocalDate from, LocalDate until) {
        List<LocalDate> list = new ArrayList<>();
        LocalDate start = LocalDate.parse(plan.get("startDate").getAsString());
        for (int k = 0; !start.plusMonths((long) k * periodMonths(plan)).isAfter(until); k++) {
            LocalDate d = start.plusMonths((long) k * periodMonths(plan));
            if (!d.isBefore(from)) list.add(d);
        }
        return list;
    }

    static LocalDate lastMutation(JsonObject plan) {
        JsonArray h = plan.getAsJsonArray("history");
        return h.size() == 0 ? null : LocalDate.parse(h.get(h.size() - 1).getAsJsonObject().get("date").getAsString());
    }

    // ---- invoices ----

    static String wireDate(LocalDate d) {
        ZonedDateTime z = d.atStartOfDay(ZONE);
        return "/Date(" + z.toInstant().toEpochMilli() + z.getOffset().getId().replace(":", "") + ")/";
    }

    private static JsonObject invoice(String number, String description, LocalDate date, double total, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("number", number);
        o.addProperty("description", description);
        o.addProperty("date", date.toString());
        o.addProperty("due", date.plusDays(14).toString());
        o.addProperty("total", Store.round(total, 2));
        o.addProperty("type", type);
        return o;
    }

    private static JsonObject installment(String caid, LocalDate d, double amount) {
        return invoice("5" + caid.substring(caid.length() - 4) + d.getYear() + String.format("%02d", d.getMonthValue()),
                "Termijnbedrag " + MONTH_NAMES[d.getMonthValue() - 1] + " " + d.getYear(), d, amount, "Termijnfactuur");
    }

    /** Installment invoices of the last 14 months and the annual statements, each with "paid". */
    static List<JsonObject> invoices(JsonObject acc, LocalDate today) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject plan = acc.getAsJsonObject("budgetPlan");
        if (plan == null) return list;
        String caid = acc.get("caid").getAsString();
        LocalDate window = today.minusMonths(14).withDayOfMonth(1);
        List<LocalDate> dates = installments(plan, window, today);
        int unpaid = (int) Store.num(plan, "unpaidInstallments");
        for (int i = 0; i < dates.size(); i++) {
            LocalDate d = dates.get(i);
            JsonObject inv = installment(caid, d, amountOn(plan, d));
            inv.addProperty("paid", i < dates.size() - unpaid && LocalDate.parse(inv.get("due").getAsString()).isBefore(today));
            list.add(inv);
        }
        LocalDate start = LocalDate.parse(plan.get("startDate").getAsString());
        for (LocalDate a = start.plusYears(1); !a.isAfter(today); a = a.plusYears(1)) {
            if (a.isBefore(window)) continue;
            LocalDate from = a.minusYears(1);
            double cost = 0;
            for (JsonElement e : acc.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                String c = p.get("commodity").getAsString();
                double volume = Usage.amount(acc, c, from.atStartOfDay(), a.atStartOfDay(), today);
                double back = c.equals("E") && Usage.product(acc, "D") != null
                        ? Usage.amount(acc, "D", from.atStartOfDay(), a.atStartOfDay(), today) : 0;
                cost += yearlyCosts(acc, p, volume, back).get("total").getAsDouble();
            }
            for (LocalDate d : installments(plan, from, a.minusDays(1))) cost -= amountOn(plan, d);
            JsonObject inv = invoice("6" + caid.substring(caid.length() - 4) + a.getYear(), "Jaarafrekening " + from.getYear() + "-" + a.getYear(),
                    a, cost, "Jaarafrekening");
            inv.addProperty("paid", cost <= 0 || LocalDate.parse(inv.get("due").getAsString()).isBefore(today));
            list.add(inv);
        }
        list.sort((x, y) -> x.get("date").getAsString().compareTo(y.get("date").getAsString()));
        return list;
    }

    static boolean hasOverdue(JsonObject acc, LocalDate today) {
        for (JsonObject inv : invoices(acc, today)) {
            if (overdue(inv, today)) return true;
        }
        return false;
    }

    static boolean overdue(JsonObject inv, LocalDate today) {
        return !inv.get("paid").getAsBoolean() && LocalDate.parse(inv.get("due").getAsString()).isBefore(today);
    }

    static JsonObject invoiceLine(JsonObject inv, boolean upcoming) {
        JsonObject line = new JsonObject();
        String total = String.format(java.util.Locale.ROOT, "%.2f", inv.get("total").getAsDouble());
        boolean paid = inv.get("paid").getAsBoolean();
        line.addProperty("InvoiceNumber", inv.get("number").getAsString());
        line.addProperty("Description", inv.get("description").getAsString());
        line.addProperty("TotalAmount", total);
        line.addProperty("OpenAmount", paid ? "0.00" : total);
        JsonObject original = new JsonObject();
        original.addProperty("Date", wireDate(LocalDate.parse(inv.get("date").getAsString())));
        original.addProperty("DueDate", wireDate(LocalDate.parse(inv.get("due").getAsString())));
        original.addProperty("Type", inv.get("type").getAsString());
        line.add("OriginalInvoice", original);
        if (paid && !upcoming) {
            JsonObject payment = new JsonObject();
            payment.addProperty("Date", wireDate(LocalDate.parse(inv.get("due").getAsString()).minusDays(1)));
            payment.addProperty("PayedAmount", total);
            line.add("Payment", payment);
        } else {
            line.add("Payment", JsonNull.INSTANCE);
        }
        return line;
    }

    static JsonObject upcoming(JsonObject acc, LocalDate today) {
        JsonObject plan = acc.getAsJsonObject("budgetPlan");
        if (plan == null) return null;
        List<LocalDate> next = installments(plan, today.plusDays(1), today.plusMonths(periodMonths(plan)));
        if (next.isEmpty()) return null;
        LocalDate d = next.get(0);
        String caid = acc.get("caid").getAsString();
        JsonObject inv = installment(caid, d, Store.num(plan, "amount"));
        inv.addProperty("paid", false);
        return inv;
    }

    // ---- advice ----

    /** Readings of conventional meters older than 14 days (or none): the customer has to enter them. */
    static boolean needsManualReadings(JsonObject acc, LocalDate today) {
        for (JsonElement me : acc.getAsJsonArray("meters")) {
            JsonObject meter = me.getAsJsonObject();
            if (meter.get("smartMeter").getAsBoolean()) continue;
            for (JsonElement re : meter.getAsJsonArray("registers")) {
                List<JsonObject> list = readings(acc, meter.get("type").getAsString(), re.getAsJsonObject().get("number").getAsString());
                if (list.isEmpty() || date(list.get(list.size() - 1)).isBefore(today.minusDays(14))) return true;
            }
        }
        return false;
    }

    static JsonArray adviceReadings(JsonObject acc, LocalDate today) {
        JsonArray out = new JsonArray();
        for (JsonElement me : acc.getAsJsonArray("meters")) {
            JsonObject meter = me.getAsJsonObject();
            if (meter.get("smartMeter").getAsBoolean()) continue;
            String type = meter.get("type").getAsString();
            for (JsonElement re : meter.getAsJsonArray("registers")) {
                JsonObject reg = re.getAsJsonObject();
                if (reg.get("returnSupply").getAsBoolean()) continue;
                List<JsonObject> list = readings(acc, type, reg.get("number").getAsString());
                JsonObject r = new JsonObject();
                r.addProperty("MeterId", meter.get("deviceId").getAsString());
                r.addProperty("Register", Integer.parseInt(reg.get("number").getAsString()));
                r.addProperty("Commodity", type.equals("H") ? "S" : type);
                if (list.isEmpty()) {
                    r.add("Reading", JsonNull.INSTANCE);
                    r.add("LowerBound", JsonNull.INSTANCE);
                    r.add("UpperBound", JsonNull.INSTANCE);
                    r.addProperty("Date", "");
                } else {
                    JsonObject last = list.get(list.size() - 1);
                    double value = last.get("registerValue").getAsDouble();
                    double expected = Usage.amount(acc, type, date(last).atStartOfDay(), today.atStartOfDay(), today) * reg.get("share").getAsDouble();
                    r.addProperty("Reading", value);
                    r.addProperty("LowerBound", value);
                    r.addProperty("UpperBound", Math.ceil(value + 1.5 * expected + 0.05 * Usage.annual(acc, type) * reg.get("share").getAsDouble()));
                    r.addProperty("Date", last.get("registerDate").getAsString());
                }
                r.addProperty("MandateAvailable", Store.str(acc.getAsJsonObject("consent"), "interval").equals("true"));
                r.addProperty("AdminStatus", true);
                r.addProperty("IsP4Reading", false);
                r.addProperty("SmartMeter", "false");
                r.addProperty("PositionsBeforeComma", reg.get("positionsBeforeComma").getAsInt());
                r.addProperty("PositionsAfterComma", reg.get("positionsAfterComma").getAsInt());
                out.add(r);
            }
        }
        return out;
    }

    /** A fresh advice for the plan year; previous is the advice it replaces (or null). */
    static JsonObject computeAdvice(JsonObject acc, LocalDate today, JsonObject previous) {
        JsonObject plan = acc.getAsJsonObject("budgetPlan");
        double current = Store.num(plan, "amount");
        LocalDate yearStart = planYearStart(plan, today);
        List<LocalDate> paid = installments(plan, yearStart, today);
        double paidSum = 0;
        for (LocalDate d : paid) paidSum += amountOn(plan, d);
        int remaining = Math.max(1, 12 / periodMonths(plan) - paid.size());
        double cost = forecastYearCost(acc, today);
        int advised;
        String scenario;
        if (cost <= 0) {
            advised = (int) current;
            scenario = "AdviceCouldNotBeGenerated_scenario_6_7";
        } else {
            advised = (int) Math.max(5, Math.ceil((cost - paidSum) / remaining));
            double r = current > 0 ? (advised - current) / current : 1;
            scenario = Math.abs(r) < 0.02 ? "AdviceStayTheSame_scenario_1"
                    : r <= -0.10 ? "AdviceMuchDown_scenario_4"
                    : r < 0 ? "AdviceLittleDown_scenario_2"
                    : r < 0.10 ? "AdviceLittleUp_scenario_3" : "AdviceMuchUp_scenario_5";
        }
        JsonObject advice = new JsonObject();
        advice.addProperty("ExpirationDate", today.plusDays(14).toString());
        if (previous != null) {
            advice.addProperty("PreviousAdvisedAmount", previous.getAsJsonObject("Advice").get("AdvisedAmount").getAsInt());
        } else {
            advice.add("PreviousAdvisedAmount", JsonNull.INSTANCE);
        }
        advice.addProperty("AdvisedAmount", advised);
        advice.addProperty("PreviousAmount", (int) current);
        advice.addProperty("EstimatedYearInvoiceAmount", (int) Math.round(cost - (paidSum + remaining * current)));
        advice.addProperty("NextYearInvoiceDate", yearStart.plusYears(1).toString());
        advice.addProperty("ChangeReason", String.format(java.util.Locale.ROOT,
                "Verwachte kosten dit jaar %.2f, al betaald %.2f, nog %d termijnen", cost, paidSum, remaining));
        advice.addProperty("NextCheckDate", today.plusMonths(3).toString());
        JsonObject o = new JsonObject();
        o.add("Advice", advice);
        o.addProperty("ResultString", scenario);
        o.addProperty("SituationString", needsManualReadings(acc, today) ? "MeterDataNeedToBeEnteredManually" : "AdviceResultWasGenerated");
        o.add("MeterReadings", adviceReadings(acc, today));
        return o;
    }

    /** The stored advice while it has not expired, else a new one (which is then stored). */
    static JsonObject currentAdvice(JsonObject acc, LocalDate today) {
        JsonObject stored = acc.getAsJsonObject("advice");
        if (stored != null && !LocalDate.parse(stored.getAsJsonObject("Advice").get("ExpirationDate").getAsString()).isBefore(today)) {
            return stored;
        }
        JsonObject fresh = computeAdvice(acc, today, stored);
        acc.add("advice", fresh);
        return fresh;
    }

    // ---- authorisation rules ----

    private static void rule(JsonArray out, String name, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("Name", name);
        o.addProperty("Access", reason == null);
        o.addProperty("Reason", reason == null ? "" : DENIED + reason);
        out.add(o);
    }

    static String flagReason(JsonObject acc, String group) {
        JsonObject f = acc.getAsJsonObject("flags");
        if (Store.flag(f, "dunningLock")) return group + ".hasDunninglock";
        if (Store.flag(f, "altPayer")) return group + ".hasAltPayer";
        if (Store.flag(f, "massWriteOff")) return group + ".hasMassWriteOff";
        return null;
    }

    /** Why lowering the plan amount is refused, or null when it is allowed. */
    static String lowerReason(JsonObject acc, LocalDate today, int lockDays) {
        JsonObject plan = acc.getAsJsonObject("budgetPlan");
        JsonObject f = acc.getAsJsonObject("flags");
        if (hasOverdue(acc, today)) return "editMyData.hasNoGoodPaymentBehaviour";
        LocalDate last = plan == null ? null : lastMutation(plan);
        if (last != null && last.isAfter(today.minusDays(lockDays))) return "editMyData.hasRecentBBPMutation";
        if (Store.flag(f, "openDeposit")) return "editMyData.hasOpenWaarborgsom";
        if (Store.flag(f, "openInstallmentPlan")) return "editMyData.hasOpenInstallmentPlan";
        return null;
    }

    static String editBbpReason(JsonObject acc, LocalDate today) {
        String reason = flagReason(acc, "editMyData");
        if (reason == null && !hasActiveProduct(acc, today)) reason = "editMyData.hasNoValidProduct";
        if (reason == null && acc.getAsJsonObject("budgetPlan") == null) reason = "editMyData.hasNoValidBBP";
        return reason;
    }

    static JsonArray rules(Store st, JsonObject acc) {
        LocalDate today = st.today();
        JsonArray out = new JsonArray();
        String edit = flagReason(acc, "editMyData");
        for (String name : new String[]{"editPaymentData", "editLoginData", "editAddressData", "editPersonalData", "editMediaType"}) {
            rule(out, name, edit);
        }
        rule(out, "editBBPAmount", editBbpReason(acc, today));
        rule(out, "lowerBBPAmount", lowerReason(acc, today, st.settings.get("bbpMutationLockDays").getAsInt()));
        JsonObject f = acc.getAsJsonObject("flags");
        rule(out, "showOpenBills", Store.flag(f, "dunningLock") ? "showInvoices.hasDunninglock"
                : Store.flag(f, "massWriteOff") ? "showInvoices.hasMassWriteOff" : null);
        rule(out, "showPaymentButton", Store.flag(f, "altPayer") ? "showPaymentButton.hasAltPayer" : null);
        rule(out, "hasActiveContract", hasActiveProduct(acc, today) ? null : "hasActiveContract.hasNoValidProduct");
        JsonObject plan = acc.getAsJsonObject("budgetPlan");
        JsonObject advice = acc.getAsJsonObject("advice");
        boolean alert = plan != null && advice != null && Math.abs(advice.getAsJsonObject("Advice").get("AdvisedAmount").getAsDouble()
                - Store.num(plan, "amount")) > 0.10 * Store.num(plan, "amount");
        rule(out, "showBBPAlert", alert ? null : "showBBPAlert.adviceCloseToPlan");
        for (String name : new String[]{"showTariffAdvice", "showNTTProgress", "showNTTResult"}) {
            rule(out, name, st.settings.get(name).getAsBoolean() ? null : name + ".disabled");
        }
        return out;
    }
}
