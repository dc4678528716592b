/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server that answers the calls
 * declared in com.belsalio.app.network.APIService with JSON in the shapes of the app's models.
 * It uses only the JDK's com.sun.net.httpserver and Gson. State lives in memory per instance and
 * starts as a fresh copy of the seed file (system property stubserver.seed, else stubs/seed.json).
 * In the seed, "{base}" stands for this server's base URL and keys starting with "_" are never sent.
 * A second listener serves the same paths over HTTPS ("{https}" in the seed), with the self-signed
 * certificate of stubs/server/stub-tls.p12 (for 127.0.0.1; password "stubpass"): the runs that start
 * this server trust it through the settings javax.net.ssl.trustStore/trustStorePassword (pom.xml).
 *
 * Members are identified by the bearer token that `token` and LoginHomatAlwatan hand out
 * ("Authorization: bearer EM<memberId>K<check>"); calls the app makes without headers use the
 * member id in the path. Tokens are derived from the member id, so they stay valid across restarts.
 */
package com.belsalio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Pattern PART_NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;
    private final String base, httpsBase;
    private final JsonObject db;
    private final Map<String, String> fcmTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Handler> exact = new HashMap<>();
    private final Map<String, Handler> prefixed = new LinkedHashMap<>();
    private int seq = 1000;

    private interface Handler {
        Object on(Req r) throws Exception;
    }

    /** One request: query, form, multipart and JSON-body values in one case-insensitive map. */
    private static final class Req {
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, byte[]> files = new HashMap<>();
        String auth = "", tail = "";

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }
    }

    /** An HTTP error answered with a JSON body carrying error_description (read by BaseActivity.mOnError). */
    private static final class HttpErr extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonObject body;

        HttpErr(int code, String error, String description) {
            super(description);
            this.code = code;
            this.body = obj("error", error, "error_description", description, "Message", description);
        }
    }

    /** A non-JSON answer (image, HTML page, uploaded file). */
    private static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    // ------------------------------------------------------------------ lifecycle

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ApiServer(int port) throws IOException {
        String seedPath = System.getProperty("stubserver.seed", "stubs/seed.json");
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (String k : new String[]{"trackings", "ratings", "orders", "influencerRequests"}) {
            if (!db.has(k)) db.add(k, new JsonArray());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-api");
            t.setDaemon(true);
            return t;
        });
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        httpsBase = "https://127.0.0.1:" + https.getAddress().getPort() + "/";
        routes();
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stubserver.tls", "stubs/server/stub-tls.p12")))) {
            char[] pass = "stubpass".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            return c;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    /** The same server over HTTPS. */
    public String httpsBaseUrl() {
        return httpsBase;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    /** The last FCM token the app registered (updateFCMToken) for a member, or null. */
    public String lastFcmToken(String memberId) {
        synchronized (db) {
            return fcmTokens.get(memberId);
        }
    }

    /** A copy of one of the server's collections (a seed list, or trackings, influencerRequests...). */
    public JsonArray records(String name) {
        synchronized (db) {
            return arr(name).deepCopy();
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.baseUrl());
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ routes

    private void on(String path, Handler h) {
        if (path.endsWith("/")) prefixed.put(path, h);
        else exact.put(path, h);
    }

    private void routes() {
        // splash
        on("api/countries/getcountries", r -> wrap(true, "Success", arr("countries")));
        on("api/currencies", r -> wrap(true, "Success", arr("currencies")));
        on("api/partners/getpartnerandreferrel", r -> obj("data", arr("partnersAndReferrals"), "message", "Success", "status", true));
        on("api/memberprofile/getcommunicationdetails", r -> obj("data", arr("communicationDetails"), "message", "Success", "status", true));
        // sign-in
        on("token", this::token);
        on("api/account/register", this::register);
        on("api/account/registergoogle", this::registerGoogle);
        on("api/memberprofile/updatemembermobile", this::updateMobile);
        on("api/account/login", this::armyLogin);
        on("api/account/registerhomatalwatan", r -> homat(r, true));
        on("api/account/loginhomatalwatan", r -> homat(r, false));
        on("api/memberprofile/resetpasswrodwithemail", this::resetByEmail);
        on("api/memberprofile/resetpasswrodwithmobile", this::resetByMobile);
        on("api/partners/getpartnersbylocation", this::partnersByLocation);
        // home
        on("api/memberprofile/getmemberprofiledetail", r -> wrap(true, "Success", list(profile(me(r)))));
        on("api/suppliers/getsliders", r -> { me(r); return wrap(true, "Success", arr("slides")); });
        on("api/memberprofile/setcurrentlanguage", this::setLanguage);
        on("api/suppliers/getsupplierlist", r -> { me(r); return wrap(true, "Success", arr("suppliers")); });
        on("api/complaints/getcomplaintstype", r -> { me(r); return wrap(true, "Success", arr("complaintTypes")); });
        on("api/milesmangement/getrateusdetails/", this::rateUs);
        on("api/milesmangement/updaterateusdetails", this::updateRateUs);
        on("api/memberprofile/updatefcmtoken", this::updateFcm);
        on("api/memberprofile/setcurrentlocation", this::setLocation);
        on("api/partners/getnearestpartners/", this::nearestPartners);
        on("api/trackingmangement/addtracking", this::addTracking);
        on("api/memberprofile/updatememberimage", this::updateImage);
        // all tab, dining, purchases
        on("api/suppliers/getsuppliercategories/", this::categories);
        on("api/suppliers/getcategorypartneroffers", this::categoryPartnerOffers);
        on("api/partners/getpartnersofferbyservice", r -> dining(r, false));
        on("api/partners/getpartnersofferbypartnerid", r -> dining(r, true));
        on("api/partners/getinfluencer", r -> { me(r); return wrapS("", true, "Success", arr("influencers")); });
        on("api/partners/insertinfluencer", this::insertInfluencer);
        on("api/partners/getcoupones/", this::coupons);
        on("api/partners/getdirectwhatsup", this::directWhatsapp);
        on("api/milesmangement/getsavingdetails/", r -> history(r, true));
        on("api/milesmangement/getmilesuseddetails/", r -> history(r, false));
        on("api/partners/getpartnersofferwithtransfer", this::rewardOptions);
        on("api/payments/initiatepaymentorder", this::initiatePayment);
        on("payment/", this::paymentPage);
        on("api/milesmangement/addpurchasewithdiscount", r -> purchase(r, "D"));
        on("api/milesmangement/addpurchasewithcombineddiscount", r -> purchase(r, "C"));
        on("api/milesmangement/redeemmilesforwithaddon", r -> purchase(r, "A"));
        on("api/milesmangement/addpurchasewithtransfer", r -> purchase(r, "M"));
        // profile
        on("api/milesmangement/sendstatement/", this::sendStatement);
        on("api/memberprofile/updatememberprofile", this::updateProfile);
        on("api/memberprofile/updatememberreferral", this::updateReferral);
        on("api/complaints/insertcomplaintwithattachment", this::insertComplaint);
        on("api/complaints/getmembercomplaints/", this::complaintHistory);
        on("api/othermembership/getlinked_loyalti", this::linkedLoyalty);
        on("api/othermembership/calculate_linked_points", this::calculateLinked);
        on("api/othermembership/redeem_linked_points", this::redeemLinked);
        on("api/othermembership/getmembershiplist", r -> { me(r); return wrap(true, "Success", arr("membershipPrograms")); });
        on("api/othermembership/getmembershipdetail", this::membershipDetail);
        on("api/othermembership/addothermembership", r -> saveMembership(r, true));
        on("api/othermembership/updateothermembership", r -> saveMembership(r, false));
        on("api/milesmangement/getpendingandapprovedmiles/", this::pendingApproved);
        on("api/notifications/getpendingnotifications/", this::notifications);
        on("api/notifications/removenotification", this::removeNotification);
        // redeem
        on("api/suppliers/getredeempartnerlist", this::redeemPartners);
        on("api/milesmangement/requestmilestransfer", this::requestMilesTransfer);
        on("api/partners/getredeembrands", this::redeemBrands);
        on("api/countries/redeemstores", r -> { me(r); return wrap(true, "Success", arr("redeemStores")); });
        on("api/partners/getredeembrandbycode", this::redeemBrandByCode);
        on("api/milesmangement/calculategiftdiscount", r -> gift(r, false));
        on("api/milesmangement/generategiftdiscount", r -> gift(r, true));
        // images, uploaded files and web pages the data links to
        on("img/", r -> new Raw("image/png", png(r.tail)));
        on("files/", r -> {
            byte[] b = files.get(r.tail);
            if (b == null) throw new HttpErr(404, "not_found", "File not found");
            return new Raw(r.tail.endsWith(".pdf") ? "application/pdf" : "image/" + ext(r.tail), b);
        });
        on("docs/", r -> new Raw("application/pdf", pdf(r.tail.replaceAll("\\.pdf$", "").replace('-', ' '))));
        on("web/", r -> html("Belsalio partner page", "<p>This page stands in for " + esc(r.tail) + ".</p>"));
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            Req r = parse(ex);
            String path = decode(ex.getRequestURI().toString().replaceAll("[?#].*", "").replace("+", "%2B"))
                    .replaceAll("/+", "/").replaceAll("^/|/$", "");
            String key = path.toLowerCase(Locale.ROOT);
            Handler h = exact.get(key);
            if (h == null) {
                for (Map.Entry<String, Handler> e : prefixed.entrySet()) {
                    if (key.startsWith(e.getKey())) {
                        h = e.getValue();
                        r.tail = path.substring(e.getKey().length());
                        break;
                    }
                }
            }
            if (h == null) throw new HttpErr(404, "not_found", "No HTTP resource was found that matches the request URI '/" + path + "'.");
            synchronized (db) {
                out = h.on(r);
            }
        } catch (HttpErr e) {
            code = e.code;
            out = e.body;
        } catch (Exception e) {
            code = 500;
            out = obj("error", "server_error", "error_description", "An error has occurred: " + e, "Message", "An error has occurred.");
        }
        String type;
        byte[] body;
        if (out instanceof Raw) {
            type = ((Raw) out).type;
            body = ((Raw) out).body;
            if (type.startsWith("text/")) body = links(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        } else {
            type = "application/json; charset=utf-8";
            body = links(GSON.toJson(clean((JsonElement) out))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private String links(String s) {
        return s.replace("{base}", base).replace("{https}", httpsBase);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        r.auth = auth == null ? "" : auth.trim();
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String boundary = null;
        List<String> types = ex.getRequestHeaders().get("Content-Type");
        if (types != null) {
            for (String t : types) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(t);
                if (t.toLowerCase(Locale.ROOT).contains("multipart/") && m.find()) boundary = m.group(1);
            }
        }
        if (boundary != null) {
            multipart(body, boundary, r);
        } else {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(s).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    if (!v.isJsonNull()) r.p.putIfAbsent(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } else {
                form(s, r.p);
            }
        }
        form(ex.getRequestURI().getRawQuery(), r.p);
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!k.isEmpty()) into.putIfAbsent(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(Pattern.quote("--" + boundary))) {
            int he = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || he < 0) continue;
            String head = part.substring(0, he);
            String val = part.substring(he + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            Matcher m = PART_NAME.matcher(head);
            if (!m.find()) continue;
            byte[] bytes = val.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) r.files.put(m.group(1), bytes);
            else r.p.putIfAbsent(m.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    /** Deep copy without the keys that start with "_" (kept by the server only). */
    private static JsonElement clean(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (!x.getKey().startsWith("_")) o.add(x.getKey(), clean(x.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(clean(x));
            return a;
        }
        return e;
    }

    // ------------------------------------------------------------------ JSON helpers

    private static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    private static JsonArray list(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement x : items) a.add(x);
        return a;
    }

    /** The usual envelope: add_data1..5, data, message, status. */
    private static JsonObject wrap(boolean ok, String message, JsonElement data) {
        return obj("add_data1", null, "add_data2", null, "add_data3", null, "add_data4", null, "add_data5", null,
                "data", data, "message", message, "status", ok);
    }

    /** Envelope whose add_data1 the model types as a value (String or Double). */
    private static JsonObject wrapS(Object addData1, boolean ok, String message, JsonElement data) {
        JsonObject o = wrap(ok, message, data);
        o.add("add_data1", json(addData1));
        return o;
    }

    /** GenericResponseModel. */
    private static JsonObject gen(boolean ok, String message) {
        return obj("message", message, "status", ok);
    }

    /** RegisterGoogleModel (also the army Login / HomatAlwatan answers). */
    private static JsonObject rg(boolean ok, String message, JsonArray data, boolean isNew) {
        JsonObject o = wrap(ok, message, data);
        o.addProperty("is_new_user", isNew);
        return o;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double d(JsonObject o, String k) {
        return num(s(o, k));
    }

    private static long l(JsonObject o, String k) {
        return (long) Math.floor(d(o, k));
    }

    private static boolean b(JsonObject o, String k) {
        return "true".equalsIgnoreCase(s(o, k));
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim().replace(",", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String amt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : money(v);
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now() {
        return LocalDateTime.now().format(ISO);
    }

    private static String digits(String v) {
        return v.replaceAll("\\D", "");
    }

    private JsonArray arr(String name) {
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> all(String name, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(name)) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String name, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        List<JsonObject> l = all(name, o -> s(o, key).equalsIgnoreCase(value));
        return l.isEmpty() ? null : l.get(0);
    }

    private static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static void bump(JsonObject o, String k, double delta) {
        double v = d(o, k) + delta;
        if (v == Math.rint(v)) o.addProperty(k, (long) v);
        else o.addProperty(k, round2(v));
    }

    private long setting(String k) {
        return l(db.getAsJsonObject("settings"), k);
    }

    // ------------------------------------------------------------------ members and tokens

    public static String token(String kind, String id) {
        return kind + id + "K" + Integer.toHexString((kind + id + ":belsalio-stub").hashCode());
    }

    private static String tokenId(String kind, String tok) {
        if (tok == null || !tok.startsWith(kind)) return null;
        int k = tok.lastIndexOf('K');
        if (k <= kind.length()) return null;
        String id = tok.substring(kind.length(), k);
        return token(kind, id).equals(tok) ? id : null;
    }

    private JsonObject member(String id) {
        return find("members", "member_id", id);
    }

    /** The member of the bearer token; answers 401 without a valid one. */
    private JsonObject me(Req r) {
        String t = r.auth.regionMatches(true, 0, "bearer ", 0, 7) ? r.auth.substring(7).trim() : r.auth;
        JsonObject m = member(tokenId("EM", t));
        if (m == null) throw new HttpErr(401, "invalid_token", "Authorization has been denied for this request.");
        return m;
    }

    private JsonObject newMember(String name, String email, String password, String mobile, String country) {
        long id = 10000;
        for (JsonElement e : arr("members")) id = Math.max(id, l(e.getAsJsonObject(), "member_id"));
        String c = country.isEmpty() ? "AE" : country.toUpperCase(Locale.ROOT);
        String cur = c.equals("SA") ? "SAR" : c.equals("KW") ? "KWD" : "AED";
        JsonObject m = obj("member_id", String.valueOf(id + 1), "email", email, "password", password, "membername", name,
                "mobile", digits(mobile), "country", c, "city", "", "currency", cur, "language", "EN", "gender", "",
                "dob", "", "member_class", "Blue", "miles", 0, "used_miles", 0, "total_saving", 0, "reg_type", "E",
                "reg_date", now(), "google_id", "", "army_id", "", "referral_id", "", "profile_image", "",
                "membership_image", "{base}img/card_blue.png", "latitude", "", "longitude", "");
        arr("members").add(m);
        return m;
    }

    private static JsonObject loginModel(JsonObject m, String userName, boolean social) {
        ZonedDateTime t = ZonedDateTime.now(ZoneOffset.UTC).withNano(0);
        String id = s(m, "member_id");
        return obj("access_token", token("EM", id), "as:client_id", "belsalio-mobile",
                ".expires", DateTimeFormatter.RFC_1123_DATE_TIME.format(t.plusDays(14)), "expires_in", 1209599,
                ".issued", DateTimeFormatter.RFC_1123_DATE_TIME.format(t), "memberID", id, "token_type", "bearer",
                "userName", userName, "email", s(m, "email"), "refresh_token", token("RF", id), "isSocial", social);
    }

    private static JsonObject armyLoginModel(String armyId) {
        return obj("access_token", token("AR", armyId), "token_type", "bearer", "expires_in", 86399, "userName", armyId);
    }

    private long pendingMiles(JsonObject m) {
        long sum = 0;
        for (JsonObject h : all("milesHistory", h -> s(h, "_member_id").equals(s(m, "member_id")) && s(h, "pending_miles_type").equalsIgnoreCase("p"))) {
            sum += l(h, "pending_miles_miles");
        }
        return sum;
    }

    private JsonObject profile(JsonObject m) {
        String id = s(m, "member_id");
        long unread = all("notifications", n -> s(n, "_member_id").equals(id) && !b(n, "NotificatonStatus")).size();
        List<JsonObject> cards = all("memberships", x -> s(x, "othermembershipMemberID").equals(id));
        JsonObject card = cards.isEmpty() ? new JsonObject() : cards.get(0);
        JsonObject st = db.getAsJsonObject("settings");
        return obj("combined_total_miles", s(m, "miles"), "currentcity", s(m, "city"), "currentcountry", s(m, "country"),
                "currentcurrency", s(m, "currency"), "currentlanguage", s(m, "language"),
                "is_member_mobile_missing", s(m, "mobile").isEmpty(), "is_member_name_missing", s(m, "membername").isEmpty(),
                "member_class", s(m, "member_class"), "member_current_latitude", s(m, "latitude"),
                "member_current_longitude", s(m, "longitude"), "member_dob", s(m, "dob"), "member_email", s(m, "email"),
                "member_gender", s(m, "gender"), "member_id", id, "member_membership_image", s(m, "membership_image"),
                "member_miles", s(m, "miles"), "member_mobile", s(m, "mobile"), "member_notifications", String.valueOf(unread),
                "member_othermembership_card", s(card, "othermembershipCard"), "member_othermembership_type", s(card, "othermembershipType"),
                "member_profile_image", s(m, "profile_image"), "member_reg_type", s(m, "reg_type"),
                "member_security_key", Integer.toHexString(("sk" + id).hashCode()), "member_total_saving", money(d(m, "total_saving")),
                "membername", s(m, "membername"), "members_first_popup", s(st, "members_first_popup"),
                "members_rest_popup", s(st, "members_rest_popup"), "members_total_popup", s(st, "members_total_popup"),
                "pending_miles", String.valueOf(pendingMiles(m)), "used_miles", s(m, "used_miles"));
    }

    private void notify(JsonObject m, String subject, String text, String image) {
        arr("notifications").add(obj("_member_id", s(m, "member_id"), "NotificationDate", now(), "NotificationDescription", text,
                "NotificationDescriptionHTML", "<p style=\"width:80%\">" + esc(text) + "</p>", "NotificationID", ++seq,
                "Notification_Image_URL", image, "NotificationSubject", subject, "NotificationType", "E", "NotificatonStatus", false));
    }

    private void transaction(JsonObject m, String title, String image, double saving, long milesUsed) {
        arr("transactions").add(obj("member_id", s(m, "member_id"), "date", now(), "title", title, "image", image,
                "saving", saving, "miles_used", milesUsed));
    }

    // ------------------------------------------------------------------ sign-in

    private Object token(Req r) {
        if (!"password".equalsIgnoreCase(r.p("grant_type")))
            throw new HttpErr(400, "unsupported_grant_type", "The authorization grant type is not supported by the authorization server.");
        JsonObject m = find("members", "email", r.p("userName"));
        if (m == null || s(m, "password").isEmpty() || !s(m, "password").equals(r.p("password")))
            throw new HttpErr(400, "invalid_grant", "The user name or password is incorrect.");
        return loginModel(m, s(m, "email"), false);
    }

    private Object register(Req r) {
        if (!r.p.containsKey("Email")) return armyRegister(r);
        String email = r.p("Email");
        List<String> errors = new ArrayList<>();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add("Email '" + email + "' is invalid.");
        else if (find("members", "email", email) != null) errors.add("Email '" + email + "' is already taken.");
        if (r.p("Password").length() < 3) errors.add("Passwords must be at least 3 characters.");
        if (r.p("UserName").isEmpty()) errors.add("The UserName field is required.");
        if (!errors.isEmpty()) return wrap(false, "The request is invalid.", json(errors).getAsJsonArray());
        newMember(r.p("UserName"), email, r.p("Password"), r.p("Mobile"), r.p("UserCounry"));
        return wrap(true, "Your account has been created successfully.", new JsonArray());
    }

    private Object registerGoogle(Req r) {
        String gid = r.p("UserGoogleToken"), email = r.p("Email");
        if (gid.isEmpty()) return rg(false, "Google account id is missing.", new JsonArray(), false);
        JsonObject m = find("members", "google_id", gid);
        if (m == null && (m = find("members", "email", email)) != null) m.addProperty("google_id", gid);
        boolean isNew = m == null;
        if (isNew) {
            m = newMember(r.p("UserName"), email, "", r.p("Mobile"), r.p("UserCounry"));
            m.addProperty("google_id", gid);
            m.addProperty("reg_type", "G");
        }
        return rg(true, isNew ? "Welcome! Please complete your registration." : "Welcome back!",
                list(loginModel(m, email, true)), isNew);
    }

    private Object updateMobile(Req r) {
        JsonObject m = me(r);
        String mobile = digits(r.p("mobile_no"));
        if (mobile.length() < 6) return rg(false, "Please enter a valid mobile number.", new JsonArray(), false);
        m.addProperty("mobile", mobile);
        if (!r.p("referral_id").isEmpty()) m.addProperty("referral_id", r.p("referral_id"));
        return rg(true, "Your mobile number has been updated.", new JsonArray(), false);
    }

    private Object armyRegister(Req r) {
        String id = r.p("UserName"), pwd = r.p("Password");
        if (!id.matches("\\d{3,}")) return wrap(false, "Please enter a valid Homat Al Watan ID.", new JsonArray());
        if (find("armyAccounts", "id", id) != null) return wrap(false, "This Homat Al Watan ID is already registered.", new JsonArray());
        if (pwd.length() < 3) return wrap(false, "Passwords must be at least 3 characters.", new JsonArray());
        arr("armyAccounts").add(obj("id", id, "password", pwd));
        JsonObject data = armyLoginModel(id);
        data.remove("expires_in"); // the app re-reads this object from its toString()
        return wrap(true, "Your Homat Al Watan account has been created.", data);
    }

    private Object armyLogin(Req r) {
        JsonObject a = find("armyAccounts", "id", r.p("userName"));
        if (a == null || !s(a, "password").equals(r.p("password")))
            throw new HttpErr(400, "invalid_grant", "Invalid Homat Al Watan ID or password.");
        return rg(true, "Login successful.", list(armyLoginModel(s(a, "id"))), false);
    }

    /** RegisterHomatAlwatan / LoginHomatAlwatan: an army token in, a member of this service out. */
    private Object homat(Req r, boolean registering) {
        String armyId = tokenId("AR", r.p("AuthToken"));
        if (armyId == null || find("armyAccounts", "id", armyId) == null)
            return rg(false, "Your session has expired, please log in again.", new JsonArray(), false);
        JsonObject m = find("members", "army_id", armyId);
        if (m == null) {
            m = newMember("", "", "", "", "AE");
            m.addProperty("army_id", armyId);
            m.addProperty("reg_type", "A");
            m.addProperty("membership_image", "{base}img/card_army.png");
        }
        if ("AR".equalsIgnoreCase(r.p("UserLanguage"))) m.addProperty("language", "AR");
        return registering ? rg(true, "Registered successfully.", list(armyLoginModel(armyId)), false)
                : rg(true, "Login successful.", list(loginModel(m, armyId, false)), false);
    }

    private Object resetByEmail(Req r) {
        String email = r.p("email");
        if (email.isEmpty()) return wrap(false, "Please enter your email address.", null);
        if (find("members", "email", email) == null) return wrap(false, "No account is registered with this email address.", null);
        return wrap(true, "A new password has been sent to " + email + ".", null);
    }

    private Object resetByMobile(Req r) {
        String mobile = digits(r.p("mobile"));
        if (mobile.isEmpty()) return wrap(false, "Please enter your mobile number.", null);
        if (all("members", m -> s(m, "mobile").equals(mobile)).isEmpty())
            return wrap(false, "No account is registered with this mobile number.", null);
        return wrap(true, "A new password has been sent by SMS to +" + mobile + ".", null);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private List<JsonObject> partnersNear(double lat, double lng) {
        List<JsonObject> ps = all("partners", p -> true);
        ps.sort(Comparator.comparingDouble(p -> km(lat, lng, d(p, "latitude"), d(p, "longitude"))));
        return ps;
    }

    private Object partnersByLocation(Req r) {
        double lat = r.p("partnerlatitude").isEmpty() ? 25.2048 : num(r.p("partnerlatitude"));
        double lng = r.p("partnerlongitude").isEmpty() ? 55.2708 : num(r.p("partnerlongitude"));
        JsonArray out = new JsonArray();
        for (JsonObject p : partnersNear(lat, lng)) {
            out.add(obj("partner_addText", s(p, "address"), "partner_logo", s(p, "logo"), "partner_staff_tracking", b(p, "staff_tracking"),
                    "partnerid", l(p, "partner_id"), "partnername", s(p, "name"), "isSelected", false,
                    "latitude", s(p, "latitude"), "longitude", s(p, "longitude")));
        }
        return wrap(true, "Success", out);
    }

    // ------------------------------------------------------------------ home

    private Object setLanguage(Req r) {
        JsonObject m = me(r);
        String lang = r.p("currentlanguage").toUpperCase(Locale.ROOT);
        if (!lang.equals("EN") && !lang.equals("AR")) return gen(false, "Unsupported language.");
        m.addProperty("language", lang);
        return gen(true, "Language updated successfully.");
    }

    private Object rateUs(Req r) {
        JsonObject m = me(r);
        JsonArray out = new JsonArray();
        List<JsonObject> open = all("ratings", x -> s(x, "_member_id").equals(s(m, "member_id")) && !b(x, "_rated"));
        for (JsonObject x : open.isEmpty() ? open : open.subList(open.size() - 1, open.size())) { // the latest only
            out.add(obj("amount_saved", l(x, "amount_saved"), "total_saving", round2(d(m, "total_saving")),
                    "creation_date", s(x, "creation_date"), "details", s(x, "details"), "external_reference", s(x, "external_reference")));
        }
        return wrap(true, out.size() > 0 ? "Success" : "Nothing to rate.", out);
    }

    private Object updateRateUs(Req r) {
        JsonObject m = me(r);
        JsonObject x = find("ratings", "external_reference", r.p("external_reference"));
        if (x == null || !s(x, "_member_id").equals(s(m, "member_id"))) return gen(false, "Rating request not found.");
        x.addProperty("_feedback", r.p("details"));
        all("ratings", y -> s(y, "_member_id").equals(s(m, "member_id"))).forEach(y -> y.addProperty("_rated", true));
        return gen(true, "Thank you for your feedback.");
    }

    private Object updateFcm(Req r) {
        JsonObject m = me(r);
        String t = r.p("fcmTrackingNewToken");
        if (t.isEmpty()) return gen(false, "Token is missing.");
        fcmTokens.put(s(m, "member_id"), t);
        return gen(true, "Token updated successfully.");
    }

    private Object setLocation(Req r) {
        JsonObject m = me(r);
        m.addProperty("latitude", r.p("member_current_latitude"));
        m.addProperty("longitude", r.p("member_current_longitude"));
        return gen(true, "Location updated successfully.");
    }

    private Object nearestPartners(Req r) {
        JsonObject m = member(r.tail);
        if (m == null) return gen(false, "Member not found.");
        double lat = s(m, "latitude").isEmpty() ? 25.2048 : d(m, "latitude"), lng = s(m, "longitude").isEmpty() ? 55.2708 : d(m, "longitude");
        long n = partnersNear(lat, lng).stream().filter(p -> km(lat, lng, d(p, "latitude"), d(p, "longitude")) <= 15).count();
        return gen(true, n + " partner(s) near you.");
    }

    private Object addTracking(Req r) {
        JsonObject m = me(r);
        JsonObject sup = find("suppliers", "supplier_id", r.p("supplierid"));
        if (sup == null) return wrap(false, "Supplier not found.", new JsonArray());
        int tid = ++seq;
        String url = s(sup, "supplier_mobile_booking_url") + "?tid=" + tid + "&member=" + s(m, "member_id");
        arr("trackings").add(obj("trackingid", tid, "member_id", s(m, "member_id"), "supplier_id", s(sup, "supplier_id"), "date", now()));
        return wrap(true, "Success", list(obj("appbookingurl", s(sup, "supplier_client_mobile_booking_url"), "bookingurl", url,
                "checkin", "", "checkout", "", "errormessage", null, "group_adults", 2, "group_children", 0,
                "member_email", s(m, "email"), "memberid", l(m, "member_id"), "mobilebookingarabicurl", url + "&lang=ar",
                "mobilebookingurl", url + "&lang=en", "no_rooms", 1, "requesttype", r.p("requesttype").isEmpty() ? "mobile" : r.p("requesttype"),
                "sb_travel_purpose", false, "search_url", null, "status", true, "supplierid", l(sup, "supplier_id"),
                "trackingid", tid, "trackingtype", "B", "supplier_web_view_enabled", b(sup, "supplier_web_view_enabled"))));
    }

    private static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "png" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private String saveFile(String prefix, String extension, byte[] bytes) {
        String name = prefix + "_" + (++seq) + "." + (extension.isEmpty() ? "png" : extension.replaceAll("\\W", ""));
        files.put(name, bytes);
        return "{base}files/" + name;
    }

    private Object updateImage(Req r) {
        JsonObject m = me(r);
        byte[] pic = r.files.get("profile_pic");
        if (pic == null || pic.length == 0) return gen(false, "Please select a picture.");
        m.addProperty("profile_image", saveFile("profile_" + s(m, "member_id"), r.p("member_image_extension"), pic));
        return gen(true, "Your profile picture has been updated.");
    }

    // ------------------------------------------------------------------ all tab, dining, purchases

    private Object categories(Req r) {
        me(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("supplier_count", all("offers", o -> s(o, "category_id").equals(s(c, "supplier_category_id"))).size());
            out.add(c);
        }
        return wrapS(s(db.getAsJsonObject("settings"), "retail_link"), true, "Success", out);
    }

    private JsonObject partnerOf(JsonObject offer) {
        return find("partners", "partner_id", s(offer, "partner_id"));
    }

    private Object categoryPartnerOffers(Req r) {
        me(r);
        JsonArray out = new JsonArray();
        for (JsonObject o : all("offers", o -> s(o, "category_id").equals(r.p("categoryId")))) {
            JsonObject p = partnerOf(o);
            out.add(obj("partner_detail_id", l(o, "offer_id"), "partner_name", s(p, "name"), "partner_detail_discount", d(o, "discount"),
                    "partner_logo", s(p, "logo"), "partner_detail_offer_city", s(p, "city")));
        }
        return wrapS("", true, out.size() > 0 ? "Success" : "No partners found in this category.", out);
    }

    private JsonObject diningData(JsonObject o, JsonObject m) {
        JsonObject p = partnerOf(o);
        double lat = s(m, "latitude").isEmpty() ? 25.2048 : d(m, "latitude"), lng = s(m, "longitude").isEmpty() ? 55.2708 : d(m, "longitude");
        double dist = km(lat, lng, d(p, "latitude"), d(p, "longitude"));
        String pct = amt(d(o, "discount"));
        return obj("DEFAULTPARTNER", "Extra Miles", "DEFAULTPARTNERCODE", "XM", "DEFAULTPARTNERLOGO", "{base}img/reward_a.png",
                "memberreferralid", s(m, "referral_id"), "memberregdate", s(m, "reg_date"), "OFFERKEY", "OFR" + s(o, "offer_id"),
                "OFFERVALUE", pct + "% OFF", "offer_end_date", s(o, "end"), "offer_push_notification", "", "offer_push_subject", "",
                "offer_start_date", s(o, "start"), "PARTNERLOGO", s(p, "logo"), "partner_contact_number", s(p, "contact"),
                "partner_resturant_contact", s(p, "contact"), "partner_contact_person", s(p, "contact_person"),
                "partner_contact_position", s(p, "contact_position"), "partner_detail_active_hours_after_reg", "0",
                "partner_detail_addon_repeat", "1", "partner_detail_discount", pct, "partner_detail_discount_Org", pct,
                "partner_detail_id", s(o, "offer_id"), "partner_detail_location", s(p, "address"), "partner_detail_max_each_month", "4",
                "partner_detail_member_id", s(m, "member_id"), "partner_detail_name", s(p, "name"), "partner_detail_offer_city", s(p, "city"),
                "partner_detail_offer_latitude", s(p, "latitude"), "partner_detail_offer_longitude", s(p, "longitude"),
                "partner_detail_offer_member_image", "", "partner_detail_offer_member_name", "", "partner_detail_offer_repeat", "1",
                "partner_detail_offer_repeat_total", "0", "partner_detail_partner_id", s(p, "partner_id"),
                "partner_detail_sharing_text", s(o, "sharing_text"), "partner_detail_showaddon", b(o, "showaddon"),
                "partner_detail_showairline", b(o, "showairline"), "partner_detail_showdiscount", b(o, "showdiscount"),
                "partner_detail_showwallet", false, "partner_detail_supplier_id", "0", "partner_detail_type", s(o, "type"),
                "partner_distance", String.format(Locale.US, "%.1f", dist), "partner_distance_meters", String.valueOf(Math.round(dist * 1000)),
                "partner_distance_type", "KM", "partner_pin", s(p, "partner_id"), "partner_rating", "5", "partner_shop_image", s(p, "shop_image"),
                "partner_video_link", s(o, "video"), "enable_web_partner_video_link", b(o, "video_in_browser"), "partnermeberlinkid", "",
                "partnersameofferminexculdedays", "0", "partnersameoffervaliddays", "30", "REFIMAGE", "", "REFKEY", "", "REFURL", s(o, "ref_url"),
                "enable_web_REFURL", b(o, "ref_in_browser"), "REFVALUE", "", "supplier_web_view_enabled", false, "partner_pdf_link", s(o, "pdf"),
                "enable_web_partner_pdf_link", b(o, "pdf_in_browser"));
    }

    private Object dining(Req r, boolean byPartner) {
        JsonObject m = me(r);
        String service = r.p("serviceid").isEmpty() ? "4" : r.p("serviceid");
        List<JsonObject> offers = all("offers", o -> s(o, "category_id").equals(service));
        JsonObject wanted = byPartner ? find("offers", "offer_id", r.p("partner_detail_id")) : null;
        if (wanted != null) {
            offers.remove(wanted);
            offers.add(0, wanted);
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : offers) out.add(diningData(o, m));
        return wrap(true, out.size() > 0 ? "Success" : "No offers found.", out);
    }

    private Object insertInfluencer(Req r) {
        JsonObject m = me(r);
        if (r.p("influencer_name_en").isEmpty() || !r.p("influencer_email").contains("@")) return gen(false, "Please fill in your name and email.");
        arr("influencerRequests").add(obj("member_id", s(m, "member_id"), "name", r.p("influencer_name_en"), "email", r.p("influencer_email"),
                "mobile", r.p("influencer_mobile"), "instagram", r.p("influencer_instagram"), "snapchat", r.p("influencer_snapchat"), "date", now()));
        return gen(true, "Thank you, we will get back to you within two working days.");
    }

    private Object coupons(Req r) {
        me(r);
        List<JsonObject> l = all("coupons", c -> s(c, "_influencer_id").equals(r.tail));
        return wrap(true, l.isEmpty() ? "No coupons found." : "Success", toArray(l));
    }

    private Object directWhatsapp(Req r) {
        me(r);
        String n = digits(r.p("WhatsupNumber"));
        if (n.length() < 6) return wrap(false, "Please enter a valid number.", new JsonArray());
        return wrap(true, "Success", list(obj("WhatsupDirect", "https://wa.me/" + n, "WhatsupNumber", n)));
    }

    /** getSavingDetails (savings) or getMilesUsedDetails (used miles). */
    private Object history(Req r, boolean savings) {
        JsonObject m = me(r);
        List<JsonObject> l = all("transactions", t -> s(t, "member_id").equals(s(m, "member_id")) && d(t, savings ? "saving" : "miles_used") > 0);
        l.sort(Comparator.comparing((JsonObject t) -> s(t, "date")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject t : l) {
            String text = savings ? "You saved " + s(m, "currency") + " " + money(d(t, "saving")) + " at " + s(t, "title") + "."
                    : "You used " + l(t, "miles_used") + " miles: " + s(t, "title") + ".";
            out.add(obj("Total_Saving", money(d(m, "total_saving")), "Transaction_Date", s(t, "date"),
                    "Transaction_Detail", "<p style=\"width:80%\">" + esc(text) + "</p>", "Transaction_Images", s(t, "image"),
                    "Transaction_Saving", money(d(t, "saving")), "Transaction_Miles_Used", String.valueOf(l(t, "miles_used")),
                    "Total_Miles_Used", s(m, "used_miles")));
        }
        return wrapS(d(m, savings ? "total_saving" : "used_miles"), true, out.size() > 0 ? "Success" : "No transactions yet.", out);
    }

    /** What a bill earns with an offer: kind D discount, A extra miles, M airline miles, C half discount + half miles. */
    private static final class Calc {
        double pct, discount, saving, fin;
        long earned, transferred;
    }

    private Calc calc(JsonObject offer, double amount, String kind) {
        Calc c = new Calc();
        long mpa = setting("miles_per_aed");
        c.pct = d(offer, "discount");
        c.discount = round2(amount * c.pct / 100);
        c.fin = amount;
        if (kind.equals("A")) c.earned = Math.round(c.discount * mpa);
        else if (kind.equals("M")) c.transferred = Math.round(c.discount * mpa);
        else if (kind.equals("C")) {
            c.saving = round2(c.discount / 2);
            c.earned = Math.round((c.discount - c.saving) * mpa);
        } else c.saving = c.discount;
        c.fin = round2(amount - c.saving);
        return c;
    }

    private JsonObject airline() {
        List<JsonObject> l = all("membershipPrograms", p -> s(p, "othmembshiptype").equals("AIRLINE"));
        return l.isEmpty() ? obj("othermembershipname", "Airline miles", "othermembershipcode", "AIR") : l.get(0);
    }

    private Object rewardOptions(Req r) {
        JsonObject m = me(r);
        JsonObject o = find("offers", "offer_id", r.p("partner_detail_id"));
        double amount = num(r.p("purchaseamunt"));
        if (o == null) return wrap(false, "Offer not found.", new JsonArray());
        if (amount <= 0) return wrap(false, "Please enter a valid bill amount.", new JsonArray());
        JsonObject air = airline();
        JsonArray out = new JsonArray();
        for (String kind : new String[]{"D", "A", "M", "C"}) {
            boolean show = kind.equals("D") ? b(o, "showdiscount") && !"false".equalsIgnoreCase(r.p("partner_detail_showdiscount"))
                    : kind.equals("A") ? b(o, "showaddon") && !"false".equalsIgnoreCase(r.p("partner_detail_showaddon"))
                    : kind.equals("M") ? b(o, "showairline") && !"false".equalsIgnoreCase(r.p("partner_detail_showairline"))
                    : b(o, "combined");
            if (!show) continue;
            Calc c = calc(o, amount, kind);
            String half = amt(c.pct / 2), zero = "0";
            String value = kind.equals("D") ? money(c.discount) : kind.equals("M") ? String.valueOf(c.transferred) : String.valueOf(c.earned);
            String type = kind.equals("D") ? s(m, "currency") + " discount" : kind.equals("A") ? "Extra Miles"
                    : kind.equals("M") ? s(air, "othermembershipname") : "Miles + discount";
            String code = kind.equals("D") ? "DIS" : kind.equals("A") ? "XM" : kind.equals("M") ? s(air, "othermembershipcode") : "CMB";
            out.add(obj("currency_code", r.p("currency_code").isEmpty() ? "AED" : r.p("currency_code").toUpperCase(Locale.ROOT),
                    "EXTRA_MILES", String.valueOf(c.earned), "external_code", "EXT" + s(o, "offer_id") + "-" + kind, "is_image_visible", true,
                    "Member_id", s(m, "member_id"), "OFFERKEY", "OFR" + s(o, "offer_id"), "partner_detail_discount", amt(c.pct),
                    "partner_detail_id", s(o, "offer_id"), "partner_detail_showaddon", b(o, "showaddon"),
                    "partner_detail_showairline", b(o, "showairline"), "partner_detail_showdiscount", b(o, "showdiscount"),
                    "purchaseamunt", amt(amount), "TRANSFER_KEY", kind, "TRANSFER_TYPE", type, "TRANSFER_TYPE_CODE", code,
                    "TRANSFER_TYPE_NAME", kind.equals("C") ? "Extra Miles" : type, "TRANSFER_VALUE", value,
                    "TRASFER_IMAGE_URL", kind.equals("M") ? s(air, "othermembership_logo") : "{base}img/reward_" + kind.toLowerCase(Locale.ROOT) + ".png",
                    "discount_customer_pg", kind.equals("D") ? amt(c.pct) : kind.equals("C") ? half : zero,
                    "discount_miles_pg", kind.equals("M") ? amt(c.pct) : kind.equals("C") ? half : zero,
                    "discount_extramiles_pg", kind.equals("A") ? amt(c.pct) : zero,
                    "discount_customer_amount", money(c.saving),
                    "discount_miles_amount", money(kind.equals("M") ? c.discount : kind.equals("C") ? c.discount - c.saving : 0),
                    "discount_extramiles_amount", money(kind.equals("A") ? c.discount : 0),
                    "discount_customer_ml", zero,
                    "discount_miles_ml", String.valueOf(kind.equals("M") ? c.transferred : kind.equals("C") ? c.earned : 0),
                    "discount_extramiles_ml", String.valueOf(kind.equals("A") ? c.earned : 0),
                    "discount_miles_transfer_partner_code", kind.equals("M") ? code : "",
                    "is_combined_discount", String.valueOf(kind.equals("C"))));
        }
        return wrap(true, out.size() > 0 ? "Success" : "No rewards available for this offer.", out);
    }

    /** Applies a completed bill to the member: miles, transferred miles, savings, history, rating request. */
    private Calc apply(JsonObject m, JsonObject o, double amount, String kind, String ref) {
        JsonObject p = partnerOf(o);
        Calc c = calc(o, amount, kind);
        bump(m, "miles", c.earned);
        bump(m, "used_miles", c.transferred);
        bump(m, "total_saving", c.saving);
        transaction(m, s(p, "name"), s(p, "logo"), c.saving, c.transferred);
        if (c.earned > 0) {
            arr("milesHistory").add(obj("_member_id", s(m, "member_id"), "pending_miles_date", now().substring(0, 10),
                    "pending_miles_detail", "Bill at " + s(p, "name"), "pending_miles_duration", "Credited", "pending_miles_label", "Approved",
                    "pending_miles_member_id", s(m, "member_id"), "pending_miles_miles", String.valueOf(c.earned),
                    "pending_miles_referecne", ref, "pending_miles_supplier_id", s(p, "partner_id"),
                    "pending_miles_supplier_logo", s(p, "logo"), "pending_miles_type", "a"));
        }
        arr("ratings").add(obj("_member_id", s(m, "member_id"), "amount_saved", Math.round(c.discount), "creation_date", now(),
                "details", "Bill of " + money(amount) + " at " + s(p, "name"), "external_reference", ref, "_rated", false));
        return c;
    }

    private Object purchase(Req r, String kind) {
        JsonObject m = me(r);
        JsonObject o = find("offers", "offer_id", r.p("offerid"));
        JsonObject p = find("partners", "partner_id", r.p("partnerid"));
        double amount = num(r.p("purchaseamount"));
        if (o == null || p == null || !s(o, "partner_id").equals(s(p, "partner_id"))) return wrap(false, "This offer is not available at this partner.", new JsonArray());
        if (!s(p, "staff_pin").equals(r.p("staffid"))) return wrap(false, "Invalid staff PIN. Please ask the staff for the correct PIN.", new JsonArray());
        if (amount <= 0) return wrap(false, "Please enter a valid bill amount.", new JsonArray());
        String ref = "TRX-" + (++seq);
        Calc c = apply(m, o, amount, kind, ref);
        return wrap(true, "Your transaction was completed successfully.", list(obj(
                "addon", kind.equals("A") ? String.valueOf(c.earned) : "0", "brandid", "", "contact_number", s(p, "contact"),
                "contact_person_name", s(p, "contact_person"), "currency_code", s(m, "currency"),
                "description", "Bill of " + money(amount) + " at " + s(p, "name"), "discountamount", money(c.saving),
                "discountamountForVoucher", "0.00", "discountpercentage", amt(c.pct), "email", s(m, "email"), "errormessage", "",
                "external_code", r.p("external_code"), "externalreference", ref, "extra_miles", String.valueOf(c.earned),
                "finalamount", money(c.fin), "memberid", s(m, "member_id"), "membername", s(m, "membername"), "mileid", String.valueOf(seq),
                "milesearned", String.valueOf(c.earned), "milestoredeem", "0", "offerid", s(o, "offer_id"), "partnerid", s(p, "partner_id"),
                "partnername", s(p, "name"), "promo_code", r.p("ref_detail"), "purchaseamount", money(amount), "staffid", r.p("staffid"),
                "staffpin", "", "status", true, "totalamountForVoucher", "0.00", "totalmiles", s(m, "miles"),
                "transactiondate", now(), "transfer_type_code", kind.equals("M") ? s(airline(), "othermembershipcode") : r.p("transfer_type_code"),
                "transferedmiles", String.valueOf(c.transferred), "transferto", r.p("transferto"),
                "transfertopartner", kind.equals("M") ? s(airline(), "othermembershipname") : "", "walletamount", "0.00",
                "wallettotalamount", "0.00")));
    }

    private Object initiatePayment(Req r) {
        JsonObject m = me(r);
        JsonObject o = find("offers", "offer_id", r.p("offerid"));
        JsonObject p = find("partners", "partner_id", r.p("partnerid"));
        double amount = num(r.p("purchaseamount"));
        if (o == null || p == null || !s(o, "partner_id").equals(s(p, "partner_id")))
            throw new HttpErr(400, "invalid_request", "This offer is not available at this partner.");
        if (amount <= 0) throw new HttpErr(400, "invalid_request", "Please enter a valid bill amount.");
        String code = r.p("external_code");
        String kind = "true".equalsIgnoreCase(r.p("IS_COMBINED_DISCOUNT")) ? "C" : code.matches(".*-[DAMC]") ? code.substring(code.length() - 1) : "D";
        Calc c = calc(o, amount, kind);
        String ref = "TST" + (++seq);
        arr("orders").add(obj("ref", ref, "member_id", s(m, "member_id"), "offer_id", s(o, "offer_id"), "amount", amount, "kind", kind, "state", "P"));
        return obj("AsyncState", null, "CreationOptions", 0, "Exception", null, "Id", seq, "IsCanceled", false, "IsCompleted", true,
                "IsFaulted", false, "Result", obj("callback", "{base}payment/" + ref + "/callback", "cart_amount", money(c.fin),
                        "cart_currency", s(m, "currency"), "cart_description", "Bill at " + s(p, "name"), "cart_id", "CART-" + seq,
                        "customer_details", obj("city", s(m, "city").isEmpty() ? null : s(m, "city"), "country", s(m, "country"),
                                "email", s(m, "email"), "ip", null, "name", s(m, "membername"), "phone", s(m, "mobile"), "state", null, "street1", null),
                        "redirect_url", "{base}payment/page/" + ref, "return", "{base}payment/" + ref + "/GoBack", "serviceId", 1,
                        "trace", "STUB-" + ref, "tran_ref", ref, "tran_type", "Sale"),
                "Status", 5);
    }

    /** The hosted payment page: its Pay link ends in GoBack, its Cancel link contains /external/error. */
    private Object paymentPage(Req r) {
        String[] parts = r.tail.split("/", 2);
        boolean page = parts[0].equalsIgnoreCase("page");
        String ref = page && parts.length > 1 ? parts[1] : parts[0];
        String action = page ? "" : parts.length > 1 ? parts[1].toLowerCase(Locale.ROOT) : "";
        JsonObject order = find("orders", "ref", ref);
        if (order == null) return html("Payment", "<p>Unknown payment reference.</p>");
        JsonObject m = member(s(order, "member_id"));
        JsonObject o = find("offers", "offer_id", s(order, "offer_id"));
        if (action.equals("goback")) {
            if (s(order, "state").equals("P")) {
                apply(m, o, d(order, "amount"), s(order, "kind"), ref);
                order.addProperty("state", "D");
            }
            return html("Payment successful", "<p>Your payment was received. Reference " + esc(ref) + ".</p>");
        }
        if (action.equals("external/error")) {
            if (s(order, "state").equals("P")) order.addProperty("state", "X");
            return html("Payment failed", "<p>The payment was cancelled.</p>");
        }
        Calc c = calc(o, d(order, "amount"), s(order, "kind"));
        return html("Card payment", "<p>Bill at " + esc(s(partnerOf(o), "name")) + "</p><p>Amount to pay: " + s(m, "currency") + " " + money(c.fin)
                + "</p><p><a id=\"pay\" href=\"{base}payment/" + ref + "/GoBack\">Pay now</a></p>"
                + "<p><a id=\"cancel\" href=\"{base}payment/" + ref + "/external/error\">Cancel</a></p>");
    }

    // ------------------------------------------------------------------ profile

    private Object sendStatement(Req r) {
        JsonObject m = me(r);
        if (s(m, "email").isEmpty()) return gen(false, "Please add an email address to your profile first.");
        return gen(true, "Your statement has been sent to " + s(m, "email") + ".");
    }

    private Object updateProfile(Req r) {
        JsonObject m = me(r);
        String email = r.p("member_email"), dob = r.p("member_dob");
        if (!email.isEmpty()) {
            JsonObject other = find("members", "email", email);
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return gen(false, "Please enter a valid email address.");
            if (other != null && other != m) return gen(false, "This email is already used by another account.");
        }
        if (r.p("membername").length() < 2) return gen(false, "Please enter your name.");
        m.addProperty("membername", r.p("membername"));
        m.addProperty("email", email);
        m.addProperty("mobile", digits(r.p("member_mobile")));
        m.addProperty("gender", r.p("member_gender").toUpperCase(Locale.ROOT));
        m.addProperty("dob", dob.matches("\\d{4}-\\d{2}-\\d{2}") ? dob + "T00:00:00" : dob);
        if (!r.p("currentcurrency").isEmpty()) m.addProperty("currency", r.p("currentcurrency").toUpperCase(Locale.ROOT));
        if (!r.p("currentcountry").isEmpty()) m.addProperty("country", r.p("currentcountry").toUpperCase(Locale.ROOT));
        return gen(true, "Your profile has been updated.");
    }

    private Object updateReferral(Req r) {
        JsonObject m = me(r);
        if (r.p("referral_id").isEmpty()) return gen(false, "Referral is missing.");
        m.addProperty("referral_id", r.p("referral_id"));
        return gen(true, "Referral updated.");
    }

    private Object insertComplaint(Req r) {
        JsonObject m = me(r);
        JsonObject type = find("complaintTypes", "complaint_type_id", r.p("complaint_type_id"));
        JsonObject sup = find("suppliers", "supplier_id", r.p("complaint_supplier_id"));
        byte[] file = r.files.get("complaint_file");
        if (type == null) return gen(false, "Please select a category.");
        if (sup == null) return gen(false, "Please select a partner.");
        if (num(r.p("complaint_amount")) <= 0) return gen(false, "Please enter the amount.");
        if (file == null || file.length == 0) return gen(false, "Please attach your receipt.");
        String id = String.valueOf(++seq);
        arr("complaints").add(obj("complaint_amount", money(num(r.p("complaint_amount"))),
                "complaint_attach_url", saveFile("complaint_" + id, r.p("complaint_attachment_extension"), file),
                "complaint_currency", r.p("complaint_currency").isEmpty() ? s(m, "currency") : r.p("complaint_currency"),
                "complaint_date", now(), "complaint_det_desc", r.p("complaint_det_desc"), "complaint_id", id,
                "complaint_member_id", s(m, "member_id"), "complaint_status", "Open", "complaint_supplier_id", s(sup, "supplier_id"),
                "complaint_supplier_name", s(sup, "supplier_name"), "complaint_type_id", s(type, "complaint_type_id")));
        return gen(true, "Your claim has been submitted. We will get back to you within two working days.");
    }

    private Object complaintHistory(Req r) {
        JsonObject m = me(r);
        List<JsonObject> l = all("complaints", c -> s(c, "complaint_member_id").equals(s(m, "member_id")));
        l.sort(Comparator.comparing((JsonObject c) -> s(c, "complaint_date")).reversed());
        return wrap(true, l.isEmpty() ? "No claims yet." : "Success", toArray(l));
    }

    private long linkable(JsonObject m) {
        return l(m, "miles") / 100 * 100;
    }

    private Object linkedLoyalty(Req r) {
        JsonObject m = me(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("linkedLoyalty")) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            x.addProperty("linked_member_id", s(m, "member_id"));
            x.addProperty("miles_to_redeem", String.valueOf(linkable(m)));
            x.addProperty("miles_equal_to_redeem", String.valueOf((long) Math.floor(linkable(m) * d(x, "_rate"))));
            out.add(x);
        }
        return wrap(true, "Success", out);
    }

    private JsonObject linkedProgram(Req r) {
        JsonObject x = find("linkedLoyalty", "linked_loyalti_id", r.p("linked_loyalti_id"));
        return x != null ? x : find("linkedLoyalty", "linked_loyalti_code", r.p("linked_loyalti_code"));
    }

    private Object calculateLinked(Req r) {
        JsonObject m = me(r);
        JsonObject x = linkedProgram(r);
        if (x == null) return wrap(false, "Programme not found.", new JsonArray());
        long miles = linkable(m);
        if (miles < 100) return wrap(false, "You need at least 100 miles to transfer.", new JsonArray());
        return wrap(true, "Success", list(obj("linked_loyalti_code", s(x, "linked_loyalti_code"), "linked_loyalti_id", l(x, "linked_loyalti_id"),
                "linked_loyalti_image_url", s(x, "linked_loyalti_image_url"), "linked_loyalti_name", s(x, "linked_loyalti_name"),
                "linked_member_id", l(m, "member_id"), "miles_equal_to_redeem", (long) Math.floor(miles * d(x, "_rate")),
                "miles_to_redeem", miles, "other_membership_code", s(x, "other_membership_code"),
                "other_membership_name", s(x, "other_membership_name"))));
    }

    private Object redeemLinked(Req r) {
        JsonObject m = me(r);
        JsonObject x = linkedProgram(r);
        long miles = (long) num(r.p("miles_to_redeem"));
        if (x == null) return gen(false, "Programme not found.");
        if (all("memberships", c -> s(c, "othermembershipMemberID").equals(s(m, "member_id"))
                && s(c, "othermembershipType").equalsIgnoreCase(s(x, "other_membership_code"))).isEmpty())
            return gen(false, "Please add your " + s(x, "other_membership_name") + " membership number first.");
        if (miles <= 0 || miles > l(m, "miles")) return gen(false, "You do not have enough miles.");
        bump(m, "miles", -miles);
        bump(m, "used_miles", miles);
        transaction(m, "Transfer to " + s(x, "other_membership_name"), s(x, "linked_loyalti_image_url"), 0, miles);
        notify(m, "Transfer completed", miles + " miles were transferred to " + s(x, "other_membership_name") + ".", s(x, "linked_loyalti_image_url"));
        return gen(true, miles + " miles have been transferred to " + s(x, "other_membership_name") + ".");
    }

    private Object membershipDetail(Req r) {
        JsonObject m = me(r);
        String type = r.p("othermembershipType");
        List<JsonObject> l = all("memberships", c -> s(c, "othermembershipMemberID").equals(s(m, "member_id"))
                && (type.isEmpty() || s(c, "othermembershipType").equalsIgnoreCase(type)));
        return wrap(true, l.isEmpty() ? "No membership found." : "Success", toArray(l));
    }

    private Object saveMembership(Req r, boolean adding) {
        JsonObject m = me(r);
        JsonObject prog = find("membershipPrograms", "othermembershipcode", r.p("othermembershipType"));
        String card = r.p("othermembershipCard");
        if (prog == null) return gen(false, "Programme not found.");
        if (card.isEmpty()) return gen(false, "Please enter your " + s(prog, "othmembshipcodelabelen").toLowerCase(Locale.ROOT) + ".");
        if (b(prog, "othermembership_is_fixed_number") && card.length() != l(prog, "othermembership_number_length"))
            return gen(false, "The " + s(prog, "othmembshipcodelabelen").toLowerCase(Locale.ROOT) + " must be "
                    + l(prog, "othermembership_number_length") + " digits.");
        JsonObject c;
        if (adding) {
            c = obj("MEMBER", s(m, "membername"), "othermembershipCard", "", "othermembershipID", String.valueOf(++seq),
                    "othermembershipMemberID", l(m, "member_id"), "othermembershipType", s(prog, "othermembershipcode"),
                    "othermembershipdatetime", now(), "othermembershiplinkCard", "", "othermembershiplinkType", "");
            arr("memberships").add(c);
        } else {
            c = find("memberships", "othermembershipID", r.p("othermembershipID"));
            if (c == null || !s(c, "othermembershipMemberID").equals(s(m, "member_id"))) return gen(false, "Membership not found.");
            c.addProperty("othermembershipdatetime", now());
        }
        c.addProperty("othermembershipCard", card);
        c.addProperty("othermembershiplinkCard", r.p("othermembershiplinkCard"));
        c.addProperty("othermembershiplinkType", r.p("othermembershiplinkType"));
        return gen(true, "Your " + s(prog, "othermembershipname") + " membership has been saved.");
    }

    private Object pendingApproved(Req r) {
        JsonObject m = me(r);
        long pending = pendingMiles(m), approved = 0;
        List<JsonObject> l = all("milesHistory", h -> s(h, "_member_id").equals(s(m, "member_id")));
        for (JsonObject h : l) if (!s(h, "pending_miles_type").equalsIgnoreCase("p")) approved += l(h, "pending_miles_miles");
        l.sort(Comparator.comparing((JsonObject h) -> s(h, "pending_miles_date")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject h : l) {
            JsonObject x = h.deepCopy();
            x.addProperty("approved_miles", String.valueOf(approved));
            x.addProperty("pending_miles", String.valueOf(pending));
            x.addProperty("total_miles", s(m, "miles"));
            out.add(x);
        }
        return wrap(true, out.size() > 0 ? "Success" : "No miles yet.", out);
    }

    private Object notifications(Req r) {
        JsonObject m = me(r);
        List<JsonObject> l = all("notifications", n -> s(n, "_member_id").equals(s(m, "member_id")) && !b(n, "NotificatonStatus"));
        l.sort(Comparator.comparing((JsonObject n) -> s(n, "NotificationDate")).reversed());
        return obj("data", toArray(l), "message", l.isEmpty() ? "No notifications." : "Success", "status", true);
    }

    private Object removeNotification(Req r) {
        JsonObject m = me(r);
        JsonObject n = find("notifications", "NotificationID", r.p("NotificationID"));
        if (n == null || !s(n, "_member_id").equals(s(m, "member_id"))) return gen(false, "Notification not found.");
        n.addProperty("NotificatonStatus", true);
        return gen(true, "Notification(s) marked as read");
    }

    // ------------------------------------------------------------------ redeem

    private Object redeemPartners(Req r) {
        JsonObject m = me(r);
        String cur = r.p("membership_currency_code");
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("redeemPartners")) {
            if (!cur.isEmpty() && !s(e.getAsJsonObject(), "membership_currency_code").equalsIgnoreCase(cur)) continue;
            JsonObject x = e.getAsJsonObject().deepCopy();
            x.addProperty("combined_total_miles", s(m, "miles"));
            x.addProperty("membership_member_id", s(m, "member_id"));
            x.addProperty("membership_total_miles", s(m, "miles"));
            x.addProperty("membership_transfer_value", String.valueOf((long) Math.floor(l(m, "miles") * d(x, "_rate"))));
            x.addProperty("membership_progressbar_value", String.valueOf(Math.min(100, l(m, "miles") / 200)));
            x.addProperty("pending_miles", String.valueOf(pendingMiles(m)));
            out.add(x);
        }
        return wrap(true, "Success", out);
    }

    private Object requestMilesTransfer(Req r) {
        JsonObject m = me(r);
        JsonObject x = find("redeemPartners", "membership_conversation_code", r.p("transfertocompanycode"));
        long miles = (long) num(r.p("totalmilestotransfered"));
        String name = x != null ? s(x, "membership_parnter_name") : r.p("transfertocompanyname").isEmpty() ? "the partner" : r.p("transfertocompanyname");
        if (r.p("transfermembershipcode").isEmpty()) return gen(false, "Please add your " + name + " membership number first.");
        if (miles <= 0) return gen(false, "You have no miles to transfer.");
        if (miles > l(m, "miles")) return gen(false, "You do not have enough miles to transfer.");
        bump(m, "miles", -miles);
        bump(m, "used_miles", miles);
        String logo = x == null ? "" : s(x, "membership_parnter_image_url");
        transaction(m, "Transfer to " + name, logo, 0, miles);
        notify(m, "Transfer requested", miles + " miles will be transferred to " + name + " (" + r.p("transfermembershipcode") + ").", logo);
        return gen(true, "Your request to transfer " + miles + " miles to " + name + " has been received.");
    }

    private Object redeemBrands(Req r) {
        me(r);
        String country = r.p("Redeem_Brand_Country_Code"), cur = r.p("Redeem_Brand_Currency");
        List<JsonObject> l = all("redeemBrands", x -> b(x, "Redeem_Brand_Enabled")
                && (country.isEmpty() || s(x, "Redeem_Brand_Country_Code").equalsIgnoreCase(country))
                && (cur.isEmpty() || s(x, "Redeem_Brand_Currency").equalsIgnoreCase(cur)));
        return obj("data", toArray(l), "message", l.isEmpty() ? "No brands available." : "Success", "status", true);
    }

    private Object redeemBrandByCode(Req r) {
        me(r);
        JsonObject x = find("redeemBrands", "Redeem_Brand_Code", r.p("Redeem_Brand_Code"));
        if (x == null) x = find("redeemBrands", "Redeem_Brand_Id", r.p("Redeem_Brand_Id"));
        return x == null ? wrap(false, "Brand not found.", new JsonArray()) : wrap(true, "Success", list(x));
    }

    /** calculateGiftDiscount (quote) or generateGiftDiscount (spend the miles). */
    private Object gift(Req r, boolean generate) {
        JsonObject m = me(r);
        JsonObject x = find("redeemBrands", "Redeem_Brand_Code", r.p("Redeem_Brand_Code"));
        double amount = num(generate ? r.p("Redeem_Approved_Amount") : r.p("Redeem_Amount"));
        String fail = null;
        if (x == null) fail = "Brand not found.";
        else if (b(x, "Redeem_Brand_demon_is_array") ? !x.getAsJsonArray("Redeem_Brand_demon_arraylist").contains(new JsonPrimitive(amt(amount)))
                : amount < d(x, "Redeem_Brand_demon_min") || amount > d(x, "Redeem_Brand_demon_max")) fail = "Please choose a valid amount.";
        long miles = x == null ? 0 : (long) Math.ceil(amount * d(x, "_miles_per_unit"));
        if (fail == null && miles > l(m, "miles")) fail = "You do not have enough miles for this gift card.";
        if (fail != null) return generate ? gen(false, fail) : wrap(false, fail, new JsonArray());
        String header = s(x, "Redeem_Brand_Name") + " gift card " + s(x, "Redeem_Brand_Currency") + " " + amt(amount);
        if (!generate) {
            return wrap(true, "Success", list(obj("Redeem_Amount", amt(amount), "Redeem_Approved_Amount", amt(amount),
                    "Redeem_Brand_Code", s(x, "Redeem_Brand_Code"), "Redeem_Code", null, "Redeem_Code_URL", null,
                    "Redeem_Country_Code", s(x, "Redeem_Brand_Country_Code"), "Redeem_Currency", s(x, "Redeem_Brand_Currency"),
                    "Redeem_Header", header, "Redeem_Memeber_ID", s(m, "member_id"), "Redeem_Reference", null,
                    "RedeemServerMessage", null, "RedeemStatus", true, "Redeem_Total_Miles", s(m, "miles"),
                    "Redeem_Use_Miles", String.valueOf(miles))));
        }
        bump(m, "miles", -miles);
        bump(m, "used_miles", miles);
        String code = "GC-" + Integer.toHexString((header + seq).hashCode()).toUpperCase(Locale.ROOT);
        seq++;
        transaction(m, header, s(x, "Redeem_Brand_Image"), 0, miles);
        notify(m, "Gift card issued", "Your " + header + " is ready. Code: " + code + ".", s(x, "Redeem_Brand_Image"));
        return gen(true, "Your gift card will be sent to you within 24 hours.");
    }

    // ------------------------------------------------------------------ pages and images

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body style=\"font-family:sans-serif;padding:16px\"><h2>" + esc(title) + "</h2>"
                + body + "</body></html>";
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A 24x24 PNG of one colour picked from the name, made in code. */
    private static byte[] png(String name) throws IOException {
        int[] palette = {0x1565C0, 0xC8102E, 0x2E7D32, 0xF9A825, 0x6A1B9A, 0x00838F, 0xEF6C00, 0x5D4037};
        int rgb = palette[Math.floorMod(name.hashCode(), palette.length)], size = 24;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** A one-page PDF showing the title, made in code. */
    private static byte[] pdf(String title) {
        String text = title.replaceAll("[^A-Za-z0-9 ]", "");
        String stream = "BT /F1 24 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int at = b.length();
        b.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int len = data.length;
        out.write(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len});
        out.write(t);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
