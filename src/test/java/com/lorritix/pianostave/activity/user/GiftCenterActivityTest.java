/*
 * Exercises the gift centre: exchanging beans for a gift, being offered a recharge when the
 * balance is short, and ordering the data plan with a texted code. tapGift is the shared entry
 * point. It signs in, waits for the four gifts, checks their order, taps one row and hands back
 * the intent that tap starts, so each test opens the next screen itself. Results are checked in
 * the backend store, in AppSharePreference, in toasts and in the consumption records list.
 */
package com.lorritix.pianostave.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.pay.OrderFormActivity_;

import backend.BackendServer;
import backend.Store;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftCenterActivityTest {

    private Store store;
    private String me;

    /**
     * Finds the view by id in an activity, or otherwise in a view; an object of any other type
     * fails the cast.
     */
    private static String text(Object screen, int id) {
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Signs in, opens the gift centre and taps the row: answers the screen it opens. */
    private Intent tapGift(String name, int row) throws Exception {
        // name is the phone number passed to AppHost.signIn with the shared password; store and me
        // are set here, so tests can read them only after calling this.
        AppHost.start();
        store = BackendServer.startOnce();
        me = AppHost.signIn(name, "123456");
        GiftCenterActivity_ centre = Robolectric.buildActivity(GiftCenterActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftCenterActivity_.class)).setup().get();
        ListView list = centre.findViewById(R.id.listView);
        // The rows are awaited before they are read, and positions 0 to 3 must match the names
        // asserted below.
        AppHost.await(() -> list.getAdapter().getCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.shop_name));
        }
        assertEquals("[联通流量包 1G, 曲谱视频解锁, 电子节拍器, 钢琴谱夹]", names.toString());
        // Row indexes follow that order: 0 is the data plan, 1 the score video unlock and 2 the
        // metronome.
        AppHost.tap(AppHost.row(list, row).findViewById(R.id.shopLayout1));
        return shadowOf(centre).getNextStartedActivity();
    }

    @Test
    public void exchangesBeansForAGiftSentToAPhoneAndListsItInTheRecords() throws Exception {
        ShoppingDetailsActivity_ details = Robolectric.buildActivity(ShoppingDetailsActivity_.class,
                tapGift("13800000001", 2)).setup().get();
        JSONObject user = store.userById(me);
        int beans = user.getInt("GoldBean");
        assertEquals("电子节拍器", text(details, R.id.shop_name_detail));
        assertEquals("300", text(details, R.id.shop_content_price));

        AppHost.tap(details.findViewById(R.id.buyshopping));
        Dialog phone = ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.dialog_exchange_input)).setText("13800000001");
        AppHost.tap(phone.findViewById(R.id.dialog_exchange_done));
        AppHost.await(details::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The 300-bean price is taken off both the backend balance and the cached one in
        // AppSharePreference.
        assertEquals(beans - 300, user.getInt("GoldBean"));
        assertEquals(String.valueOf(beans - 300), AppSharePreference.getGoldBean());
        List<JSONObject> orders = store.where("orders", "AccountID", me);
        assertEquals("13800000001", orders.get(orders.size() - 1).getString("Tel"));

        ConsumptionDetailsActivity_ records = Robolectric.buildActivity(ConsumptionDetailsActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), ConsumptionDetailsActivity_.class)).setup().get();
        ListView list = records.findViewById(R.id.listView);
        // The records list has header views, so rows are read from the wrapped adapter, where
        // index 0 is the newest exchange.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        AppHost.await(() -> rows.getCount() > 0);
        View newest = rows.getView(0, null, list);
        assertEquals("电子节拍器", text(newest, R.id.exchange_name));
        assertEquals("300金豆", text(newest, R.id.tPrice));
    }

    @Test
    public void aGiftBeyondTheBalanceOffersARecharge() throws Exception {
        ShoppingDetailsActivity_ details = Robolectric.buildActivity(ShoppingDetailsActivity_.class,
                tapGift("13800000003", 1)).setup().get();
        // The toast confirms this account's balance is short for row 1; the balance is read first
        // so the test can show it is unchanged afterwards.
        int beans = store.userById(me).getInt("GoldBean");

        AppHost.tap(details.findViewById(R.id.buyshopping));
        // The offer dialog appears only after the purchase has been checked, so the test waits for
        // a dialog that is showing.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("操作失败，您当前拥有的金豆不足，如果想要获取更多的金豆请充值。", ((TextView) offer.findViewById(R.id.dialogContent)).getText().toString());
        AppHost.tap(offer.findViewById(R.id.dialogMakesure));
        // Confirming the offer opens the order form for a recharge.
        assertEquals(OrderFormActivity_.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertEquals(beans, store.userById(me).getInt("GoldBean"));
    }

    @Test
    public void ordersTheWoDataPlanWithTheCodeTextedToThePhone() throws Exception {
        Intent wo = tapGift("13800000001", 0);
        assertEquals("去买流量", ShadowToast.getTextOfLatestToast());
        WoFlowActivity_ activity = Robolectric.buildActivity(WoFlowActivity_.class, wo).setup().get();
        AppHost.tap(activity.findViewById(R.id.tobuy));
        assertEquals("订购沃会员", text(activity, R.id.dialogTitle));
        EditText number = activity.findViewById(R.id.woNumber);
        // The number field is given focus as if the user had typed into it.
        shadowOf(activity).setCurrentFocus(number);
        number.setText("13900000009");
        AppHost.tap(activity.findViewById(R.id.getcode));
        // The backend records the code under wobuy: plus the number, and the test waits for that
        // record before reading it.
        AppHost.await(() -> store.find("accountCodes", "To", "wobuy:13900000009") != null);
        // the code comes by SMS
        ((EditText) activity.findViewById(R.id.wocode)).setText(store.find("accountCodes", "To", "wobuy:13900000009").getString("Code"));
        AppHost.tap(activity.findViewById(R.id.sure));
        AppHost.await(() -> "订购成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(store.find("accountWoOrders", "PhoneNo", "13900000009"));
    }
}
