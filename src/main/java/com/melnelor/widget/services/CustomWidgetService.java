/*
 * Declares the operations on custom widgets: saving, lookup by id, parent, name or built-in widget
 * ids, reordering, deleting, permission-filtered selection, and import and export through files.
 * It also covers two kinds of records attached to a custom widget, business links and SQL configs,
 * with save, list and remove methods for each. Entities and DTOs appear side by side: some methods
 * take or return CustomWidgetDTO or CustomWidgetSqlConfigDTO, others the CustomWidget interfaces.
 * Lookups come in single-id, varargs and Collection forms, so callers must pick the overload
 * matching the shape of their ids.
 */
package com.melnelor.widget.services;

import com.melnelor.api.widget.dto.CustomWidgetDTO;
import com.melnelor.api.widget.dto.CustomWidgetSqlConfigDTO;
import com.melnelor.common.security.vo.UserVO;
import com.melnelor.widget.CustomWidget;
import com.melnelor.widget.CustomWidgetBusiness;
import com.melnelor.widget.CustomWidgetSqlConfig;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** 自定义控件服务接口. */
public interface CustomWidgetService {

  /* CustomWidget配置Service */
  public CustomWidget saveCustomWidget(CustomWidget customWidget);

  /* CustomWidget配置Service */
  public CustomWidgetDTO saveCustomWidgetDTO(CustomWidgetDTO customWidgetDTO);

  /** 保存自定义控件与业务关联 */
  public List<CustomWidgetBusiness> saveCustomWidgetBusiness(
      String customWidgetId, Collection<String> businessIds);

  /**
   * Takes two business-link ids in a last/next order, like switchSortNo does for widget ids, and
   * returns a list of business links.
   */
  public List<CustomWidgetBusiness> swichCustomBusinessSortNo(String lastId, String nextId);

  /**
   * Single-id counterpart of listCustomBizByCustomIds, which takes varargs.
   */
  public List<CustomWidgetBusiness> listCustomBizByCustomId(String customWidgetId);

  /** 查询自定义控件业务关联列表 */
  public List<CustomWidgetBusiness> listCustomBizByCustomIds(String... customWidgetIds);

  /** 根据ID删除自定义控件业务关联 */
  public void removeCustomWidgetBusinessByIds(Collection<String> ids);

  /** 删除自定义控件SqlConfig关系数据 */
  public void removeCustomWidgetSqlConfigByIds(Collection<String> ids);

  /** 自定义控件SqlConfig关系数据 */
  public List<CustomWidgetSqlConfig> listCusWidSqlConfigsByCusId(String customWidgetId);

  /** 自定义控件SqlConfig关系数据 */
  public List<CustomWidgetSqlConfig> listCusWidSqlConfigsByCusIds(String... customWidgetIds);

  /** 自定义控件SqlConfig关系数据 */
  public List<CustomWidgetSqlConfigDTO> listCusWidSqlConfigDTOsByCusId(String customWidgetId);

  /** 查询自定义控件SqlConfigDTO */
  public CustomWidgetSqlConfigDTO getCustomWidgetSqlConfigDTO(
      String customWidgetId, String type);

  /** 保存CustomWidgetSqlConfigDTO */
  public CustomWidgetSqlConfigDTO saveCustomWidgetSqlConfigDTO(
      CustomWidgetSqlConfigDTO sqlConfigDTO);

  /** 根据父ID查询CustomWidget配置列表 */
  public List<CustomWidget> listCustomWidgetByParentId(String parentId);

  /** 根据父ID查询CustomWidget配置列表 */
  public List<CustomWidget> listCustomWidgetByParentIds(Collection<String> parentIds);

  /**
   * Takes a Collection, unlike the varargs lookups in this interface, so a caller holding an array
   * must wrap it, for example with Arrays.asList.
   */
  public List<CustomWidget> listCustomWidgetByIds(Collection<String> ids);

  /**
   * Single-id form of listCustomWidgetByIds, returning one CustomWidget instead of a list.
   */
  public CustomWidget getCustomWidgetById(String id);

  /** 根据名称查询CustomWidget APP控件 */
  public CustomWidget getCustomWidgetAPPByName(String name);

  /** 查询多个CustomWidget控件 */
  public List<CustomWidget> getCustomWidgetAPPByName(String[] names);

  /** 交换表对象与目标Ids对象排序号 */
  public List<CustomWidget> switchSortNo(String lastId, String nextId);

  /** 根据builtInWidgets查询控件,包括菜单和list的Button */
  public List<CustomWidget> listCustomWidgetByWidgetIds(Collection<String> widgetIds);

  /** 根据widgetIds,customAppId查询权限菜单列表,过滤掉无权限的菜单或App */
  public List<CustomWidget> selectWidgets(String customAppId, String... widgetIds);

  /** 根据widgetIds,parentId查询权限菜单列表,过滤掉无权限的按钮 */
  public List<CustomWidget> selectWidgetMenus(String parentId, String... widgetIds);

  /** 根据widgetIds,parentId查询权限按钮列表,过滤掉无权限的按钮 */
  public List<CustomWidget> selectWidgetBtns(String parentId, String... widgetIds);

  /** 递归获取Widget自定义控件列表,包含子节点中的Widget自定义控件列表 */
  public List<CustomWidgetDTO> getTreeCustomWidget(String parentId);

  /** 递归获取Widget自定义控件列表,包含子节点中的Widget自定义控件列表 */
  public List<CustomWidgetDTO> getTreeCustomWidgetByChildrenId(Collection<String> childrenIds);

  /** 根据父ID查询CustomWidget配置列表(不包含按钮) */
  public List<CustomWidget> listCustomWidgetWithOutBtnByParentId(String parentId);

  /** 根据APPName查询CustomWidget配置列表(不包含按钮) */
  public List<CustomWidget> listCustomWidgetWithOutBtnByAPPName(String appName);

  /** 根据APPName查询CustomWidget配置列表(不包含按钮) */
  public Map<String, List<CustomWidget>> listCustomWidgetWithOutBtnByAPPNames(String[] appNames);

  /** 根据父ID查询CustomWidget按钮配置列表 */
  public List<CustomWidget> listCustomWidgetBtnByParentId(
      String parentId, UserVO user, String appName);

  /** 过滤自定义组件,并分页 */
  public List<CustomWidget> filterCustomWidgetBtn(
      String parentId,
      UserVO user,
      Long projectId,
      String taskId,
      Long simpleTaskId,
      String appName);

  /* 根据组件id删除 组件数据 */
  public void removeCustomWidgetByIds(String... ids);

  /** 导入自定义控件 */
  public List<CustomWidget> importCustomWidget(InputStream inputStream, String fileName);

  /** 导出自定义控件 */
  public File exportCustomWidget(String... ids);
}
