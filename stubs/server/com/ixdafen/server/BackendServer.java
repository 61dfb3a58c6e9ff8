/*
 * Stand-in for the app's own REST backend, the server behind the Retrofit interfaces
 * src/main/java/com/ixdafen/data/network/*Api.kt, which can't be reached here. A small in-memory
 * HTTP server (JDK com.sun.net.httpserver + Gson) on 127.0.0.1 with a free port that serves every
 * endpoint of those interfaces and does the work: users and tokens, budgets and members,
 * invitations, categories, operations (balance kept in step), periodic rules, receipts, feedback,
 * monthly statistics and background images. Errors are a 4xx with {"errors_text": ...}.
 * Purchase verification always refuses and no promo code exists; a user's pro flag changes only
 * through setPro, called by a test.
 */
package com.ixdafen.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Every HTTP request enters exchange, which takes the server's lock and lets dispatch pick the
 * first route whose pattern matches the whole path and whose method matches. Dispatch builds a
 * Request with the parsed query and JSON body, resolves the caller from the Authorization token
 * unless the route is open, and runs the handler. Handlers return nested maps and lists that Gson
 * writes as JSON, or PNG bytes. An ApiException becomes its status with an errors_text body, and
 * any other runtime exception becomes a 400. All entities live in insertion-ordered collections
 * keyed by ids from one shared counter, and the public test hooks synchronize on the same server
 * object, so they never interleave with a request.
 */
public final class BackendServer {

    // ---------------------------------------------------------------- state

    private static final class User {
        /**
         * Taken from the shared lastId counter, like every other entity id.
         */
        int id;
        /**
         * login is matched case-insensitively everywhere; token is 40 hex characters; social is
         * "network:id" for vk/fb/twitter users, whose password stays null; phone and code hold the
         * saved check credential.
         */
        String login, password, locale, name, token, social, pushToken, phone, code;
        /**
         * confirmed starts true, so only setEmailConfirmed can block budget creation.
         */
        boolean pro, confirmed = true;
        /**
         * Sent as pro_expire_date: 1 after setPro(login, true), 0 otherwise.
         */
        long proExpire;
    }

    /**
     * One user's place in one budget, keyed by user id in Budget.members; the name is the display
     * name other members see.
     */
    private static final class Member {
        int userId;
        String name;
        boolean admin;
    }

    private static final class Budget {
        int id;
        String name;
        /**
         * Starting balance plus the signed sum of the budget's operations, kept in step by create,
         * edit and delete; stored unrounded and rounded to cents only in JSON.
         */
        double balance;
        /**
         * Keyed by user id in join order; when the last member leaves or is removed, the whole
         * budget is dropped.
         */
        final Map<Integer, Member> members = new LinkedHashMap<>();
    }

    private static final class Category {
        /**
         * type defaults to 1 and imageId to 0 when creation omits them.
         */
        int id, budgetId, type, imageId;
        String name;
    }

    private static final class Operation {
        /**
         * checkId 0 means the operation is not linked to a receipt; userId is the member who
         * created it.
         */
        int id, budgetId, categoryId, checkId, userId;
        String name;
        double sum;
        /**
         * Epoch seconds, sent and received as user_timestamp.
         */
        long time;
    }

    private static final class Rule {
        /**
         * dayOfWeek must be 1..7 while weekly is set, dayOfMonth 1..31 while monthly is set; both
         * flags may be true at once.
         */
        int id, budgetId, userId, categoryId, dayOfWeek, dayOfMonth;
        String name, timezone;
        double sum;
        boolean weekly, monthly;
    }

    private static final class Check {
        /**
         * n comes from the QR string's n field and defaults to 1.
         */
        int id, budgetId, n;
        String fn, i, fp, raw;
        /**
         * Epoch seconds of the QR t field, read in the request's time zone.
         */
        long date;
        double sum;
        /**
         * Null until addPurchase adds the first purchase.
         */
        JsonArray purchases;
    }

    private static final class Invite {
        /**
         * code is six digits (100000..999999) and unique among stored invites; a QR invite has qr
         * set and password null, a code invite the reverse.
         */
        int userId, budgetId, code;
        String password, qr;
    }

    private static final class Feedback {
        int id, userId;
        String body;
        /**
         * true for a message the user sent, false for a support reply added by addFeedbackReply.
         */
        boolean author;
        long date;
    }

    /**
     * Insertion-ordered maps, so every list response comes out in creation order.
     */
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Budget> budgets = new LinkedHashMap<>();
    private final Map<Integer, Category> categories = new LinkedHashMap<>();
    private final Map<Integer, Operation> operations = new LinkedHashMap<>();
    private final Map<Integer, Rule> rules = new LinkedHashMap<>();
    private final Map<Integer, Check> checks = new LinkedHashMap<>();
    private final List<Invite> invites = new ArrayList<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    /**
     * One counter for users, budgets, categories, operations, rules, checks and feedback, so ids
     * never repeat across kinds: a first user gets 1, their first budget 2, its first category 3.
     */
    private int lastId;

    /**
     * Background names; a name's position across FREE_IMAGES then PRO_IMAGES (0..5) picks its
     * colour in IMAGE_COLORS.
     */
    private static final String[] FREE_IMAGES = {"free_1", "free_2", "free_3"};
    private static final String[] PRO_IMAGES = {"pro_1", "pro_2", "pro_3"};
    /**
     * Six colours, one for each name in FREE_IMAGES followed by PRO_IMAGES.
     */
    private static final Color[] IMAGE_COLORS = {new Color(0x3F51B5), new Color(0x009688), new Color(0x795548),
            new Color(0x9C27B0), new Color(0xFF9800), new Color(0x607D8B)};

    /**
     * Without HTML escaping, characters such as '=' and '<' in receipt strings are written as they
     * are. Because nulls are not serialized, map entries whose value is null (qr, name, locale)
     * are left out of the JSON.
     */
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Source for session tokens, QR invite strings and invite codes.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * Checked in the order added; the first route matching both path and method handles the
     * request.
     */
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService executor;

    // ---------------------------------------------------------------- start, stop, test hooks

    private BackendServer() throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Daemon threads keep the pool from holding the JVM open. Requests may arrive in parallel,
        // but exchange runs their handlers one at a time under the server's lock.
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        // One context catches every path; dispatch does the real routing against the route table.
        http.createContext("/", this::exchange);
        addRoutes();
    }

    /** Starts a fresh, empty server on 127.0.0.1 and a free port. */
    public static BackendServer start() {
        try {
            BackendServer server = new BackendServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("The backend stand-in could not start", e);
        }
    }

    /** The Retrofit base URL, e.g. "http://127.0.0.1:40123/". */
    public String baseUrl() {
        // The port is read from the bound address, so it is the one the system chose at creation.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        // stop(0) closes at once without waiting for open exchanges, and shutdownNow interrupts
        // the worker threads.
        http.stop(0);
        executor.shutdownNow();
    }

    /** The only way a user's pro status changes: pro with unlimited expiry (1), or free (0). */
    public synchronized void setPro(String login, boolean pro) {
        // Throws IllegalArgumentException when no user has this login.
        User user = userByLogin(login);
        user.pro = pro;
        user.proExpire = pro ? 1 : 0;
    }

    /** Users start confirmed; an unconfirmed one gets 403 on creating a budget. */
    public synchronized void setEmailConfirmed(String login, boolean confirmed) {
        userByLogin(login).confirmed = confirmed;
    }

    /** The tax service can't be reached, so a receipt has purchases only when a test adds them. */
    public synchronized void addPurchase(int checkId, String name, double price, double quantity) {
        Check check = checks.get(checkId);
        if (check == null) throw new IllegalArgumentException("No check " + checkId);
        JsonObject purchase = new JsonObject();
        purchase.addProperty("name", name);
        purchase.addProperty("price", price);
        purchase.addProperty("quantity", quantity);
        // The line sum is rounded to cents: price 19.99 × quantity 3 gives 59.97, and price 0.333
        // × quantity 3 gives 0.999, which rounds to 1.0.
        purchase.addProperty("sum", Math.round(price * quantity * 100) / 100.0);
        // The purchases array is created on the first call, so checkJson reports raw_purchases
        // only after at least one purchase.
        if (check.purchases == null) check.purchases = new JsonArray();
        check.purchases.add(purchase);
    }

    /** A support answer in the user's feedback thread (author = false). */
    public synchronized void addFeedbackReply(String login, String body) {
        addFeedback(userByLogin(login).id, body, false);
    }

    /** The push token the user's app registered last, or null. */
    public synchronized String pushToken(String login) {
        return userByLogin(login).pushToken;
    }

    private User userByLogin(String login) {
        for (User user : users.values()) {
            // Case-insensitive, matching how signIn and register compare logins.
            if (login.equalsIgnoreCase(user.login)) return user;
        }
        throw new IllegalArgumentException("No user " + login);
    }

    // ---------------------------------------------------------------- routing

    private interface Handler {
        /**
         * Returns a map/list tree that Gson writes as JSON, or a byte[] sent as PNG.
         */
        Object handle(Request request);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        /**
         * When true, dispatch requires a valid "Token ..." Authorization header and fills
         * Request.user before the handler runs.
         */
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            // Used with matches(), so the pattern must cover the whole path:
            // "/api/v1/budgets/(\\d+)/users" does not match "/api/v1/budgets/5/users/7".
            this.path = Pattern.compile(path);
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static final class ApiException extends RuntimeException {
        final int status;

        ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Request {
        final HttpExchange exchange;
        final Matcher path;
        final Map<String, String> query;
        final JsonObject body;
        /**
         * Set only on auth routes; open handlers must not read it.
         */
        User user;

        Request(HttpExchange exchange, Matcher path, Map<String, String> query, JsonObject body) {
            this.exchange = exchange;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /**
         * Groups are the route pattern's captures, always digits; only a value past int range
         * fails, with NumberFormatException, which becomes a 400.
         */
        int id(int group) {
            return Integer.parseInt(path.group(group));
        }
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, "/api/v1" + path, true, handler));
    }

    private void open(String method, String path, Handler handler) {
        routes.add(new Route(method, "/api/v1" + path, false, handler));
    }

    private void addRoutes() {
        // UsersApi
        open("POST", "/sessions", this::signIn);
        open("POST", "/users", this::register);
        route("GET", "/users", r -> data(userJson(r.user)));
        route("PATCH", "/users", this::updateUser);
        route("POST", "/push_tokens", this::savePushToken);
        // Reset and resend only check that the user exists (404 otherwise); nothing is sent and no
        // state changes.
        open("POST", "/reset_password", r -> {
            findUser(sub(r.body, "user"));
            return ok();
        });
        open("POST", "/users/resend_email", r -> {
            findUser(sub(r.body, "user"));
            return ok();
        });
        open("GET", "/assets/backgrounds", this::backgrounds);
        open("GET", "/assets/images/(\\w+)\\.png", this::image);
        // A promocode object is still required (422 without it); any code then gets 404.
        route("POST", "/promocodes", r -> {
            sub(r.body, "promocode");
            throw new ApiException(404, "Promo code not found");
        });
        route("POST", "/payments", r -> {
            throw new ApiException(422, "The purchase could not be verified");
        });
        // Any member may create an invitation; createInvite checks membership, not admin.
        route("POST", "/budgets/(\\d+)/invitation_codes", this::createInvite);
        // BudgetsApi
        route("GET", "/budgets", this::listBudgets);
        route("POST", "/budgets", this::createBudget);
        route("PATCH", "/budgets/(\\d+)", this::editBudget);
        route("DELETE", "/budgets/(\\d+)", this::deleteBudget);
        route("GET", "/budgets/(\\d+)/user_names", this::memberNames);
        route("PATCH", "/budgets/(\\d+)/user_names", this::setMemberName);
        route("DELETE", "/budgets/(\\d+)/users/(\\d+)", this::removeMember);
        // Without a user id this is the caller leaving; the id form above is the admin removing
        // someone.
        route("DELETE", "/budgets/(\\d+)/users", this::leaveBudget);
        route("POST", "/accept_invite_code", this::acceptInvite);
        // CategoriesApi
        route("GET", "/budgets/(\\d+)/categories", this::listCategories);
        route("POST", "/budgets/(\\d+)/categories", this::createCategory);
        route("PATCH", "/budgets/(\\d+)/categories/(\\d+)", this::editCategory);
        route("DELETE", "/budgets/(\\d+)/categories/(\\d+)", this::deleteCategory);
        // OperationsApi
        route("GET", "/budgets/(\\d+)/operations", r -> operationList(budget(r, r.id(1)).id, 0, 0, r));
        route("GET", "/budgets/(\\d+)/categories/(\\d+)/operations",
                r -> operationList(r.id(1), category(budget(r, r.id(1)), r.id(2)).id, 0, r));
        route("GET", "/checks/(\\d+)/operations", r -> operationList(0, 0, check(r, r.id(1)).id, r));
        route("POST", "/budgets/(\\d+)/categories/(\\d+)/operations", this::createOperation);
        route("PATCH", "/budgets/(\\d+)/operations/(\\d+)", this::editOperation);
        route("DELETE", "/budgets/(\\d+)/operations/(\\d+)", this::deleteOperation);
        // RulesApi
        route("GET", "/budgets/(\\d+)/periodic_rules", this::listRules);
        route("POST", "/budgets/(\\d+)/categories/(\\d+)/periodic_rules", this::createRule);
        route("PATCH", "/budgets/(\\d+)/periodic_rules/(\\d+)", this::editRule);
        // rule() keeps the id inside this budget, so a rule of another budget gets 404.
        route("DELETE", "/budgets/(\\d+)/periodic_rules/(\\d+)", r -> {
            rules.remove(rule(budget(r, r.id(1)), r.id(2)).id);
            return ok();
        });
        // ChecksApi
        route("GET", "/budgets/(\\d+)/checks", this::listChecks);
        route("POST", "/budgets/(\\d+)/checks", this::addCheck);
        route("GET", "/checks/(\\d+)", r -> data(checkJson(check(r, r.id(1)))));
        route("DELETE", "/checks/(\\d+)", r -> {
            // Deleting a check leaves its operations, which keep their check_id.
            checks.remove(check(r, r.id(1)).id);
            return ok();
        });
        route("POST", "/users/check_credential", this::saveCredential);
        route("GET", "/users/check_credential", this::getCredential);
        // FeedbacksApi
        route("GET", "/feedbacks", this::listFeedbacks);
        route("POST", "/feedbacks", this::sendFeedback);
        // MonthSummariesApi
        route("POST", "/budgets/(\\d+)/statistics", this::statistics);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        int status = 200;
        Object result;
        try {
            // Dispatch and the handlers run under the same lock as the synchronized test hooks, so
            // the maps are never touched concurrently.
            synchronized (this) {
                result = dispatch(exchange);
            }
        } catch (ApiException e) {
            status = e.status;
            result = error(e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            result = error("Bad request");
        }
        byte[] bytes;
        // Only the image handler returns bytes; every other result is a JSON tree.
        if (result instanceof byte[]) {
            bytes = (byte[]) result;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            bytes = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        // The exact byte length is sent, so the body is not chunked.
        exchange.sendResponseHeaders(status, bytes.length);
        // Closing the response body finishes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Remembers whether any route matched the path, so a wrong method gets 405 instead of 404.
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (!matcher.matches()) continue;
            pathKnown = true;
            // A method mismatch keeps searching because several routes share one pattern: GET
            // /api/v1/budgets/5 matches the PATCH and DELETE patterns only, so it ends in 405.
            if (!route.method.equals(exchange.getRequestMethod())) continue;
            // The query and body are parsed before authorization, so a malformed body on an auth
            // route gives 400 even without a valid token.
            Request request = new Request(exchange, matcher, parseQuery(exchange.getRequestURI().getRawQuery()),
                    readBody(exchange.getRequestBody()));
            if (route.auth) request.user = authorize(exchange.getRequestHeaders().getFirst("Authorization"));
            return route.handler.handle(request);
        }
        throw pathKnown ? new ApiException(405, "Method not allowed") : new ApiException(404, "Not found");
    }

    private User authorize(String header) {
        // The "Token " prefix is case-sensitive; a missing header, another scheme or an unknown
        // token all give 401.
        if (header != null && header.startsWith("Token ")) {
            String token = header.substring("Token ".length()).trim();
            for (User user : users.values()) {
                if (token.equals(user.token)) return user;
            }
        }
        throw new ApiException(401, "Invalid token");
    }

    // ---------------------------------------------------------------- users

    private Object signIn(Request r) {
        JsonObject body = sub(r.body, "user");
        // "login" is read first and "email" only when login is absent or JSON null.
        String login = str(body, "login", "email");
        String password = str(body, "password");
        for (User user : users.values()) {
            // The login is trimmed and compared case-insensitively. Users whose password is null,
            // the social ones, can never sign in this way.
            if (login != null && login.trim().equalsIgnoreCase(user.login) && user.password != null
                    && user.password.equals(password)) {
                return data(userJson(user));
            }
        }
        throw new ApiException(401, "Wrong email or password");
    }

    /** Email registration, or sign-in-or-create for the "vk", "fb" and "twitter" bodies. */
    private Object register(Request r) {
        // Checked in this order, so a body with both vk and fb uses vk.
        for (String network : new String[]{"vk", "fb", "twitter"}) {
            if (r.body.has(network)) return data(userJson(socialUser(network, sub(r.body, network))));
        }
        JsonObject body = sub(r.body, "user");
        String login = str(body, "login", "email");
        String password = str(body, "password");
        if (login == null || !login.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiException(422, "Wrong email");
        }
        // Length is checked on the untrimmed password, and the password is stored as sent.
        if (password == null || password.length() < 6) throw new ApiException(422, "The password is too short");
        // The login is stored trimmed, so later comparisons with trimmed input match.
        login = login.trim();
        for (User user : users.values()) {
            if (login.equalsIgnoreCase(user.login)) throw new ApiException(422, "This email is already registered");
        }
        // locale may stay null, and Gson then leaves it out of the JSON.
        User user = newUser(login, str(body, "locale"));
        user.password = password;
        return data(userJson(user));
    }

    private User socialUser(String network, JsonObject body) {
        // "user_id" wins over "id", and "access_token" over "token"; the token is only checked for
        // presence, never stored.
        String socialId = str(body, "user_id", "id");
        if (socialId == null || str(body, "access_token", "token") == null) {
            throw new ApiException(422, "The " + network + " user id and access token are required");
        }
        // A repeat sign-in with the same network and id, such as "vk:123", returns the existing
        // user with the same token.
        String key = network + ":" + socialId;
        for (User user : users.values()) {
            if (key.equals(user.social)) return user;
        }
        String name = str(body, "name");
        // The login becomes the given name, or for example "vk_123" when there is none.
        User user = newUser(name != null ? name : network + "_" + socialId, str(body, "locale"));
        user.social = key;
        user.name = name;
        return user;
    }

    private User newUser(String login, String locale) {
        User user = new User();
        user.id = ++lastId;
        user.login = login;
        user.locale = locale;
        user.token = newToken();
        users.put(user.id, user);
        return user;
    }

    private String newToken() {
        // 20 random bytes give a 40-character hex token.
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        // %02x prints a byte as unsigned, so -1 becomes "ff", and every byte gives two characters.
        for (byte b : bytes) token.append(String.format("%02x", b));
        return token.toString();
    }

    private User findUser(JsonObject body) {
        String login = str(body, "login", "email");
        for (User user : users.values()) {
            if (login != null && login.trim().equalsIgnoreCase(user.login)) return user;
        }
        throw new ApiException(404, "No user with this email");
    }

    /** {"user":{"locale"}} changes the language, {"user":{"password","new_password"}} the password. */
    private Object updateUser(Request r) {
        JsonObject body = sub(r.body, "user");
        // A password change needs the current password as well; locale and name are updated
        // independently in the same call.
        String newPassword = str(body, "new_password");
        if (newPassword != null) {
            // A user without a password, such as a social sign-in, always gets 422 here.
            if (r.user.password == null || !r.user.password.equals(str(body, "password"))) {
                throw new ApiException(422, "Wrong password");
            }
            if (newPassword.length() < 6) throw new ApiException(422, "The password is too short");
            r.user.password = newPassword;
        }
        String locale = str(body, "locale");
        if (locale != null) r.user.locale = locale;
        String name = str(body, "name");
        if (name != null) r.user.name = name;
        return data(userJson(r.user));
    }

    private Object savePushToken(Request r) {
        // Needs a push_token object whose "token" (or nested "push_token") is set; the newest
        // value replaces the old, and pushToken() reads it.
        String token = str(sub(r.body, "push_token"), "token", "push_token");
        if (token == null) throw new ApiException(422, "The push token is missing");
        r.user.pushToken = token;
        return data(obj("token", token));
    }

    private Map<String, Object> userJson(User user) {
        // Every user response carries the session token, so a register or sign-in response is
        // enough to authenticate.
        return obj("id", user.id, "token", user.token, "login", user.login, "locale", user.locale,
                "name", user.name, "pro", user.pro, "pro_expire_date", user.proExpire);
    }

    private Object backgrounds(Request r) {
        // Only "true", in any case, selects the pro set; a missing or other value gives the free
        // images.
        boolean pro = Boolean.parseBoolean(r.query.get("pro"));
        List<Object> images = new ArrayList<>();
        for (String name : pro ? PRO_IMAGES : FREE_IMAGES) {
            // The URLs point back at this server's image route, so they resolve while it runs.
            images.add(obj("url", baseUrl() + "api/v1/assets/images/" + name + ".png"));
        }
        return data(images);
    }

    /** A plain solid-colour picture for each background URL. */
    private Object image(Request r) {
        String name = r.path.group(1);
        int index = -1;
        // The name's position across both arrays picks the colour: "pro_2" is found at i = 4,
        // giving IMAGE_COLORS[4].
        for (int i = 0; i < FREE_IMAGES.length + PRO_IMAGES.length; i++) {
            if ((i < FREE_IMAGES.length ? FREE_IMAGES[i] : PRO_IMAGES[i - FREE_IMAGES.length]).equals(name)) index = i;
        }
        if (index < 0) throw new ApiException(404, "Not found");
        // Every background is a 360×640 image in a single colour.
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(IMAGE_COLORS[index]);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            // An encoding failure surfaces as a runtime exception, and exchange turns it into a
            // 400.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- budgets, members, invitations

    private Budget budget(Request r, int id) {
        // Existence is checked before membership: an unknown id gives 404, someone else's budget
        // 403.
        Budget budget = budgets.get(id);
        if (budget == null) throw new ApiException(404, "Budget not found");
        if (!budget.members.containsKey(r.user.id)) throw new ApiException(403, "You are not a member of this budget");
        return budget;
    }

    private Budget adminBudget(Request r, int id) {
        Budget budget = budget(r, id);
        // The member exists here, because budget() already checked it.
        if (!budget.members.get(r.user.id).admin) throw new ApiException(403, "Only the budget admin can do this");
        return budget;
    }

    private Map<String, Object> budgetJson(Budget budget, User user) {
        Member member = budget.members.get(user.id);
        // A caller who is not a member gets is_admin false rather than an error.
        return obj("id", budget.id, "name", budget.name, "balance", round(budget.balance),
                "is_admin", member != null && member.admin);
    }

    private Object listBudgets(Request r) {
        List<Object> list = new ArrayList<>();
        for (Budget budget : budgets.values()) {
            // Only budgets the caller belongs to are listed, in creation order.
            if (budget.members.containsKey(r.user.id)) list.add(budgetJson(budget, r.user));
        }
        return data(list);
    }

    private Object createBudget(Request r) {
        if (!r.user.confirmed) throw new ApiException(403, "Confirm your email first");
        JsonObject body = sub(r.body, "budget");
        Budget budget = new Budget();
        // The id is taken before the name is validated, so a 422 still advances lastId.
        budget.id = ++lastId;
        budget.name = required(str(body, "name"), "name");
        Double balance = num(body, "balance");
        // Balance defaults to 0 when the body omits it.
        budget.balance = balance == null ? 0 : balance;
        // The creator is the first member and the admin.
        addMember(budget, r.user, true);
        budgets.put(budget.id, budget);
        return data(budgetJson(budget, r.user));
    }

    private void addMember(Budget budget, User user, boolean admin) {
        Member member = new Member();
        member.userId = user.id;
        // The display name is copied at join time from the user's name, or the login; later
        // profile changes do not reach it.
        member.name = user.name != null ? user.name : user.login;
        member.admin = admin;
        budget.members.put(user.id, member);
    }

    private Object editBudget(Request r) {
        // Any member can rename; only deletion and removing members need admin.
        Budget budget = budget(r, r.id(1));
        String name = str(sub(r.body, "budget"), "name");
        if (name != null) budget.name = name;
        return data(budgetJson(budget, r.user));
    }

    private Object deleteBudget(Request r) {
        dropBudget(adminBudget(r, r.id(1)));
        return ok();
    }

    /**
     * Everything scoped to the budget goes with it: categories, operations, rules, checks and
     * pending invites.
     */
    private void dropBudget(Budget budget) {
        budgets.remove(budget.id);
        categories.values().removeIf(c -> c.budgetId == budget.id);
        operations.values().removeIf(o -> o.budgetId == budget.id);
        rules.values().removeIf(o -> o.budgetId == budget.id);
        checks.values().removeIf(o -> o.budgetId == budget.id);
        invites.removeIf(o -> o.budgetId == budget.id);
    }

    /** The other members: the app numbers them from "User 2" and calls the caller's own operations "you". */
    private Object memberNames(Request r) {
        List<Object> list = new ArrayList<>();
        for (Member member : budget(r, r.id(1)).members.values()) {
            // The caller is left out of the list.
            if (member.userId != r.user.id) list.add(obj("user_id", member.userId, "name", member.name));
        }
        return data(list);
    }

    private Object setMemberName(Request r) {
        Budget budget = budget(r, r.id(1));
        JsonObject body = sub(r.body, "user_names");
        // A missing user_id gives a null key, so get returns null and the request gets 404.
        Member member = budget.members.get(integer(body, "user_id"));
        if (member == null) throw new ApiException(404, "This user is not a member of the budget");
        member.name = required(str(body, "name"), "name");
        return ok();
    }

    private Object removeMember(Request r) {
        Budget budget = adminBudget(r, r.id(1));
        // The removed id may be the admin's own; the budget is dropped once no member is left.
        if (budget.members.remove(r.id(2)) == null) throw new ApiException(404, "This user is not a member of the budget");
        if (budget.members.isEmpty()) dropBudget(budget);
        return ok();
    }

    private Object leaveBudget(Request r) {
        Budget budget = budget(r, r.id(1));
        // The caller is a member here, so the remove always succeeds.
        budget.members.remove(r.user.id);
        if (budget.members.isEmpty()) dropBudget(budget);
        return ok();
    }

    /** {"qr": true} makes a QR invitation, {"password": codeword} a code + codeword one. */
    private Object createInvite(Request r) {
        Budget budget = budget(r, r.id(1));
        Invite invite = new Invite();
        invite.userId = r.user.id;
        invite.budgetId = budget.id;
        do {
            // 100000 + [0, 900000) spans 100000..999999; drawing repeats until no stored invite
            // has the code.
            invite.code = 100000 + random.nextInt(900000);
        } while (inviteByCode(invite.code) != null);
        // "qr" is read from the top level of the body, not from a nested object.
        Boolean qr = bool(r.body, "qr");
        if (qr != null && qr) {
            // The QR payload is "budget-invite:" followed by a 40-hex token.
            invite.qr = "budget-invite:" + newToken();
        } else {
            // The codeword may come as "password" or "codeword"; a blank one gives 422, and it is
            // stored untrimmed.
            invite.password = str(r.body, "password", "codeword");
            if (invite.password == null || invite.password.trim().isEmpty()) {
                throw new ApiException(422, "The codeword is missing");
            }
        }
        invites.add(invite);
        // For a code invite qr is null and left out of the JSON.
        return data(obj("user_id", invite.userId, "code", invite.code, "budget_id", invite.budgetId, "qr", invite.qr));
    }

    private Invite inviteByCode(int code) {
        for (Invite invite : invites) {
            if (invite.code == code) return invite;
        }
        return null;
    }

    /** {"qr": scanned string} or {"code": code, "password": codeword}; the caller joins as a member. */
    private Object acceptInvite(Request r) {
        Invite found = null;
        String qr = str(r.body, "qr");
        String code = str(r.body, "code");
        for (Invite invite : invites) {
            // With qr present only QR invites can match; otherwise the trimmed code must equal the
            // invite's decimal code and the codeword must match exactly. For example, code "
            // 123456 " with password "blue" matches invite 123456 / "blue". A numeric JSON code is
            // read as its text.
            if (qr != null ? qr.equals(invite.qr)
                    : invite.password != null && String.valueOf(invite.code).equals(code == null ? null : code.trim())
                    && invite.password.equals(str(r.body, "password", "codeword"))) {
                // The loop keeps the last match. Invites are not consumed, so one code can be
                // accepted by several users.
                found = invite;
            }
        }
        Budget budget = found == null ? null : budgets.get(found.budgetId);
        // A null found and a budget that no longer exists both give the same 422.
        if (budget == null) throw new ApiException(422, qr != null ? "Wrong QR code" : "Wrong code or codeword");
        if (budget.members.containsKey(r.user.id)) throw new ApiException(422, "You are already a member of this budget");
        // Anyone joining by invite is a plain member, never admin.
        addMember(budget, r.user, false);
        return data(budgetJson(budget, r.user));
    }

    // ---------------------------------------------------------------- categories

    private Category category(Budget budget, int id) {
        Category category = categories.get(id);
        // A category of another budget gives 404 here, the same as an unknown id.
        if (category == null || category.budgetId != budget.id) throw new ApiException(404, "Category not found");
        return category;
    }

    private Map<String, Object> categoryJson(Category c) {
        return obj("id", c.id, "name", c.name, "type", c.type, "image_id", c.imageId);
    }

    private Object listCategories(Request r) {
        Budget budget = budget(r, r.id(1));
        List<Object> list = new ArrayList<>();
        for (Category category : categories.values()) {
            if (category.budgetId == budget.id) list.add(categoryJson(category));
        }
        return data(list);
    }

    private Object createCategory(Request r) {
        Category category = new Category();
        // Membership is checked before the id is taken, so a 403 does not advance lastId.
        category.budgetId = budget(r, r.id(1)).id;
        category.id = ++lastId;
        JsonObject body = sub(r.body, "category");
        category.name = required(str(body, "name"), "name");
        Integer type = integer(body, "type");
        // type defaults to 1 and image_id to 0; numbers are truncated toward zero, so 2.9 becomes
        // 2.
        category.type = type == null ? 1 : type;
        Integer imageId = integer(body, "image_id");
        category.imageId = imageId == null ? 0 : imageId;
        categories.put(category.id, category);
        return data(categoryJson(category));
    }

    private Object editCategory(Request r) {
        Category category = category(budget(r, r.id(1)), r.id(2));
        JsonObject body = sub(r.body, "category");
        String name = str(body, "name");
        if (name != null) category.name = name;
        Integer type = integer(body, "type");
        if (type != null) category.type = type;
        Integer imageId = integer(body, "image_id");
        if (imageId != null) category.imageId = imageId;
        return data(categoryJson(category));
    }

    /** The category's rules go with it; its operations stay (the app shows a deleted category). */
    private Object deleteCategory(Request r) {
        Category category = category(budget(r, r.id(1)), r.id(2));
        categories.remove(category.id);
        // Rules pointing at the category are removed; operations keep its categoryId, and the
        // balance is untouched.
        rules.values().removeIf(rule -> rule.categoryId == category.id);
        return ok();
    }

    // ---------------------------------------------------------------- operations

    private Map<String, Object> operationJson(Operation o) {
        return obj("id", o.id, "name", o.name, "category_id", o.categoryId, "budget_id", o.budgetId,
                "check_id", o.checkId, "user_id", o.userId, "sum", o.sum, "user_timestamp", o.time);
    }

    /** By budget, by category or by check (0 = any), within the optional from/to (epoch seconds). */
    private Object operationList(int budgetId, int categoryId, int checkId, Request r) {
        // from and to are inclusive epoch seconds; a non-numeric value gives 400.
        long from = r.query.containsKey("from") ? Long.parseLong(r.query.get("from")) : Long.MIN_VALUE;
        long to = r.query.containsKey("to") ? Long.parseLong(r.query.get("to")) : Long.MAX_VALUE;
        List<Operation> found = new ArrayList<>();
        for (Operation o : operations.values()) {
            if ((budgetId == 0 || o.budgetId == budgetId) && (categoryId == 0 || o.categoryId == categoryId)
                    && (checkId == 0 || o.checkId == checkId) && o.time >= from && o.time <= to) {
                found.add(o);
            }
        }
        // Newest first; List.sort is stable, so operations with equal times keep their creation
        // order.
        found.sort(Comparator.comparingLong((Operation o) -> o.time).reversed());
        List<Object> list = new ArrayList<>();
        for (Operation o : found) list.add(operationJson(o));
        Map<String, Object> result = data(list);
        // last_updated is the server's current time in epoch seconds.
        result.put("last_updated", Instant.now().getEpochSecond());
        return result;
    }

    /** The sum is signed as the app sends it (expense negative, income positive); balance follows. */
    private Object createOperation(Request r) {
        Budget budget = budget(r, r.id(1));
        Category category = category(budget, r.id(2));
        JsonObject body = sub(r.body, "operation");
        Operation o = new Operation();
        o.id = ++lastId;
        o.budgetId = budget.id;
        o.categoryId = category.id;
        o.userId = r.user.id;
        // The sum may be sent as "sum" or "value"; without either the request gets 422 and nothing
        // is stored.
        o.sum = required(num(body, "sum", "value"), "sum");
        String name = str(body, "name", "comment");
        o.name = name == null ? "" : name;
        Long time = longValue(body, "user_timestamp", "date");
        // A missing time (user_timestamp or date) means now; numbers are truncated to whole
        // seconds.
        o.time = time == null ? Instant.now().getEpochSecond() : time;
        Integer checkId = integer(body, "check_id");
        // A check_id of 0 means no receipt, the same as leaving it out.
        if (checkId != null && checkId != 0) {
            Check check = checks.get(checkId);
            // The check must belong to this budget; another budget's check gives 404.
            if (check == null || check.budgetId != budget.id) throw new ApiException(404, "Check not found");
            o.checkId = checkId;
        }
        operations.put(o.id, o);
        // Balance moves by the signed sum: 100 plus an expense of -30 gives 70.
        budget.balance += o.sum;
        return data(operationJson(o));
    }

    private Operation operation(Budget budget, int id) {
        Operation o = operations.get(id);
        if (o == null || o.budgetId != budget.id) throw new ApiException(404, "Operation not found");
        return o;
    }

    private Object editOperation(Request r) {
        Budget budget = budget(r, r.id(1));
        Operation o = operation(budget, r.id(2));
        JsonObject body = sub(r.body, "operation");
        Double sum = num(body, "sum", "value");
        if (sum != null) {
            // Only the difference moves the balance: changing -30 to -50 adds -20, so 70 becomes
            // 50.
            budget.balance += sum - o.sum;
            o.sum = sum;
        }
        String name = str(body, "name", "comment");
        if (name != null) o.name = name;
        Long time = longValue(body, "user_timestamp", "date");
        if (time != null) o.time = time;
        Integer categoryId = integer(body, "category_id");
        // A new category must belong to the same budget; check_id cannot be changed by an edit.
        if (categoryId != null) o.categoryId = category(budget, categoryId).id;
        return data(operationJson(o));
    }

    private Object deleteOperation(Request r) {
        Budget budget = budget(r, r.id(1));
        Operation o = operation(budget, r.id(2));
        operations.remove(o.id);
        // Removing a -30 expense adds 30 back to the balance.
        budget.balance -= o.sum;
        return ok();
    }

    // ---------------------------------------------------------------- periodic rules

    private Rule rule(Budget budget, int id) {
        Rule rule = rules.get(id);
        if (rule == null || rule.budgetId != budget.id) throw new ApiException(404, "Rule not found");
        return rule;
    }

    private Map<String, Object> ruleJson(Rule rule) {
        return obj("id", rule.id, "user_id", rule.userId, "sum", rule.sum, "name", rule.name,
                "is_weekly", rule.weekly, "is_monthly", rule.monthly, "day_of_week", rule.dayOfWeek,
                "day_of_month", rule.dayOfMonth, "category_id", rule.categoryId, "timezone", rule.timezone);
    }

    private Object listRules(Request r) {
        Budget budget = budget(r, r.id(1));
        List<Object> list = new ArrayList<>();
        for (Rule rule : rules.values()) {
            if (rule.budgetId == budget.id) list.add(ruleJson(rule));
        }
        return data(list);
    }

    private Object createRule(Request r) {
        Budget budget = budget(r, r.id(1));
        Rule rule = new Rule();
        // The id is taken before validation, so a rejected rule still advances lastId.
        rule.id = ++lastId;
        rule.budgetId = budget.id;
        rule.userId = r.user.id;
        rule.categoryId = category(budget, r.id(2)).id;
        // The name defaults to "" so the rule JSON always carries a name.
        rule.name = "";
        JsonObject body = sub(r.body, "periodic_rule");
        // The sum is required only on create; fillRule then stores it, and edits may leave it out.
        required(num(body, "sum", "value"), "sum");
        fillRule(rule, budget, body);
        rules.put(rule.id, rule);
        return data(ruleJson(rule));
    }

    private Object editRule(Request r) {
        Budget budget = budget(r, r.id(1));
        Rule rule = rule(budget, r.id(2));
        fillRule(rule, budget, sub(r.body, "periodic_rule"));
        return data(ruleJson(rule));
    }

    /**
     * Only the fields present in the body change, under either key spelling. The day checks run
     * after all fields are applied, against the resulting flags, so an edit that turns weekly on
     * must send day_of_week unless one is already stored. On create, a 422 here means the rule is
     * never stored.
     */
    private void fillRule(Rule rule, Budget budget, JsonObject body) {
        Double sum = num(body, "sum", "value");
        if (sum != null) rule.sum = sum;
        String name = str(body, "name", "comment");
        if (name != null) rule.name = name;
        Boolean weekly = bool(body, "is_weekly", "weekly");
        if (weekly != null) rule.weekly = weekly;
        Boolean monthly = bool(body, "is_monthly", "monthly");
        if (monthly != null) rule.monthly = monthly;
        Integer dayOfWeek = integer(body, "day_of_week");
        if (dayOfWeek != null) rule.dayOfWeek = dayOfWeek;
        Integer dayOfMonth = integer(body, "day_of_month");
        if (dayOfMonth != null) rule.dayOfMonth = dayOfMonth;
        String timezone = str(body, "timezone", "time_zone");
        if (timezone != null) rule.timezone = timezone;
        Integer categoryId = integer(body, "category_id");
        // A category_id of 0 leaves the rule's category as it is.
        if (categoryId != null && categoryId != 0) rule.categoryId = category(budget, categoryId).id;
        if (rule.weekly && (rule.dayOfWeek < 1 || rule.dayOfWeek > 7)) throw new ApiException(422, "Wrong day of the week");
        if (rule.monthly && (rule.dayOfMonth < 1 || rule.dayOfMonth > 31)) throw new ApiException(422, "Wrong day of the month");
    }

    // ---------------------------------------------------------------- receipts ("checks")

    private Check check(Request r, int id) {
        // The check's own budget is used for the membership test: an unknown id gives 404, a
        // non-member 403.
        Check check = checks.get(id);
        if (check == null) throw new ApiException(404, "Check not found");
        budget(r, check.budgetId);
        return check;
    }

    private Map<String, Object> checkJson(Check c) {
        // Counts the operations linked to this check across all budgets, by a scan.
        int count = 0;
        for (Operation o : operations.values()) {
            if (o.checkId == c.id) count++;
        }
        String purchases = null;
        if (c.purchases != null) {
            // raw_purchases is a JSON string of the form {"purchases":[...]}, not a nested object,
            // and it is left out while there are no purchases.
            JsonObject raw = new JsonObject();
            raw.add("purchases", c.purchases);
            purchases = raw.toString();
        }
        return obj("id", c.id, "budget_id", c.budgetId, "fn", c.fn, "i", c.i, "fp", c.fp, "n", c.n, "date", c.date,
                "sum", c.sum, "raw_string", c.raw, "raw_purchases", purchases, "operations_count", count);
    }

    private Object listChecks(Request r) {
        Budget budget = budget(r, r.id(1));
        // from and to are inclusive bounds on the receipt date in epoch seconds.
        long from = r.query.containsKey("from") ? Long.parseLong(r.query.get("from")) : Long.MIN_VALUE;
        long to = r.query.containsKey("to") ? Long.parseLong(r.query.get("to")) : Long.MAX_VALUE;
        List<Object> list = new ArrayList<>();
        for (Check check : checks.values()) {
            if (check.budgetId == budget.id && check.date >= from && check.date <= to) list.add(checkJson(check));
        }
        return data(list);
    }

    /** Parses a fiscal receipt QR string "t=20180518T1612&s=1234.56&fn=..&i=..&fp=..&n=1". */
    private Object addCheck(Request r) {
        Budget budget = budget(r, r.id(1));
        JsonObject body = sub(r.body, "check");
        String raw = required(str(body, "raw_string"), "raw_string").trim();
        // A leading "?" is dropped and the rest is parsed like a URL query, so "+" decodes to a
        // space.
        Map<String, String> fields = parseQuery(raw.startsWith("?") ? raw.substring(1) : raw);
        Check check = new Check();
        try {
            String t = fields.get("t");
            // The length picks the pattern: "20180518T1612" has 13 characters and parses as HHmm,
            // "20180518T161230" has 15 and parses as HHmmss. A missing t throws
            // NullPointerException, which the catch below turns into 422.
            LocalDateTime date = LocalDateTime.parse(t, DateTimeFormatter.ofPattern(
                    t.length() > 13 ? "yyyyMMdd'T'HHmmss" : "yyyyMMdd'T'HHmm"));
            // The local time is placed in the body's timezone, or UTC when it is missing or
            // unknown.
            check.date = date.atZone(zone(str(body, "timezone"))).toEpochSecond();
            check.sum = Double.parseDouble(fields.get("s"));
            check.n = fields.containsKey("n") ? Integer.parseInt(fields.get("n")) : 1;
        } catch (RuntimeException e) {
            throw new ApiException(422, "Wrong QR code of the check");
        }
        check.fn = fields.get("fn");
        check.i = fields.get("i");
        check.fp = fields.get("fp");
        // fn, i and fp must all be present; the id is taken only after every check passes.
        if (check.fn == null || check.i == null || check.fp == null) throw new ApiException(422, "Wrong QR code of the check");
        check.id = ++lastId;
        check.budgetId = budget.id;
        check.raw = raw;
        checks.put(check.id, check);
        return data(checkJson(check));
    }

    private Object saveCredential(Request r) {
        JsonObject body = sub(r.body, "check_credential");
        // Both phone and code are required and overwrite any earlier credential.
        r.user.phone = required(str(body, "phone"), "phone");
        r.user.code = required(str(body, "code"), "code");
        return ok();
    }

    private Object getCredential(Request r) {
        // Without a saved phone the credential does not exist, so the request gets 404.
        if (r.user.phone == null) throw new ApiException(404, "No check credential saved");
        return data(obj("phone", r.user.phone, "code", r.user.code));
    }

    // ---------------------------------------------------------------- feedback

    private Feedback addFeedback(int userId, String body, boolean author) {
        Feedback message = new Feedback();
        message.id = ++lastId;
        message.userId = userId;
        message.body = body;
        message.author = author;
        // Stamped with the server's current time in epoch seconds.
        message.date = Instant.now().getEpochSecond();
        feedbacks.add(message);
        return message;
    }

    private Map<String, Object> feedbackJson(Feedback f) {
        return obj("id", f.id, "user_id", f.userId, "body", f.body, "author", f.author, "date", f.date);
    }

    private Object listFeedbacks(Request r) {
        List<Object> list = new ArrayList<>();
        // Only the caller's thread is listed, in the order the messages were added.
        for (Feedback message : feedbacks) {
            if (message.userId == r.user.id) list.add(feedbackJson(message));
        }
        return data(list);
    }

    private Object sendFeedback(Request r) {
        String body = str(sub(r.body, "feedback"), "body");
        // A blank message gives 422; the body is stored untrimmed.
        if (body == null || body.trim().isEmpty()) throw new ApiException(422, "The message is empty");
        return data(feedbackJson(addFeedback(r.user.id, body, true)));
    }

    // ---------------------------------------------------------------- monthly statistics

    /**
     * {"start_date": day 1..31, "timezone": id, "category_ids": [..] optional}: one period per month,
     * each starting on that day (or the month's last day) at midnight in the time zone, from the
     * period of the earliest operation to the current one. Incomes and expenses are two lists over
     * the same periods, each {"from","to","sum"} (expenses negative, as their operations).
     */
    private Object statistics(Request r) {
        Budget budget = budget(r, r.id(1));
        // start_date is read from the top level of the body and truncated, so 15.7 becomes 15.
        Integer day = integer(r.body, "start_date");
        if (day == null || day < 1 || day > 31) throw new ApiException(422, "Wrong start date");
        ZoneId zone = zone(str(r.body, "timezone"));
        Set<Integer> only = null;
        // A category_ids value that is not an array is ignored, so every category counts.
        if (r.body.has("category_ids") && r.body.get("category_ids").isJsonArray()) {
            only = new HashSet<>();
            for (JsonElement id : r.body.getAsJsonArray("category_ids")) only.add(id.getAsInt());
        }
        List<Operation> counted = new ArrayList<>();
        long now = Instant.now().getEpochSecond();
        // first and last start at now, so the periods always reach the current one, even with no
        // operations; a future-dated operation extends them further.
        long first = now, last = now;
        for (Operation o : operations.values()) {
            if (o.budgetId == budget.id && (only == null || only.contains(o.categoryId))) {
                counted.add(o);
                first = Math.min(first, o.time);
                last = Math.max(last, o.time);
            }
        }
        List<Object> incomes = new ArrayList<>();
        List<Object> expenses = new ArrayList<>();
        // Starts at the period that contains the earliest time and goes on while a period starts
        // no later than the latest.
        for (ZonedDateTime start = periodOf(first, day, zone); start.toEpochSecond() <= last; ) {
            // The next start is computed from the first of the following month, so clamping does
            // not drift: with day 31, Jan 31 is followed by Feb 28 (or 29) and then Mar 31.
            ZonedDateTime next = periodStart(start.toLocalDate().withDayOfMonth(1).plusMonths(1), day, zone);
            double income = 0, expense = 0;
            for (Operation o : counted) {
                // Periods are half-open [start, next), so an operation exactly at next falls into
                // the following period.
                if (o.time >= start.toEpochSecond() && o.time < next.toEpochSecond()) {
                    // A zero sum is counted with incomes and adds nothing.
                    if (o.sum >= 0) income += o.sum;
                    else expense += o.sum;
                }
            }
            // "to" is the last second of the period, one second before the next start.
            incomes.add(obj("from", start.toEpochSecond(), "to", next.toEpochSecond() - 1, "sum", round(income)));
            expenses.add(obj("from", start.toEpochSecond(), "to", next.toEpochSecond() - 1, "sum", round(expense)));
            start = next;
        }
        return obj("incomes", incomes, "expenses", expenses);
    }

    private static ZonedDateTime periodStart(LocalDate month, int day, ZoneId zone) {
        // The day is clamped to the month's length: day 31 in April gives April 30. atStartOfDay
        // takes the first valid time if midnight falls in a DST gap.
        return month.withDayOfMonth(Math.min(day, month.lengthOfMonth())).atStartOfDay(zone);
    }

    private static ZonedDateTime periodOf(long time, int day, ZoneId zone) {
        LocalDate month = Instant.ofEpochSecond(time).atZone(zone).toLocalDate().withDayOfMonth(1);
        ZonedDateTime start = periodStart(month, day, zone);
        // If the start in the time's own month is still ahead, the period began a month earlier:
        // with day 15, a time on Mar 10 falls in the period starting Feb 15.
        return start.toEpochSecond() <= time ? start : periodStart(month.minusMonths(1), day, zone);
    }

    private static ZoneId zone(String id) {
        try {
            // A missing or unknown zone id falls back to UTC instead of failing the request.
            return id == null ? ZoneOffset.UTC : ZoneId.of(id);
        } catch (DateTimeException e) {
            return ZoneOffset.UTC;
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // The arguments alternate key, value, and the map keeps that order in the JSON.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static Map<String, Object> data(Object value) {
        return obj("data", value);
    }

    private static Map<String, Object> ok() {
        // Serializes as {}, the empty success body.
        return obj();
    }

    /** The body RetrofitException reads its message from (ApiError.errorsText). */
    private static Map<String, Object> error(String message) {
        return obj("errors_text", message);
    }

    private static double round(double value) {
        // Rounds to cents, with halves rounding up: 10.126 gives 10.13, and -0.125 gives -0.12.
        return Math.round(value * 100) / 100.0;
    }

    private static <T> T required(T value, String key) {
        // The same 422 covers a missing field and one sent as JSON null.
        if (value == null) throw new ApiException(422, "The field " + key + " is missing");
        return value;
    }

    private static JsonObject sub(JsonObject body, String key) {
        JsonElement element = body.get(key);
        // A missing key or a non-object value both give 422, and an empty request body ends here
        // too.
        if (element == null || !element.isJsonObject()) throw new ApiException(422, "The " + key + " object is missing");
        return element.getAsJsonObject();
    }

    private static JsonElement field(JsonObject body, String... keys) {
        for (String key : keys) {
            JsonElement element = body.get(key);
            // The first key present and not JSON null wins, so the earlier spelling takes
            // priority.
            if (element != null && !element.isJsonNull()) return element;
        }
        return null;
    }

    private static String str(JsonObject body, String... keys) {
        JsonElement element = field(body, keys);
        // A number is returned as its text; an object or array throws, which becomes a 400.
        return element == null ? null : element.getAsString();
    }

    private static Double num(JsonObject body, String... keys) {
        JsonElement element = field(body, keys);
        // A string such as "12.5" is parsed as a number; a non-numeric string throws
        // NumberFormatException, giving 400.
        return element == null ? null : element.getAsDouble();
    }

    private static Integer integer(JsonObject body, String... keys) {
        JsonElement element = field(body, keys);
        // Read as a double and truncated: 3.9 becomes 3, and a value past int range saturates.
        return element == null ? null : (int) element.getAsDouble();
    }

    private static Long longValue(JsonObject body, String... keys) {
        JsonElement element = field(body, keys);
        // Via double, which holds epoch seconds exactly, since they stay far below 2^53.
        return element == null ? null : (long) element.getAsDouble();
    }

    private static Boolean bool(JsonObject body, String... keys) {
        JsonElement element = field(body, keys);
        // A string is parsed with Boolean.parseBoolean, so "true" gives true while the number 1
        // gives false.
        return element == null ? null : element.getAsBoolean();
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until the stream reports no more bytes.
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        // An empty or blank body becomes an empty object, so handlers then report the missing
        // field as 422 rather than 400.
        if (text.isEmpty()) return new JsonObject();
        JsonElement element = new JsonParser().parse(text);
        // Arrays or bare values as a body give 400; malformed JSON throws a syntax error, which
        // exchange also turns into 400.
        if (!element.isJsonObject()) throw new ApiException(400, "The body must be a JSON object");
        return element.getAsJsonObject();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without "=" or with an empty key are skipped, and a later duplicate key
            // overwrites the earlier one.
            if (eq <= 0) continue;
            try {
                // Keys and values are URL-decoded as UTF-8, so "%20" and "+" both become a space.
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
