/*
 * Drives the built-in widget endpoints: saving with generated ids and sort numbers, reading,
 * cascading removal, ordering, trees that skip buttons, keyword search with paging, export to a
 * zipped .bml and import back. The last test runs for both widget kinds and feeds the import
 * hand-built XML from item and bml. It first sends an accepted tree, then single items that must
 * each be refused with a known message ending.
 */
package com.melnelor.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.mock.web.MockHttpServletResponse;

/** Built-in widgets (W1 to W10) and the import's rules. */
class WidgetControllerTest extends WidgetTestSupport {

    @Test
    void saveGivesIdRootCreateTimeAndNextSortNoThenUpdates() throws Exception {
        // An empty id counts as new, so the server assigns one, sets createTime and puts the
        // missing parentId at the root /.
        JsonNode app = send("saveWidget", Map.of("id", "", "name", "w1", "type", "app"));
        assertFalse(app.get("id").asText().isEmpty());
        assertEquals("/", app.get("parentId").asText());
        assertNotNull(app.get("createTime").asText(null));
        String parent = app.get("id").asText();
        save("saveWidget", "model", "w1-a", parent);
        // The second child of the app gets sortNo 2, one past w1-a's 1.
        JsonNode second = send("saveWidget", Map.of("name", "w1-b", "type", "model", "parentId", parent));
        assertEquals(2, second.get("sortNo").asInt());

        // Sending an existing id updates that widget in place: the same id comes back and the new
        // name is read.
        JsonNode updated = send("saveWidget", Map.of("id", parent, "name", "w1-renamed", "type", "app", "parentId", "/", "sortNo", 5));
        assertEquals(parent, updated.get("id").asText());
        assertEquals("w1-renamed", fetch("getWidgetById?id=" + parent).get("name").asText());
    }

    @Test
    void getGivesEveryField() throws Exception {
        String id = save("saveWidget", "app", "w2", null, "url", "/u", "icon", "i", "desc", "d", "routerName", "rn",
                "routerPath", "/rp", "routerParam", "p", "routerGroup", "g", "component", "c", "componentType", "ct",
                "operate", "o", "usedWidgetId", "x");
        // Each optional field is set, so a field lost on save or on read turns up as null.
        JsonNode widget = fetch("getWidgetById?id=" + id);
        for (String field : new String[] {"url", "icon", "desc", "routerName", "routerPath", "routerParam", "routerGroup",
                "component", "componentType", "operate", "usedWidgetId"}) {
            assertFalse(widget.get(field).isNull(), field);
        }
        assertEquals("w2", widget.get("name").asText());
    }

    @Test
    void removeTakesAllDescendants() throws Exception {
        String[] tree = widgetTree("w3");
        // Removing the model takes the menu, sub-menu and button with it but leaves the app.
        assertTrue(send("removeWidgetByIds?ids=" + tree[1]).get("success").asBoolean());
        for (String id : tree) {
            // A missing widget comes back as 200 with an empty body, so an empty body marks a
            // removed widget.
            String body = call(get("/widget/getWidgetById").param("id", id)).getContentAsString();
            // The body is expected to be non-empty only for the app, tree[0].
            assertEquals(id.equals(tree[0]), !body.isEmpty(), id);
        }
    }

    @Test
    void childrenAreOrderedBySortNo() throws Exception {
        String app = save("saveWidget", "app", "w4", null);
        // Saved out of order: late first with 9, early second with 3.
        save("saveWidget", "model", "late", app, "sortNo", 9);
        save("saveWidget", "model", "early", app, "sortNo", 3);
        assertEquals(List.of("early", "late"), values(fetch("listWidgetByParentId?parentId=" + app), "name"));
    }

    @Test
    void treeNestsChildrenWithoutButtons() throws Exception {
        String[] tree = widgetTree("w5");
        JsonNode models = fetch("getTreeWidget?parentId=" + tree[0]);
        assertEquals(List.of("w5-model"), values(models, "name"));
        JsonNode menus = models.get(0).get("children");
        assertEquals(List.of("w5-menu"), values(menus, "name"));
        // Unlike the custom tree, the menu's children here hold the sub-menu, while the button
        // next to it is left out.
        assertEquals(List.of("w5-sub"), values(menus.get(0).get("children"), "name"));
    }

    @Test
    void descendantsWithoutButtons() throws Exception {
        String app = widgetTree("w6")[0];
        // Descendants come back as model, menu, sub-menu, with neither the button nor the app
        // itself.
        assertEquals(List.of("w6-model", "w6-menu", "w6-sub"), values(fetch("listWidgetWithOutBtnByParentId?parentId=" + app), "name"));
    }

    @Test
    void switchSortNoSwapsThem() throws Exception {
        String[] tree = widgetTree("w7");
        // sub and btn share the menu as parent and were numbered in that order, so the swap puts
        // btn first.
        send("switchSortNo?lastWidgetId=" + tree[3] + "&nextWidgetId=" + tree[4]);
        assertEquals(List.of("w7-btn", "w7-sub"), values(fetch("listWidgetByParentId?parentId=" + tree[2]), "name"));
    }

    @Test
    void searchMatchesKeywordAndPages() throws Exception {
        String app = save("saveWidget", "app", "w8", null);
        save("saveWidget", "model", "zebra one", app);
        save("saveWidget", "model", "zebra two", app);
        save("saveWidget", "model", "other", app);
        // Two of the four names contain zebra; page 2 of size 1 is the second match, so pages
        // count from 1.
        JsonNode page = send("searchWidget", Map.of("keyword", "zebra", "pageNo", 2, "pageSize", 1));
        assertEquals(2, page.get("total").asInt());
        assertEquals(List.of("zebra two"), values(page.get("rows"), "name"));
        // An empty keyword matches everything, and with no paging fields the rows count equals the
        // total.
        JsonNode all = send("searchWidget", Map.of("keyword", ""));
        assertTrue(values(all.get("rows"), "name").containsAll(List.of("w8", "zebra one", "other")));
        assertEquals(all.get("rows").size(), all.get("total").asInt());
    }

    @Test
    void exportWritesBmlWithAppModelsMenusAndButtons() throws Exception {
        String[] tree = widgetTree("w9");
        MockHttpServletResponse response = call(get("/widget/exportWidget").param("appIds", tree[0]));
        // The file name ends with the app's name w9 followed by .bml.
        assertTrue(response.getHeader("Content-Disposition").endsWith("w9.bml"));
        String xml = unzip(response.getContentAsByteArray());
        for (String id : tree) {
            assertTrue(xml.contains("<id>" + id + "</id>"), id);
        }
        // apps, menus and buttons are the same sections that importChecksParentsAndTypes builds
        // for the import.
        assertTrue(xml.contains("<apps>") && xml.contains("<menus>") && xml.contains("<buttons>"));
    }

    @Test
    void importRestoresTheExportedTree() throws Exception {
        String[] tree = widgetTree("w10");
        byte[] bml = call(get("/widget/exportWidget").param("appIds", tree[0])).getContentAsByteArray();
        send("removeWidgetByIds?ids=" + tree[0]);
        // 5 entries: the app, model, menu, sub-menu and button.
        assertEquals(5, upload("importWidget", bml).size());
        JsonNode menu = fetch("getTreeWidget?parentId=" + tree[0]).get(0).get("children").get(0);
        // Ids survive the round trip.
        assertEquals(tree[2], menu.get("id").asText());
        // sub still comes before btn, so the sortNo order survives as well.
        assertEquals(List.of("w10-sub", "w10-btn"), values(fetch("listWidgetByParentId?parentId=" + tree[2]), "name"));
    }

    /**
     * Builds one XML item whose name, routerPath and routerGroup all derive from its id, so id rm
     * gives routerPath /rm and routerGroup rm.
     */
    private static String item(String tag, String id, String type, String parentId) {
        return "<" + tag + "><id>" + id + "</id><name>" + id + "</name><type>" + type + "</type><parentId>" + parentId
                + "</parentId><routerPath>/" + id + "</routerPath><routerGroup>" + id + "</routerGroup></" + tag + ">";
    }

    @ParameterizedTest
    @ValueSource(strings = {"Widget", "CustomWidget"})
    void importChecksParentsAndTypes(String kind) throws Exception {
        // An app of this kind already in the database, for the refused items that point at it.
        String app = save("save" + kind, "app", "rules" + kind, null);
        // Accepted set: app ra at the root, model rm under ra, menu rn under rm, menu rs under rn,
        // and buttons rb under rm and rc under rs.
        String ok = "<apps>" + item("app", "ra", "app", "/") + "</apps><menus>" + item("menu", "rm", "model", "ra")
                + item("menu", "rn", "menu", "rm") + item("menu", "rs", "menu", "rn") + "</menus><buttons>"
                + item("button", "rb", "btn", "rm") + item("button", "rc", "btn", "rs") + "</buttons>";
        // Must run first, because a refused item below points at rm, which is imported here.
        assertEquals(6, upload("import" + kind, bml(ok)).size());

        // Maps each refused item to the expected end of its message: x1 is a model at the root, x2
        // has an unknown parent, x3 is a model under a model, x4 is a menu under an app and x5 is
        // a button under an app.
        Map<String, String> refused = Map.of(
                item("menu", "x1", "model", "/"), "的类型是应用和父id不匹配",
                item("menu", "x2", "menu", "missing"), "的父级组件不存在",
                item("menu", "x3", "model", "rm"), "的父级必须是应用类型",
                item("menu", "x4", "menu", app), "的父级必须是模块或菜单类型",
                item("button", "x5", "btn", app), "的父级必须是菜单类型");
        for (Map.Entry<String, String> entry : refused.entrySet()) {
            // Each item is wrapped in menus or buttons according to its tag and uploaded alone,
            // and only the message's ending is compared.
            String xml = entry.getKey().startsWith("<menu>") ? "<menus>" + entry.getKey() + "</menus>" : "<buttons>" + entry.getKey() + "</buttons>";
            assertTrue(refusedUpload("import" + kind, bml(xml)).endsWith(entry.getValue()), xml);
        }
    }
}
