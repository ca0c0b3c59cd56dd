/*
 * Drives the account manager plugin through the page bridge, as the page's script would, and
 * checks both the bridge replies and the state of the AccountManagerService taken from
 * ContainerProvider. Before each test a new PagePlayer is started and the API-injected event is
 * sent. The tests cover adding, refused and accepted opening, field storage, closing and removal;
 * an account stored without a password; and renaming a public field as seen in the account list.
 */
package com.lanritec.mobile.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanritec.mobile.bridge.PagePlayer;
import com.lanritec.mobile.di.ContainerProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private PagePlayer page;

    /**
     * Sends the API-injected event first, as the page does, so every test's calls follow it.
     */
    @Before
    public void startPage() throws Exception {
        page = PagePlayer.start();
        page.apiInjected();
    }

    /**
     * Every call uses callback id 5 and must produce exactly one reply, so a call that answers
     * twice or not at all fails here. The reply's method is onSuccess or onFailure, and its data
     * carries the result or the error.
     */
    private JSONObject call(String method, JSONObject data) throws Exception {
        List<JSONObject> replies = page.call(5, "AccountManager", method, data);
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    /**
     * JSONObject.put with a null value would drop the key, so a null password is sent as
     * JSONObject.NULL and the key stays present with a JSON null.
     */
    private static JSONObject account(String identifier, String password) throws Exception {
        return new JSONObject().put("identifier", identifier).put("password", password == null ? JSONObject.NULL : password);
    }

    @Test
    public void accountIsAddedOpenedRefusedClosedAndRemoved() throws Exception {
        AccountManagerService service = ContainerProvider.get(AccountManagerService.class);
        assertEquals("onSuccess", call("addAccount", account("alice", "secret")).getString("method"));

        // A wrong password must answer onFailure with the invalid-credentials code and must leave
        // the service closed.
        JSONObject refused = call("openAccount", account("alice", "wrong"));
        assertEquals("onFailure", refused.getString("method"));
        assertEquals(AccountManagerException.CodeDescription.INVALID_CREDENTIALS_ERROR.getCode(),
                refused.getJSONObject("data").getInt("code"));
        assertFalse(service.isOpen());

        assertEquals("onSuccess", call("openAccount", account("alice", "secret")).getString("method"));
        assertEquals("alice", service.getCurrentAccountIdentifier());
        // The field is set on the account opened just above and read back through getFields.
        call("setField", new JSONObject().put("name", "colour").put("value", "blue"));
        assertEquals("blue", call("getFields", null).getJSONObject("data").getString("colour"));

        // closeAccount answers with the identifier of the account it closed.
        assertEquals("alice", call("closeAccount", null).getString("data"));
        assertFalse(service.isOpen());
        // Removal is asked for with a null password; afterwards alice must no longer be a key of
        // the account list.
        assertEquals("onSuccess", call("removeAccount", account("alice", null)).getString("method"));
        assertFalse(call("accountList", null).getJSONObject("data").has("alice"));
    }

    @Test
    public void accountWithoutPasswordOpensWithItsStoredKeyOnly() throws Exception {
        // bob is stored without a password. Opening him with one is refused with the
        // authentication-mode code, not with invalid credentials, while opening with a null
        // password succeeds.
        call("addAccount", account("bob", null));

        JSONObject withPassword = call("openAccount", account("bob", "guess"));
        assertEquals(AccountManagerException.CodeDescription.AUTHENTICATION_MODE_ERROR.getCode(),
                withPassword.getJSONObject("data").getInt("code"));

        assertEquals("onSuccess", call("openAccount", account("bob", null)).getString("method"));
        assertTrue(ContainerProvider.get(AccountManagerService.class).isOpen());
    }

    @Test
    public void aPublicFieldMovesWithItsValue() throws Exception {
        call("addAccount", account("carol", "secret"));
        call("openAccount", account("carol", "secret"));
        // With isPublic set, the field appears in the account list under carol's identifier, which
        // is where the rename is checked.
        call("setField", new JSONObject().put("name", "colour").put("value", "blue").put("isPublic", true));

        // moveField is called on the service directly rather than through the bridge; afterwards
        // the value must sit under color and colour must be gone.
        ContainerProvider.get(AccountManagerService.class).moveField("colour", "color", true);

        JSONObject fields = call("accountList", null).getJSONObject("data").getJSONObject("carol");
        assertEquals("blue", fields.getString("color"));
        assertFalse(fields.has("colour"));
    }
}
