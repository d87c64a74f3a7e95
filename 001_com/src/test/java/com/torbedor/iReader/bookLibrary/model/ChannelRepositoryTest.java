package com.torbedor.iReader.bookLibrary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The store's channels from the server's index: the user's own arrangement wins over the server's order. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRepositoryTest {

    private static String index(String my, String more) {
        return "{\"code\":0,\"body\":{\"my\":[" + my + "],\"more\":[" + more + "]}}";
    }

    private static String channel(String id) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"url\":\"/" + id + "\"}";
    }

    private static String ids(ArrayList<Channel> channels) {
        StringBuilder sb = new StringBuilder();
        for (Channel channel : channels) sb.append(channel.id).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void serverOrderUntilTheUserArrangedTheChannels() {
        ChannelRepository repository = ChannelRepository.getInstance();
        ChannelRepository.channelsUntouched = true;
        assertTrue(repository.applyServerChannels(index(channel("a") + "," + channel("b"), channel("c"))));
        assertEquals("a b", ids(repository.getChannelMap().get(ChannelRepository.KEY_MY)));
        assertEquals("c", ids(repository.getChannelMap().get(ChannelRepository.KEY_MORE)));

        // The user moved "c" into their channels: the next index keeps their list and offers only the others.
        ChannelRepository.channelsUntouched = false;
        ArrayList<Channel> mine = new ArrayList<>(repository.getChannelMap().get(ChannelRepository.KEY_MY));
        mine.add(new Channel("c", "c", "/c"));
        ChannelSnapshot snapshot = new ChannelSnapshot();
        snapshot.myChannels = codec.ChannelCodec.encodeChannels(mine, 0);
        snapshot.moreChannels = "[]";
        snapshot.activityChannels = "[]";
        repository.saveChannels(snapshot);
        assertTrue(repository.applyServerChannels(index(channel("b") + "," + channel("a"), channel("c") + "," + channel("d"))));
        assertEquals("a b c", ids(repository.getChannelMap().get(ChannelRepository.KEY_MY)));
        assertEquals("d", ids(repository.getChannelMap().get(ChannelRepository.KEY_MORE)));

        // A failed answer changes nothing.
        assertFalse(repository.applyServerChannels("{\"code\":1,\"msg\":\"busy\"}"));
        assertFalse(repository.applyServerChannels("<html>"));
        assertEquals("a b c", ids(repository.getChannelMap().get(ChannelRepository.KEY_MY)));

        repository.setCurrentChannelKey("c");
        assertEquals(2, repository.getCurrentIndex());
        repository.setCurrentChannelKey("gone");
        assertEquals(0, repository.getCurrentIndex());
        ChannelRepository.channelsUntouched = true;
    }
}
