/*
 * Saves a contact list of two users, then saves one of them again with a new nick and avatar. It
 * closes the dao, calls AppHost.freshDatabase again, and expects the list read back, keyed by chat
 * user name, to hold both contacts with the later values.
 */
package com.lorritix.pianostave.chat;

import static org.junit.Assert.assertEquals;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.app.PianoApp_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/**
 * The chat contact list on the phone: the nick and avatar a chat shows for each chat user name.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    @Before
    public void freshDatabaseForThisApp() throws Exception {
        reopenDatabase();
    }

    /**
     * The setup and the test share this one call, so the reopen partway through the test is the
     * same step that runs before each test.
     */
    private static void reopenDatabase() throws Exception {
        AppHost.freshDatabase();
    }

    /**
     * Builds a contact from its chat user name, nick and avatar.
     */
    private static User user(String username, String nick, String avatar) {
        User user = new User(username);
        user.setNick(nick);
        user.setAvatar(avatar);
        return user;
    }

    @Test
    public void contactsStayAcrossAReopenWithTheLastNickAndAvatar() throws Exception {
        UserDao dao = new UserDao(PianoApp_.getInstance());
        dao.saveContactList(Arrays.asList(user("hx_bob", "Bob", "bob.png"), user("hx_kf", "Service", "kf.png")));
        // Saving an existing user name replaces that contact, so the list still has two entries
        // rather than three.
        dao.saveContact(user("hx_bob", "Bobby", "bob2.png"));
        // The dao is closed before the reopen, and a new UserDao reads the list back.
        dao.closeDB();
        reopenDatabase();

        Map<String, User> contacts = new UserDao(PianoApp_.getInstance()).getContactList();
        assertEquals(2, contacts.size());
        assertEquals("Bobby", contacts.get("hx_bob").getNick());
        assertEquals("bob2.png", contacts.get("hx_bob").getAvatar());
        assertEquals("Service", contacts.get("hx_kf").getNick());
    }
}
