// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One method per UserNetworkManager call, each doing its work on the server's state and returning
 * the reply body (written as JSON). Replies carry the field names the app's Model classes read.
 */
class Api {
    static final String SUPPORT_MAIL = "support@clokr.test";

    private final TaskServer server;
    private final ObjectMapper mapper;

    Api(TaskServer server) {
        this.server = server;
        this.mapper = server.mapper;
    }

    // ---- account ----

    Object signIn(Call call) throws ApiError {
        User user = server.userByEmail(call.text("userEmailId"));
        String password = call.text("userPassword");
        if (user == null || password == null || !password.equals(user.userPassword)) {
            throw new ApiError(401, "Invalid email or password.");
        }
        String token = UUID.randomUUID().toString();
        server.sessions.put(token, user.userId);
        ObjectNode reply = userView(user);
        reply.put("userSessionToken", token);
        return reply;
    }

    Object forgotPassword(Call call) throws ApiError {
        String email = call.text("userEmailId");
        User user = server.userByEmail(email);
        if (user == null) {
            throw new ApiError(404, "No account found for " + email + ".");
        }
        server.sendMail(user.userEmailId, "Reset your CLO:KR password",
                "Hello " + user.userFirstName + ",\n\nWe received a request to reset your password.\n"
                        + "Your reset key: " + UUID.randomUUID() + "\n");
        ObjectNode reply = mapper.createObjectNode();
        reply.put("userEmailId", user.userEmailId);
        reply.set("status", status(200, "E-mail sent.", null));
        return reply;
    }

    Object contactMail(Call call) throws ApiError {
        String body = call.text("mailBody");
        if (body == null || body.trim().isEmpty()) {
            throw new ApiError(400, "Please enter a message.");
        }
        server.sendMail(SUPPORT_MAIL, "Get in touch", body);
        ObjectNode reply = mapper.createObjectNode();
        reply.set("status", status(200, "Thank you for contacting us.", null));
        return reply;
    }

    Object updateGCMRegistrationId(Call call) {
        String deviceId = call.text("deviceId");
        if (deviceId == null || deviceId.equals("-")) {
            call.user.deviceId = null;
            call.user.deviceType = null;
        } else {
            call.user.deviceId = deviceId;
            call.user.deviceType = call.text("deviceType");
        }
        return userView(call.user);
    }

    Object updateUserProfile(Call call) {
        User user = call.user;
        if (call.text("userFname") != null) {
            user.userFirstName = call.text("userFname");
        }
        if (call.text("userLname") != null) {
            user.userLastName = call.text("userLname");
        }
        if (call.text("phone") != null) {
            user.userPhoneNumber = call.text("phone");
        }
        byte[] image = call.files.get("image");
        if (image != null && image.length > 0) {
            user.profileImageBytes = image;
            // A new address for every upload, so image caches fetch the new picture.
            user.userProfileImage = server.baseUrl() + "profileImage/" + user.userId + "?v=" + server.nextId();
        }
        return userView(user);
    }

    Object resetPassword(Call call) throws ApiError {
        String oldPassword = call.text("oldPassword");
        String newPassword = call.text("userPassword");
        if (oldPassword == null || !oldPassword.equals(call.user.userPassword)) {
            throw new ApiError(400, "Old password is incorrect.");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            throw new ApiError(400, "Please enter a new password.");
        }
        call.user.userPassword = newPassword;
        return userView(call.user);
    }

    Object saveUserFeedback(Call call) {
        Feedback item = new Feedback();
        item.userId = call.user.userId;
        item.comment = call.text("comment");
        item.categoryId = call.text("categoryId");
        item.deviceBrand = call.text("deviceBrand");
        item.deviceModel = call.text("deviceModel");
        item.deviceOS = call.text("deviceOS");
        server.feedback.add(item);
        return userView(call.user);
    }

    Object getUserNotifications(Call call) {
        return server.notificationsOf(call.user.userId);
    }

    // ---- tasks ----

    Object getTasks(Call call) {
        int year = call.json.path("year").asInt(0);
        List<String> orgIds = orgIds(call);
        String userId = call.text("userId");
        ArrayNode reply = mapper.createArrayNode();
        for (Task task : server.tasks) {
            if (orgIds.contains(task.organizationId)
                    && (userId == null || userId.equals(task.userId))
                    && (year == 0 || inYear(task.createdAt, year) || inYear(task.taskCutoffDate, year))) {
                reply.add(taskView(task));
            }
        }
        return reply;
    }

    /**
     * Each item carries the task's fields and its actions: C creates the task, E edits it, AS assigns
     * it to userId. A task without a taskId is found by the app's seqNo, so a resent create does not
     * make a second task.
     */
    Object createAsignTask(Call call) {
        ArrayNode reply = mapper.createArrayNode();
        for (JsonNode item : call.json) {
            String seqNo = text(item, "seqNo");
            String taskId = text(item, "taskId");
            Task task = taskId != null ? server.task(taskId) : taskBySeqNo(seqNo);
            boolean create = false;
            boolean edit = false;
            boolean assign = false;
            for (JsonNode action : item.path("actions")) {
                String type = text(action, "actionType");
                create |= "C".equalsIgnoreCase(type);
                edit |= "E".equalsIgnoreCase(type);
                assign |= "AS".equalsIgnoreCase(type);
            }
            User assignee = server.userById(text(item, "userId"));
            if (task == null && !create) {
                addFailed(reply, "This task no longer exists.", seqNo);
                continue;
            }
            if (assign && assignee == null) {
                addFailed(reply, "Choose a team member to assign the task to.", seqNo);
                continue;
            }
            if (task == null) {
                task = new Task();
                task.taskId = String.valueOf(server.nextId());
                task.seqNo = seqNo;
                task.organizationId = orgIdOf(item, call);
                task.createdBy = call.user.userId;
                task.taskStatus = "C";
                task.createdAt = server.now();
                server.tasks.add(task);
            }
            if (create || edit) {
                if (text(item, "taskDescription") != null) {
                    task.taskDescription = text(item, "taskDescription");
                }
                task.taskCutoffDate = text(item, "cutoffDate");
                task.projectId = text(item, "projectId");
                task.activityId = text(item, "activityId");
                task.taskBillable = text(item, "taskBillable");
                task.taskComplexity = text(item, "taskComplexity");
                task.taskPriority = text(item, "taskPriority");
            }
            // The app updates an assigned task with an edit alone; naming another member hands it over.
            assign |= edit && "AS".equals(task.taskStatus) && assignee != null && !assignee.userId.equals(task.userId);
            if (assign) {
                task.userId = assignee.userId;
                task.taskStatus = "AS";
                task.assignedDate = server.now();
                server.notify(assignee.userId, call.user.fullName() + " assigned you a task: " + task.taskDescription);
            }
            ArrayNode actions = mapper.createArrayNode();
            for (JsonNode received : item.path("actions")) {
                Action action = new Action();
                action.actionId = text(received, "actionId");
                action.actionType = text(received, "actionType");
                task.actiontypes.add(action);
                ObjectNode out = actions.addObject();
                out.put("actionId", action.actionId);
                out.put("actionType", action.actionType);
                out.set("status", status(200, actionMessage(action.actionType, assignee), null));
            }
            ObjectNode out = taskView(task);
            out.set("status", status(200, "Task saved.", seqNo));
            out.set("actions", actions);
            reply.add(out);
        }
        return reply;
    }

    /** Form fields taskId, completeInd and, with saveInd 1, taskLat, taskLong, taskArea, taskCity. */
    Object completeTask(Call call) throws ApiError {
        Task task = server.task(call.text("taskId"));
        if (task == null) {
            throw new ApiError(404, "This task no longer exists.");
        }
        if (!call.user.userId.equals(task.userId)) {
            throw new ApiError(403, "This task is not assigned to you.");
        }
        task.taskStatus = "CO";
        task.taskCompleteDate = server.now();
        if ("1".equals(call.text("saveInd"))) {
            task.taskLatitude = call.text("taskLat");
            task.taskLongitude = call.text("taskLong");
            task.taskArea = call.text("taskArea");
            task.taskCity = call.text("taskCity");
        }
        String message = call.user.fullName() + " completed the task: " + task.taskDescription;
        if (task.createdBy != null) {
            server.notify(task.createdBy, message);
        } else {
            for (User user : server.users) {
                if ("A".equals(user.userRole) && user.organizationId.equals(task.organizationId)) {
                    server.notify(user.userId, message);
                }
            }
        }
        return taskView(task);
    }

    Object rejectTasks(Call call) {
        ArrayNode reply = mapper.createArrayNode();
        for (JsonNode item : call.json) {
            Task task = server.task(text(item, "taskId"));
            if (task == null) {
                addTaskGone(reply, text(item, "taskId"));
                continue;
            }
            task.taskStatus = "R";
            task.rejectReason = text(item, "comment");
            server.notify(task.userId, call.user.fullName() + " rejected your task: " + task.taskDescription
                    + (task.rejectReason != null ? ". Reason: " + task.rejectReason : ""));
            addDone(reply, taskView(task), "Task rejected.", null);
        }
        return reply;
    }

    /** Items {taskId, avgRating, taskSatisfaction, ratings: [{ratingCategoryId, ratingValue}]}. */
    Object approveTask(Call call) {
        ArrayNode reply = mapper.createArrayNode();
        for (JsonNode item : call.json) {
            Task task = server.task(text(item, "taskId"));
            if (task == null) {
                addTaskGone(reply, text(item, "taskId"));
                continue;
            }
            task.taskStatus = "A";
            task.taskAverageRating = text(item, "avgRating") != null ? text(item, "avgRating") : "0";
            if (text(item, "taskSatisfaction") != null) {
                task.taskSatisfaction = text(item, "taskSatisfaction");
            }
            task.ratings.clear();
            for (JsonNode received : item.path("ratings")) {
                Rating rating = new Rating();
                rating.ratingId = String.valueOf(server.nextId());
                rating.taskId = task.taskId;
                rating.ratingCategoryId = text(received, "ratingCategoryId");
                rating.ratingValue = text(received, "ratingValue");
                rating.ratingCategoryName = categoryName(rating.ratingCategoryId);
                task.ratings.add(rating);
            }
            server.notify(task.userId, call.user.fullName() + " approved your task: " + task.taskDescription);
            addDone(reply, taskView(task), "Task approved.", null);
        }
        return reply;
    }

    Object getRatingCategories(Call call) {
        List<String> orgIds = orgIds(call);
        List<RatingCategory> reply = new ArrayList<>();
        for (RatingCategory category : server.ratingCategories) {
            if (category.delInd == 0 && orgIds.contains(category.orgId)) {
                reply.add(category);
            }
        }
        return reply;
    }

    // ---- team ----

    /** The organisation's members, then its pending invitees (email and designation only). */
    Object getTeam(Call call) {
        List<String> orgIds = orgIds(call);
        ArrayNode reply = mapper.createArrayNode();
        for (User user : server.users) {
            if (orgIds.contains(user.organizationId)) {
                reply.add(userView(user));
            }
        }
        for (Invitee invitee : server.invitees) {
            if (orgIds.contains(invitee.organizationId)) {
                reply.add(inviteeView(invitee));
            }
        }
        return reply;
    }

    Object deleteUserFromOrg(Call call) throws ApiError {
        String email = call.text("userEmailId");
        String orgId = call.text("orgId") != null ? call.text("orgId") : call.user.organizationId;
        User member = server.userByEmail(email);
        if (member != null && orgId.equals(member.organizationId)) {
            server.users.remove(member);
            server.sessions.values().removeIf(member.userId::equals);
            for (Project project : server.projects) {
                project.userIds.remove(member.userId);
            }
            return userView(member);
        }
        Invitee invitee = invitee(email, orgId);
        if (invitee != null) {
            server.invitees.remove(invitee);
            return inviteeView(invitee);
        }
        throw new ApiError(404, email + " is not part of this organization.");
    }

    /** {userEmailId, userOrganizationId, invitees: [{inviteeEmailId, inviteeDesignation, seqNo, resendInvite}]} */
    Object inviteUsers(Call call) {
        String orgId = call.text("userOrganizationId") != null ? call.text("userOrganizationId") : call.user.organizationId;
        Organization organization = server.organization(orgId);
        String orgName = organization != null ? organization.organizationName : "your team";
        ArrayNode reply = mapper.createArrayNode();
        for (JsonNode item : call.json.path("invitees")) {
            String email = text(item, "inviteeEmailId");
            String seqNo = text(item, "seqNo");
            ObjectNode out = reply.addObject();
            out.put("inviteeEmailId", email);
            User member = server.userByEmail(email);
            if (email == null || email.trim().isEmpty()) {
                out.set("status", status(100, "Please enter an email address.", seqNo));
                continue;
            }
            if (member != null && orgId.equals(member.organizationId)) {
                out.set("status", status(100, email + " is already part of this organization.", seqNo));
                continue;
            }
            Invitee invitee = invitee(email, orgId);
            if (invitee == null) {
                invitee = new Invitee();
                invitee.inviteeEmailId = email.trim();
                invitee.organizationId = orgId;
                server.invitees.add(invitee);
            }
            if (text(item, "inviteeDesignation") != null) {
                invitee.inviteeDesignation = text(item, "inviteeDesignation");
            }
            invitee.invitedBy = call.user.userEmailId;
            server.sendMail(invitee.inviteeEmailId, "Invitation to join " + orgName + " on CLO:KR",
                    call.user.fullName() + " has invited you to join " + orgName + " on CLO:KR"
                            + (invitee.inviteeDesignation != null ? " as " + invitee.inviteeDesignation : "") + ".\n");
            out.set("status", status(200, "Invitation sent to " + invitee.inviteeEmailId + ".", seqNo));
        }
        return reply;
    }

    // ---- projects and activities ----

    /** With the userId of a member (not an admin), only the projects he belongs to. */
    Object getProjects(Call call) {
        List<String> orgIds = orgIds(call);
        String userId = call.text("userId");
        User user = server.userById(userId);
        boolean ownOnly = user != null && !"A".equals(user.userRole);
        ArrayNode reply = mapper.createArrayNode();
        for (Project project : server.projects) {
            if (project.delInd == 0 && orgIds.contains(project.organizationId)
                    && (!ownOnly || project.userIds.contains(userId))) {
                reply.add(projectView(project));
            }
        }
        return reply;
    }

    Object getActivities(Call call) {
        List<String> orgIds = orgIds(call);
        List<Activity> reply = new ArrayList<>();
        for (Activity activity : server.activities) {
            if (activity.delInd == 0 && orgIds.contains(activity.organizationId)) {
                reply.add(activity);
            }
        }
        return reply;
    }

    /**
     * Items with changeType C (create, or update when projectId is given) or D (delete). A
     * project's activities and users items link (C) or unlink (D) one each; an activity item
     * without an activityId but with a name creates that activity.
     */
    Object saveProject(Call call) {
        ArrayNode reply = mapper.createArrayNode();
        for (JsonNode item : call.json) {
            String seqNo = text(item, "seqNo");
            String orgId = orgIdOf(item, call);
            String name = text(item, "projectName");
            Project project = item.has("projectId") ? server.project(item.get("projectId").asInt()) : null;
            boolean delete = "D".equalsIgnoreCase(text(item, "changeType"));
            if ((item.has("projectId") || delete) && (project == null || project.delInd == 1)) {
                addFailed(reply, "This project no longer exists.", seqNo);
                continue;
            }
            if (delete) {
                project.delInd = 1;
                addDone(reply, projectView(project), "Project deleted.", seqNo);
                continue;
            }
            if (project == null && name == null) {
                addFailed(reply, "Project name must be entered", seqNo);
                continue;
            }
            if (name != null && projectNamed(name, orgId, project) != null) {
                addFailed(reply, "A project named " + name + " already exists.", seqNo);
                continue;
            }
            if (project == null) {
                project = new Project();
                project.projectId = server.nextId();
                project.organizationId = orgId;
                server.projects.add(project);
            }
            if (name != null) {
                project.projectName = name;
            }
            for (JsonNode link : item.path("activities")) {
                boolean unlink = "D".equalsIgnoreCase(text(link, "changeType"));
                Integer activityId = link.has("activityId") ? link.get("activityId").asInt() : null;
                if (activityId == null && !unlink && text(link, "activityName") != null) {
                    Activity activity = newActivity(orgId);
                    activity.activityName = text(link, "activityName");
                    activity.activityDescription = text(link, "activityDesc");
                    activityId = activity.activityId;
                }
                if (activityId == null) {
                    continue;
                }
                if (unlink) {
                    project.activityIds.remove(activityId);
                } else if (!project.activityIds.contains(activityId)) {
                    project.activityIds.add(activityId);
                }
            }
            for (JsonNode link : item.path("users")) {
                String userId = text(link, "userId");
                if (userId == null) {
                    continue;
                }
                if ("D".equalsIgnoreCase(text(link, "changeType"))) {
                    project.userIds.remove(userId);
                } else if (!project.userIds.contains(userId) && server.userById(userId) != null) {
                    project.userIds.add(userId);
                }
            }
            addDone(reply, projectView(project), "Project saved.", seqNo);
        }
        return reply;
    }

    /** Items with changeType C (create, or update when activityId is given) or D (delete). */
    Object saveActivity(Call call) {
        ArrayNode reply = mapper.createArrayNode();
        for (JsonNode item : call.json) {
            String seqNo = text(item, "seqNo");
            String orgId = orgIdOf(item, call);
            String name = text(item, "activityName");
            Activity activity = item.has("activityId") ? server.activity(item.get("activityId").asInt()) : null;
            boolean delete = "D".equalsIgnoreCase(text(item, "changeType"));
            if ((item.has("activityId") || delete) && (activity == null || activity.delInd == 1)) {
                addFailed(reply, "This activity no longer exists.", seqNo);
                continue;
            }
            if (delete) {
                activity.delInd = 1;
                for (Project project : server.projects) {
                    project.activityIds.remove(Integer.valueOf(activity.activityId));
                }
                addDone(reply, mapper.valueToTree(activity), "Activity deleted.", seqNo);
                continue;
            }
            if (activity == null && name == null) {
                addFailed(reply, "Activity name must be entered", seqNo);
                continue;
            }
            if (name != null && activityNamed(name, orgId, activity) != null) {
                addFailed(reply, "An activity named " + name + " already exists.", seqNo);
                continue;
            }
            if (activity == null) {
                activity = newActivity(orgId);
            }
            if (name != null) {
                activity.activityName = name;
            }
            if (text(item, "activityDesc") != null) {
                activity.activityDescription = text(item, "activityDesc");
            }
            addDone(reply, mapper.valueToTree(activity), "Activity saved.", seqNo);
        }
        return reply;
    }

    // ---- replies ----

    /** A member with his organisation team; the app reads organization_teams[0]. */
    ObjectNode userView(User user) {
        ObjectNode node = mapper.createObjectNode();
        node.put("userId", user.userId);
        node.put("userFirstName", user.userFirstName);
        node.put("userLastName", user.userLastName);
        node.put("userEmailId", user.userEmailId);
        node.put("userPhoneNumber", user.userPhoneNumber);
        node.put("userProfileImage", user.userProfileImage);
        node.put("designation", user.designation);
        ObjectNode team = node.putArray("organization_teams").addObject();
        team.put("organizationId", user.organizationId);
        team.put("userRole", user.userRole);
        team.put("designation", user.designation);
        Organization organization = server.organization(user.organizationId);
        if (organization != null) {
            team.set("organization", mapper.valueToTree(organization));
        }
        return node;
    }

    /** A pending invitee as a team entry: no userId, no organization_teams. */
    ObjectNode inviteeView(Invitee invitee) {
        ObjectNode node = mapper.createObjectNode();
        node.put("userEmailId", invitee.inviteeEmailId);
        node.put("designation", invitee.inviteeDesignation);
        return node;
    }

    /** A project with its live activities and its members; both lists always present. */
    ObjectNode projectView(Project project) {
        ObjectNode node = mapper.createObjectNode();
        node.put("projectId", project.projectId);
        node.put("projectName", project.projectName);
        node.put("organizationId", project.organizationId);
        node.put("delInd", project.delInd);
        ArrayNode activities = node.putArray("activities");
        for (Integer activityId : project.activityIds) {
            Activity activity = server.activity(activityId);
            if (activity != null && activity.delInd == 0) {
                activities.add(mapper.valueToTree(activity));
            }
        }
        ArrayNode users = node.putArray("users");
        for (String userId : project.userIds) {
            User user = server.userById(userId);
            if (user != null) {
                users.add(userView(user));
            }
        }
        return node;
    }

    ObjectNode taskView(Task task) {
        ObjectNode node = mapper.createObjectNode();
        node.put("taskId", task.taskId);
        node.put("seqNo", task.seqNo);
        node.put("taskStatus", task.taskStatus);
        node.put("taskPriority", task.taskPriority);
        node.put("taskDescription", task.taskDescription);
        node.put("taskCutoffDate", task.taskCutoffDate);
        node.put("createdAt", task.createdAt);
        node.put("assignedDate", task.assignedDate);
        node.put("taskCompleteDate", task.taskCompleteDate);
        node.put("taskBillable", task.taskBillable);
        node.put("taskComplexity", task.taskComplexity);
        node.put("projectId", task.projectId);
        Project project = task.projectId == null ? null : server.project(Integer.parseInt(task.projectId));
        if (project != null) {
            node.put("projectName", project.projectName);
            ObjectNode projectNode = node.putObject("project");
            projectNode.put("projectId", project.projectId);
            projectNode.put("projectName", project.projectName);
            projectNode.put("organizationId", project.organizationId);
            projectNode.put("delInd", project.delInd);
        }
        node.put("activityId", task.activityId);
        Activity activity = task.activityId == null ? null : server.activity(Integer.parseInt(task.activityId));
        if (activity != null) {
            node.put("activityName", activity.activityName);
            node.set("activity", mapper.valueToTree(activity));
        }
        node.put("userId", task.userId);
        User user = server.userById(task.userId);
        if (user != null) {
            node.put("userName", user.fullName());
            node.set("user", userView(user));
        }
        node.set("ratings", mapper.valueToTree(task.ratings));
        node.set("actiontypes", mapper.valueToTree(task.actiontypes));
        node.put("taskArea", task.taskArea);
        node.put("taskCity", task.taskCity);
        node.put("taskLatitude", task.taskLatitude);
        node.put("taskLongitude", task.taskLongitude);
        node.put("rejectReason", task.rejectReason);
        node.put("taskSatisfaction", task.taskSatisfaction);
        node.put("taskAverageRating", task.taskAverageRating);
        return node;
    }

    /** Adds a done item's view to the reply with a 200 status. */
    private void addDone(ArrayNode reply, ObjectNode view, String message, String seqNo) {
        view.set("status", status(200, message, seqNo));
        reply.add(view);
    }

    /** Adds a reply item holding only a refusal's status. */
    private void addFailed(ArrayNode reply, String message, String seqNo) {
        reply.addObject().set("status", status(100, message, seqNo));
    }

    /** A new activity of the organisation, in the server's list; the caller names it. */
    private Activity newActivity(String orgId) {
        Activity activity = new Activity();
        activity.activityId = server.nextId();
        activity.organizationId = orgId;
        server.activities.add(activity);
        return activity;
    }

    /** Adds the reply item for a taskId whose task is gone. */
    private void addTaskGone(ArrayNode reply, String taskId) {
        ObjectNode out = reply.addObject();
        out.put("taskId", taskId);
        out.set("status", status(100, "This task no longer exists.", null));
    }

    private ObjectNode status(int statusCode, String message, String seqNo) {
        ObjectNode node = mapper.createObjectNode();
        node.put("statusCode", statusCode);
        node.put("message", message);
        node.put("seqNo", seqNo);
        return node;
    }

    // ---- small helpers ----

    /** A field as text (numbers too); null when absent or null. */
    static String text(JsonNode node, String name) {
        JsonNode value = node.get(name);
        if (value == null || value.isNull()) {
            return null;
        }
        return value.asText();
    }

    /** The "orgId" of the request, an array or a single value; else the caller's organisation. */
    private List<String> orgIds(Call call) {
        List<String> ids = new ArrayList<>();
        JsonNode orgId = call.json.get("orgId");
        if (orgId != null && orgId.isArray()) {
            for (JsonNode id : orgId) {
                ids.add(id.asText());
            }
        } else if (orgId != null && !orgId.isNull()) {
            ids.add(orgId.asText());
        }
        if (ids.isEmpty()) {
            ids.add(call.user.organizationId);
        }
        return ids;
    }

    /** The item's "orgId"; else the caller's organisation. */
    private static String orgIdOf(JsonNode item, Call call) {
        return text(item, "orgId") != null ? text(item, "orgId") : call.user.organizationId;
    }

    private static boolean inYear(String date, int year) {
        return date != null && date.startsWith(year + "-");
    }

    private Task taskBySeqNo(String seqNo) {
        for (Task task : server.tasks) {
            if (seqNo != null && seqNo.equals(task.seqNo)) {
                return task;
            }
        }
        return null;
    }

    private Invitee invitee(String email, String orgId) {
        for (Invitee invitee : server.invitees) {
            if (email != null && invitee.inviteeEmailId.equalsIgnoreCase(email.trim()) && invitee.organizationId.equals(orgId)) {
                return invitee;
            }
        }
        return null;
    }

    /** A live project of the organisation with this name, other than the one given. */
    private Project projectNamed(String name, String orgId, Project except) {
        for (Project project : server.projects) {
            if (project != except && project.delInd == 0 && project.organizationId.equals(orgId)
                    && project.projectName.equalsIgnoreCase(name.trim())) {
                return project;
            }
        }
        return null;
    }

    private Activity activityNamed(String name, String orgId, Activity except) {
        for (Activity activity : server.activities) {
            if (activity != except && activity.delInd == 0 && activity.organizationId.equals(orgId)
                    && activity.activityName.equalsIgnoreCase(name.trim())) {
                return activity;
            }
        }
        return null;
    }

    private String categoryName(String ratingCategoryId) {
        for (RatingCategory category : server.ratingCategories) {
            if (String.valueOf(category.ratingCategoryId).equals(ratingCategoryId)) {
                return category.ratingCategoryName;
            }
        }
        return null;
    }

    private static String actionMessage(String actionType, User assignee) {
        if ("C".equalsIgnoreCase(actionType)) {
            return "Task created.";
        }
        if ("E".equalsIgnoreCase(actionType)) {
            return "Task updated.";
        }
        if ("AS".equalsIgnoreCase(actionType) && assignee != null) {
            return "Task assigned to " + assignee.fullName() + ".";
        }
        return "Done.";
    }
}
