/*
 * Shows five text fields for naming new activities and turns the filled ones into ActivityTask
 * records for the host screen to save. The save handler builds one task per field, with a fixed
 * sequence number, change type "C" and the current organisation id. It keeps only tasks with
 * non-empty names, passes the list to the host ProjectTeamActivity, and then returns to the
 * previous fragment. The clear handler only empties the fields, and the back control pops the back
 * stack without saving. The host must be a ProjectTeamActivity, because both the save path and the
 * empty-list path cast getActivity() to it.
 */
package com.mitenia.clokrtasks.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitenia.clokrtasks.Model.ActivityTask;
import com.mitenia.clokrtasks.ProjectTeamActivity;
import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.application.APP;

import java.util.ArrayList;
import java.util.List;

public class AddNewActivityFragment extends Fragment {

    /**
     * Looked up in onCreateView each time the view is created, then used by the click handlers
     * below.
     */
    private LinearLayout backButtonLayout;
    private TextView clearButtonTextView;
    private TextView saveButtonTextView;
    /**
     * One input per possible activity; the field number becomes that task's seqNo.
     */
    private EditText addActivityText1;
    private EditText addActivityText2;
    private EditText addActivityText3;
    private EditText addActivityText4;
    private EditText addActivityText5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_new_activity, container, false);

            backButtonLayout = (LinearLayout) view.findViewById(R.id.back_button_layout);
            clearButtonTextView = (TextView) view.findViewById(R.id.clear_text_view);
            saveButtonTextView = (TextView) view.findViewById(R.id.save_text_view);
            addActivityText1 = (EditText) view.findViewById(R.id.add_new_activity_text1);
            addActivityText2 = (EditText) view.findViewById(R.id.add_new_activity_text2);
            addActivityText3 = (EditText) view.findViewById(R.id.add_new_activity_text3);
            addActivityText4 = (EditText) view.findViewById(R.id.add_new_activity_text4);
            addActivityText5 = (EditText) view.findViewById(R.id.add_new_activity_text5);

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the previous screen without saving anything typed here.
                getFragmentManager().popBackStack();
            }
        });

        saveButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard first; the focus check is needed because getCurrentFocus() is
                // null when no view has focus.
                if(getActivity()!=null && getActivity().getCurrentFocus()!=null){
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }

                List<ActivityTask> activitiesToSave = new ArrayList<ActivityTask>();

                // A task is built for every field, even an empty one, and filtering happens
                // afterwards. seqNo follows the field position, not the count of filled fields: if
                // only fields 2 and 4 hold text, the saved tasks carry seqNo 2 and 4.
                ActivityTask activityToSave1 = new ActivityTask();
                activityToSave1.activityName = addActivityText1.getText().toString();
                activityToSave1.seqNo = 1;
                // All five tasks share change type "C" and the organisation id read from APP.
                activityToSave1.changeType = "C";
                activityToSave1.organizationId = APP.getOrgId();

                ActivityTask activityToSave2 = new ActivityTask();
                activityToSave2.activityName = addActivityText2.getText().toString();
                activityToSave2.seqNo = 2;
                activityToSave2.changeType = "C";
                activityToSave2.organizationId = APP.getOrgId();

                ActivityTask activityToSave3 = new ActivityTask();
                activityToSave3.activityName = addActivityText3.getText().toString();
                activityToSave3.seqNo = 3;
                activityToSave3.changeType = "C";
                activityToSave3.organizationId = APP.getOrgId();

                ActivityTask activityToSave4 = new ActivityTask();
                activityToSave4.activityName = addActivityText4.getText().toString();
                activityToSave4.seqNo = 4;
                activityToSave4.changeType = "C";
                activityToSave4.organizationId = APP.getOrgId();

                ActivityTask activityToSave5 = new ActivityTask();
                activityToSave5.activityName = addActivityText5.getText().toString();
                activityToSave5.seqNo = 5;
                activityToSave5.changeType = "C";
                activityToSave5.organizationId = APP.getOrgId();

                // Tasks are kept in field order 1 to 5, and only when the name is non-empty; text
                // made only of spaces is not empty and is kept.
                if(activityToSave1.activityName != null && !activityToSave1.activityName.isEmpty()){
                    activitiesToSave.add(activityToSave1);
                }

                if(activityToSave2.activityName != null && !activityToSave2.activityName.isEmpty()){
                    activitiesToSave.add(activityToSave2);
                }

                if(activityToSave3.activityName != null && !activityToSave3.activityName.isEmpty()){
                    activitiesToSave.add(activityToSave3);
                }

                if(activityToSave4.activityName != null && !activityToSave4.activityName.isEmpty()){
                    activitiesToSave.add(activityToSave4);
                }

                if(activityToSave5.activityName != null && !activityToSave5.activityName.isEmpty()){
                    activitiesToSave.add(activityToSave5);
                }

                // With at least one task, the host is asked to save the list with the given
                // progress message, and this screen is popped as soon as that call returns. With
                // none, the NO_ACTIVITIES_TO_SAVE toast is shown and the screen stays open.
                if(activitiesToSave!=null && !activitiesToSave.isEmpty()) {
                    ((ProjectTeamActivity)getActivity()).saveOrDeleteActivities(activitiesToSave, "Saving activities..");
                    getFragmentManager().popBackStack();
                } else{
                    ((ProjectTeamActivity)getActivity()).showToast(APP.getToastProperties().getProperty("NO_ACTIVITIES_TO_SAVE"));
                }
            }
        });
            clearButtonTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing only resets the five fields after hiding the keyboard; nothing is
                    // saved or sent.
                    if(getActivity()!=null && getActivity().getCurrentFocus()!=null){
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }

                    addActivityText1.setText("");
                    addActivityText2.setText("");
                    addActivityText3.setText("");
                    addActivityText4.setText("");
                    addActivityText5.setText("");
                }
        });


        return view;
    }
}
