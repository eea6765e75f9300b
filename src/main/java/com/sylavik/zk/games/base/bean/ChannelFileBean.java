/*
 * Mirrors the channel file's nesting, and has setters because fastjson fills it; value becomes the
 * channel id sent on registration.
 */
package com.sylavik.zk.games.base.bean;

/**
 * assets/channel.json: {"channel":{"value":<channel id>}}, read with fastjson.
 */
public class ChannelFileBean {
    private ChannelBean channel;

    public ChannelBean getChannel() {
        return channel;
    }

    public void setChannel(ChannelBean channel) {
        this.channel = channel;
    }

    public static class ChannelBean {
        /**
         * This is a primitive int, so a file without value leaves it at 0.
         */
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
