/*
 * Describes one ranked user: id, nickname, gender, level, score, fan, share and onlooker counts, a
 * portrait URL and portrait paths in several sizes. ranking and rank are separate ints that
 * nothing here relates to each other.
 */
package com.galmeto.meshow.struct;

public class RepresentInfo {
    public long userId;

    public String nickname;

    public int ranking;

    public String portraitPathOriginal;

    public String portraitPath1280;

    public String portraitPath256;

    public String portraitPath128;

    public String portraitPath48;

    public int absorbFansCount;

    public int shareCount;

    public int onlookersCount;

    public String identity;

    public int gender;

    public int rank;

    public String rankTitle;

    public String portraitUrl;

    public int actualId;

    public int level;

    public int score;
}
