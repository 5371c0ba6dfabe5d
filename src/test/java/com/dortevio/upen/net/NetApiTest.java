package com.dortevio.upen.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortevio.upen.model.DeviceListRequestModel;
import com.dortevio.upen.model.GetInfoModel;
import com.dortevio.upen.model.StateModel;
import com.dortevio.upen.model.UserInfoModel;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.utils.Constant;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import cn.droidlover.xdroidbase.cache.SharedPref;
import okhttp3.Call;

/** NetApi and JsonCallback against a tiny server on the configured server_url (127.0.0.1:18080). */
@RunWith(RobolectricTestRunner.class)
public class NetApiTest {
    private HttpServer server;
    /**
     * Status and reply are written by the test thread and read on the server's handler thread,
     * while path, body and headers go the other way, hence volatile; each test gets a new
     * instance, so status starts at 200 again.
     */
    private volatile int status = 200;
    private volatile String reply = "";
    private volatile String path, body;
    private volatile Headers headers;

    @Before
    public void startServer() throws IOException {
        // Stops the shared StubServer before binding, so it does not hold the address this server
        // takes.
        stubserver.StubServer.stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            headers = exchange.getRequestHeaders();
            body = read(exchange.getRequestBody());
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // AccountManager is a process-wide singleton, so the tokens a test sets are cleared here,
        // or later tests would send them.
        server.stop(0);
        AccountManager.getInstance().setApiToken(null);
        AccountManager.getInstance().setAccessToken(null);
        AccountManager.getInstance().setUserid(null);
    }

    @Test
    public void replyIsParsedWithTheDeserializersAndSentWithTheTokens() {
        AccountManager.getInstance().setApiToken("api-1");
        AccountManager.getInstance().setAccessToken("access-1");
        AccountManager.getInstance().setUserid("42");
        reply = "{\"code\":\"success\",\"data\":{\"unickname\":\"Ann\",\"childsex\":1}}";
        GetInfoModel model = new GetInfoModel();
        model.userid = "42";
        final AtomicReference<UserInfoModel> result = new AtomicReference<>();
        final AtomicReference<Boolean> onMain = new AtomicReference<>();
        NetApi.RequestUserInfo(model, new JsonCallback<UserInfoModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(UserInfoModel response, int id) {
                // onResponse is expected to run on the main looper, which is why await keeps
                // idling it.
                onMain.set(Looper.myLooper() == Looper.getMainLooper());
                result.set(response);
            }
        });
        await(result);
        assertEquals("Ann", result.get().data.unickname);
        // The reply has no cnickname, yet the test expects the string "cnickname", so that is the
        // value the parsed model holds when the key is missing.
        assertEquals("cnickname", result.get().data.cnickname);
        assertEquals(1, result.get().data.childsex);
        assertTrue(onMain.get());
        assertEquals("/RequestUserInfo", path);
        assertTrue(body, body.contains("\"userid\":\"42\""));
        assertEquals("api-1", headers.getFirst("api_token"));
        assertEquals("access-1", headers.getFirst("accesstoken"));
        assertEquals("42", headers.getFirst("userid"));
    }

    @Test
    public void malformedOrFailedReplyGoesToOnFail() {
        // Truncated JSON with status 200 must reach onFail; then well-formed JSON with status 500
        // must reach it too.
        reply = "{\"code\":\"success\",\"data\":{\"unickname\":";
        assertNotNull(failureOf(new GetInfoModel()));
        reply = "{\"code\":\"success\"}";
        status = 500;
        assertNotNull(failureOf(new GetInfoModel()));
    }

    @Test
    public void expiredLoginCodeSendsTheUserToLogin() {
        // Set true first so the later check can see the expired code clear it; that check reads
        // with default true, so a removed key also fails it.
        SharedPref.getInstance(RuntimeEnvironment.getApplication()).putBoolean(Constant.LOGINSUCCESS, true);
        AccountManager.getInstance().setApiToken("api-1");
        reply = "{\"code\":\"" + Constant.code_1 + "\",\"message\":\"expired\"}";
        final AtomicReference<StateModel> result = new AtomicReference<>();
        NetApi.getDeviceList(new DeviceListRequestModel(), new JsonCallback<StateModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(StateModel response, int id) {
                result.set(response);
            }
        });
        // await gives up after about 5 s without failing, so the checks below rest on the started
        // intent and the cleared state, not on onResponse.
        await(result);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dortevio.upen.LoginActivity", intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking keeps only these two flags, so any other flags on the intent do not matter.
        assertEquals(flags, intent.getFlags() & flags);
        assertFalse(SharedPref.getInstance(RuntimeEnvironment.getApplication()).getBoolean(Constant.LOGINSUCCESS, true));
        assertNull(AccountManager.getInstance().getApiToken());
    }

    /**
     * Returns the exception handed to onFail, or null if none came within await's limit, which the
     * caller's assertNotNull turns into a failure.
     */
    private Exception failureOf(GetInfoModel model) {
        final AtomicReference<Exception> failure = new AtomicReference<>();
        NetApi.RequestUserInfo(model, new JsonCallback<UserInfoModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                failure.set(e);
            }

            @Override
            public void onResponse(UserInfoModel response, int id) {
            }
        });
        await(failure);
        return failure.get();
    }

    /**
     * Up to 500 rounds of a 10 ms sleep plus a main-looper idle, about 5 s in all; on timeout it
     * returns quietly and leaves the verdict to the caller's asserts.
     */
    private static void await(AtomicReference<?> ref) {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at end of stream, which ends the loop; the bytes are decoded as UTF-8
        // only once all are in, so a character split between two reads stays whole.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
