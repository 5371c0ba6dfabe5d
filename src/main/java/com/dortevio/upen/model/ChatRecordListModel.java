/*
 * Converts chat message lists to and from a JSON array string for local storage. getRecord writes
 * at most the 20 most recent messages, newest first. setRecord reads such a string and inserts
 * each entry at the front of the given list, which restores oldest-to-newest order ahead of any
 * existing entries.
 */
package com.dortevio.upen.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRecordListModel {
	public List<ChatModel> data; // 返回消息值
	public String code; // 0代表成功，1代表失败，2代表参数缺失

	public static String getRecord(List<ChatModel> list) {
		String recordItem = "";
		if (list == null) {
			return "";
		}
		// Caps output at 20 entries. With 25 messages, the loop takes indices 24 down to 5; with
		// 3, it takes all three.
		int count = 20;
		if (list.size() < 20) {
			count = list.size();
		}
		for (int i = 0; i < count; i++) {
			// Reads from the end of the list, so the JSON array is in reverse order, newest first.
			ChatModel model = list.get(list.size() - i - 1);
			recordItem += "{";
			recordItem += "\"duration\":" + JSONObject.quote(model.duration) + ",";
			recordItem += "\"createtime\":" + JSONObject.quote(model.createtime) + ",";
			recordItem += "\"userimg\":" + JSONObject.quote(model.userimg) + ",";
			recordItem += "\"msgid\":" + JSONObject.quote(model.msgid) + ",";
			recordItem += "\"userid\":" + JSONObject.quote(model.userid) + ",";
			recordItem += "\"url\":" + JSONObject.quote(model.url) + ",";
			// status is written as a quoted string such as "0"; setRecord reads it back with
			// getInt, which accepts that string.
			recordItem += "\"status\":\"" + model.status + "\",";
			recordItem += "\"username\":" + JSONObject.quote(model.username);
			recordItem += "}";
			if(i != count-1 ){
				recordItem +=","; 
			}
		}
		// An empty list gives "[]", but a null list returned "" above, and setRecord rejects "" as
		// invalid JSON.
		recordItem = "[" + recordItem + "]";

		return recordItem;
	}

	public static List<ChatModel> setRecord(String json, List<ChatModel> chatList) {
		try {
			JSONArray chatArray = new JSONArray(json);
			for(int i= 0;i < chatArray.length();i++){
				ChatModel model = new ChatModel();
				JSONObject object = chatArray.getJSONObject(i);
				model.createtime=object.getString("createtime");
				model.duration=object.getString("duration");
				model.msgid=object.getString("msgid");
				model.status=object.getInt("status");
				model.url=object.getString("url");
				model.userid=object.getString("userid");
				model.userimg=object.getString("userimg");
				model.username=object.getString("username");
				// Inserting at index 0 reverses the array again. Input [m24 … m5] leaves m5 first
				// and m24 last, ahead of any entries chatList already held.
				chatList.add(0, model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return chatList;
	}
}
