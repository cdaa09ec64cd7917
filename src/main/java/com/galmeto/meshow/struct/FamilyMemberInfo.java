/*
 * A family member record: a public actorLevel plus a private portrait path, user id, actor flag,
 * nickname, actor tag and rich level. Only portraitPath has a setter; the other private fields can
 * only be read.
 */
package com.galmeto.meshow.struct;

public class FamilyMemberInfo {
    public int actorLevel;

    private String portraitPath;

    private long userId;

    private boolean actor;

    private String nickName;

    private int actorTag;

    private int richLevel;

    public String getPortraitPath() {
        return portraitPath;
    }

    public void setPortraitPath(String portraitPath) {
        this.portraitPath = portraitPath;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isActor() {
        return actor;
    }

    public String getNickName() {
        return nickName;
    }

    public int getActorTag() {
        return actorTag;
    }

    public int getRichLevel() {
        return richLevel;
    }
}
