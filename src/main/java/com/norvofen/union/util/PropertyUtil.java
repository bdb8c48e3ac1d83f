package com.norvofen.union.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The SDK settings from assets/norvofen.properties, read on first use and kept for the life of
 * the process.
 */
public class PropertyUtil {
	private static final String TAG = "PropertyUtil";
	private static final String CONFIG_FILE = "norvofen.properties";// 配置文件
	private static Properties mConfig = null;// 配置缓存
	// 读取配置, 没有该项时返回def
	public static synchronized String getConfig(Context context, String key, String def) {
		if (mConfig == null) {
			Properties config = new Properties();
			try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
				config.load(new InputStreamReader(in, "UTF-8"));
			} catch (IOException e) {
				Log.e(TAG, "读取配置文件失败: " + CONFIG_FILE, e);
			}
			mConfig = config;
		}
		return mConfig.getProperty(key, def);
	}
}
