/*
 * Shows user notifications with their message, a date and a 12-hour time, all taken from one
 * date-time string. The string is split on a space, and each half is parsed with its own
 * SimpleDateFormat. The date is then rebuilt from the text that Date.toString produces.
 */
package com.mitenia.clokrtasks.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitenia.clokrtasks.Model.UserNotification;
import com.mitenia.clokrtasks.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends ArrayAdapter<UserNotification> {

    private int resource;
    private Context myContext;
    private UserNotification notificationItem;
    private ViewHolder viewHolder;
    private List<UserNotification> notificationsList;
    private Date utilDate;
    private Date timewithOutFormat;
    private String time;

    public NotificationAdapter(Context context, int resource, List<UserNotification> objects) {
        super(context, resource, objects);
        this.resource = resource;
        myContext = context;
        notificationsList = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.notificationTextView = (TextView) convertView.findViewById(R.id.notification_textView);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.date_textView);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time_textView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        notificationItem = getItem(position);
        viewHolder.notificationTextView.setText(notificationItem.notificationMessage);
        if(notificationItem.notificationDate != null){
            // notificationDate must hold a date and a time separated by a space, in the form
            // yyyy-MM-dd HH:mm:ss. With no space, index 1 does not exist and the lookup throws.
            String [] dateTimeArray = notificationItem.notificationDate.split(" ");
            String dateS1 = dateTimeArray[0];
            String timeS1 = dateTimeArray[1];
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat truncatedDateFormat = new SimpleDateFormat("HH:mm:ss");
                // The time is parsed as 24-hour and printed in 12-hour form, so "14:05:00" becomes
                // "02:05 PM". The AM/PM marker follows the default locale.
                SimpleDateFormat outWithOutFormat = new SimpleDateFormat("hh:mm a");
            try {
                utilDate = formatter.parse(dateS1);
                timewithOutFormat= truncatedDateFormat.parse(timeS1);
                time=outWithOutFormat.format(timewithOutFormat);
                System.out.println("utilDate:" + utilDate);
                // Date.toString gives English tokens in the order weekday, month, day, time, zone,
                // year. The first three are rearranged into "weekday, day month" for display.
                String date =String.valueOf(utilDate);
                String [] list = date.split(" ");
                String date0 = list[0];
                String date1 = list[1];
                String date2 = list[2];
               viewHolder.dateTextView.setText(date0 + ", " + date2+" "+date1);
               viewHolder.timeTextView.setText(time+"");
    } catch (ParseException ex) {
        ex.printStackTrace();
    }
        } else {
            // Both fields are cleared so a recycled row does not keep the previous notification's
            // date and time.
            viewHolder.dateTextView.setText("");
            viewHolder.timeTextView.setText("");
        }
        return convertView;
    }

    public static class ViewHolder{
        private TextView notificationTextView;
        private TextView dateTextView;
        private TextView timeTextView;

    }
}
