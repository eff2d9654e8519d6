/*
 * Models the superstar bar response as a list of FanFeedSuperstarList entries, one per post,
 * reusing ArrayList for storage and adding a class-checked equals and a labelled toString.
 */
package io.swagger.client.fanfeed.model;

import java.util.ArrayList;

import mobi.quarador.music.api.ObjectsCompat;

/**
 * List of user superstar bar.
 */
public class FanFeedSuperstarBarResponse extends ArrayList<FanFeedSuperstarList> {
    
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Once the classes match, ArrayList's equality decides: same size and equal elements in
        // the same order.
        return super.equals(o);
    }
    
    @Override
    public int hashCode() {
        // Computed from the list's own hash code alone, so it changes whenever elements are added,
        // removed or replaced.
        return ObjectsCompat.hashCompat(super.hashCode());
    }
    
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FanFeedSuperstarBarResponse {\n");
        sb.append("    ").append(toIndentedString(super.toString())).append("\n");
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
    
}
