/*
 * Lists the three allowed upload resource types, each paired with the exact string used in JSON,
 * and looks up a constant from that string.
 */
package io.swagger.client.membership.model;

import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(Body$ResourceTypeEnum$Adapter.class)
public enum Body$ResourceTypeEnum {
    AVATAR("AVATAR"),
    PHOTO("PHOTO"),
    VIDEO("VIDEO");
    
    private String value;

    private Body$ResourceTypeEnum(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }

    /**
     * Linear scan with case-sensitive equals. "PHOTO" returns PHOTO, while "photo", unknown text
     * or null returns null.
     */
    public static Body$ResourceTypeEnum fromValue(String text) {
        Body$ResourceTypeEnum[] values = values();
        int length = values.length;
        int i = 0;
        while (i < length) {
            Body$ResourceTypeEnum type = values[i];
            if (String.valueOf(type.value).equals(text)) {
                return type;
            }
            i++;
        }
        return null;
    }
}
