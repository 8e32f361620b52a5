/*
 * Checks the parameter lookups against seeded bos_app_param rows: one org-scoped price control
 * value, read as a map and by key, and two app-wide flags.
 */
package kd.scm.pssc.business.helper;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import kd.bos.orm.DataStore;

class AppParameterHelperTest {

    @Test
    void pmParametersReportControlAndAutoPackage() {
        DataStore.clear();
        DataStore.loadJson("""
            {"bos_app_param": [{"appid": "/JJVO8XV9MVB", "orgid": 100, "key": "pricectrl", "value": "1"},
               {"appid": "31XT84JCMC=K", "key": "reportcontrol", "value": false},
               {"appid": "31XT84JCMC=K", "key": "autopackage", "value": true}]}
            """);
        assertEquals("1", AppParameterHelper.getPmAppParameterMap(100L).get("pricectrl"));
        assertEquals("1", AppParameterHelper.getPmAppParameter(100L, "pricectrl"));
        // No row exists for org 200, so the key lookup gives null.
        assertNull(AppParameterHelper.getPmAppParameter(200L, "pricectrl"));
        assertFalse(AppParameterHelper.isReportControl());
        // Expects saving to return non-null when it turns report control on, and null once report
        // control is already on.
        assertNotNull(AppParameterHelper.saveReportControl());
        assertTrue(AppParameterHelper.isReportControl());
        assertNull(AppParameterHelper.saveReportControl());
        assertTrue(AppParameterHelper.isAutoPackage());
    }
}
