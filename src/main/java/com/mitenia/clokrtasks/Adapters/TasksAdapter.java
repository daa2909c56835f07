package com.mitenia.clokrtasks.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitenia.clokrtasks.CustomView.IcoMoonIconView;
import com.mitenia.clokrtasks.Model.Task;
import com.mitenia.clokrtasks.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * This class is an implementation of an adapter to show a list of the tasks that belongs to a selected project and activity.
 */
public class TasksAdapter extends ArrayAdapter {

    private List<Task> tasksList; // holds the list of all tasks related to a selected project and activity.
    private Task task; // holds a single task object
    private Context myContext;
    private Date cutOffDate;
    private ViewHolder viewHolder;
    private int resource;
    private Date utilDate;

    /**
     * Creates the constructor for the Adapter.
     * Initializes the views, sets the layout and values
     * @param context Holds the current context
     * @param resource Holds the current resource
     * @param objects Holds the list of all tasks related to a selected project and activity
     */
    public TasksAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        // The same list is passed to the base adapter; getItem reads from it, so every item must
        // be a Task.
        this.tasksList = objects;
        this.myContext = context;
        this.resource = resource;
    }

    /**
     * Returns a particular view instance filled with the data from the task object
     * @param position Holds the position value of a particular object
     * @param convertView Creates an instance of the view
     * @param parent Holds the parent view of a particular view
     * @return Returns the view instances
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.statusIcon = (IcoMoonIconView) convertView.findViewById(R.id.status_icon);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.date_text_view);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
            viewHolder.priorityTextView = (TextView) convertView.findViewById(R.id.priority_text_view);
            viewHolder.taskDescriptionTextView = (TextView) convertView.findViewById(R.id.task_desc_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        task = (Task) getItem(position);

        viewHolder.statusIcon.setTag(position);

        Log.e("user", task.user + "");

        // Skips null, blank and "0000-" dates, which leave the date empty.
        if (task.taskCutoffDate != null && !task.taskCutoffDate.startsWith("0000-") && !task.taskCutoffDate.trim().isEmpty()) {
            Log.e("adaptercutoffdate", task.taskCutoffDate);


            try {
                // Only the leading yyyy-MM-dd is read; parse stops there and ignores any time
                // after it, so "2020-03-05 10:00" parses as that day.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                utilDate = formatter.parse(task.taskCutoffDate);

                String[] taskCutOffDate = task.taskCutoffDate.split(" ");

                // Today is formatted the same way and compared as text with the part of the cutoff
                // before its first space, so a time of day does not affect the match.
                String currentDate = formatter.format(new Date());
                String[] currentDateArray = currentDate.split(" ");

                if (!taskCutOffDate[0].equals(currentDateArray[0])) {
                    // Date.toString begins "EEE MMM dd", so fields 0, 1 and 2 are the weekday,
                    // month and day, shown as "Thu, 05 Mar". Weekday and month names come out in
                    // English whatever the locale.
                    String dateValue = String.valueOf(utilDate);
                    String[] list = dateValue.split(" ");

                    String day = list[0];
                    String month = list[1];
                    String date = list[2];

                    viewHolder.dateTextView.setText(day + ", " + date + " " + month);
                    viewHolder.dateTextView.setTextColor(myContext.getResources().getColor(R.color.black));
                } else {
                    viewHolder.dateTextView.setText("Due, today!");
                    viewHolder.dateTextView.setTextColor(myContext.getResources().getColor(R.color.orange));
                }
            } catch (ParseException e) {
                System.out.println(e.toString());
                e.printStackTrace();
            }
        } else {
            viewHolder.dateTextView.setText("");
        }

        viewHolder.taskDescriptionTextView.setText(task.taskDescription);

        // Only L, H and C (any case) get a label; anything else, or null, clears the priority
        // view.
        if (task.taskPriority != null) {
            if (task.taskPriority.equalsIgnoreCase("L")) {
                viewHolder.priorityTextView.setText("LP");
                viewHolder.priorityTextView.setTextColor(myContext.getResources().getColor(R.color.black));
            } else if (task.taskPriority.equalsIgnoreCase("H")) {
                viewHolder.priorityTextView.setText("HP");
                viewHolder.priorityTextView.setTextColor(myContext.getResources().getColor(R.color.black));
            } else if (task.taskPriority.equalsIgnoreCase("C")) {
                viewHolder.priorityTextView.setText("Critical!");
                viewHolder.priorityTextView.setTextColor(myContext.getResources().getColor(R.color.orange));
            } else {
                viewHolder.priorityTextView.setText("");
            }
        } else {
            viewHolder.priorityTextView.setText("");
        }

        if (task.user != null) {
            // With no first name the text is cleared, so a recycled row keeps no earlier name.
            if (task.user.userFirstName != null && task.user.userLastName != null) {
                viewHolder.nameTextView.setText(task.user.userFirstName + " " + task.user.userLastName);
            } else if (task.user.userFirstName != null) {
                viewHolder.nameTextView.setText(task.user.userFirstName);
            } else {
                viewHolder.nameTextView.setText("");
            }
        } else {
            viewHolder.nameTextView.setText("");
        }

        // taskStatus must not be null. Codes other than those listed leave the icon as it was,
        // which may come from a recycled row.
        if (task.taskStatus.equals("C")) {
            viewHolder.statusIcon.setText(R.string.ico_create);
            viewHolder.statusIcon.setTextColor(getContext().getResources().getColor(R.color.gray));
        } else if (task.taskStatus.equals("AS")) {
            viewHolder.statusIcon.setText(R.string.ico_assign);
            viewHolder.statusIcon.setTextColor(getContext().getResources().getColor(R.color.gray));
        } else if (task.taskStatus.equals("A")) {
            viewHolder.statusIcon.setText(R.string.ico_approve);
            viewHolder.statusIcon.setTextColor(getContext().getResources().getColor(R.color.approved_color));
        } else if (task.taskStatus.equals("R")) {
            viewHolder.statusIcon.setText(R.string.ico_cross);
            viewHolder.statusIcon.setTextColor(getContext().getResources().getColor(R.color.rejected_color));
        } else if (task.taskStatus.equals("CO")) {
            viewHolder.statusIcon.setText(R.string.ico_submit);
            viewHolder.statusIcon.setTextColor(getContext().getResources().getColor(R.color.gray));
        }

        return convertView;
    }

    /**
     * Hold the initialized views on the UI
     */
    public static class ViewHolder {
        private TextView taskDescriptionTextView;
        private TextView dateTextView;
        private TextView nameTextView;
        private TextView priorityTextView;
        private IcoMoonIconView statusIcon;
    }
}
