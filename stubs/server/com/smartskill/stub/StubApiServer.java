// Stand-in for the app's API server: serves stubs/api-data.json on 127.0.0.1; tests read its log and codes.
package com.smartskill.stub;

import static java.nio.charset.StandardCharsets.*;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

/**
 * Answers the app's HTTP calls from an in-memory copy of stubs/api-data.json. start() builds one
 * shared server bound to a free loopback port, and each request is keyed as its method plus its
 * path after /v1/, logged, then sent to its route. Unknown keys get 404, and keys matching SESSION
 * that lack either token header get 401 before any route runs. Routes run one at a time under the
 * instance lock and read the request through the in, parts, query and user fields. One-time codes
 * stay in pending until verified, while made keeps the latest one for codeFor.
 */
public final class StubApiServer {
  private record Part(String fileName, byte[] bytes) {
    public String toString() { return fileName == null ? new String(bytes, UTF_8) : fileName + " (" + bytes.length + " bytes)"; }
  }

  private static final Gson GSON = new Gson();
  private static final String SESSION = "GET (languages|meta)|POST (user/name|fcm|video|survey)"; // need tokens
  private static StubApiServer instance;

  private final Map<String, Callable<JsonObject>> routes = new HashMap<>();
  private final List<String> lines = Collections.synchronizedList(new ArrayList<>());
  private final Map<String, String> pending = new HashMap<>(), made = new ConcurrentHashMap<>();
  private final Map<String, JsonObject> tokens = new HashMap<>();
  private final File uploads = new File("target/stub-uploads").getAbsoluteFile();
  private final JsonObject data;
  private final JsonArray users;
  private final HttpServer server;
  private int nextUserId = 1;
  // The request being answered: set and read under the lock.
  private JsonObject in, user;
  private Map<String, Part> parts;
  private String query;

  public static synchronized StubApiServer start() {
    try {
      return instance != null ? instance : (instance = new StubApiServer());
    } catch (IOException | InterruptedException e) {
      throw new IllegalStateException("The stub API server did not start", e);
    }
  }

  private StubApiServer() throws IOException, InterruptedException {
    data = JsonParser.parseString(Files.readString(Path.of("stubs/api-data.json"))).getAsJsonObject();
    users = data.getAsJsonArray("users").deepCopy();
    for (JsonElement u : users) nextUserId = Math.max(nextUserId, u.getAsJsonObject().get("user_id").getAsInt() + 1);
    Files.createDirectories(uploads.toPath());
    routes.put("GET countries", () -> reply(true, "countries", data.get("countries")));
    routes.put("GET languages", () -> reply(true, "languages", data.get("languages")));
    routes.put("GET meta", () -> {
      Matcher m = Pattern.compile("(^|&)language_id=([^&]*)").matcher(String.valueOf(query));
      String id = m.find() ? m.group(2) : "";
      JsonElement courses = data.getAsJsonObject("meta").get(id);
      return courses == null ? fail("No content for language " + id) : reply(true, "courses", courses);
    });
    routes.put("POST otp/send", () -> {
      String code = get("country_code"), mobile = get("mobile");
      JsonObject c = find(data.getAsJsonArray("countries"), "code", code.startsWith("+") ? code : "+" + code);
      if (c == null) return reply(false, "title", "Invalid country", "message", "There is no country with code " + code);
      int min = c.get("min").getAsInt(), max = c.get("max").getAsInt();
      return mobile.matches("[0-9]{" + min + "," + max + "}") ? newCode(mobile, "OTP") : reply(false, "title",
          "Invalid number", "message", "Enter a mobile number of " + (min == max ? min : min + " to " + max)
          + " digits for " + str(c, "name"));
    });
    routes.put("POST otp/resend", () -> get("mobile").matches("[0-9]+") && made.containsKey(get("mobile"))
        ? newCode(get("mobile"), "OTP") : fail("Request an OTP first"));
    routes.put("POST otp/verify", () -> {
      String mobile = get("mobile");
      if (!pending.remove(mobile, get("otp"))) return fail("The OTP is incorrect");
      JsonObject u = find(users, "mobile", mobile);
      return session(u != null ? u : newUser(mobile, ""));
    });
    routes.put("POST user/name", () -> get("name").isBlank() ? fail("A name is needed") : update("name", get("name").trim()));
    routes.put("POST fcm", () -> update("fcm_token", get("token")));
    routes.put("POST video", () -> {
      Part details = parts.get("video"), file = parts.get("file");
      if (details == null || file == null) return fail("The video or file part is missing");
      String name = str(parse(new String(details.bytes(), UTF_8)), "fileName");
      if (name.isEmpty()) return fail("The video needs a fileName");
      if (file.bytes().length == 0) return fail("The video file is empty");
      Files.write(new File(uploads, name + ".mp4").toPath(), file.bytes());
      return reply(true, "message", "Video uploaded");
    });
    routes.put("POST events", () -> reply(true));
    routes.put("POST survey", () -> get("answer").isBlank() ? fail("An answer is needed") : reply(true));
    routes.put("POST email/check", () -> validEmail() ? reply(true, "registered",
        !str(find(users, "email", get("email")), "password").isEmpty()) : fail("Enter a valid email"));
    routes.put("POST email/code", () -> validEmail() ? newCode(get("email"), "Code") : fail("Enter a valid email"));
    routes.put("POST email/login", () -> {
      JsonObject u = find(users, "email", get("email"));
      String password = get("password");
      return !password.isEmpty() && password.equals(str(u, "password")) ? session(u) : fail("The email or password is wrong");
    });
    routes.put("POST email/verify", () -> {
      String email = get("email"), password = get("password");
      if (!get("code").equals(pending.get(email))) return fail("The code is incorrect");
      if (password.length() < 6) return fail("The password needs 6 characters or more");
      pending.remove(email);
      JsonObject u = find(users, "email", email);
      u = u != null ? u : newUser("", email);
      u.addProperty("password", password);
      return session(u);
    });
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
    server.setExecutor(Executors.newCachedThreadPool(StubApiServer::daemon));
    // The dispatcher thread takes its daemon flag from the thread that starts it.
    Thread starter = daemon(server::start);
    starter.start();
    starter.join();
  }

  public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/"; }

  public List<String> log() { return new ArrayList<>(lines); }

  public String codeFor(String mobileOrEmail) { return made.get(mobileOrEmail); }

  public File uploadsDir() { return uploads; }

  public synchronized String userField(String mobileOrEmail, String field) {
    JsonObject u = find(users, "mobile", mobileOrEmail);
    return str(u != null ? u : find(users, "email", mobileOrEmail), field);
  }

  private void log(String line) {
    lines.add(line);
    System.out.println("[stub-api] " + line);
  }

  private void handle(HttpExchange ex) throws IOException {
    Headers headers = ex.getRequestHeaders();
    URI uri = ex.getRequestURI();
    String type = headers.getFirst("Content-Type"), key = ex.getRequestMethod() + " " + uri.getPath().replaceFirst("^/v1/", "");
    byte[] body = ex.getRequestBody().readAllBytes();
    Map<String, Part> multipart = type != null && type.startsWith("multipart/") ? multipart(body, type) : null;
    log(ex.getRequestMethod() + " " + uri + " " + (multipart == null ? new String(body, UTF_8)
        : String.join(" ", multipart.entrySet().stream().map(String::valueOf).toList()))); // name=text or name=file (n bytes)
    JsonObject json = key.startsWith("POST") && multipart == null ? parse(new String(body, UTF_8)) : new JsonObject();
    int status = !routes.containsKey(key) ? 404 : key.matches(SESSION)
        && (blank(headers.getFirst("access-token")) || blank(headers.getFirst("refresh-token"))) ? 401 : 200;
    JsonObject out;
    if (status == 404) out = fail("Not found");
    else if (status == 401) out = fail("Session expired");
    else if (json == null) out = fail("The request body is not a JSON object");
    else synchronized (this) {
      in = json;
      parts = multipart == null ? Map.of() : multipart;
      query = uri.getRawQuery();
      user = tokens.get(headers.getFirst("access-token"));
      try {
        out = routes.get(key).call();
      } catch (Exception e) {
        out = fail("Server error: " + e);
      }
    }
    byte[] bytes = out.toString().getBytes(UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    ex.sendResponseHeaders(status, bytes.length);
    try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
  }

  private String get(String key) { return str(in, key); }

  private boolean validEmail() { return get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }

  private JsonObject update(String field, String value) {
    if (user == null) return fail("Unknown user");
    user.addProperty(field, value);
    return reply(true);
  }

  private JsonObject newCode(String key, String kind) {
    String code = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
    pending.put(key, code);
    made.put(key, code);
    log(kind + " for " + key + ": " + code);
    return reply(true, "message", kind + " sent");
  }

  private JsonObject newUser(String mobile, String email) {
    var u = GSON.toJsonTree(Map.of("user_id", "" + nextUserId++, "mobile", mobile, "name", "", "email", email)).getAsJsonObject();
    users.add(u);
    return u;
  }

  private JsonObject session(JsonObject u) {
    String access = UUID.randomUUID().toString();
    tokens.put(access, u);
    return reply(true, "access_token", access, "refresh_token", UUID.randomUUID().toString(), "user_id", str(u, "user_id"),
        "name", str(u, "name"), "email", str(u, "email"), "mobile", str(u, "mobile"), "is_new_user", str(u, "name").isEmpty());
  }

  private static Map<String, Part> multipart(byte[] body, String type) {
    Map<String, Part> parts = new LinkedHashMap<>();
    Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
    if (!boundary.find()) return parts;
    // ISO-8859-1 maps each byte to one char and back, so file bytes survive.
    for (String chunk : ("\r\n" + new String(body, ISO_8859_1)).split(Pattern.quote("\r\n--" + boundary.group(1)))) {
      int split = chunk.indexOf("\r\n\r\n");
      String head = split < 0 ? "" : chunk.substring(0, split);
      Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
      Matcher file = Pattern.compile("\\bfilename=\"([^\"]*)\"").matcher(head);
      if (name.find())
        parts.put(name.group(1), new Part(file.find() ? file.group(1) : null, chunk.substring(split + 4).getBytes(ISO_8859_1)));
    }
    return parts;
  }

  private static JsonObject parse(String text) {
    try { return JsonParser.parseString(text).getAsJsonObject(); } catch (RuntimeException e) { return null; }
  }

  private static JsonObject find(JsonArray array, String field, String value) {
    for (JsonElement e : array)
      if (!value.isEmpty() && value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
    return null;
  }

  private static String str(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  private static Thread daemon(Runnable task) {
    Thread thread = new Thread(task, "stub-api");
    thread.setDaemon(true);
    return thread;
  }

  private static boolean blank(String s) { return s == null || s.isBlank(); }

  private static JsonObject reply(boolean success, Object... pairs) {
    JsonObject out = new JsonObject();
    out.addProperty("success", success);
    for (int i = 0; i < pairs.length; i += 2) out.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
    return out;
  }

  private static JsonObject fail(String message) { return reply(false, "message", message); }
}
