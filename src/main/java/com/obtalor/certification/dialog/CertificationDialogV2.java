/*
 * Modal dialog that collects a name and an ID number and submits them for real-name verification.
 * show() inflates the views, wires the two click handlers and makes the dialog non-cancelable.
 * Confirm validates the input locally, disables itself and posts the data on a background thread.
 * The thread re-enables the button through the main-looper handler. When the server returns status
 * 1, the dialog saves the result locally, dismisses and reports (true, age). The close icon
 * dismisses and reports (false, 0).
 */
package com.obtalor.certification.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obtalor.anti.sdk.Anti_SDK;
import com.obtalor.certification.api.CertifiactionAPI;
import com.obtalor.certification.config.CertifiactionConfig;
import com.obtalor.certification.config.CertificationInfo;
import com.obtalor.certification.constants.UrlConfig;
import com.obtalor.certification.listener.Action2;
import com.obtalor.certification.log.Clog;
import com.obtalor.certification.utils.IDCardUtil;
import com.obtalor.certification.utils.LTCertifiactionManager;
import com.obtalor.certification.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏中的实名认证框
 */
public class CertificationDialogV2 extends Dialog{
	private Context mContext = null;
	private Button btnConfirm = null;
	private ImageView ivClose = null;
	private EditText mUserName = null;
	private EditText mCid = null;
	/**
	 * Receives (success, age). It may be null; each call site checks it first.
	 */
	private Action2<Boolean,Integer> listener = null;
	private int buttonNum = 2;
	
	/**
	 * The worker thread cannot touch views, so it sends message 1 here to re-enable the confirm
	 * button on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				btnConfirm.setEnabled(true);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * @param context 上下文对象
	 * @param buttonNum 2 表示显示关闭按钮，其他值隐藏关闭按钮
	 * @param hint
	 * @param listener 监听
	 */
	public CertificationDialogV2(Context context,int buttonNum,String hint, Action2<Boolean,Integer> listener) {
		super(context, android.R.style.Theme_Panel);
		// Dims the screen behind the panel-themed dialog by the configured amount, 0.9 by default.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setDimAmount(CertifiactionConfig.getDimAmount());
		this.mContext=context;
		this.listener=listener;
		this.buttonNum = buttonNum;
	}
	
	public void show() {
		super.show();
		// initView must run before setFunction, because setFunction attaches listeners to the
		// views that initView looks up. setCancelable(false) leaves the close icon or a successful
		// verification as the only ways out.
		initView();
		setFunction();
		setCancelable(false);
	}
	
	private void initView(){
	    int layoutId = Utils.getLayout(getContext(), "ltpay_layout_certifiaction"); 
	    View dialog_view = getLayoutInflater().inflate(layoutId, null);
	    ivClose = dialog_view.findViewById(Utils.getId(getContext(), "ltcertifiaction_close"));
	    mUserName = dialog_view.findViewById(Utils.getId(getContext(), "ltcertifiaction_edit_account"));
	    mCid = dialog_view.findViewById(Utils.getId(getContext(), "ltcertifiaction_cid"));
	    btnConfirm = dialog_view.findViewById(Utils.getId(getContext(), "ltcertifiaction_btn_submit"));
		// Only buttonNum 2 shows the close icon. With 1 or 3, for example, the user cannot leave
		// without verifying.
		ivClose.setVisibility( buttonNum == 2 ? View.VISIBLE : View.GONE);
		
		setContentView(dialog_view);
	}
	
	private void setFunction(){
		ivClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if(listener!=null) listener.onResult(false,0);
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String name0 = mUserName.getText().toString().trim();
				// In debug mode an empty name is replaced by a fixed test name; a typed name is
				// kept.
				if(Anti_SDK.debugMode && name0.equals("")){
					name0 = "王测试";
				}
				final String name = name0;
				
				// After trimming, the name must be 2 to 6 characters; a 7-character name is
				// rejected.
				if ("".equals(name) || name.length() < 2 || name.length() > 6) {
					Utils.showToast(mContext, "姓名输入不合法");
					return;
				}
				
				String id0 = mCid.getText().toString().trim();
				// In debug mode the typed ID is always discarded and replaced by a fixed value,
				// which is shown through Anti_SDK.showText.
				if (Anti_SDK.debugMode) {
					id0 = "340102201603073055";
					Anti_SDK.showText("测试模式，设置身份证号 -> " + id0);
				}
				
				final String id = id0;
				String result = IDCardUtil.IDCardValidate(id);
				// Only the result "yes", in any letter case, passes; any other returned string is
				// treated as invalid.
				if (!"yes".equalsIgnoreCase(result)) {
					Utils.showToast(mContext, "身份证号信息错误");
					return;
				}
			
				//进行实名认证
				btnConfirm.setEnabled(false);
				new Thread(new Runnable() {
					public void run() {
						try {
							HashMap<String, String> params = new HashMap<String, String>();
							// When the login is not a quick registration and is_online is false,
							// the username is sent as "telephone". Otherwise it is sent as
							// "account", falling back to CertifiactionAPI.muserId when the
							// username is empty.
							if (!LTCertifiactionManager.getIsCurrentQuickReg(mContext) && !CertifiactionConfig.is_online ) {
								params.put("telephone", CertificationInfo.Instance.username);
							} else {
								params.put("account", !TextUtils.isEmpty(CertificationInfo.Instance.username) ? CertificationInfo.Instance.username :  CertifiactionAPI.muserId);
							}
							
							params.put("name", name);
							params.put("cid", id); // 身份证
							String reply = Utils.uploadparams1(UrlConfig.URL_GET_SFCARD, params);
							// Sent as soon as the reply arrives and before parsing, so the button
							// is re-enabled on both success and failure.
							mHandler.sendEmptyMessage(1);
							JSONObject retJson = new JSONObject(reply);
							Clog.i("retJson="+ retJson);
							// A missing status defaults to 0; only exactly 1 counts as success.
							int status = retJson.optInt("status",0);
							if (status == 1) {
								Utils.showToast(mContext, "实名验证成功");
								// The name and ID are stored before the callback, which passes
								// LTCertifiactionManager.getAge as the second value.
								LTCertifiactionManager.setLocalCertifiactionStatus(mContext , true , name , id );
								dismiss();
								if(listener!=null) listener.onResult(true,LTCertifiactionManager.getAge(mContext));
							} else {
								Utils.showToast(mContext, "验证失败");
							}
						} catch (JSONException e) {
							// An unparsable reply gets the same failure toast; the button was
							// already re-enabled above.
							e.printStackTrace();
							Utils.showToast(mContext, "验证失败");
						}
					}
				}).start();
			}
		});
	}
}
