/*
 * Holds a context, a caller-owned list of row maps and, with the three-argument constructor, an
 * adapter; the two-argument constructor leaves the adapter null, and getTopXiaoxiData has an empty
 * body.
 */
package com.solrivex.cn.manager;

import android.content.Context;

import com.solrivex.cn.adapter.TopXiaoxiAdapter;

import java.util.List;
import java.util.Map;

public class TopXiaoxiManager {
    private Context context;
    private TopXiaoxiAdapter adapter;
    private List<Map<String,Object>> data;

    public TopXiaoxiManager(Context context,List<Map<String,Object>> data,TopXiaoxiAdapter adapter) {
        this.context = context;
        this.data = data;
        this.adapter = adapter;
    }

    public TopXiaoxiManager(Context context,List<Map<String,Object>> data) {
        this.context = context;
        this.data = data;
    }

    public void getTopXiaoxiData(){
    }

}
