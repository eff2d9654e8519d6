/*
 * Holds the single resourceType value of a request body, which Gson maps to the JSON key
 * "resourceType". The class offers a fluent setter and a plain setter, and bases equality, hashing
 * and text output on that one field.
 */
package io.swagger.client.membership.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import mobi.quarador.music.api.ObjectsCompat;

public class Body {
    @SerializedName("resourceType")
    private Body$ResourceTypeEnum resourceType = null;

    /**
     * Returns this so the call can be chained, for example new
     * Body().resourceType(Body$ResourceTypeEnum.VIDEO).
     */
    public Body resourceType(Body$ResourceTypeEnum resourceType) {
        this.resourceType = resourceType;
        return this;
    }

    @ApiModelProperty(required = true, value = "The upload resource type.")
    public Body$ResourceTypeEnum getResourceType() {
        return this.resourceType;
    }

    public void setResourceType(Body$ResourceTypeEnum resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!ObjectsCompat.equalsCompat(this.resourceType, ((Body) o).resourceType)) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hashCompat(this.resourceType);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Body {\n");
        sb.append("    resourceType: ").append(toIndentedString(this.resourceType)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        // Indents continuation lines of nested output by four spaces, so "a\nb" becomes "a\n
        // b"; null prints as the text null.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }
}
