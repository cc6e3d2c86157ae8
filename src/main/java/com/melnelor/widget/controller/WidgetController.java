/*
 * Exposes HTTP endpoints under "widget" that hand each request to WidgetService for base widgets
 * or to CustomWidgetService for custom widgets, their business bindings and their data-service
 * (SQL config) bindings. Most handlers take the entities the services return and convert them to
 * DTOs with ParseUtil. A few return DTOs the service has already built. Button listing works out
 * the current user from the security context, or else through OrupRemoteService, before it asks
 * the service. Import handlers read each uploaded file's stream in turn, and export handlers
 * stream a service-built file to the response and then remove it.
 */
package com.melnelor.widget.controller;

import com.melnelor.api.widget.dto.CustomWidgetBusinessDTO;
import com.melnelor.api.widget.dto.CustomWidgetDTO;
import com.melnelor.api.widget.dto.CustomWidgetSqlConfigDTO;
import com.melnelor.api.widget.dto.WidgetDTO;
import com.melnelor.api.widget.remote.WidgetRemoteService;
import com.melnelor.common.db.criteria.QueryFilter;
import com.melnelor.common.db.criteria.QueryResult;
import com.melnelor.common.security.core.DistSecurityContextHolder;
import com.melnelor.common.security.vo.UserVO;
import com.melnelor.common.util.IoUtil;
import com.melnelor.common.util.LogUtil;
import com.melnelor.common.util.ParseUtil;
import com.melnelor.common.util.data.Result;
import com.melnelor.orup.service.OrupRemoteService;
import com.melnelor.widget.CustomWidget;
import com.melnelor.widget.Widget;
import com.melnelor.widget.entities.CustomWidgetEntity;
import com.melnelor.widget.entities.WidgetEntity;
import com.melnelor.widget.services.CustomWidgetService;
import com.melnelor.widget.services.WidgetService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * WidgetController
 * 模块
 */
@Tag(name="组件-模块")
@RestController
@RequestMapping("widget")
public class WidgetController implements WidgetRemoteService {

    /**
     * Backs every base-widget operation here: save, lookup, delete, child listing, tree, sort
     * swap, search, import and export.
     */
    @Autowired
    private WidgetService widgetService;
    /**
     * Backs every custom-widget operation, including business and SQL-config bindings and custom
     * import and export.
     */
    @Autowired
    private CustomWidgetService customWidgetService;
    /**
     * Used only to look up a user by numeric id when no user is logged in during
     * listCustomWidgetBtnByParentId.
     */
    @Autowired
    OrupRemoteService orupRemoteService;

    @PostMapping("saveWidget")
    @Operation(summary = "保存模块")
    public WidgetDTO saveWidget(@Parameter(description = "模块实体", required = true) @RequestBody WidgetEntity widgetEntity){
        // The service returns the saved entity, which is converted to WidgetDTO so the response
        // carries the DTO shape instead of the entity.
        return ParseUtil.parseValue(WidgetDTO.class,widgetService.saveWidget(widgetEntity));
    }

    @GetMapping("getWidgetById")
    @Operation(summary = "通过id获取模块")
    public WidgetDTO getWidgetById(@Parameter(name = "id",description = "模块id" ,required = true) @RequestParam(value="id",required = true) String id){
        // The id goes to the service unchanged, and the entity it returns is converted to a
        // WidgetDTO.
        return ParseUtil.parseValue(WidgetDTO.class,widgetService.getWidgetById(id));
    }

    @PostMapping("removeWidgetByIds")
    @Operation(summary = "删除模块")
    public Result removeWidgetByIds(@Parameter(name = "ids",description = "模块Id数组" ,required = true) @RequestParam(value="ids",required = true) String[] ids){
        // Any exception the service throws propagates, so the success result below is reached only
        // when the removal call returns normally.
        widgetService.removeWidgetByIds(ids);
        // Carries no data: the caller learns only that the call did not throw.
        return Result.success();
    }

    @GetMapping("listWidgetByParentId")
    @Operation(summary = "根据父Id查询模块列表")
    public List<WidgetDTO> listWidgetByParentId(@Parameter(name = "parentId",description = "父Id" ,required = true) @RequestParam(value="parentId",required = true) String parentId){
        // Returns only the rows the service lists for this parent, converted element by element to
        // WidgetDTO.
        return ParseUtil.parseList(WidgetDTO.class,widgetService.listWidgetByParentId(parentId));
    }

    @GetMapping("getTreeWidget")
    @Operation(summary = "获取模块树")
    public List<WidgetDTO> getTreeWidget(@Parameter(name = "parentId",description = "父Id" ,required = true) @RequestParam(value="parentId",required = true)String parentId){
        // Unlike the flat child list, this converts whatever tree structure the service builds for
        // the given parent.
        return ParseUtil.parseList(WidgetDTO.class,widgetService.getTreeWidget(parentId));
    }


    @GetMapping("listWidgetWithOutBtnByParentId")
    @Operation(summary = "获取模块及其子模块，不包含按钮")
    List<WidgetDTO> listWidgetWithOutBtnByParentId(String parentId){
        // parentId has no @RequestParam annotation, so Spring binds it from a same-named request
        // parameter as optional, and it arrives as null when the parameter is absent.
        return ParseUtil.parseList(WidgetDTO.class,widgetService.listWidgetWithOutBtnByParentId(parentId));
    }

    @PostMapping("switchSortNo")
    @Operation(summary = "交换排序")
    public List<WidgetDTO> switchSortNo(@Parameter(name = "lastWidgetId",description = "模块Id" ,required = true) @RequestParam(value="lastWidgetId",required = true) String lastWidgetId
            , @Parameter(name = "nextWidgetId",description = "模块Id" ,required = true) @RequestParam(value="nextWidgetId",required = true) String nextWidgetId){
        // Both ids go to the service, which swaps their sort order, and the widgets it returns are
        // converted to DTOs.
        return ParseUtil.parseList(WidgetDTO.class,widgetService.switchSortNo(lastWidgetId, nextWidgetId));
    }

    @PostMapping("searchWidget")
    @Operation(summary = "查询模块")
    public QueryResult<WidgetDTO> searchWidget(@Parameter(description = "筛选条件") @RequestBody QueryFilter filter){

        // The service builds the paged DTO result itself, so no ParseUtil conversion happens here.
        return widgetService.searchWidgetDTO(filter);
    }

    /**********************************  自定义功能  **********************************/
    @PostMapping("saveCustomWidget")
    @Operation(summary = "保存自定义模块")
    public CustomWidgetDTO saveCustomWidget(@Parameter(description = "模块实体", required = true) @RequestBody CustomWidgetEntity customWidgetEntity){
        // The saved custom widget entity is converted to CustomWidgetDTO for the response.
        return ParseUtil.parseValue(CustomWidgetDTO.class,customWidgetService.saveCustomWidget(customWidgetEntity));
    }

    @PostMapping("saveCustomWidgetDTO")
    @Operation(summary = "保存自定义模块")
    public CustomWidgetDTO saveCustomWidgetDTO(@Parameter(description = "模块实体", required = true) @RequestBody CustomWidgetDTO customWidgetDTO){

        // Takes a DTO instead of an entity and returns the service's DTO as is, so any mapping is
        // left to the service.
        return customWidgetService.saveCustomWidgetDTO(customWidgetDTO);
    }

    @GetMapping("getCustomWidgetById")
    @Operation(summary = "根据id获取自定义模块")
    public CustomWidgetDTO getCustomWidgetById(@Parameter(name = "id",description = "id" ,required = true) @RequestParam(value="id",required = true) String id){
        // The entity found by id is converted to CustomWidgetDTO.
        return ParseUtil.parseValue(CustomWidgetDTO.class,customWidgetService.getCustomWidgetById(id));
    }

    @PostMapping("saveCustomWidgetBusiness")
    @Operation(summary = "保存模块绑定的业务")
    public List<CustomWidgetBusinessDTO> saveCustomWidgetBusiness(@Parameter(name = "customWidgetId",description = "模块Id" ,required = true) @RequestParam(value="customWidgetId",required = true) String customWidgetId,
                                                                  @Parameter(name = "businessIds",description = "业务id" ,required = true) @RequestParam(value="businessIds",required = true) String[] businessIds){
        // The ids are copied into an ArrayList because Arrays.asList alone gives a fixed-size
        // view. The service therefore receives a list it can add to or remove from.
        return ParseUtil.parseList(CustomWidgetBusinessDTO.class,customWidgetService.saveCustomWidgetBusiness(customWidgetId, new ArrayList<>(Arrays.asList(businessIds))));
    }

    @GetMapping("listCustomBizByCustomId")
    @Operation(summary = "根据自定义模块id获取业务Id")
    public List<CustomWidgetBusinessDTO> listCustomBizByCustomId(@Parameter(name = "customWidgetId",description = "自定义模块Id" ,required = true) @RequestParam(value="customWidgetId",required = true) String customWidgetId){
        // Lists the business bindings of one custom widget, converted to CustomWidgetBusinessDTO.
        return ParseUtil.parseList(CustomWidgetBusinessDTO.class,customWidgetService.listCustomBizByCustomId(customWidgetId));
    }

    /**
     * Has no request mapping, so it is reached by direct Java calls rather than through an HTTP
     * route of this controller. The array is passed to the service unchanged.
     */
    public List<CustomWidgetBusinessDTO> listCustomBizByCustomIds( String[] customWidgetIds){
        return ParseUtil.parseList(CustomWidgetBusinessDTO.class,customWidgetService.listCustomBizByCustomIds(customWidgetIds));
    }

    @PostMapping("swichCustomBusinessSortNo")
    @Operation(summary = "交换模块绑定的业务顺序")
    public List<CustomWidgetBusinessDTO> swichCustomBusinessSortNo(@Parameter(name = "lastId",description = "上一个id" ,required = true) @RequestParam(value="lastId",required = true) String lastId
            , @Parameter(name = "nextId",description = "下一个id" ,required = true) @RequestParam(value="nextId",required = true) String nextId){
        // Swaps the order of two business bindings through the service and converts the bindings
        // it returns.
        return ParseUtil.parseList(CustomWidgetBusinessDTO.class,customWidgetService.swichCustomBusinessSortNo(lastId, nextId));
    }

    @PostMapping("removeCustomWidgetBusinessByIds")
    @Operation(summary = "删除模块绑定的业务")
    public Result removeCustomWidgetBusinessByIds(@Parameter(name = "ids",description = "ids" ,required = true) @RequestParam(value="ids",required = true) String[] ids){
        // Arrays.asList gives a fixed-size list backed by the ids array, which is enough for a
        // service that only reads it.
        customWidgetService.removeCustomWidgetBusinessByIds(Arrays.asList(ids));
        return Result.success();
    }

    @GetMapping("listCusWidSqlConfigDTOsByCusId")
    @Operation(summary = "根据自定义模块id获取数据服务Id")
    public List<CustomWidgetSqlConfigDTO> listCusWidSqlConfigDTOsByCusId(@Parameter(name = "customWidgetId",description = "自定义模块Id" ,required = true) @RequestParam(value="customWidgetId",required = true) String customWidgetId){
        // The service returns SQL-config DTOs directly, so there is no conversion here.
        return customWidgetService.listCusWidSqlConfigDTOsByCusId(customWidgetId);
    }

    @GetMapping("getCustomWidgetSqlConfigDTO")
    @Operation(summary = "根据id和类型获取数据服务")
    public CustomWidgetSqlConfigDTO getCustomWidgetSqlConfigDTO(@Parameter(name = "customWidgetId",description = "自定义模块Id" ,required = true) @RequestParam(value="customWidgetId",required = true) String customWidgetId,
                                                                @Parameter(name = "type",description = "类型" ,required = true) @RequestParam(value="type",required = true) String type){

        // Looks up one SQL config by the pair of custom widget id and type string, both passed
        // through unchanged.
        return customWidgetService.getCustomWidgetSqlConfigDTO(customWidgetId, type);
    }

    @PostMapping("saveCustomWidgetSqlConfigDTO")
    @Operation(summary = "保存绑定的数据服务")
    public CustomWidgetSqlConfigDTO saveCustomWidgetSqlConfigDTO(@Parameter(description = "实体", required = true) @RequestBody CustomWidgetSqlConfigDTO customWidgetSqlConfigDTO){
        // The DTO goes to the service and the saved DTO it returns is passed straight back.
        return customWidgetService.saveCustomWidgetSqlConfigDTO(customWidgetSqlConfigDTO);

    }

    @PostMapping("removeCustomWidgetSqlConfig")
    @Operation(summary = "删除菜单的数据服务")
    public Result removeCustomWidgetSqlConfig(@Parameter(name = "ids",description = "ids" ,required = true) @RequestParam(value="ids",required = true) String[] ids){
        // Deletes the SQL-config bindings with these ids. The ids are wrapped as a fixed-size list
        // view.
        customWidgetService.removeCustomWidgetSqlConfigByIds(Arrays.asList(ids));
        // Returned only when the service call completes without throwing.
        return Result.success();
    }

    @GetMapping("listCustomWidgetByParentId")
    @Operation(summary = "根据父Id获取自定义组件")
    public List<CustomWidgetDTO> listCustomWidgetByParentId(@Parameter(name = "parentId",description = "父Id" ,required = true) @RequestParam(value="parentId",required = true) String parentId){
        // Lists the custom widgets directly under a parent, converted to CustomWidgetDTO.
        return ParseUtil.parseList(CustomWidgetDTO.class,customWidgetService.listCustomWidgetByParentId(parentId));
    }

    @PostMapping("switchCustomWidgetSortNo")
    @Operation(summary = "交换自定义模块排序")
    public List<CustomWidgetDTO> switchCustomWidgetSortNo(@Parameter(name = "lastId",description = "自定义模块Id" ,required = true) @RequestParam(value="lastId",required = true) String lastId
            , @Parameter(name = "nextId",description = "自定义模块Id" ,required = true) @RequestParam(value="nextId",required = true) String nextId){
        // Uses the custom service's own switchSortNo, not the base widget service's, so only
        // custom widget ordering changes.
        return ParseUtil.parseList(CustomWidgetDTO.class,customWidgetService.switchSortNo(lastId, nextId));
    }

    @PostMapping("selectWidgets")
    @Operation(summary = "保存选择的模块")
    public List<CustomWidgetDTO> selectWidgets(@Parameter(name = "customAppId",description = "自定义AppId" ,required = true) @RequestParam(value="customAppId",required = true) String customAppId,
                                               @Parameter(name = "widgetIds",description = "选择的模块Id" ,required = true) @RequestParam(value="widgetIds",required = true) String[] widgetIds){
        // Passes the app id and the chosen widget ids to the service and converts the custom
        // widgets it returns.
        return ParseUtil.parseList(CustomWidgetDTO.class,customWidgetService.selectWidgets(customAppId, widgetIds));
    }

    @PostMapping("selectWidgetMenus")
    @Operation(summary = "保存选中的菜单")
    public List<CustomWidgetDTO> selectWidgetMenus(@Parameter(name = "parentId",description = "父Id" ,required = true) @RequestParam(value="parentId",required = true) String parentId,
                                                   @Parameter(name = "widgetIds",description = "选择的菜单Id" ,required = true) @RequestParam(value="widgetIds",required = true) String[] widgetIds){
        // Same flow as selectWidgets, but keyed by a parent id with chosen menu ids.
        return ParseUtil.parseList(CustomWidgetDTO.class,customWidgetService.selectWidgetMenus(parentId, widgetIds));
    }

    @PostMapping("selectWidgetBtns")
    @Operation(summary = "保存选中的按钮")
    public List<CustomWidgetDTO> selectWidgetBtns(@Parameter(name = "parentId",description = "父Id" ,required = true) @RequestParam(value="parentId",required = true) String parentId,
                                                  @Parameter(name = "widgetIds",description = "选择的按钮Id" ,required = true) @RequestParam(value="widgetIds",required = true) String[] widgetIds){
        // Same flow again for chosen button ids under a parent.
        return ParseUtil.parseList(CustomWidgetDTO.class,customWidgetService.selectWidgetBtns(parentId, widgetIds));
    }
    @GetMapping("getTreeCustomWidget")
    @Operation(summary = "获取自定义模块树，不包含按钮")
    public List<CustomWidgetDTO> getTreeCustomWidget(@Parameter(name = "parentId",description = "父Id" ,required = true) @RequestParam(value="parentId",required = true) String parentId){
        // The service returns tree DTOs directly, so this handler does no conversion.
        return customWidgetService.getTreeCustomWidget(parentId);
    }

    @GetMapping("getTreeCustomWidgetByChildrenId")
    @Operation(summary = "根据子id获取自定义模块树")
    public List<CustomWidgetDTO> getTreeCustomWidgetByChildrenId( String[] childrenIds){
        // childrenIds has no @RequestParam annotation, so Spring binds it as an optional
        // same-named parameter. The array is then wrapped as a list for the service.
        return customWidgetService.getTreeCustomWidgetByChildrenId(Arrays.asList(childrenIds));
    }

    @GetMapping("listCustomWidgetWithOutBtnByParentId")
    @Operation(summary = "获取自定义模块及其子模块，不包含按钮")
    public List<CustomWidgetDTO> listCustomWidgetWithOutBtnByParentId(@Parameter(name = "parentId",description = "父Id" ,required = true) @RequestParam(value="parentId",required = true) String parentId){
        // Lists a custom widget and its descendants without buttons, converted to DTOs.
        return ParseUtil.parseList(CustomWidgetDTO.class,customWidgetService.listCustomWidgetWithOutBtnByParentId(parentId));
    }

    @GetMapping("listCustomWidgetWithOutBtnByAPPName")
    @Operation(summary = "通过应用名称获取自定义模块及其子模块，不包含按钮")
    List<CustomWidgetDTO> listCustomWidgetWithOutBtnByAPPName(@Parameter(name = "name",description = "父Id" ,required = true) @RequestParam(value="name",required = true) String name) {
        // The value of the "name" parameter is passed to the service as an application name, and
        // the widgets it returns are converted.
        return ParseUtil.parseList(CustomWidgetDTO.class,customWidgetService.listCustomWidgetWithOutBtnByAPPName(name));
    }

    @GetMapping("listCustomWidgetWithOutBtnByAPPNames")
    @Operation(summary = "通过多个应用名称获取自定义模块及其子模块，不包含按钮")
    public Map<String,List<CustomWidgetDTO>>  listCustomWidgetWithOutBtnByAPPNames( @Parameter(name = "name",description = "父Id" ,required = true) @RequestParam(value="name",required = true) String[] name){
        // The service returns a map of entity lists, and convert2DTO converts each list while
        // keeping the map's keys.
        return convert2DTO(customWidgetService.listCustomWidgetWithOutBtnByAPPNames(name));
    }

    /**
     * Returns a new HashMap with the same keys, each list converted through ParseUtil.parseList.
     * For example, {"a": [w1, w2]} becomes {"a": [d1, d2]}, where d1 and d2 are the
     * CustomWidgetDTO forms of w1 and w2.
     */
    private Map<String,List<CustomWidgetDTO>> convert2DTO(Map<String,List<CustomWidget>> listMap){
        Map<String,List<CustomWidgetDTO> >result = new HashMap<>();
        // A null map from the service becomes an empty map, so callers never receive null from
        // this helper.
        if(listMap==null){
            return  result;
        }
        // Iterates the keys and fetches each list with get. A key mapped to null passes that null
        // list on to parseList.
        for (String key : listMap.keySet()){
            result.put(key,ParseUtil.parseList(CustomWidgetDTO.class,listMap.get(key)));
        }
        return result;
    }

    @ResponseBody
    @GetMapping("listCustomWidgetBtnByParentId")
    @Operation(summary = "通过父id获取按钮")
    public List<CustomWidgetDTO> listCustomWidgetBtnByParentId(@Parameter(name = "parentId",description = "父Id" ,required = true) @RequestParam(value="parentId",required = true) String parentId,
                                                               @Parameter(name = "appName",description = "应用名称，开启权限过滤" ,required = false) @RequestParam(value="appName",required = false) String appName,
                                                               @Parameter(name = "userId",description = "用户id" ,required = false) @RequestParam(value="userId",required = false) Integer userId){
        // The logged-in user from the security context wins. The userId parameter is consulted
        // only when no one is logged in, and only when it is positive, so userId 0, a negative
        // value or no value skips the remote lookup.
        UserVO user= DistSecurityContextHolder.getLoginUser();
        if(user == null && userId != null && userId > 0){
            user = orupRemoteService.getUser(userId);
        }

        // With no resolvable user this logs a warning and returns an empty list instead of
        // failing, so an anonymous caller just sees no buttons.
        if(user == null){
            LogUtil.warn(this,"listCustomWidgetBtnByParentId where user is null");
            return new ArrayList<>();
        }

        // appName is optional and may be null. It is passed to the service together with the
        // resolved user, which decides which buttons under the parent come back.
        return ParseUtil.parseList(CustomWidgetDTO.class,customWidgetService.listCustomWidgetBtnByParentId(parentId, user, appName));
    }

    /**
     * No request mapping: it converts the custom widgets the service returns for the given
     * application names.
     */
    public List<CustomWidgetDTO> getCustomWidgetAPPByName( String[] appName){
        return ParseUtil.parseList(CustomWidgetDTO.class,customWidgetService.getCustomWidgetAPPByName(appName));
    }

    /**
     * No request mapping: the ids are wrapped with Arrays.asList and the widgets found are
     * converted to DTOs.
     */
    public List<CustomWidgetDTO> listCustomWidgetByIds( String[] customWidgetIds){
        return ParseUtil.parseList(CustomWidgetDTO.class,customWidgetService.listCustomWidgetByIds(Arrays.asList(customWidgetIds)));
    }

    @PostMapping("removeCustomWidgetByIds")
    @Operation(summary = "删除自定义模块")
    public Result removeCustomWidgetByIds(@Parameter(name = "ids",description = "自定义模块Id数组" ,required = true) @RequestParam(value="ids",required = true) String[] ids){
        // The id array goes to the service unchanged. Success is reported only if no exception
        // escapes.
        customWidgetService.removeCustomWidgetByIds(ids);
        return Result.success();
    }

    @PostMapping("importWidget")
    @Operation(summary = "导入应用")
    public List<WidgetDTO> importWidget(@RequestParam("files") MultipartFile[] files ){
        // Collects the widgets imported from every uploaded file, in upload order, into one list
        // for a single response.
        List<Widget> result = new ArrayList<>();
        InputStream inputStream = null;
        // A null or empty files array skips the loop, so the endpoint returns an empty list.
        if(files != null && files.length > 0){
            for(MultipartFile f : files){
                try{
                    // The stream variable is reassigned for each file and closed in that
                    // iteration's finally block, so one file's stream is never left open into the
                    // next iteration.
                    inputStream = f.getInputStream();
                    // MultipartFile.getName() is the multipart form field name ("files" here), not
                    // the uploaded file's original name.
                    List<Widget> widget = widgetService.importWidget(inputStream , f.getName());
                    result.addAll(widget);
                }catch (Exception e){
                    throw  new RuntimeException(e);
                }finally {
                    IoUtil.closeQuietly(inputStream);
                }
            }
        }
        // The widgets from all files are converted to WidgetDTO in one pass.
        return ParseUtil.parseList(WidgetDTO.class,result);
    }

    @GetMapping("exportWidget")
    @Operation(summary = "导出应用")
    public void exportWidget(@Parameter(name = "appIds",description = "应用id" ,required = true) @RequestParam(value="appIds",required = true) String[] appIds,
                             HttpServletRequest request, HttpServletResponse response ){
            // The service produces a file for the given app ids, and its name becomes the download
            // name.
            File file = widgetService.exportWidget(appIds);
            String fileName = file.getName();

            OutputStream os = null;

            try {
                // UTF-8 is set before the output stream is taken, so it applies to the response.
                response.setCharacterEncoding("UTF-8");
                // URLEncoder makes the name safe for the header. Non-ASCII characters become
                // percent escapes and spaces become '+', so "a b.zip" is sent as "a+b.zip".
                response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
                os = response.getOutputStream();
                // IoUtil.write copies the file's bytes into the response body.
                IoUtil.write(file,os);
            } catch (IOException e) {
                // An IOException from the header setup or the copy is rethrown unchecked.
                throw new RuntimeException(e);
            }finally {
               // The finally block runs after success or failure: it closes the response stream
               // and then removes the exported file through IoUtil.
               IoUtil.closeQuietly(os);
               IoUtil.deleteQuietly(file);
            }
    }

    @PostMapping("importCustomWidget")
    @Operation(summary = "导入应用")
    public List<CustomWidgetDTO> importCustomWidget(@RequestParam("files") MultipartFile[] files ){
        // Mirrors importWidget for custom widgets, gathering every file's imported custom widgets
        // into one list.
        List<CustomWidget> result = new ArrayList<>();
        InputStream inputStream = null;
        // A null or empty files array yields an empty list.
        if(files != null && files.length > 0){
            for(MultipartFile f : files){
                try{
                    inputStream = f.getInputStream();
                    // f.getName() again passes the form field name, not the original file name.
                    List<CustomWidget> customWidget = customWidgetService.importCustomWidget(inputStream , f.getName());
                    result.addAll(customWidget);
                }catch (Exception e){
                    // The first failing file aborts the whole request, and later files are never
                    // read.
                    throw  new RuntimeException(e);
                }finally {
                    IoUtil.closeQuietly(inputStream);
                }
            }
        }
        // All imported custom widgets are converted to CustomWidgetDTO together.
        return ParseUtil.parseList(CustomWidgetDTO.class,result);
    }

    @GetMapping("exportCustomWidget")
    @Operation(summary = "导出应用")
    public void exportCustomWidget(@Parameter(name = "appIds",description = "应用id" ,required = true) @RequestParam(value="appIds",required = true) String[] appIds,
                             HttpServletRequest request, HttpServletResponse response ){
        // The custom service builds the export file, whose name is used for the download.
        File file = customWidgetService.exportCustomWidget(appIds);
        String fileName = file.getName();

        OutputStream os = null;

        try {
            response.setCharacterEncoding("UTF-8");
            // The name is URL-encoded for the header in the same way as exportWidget, with spaces
            // turned into '+'.
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
            os = response.getOutputStream();
            // Copies the exported file into the response body.
            IoUtil.write(file,os);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }finally {
            // The finally block closes the response stream and then removes the exported file,
            // after success or failure alike.
            IoUtil.closeQuietly(os);
            IoUtil.deleteQuietly(file);
        }
    }


}
