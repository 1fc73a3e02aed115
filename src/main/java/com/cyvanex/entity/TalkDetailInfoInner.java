/*
 * A read-only talk detail: texts, a cover image, score totals, media addresses and advertised
 * Goods. The score sum and count are separate strings, so any average is the caller's division;
 * for example, a sum of "45" over a count of "5" gives 9.
 */
package com.cyvanex.entity;

/** Detail of a talk with its pictures and advertised goods. */
public class TalkDetailInfoInner {
    private String title;
    private String subTitle;
    private String introduction;
    private String imgUrl;
    private String userScoreSum;
    private String userScoreCount;
    private String[] media;
    private Goods[] goods;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUserScoreSum() {
        return userScoreSum;
    }

    public String getUserScoreCount() {
        return userScoreCount;
    }

    /**
     * The getters hand out the arrays themselves, so a change a caller makes to an element shows
     * here too.
     */
    public String[] getMedia() {
        return media;
    }

    public Goods[] getGoods() {
        return goods;
    }
}
