/*
 * Drives a viewer through live room 801 against an in-process backend store, reading its user,
 * room and live event records to prove each action reached the server. One test picks a gift the
 * balance cannot cover and expects the order form to open with no beans taken. The other covers
 * chat, line switching, a like, a three-unit gift and leaving, each checked both on screen and in
 * the store. Counts are read before entering, so each check looks for exactly one new record.
 */
package com.lorritix.pianostave.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyLiveShowActivityTest {

    /**
     * Collects the userName text of every chat row, inflating each fresh with a null convertView.
     * Positions are used as the adapter gives them, so any header would be read too.
     */
    private static List<String> chatLines(ListView chat) {
        List<String> lines = new ArrayList<>();
        ListAdapter adapter = chat.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            lines.add(((TextView) adapter.getView(i, null, chat).findViewById(R.id.userName)).getText().toString());
        }
        return lines;
    }

    /**
     * Filters room 801's liveEvents records to one op code and one user. Callers index the result
     * with a count taken earlier, so newer events must come after older ones in what where
     * returns.
     */
    private static List<JSONObject> events(Store store, String opCode, String user) {
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject e : store.where("liveEvents", "RoomId", "801")) {
            if (e.getString("OpCode").equals(opCode) && e.getString("UserId").equals(user)) {
                events.add(e);
            }
        }
        return events;
    }

    /** Enters live room 801 from the list, as a viewer who bought its course. */
    private static MyLiveShowActivity_ enterRoom() throws Exception {
        LiveShowListActivity_ list = Robolectric.buildActivity(LiveShowListActivity_.class).setup().get();
        ListView rooms = list.findViewById(R.id.LiveList);
        // Only a non-empty list is awaited, because row 0 is the room entered.
        AppHost.await(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0);
        AppHost.tap(AppHost.row(rooms, 0).findViewById(R.id.roomLayout));
        AppHost.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent room = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(MyLiveShowActivity_.class, room).setup().get();
    }

    @Test
    public void aGiftBeyondTheBalanceLeadsToRechargeAndSpendsNothing() throws Exception {
        AppHost.start();
        // The user object read from the store is the record the server changes, so its GoldBean
        // can be compared after the send.
        Store store = BackendServer.startOnce();
        JSONObject user = store.userById(AppHost.signIn("13800000003", "123456"));
        int beans = user.getInt("GoldBean");
        MyLiveShowActivity_ activity = enterRoom();
        AppHost.await(() -> "王芳老师".equals(((TextView) activity.findViewById(R.id.anchorName)).getText().toString()));

        AppHost.tap(activity.findViewById(R.id.sendGift));
        Dialog gifts = ShadowDialog.getLatestDialog();
        RecyclerView giftList = gifts.findViewById(R.id.giftrecycler);
        AppHost.await(() -> giftList.getChildCount() == 3);
        // Child 2 is the gift this user cannot afford. Sending it must open the order form and
        // leave GoldBean as it was.
        AppHost.tap(giftList.getChildAt(2).findViewById(R.id.all_layout));
        AppHost.tap(gifts.findViewById(R.id.sendGift));
        assertEquals(OrderFormActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(beans, user.getInt("GoldBean"));
        AppHost.tap(activity.findViewById(R.id.roomClose));
    }

    @Test
    public void aViewerChatsSendsGiftsLikesAndSwitchesToALineThatPlays() throws Exception {
        AppHost.start();
        Store store = BackendServer.startOnce();
        String me = AppHost.signIn("13800000001", "123456");
        JSONObject user = store.userById(me);
        JSONObject room = store.find("liveRooms", "RoomId", "801");
        int praise = room.getInt("PraiseCnt");
        int beans = user.getInt("GoldBean");
        // Baseline counts for three event op codes are taken before entering the room. Each later
        // check then waits for exactly one more record and reads that record at the old count.
        int chats = events(store, "10", me).size(), gifted = events(store, "96", me).size(), left = events(store, "8", me).size();

        MyLiveShowActivity_ activity = enterRoom();
        ListView chat = activity.findViewById(R.id.chat_listView);
        // the RTMP line is reported as a disconnect; the others' chat and gifts arrive by polling
        AppHost.await(() -> chatLines(chat).contains("Han Meimei: 老师好！"));
        assertEquals("王芳老师", ((TextView) activity.findViewById(R.id.anchorName)).getText().toString());
        assertEquals("连线失败,请换个线路试试.", ShadowToast.getTextOfLatestToast());
        assertTrue(chatLines(chat).contains("Han Meimei打赏了"));

        // Of the two lines listed, child 1 is chosen. The button label must change to it and the
        // video view must load the room's stored VideoUrl.
        AppHost.tap(activity.findViewById(R.id.lines));
        Dialog lines = ShadowDialog.getLatestDialog();
        RecyclerView lineList = lines.findViewById(R.id.recyclerView);
        AppHost.await(() -> lineList.getChildCount() == 2);
        AppHost.tap(lineList.getChildAt(1).findViewById(R.id.itemSelectLineTextView));
        assertEquals("线路2", ((TextView) activity.findViewById(R.id.lines)).getText().toString());
        assertEquals(room.getString("VideoUrl"), shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoPath());

        AppHost.tap(activity.findViewById(R.id.go_chat_msg));
        ((EditText) activity.findViewById(R.id.chat_msg)).setText("老师再弹一遍");
        AppHost.tap(activity.findViewById(R.id.chat_send));
        // The sender's own message is listed at once. The server event is then awaited, and its
        // EventDesc must hold the sent text.
        assertTrue(chatLines(chat).contains("lilei: 老师再弹一遍"));
        AppHost.await(() -> events(store, "10", me).size() == chats + 1);
        assertEquals("老师再弹一遍", events(store, "10", me).get(chats).getString("EventDesc"));

        AppHost.tap(activity.findViewById(R.id.zan));
        // The like is checked only through the room record's PraiseCnt growing by one.
        AppHost.await(() -> room.getInt("PraiseCnt") == praise + 1);

        AppHost.tap(activity.findViewById(R.id.sendGift));
        Dialog gifts = ShadowDialog.getLatestDialog();
        RecyclerView giftList = gifts.findViewById(R.id.giftrecycler);
        AppHost.await(() -> giftList.getChildCount() == 3);
        AppHost.tap(giftList.getChildAt(1).findViewById(R.id.all_layout));
        ((EditText) gifts.findViewById(R.id.giftNum)).setText("3");
        // Gift 1 at quantity 3 totals 15 beans, so each costs 5. The balance must then drop by 15
        // both in saved preferences and in the store, and the new gift event's EventExtData must
        // read 2|3.
        assertEquals("15", ((TextView) gifts.findViewById(R.id.allDu)).getText().toString());
        AppHost.tap(gifts.findViewById(R.id.sendGift));
        AppHost.await(() -> String.valueOf(beans - 15).equals(AppSharePreference.getGoldBean()));
        assertEquals(beans - 15, user.getInt("GoldBean"));
        assertEquals("2|3", events(store, "96", me).get(gifted).getString("EventExtData"));
        assertTrue(chatLines(chat).contains("lilei打赏了"));

        AppHost.tap(activity.findViewById(R.id.roomClose));
        // Closing finishes the activity at once. The leave event reaches the store later and is
        // awaited.
        assertTrue(activity.isFinishing());
        AppHost.await(() -> events(store, "8", me).size() == left + 1);
    }
}
