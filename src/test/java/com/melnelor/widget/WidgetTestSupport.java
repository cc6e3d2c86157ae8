/*
 * Boots the whole application against an H2 in-memory database and calls its /widget endpoints
 * through MockMvc. Its helpers send GET or POST requests, parse the JSON, build widget trees, and
 * upload and unzip .bml files. DB_CLOSE_DELAY=-1 keeps the database alive for the life of the JVM,
 * so each test sees rows left by the others, which is why every test uses its own names. The stubs
 * properties map user 7 to g1, list BTNID among g1's crm functions, name SQL config s1 and give
 * the scripts sc1 and sc2.
 */
package com.melnelor.widget;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;

/** The application on an in-memory H2, the stand-ins fed by stubs.* properties, called over MockMvc. */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:h2:mem:widget;DB_CLOSE_DELAY=-1",
        "stubs.users.7=g1",
        "stubs.functions.g1.crm=2:BTNID,1:OTHER",
        "stubs.sql-configs.s1=Orders",
        "stubs.scripts.sc1=show()",
        "stubs.scripts.sc2=hide()"})
@AutoConfigureMockMvc
public abstract class WidgetTestSupport {

    @Autowired
    protected MockMvc mvc;

    protected final ObjectMapper mapper = new ObjectMapper();

    protected MockHttpServletResponse call(RequestBuilder request) throws Exception {
        // Any status other than 200 fails here; an exception thrown by the handler comes out of
        // perform instead, which refusedUpload relies on.
        return mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse();
    }

    protected JsonNode read(MockHttpServletResponse response) throws Exception {
        // Decodes explicitly as UTF-8 so that non-ASCII text, such as the import messages, is not
        // read with the response's default charset.
        return mapper.readTree(response.getContentAsString(StandardCharsets.UTF_8));
    }

    protected JsonNode fetch(String url) throws Exception {
        return read(call(get("/widget/" + url)));
    }

    protected JsonNode send(String url) throws Exception {
        // Sends a POST with query parameters only and no body.
        return read(call(post("/widget/" + url)));
    }

    protected JsonNode send(String url, Object body) throws Exception {
        return read(call(post("/widget/" + url).contentType(MediaType.APPLICATION_JSON).content(mapper.writeValueAsString(body))));
    }

    /** Saves a widget through the endpoint (saveWidget, saveCustomWidget) and gives its id; more are further property pairs. */
    protected String save(String endpoint, String type, String name, String parentId, Object... more) throws Exception {
        // A LinkedHashMap keeps type, name and parentId first; a null parentId is sent as JSON
        // null, which the server stores as /.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("type", type);
        body.put("name", name);
        body.put("parentId", parentId);
        // more is read in name and value pairs; a later pair can override type, name or parentId
        // or set the id, and an odd length fails with an index error.
        for (int i = 0; i < more.length; i += 2) {
            body.put((String) more[i], more[i + 1]);
        }
        return send(endpoint, body).get("id").asText();
    }

    /** app, model, menu, sub-menu and button of built-in widgets. */
    protected String[] widgetTree(String name) throws Exception {
        // sub and btn both hang under menu, and sub is saved first, so sub gets the lower sortNo.
        String app = save("saveWidget", "app", name, null);
        String model = save("saveWidget", "model", name + "-model", app);
        String menu = save("saveWidget", "menu", name + "-menu", model);
        String sub = save("saveWidget", "menu", name + "-sub", menu);
        String btn = save("saveWidget", "btn", name + "-btn", menu);
        return new String[] {app, model, menu, sub, btn};
    }

    /** app (desc crm), model, menu and button of custom widgets. */
    protected String[] customTree(String name) throws Exception {
        // desc crm is the key that the stubs.functions property uses for the button grants.
        String app = save("saveCustomWidget", "app", name, null, "desc", "crm");
        String model = save("saveCustomWidget", "model", name + "-model", app);
        String menu = save("saveCustomWidget", "menu", name + "-menu", model);
        String btn = save("saveCustomWidget", "btn", name + "-btn", menu);
        return new String[] {app, model, menu, btn};
    }

    protected static List<String> values(JsonNode array, String field) {
        List<String> result = new ArrayList<>();
        // path together with asText(null) gives null for a missing or null field instead of
        // failing, and numbers come back as text, so 1 becomes "1".
        array.forEach(node -> result.add(node.path(field).asText(null)));
        return result;
    }

    protected JsonNode upload(String endpoint, byte[] bml) throws Exception {
        // The file goes in a multipart part named files, with the file name a.bml and no content
        // type.
        return read(call(multipart("/widget/" + endpoint).file(new MockMultipartFile("files", "a.bml", null, bml))));
    }

    /** The root cause's message of a refused upload. */
    protected String refusedUpload(String endpoint, byte[] bml) {
        Throwable t = assertThrows(Exception.class, () -> upload(endpoint, bml));
        // Follows the chain down to the innermost cause, because MockMvc wraps the handler's
        // exception.
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t.getMessage();
    }

    protected static byte[] bml(String xml) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Writes one entry named a.xml, with the items wrapped in a root element.
            zip.putNextEntry(new ZipEntry("a.xml"));
            zip.write(("<root>" + xml + "</root>").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    protected static String unzip(byte[] bml) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bml))) {
            // Only the first entry is read.
            zip.getNextEntry();
            return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
