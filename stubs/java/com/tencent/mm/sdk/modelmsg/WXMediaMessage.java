// A plain stand-in for WeChat's old SDK media message, for this project's build and tests.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public WXMusicObject mediaObject;
	public String title;
	public String description;
}
