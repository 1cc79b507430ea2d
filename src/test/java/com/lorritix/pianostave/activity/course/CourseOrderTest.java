/*
 * Exercises buying a course with gold beans against the test backend's tables. order() taps buy on
 * an opened course detail and builds the order screen from the started intent, and bought() scans
 * liveCoursePurchases for a course and an account. The test first buys course 2 as one account,
 * filling the contact form through a result round trip, and checks the purchase, the bean balance
 * and the detail button. It then signs in as a second account whose payment is refused, checks
 * that no purchase is stored and that deposit leads to the order form.
 */
package com.lorritix.pianostave.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.pay.OrderFormActivity_;

import net.sf.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseOrderTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    private static boolean bought(String account, String courseId) throws Exception {
        // True as soon as any purchase row for the course carries the account; duplicates do not
        // matter.
        for (JSONObject purchase : backend.BackendServer.startOnce().where("liveCoursePurchases", "CourseId", courseId)) {
            if (purchase.getString("AccountID").equals(account)) {
                return true;
            }
        }
        return false;
    }

    /** Taps buy on a course not bought yet. */
    private static CourseOrder_ order(CourseDetailActivity_ detail) {
        // Precondition: the button must still read as buy, so each account must not already own
        // the course.
        assertEquals("购买课程", detail.buy_class_btn.getText().toString());
        AppHost.tap(detail.buy_class_btn);
        CourseOrder_ order = Robolectric.buildActivity(CourseOrder_.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Both buyers see the same 100-bean total, and the first balance drops by that amount.
        assertEquals("合计：100金豆", order.pay_sum_txt.getText().toString());
        return order;
    }

    @Test
    public void buysACourseWithBeansAndACourseNotPaidForStaysNotBought() throws Exception {
        JSONObject teacher = backend.BackendServer.startOnce().userById("10002");
        // The balance is read before paying, and this same object is read again after payment.
        int beans = teacher.getInt("GoldBean");
        AppHost.signIn("13800000002", "123456");
        // Opens the second course row; the purchase check below expects course id 2.
        ActivityController<CourseDetailActivity_> detail = CourseDetailActivityTest.openCourse(1);
        CourseOrder_ order = order(detail.get());
        AppHost.tap(order.person_info_layout);
        Intent contactForm = shadowOf(order).getNextStartedActivityForResult().intent;
        CourseOrderuser_ contact = Robolectric.buildActivity(CourseOrderuser_.class, contactForm).setup().get();
        ((EditText) contact.findViewById(R.id.name)).setText("王芳");
        ((EditText) contact.findViewById(R.id.number)).setText("13800000002");
        ((EditText) contact.findViewById(R.id.age)).setText("32");
        ((EditText) contact.findViewById(R.id.address)).setText("上海市静安区");
        AppHost.tap(contact.findViewById(R.id.submit));
        // The contact screen's result code and intent are handed back by hand, matched to the
        // intent it was started with.
        shadowOf(order).receiveResult(contactForm, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
        assertEquals("32", order.contact_age.getText().toString());
        AppHost.tap(order.gotoPay_btn);
        ShadowLooper.idleMainLooper();

        assertTrue(bought("10002", "2"));
        assertEquals(beans - 100, teacher.getInt("GoldBean"));
        // Dismissing the success dialog finishes the order screen.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn));
        assertTrue(order.isFinishing());
        // Pause and resume let the detail screen reload, after which its button reads as entering
        // the course.
        detail.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("进入课程", detail.get().buy_class_btn.getText().toString());

        AppHost.signIn("13800000003", "123456");
        CourseOrder_ shortOrder = order(CourseDetailActivityTest.openCourse(1).get());
        // The second buyer fills the contact fields directly on the order screen rather than
        // through the contact form.
        shortOrder.contact_age.setText("26");
        shortOrder.phoneNumber.setText("13800000003");
        shortOrder.contact_address_txt.setText("北京市海淀区");
        AppHost.tap(shortOrder.gotoPay_btn);
        ShadowLooper.idleMainLooper();
        assertEquals("金币不足,请先充值!", ShadowToast.getTextOfLatestToast());
        assertTrue(!bought("10003", "2"));
        // After the refused payment, the deposit button opens the bean order form.
        AppHost.tap(shortOrder.deposit_btn);
        assertEquals(OrderFormActivity_.class.getName(), shadowOf(shortOrder).getNextStartedActivity().getComponent().getClassName());
    }
}
