/*
 * Shows organization members as list rows with name, email, designation and profile image, and
 * narrows the rows by a search text. The constructor stores the caller's list as both the full
 * list and the shown list. getCount, getItem and getView read only the shown list, which
 * TeamFilter replaces after each search and remove shortens. The filter searches the full list, so
 * clearing the text brings back every member. Images load through the shared ImageLoader with
 * display options built once in the constructor.
 */
package com.mitenia.clokrtasks.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitenia.clokrtasks.Model.OrganizationTeam;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.application.APP;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TeamAdapter extends ArrayAdapter<User> implements Filterable {

    /**
     * originalList keeps every member for searching, while teamList is what the rows show. Both
     * refer to the caller's list until a filter result replaces teamList.
     */
    private List<User> originalList, teamList;
    private int resource;
    private Context myContext;
    private ViewHolder viewHolder;
    private DisplayImageOptions options;
    private TeamFilter teamFilter;
    private User user;
    private static String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public TeamAdapter(Context context, int textViewResourceId, List<User> objects) {
        super(context, textViewResourceId, objects);
        resource = textViewResourceId;
        myContext = context;
        teamList = originalList = objects;
        // Built once and reused for every row. The profile drawable stands in while loading, for
        // an empty URI and on failure, and images are cached in memory and on disk and decoded as
        // RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .showImageOnFail(R.drawable.profile)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

    }

    @Override
    public int getCount() {
        // Counts the shown list rather than ArrayAdapter's own list, so the count follows the
        // filter.
        return teamList.size();
    }

    @Override
    public int getPosition(User item) {
        return teamList.indexOf(item);
    }

    @Override
    public User getItem(int position) {
        // A position past the end of the shown list gives null instead of throwing. getView then
        // only clears the designation and hides the pending label, leaving the name, email and
        // image as they were.
        return position < teamList.size() ? teamList.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are looked up once into a ViewHolder stored as the
        // view's tag. Recycled rows reuse that holder instead of searching the layout again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.employeeDesignation = (TextView) convertView.findViewById(R.id.employeeDesignationTextView);
            viewHolder.employeeDesignationWithoutName = (TextView) convertView.findViewById(R.id.designationWithOutNameTextView);
            viewHolder.employeeEmailTextView = (TextView) convertView.findViewById(R.id.employeeEmailTextView);
            viewHolder.employeeNameTextView = (TextView) convertView.findViewById(R.id.employeeNameTextView);
            viewHolder.pendingInviteTextView = (TextView) convertView.findViewById(R.id.pending_invite_text_view);
            viewHolder.userImage = (ImageView) convertView.findViewById(R.id.profile_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        user = getItem(position);
        // Recycled rows keep their old state, so the designation is cleared and the pending-invite
        // label hidden first; both are set again below where the member has them.
        viewHolder.employeeDesignation.setText("");
        viewHolder.pendingInviteTextView.setVisibility(View.INVISIBLE);
        if (user != null) {
            // Team memberships take precedence: when the list exists, the member's own designation
            // field is not read at all.
            if (user.organizationTeamList != null) {
                for (OrganizationTeam orgTeam : user.organizationTeamList) {
                    // If several teams match the current organization, the last match wins. When
                    // none matches, the row shows no designation.
                    if (orgTeam.organizationId.equalsIgnoreCase(APP.getOrgId())) {
                        viewHolder.employeeDesignation.setText(", " + orgTeam.designation);
                    }
                }
            } else if (user.designation != null && !(user.designation.isEmpty())) {
                if (user.userFirstName != null && !(user.userFirstName.isEmpty())) {
                    viewHolder.employeeDesignation.setText(", " + user.designation);
                } else {
                    // A designation with no first name marks an invited member, so it drops the
                    // leading comma and shows the pending label.
                    // No name yet: the member has only been invited
                    viewHolder.employeeDesignation.setText("" + user.designation);
                    viewHolder.pendingInviteTextView.setVisibility(View.VISIBLE);
                }
            }
            // With no last name only the first name is set, so the row shows no trailing space.
            if (user.userLastName != null)
                viewHolder.employeeNameTextView.setText(user.userFirstName + " " + user.userLastName);
            else
                viewHolder.employeeNameTextView.setText(user.userFirstName);

            viewHolder.employeeEmailTextView.setText(user.userEmailId);
            // Loading is asynchronous, and an empty profileImage shows the profile placeholder
            // from the options.
            ImageLoader.getInstance().displayImage(user.profileImage, viewHolder.userImage, options);
        }
        return convertView;
    }


    @Override
    public Filter getFilter() {
        // Created lazily on first request and then reused, so every search goes through the same
        // Filter.
        if (teamFilter == null)
            teamFilter = new TeamFilter();

        return teamFilter;
    }

    @Override
    public void remove(User user) {
        // This removes from the list being shown. After filtering that is the filtered list; the
        // caller removes the member from originalList, the list it handed in, itself.
        teamList.remove(user);
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        private TextView employeeDesignation, employeeNameTextView, employeeEmailTextView, employeeDesignationWithoutName, pendingInviteTextView;
        private ImageView userImage;
    }

    /**
     * performFiltering runs on a Filter worker thread and publishResults on the UI thread, which
     * is where teamList is swapped and the rows refreshed.
     */
    private class TeamFilter extends Filter {


        @SuppressLint("DefaultLocale")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if (constraint != null && constraint.length() != 0) {
                List<User> list = new ArrayList<>();
                for (User member : originalList) {

                    // Matches when the lower-cased text occurs anywhere in "first last" or in the
                    // email. For example, "na sm" matches Joanna Smith because the joined name is
                    // "joanna smith". Lower-casing uses the default locale.
                    if ((member.userFirstName + " " + member.userLastName).toLowerCase()
                            .contains(constraint.toString().toLowerCase()) ||
                            member.userEmailId.toLowerCase().contains(constraint.toString().toLowerCase())) {

                        list.add(member);
                        Log.e("textchangelistener", "" + member);
                    }
                }

                results.values = list;
                results.count = list.size();

            } else {
                // An empty or null search hands back the full list itself, so teamList again
                // becomes the caller's list.
                results.values = originalList;
                results.count = originalList.size();

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.count == 0) {

                // No match installs a fresh empty list rather than the result. originalList is
                // left untouched for the next search.
                teamList = new ArrayList<>();
                notifyDataSetChanged();
                Log.e("original Task list size", "" + originalList.size());
            } else {
                // Otherwise the result becomes the shown list. For an empty search that result is
                // originalList itself.
                teamList = (List<User>) results.values;
                Log.e("textchangelistener", "originalTaskList" + teamList.size() + "*******" + originalList.size());
                notifyDataSetChanged();
            }

        }
    }
}
