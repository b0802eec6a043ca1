/*
 * Shows seven question rows, each paired with a hidden answer panel, and lets a tap on a question
 * open its answer while closing the others, so at most one answer is visible. The activity handles
 * every click itself. Seven counters, one per question, are shared by all the question cases.
 * Their parity decides whether the next tap opens or closes an answer, and opening resets all of
 * them. onResume hides every answer and resets the counters. A separate helper fetches a JSON
 * array of news items when the network is reachable and reads each item's fields.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

//常见问题
public class NormalProblemActivity extends Activity implements View.OnClickListener{
	
	private ImageView iv_back;//返回按钮
	/**
	 * Question and answer layouts are paired by number. The answer panels are hidden by onResume
	 * and are then shown or hidden only from onClick.
	 */
	private LinearLayout lay_one_problem,lay_one_answer,lay_two_problem,lay_two_answer,lay_three_problem,lay_three_answer,
		lay_four_problem,lay_four_answer,lay_five_problem,lay_five_answer,lay_six_problem,lay_six_answer,lay_seven_problem,
		lay_seven_answer;
	/**
	 * An odd value means the next tap on that question opens its answer, and an even value means
	 * it closes it. Every counter starts at 1, so the first tap on any question opens it.
	 */
	private int oneClickCount = 1;
	private int twoClickCount = 1;
	private int threeClickCount = 1;
	private int fourClickCount = 1;
	private int fiveClickCount = 1;
	private int sixClickCount = 1;
	private int sevenClickCount = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws when
		// the window content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_normal_problems);
		// Must come after setContentView, because findViewById searches the layout that was just
		// inflated.
		initView();
		
	}
	
	/**
	 * Runs only when HttpUtil reports network access. It requests GET_SHOUYE_XIAOXI with no extra
	 * parameters and parses the reply inside the callback.
	 */
	private void getXiaoxiData(){
		if(HttpUtil.getInstance().isNetWorkAccess(NormalProblemActivity.this)){
			RequestTask.getInstance().requestBase(HttpUrlConstant.GET_SHOUYE_XIAOXI, null, new IHandlerBack() {
				
				@Override
				public void iHandlerBack(String result) {
					System.out.println("-------result----normalproblem----"+result);
					try {
						// The reply must be a JSON array of objects. A non-array body or a missing
						// key throws JSONException, which is caught below and printed.
						JSONArray jsonArray = new JSONArray(result);
						for(int i=0;i<jsonArray.length();i++){
							// Each element's five news fields are copied into a map that is
							// created fresh for that iteration.
							Map<String, Object> map = new HashMap<String, Object>();
							int news_id = jsonArray.getJSONObject(i).getInt("news_id");
							int news_status = jsonArray.getJSONObject(i).getInt("news_status");
							String news_title = jsonArray.getJSONObject(i).getString("news_title");
							String news_content = jsonArray.getJSONObject(i).getString("news_content");
							String news_create_date = jsonArray.getJSONObject(i).getString("news_create_date");
							map.put("news_id", news_id);
							map.put("news_status", news_status);
							map.put("news_title",news_title);
							map.put("news_content", news_content);
							map.put("news_create_date", news_create_date);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	private void initView(){
		iv_back=(ImageView)findViewById(R.id.iv_back);
		lay_one_problem=(LinearLayout)findViewById(R.id.lay_one_problem);
		lay_one_answer=(LinearLayout)findViewById(R.id.lay_one_answer);
		lay_two_problem=(LinearLayout)findViewById(R.id.lay_two_problem);
		lay_two_answer=(LinearLayout)findViewById(R.id.lay_two_answer);
		lay_three_problem=(LinearLayout)findViewById(R.id.lay_three_problem);
		lay_three_answer=(LinearLayout)findViewById(R.id.lay_three_answer);
		lay_four_problem=(LinearLayout)findViewById(R.id.lay_four_problem);
		lay_four_answer=(LinearLayout)findViewById(R.id.lay_four_answer);
		lay_five_problem=(LinearLayout)findViewById(R.id.lay_five_problem);
		lay_five_answer=(LinearLayout)findViewById(R.id.lay_five_answer);
		lay_six_problem=(LinearLayout)findViewById(R.id.lay_six_problem);
		lay_six_answer=(LinearLayout)findViewById(R.id.lay_six_answer);
		lay_seven_problem=(LinearLayout)findViewById(R.id.lay_seven_problem);
		lay_seven_answer=(LinearLayout)findViewById(R.id.lay_seven_answer);
		// One listener serves the back button and all fourteen rows, so onClick tells them apart
		// by view id.
		iv_back.setOnClickListener(this);
		lay_one_problem.setOnClickListener(this);
		// Answer panels are registered too, but onClick has no case for their ids, so a tap on an
		// open answer falls through the switch and changes nothing.
		lay_one_answer.setOnClickListener(this);
		lay_two_problem.setOnClickListener(this);
		lay_two_answer.setOnClickListener(this);
		lay_three_problem.setOnClickListener(this);
		lay_three_answer.setOnClickListener(this);
		lay_four_problem.setOnClickListener(this);
		lay_four_answer.setOnClickListener(this);
		lay_five_problem.setOnClickListener(this);
		lay_five_answer.setOnClickListener(this);
		lay_six_problem.setOnClickListener(this);
		lay_six_answer.setOnClickListener(this);
		lay_seven_problem.setOnClickListener(this);
		lay_seven_answer.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back://如果点击的是返回按钮
			finish();
			break;
		case R.id.lay_one_problem://如果点击的是一问题，点击后展示问题答案
			// An even count means this answer was opened by an earlier tap, so this tap hides it.
			// The odd check below then fails, because the count is not changed between the two
			// tests.
			if(oneClickCount%2==0){//如果点击数是偶数，隐藏答案
				lay_one_answer.setVisibility(View.GONE);
			}
			if(oneClickCount%2==1){//点击奇数时出现答案
				// Every counter is reset to 1 before this question's own increment. After the tap,
				// this counter is 2 (next tap closes) and the others are 1 (next tap opens).
				// Trace: tap one and one becomes 2; tap two and all reset, two becomes 2, one goes
				// back to 1 and its answer is hidden, so tapping one again reopens it.
				oneClickCount = twoClickCount = threeClickCount = fourClickCount = fiveClickCount = sixClickCount = sevenClickCount = 1;
				lay_one_answer.setVisibility(View.VISIBLE);
				lay_two_answer.setVisibility(View.GONE);
				lay_three_answer.setVisibility(View.GONE);
				lay_four_answer.setVisibility(View.GONE);
				lay_five_answer.setVisibility(View.GONE);
				lay_six_answer.setVisibility(View.GONE);
				lay_seven_answer.setVisibility(View.GONE);
			}
			// The increment runs after both checks, so a closing tap moves the count from even to
			// odd, for example 2 to 3, ready to open again.
			oneClickCount++;
			break;
		// Questions two to seven repeat the same toggle and differ only in which answer becomes
		// visible.
		case R.id.lay_two_problem:
			if(twoClickCount%2==0){
				lay_two_answer.setVisibility(View.GONE);
			}
			if(twoClickCount%2==1){
				oneClickCount = twoClickCount = threeClickCount = fourClickCount = fiveClickCount = sixClickCount = sevenClickCount = 1;
				lay_one_answer.setVisibility(View.GONE);
				lay_two_answer.setVisibility(View.VISIBLE);
				lay_three_answer.setVisibility(View.GONE);
				lay_four_answer.setVisibility(View.GONE);
				lay_five_answer.setVisibility(View.GONE);
				lay_six_answer.setVisibility(View.GONE);
				lay_seven_answer.setVisibility(View.GONE);
			}
			twoClickCount++;
			break;
		case R.id.lay_three_problem:
			if(threeClickCount%2==0){
				lay_three_answer.setVisibility(View.GONE);
			}
			if(threeClickCount%2==1){
				oneClickCount = twoClickCount = threeClickCount = fourClickCount = fiveClickCount = sixClickCount = sevenClickCount = 1;
				lay_one_answer.setVisibility(View.GONE);
				lay_two_answer.setVisibility(View.GONE);
				lay_three_answer.setVisibility(View.VISIBLE);
				lay_four_answer.setVisibility(View.GONE);
				lay_five_answer.setVisibility(View.GONE);
				lay_six_answer.setVisibility(View.GONE);
				lay_seven_answer.setVisibility(View.GONE);
			}
			threeClickCount++;
			break;
		case R.id.lay_four_problem:
			if(fourClickCount%2==0){
				lay_four_answer.setVisibility(View.GONE);
			}
			if(fourClickCount%2==1){
				oneClickCount = twoClickCount = threeClickCount = fourClickCount = fiveClickCount = sixClickCount = sevenClickCount = 1;
				lay_one_answer.setVisibility(View.GONE);
				lay_two_answer.setVisibility(View.GONE);
				lay_three_answer.setVisibility(View.GONE);
				lay_four_answer.setVisibility(View.VISIBLE);
				lay_five_answer.setVisibility(View.GONE);
				lay_six_answer.setVisibility(View.GONE);
				lay_seven_answer.setVisibility(View.GONE);
			}
			fourClickCount++;
			break;
		case R.id.lay_five_problem:
			if(fiveClickCount%2==0){
				lay_five_answer.setVisibility(View.GONE);
			}
			if(fiveClickCount%2==1){
				oneClickCount = twoClickCount = threeClickCount = fourClickCount = fiveClickCount = sixClickCount = sevenClickCount = 1;
				lay_one_answer.setVisibility(View.GONE);
				lay_two_answer.setVisibility(View.GONE);
				lay_three_answer.setVisibility(View.GONE);
				lay_four_answer.setVisibility(View.GONE);
				lay_five_answer.setVisibility(View.VISIBLE);
				lay_six_answer.setVisibility(View.GONE);
				lay_seven_answer.setVisibility(View.GONE);
			}
			fiveClickCount++;
			break;
		case R.id.lay_six_problem:
			if(sixClickCount%2==0){
				lay_six_answer.setVisibility(View.GONE);
			}
			if(sixClickCount%2==1){
				oneClickCount = twoClickCount = threeClickCount = fourClickCount = fiveClickCount = sixClickCount = sevenClickCount = 1;
				lay_one_answer.setVisibility(View.GONE);
				lay_two_answer.setVisibility(View.GONE);
				lay_three_answer.setVisibility(View.GONE);
				lay_four_answer.setVisibility(View.GONE);
				lay_five_answer.setVisibility(View.GONE);
				lay_six_answer.setVisibility(View.VISIBLE);
				lay_seven_answer.setVisibility(View.GONE);
			}
			sixClickCount++;
			break;
		case R.id.lay_seven_problem:
			if(sevenClickCount%2==0){
				lay_seven_answer.setVisibility(View.GONE);
			}
			if(sevenClickCount%2==1){
				oneClickCount = twoClickCount = threeClickCount = fourClickCount = fiveClickCount = sixClickCount = sevenClickCount = 1;
				lay_one_answer.setVisibility(View.GONE);
				lay_two_answer.setVisibility(View.GONE);
				lay_three_answer.setVisibility(View.GONE);
				lay_four_answer.setVisibility(View.GONE);
				lay_five_answer.setVisibility(View.GONE);
				lay_six_answer.setVisibility(View.GONE);
				lay_seven_answer.setVisibility(View.VISIBLE);
			}
			sevenClickCount++;
			break;
		}
	}
	
	@Override
	protected void onResume() {//界面恢复时隐藏所有答案
		super.onResume();
		// onResume also follows onCreate, so this sets the starting state as well as closing any
		// open answer when the screen returns. Without the counter reset, a question left at an
		// even count would need two taps to open.
		oneClickCount = twoClickCount = threeClickCount = fourClickCount = fiveClickCount = sixClickCount = sevenClickCount = 1;
		lay_one_answer.setVisibility(View.GONE);
		lay_two_answer.setVisibility(View.GONE);
		lay_three_answer.setVisibility(View.GONE);
		lay_four_answer.setVisibility(View.GONE);
		lay_two_answer.setVisibility(View.GONE);
		lay_five_answer.setVisibility(View.GONE);
		lay_six_answer.setVisibility(View.GONE);
		lay_seven_answer.setVisibility(View.GONE);
	}
	
}
