/*
 * Tests the import helpers: the bill creation type put into the page cache from import rows, the
 * mapping of import and API payloads to a map, and the lookup of the current user's record.
 */
package kd.scm.pssc.business.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.form.PageCache;
import kd.bos.orm.DataStore;

class BillImportHelperTest {

    @Test
    void creTypeFlagGoesToPageCache() {
        PageCache cache = new PageCache();
        // Rows holding "2", nothing and "3" leave "3" in the cache, and that type is skipped.
        BillImportHelper.billCreTypeFlag(cache, List.of(Map.of("billcretype", "2"), Map.of(), Map.of("billcretype", "3")));
        assertEquals("3", cache.get("billcretype"));
        assertTrue(BillImportHelper.isSkip(cache.get("billcretype")));
        // When no row holds a type the cache gets "1", a type that is imported and not skipped;
        // "4" and null are neither imported nor skipped.
        BillImportHelper.billCreTypeFlag(cache, List.of(Map.of()));
        assertEquals("1", cache.get("billcretype"));
        assertTrue(BillImportHelper.isImport("1") && !BillImportHelper.isSkip("1"));
        assertFalse(BillImportHelper.isImport("4") || BillImportHelper.isSkip("4") || BillImportHelper.isSkip(null));
    }

    @Test
    void format4ImportAndApi() {
        JSONObject json = JSONObject.parseObject("{\"number\": \"M1\", \"qty\": 2}");
        Map<?, ?> fromJson = BillImportHelper.format4ImportAndApi(json);
        // A JSON object comes back with the same entries; Map.copyOf lets them be compared as a
        // plain map.
        assertEquals(Map.of("number", "M1", "qty", 2), Map.copyOf(fromJson));
        Map<String, String> map = new HashMap<>(Map.of("id", "5", "name", "n"));
        // A plain map comes back as the same instance, with importprop set to "id".
        assertSame(map, BillImportHelper.format4ImportAndApi(map));
        assertEquals("id", map.get("importprop"));
        // Arrays and lists are wrapped under sourceData, a list as the same instance; any other
        // value gives null.
        assertEquals(List.of(1, "a"), BillImportHelper.format4ImportAndApi(JSONArray.parseArray("[1, \"a\"]")).get("sourceData"));
        List<Object> list = new ArrayList<>(List.of(7));
        assertSame(list, BillImportHelper.format4ImportAndApi(list).get("sourceData"));
        assertNull(BillImportHelper.format4ImportAndApi("x"));
    }

    @Test
    void currentUserIsTheRequestUsersRecord() {
        DataStore.clear();
        DataStore.loadJson("""
                {"bos_user": [{"id": 7, "name": "Zhang"}, {"id": 8, "name": "Li"}]}""");
        // Expects the record of the request's user id 7, not that of the other stored user.
        RequestContext.set(new RequestContext(7L, "Zhang", 100L));
        assertEquals("Zhang", LastUpdateBillHelper.getCurrentUserId().getString("name"));
    }
}
