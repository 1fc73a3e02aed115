/*
 * Carries a score and an unreceived-object count as strings, both null until set. It is
 * Serializable, so the pair can be written and read back through Java serialization.
 */
package com.cyvanex.entity;

import java.io.Serializable;

public class MyIntegralQueryInner implements Serializable {
    private String unRecvObjectCount;
    private String score;

    public String getUnRecvObjectCount() {
        return unRecvObjectCount;
    }

    public void setUnRecvObjectCount(String unRecvObjectCount) {
        this.unRecvObjectCount = unRecvObjectCount;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
