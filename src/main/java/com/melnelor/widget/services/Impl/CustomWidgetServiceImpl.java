/*
 * Manages a tree of per-application widgets stored through JPA, where each node has a parent id
 * ("/" for roots), a type (app, model, menu or btn), a sort number and derived router fields, plus
 * per-node business links and typed SQL configuration rows. Template widgets read from
 * WidgetService are copied into this tree by the select methods, which walk up the template
 * hierarchy to create any missing ancestors before placing children under them. Read methods
 * rebuild the tree level by level, either top-down from a parent or bottom-up from leaf ids.
 * Removal deletes descendants first, then links, configs and the rows themselves. Import parses
 * zipped XML, validates the parent-type rules and saves widgets, then links, then SQL configs;
 * export writes the same sections back to XML.
 */
package com.melnelor.widget.services.Impl;

import com.melnelor.api.data.sql.dto.SqlConfigDTO;
import com.melnelor.api.data.sql.remote.SqlConfigRemoteService;
import com.melnelor.api.setting.dto.ScriptDTO;
import com.melnelor.api.setting.remote.ScriptRemoteService;
import com.melnelor.api.widget.dto.CustomWidgetDTO;
import com.melnelor.api.widget.dto.CustomWidgetSqlConfigDTO;
import com.melnelor.common.db.criteria.JpaQuery;
import com.melnelor.common.security.vo.FunctionVO;
import com.melnelor.common.security.vo.UserVO;
import com.melnelor.common.util.CollectionUtil;
import com.melnelor.common.util.DateUtil;
import com.melnelor.common.util.IoUtil;
import com.melnelor.common.util.ParseUtil;
import com.melnelor.common.util.PathUtil;
import com.melnelor.common.util.StringUtil;
import com.melnelor.common.util.XmlUtil;
import com.melnelor.orup.service.OrupRemoteService;
import com.melnelor.widget.CustomWidget;
import com.melnelor.widget.CustomWidgetBusiness;
import com.melnelor.widget.CustomWidgetSqlConfig;
import com.melnelor.widget.Widget;
import com.melnelor.widget.entities.CustomWidgetBusinessEntity;
import com.melnelor.widget.entities.CustomWidgetEntity;
import com.melnelor.widget.entities.CustomWidgetSqlConfigEntity;
import com.melnelor.widget.entities.QCustomWidgetBusinessEntity;
import com.melnelor.widget.entities.QCustomWidgetEntity;
import com.melnelor.widget.entities.QCustomWidgetSqlConfigEntity;
import com.melnelor.widget.helper.CustomWidgetHelper;
import com.melnelor.widget.services.CustomWidgetService;
import com.melnelor.widget.services.WidgetService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("customWidgetService")
@Transactional
public class CustomWidgetServiceImpl implements CustomWidgetService {
    /**
     * Static query roots for the three tables, shared by every select and delete in this class.
     */
    private static final QCustomWidgetEntity QCustomWidget = QCustomWidgetEntity.customWidgetEntity;
    private static final QCustomWidgetBusinessEntity QCustomWidgetBusiness = QCustomWidgetBusinessEntity.customWidgetBusinessEntity;
    private static final QCustomWidgetSqlConfigEntity QCustomWidgetSqlConfig = QCustomWidgetSqlConfigEntity.customWidgetSqlConfigEntity;

    /**
     * All reads and writes go through this context; merge returns a managed copy, which is why
     * results of merge are reassigned or returned rather than the argument.
     */
    @Autowired
    private EntityManager em;

    @Autowired
    private WidgetService widgetService;

    @Autowired
    private SqlConfigRemoteService sqlConfigRemoteService;

    @Autowired
    private ScriptRemoteService scriptService;

    @Autowired
    private OrupRemoteService orupRemoteService;

    /**
     * This service's own bean; calls made through it go through the Spring bean rather than
     * through this, unlike the this.-calls used everywhere else.
     */
    @Autowired
    private CustomWidgetService customWidgetService;

    @Override
    public CustomWidget saveCustomWidget(CustomWidget customWidget) {
        // An empty-string id is turned into null so that merge treats the widget as new instead of
        // looking up a row keyed by "".
        if (customWidget.getId() != null && customWidget.getId().length() == 0) customWidget.setId(null);

        // A missing parent id makes the widget a root; root widgets are recognised elsewhere by
        // this "/" value.
        if (StringUtil.isEmpty(customWidget.getParentId()))
            customWidget.setParentId("/");

        if (customWidget.getCreateTime() == null)
            customWidget.setCreateTime(DateUtil.getSysTime());


        // Only a widget without a sort number is placed last among its siblings; getMaxSortNo
        // returns one past the current maximum.
        if (customWidget.getSortNo() == null) {
            Integer maxNum = this.getMaxSortNo(customWidget.getParentId());
            customWidget.setSortNo(maxNum);
        }
        // A new widget is merged once here so that the router fields below can be built from the
        // id of the merged copy; the merge at the end then stores those fields.
        if (StringUtil.isEmpty(customWidget.getId())) {
            customWidget = em.merge(customWidget);
        }

        // The type must be non-null, since equals is called on it. Only models and menus get
        // router fields; apps and buttons are saved as they are.
        if (customWidget.getType().equals("model") || customWidget.getType().equals("menu")) {
            // The parent is read for both types but used only for menus, whose parent must exist
            // because its router path and group are read.
            CustomWidget parentCustomWidget = this.getCustomWidgetById(customWidget.getParentId());
            if (StringUtil.isEmpty(customWidget.getRouterName())) {
                customWidget.setRouterName(customWidget.getId());
            }

            // Example: a model with id m1 gets path /m1 and group m1; a menu with id n1 under it
            // gets path /m1/n1 and inherits group m1. Values already set are kept.
            if (StringUtil.isEmpty(customWidget.getRouterPath())) {
                if (customWidget.getType().equals("model")) {
                    customWidget.setRouterPath("/" + customWidget.getId());
                } else {
                    String routerPath = parentCustomWidget.getRouterPath() + "/" + customWidget.getId();
                    customWidget.setRouterPath(routerPath);
                }
            }

            if (StringUtil.isEmpty(customWidget.getRouterGroup())) {
                if (customWidget.getType().equals("model")) {
                    customWidget.setRouterGroup(customWidget.getId());
                } else {
                    customWidget.setRouterGroup(parentCustomWidget.getRouterGroup());
                }
            }
        }
        return em.merge(customWidget);
    }

    @Override
    public CustomWidgetDTO saveCustomWidgetDTO(CustomWidgetDTO customWidgetDTO) {
        CustomWidget customWidget = ParseUtil.parseValue(CustomWidgetEntity.class, customWidgetDTO);

        CustomWidget iCustomWidget = this.saveCustomWidget(customWidget);


        CustomWidgetDTO iCustomWidgetDTO = ParseUtil.parseValue(CustomWidgetDTO.class, iCustomWidget);
        // The business ids and SQL configs are copied from the incoming DTO onto the DTO built
        // from the saved entity, so the steps below see the caller's values together with the
        // saved id.
        iCustomWidgetDTO.setBusinessIds(customWidgetDTO.getBusinessIds());
        iCustomWidgetDTO.setSqlConfigs(customWidgetDTO.getSqlConfigs());
        customWidgetDTO = iCustomWidgetDTO;

        // A null list leaves existing links or configs untouched; the type must be non-null here
        // too.
        if (customWidgetDTO.getType().equals("model") && customWidgetDTO.getBusinessIds() != null) {
            this.saveCustomWidgetBusiness(customWidgetDTO.getId(), customWidgetDTO.getBusinessIds());
        }

        if (customWidgetDTO.getType().equals("menu") && customWidgetDTO.getSqlConfigs() != null) {
            this.saveCustomWidgetSqlConfigs(customWidgetDTO.getId(), customWidgetDTO.getSqlConfigs());
        }
        return customWidgetDTO;
    }

    @Override
    public List<CustomWidgetBusiness> saveCustomWidgetBusiness(String customWidgetId, Collection<String> businessIds) {
        List<CustomWidgetBusiness> customWidgetBusinesses = this.listCustomBizByCustomId(customWidgetId);

        List<CustomWidgetBusiness> result = new ArrayList<CustomWidgetBusiness>();
        for (CustomWidgetBusiness customWidgetBusiness : customWidgetBusinesses) {
            if (businessIds.contains(customWidgetBusiness.getBusinessId())) {
                businessIds.remove(customWidgetBusiness.getBusinessId());
                result.add(customWidgetBusiness);
            }
        }

        // Example: existing links with sort numbers 1 to 3 and two new ids give the new links 4
        // and 5, because the counter is pre-incremented from the current maximum.
        Integer sortNo = this.getCustomBusinessMaxSortNo(customWidgetId);
        for (String businessId : businessIds) {
            sortNo++;
            CustomWidgetBusiness customWidgetBusiness = new CustomWidgetBusinessEntity();
            customWidgetBusiness.setBusinessId(businessId);
            customWidgetBusiness.setCustomWidgetId(customWidgetId);
            customWidgetBusiness.setSortNo(sortNo);
            result.add(em.merge(customWidgetBusiness));
        }
        return result;
    }

    /**
     * Returns null for null input; otherwise the argument itself is returned, not the managed copy
     * that merge produces.
     */
    public CustomWidgetBusiness saveCustomWidgetBusiness(CustomWidgetBusiness customWidgetBusiness) {
        if (customWidgetBusiness == null) return null;
        em.merge(customWidgetBusiness);
        return customWidgetBusiness;
    }

    @Override
    public List<CustomWidgetBusiness> listCustomBizByCustomId(String customWidgetId) {
        return JpaQuery.select(em, QCustomWidgetBusiness)
                .from(QCustomWidgetBusiness)
                .where(QCustomWidgetBusiness.customWidgetId.eq(customWidgetId))
                .orderBy(QCustomWidgetBusiness.sortNo.asc())
                .toList(CustomWidgetBusiness.class);
    }

    @Override
    public List<CustomWidgetBusiness> listCustomBizByCustomIds(String... customWidgetIds) {
        return JpaQuery.select(em, QCustomWidgetBusiness)
                .from(QCustomWidgetBusiness)
                .where(QCustomWidgetBusiness.customWidgetId.in(customWidgetIds))
                .orderBy(QCustomWidgetBusiness.sortNo.asc())
                .toList(CustomWidgetBusiness.class);
    }

    public CustomWidgetBusiness getCustomWidgetBusinessById(String id) {
        return em.find(CustomWidgetBusinessEntity.class, id);
    }

    @Override
    public void removeCustomWidgetBusinessByIds(Collection<String> ids) {
        // The size check means no delete statement runs for a null or empty set.
        if (ids != null && ids.size() > 0)
            JpaQuery.delete(em, QCustomWidgetBusiness).where(QCustomWidgetBusiness.id.in(ids)).execute();
    }

    private void removeCustomWidgetBusinessByCustomWidgetIds(Collection<String> customWidgetIds) {
        if (customWidgetIds != null && customWidgetIds.size() > 0)
            JpaQuery.delete(em, QCustomWidgetBusiness).where(QCustomWidgetBusiness.customWidgetId.in(customWidgetIds)).execute();
    }

    /**
     * Returns the highest link sort number for the widget, or 0 when it has none, so the first
     * link added by the caller gets 1.
     */
    private Integer getCustomBusinessMaxSortNo(String customWidgetId) {
        Integer sortNo = JpaQuery.select(em, QCustomWidgetBusiness.sortNo.max())
                .from(QCustomWidgetBusiness)
                .where(QCustomWidgetBusiness.customWidgetId.eq(customWidgetId))
                .first();
        return sortNo == null ? 0 : sortNo;
    }

    @Override
    public List<CustomWidgetBusiness> swichCustomBusinessSortNo(String lastId, String nextId) {
        CustomWidgetBusiness lastCustomWidgetBusiness = this.getCustomWidgetBusinessById(lastId);
        Integer lastSortNo = lastCustomWidgetBusiness.getSortNo();
        CustomWidgetBusiness nextCustomWidgetBusiness = this.getCustomWidgetBusinessById(nextId);
        Integer nextSortNo = nextCustomWidgetBusiness.getSortNo();
        lastCustomWidgetBusiness.setSortNo(nextSortNo);
        nextCustomWidgetBusiness.setSortNo(lastSortNo);

        List<CustomWidgetBusiness> result = new ArrayList<CustomWidgetBusiness>();
        result.add(em.merge(lastCustomWidgetBusiness));
        result.add(em.merge(nextCustomWidgetBusiness));
        return result;
    }

    /**
     * @param customWidgetId -
     * @param customWidgetSqlConfigs -
     * @return List<CustomWidgetSqlConfig>
     *
     * 保存自定义组件对应的Sql配置集合
     */
    private List<CustomWidgetSqlConfig> saveCustomWidgetSqlConfigs(String customWidgetId, List<CustomWidgetSqlConfigDTO> customWidgetSqlConfigs) {
        // Reconciles a menu's configs with the new list: each new entry is matched to a stored one
        // of the same type, matched ones are updated, unmatched ones created, and stored ones not
        // kept are deleted. Example: stored types list and form with new list and detail updates
        // list, creates detail and removes form.
        List<CustomWidgetSqlConfig> result = new ArrayList<CustomWidgetSqlConfig>();
        List<CustomWidgetSqlConfig> oldCustomWidgetSqlConfigs = this.listCusWidSqlConfigsByCusId(customWidgetId);
        List<String> ids = new ArrayList<String>();
        CustomWidgetSqlConfig temp;
        for (CustomWidgetSqlConfigDTO newWidgetSqlConfig : customWidgetSqlConfigs) {
            temp = null;
            for (CustomWidgetSqlConfig oldWidgetSqlConfig : oldCustomWidgetSqlConfigs) {
                // The first stored config of the same type is taken, so at most one config per
                // type is expected for a widget; the type of each new entry must be non-null.
                if (newWidgetSqlConfig.getType().equals(oldWidgetSqlConfig.getType())) {
                    temp = oldWidgetSqlConfig;
                    break;
                }
            }

            if (temp != null) {
                temp.setSqlConfigId(newWidgetSqlConfig.getSqlConfigId());
            } else {
                temp = ParseUtil.parseValue(CustomWidgetSqlConfigEntity.class, newWidgetSqlConfig);
                temp.setCustomWidgetId(customWidgetId);
            }
            // The table header is stored as UTF-8 bytes and is decoded the same way when read
            // back.
            temp.setTableHeader(ParseUtil.string2BlobByte(newWidgetSqlConfig.getTableHeader(), "UTF-8"));

            temp = em.merge(temp);

            result.add(temp);
            // Ids are taken from the merged copies so that newly created rows are also kept by the
            // delete step below.
            ids.add(temp.getId());
        }
        this.removeCustomWidgetSqlConfig(ids, oldCustomWidgetSqlConfigs);
        return result;
    }

    /**
     * @param customWidgetSqlConfigDTO - 自定义组件查询sql配置dto
     * @return com.melnelor.api.widget.dto.CustomWidgetSqlConfigDTO
     *
     * 保存自定义组件对应的Sql单配置
     */
    public CustomWidgetSqlConfigDTO saveCustomWidgetSqlConfig(CustomWidgetSqlConfigDTO customWidgetSqlConfigDTO) {
        // Updates the stored config with the DTO's id, or creates one when the id is empty or
        // unknown, copying the widget id, config id, type and header. The input DTO is returned
        // unchanged, so a newly generated id is not written back to it.
        if (customWidgetSqlConfigDTO == null) return null;

        CustomWidgetSqlConfig customWidgetSqlConfig = null;
        // A null id becomes "" and is handled like an empty one, so no lookup is attempted.
        String id = ParseUtil.getString(customWidgetSqlConfigDTO.getId(), "");
        if (!StringUtil.isEmpty(id)) {
            customWidgetSqlConfig = this.getCustomWidgetSqlConfigById(id);
        }

        if (customWidgetSqlConfig == null) {
            customWidgetSqlConfig = new CustomWidgetSqlConfigEntity();
        }

        customWidgetSqlConfig.setCustomWidgetId(customWidgetSqlConfigDTO.getCustomWidgetId());
        customWidgetSqlConfig.setSqlConfigId(customWidgetSqlConfigDTO.getSqlConfigId());
        customWidgetSqlConfig.setType(customWidgetSqlConfigDTO.getType());
        customWidgetSqlConfig.setTableHeader(ParseUtil.string2BlobByte(customWidgetSqlConfigDTO.getTableHeader(), "UTF-8"));
        em.merge(customWidgetSqlConfig);

        return customWidgetSqlConfigDTO;
    }

    /**
     * Deletes every stored config whose id is not in the kept list; an empty result skips the
     * delete.
     */
    private void removeCustomWidgetSqlConfig(List<String> ids, List<CustomWidgetSqlConfig> customWidgetSqlConfigs) {
        List<String> removeIds = new ArrayList<String>();
        for (CustomWidgetSqlConfig customWidgetSqlConfig : customWidgetSqlConfigs) {
            if (!ids.contains(customWidgetSqlConfig.getId())) {
                removeIds.add(customWidgetSqlConfig.getId());
            }
        }

        this.removeCustomWidgetSqlConfigByIds(removeIds);
    }

    @Override
    public void removeCustomWidgetSqlConfigByIds(Collection<String> ids) {
        if (ids != null && ids.size() > 0)
            JpaQuery.delete(em, QCustomWidgetSqlConfig).where(QCustomWidgetSqlConfig.id.in(ids)).execute();
    }

    private void removeCustomWidgetSqlConfigByCustomWidgetIds(Collection<String> customWidgetIds) {
        if (customWidgetIds != null && customWidgetIds.size() > 0)
            JpaQuery.delete(em, QCustomWidgetSqlConfig).where(QCustomWidgetSqlConfig.customWidgetId.in(customWidgetIds)).execute();
    }

    @Override
    public List<CustomWidgetSqlConfig> listCusWidSqlConfigsByCusId(String customWidgetId) {
        return JpaQuery.select(em, QCustomWidgetSqlConfig)
                .from(QCustomWidgetSqlConfig)
                .where(QCustomWidgetSqlConfig.customWidgetId.eq(customWidgetId))
                .toList(CustomWidgetSqlConfig.class);
    }

    @Override
    public List<CustomWidgetSqlConfig> listCusWidSqlConfigsByCusIds(String... customWidgetIds) {
        return JpaQuery.select(em, QCustomWidgetSqlConfig)
                .from(QCustomWidgetSqlConfig)
                .where(QCustomWidgetSqlConfig.customWidgetId.in(customWidgetIds))
                .toList(CustomWidgetSqlConfig.class);
    }

    @Override
    public List<CustomWidgetSqlConfigDTO> listCusWidSqlConfigDTOsByCusId(String customWidgetId) {
        List<CustomWidgetSqlConfig> customWidgetSqlConfigs = this.listCusWidSqlConfigsByCusId(customWidgetId);
        Map<String, CustomWidgetSqlConfig> map = new HashMap<String, CustomWidgetSqlConfig>();
        List<String> sqlconfigIds = new ArrayList<String>();
        for (CustomWidgetSqlConfig customWidgetSqlConfig : customWidgetSqlConfigs) {
            // Entries are keyed by id so each converted DTO can find its entity and read the raw
            // header bytes.
            map.put(customWidgetSqlConfig.getId(), customWidgetSqlConfig);
            sqlconfigIds.add(customWidgetSqlConfig.getSqlConfigId());
        }

        List<SqlConfigDTO> sqlConfigs = this.sqlConfigRemoteService.listSqlConfigDTOByIds(sqlconfigIds.toArray(new String[sqlconfigIds.size()]));
        Map<String, SqlConfigDTO> sqlConfigMap = new HashMap<String, SqlConfigDTO>();
        for (SqlConfigDTO sqlConfig : sqlConfigs) {
            sqlConfigMap.put(sqlConfig.getId(), sqlConfig);
        }

        List<CustomWidgetSqlConfigDTO> customWidgetSqlConfigDTOs = ParseUtil.parseList(CustomWidgetSqlConfigDTO.class, customWidgetSqlConfigs);
        for (CustomWidgetSqlConfigDTO customWidgetSqlConfigDTO : customWidgetSqlConfigDTOs) {
            CustomWidgetSqlConfig customWidgetSqlConfig = map.get(customWidgetSqlConfigDTO.getId());
            customWidgetSqlConfigDTO.setTableHeader(ParseUtil.blobByte2String(customWidgetSqlConfig.getTableHeader(), "UTF-8"));
            customWidgetSqlConfigDTO.setSqlConfigDTO(sqlConfigMap.get(customWidgetSqlConfigDTO.getSqlConfigId()));
        }
        return customWidgetSqlConfigDTOs;
    }

    @Override
    public CustomWidgetSqlConfigDTO getCustomWidgetSqlConfigDTO(String customWidgetId, String type) {
        CustomWidgetSqlConfig customWidgetSqlConfig = this.getCustomWidgetSqlConfig(customWidgetId, type);
        if (customWidgetSqlConfig == null) return null;
        SqlConfigDTO sqlConfig = this.sqlConfigRemoteService.getSqlConfigDTOById(customWidgetSqlConfig.getSqlConfigId());

        CustomWidgetSqlConfigDTO dto = ParseUtil.parseValue(CustomWidgetSqlConfigDTO.class, customWidgetSqlConfig);
        dto.setTableHeader(ParseUtil.blobByte2String(customWidgetSqlConfig.getTableHeader(), "UTF-8"));
        dto.setSqlConfigDTO(sqlConfig);

        return dto;
    }

    @Override
    public CustomWidgetSqlConfigDTO saveCustomWidgetSqlConfigDTO(CustomWidgetSqlConfigDTO customWidgetSqlConfigDTO) {
        CustomWidgetSqlConfig customWidgetSqlConfig = ParseUtil.parseValue(CustomWidgetSqlConfigEntity.class, customWidgetSqlConfigDTO);
        customWidgetSqlConfig.setTableHeader(ParseUtil.string2BlobByte(customWidgetSqlConfigDTO.getTableHeader(), "UTF-8"));
        em.merge(customWidgetSqlConfig);
        return customWidgetSqlConfigDTO;
    }

    /**
     * Returns the first config matching both widget and type; getCustomWidgetSqlConfigDTO treats a
     * null result as no config.
     */
    private CustomWidgetSqlConfig getCustomWidgetSqlConfig(String customWidgetId, String type) {
        return JpaQuery.select(em, QCustomWidgetSqlConfig)
                .from(QCustomWidgetSqlConfig)
                .where(QCustomWidgetSqlConfig.customWidgetId.eq(customWidgetId))
                .where(QCustomWidgetSqlConfig.type.eq(type))
                .first();
    }

    public CustomWidgetSqlConfig getCustomWidgetSqlConfigById(String id) {
        return em.find(CustomWidgetSqlConfigEntity.class, id);
    }

    /**
     * Returns one past the highest sort number among the parent's children, or 1 when it has none.
     * Example: siblings numbered 1, 2 and 5 give 6.
     */
    private Integer getMaxSortNo(String parentId) {
        Integer maxNum = JpaQuery.select(em, QCustomWidget.sortNo.max())
                .from(QCustomWidget)
                .where(QCustomWidget.parentId.eq(parentId))
                .first();
        if (maxNum == null) maxNum = 1;
        else maxNum++;
        return maxNum;
    }

    @Override
    public List<CustomWidget> listCustomWidgetByParentId(String parentId) {
        return JpaQuery.select(em, QCustomWidget)
                .from(QCustomWidget)
                .where(QCustomWidget.parentId.eq(parentId))
                .orderBy(QCustomWidget.sortNo.asc())
                .toList(CustomWidget.class);
    }

    @Override
    public List<CustomWidget> listCustomWidgetByParentIds(Collection<String> parentIds) {
        return JpaQuery.select(em, QCustomWidget)
                .from(QCustomWidget)
                .where(QCustomWidget.parentId.in(parentIds))
                .orderBy(QCustomWidget.sortNo.asc())
                .toList(CustomWidget.class);
    }

    @Override
    public List<CustomWidget> listCustomWidgetByIds(Collection<String> ids) {
        return JpaQuery.select(em, QCustomWidget)
                .from(QCustomWidget)
                .where(QCustomWidget.id.in(ids))
                .orderBy(QCustomWidget.sortNo.asc())
                .toList(CustomWidget.class);
    }

    /**
     * Same query as listCustomWidgetByIds, but the rows are mapped straight to DTOs so that tree
     * building can attach children to them.
     */
    public List<CustomWidgetDTO> listCustomWidgetDTOByIds(Collection<String> ids) {
        return JpaQuery.select(em, QCustomWidget)
                .from(QCustomWidget)
                .where(QCustomWidget.id.in(ids))
                .orderBy(QCustomWidget.sortNo.asc())
                .toList(CustomWidgetDTO.class);
    }

    @Override
    public CustomWidget getCustomWidgetById(String id) {
        return em.find(CustomWidgetEntity.class, id);
    }

    @Override
    public CustomWidget getCustomWidgetAPPByName(String name) {
        return JpaQuery.select(em, QCustomWidget)
                .from(QCustomWidget)
                .where(QCustomWidget.name.eq(name))
                .where(QCustomWidget.type.eq("app"))
                .first();
    }

    @Override
    public List<CustomWidget> getCustomWidgetAPPByName(String[] name) {
        return JpaQuery.select(em, QCustomWidget)
                .from(QCustomWidget)
                .where(QCustomWidget.name.in(name))
                .where(QCustomWidget.type.eq("app"))
                .toList(CustomWidget.class);
    }

    public CustomWidget getCustomWidgetByWidgetId(String widgetId) {
        return JpaQuery.select(em, QCustomWidget)
                .from(QCustomWidget).where(QCustomWidget.widgetId.eq(widgetId))
                .first();
    }

    @Override
    public List<CustomWidget> switchSortNo(String lastId, String nextId) {
        CustomWidget lastCustomWidget = this.getCustomWidgetById(lastId);
        Integer lastSortNo = lastCustomWidget.getSortNo();
        CustomWidget nextCustomWidget = this.getCustomWidgetById(nextId);
        Integer nextSortNo = nextCustomWidget.getSortNo();

        lastCustomWidget.setSortNo(nextSortNo);
        nextCustomWidget.setSortNo(lastSortNo);

        List<CustomWidget> customWidgetList = new ArrayList<CustomWidget>();
        customWidgetList.add(this.saveCustomWidget(lastCustomWidget));
        customWidgetList.add(this.saveCustomWidget(nextCustomWidget));
        return customWidgetList;
    }

    @Override
    public List<CustomWidget> listCustomWidgetByWidgetIds(Collection<String> widgetIds) {
        return JpaQuery.select(em, QCustomWidget)
                .from(QCustomWidget)
                .where(QCustomWidget.widgetId.in(widgetIds))
                .orderBy(QCustomWidget.sortNo.asc())
                .toList(CustomWidget.class);
    }

    /**
     * @param customAppId
     * @param widgetIds
     *
     * @return List<CustomWidget>
     * 添加业务功能
     */
    @Override
    public List<CustomWidget> selectWidgets(String customAppId, String... widgetIds) {
        List<Widget> widgets = widgetService.listWidgetByIds(widgetIds);

        List<CustomWidget> customWidgetList = this.listCustomWidgetByParentId(customAppId);
        Map<String, CustomWidget> customWidgetMap = new HashMap<String, CustomWidget>();
        for (CustomWidget customWidget : customWidgetList) {
            // The map is keyed by template widget id, so later lookups ask whether a template
            // already has a copy in this app.
            customWidgetMap.put(customWidget.getWidgetId(), customWidget);
        }

        Map<String, Widget> widgetModelMap = new LinkedHashMap<String, Widget>();
        Map<String, Widget> widgetMenuMap = new LinkedHashMap<String, Widget>();
        for (Widget widget : widgets) {
            // Only models are filtered against the app's existing children here; other widgets are
            // filtered later by saveCustomWidget against the children of their own parent.
            if (widget.getType().equals("model")) {
                if (!customWidgetMap.containsKey(widget.getId()))
                    widgetModelMap.put(widget.getId(), widget);
            } else {
                widgetMenuMap.put(widget.getId(), widget);
            }
        }

        // Models are saved first and added to the map so that menus whose template parent is one
        // of them find its copy.
        Map<String, CustomWidget> customModelMap = this.saveCustomWidget(customAppId, new ArrayList<Widget>(widgetModelMap.values()));
        customWidgetMap.putAll(customModelMap);

        customWidgetMap = this.saveCustomMenu(customWidgetMap, new ArrayList<Widget>(widgetMenuMap.values()), customAppId);

        // Buttons are listed for the non-model ids that were selected, and copied under the copies
        // of those widgets.
        List<Widget> widgetBtns = this.widgetService.listWidgetBtnByParentIds(widgetMenuMap.keySet());
        if (widgetBtns != null && widgetBtns.size() > 0) {
            customWidgetMap = this.saveCustomWidgetBtn(customWidgetMap, widgetBtns);
        }

        return new ArrayList<CustomWidget>(customWidgetMap.values());
    }

    private Map<String, CustomWidget> saveCustomMenu(Map<String, CustomWidget> customWidgetMap, List<Widget> widgetMenus, String customAppId) {
        // Groups the widgets by template parent, makes sure a copy of each parent exists, then
        // copies the widgets of each group under it, skipping any already copied there.
        Map<String, List<Widget>> widgetListMap = new LinkedHashMap<String, List<Widget>>();
        for (Widget widget : widgetMenus) {
            if (!widgetListMap.containsKey(widget.getParentId()))
                widgetListMap.put(widget.getParentId(), new ArrayList<Widget>());

            widgetListMap.get(widget.getParentId()).add(widget);
        }

        for (String widgetParentId : widgetListMap.keySet()) {
            // A missing parent copy is created along with any missing ancestors before its id is
            // used below.
            if (!customWidgetMap.containsKey(widgetParentId))
                customWidgetMap = this.saveCustomWidgetParent(customWidgetMap, widgetParentId, customAppId);

            Map<String, CustomWidget> temp = this.saveCustomWidget(customWidgetMap.get(widgetParentId).getId(), widgetListMap.get(widgetParentId));
            customWidgetMap.putAll(temp);
        }
        return customWidgetMap;
    }

    private Map<String, CustomWidget> saveCustomWidgetParent(Map<String, CustomWidget> customWidgetMap, String widgetParentId, String customAppId) {
        // Ensures a copy of the template widget exists, recursing up through its template
        // ancestors until one whose parent already has a copy, or a model, is reached; a model is
        // copied directly under the app. Example: menu M1 under model D with nothing copied: D's
        // parent is not mapped and D is a model, so D is copied under the app; back in M1's call,
        // M1 is copied under D's copy.
        Widget widget = this.widgetService.getWidgetById(widgetParentId);

        if (!customWidgetMap.containsKey(widget.getParentId())) {
            if (widget.getType().equals("model")) {
                Integer sortNo = this.getMaxSortNo(customAppId);
                CustomWidget customWidget = this.copyWidgetToCustomWidget(widget, customAppId, sortNo);
                customWidgetMap.put(widget.getId(), customWidget);
                return customWidgetMap;
            }
            customWidgetMap = this.saveCustomWidgetParent(customWidgetMap, widget.getParentId(), customAppId);
        }

        // Existing copies under the parent's copy are loaded into the map first, so a template
        // already copied there is reused instead of being copied again.
        CustomWidget temp = customWidgetMap.get(widget.getParentId());
        List<CustomWidget> customWidgetList = this.listCustomWidgetByParentId(temp.getId());
        for (CustomWidget customWidget : customWidgetList) {
            if (!customWidgetMap.containsKey(customWidget.getWidgetId())) {
                customWidgetMap.put(customWidget.getWidgetId(), customWidget);
            }
        }

        if (!customWidgetMap.containsKey(widget.getId())) {
            String parentId = customWidgetMap.get(widget.getParentId()).getId();
            // The new copy goes last among the children of its parent's copy.
            Integer sortNo = this.getMaxSortNo(parentId);
            CustomWidget customWidget = this.copyWidgetToCustomWidget(widget, parentId, sortNo);
            customWidgetMap.put(widget.getId(), customWidget);
        }
        return customWidgetMap;
    }

    /**
     * Copies each template widget under the parent unless a child of that parent already has its
     * template id, and returns only the new copies keyed by template id. Example: with a highest
     * sort number of 4, two new copies get 5 and 6, as the post-increment starts from
     * getMaxSortNo.
     */
    private Map<String, CustomWidget> saveCustomWidget(String parentId, List<Widget> widgetList) {
        Map<String, CustomWidget> result = new HashMap<String, CustomWidget>();
        List<CustomWidget> customWidgetList = this.listCustomWidgetByParentId(parentId);
        Integer maxNum = this.getMaxSortNo(parentId);


        for (Widget widget : widgetList) {
            boolean flag = false;
            for (CustomWidget customWidget : customWidgetList) {
                if (widget.getId().equals(customWidget.getWidgetId())) {
                    flag = true;
                }
            }
            if (!flag) {
                CustomWidget customWidget = this.copyWidgetToCustomWidget(widget, parentId, maxNum++);
                result.put(widget.getId(), customWidget);
            }
        }

        return result;
    }

    /**
     * Groups buttons by template parent and copies each group under the copy of that parent,
     * numbering them after the copy's current children. Groups whose parent has no copy in the map
     * are skipped. New copies are added to the map under the button's template id.
     */
    private Map<String, CustomWidget> saveCustomWidgetBtn(Map<String, CustomWidget> customWidgetMap, List<Widget> widgetBtns) {
        Map<String, List<Widget>> widgetBtnMap = new HashMap<String, List<Widget>>();
        for (Widget widget : widgetBtns) {
            if (!widgetBtnMap.containsKey(widget.getParentId()))
                widgetBtnMap.put(widget.getParentId(), new ArrayList<Widget>());

            widgetBtnMap.get(widget.getParentId()).add(widget);
        }

        for (String widgetParentId : widgetBtnMap.keySet()) {
            CustomWidget temp = customWidgetMap.get(widgetParentId);
            if (temp == null) continue;
            Integer maxNum = this.getMaxSortNo(temp.getId());

            for (Widget widget : widgetBtnMap.get(widgetParentId)) {
                CustomWidget customWidget = this.copyWidgetToCustomWidget(widget, temp.getId(), maxNum++);
                customWidgetMap.put(widget.getId(), customWidget);
            }
        }
        return customWidgetMap;
    }

    /**
     * Builds a copy of a template widget: properties with matching names are copied by Spring, the
     * id is cleared so that a new row is created, the template id is recorded, and the router
     * fields are cleared so saveCustomWidget derives them from the new id and parent.
     */
    private CustomWidget copyWidgetToCustomWidget(Widget widget, String parentId, Integer sortNo) {
        CustomWidget customWidget = new CustomWidgetEntity();
        BeanUtils.copyProperties(widget, customWidget);
        customWidget.setId(null);
        customWidget.setCreateTime(DateUtil.getSysTime());
        customWidget.setWidgetId(widget.getId());
        customWidget.setParentId(parentId);
        customWidget.setSortNo(sortNo);
        customWidget.setRouterGroup(null);
        customWidget.setRouterName(null);
        customWidget.setRouterPath(null);
        customWidget = this.saveCustomWidget(customWidget);
        return customWidget;
    }

    /**
     * @param parentId
     * @param widgetIds
     *
     * @return List<CustomWidget>
     * 添加业务组件导航
     */
    @Override
    public List<CustomWidget> selectWidgetMenus(String parentId, String... widgetIds) {
        // A mutable copy is made because the varargs array is fixed-size.
        List<String> widgetIdList = new ArrayList<String>(Arrays.asList(widgetIds));
        Map<String, CustomWidget> customWidgetMap = new HashMap<String, CustomWidget>();
        customWidgetMap = this.saveCustomWidgetMenu(customWidgetMap, widgetIdList, parentId);

        return new ArrayList<CustomWidget>(customWidgetMap.values());
    }

    private Map<String, CustomWidget> saveCustomWidgetMenu(Map<String, CustomWidget> customWidgetMap, List<String> widgetIds, String parentId) {
        // Copies selected menu templates under the given parent. Only widgets of type menu are
        // used; they are grouped by template parent, and a group whose template parent was also
        // selected is placed under that parent's copy, while other groups go straight under the
        // given parent. Buttons of the selected menus are copied last.
        Map<String, List<Widget>> widgetParentMap = new LinkedHashMap<String, List<Widget>>();
        Map<String, Widget> widgetMap = new LinkedHashMap<String, Widget>();
        List<Widget> widgetList = widgetService.listWidgetByIds(widgetIds);
        for (Widget widget : widgetList) {
            if (widget.getType().equals("menu")) {
                if (!widgetParentMap.containsKey(widget.getParentId())) {
                    widgetParentMap.put(widget.getParentId(), new ArrayList<Widget>());
                }
                widgetParentMap.get(widget.getParentId()).add(widget);
                widgetMap.put(widget.getId(), widget);
            }
        }

        for (String widgetParentId : widgetParentMap.keySet()) {
            // Example: selecting menu P and its child C gives a group under P's template parent
            // holding P, copied under the given parent, and a group under P holding C, copied
            // under P's copy.
            if (widgetMap.containsKey(widgetParentId)) {
                customWidgetMap = this.saveCustomParentMenu(customWidgetMap, widgetMap, widgetMap.get(widgetParentId), parentId);
                Map<String, CustomWidget> temp = this.saveCustomWidget(customWidgetMap.get(widgetParentId).getId(), widgetParentMap.get(widgetParentId));
                customWidgetMap.putAll(temp);
            } else {
                Map<String, CustomWidget> temp = this.saveCustomWidget(parentId, widgetParentMap.get(widgetParentId));
                customWidgetMap.putAll(temp);
            }
        }

        List<Widget> widgetBtns = this.widgetService.listWidgetBtnByParentIds(widgetMap.keySet());
        if (widgetBtns != null && widgetBtns.size() > 0) {
            customWidgetMap = this.saveCustomWidgetBtn(customWidgetMap, widgetBtns);
        }
        return customWidgetMap;
    }

    private Map<String, CustomWidget> saveCustomParentMenu(Map<String, CustomWidget> customWidgetMap, Map<String, Widget> widgetMap, Widget widget, String parentId) {
        // Climbs through template ancestors that were also selected and copies only the topmost
        // one under the given parent, unless the map already has a copy of it.
        if (widgetMap.containsKey(widget.getParentId())) {
            this.saveCustomParentMenu(customWidgetMap, widgetMap, widgetMap.get(widget.getParentId()), parentId);
        } else {
            if (!customWidgetMap.containsKey(widget.getId())) {
                Integer maxNum = this.getMaxSortNo(parentId);
                CustomWidget customWidget = this.copyWidgetToCustomWidget(widget, parentId, maxNum);
                customWidgetMap.put(customWidget.getWidgetId(), customWidget);
            }
        }
        return customWidgetMap;
    }

    /**
     * @param parentId
     * @param widgetIds
     *
     * @return List<CustomWidget>
     * 添加业务组件按钮
     */
    @Override
    public List<CustomWidget> selectWidgetBtns(String parentId, String... widgetIds) {
        // Copies selected button templates under a parent, reusing an existing button copy with
        // the same template id; reused and new copies are returned in template order.
        List<CustomWidget> result = new ArrayList<CustomWidget>();
        List<CustomWidget> customBtns = this.listCustomBtnByParentId(parentId);

        List<Widget> widgetBtns = this.widgetService.listWidgetByIds(widgetIds);
        Map<String, CustomWidget> customMap = new HashMap<String, CustomWidget>();
        for (CustomWidget customBtn : customBtns) {
            customMap.put(customBtn.getWidgetId(), customBtn);
        }
        // The starting number is one past the highest sort number among all of the parent's
        // children, not only its buttons.
        Integer sortNo = this.getMaxSortNo(parentId);
        for (Widget widget : widgetBtns) {
            if (customMap.containsKey(widget.getId())) {
                result.add(customMap.get(widget.getId()));
            } else {
                CustomWidget temp = this.copyWidgetToCustomWidget(widget, parentId, sortNo++);
                result.add(temp);
            }
        }
        return result;
    }

    public List<CustomWidget> listCustomWidgetByWidgetIds(String parentId, Collection<String> widgetIds) {
        return JpaQuery.select(em, QCustomWidget)
                .from(QCustomWidget)
                .where(QCustomWidget.widgetId.in(widgetIds))
                .where(QCustomWidget.parentId.eq(parentId))
                .orderBy(QCustomWidget.sortNo.asc())
                .toList(CustomWidget.class);
    }

    public List<CustomWidget> listCustomBtnByParentId(String parentId) {
        return JpaQuery.select(em, QCustomWidget)
                .from(QCustomWidget)
                .where(QCustomWidget.parentId.eq(parentId))
                .where(QCustomWidget.type.eq("btn"))
                .orderBy(QCustomWidget.sortNo.asc())
                .toList(CustomWidget.class);
    }

    @Override
    public List<CustomWidgetDTO> getTreeCustomWidget(String parentId) {
        List<CustomWidget> customWidgetList = this.listCustomWidgetByParentId(parentId);
        List<CustomWidgetDTO> customWidgetDTOs = ParseUtil.parseList(CustomWidgetDTO.class, customWidgetList);

        return this.getTreeCustomWidget(customWidgetDTOs);
    }

    /**
     * Loads one tree level per call: all children of the given DTOs come from one query and
     * non-button children are attached to their parents. The call then recurses on all those
     * children, so the DTOs attached at this level receive the next level. Recursion stops when a
     * level has no non-button child.
     */
    private List<CustomWidgetDTO> getTreeCustomWidget(List<CustomWidgetDTO> customWidgetDTOs) {
        Map<String, CustomWidgetDTO> customWidgetMap = new HashMap<String, CustomWidgetDTO>();
        for (CustomWidgetDTO customWidgetDTO : customWidgetDTOs) {
            customWidgetMap.put(customWidgetDTO.getId(), customWidgetDTO);
        }

        List<CustomWidget> children = this.listCustomWidgetByParentIds(customWidgetMap.keySet());
        List<CustomWidgetDTO> childrenDTOs = ParseUtil.parseList(CustomWidgetDTO.class, children);

        CustomWidgetDTO dto;
        Map<String, CustomWidgetDTO> map = new HashMap<String, CustomWidgetDTO>();
        for (CustomWidgetDTO customWidgetDTO : childrenDTOs) {
            dto = customWidgetMap.get(customWidgetDTO.getParentId());
            if (!customWidgetDTO.getType().equals("btn")) {
                if (dto.getChildren() == null) dto.setChildren(new ArrayList<CustomWidgetDTO>());

                dto.getChildren().add(customWidgetDTO);
                map.put(customWidgetDTO.getId(), customWidgetDTO);
            }
        }

        if(map.keySet().size() > 0){
            this.getTreeCustomWidget(childrenDTOs);
        }
        return customWidgetDTOs;
    }

    @Override
    public List<CustomWidgetDTO> getTreeCustomWidgetByChildrenId(Collection<String> childrenIds) {
        return this.getTreeCustomWidgetByChildrenId(childrenIds, new HashMap<String, List<CustomWidgetDTO>>());
    }

    private List<CustomWidgetDTO> getTreeCustomWidgetByChildrenId(Collection<String> childrenIds, Map<String, List<CustomWidgetDTO>> result) {
        // Builds the tree bottom-up from leaf ids: each call loads the given widgets, attaches the
        // children grouped in the previous call, groups the widgets by parent and recurses on the
        // parent ids, and roots are collected under "/". Example: button b under menu n under app
        // a: call one groups b under n, call two groups n under a, call three finds a with parent
        // "/" and returns [a].
        List<CustomWidgetDTO> customWidgetDTOs = this.listCustomWidgetDTOByIds(childrenIds);

        Map<String, List<CustomWidgetDTO>> customWidgetDTOMap = new HashMap<String, List<CustomWidgetDTO>>();
        List<String> parentIds = new ArrayList<String>();
        for (CustomWidgetDTO customWidgetDTO : customWidgetDTOs) {
            customWidgetDTO.setChildren(result.get(customWidgetDTO.getId()));
            if (customWidgetDTOMap.get(customWidgetDTO.getParentId()) == null)
                customWidgetDTOMap.put(customWidgetDTO.getParentId(), new ArrayList<CustomWidgetDTO>());
            customWidgetDTOMap.get(customWidgetDTO.getParentId()).add(customWidgetDTO);

            // A parent id is added once; a root's "/" is never added, so the walk stops at the
            // top.
            if(!parentIds.contains(customWidgetDTO.getParentId()) && !customWidgetDTO.getParentId().equals("/")){
                parentIds.add(customWidgetDTO.getParentId());
            }else if(customWidgetDTO.getParentId().equals("/")){
                if(result.get("/") == null) result.put("/",new ArrayList<CustomWidgetDTO>());
                result.get("/").add(customWidgetDTO);
            }
        }

        if (parentIds.size() > 0) {
            return this.getTreeCustomWidgetByChildrenId(parentIds, customWidgetDTOMap);
        }
        return result.get("/");
    }

    @Override
    public List<CustomWidget> listCustomWidgetWithOutBtnByParentId(String parentId) {
        List<CustomWidget> customWidgetList = this.listCustomWidgetByParentId(parentId);
        List<CustomWidget> resultList = new ArrayList<CustomWidget>();
        Map<String, CustomWidget> map = new HashMap<String, CustomWidget>();
        for (CustomWidget customWidget : customWidgetList) {
            if (!customWidget.getType().equals("btn")) {
                resultList.add(customWidget);
                map.put(customWidget.getId(), customWidget);
            }
        }
        if (map.keySet().size() > 0) {
            List<CustomWidget> tempList = this.listCustomWidgetWithOutBtn(map.keySet());
            resultList.addAll(tempList);
        }
        return resultList;
    }

    @Override
    public List<CustomWidget> listCustomWidgetWithOutBtnByAPPName(String name) {
        CustomWidget appCustomWidget = this.getCustomWidgetAPPByName(name);
        if (appCustomWidget == null) return null;

        List<CustomWidget> result = this.listCustomWidgetWithOutBtnByParentId(appCustomWidget.getId());
        result.add(appCustomWidget);
        return result;
    }

    @Override
    public Map<String, List<CustomWidget>> listCustomWidgetWithOutBtnByAPPNames(String[] name) {
        List<CustomWidget> appCustomWidget = this.getCustomWidgetAPPByName(name);
        if (appCustomWidget == null || appCustomWidget.size() == 0) return null;

        Map<String, List<CustomWidget>> result = new HashMap<String, List<CustomWidget>>();
        for (CustomWidget customWidget : appCustomWidget) {
            List<CustomWidget> list = this.listCustomWidgetWithOutBtnByParentId(customWidget.getId());
            list.add(customWidget);
            result.put(customWidget.getName(), list);
        }
        return result;
    }

    private List<CustomWidget> listCustomWidgetWithOutBtn(Collection<String> parentIds) {
        List<CustomWidget> customWidgetList = this.listCustomWidgetByParentIds(parentIds);
        List<CustomWidget> resultList = new ArrayList<CustomWidget>();
        Map<String, CustomWidget> map = new HashMap<String, CustomWidget>();
        for (CustomWidget customWidget : customWidgetList) {
            if (!customWidget.getType().equals("btn")) {
                resultList.add(customWidget);
                map.put(customWidget.getId(), customWidget);
            }
        }
        if (map.keySet().size() > 0) {
            List<CustomWidget> tempList = this.listCustomWidgetWithOutBtn(map.keySet());
            resultList.addAll(tempList);
        }
        return resultList;
    }

    @Override
    public List<CustomWidget> listCustomWidgetBtnByParentId(String parentId, UserVO user, String appName) {
        List<CustomWidget> customWidgets = JpaQuery.select(em, QCustomWidget)
                .from(QCustomWidget)
                .where(QCustomWidget.type.eq("btn"))
                .where(QCustomWidget.parentId.eq(parentId))
                .orderBy(QCustomWidget.sortNo.asc())
                .toList(CustomWidget.class);

        List<CustomWidget> customWidgetResultList = new ArrayList<>();

        if (!CollectionUtil.isEmptys(customWidgets)) {
            List<FunctionVO> authBtnList = null;
            if (StringUtils.isNotBlank(appName)) {
                CustomWidget appCustomWidget = customWidgetService.getCustomWidgetAPPByName(appName);
                // The app's desc is passed to the remote lookup; if the app is not found the list
                // is empty, so every button needing permission is dropped. A user is needed
                // whenever the app is found.
                List<FunctionVO> functionVOList = appCustomWidget == null ? new ArrayList<>() : orupRemoteService.getFunctionsOfUserByGuid(user.getGuid(), appCustomWidget.getDesc());

                // Only functions with internal type 2 and a non-null remark count; the remark
                // holds the id of the button it grants.
                authBtnList = functionVOList.stream()
                        .filter(functionVO -> functionVO.getInternalType() == 2 && functionVO.getRemark() != null)
                        .collect(Collectors.toList());
            }

            for (CustomWidget customWidget : customWidgets) {
                // 判断组件是否需要鉴权 1:是 0:否
                if (StringUtils.isNotBlank(appName) && new Integer(1).equals(customWidget.getUserPermission())) {
                    final List<FunctionVO> curBtn = authBtnList.stream()
                            .filter(functionVO -> customWidget.getId().equals(functionVO.getRemark()))
                            .collect(Collectors.toList());
                    if (CollectionUtil.isEmptys(curBtn)) {
                        continue;
                    }
                }

                // 判断是否使用显示规则
                if (new Integer(1).equals(customWidget.getUseWebFilter())) {
                    // The web rule wins; the general filter rule is used only when the web rule is
                    // empty. The rule value is a script id, and an unknown id leaves the script
                    // unset.
                    String webFilterRule = customWidget.getWebFilterRule();
                    if (StringUtil.isEmpty(webFilterRule)) {
                        webFilterRule = customWidget.getFilterRule();
                    }
                    if(StringUtil.isNotEmpty(webFilterRule)){
                        ScriptDTO script = this.scriptService.getScriptById(webFilterRule);
                        if (script != null) {
                            customWidget.setWebFilterScript(script.getScript());
                        }
                    }
                }
                customWidgetResultList.add(customWidget);
            }
        }
        return customWidgetResultList;
    }

    @Override
    public List<CustomWidget> filterCustomWidgetBtn(String parentId, UserVO user, Long projectId, String taskId, Long simpleTaskId, String appName) {
        // A null app name is passed, so the listing skips the permission check.
        List<CustomWidget> customWidgets = this.listCustomWidgetBtnByParentId(parentId, user, null);

        return this.filterCustomBtnWidget(customWidgets, user, projectId, taskId, simpleTaskId, appName);
    }

    /**
     * 根据自定义组件id，删除组件，如果该组件有下级组件，连同下级组件一起删除
     * 如果该组件有业务信息和sql配置，删除该组件的业务信息和sql配置
     *
     * @param ids -
     */
    @Override
    public void removeCustomWidgetByIds(String... ids) {
        // Descendants are removed first, then the given widgets' links and configs, then the
        // widgets; a null or empty argument does nothing.
        if (ids != null && ids.length > 0) {
            List<String> idList = Arrays.asList(ids);
            this.removeCustomWidgetChildren(idList);

            this.removeCustomWidgetBusinessByCustomWidgetIds(idList);
            this.removeCustomWidgetSqlConfigByCustomWidgetIds(idList);
            JpaQuery.delete(em, QCustomWidget).where(QCustomWidget.id.in(ids)).execute();
        }
    }

    /**
     * Removes every descendant of the given ids, deepest first: each call recurses on the children
     * before deleting their links, configs and rows. Example: app a with model m and menu n under
     * m deletes n's data first, then m's.
     */
    private void removeCustomWidgetChildren(Collection<String> parentIds){
        List<CustomWidget> customWidgetList = this.listCustomWidgetByParentIds(parentIds);
        Map<String, CustomWidget> customWidgetMap = new HashMap<String, CustomWidget>();
        for (CustomWidget customWidget : customWidgetList) {
            customWidgetMap.put(customWidget.getId(), customWidget);
        }
        // The map's key set de-duplicates child ids; an empty set ends the recursion.
        Collection<String> ids = customWidgetMap.keySet();
        if(ids != null && ids.size() > 0){
            this.removeCustomWidgetChildren(ids);
            this.removeCustomWidgetBusinessByCustomWidgetIds(ids);
            this.removeCustomWidgetSqlConfigByCustomWidgetIds(ids);
            JpaQuery.delete(em, QCustomWidget).where(QCustomWidget.id.in(ids)).execute();
        }
    }

    /**
     * 导入组件列表
     *
     * @param inputStream -
     * @param fileName -
     * @return List<CustomWidget>
     */
    @Override
    public List<CustomWidget> importCustomWidget(InputStream inputStream, String fileName) {
        List<CustomWidget> customWidgetList = new ArrayList<CustomWidget>();
        File bmlFile = XmlUtil.getBmlFile(inputStream, fileName);
        File unFile = XmlUtil.getUnZipFile(bmlFile);

        File[] files = unFile.listFiles();
        try {
            for (File file : files) {
                String ext = PathUtil.getFileExt(file.getName());
                // Directories and entries whose extension string is not exactly ".xml" are
                // skipped.
                if (!file.isDirectory() && ext.equals(".xml")) {
                    Document document;
                    try (InputStream xmlInputStream = new FileInputStream(file)) {
                        document = XmlUtil.readDocument(xmlInputStream);
                    }
                    Element root = document.getRootElement();

                    List<CustomWidget> temp = saveBatch(root);
                    customWidgetList.addAll(temp);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            IoUtil.deleteQuietly(unFile);
        }

        return customWidgetList;
    }

    /**
     * Widgets are read, merged with stored rows and validated before anything from this document
     * is saved, so a hierarchy error stops the document before any write; links and SQL configs
     * follow.
     */
    private List<CustomWidget> saveBatch(Element root){
        Map<String, CustomWidget> customWidgetMap = this.getCustomWidget(root);
        this.checkCustomWidget(customWidgetMap);
        List<CustomWidget> result = this.saveCustomWidgetBatch(customWidgetMap.values());

        Map<String, CustomWidgetBusiness> customWidgetBusinessMap = this.getCustomWidgetBusiness(root);
        if(customWidgetBusinessMap != null){
            this.saveCustomWidgetBusinessBatch(customWidgetBusinessMap.values());
        }

        Map<String, CustomWidgetSqlConfigDTO> customWidgetSqlConfigMap = this.getCustomWidgetSqlConfig(root);
        if(customWidgetSqlConfigMap != null){
            this.saveCustomWidgetSqlConfigBatch(customWidgetSqlConfigMap.values());
        }
        return result;
    }

    /**
     * Reads the SQL config entries, drops those without an id, and returns null when none remain;
     * otherwise the keyed entries and the stored config DTOs looked up for each key are combined
     * by the helper.
     */
    private Map<String, CustomWidgetSqlConfigDTO> getCustomWidgetSqlConfig(Element root){
        List<CustomWidgetSqlConfigDTO> sqlConfigList = CustomWidgetHelper.element2CustomWidgetSqlConfig(root);
        Map<String, CustomWidgetSqlConfigDTO> sqlConfigMap = new HashMap<String, CustomWidgetSqlConfigDTO>();
        List<CustomWidgetSqlConfigDTO> oldSqlConfigList = new ArrayList<CustomWidgetSqlConfigDTO>();
        for (CustomWidgetSqlConfigDTO sqlConfig : sqlConfigList) {
            if(!StringUtil.isEmpty(sqlConfig.getId())){
                sqlConfigMap.put(sqlConfig.getId(), sqlConfig);
                oldSqlConfigList.addAll(this.listCusWidSqlConfigDTOsByCusId(sqlConfig.getId()));
            }
        }
        if(sqlConfigMap == null || sqlConfigMap.size() == 0) return null;
        return CustomWidgetHelper.combineCustomWidgetSqlConfig(sqlConfigMap, oldSqlConfigList);
    }

    /**
     * Reads the business link entries, drops those without an id, and returns null when none
     * remain; otherwise the keyed entries and the rows the lookup returns are combined by the
     * helper.
     */
    private Map<String, CustomWidgetBusiness> getCustomWidgetBusiness(Element root){
        List<CustomWidgetBusiness> businessList = CustomWidgetHelper.element2CustomWidgetBusiness(root);
        Map<String, CustomWidgetBusiness> businessMap = new HashMap<String, CustomWidgetBusiness>();
        for (CustomWidgetBusiness business : businessList) {
            if(!StringUtil.isEmpty(business.getId())){
                businessMap.put(business.getId(), business);
            }
        }
        if(businessMap == null || businessMap.size() == 0) return null;
        List<CustomWidgetBusiness> oldBusinessList = this.listCustomBizByCustomIds(businessMap.keySet().toArray(new String[businessMap.keySet().size()]));
        return CustomWidgetHelper.combineCustomWidgetBusiness(businessMap, oldBusinessList);
    }

    /**
     * Reads the widget entries keyed by id, dropping those without one; a repeated id keeps the
     * later entry. The entries and the stored rows with the same ids are combined by the helper.
     */
    private Map<String, CustomWidget> getCustomWidget(Element root){
        List<CustomWidget> customWidgetList = CustomWidgetHelper.element2CustomWidget(root);
        Map<String, CustomWidget> customWidgetMap = new HashMap<String, CustomWidget>();
        for (CustomWidget customWidget : customWidgetList) {
            if(!StringUtil.isEmpty(customWidget.getId())){
                customWidgetMap.put(customWidget.getId(), customWidget);
            }
        }

        List<CustomWidget> oldCustomWidgetList = this.listCustomWidgetByIds(customWidgetMap.keySet());

        return CustomWidgetHelper.combineCustomWidget(customWidgetMap, oldCustomWidgetList);
    }

    /**
     * Checks each imported widget against its parent, taken from the import itself or else from
     * the database; a root must be an app, and a parent found in neither place raises an error.
     * Example: a menu whose parent id names a stored model passes through the database branch.
     */
    private void checkCustomWidget(Map<String, CustomWidget> customWidgetMap){
        for (CustomWidget customWidget : customWidgetMap.values()) {
            if(customWidgetMap.containsKey(customWidget.getParentId()) || customWidget.getParentId().equals("/")){
                if(!customWidget.getParentId().equals("/"))
                    this.checkCustomWidget(customWidget, customWidgetMap.get(customWidget.getParentId()));
                else if(!customWidget.getType().equals("app"))
                    throw new RuntimeException("组件："+ customWidget.getName() + " 的类型是应用和父id不匹配");
            }else{
                CustomWidget temp = this.getCustomWidgetById(customWidget.getParentId());
                if(temp == null) throw new RuntimeException("组件："+ customWidget.getName() + " 的父级组件不存在");

                this.checkCustomWidget(customWidget, temp);
            }
        }
    }

    /**
     * Enforces the allowed pairs: model under app, menu under model or menu, button under menu or
     * model. Other types are not checked.
     */
    private void checkCustomWidget(CustomWidget customWidget, CustomWidget parentCustomWidget){
        if(customWidget.getType().equals("model")){
            if(!parentCustomWidget.getType().equals("app"))
                throw new RuntimeException("模块："+ customWidget.getName() + " 的父级必须是应用类型");
        }else if(customWidget.getType().equals("menu")){
            if(!parentCustomWidget.getType().equals("model") && !parentCustomWidget.getType().equals("menu"))
                throw new RuntimeException("菜单："+ customWidget.getName() + " 的父级必须是模块或菜单类型");
        }else if(customWidget.getType().equals("btn")){
            if(!parentCustomWidget.getType().equals("menu") && !parentCustomWidget.getType().equals("model"))
                throw new RuntimeException("按钮："+ customWidget.getName() + " 的父级必须是菜单类型");
        }
    }

    /**
     * Saves each widget through saveCustomWidget, so ids, sort numbers and router fields are
     * filled as for a single save; the order follows the map's iteration.
     */
    private List<CustomWidget> saveCustomWidgetBatch(Collection<CustomWidget> customWidgetList){
        List<CustomWidget> result = new ArrayList<CustomWidget>();
        for (CustomWidget customWidget : customWidgetList) {
            CustomWidget temp = this.saveCustomWidget(customWidget);
            result.add(temp);
        }
        return result;
    }

    /**
     * Entries for which the save returns null are left out of the result.
     */
    private List<CustomWidgetBusiness> saveCustomWidgetBusinessBatch(Collection<CustomWidgetBusiness> businessList){
        List<CustomWidgetBusiness> result = new ArrayList<CustomWidgetBusiness>();
        for (CustomWidgetBusiness business : businessList) {
            CustomWidgetBusiness temp = this.saveCustomWidgetBusiness(business);
            if(temp == null) continue;
            result.add(temp);
        }
        return result;
    }

    private List<CustomWidgetSqlConfigDTO> saveCustomWidgetSqlConfigBatch(Collection<CustomWidgetSqlConfigDTO> sqlConfigList){
        List<CustomWidgetSqlConfigDTO> result = new ArrayList<CustomWidgetSqlConfigDTO>();
        for (CustomWidgetSqlConfigDTO sqlConfig : sqlConfigList) {
            CustomWidgetSqlConfigDTO temp = this.saveCustomWidgetSqlConfig(sqlConfig);
            if(temp == null) continue;
            result.add(temp);
        }
        return result;
    }

    /**
     * 导出组件列表
     *
     * @param appIds -
     * @return File
     *
     * 组件列表包括：业务组件、组件业务关系、组件sql配置关系
     */
    @Override
    public File exportCustomWidget(String... appIds) {
        Document document = XmlUtil.createDocument();
        Element root = document.addElement("root");
        root = this.wirteToRoot(root, Arrays.asList(appIds));
        String fileName = "应用";
        if (appIds.length == 1) {
            fileName = this.getName(root);
        }

        File file = XmlUtil.xml2File(document, fileName + ".xml");
        return XmlUtil.getBmlFile(file, fileName);
    }

    private String getName(Element root) {
        // Expects an apps element with at least one app element, since get(0) is called on the
        // list.
        List<Element> appElements = root.element("apps").elements("app");
        return appElements.get(0).elementText("name");
    }

    private Element wirteToRoot(Element root, Collection<String> appIds) {
        // The export writes sections in this order: apps, models and menus, buttons, SQL configs,
        // business links.
        List<CustomWidget> appCustomWidgetList = this.listCustomWidgetByIds(appIds);
        root = CustomWidgetHelper.app2Elements(root, appCustomWidgetList);

        Map<String, List<CustomWidget>> map = new HashMap<String, List<CustomWidget>>();
        map.put("menu", new ArrayList<CustomWidget>());
        map.put("btn", new ArrayList<CustomWidget>());
        map = this.listMenuOrBtnByParentIds(map, appIds);
        root = CustomWidgetHelper.menu2Element(root, map.get("menu"));
        root = CustomWidgetHelper.btn2Element(root, map.get("btn"));

        Map<String, List<CustomWidgetSqlConfigDTO>> sqlConfigMap = new HashMap<String, List<CustomWidgetSqlConfigDTO>>();
        sqlConfigMap.put("sqlConfig", new ArrayList<CustomWidgetSqlConfigDTO>());
        List<CustomWidgetSqlConfigDTO> sqlConfigs;
        // SQL configs and business links are gathered for every entry in the menu list, which also
        // holds models.
        if (!CollectionUtil.isEmptys(map.get("menu"))) {
            for (CustomWidget menu : map.get("menu")) {
                sqlConfigs = this.listCusWidSqlConfigDTOsByCusId(menu.getId());
                if (CollectionUtil.isEmptys(sqlConfigs)) continue;
                sqlConfigMap.get("sqlConfig").addAll(sqlConfigs);
            }
        }
        root = CustomWidgetHelper.sqlConfigs2Element(root, sqlConfigMap.get("sqlConfig"));


        Map<String, List<CustomWidgetBusiness>> businessMap = new HashMap<String, List<CustomWidgetBusiness>>();
        businessMap.put("business", new ArrayList<CustomWidgetBusiness>());
        List<CustomWidgetBusiness> businesses;
        if (!CollectionUtil.isEmptys(map.get("menu"))) {
            for (CustomWidget menu : map.get("menu")) {
                businesses = this.listCustomBizByCustomId(menu.getId());
                if (CollectionUtil.isEmptys(businesses)) continue;
                businessMap.get("business").addAll(businesses);
            }
        }
        root = CustomWidgetHelper.business2Element(root, businessMap.get("business"));

        return root;
    }

    private List<CustomWidget> filterCustomBtnWidget(List<CustomWidget> btnList, UserVO user, Long projectId, String taskId, Long simpleTaskId, String appName) {
        return btnList;
    }

    /**
     * Walks the tree below the parents breadth-first, putting models and menus into the "menu"
     * list and buttons into the "btn" list; only models and menus are descended into, and other
     * types are ignored.
     */
    private Map<String, List<CustomWidget>> listMenuOrBtnByParentIds(Map<String, List<CustomWidget>> map, Collection<String> parentIds) {
        List<CustomWidget> customWidgetList = this.listCustomWidgetByParentIds(parentIds);
        List<String> ids = new ArrayList<String>();
        for (CustomWidget customWidget : customWidgetList) {
            if (customWidget.getType().equals("menu") || customWidget.getType().equals("model")) {
                map.get("menu").add(customWidget);
                ids.add(customWidget.getId());
            } else if (customWidget.getType().equals("btn")) {
                map.get("btn").add(customWidget);
            }
        }
        if (ids.size() > 0) {
            this.listMenuOrBtnByParentIds(map, ids);
        }
        return map;
    }


}
