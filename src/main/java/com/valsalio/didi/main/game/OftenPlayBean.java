/*
 * Data holder for a recently played game: id, name, code, game mode, main and small images, and
 * link. The constructor sets only the name. getGameMode maps null to an empty string, and the
 * other getters may return null.
 */
package com.valsalio.didi.main.game;

public class OftenPlayBean {

    private String id;
    private String name;
    private String code;
    private String gameMode;
    private String mainImg;
    private String smallImg;
    private String link;

    public OftenPlayBean(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns "" instead of null, so callers can compare or test the mode without a null check.
     */
    public String getGameMode() {
        return gameMode == null ? "" : gameMode;
    }

    public String getMainImg() {
        return mainImg;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public String getLink() {
        return link;
    }
}
