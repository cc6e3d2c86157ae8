/*
 * Converts built-in widgets to and from dom4j XML and merges imported widgets into an existing
 * id-keyed map. The export methods add an 'apps', 'menus' or 'buttons' container under the given
 * element and write one child per widget through XmlUtil. element2Widget reads the same three
 * containers back, in that order, into new WidgetEntity objects. The tag names are the same as
 * those in CustomWidgetHelper.
 */
package com.melnelor.widget.helper;

import com.melnelor.common.util.XmlUtil;
import com.melnelor.widget.Widget;
import com.melnelor.widget.entities.WidgetEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 内置控件辅助类.
 *
 */
public class WidgetHelper {

  //============================================== 内置控件导出 ==============================================

  public static Element app2Elements(Element element, List<Widget> appWidgetList){
        // The container is added even for an empty list, and the parent rather than the container
        // is returned, so calls can be chained.
        Element appsElement = element.addElement("apps");
      for (Widget widget : appWidgetList) {
        XmlUtil.object2Element(appsElement,widget,"app");
      }
        return element;

  }

  public static Element menu2Element(Element element, List<Widget> menuWidgetList){
    Element meunsElement  = element.addElement("menus");
    for (Widget widget : menuWidgetList) {
      XmlUtil.object2Element(meunsElement,widget,"menu");
    }
    return element;

  }

  public static Element btn2Element(Element element, List<Widget> btnWidgetList){
    Element btnsElement  = element.addElement("buttons");
    for (Widget widget : btnWidgetList) {
      XmlUtil.object2Element(btnsElement,widget,"button");
    }
    return element;

  }

  //============================================== 内置控件导入 ==============================================

  /**
   * 从Xml资源中转化内置控件
   *
   * @param root
   * @return
   */
  public static List<Widget> element2Widget(Element root) {
    // The result holds apps, then menus, then buttons; a missing container adds nothing.
    List<Widget> widgets = new ArrayList<Widget>();
    widgets.addAll(listAppWidget(root));
    widgets.addAll(listMenuWidget(root));
    widgets.addAll(listBtnWidget(root));
    return widgets;
  }

  private static List<Widget> listAppWidget(Element root) {
    List<Widget> widgets = new ArrayList<Widget>();
    // Only the first 'apps' child of root is read, and when none exists dom4j returns null, which
    // yields an empty list.
    Element appsElement = root.element("apps");
    if (appsElement == null) {
      return widgets;
    }
    List<Element> elements = appsElement.elements("app");
    for (Element element : elements) {
      // Each child gets a fresh WidgetEntity passed to XmlUtil.element2Object, and the returned
      // object is the one kept.
      Widget widget = new WidgetEntity();
      widget = (Widget) XmlUtil.element2Object(element, widget);
      widgets.add(widget);
    }
    return widgets;
  }

  private static List<Widget> listMenuWidget(Element root) {
    List<Widget> widgets = new ArrayList<Widget>();
    Element menusElement = root.element("menus");
    if (menusElement == null) {
      return widgets;
    }
    List<Element> elements = menusElement.elements("menu");
    for (Element element : elements) {
      Widget widget = new WidgetEntity();
      widget = (Widget) XmlUtil.element2Object(element, widget);
      widgets.add(widget);
    }
    return widgets;
  }

  private static List<Widget> listBtnWidget(Element root) {
    List<Widget> widgets = new ArrayList<Widget>();
    Element btnsElement = root.element("buttons");
    if (btnsElement == null) {
      return widgets;
    }
    List<Element> elements = btnsElement.elements("button");
    for (Element element : elements) {
      Widget widget = new WidgetEntity();
      widget = (Widget) XmlUtil.element2Object(element, widget);
      widgets.add(widget);
    }
    return widgets;
  }

  /**
   * Mutates and returns newWidgetMap. Each old widget's id entry becomes XmlUtil.combineObj(mapped
   * value or null, old widget). A later duplicate of an id combines with the earlier result, and
   * ids found only in the map stay as they were.
   */
  public static Map<String, Widget> combineWidget(Map<String, Widget> newWidgetMap, List<Widget> oldWidgetList) {
    for (Widget widget : oldWidgetList) {
      Widget newWidget = newWidgetMap.get(widget.getId());
      Widget temp = (Widget) XmlUtil.combineObj(newWidget, widget);
      newWidgetMap.put(widget.getId(), temp);
    }
    return newWidgetMap;
  }
}
