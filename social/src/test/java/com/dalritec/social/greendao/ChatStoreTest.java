/*
 * Covers two parts of receiving chat: XmlUtils turning message content tags into PicXb, MovieXb
 * and text objects, and ChatDBManager keeping each message once per owner and paging it back
 * newest first.
 */
package com.dalritec.social.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dalritec.social.greendao.entry.ChatEntry;
import com.dalritec.social.greendao.utils.ChatDBManager;
import com.dalritec.social.utils.xml.MovieXb;
import com.dalritec.social.utils.xml.PicXb;
import com.dalritec.social.utils.xml.XmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Receiving chat messages: the content tags the socket carries, and how messages are kept. */
@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {

    @Test
    public void readsTheTagsTheAppSends() {
        // The sender writes attributes with no space between them (ChatViewModel.getSendMsg).
        PicXb pic = XmlUtils.getPicByXmlStr("<pic src=\"a/b.jpg\"width=\"600\"height=\"800\"></pic>");
        assertEquals("a/b.jpg", pic.src);
        assertEquals("800", pic.height);
        MovieXb movie = XmlUtils.getMovieByXmlstr("<movie src=\"v.mp4\"dura=\"12\"poster=\"p.jpg\"></movie>");
        assertEquals("p.jpg", movie.poster);
        // An attribute the tag lacks comes back as an empty string, not null.
        assertEquals("", movie.width);
        // Everything inside txt is kept literally, including the <b>.
        assertEquals("你好 <b>", XmlUtils.getTxtByXmlStr("<txt>你好 <b></txt>").txt);
        // Asking for a sound on a txt tag gives null.
        assertNull(XmlUtils.getSoundByXmlStr("<txt>x</txt>"));
    }

    /**
     * Every message belongs to chat 7 and has type dtxt; the id sets the order the pages are
     * checked in.
     */
    private static ChatEntry message(long id, String msgId, int owner) {
        ChatEntry e = new ChatEntry();
        e.setId(id);
        e.setMsgId(msgId);
        e.setChatId(7);
        e.setUserId(owner);
        e.setType("dtxt");
        return e;
    }

    @Test
    public void keepsEachMessageOncePerOwnerAndPagesNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        ChatDBManager db = ChatDBManager.getInstance(context);
        // Stores ids 1 to PAGE_SIZE + 3 for owner 1, each with the msgId m plus its id.
        for (int i = 1; i <= ChatDBManager.PAGE_SIZE + 3; i++) {
            assertTrue(db.insertUser(message(i, "m" + i, 1)));
        }
        // The same frame delivered twice is not counted again; another owner keeps its own copy.
        assertFalse(db.insertUser(message(1000, "m5", 1)));
        assertTrue(db.insertUser(message(1001, "m5", 2)));

        // Worked example with PAGE_SIZE = N: offset 0 returns ids N+3 down to 4 (N rows), and
        // offset N returns ids 3, 2, 1. Neither row 1000 (refused) nor row 1001 (owner 2) shows in
        // owner 1's pages.
        List<ChatEntry> latest = db.queryUserList(7, 0, 1);
        assertEquals(ChatDBManager.PAGE_SIZE, latest.size());
        assertEquals(ChatDBManager.PAGE_SIZE + 3, (long) latest.get(0).getId());
        assertEquals(4L, (long) latest.get(latest.size() - 1).getId());
        List<ChatEntry> older = db.queryUserList(7, ChatDBManager.PAGE_SIZE, 1);
        assertEquals(3, older.size());
        assertEquals(3L, (long) older.get(0).getId());
    }
}
