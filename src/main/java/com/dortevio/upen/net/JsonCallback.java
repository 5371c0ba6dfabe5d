/*
 * Bridges an OkHttp callback to typed results: okCallback gets the raw reply, parses its body with
 * a shared Gson into the subclass's type argument, and posts onResponse or onFail to the main
 * looper. Subclasses must extend JsonCallback directly with a concrete type argument, since that
 * type is read by reflection when each reply arrives.
 */
package com.dortevio.upen.net;

import android.os.Handler;
import android.os.Looper;

import com.dortevio.upen.model.SyncDetailInfoDeserializer;
import com.dortevio.upen.model.SyncDetailResponseModel;
import com.dortevio.upen.model.SyncSearchAllInfoDeserializer;
import com.dortevio.upen.model.SyncSearchAllInfoItemDeserializer;
import com.dortevio.upen.model.SyncSearchAllResponseModel;
import com.dortevio.upen.model.SyncSearchAllResponseModelDeserializer;
import com.dortevio.upen.model.SyncSoundInfoDeserializer;
import com.dortevio.upen.model.SyncSoundItemDeserializer;
import com.dortevio.upen.model.SyncSoundResponseModel;
import com.dortevio.upen.model.SyncUnitDeserializer;
import com.dortevio.upen.model.UserInfoDataDeserializer;
import com.dortevio.upen.model.UserInfoModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reply of one NetApi call, parsed into T (the type argument of the anonymous subclass). Both
 * methods run on the main thread; a transport error, a non-2xx reply or a body that does not
 * parse goes to onFail.
 */
public abstract class JsonCallback<T> {
    /**
     * Built once and shared by every callback; each listed type is read by its own deserializer
     * instead of Gson's default field mapping.
     */
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(SyncDetailResponseModel.SyncDetailInfo.class, new SyncDetailInfoDeserializer())
            .registerTypeAdapter(SyncDetailResponseModel.SyncUnit.class, new SyncUnitDeserializer())
            .registerTypeAdapter(SyncSoundResponseModel.SyncSoundInfo.class, new SyncSoundInfoDeserializer())
            .registerTypeAdapter(SyncSoundResponseModel.SyncSoundItem.class, new SyncSoundItemDeserializer())
            .registerTypeAdapter(SyncSearchAllResponseModel.class, new SyncSearchAllResponseModelDeserializer())
            .registerTypeAdapter(SyncSearchAllResponseModel.SyncSearchAllInfo.class, new SyncSearchAllInfoDeserializer())
            .registerTypeAdapter(SyncSearchAllResponseModel.SyncSearchAllInfoItem.class, new SyncSearchAllInfoItemDeserializer())
            .registerTypeAdapter(UserInfoModel.UserInfoData.class, new UserInfoDataDeserializer())
            .create();

    public abstract void onFail(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * OkHttp calls this on a background thread, which is why results and failures are posted to
     * the main thread.
     */
    final Callback okCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            fail(call, e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // T comes from the direct superclass: new JsonCallback<UserInfoModel>() {...}
                // gives UserInfoModel, while a raw or indirect subclass makes this line throw, and
                // the exception goes to onFail.
                Type type = ((ParameterizedType) JsonCallback.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                // An empty body parses to null, hence the check below.
                final T result = GSON.fromJson(response.body().string(), type);
                if (result == null) {
                    throw new IOException("empty reply");
                }
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // The id passed on is 0 on every path.
                        JsonCallback.this.onResponse(result, 0);
                    }
                });
            } catch (Exception e) {
                fail(call, e);
            } finally {
                // Closing in finally releases the reply on every path, including HTTP and parse
                // failures.
                response.close();
            }
        }
    };

    private void fail(final Call call, final Exception e) {
        onMain(new Runnable() {
            @Override
            public void run() {
                onFail(call, e, 0);
            }
        });
    }

    private static void onMain(Runnable r) {
        // A new main-looper Handler per post; posts from one thread keep their order.
        new Handler(Looper.getMainLooper()).post(r);
    }
}
