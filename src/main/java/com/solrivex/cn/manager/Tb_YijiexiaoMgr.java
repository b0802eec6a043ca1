/*
 * Fetches one page of TB_RECORD items for a user and condition. Each JSON item is flattened into a
 * map, and the maps are appended to a list that the caller shares with its adapter. getGoodsData
 * builds the encoded query and hands it to RequestTask with a callback. That callback fills the
 * list, stops any pull-to-refresh animation and asks the adapter to redraw. Rows are appended
 * rather than replaced, so the caller decides when the list starts over.
 */
package com.solrivex.cn.manager;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.adapter.Tb_yijiexiaoAdapter;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tb_YijiexiaoMgr {

    private Context context;
    private Tb_yijiexiaoAdapter tb_yijiexiaoAdapter;
    /**
     * Owned by the caller and shared with the adapter; responses only add entries to it and
     * nothing in this class removes them.
     */
    private List<Map<String,Object>> data;

    public Tb_YijiexiaoMgr(Context context,Tb_yijiexiaoAdapter tb_yijiexiaoAdapter,List<Map<String,Object>> data) {
        this.context = context;
        this.tb_yijiexiaoAdapter =  tb_yijiexiaoAdapter;
        this.data = data;
    }

    public void getGoodsData(int userid,int condition,int pageindex,int pagesize,final PullToRefreshListView mPullRefreshListView) {
        // Without network access the method returns before any request, so the list, the adapter
        // and the refresh view are all left as they were.
        if (!HttpUtil.getInstance().isNetWorkAccess(context)) {
            return;
        }
        String requestparm = null;
        try {
            // Each number is encoded separately and joined with '&', with no leading '?', so the
            // string is appended to TB_RECORD exactly as that constant ends; userid 7, condition
            // 1, page 1, size 10 gives "userId=7&condition=1&pageIndex=1&pageSize=10".
            requestparm = "userId=" + URLEncoder.encode(Integer.toString(userid), "UTF-8") + "&condition=" + URLEncoder.encode(Integer.toString(condition), "UTF-8")
                    + "&pageIndex=" + URLEncoder.encode(Integer.toString(pageindex), "UTF-8") + "&pageSize=" + URLEncoder.encode(Integer.toString(pagesize), "UTF-8");
            RequestTask.getInstance().requestBase(HttpUrlConstant.TB_RECORD + requestparm,null,new IHandlerBack() {
                @Override
                public void iHandlerBack(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray array = jsonObject.getJSONArray("list");
                        // getInt and getString throw JSONException when a key is absent; the loop
                        // then stops, rows already added stay in the list, and this response
                        // neither stops the refresh animation nor notifies the adapter.
                        for(int i = 0;i<array.length();i++){
                            Map<String, Object> map1 = new HashMap<>();
                            int goods_qishu = array.getJSONObject(i).getInt("goods_qishu");
                            String goods_name = array.getJSONObject(i).getString("goods_name");
                            String goods_money = array.getJSONObject(i).getString("goods_money");
                            int canyucishu = array.getJSONObject(i).getInt("canyucishu");
                            String win_username = array.getJSONObject(i).getString("win_username");
                            int win_canyucishu = array.getJSONObject(i).getInt("win_canyucishu");
                            int win_num = array.getJSONObject(i).getInt("win_num");
                            String open_time = array.getJSONObject(i).getString("open_time");
                            String goods_smimg = array.getJSONObject(i).getString("goods_smimg");
                            String canyunum = array.getJSONObject(i).getString("canyunum");
                            // The first comma-separated entry becomes the thumbnail "simg":
                            // "a.jpg,b.jpg" gives "a.jpg", and a value without commas is used
                            // whole.
                            String phone = array.getJSONObject(i).getString("phone");                            String simg = goods_smimg.split(",")[0];

                            map1.put("goods_qishu",goods_qishu);
                            map1.put("goods_name",goods_name);
                            map1.put("goods_money",goods_money);
                            map1.put("canyucishu",canyucishu);
                            map1.put("win_username",win_username);
                            map1.put("win_canyucishu",win_canyucishu);
                            map1.put("win_num",win_num);
                            map1.put("simg", simg);
                            map1.put("open_time",open_time);
                            map1.put("goods_smimg",goods_smimg);
                            map1.put("canyunum",canyunum);
                            map1.put("phone",phone );
                            data.add(map1);
                        }
                        // The refresh view is optional; passing null skips only this step.
                        if(mPullRefreshListView!=null){
                            mPullRefreshListView.onRefreshComplete();
                        }

                        // Called once after the whole page is appended, so the adapter redraws per
                        // page rather than per row.
                        tb_yijiexiaoAdapter.notifyDataSetChanged();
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
