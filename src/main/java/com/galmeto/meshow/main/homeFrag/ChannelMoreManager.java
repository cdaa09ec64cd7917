package com.galmeto.meshow.main.homeFrag;

import android.content.Context;
import android.view.View;

import com.galmeto.meshow.struct.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the home page's "more channels" area: the context, the home root view it lives in and
 * the listener told about channel selection changes.
 */
public class ChannelMoreManager {

    /**
     * Told when the channel selection made in the "more channels" area changes.
     */
    public interface ChannelMoreSelectChangeListener {
    }

    private final Context context;
    private final View rootView;
    private final ChannelMoreSelectChangeListener listener;
    private final List<Channel> channels = new ArrayList<>();

    public ChannelMoreManager(Context context, View rootView, ChannelMoreSelectChangeListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
    }

    /**
     * Replaces the channels offered in the "more channels" area with the home page's current list.
     */
    public void setChannels(List<Channel> channels) {
        this.channels.clear();
        if (channels != null) {
            this.channels.addAll(channels);
        }
    }
}
