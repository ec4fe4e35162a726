package com.calbedor.heycar.servant.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.heycar.entity.DiscoveryContentEntity;
import com.calbedor.net.NetStartChainTest;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * The follow feed of the home tab: a member sees the posts of the people they follow, newest
 * first, the next page continuing after the last row's id; a new follow shows in the next read.
 */
@RunWith(RobolectricTestRunner.class)
public class AttentionFeedTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    private List<DiscoveryContentEntity.ResultBean.TopiclistBean> page(int lastId, int pageIndex, int member)
            throws InterruptedException {
        NetStartChainTest.Answer<DiscoveryContentEntity> answer = NetStartChainTest.await(
                l -> new GetAttentionTagServant().getAttentionTagList(lastId, pageIndex, 1, member, l));
        assertNull(answer.error);
        return answer.data.getResult().getTopiclist();
    }

    @Test
    public void followedMembersPostsPageByLastId() throws Exception {
        // 1002 follows 1001, who has three posts (pages of one)
        List<DiscoveryContentEntity.ResultBean.TopiclistBean> first = page(0, 1, 1002);
        assertEquals(1, first.size());
        assertEquals(5005, first.get(0).getTopicid());
        assertEquals(1001, first.get(0).getMemberid());
        assertEquals("Drift Lin", first.get(0).getNickname());
        assertEquals(5005, first.get(0).getLastId());
        assertEquals(5003, page(first.get(0).getLastId(), 2, 1002).get(0).getTopicid());
        assertTrue(page(5001, 4, 1002).isEmpty());

        // 1001 follows nobody yet; after following 1002 the newest of 1002's posts comes first
        assertTrue(page(0, 1, 1001).isEmpty());
        JsonObject follow = new JsonObject();
        follow.addProperty("userid", 1001);
        follow.addProperty("otheruserid", 1002);
        server.data().getAsJsonArray("topic_follows").add(follow);
        List<DiscoveryContentEntity.ResultBean.TopiclistBean> followed = page(0, 1, 1001);
        assertEquals(5004, followed.get(0).getTopicid());
        assertEquals(5002, page(followed.get(0).getLastId(), 2, 1001).get(0).getTopicid());
    }
}
