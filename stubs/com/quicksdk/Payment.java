// Plain stand-in for QuickSDK's Payment: an order is answered unpaid unless a caller marked the
// next order paid (markNextOrderPaid, used up by that order). The last order is kept for a run to
// read. Notifiers fire at once.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    private boolean nextOrderPaid = false;
    private int orderCount = 0;
    private OrderInfo lastOrderInfo = null;

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        lastOrderInfo = orderInfo;
        if (nextOrderPaid) {
            nextOrderPaid = false;
            orderCount++;
            QuickSDK.getInstance().payNotifier.onSuccess("sdk_order_" + orderCount, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "not paid", "");
        }
    }

    // caller side
    public void markNextOrderPaid() {
        nextOrderPaid = true;
    }

    public OrderInfo getLastOrderInfo() {
        return lastOrderInfo;
    }
}
