/*
 * Runs PolicyUnderStandListThread against the StandInServer, asking for page 1 with a page size of
 * 10, and checks the page handed to its success callback.
 */
package com.quaviro.sled.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaviro.sled.middle.WelcomeMDTest;
import com.quaviro.sled.model.PolicyUnderStandListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The policy reading list's page comes from the consultation service the policyService setting names. */
@RunWith(RobolectricTestRunner.class)
public class PolicyUnderStandListThreadTest {

    @Test
    public void policyReadingPageComesFromTheConsultationService() throws Exception {
        // The returned server is not kept; the test only needs the server to be listening.
        WelcomeMDTest.startServer();
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        AtomicReference<PolicyUnderStandListModel> page = new AtomicReference<>();
        // success is overridden to hand the page to the test thread through an AtomicReference.
        // The thread runs on its own, so the test polls with waitFor for up to 10 s.
        new PolicyUnderStandListThread(params) {
            @Override
            public void success(PolicyUnderStandListModel data) {
                page.set(data);
            }
        }.start();

        assertTrue(WelcomeMDTest.waitFor(() -> page.get() != null, 10000));
        // The entry count and the first entry's title are the values the server returns for this
        // page.
        assertEquals(3, page.get().getData().size());
        assertEquals("居住证办理需要哪些材料？", page.get().getData().get(0).getSolicitTitle());
    }
}
