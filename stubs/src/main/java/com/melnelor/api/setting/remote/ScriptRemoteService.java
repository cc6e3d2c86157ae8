/*
 * Stand-in for the setting service's scripts, which can't be had here.
 * It answers from the settings stubs.scripts.<id>=<script text>
 */
package com.melnelor.api.setting.remote;

import com.melnelor.api.setting.dto.ScriptDTO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class ScriptRemoteService {

    @Autowired
    private Environment environment;

    public ScriptDTO getScriptById(String id) {
        String script = environment.getProperty("stubs.scripts." + id);
        if (script == null) {
            return null;
        }
        ScriptDTO scriptDTO = new ScriptDTO();
        scriptDTO.setId(id);
        scriptDTO.setScript(script);
        return scriptDTO;
    }
}
