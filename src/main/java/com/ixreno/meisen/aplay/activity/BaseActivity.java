/*
 * Registers each activity with AppManager on creation, picks the UI language, applies it to the
 * app resources, and offers two toast helpers. The language comes from the saved preference, or
 * else from the system language when it matches a supported code, or else from the static
 * defaultLanguage. switchLanguage writes its choice back to preferences, so after the first start
 * the saved value wins. EditRoomActivity and GuideActivity call super.onCreate before loading
 * their layouts, so those layouts use the chosen locale.
 */
package com.ixreno.meisen.aplay.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixreno.meisen.aplay.bean.MyLanguage;
import com.ixreno.meisen.aplay.utils.AppManager;
import com.ixreno.meisen.aplay.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Locale;

//基础类
public class BaseActivity extends AppCompatActivity {
	
	protected Context mContext;
	/**
	 * Built from the runtime class, so each subclass logs under its own simple name.
	 */
	public final String TAG = this.getClass().getSimpleName();
	
	//设置语言类型
	public static final String languageKey = "language";
	private final static Locale Locale_Russia = new Locale("ru","RUS");
	//创建一个语言列表
	static ArrayList<MyLanguage> languages = new ArrayList<MyLanguage>();
	static {
		// Order matters: getSysLanguage returns the first code that the system language starts
		// with.
		languages.add(new MyLanguage("中文", "zh"));
		languages.add(new MyLanguage("English", "en"));
		languages.add(new MyLanguage("Русский", "ru"));
	}
	//默认语言为英文
	public static String defaultLanguage = "en";
	/**
	 * Example: nothing saved and a system language of "ru" gives "ru"; a system language of "fr"
	 * makes getSysLanguage return "", so the static value stays ("en" unless an earlier activity
	 * changed it).
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getInstance().addActivity(this);
		
		//获取系统设置语言
		String sysLanguage = getSysLanguage(mContext);
						
		//获取本地化的语言
		String currentLanguage = PreferencesUtils.getString(mContext, languageKey, "");
		// An empty string here means no language has been saved yet.
		if(currentLanguage.equals("")) {
			if(!sysLanguage.equals(""))
				defaultLanguage = sysLanguage;
		}else {
			defaultLanguage = currentLanguage;
		}	
		
		Log.i(TAG, "设置语言为："+currentLanguage);
		//选择默认语言
		switchLanguage(defaultLanguage);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void showToast(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 10);
		toast.show();
	}
	
	/**
	 * Unlike the String overload, this one places the toast at the bottom instead of the centre.
	 */
	public void showToast(int msgId) {
		Toast toast = Toast.makeText(getApplicationContext(), msgId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 10);
		toast.show();
	}
	
	/**
	 * Matches by prefix, so "en_US" picks English; any unknown code falls back to
	 * Locale.getDefault(). The language string is saved as given, not the locale it resolved to.
	 */
	protected void switchLanguage(String language) {
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		if (language.startsWith("en")) {
			config.locale = Locale.ENGLISH;
		} else if (language.startsWith("zh")) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		}else if(language.startsWith("ru")){
			config.locale = Locale_Russia;
		}else {
			config.locale = Locale.getDefault();
		}
		resources.updateConfiguration(config, dm);
		PreferencesUtils.putString(mContext, languageKey, language);
	}
	
	/**
	 * Returns a supported code such as "zh", or "" when the system language is not in the list.
	 */
	public String getSysLanguage(Context context) {
		String systemLanguage = context.getResources().getConfiguration().locale.getLanguage();
		for (int i = 0; i < languages.size(); i++) {
			MyLanguage myLanguage = languages.get(i);
			String code = myLanguage.getCode();
			if (systemLanguage.startsWith(code)) {// 系统语言在支持的语言列表中
				return code;
			}
		}
		return "";
	}

}
