package com.pelmevex.appstore.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.pelmevex.appstore.AppDetailInfoFragment;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.usermodel.UserCenterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Utils {
	/** 大陆手机号：1 开头的 11 位数字，第二位 3-9 */
	private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
	/** 用户名：小写字母开头，4-16 位小写字母加数字（与服务器错误码 11 的提示一致） */
	private static final Pattern USERNAME = Pattern.compile("[a-z][a-z0-9]{3,15}");
	private static final Pattern EMAIL = Pattern
			.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	/** 短信验证码：4-6 位数字，调用处随后 Integer.parseInt */
	private static final Pattern CODE = Pattern.compile("\\d{4,6}");
	/** 登录框的邮箱补全后缀 */
	private static final String[] MAIL_DOMAINS = { "qq.com", "163.com", "126.com", "sina.com",
			"sohu.com", "139.com", "gmail.com", "hotmail.com" };

	public static boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean checkUsername(String username) {
		return username != null && USERNAME.matcher(username).matches();
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isValideCode(String code) {
		return code != null && CODE.matcher(code).matches();
	}

	/**
	 * The password sent to the store login: the MD5 (32 lowercase hex) of id followed by password.
	 */
	public static String encryptionPwd(String id, String pwd) {
		return FileUtil.hashKeyForDisk(id + pwd);
	}

	/**
	 * Completions of a typed account as mail addresses: "abc" gives "abc@qq.com", ...; "abc@1"
	 * keeps only the domains starting with "1".
	 */
	public static List<String> mailReminderUtil(String id) {
		List<String> list = new ArrayList<String>();
		int at = id.indexOf('@');
		String name = at < 0 ? id : id.substring(0, at);
		String typed = at < 0 ? "" : id.substring(at + 1);
		if (name.length() == 0) {
			return list;
		}
		for (String domain : MAIL_DOMAINS) {
			if (domain.startsWith(typed)) {
				list.add(name + "@" + domain);
			}
		}
		return list;
	}

	/**
	 * Shows the message of a client-side failure code and returns true: NETWORK_ERROR the
	 * request failed, SERVER_ERROR the reply could not be read. Any other code is left to the
	 * caller (false).
	 */
	public static boolean errorReminder(Context context, int code) {
		switch (code) {
		case UserCenterManager.NETWORK_ERROR:
			DialogUtils.showToast(context, "网络连接失败，请检查网络");
			return true;
		case UserCenterManager.SERVER_ERROR:
			DialogUtils.showToast(context, "服务器数据格式错误");
			return true;
		default:
			return false;
		}
	}

	/**
	 * Disables the get-code button and counts down on it once a second, e.g. "60秒后重新获取";
	 * at the end its own text comes back and it is enabled again.
	 */
	public static void SecondStart(final Button button, int second) {
		final CharSequence text = button.getText();
		button.setEnabled(false);
		new CountDownTimer(second * 1000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				button.setText(text);
				button.setEnabled(true);
			}
		}.start();
	}

	/**
	 * Apps found through the Baidu search (flag "3") come from Android stores and have no iOS
	 * rating.
	 */
	public static boolean isFromAndroid(RankAppInfo info) {
		return info != null && AppDetailInfoFragment.BAIDU_SEARCH_RESULT_FLAG.equals(info.getSFlag());
	}

	/**
	 * True when the top activity of this app's task has the simple class name given.
	 */
	public static boolean isForeground(Context context, String className) {
		if (context == null || className == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		ComponentName top = tasks.get(0).topActivity;
		String name = top.getClassName();
		return className.equals(name.substring(name.lastIndexOf('.') + 1));
	}

	/**
	 * The name of a rank list by its id (RankFragment: 1 free, 2 best-selling, 3 paid).
	 */
	public static String getRandString(int rankId) {
		switch (rankId) {
		case 1:
			return "免费榜";
		case 2:
			return "畅销榜";
		case 3:
			return "付费榜";
		default:
			return "";
		}
	}

	public static int dipTopx(float dpValue) {
		return DensityUtil.dip2px(PelmevexApplication.getInstance(), dpValue);
	}

	public static int px2sp(float pxValue) {
		float scale = PelmevexApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}
}
