/*
 * Declares storage, id and parent lookups, tree building, reordering, paged search and file import
 * and export for built-in widgets, returning Widget or WidgetDTO objects.
 */
package com.melnelor.widget.services;

import com.melnelor.api.widget.dto.WidgetDTO;
import com.melnelor.common.db.criteria.QueryFilter;
import com.melnelor.common.db.criteria.QueryResult;
import com.melnelor.widget.Widget;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;

/**
 * 内置控件服务接口.
 *
 */
public interface WidgetService {

  public Widget saveWidget(Widget widget);

  public Widget getWidgetById(String id);

  public void removeWidgetByIds(String... ids);

  /**
   * Overloaded with the Collection form below. A bare null argument matches both String[] and
   * Collection<String>, so it does not compile without a cast, while a call with no arguments
   * picks this varargs form.
   */
  public List<Widget> listWidgetByIds(String... ids);

  public List<Widget> listWidgetByIds(Collection<String> ids);

  public List<Widget> listWidgetByParentId(String parentId);

  public List<Widget> listWidgetByParentIds(Collection<String> parentIds);

  public List<Widget> listWidgetBtnByParentIds(Collection<String> parentIds);

  /**
   * 递归获取Widget控件树
   *
   * @param parentId
   * @return
   */
  public List<WidgetDTO> getTreeWidget(String parentId);

  /**
   * 根据父ID查询菜单列表(不包含按钮)
   */
  public List<Widget> listWidgetWithOutBtnByParentId(String parentId);

  /**
   * 交换Widget控件排序号
   *
   * @param lastWidgetId
   * @param nextWidgetId
   * @return
   */
  public List<Widget> switchSortNo(String lastWidgetId, String nextWidgetId);

  /**
   * 过滤Widget控件列表,并分页
   *
   * @param filter
   * @return
   */
  @SuppressWarnings("rawtypes")
  public QueryResult<Widget> searchWidget(QueryFilter filter);

  /**
   * Takes the file name along with the stream and returns the imported widgets.
   */
  public List<Widget> importWidget(InputStream inputStream, String fileName);

  /** 导出内置控件 */
  public File exportWidget(String... ids);

  /**
   * The annotation only silences raw-type warnings on this signature, as it does on searchWidget,
   * and does not change what the method promises.
   */
  @SuppressWarnings("rawtypes")
  public QueryResult<WidgetDTO> searchWidgetDTO(QueryFilter filterWidget);
}
