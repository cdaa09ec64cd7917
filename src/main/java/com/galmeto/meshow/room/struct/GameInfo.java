/*
 * Game entry with display fields written through setters and an int rank that orders entries.
 * compareTo compares the other entry's rank to this one's, so sorting puts higher ranks first.
 */
package com.galmeto.meshow.room.struct;

public class GameInfo implements Comparable<GameInfo> {
    private int count;
    private String cover;
    private String description;
    private int flag;
    private int gameId;
    private String gameName;
    private String iconUrl;
    private String remark;
    private int sort;
    private int type;
    private String url;
    /**
     * Starts at -1 and no method here changes it, so by default all entries compare equal and a
     * stable sort keeps their order.
     */
    private int rank = -1;

    @Override
    public int compareTo(GameInfo gameInfo) {
        // Reversed arguments give descending order: ranks 3 and 5 sort as 5, 3. Integer.compare
        // avoids the overflow a plain subtraction could hit.
        return Integer.compare(gameInfo.rank, this.rank);
    }

    public void setCount(int i10) {
        this.count = i10;
    }

    public void setCover(String str) {
        this.cover = str;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public void setFlag(int i10) {
        this.flag = i10;
    }

    public void setGameId(int i10) {
        this.gameId = i10;
    }

    public void setGameName(String str) {
        this.gameName = str;
    }

    public void setIconUrl(String str) {
        this.iconUrl = str;
    }

    public void setRemark(String str) {
        this.remark = str;
    }

    public void setSort(int i10) {
        this.sort = i10;
    }

    public void setType(int i10) {
        this.type = i10;
    }

    public void setUrl(String str) {
        this.url = str;
    }
}
