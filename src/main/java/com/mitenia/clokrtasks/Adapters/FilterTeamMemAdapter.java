/*
 * Lists team member names, each with a radio button that is checked when the name appears,
 * ignoring case, in a separate selection list. The selection list is held by reference, so changes
 * the caller makes to it show on the next redraw. clearRadioButton acts only on the row most
 * recently bound by getView.
 */
package com.mitenia.clokrtasks.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitenia.clokrtasks.R;

import java.util.List;

public class FilterTeamMemAdapter extends ArrayAdapter<String> {

    private int resource;
    private Context myContext;
    private List<String> selectedTeamMemList;
    private List<String> teamList;
    private String teamMem;
    private ViewHolder viewHolder;

    public FilterTeamMemAdapter(Context context, int resource, List<String> objects,List<String>selectedList) {
        super(context, resource, objects);
        this.resource = resource;
        myContext = context;
        teamList = objects;
        // Held by reference, not copied. It may be null, which leaves every row unchecked.
        this.selectedTeamMemList = selectedList;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.employeeNameTextView = (TextView) convertView.findViewById(R.id.employeeNameTextView);
            viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radio_button);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        teamMem = getItem(position);
        if(teamMem !=null) {
            viewHolder.employeeNameTextView.setText(teamMem + ". ");
            viewHolder.employeeNameTextView.setVisibility(View.VISIBLE);
        }
        else if(teamMem ==null ){
            viewHolder.employeeNameTextView.setVisibility(View.INVISIBLE);
        }

        // The button is reset first because a recycled row keeps the last row's checked state;
        // only a match below checks it again.
        viewHolder.radioButton.setChecked(false);
        if(selectedTeamMemList != null && selectedTeamMemList.size()>0) {
            for(String selectedString: selectedTeamMemList){
                // Example: the selected "abc" matches the row name "ABC", so that row is checked.
                // A null teamMem never matches, because equalsIgnoreCase returns false for null.
                if(selectedString.equalsIgnoreCase(teamMem)) {
                    viewHolder.radioButton.setChecked(true);
                }
            }
        }

        return convertView;
    }
    public static class ViewHolder{
        private TextView employeeNameTextView;
        private RadioButton radioButton;
    }

    /**
     * Unchecks only the row held in viewHolder, which is the one getView bound most recently.
     * getView must have run at least once first, since viewHolder is set only there.
     */
    public void clearRadioButton(){
        Log.e("clear", "called");
        viewHolder.radioButton.setChecked(false);
    }
}
