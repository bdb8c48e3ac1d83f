package com.obtalor.certification.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obtalor.certification.listener.CertificationLTListener;

/**
 * 防沉迷提示框, text by type with hint appended: 1 not certified, 2 guest time used, 3 today's
 * time used, 4 minutes left, 5 under 8 cannot pay, 6 over the single-payment limit, 7 over the
 * monthly limit. Confirm -> OnSuccess; type 1 also has cancel -> onFail.
 */
public class CertificationToastDialog extends AlertDialog {

	public CertificationToastDialog(Context context, int type, String hint, final CertificationLTListener listener) {
		super(context);
		setTitle("提示");
		setMessage(getTypeMessage(type) + hint);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) listener.OnSuccess(null);
			}
		});
		if (type == 1) {
			setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) listener.onFail(null);
				}
			});
		}
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private static String getTypeMessage(int type) {
		switch (type) {
		case 1:
			return "您还未进行实名认证，请先完成实名认证。";
		case 2:
			return "您的游客体验时间已用完，游戏即将退出。";
		case 3:
			return "您今日的游戏时间已用完，游戏即将退出。";
		case 4:
			return "您的游戏时间即将用完，剩余时间（分钟）：";
		case 5:
			return "未满8周岁的用户暂不能充值。";
		case 6:
			return "您的单次充值金额已超过限制。";
		case 7:
			return "您本月的充值金额已超过限制。";
		default:
			return "";
		}
	}
}
