/*
 * Converts a JSON array of feedback types into an ArrayList of AdviceTypeBean, one bean per
 * element in array order, each holding that element's "Key" and "Value" strings.
 */
package com.lorritix.pianostave.transform.feedback;

import com.lorritix.pianostave.bean.AdviceTypeBean;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 反馈类型列表
 */

public class JsonToAdviceTypeBean {
    public static ArrayList<AdviceTypeBean> toAdviceTypeBeanList(JSONArray dataList) {
        ArrayList<AdviceTypeBean> adviceTypeBeanList = new ArrayList<AdviceTypeBean>();
        // The bound is re-read from TypeUtils.getJsonArraySize on each pass, and no element is
        // skipped, so the output size equals that count.
        for (int i = 0; i < TypeUtils.getJsonArraySize(dataList); i++) {
            AdviceTypeBean acAdviceTypeBean = new AdviceTypeBean();
            JSONObject temp = TypeUtils.getJsonObject(dataList, i);
            acAdviceTypeBean.setKey(TypeUtils.getJsonString(temp, "Key"));
            acAdviceTypeBean.setValue(TypeUtils.getJsonString(temp, "Value"));
            adviceTypeBeanList.add(acAdviceTypeBean);
        }
        return adviceTypeBeanList;
    }
}
