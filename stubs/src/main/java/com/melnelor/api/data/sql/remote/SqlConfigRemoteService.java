/*
 * Stand-in for the data service's SQL configs, which can't be had here.
 * It answers from the settings stubs.sql-configs.<id>=<name>
 */
package com.melnelor.api.data.sql.remote;

import com.melnelor.api.data.sql.dto.SqlConfigDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class SqlConfigRemoteService {

    @Autowired
    private Environment environment;

    public List<SqlConfigDTO> listSqlConfigDTOByIds(String... ids) {
        List<SqlConfigDTO> result = new ArrayList<SqlConfigDTO>();
        for (String id : ids) {
            SqlConfigDTO sqlConfig = getSqlConfigDTOById(id);
            if (sqlConfig != null) {
                result.add(sqlConfig);
            }
        }
        return result;
    }

    public SqlConfigDTO getSqlConfigDTOById(String id) {
        String name = environment.getProperty("stubs.sql-configs." + id);
        if (name == null) {
            return null;
        }
        SqlConfigDTO sqlConfig = new SqlConfigDTO();
        sqlConfig.setId(id);
        sqlConfig.setName(name);
        return sqlConfig;
    }
}
