/*
 * Builds UserInfoData from a JSON object in which every key is optional. Each string field falls
 * back to its own key name when absent, and childsex falls back to 0.
 */
package com.dortevio.upen.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class UserInfoDataDeserializer implements JsonDeserializer<UserInfoModel.UserInfoData> {
    @Override
    public UserInfoModel.UserInfoData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    	JsonObject jObject = json.getAsJsonObject();
    	// Only an absent key triggers the fallback. An explicit JSON null comes back as JsonNull,
    	// not null, and its getAsString throws.
    	String cbirthday = (jObject.get("cbirthday") != null) ? jObject.get("cbirthday").getAsString() : "cbirthday";
    	String childimg = (jObject.get("childimg") != null) ? jObject.get("childimg").getAsString() : "childimg";
    	// childsex is the only int field. {"unickname":"x"} gives unickname "x", childsex 0 and
    	// cnickname "cnickname".
    	int childsex = (jObject.get("childsex") != null) ? jObject.get("childsex").getAsInt() : 0;
    	String cnickname = (jObject.get("cnickname") != null) ? jObject.get("cnickname").getAsString() : "cnickname";
    	String childgrade = (jObject.get("childgrade") != null) ? jObject.get("childgrade").getAsString() : "childgrade";
    	String unickname = (jObject.get("unickname") != null) ? jObject.get("unickname").getAsString() : "unickname";
    	String userarea = (jObject.get("userarea") != null) ? jObject.get("userarea").getAsString() : "userarea";
    	String userimg = (jObject.get("userimg") != null) ? jObject.get("userimg").getAsString() : "userimg";
    	String usex = (jObject.get("usex") != null) ? jObject.get("usex").getAsString() : "usex";
    	String umobile = (jObject.get("umobile") != null) ? jObject.get("umobile").getAsString() : "umobile";
    	String relation = (jObject.get("relation") != null) ? jObject.get("relation").getAsString() : "relation";
    	
    	// All values are read before the object is created, so a throwing getter leaves no partly
    	// filled UserInfoData.
    	UserInfoModel.UserInfoData data = new UserInfoModel.UserInfoData();
    	data.cbirthday = cbirthday;
    	data.childimg = childimg;
    	data.childsex = childsex;
    	data.cnickname = cnickname;
    	data.childgrade = childgrade;
    	data.unickname = unickname;
    	data.userarea = userarea;
    	data.userimg = userimg;
    	data.usex = usex;
    	data.umobile = umobile;
    	data.relation = relation;
    	return data;
    }
}
