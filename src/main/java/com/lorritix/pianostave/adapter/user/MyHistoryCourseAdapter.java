/*
 * Shows a user's course history, one row per entry, with a compact layout for entries whose
 * remander field equals a fixed marker and a detailed layout for the rest. In the detailed layout,
 * the message icon passes the row's account ID to the Callback, and the phone icon opens the
 * dialer with the row's number. What the detailed layout shows depends on the stored teacher role
 * and on the selectBar value given to the constructor.
 */
package com.lorritix.pianostave.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.MyHistoryInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.utils.ToastUtil;
import com.lorritix.pianostave.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyHistoryCourseAdapter extends BaseAdapter {
	private Context mContext;
	private Callback mCallback;
	List<MyHistoryInfo> myHistoryInfos=new ArrayList<MyHistoryInfo>();
	/**
	 * Overwritten with the current row's account ID on every detailed getView, so it holds only
	 * the most recently drawn row; click listeners do not read it.
	 */
	String clickId="";
	/**
	 * Compared with 0 for non-teacher rows: 0 hides the buy button, any other value shows it.
	 */
	private int selectBar;
	public MyHistoryCourseAdapter(Context mContext,Callback callback,List<MyHistoryInfo> myHistoryInfos,int selectBar) {
		this.mContext=mContext;
		mCallback=callback;
		this.selectBar=selectBar;
		this.myHistoryInfos=myHistoryInfos;
	}
	
	@Override
	public int getCount() {
		return myHistoryInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return myHistoryInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Calling equals on the literal keeps a null remander from throwing; such a row falls
		// through to the detailed layout.
		if("11a111".equals(myHistoryInfos.get(position).getRemander())){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myhistorylistview_item, null);
			ImageView mapCover=ViewHolder.get(convertView, R.id.mapCover);
			TextView name=ViewHolder.get(convertView, R.id.name);
			TextView courseCount=ViewHolder.get(convertView, R.id.courseCount);
			TextView lastCourse=ViewHolder.get(convertView, R.id.lastCourse);
			TextView time=ViewHolder.get(convertView, R.id.time);
			GlideUtil.loadUserPic(mContext,myHistoryInfos.get(position).getAvatar(), mapCover);
			name.setText(myHistoryInfos.get(position).getName());
			courseCount.setText(myHistoryInfos.get(position).getArrange());
			lastCourse.setText(myHistoryInfos.get(position).getAddress());
			time.setText(myHistoryInfos.get(position).getTotal());
			ImageView gototelephone=ViewHolder.get(convertView, R.id.gototelephone);
			gototelephone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
					if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE){
						ToastUtil.showShortToast("您的设备不支持拨号");
					}else{
						Uri uri = Uri.parse("tel:" + myHistoryInfos.get(position).getPhoneNo());
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						mContext.startActivity(intent);
					}
				}
			});
		}else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myhistorycourselistview_item, null);
			ImageView gotomessage=ViewHolder.get(convertView, R.id.gotomessage);
			Button gotobuycourse=ViewHolder.get(convertView, R.id.gotobuycourse);
			ImageView gototelephone=ViewHolder.get(convertView, R.id.gototelephone);
			ImageView mapCover=ViewHolder.get(convertView, R.id.mapCover);//老师头像
			TextView name=ViewHolder.get(convertView, R.id.name);//老师名字
			TextView courseCount=ViewHolder.get(convertView, R.id.courseCount);
			TextView time=ViewHolder.get(convertView, R.id.time);
			TextView lastCourse=ViewHolder.get(convertView, R.id.lastCourse);
			clickId=myHistoryInfos.get(position).getAccountID();
			// ItemCallback keeps its own copy of the ID, so each row's message icon reports that
			// row's account even though clickId changes as other rows are drawn.
			gotomessage.setOnClickListener(new ItemCallback(clickId));
			// With no stored role, no phone listener is set and none of the texts or the avatar
			// below are filled in, so the row keeps its layout defaults.
			if(AppSharePreference.getIsTeacher()!=null){
				String isTeacher=AppSharePreference.getIsTeacher();
				if(isTeacher.equals( "true")){
					gototelephone.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
							if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE){
								ToastUtil.showShortToast("您的设备不支持拨号");
							}else{
								Uri uri = Uri.parse("tel:" + myHistoryInfos.get(position).getPhoneNo());
								Intent intent = new Intent(Intent.ACTION_DIAL, uri);
								mContext.startActivity(intent);
							}
						}
					});
					gotobuycourse.setVisibility(View.GONE);
				}else{
					gototelephone.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
							if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE){
								ToastUtil.showShortToast("您的设备不支持拨号");
							}else{
								Uri uri = Uri.parse("tel:" + myHistoryInfos.get(position).getPhoneNo());
								Intent intent = new Intent(Intent.ACTION_DIAL, uri);
								mContext.startActivity(intent);
							}
						}
					});
					mapCover.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
						}
					});
					gotobuycourse.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
						}
					});
					if(selectBar==0){
						//如果是全部那么执行
						gotobuycourse.setVisibility(View.GONE);
					}else{
						gotobuycourse.setVisibility(View.VISIBLE);
					}
				}
				// startDate is parsed as epoch milliseconds; a non-numeric value throws
				// NumberFormatException during drawing.
				time.setText(MyDateTime.getDateNoM(Long.parseLong(myHistoryInfos.get(position).getStartDate())));
				courseCount.setText(myHistoryInfos.get(position).getTotal()+"节");
				// With remander "5" and arrange "2", the text reads "5节（排课2节）".
				lastCourse.setText(myHistoryInfos.get(position).getRemander()+"节（排课"+myHistoryInfos.get(position).getArrange()+"节）");
				name.setText(myHistoryInfos.get(position).getName());
				GlideUtil.loadUserPic(mContext,myHistoryInfos.get(position).getAvatar(), mapCover);
			}
		}
		return convertView;
	}
	
	/**
	 * Sends the account ID of the row it was created for to mCallback when the message icon is
	 * tapped.
	 */
	class ItemCallback implements View.OnClickListener{
		// account id of the row this listener belongs to
		private final String accountId;
		
		ItemCallback(String accountId){
			this.accountId=accountId;
		}
		
		@Override
		public void onClick(View v) {
			// The callback given to the constructor may be null, in which case taps are ignored.
			if(mCallback!=null){
				mCallback.click(accountId);
			}
		}
	}
	
	
	public interface Callback{
		public void click(String id);
	}

}
