/*
 * Drives the custom-widget endpoints over HTTP and checks what comes back. Each test builds its
 * own tree through customTree or widgetTree under a unique name, because all tests share one
 * in-memory database. It then saves, copies, binds, lists, removes, exports or imports through
 * send, fetch and upload, and reads the JSON with values. Built-in widgets feed the copying tests.
 * The stubs properties in WidgetTestSupport supply the users, button grants, SQL config names and
 * scripts that the permission and SQL config tests expect.
 */
package com.melnelor.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mockStatic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.melnelor.common.security.core.DistSecurityContextHolder;
import com.melnelor.common.security.vo.UserVO;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;
import org.springframework.mock.web.MockHttpServletResponse;

/** Custom widgets (C1 to C26): saving, copying built-in widgets, trees, bindings, the buttons' permissions, import and export. */
class CustomWidgetControllerTest extends WidgetTestSupport {

    @Test
    void saveGivesModelsAndMenusTheirRouter() throws Exception {
        // tree holds the app, model, menu and button ids in that order, and the app was saved with
        // a null parentId.
        String[] tree = customTree("c1");
        JsonNode model = fetch("getCustomWidgetById?id=" + tree[1]);
        // A model's router name and group are its own id, and its path is that id after a slash.
        assertEquals(tree[1], model.get("routerName").asText());
        assertEquals("/" + tree[1], model.get("routerPath").asText());
        assertEquals(tree[1], model.get("routerGroup").asText());
        JsonNode menu = fetch("getCustomWidgetById?id=" + tree[2]);
        // A menu's path nests under its model's path, so model m1 and menu n1 give /m1/n1, and the
        // menu takes the model's group.
        assertEquals("/" + tree[1] + "/" + tree[2], menu.get("routerPath").asText());
        assertEquals(tree[1], menu.get("routerGroup").asText());
        // The menu is its model's first child, so it is numbered 1.
        assertEquals(1, menu.get("sortNo").asInt());
        // A null parentId on save comes back as the root marker /.
        assertEquals("/", fetch("getCustomWidgetById?id=" + tree[0]).get("parentId").asText());
    }

    @Test
    void saveDtoBindsBusinessesToModelsAndSqlConfigsToMenus() throws Exception {
        String app = save("saveCustomWidget", "app", "c2", null);
        // saveCustomWidgetDTO takes the bindings in the same body as the widget: businessIds for a
        // model here, and sqlConfigs for a menu below.
        String model = send("saveCustomWidgetDTO", Map.of("name", "m", "type", "model", "parentId", app,
                "businessIds", List.of("b1", "b2"))).get("id").asText();
        String menu = send("saveCustomWidgetDTO", Map.of("name", "n", "type", "menu", "parentId", model,
                "sqlConfigs", List.of(Map.of("type", "list", "sqlConfigId", "s1", "tableHeader", "[h]")))).get("id").asText();
        // Bindings come back in the order they were listed.
        assertEquals(List.of("b1", "b2"), values(fetch("listCustomBizByCustomId?customWidgetId=" + model), "businessId"));
        assertEquals(List.of("s1"), values(fetch("listCusWidSqlConfigDTOsByCusId?customWidgetId=" + menu), "sqlConfigId"));
    }

    @Test
    void getGivesEveryField() throws Exception {
        // Every optional field is set, so a field dropped on save or on read shows up as null
        // below.
        String app = save("saveCustomWidget", "app", "c3", null, "url", "/u", "icon", "i", "desc", "d", "routerParam", "p",
                "component", "c", "componentType", "ct", "operate", "o", "usedWidgetId", "x", "widgetId", "w", "filterRule", "f",
                "dataServiceId", "ds", "useDataEngine", 1, "useWebFilter", 1, "digitalTag", 1, "rolePermission", 1,
                "userPermission", 1, "matterType", "mt", "webFilterRule", "wr");
        JsonNode widget = fetch("getCustomWidgetById?id=" + app);
        // createTime is not sent, so its presence shows that the server fills it on save.
        for (String field : new String[] {"url", "icon", "desc", "routerParam", "component", "componentType", "operate", "usedWidgetId",
                "widgetId", "filterRule", "dataServiceId", "useDataEngine", "useWebFilter", "digitalTag", "rolePermission",
                "userPermission", "matterType", "webFilterRule", "createTime"}) {
            assertFalse(widget.get(field).isNull(), field);
        }
        // webFilterScript stays null on a single fetch even with useWebFilter set; in these tests
        // only the button listing for a user fills it in.
        assertTrue(widget.get("webFilterScript").isNull());
    }

    @Test
    void childrenAreOrderedBySortNo() throws Exception {
        String app = save("saveCustomWidget", "app", "c4", null);
        // Saved out of order on purpose: late goes first with 9 and early second with 3, yet the
        // listing gives early first.
        save("saveCustomWidget", "btn", "late", app, "sortNo", 9);
        save("saveCustomWidget", "btn", "early", app, "sortNo", 3);
        assertEquals(List.of("early", "late"), values(fetch("listCustomWidgetByParentId?parentId=" + app), "name"));
    }

    @Test
    void switchSortNoSwapsThem() throws Exception {
        String app = save("saveCustomWidget", "app", "c5", null);
        String first = save("saveCustomWidget", "btn", "first", app);
        String second = save("saveCustomWidget", "btn", "second", app);
        // first and second were numbered 1 and 2 by save, so swapping their sortNo reverses the
        // listing.
        send("switchCustomWidgetSortNo?lastId=" + first + "&nextId=" + second);
        assertEquals(List.of("second", "first"), values(fetch("listCustomWidgetByParentId?parentId=" + app), "name"));
    }

    @Test
    void removeTakesDescendantsAndTheirBindings() throws Exception {
        String[] tree = customTree("c6");
        // A business on the model and a SQL config on the menu, to check that removing the app
        // also clears the bindings of its descendants.
        send("saveCustomWidgetBusiness?customWidgetId=" + tree[1] + "&businessIds=b1");
        send("saveCustomWidgetSqlConfigDTO", Map.of("customWidgetId", tree[2], "sqlConfigId", "s1", "type", "list"));
        // Only the app id is passed, and the model, menu and button go with it.
        assertTrue(send("removeCustomWidgetByIds?ids=" + tree[0]).get("success").asBoolean());
        // String.join repeats the parameter, so ids a, b, c give
        // customWidgetIds=a&customWidgetIds=b&customWidgetIds=c.
        assertEquals(0, fetch("listCustomWidgetByIds?customWidgetIds=" + String.join("&customWidgetIds=", tree)).size());
        assertEquals(0, fetch("listCustomBizByCustomId?customWidgetId=" + tree[1]).size());
        assertEquals(0, fetch("listCusWidSqlConfigDTOsByCusId?customWidgetId=" + tree[2]).size());
    }

    @Test
    void listByIdsThroughTheRemoteService() throws Exception {
        String[] tree = customTree("c7");
        // The ids are asked button first, yet the menu comes back first, so the result order does
        // not follow the request order.
        assertEquals(List.of(tree[2], tree[3]), values(fetch("listCustomWidgetByIds?customWidgetIds=" + tree[3] + "&customWidgetIds=" + tree[2]), "id"));
    }

    @Test
    void appsByNameThroughTheRemoteService() throws Exception {
        String[] tree = customTree("c8");
        // c8b is a model and no widget is named none, so only the app named c8 is found.
        save("saveCustomWidget", "model", "c8b", tree[0]);
        assertEquals(List.of(tree[0]), values(fetch("getCustomWidgetAPPByName?appName=c8&appName=c8b&appName=none"), "id"));
    }

    @Test
    void selectWidgetsCopiesMenusWithMissingParentsAndButtons() throws Exception {
        // widgets holds the built-in app, model, menu, sub-menu and button.
        String[] widgets = widgetTree("c9");
        String app = save("saveCustomWidget", "app", "c9", null);
        // Only the built-in menu is selected; its model, which the custom app lacks, is copied as
        // the menu's parent.
        send("selectWidgets?customAppId=" + app + "&widgetIds=" + widgets[2]);
        JsonNode model = fetch("getTreeCustomWidget?parentId=" + app).get(0);
        // widgetId on each copy points back to the built-in widget it came from.
        assertEquals(widgets[1], model.get("widgetId").asText());
        JsonNode menu = model.get("children").get(0);
        assertEquals(widgets[2], menu.get("widgetId").asText());
        // Under the copied menu only the button is copied, not the built-in sub-menu.
        assertEquals(List.of(widgets[4]), values(fetch("listCustomWidgetByParentId?parentId=" + menu.get("id").asText()), "widgetId"));
    }

    @Test
    void selectWidgetMenusCopiesMenusAndTheirButtons() throws Exception {
        String[] widgets = widgetTree("c10");
        String[] tree = customTree("c10");
        // The menu copy goes under the custom model tree[1], and the response lists both the menu
        // copy and its button copy.
        JsonNode copies = send("selectWidgetMenus?parentId=" + tree[1] + "&widgetIds=" + widgets[2]);
        List<String> copied = values(copies, "widgetId");
        // Compared as sets, so the test does not depend on which copy comes first.
        assertEquals(Set.of(widgets[2], widgets[4]), Set.copyOf(copied));
        // indexOf finds the copy made from the built-in menu so that its new id can be read.
        String menu = copies.get(copied.indexOf(widgets[2])).get("id").asText();
        assertEquals(tree[1], fetch("getCustomWidgetById?id=" + menu).get("parentId").asText());
        assertEquals(List.of(widgets[4]), values(fetch("listCustomWidgetByParentId?parentId=" + menu), "widgetId"));
    }

    @Test
    void selectWidgetBtnsKeepsThoseAlreadyThere() throws Exception {
        String[] widgets = widgetTree("c11");
        // A second built-in button, placed next to widgets[4] under the built-in menu.
        String btn2 = save("saveWidget", "btn", "c11-btn2", widgets[2]);
        String[] tree = customTree("c11");
        // The first call copies one built-in button under the custom menu, and the copy's id is
        // kept.
        String kept = send("selectWidgetBtns?parentId=" + tree[2] + "&widgetIds=" + widgets[4]).get(0).get("id").asText();
        // The second call asks for that same button again, plus btn2.
        JsonNode again = send("selectWidgetBtns?parentId=" + tree[2] + "&widgetIds=" + widgets[4] + "&widgetIds=" + btn2);
        // The existing copy comes back first with the same id instead of being copied a second
        // time.
        assertEquals(List.of(kept), values(again, "id").subList(0, 1));
        // Three children: the customTree button, the kept copy and the new copy of btn2.
        assertEquals(3, fetch("listCustomWidgetByParentId?parentId=" + tree[2]).size());
    }

    @Test
    void treeNestsChildrenWithoutButtons() throws Exception {
        String[] tree = customTree("c12");
        JsonNode models = fetch("getTreeCustomWidget?parentId=" + tree[0]);
        // Only the model sits directly under the app.
        assertEquals(List.of(tree[1]), values(models, "id"));
        JsonNode menus = models.get(0).get("children");
        assertEquals(List.of(tree[2]), values(menus, "id"));
        // The menu's only child is a button, which the tree leaves out, so children is null rather
        // than an empty array.
        assertTrue(menus.get(0).get("children").isNull());
    }

    @Test
    void treeFromTheRootsDownToTheChildren() throws Exception {
        String[] tree = customTree("c13");
        // Given only the button id, the result starts at its root app.
        JsonNode roots = fetch("getTreeCustomWidgetByChildrenId?childrenIds=" + tree[3]);
        assertEquals(List.of(tree[0]), values(roots, "id"));
        // Walks app, model and menu; the button itself does appear here under its menu, unlike in
        // getTreeCustomWidget.
        JsonNode menu = roots.get(0).get("children").get(0).get("children").get(0);
        assertEquals(List.of(tree[3]), values(menu.get("children"), "id"));
    }

    @Test
    void descendantsWithoutButtons() throws Exception {
        String[] tree = customTree("c14");
        // Model then menu: both the app itself and the button are left out.
        assertEquals(List.of(tree[1], tree[2]), values(fetch("listCustomWidgetWithOutBtnByParentId?parentId=" + tree[0]), "id"));
    }

    @Test
    void descendantsWithoutButtonsByAppNames() throws Exception {
        String[] tree = customTree("c15");
        String[] other = customTree("c15b");
        // By one name the descendants come first and the app last: model, menu, app.
        assertEquals(List.of(tree[1], tree[2], tree[0]), values(fetch("listCustomWidgetWithOutBtnByAPPName?name=c15"), "id"));
        // By several names the result is an object keyed by app name, with one key per app, so 2
        // here.
        JsonNode byName = fetch("listCustomWidgetWithOutBtnByAPPNames?name=c15&name=c15b");
        assertEquals(List.of(other[1], other[2], other[0]), values(byName.get("c15b"), "id"));
        assertEquals(2, byName.size());
    }

    @Test
    void buttonsForAUserFollowPermissionsAndWebFilters() throws Exception {
        String[] tree = customTree("c16");
        // BTNID matches the id that stubs.functions lists for g1 under crm, which is the desc
        // customTree gives the app; user 7 maps to g1 through stubs.users.
        save("saveCustomWidget", "btn", "granted", tree[2], "id", "BTNID", "userPermission", 1, "useWebFilter", 1,
                "webFilterRule", "sc1", "filterRule", "sc2");
        // denied needs a user permission, but its generated id is not in g1's list.
        save("saveCustomWidget", "btn", "denied", tree[2], "userPermission", 1);
        // fallback has a filterRule but no webFilterRule.
        save("saveCustomWidget", "btn", "fallback", tree[2], "useWebFilter", 1, "filterRule", "sc2");
        // unused has a filterRule but useWebFilter set to 0.
        save("saveCustomWidget", "btn", "unused", tree[2], "useWebFilter", 0, "filterRule", "sc2");
        String url = "listCustomWidgetBtnByParentId?parentId=" + tree[2] + "&userId=";

        // For user 7 with appName c16, denied is dropped and the others stay in sortNo order.
        JsonNode buttons = fetch(url + "7&appName=c16");
        assertEquals(List.of("c16-btn", "granted", "fallback", "unused"), values(buttons, "name"));
        // granted takes the script of its webFilterRule sc1, which is show().
        assertEquals("show()", buttons.get(1).get("webFilterScript").asText());
        // fallback has no webFilterRule, so it takes the script of its filterRule sc2, which is
        // hide().
        assertEquals("hide()", buttons.get(2).get("webFilterScript").asText());
        // unused gets no script because useWebFilter is 0.
        assertTrue(buttons.get(3).get("webFilterScript").isNull());
        // Without appName all 5 buttons come back, denied included.
        assertEquals(5, fetch(url + "7").size());
        // User 8 has no stubs.users entry, so nothing is returned; with no userId at all, nothing
        // is returned either.
        assertEquals(0, fetch(url + "8&appName=c16").size());
        assertEquals(0, fetch("listCustomWidgetBtnByParentId?parentId=" + tree[2]).size());

        UserVO loggedIn = new UserVO();
        loggedIn.setGuid("g2");
        // A logged-in user g2 wins over the userId 7 in the query, and g2 has no grants, so
        // granted is dropped too. The try block closes the static mock so that later tests see the
        // real holder.
        try (MockedStatic<DistSecurityContextHolder> login = mockStatic(DistSecurityContextHolder.class)) {
            login.when(DistSecurityContextHolder::getLoginUser).thenReturn(loggedIn);
            assertEquals(List.of("c16-btn", "fallback", "unused"), values(fetch(url + "7&appName=c16"), "name"));
        }
    }

    @Test
    void bindBusinessesKeepsThoseThereAndAddsTheNext() throws Exception {
        String[] tree = customTree("c17");
        // The first call binds b1 and b2; the next binds b2 again along with b3.
        send("saveCustomWidgetBusiness?customWidgetId=" + tree[1] + "&businessIds=b1&businessIds=b2");
        JsonNode saved = send("saveCustomWidgetBusiness?customWidgetId=" + tree[1] + "&businessIds=b2&businessIds=b3");
        // The response holds only this call's bindings: b2, which was already there, and the new
        // b3.
        assertEquals(List.of("b2", "b3"), values(saved, "businessId"));
        // b1 stays, and b3 takes the next number, 3, after 1 and 2; values turns the numbers into
        // text.
        assertEquals(List.of("1", "2", "3"), values(fetch("listCustomBizByCustomId?customWidgetId=" + tree[1]), "sortNo"));
    }

    @Test
    void listBusinessesByIdAndIds() throws Exception {
        String[] tree = customTree("c18");
        send("saveCustomWidgetBusiness?customWidgetId=" + tree[1] + "&businessIds=b1");
        send("saveCustomWidgetBusiness?customWidgetId=" + tree[2] + "&businessIds=b2");
        JsonNode one = fetch("listCustomBizByCustomId?customWidgetId=" + tree[1]);
        assertEquals(List.of(tree[1]), values(one, "customWidgetId"));
        assertEquals(List.of("b1"), values(one, "businessId"));
        // Both widgets' bindings come back in one call, in the order b1 then b2.
        JsonNode both = fetch("listCustomBizByCustomIds?customWidgetIds=" + tree[1] + "&customWidgetIds=" + tree[2]);
        assertEquals(List.of("b1", "b2"), values(both, "businessId"));
    }

    @Test
    void reorderBusinessesSwapsThem() throws Exception {
        String[] tree = customTree("c19");
        List<String> ids = values(send("saveCustomWidgetBusiness?customWidgetId=" + tree[1] + "&businessIds=b1&businessIds=b2"), "id");
        // The swap exchanges the sortNo of the two bindings, 1 for b1 and 2 for b2.
        send("swichCustomBusinessSortNo?lastId=" + ids.get(0) + "&nextId=" + ids.get(1));
        assertEquals(List.of("b2", "b1"), values(fetch("listCustomBizByCustomId?customWidgetId=" + tree[1]), "businessId"));
    }

    @Test
    void removeBusinesses() throws Exception {
        String[] tree = customTree("c20");
        List<String> ids = values(send("saveCustomWidgetBusiness?customWidgetId=" + tree[1] + "&businessIds=b1&businessIds=b2"), "id");
        // Removes a binding by its own id, not by widget id or business id.
        assertTrue(send("removeCustomWidgetBusinessByIds?ids=" + ids.get(0)).get("success").asBoolean());
        assertEquals(List.of("b2"), values(fetch("listCustomBizByCustomId?customWidgetId=" + tree[1]), "businessId"));
    }

    @Test
    void listSqlConfigsWithTheirSqlConfigDto() throws Exception {
        String[] tree = customTree("c21");
        // s1 has the name Orders in stubs.sql-configs, while gone has no entry.
        send("saveCustomWidgetSqlConfigDTO", Map.of("customWidgetId", tree[2], "sqlConfigId", "s1", "type", "list", "tableHeader", "[h]"));
        send("saveCustomWidgetSqlConfigDTO", Map.of("customWidgetId", tree[2], "sqlConfigId", "gone", "type", "form"));
        JsonNode configs = fetch("listCusWidSqlConfigDTOsByCusId?customWidgetId=" + tree[2]);
        // Configs are picked out by type, since their order is not asserted.
        JsonNode list = configs.get(values(configs, "type").indexOf("list"));
        assertEquals("[h]", list.get("tableHeader").asText());
        assertEquals("Orders", list.get("sqlConfigDTO").get("name").asText());
        // An unknown sqlConfigId leaves sqlConfigDTO null without failing the listing.
        assertTrue(configs.get(values(configs, "type").indexOf("form")).get("sqlConfigDTO").isNull());
    }

    @Test
    void sqlConfigByType() throws Exception {
        String[] tree = customTree("c22");
        send("saveCustomWidgetSqlConfigDTO", Map.of("customWidgetId", tree[2], "sqlConfigId", "s1", "type", "list", "tableHeader", "[h]"));
        JsonNode config = fetch("getCustomWidgetSqlConfigDTO?customWidgetId=" + tree[2] + "&type=list");
        assertEquals("[h]", config.get("tableHeader").asText());
        assertEquals("s1", config.get("sqlConfigDTO").get("id").asText());
        // call reads the raw body, which is empty when the widget has no config of that type; call
        // still requires status 200.
        assertEquals("", call(get("/widget/getCustomWidgetSqlConfigDTO").param("customWidgetId", tree[2]).param("type", "form")).getContentAsString());
    }

    @Test
    void saveSqlConfigStoresIt() throws Exception {
        String[] tree = customTree("c23");
        JsonNode saved = send("saveCustomWidgetSqlConfigDTO", Map.of("customWidgetId", tree[2], "sqlConfigId", "s1", "type", "list", "tableHeader", "[h]"));
        // The save returns the stored config.
        assertEquals("s1", saved.get("sqlConfigId").asText());
        assertEquals("[h]", fetch("getCustomWidgetSqlConfigDTO?customWidgetId=" + tree[2] + "&type=list").get("tableHeader").asText());
    }

    @Test
    void removeSqlConfigs() throws Exception {
        String[] tree = customTree("c24");
        send("saveCustomWidgetSqlConfigDTO", Map.of("customWidgetId", tree[2], "sqlConfigId", "s1", "type", "list"));
        // The config's own id, which removeCustomWidgetSqlConfig needs, is read back by type.
        String id = fetch("getCustomWidgetSqlConfigDTO?customWidgetId=" + tree[2] + "&type=list").get("id").asText();
        assertTrue(send("removeCustomWidgetSqlConfig?ids=" + id).get("success").asBoolean());
        assertEquals(0, fetch("listCusWidSqlConfigDTOsByCusId?customWidgetId=" + tree[2]).size());
    }

    /**
     * Binds one business and one SQL config in the given tree, exports its app and returns the
     * zipped bytes, so both export tests work from the same bindings.
     */
    private byte[] exportWithBindings(String[] tree) throws Exception {
        send("saveCustomWidgetBusiness?customWidgetId=" + tree[1] + "&businessIds=b1");
        send("saveCustomWidgetSqlConfigDTO", Map.of("customWidgetId", tree[2], "sqlConfigId", "s1", "type", "list", "tableHeader", "[h]"));
        MockHttpServletResponse response = call(get("/widget/exportCustomWidget").param("appIds", tree[0]));
        // The download name ends in .bml.
        assertTrue(response.getHeader("Content-Disposition").endsWith(".bml"));
        return response.getContentAsByteArray();
    }

    @Test
    void exportWritesWidgetsAndBindings() throws Exception {
        String[] tree = customTree("c25");
        // unzip reads the XML held in the zip.
        String xml = unzip(exportWithBindings(tree));
        // Every widget of the tree, from app to button, is written with its id.
        for (String id : tree) {
            assertTrue(xml.contains("<id>" + id + "</id>"), id);
        }
        assertTrue(xml.contains("<sqlConfigId>s1</sqlConfigId>") && xml.contains("<tableHeader>[h]</tableHeader>"));
        assertTrue(xml.contains("<businessId>b1</businessId>"));
    }

    @Test
    void importRestoresWidgetsAndBindings() throws Exception {
        String[] tree = customTree("c26");
        byte[] bml = exportWithBindings(tree);
        // Removing the app also drops its bindings, as the remove test shows, so the import has to
        // bring them back.
        send("removeCustomWidgetByIds?ids=" + tree[0]);
        // The import returns 4 entries, one for each widget of the tree.
        assertEquals(4, upload("importCustomWidget", bml).size());
        // Ids are kept through the round trip, so the old ids find the restored model and menu.
        assertEquals(List.of(tree[1], tree[2]), values(fetch("listCustomWidgetWithOutBtnByParentId?parentId=" + tree[0]), "id"));
        assertEquals(List.of("b1"), values(fetch("listCustomBizByCustomId?customWidgetId=" + tree[1]), "businessId"));
        // After the import the SQL config name is looked up again from s1.
        assertEquals("Orders", fetch("getCustomWidgetSqlConfigDTO?customWidgetId=" + tree[2] + "&type=list").get("sqlConfigDTO").get("name").asText());
    }
}
