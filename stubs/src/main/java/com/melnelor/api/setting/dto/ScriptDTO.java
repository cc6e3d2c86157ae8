/* Stand-in for the setting service's API (com.melnelor.api.setting), which can't be had here. */
package com.melnelor.api.setting.dto;

import java.io.Serializable;

public class ScriptDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String script;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }
}
