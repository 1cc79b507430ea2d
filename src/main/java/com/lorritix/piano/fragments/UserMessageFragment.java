/*
 * Shows the user's personal messages in a paged ListView with a loading footer. When
 * MessageActivity.userMessageOpened is set and the fragment becomes visible, onHiddenChanged
 * requests the first page through UserMessageRequest, whose replies come back to this fragment's
 * ResponseListener methods. onRequestSucceeded parses the JSON "data" array into MessageItem
 * objects held in messages, saves the first one through MessageNotifier, and either installs a new
 * UserMessageAdapter or refreshes the existing one depending on isLoadingMore. The footer's text
 * and spinner are hidden once the list size shows that no further page is expected.
 */
package com.lorritix.piano.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.adapter.UserMessageAdapter;
import com.lorritix.piano.activity.MessageActivity;
import com.lorritix.piano.app.MessageItem;
import com.lorritix.piano.data.MessageNotifier;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.request.UserMessageRequest;
import com.lorritix.pianostave.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageFragment extends Fragment implements
    AbsListView.OnScrollListener, ResponseListener {
  private RelativeLayout contactUsLayout;
  private ListView listView;
  private ProgressBar progressBar;

  ProgressBar footerProgressBar;
  private View footerView;
  TextView loadingText;
  private View rootView;
  Activity activity;
  private static String serviceUrl = "http://api.service.example/services/service4.ashx";

  UserMessageAdapter adapter;

  UserMessageRequest userMessageRequest;
  int pageIndex;
  private MessageNotifier notifier;
  int pageSize = 10;
  /**
   * messages is final and is only cleared and refilled in place, so every adapter created here is
   * given the same list object.
   */
  final ArrayList messages = new ArrayList();
  boolean isLoadingMore;
  boolean isLoading = false;
  boolean noMoreData = false;
  final ArrayList selectedMessages = new ArrayList();

  public UserMessageFragment() {
    super();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_user_message, null);
    activity = getActivity();
    contactUsLayout = (RelativeLayout) rootView.findViewById(R.id.contantus);
    listView = (ListView) rootView.findViewById(R.id.listView1);
    progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
    this.notifier = new MessageNotifier(this.activity);

    // The task runs on a new thread, started before the footer and userMessageRequest are set up
    // in the lines below.
    Runnable localRunnable = new UserMessageRefreshTask(this);
    new Thread(localRunnable).start();
    LayoutInflater localLayoutInflater = LayoutInflater.from(activity);
    footerView = localLayoutInflater.inflate(R.layout.map_list_footerq, null);
    // The footer is wrapped in a LinearLayout with -1 (MATCH_PARENT) width and height, and this
    // wrapper is what the list receives as footer, so later code hides only the footer's text and
    // spinner and never removes the footer itself.
    LinearLayout localLinearLayout = new LinearLayout(activity);
    LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(
        -1, -1);
    localLinearLayout.addView(footerView, localLayoutParams4);
    loadingText = (TextView) footerView.findViewById(R.id.loading);
    loadingText.setTextColor(Color.GRAY);
    footerProgressBar = (ProgressBar) footerView
        .findViewById(R.id.progressBar1);
    listView.addFooterView(localLinearLayout);
    // This first scroll listener has empty callbacks; every successful response replaces it with a
    // UserMessageScrollListener.
    listView.setOnScrollListener(this);
    contactUsLayout.setOnClickListener(new UserMessageContactClickListener(this));
   

    userMessageRequest = new UserMessageRequest();
    userMessageRequest.setResponseListener(this);
    return rootView;
  }

  @Override
  public void onRequestFailed(Object request,int errCode) {
    // For any other pageIndex the flags are left as they were; the spinner is hidden and the long
    // toast is shown either way.
    if (pageIndex == 0) {
      isLoading = false;
    }
    progressBar.setVisibility(View.GONE);
    Toast.makeText(activity, "网络不正常", Toast.LENGTH_LONG).show();    
  }

  @Override
  public void onRequestSucceeded(Object request,JSONObject data) {
    if (this.pageIndex == 0) {
      this.isLoading = true;
    }
    ArrayList arrayList = new ArrayList();
    try {
      String state = data.getString("state");
      // Only a state of "0" is parsed; any other state hides the footer text and both spinners and
      // leaves the list as it is.
      if (state.equals(("" + 0))) {
        ArrayList encodeMessages = new ArrayList();
        JSONArray ja = data.getJSONArray("data");
        // If the array length differs from lastDataCount, messages is emptied and rebuilt from
        // index 0; if it matches, parsing starts at messages.size(), so only entries beyond those
        // already held are appended. With 10 items held and a 20-entry array of matching length,
        // entries 10 to 19 are added.
        if (lastDataCount != ja.length()) {
          this.messages.clear();
        }
        for (int i = this.messages.size(); i < ja.length(); i++) {
          JSONObject jo = ja.getJSONObject(i);
          MessageItem messageItem = new MessageItem();
          // A missing or wrongly typed field throws JSONException and ends the loop early; items
          // added before it stay in messages.
          messageItem.setId(jo.getInt("ID"));
          messageItem.setTitle(jo.getString("Title"));
          messageItem.setContent(jo.getString("MsgContent"));
          messageItem.setCreator(jo.getString("Creator"));
          messageItem.setCreateDate(jo.getString("CreateDate"));
          messages.add(messageItem);
        }
        if ((this.messages.size() > 0)) {
          // The notifier gets six strings in this order: ID, CreateDate, MsgContent, Creator,
          // Title, then the session's user id, and anything reading them back depends on that
          // order. Clearing first leaves only this first entry saved.
          encodeMessages.add("" + ((MessageItem) this.messages.get(0)).getId());
          encodeMessages.add(((MessageItem) this.messages.get(0)).getCreateDate());
          encodeMessages.add(((MessageItem) this.messages.get(0)).getContent());
          encodeMessages.add(((MessageItem) this.messages.get(0)).getCreator());
          encodeMessages.add(((MessageItem) this.messages.get(0)).getTitle());
          String uid = UserSession.getInstance().getUserId();
          encodeMessages.add(uid);
          this.notifier.clear();
          this.notifier.save(encodeMessages);
        }
        // A fresh load builds a new adapter on messages, while a load-more reuses this.adapter,
        // which must already exist from an earlier fresh load. noMoreData is reset in both cases
        // and then recomputed below.
        if (!this.isLoadingMore) {
          this.adapter = new UserMessageAdapter(this.activity, this.messages);
          this.listView.setAdapter(this.adapter);
          this.noMoreData = false;

        } else {
          this.adapter.notifyDataSetChanged();
           this.noMoreData = false;

          
        }

        // An empty result or a last page shorter than pageSize hides the footer and sets
        // noMoreData.
        if (this.messages.size() == 0 || this.messages.size() % this.pageSize != 0) {
          // With pageSize 10, 23 messages leave a remainder of 3, so the footer is hidden and
          // noMoreData is set, while 20 messages keep the footer visible for another page.
          loadingText.setVisibility(View.GONE);
          this.footerProgressBar.setVisibility(View.GONE);
          this.noMoreData = true;
        }

        // The list's scroll and item-click listeners are replaced by new instances on every
        // successful response, each receiving this fragment.
        this.listView.setOnScrollListener(new UserMessageScrollListener(this));
        this.listView.setOnItemClickListener(new UserMessageItemClickListener(this));
        progressBar.setVisibility(View.GONE);
      } else {
        loadingText.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);
        this.footerProgressBar.setVisibility(View.GONE);
      }

    } catch (JSONException e) {
      // A parse error hides the same views as a non-zero state; no adapter is created or notified
      // on this path.
      loadingText.setVisibility(View.GONE);

      progressBar.setVisibility(View.GONE);
      this.footerProgressBar.setVisibility(View.GONE);
      e.printStackTrace();
    }

  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // The static MessageActivity.userMessageOpened flag gates the refresh; while it is false,
    // showing the fragment sends no request.
    if (MessageActivity.userMessageOpened) {
      if (!hidden) {

        // Resetting isLoadingMore makes the coming response build a new adapter instead of
        // notifying the old one.
        pageIndex = 1;
        isLoadingMore = false;
        try {
          userMessageRequest.requestMessages(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken(), 1,
              pageSize, 1, false);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // The main spinner is hidden on every pause, including while a request is outstanding.
    progressBar.setVisibility(View.GONE);

  }

  /**
   * Compared with the response length in onRequestSucceeded to decide whether messages is cleared
   * before parsing.
   */
  private int lastDataCount = 0;

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
  }

}
