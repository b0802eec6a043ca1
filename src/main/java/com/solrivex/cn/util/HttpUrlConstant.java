/*
 * Holds the server base address and the full endpoint URLs built from it for each feature of the
 * app. URL is read once, when the class is initialised, from the system property server.url, with
 * a built-in default if the property is unset. Every other constant is URL plus a path, so setting
 * the property after first use of this class changes nothing.
 */
package com.solrivex.cn.util;

/**
 * Paths ending in "?" expect a query string appended directly, e.g. SEND_NUM + "a=1" gives
 * .../user/appSendNum?a=1. SEND_NUM and CHANGE_SEND_NUM are the same address, and so are the four
 * ZUIXIN, RENQI, ZONGXU and JINDU constants, so the server can tell those requests apart only by
 * what the caller sends.
 */
public class HttpUrlConstant {

	// 域名（系统属性 server.url 可指向别的服务器）
	public static final String URL = System.getProperty("server.url", "http://203.0.113.10:82");

	/** 注册 */
	public static final String REGISTER_ACCESS = URL + "/user/appRegist?";

	/** 获取发送短信验证码Link */
	public static final String SEND_NUM = URL + "/user/appSendNum?";

	/** 设置地址 */
	public static final String ADDRESS = URL + "/user/updateUserInfo?";

	/** 登录 */
	public static final String LOGIN_ACCESS = URL + "/user/apploginshiro?";

	/** 重置密码发送验证码 */
	public static final String CHANGE_SEND_NUM = URL + "/user/appSendNum?";

	/** 重置密码 */
	public static final String SAVE_ACCESS = URL + "/user/updatePwd?";

	/** 用户充值 */
	public static final String CHONGZHI = URL + "/charge/insertMe?";

	/** 用户查询充值记录 */
	public static final String CZ_RECORD = URL + "/charge/findMine?";

	/** 用户购买 */
	public static final String BUY_GOODS = URL + "/goods/buyGoods";

	/** 最新揭晓 */
	public static final String NEW_JIEXIAO = URL + "/winn/findRecentGoods?";

	/** 往期揭晓 */
	public static final String OLD_JIEXIAO = URL + "/winn/findHistoryWin?";

	/** 获取最新期数 */
	public static final String NEW_QISHU = URL + "/goods/findNewQishu?";

	/** 往期揭晓商品详情 */
	public static final String OLD_GOODS_DETAIL = URL + "/goods/findGoodsVo?";

	/** 中奖记录 */
	public static final String ZJ_RECORD = URL + "/winn/findWinnMine?";

	/** TB记录 */
	public static final String TB_RECORD = URL + "/order/findBuyList?";

	/** 夺宝记录 */
	public static final String GOODSBUY_RECORD = URL + "/winn/findHistoryBuyList?";

	/** 晒单分享 */
	public static final String SHARE_SHAIDAN = URL + "/winbill/findWin_BillGoods?";

	/** 资讯页面图片 */
	public static final String GET_APP_ADVS = URL + "/Advent/findAdvent";

	/** 开机页面图片 */
	public static final String GET_START_IMAGE = URL + "/Advent/getAdventStartImg";

	/** 首页消息流 */
	public static final String GET_SHOUYE_XIAOXI = URL + "/news/findAll";

	/** 发现消息流 */
	public static final String GET_FAXIAN_XIAOXI = URL + "/activity/findAll";

	/** 使用红包 */
	public static final String GET_BONUS_DATA = URL + "/bonus/usebonus?";

	/** 我的红包 */
	public static final String GET_BONUS_FINDMINE = URL + "/bonus/findMine?";

	/** 最新参与 */
	public static final String ZUIXIN_GOODS_ACCESS = URL + "/winn/findGoodsPageByRQ";

	/** 人气 */
	public static final String RENQI_GOODS_ACCESS = URL + "/winn/findGoodsPageByRQ";

	/** 总需 */
	public static final String ZONGXU_GOODS_ACCESS = URL + "/winn/findGoodsPageByRQ";

	/** 进度 */
	public static final String JINDU_GOODS_ACCESS = URL + "/winn/findGoodsPageByRQ";

	/** 保存获取余额的数据 */
	public static final String GET_BALANCE = URL + "/user/refershUser?";


	/** 夺宝页面获取参与人数 */
	public static final String GET_USER_BUY_STATE = URL + "/order/findUserJoin?";



	/** 我的晒单上传 */
	public static final String MY_SHAIDAN_UPLOAD = URL + "/winbill/uploadBill?";
	
	
	/** 微信支付 */
	public static final String WEIXIN_PAY = URL + "/wxPay/getWXpayBuy?";
	
	/** 上传头像 */
	public static final String UPLOAD_HEAD = URL + "/user/uploadHead?";

	/** 多期参与 */
	public static final String DUOQI_CANYU = URL + "/order/joinMore?";
}
