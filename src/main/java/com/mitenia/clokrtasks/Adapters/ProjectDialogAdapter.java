/*
 * Lists projects with a star that marks one project as the default. The default is kept in the
 * "MyPreferences" shared preferences under a name key and an id key. Each bind reads the stored id
 * and flags the matching project. A star click rewrites the project flags and the stored keys,
 * then redraws. The click handler finds its project through the position tag on the star and
 * indexes the same list given to super, so the positions line up.
 */
package com.mitenia.clokrtasks.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitenia.clokrtasks.CustomView.IcoMoonIconView;
import com.mitenia.clokrtasks.Model.Project;
import com.mitenia.clokrtasks.R;

import java.util.List;

public class ProjectDialogAdapter extends ArrayAdapter<Project> {

    private int resource;
    private Context myContext;
    private Project projectItem;
    private List<Project> projectList;
    private ViewHolder viewHolder;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public ProjectDialogAdapter(Context context, int resource, List<Project> objects) {
        super(context, resource, objects);
        this.resource = resource;
        myContext = context;
        projectList = objects;
        // Opened once here. The keys read and written below are defaultProject and
        // defaultProjectId.
        preferences = myContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.projectNameTextView = (TextView) convertView.findViewById(R.id.projectNameTextView);
            viewHolder.starIcon = (IcoMoonIconView)convertView.findViewById(R.id.star_icon);
            viewHolder.defaultTextView =(TextView)convertView.findViewById(R.id.defaultTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        projectItem = getItem(position);
        viewHolder.starIcon.setTag(position);
        viewHolder.projectNameTextView.setText(projectItem.projectName);
        // getInt returns 0 when no id is stored, so 0 means there is no default, and a project
        // whose id is 0 can never match here. A match only sets the flag and never clears it;
        // clearing happens in the click handler.
        if(preferences.getInt("defaultProjectId",0)!=0 && projectItem.projectId ==preferences.getInt("defaultProjectId",0)){
            Log.e("project name inside", "default project");
            projectItem.setDefault=true;
        }
        // A new listener is set on every bind and replaces the old one, so a recycled star always
        // acts on its current position through the tag.
        viewHolder.starIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the current default unsets it and removes both keys. After that the
                // check above stops matching, because getInt falls back to 0.
                if(projectList.get((int)view.getTag()).setDefault){
                    Log.e("project","default project");
                    projectList.get((int)view.getTag()).setDefault = false;
                    editor = preferences.edit();
                    editor.remove("defaultProject");
                    editor.remove("defaultProjectId");
                    editor.commit();
                }
                else {
                    // Every flag is cleared first, then the clicked project's name and id are
                    // stored, so after this click only that project is flagged. commit writes
                    // synchronously before the redraw.
                    for(Project project: projectList){
                        project.setDefault = false;
                    }
                    projectList.get((int)view.getTag()).setDefault = true;
                    editor = preferences.edit();
                    editor.putString("defaultProject",projectList.get((int)view.getTag()).projectName);
                    editor.putInt("defaultProjectId",projectList.get((int)view.getTag()).projectId);
                    editor.commit();
                }
                Log.e("star icon", "on click");
                // Rebinds every row so each star and label reflect the new flags.
                notifyDataSetChanged();
            }
        });

        // Both branches set the icon, colour and label, because rows are recycled and would
        // otherwise keep the previous project's look.
        if(projectItem.setDefault){
            viewHolder.starIcon.setText(R.string.ico_fav_selected);
            viewHolder.starIcon.setTextColor(myContext.getResources().getColor(R.color.yellow));
            viewHolder.defaultTextView.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.starIcon.setText(R.string.ico_fav_un_selected);
            viewHolder.starIcon.setTextColor(myContext.getResources().getColor(R.color.black));
            viewHolder.defaultTextView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
    public static class ViewHolder{
        private TextView projectNameTextView;
        private IcoMoonIconView starIcon;
        private TextView defaultTextView;
    }
}
