/*
 * Publishes a titled text entry for the win named by the win_id extra. The publish button checks
 * the title and then the content for emptiness. upload then sends winId, the user_id from the
 * "test" preferences and the URL-encoded texts as query parameters through RequestTask. A
 * "success" result closes the screen; any other result, or an answer that is not parsable, shows
 * the failure toast and keeps the input.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FabiaoShaidanActivity extends Activity {
	private EditText et_shaidan_title;
	private EditText et_shaidan_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fabiao_shaidan);
		et_shaidan_title = (EditText) findViewById(R.id.et_shaidan_title);
		et_shaidan_content = (EditText) findViewById(R.id.et_shaidan_content);
		// Defaults to 0 when the extra is absent; it is final so the click handler can capture it.
		final int win_id = getIntent().getIntExtra("win_id", 0);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_fabiao)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = et_shaidan_title.getText().toString();
				String content = et_shaidan_content.getText().toString();
				// Only an exactly empty string is refused, so text made only of spaces passes.
				if (title.equals("")) {
					Toast.makeText(FabiaoShaidanActivity.this, "请填写晒单标题", Toast.LENGTH_SHORT).show();
				} else if (content.equals("")) {
					Toast.makeText(FabiaoShaidanActivity.this, "请填写晒单内容", Toast.LENGTH_SHORT).show();
				} else {
					upload(win_id, title, content);
				}
			}
		});
	}

	/**
	 * Does nothing, with no message, when offline. The texts are URL-encoded as UTF-8, while the
	 * two ids are ints appended as they are.
	 */
	public void upload(int win_id, String title, String content) {
		if (HttpUtil.getInstance().isNetWorkAccess(this)) {
			try {
				String params = "winId=" + win_id
						+ "&userId=" + getSharedPreferences("test", MODE_PRIVATE).getInt("user_id", 0)
						+ "&title=" + URLEncoder.encode(title, "UTF-8")
						+ "&content=" + URLEncoder.encode(content, "UTF-8");
				RequestTask.getInstance().requestBase(HttpUrlConstant.MY_SHAIDAN_UPLOAD + params, null, new IHandlerBack() {
					@Override
					public void iHandlerBack(String result) {
						try {
							if (new JSONObject(result).getString("result").equals("success")) {
								Toast.makeText(FabiaoShaidanActivity.this, "晒单成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(FabiaoShaidanActivity.this, "晒单失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(FabiaoShaidanActivity.this, "晒单失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
