/*
 * Shows organization members as rows with a radio button, lets one member be picked, and narrows
 * the rows by name or email. Selection lives in each User's isTeamMember flag. getView checks the
 * radio button from that flag, and teamMemToAssign sets it on the chosen member and clears it on
 * every other member in both the shown and the full list. The constructor points the shown list
 * and the full list at the caller's list. TeamFilter replaces only the shown list, so the count,
 * items and rows follow the search.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitenia.clokrtasks.Model.OrganizationTeam;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.application.APP;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberAdapter extends ArrayAdapter<User> implements Filterable {

    /**
     * teamList is what the rows show. Together with originalList below, it starts as the caller's
     * list, and only teamList is replaced by filtering.
     */
    private List<User> teamList;
    private int resource;
    private Context myContext;
    private ViewHolder viewHolder;
    private DisplayImageOptions options;
    private TeamFilter teamFilter;
    /**
     * Holds every member: searches run over it and selection clearing reaches it, even for members
     * the filter hides.
     */
    private List<User> originalList;
    private User teamMember;

    public TeamMemberAdapter(Context context, int textViewResourceId, List<User> objects) {
        super(context, textViewResourceId, objects);
        resource = textViewResourceId;
        myContext = context;
        teamList = objects;
        originalList = objects;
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
        return teamList.size();
    }

    @Override
    public int getPosition(User item) {
        return teamList.indexOf(item);
    }

    @Override
    public User getItem(int position) {
        // Returns null past the end of the shown list. getView reads fields of the result
        // directly, so positions must stay within getCount.
        return position < teamList.size() ? teamList.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.employeeDesignation = (TextView) convertView.findViewById(R.id.employeeDesignationTextView);
            viewHolder.employeeEmailTextView = (TextView) convertView.findViewById(R.id.employeeEmailTextView);
            viewHolder.employeeNameTextView = (TextView) convertView.findViewById(R.id.employeeNameTextView);
            viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radio_button);
            viewHolder.userImage = (ImageView) convertView.findViewById(R.id.profile_image);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        teamMember = getItem(position);
        // Tags the radio button with the row's position in the shown list. After filtering, that
        // position indexes the filtered list, not the caller's list.
        viewHolder.radioButton.setTag(position);
        // A designation on the member itself wins over team memberships. For example, a member
        // with designation Manager shows ", Manager" whatever their teams hold.
        if (teamMember.designation != null) {
            viewHolder.employeeDesignation.setText(", " + teamMember.designation);
            viewHolder.employeeDesignation.setVisibility(View.VISIBLE);
        } else if (teamMember.organizationTeamList != null && teamMember.organizationTeamList.size() > 0) {
            // Show the designation held in the current organization
            viewHolder.employeeDesignation.setVisibility(View.INVISIBLE);
            for (OrganizationTeam designationInAdapter : teamMember.organizationTeamList) {
                Log.e("designationInAdapter", designationInAdapter.toString());
                // Only the first matching team with a designation is used. If none matches, the
                // designation stays hidden.
                if (designationInAdapter.organizationId.equals(APP.getOrgId()) && designationInAdapter.designation != null) {
                    viewHolder.employeeDesignation.setText(", " + designationInAdapter.designation);
                    viewHolder.employeeDesignation.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }else {
            // A recycled row may still show an earlier member's designation, so the view is hidden
            // when this member has none.
            viewHolder.employeeDesignation.setVisibility(View.INVISIBLE);
        }

        // Shows both names, or the first name only, or hides the view when there is no first name;
        // a last name alone is never shown.
        if (teamMember.userFirstName != null && teamMember.userLastName != null) {
            viewHolder.employeeNameTextView.setText(teamMember.userFirstName + " " + teamMember.userLastName);
            viewHolder.employeeNameTextView.setVisibility(View.VISIBLE);
        } else if (teamMember.userFirstName != null) {
            viewHolder.employeeNameTextView.setText(teamMember.userFirstName);
            viewHolder.employeeNameTextView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.employeeNameTextView.setVisibility(View.INVISIBLE);
        }

        viewHolder.employeeEmailTextView.setText(teamMember.userEmailId);
        ImageLoader.getInstance().displayImage(teamMember.profileImage, viewHolder.userImage, options);
        // The checked state is set on every bind because a recycled row's radio button keeps
        // whatever the previous member had.
        if (teamMember.isTeamMember) {
            viewHolder.radioButton.setChecked(true);
        } else {
            viewHolder.radioButton.setChecked(false);
        }
        return convertView;
    }


    public static class ViewHolder {
        private TextView employeeDesignation, employeeNameTextView, employeeEmailTextView;
        private ImageView userImage;
        private RadioButton radioButton;
    }


    @Override
    public Filter getFilter() {
        if (teamFilter == null)
            teamFilter = new TeamFilter();

        return teamFilter;
    }

    /**
     * Marks the chosen member as selected and clears the selection on every other member.
     */
    public User teamMemToAssign(User teamItem, User teamMem, View view) {
        // teamMem is the member just chosen and is checked straight away in the tapped view. When
        // teamMem is null, teamItem is kept as given.
        if (teamMem != null) {
            ((RadioButton) view.findViewById(R.id.radio_button)).setChecked(true);
            teamMem.isTeamMember = true;
            teamItem = teamMem;
        }

        // Every other member in the shown list is cleared by userId, so a different object with
        // the chosen id stays selected. With both arguments null, no flag is cleared and null is
        // returned.
        for (User user : teamList) {
            if (teamItem != null && !teamItem.userId.equals(user.userId)) {
                user.isTeamMember = false;
                Log.e("teamItem", "" + teamItem);
            }
        }

        // The full list is cleared too, because during a search it holds members the shown list
        // lacks; unfiltered, both loops visit the same list. For example, with A selected and B
        // chosen under a filter that hides A, A is cleared only here.
        for (User user : originalList) {
            if (teamItem != null && !teamItem.userId.equals(user.userId)) {
                user.isTeamMember = false;
                Log.e("teamItem", "" + teamItem);
            }
        }
        // Refreshes the rows so every radio button follows the new flags.
        notifyDataSetChanged();
        // Returns the member now selected, or the given teamItem when teamMem is null.
        return teamItem;
    }

    /**
     * performFiltering runs on a Filter worker thread over the full list, and publishResults runs
     * on the UI thread, where the shown list is swapped.
     */
    private class TeamFilter extends Filter {


        @SuppressLint("DefaultLocale")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() != 0) {
                List<User> list = new ArrayList<>();
                for (User member : originalList) {

                    // A case-insensitive substring match on "first last" or on the email,
                    // lower-cased in the default locale. For example, "na sm" matches Joanna
                    // Smith.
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
                // An empty search returns the full list itself, so the shown list goes back to
                // being the caller's list.
                results.values = originalList;
                results.count = originalList.size();

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.count == 0) {

                // No match shows a new empty list, and the full list is not touched.
                teamList = new ArrayList<>();
                notifyDataSetChanged();
                Log.e("original Task list size", "" + originalList.size());
            } else {
                // The result list becomes the shown list. From here on, row positions and radio
                // tags refer to it.
                teamList = (List<User>) results.values;
                Log.e("textchangelistener", "originalTaskList" + teamList.size() + "*******" + originalList.size());
                notifyDataSetChanged();
            }

        }
    }
}
