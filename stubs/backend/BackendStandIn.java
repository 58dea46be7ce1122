/* Stand-in for the app's REST backend (the API of ir.norrotor.app.Network.WebServices), not the real
 * service: a small HTTP server on 127.0.0.1 answering every endpoint the app calls, computed from the
 * made-up Persian catalogue in stubs/backend/data.json and the PNGs in stubs/backend/img/. */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Function;

/**
 * Every answer is computed from data.json and the request's parameters: filters, sort orders, pages
 * of PAGE_SIZE, details, search. "img/..." strings in the data are sent as absolute URLs of this
 * server, which serves those PNGs. Trip logs (an offer's view count) and contact messages are kept in
 * memory only.
 *
 * <p>Settings: system property backend.port (0, the default, takes a free port) and backend.data
 * (default stubs/backend/data.json, relative to the working directory). From Java:
 * {@code BackendStandIn b = BackendStandIn.start(0, null); b.url(); ... b.stop();}
 */
public final class BackendStandIn {
    public static final String DEFAULT_DATA = "stubs/backend/data.json";
    public static final int PAGE_SIZE = 4;

    private final HttpServer server;
    private final JsonObject data;
    private final File imgDir;
    private final List<JsonObject> contacts = new ArrayList<JsonObject>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** A failed request: answered as status "0" with a Persian message (HTTP 200 unless given). */
    private static final class Fail extends RuntimeException {
        final int http;
        Fail(String message) { this(200, message); }
        Fail(int http, String message) { super(message); this.http = http; }
    }

    private BackendStandIn(HttpServer server, JsonObject data, File imgDir) {
        this.server = server;
        this.data = data;
        this.imgDir = imgDir;
    }

    // ------------------------------------------------------------------ start / stop

    /** Starts with the system properties backend.port and backend.data. */
    public static BackendStandIn start() throws IOException {
        return start(Integer.getInteger("backend.port", 0), System.getProperty("backend.data", DEFAULT_DATA));
    }

    /** Starts on 127.0.0.1:port (0 = a free port); dataPath null means DEFAULT_DATA. */
    public static BackendStandIn start(int port, String dataPath) throws IOException {
        File file = new File(dataPath == null ? DEFAULT_DATA : dataPath).getAbsoluteFile();
        JsonObject data;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final BackendStandIn backend = new BackendStandIn(server, data, new File(file.getParentFile(), "img"));
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("BackendStandIn: listening on " + backend.url() + " (data " + file + ")");
        return backend;
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        start();
    }

    /** The base URL, "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            if (path.startsWith("img/")) {
                serveImage(ex, path.substring(4));
                return;
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            int code = 200;
            JsonObject answer;
            try {
                answer = answer(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()), body);
            } catch (Fail f) {
                code = f.http;
                answer = status("0", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                answer = status("0", "خطای داخلی سرور");
            }
            send(ex, code, "application/json; charset=utf-8", gson.toJson(absolute(answer)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        File file = new File(imgDir, name);
        if (name.matches("[A-Za-z0-9_-]+\\.png") && file.isFile())
            send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
        else
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head)
            ex.getResponseBody().write(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** URL-decoded query parameters; empty values count as absent, and the first value of a name
     *  wins, so a home row's target keeps its own parameters when the app appends more. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1)).trim();
                if (!value.isEmpty() && !q.containsKey(name))
                    q.put(name, value);
            }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new Fail(400, "درخواست نامعتبر است");
        }
    }

    /** A copy of the answer with every "img/..." string made an absolute URL of this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet())
                o.add(entry.getKey(), absolute(entry.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : e.getAsJsonArray())
                a.add(absolute(item));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("img/"))
            return new JsonPrimitive(url() + e.getAsString());
        return e;
    }

    // ------------------------------------------------------------------ endpoints

    private synchronized JsonObject answer(String method, String path, Map<String, String> q, String body) {
        int slash = path.indexOf('/');
        String name = slash < 0 ? path : path.substring(0, slash);
        String arg = slash < 0 ? null : decode(path.substring(slash + 1));
        boolean takesArg = Arrays.asList("getOfferDetail", "getProductDetail", "getPageDetail").contains(name);
        if (takesArg != (arg != null))
            throw new Fail(404, "چنین آدرسی وجود ندارد");
        switch (name) {
            case "getHomeDynamic": return ok(home(true));
            case "getHome": return ok(home(false));
            case "getExplore": return ok(object("categories", categories()));
            case "getCategories": return ok(categories());
            case "getTags": return ok(tags(q.get("category_id")));
            case "getBizs": return ok(page(bizs(q), q, this::bizOut));
            case "getBizDetail": return ok(bizDetail(q.get("id"), q.get("slug")));
            case "getOffers": return ok(page(offers(q), q, this::offerOut));
            case "getProducts": return ok(page(products(q), q, this::productOut));
            case "getOfferDetail": return ok(offerOut(find("offers", "id", arg, "این پیشنهاد پیدا نشد")));
            case "getProductDetail": return ok(productOut(find("products", "product_code", arg, "این محصول پیدا نشد")));
            case "search": return ok(search(q));
            case "saveTripLog": return saveTripLog(q.get("offer_id"));
            case "sendContact": return sendContact(method, body);
            case "getPageDetail": {
                JsonElement page = data.getAsJsonObject("pages").get(arg);
                if (page == null)
                    throw new Fail("این صفحه پیدا نشد");
                return ok(pick(page.getAsJsonObject(), "title", "description"));
            }
            default: throw new Fail(404, "چنین آدرسی وجود ندارد");
        }
    }

    /** getHomeDynamic (sections of rows) or getHome (first page of the newest offers). */
    private JsonObject home(boolean dynamic) {
        JsonObject home = object("banners", data.get("banners"));
        JsonArray featured = new JsonArray();
        for (JsonElement id : data.getAsJsonArray("featured_bizs"))
            featured.add(pick(find("bizs", "id", id.getAsString(), "کسب‌وکار پیدا نشد"), "id", "title", "logo"));
        home.add("featured_bizs", featured);
        if (!dynamic) {
            home.add("offers", page(offers(query(null)), query(null), this::offerOut));
            return home;
        }
        JsonArray sections = new JsonArray();
        for (JsonElement section : data.getAsJsonArray("home_sections")) {
            JsonArray rows = new JsonArray();
            for (JsonElement r : section.getAsJsonObject().getAsJsonArray("rows")) {
                JsonObject row = pick(r.getAsJsonObject(), "model", "title", "target");
                // a row's items are the first page of its own target, answered as the app would ask for it
                String target = str(row, "target");
                int mark = target.indexOf('?');
                JsonObject items = answer("GET", mark < 0 ? target : target.substring(0, mark),
                        query(mark < 0 ? null : target.substring(mark + 1)), "");
                row.add(str(row, "model") + "s", items.get("data"));
                rows.add(row);
            }
            sections.add(object("rows", rows));
        }
        home.add("sections", sections);
        return home;
    }

    private JsonArray categories() {
        JsonArray out = new JsonArray();
        for (JsonObject c : list("categories"))
            out.add(pick(c, "id", "title", "logo"));
        return out;
    }

    /** A category's tags (all tags without category_id), each with its number of offers. */
    private JsonArray tags(String categoryId) {
        if (categoryId != null)
            find("categories", "id", categoryId, "این دسته‌بندی پیدا نشد");
        JsonArray out = new JsonArray();
        for (JsonObject tag : list("tags")) {
            if (categoryId != null && !categoryId.equals(str(tag, "category_id")))
                continue;
            JsonObject t = pick(tag, "id", "title", "photo");
            int count = 0;
            for (JsonObject offer : list("offers"))
                if (hasTag(offer, str(tag, "id")))
                    count++;
            t.addProperty("count", count);
            out.add(t);
        }
        return out;
    }

    private JsonObject bizDetail(String id, String slug) {
        if (id == null && slug == null)
            throw new Fail("شناسه کسب‌وکار فرستاده نشده است");
        JsonObject biz = id != null ? find("bizs", "id", id, "این کسب‌وکار پیدا نشد")
                : find("bizs", "slug", slug, "این کسب‌وکار پیدا نشد");
        Map<String, String> own = Collections.singletonMap("biz_id", str(biz, "id"));
        JsonObject out = bizOut(biz);
        // the first page of each list: the app asks for the next ones with biz_id
        out.add("offers", page(offers(own), own, this::offerOut));
        out.add("products", page(products(own), own, this::productOut));
        return out;
    }

    /** The first page of matching offers, products and businesses. */
    private JsonObject search(Map<String, String> q) {
        if (q.get("title") == null && q.get("category_id") == null && q.get("tag_id") == null && q.get("tag_name") == null)
            throw new Fail("عبارتی برای جستجو فرستاده نشده است");
        Map<String, String> filters = new HashMap<String, String>(q);
        filters.remove("page_num");
        filters.remove("sort_type");
        JsonObject out = object("offers", page(offers(filters), filters, this::offerOut));
        out.add("products", page(products(filters), filters, this::productOut));
        out.add("bizs", page(bizs(filters), filters, b -> pick(b, "id", "title", "logo")));
        return out;
    }

    private JsonObject saveTripLog(String offerId) {
        if (offerId == null)
            throw new Fail("شناسه پیشنهاد فرستاده نشده است");
        JsonObject offer = find("offers", "id", offerId, "این پیشنهاد پیدا نشد");
        offer.addProperty("view", num(offer, "view") + 1);
        System.out.println("BackendStandIn: saveTripLog offer " + offerId + ", view " + offer.get("view"));
        return status("1", "سفر خرید ثبت شد");
    }

    private JsonObject sendContact(String method, String body) {
        if (!"POST".equals(method))
            throw new Fail(405, "این درخواست باید با POST فرستاده شود");
        JsonObject form;
        try {
            form = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "درخواست نامعتبر است");
        }
        String message = str(form, "message");
        if (message == null || message.trim().isEmpty())
            throw new Fail("متن پیام نباید خالی باشد");
        contacts.add(form);
        System.out.println("BackendStandIn: sendContact " + gson.toJson(form));
        return status("1", "پیام شما دریافت شد. با سپاس");
    }

    // ------------------------------------------------------------------ filters, sort orders, pages

    private List<JsonObject> offers(Map<String, String> q) {
        List<JsonObject> list = filter("offers", q);
        String sort = sortType(q, "newest", "discount", "most_view", "expiring");
        if (sort.equals("discount")) list.sort(Comparator.comparingLong((JsonObject o) -> num(o, "discount")).reversed());
        if (sort.equals("most_view")) list.sort(Comparator.comparingLong((JsonObject o) -> num(o, "view")).reversed());
        // expiring: fewest days left first, expired (0 days) offers last
        if (sort.equals("expiring")) list.sort(Comparator.comparingLong((JsonObject o) -> expired(o) ? Long.MAX_VALUE : num(o, "remain_days")));
        return list;
    }

    private List<JsonObject> products(Map<String, String> q) {
        List<JsonObject> list = filter("products", q);
        String sort = sortType(q, "newest", "discount", "lower_price", "higher_price");
        if (sort.equals("discount")) list.sort(Comparator.comparingLong(this::productDiscount).reversed());
        if (sort.equals("lower_price")) list.sort(Comparator.comparingLong((JsonObject p) -> num(p, "price")));
        if (sort.equals("higher_price")) list.sort(Comparator.comparingLong((JsonObject p) -> num(p, "price")).reversed());
        return list;
    }

    /** Offers or products matching title (contains), category_id, tag_id / tag_name and biz_id,
     *  newest first (the tie-break of every other order, as List.sort is stable). */
    private List<JsonObject> filter(String listName, Map<String, String> q) {
        String title = q.get("title"), category = q.get("category_id"), biz = q.get("biz_id"), tag = tagId(q);
        if (category != null)
            find("categories", "id", category, "این دسته‌بندی پیدا نشد");
        if (biz != null)
            find("bizs", "id", biz, "این کسب‌وکار پیدا نشد");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject item : list(listName))
            if (titleMatches(item, title) && (category == null || category.equals(str(item, "category_id")))
                    && (tag == null || hasTag(item, tag)) && (biz == null || biz.equals(str(item, "biz_id"))))
                out.add(item);
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "created")).reversed());
        return out;
    }

    /** Businesses by title, category_id and tag (one of their offers or products has it), in data
     *  order or by sort_type newest (last added first), discount (discount_upto) or most_view. */
    private List<JsonObject> bizs(Map<String, String> q) {
        String title = q.get("title"), category = q.get("category_id"), tag = tagId(q);
        if (category != null)
            find("categories", "id", category, "این دسته‌بندی پیدا نشد");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject biz : list("bizs")) {
            boolean tagged = tag == null;
            for (String items : new String[]{"offers", "products"})
                for (JsonObject item : list(items))
                    tagged |= str(biz, "id").equals(str(item, "biz_id")) && hasTag(item, tag);
            if (titleMatches(biz, title) && (category == null || category.equals(str(biz, "category"))) && tagged)
                out.add(biz);
        }
        String sort = q.containsKey("sort_type") ? sortType(q, "newest", "discount", "most_view") : "";
        if (sort.equals("newest")) out.sort(Comparator.comparingLong((JsonObject b) -> num(b, "id")).reversed());
        if (sort.equals("discount")) out.sort(Comparator.comparingLong((JsonObject b) -> num(bizOut(b), "discount_upto")).reversed());
        if (sort.equals("most_view")) out.sort(Comparator.comparingLong(this::bizViews).reversed());
        return out;
    }

    private String sortType(Map<String, String> q, String... known) {
        String sort = q.containsKey("sort_type") ? q.get("sort_type") : known[0];
        if (!Arrays.asList(known).contains(sort))
            throw new Fail("این نوع مرتب‌سازی پشتیبانی نمی‌شود");
        return sort;
    }

    /** tag_id (checked), or the id of the tag named by tag_name, or null. */
    private String tagId(Map<String, String> q) {
        if (q.get("tag_id") != null)
            return str(find("tags", "id", q.get("tag_id"), "این برچسب پیدا نشد"), "id");
        if (q.get("tag_name") != null)
            return str(find("tags", "name", q.get("tag_name"), "این برچسب پیدا نشد"), "id");
        return null;
    }

    /** Page page_num (1-based, default 1) of PAGE_SIZE items; after the last page an empty one. */
    private static JsonArray page(List<JsonObject> list, Map<String, String> q, Function<JsonObject, JsonObject> out) {
        long pageNum;
        try {
            pageNum = q.containsKey("page_num") ? Long.parseLong(q.get("page_num")) : 1;
        } catch (NumberFormatException e) {
            pageNum = 0;
        }
        if (pageNum < 1)
            throw new Fail("شماره صفحه نامعتبر است");
        long from = (pageNum - 1) * PAGE_SIZE;
        return all(list.subList((int) Math.min(from, list.size()), (int) Math.min(from + PAGE_SIZE, list.size())), out);
    }

    private static JsonArray all(List<JsonObject> list, Function<JsonObject, JsonObject> out) {
        JsonArray a = new JsonArray();
        for (JsonObject item : list)
            a.add(out.apply(item));
        return a;
    }

    // ------------------------------------------------------------------ answers' objects (the app's models)

    /** OfferModel: the offer with its business's title and logo and a share text. */
    private JsonObject offerOut(JsonObject offer) {
        JsonObject out = pick(offer, "id", "logo", "offer_type", "title", "discount", "view", "remain_days", "description",
                "terms", "min_shop", "max_discount", "offer_code", "biz_id", "package_names", "url", "need_pkg");
        JsonObject biz = bizOf(offer);
        out.addProperty("biz_title", str(biz, "title"));
        out.addProperty("biz_icon_url", str(biz, "logo"));
        out.addProperty("share_text", str(offer, "title") + " - " + str(biz, "title") + "\nhttps://shop.example/offer/" + str(biz, "slug") + "/" + str(offer, "id"));
        return out;
    }

    /** ProductModel: the product with its business, and its discount percent computed from the prices. */
    private JsonObject productOut(JsonObject product) {
        JsonObject out = pick(product, "product_code", "photo", "title", "price", "old_price", "brand", "url");
        JsonObject biz = bizOf(product);
        long discount = productDiscount(product);
        if (discount > 0)
            out.addProperty("discount", discount + "%"); // the tile shows it alone
        out.addProperty("biz_id", str(product, "biz_id"));
        out.addProperty("biz_title", str(biz, "title"));
        out.addProperty("biz_logo", str(biz, "logo"));
        out.addProperty("share_text", str(product, "title") + " - " + str(biz, "title") + "\nhttps://shop.example/product/" + str(biz, "slug") + "/" + str(product, "product_code"));
        return out;
    }

    /** BizModel (also read as BizSimpleModel): active offers counted, discount_upto the largest
     *  max_discount (toman) among them. */
    private JsonObject bizOut(JsonObject biz) {
        JsonObject out = pick(biz, "id", "title", "logo", "photo", "share_text", "description", "terms");
        int active = 0;
        long upto = 0;
        for (JsonObject offer : list("offers"))
            if (str(biz, "id").equals(str(offer, "biz_id")) && !expired(offer)) {
                active++;
                upto = Math.max(upto, num(offer, "max_discount"));
            }
        out.addProperty("active_offers_count", String.valueOf(active));
        if (upto > 0)
            out.addProperty("discount_upto", String.valueOf(upto));
        return out;
    }

    private long productDiscount(JsonObject product) {
        long price = num(product, "price"), old = num(product, "old_price");
        return old > price ? Math.round((old - price) * 100.0 / old) : 0;
    }

    private long bizViews(JsonObject biz) {
        long views = 0;
        for (JsonObject offer : list("offers"))
            if (str(biz, "id").equals(str(offer, "biz_id")))
                views += num(offer, "view");
        return views;
    }

    private JsonObject bizOf(JsonObject item) {
        return find("bizs", "id", str(item, "biz_id"), "کسب‌وکار پیدا نشد");
    }

    private static boolean expired(JsonObject offer) {
        return str(offer, "remain_days") != null && num(offer, "remain_days") <= 0;
    }

    // ------------------------------------------------------------------ JSON helpers

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray(name))
            out.add(e.getAsJsonObject());
        return out;
    }

    /** The item of data's list whose key equals value (compared as text), or a Fail with message. */
    private JsonObject find(String listName, String key, String value, String message) {
        for (JsonObject item : list(listName))
            if (value != null && value.equals(str(item, key)))
                return item;
        throw new Fail(message);
    }

    private static boolean titleMatches(JsonObject item, String title) {
        return title == null || str(item, "title").toLowerCase(Locale.ROOT).contains(title.toLowerCase(Locale.ROOT));
    }

    private static boolean hasTag(JsonObject item, String tagId) {
        JsonArray tags = item.getAsJsonArray("tags");
        if (tags != null)
            for (JsonElement tag : tags)
                if (tag.getAsString().equals(tagId))
                    return true;
        return false;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys)
            if (from.has(key) && !from.get(key).isJsonNull())
                out.add(key, from.get(key));
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The digits of a value ("500000", 120) as a number; 0 when absent. */
    private static long num(JsonObject o, String key) {
        String s = str(o, key);
        String digits = s == null ? "" : s.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = status("1", "انجام شد");
        o.add("data", data);
        return o;
    }
}
