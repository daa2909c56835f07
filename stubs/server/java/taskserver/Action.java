// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

/** An action the app sent for a task (C create, E edit, AS assign), kept as the task's actiontypes. */
public class Action {
    public String actionId;
    public String actionType;
}
