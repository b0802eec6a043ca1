/*
 * Receives the payment result that WeChat delivers to the app and acts on it. onCreate reads the
 * user id and the pending purchase (count, goods id, period, payment type, buy flag) from shared
 * preferences, then hands the launching intent to the WeChat API, which calls back onResp. On
 * success with a pending purchase it shows the success panel, starts a background lookup of the
 * caller's city and IP, and after that lookup reports the purchase through HttpClientUtil. A
 * success without a pending purchase instead returns to MainActivity with a flag extra.
 */
package com.solrivex.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.solrivex.cn.MainActivity;
import com.solrivex.cn.R;
import com.solrivex.cn.TbRecordActivity;
import com.solrivex.cn.util.HttpClientUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private HttpClientUtil httpClientUtil;
    /**
     * The ip.url system property can override this; otherwise the default lookup endpoint is used.
     */
    public static final String sGetAddrUrl = System.getProperty("ip.url", "http://pv.sohu.com/cityjson?ie=utf-8");
    private int num;
    private int join_qishu;
    private int goods_id;
    private int good_qishu;
    private int user_id;
    private int zhifu_type;
    /**
     * Static, so the last looked-up ip and city are shared by all instances and kept between
     * payments until overwritten; both stay null until a lookup succeeds.
     */
    public static String user_ip;
    public static String city;
    /**
     * True while a purchase saved under the buy preferences waits for payment; onResp clears the
     * stored flag after using it.
     */
    private boolean buyFlag;
    private Button btn_continue_taobao, btn_look_record;
    private IWXAPI api;
    private LinearLayout successPage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_result);
        // Views must be bound before the listeners below are set and before handleIntent runs,
        // since onResp may show successPage.
        initView();
        //获取登录的用户id
        SharedPreferences sharedPreferences = getSharedPreferences("test", MODE_PRIVATE);
        user_id = sharedPreferences.getInt("user_id", 0);
        //获取商品参数
        SharedPreferences shared = getSharedPreferences(
                "buy", MODE_PRIVATE);
        num = shared.getInt("num", 1);
        goods_id = shared.getInt("good_id", 0);
        good_qishu = shared.getInt("good_qishu", 0);
        buyFlag = shared.getBoolean("buyFlag", false);
        SharedPreferences pref = getSharedPreferences("zhifucanshu", MODE_PRIVATE);
        zhifu_type = pref.getInt("zhifuType", 1);
        // Fixed at 1 rather than read from preferences.
        join_qishu = 1;
        httpClientUtil = new HttpClientUtil();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Placed after every field is loaded, because the response callback reads buyFlag and the
        // purchase values.
        api.handleIntent(getIntent(), this);
        btn_continue_taobao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(WXPayEntryActivity.this, MainActivity.class);
                intent.putExtra("paysuccesstotaobao", 1);
                startActivity(intent);
                finish();
            }
        });
        btn_look_record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(WXPayEntryActivity.this, TbRecordActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    private void weixinBuy() {
        getLocateCityNameAndIp();
        // The ip and city printed here are whatever the static fields already held, because the
        // lookup started above runs on another thread and has not finished yet.
        System.out.println("num----" + num);
        System.out.println("join_qishu----" + join_qishu);
        System.out.println("goods_id----" + goods_id);
        System.out.println("good_qishu----" + good_qishu);
        System.out.println("user_id----" + user_id);
        System.out.println("zhifu_type----" + zhifu_type);
        System.out.println("user_ip----" + user_ip);
        System.out.println("city----" + city);
        System.out.println("buyFlag----" + buyFlag);


    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the newest result; the fields
        // are not reloaded, so onResp still uses the values read in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        // Only errCode 0 counts as success; -2 just closes the screen, and any other code leaves
        // the screen as it is.
        if (resp.errCode == 0) {
            if (buyFlag) {
                successPage.setVisibility(View.VISIBLE);
                weixinBuy();
                SharedPreferences shared = getSharedPreferences("buy",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                // Once the stored flag is cleared, a later launch of this screen treats a success
                // as the non-purchase case and routes back to MainActivity.
                editor.putBoolean("buyFlag", false);
                editor.commit();
            } else {
                Intent intent = new Intent(WXPayEntryActivity.this, MainActivity.class);
                intent.putExtra("czpaysuccesstocz", 1);
                startActivity(intent);
                finish();
            }
        } else if (resp.errCode == -2) {
            finish();
        } else {
            if (resp.errCode == -1) {
            }
        }
    }

    private void initView() {
        btn_continue_taobao = (Button) findViewById(R.id.btn_continue_taobao);
        btn_look_record = (Button) findViewById(R.id.btn_look_record);
        successPage = (LinearLayout) findViewById(R.id.successPage);
    }

    /**
     * 获取所在地
     */
    public void getLocateCityNameAndIp() {
        // Runs the request on a new thread because Android forbids network access on the main
        // thread.
        new Thread() {
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet request = new HttpGet(sGetAddrUrl);
                    HttpResponse response = httpClient.execute(request);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(response
                                .getEntity());
                        System.out.println("result====" + result);
                        // 去掉返回内容前面的脚本前缀，只保留JSON部分
                        String jsonStr = result.substring(19, result.length());
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        city = jsonObject.getString("cname");
                        user_ip = jsonObject.getString("cip");
                        System.out.println("当前城市为：-----" + city);
                        System.out.println("当前ip为：-----" + user_ip);
                    }
                    httpClient.getConnectionManager().shutdown();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the lookup succeeded, so the purchase is still reported
                    // after a failed lookup, then with the previous or null static ip and city.
                    httpClientUtil.buyGoods(num, join_qishu, goods_id, good_qishu, user_id, zhifu_type, user_ip, city);
                }
            }
        }.start();
    }
}
