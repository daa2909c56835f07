package taskserver;

/** Feedback sent from the app's feedback screen. */
public class Feedback {
    public String userId;
    public String comment;
    public String categoryId;
    public String deviceBrand;
    public String deviceModel;
    public String deviceOS;
}
