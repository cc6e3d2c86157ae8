/* Stand-in for the data service's API (com.melnelor.api.data), which can't be had here. */
package com.melnelor.api.data.sql.dto;

import java.io.Serializable;

public class SqlConfigDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
