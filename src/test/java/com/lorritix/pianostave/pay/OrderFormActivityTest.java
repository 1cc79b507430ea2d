/*
 * Signs in, makes Alipay's app appear installed and submits a recharge of 30 on the order form.
 * The backend must gain one order for the account with channel "alipay" and status "0". The bean
 * balance stays unchanged in the store and in the shared preferences, and the screen stays open.
 * Choosing WeChat afterwards is refused with a toast because no WeChat package is installed, and
 * no second order is created. Order counts are read first, so the checks are relative.
 */
package com.lorritix.pianostave.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.cache.AppSharePreference;

import backend.BackendServer;
import backend.Store;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderFormActivityTest {

    @Test
    public void anAlipayRechargeLeftUnpaidAddsNoBeansAndWeChatIsNotInstalled() throws Exception {
        AppHost.start();
        Store store = BackendServer.startOnce();
        String me = AppHost.signIn("13800000001", "123456");
        JSONObject user = store.userById(me);
        int beans = user.getInt("GoldBean");
        int orders = store.where("rechargeOrders", "AccountID", me).size();
        // the phone has Alipay's app; its SDK answers that the payment was not completed
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering a package with this name in the shadow package manager is what makes the app
        // see Alipay as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);

        OrderFormActivity_ activity = Robolectric.buildActivity(OrderFormActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderFormActivity_.class)).setup().get();
        // The screen must show the account's stored GoldBean value as its balance.
        assertEquals(String.valueOf(beans), ((TextView) activity.findViewById(R.id.mygoldbean)).getText().toString());
        ((EditText) activity.findViewById(R.id.orderNumEditText)).setText("30");
        AppHost.tap(activity.findViewById(R.id.gotopay));
        AppHost.await(() -> store.where("rechargeOrders", "AccountID", me).size() == orders + 1);
        // Index orders is the new order when the store appends: with 2 earlier orders, for
        // example, it is at index 2.
        JSONObject order = store.where("rechargeOrders", "AccountID", me).get(orders);
        assertEquals(30, order.getInt("PayMoney"));
        assertEquals("alipay", order.getString("Channel"));
        assertEquals("0", order.getString("Status"));
        // the Alipay SDK's answer comes back to the screen's handler
        Thread.sleep(500);
        // Idling after the sleep runs the handler message carrying the SDK's answer.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        // GoldBean is read again from the same user record after the payment answer was handled.
        assertEquals(beans, user.getInt("GoldBean"));
        assertEquals(String.valueOf(beans), AppSharePreference.getGoldBean());

        AppHost.tap(activity.findViewById(R.id.wechatCheckBox1));
        AppHost.tap(activity.findViewById(R.id.gotopay));
        assertEquals("您没安装微信!", ShadowToast.getTextOfLatestToast());
        // Still orders + 1: the WeChat attempt adds no order.
        assertEquals(orders + 1, store.where("rechargeOrders", "AccountID", me).size());
    }
}
