/*
 * Exercises the two chat database managers in a Robolectric context. ChatDBManager stores messages
 * per peer, pages one conversation newest first, refuses a repeated message and deletes one peer's
 * messages. MainDBManager keeps one conversation-list row per uid, and updateUser both adds and
 * overwrites rows. message builds an entry whose id, content and created time all follow from peer
 * and n, so a higher n is always a later message.
 */
package com.obmevia.qiezisocial.greendao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obmevia.qiezisocial.greendao.entry.ChatEntry;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The chat store the chat screen pages through and the conversation list reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Created is a millisecond timestamp, one second later for each n; the msgId is fixed by peer
     * and n, so message(7, 3) built twice is a duplicate.
     */
    private ChatEntry message(long peer, int n) {
        ChatEntry entry = new ChatEntry();
        entry.setMsgId("m" + peer + "-" + n);
        entry.setChatId(peer);
        entry.setFrom(peer);
        entry.setTo(1);
        entry.setType("gtxt");
        entry.setContent("text " + n);
        entry.setCreated(String.valueOf(1_700_000_000_000L + n * 1000L));
        return entry;
    }

    @Test
    public void pagesOneConversationNewestFirstAndRefusesARepeatedMessage() {
        ChatDBManager db = ChatDBManager.getInstance(context);
        for (int n = 1; n <= 25; n++) {
            assertTrue(db.insertUser(message(7, n)));
        }
        // Peer 8's message checks that the queries and the delete touch one peer only.
        db.insertUser(message(8, 1));
        assertFalse(db.insertUser(message(7, 3)));

        // -1 asks for the newest page: 20 rows, beginning with message 25.
        List<ChatEntry> first = db.queryUserList(7, -1);
        assertEquals(20, first.size());
        assertEquals("text 25", first.get(0).getContent());
        // Asking from 20 gives the 5 remaining rows, the last of them the oldest message.
        List<ChatEntry> older = db.queryUserList(7, 20);
        assertEquals(5, older.size());
        assertEquals("text 1", older.get(4).getContent());
        assertEquals(25, db.queryUserAllData(7).size());

        db.deleteUser(db.queryUserAllData(7));
        assertEquals(0, db.queryUserAllData(7).size());
        // Deleting all of peer 7's rows leaves peer 8's single row.
        assertEquals(1, db.queryUserAllData(8).size());
    }

    @Test
    public void savingARowWithoutKeyUpdatesThePeersStoredRow() {
        MainDBManager db = MainDBManager.getInstance(context);
        MainInfoBean first = new MainInfoBean();
        first.setUid(42);
        first.setType("temporal");
        first.setNewMsgTime(1);
        db.insertUser(first);
        MainInfoBean later = new MainInfoBean();
        later.setUid(43);
        later.setNewMsgTime(5);
        // uid 43 had no stored row, so updateUser adds one here.
        db.updateUser(later);

        MainInfoBean again = new MainInfoBean();
        again.setUid(42);
        again.setType("gfriendlist");
        again.setMsg("hi");
        again.setNewMsgTime(9);
        // The same uid with no key overwrites row 42's type and message instead of adding a third
        // row.
        db.updateUser(again);

        List<MainInfoBean> rows = db.queryMainUserList();
        assertEquals(2, rows.size());
        // Two rows, one per uid, with the updated 42 first.
        assertEquals(42, rows.get(0).getUid());
        assertEquals("gfriendlist", db.queryMainUser("42").getType());
        assertEquals("hi", db.queryMainUser("42").getMsg());
    }
}
