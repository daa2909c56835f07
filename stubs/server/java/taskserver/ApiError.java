// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

/** Ends a call with an HTTP error status and {"message": ...}. */
public class ApiError extends Exception {
    public final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
