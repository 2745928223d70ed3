/*
 * Calls YJHttpHelper as the app does, from a live activity, and checks which callback each server
 * answer reaches. errorCode 0 reaches onSuccess with the whole JSON, and errorCode 20 reaches
 * onFailure with its code and message. A 404 status reaches onConnection. errorCode 2 reaches no
 * callback but clears the stored login and sends the activity to the login choice. Answer records
 * the outcome from the helper's threads, and its latch lets each test wait. The SMS login case
 * shows that once the issued login is saved, later calls are answered for that consumer.
 */
package com.jaldanor.yunji.network;

import android.app.Activity;
import android.content.Intent;

import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.activity.login.ACT_LoginChoice;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.entity.UserInfoEntity;
import com.jaldanor.yunji.utils.GsonUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * YJHttpHelper as the app calls it, against the stand-in shop server.
 */
public class YJHttpHelperTest extends AppTestBase {

    private Activity activity;
    private YJPreference preference;

    @Before
    public void setUp() {
        preference = YJPreference.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Records what the helper calls back on OkHttp's threads. */
    static class Answer implements YJHttpHelper.HttpCallBack, YJHttpHelper.HttpCallBack2 {
        /**
         * Counted down by whichever callback fires; a count still at 1 proves that no callback
         * ran, as the errorCode 2 test checks.
         */
        final CountDownLatch done = new CountDownLatch(1);
        JSONObject success;
        int failureCode;
        String failureMessage;
        JSONObject failureBody;
        boolean connection;

        public void onSuccess(JSONObject json) {
            success = json;
            done.countDown();
        }

        public void onFailure(int code, String message) {
            failureCode = code;
            failureMessage = message;
            done.countDown();
        }

        public void onFailure(int code, JSONObject json) {
            failureCode = code;
            failureBody = json;
            done.countDown();
        }

        public void onConnection() {
            connection = true;
            done.countDown();
        }

        /**
         * Waits up to 20 seconds for a callback, then drains the main looper so that anything the
         * helper posted there has run before the assertions.
         */
        Answer await() throws InterruptedException {
            assertTrue("no answer from the server", done.await(20, TimeUnit.SECONDS));
            shadowOf(getMainLooper()).idle();
            return this;
        }
    }

    /**
     * Turns alternating key and value arguments into a map; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void successAnswerReachesOnSuccess() throws Exception {
        Answer answer = new Answer();
        YJHttpHelper.getInstance().post(activity, URIConstants.getItemData(), params("itemId", "5006", "limitActivityId", "7001"), answer);

        answer.await();
        assertNotNull(answer.success);
        assertEquals(0, answer.success.getInt("errorCode"));
        JSONObject item = answer.success.getJSONObject("data");
        assertEquals(5006, item.getInt("itemId"));
        assertEquals(1, item.getInt("itemCategory"));
    }

    @Test
    public void failureCodeReachesOnFailureWithItsMessage() throws Exception {
        Answer answer = new Answer();
        // Item 999 is unknown to the server, which answers errorCode 20 with the message asserted
        // below.
        YJHttpHelper.getInstance().post(activity, URIConstants.getItemData(), params("itemId", "999", "limitActivityId", "0"), answer);

        answer.await();
        assertNull(answer.success);
        assertEquals(20, answer.failureCode);
        assertEquals("商品不存在或已下架", answer.failureMessage);
    }

    @Test
    public void aNonSuccessStatusReachesOnConnection() throws Exception {
        // The server serves no such path: 404.
        Answer answer = new Answer();
        // The URL goes straight to the local port named by the http.proxyPort property, on a path
        // the server does not serve.
        YJHttpHelper.getInstance().get(activity, "http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/__stub/no-such-page", answer);

        answer.await();
        assertNull(answer.success);
        assertTrue(answer.connection);
    }

    @Test
    public void loginBySmsCodeIssuesATicketThatLaterCallsCarry() throws Exception {
        Answer sent = new Answer();
        YJHttpHelper.getInstance().get(activity, URIConstants.sendCode("8613800000001"), sent);
        sent.await();
        // Reads back the code generated for this phone so the test can log in without receiving an
        // SMS; the lookup omits the 86 prefix used in the request.
        String code = server.smsCode("13800000001");
        assertNotNull(code);

        Answer wrong = new Answer();
        YJHttpHelper.getInstance().postLogin(activity, URIConstants.userLogin(),
                params("phone", "8613800000001", "smsCode", code.equals("000000") ? "111111" : "000000"), wrong);
        wrong.await();
        assertEquals(40, wrong.failureCode);

        Answer login = new Answer();
        YJHttpHelper.getInstance().postLogin(activity, URIConstants.userLogin(),
                params("phone", "8613800000001", "smsCode", code), login);
        login.await();
        // The login data is parsed into LoginResultEntity with the app's Gson helper. Saving it is
        // what lets the next call be answered as consumer 1001.
        LoginResultEntity result = GsonUtils.getInstance().fromJson(login.success.getJSONObject("data").toString(), LoginResultEntity.class);
        assertEquals(1001, result.getConsumer().getConsumerId());
        preference.saveLoginResult(result);

        Answer mine = new Answer();
        YJHttpHelper.getInstance().get(activity, URIConstants.getCurrentConsumer(), mine);
        mine.await();
        assertEquals(1001, mine.success.getJSONObject("data").getInt("consumerId"));
    }

    @Test
    public void errorCode2ClearsTheStoredLoginAndOpensTheLoginChoice() throws Exception {
        UserInfoEntity consumer = new UserInfoEntity();
        consumer.setConsumerId(1001);
        consumer.setTicket("a-ticket-the-server-never-issued");
        LoginResultEntity stored = new LoginResultEntity();
        stored.setConsumer(consumer);
        // The saved ticket was never issued by the server, so checkTicket answers errorCode 2.
        preference.saveLoginResult(stored);

        Answer answer = new Answer();
        YJHttpHelper.getInstance().get(activity, URIConstants.checkTicket(), answer);

        // errorCode 2 reaches no callback: wait for its last effect, the activity finishing.
        long deadline = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        shadowOf(getMainLooper()).idle();

        assertNull(preference.getLoginResult());
        assertEquals("", preference.getTicket());
        // The latch still at 1 shows that none of Answer's callbacks ran for errorCode 2.
        assertEquals(1, answer.done.getCount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ACT_LoginChoice.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
