/*
 * Demo Activity for the SDK. In onCreate it calls Anti_SDK.Init with this activity and an adapter,
 * then builds a scrollable column of buttons. Each button triggers one SDK call: start
 * anti-addiction, show the unverified-name toast dialog, run a billing check, or open the
 * quickregister screen. The adapter forwards the SDK's channel callbacks to four public stub
 * methods. Both channel "have" checks return false.
 */
package com.obtalor.certification.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obtalor.anti.sdk.Anti_Adapter;
import com.obtalor.anti.sdk.Anti_SDK;
import com.obtalor.certification.api.CertifiactionAPI;
import com.obtalor.certification.dialog.CertificationToastDialog;
import com.obtalor.certification.listener.CertificationLTListener;
import com.obtalor.certification.listener.CertificationTipsListener;
import com.obtalor.certification.log.Clog;

public class MainActivity extends Activity {
	/**
	 * The field is static and is set at the start of onCreate. The button handlers and addButton
	 * all use it as their Context.
	 */
	private static Activity mContext = null;
	private LinearLayout content;
	private ScrollView root = null;
	/**
	 * Shared by every button: full width, height wrapping the text.
	 */
	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
	private Handler mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		Log.e("Unity", "main onCreate");
		// Runs before init, so Anti_SDK is set up before any button can be pressed.
		AntiInit();
		init();
	}
	private void init() {
		LinearLayout viewRoot = new LinearLayout(mContext); 
		viewRoot.setOrientation(LinearLayout.VERTICAL);

		root = new ScrollView(mContext);
		LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// With weight 1 the scroll view fills the vertical space left in the vertical viewRoot.
		rootParam.weight = 1;
		root.setLayoutParams(rootParam);
		
		// These are FrameLayout params because content's parent is the ScrollView, which is a
		// FrameLayout.
		FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(contentParam);
		
		
		addButton("防沉迷-未实名制-guest",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CertifiactionAPI.initPreventAddiction(mContext, "", true, 0);
			}
		});
		addButton("未实名提示",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting with a 1 ms delay to the main-looper handler defers building the dialog
				// until after the click has finished dispatching. Both listener callbacks are
				// empty.
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						new CertificationToastDialog(mContext, 1, "",  new CertificationLTListener() {
							
							@Override
							public void onFail(Object obj) {
								
							}
							
							@Override
							public void OnSuccess(Object obj) {
							}
						}).show();
					}
				},1);
			}
		});
		addButton("计费提示测试",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result callback only logs; the value of result is not checked.
				CertifiactionAPI.doBillingPayment(50F, new CertificationTipsListener() {
					@Override
					public void onResult(int result) {
						Clog.i("计费结果出现这里");
					}
				});
			}
		});
		addButton("快速注册界面跳转",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, quickregister.class));
			}
		});
		
		root.addView(content);
		viewRoot.addView(root);		
		setContentView(viewRoot);
	}
	private Handler getHandler() {
		// The handler is created lazily on the first use and then reused. The switch has only a
		// default branch, so every message goes to the base dispatch only.
		if(mHandler==null){
			mHandler=new Handler(Looper.getMainLooper()){
				@Override
				public void dispatchMessage(Message msg) {
					super.dispatchMessage(msg);
					switch (msg.what) {
					default:
						break;
					}
				}
			};
		}
		return mHandler;
	}
	
	/**
	 * Buttons are appended to content in call order. content must already exist, which init
	 * ensures before its first addButton call.
	 */
	private void addButton(String text,View.OnClickListener listener){
		Button button = new Button(mContext);
		button.setText(text);
		button.setLayoutParams(param);
		button.setOnClickListener(listener);
		content.addView(button);
	}
	@Override
	protected void onDestroy() {
		// Terminates the whole process whenever this activity is destroyed.
		System.exit(0);
		super.onDestroy();
	}
	
	
	/**
	 * A field initializer, so it exists before onCreate. AntiInit can therefore hand it to
	 * Anti_SDK.Init. Each override delegates to the matching public Anti_ method below.
	 */
	Anti_Adapter adapter = new Anti_Adapter() {
		@Override
		public void ShowChannel_RealName() {
			Anti_ShowRealName();
		}
		
		@Override
		public void DoChannel_PreventAddition(int age,String userId,boolean isGuest) {
			Anti_ShowPreventAddition(age, userId, isGuest);
		}
		
		@Override
		public boolean ChannelHave_RealName() {
			return Anti_HaveRealName();
		}
		
		@Override
		public boolean ChannelHave_PreventAddition() {
			return Anti_HavePreventAddition();
		}
	};
	
	private void AntiInit(){
		Anti_SDK.Init(this,"channelUnqueId00001", "LtUserId000011",adapter);
		
		Anti_SDK.SetGameTime(1);
		// Uses the same user id string that was passed to Init above.
		Anti_SDK.SetChannelUserInfo("16", "LtUserId000011");
	}
	
	
	/**
	 * 渠道的实名弹窗
	 */
	public void Anti_ShowRealName(){
	}
	
	/**
	 * 渠道的防沉迷提示
	 *  age 用户的年龄
	 *  userId 用户的唯一标识
	 *  isGuest 是否是游客
	 */
	public void Anti_ShowPreventAddition(int age,String userId,boolean isGuest){
		
	}
	
	/**
	 * 渠道是否已经有实名制
	 */
	public boolean Anti_HaveRealName(){
		
		// Returning false tells Anti_SDK, through the adapter, that the channel has no real-name
		// check of its own.
		return false;
	}
	
	
	/**
	 * 渠道是否已经有防沉迷
	 */
	public boolean Anti_HavePreventAddition(){
		// Likewise reports that the channel has no anti-addiction of its own.
		return false;
	}
}
