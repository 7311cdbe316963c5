/*
 * Collects strings in insertion order; setData appends one and getData returns the live list.
 */
package com.ixravex.ace.messagesaxparsing;

import java.util.ArrayList;

public class MessageList {
	private ArrayList<String> Message = new ArrayList<String>();
	
	public ArrayList<String> getData(){
		return Message;
	}
	
	public void setData(String _message){
		Message.add(_message);
	}
}
