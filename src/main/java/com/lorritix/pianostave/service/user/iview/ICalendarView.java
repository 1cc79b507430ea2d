/*
 * IView callbacks: calendarSuccess receives a JSONObject, calendarError receives a message.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface ICalendarView extends IView{
void calendarSuccess(JSONObject object);
void calendarError(String msg);
}
