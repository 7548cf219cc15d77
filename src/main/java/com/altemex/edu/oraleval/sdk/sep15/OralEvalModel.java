/*
 * A plain holder for the text to evaluate and its language; only the display text can be read
 * back.
 */
package com.altemex.edu.oraleval.sdk.sep15;

/** 发给评测服务器的文本：显示文本与语言 */
public class OralEvalModel {
	private String displayText;
	private String language;

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
