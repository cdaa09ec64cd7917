package com.galmeto.kkpush.push;

/**
 * Video parameter sets of the push engine. width is the long side and height the short side of
 * the picture (a portrait push uses width as its height); bitrate is in bit/s.
 */
public enum PushEnginParamType {
    P180(1, 320, 180, 15, 300000),
    P180_V(2, 360, 180, 15, 300000),
    P240_R(3, 320, 240, 15, 400000),
    P360(4, 640, 360, 15, 600000),
    P480(5, 854, 480, 15, 800000),
    P540(6, 960, 540, 15, 1000000),
    P720(7, 1280, 720, 15, 1500000),
    P1080(8, 1920, 1080, 15, 2500000),
    PK_MODE(9, 640, 360, 15, 800000),
    DATE_MODE(10, 1280, 720, 15, 1200000);

    private final int id;
    private int width;
    private int height;
    private int fps;
    private int bitrate;

    PushEnginParamType(int id, int width, int height, int fps, int bitrate) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
    }

    /**
     * The type with this id, or null when there is none.
     */
    public static PushEnginParamType fromId(int id) {
        for (PushEnginParamType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getBitrate() {
        return bitrate;
    }
}
