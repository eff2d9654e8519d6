/*
 * Each constant carries a level from 0 to 4, which EventParams sends as "position".
 */
package com.talmetec;

public enum Audience {
    SELF(0), FAN1(1), FAN2(2), FAN3(3), MORE(4);
    int level;

    Audience(int level) {
        this.level = level;
    }
}
