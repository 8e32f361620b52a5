package kd.scm.pssc.business.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.orm.DataStore;

class PlanReminderTaskTest {

    @Test
    void remindsOnlyTheEnabledPlanOfAnOrgThatHasNotSubmitted() throws Exception {
        DataStore.clear();
        DataStore.load("stubs/sample-data.json");
        // The West plant's requisition counts only when it was updated this year.
        DataStore.find("pm_requirapplybill", 901L).set("lastupdatetime", new Date());
        RequestContext.set(new RequestContext(1L, "admin", 100L));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            new PlanReminderTask().execute(RequestContext.get(), new HashMap<>());
        } finally {
            System.setOut(stdout);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        assertEquals(1, printed.split("message ", -1).length - 1, printed);
        assertTrue(printed.contains("to [11]: East plant,Standard requisition:please submit the requirement plan"), printed);
    }
}
