/*
 * Holds app-wide static state and constants. It keeps screen metrics and an application Context
 * that callers assign, paired string and int codes for action and ad wall types, and paging sizes.
 * It also keeps a language code and a device id that are worked out lazily and cached in static
 * fields. getAppId reads appContext, so that field must be set before the first call.
 */
package com.evnovex.ireading.store;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mirezo.unit.StringUtils;

import java.util.Locale;
import java.util.UUID;

public class IReadingGobal {

	public static float DisplayDensity;
	public static float DisplayDensityDPI;
	public static float DisplayXdpi;
	public static float DisplayYdpi;
	public static int DisplayWidth;
	public static int DisplayHeight;

	public static String LocalLanguage;

	/**
	 * Must be assigned before getAppId first runs, which uses it for the telephony service and the
	 * content resolver.
	 */
	public static Context appContext;

	public static final String LANGUAGE_CN = "cn";
	public static final String LANGUAGE_EN = "en";
	public static final String LANGUAGE_TC = "tc";

	// 读书详情
	public static final String kGetWisdomTypeReadbook = "read_book";
	/**
	 * Each string key has a matching int code; these run 1 to 10, and the wall types below restart
	 * at 1.
	 */
	public static final int kGetWisdomTypeReadbookCode = 1;
	// 随堂问答
	public static final String kGetWisdomTypeQuestion = "question";
	public static final int kGetWisdomTypeQuestionCode = 2;
	// 涂鸦
	public static final String kGetWisdomTypePaint = "paint";
	public static final int kGetWisdomTypePaintCode = 3;
	// 在线练习
	public static final String kGetWisdomTypeOnline = "online";
	public static final int kGetWisdomTypeOnlineCode = 4;
	// 登录
	public static final String kGetWisdomTypeLogin = "login";
	public static final int kGetWisdomTypeLoginCode = 5;
	// 修改评论
	public static final String kGetWisdomTypeUpdateReview = "update_review";
	public static final int kGetWisdomTypeUpdateReviewCode = 6;
	// 积分列表
	public static final String kGetWisdomTypePrize = "prize";
	public static final int kGetWisdomTypePrizeCode = 7;
	// 购买电子书
	public static final String kGetWisdomTypeBuybook = "buy_book";
	public static final int kGetWisdomTypeBuybookCode = 8;
	// 在购买电子书得到传过来的Prodid，
	public static final String kGetWisdomTypeBuybookProductId = "productid";
	public static final int kGetWisdomTypeBuybookProductIdCode = 9;
	// 广告
	public static final String kGetWisdomTypeAd = "ireading-ads";
	public static final int kGetWisdomTypeAdCode = 10;

	// 打开积分墙的方式
	// Youmi
	public static final String kGetWisdomWallTypeYoumi = "youmi";
	public static final int kGetWisdomWallTypeYoumiCode = 1;
	// Dianru
	public static final String kGetWisdomWallTypeDianru = "dianru";
	public static final int kGetWisdomWallTypeDianruCode = 2;
	// Limei
	public static final String kGetWisdomWallTypeLimei = "limei";
	public static final int kGetWisdomWallTypeLimeiCode = 3;

	// Tapjoy
	public static final String kGetWisdomWallTypeTapjoy = "tapjoy";
	public static final int kGetWisdomWallTypeTapjoyCode = 4;

	// Duomeng
	public static final String kGetWisdomWallTypeDuomeng = "duomeng";
	public static final int kGetWisdomWallTypeDuomengCode = 5;

	/**
	 * 应用类型 1：read book 2：mood book
	 */
	public static int APP_TYPE = 1;

	/**
	 * 我的积分的分页大小
	 */
	public static int PAGE_SIZE = 30;
	/**
	 * 用户收藏的页面 分页大小
	 */
	public static int COLLECTION_SIZE = 20;

	/**
	 * 返回当前时间， 单位毫秒
	 * 
	 * @return 时间，单位毫秒
	 */
	public static long getTimeMillis() {
		return System.currentTimeMillis();
	}

	private static String AppId = null;
	private static String DEVICETYPE="3";
	/**
	 * 1800000 ms is 30 minutes.
	 */
	public static long timeUp = 1800000;
	/**
	 * 取得语言
	 * 
	 * @return 系统语言代码，中文时为 "cn"
	 */
	public static String getLocalLanguage() {

		// Only an empty value triggers the locale lookup, so a language assigned to the public
		// field elsewhere is returned unchanged.
		if (StringUtils.isEmpty(LocalLanguage)) {
			LocalLanguage = Locale.getDefault().getLanguage();
			// Java reports Chinese as "zh", which is mapped to the same "cn" as LANGUAGE_CN; other
			// codes such as "en" pass through unchanged.
			if (LocalLanguage.equals("zh")) {
				LocalLanguage = "cn";
			}
		}

		return LocalLanguage;
	}

	/**
	 * 由设备号、SIM 卡序列号和 ANDROID_ID 生成的 uuid
	 * 
	 * @return uuid 字符串
	 */
	public static String getAppId() {
		if (StringUtils.isEmpty(AppId)) {
			TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

			String tmDevice, tmSerial, androidId;
			// Prefixing with "" turns a null result into the text "null", so the hashCode calls
			// below never see null.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);

			// The ANDROID_ID hash forms the high 64 bits; the low 64 bits hold the device id hash
			// shifted into the top 32, OR'd with the SIM serial hash.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			// Cached, so later calls skip the system lookups and return the same string.
			AppId = deviceUuid.toString();
		}
		return AppId;
	}

	
	public static String getDeviceType(){
		// Always "3", since the private field is never reassigned in this class.
		return DEVICETYPE;
	}
	
	public static String getAppType(){
		
		return "1";
	}
}
