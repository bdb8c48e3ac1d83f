/*
 * Keeps per-user spending totals in private preferences and decides whether a payment may go ahead
 * under the anti-addiction rules. Totals live under keys built from the username and the current
 * day or month, so each period starts from zero on its own. dobillingpayment reports 1 (allow) or
 * 0 (refuse) through the listener. It takes the certification state from CertificationInfo and the
 * limits from CertifiactionConfig. getbillingLimitPrice writes the age-tier limits into the static
 * Constants fields before they are compared. Checking a payment does not add to the stored totals:
 * addTodayPrice and addMonthPrice have to be called separately.
 */
package com.obtalor.certification.limit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.obtalor.anti.sdk.Anti_Adapter;
import com.obtalor.certification.api.CertifiactionAPI;
import com.obtalor.certification.config.CertifiactionConfig;
import com.obtalor.certification.config.CertificationInfo;
import com.obtalor.certification.constants.Constants;
import com.obtalor.certification.listener.CertificationTipsListener;
import com.obtalor.certification.log.Clog;
import com.obtalor.certification.utils.PreventAddiction;
import com.obtalor.certification.utils.Utils;

/***
* 用户计费限制
 *用户未成年需要限制计费
 *18岁以上计费不作限制
* */
public class CertificationLimit {

    /**
     * One shared instance, created by getInstance on its first call; later calls ignore their
     * context argument.
     */
    private static CertificationLimit instance = null;
    private static Context context = null;
    private SharedPreferences spf = null;

    public CertificationLimit(Context context) {
        this.context = context;
        spf = context.getSharedPreferences("certification_price_file", Context.MODE_PRIVATE);
    }

    public static CertificationLimit getInstance(Context context) {
        if (instance == null)
            instance = new CertificationLimit(context);
        return instance;
    }

    /**
     * Reopens the preferences if the field is null, so every read and write below has a usable
     * store.
     */
    private void checkSpf() {
        if (spf == null)
            spf = context.getSharedPreferences("certification_price_file", Context.MODE_PRIVATE);
    }

    public void addTodayPrice(String username, int price) {
        Clog.i("addTodayPrice price=" + price);
        Clog.i("addTodayPrice username=" + username);
        checkSpf();
        Clog.i("增加今日消费:" + username + "___" + price);
        String time = Utils.getdate();
        // The key is username, "_", the date string, then "today_price"; for user "a" and date
        // string D it is "a_Dtoday_price". When the date changes, a fresh key is read and starts
        // from 0.
        int todayPrice = spf.getInt(username + "_" + time + "today_price", 0);
        SharedPreferences.Editor edit = spf.edit();
        edit.putInt(username + "_" + time + "today_price", todayPrice + price);
        Clog.i("今日消费已到:" + username + "___" + (todayPrice + price));
        // commit writes synchronously, so a getTodayPrice call right after sees the new sum.
        edit.commit();
    }

    public int getTodayPrice(String username) {
        checkSpf();
        String time = Utils.getdate();
        int price = spf.getInt(username + "_" + time + "today_price", 0);
        Clog.i("获取今日消费:" + username + "___" + price);
        return price;
    }

    /**
     * Turns a three-part date such as "Y-M-D" into "Y-M". Any other shape leaves the empty string,
     * so all months then share the key "name__month_price". As a side effect it refreshes
     * Constants.DATATIME.
     */
    private String getMonth() {
        String time = "";
        try {
            Constants.DATATIME = Utils.getdate();
            if (Constants.DATATIME.contains("-")) {
                String[] times = Constants.DATATIME.split("-");
                if (times.length == 3) {
                    time = times[0] + "-" + times[1];
                }
            }
        } catch (Throwable e) {
            // Fallback when reading or splitting the date throws; android.text.format.Time counts
            // t.month from 0.
            Time t = new Time();
            t.setToNow();
            time = t.year + "-" + t.month;
        }
        return time;
    }

    public void addMonthPrice(String username, int price) {
        Clog.i("增加月计费:" + username + "___" + price);
        checkSpf();
        String time = getMonth();
        // Same read-add-write pattern as the daily total, keyed per month with a "_month_price"
        // suffix.
        int MonthPrice = spf.getInt(username + "_" + time + "_month_price", 0);
        SharedPreferences.Editor edit = spf.edit();
        edit.putInt(username + "_" + time + "_month_price", MonthPrice + price);
        Clog.i("月计费已到:" + username + "___" + (MonthPrice + price));
        edit.commit();

    }

    public int getMonthPrice(String username) {
        checkSpf();
        String time = getMonth();
        int peice = spf.getInt(username + "_" + time + "_month_price", 0);
        Clog.i("获取月计费:" + username + "___" + peice);
        return peice;
    }


    /*支付前的防沉迷检测：回调 1 表示允许计费，0 表示不允许
      1.渠道自带防沉迷或未开启防沉迷：直接计费
      2.未实名：先去实名认证
      3.已实名：成年直接计费，未成年按年龄做计费限制
    */
    public void dobillingpayment(float price, CertificationTipsListener mcallback) {
        // The checks run in a fixed order, and the first match decides. Channel-side
        // anti-addiction comes first, then the global switch, then real-name status, then age.
        if (Anti_Adapter.Instance().ChannelHave_PreventAddition()) {
            Clog.i("使用渠道防沉迷的，直接计费，不使用计费限制");
            mcallback.onResult(1);
        }else if (!CertifiactionConfig.OPEN_PREVENT_ADDICATION) { //未开启防沉迷的直接计费
            Clog.i("未开启防沉迷，直接计费");
            mcallback.onResult(1);
        } else {//开启了防沉迷开关
            if (CertificationInfo.Instance.isCertification == false) {  //未实名
                // Starts real-name certification and refuses this payment; the caller has to retry
                // after certification completes.
                CertifiactionAPI.doCertification(true);
                mcallback.onResult(0);
            } else {//已实名

                int age = CertificationInfo.Instance.userage;

                if (age >= 18) {
                    mcallback.onResult(1);
                } else {
                    // In test mode every minor is refused with a toast, before any age limits
                    // apply.
                    if (CertifiactionConfig.getIsTestMode()) {
                        mcallback.onResult(0);
                        Utils.showToast(context, "未成年用户暂未开放付费功能");
                        return;
                    }

                    // Under 8 is always refused, whatever the amount.
                    if (age < 8) {
                        PreventAddiction.showGameTime(2, 5, 2, "", false);
                        mcallback.onResult(0);
                        return;
                    }


                    // Must run before the comparisons below, because it sets the static Constants
                    // limits for this age.
                    getbillingLimitPrice(age);
                    Clog.i("当月已消费=" + getMonthPrice(CertificationInfo.Instance.username));
                    // Compares this single payment, not the stored daily total, against the daily
                    // limit. For example, price 60 with a daily limit of 50 is refused here.
                    if (price >= Constants.todayLimitPrice) {
                        PreventAddiction.showGameTime(2, 6, 2, "", false);
                        mcallback.onResult(0);
                    } else if (price >= Constants.monthLimitPrice
                            || getMonthPrice(CertificationInfo.Instance.username) >= Constants.monthLimitPrice) {
                        PreventAddiction.showGameTime(2, 7, 2, "", false);
                        mcallback.onResult(0);
                    } else
                        mcallback.onResult(1);
                }
            }
        }

    }

    /**
     * Ages 8 to 15 get tier-1 limits, and ages 16 to 17 get tier-2 limits. Every other age also
     * gets tier 2, so age 7 or 20 ends up with the same values as 17.
     */
    public static void getbillingLimitPrice(int age) {
        if (age >= 8 && age < 16) {
            Constants.todayLimitPrice = CertifiactionConfig.TODAY_1_LIMIT_PRICE;
            Constants.monthLimitPrice = CertifiactionConfig.MONTH_1_LIMIT_PRICE;
        } else if (age >= 16 && age < 18) {
            Constants.todayLimitPrice = CertifiactionConfig.TODAY_2_LIMIT_PRICE;
            Constants.monthLimitPrice = CertifiactionConfig.MONTH_2_LIMIT_PRICE;
        } else {
            Constants.todayLimitPrice = CertifiactionConfig.TODAY_2_LIMIT_PRICE;
            Constants.monthLimitPrice = CertifiactionConfig.MONTH_2_LIMIT_PRICE;
        }
    }

}
