package com.solrivex.cn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrivex.cn.util.HttpUrlConstant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadHeadsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upload_heads);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_choose_head)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no data, closes the screen without uploading.
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		final Uri uri = data.getData();
		// Read on the main thread before the worker starts; it is 0 when no user is stored.
		final int uid = getSharedPreferences("test", MODE_PRIVATE).getInt("user_id", 0);
		new Thread() {
			public void run() {
				boolean ok = false;
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					InputStream in = getContentResolver().openInputStream(uri);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// Copies the whole image into memory in 4096-byte chunks.
					byte[] buf = new byte[4096];
					int len;
					try {
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
					} finally {
						// Closes the input even when a read fails.
						in.close();
					}
					HttpPost request = new HttpPost(HttpUrlConstant.UPLOAD_HEAD + "uid=" + uid);
					request.setEntity(new ByteArrayEntity(out.toByteArray()));
					String result = EntityUtils.toString(client.execute(request).getEntity());
					// Any exception (reading, HTTP or JSON) leaves ok false, so the user sees the
					// failure toast.
					ok = new JSONObject(result).getString("result").equals("success");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Frees the client's connections whether or not the upload succeeded.
					client.getConnectionManager().shutdown();
				}
				final boolean success = ok;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success) {
							Toast.makeText(UploadHeadsActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(UploadHeadsActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
