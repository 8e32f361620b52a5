/*
 * Tests PsscPackageGroupHelper.packageGroup, which takes task JSON objects keyed by id and sets
 * each task's "tag" to a package group. Each task carries a material and a handler. The shared
 * seed holds a four-level material group tree for standard 1, one group of standard 2, and detail
 * rows that tie materials to groups. Each test adds package rules and the autopackage app
 * parameter, then compares the tags. A task missing from the result was not grouped.
 */
package kd.scm.pssc.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.DataStore;

class PsscPackageGroupHelperTest {

    // Groups of standard 1: Metal 01 > Steel 0101 > Bars 010101 / Plates 010102; Office 02.
    @BeforeEach
    void seed() {
        DataStore.clear();
        DataStore.loadJson("""
            {"bd_mgstandardform": [{"id": 1, "formid": "pssc_taskmanage", "standard": {"id": 1}}],
             "bd_materialgroup": [
               {"id": 10, "number": "01", "name": "Metal", "longnumber": "01", "standard": {"id": 1}},
               {"id": 11, "number": "0101", "name": "Steel", "longnumber": "01!0101", "parent": {"id": 10}, "standard": {"id": 1}},
               {"id": 12, "number": "010101", "name": "Bars", "longnumber": "01!0101!010101", "parent": {"id": 11}, "standard": {"id": 1}},
               {"id": 13, "number": "010102", "name": "Plates", "longnumber": "01!0101!010102", "parent": {"id": 11}, "standard": {"id": 1}},
               {"id": 20, "number": "02", "name": "Office", "longnumber": "02", "standard": {"id": 1}},
               {"id": 90, "number": "0101", "name": "Other standard", "longnumber": "0101", "standard": {"id": 2}}],
             "bd_material": [{"id": 501, "name": "Bar 8"}, {"id": 502, "name": "Bar 10"},
               {"id": 503, "name": "Paper A4"}, {"id": 504, "name": "Plate 2"}],
             "bd_materialgroupdetail": [
               {"id": 1, "standard": {"id": 1}, "material": {"id": 501}, "group": {"id": 12, "number": "010101", "name": "Bars", "longnumber": "01!0101!010101", "parent": {"id": 11}}},
               {"id": 2, "standard": {"id": 1}, "material": {"id": 502}, "group": {"id": 12, "number": "010101", "name": "Bars", "longnumber": "01!0101!010101", "parent": {"id": 11}}},
               {"id": 3, "standard": {"id": 1}, "material": {"id": 503}, "group": {"id": 20, "number": "02", "name": "Office", "longnumber": "02"}},
               {"id": 4, "standard": {"id": 1}, "material": {"id": 504}, "group": {"id": 13, "number": "010102", "name": "Plates", "longnumber": "01!0101!010102", "parent": {"id": 11}}},
               {"id": 5, "standard": {"id": 2}, "material": {"id": 503}, "group": {"id": 90, "number": "0101", "name": "Other standard", "longnumber": "0101"}}]}
            """);
    }

    /**
     * Takes material/handler pairs, so the array length must be even, or reading i + 1 overflows.
     * Tasks are numbered from 1 in pair order; the pair at i = 4 becomes task 3. Each task starts
     * with tag "old".
     */
    private static Map<Long, JSONObject> tasks(long... materialAndHander) {
        Map<Long, JSONObject> tasks = new HashMap<>();
        for (int i = 0; i < materialAndHander.length; i += 2) {
            JSONObject task = new JSONObject();
            task.put("material", materialAndHander[i]);
            task.put("hander", materialAndHander[i + 1]);
            task.put("tag", "old");
            tasks.put((long) i / 2 + 1, task);
        }
        return tasks;
    }

    /**
     * Collects each returned task's tag by id, so a task the helper dropped has no key here.
     */
    private static Map<Long, String> tags(Map<Long, JSONObject> result) {
        Map<Long, String> tags = new TreeMap<>();
        result.forEach((id, task) -> tags.put(id, task.getString("tag")));
        return tags;
    }

    @Test
    void tagsTasksByTheSchemeRulesOfTheirHandlers() {
        // Handler 7: rule A at level 2, rows material 502 and group Office; handler 8: rule B, row group Steel.
        DataStore.loadJson("""
            {"bos_app_param": [{"appid": "31XT84JCMC=K", "key": "autopackage", "value": false}],
             "pssc_packagegrouprule": [
               {"id": 1, "schema": {"id": 1}, "hander": {"id": 7}, "enable": true, "priority": 1, "packagelevel": 2, "commonrule": "A",
                "entryentity": [{"material": {"id": 502}, "packagegroup": "M502"}, {"category": {"id": 20}, "packagegroup": "Office-7"}]},
               {"id": 2, "schema": {"id": 1}, "hander": {"id": 8}, "enable": true, "priority": 1, "packagelevel": 1, "commonrule": "B",
                "entryentity": [{"category": {"id": 11}, "packagegroup": "Steel-8"}]}]}
            """);
        // Traced: task 1 (501, handler 7) has no row of its own, and rule A at level 2 takes Bars'
        // level-2 ancestor Steel. Task 2 hits the material row M502, and task 3 hits the Office
        // row. Task 4 matches Bars' parent Steel under rule B. Task 5 under rule B gets the
        // material name. Task 6's handler has no rule, so it is absent.
        Map<Long, JSONObject> result = PsscPackageGroupHelper.packageGroup(tasks(501, 7, 502, 7, 503, 7, 501, 8, 503, 8, 501, 9), 1);

        Map<Long, String> expected = new TreeMap<>(Map.of(1L, "Steel", 2L, "M502", 3L, "Office-7", 4L, "Steel-8", 5L, "Paper A4"));
        assertEquals(expected, tags(result));
        // Without a scheme, packaging runs only when the parameter turns it on.
        assertTrue(PsscPackageGroupHelper.packageGroup(tasks(501, 7), 0).isEmpty());
    }

    @Test
    void materialRowThenOwnGroupThenNearestAncestorThenCommonRule() {
        // No scheme: the enabled records of the tasks' handlers apply (handler 8's is disabled).
        DataStore.loadJson("""
            {"bos_app_param": [{"appid": "31XT84JCMC=K", "key": "autopackage", "value": true}],
             "pssc_packagegrouprule": [
               {"id": 1, "schema": {"id": 1}, "hander": {"id": 7}, "enable": true, "priority": 1, "packagelevel": 1, "commonrule": "A",
                "entryentity": [{"material": {"id": 501}, "packagegroup": "M501"}, {"category": {"id": 12}, "packagegroup": "G12"},
                  {"category": {"id": 11}, "packagegroup": "G11"}, {"category": {"id": 10}, "packagegroup": "G10"}]},
               {"id": 2, "schema": {"id": 2}, "hander": {"id": 8}, "enable": false, "priority": 1, "packagelevel": 1, "commonrule": "B"}]}
            """);
        // Traced: 501 takes M501 even though its group has row G12. 502 has no material row, so
        // its own group Bars gives G12. 504 sits in Plates, which has no row, so the nearest
        // ancestor Steel gives G11 before Metal's G10. 503 matches no row, so common rule A at
        // level 1 gives Office. Handler 8's rule is disabled, so task 5 is absent.
        Map<Long, JSONObject> result = PsscPackageGroupHelper.packageGroup(tasks(501, 7, 502, 7, 504, 7, 503, 7, 501, 8), 0);

        Map<Long, String> expected = new TreeMap<>(Map.of(1L, "M501", 2L, "G12", 3L, "G11", 4L, "Office"));
        assertEquals(expected, tags(result));
    }
}
