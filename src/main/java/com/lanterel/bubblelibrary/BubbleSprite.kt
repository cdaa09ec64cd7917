package com.lanterel.bubblelibrary

import org.jbox2d.common.Vec2
import org.joml.Matrix4f

/**
 * Draws a ball image: the texture's bitmap, scaled from pixels to world units, turned by the
 * body's angle and centred on the body.
 */
class BubbleSprite(val texture: BubbleTexture) {

    private val model = Matrix4f()
    private val mvp = Matrix4f()
    private val mvpArray = FloatArray(16)

    /**
     * @param id the ball id the sprite is drawn for
     * @param center the body's world centre
     * @param angle the body's angle in radians
     * @param scale world units per bitmap pixel
     * @param projection the world-to-clip projection
     */
    fun draw(id: Int, center: Vec2, angle: Float, scale: Float, projection: Matrix4f) {
        model.identity()
            .translate(center.x, center.y, 0f)
            .rotateZ(angle)
            .scale(texture.width * scale, texture.height * scale, 1f)
        projection.mul(model, mvp)
        mvp.get(mvpArray)
        BubbleSquare.draw(texture.textureId(), mvpArray)
    }
}
