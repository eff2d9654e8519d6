/*
 * Reports migration progress as an integer together with the list of finished item names, which
 * Gson reads from the keys "progress" and "finishedItems". The list can be replaced whole or grown
 * one item at a time. equals, hashCode and toString use both fields.
 */
package io.swagger.client.membership.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.api.ObjectsCompat;

public class MigrationInfo {
    @SerializedName("progress")
    private Integer progress = null;
    @SerializedName("finishedItems")
    private List<String> finishedItems = null;

    public MigrationInfo progress(Integer progress) {
        this.progress = progress;
        return this;
    }

    @ApiModelProperty("The percentage of the current migration status. (100 = migration has been finished. )")
    public Integer getProgress() {
        return this.progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public MigrationInfo finishedItems(List<String> finishedItems) {
        // Keeps the caller's list object itself rather than a copy, so later changes made through
        // either reference are shared.
        this.finishedItems = finishedItems;
        return this;
    }

    public MigrationInfo addFinishedItemsItem(String finishedItemsItem) {
        // Creates the list lazily on the first add; if a caller supplied an unmodifiable list, the
        // add below throws UnsupportedOperationException.
        if (this.finishedItems == null) {
            this.finishedItems = new ArrayList<>();
        }
        this.finishedItems.add(finishedItemsItem);
        return this;
    }

    @ApiModelProperty("Finished migration items.")
    public List<String> getFinishedItems() {
        return this.finishedItems;
    }

    public void setFinishedItems(List<String> finishedItems) {
        this.finishedItems = finishedItems;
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
        MigrationInfo migrationInfo = (MigrationInfo) o;
        if (!ObjectsCompat.equalsCompat(this.progress, migrationInfo.progress) || !ObjectsCompat.equalsCompat(this.finishedItems, migrationInfo.finishedItems)) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hashCompat(this.progress, this.finishedItems);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class MigrationInfo {\n");
        sb.append("    progress: ").append(toIndentedString(this.progress)).append("\n");
        // The list prints through its own toString, for example "[a, b]" for an ArrayList holding
        // a and b.
        sb.append("    finishedItems: ").append(toIndentedString(this.finishedItems)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }
}
