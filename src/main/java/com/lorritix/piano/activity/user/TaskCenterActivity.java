/*
 * Shows the task list screen for the signed-in account. onCreate sets the layout, starts an
 * ActivityHelper bound to this activity, then calls initView, which wires the close button and the
 * list and fires the task request. The request URL is the task base address with the session's
 * account id appended. Results are handed to a TaskLoadCallback that holds this activity.
 * buildTaskMaps turns fetched TaskInfo objects into key/value rows keyed by field name.
 */
package com.lorritix.piano.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.lorritix.piano.model.TaskInfo;
import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.adapter.TaskListAdapter;
import com.lorritix.piano.dialog.ActivityHelper;
import com.lorritix.piano.net.AvatarUploadRequest;
import com.lorritix.piano.session.UserSession;
import com.lorritix.pianostave.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskCenterActivity extends MyBaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener
{
	ListView listView;
	TaskListAdapter adapter;
	List<Map<String, Object>> taskList;
	Context context;
	ActivityHelper loader;
	private String taskUrl = "http://api.piano-service.example/services/service5.ashx?action=5&accountid=";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskcenter);
		context = TaskCenterActivity.this;

		// The helper gets this activity as its context before start() is called, and it is started
		// before initView sends the task request.
		loader = new ActivityHelper();
		loader.setContext(context);
		loader.start();
		
		initView();
	}

	@Override
	public void initView()
	{
		Button taskdetailsClose = (Button) findViewById(R.id.taskdetails_close2);
		taskdetailsClose.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView1);
		loadTasks();
	}

	private void loadTasks()
	{
		AvatarUploadRequest fetcher = new AvatarUploadRequest();
		// Results come back through TaskLoadCallback, which holds this activity. Any exception
		// thrown while starting the request is logged here.
		fetcher.setListener(new TaskLoadCallback(this));		
		try {
			// The account id is read from the session when the request is made and appended as the
			// accountid query value.
			fetcher.requestUrl(taskUrl + UserSession.getInstance().getAccountId());
		} catch (Exception e) {
			Log.e("TaskCenterActivity", "Task request failed to start", e);
		}
	}

	/**
	 * Produces one map per task in input order, so an empty list gives an empty result. Each map
	 * holds a constant group_tab of "1" plus the task's description, reward, start and end times,
	 * link, detail text and mode, under fixed key strings that any code reading these rows must
	 * match exactly.
	 */
	final List<Map<String, Object>> buildTaskMaps(ArrayList<TaskInfo> tasks)
	{
		List<Map<String, Object>> taskList = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < tasks.size(); i++)
		{
			TaskInfo task = tasks.get(i);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("group_tab", "1");
			map.put("TaskDesc", task.getTaskDesc());
			map.put("TaskReward", task.getTaskReward());
			map.put("StartTime", task.getStartTime());
			map.put("EndTime", task.getEndTime());
			map.put("DescLink", task.getDescLink());
			map.put("DetailDesc", task.getDetailDesc());
			map.put("taskMode", task.getTaskMode());
			taskList.add(map);
		}

		return taskList;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.taskdetails_close2: // 关闭弹窗
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int first, int count, int total)
	{
	}
}
