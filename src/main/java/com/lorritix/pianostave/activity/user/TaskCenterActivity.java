/*
 * Fetches a list of tasks from a gift-center service and shows them in a ListView. After the views
 * are bound, initView hands this activity to the service and sends one request with the argument
 * "5". The service answers through giftCenterSuccess or giftCenterError, and both run on the UI
 * thread. On success, each element of the "data" array becomes a TaskInfo, the accumulated list is
 * flattened into row maps by taskList2Item, and those rows go to a new TaskCenterAdapter.
 */
package com.lorritix.pianostave.activity.user;

import android.widget.Button;
import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.user.TaskCenterAdapter;
import com.lorritix.pianostave.bean.TaskInfo;
import com.lorritix.pianostave.service.user.iview.IGiftCenterView;
import com.lorritix.pianostave.service.user.userimpl.GiftCenterImpl;
import com.lorritix.pianostave.service.user.userservice.GiftCenterService;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_taskcenter)
public class TaskCenterActivity extends BaseActivity implements IGiftCenterView{
	@ViewById
	Button close;
	@ViewById
	ListView listView;
	@Bean(GiftCenterImpl.class)
	GiftCenterService giftCenterService;
	private TaskCenterAdapter taskCenterAdapter;
	/**
	 * Tasks are only ever appended here and nothing in this class clears the list, so it grows
	 * with every successful callback.
	 */
	ArrayList<TaskInfo> dataList = new ArrayList<TaskInfo>();
	private List<Map<String, Object>> taskListItems = new ArrayList<Map<String,Object>>();
	@AfterViews
	@Override
	protected void initView() {
		super.initView();
		 // This activity implements IGiftCenterView and is passed to init before the request is
		 // sent, so the service has a view to report results to.
		 giftCenterService.init(this);
		 giftCenterService.giftCenter("5");
	}
	 @Click(R.id.close)
	 public void closeClick(){
		 this.finish();
	 }
	@Override
	@UiThread
	public void giftCenterSuccess(JSONObject jsonObject) {
		LogUtils.println("任务中心成功" + jsonObject);
		String state = TypeUtils.getJsonString(jsonObject, "state");
		// Only state "0" is handled. Any other state, including a missing one, leaves the list as
		// it was and shows no message.
		if ("0".equals(state)) {
			JSONArray datas = TypeUtils.getJsonArray(jsonObject, "data");
			// A null or empty array skips the loop but still reaches the adapter step, so the list
			// is rebuilt from whatever dataList already holds.
			if(datas!=null && datas.size()>0){
				for (int i = 0; i < datas.size(); i++) {
					JSONObject jsonObject1  = TypeUtils.getJsonObject(datas, i);
					TaskInfo taskInfo = new TaskInfo();
					// Eight fields are copied from each element; of these, ID is not carried into
					// the row maps built below.
					taskInfo.setDescLink(TypeUtils.getJsonString(jsonObject1, "DescLink"));
					taskInfo.setDetailDesc(TypeUtils.getJsonString(jsonObject1, "DetailDesc"));
					taskInfo.setEndTime(TypeUtils.getJsonLong(jsonObject1, "EndTime"));
					taskInfo.setID(TypeUtils.getJsonString(jsonObject1, "ID"));
					taskInfo.setStartTime(TypeUtils.getJsonLong(jsonObject1, "StartTime"));
					taskInfo.setTaskDesc(TypeUtils.getJsonString(jsonObject1, "TaskDesc"));
					taskInfo.setTaskReward(TypeUtils.getJsonString(jsonObject1, "TaskReward"));
					taskInfo.setTaskMode(TypeUtils.getJsonInteger(jsonObject1, "TaskMode"));
					dataList.add(taskInfo);
				}
			}
			
			taskListItems = taskList2Item(dataList);
			// Each success builds and installs a fresh adapter instead of updating the previous
			// one.
			taskCenterAdapter = new TaskCenterAdapter(this, taskListItems);
			listView.setAdapter(taskCenterAdapter);
		}
	}
	private List<Map<String, Object>> taskList2Item(ArrayList<TaskInfo> dataList) {
		List<Map<String, Object>> resultListItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < dataList.size(); i++) {
			TaskInfo taskInfo = dataList.get(i);
			// Each row uses the JSON field names as keys, except "taskMode", which is lowercase
			// here. A constant "group_tab" value of "1" is added to every row.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("group_tab", "1");
			map.put("TaskDesc", taskInfo.getTaskDesc());
			map.put("TaskReward", taskInfo.getTaskReward());
			map.put("StartTime", taskInfo.getStartTime());
			map.put("EndTime", taskInfo.getEndTime());
			map.put("DescLink", taskInfo.getDescLink());
			map.put("DetailDesc", taskInfo.getDetailDesc());
			map.put("taskMode", taskInfo.getTaskMode());
			resultListItems.add(map);
		}
		return resultListItems;
	}
	
	@Override
	@UiThread
	public void giftCenterError(String error) {
		LogUtils.println("任务中心失败" + error);
		alertMessage(error);
	}

}
