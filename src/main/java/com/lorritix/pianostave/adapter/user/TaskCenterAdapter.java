/*
 * Binds a list of task maps to list rows and inflates a fresh row layout on every getView call
 * instead of reusing convertView. Only maps whose group_tab is the String "1" get their name,
 * reward and end date filled in through TaskInfoHolder, along with a click listener. Any other
 * map, or an empty or null one, yields the bare layout. On click the same map is copied into a
 * TaskInfo, which is passed as a Serializable extra under "taskInfo" to one of two detail
 * activities chosen by taskMode. longToString is the date formatter the holder uses.
 */
package com.lorritix.pianostave.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.user.TaskCenterDetailDialogActivity;
import com.lorritix.pianostave.activity.user.TaskCenterDetailLinkActivity;
import com.lorritix.pianostave.bean.TaskInfo;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class TaskCenterAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> taskListItems;
	
	/** 弹出对话框:1, 打开外部连接:2 */
	private static int POP_UP_DIALOG = 1, OPEN_LINK = 2;

	public TaskCenterAdapter(Context context,
			List<Map<String, Object>> taskListItems) {
		mContext = context;
		this.taskListItems = taskListItems;
	}

	@Override
	public int getCount() {
		return taskListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return taskListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
			View itemView = LayoutInflater.from(mContext).inflate(
					R.layout.usercenter_task_child, null);
			final Map<String, Object> tempMap = taskListItems.get(position);
			// Both a null entry and an empty map are skipped; the empty check relies on an empty
			// Map printing as "{}".
			if (tempMap != null && !tempMap.toString().equals("{}")) {
				// group_tab must hold the String "1", so an Integer 1 would fail equals and leave
				// the row blank. Inside this branch StartTime, EndTime and taskMode are unboxed,
				// so a missing value throws NullPointerException.
				if ("1".equals(tempMap.get("group_tab"))) { // 可进行的任务列表
					// 任务名称
					final String TaskDesc = (String) tempMap
							.get("TaskDesc");
					// 开始时间
					final long StartTime = (Long) tempMap
							.get("StartTime");
					// 结束时间
					final long EndTime = (Long) tempMap.get("EndTime");
					// 奖励
					final String TaskReward = (String) tempMap
							.get("TaskReward");
					// 外部连接地址
					final String descLink = (String) tempMap
							.get("DescLink");
					// 详细描述
					final String detailDesc = (String) tempMap
							.get("DetailDesc");
					//显示模式
					final int taskMode = (Integer) tempMap
							.get("taskMode");
					TaskInfoHolder taskInfoHolder = new TaskInfoHolder(
							itemView, TaskDesc, StartTime, EndTime,
							TaskReward);
					taskInfoHolder.taskLayout
							.setOnClickListener(new View.OnClickListener() {
						
								@Override
								public void onClick(View v) {
									// The TaskInfo is built at click time from the captured map,
									// so it reflects the map's contents at that moment, not at
									// bind time.
									TaskInfo taskInfo = list2TaskInfo(tempMap);
									Intent intent = null;
									if(taskMode == POP_UP_DIALOG){
										//弹出对话框
										intent = new Intent(mContext,TaskCenterDetailDialogActivity.class);
									}else if(taskMode == OPEN_LINK){
										//打开外链
										intent = new Intent(mContext,TaskCenterDetailLinkActivity.class);
									}
									// A taskMode other than 1 or 2 leaves intent null, so the
									// click does nothing.
									if (intent == null) {
										return;
									}
									Bundle data = new Bundle();
									// The receiving activity must read the same "taskInfo" key to
									// get the object back.
									data.putSerializable("taskInfo", taskInfo);
									intent.putExtras(data);
									mContext.startActivity(intent);
								}
							});
			}
		}
		return itemView;
	}
	
	/**
	 * 将任务列表数据包装为 taskInfo 对象
	 */
	private TaskInfo list2TaskInfo(Map<String, Object> map){
		// Each cast must match the class stored under that key, or ClassCastException is thrown.
		TaskInfo taskInfo = new TaskInfo();
		taskInfo.setTaskDesc((String)map.get("TaskDesc"));
		taskInfo.setDetailDesc((String)map.get("DetailDesc"));
		taskInfo.setStartTime((Long)map.get("StartTime"));
		taskInfo.setEndTime((Long) map.get("EndTime"));
		taskInfo.setTaskMode((Integer)map.get("taskMode"));
		taskInfo.setTaskReward((String)map.get("TaskReward"));
		taskInfo.setDescLink((String)map.get("DescLink"));
		return taskInfo;
		
	}

	/**
	 * Looks up the row's views and fills them once; it is not kept as a tag, so nothing is reused
	 * between rows. The time text shows only EndTime, as the date before which the task is valid.
	 */
	class TaskInfoHolder {
		private RelativeLayout taskLayout;
		private TextView taskInfoName;// 任务名称
		private TextView taskInfoPrice;// 获得乐币
		private TextView taskInfoLimited;// 任务日期

		public TaskInfoHolder(View view, String TaskDesc, long StartTime,
				Long EndTime, String TaskReward) {
			taskLayout = (RelativeLayout) view.findViewById(R.id.taskLayout1);
			taskInfoName = (TextView) view.findViewById(R.id.task_describe);
			taskInfoPrice = (TextView) view.findViewById(R.id.task_needgold);
			taskInfoLimited = (TextView) view.findViewById(R.id.task_limited);
			taskInfoName.setText(TaskDesc);
			taskInfoLimited.setText("任务时间：" + longToString(EndTime) + "前有效");
			taskInfoPrice.setText(TaskReward);

		}
	}
	
	/**
	 * 将毫秒数转换为"yyyy年MM月dd日"的格式
	 */
	public static String longToString(Long milliseconds){
		// A new formatter is made per call, so no SimpleDateFormat is shared between threads; it
		// uses the default time zone and locale. A null argument fails when the Long is unboxed
		// for the Date constructor.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(new Date(milliseconds));
	}
}
