package taskserver;

/** An action the app sent for a task (C create, E edit, AS assign), kept as the task's actiontypes. */
public class Action {
    public String actionId;
    public String actionType;
}
