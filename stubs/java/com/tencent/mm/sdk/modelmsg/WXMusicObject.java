// A plain stand-in for WeChat's old SDK music object, for this project's build and tests.
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject {
	public String musicUrl;
	public String musicDataUrl;
}
