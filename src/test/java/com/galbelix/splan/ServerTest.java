/*
 * Drives the app's Retrofit layer against the replacement server and reads the results through
 * BaseObserver callbacks. The first test signs in an assessed user and fetches the user record. It
 * then caches a token the server rejects and expects error 9901. The second test checks that
 * RetrofitUtils hands out two distinct clients, each reused on later calls, and that the
 * headerless one answers the country request.
 */
package com.galbelix.splan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.galbelix.splan.bean.User;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.network.ApiServer;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.BaseException;
import com.galbelix.splan.network.http.BaseObserver;
import com.galbelix.splan.network.http.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own Retrofit client against the replacement server: login, an authorised call, a bad token. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Test
    public void loginThenAuthorisedCallThenBadToken() {
        TestApp.signInAssessed("13800000001");
        // One-element arrays let the anonymous observer write results that the test thread then
        // polls; a code of 0 means no error has arrived yet.
        User[] user = {null};
        int[] code = {0};
        BaseObserver<User> observer = new BaseObserver<User>() {
            @Override
            public void onSuccessBean(User bean) {
                user[0] = bean;
            }

            @Override
            public void doOnError(BaseException e) {
                code[0] = e.getCode();
            }
        };
        RequestUtils.getUserMain(null, observer);
        TestApp.await(() -> user[0] != null);
        assertEquals("13800000001", user[0].getUserinfo().getPhone());

        // The same observer is reused, so user[0] is still set from the first call; the second
        // call is judged only by code[0].
        SpCon.user().cacheToken("not-a-token");
        RequestUtils.getUserMain(null, observer);
        TestApp.await(() -> code[0] != 0);
        assertEquals(9901, code[0]);
    }

    @Test
    public void headerlessClientIsItsOwnAndHasTheBaseUrl() {
        // The returned server is not used; the call only makes sure it is up before the clients
        // are fetched.
        TestApp.server();
        ApiServer api = RetrofitUtils.getApiServer();
        ApiServer other = RetrofitUtils.getOtherServer();
        assertNotSame(api, other);
        assertSame(other, RetrofitUtils.getOtherServer());
        assertSame(api, RetrofitUtils.getApiServer());
        // blockingFirst subscribes and blocks until the first response arrives.
        assertEquals(200, other.getCountry().blockingFirst().getCode());
    }
}
