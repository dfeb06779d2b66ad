package com.belnedor.sdk.core.config;

/** The channel (coop id) that GMcenter read at init. */
public class ChannelInfo {
	public static String channelId;
}
