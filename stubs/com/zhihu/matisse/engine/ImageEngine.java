// Stand-in for Matisse (com.zhihu.matisse), written from the project's calls.
package com.zhihu.matisse.engine;

/** Loads thumbnails for the picker screen. */
public interface ImageEngine {
}
