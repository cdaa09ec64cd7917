/*
 * Serializable message naming one sender Gamer and a list of recipient Gamers, plus a type code,
 * interaction text and a duration.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscoMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public Gamer sender;
    public int type;
    public String interaction;
    public ArrayList<Gamer> to;
    public int duration;

    /**
     * Gamer declares no serialVersionUID, so Java serialization derives its stream id from the
     * class shape.
     */
    public static class Gamer implements Serializable {

        public long userId;
        public String nickname;
    }
}
