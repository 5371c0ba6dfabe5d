package com.dortevio.upen.tools;

import android.content.Context;
import android.content.Intent;

import com.dortevio.upen.utils.Constant;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;

import cn.droidlover.xdroidbase.cache.SharedPref;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the login tokens and user id to every request, and when a reply says the login has expired
 * (code 11001 / 19999) drops the tokens, turns auto-login off and opens the login screen.
 */
public class CheckApiTokenInterceptor implements Interceptor {
    private final Context context;

    public CheckApiTokenInterceptor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        AccountManager account = AccountManager.getInstance();
        String apiToken = account.getApiToken();
        Request.Builder builder = chain.request().newBuilder();
        addHeader(builder, Constant.API_TOKEN, apiToken);
        addHeader(builder, Constant.ACCESS_TOKEN, account.getAccessToken());
        addHeader(builder, Constant.USERID, account.getUserid());
        Response response = chain.proceed(builder.build());
        // Only a reply to the login still held ends it: one sent before a new login does not.
        if (apiToken != null && apiToken.equals(account.getApiToken()) && isLoginExpired(response.peekBody(1024 * 1024).string())) {
            account.setApiToken(null);
            account.setAccessToken(null);
            SharedPref.getInstance(context).putBoolean(Constant.LOGINSUCCESS, false);
            Intent intent = new Intent().setClassName(context, "com.dortevio.upen.LoginActivity");
            intent.putExtra("showReLogin", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        return response;
    }

    private static void addHeader(Request.Builder builder, String name, String value) {
        if (value != null && !value.isEmpty()) {
            builder.header(name, value);
        }
    }

    private static boolean isLoginExpired(String body) {
        try {
            JsonElement code = JsonParser.parseString(body).getAsJsonObject().get("code");
            String value = code != null && code.isJsonPrimitive() ? code.getAsString() : null;
            return Constant.code_1.equals(value) || Constant.code_3.equals(value);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
