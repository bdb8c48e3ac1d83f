/*
 * Helpers shared by the certification code: dates and timestamps, resource lookup by name, toasts
 * posted through GHandler, form-encoded HTTP POSTs and the holiday list. getHolidaydata fills
 * holidays on a background thread, and getDayType reads that list to set Constants.isHoliday.
 * Until the fetch has finished, therefore, only weekends count as holidays. Each network call
 * blocks and is run on its own new thread.
 */
package com.obtalor.certification.utils;

import android.content.Context;
import android.widget.Toast;

import com.obtalor.certification.constants.Constants;
import com.obtalor.certification.constants.UrlConfig;
import com.obtalor.certification.log.Clog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	// holiday dates (yyyy-MM-dd) loaded from the server by getHolidaydata
	private static volatile List<String> holidays = new ArrayList<String>();

	public static String getRandomString(int length) {
		// A new Random is made on every call; a length of 0 returns "".
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	// 今天的日期 yyyy-MM-dd
	public static String getdate() {
		// Uses the default time zone. The same string is used in the anti-addiction keys and is
		// compared with the holiday entries, so server dates must use yyyy-MM-dd too.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// 当前时间戳（毫秒）
	public static String gettime() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static int getLayout(Context context, String name) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
		// rather than an exception.
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	// 可在任意线程调用，在主线程显示
	public static void showToast(final Context context, final String text) {
		// Relies on GHandler.doInit having run, because the toast is queued on GHandler's
		// main-looper handler.
		GHandler.runUIThread(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * POSTs the params as form fields (UTF-8) and returns the reply body, "" on failure. Blocks:
	 * call it off the main thread.
	 */
	public static String uploadparams1(String url, HashMap<String, String> params) {
		try {
			StringBuilder form = new StringBuilder();
			// Entries come in HashMap order, not insertion order. For example, {"a":"x
			// y","b":null} becomes "a=x+y&b=", or the same two pairs the other way round.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			// Any exception, including an HTTP error status raised when readBody calls
			// getInputStream, lands in the catch below and gives "".
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return readBody(conn);
		} catch (Exception e) {
			Clog.e("uploadparams1 " + url + " failed: " + e);
			return "";
		}
	}

	/**
	 * Reads the whole body in 4096-byte chunks until read returns -1, then disconnects and decodes
	 * the bytes as UTF-8.
	 */
	private static String readBody(HttpURLConnection conn) throws Exception {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}

	// 上传渠道实名信息（后台线程）
	public static void uploadCerdata(final HashMap<String, String> params) {
		new Thread(new Runnable() {
			public void run() {
				String ret = uploadparams1(UrlConfig.URL_UPLOAD_CERDATA, params);
				Clog.i("uploadCerdata ret=" + ret);
			}
		}).start();
	}

	// 获取节假日（后台线程）
	public static void getHolidaydata() {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(UrlConfig.URL_GET_HOLIDAY).openConnection();
					// No request method is set, so this is a GET. The reply must be a JSON object
					// with a "dates" array of strings; anything else throws and is logged.
					JSONArray dates = new JSONObject(readBody(conn)).getJSONArray("dates");
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < dates.length(); i++) {
						list.add(dates.getString(i));
					}
					// The new list replaces the reference only after it is fully built, and the
					// field is volatile, so getDayType sees either the old list or the complete
					// new one. A failed fetch keeps the previous list.
					holidays = list;
					Clog.i("holidays=" + list);
				} catch (Exception e) {
					Clog.e("getHolidaydata failed: " + e);
				}
			}
		}).start();
	}

	// 今天是否节假日：节假日列表中的日期或周末
	public static void getDayType() {
		int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// An exact string match against getdate(), so an entry in any other format never matches.
		Constants.isHoliday = holidays.contains(getdate())
				|| weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
		Clog.i("isHoliday=" + Constants.isHoliday);
	}
}
