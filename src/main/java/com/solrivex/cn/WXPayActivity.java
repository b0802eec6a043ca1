/*
 * Gets the user's public IP in the background when the screen is created, and on a button press
 * asks the app server for a WeChat prepay order for that IP, amount and user. The XML reply is
 * parsed into a map, and its merchant and prepay ids fill the shared PayReq. That request is
 * signed with MD5 over its fields plus the key, then sent through the WeChat API. The static
 * user_ip is written by the lookup thread and read on the click, so an early press sends whatever
 * value it holds then.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.MD5;
import com.solrivex.cn.util.RequestTask;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class WXPayActivity extends Activity{
	/**
	 * The address comes from the "ip.url" system property, falling back to the built-in default
	 * when the property is unset.
	 */
	public static final String sGetAddrUrl = System.getProperty("ip.url", "http://pv.sohu.com/cityjson?ie=utf-8");
	private IWXAPI api;
	PayReq req;
	/**
	 * It is set in onCreate and read by genAppSign as the last "key=" pair of the signing string;
	 * because it is static, every instance shares it.
	 */
	private static String key;
	/**
	 * genPayReq and genAppSign append the signing string and signature here, so it grows with each
	 * payment attempt.
	 */
	StringBuffer sb;
	/**
	 * It is volatile because the lookup thread writes it while the UI thread reads it, and it
	 * stays null until a lookup succeeds.
	 */
	public static volatile String user_ip;
	public static volatile String city;//解析出来的城市名
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay);
		// No app id is given here, which is why startPay registers the id before sending.
		api = WXAPIFactory.createWXAPI(this, null);
		req = new PayReq();
		sb = new StringBuffer();
		key = "YOUR_MCH_API_KEY";
		// This returns at once, and user_ip is filled later by the background thread.
		getLocateCityNameAndIp();
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry extras, or getExtras returns null and this line throws. A missing
		// key reads as 0.
		final int uid = bundle.getInt("userid");
		int num = bundle.getInt("num");
		// Whole yuan become fen: num 3 gives 300.
		final int total_money= num * 100;
		Button appay_btn = (Button) findViewById(R.id.appay_btn);
		appay_btn.setOnClickListener(new View.OnClickListener() {//订单信息网络请求
			@Override
			public void onClick(View v) {
				System.out.println("user_ip----"+user_ip);
				System.out.println("total_money----"+total_money);
				System.out.println("uid----"+uid);
				System.out.println("isinsert----"+0);
				// isinsert is always 0 from this button, and user_ip may still be null here.
				getPrePayData(user_ip, total_money, uid, 0);
				Toast.makeText(WXPayActivity.this, "获取订单中...", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Get prepayId from WX server.
	 *user_ip	参与一元购的用户IP
		total_money	用户金额，单位是分，例如充值1块钱，该值是100
		uid	用户的ID
		isinsert	是否是插入数据
	 */
	public void getPrePayData(String user_ip,int total_money,int uid,int isinsert){
		// With no network the method returns silently, with no request and no message.
		if (HttpUtil.getInstance().isNetWorkAccess(WXPayActivity.this)) {
			try {
				String parameterValue="user_ip="+user_ip+"&total_money="+
			URLEncoder.encode(Integer.toString(total_money),"UTF-8")+"&uid="+
			URLEncoder.encode(Integer.toString(uid),"UTF-8")+"&isinsert="+
			URLEncoder.encode(Integer.toString(isinsert),"UTF-8");
				RequestTask.getInstance().requestBase(HttpUrlConstant.WEIXIN_PAY + parameterValue, null,new IHandlerBack() {
							// 解析预支付订单返回的xml，然后发起支付
							@Override
							public void iHandlerBack(String weixinData) {
								System.out.println("-------result----weixinData----"+weixinData);
								// A null map means the XML could not be parsed. A parsed reply
								// lacking a key yields null for that field below.
								Map<String, String> result = decodeXml(weixinData);
								if (result == null) {
									Toast.makeText(WXPayActivity.this, "获取订单失败", Toast.LENGTH_SHORT).show();
									return;
								}
								System.out.println("mch_id---------"+result.get("mch_id"));
								System.out.println("nonce_str---------"+result.get("nonce_str"));
								System.out.println("prepay_id---------"+result.get("prepay_id"));
								System.out.println("appid---------"+"YOUR_WX_APP_ID");
								// These callback fields carry the ids into genPayReq, so they must
								// be set before it runs.
								partnerid = result.get("mch_id");
								prepayid = result.get("prepay_id");
								String noncestr = result.get("nonce_str");
								String timeStamp = System.currentTimeMillis()+"";
								System.out.println("timeStamp---->"+timeStamp);
								
								// Order matters: genPayReq fills and signs req, and startPay sends
								// it.
								genPayReq();
								startPay();
							}
							private String partnerid;
							private String prepayid;
							
							private void genPayReq() {
								req.appId = "YOUR_WX_APP_ID";
								req.partnerId = partnerid;
								req.prepayId = prepayid;
								req.packageValue = "prepay_id="+prepayid;
								req.nonceStr = genNonceStr();
								req.timeStamp = String.valueOf(genTimeStamp());
								// The names are listed in alphabetical order, and genAppSign joins
								// them in list order without sorting, so a new field must go in
								// its alphabetical place.
								List<NameValuePair> signParams = new LinkedList<NameValuePair>();
								signParams.add(new BasicNameValuePair("appid", req.appId));
								signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
								signParams.add(new BasicNameValuePair("package", req.packageValue));
								signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
								signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
								signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

								req.sign = genAppSign(signParams);

								sb.append("sign\n"+req.sign+"\n\n");

								Log.e("orion",signParams.toString());
							}

							// It joins each pair as name=value& and appends key=<key>, giving
							// "appid=A&noncestr=N&package=prepay_id=P&partnerid=M&prepayid=P&timestamp=T&key=K",
							// then returns the MD5 hex of its default-charset bytes. Values are
							// not escaped.
							private String genAppSign(List<NameValuePair> params) {
								// This local builder shadows the activity's sb field, which is why
								// the debug append below qualifies it with WXPayActivity.this.
								StringBuilder sb = new StringBuilder();

								for (int i = 0; i < params.size(); i++) {
									sb.append(params.get(i).getName());
									sb.append('=');
									sb.append(params.get(i).getValue());
									sb.append('&');
								}
								sb.append("key=");
								sb.append(key);

								WXPayActivity.this.sb.append("sign str\n"+sb.toString()+"\n\n");
								String appSign = MD5.getMessageDigest(sb.toString().getBytes());
								Log.e("orion",appSign);
								return appSign;
							}

							private long genTimeStamp() {
								// Milliseconds become whole seconds: 12345678 ms gives 12345.
								return System.currentTimeMillis() / 1000;
							}

							private String genNonceStr() {
								Random random = new Random();
								// It draws an integer from 0 to 9999 and hashes its decimal text,
								// so there are at most 10000 distinct nonces.
								return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
							}

							private void startPay() {
								// The app id is registered right before each send, because the API
								// was created without one.
								api.registerApp("YOUR_WX_APP_ID");
								api.sendReq(req);
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * parse xml
	 */
	public Map<String,String> decodeXml(String content) {

		try {
			// The result is a flat map from each element name to its text. Elements named "xml"
			// are skipped, and a repeated name keeps its last value.
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName=parser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:

						if("xml".equals(nodeName)==false){
							// nextText reads up to the matching end tag and throws if the element
							// has child elements. Any exception makes the method return null.
							xml.put(nodeName,parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				event = parser.next();
			}

			return xml;
		} catch (Exception e) {
			Log.e("orion",e.toString());
		}
		return null;

	}
	
	/**
	 * 获取所在城市名和IP
	 */
	public void getLocateCityNameAndIp(){
		// A plain thread outlives the activity; its results land in the static fields.
		new Thread(){
			public void run(){
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(sGetAddrUrl);
					HttpResponse response = client.execute(httpGet);
					// On any status other than 200, city and user_ip keep their previous values.
					if (response.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(response.getEntity());
						System.out.println("result===="+result);
						// The first 19 characters are dropped, so the JSON object must start
						// exactly at index 19 of the reply.
						String jsonStr = result.substring(19, result.length());
						JSONObject jsonobject = new JSONObject(jsonStr);
			            // city is assigned before user_ip, so if "cip" is missing the
			            // JSONException leaves city updated but user_ip unchanged.
			            city = jsonobject.getString("cname");
			            user_ip = jsonobject.getString("cip");
			            System.out.println("当前城市为：-----"+city);
			            System.out.println("当前ip为：-----"+user_ip);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}.start();
	}
}
