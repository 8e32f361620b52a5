/*
 * Runs PlanReminderTask over the sample records and checks the reminder messages it prints, which
 * run captures by swapping System.out. Before each test the store is cleared and reloaded from the
 * sample file, requisition 901's last update is set to now, and the request context is set to user
 * 1 in org 100.
 */
package kd.scm.pssc.business.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.orm.DataStore;

class PlanReminderTaskTest {

    @BeforeEach
    void loadSample() throws Exception {
        DataStore.clear();
        DataStore.load("stubs/sample-data.json");
        // The West plant's requisition counts only when it was updated this year.
        DataStore.find("pm_requirapplybill", 901L).set("lastupdatetime", new Date());
        // run passes RequestContext.get() to execute, so the context must be set here before any
        // test runs.
        RequestContext.set(new RequestContext(1L, "admin", 100L));
    }

    @Test
    void remindsOnlyTheEnabledPlanOfAnOrgThatHasNotSubmitted() throws Exception {
        String printed = run();
        // Messages are counted by splitting on "message " with limit -1, which keeps trailing
        // empty pieces: "a message b message " gives 3 parts, so 2 messages.
        assertEquals(1, printed.split("message ", -1).length - 1, printed);
        assertTrue(printed.contains("to [11]: East plant,Standard requisition:please submit the requirement plan"), printed);
    }

    @Test
    void skipsTheReceiverOfALapsedRow() throws Exception {
        DataStore.loadJson("""
            {"pssc_planreminder": [{"id": 701, "enable": "1", "createorg": {"id": 101, "name": "East plant"},
              "entryentity": [{"id": 7011, "reminder": {"id": 21}, "loseefficacy": "0"},
                              {"id": 7012, "reminder": {"id": 28}, "loseefficacy": "1"}]}]}""");
        String printed = run();
        assertTrue(printed.contains("to [21]: East plant"), printed);
    }

    /**
     * The real System.out is restored in finally, so a failing execute cannot leave later tests
     * printing into this buffer. UTF-8 is used for both writing and reading.
     */
    private static String run() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            new PlanReminderTask().execute(RequestContext.get(), new HashMap<>());
        } finally {
            System.setOut(stdout);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
