/* Stand-in for the SFOnline channel SDK's signed-in user (com.snowfish.cn.ganga.helper.SFOnlineUser). */
package com.snowfish.cn.ganga.helper;

public class SFOnlineUser {
	private final long id;
	private final String productCode, channelId, channelUserId, userName, token;

	public SFOnlineUser(long id, String productCode, String channelId, String channelUserId, String userName, String token) {
		this.id = id;
		this.productCode = productCode;
		this.channelId = channelId;
		this.channelUserId = channelUserId;
		this.userName = userName;
		this.token = token;
	}

	public long getId() { return id; }
	public String getProductCode() { return productCode; }
	public String getChannelId() { return channelId; }
	public String getChannelUserId() { return channelUserId; }
	public String getUserName() { return userName; }
	public String getToken() { return token; }
}
