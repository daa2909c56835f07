// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

/** A mail the server sent, kept in the outbox. */
public class Mail {
    public String to;
    public String subject;
    public String body;

    public Mail(String to, String subject, String body) {
        this.to = to;
        this.subject = subject;
        this.body = body;
    }

    @Override
    public String toString() {
        return "To: " + to + "\nSubject: " + subject + "\n\n" + body;
    }
}
