/*
 * Home tab that hosts a goods list in the child container fl_goods above a row of buttons. Four
 * buttons start other activities. The other four replace the list with a new fragment for one sort
 * order. onCreateView registers this fragment as the click listener for all eight ids and shows
 * RenqiFragment the first time.
 */
package com.solrivex.cn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrivex.cn.MenuActivity;
import com.solrivex.cn.NormalProblem2Activity;
import com.solrivex.cn.R;
import com.solrivex.cn.ShaidanActivity;
import com.solrivex.cn.ZhuanquActivity;

/**
 * 首页（夺宝）：入口 + 人气/最新/进度/总需 商品列表
 * */
public class TaobaoFragment extends Fragment implements View.OnClickListener {
	/**
	 * Every id here must exist in fragment_taobao, because onCreateView calls setOnClickListener
	 * on each lookup.
	 */
	private int[] ids = { R.id.btn_fenlei, R.id.btn_zhuanqu, R.id.btn_shaidan,
			R.id.btn_gonggao, R.id.btn_renqi, R.id.btn_zuixin, R.id.btn_jindu,
			R.id.btn_zongxu };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_taobao, null);
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		// After recreation the child manager has already restored the list that was shown, so the
		// default is added only when the container is empty; otherwise the last chosen sort would
		// be replaced.
		if (getChildFragmentManager().findFragmentById(R.id.fl_goods) == null) {
			showGoods(new RenqiFragment());
		}
		return view;
	}

	private void showGoods(Fragment fragment) {
		// replace removes whichever list fragment was there, so fl_goods holds one list at a time;
		// commit applies the change asynchronously.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_goods, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fenlei:
			startActivity(new Intent(getActivity(), MenuActivity.class));
			break;
		case R.id.btn_zhuanqu:
			startActivity(new Intent(getActivity(), ZhuanquActivity.class));
			break;
		case R.id.btn_shaidan:
			startActivity(new Intent(getActivity(), ShaidanActivity.class));
			break;
		case R.id.btn_gonggao:
			startActivity(new Intent(getActivity(), NormalProblem2Activity.class));
			break;
		case R.id.btn_renqi:
			showGoods(new RenqiFragment());
			break;
		case R.id.btn_zuixin:
			showGoods(new ZuixinFragment());
			break;
		case R.id.btn_jindu:
			showGoods(new JinduFragment());
			break;
		case R.id.btn_zongxu:
			showGoods(new ZongxuFragment());
			break;
		}
	}
}
