/*
 * Every public call follows the same pattern: it calls onStart, then postJson or postParams with
 * an ObjectHandler or a ListHandler that matches the listener kind. client() picks the transport
 * by thread, url() builds the address from a string resource and headers() adds the token. The
 * handler turns the reply into callbacks. All calls share one static async client and one
 * configured Jackson mapper. Only signIn passes a Context down to the HTTP client. Every other
 * call passes null.
 */
package com.mitenia.clokrtasks.Network;

import android.content.Context;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.application.APP;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * Calls to the task server. Each method makes one POST to server_url + its own name: a JSONObject or
 * JSONArray goes as a JSON body, RequestParams as multipart. The reply body is mapped with Jackson
 * onto the Class argument, or onto a list of it for list listeners.
 *
 * The listener gets onStart before the request, then onSuccess or onError. Called from a thread
 * with a Looper (the main thread), the reply arrives on that thread; called from a thread without
 * one (an AsyncTask's doInBackground), the request runs synchronously and the callbacks run on
 * the calling thread before the method returns.
 *
 * Every failure reaches onError as "NNN message": the HTTP status in three digits (000 when there
 * was no response), a space and the server's message. An ObjectCallBackListener also gets the
 * error body through onErrorWithData when it is a JSON object.
 *
 * The session token stored at sign-in travels in the SESSION_HEADER header of every call.
 */
public class UserNetworkManager {

    /**
     * Sent only while APP holds a session token; see headers().
     */
    public static final String SESSION_HEADER = "X-Session-Token";

    /**
     * Shared by every call made from a Looper thread. Calls from other threads get a fresh
     * SyncHttpClient from client() instead.
     */
    private static final AsyncHttpClient asyncClient = new AsyncHttpClient();
    /**
     * With unknown properties allowed, reply fields that have no matching field in the target
     * class are skipped. An extra server field therefore does not turn a good reply into an
     * "Unreadable reply" error. Both handler kinds use this one instance.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * The Context goes to the HTTP client with the request, so the request is tied to it. The
     * other calls send null there.
     */
    public static <T> void signIn(CallBacks.ObjectCallBackListener<T> listener, Class<T> type, Context context, JSONObject data) {
        // onStart runs on the calling thread before any network work, so it fires even for calls
        // that go on to fail.
        listener.onStart();
        postJson(context, "signIn", data.toString(), new ObjectHandler<T>(listener, type));
    }

    public static <T> void forgotPassword(CallBacks.ObjectCallBackListener<T> listener, Class<T> type, JSONObject data) {
        listener.onStart();
        postJson(null, "forgotPassword", data.toString(), new ObjectHandler<T>(listener, type));
    }

    public static <T> void contactMail(CallBacks.ObjectCallBackListener<T> listener, Class<T> type, JSONObject data) {
        listener.onStart();
        postJson(null, "contactMail", data.toString(), new ObjectHandler<T>(listener, type));
    }

    public static <T> void getTasks(CallBacks.ListCallBackListener<T> listener, Class<T> type, JSONObject data) {
        listener.onStart();
        postJson(null, "getTasks", data.toString(), new ListHandler<T>(listener, type));
    }

    public static <T> void getRatingCategories(CallBacks.ListCallBackListener<T> listener, Class<T> type, JSONObject data) {
        listener.onStart();
        postJson(null, "getRatingCategories", data.toString(), new ListHandler<T>(listener, type));
    }

    public static <T> void updateGCMRegistrationId(CallBacks.ObjectCallBackListener<T> listener, Class<T> type, JSONObject data) {
        listener.onStart();
        postJson(null, "updateGCMRegistrationId", data.toString(), new ObjectHandler<T>(listener, type));
    }

    public static <T> void getUserNotifications(CallBacks.ListCallBackListener<T> listener, Class<T> type, JSONObject data) {
        listener.onStart();
        postJson(null, "getUserNotifications", data.toString(), new ListHandler<T>(listener, type));
    }

    public static <T> void getProjects(CallBacks.ListCallBackListener<T> listener, Class<T> type, JSONObject data) {
        listener.onStart();
        postJson(null, "getProjects", data.toString(), new ListHandler<T>(listener, type));
    }

    /**
     * The body is a JSON array, but the reply is still expected to be a JSON list of the given
     * type.
     */
    public static <T> void createAsignTask(CallBacks.ListCallBackListener<T> listener, Class<T> type, JSONArray data) {
        listener.onStart();
        postJson(null, "createAsignTask", data.toString(), new ListHandler<T>(listener, type));
    }

    /**
     * Multipart form upload; the caller's RequestParams object is changed by postParams.
     */
    public static <T> void completeTask(CallBacks.ObjectCallBackListener<T> listener, Class<T> type, RequestParams params) {
        listener.onStart();
        postParams("completeTask", params, new ObjectHandler<T>(listener, type));
    }

    public static <T> void rejectTasks(CallBacks.ListCallBackListener<T> listener, Class<T> type, JSONArray data) {
        listener.onStart();
        postJson(null, "rejectTasks", data.toString(), new ListHandler<T>(listener, type));
    }

    public static <T> void approveTask(CallBacks.ListCallBackListener<T> listener, Class<T> type, JSONArray data) {
        listener.onStart();
        postJson(null, "approveTask", data.toString(), new ListHandler<T>(listener, type));
    }

    public static <T> void getTeam(CallBacks.ListCallBackListener<T> listener, Class<T> type, JSONObject data) {
        listener.onStart();
        postJson(null, "getTeam", data.toString(), new ListHandler<T>(listener, type));
    }

    public static <T> void getActivities(CallBacks.ListCallBackListener<T> listener, Class<T> type, JSONObject data) {
        listener.onStart();
        postJson(null, "getActivities", data.toString(), new ListHandler<T>(listener, type));
    }

    public static <T> void deleteUserFromOrg(CallBacks.ObjectCallBackListener<T> listener, Class<T> type, JSONObject data) {
        listener.onStart();
        postJson(null, "deleteUserFromOrg", data.toString(), new ObjectHandler<T>(listener, type));
    }

    public static <T> void inviteUsers(CallBacks.ListCallBackListener<T> listener, Class<T> type, JSONObject data) {
        listener.onStart();
        postJson(null, "inviteUsers", data.toString(), new ListHandler<T>(listener, type));
    }

    public static <T> void saveProject(CallBacks.ListCallBackListener<T> listener, Class<T> type, JSONArray data) {
        listener.onStart();
        postJson(null, "saveProject", data.toString(), new ListHandler<T>(listener, type));
    }

    public static <T> void saveActivity(CallBacks.ListCallBackListener<T> listener, Class<T> type, JSONArray data) {
        listener.onStart();
        postJson(null, "saveActivity", data.toString(), new ListHandler<T>(listener, type));
    }

    public static <T> void updateUserProfile(CallBacks.ObjectCallBackListener<T> listener, Class<T> type, RequestParams params) {
        listener.onStart();
        postParams("updateUserProfile", params, new ObjectHandler<T>(listener, type));
    }

    public static <T> void resetPassword(CallBacks.ObjectCallBackListener<T> listener, Class<T> type, JSONObject data) {
        listener.onStart();
        postJson(null, "resetPassword", data.toString(), new ObjectHandler<T>(listener, type));
    }

    public static <T> void saveUserFeedback(CallBacks.ObjectCallBackListener<T> listener, Class<T> type, JSONObject data) {
        listener.onStart();
        postJson(null, "saveUserFeedback", data.toString(), new ObjectHandler<T>(listener, type));
    }

    private static void postJson(Context context, String path, String body, AsyncHttpResponseHandler handler) {
        // UTF-8 is named so that non-ASCII text in the JSON is encoded the same way the
        // application/json body is declared.
        StringEntity entity = new StringEntity(body, "UTF-8");
        client().post(context, url(path), headers(), entity, "application/json", handler);
    }

    private static void postParams(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        // Forces multipart/form-data even when the params hold no file. This mutates the params
        // the caller passed in.
        params.setForceMultipartEntityContentType(true);
        // The content type is null because the params entity supplies its own multipart type,
        // boundary included.
        client().post(null, url(path), headers(), params, null, handler);
    }

    /**
     * A thread without a Looper cannot take the reply later, so there the request runs on the
     * calling thread.
     */
    private static AsyncHttpClient client() {
        // Plain threads, such as an AsyncTask's background thread, have no Looper, so an async
        // reply would have nowhere to be delivered.
        if (Looper.myLooper() == null) {
            // A new sync client is made for each such call, and its handler callbacks run inline
            // before post returns.
            return new SyncHttpClient();
        }
        return asyncClient;
    }

    private static String url(String path) {
        // APP.app must be set before any call. The path is appended with no separator added, so
        // server_url has to end with whatever the server's paths expect.
        return APP.app.getString(R.string.server_url) + path;
    }

    private static Header[] headers() {
        // The token is read on every call, so one stored at sign-in is sent from the very next
        // request. Before that, no header is sent.
        String token = APP.getUserSessionToken();
        if (token == null) {
            // Returns an empty array rather than null, so the client always gets a header array.
            return new Header[0];
        }
        return new Header[]{new BasicHeader(SESSION_HEADER, token)};
    }

    /**
     * Maps the reply body and hands the result or the failure to the listener.
     */
    private abstract static class ReplyHandler extends AsyncHttpResponseHandler {

        /**
         * Always receives a non-null array, because onSuccess replaces a missing body with an
         * empty one.
         */
        abstract Object parse(byte[] body) throws IOException;

        abstract void succeeded(Object result);

        abstract void failed(String message, JSONObject data);

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            Object result;
            try {
                // An empty body or a literal JSON null can parse to null instead of throwing. The
                // null check sends both cases down the same error path as a parse failure.
                result = parse(body == null ? new byte[0] : body);
                if (result == null) {
                    throw new IOException("empty reply");
                }
            } catch (IOException e) {
                // The status here is a success code, so for example a 200 with broken JSON reaches
                // the listener as "200 Unreadable reply from server: ..." followed by the parser's
                // message.
                failed(String.format("%03d %s", statusCode, "Unreadable reply from server: " + e.getMessage()), null);
                return;
            }
            // Runs after the try, so the listener only ever sees a fully parsed, non-null result.
            succeeded(result);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            // The message is chosen in this order: the "message" field of a JSON object body, then
            // the raw body text if it is not a JSON object, then the exception's message, and last
            // a fixed fallback. For example, status 0 with no body and no exception message gives
            // "000 Could not reach the server".
            String message = null;
            JSONObject data = null;
            if (body != null && body.length > 0) {
                String text = new String(body, Charset.forName("UTF-8"));
                try {
                    data = new JSONObject(text);
                    // Absent "message" gives null here, so a JSON body without it falls through to
                    // the exception text below, while data is still kept for the listener.
                    message = data.optString("message", null);
                } catch (JSONException e) {
                    // Plain text, HTML or a JSON array all fail to parse as an object and are
                    // shown word for word; data stays null.
                    message = text;
                }
            }
            // Also catches an empty "message" value, such as {"message":""}.
            if (message == null || message.isEmpty()) {
                message = error != null && error.getMessage() != null ? error.getMessage() : "Could not reach the server";
            }
            // For example, a 401 reply of {"message":"Your session has expired. Please sign in
            // again."} becomes "401 Your session has expired. Please sign in again.", which is the
            // text MainActivityTest expects in its toast.
            failed(String.format("%03d %s", statusCode, message), data);
        }
    }

    private static class ObjectHandler<T> extends ReplyHandler {
        private final CallBacks.ObjectCallBackListener<T> listener;
        private final Class<T> type;

        ObjectHandler(CallBacks.ObjectCallBackListener<T> listener, Class<T> type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        Object parse(byte[] body) throws IOException {
            return mapper.readValue(body, type);
        }

        @Override
        @SuppressWarnings("unchecked")
        void succeeded(Object result) {
            // The cast holds because parse read the body as exactly this class.
            listener.onSuccess((T) result);
        }

        @Override
        void failed(String message, JSONObject data) {
            // onError always comes first, and onErrorWithData follows only when the error body was
            // a JSON object. A listener can therefore get two calls for one failure.
            listener.onError(message);
            if (data != null) {
                listener.onErrorWithData(data);
            }
        }
    }

    private static class ListHandler<T> extends ReplyHandler {
        private final CallBacks.ListCallBackListener<T> listener;
        /**
         * Built once per handler. For Task.class it is List<Task>, which Jackson fills as an
         * ArrayList.
         */
        private final JavaType listType;

        ListHandler(CallBacks.ListCallBackListener<T> listener, Class<T> type) {
            this.listener = listener;
            this.listType = mapper.getTypeFactory().constructCollectionType(List.class, type);
        }

        @Override
        Object parse(byte[] body) throws IOException {
            // A body that is a JSON object rather than an array fails here and is reported as an
            // unreadable reply with the success status.
            return mapper.readValue(body, listType);
        }

        @Override
        @SuppressWarnings("unchecked")
        void succeeded(Object result) {
            listener.onSuccess((List<T>) result);
        }

        @Override
        void failed(String message, JSONObject data) {
            // The parsed error body is dropped, because list listeners only take the message.
            listener.onError(message);
        }
    }
}
