// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

/** One request as the handlers see it: the signed-in user and the body. */
public class Call {
    /** The user whose session token came with the call; null for signIn, forgotPassword, contactMail. */
    public User user;
    /** A JSON body (object or array), or null for a multipart one. */
    public JsonNode json;
    /** Multipart text fields. */
    public final Map<String, String> fields = new HashMap<>();
    /** Multipart file parts. */
    public final Map<String, byte[]> files = new HashMap<>();

    /** A text value from the JSON object or the multipart fields; null when absent. */
    public String text(String name) {
        if (json != null) {
            return Api.text(json, name);
        }
        return fields.get(name);
    }
}
