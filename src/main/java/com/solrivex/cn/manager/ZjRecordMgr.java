/*
 * Requests the current user's winning records from ZJ_RECORD for one page. Once a response
 * arrives, the callback checks that it parses as JSON and asks the adapter to redraw. The parsed
 * object is not kept and the shared list is not changed in this class, so the adapter shows
 * whatever the list already holds.
 */
package com.solrivex.cn.manager;

import android.content.Context;

import com.solrivex.cn.adapter.ZjRecordAdapter;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjRecordMgr {

    private Context context;
    private ZjRecordAdapter zjrecordAdapter;
    private List<Map<String,Object>> data;

    public ZjRecordMgr(Context context,ZjRecordAdapter zjrecordAdapter,List<Map<String,Object>> data) {
        this.context = context;
        this.zjrecordAdapter =  zjrecordAdapter;
        this.data = data;
    }

    /**
     *获取当前用户的中奖记录
     */
    public void getzjRecordData(int userId,int pageindex,int pagesize) {
        // When offline, the method returns before any request and before any adapter update.
        if(!HttpUtil.getInstance().isNetWorkAccess(context)){
            return;
        }
        try {
            // userId 7, page 1, size 10 gives "userId=7&pageIndex=1&pageSize=10", which is
            // appended to ZJ_RECORD with no '?' added.
            String requestparm = "userId=" + URLEncoder.encode(Integer.toString(userId), "UTF-8") + "&pageIndex=" + URLEncoder.encode(Integer.toString(pageindex), "UTF-8")
                    + "&pageSize=" + URLEncoder.encode(Integer.toString(pagesize), "UTF-8");
        RequestTask.getInstance().requestBase(HttpUrlConstant.ZJ_RECORD + requestparm,null,new IHandlerBack() {
            @Override
            public void iHandlerBack(String result) {
                System.out.println("-------result----zhongjiangjilu----" + result);
                try {
                    // Parsing here only validates the body; text that is not a JSON object throws
                    // JSONException and skips the redraw.
                    new JSONObject(result);
                    zjrecordAdapter.notifyDataSetChanged();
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
