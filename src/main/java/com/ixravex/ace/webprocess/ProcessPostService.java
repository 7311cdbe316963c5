/*
 * Two static web helpers: parsejson sends an empty JSON object through Utils.getResponse and reads
 * one field of the reply, and parseTokenService streams an XML reply and joins its text.
 */
package com.ixravex.ace.webprocess;

import android.text.TextUtils;
import android.util.Xml;

import com.ixravex.ace.messagesaxparsing.MessageList;
import com.ixravex.ace.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProcessPostService {

	/* Posts to the web service and returns its VerifyCodeResult */
	public static String parsejson(String url) throws JSONException {
		// getString throws JSONException when the reply has no VerifyCodeResult field.
		return new JSONObject(Utils.getResponse(url, new JSONObject()))
				.getString("VerifyCodeResult");
	}

	/* Reads the team's message from the GetMessageDetails reply, null when there is none */
	public static String parseTokenService(String url)
			throws XmlPullParserException, IOException {
		MessageList messageList = new MessageList();
		InputStream in = new URL(url).openStream();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
					.next()) {
				// Every text node, whitespace between tags included, goes to messageList; the
				// joined result is trimmed below.
				if (event == XmlPullParser.TEXT) {
					messageList.setData(parser.getText());
				}
			}
		} finally {
			// Closed in finally, so the stream is released even when parsing throws.
			in.close();
		}
		String message = TextUtils.join("", messageList.getData()).trim();
		return message.length() == 0 ? null : message;
	}
}
