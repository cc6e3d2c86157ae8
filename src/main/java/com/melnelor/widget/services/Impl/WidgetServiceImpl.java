/*
 * Stores and queries a tree of widgets linked by parentId, where top-level apps use "/" as parent
 * and siblings are ordered by sortNo. Saving fills in defaults before a JPA merge. Deletion, tree
 * building, listing and export walk down the tree one level at a time, with one query per level of
 * parent ids, until a level has no children. Import unpacks an uploaded archive, reads each
 * top-level xml file, checks that each widget's type fits its parent's type, and then saves the
 * file's widgets. Export writes the chosen apps and their descendants to XML and packages the
 * file.
 */
package com.melnelor.widget.services.Impl;

import com.melnelor.api.widget.dto.WidgetDTO;
import com.melnelor.common.db.criteria.JpaQuery;
import com.melnelor.common.db.criteria.QueryFilter;
import com.melnelor.common.db.criteria.QueryResult;
import com.melnelor.common.util.DateUtil;
import com.melnelor.common.util.IoUtil;
import com.melnelor.common.util.ParseUtil;
import com.melnelor.common.util.PathUtil;
import com.melnelor.common.util.StringUtil;
import com.melnelor.common.util.XmlUtil;
import com.melnelor.widget.Widget;
import com.melnelor.widget.entities.QWidgetEntity;
import com.melnelor.widget.entities.WidgetEntity;
import com.melnelor.widget.helper.WidgetHelper;
import com.melnelor.widget.services.WidgetService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("widgetService")
@Transactional
public class WidgetServiceImpl implements WidgetService {
	/**
	 * Shared query root used by every JpaQuery call in this class.
	 */
	private static final QWidgetEntity QWidget =QWidgetEntity.widgetEntity;
	@Autowired
	private EntityManager em;

	@Override
	public Widget saveWidget(Widget widget){
		// An empty id becomes null so merge does not look up a row keyed by the empty string.
		if(widget.getId()!=null && widget.getId().length()==0){
			widget.setId(null);
		}
		if(StringUtil.isEmpty(widget.getParentId())){
			widget.setParentId("/");
		}
		if(widget.getCreateTime()==null){
			widget.setCreateTime(DateUtil.getSysTime());
		}
		// The next sortNo is the highest among siblings under the same parent plus one. For
		// example, siblings at 1, 2 and 5 give 6; with no siblings the max is null and the widget
		// gets 1.
		if(widget.getSortNo()==null){
			Integer maxNum=JpaQuery.select(em,QWidget.sortNo.max()).from(QWidget)
					.where(QWidget.parentId.eq(widget.getParentId())).first();
			if(maxNum==null){
				widget.setSortNo(1);
			}else{
				widget.setSortNo(maxNum+1);
			}
		}
		return em.merge(widget);
	}

	@Override
	public Widget getWidgetById(String id){
		return em.find(WidgetEntity.class, id);
	}

	@Override
	public void removeWidgetByIds(String... ids){
		if(ids!=null && ids.length>0){
			// Descendants are deleted first, then the given ids. For example, deleting A whose
			// children are B and C, where B has child D, deletes D, then B and C, then A.
			removeWidgetChildren(Arrays.asList(ids));
			JpaQuery.delete(em, QWidget)
				.where(QWidget.id.in(ids))
				.execute();
		}
	}

	/**
	 * Finds every direct child of the given parents and recurses on their ids before deleting
	 * them, so the deepest level goes first. The map drops duplicate ids, and recursion stops once
	 * a level has no children.
	 */
	private void removeWidgetChildren(Collection<String> parentIds){
		List<Widget> widgets =listWidgetByParentIds(parentIds);
		Map<String,Widget> widgetMap =new HashMap<>();
		for(Widget widget : widgets){
			widgetMap.put(widget.getId(), widget);
		}
		Collection<String> ids =widgetMap.keySet();
		if(ids!=null && ids.size()>0){
			removeWidgetChildren(ids);
			JpaQuery.delete(em, QWidget)
				.where(QWidget.id.in(ids))
				.execute();
		}
	}

	@Override
	public List<Widget> listWidgetByIds(String... ids){
		return JpaQuery.select(em, QWidget)
			.from(QWidget)
			.where(QWidget.id.in(ids))
			.orderBy(QWidget.sortNo.asc())
			.toList(Widget.class);
	}

	@Override
	public List<Widget> listWidgetByIds(Collection<String> ids){
		return JpaQuery.select(em, QWidget)
				.from(QWidget)
				.where(QWidget.id.in(ids))
				.orderBy(QWidget.sortNo.asc())
				.toList(Widget.class);
	}

	@Override
	public List<Widget> listWidgetByParentId(String parentId){
		return JpaQuery.select(em, QWidget)
				.from(QWidget)
				.where(QWidget.parentId.eq(parentId))
				.orderBy(QWidget.sortNo.asc())
				.toList(Widget.class);
	}

	@Override
	public List<Widget> listWidgetByParentIds(Collection<String> parentIds){
		return JpaQuery.select(em, QWidget)
				.from(QWidget)
				.where(QWidget.parentId.in(parentIds))
				.orderBy(QWidget.sortNo.asc())
				.toList(Widget.class);
	}

	@Override
	public List<Widget> listWidgetBtnByParentIds(Collection<String> parentIds){
		// Keeps only direct children whose type is btn.
		return JpaQuery.select(em, QWidget)
				.from(QWidget)
				.where(QWidget.parentId.in(parentIds))
				.where(QWidget.type.eq("btn"))
				.orderBy(QWidget.sortNo.asc())
				.toList(Widget.class);
	}

	@Override
	public List<WidgetDTO> getTreeWidget(String parentId){
		List<Widget> widgets =listWidgetByParentId(parentId);

		List<WidgetDTO> widgetDTOs =ParseUtil.parseList(WidgetDTO.class, widgets);

		return getTreeWidget(widgetDTOs);
	}

	/**
	 * @param widgetDTOs 组件
	 * @return 树形结构组件
	 */
	private List<WidgetDTO> getTreeWidget(List<WidgetDTO> widgetDTOs){
		Map<String,WidgetDTO> widgetMap =new HashMap<>();
		for(WidgetDTO widgetDTO : widgetDTOs){
			widgetMap.put(widgetDTO.getId(),widgetDTO);
		}
		List<Widget> children = listWidgetByParentIds(widgetMap.keySet());
		List<WidgetDTO> childrenDTOs =ParseUtil.parseList(WidgetDTO.class, children);
		Map<String,WidgetDTO> map =new HashMap<>();
		for(WidgetDTO widgetDTO : childrenDTOs){
			// The parent is always present in the map because the children were queried by exactly
			// these ids.
			WidgetDTO dto = widgetMap.get(widgetDTO.getParentId());
			if( !widgetDTO.getType().equals("btn")){
				if(dto.getChildren()==null){
					dto.setChildren(new ArrayList<>());
				}
				dto.getChildren().add(widgetDTO);
				map.put(widgetDTO.getId(),widgetDTO);
			}
		}
		// Recursion stops when a level has no non-btn children.
		if(map.keySet().size()>0){
			getTreeWidget(childrenDTOs);
		}

		return widgetDTOs;
	}

	@Override
	public List<Widget> listWidgetWithOutBtnByParentId(String parentId){
		List<Widget> widgets =listWidgetByParentId(parentId);
		List<Widget> resultList =new ArrayList<>();
		Map<String,Widget> map =new HashMap<>();
		for(Widget widget : widgets){
			if( !widget.getType().equals("btn")){
				resultList.add(widget);
				map.put(widget.getId(), widget);
			}
		}
		if(map.keySet().size()>0){
			List<Widget> tempList =listWidgetWithOutBtn(map.keySet());
			resultList.addAll(tempList);
		}
		return resultList;
	}

	/**
	 * Same level-by-level step as above, repeated until a level yields no non-btn widget.
	 */
	private List<Widget> listWidgetWithOutBtn(Collection<String> parentIds){
		List<Widget> widgets =listWidgetByParentIds(parentIds);
		List<Widget> resultList =new ArrayList<>();
		Map<String,Widget> map =new HashMap<>();
		for(Widget widget : widgets){
			if( !widget.getType().equals("btn")){
				resultList.add(widget);
				map.put(widget.getId(), widget);
			}
		}
		if(map.keySet().size()>0){
			List<Widget> tempList =listWidgetWithOutBtn(map.keySet());
			resultList.addAll(tempList);
		}
		return resultList;
	}

	@Override
	public List<Widget> switchSortNo(String lastWidgetId,String nextWidgetId){
		Widget lastWidget =getWidgetById(lastWidgetId);
		Integer lastSortNo =lastWidget.getSortNo();
		Widget nextWidget =getWidgetById(nextWidgetId);
		Integer nextSortNo =nextWidget.getSortNo();
		lastWidget.setSortNo(nextSortNo);
		nextWidget.setSortNo(lastSortNo);
		List<Widget> widgets =new ArrayList<>();
		widgets.add(saveWidget(lastWidget));
		widgets.add(saveWidget(nextWidget));
		return widgets;
	}

	@Override
	public QueryResult<Widget> searchWidget(QueryFilter filter){
		return JpaQuery.select(em, QWidget)
				.from(QWidget)
				.where(filter, QWidget.name)
				.orderBy(QWidget.sortNo.asc())
				.page(filter)
				.toQueryResult(Widget.class);
	}

	@Override
	public QueryResult<WidgetDTO> searchWidgetDTO(QueryFilter filter){
		return JpaQuery.select(em, QWidget)
				.from(QWidget)
				.where(filter, QWidget.name)
				.orderBy(QWidget.sortNo.asc())
				.page(filter)
				.toQueryResult(WidgetDTO.class);
	}

	@Override
	public List<Widget> importWidget(InputStream inputStream,String fileName){
		List<Widget> widgets =new ArrayList<>();
		File bmlFile = XmlUtil.getBmlFile(inputStream,fileName);
		File unFile =XmlUtil.getUnZipFile(bmlFile);
		File[] files = unFile.listFiles();
		try {
			for(File file : files){
				String ext =PathUtil.getFileExt(file.getName());
				if( !file.isDirectory() && ext.equals(".xml")) {
					//不是目录的且是xml文件
					Document document;
					// The stream is closed as soon as the document is parsed, before its widgets
					// are saved.
					try (InputStream xmlInputStream =new FileInputStream(file)) {
						document = XmlUtil.readDocument(xmlInputStream);
					}
					Element root = document.getRootElement();
					List<Widget> temp = saveBatch(root);
					widgets.addAll(temp);
				}
			}

		} catch (Exception e){
			throw new RuntimeException(e);
		} finally{
			IoUtil.deleteQuietly(unFile);
		}
		return widgets;
	}

	/**
	 * All of one file's widgets are checked before any of them is saved, so a failed check stops
	 * that file before it writes anything.
	 */
	private List<Widget> saveBatch(Element root){
		Map<String,Widget> widgetMap =getWidget(root);
		checkWidget(widgetMap);
		return saveWidgetBatch(widgetMap.values());
	}

	/**
	 * @param root 根节点
	 * @return 组件集合
	 */
	private Map<String,Widget> getWidget(Element root){
		List<Widget> widgets =WidgetHelper.element2Widget(root);
		Map<String,Widget> widgetMap =new HashMap<>();
		for(Widget widget : widgets){
			if(!StringUtil.isEmpty(widget.getId())){
				widgetMap.put(widget.getId(),widget);
			}
		}
		List<Widget> oldWidgetList =listWidgetByIds(widgetMap.keySet());
		return WidgetHelper.combineWidget(widgetMap,oldWidgetList);
	}

	/**
	 * 检查组件正确
	 * @param widgetMap 组件集合
	 */
	private void checkWidget(Map<String, Widget> widgetMap){

		for(Widget widget : widgetMap.values()){
			if(!widgetMap.containsKey(widget.getParentId())
					&& !widget.getParentId().equals("/")){
				//该组件数据库中是否有父级组件
				Widget temp =getWidgetById(widget.getParentId());
				if(temp==null){
					//如果数据库仍然没有该组件，抛出异常
					throw new RuntimeException("组件："+widget.getName()+" 的父级组件不存在");
				}else{
					checkWidget(widget,temp);
				}
			}else{
				if(!widget.getParentId().equals("/")){
					//存在父级的逻辑
					checkWidget(widget,widgetMap.get(widget.getParentId()));
				}else{
					if(!widget.getType().equals("app")){
						//应用组件parentId为/
						throw new RuntimeException("组件："+widget.getName()+" 的类型是应用和父id不匹配");
					}
				}
			}
		}
	}

	/**
	 * @param widget 当前组件
	 * @param parentWidget 父级组件
	 */
	private void checkWidget(Widget widget, Widget parentWidget){
		if(widget.getType().equals("model")){
			//模块父级应是应用
			if( !parentWidget.getType().equals("app")){
				throw new RuntimeException("模块："+widget.getName()+" 的父级必须是应用类型");
			}
		}else if(widget.getType().equals("menu")){
			//菜单父级应是模块或者菜单
			if( !parentWidget.getType().equals("model")
					&& !parentWidget.getType().equals("menu")){
				throw new RuntimeException("菜单："+widget.getName()+" 的父级必须是模块或菜单类型");
			}
		}else if(widget.getType().equals("btn")){
			//按钮父级应是菜单或者模块
			if( !parentWidget.getType().equals("menu")
					&& !parentWidget.getType().equals("model")){
				throw new RuntimeException("按钮："+widget.getName()+" 的父级必须是菜单类型");
			}
		}
	}

	/**
	 * Saves one at a time through saveWidget, in the map's iteration order, so each widget gets
	 * the default fields set there.
	 */
	private List<Widget> saveWidgetBatch(Collection<Widget> widgets){
		List<Widget> result =new ArrayList<>();
		for(Widget widget : widgets){
			Widget temp =saveWidget(widget);
			result.add(temp);
		}
		return result;
	}

	@Override
	public File exportWidget(String... appIds){
		Document document =XmlUtil.createDocument();
		Element root =document.addElement("root");

		root =wirteToRoot(root,Arrays.asList(appIds));
		String fileName ="应用";
		if(appIds.length==1){
			fileName =getName(root);
		}
		File file =XmlUtil.xml2File(document,fileName+".xml");
		return XmlUtil.getBmlFile(file,fileName);
	}

	/**
	 * @param root 根节点
	 * @return 导出文件名
	 */
	private String getName(Element root){
		// Takes the name of the first app element under apps, so at least one app must have been
		// written.
		List<Element> appElements =root.element("apps").elements("app");
		return appElements.get(0).elementText("name");
	}

	/**
	 * @param root 根节点
	 * @param appIds 应用id集合
	 * @return 根节点
	 */
	private Element wirteToRoot(Element root,Collection<String> appIds){
		List<Widget> appWidgetList =listWidgetByIds(appIds);
		root = WidgetHelper.app2Elements(root, appWidgetList);

		Map<String,List<Widget>> map =new HashMap<>();
		map.put("menu",new ArrayList<>());
		map.put("btn",new ArrayList<>());
		map =listMenuOrBtnByParentIds(map,appIds);
		root = WidgetHelper.menu2Element(root, map.get("menu"));
		root = WidgetHelper.btn2Element(root, map.get("btn"));
		return root;
	}

	/**
	 * Collects descendants level by level into the shared map. Only menu and model widgets are
	 * walked further, btn widgets are collected but not walked, and widgets of any other type are
	 * skipped. The recursive call's return value is not used because it fills the same map.
	 */
	private Map<String,List<Widget>> listMenuOrBtnByParentIds(Map<String,List<Widget>> map,Collection<String> parentIds){
		List<Widget> widgets =listWidgetByParentIds(parentIds);
		List<String> ids =new ArrayList<>();
		for(Widget widget : widgets){
			if(widget.getType().equals("menu")
					|| widget.getType().equals("model")){
				map.get("menu").add(widget);
				ids.add(widget.getId());
			}else if(widget.getType().equals("btn")){
				map.get("btn").add(widget);
			}
		}
		if(ids.size()>0){
			listMenuOrBtnByParentIds(map, ids);
		}
		return map;
	}
}
