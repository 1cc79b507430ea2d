/*
 * Tests withdrawing gold beans to an Alipay account. The setup signs in, opens the gold bean
 * screen and follows its withdraw button to the withdrawal screen, which the tests then fill in
 * through submit. One test checks a good withdrawal against the backend cash-out records, the
 * user's balance and the gold bean screen. The other checks three refused entries that leave the
 * backend unchanged.
 */
package com.lorritix.pianostave.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;

import backend.BackendServer;
import backend.Store;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetMoneyActivityTest {

    /**
     * store, me and goldBeans are set in openWithdrawal before each test; goldBeans is kept so the
     * withdrawal's effect can be checked on that screen afterwards.
     */
    private Store store;
    private String me;
    private ActivityController<MyGoldBeanActivity_> goldBeans;
    private GetMoneyActivity_ activity;

    @Before
    public void openWithdrawal() throws Exception {
        AppHost.start();
        store = BackendServer.startOnce();
        me = AppHost.signIn("13800000001", "123456");
        goldBeans = Robolectric.buildActivity(MyGoldBeanActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGoldBeanActivity_.class)).setup();
        AppHost.tap(goldBeans.get().findViewById(R.id.getmongy));
        Intent next = shadowOf(goldBeans.get()).getNextStartedActivity();
        activity = Robolectric.buildActivity(GetMoneyActivity_.class, next).setup().get();
    }

    /**
     * Fills in the bean count, account and account name, then taps submit; an empty string leaves
     * that field blank.
     */
    private void submit(String beans, String account, String name) {
        ((EditText) activity.findViewById(R.id.getMoneyCountText)).setText(beans);
        ((EditText) activity.findViewById(R.id.alipay_account)).setText(account);
        ((EditText) activity.findViewById(R.id.alipay_accountNume)).setText(name);
        AppHost.tap(activity.findViewById(R.id.submit_money_Btn));
    }

    @Test
    public void withdrawsBeansToAnAlipayAccount() throws Exception {
        JSONObject user = store.userById(me);
        int beans = user.getInt("GoldBean");
        // The count taken before submitting is the index of the new record: with 2 earlier
        // cash-outs, the new one is at index 2.
        int cashOuts = store.where("cashOuts", "AccountID", me).size();

        submit("20", "lilei@alipay.example", "李雷");
        AppHost.await(activity::isFinishing);
        assertEquals("提现成功,金额将在一个工作日内到达您的账户", ShadowToast.getTextOfLatestToast());
        JSONObject cashOut = store.where("cashOuts", "AccountID", me).get(cashOuts);
        assertEquals("lilei@alipay.example", cashOut.getString("CashAccount"));
        assertEquals("李雷", cashOut.getString("CashAccountName"));
        assertEquals(20, cashOut.getInt("Num"));
        // The user object was read before the submit, so this check relies on the store changing
        // that same object.
        assertEquals(beans - 20, user.getInt("GoldBean"));

        // Pausing and resuming the gold bean screen is what brings the new balance into its text
        // view.
        goldBeans.pause().resume();
        assertEquals(String.valueOf(beans - 20), ((TextView) goldBeans.get().findViewById(R.id.mygoldbean)).getText().toString());
    }

    @Test
    public void refusesUnderTenBeansMoreThanTheBalanceAndNoAccountWithoutAsking() throws Exception {
        int beans = store.userById(me).getInt("GoldBean");
        int cashOuts = store.where("cashOuts", "AccountID", me).size();
        // Each row holds beans, account, name and the expected dialog title: 9 is below the
        // 10-bean minimum, the balance plus one (501 for a balance of 500) is too much, and an
        // empty account is refused.
        String[][] entries = {{"9", "lilei@alipay.example", "李雷", "单词提现金额不能低于10金豆"},
                {String.valueOf(beans + 1), "lilei@alipay.example", "李雷", "你的余额不足，请重新输入"},
                {"10", "", "李雷", "请输入支付宝账号"}};
        for (String[] entry : entries) {
            submit(entry[0], entry[1], entry[2]);
            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
            assertEquals(entry[3], title.getText().toString());
        }
        assertFalse(activity.isFinishing());
        // None of the entries may add a cash-out record.
        assertEquals(cashOuts, store.where("cashOuts", "AccountID", me).size());
    }
}
