/*
 * Shows system messages in an expandable list grouped by date. onHiddenChanged asks MessageRequest
 * for messages each time the fragment becomes visible, and because this fragment is registered as
 * that request's listener, the reply comes back through onRequestSucceeded or onRequestFailed. On
 * success the JSON "data" array becomes one group per entry, the list is rebuilt and fully
 * expanded, and the first message is written to MessageCache. On either failure path a long toast
 * is shown and the progress bar is hidden.
 */
package com.lorritix.piano.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorritix.piano.adapter.MessageGroupAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.data.MessageCache;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.request.MessageRequest;
import com.lorritix.pianostave.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageFragment extends Fragment implements View.OnClickListener,ResponseListener{

  private RelativeLayout contactUsLayout;
  private Activity activity;
  private ProgressBar progressBar;
   private static String serviceUrl = "http://api.service.example/services/service3.ashx";
   private MessageGroupAdapter adapter;
   private MessageRequest messageRequest;
   private View rootView;
   int pageSize = 10;
   ExpandableListView  expandableListView = null;
   int groupIndex;
   private ArrayList groupData;
  public SystemMessageFragment() {
    super();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_sysytem_message, null);
    activity = getActivity();
    contactUsLayout = (RelativeLayout)rootView.findViewById(R.id.contantus);
    progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar1);
    ArrayList<ArrayList<String>> childData = new  ArrayList<ArrayList<String>>();
    

    expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView1);

    // messageRequest is created only here, so onHiddenChanged relies on the view having been
    // created before the fragment is shown.
    messageRequest = new MessageRequest();
    messageRequest.setResponseListener(this);    
    return rootView;
  }
  @Override
  public void onClick(View v) {
  }
  @Override
  public void onRequestFailed(Object request,int errCode) {


    // Every error code gets the same long toast, and the list keeps whatever adapter it already
    // had.
    Toast.makeText(activity, "网络不正常", Toast.LENGTH_LONG).show();
    
    progressBar.setVisibility(View.GONE);
    
  }
  @Override
  public void onRequestSucceeded(Object request,JSONObject data) {
    
    // groupData gets one list per entry of "data": the entry's CreateDate, then each of its
    // Content strings. groupInfo is created once, so all entries append ID and Content pairs to
    // that same list, and childData holds it once per entry. For data [{CreateDate:"d1",
    // MsgContents:[{ID:"7",Content:"a"}]}] the result is groupData [["d1","a"]] and childData
    // [["7","a"]].
    groupData = new ArrayList();
    ArrayList<String>groupInfo = new ArrayList<String>();
    ArrayList<ArrayList<String>>childData = new ArrayList<ArrayList<String>>();
    groupInfo.clear();
    childData.clear();
    try {
      JSONArray ja = data.getJSONArray("data");
      for(int i=0;i<ja.length();i++){
        ArrayList<String> childInfo = new ArrayList<String>();
        JSONObject jo = ja.getJSONObject(i);
        String createdate = jo.getString("CreateDate");    
        childInfo.add(createdate);
        JSONArray ca = jo.getJSONArray("MsgContents");
        for(int j=0;j<ca.length();j++){
          JSONObject messageObject = ca.getJSONObject(j);
          String msgcontent = messageObject.getString("Content");
          String no = messageObject.getString("ID");
          childInfo.add(msgcontent);
          groupInfo.add(no);
          groupInfo.add(msgcontent);
        }
        childData.add(groupInfo);
        groupData.add(childInfo);
        
    }
      if(groupData.size()>0){
      // A first group longer than one means its entry had at least one message, so groupInfo has
      // an ID at index 0 and its Content at index 1. In the example above the cache receives
      // ["7","d1","a"].
      if(((ArrayList) groupData.get(0)).size()>1){
      // first message id, its date and its content are cached
      ArrayList topMessages = new ArrayList();
      topMessages.add(((ArrayList)childData.get(0)).get(0));
      topMessages.add(((ArrayList)groupData.get(0)).get(0));
      topMessages.add(((ArrayList)childData.get(0)).get(1));             
       MessageCache rmc = new MessageCache(activity);
      // The cache is cleared before saving, so it holds only this latest first message.
      rmc.clear();
      rmc.save(topMessages);
      }
      } 
    // Passing null removes the default expand and collapse arrow from each group.
    expandableListView.setGroupIndicator(null);
    adapter = new MessageGroupAdapter(activity, groupData);
    expandableListView.setAdapter(adapter);
    
    // The count is read once when the loop starts, so expanding groups inside the loop does not
    // move the bound, and every group is shown open.
    for(int i=0,count = expandableListView.getCount();i<count;i++){   
       expandableListView.expandGroup(i);   
    }   
  
    // These listeners are attached only after a successful parse, and each receives this fragment.
    expandableListView.setOnScrollListener(new SystemMessageScrollListener(this));
    expandableListView.setOnGroupClickListener(new SystemMessageGroupClickListener(this));
    progressBar.setVisibility(View.GONE);
    } catch (JSONException e) {    
      // On a parse error no adapter is set; the user is told and the progress bar is hidden.
      e.printStackTrace();
      Toast.makeText(activity, "网络不正常", Toast.LENGTH_LONG).show();
      progressBar.setVisibility(View.GONE);
    }
    
    
  }
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Messages are fetched again on every change to visible; a FileNotFoundException from the
    // request is only printed.
    if (!hidden) {
           
      try {
        messageRequest.requestMessages(PianoApp.userId, 1, 1000);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    }
  }
  @Override
  public void onPause() {
    super.onPause();    
    // The progress bar is hidden on every pause, whether or not a request is still outstanding.
    progressBar.setVisibility(View.GONE);
  }
  

}
