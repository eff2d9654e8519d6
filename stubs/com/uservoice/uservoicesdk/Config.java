// Stand-in for the UserVoice SDK's Config (UserVoice not served): the feedback site, the user's identity and custom fields.
package com.uservoice.uservoicesdk;

import java.util.HashMap;
import java.util.Map;

public class Config {
    private final String site;
    private final Map<String, String> customFields = new HashMap<>();
    private String userId;
    private String name;
    private String email;

    public Config(String site) {
        this.site = site;
    }

    public String getSite() {
        return site;
    }

    public void setCustomFields(Map<String, String> fields) {
        customFields.clear();
        customFields.putAll(fields);
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }

    public void identifyUser(String id, String name, String email) {
        this.userId = id;
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
