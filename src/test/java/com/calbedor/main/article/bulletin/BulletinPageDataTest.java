/*
 * Checks the two bulletin servants against the stub server through their listener callbacks. setUp
 * sets the plugin context, registers the network configs and points "api.base" at a freshly
 * started server. The listener writes the answer into one-element arrays, and await pumps the main
 * looper until the listener reports or 10 seconds pass. page wraps these steps for one page
 * request. The first test walks newest-first, ascending and deleted-bulletin pages. The second
 * feeds one reminder's last update time back as the next request's time.
 */
package com.calbedor.main.article.bulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.view.cardview.CardViewHolderFactory;
import com.calbedor.main.article.bulletin.bean.BulletinPageDataResult;
import com.calbedor.main.article.bulletin.bean.BulletinReminderEntity;
import com.calbedor.main.article.bulletin.servant.BulletinPageServant;
import com.calbedor.main.article.bulletin.servant.BulletinReminderServant;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The bulletin page's data as the page loads it: the bulletin with a page of its messages after
 * lastid in the order asked (a message's card shows its text), a deleted bulletin, and the
 * reminder of messages newer than a time.
 */
@RunWith(RobolectricTestRunner.class)
public class BulletinPageDataTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        // The network configs must be registered with the application before any servant sends a
        // request.
        AHNetConfigs.getInstance().regist(app);
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    /**
     * A timeout fails on "no answer", and an onFailure call fails on the non-null error. Otherwise
     * the stored answer is returned through an unchecked cast to the caller's type.
     */
    private static <T> T await(Object[] result, boolean[] done, AHError[] error) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done[0]);
        assertNull(error[0]);
        // The cast is unchecked; a caller asking for the wrong type fails at its own use of the
        // result, not here.
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /**
     * One-element arrays let the anonymous listener write results that the caller reads. Both
     * callbacks set done, so await stops on failure as well as on data.
     */
    private static <T> ResponseListener<T> listener(final Object[] result, final boolean[] done, final AHError[] error) {
        return new ResponseListener<T>() {
            @Override
            public void onReceiveData(T data, EDataFrom from, Object tag) {
                result[0] = data;
                done[0] = true;
            }

            @Override
            public void onFailure(AHError e, Object tag) {
                error[0] = e;
                done[0] = true;
            }
        };
    }

    /**
     * Each call makes fresh arrays, so one page's answer or error cannot leak into the next.
     */
    private static BulletinPageDataResult page(String bulletinId, String lastId, String o) throws InterruptedException {
        Object[] result = new Object[1];
        boolean[] done = new boolean[1];
        AHError[] error = new AHError[1];
        new BulletinPageServant().getRequestParams(bulletinId, lastId, o, BulletinPageDataTest.<BulletinPageDataResult>listener(result, done, error));
        return await(result, done, error);
    }

    @Test
    public void loadsTheBulletinAndItsMessagesAfterLastIdInTheOrderAsked() throws Exception {
        // lastid "0" with o "1" asks newest first: five messages from 5005 down, lastId "5001",
        // and no further page.
        BulletinPageDataResult newest = page("3001", "0", "1");
        assertEquals(3001, newest.getNewsData().getNewsId());
        assertEquals(1, newest.getNewsData().getShowState());
        assertEquals(5, newest.msgList.resourceList.size());
        assertEquals(5005, newest.msgList.resourceList.get(0).getCardEntity().getNewsid());
        assertFalse(newest.isLoadMore());
        assertEquals("5001", newest.getLastId());
        // The first message's card entity is bound into a real single essay card, to check that
        // its text reaches platform_card_text.
        CardViewHolder card = CardViewHolderFactory.createCardViewHolder(RuntimeEnvironment.getApplication(),
                CardViewHolderFactory.CardType.PLATFORM_ESSAY_CARD_SINGLE);
        card.bindData(newest.msgList.resourceList.get(0).getCardEntity(), 0, 0);
        assertEquals("车展现场第5条消息：新车陆续亮相。", ((TextView) card.findViewById(R.id.platform_card_text)).getText().toString());

        // o "0" after 5002 asks in ascending order: messages 5003, 5004 and 5005, so three
        // messages and lastId "5005".
        BulletinPageDataResult oldestAfter = page("3001", "5002", "0");
        assertEquals(3, oldestAfter.msgList.resourceList.size());
        assertEquals(5003, oldestAfter.msgList.resourceList.get(0).getCardEntity().getNewsid());
        assertEquals("5005", oldestAfter.getLastId());

        // An unknown bulletin is still answered without an error, with showState 0 and an empty
        // message list.
        BulletinPageDataResult deleted = page("9999", "0", "1");
        assertEquals(0, deleted.getNewsData().getShowState());
        assertTrue(deleted.msgList.resourceList.isEmpty());
    }

    @Test
    public void remindsOnlyOfMessagesNewerThanTheTimeSent() throws Exception {
        BulletinReminderServant servant = new BulletinReminderServant();
        Object[] result = new Object[1];
        boolean[] done = new boolean[1];
        AHError[] error = new AHError[1];
        // From the earlier time, the stub holds one newer message for bulletin 3001 and reports
        // its last update time.
        servant.getBulletionReminderData("2018113000", "3001", BulletinPageDataTest.<BulletinReminderEntity>listener(result, done, error));
        BulletinReminderEntity older = await(result, done, error);
        assertEquals(1, older.getCount());
        assertEquals("2018120100", older.getLastUpdateTime());

        // done is cleared so that await waits for the second answer; the result and error arrays
        // are reused, and the error is still null from the first call.
        done[0] = false;
        // Sending back the last update time just received should leave nothing newer, so the count
        // is 0.
        new BulletinReminderServant().getBulletionReminderData(older.getLastUpdateTime(), "3001",
                BulletinPageDataTest.<BulletinReminderEntity>listener(result, done, error));
        assertEquals(0, ((BulletinReminderEntity) await(result, done, error)).getCount());
    }
}
