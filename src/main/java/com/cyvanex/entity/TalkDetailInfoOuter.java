/*
 * Wrapper whose single field holds a TalkDetailInfoInner named content, null until set.
 */
package com.cyvanex.entity;

public class TalkDetailInfoOuter {
	private TalkDetailInfoInner content;

	public TalkDetailInfoInner getContent() {
		return content;
	}

	public void setContent(TalkDetailInfoInner content) {
		this.content = content;
	}

}
