/*
 * Adapter that passes its data and context to HongBao_WeilingquAdapter and adds no behavior of its
 * own.
 */
package com.solrivex.cn.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class HongBao_YilingquAdapter extends HongBao_WeilingquAdapter {
	public HongBao_YilingquAdapter(List<Map<String, Object>> data, Context context){
		super(data, context);
	}
}
