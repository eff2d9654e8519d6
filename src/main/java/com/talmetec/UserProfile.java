/*
 * Keeps one lazily created shared profile whose public fields callers set directly. setGender and
 * setAge store the string "UNKNOWN" when their input is not accepted.
 */
package com.talmetec;

import mobi.quarador.music.standard.util.StringUtils;

public final class UserProfile {

    private static UserProfile instance = null;
    public boolean isPremium;
    public boolean isMusician;
    public boolean isNotifying;
    public boolean isVerified;
    public String name = "UNKNOWN";
    public String gender = "UNKNOWN";
    public String age = "UNKNOWN";
    public String country = "UNKNOWN";
    public String region = "UNKNOWN";
    public String interest = "UNKNOWN";
    public boolean isOnline;
    public boolean isBlocked;
    public boolean isPrivate;
    public boolean isMuted;
    public String nickname = "UNKNOWN";
    public String deviceModel;
    public String osVersion;
    public String appVersion;
    public int sessionCount;
    public boolean isNewUser;

    private UserProfile() {
        resetDefaults();
    }

    public static UserProfile getInstance() {
        if (instance == null) {
            instance = new UserProfile();
        }
        return instance;
    }

    /**
     * Restores only gender, age, region, interest and the premium, musician and verified flags;
     * name, country, nickname, device and session fields keep their values.
     */
    public void resetDefaults() {
        gender = "UNKNOWN";
        age = "UNKNOWN";
        region = "UNKNOWN";
        isPremium = false;
        interest = "UNKNOWN";
        isMusician = false;
        isVerified = false;
    }

    public void setGender(String gender) {
        // Accepts female, male or other in any letter case and keeps the caller's casing, so
        // "Male" stays "Male". Any other value becomes "UNKNOWN", and a null argument throws.
        if (gender.equalsIgnoreCase("female")
                || gender.equalsIgnoreCase("male")
                || gender.equalsIgnoreCase("other")) {
            this.gender = gender;
        } else {
            this.gender = "UNKNOWN";
        }
    }

    public void setAge(String age) {
        // An age that StringUtils.isNotEmpty rejects becomes "UNKNOWN"; FacebookAgeHelper passes
        // "0" here when neither bound was given.
        if (StringUtils.isNotEmpty(age)) {
            this.age = age;
        } else {
            this.age = "UNKNOWN";
        }
    }
}
