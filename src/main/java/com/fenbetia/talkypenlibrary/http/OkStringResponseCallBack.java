/*
 * Abstract callback; subclasses implement onResponse to handle an OkHttp Response plus its url and
 * tag.
 */
package com.fenbetia.talkypenlibrary.http;

import okhttp3.Response;

public abstract class OkStringResponseCallBack extends OkHttpUtils2.OkCallBack {

    public abstract void onResponse(String url, String tag, Response response);

}
