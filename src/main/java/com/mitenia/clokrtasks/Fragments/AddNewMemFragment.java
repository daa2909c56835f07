/*
 * Collects up to four invitations, each an email, a designation and a currentCtc value, and sends
 * the complete ones to the server in one JSON request. The invite handler builds an Invitee per
 * row and skips rows where both email and designation are blank. Rows that have only one of the
 * two show a toast and are dropped; the rest go to inviteUsers. inviteUsers checks connectivity,
 * starts the host's loading animation, builds the payload and calls UserNetworkManager. Its
 * callbacks stop the animation, report per-invitee failures, refresh the team list and close the
 * screen. The host must be a ProjectTeamActivity, because the handlers cast getActivity() to it
 * for toasts, the loading animation and the team refresh.
 */
package com.mitenia.clokrtasks.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitenia.clokrtasks.Model.Invitee;
import com.mitenia.clokrtasks.Network.CallBacks;
import com.mitenia.clokrtasks.Network.UserNetworkManager;
import com.mitenia.clokrtasks.ProjectTeamActivity;
import com.mitenia.clokrtasks.R;
import com.mitenia.clokrtasks.Utils.NetUtils;
import com.mitenia.clokrtasks.application.APP;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewMemFragment extends Fragment {

    private Context context;
    private LinearLayout backButtonLayout;
    private TextView clearButtonTextView;
    private TextView inviteButtonTextView;
    /**
     * Four rows of inputs. The same number links a row's email, designation and currentCtc fields,
     * and each row becomes at most one Invitee.
     */
    private TextView email1, email2, email3, email4, designation1, designation2, designation3, designation4, currentCtc1, currentCtc2, currentCtc3, currentCtc4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_new_team_mem, container, false);

        backButtonLayout = (LinearLayout) view.findViewById(R.id.back_button_layout);
        clearButtonTextView = (TextView) view.findViewById(R.id.clear_text_view);
        inviteButtonTextView = (TextView) view.findViewById(R.id.invite_text_view);

        email1 = (TextView) view.findViewById(R.id.login_email_edit_text1);
        email2 = (TextView) view.findViewById(R.id.login_email_edit_text2);
        email3 = (TextView) view.findViewById(R.id.login_email_edit_text3);
        email4 = (TextView) view.findViewById(R.id.login_email_edit_text4);

        designation1 = (TextView) view.findViewById(R.id.designation1);
        designation2 = (TextView) view.findViewById(R.id.designation2);
        designation3 = (TextView) view.findViewById(R.id.designation3);
        designation4 = (TextView) view.findViewById(R.id.designation4);

        currentCtc1 = (TextView) view.findViewById(R.id.currentCtc1);
        currentCtc2 = (TextView) view.findViewById(R.id.currentCtc2);
        currentCtc3 = (TextView) view.findViewById(R.id.currentCtc3);
        currentCtc4 = (TextView) view.findViewById(R.id.currentCtc4);

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the form without sending any invitations.
                getFragmentManager().popBackStack();
            }
        });
        clearButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard only when some view has focus, since getCurrentFocus() is
                // otherwise null.
                if(getActivity()!=null && getActivity().getCurrentFocus()!=null){
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }

                // Resets all twelve fields; nothing is sent.
                email1.setText("");
                email2.setText("");
                email3.setText("");
                email4.setText("");
                designation1.setText("");
                designation2.setText("");
                designation3.setText("");
                designation4.setText("");
                currentCtc1.setText("");
                currentCtc2.setText("");
                currentCtc3.setText("");
                currentCtc4.setText("");
            }
        });

        inviteButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()!=null && getActivity().getCurrentFocus()!=null){
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }

                Invitee invitee1 = new Invitee();
                // currentCtc is copied into each Invitee, but inviteUsers puts only email,
                // designation, seqNo and resendInvite into the request.
                invitee1.inviteeEmailId = ""+email1.getText().toString();
                invitee1.inviteeDesignation = ""+designation1.getText().toString();
                invitee1.currentCtc = ""+currentCtc1.getText().toString();

                Invitee invitee2 = new Invitee();
                invitee2.inviteeEmailId = ""+email2.getText().toString();
                invitee2.inviteeDesignation = ""+designation2.getText().toString();
                invitee2.currentCtc = ""+currentCtc2.getText().toString();

                Invitee invitee3 = new Invitee();
                invitee3.inviteeEmailId = ""+email3.getText().toString();
                invitee3.inviteeDesignation = ""+designation3.getText().toString();
                invitee3.currentCtc = ""+currentCtc3.getText().toString();

                Invitee invitee4 = new Invitee();
                invitee4.inviteeEmailId = ""+email4.getText().toString();
                invitee4.inviteeDesignation = ""+designation4.getText().toString();
                invitee4.currentCtc = ""+currentCtc4.getText().toString();

                List<Invitee> inviteeList = new ArrayList<Invitee>();

                // A row counts as started when its email or its designation has text; text in
                // currentCtc alone does not count, and blank rows are skipped without a message. A
                // started row is added only when both fields are filled. Otherwise a toast names
                // the missing field, with email checked first, and only that row is dropped. For
                // example, with row 1 complete and row 2 holding only a designation, the
                // email-missing toast appears and row 1 is still invited.
                if((invitee1.inviteeEmailId != null && !invitee1.inviteeEmailId.isEmpty())
                        || (invitee1.inviteeDesignation != null && !invitee1.inviteeDesignation.isEmpty())) {

                    if(invitee1.inviteeEmailId == null || invitee1.inviteeEmailId.equals("")){
                        ((ProjectTeamActivity)getActivity()).showToast(APP.getToastProperties().getProperty("EMAIL_NOT_ENTERD"));
                    }else if(invitee1.inviteeDesignation == null || invitee1.inviteeDesignation.equals("")){
                        ((ProjectTeamActivity)getActivity()).showToast(APP.getToastProperties().getProperty("DESIGNATION_NOT_ENTERED"));
                    }else{
                        inviteeList.add(invitee1);
                    }
                }

                // Rows 2 to 4 follow the same rule as row 1, so one tap can show several toasts.
                if((invitee2.inviteeEmailId != null && !invitee2.inviteeEmailId.isEmpty())
                        || (invitee2.inviteeDesignation != null && !invitee2.inviteeDesignation.isEmpty())) {
                    if (invitee2.inviteeEmailId == null || invitee2.inviteeEmailId.equals("")) {
                        ((ProjectTeamActivity) getActivity()).showToast(APP.getToastProperties().getProperty("EMAIL_NOT_ENTERD"));
                    } else if (invitee2.inviteeDesignation == null || invitee2.inviteeDesignation.equals("")) {
                        ((ProjectTeamActivity) getActivity()).showToast(APP.getToastProperties().getProperty("DESIGNATION_NOT_ENTERED"));
                    } else {
                        inviteeList.add(invitee2);
                    }
                }

                if((invitee3.inviteeEmailId != null && !invitee3.inviteeEmailId.isEmpty())
                        || (invitee3.inviteeDesignation != null && !invitee3.inviteeDesignation.isEmpty())) {
                    if (invitee3.inviteeEmailId == null || invitee3.inviteeEmailId.equals("")) {
                        ((ProjectTeamActivity) getActivity()).showToast(APP.getToastProperties().getProperty("EMAIL_NOT_ENTERD"));
                    } else if (invitee3.inviteeDesignation == null || invitee3.inviteeDesignation.equals("")) {
                        ((ProjectTeamActivity) getActivity()).showToast(APP.getToastProperties().getProperty("DESIGNATION_NOT_ENTERED"));
                    } else {
                        inviteeList.add(invitee3);
                    }
                }

                if((invitee4.inviteeEmailId != null && !invitee4.inviteeEmailId.isEmpty())
                        || (invitee4.inviteeDesignation != null && !invitee4.inviteeDesignation.isEmpty())) {
                    if (invitee4.inviteeEmailId == null || invitee4.inviteeEmailId.equals("")) {
                        ((ProjectTeamActivity) getActivity()).showToast(APP.getToastProperties().getProperty("EMAIL_NOT_ENTERD"));
                    } else if (invitee4.inviteeDesignation == null || invitee4.inviteeDesignation.equals("")) {
                        ((ProjectTeamActivity) getActivity()).showToast(APP.getToastProperties().getProperty("DESIGNATION_NOT_ENTERED"));
                    } else {
                        inviteeList.add(invitee4);
                    }
                }
                // The request is sent only when at least one row passed its checks. If every
                // started row failed, the NO_INVITEES toast follows the per-row toasts.
                if (inviteeList.size() > 0)
                {
                    inviteUsers(inviteeList);
                }
                else {
                    ((ProjectTeamActivity)getActivity()).showToast(APP.getToastProperties().getProperty("NO_INVITEES"));
                }
            }
        });

        return view;
    }

    /**
     * Sends all invitees in one request and handles the reply. When offline, it shows the
     * NO_NETWORK toast and sends nothing. Each entry is expected to have both email and
     * designation set, as the form guarantees.
     */
    private void inviteUsers(List<Invitee> invitees) {
        if (NetUtils.isOnline(getActivity())) {
            ((ProjectTeamActivity)getActivity()).startLoadingAnimation("Inviting users..");
            JSONObject data = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            JSONObject inviteeObject;
            try {
                // The payload names the current user and organisation from APP and carries the
                // invitees array.
                data.put("userEmailId", APP.getCurrentUser().userEmailId);
                data.put("userOrganizationId", APP.getOrgId());
                for(int i=0;i<invitees.size();i++) {
                    inviteeObject = new JSONObject();
                    inviteeObject.put("inviteeEmailId", invitees.get(i).inviteeEmailId);
                    inviteeObject.put("inviteeDesignation", invitees.get(i).inviteeDesignation);
                    // seqNo is the position in the filtered list, not the form row: if only rows 1
                    // and 3 were filled, they are sent with seqNo 1 and 2.
                    inviteeObject.put("seqNo", i+1);
                    // resendInvite is added only when the invitee's reinvite flag is set;
                    // otherwise the key is absent from that object.
                    if(invitees.get(i).reinvite)
                    {
                        inviteeObject.put("resendInvite", 1);
                    }
                    jsonArray.put(inviteeObject);
                }
                data.put("invitees", jsonArray);
                Log.d("data",data.toString());
                UserNetworkManager.inviteUsers(new CallBacks.ListCallBackListener<Invitee>() {
                    @Override
                    public void onSuccess(List<Invitee> responseList) {
                        Log.e("responseList", ""+responseList.toString());
                        // The reply can arrive after the user has left this screen or rotated the
                        // device. The fragment is then detached and getActivity() is null.
                        if(getActivity()==null) {
                            return;
                        }
                        ((ProjectTeamActivity) getActivity()).stopLoadingAnimation();
                        // Collects the emails of returned invitees whose status code is not 200,
                        // and shows each failure's server message as a toast.
                        List<String> failedInviteesList = new ArrayList<String>();

                        for(Invitee invitee : responseList){
                            if(invitee.status.statusCode != 200){
                                failedInviteesList.add(invitee.inviteeEmailId);
                                ((ProjectTeamActivity) getActivity()).showToast(invitee.status.message);
                            }
                        }

                        // The success toast appears only when no returned invitee failed, which
                        // includes an empty responseList. When some invites fail, only the
                        // per-invitee messages are shown.
                        if(failedInviteesList != null && failedInviteesList.size() == 0)
                        {
                            ((ProjectTeamActivity) getActivity()).showToast(APP.getToastProperties().getProperty("INVITE_SUCCESS"));
                        }

                        ((ProjectTeamActivity)getActivity()).getOrgTeam();
                        // Whether or not some invites failed, the team list has been reloaded
                        // above and the form now closes, so failed rows are not kept for editing.
                        getFragmentManager().popBackStack();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // On error the form stays open with its inputs, the message is shown and
                        // the animation is stopped. Each step checks getActivity() because the
                        // fragment may be detached by then.
                        Log.d("On onError", "stop dialog here");
                        Log.d("errorMessage", ""+errorMessage);
                        if(getActivity()!=null) {
                            ((ProjectTeamActivity) getActivity()).showToast(errorMessage);
                        }
                        if(getActivity()!=null) {
                            ((ProjectTeamActivity) getActivity()).stopLoadingAnimation();
                        }
                    }

                    @Override
                    public void onStart() {
                        // Only logs; the loading animation was already started before the request
                        // was made.
                        Log.d("On Start", "show dialog here");
                    }
                }, Invitee.class, data);
            } catch (JSONException e) {
                // A JSONException while building the payload is only logged, and no request is
                // sent.
                Log.e("", e.getMessage());
                e.printStackTrace();
            }
        }else{
            // The offline path shows a long Toast directly on getActivity() instead of going
            // through the host's showToast.
            Toast.makeText(getActivity(), APP.getToastProperties().getProperty("NO_NETWORK"), Toast.LENGTH_LONG).show();
        }
    }
}
