/*
 * Stores login and real-name state for the current user in the "IDCardUtil_file" preferences and
 * runs the login or certification flow on top of that state. Most per-user keys are prefixed with
 * CertifiactionAPI.muserId, so status, birthday and age belong to whichever id is current when
 * they are read. The exceptions are the last login user, the quick-registration flag, the
 * certified name and the per-account check flags. doLTCertifiactionLogic is the entry point. It
 * answers at once from stored state, or asks the server once per account, or shows a
 * quick-registration or certification dialog. Every path ends in a four-part callback of certified
 * flag, quick-registration flag, account name and age.
 */
package com.obtalor.certification.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obtalor.certification.api.CertifiactionAPI;
import com.obtalor.certification.api.CertifiactionModule;
import com.obtalor.certification.biz.CertificationHelper;
import com.obtalor.certification.config.CertifiactionConfig;
import com.obtalor.certification.dialog.QuickLoginTipDialog;
import com.obtalor.certification.dialog.QuickloginDialog;
import com.obtalor.certification.listener.Action;
import com.obtalor.certification.listener.Action2;
import com.obtalor.certification.listener.Action4;
import com.obtalor.certification.log.Clog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LTCertifiactionManager {

    /**
     * The write helpers use apply, which returns before the value reaches disk; a get on the same
     * preferences still sees the value at once.
     */
    private static void set(Context context, String key, String value)
    {
        SharedPreferences sp = context.getSharedPreferences("IDCardUtil_file", Context.MODE_PRIVATE);
        sp.edit().putString(key,value).apply();
    }

    private static void set(Context context, String key, int value)
    {
        SharedPreferences sp = context.getSharedPreferences("IDCardUtil_file", Context.MODE_PRIVATE);
        sp.edit().putInt(key,value).apply();
    }

    private static String get(Context context, String key, String defVal)
    {
        SharedPreferences sp = context.getSharedPreferences("IDCardUtil_file", Context.MODE_PRIVATE);
        return sp.getString(key,defVal);
    }

    private static int get(Context context, String key, int defVal)
    {
        SharedPreferences sp = context.getSharedPreferences("IDCardUtil_file", Context.MODE_PRIVATE);
        return sp.getInt(key,defVal);
    }


    public static void setLastLoginUser(Context context,String username)
    {
       set(context,"last_login_user",username);
    }

    public static String getLastLoginUser(Context context)
    {
        return get(context,"last_login_user","");
    }

    public static void setIsCurrentQuickReg(Context context,boolean quickReg)
    {
        set(context,"last_login_user_quick",quickReg?"1":"0");
    }

    public static boolean getIsCurrentQuickReg(Context context)
    {
        // Stored as "1" or "0"; when nothing is stored the default "0" reads as false.
        return "1".equals(get(context, "last_login_user_quick", "0"));
    }

    public static boolean checkLocalCertifiaction(Context context)
    {
        // Status is stored as an int; only 1 counts as certified, and the default 0 covers an id
        // with nothing stored.
        int status=get(context,CertifiactionAPI.muserId+"_"+"certifiaction_status",0);
        return status==1;
    }

    private static boolean isAlreadyCheckedCertifiaction(Context context,String userName)
    {
        // This flag is per account name, not per muserId. Once it is set, doLTCertifiactionLogic
        // stops asking the server for that account.
        return get(context,"certifiaction_check_flag_"+userName,0)==1;
    }

    private static void setAlreadyCheckedCertifiaction(Context context, String userName)
    {
        set(context,"certifiaction_check_flag_"+userName,1);
    }

    public static void setLocalCertifiactionStatus(Context context,boolean status,String userName,String idcard)
    {
        set(context,CertifiactionAPI.muserId+"_"+"certifiaction_status",status?1:0);
        set(context,"certifiaction_username",userName);
        // Reads a yyyyMMdd birthday from characters 6 to 13 of the ID string. A string shorter
        // than 14 characters throws StringIndexOutOfBoundsException. No age is stored on this
        // path, so getAge later derives it from the birthday.
        String strYear=idcard.substring(6,10);
        String strMonth=idcard.substring(10,12);
        String strDay=idcard.substring(12,14);
        set(context,CertifiactionAPI.muserId+"_"+"user_birthday",strYear+strMonth+strDay);

    }
    /*直接使用生日*/
    public static void setLocalCertifiactionStatusWithBirthday(Context context,boolean status,String userName,String birthday,int age)
    {
        set(context,CertifiactionAPI.muserId+"_"+"certifiaction_status",status?1:0);
        set(context,"certifiaction_username",userName);
        Clog.i("user_birthday=" + birthday);
        set(context,CertifiactionAPI.muserId+"_"+"user_birthday",birthday);
        set(context,CertifiactionAPI.muserId+"_"+"age",age);
    }


    public static int getAge(Context context)
    {
        // A stored 0 is treated as "no age saved", so the age is worked out from the birthday
        // instead.
        int userage=get(context,CertifiactionAPI.muserId+"_"+"age",0);

        if(userage==0){

            String dateStr=get(context,CertifiactionAPI.muserId+"_"+"user_birthday","");
            Clog.i("dateStr=" + dateStr);
            Date date = null;
            try {
                // An empty or malformed birthday fails to parse, and the method then returns 0.
                date = new SimpleDateFormat("yyyyMMdd").parse(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            // The difference of calendar years, less one while this year's birthday is still
            // to come.
            Date now = new Date();
            // getYear is offset from 1900 on both dates, so the difference is still the year gap.
            // For example, with birth year Y and current year Y+17, the result is 17, or 16 while
            // this year's birthday is still ahead.
            userage = now.getYear()- date.getYear();
            if(now.getMonth() < date.getMonth() || (now.getMonth() == date.getMonth() && now.getDate() < date.getDate())){
                userage--;
            }
        }
        return userage;
    }


    public static String getCertifiactionName(Context context)
    {
        return get(context,"certifiaction_username","");
    }

    // 根据本地和线上的实名状态，直接回调结果或弹出登录/认证界面
    public static void doLTCertifiactionLogic(final Activity activity, boolean autoLogin, final Action4<Boolean,Boolean,String,Integer> callback)
    {
        final String lastAccount=getLastLoginUser(activity);
        Clog.i("lastAccount="+lastAccount);
        // A locally stored certification wins; the callback gets true plus the age from getAge.
        if(checkLocalCertifiaction(activity))
        {
            Clog.i("getAge="+getAge(activity));
            if(callback!=null)
            {
                callback.onResult(true,false,lastAccount,getAge(activity));
            }
        }else {
            if(CertifiactionConfig.is_online)
            {
                // Online mode asks the server at most once per account; afterwards it reports not
                // certified with age 0, without asking again.
                boolean check_flag=isAlreadyCheckedCertifiaction(activity,lastAccount);
                if(check_flag)
                {
                    if(callback!=null)
                    {
                        callback.onResult(false,false,lastAccount,0);
                    }
                }
                else
                {
                    CertificationHelper.checkCertificationAccountStatus(activity, lastAccount, new Action2<Boolean,Integer>() {
                        @Override
                        public void onResult(Boolean isCertified,Integer age) {
                            // Only the checked flag is saved here; the server's certified result
                            // and age go to the callback but are not stored as the local status.
                            setAlreadyCheckedCertifiaction(activity,lastAccount);
                            if(callback!=null)
                            {
                                callback.onResult(isCertified,false,lastAccount,age);
                            }
                        }
                    });
                }
            }
            else
            {
                // Offline with auto-login and a remembered account reports not certified at once,
                // without showing any dialog.
                if(autoLogin&& !TextUtils.isEmpty(lastAccount))
                {
                    if(callback!=null)
                    {
                        callback.onResult(false,false,lastAccount,0);
                    }
                }
                else if(CertifiactionConfig.isClosePhoneBind())
                {
                    showQuickRegTipsUI(activity,callback);
                }
                else
                {
                    showCertifiactionUI(activity,callback);
                }


            }
        }
    }


    static void showQuickRegUI(final Activity activity, final Action4<Boolean,Boolean,String,Integer> callback)
    {
        // The current muserId is handed to the dialog.
        final String addition=CertifiactionAPI.muserId;
        QuickloginDialog dialog = new QuickloginDialog(activity, addition, new Action4<String, String,String, Integer>() {
            @Override
            public void onResult(String userName,String password, String token,Integer result) {
                if(callback!=null)
                {
                    // The quick-registration flag is saved only when a callback exists. The
                    // dialog's integer result is passed on in the age position.
                    LTCertifiactionManager.setIsCurrentQuickReg(activity,!CertifiactionConfig.isClosePhoneBind());
                    callback.onResult(false,true,userName,result);
                }
            }
        });
        dialog.show();
    }

    private static void showQuickRegTipsUI(final Activity activity, final Action4<Boolean,Boolean,String,Integer> callback)
    {
        // The dialog gets the negation of isGuestUserTimeUsed. Declining quick registration
        // reports not certified, quick flag true, an empty account and age 0.
        new QuickLoginTipDialog(activity,!PreventAddiction.isGuestUserTimeUsed(),new Action<Boolean>() {
            @Override
            public void onResult(Boolean isQuick) {
                if(isQuick)
                {
                    showQuickRegUI(activity,callback);
                }else
                {
                    if(callback!=null)
                    {
                        callback.onResult(false,true,"",0);
                    }
                }
            }
        }).show();
    }

    private static void showCertifiactionUI(final Activity activity, final Action4<Boolean,Boolean,String,Integer> callback)
    {
                CertifiactionModule.showCertificationUI(new Action2<Boolean,Integer>(){
                    @Override
                    public void onResult(Boolean isCertified,Integer age) {
                            if(callback!=null)
                            {
                                // The account name is read when the result arrives, not when the
                                // dialog opens, so a login that happens in between is reflected.
                                callback.onResult(isCertified, false, getLastLoginUser(activity),age);
                            }
                    }
                });
    }
}
