/*
 * Declares three GET calls, each taking a repeated query parameter bound to a String array and
 * returning a list of custom-widget or business-binding DTOs. Their paths match the /widget
 * endpoints that the tests call, such as listCustomWidgetByIds.
 */
package com.melnelor.api.widget.remote;

import com.melnelor.api.widget.dto.CustomWidgetBusinessDTO;
import com.melnelor.api.widget.dto.CustomWidgetDTO;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 组件服务远程接口
 */
public interface WidgetRemoteService {

    @GetMapping("listCustomBizByCustomIds")
    public List<CustomWidgetBusinessDTO> listCustomBizByCustomIds(@RequestParam(value = "customWidgetIds") String[] customWidgetIds);

    @GetMapping("getCustomWidgetAPPByName")
    public List<CustomWidgetDTO> getCustomWidgetAPPByName(@RequestParam(value = "appName") String[] appName);

    @GetMapping("listCustomWidgetByIds")
    public List<CustomWidgetDTO> listCustomWidgetByIds(@RequestParam(value = "customWidgetIds") String[] customWidgetIds);
}
