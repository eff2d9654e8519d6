package io.swagger.client.fanfeed.model;

import com.google.gson.annotations.SerializedName;

/**
 * The outcome of a boost: the superstars given, the member's remaining stars, and the stars lacking when the balance did not pay for it.
 */
public class FanFeedBoostResult {
    @SerializedName("superStarCount")
    private Integer superStarCount = 0;
    @SerializedName("remainingStar")
    private Long remainingStar = 0L;
    @SerializedName("lackStar")
    private Integer lackStar = 0;

    public Integer getSuperStarCount() {
        return superStarCount;
    }

    public void setSuperStarCount(Integer superStarCount) {
        this.superStarCount = superStarCount;
    }

    public Long getRemainingStar() {
        return remainingStar;
    }

    public void setRemainingStar(Long remainingStar) {
        this.remainingStar = remainingStar;
    }

    public Integer getLackStar() {
        return lackStar;
    }

    public void setLackStar(Integer lackStar) {
        this.lackStar = lackStar;
    }
}
