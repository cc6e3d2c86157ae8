/*
 * Converts custom widgets, their SQL configs and their business links to and from dom4j XML, and
 * merges imported records into existing ones by id. Each export method adds one named container
 * under a caller-supplied element and writes one child per item through XmlUtil. Each import
 * method looks up the same container name under a root and reads every child back into a new
 * entity or DTO. Container and child tags must match between the two directions (apps/app,
 * menus/menu, buttons/button, sqlConfigs/sqlConfig, businesses/business), or the imported lists
 * come back empty.
 */
package com.melnelor.widget.helper;

import com.melnelor.api.widget.dto.CustomWidgetSqlConfigDTO;
import com.melnelor.common.util.XmlUtil;
import com.melnelor.widget.CustomWidget;
import com.melnelor.widget.CustomWidgetBusiness;
import com.melnelor.widget.entities.CustomWidgetBusinessEntity;
import com.melnelor.widget.entities.CustomWidgetEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 自定义控件辅助类.
 *
 */
public class CustomWidgetHelper {

    //============================================== 自定义控件导出 ==============================================

    public static Element app2Elements(Element element, List<CustomWidget> appCustomWidgetList){
        // Returns the parent, not the new container, so several export calls can be chained on one
        // parent; calling this twice on the same parent adds two 'apps' containers, and import
        // reads only the first of them.
        Element appsElement = element.addElement("apps");
        for (CustomWidget customWidget : appCustomWidgetList) {
            XmlUtil.object2Element(appsElement,customWidget,"app");
        }
        return element;

    }

    public static Element menu2Element(Element element, List<CustomWidget> menuCustomWidgetList){
        // An empty list still writes an empty 'menus' container, which listMenuCustomWidget turns
        // back into an empty list.
        Element meunsElement  = element.addElement("menus");
        for (CustomWidget customWidget : menuCustomWidgetList) {
            XmlUtil.object2Element(meunsElement,customWidget,"menu");
        }
        return element;

    }

    public static Element btn2Element(Element element, List<CustomWidget> btnCustomWidgetList){
        // Only the literal tags 'buttons' and 'button' reach the XML; listBtnCustomWidget reads
        // exactly this pair, so both sides must change together.
        Element btnsElement  = element.addElement("buttons");
        for (CustomWidget customWidget : btnCustomWidgetList) {
            XmlUtil.object2Element(btnsElement,customWidget,"button");
        }
        return element;

    }

    public static Element sqlConfigs2Element(Element element, List<CustomWidgetSqlConfigDTO> sqlConfigList){
        // Configs are written from DTOs here, and listCustomWidgetSqlConfig rebuilds each one as a
        // new CustomWidgetSqlConfigDTO.
        Element sqlConfigsElement  = element.addElement("sqlConfigs");
        for (CustomWidgetSqlConfigDTO sqlConfig : sqlConfigList) {
            XmlUtil.object2Element(sqlConfigsElement,sqlConfig,"sqlConfig");
        }
        return element;
    }

    public static Element business2Element(Element element, List<CustomWidgetBusiness> businessList){
        // The 'businesses' and 'business' tags must stay in step with listCustomWidgetBusiness,
        // which rebuilds each child as a CustomWidgetBusinessEntity.
        Element businessesElement  = element.addElement("businesses");
        for (CustomWidgetBusiness business : businessList) {
            XmlUtil.object2Element(businessesElement,business,"business");
        }
        return element;
    }

//============================================== 自定义控件导入 ==============================================

    /**
     * 从Xml资源中转化自定义控件,包括App、Menu和Button
     *
     * @param root
     * @return
     */
    public static List<CustomWidget> element2CustomWidget(Element root) {
        // The result holds all apps, then all menus, then all buttons, each group in document
        // order; the list keeps no marker of which container an item came from. Example: a root
        // with two app children and one button child gives [app1, app2, button1].
        List<CustomWidget> customWidgetList = new ArrayList<CustomWidget>();
        customWidgetList.addAll(listAppCustomWidget(root));
        customWidgetList.addAll(listMenuCustomWidget(root));
        customWidgetList.addAll(listBtnCustomWidget(root));
        return customWidgetList;
    }

    /**
     * 从Xml资源中转化自定义SqlConfig
     *
     * @param root
     * @return
     */
    public static List<CustomWidgetSqlConfigDTO> element2CustomWidgetSqlConfig(Element root) {
        List<CustomWidgetSqlConfigDTO> sqlConfigList = new ArrayList<CustomWidgetSqlConfigDTO>();
        // A missing 'sqlConfigs' container gives an empty list, never null.
        sqlConfigList.addAll(listCustomWidgetSqlConfig(root));
        return sqlConfigList;
    }

    /**
     * 从Xml资源中转化自定义Business
     *
     * @param root
     * @return
     */
    public static List<CustomWidgetBusiness> element2CustomWidgetBusiness(Element root) {
        List<CustomWidgetBusiness> businessList = new ArrayList<CustomWidgetBusiness>();
        // Same rule: with no 'businesses' container the result is empty, not null.
        businessList.addAll(listCustomWidgetBusiness(root));
        return businessList;
    }
  /**查询列表*/
  private static List<CustomWidgetBusiness> listCustomWidgetBusiness(Element root){
      List<CustomWidgetBusiness> businessList = new ArrayList<CustomWidgetBusiness>();
      // dom4j element(name) returns only the first matching child, or null when there is none, so
      // any later 'businesses' container is ignored.
      Element businessesElement = root.element("businesses");
      if (businessesElement == null) {
          return businessList;
      }
      List<Element> elements = businessesElement.elements("business");
      for(Element element : elements){
          // A fresh entity is made for each child and handed to XmlUtil.element2Object; the object
          // that call returns, cast back to the interface, is what gets stored.
          CustomWidgetBusiness business = new CustomWidgetBusinessEntity();
          business = (CustomWidgetBusiness) XmlUtil.element2Object(element, business);
          businessList.add(business);
      }

      return businessList;

  }


    private static List<CustomWidgetSqlConfigDTO> listCustomWidgetSqlConfig(Element root) {
        List<CustomWidgetSqlConfigDTO> sqlConfigList = new ArrayList<CustomWidgetSqlConfigDTO>();
        Element sqlConfigsElement = root.element("sqlConfigs");
        if (sqlConfigsElement == null) {
            return sqlConfigList;
        }
        // elements(name) filters by tag, so children of other names inside the container are
        // skipped.
        List<Element> elements = sqlConfigsElement.elements("sqlConfig");
        for (Element element : elements) {
            CustomWidgetSqlConfigDTO sqlConfig = new CustomWidgetSqlConfigDTO();
            sqlConfig = (CustomWidgetSqlConfigDTO) XmlUtil.element2Object(element, sqlConfig);
            sqlConfigList.add(sqlConfig);
        }

        return sqlConfigList;
    }

    private static List<CustomWidget> listAppCustomWidget(Element root) {
        List<CustomWidget> customWidgetList = new ArrayList<CustomWidget>();
        Element appsElement = root.element("apps");
        if (appsElement == null) {
            return customWidgetList;
        }
        List<Element> elements = appsElement.elements("app");
        for (Element element : elements) {
            // Each app child becomes its own CustomWidgetEntity; no instance is reused across
            // iterations.
            CustomWidget customWidget = new CustomWidgetEntity();
            customWidget = (CustomWidget) XmlUtil.element2Object(element, customWidget);
            customWidgetList.add(customWidget);
        }
        return customWidgetList;
    }

    private static List<CustomWidget> listMenuCustomWidget(Element root) {
        List<CustomWidget> customWidgetList = new ArrayList<CustomWidget>();
        Element menusElement = root.element("menus");
        if (menusElement == null) {
            return customWidgetList;
        }
        List<Element> elements = menusElement.elements("menu");
        for (Element element : elements) {
            CustomWidget customWidget = new CustomWidgetEntity();
            customWidget = (CustomWidget) XmlUtil.element2Object(element, customWidget);
            customWidgetList.add(customWidget);
        }
        return customWidgetList;
    }

    private static List<CustomWidget> listBtnCustomWidget(Element root) {
        List<CustomWidget> customWidgetList = new ArrayList<CustomWidget>();
        Element btnsElement = root.element("buttons");
        if (btnsElement == null) {
            return customWidgetList;
        }
        List<Element> elements = btnsElement.elements("button");
        for (Element element : elements) {
            CustomWidget customWidget = new CustomWidgetEntity();
            customWidget = (CustomWidget) XmlUtil.element2Object(element, customWidget);
            customWidgetList.add(customWidget);
        }
        return customWidgetList;
    }

    /**
     * Mutates and returns the map passed in. For each old widget, the entry under its id is
     * replaced by XmlUtil.combineObj(mapped value, old widget); if the map has no entry for that
     * id, null is passed as the first argument. Ids found only in the map are left untouched. If
     * two old widgets share an id, the second is combined with the result of the first. Example:
     * map {a: A'} and old list [A, B] give {a: combine(A', A), b: combine(null, B)}.
     */
    public static Map<String, CustomWidget> combineCustomWidget(Map<String, CustomWidget> newCustomWidgetMap, List<CustomWidget> oldCustomWidgetList) {
        for (CustomWidget customWidget : oldCustomWidgetList) {
            CustomWidget newCustomWidget = newCustomWidgetMap.get(customWidget.getId());
            CustomWidget temp = (CustomWidget) XmlUtil.combineObj(newCustomWidget, customWidget);
            newCustomWidgetMap.put(customWidget.getId(), temp);
        }
        return newCustomWidgetMap;
    }

    /**
     * Same merge rule as combineCustomWidget, keyed by the SQL config id.
     */
    public static Map<String, CustomWidgetSqlConfigDTO> combineCustomWidgetSqlConfig(Map<String, CustomWidgetSqlConfigDTO> newSqlConfigMap, List<CustomWidgetSqlConfigDTO> oldSqlConfigList) {
        for (CustomWidgetSqlConfigDTO sqlConfig : oldSqlConfigList) {
            CustomWidgetSqlConfigDTO newSqlConfig = newSqlConfigMap.get(sqlConfig.getId());
            CustomWidgetSqlConfigDTO temp = (CustomWidgetSqlConfigDTO) XmlUtil.combineObj(newSqlConfig, sqlConfig);
            newSqlConfigMap.put(sqlConfig.getId(), temp);
        }
        return newSqlConfigMap;
    }

    /**
     * Same merge rule, keyed by the business link id; the map argument is both the input and the
     * result.
     */
    public static Map<String, CustomWidgetBusiness> combineCustomWidgetBusiness(Map<String, CustomWidgetBusiness> newBusinessMap,  List<CustomWidgetBusiness> oldBusinessList) {
        for (CustomWidgetBusiness business : oldBusinessList) {
            CustomWidgetBusiness newBusiness = newBusinessMap.get(business.getId());
            CustomWidgetBusiness temp = (CustomWidgetBusiness) XmlUtil.combineObj(newBusiness, business);
            newBusinessMap.put(business.getId(), temp);
        }
        return newBusinessMap;
    }

}
