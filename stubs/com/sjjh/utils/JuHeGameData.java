// Stand-in for the JuHe game SDK (a sign-in and billing service that no registry serves): only what H5GameActivity calls.
package com.sjjh.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/** The role that the game reports; toString lists the fields set, for the stand-in's log. */
public class JuHeGameData {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public void setRoleCreateTime(String value) {
        fields.put("roleCreateTime", value);
    }

    public void setRoleId(String value) {
        fields.put("roleId", value);
    }

    public void setRoleLevel(String value) {
        fields.put("roleLevel", value);
    }

    public void setRoleName(String value) {
        fields.put("roleName", value);
    }

    public void setServerId(String value) {
        fields.put("serverId", value);
    }

    public void setServerName(String value) {
        fields.put("serverName", value);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
