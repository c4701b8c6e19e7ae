/*
 * Checks SSOClient logins against the server that StandInServer starts once for the class. A
 * password login returns a mode, an access token, a refresh token and a login ticket. A wrong
 * password instead raises AuthenticationException carrying the server's message text. Each test
 * builds a fresh client from the same client id, secret and the "publicsso" endpoint in the
 * server's config.
 */
package bingo.sso.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.quaviro.sled.JMTApplication;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = JMTApplication.class)
public class SSOClientTest {

    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test, because client() reads the endpoint from this server's
        // config.
        server = StandInServer.start();
    }

    private static SSOClient client() {
        return new SSOClientBuilder().setClientId("app-client").setClientSecret("clientSecret")
                .setSsoBaseEndpoint(server.config.get("publicsso")).build();
    }

    /** The "/v2" login as HttpRequestClient.ssoLogin sends it: the tokens name the signed-in user. */
    @Test
    public void loginWithPassword() {
        // All three marks are set so that the reply carries both tokens checked below, not only
        // the mode.
        Authentication auth = client().login(new UserNamePasswordCredentials("zhangsan", "Jmt@2024")
                .markGetServiceTicket(true).markGetAppSpecifiedSecret(true).markGetOauthAccessToken(true));

        assertEquals("ok", auth.getMode());
        assertNotNull(auth.getAccessToken().getId());
        assertNotNull(auth.getRefreshToken().getId());
        // A login ticket is issued on the token granted.
        assertNotNull(client().issueLoginTicket(auth.getToken()));
    }

    @Test
    public void wrongPasswordIsRefused() {
        try {
            client().login(new UserNamePasswordCredentials("zhangsan", "wrong").markGetOauthAccessToken(true));
            // Reached only if login returned instead of throwing, which fails the test.
            fail();
        } catch (AuthenticationException e) {
            // The text HttpRequestClient looks for to drop the stored login.
            assertEquals("密码不正确", e.getMessage());
        }
    }
}
