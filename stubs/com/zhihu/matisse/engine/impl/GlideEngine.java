// Stand-in for Matisse (com.zhihu.matisse), written from the project's calls.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/** Thumbnail loading through Glide (the system picker used here draws its own thumbnails). */
public class GlideEngine implements ImageEngine {
}
