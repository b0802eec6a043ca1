/*
 * Expandable list adapter in which every group title from group has exactly one child row. That
 * row shows news_content from the map at the same index in child. The two lists are paired by
 * position, so child must be at least as long as group.
 */
package com.solrivex.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solrivex.cn.R;

import java.util.List;
import java.util.Map;

public class TopXiaoxiAdapter extends BaseExpandableListAdapter {
	private List<String> group;
	private List<Map<String, Object>> child;
	private LayoutInflater inflater;

	public TopXiaoxiAdapter(List<String> group, List<Map<String, Object>> child, Context context){
		this.group = group;
		this.child = child;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at one child per group, so childPosition is always 0 in the callbacks below.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexed by group, not by child, because each group's single child sits at the group's
		// own index.
		return child.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group this is always 0; hasStableIds reports the ids as unstable
		// anyway.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_top_xiaoxi_group, null);
		}
		((TextView) convertView.findViewById(R.id.tv_top_xiaoxi_title)).setText(group.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_top_xiaoxi_child, null);
		}
		((TextView) convertView.findViewById(R.id.tv_top_xiaoxi_content)).setText((CharSequence) child.get(groupPosition).get("news_content"));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
