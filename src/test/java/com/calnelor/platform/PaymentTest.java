/*
 * Tests of PaymentExecutor after a WeChat login through the UI in setUp. The pay method sends the
 * order to the local server and writes the reply into the caller's own map as trade_code,
 * platform_callback and client_callback, which the tests read back from that map. It then calls
 * YSDKApi.buyGoods, which answers unpaid unless answerPaidForTest(true) was called, so most orders
 * end in 201. Callback 200 carries the paid trade code, 201 is a failure and 202 a cancel.
 */
package com.calnelor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calnelor.platform.executor.PaymentExecutor;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private TestSupport game;
    private PaymentExecutor payment;

    /** Logged in through the UI with WeChat. */
    @Before
    public void setUp() throws Exception {
        game = TestSupport.startGame();
        YSDKApi.uiChoice = ePlatform.WX;
        UserInterface.getInstance().login(game);
        game.await(104);
        game.calls.clear();
        payment = (PaymentExecutor) PaymentInterface.getInstance();
    }

    /**
     * Each field gets a value derived from id, so two orders differ in every field. The price is
     * passed separately so a test can leave it empty.
     */
    private static Map<String, String> order(String id, String price) {
        Map<String, String> order = new HashMap<String, String>();
        String[] keys = {"product_id", "product_name", "product_count", "role_id", "role_name", "role_grade",
                "role_balance", "server_id", "notify_url", "ext"};
        for (String key : keys) {
            order.put(key, key + "-" + id);
        }
        order.put("order_id", id);
        order.put("product_price", price);
        return order;
    }

    /** The server's order goes to YSDK's billing, which answers unpaid here. */
    @Test
    public void payCreatesOrderAndBuysGoods() {
        Map<String, String> first = order("G1", "6");
        payment.pay(first, game);
        assertEquals("支付失败", game.await(201));
        // The recorded line shows that platform_callback goes to YSDK as saveValue and trade_code
        // as ysdkExt.
        String buy = "buyGoods " + first.get("platform_callback") + " " + first.get("trade_code");
        assertTrue(YSDKApi.CALLS.toString(), YSDKApi.CALLS.get(YSDKApi.CALLS.size() - 1).startsWith(buy));
        assertTrue(first.get("client_callback").contains(first.get("trade_code")));

        game.calls.clear();
        Map<String, String> second = order("G2", "30");
        payment.pay(second, game);
        game.await(201);
        // Each pay gets a fresh trade code from the server.
        assertNotEquals(first.get("trade_code"), second.get("trade_code"));
    }

    /** Only the test's own call makes billing answer paid; the server then verifies the order. */
    @Test
    public void paidOrderIsVerifiedByServer() {
        // The next startGame calls resetYsdk, which turns paid answers off again, so this setting
        // does not leak into other tests.
        YSDKApi.answerPaidForTest(true);
        Map<String, String> order = order("G3", "6");
        payment.pay(order, game);
        String paid = game.await(200);
        assertEquals(order.get("trade_code"), paid);

        // The copy keeps every field of the paid order except the trade code. An unknown code
        // fails verification with 201, and an empty one is refused as an empty order.
        Map<String, String> unknown = new HashMap<String, String>(order);
        unknown.put("trade_code", "T-unknown");
        payment.thirdPay(unknown, game);
        assertEquals("订单校验失败", game.await(201));

        game.calls.clear();
        unknown.put("trade_code", "");
        payment.thirdPay(unknown, game);
        assertEquals("订单为空", game.await(201));
    }

    @Test
    public void refusedOrMissingServerReports201() {
        // An empty price still ends in 201, and with pay_test_url pointing where no server
        // answers, the absence of any buyGoods entry shows that billing is never reached.
        payment.pay(order("G4", ""), game);
        game.await(201);
        TestSupport.setMetaData("pay_test_url", "http://127.0.0.2");
        game.calls.clear();
        payment.pay(order("G5", "6"), game);
        game.await(201);
        assertFalse(YSDKApi.CALLS.toString().contains("buyGoods"));
    }

    @Test
    public void payResults() {
        payment.pay(order("G6", "6"), game);
        game.await(201);
        game.calls.clear();
        // The listener is called directly, so callbacks arrive without waiting. ret 0 with
        // payState 1, and ret -1 with flag 4001, both give 202; payState 2 and 5 give 201.
        payment.OnPayNotify(payRet(0, 1, 0));
        payment.OnPayNotify(payRet(-1, 0, 4001));
        payment.OnPayNotify(payRet(0, 2, 0));
        payment.OnPayNotify(payRet(0, 5, 0));
        assertEquals("[202 支付取消, 202 支付取消, 201 支付失败, 201 支付失败]", game.calls.toString());
    }

    /** The order's ext is the login ext with the session keys of the login type. */
    @Test
    public void parseObjectAddsSessionKeys() throws Exception {
        // Rows are indexed by login type: type 0 gives empty session keys, 1 gives hy_gameid and
        // wc_actoken, and 2 gives openid and kp_actoken. type stays "wx" because only the stored
        // type changes, not the WeChat login from setUp.
        String[][] expected = {{"", ""}, {"hy_gameid", "wc_actoken"}, {"openid", "kp_actoken"}};
        for (int type = 0; type < 3; type++) {
            UserInterface.getInstance().setYybLoginType(type);
            JSONObject ext = new JSONObject(payment.parseObject(null));
            assertEquals("wx", ext.getString("type"));
            assertEquals(expected[type][0], ext.getString("session_id"));
            assertEquals(expected[type][1], ext.getString("session_type"));
        }
    }

    private static PayRet payRet(int ret, int payState, int flag) {
        PayRet payRet = new PayRet();
        payRet.ret = ret;
        payRet.payState = payState;
        payRet.flag = flag;
        return payRet;
    }
}
