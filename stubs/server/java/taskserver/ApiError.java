package taskserver;

/** Ends a call with an HTTP error status and {"message": ...}. */
public class ApiError extends Exception {
    public final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
