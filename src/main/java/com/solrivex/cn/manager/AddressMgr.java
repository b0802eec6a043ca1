/*
 * Sends a nickname, phone and address for a uid to the ADDRESS endpoint and appends the response's
 * result text to a list supplied by the caller. Nothing is notified when the entry arrives, so the
 * caller must read the list itself.
 */
package com.solrivex.cn.manager;

import android.content.Context;

import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressMgr {
    private Context context;
    private List<Map<String, Object>> data;

    public AddressMgr(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Returns without a request when HttpUtil reports no network. String.valueOf turns a null
     * argument into the text "null", which is then sent as the value.
     */
    public void AddressData(int uid, String usernickname, String phone, String address) {
        if (!HttpUtil.getInstance().isNetWorkAccess(context))
            return;
        try {
            String params = "uid=" + URLEncoder.encode(Integer.toString(uid), "UTF-8");
            params += "&usernickname=" + URLEncoder.encode(String.valueOf(usernickname), "UTF-8");
            params += "&phone=" + URLEncoder.encode(String.valueOf(phone), "UTF-8");
            params += "&address=" + URLEncoder.encode(String.valueOf(address), "UTF-8");
            RequestTask.getInstance().requestBase(HttpUrlConstant.ADDRESS + params, null, new IHandlerBack() {
                @Override
                public void iHandlerBack(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("result");
                        // Each response appends one map with the key status, so repeated calls
                        // accumulate entries instead of replacing them.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("status", status);
                        data.add(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
