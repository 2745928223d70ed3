/*
 * Checks the login store kept by YJPreference. A login saved with saveLoginResult is read back
 * whole, and its ticket comes back from getTicket with a "ticket|" prefix. Its union id and invite
 * shop id come back through their own getters. The raw preference text holds the phone but neither
 * the ticket nor the union id. Further cases cover changing the shop id after login, a login with
 * a null ticket and union id, clearing the login, and the WX tag after it is cleared, all through
 * the one singleton that setUp fetches.
 */
package com.jaldanor.yunji.common;

import android.content.Context;

import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.entity.UserInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class YJPreferenceTest extends AppTestBase {

    private YJPreference preference;

    @Before
    public void setUp() {
        preference = YJPreference.getInstance();
    }

    /**
     * Builds a login whose consumer carries the given id, ticket and union id, plus a fixed phone
     * and invite shop id 123. The storage test expects to find that phone in plain text, and
     * getShopId must return 123.
     */
    private static LoginResultEntity login(int consumerId, String ticket, String unionId) {
        UserInfoEntity consumer = new UserInfoEntity();
        consumer.setConsumerId(consumerId);
        consumer.setTicket(ticket);
        consumer.setUnionId(unionId);
        consumer.setPhone("8613800000000");
        consumer.setInviteCodeShopId(123);
        LoginResultEntity result = new LoginResultEntity();
        result.setConsumer(consumer);
        return result;
    }

    @Test
    public void storedLoginSurvivesSaveAndRead() {
        preference.saveLoginResult(login(42, "T-0042-abc", "union-42"));

        LoginResultEntity read = preference.getLoginResult();
        assertEquals("T-0042-abc", read.getConsumer().getTicket());
        assertEquals("union-42", read.getConsumer().getUnionId());
        assertEquals(42, read.getConsumer().getConsumerId());
        // getTicket does not hand back the raw ticket: for ticket T-0042-abc it yields
        // ticket|T-0042-abc.
        assertEquals("ticket|T-0042-abc", preference.getTicket());
        assertEquals("union-42", preference.getUnionId());
        assertEquals(123, preference.getShopId());

        // Neither secret is stored as plain text.
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences(YJPreference.JALDANOR_TICKET_XML, Context.MODE_PRIVATE)
                .getString("loginResultInfo", "");
        // The phone is looked for first to prove the key really holds the saved login, so the two
        // absence checks below cannot pass on an empty or unrelated entry.
        assertTrue(stored.contains("8613800000000"));
        assertFalse(stored.contains("T-0042-abc"));
        assertFalse(stored.contains("union-42"));
    }

    @Test
    public void shopChangeKeepsTicketReadable() {
        preference.saveLoginResult(login(7, "T-7", "u-7"));

        // The shop id is changed after the login is saved; the checks below require the ticket and
        // union id to still read back unchanged, with 456 replacing the 123 the login carried.
        preference.setShopId(456);

        assertEquals(456, preference.getShopId());
        assertEquals("ticket|T-7", preference.getTicket());
        assertEquals("u-7", preference.getUnionId());
    }

    @Test
    public void emptyTicketReadsAsLoggedOut() {
        // With a null ticket and union id, both getters return the empty string rather than null
        // or a bare "ticket|" prefix.
        preference.saveLoginResult(login(8, null, null));

        assertEquals("", preference.getTicket());
        assertEquals("", preference.getUnionId());
    }

    @Test
    public void clearedLoginIsGone() {
        preference.saveLoginResult(login(9, "T-9", "u-9"));

        preference.clearLoginResult();

        assertNull(preference.getLoginResult());
        assertEquals("", preference.getTicket());
        // After clearing, the shop id falls back to 0 rather than the 123 the login carried, and
        // the ticket reads as empty, as for a login without one.
        assertEquals(0, preference.getShopId());
    }

    @Test
    public void wxTagReadsAfterClear() {
        preference.saveWXTag(3);
        assertEquals(3, preference.getWXTag());

        preference.clearWXTag();

        // A cleared WX tag reads as -1, not 0.
        assertEquals(-1, preference.getWXTag());
    }
}
