/*
 * Books one lesson with teacher account 20002 on the confirm-order screen, first as a user with
 * enough beans and then as one without. The successful booking is checked against the backend's
 * orders table, the user's GoldBean, the saved balance and the order number on the success screen.
 * The short booking must show a toast, start nothing, add no order and offer recharge. Counts and
 * balances are read before each booking because the store is shared.
 */
package com.lorritix.pianostave.activity.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.teacher.TeacherDetailActivity_;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.pay.OrderFormActivity_;

import net.sf.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /** Signs in, opens 刘佳's page, taps order and fills in one lesson at 150 beans. */
    private static ConfirmOrderActivity_ orderOneLesson(String user) throws Exception {
        // Each call signs in the given user first, so the order is placed for that account.
        AppHost.signIn(user, "123456");
        TeacherDetailActivity_ teacher = Robolectric.buildActivity(TeacherDetailActivity_.class,
                TeacherDetailActivity_.intent(RuntimeEnvironment.getApplication()).taccountId("20002").get()).setup().get();
        ShadowLooper.idleMainLooper();
        AppHost.tap(teacher.findViewById(R.id.back1));
        ConfirmOrderActivity_ order = Robolectric.buildActivity(ConfirmOrderActivity_.class,
                shadowOf(teacher).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) order.findViewById(R.id.price_txt)).setText("150");
        // With a price of 150, one press of the add button must give a total of 150, which is one
        // lesson at 1 × 150.
        AppHost.tap(order.findViewById(R.id.add_count_view));
        assertEquals("合计：150金豆", ((TextView) order.findViewById(R.id.pay_sum_txt)).getText().toString());
        AppHost.tap(order.findViewById(R.id.gotoPay_btn));
        // Idling lets the payment step finish, so the caller can read either the started activity
        // or the toast.
        ShadowLooper.idleMainLooper();
        return order;
    }

    @Test
    public void ordersALessonWithEnoughBeansAndIsSentToRechargeWhenShort() throws Exception {
        // The store record is read before ordering so that a drop of exactly 150 beans can be
        // checked on the same object afterwards.
        JSONObject lilei = backend.BackendServer.startOnce().userById("10001");
        int beans = lilei.getInt("GoldBean");
        ConfirmOrderActivity_ order = orderOneLesson("13800000001");
        Intent done = shadowOf(order).getNextStartedActivity();
        assertEquals(ConfirmOrderSuccessActivity_.class.getName(), done.getComponent().getClassName());
        // The order number passed to the success screen is the key used to find the stored order.
        JSONObject booking = backend.BackendServer.startOnce().find("orders", "OrderID", done.getStringExtra("orderNumber"));
        assertEquals("20002", booking.getString("TAccountID"));
        assertEquals("10001", booking.getString("AccountID"));
        assertEquals(150, booking.getInt("TPrice"));
        assertEquals(beans - 150, lilei.getInt("GoldBean"));
        assertEquals(String.valueOf(beans - 150), AppSharePreference.getGoldBean());
        ConfirmOrderSuccessActivity_ success = Robolectric.buildActivity(ConfirmOrderSuccessActivity_.class, done).setup().get();
        assertEquals("订单号：" + booking.getString("OrderID"),
                ((TextView) success.findViewById(R.id.order_id_txt)).getText().toString());

        // Counting this user's orders first lets the later check prove that the refused booking
        // added none.
        int hanOrders = backend.BackendServer.startOnce().where("orders", "AccountID", "10003").size();
        ConfirmOrderActivity_ shortOrder = orderOneLesson("13800000003");
        assertEquals("金豆不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(shortOrder).getNextStartedActivity());
        assertEquals(hanOrders, backend.BackendServer.startOnce().where("orders", "AccountID", "10003").size());
        AppHost.tap(shortOrder.findViewById(R.id.deposit_btn));
        assertEquals(OrderFormActivity_.class.getName(),
                shadowOf(shortOrder).getNextStartedActivity().getComponent().getClassName());
    }
}
