package taskserver;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.cfg.JsonNodeFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the task server the app talks to (not the product's server): a small HTTP server
 * written from the app's calls. Each UserNetworkManager method is a POST to /api/<methodName>
 * handled by the method of the same name in Api; the state lives in the public lists below,
 * loaded at start from the classpath resource /seed.json. Uploaded profile pictures are served
 * by GET /api/profileImage/<userId>.
 *
 * Every call except signIn, forgotPassword and contactMail needs a session token from signIn in
 * the X-Session-Token header, or it is refused with 401. Errors answer an HTTP error status with
 * {"message": "..."}.
 */
public class TaskServer {

    public static final String SESSION_HEADER = "X-Session-Token";
    public static final int DEFAULT_PORT = 8765;
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final List<Organization> organizations = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<Invitee> invitees = new ArrayList<>();
    public final List<Project> projects = new ArrayList<>();
    public final List<Activity> activities = new ArrayList<>();
    public final List<RatingCategory> ratingCategories = new ArrayList<>();
    public final List<Task> tasks = new ArrayList<>();
    public final List<Notification> notifications = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    /** Every mail sent (password resets, contact messages, invitations), oldest first. */
    public final List<Mail> outbox = new ArrayList<>();
    /** Session token -> userId. */
    public final Map<String, String> sessions = new HashMap<>();
    /** The server's "now" for dates it stamps (createdAt, assignedDate, notifications...). */
    public Clock clock = Clock.systemDefaultZone();

    final ObjectMapper mapper = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(JsonNodeFeature.WRITE_NULL_PROPERTIES, false);
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final HttpServer httpServer;
    private final ExecutorService executor;
    private int lastId = 1000;

    private interface Handler {
        Object handle(Call call) throws ApiError;
    }

    private static class Route {
        final boolean open;
        final Handler handler;

        Route(boolean open, Handler handler) {
            this.open = open;
            this.handler = handler;
        }
    }

    /** Loads the seed and starts listening on 127.0.0.1:port. */
    public TaskServer(int port) throws IOException {
        loadSeed();
        Api api = new Api(this);
        routes.put("signIn", new Route(true, api::signIn));
        routes.put("forgotPassword", new Route(true, api::forgotPassword));
        routes.put("contactMail", new Route(true, api::contactMail));
        routes.put("getTasks", new Route(false, api::getTasks));
        routes.put("getRatingCategories", new Route(false, api::getRatingCategories));
        routes.put("updateGCMRegistrationId", new Route(false, api::updateGCMRegistrationId));
        routes.put("getUserNotifications", new Route(false, api::getUserNotifications));
        routes.put("getProjects", new Route(false, api::getProjects));
        routes.put("createAsignTask", new Route(false, api::createAsignTask));
        routes.put("completeTask", new Route(false, api::completeTask));
        routes.put("rejectTasks", new Route(false, api::rejectTasks));
        routes.put("approveTask", new Route(false, api::approveTask));
        routes.put("getTeam", new Route(false, api::getTeam));
        routes.put("getActivities", new Route(false, api::getActivities));
        routes.put("deleteUserFromOrg", new Route(false, api::deleteUserFromOrg));
        routes.put("inviteUsers", new Route(false, api::inviteUsers));
        routes.put("saveProject", new Route(false, api::saveProject));
        routes.put("saveActivity", new Route(false, api::saveActivity));
        routes.put("updateUserProfile", new Route(false, api::updateUserProfile));
        routes.put("resetPassword", new Route(false, api::resetPassword));
        routes.put("saveUserFeedback", new Route(false, api::saveUserFeedback));

        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/api/", this::exchange);
        executor = Executors.newCachedThreadPool();
        httpServer.setExecutor(executor);
        httpServer.start();
    }

    public static TaskServer start(int port) throws IOException {
        return new TaskServer(port);
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return httpServer.getAddress().getPort();
    }

    /** The address the app's setting names, e.g. http://127.0.0.1:8765/api/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** Starts the server alone, on the port given as the first argument or else the app's setting. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : portOfAppSetting();
        TaskServer server = start(port);
        System.out.println("Task server stand-in listening on " + server.baseUrl());
        for (User user : server.users) {
            System.out.println("  " + user.userEmailId + " / " + user.userPassword
                    + ("A".equals(user.userRole) ? " (admin)" : ""));
        }
    }

    /** The port in server_url of src/main/res/values/strings.xml, when run from the project root. */
    private static int portOfAppSetting() throws IOException {
        File strings = new File("src/main/res/values/strings.xml");
        if (strings.exists()) {
            String xml = new String(Files.readAllBytes(strings.toPath()), StandardCharsets.UTF_8);
            Matcher matcher = Pattern.compile("name=\"server_url\">https?://[^:/<]+:(\\d+)").matcher(xml);
            if (matcher.find()) {
                return Integer.parseInt(matcher.group(1));
            }
        }
        return DEFAULT_PORT;
    }

    private void loadSeed() throws IOException {
        try (InputStream in = TaskServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the classpath");
            }
            Seed seed = new ObjectMapper().readValue(in, Seed.class);
            seed.putTasksInYear(LocalDateTime.now(clock).getYear());
            organizations.addAll(seed.organizations);
            users.addAll(seed.users);
            activities.addAll(seed.activities);
            projects.addAll(seed.projects);
            ratingCategories.addAll(seed.ratingCategories);
            tasks.addAll(seed.tasks);
        }
    }

    // ---- lookups shared by the handlers, also handy for tests ----

    public synchronized User userById(String userId) {
        for (User user : users) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByEmail(String email) {
        for (User user : users) {
            if (email != null && user.userEmailId.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    public synchronized Task task(String taskId) {
        for (Task task : tasks) {
            if (task.taskId.equals(taskId)) {
                return task;
            }
        }
        return null;
    }

    public synchronized Project project(int projectId) {
        for (Project project : projects) {
            if (project.projectId == projectId) {
                return project;
            }
        }
        return null;
    }

    public synchronized Activity activity(int activityId) {
        for (Activity activity : activities) {
            if (activity.activityId == activityId) {
                return activity;
            }
        }
        return null;
    }

    public synchronized Organization organization(String organizationId) {
        for (Organization organization : organizations) {
            if (organization.organizationId.equals(organizationId)) {
                return organization;
            }
        }
        return null;
    }

    /** The notifications of one user, oldest first. */
    public synchronized List<Notification> notificationsOf(String userId) {
        List<Notification> list = new ArrayList<>();
        for (Notification notification : notifications) {
            if (notification.userId.equals(userId)) {
                list.add(notification);
            }
        }
        return list;
    }

    // ---- helpers for the handlers ----

    String now() {
        return LocalDateTime.now(clock).format(DATE_FORMAT);
    }

    /** A new id, unique across everything this server creates. */
    int nextId() {
        return ++lastId;
    }

    void sendMail(String to, String subject, String body) {
        Mail mail = new Mail(to, subject, body);
        outbox.add(mail);
        System.out.println("---- mail ----\n" + mail + "\n--------------");
    }

    void notify(String userId, String message) {
        if (userId == null) {
            return;
        }
        Notification notification = new Notification();
        notification.notfn_id = nextId();
        notification.userId = userId;
        notification.notificationMessage = message;
        notification.notificationDate = now();
        notifications.add(notification);
    }

    // ---- HTTP ----

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            if (path.startsWith("profileImage/") && exchange.getRequestMethod().equals("GET")) {
                serveImage(exchange, path.substring("profileImage/".length()));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                sendError(exchange, new ApiError(404, "Unknown call " + path));
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            Object reply;
            synchronized (this) {
                Call call = new Call();
                String token = exchange.getRequestHeaders().getFirst(SESSION_HEADER);
                call.user = token == null ? null : userById(sessions.get(token));
                if (!route.open && call.user == null) {
                    throw new ApiError(401, "Your session has expired. Please sign in again.");
                }
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    Multipart.read(contentType, body, call);
                } else {
                    call.json = body.length == 0 ? mapper.createObjectNode() : mapper.readTree(body);
                }
                reply = route.handler.handle(call);
            }
            send(exchange, 200, "application/json", mapper.writeValueAsBytes(reply));
        } catch (ApiError e) {
            sendError(exchange, e);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            sendError(exchange, new ApiError(500, "Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private void serveImage(HttpExchange exchange, String userId) throws IOException {
        byte[] image;
        synchronized (this) {
            User user = userById(userId);
            image = user == null ? null : user.profileImageBytes;
        }
        if (image == null) {
            sendError(exchange, new ApiError(404, "No picture"));
            return;
        }
        String type = URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(image));
        send(exchange, 200, type == null ? "image/jpeg" : type, image);
    }

    private void sendError(HttpExchange exchange, ApiError error) throws IOException {
        Map<String, String> body = Collections.singletonMap("message", error.getMessage());
        send(exchange, error.status, "application/json", mapper.writeValueAsBytes(body));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
