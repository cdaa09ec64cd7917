/*
 * Runs a zero-gravity JBox2D bubble field and draws it with OpenGL ES sprites. setScreenSize fits
 * a 13-unit-wide world to the screen aspect ratio and rebuilds four walls and one ball per small
 * image, so init should run first to set the image count and the sprite lists. Each frame, update
 * steps the physics and pulls every ball toward the world centre. Then draw grows the selected
 * ball and draws every ball with its sprite. handleTouch pushes all balls along drags and turns
 * short taps into a selection, which it shares with draw through each body's BubbleBean.
 */
package com.lanterel.bubblelibrary

import android.content.Context
import android.opengl.GLES20
import android.view.MotionEvent
import android.view.ViewConfiguration
import org.jbox2d.collision.shapes.CircleShape
import org.jbox2d.collision.shapes.PolygonShape
import org.jbox2d.collision.shapes.Shape
import org.jbox2d.common.Vec2
import org.jbox2d.dynamics.Body
import org.jbox2d.dynamics.BodyDef
import org.jbox2d.dynamics.BodyType
import org.jbox2d.dynamics.FixtureDef
import org.jbox2d.dynamics.World
import org.joml.Matrix4f
import org.joml.Vector4f
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class BubbleGame(context: Context?) {
    /* ================= 可调常量 ================= */
    private val wallWidth = 125f
    /**
     * These are the half-extents given to setAsBox, so horizontal walls span x from -125 to 125
     * and vertical walls span y from -25 to 25 around their position.
     */
    private val wallHeight = 25f
    /**
     * Holds the selected ball id, starting at 0. A rebuild creates the ball with this id at
     * bigRadius and already marked selected.
     */
    private var selectedId: Int = 0

    /**
     * Ball bodies keyed by id; walls are not stored here. rebuildScene destroys the bodies but
     * only overwrites the entries for the ids it recreates.
     */
    private val bodyMap = HashMap<Int, Body>()
    /**
     * Fixture radii in world units. draw forces unselected balls back to smallRadius, while a ball
     * created as selected starts at bigRadius.
     */
    private var smallRadius = 1.5f
    private var bigRadius = 2.999999f


    /* 选中时最大半径 */
    private var maxSpeed = 2.9f

    //呼吸动画
    private var bigScaleDivisor = 660f //大头像动画缩放值基数
    /**
     * Sprite scale is radius * 2 / divisor: a small ball gives 1.5 * 2 / 255 ≈ 0.0118, and a big
     * ball at radius 2.9 gives 5.8 / 660 ≈ 0.0088.
     */
    private var smallScaleDivisor = 255f   //小头像动画缩放值基数

    /* 手势 */
    private var touchStartX = 0.0
    /**
     * Last pointer position in screen pixels. It is set on down and moved on every move event, so
     * the up handler tests the final position.
     */
    private var touchStartY = 0.0

    /* ================= Bodies ================= */

    private fun addHorizontalWall(pos: Vec2) {
        // Kinematic, so collisions and forces never move the wall; draw skips it by its Wall type.
        val bd = BodyDef().apply {
            position = pos
            userData = BubbleBean(null, pos, BubbleWorldType.Wall, false)
            type = BodyType.KINEMATIC
        }
        // A half-height of 0.05 makes a wall 0.1 units thick.
        val shape = PolygonShape().apply { setAsBox(wallWidth, .05f) }
        val fd = FixtureDef().apply { this.shape = shape }
        world.createBody(bd).createFixture(fd)
    }

    private fun addVerticalWall(pos: Vec2) {
        val bd = BodyDef().apply {
            position = pos
            userData = BubbleBean(null, pos, BubbleWorldType.Wall, false)
            type = BodyType.KINEMATIC
        }
        // Thin vertical box whose half-height is wallHeight.
        val shape = PolygonShape().apply { setAsBox(.05f, wallHeight) }
        val fd = FixtureDef().apply { this.shape = shape }
        world.createBody(bd).createFixture(fd)
    }

    companion object {
        //小球初始位置个数
        private val ballLimit = 10

        /**
         * Equals the number of entries in ballPositions, the most balls rebuildScene can place.
         */
        fun getBallLimit(): Int {
            return ballLimit
        }
    }

    /**
     * Set by init to the number of small images; while it is 0, rebuildScene creates one ball per
     * entry of ballPositions.
     */
    private var imageSmallCount = 0
    /**
     * Spawn points in world units, indexed by ball id, so the small image count must not exceed
     * the number of entries.
     */
    private val ballPositions = arrayListOf(
        Vec2(6.5f, 3.6f),
        Vec2(3.0f, 5.8f),
        Vec2(5.3f, 7.6f),
        Vec2(8.1f, 7.38f),
        Vec2(10.0f, 5.6f),
        Vec2(10.5f, 2.5f),
        Vec2(2.5f, 2.5f),
        Vec2(2.5f, 8.8f),
        Vec2(5.0f, 10.5f),
        Vec2(8.0f, 10.5f)
    )

    /**
     * Screen size in pixels, used to map tap coordinates into world units.
     */
    private var screenWidth = 0.0
    private var screenHeight = 0.0

    /* 字段区 */
    private var touchDownTime = 0L
    /**
     * Sum of absolute movement per axis between consecutive move events since the last down;
     * release compares it with the touch slop.
     */
    private var totalDx = 0.0
    private var totalDy = 0.0
    private var childClickListener: OnChildClick? = null

    fun setOnChildClick(onChildClick: OnChildClick) {
        this.childClickListener = onChildClick
    }

    /**
     * Radius growth per frame of the selected ball in draw; at the default 0.05, a ball grows from
     * 1.5 to 2.9 in about 28 frames.
     */
    fun setSpeedStep(speedStep: Float) {
        this.speedStep = speedStep
    }

    interface OnChildClick {
        fun onChildClick(id: Int)
    }


    /**
     * Zero friction and restitution let balls slide past each other without bouncing, and density
     * 1 makes mass follow area.
     */
    private fun createBall(pos: Vec2, id: Int) {
        val bd = BodyDef().apply {
            position = pos
            userData = BubbleBean(id, pos, BubbleWorldType.Ball, id == selectedId)
            type = BodyType.DYNAMIC
        }
        val circle: Shape = CircleShape().apply { radius = if (id == selectedId) bigRadius else smallRadius }
        val fd = FixtureDef().apply {
            shape = circle
            userData = null
            friction = 0f
            restitution = 0f
            density = 1f
        }
        val body = world.createBody(bd).apply{
            createFixture(fd)
        }
        // Replaces any earlier entry for the same id.
        bodyMap[id] = body
    }

    /* ================= World 生命周期 ================= */
    private val world = World(Vec2(0f, 0f))

    /**
     * Orthographic mapping from world units to clip space. setScreenSize rebuilds it and every
     * sprite draw receives it.
     */
    private var projectionMatrix = Matrix4f()

    /**
     * World height in units for the fixed 13-unit width, taken from the screen aspect ratio.
     */
    private var virtualHeight = 0f

    /**
     * Sprites indexed by ball id. draw uses the small list for unselected balls and the big list
     * for the selected one, so both lists need an entry for every id.
     */
    private val smallSprites: MutableList<BubbleSprite> = mutableListOf()
    private val bigSprites: MutableList<BubbleSprite> = mutableListOf()

    /**
     * White tint set before each body is drawn.
     */
    private val color = Vector4f(1f, 1f, 1f, 1f)
    private var context: Context? = context
    /* ================= 触摸 ================= */
    /** 吸引力的作用方式：0 直接施加力，其他值先按距离放大再作用 */
    private var springMode = 0
    /**
     * Events come in view pixels with y pointing down.
     */
    fun handleTouch(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.x.toDouble()
                touchStartY = event.y.toDouble()
                touchDownTime = System.currentTimeMillis()
                totalDx = 0.0
                totalDy = 0.0
            }

            MotionEvent.ACTION_MOVE -> {
                // Delta from the previous pointer position, normalised so every push has the same
                // strength whatever the drag speed.
                val dvX = event.x - touchStartX
                val dvY = event.y - touchStartY

                val length = sqrt(dvX.pow(2) + dvY.pow(2))
                val nx = if (length == 0.0) 0.0 else dvX / length
                val ny = if (length == 0.0) 0.0 else dvY / length

                // A move with no displacement applies nothing and leaves the tracking state
                // unchanged.
                if (nx == 0.0 && ny == 0.0) {
                    return
                }

                val factor = 10000f
                for ((_, body) in bodyMap) {
                    // Screen y grows downward and world y upward, hence -ny. Every ball gets a
                    // force of 10000 along the drag, which takes effect on the next world step.
                    val v = Vec2((nx * factor).toFloat(), (-ny * factor).toFloat())
                    body.applyForce(v, body.worldCenter)
                }

                totalDx += abs(event.x - touchStartX)
                totalDy += abs(event.y - touchStartY)
                touchStartX = event.x.toDouble()
                touchStartY = event.y.toDouble()
            }

            MotionEvent.ACTION_UP -> {
                // A click needs under 200 ms between down and up and movement within the touch slop.
                val touchSlop = (context?.let { ViewConfiguration.get(it).scaledTouchSlop } ?: 0).toDouble()
                val isClick = System.currentTimeMillis() - touchDownTime < 200
                        && totalDx <= touchSlop
                        && totalDy <= touchSlop
                if (isClick) {
                    // Both axes scale by 13 / screenWidth because the world is 13 units wide with
                    // square units, and y is flipped. Example: on a 1080 x 1920 screen, a tap at
                    // (540, 1900) maps to (6.5, 0.24).
                    val nx = touchStartX * 13.0 / screenWidth
                    val ny = (screenHeight - touchStartY) * 13.0 / screenWidth

                    for ((_, body) in bodyMap) {
                        val dst = sqrt((body.position.x - nx).pow(2.0) + (body.position.y - ny).pow(2.0))
                        val userData = body.userData as BubbleBean
                        // The hit radius is smallRadius for every ball, and the first ball found
                        // within it wins.
                        if (dst <= smallRadius) {
                            val userId = userData.id
                            if (null != userId) {
                                this.selectedId = userId
                                // The listener hears every tap on a ball, including a tap on the
                                // one already selected.
                                childClickListener?.onChildClick(userId)
                                // Only a newly selected ball starts growing. The ball that was
                                // selected before is flagged to animate and deselected, and draw
                                // then snaps it back to smallRadius.
                                if (!userData.isSelector) {
                                    userData.isSelector = !userData.isSelector
                                    userData.isAnim = true
                                    for ((_, body1) in bodyMap) {
                                        val bean = body1.userData as BubbleBean
                                        if (userData.id != bean.id) {
                                            if (bean.isSelector) {
                                                bean.isAnim = true
                                            }
                                            bean.isSelector = false
                                        }
                                    }
                                }
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /* **************** Move End ************** */

    /* ================= 每帧逻辑 ================= */
    private var speedStep = 0.05f

    /** 每帧更新 */
    fun update(dt: Float) {
        /* 1. 步进物理 */
        world.step(dt, 20, 20)

        // The step uses 20 velocity and 20 position iterations. Clearing after the step means
        // forces applied since the last frame, drag pushes included, act for one step only.
        world.clearForces()

        // The pull targets the middle of the world: x 6.5 of 13, and half the virtual height.
        val center = Vec2(6.5f, virtualHeight / 2)
        // The pull has size 1 / (scale * distance), so a ball 2 units away gets 1 / 0.06 ≈ 16.7
        // and the pull weakens with distance.
        val scale = .03
        val time = .05f

        bodyMap.forEach { ( _, body ) ->
            val ballCenter = body.worldCenter
            /* 2.1 向量 = 球心 - 中心 */
            val n = Vec2(0f, 0f).apply {
                addLocal(ballCenter)
                subLocal(center)
            }
            /* 2.2 距离平方 */
            val distSq = n.lengthSquared()
            /* 取反：中心 - 球心 */
            n.negateLocal()
            /* 2.3 正比例力（k 自己调）*/
            n.mulLocal((1.0 / (distSq * scale)).toFloat())

            /* 2.4 根据到中心的距离设置阻尼 */
            val position = body.position
            val distance = distance(center, position)
            // Damping is 2 beyond 5 units and rises toward the centre, for example 4 at 3 units
            // and 7 at the centre, so balls settle near the middle.
            val damping = if (distance > 5) {
                //大于
                2.0
            }else{
                //小于
                2 + (5- distance)
            }
            body.linearDamping = damping.toFloat()
            // Mode 0 applies the pull as a force. Any other mode multiplies it by distSq * time
            // and applies it as an impulse of about 1.67 * distance, which grows with distance.
            when (springMode) {
                0 -> body.applyForce(n, body.worldCenter)
                else -> {
                    n.mulLocal(distSq * time)
                    body.applyLinearImpulse(n, body.worldCenter)
                }
            }
        }
    }

    /**
     * Euclidean distance in double precision.
     */
    private fun distance(pos1: Vec2, pos2: Vec2): Double {
        val dx = pos2.x - pos1.x
        val dy = pos2.y - pos1.y
        return kotlin.math.hypot(dx.toDouble(), dy.toDouble())
    }


    // ================= 屏幕 resize =================
    fun setScreenSize(screenWidth: Int, screenHeight: Int) {
        this.screenWidth = screenWidth.toDouble()
        this.screenHeight = screenHeight.toDouble()
        val worldWidth = 13f
        val near = 0f
        val far = 1f
        // Example: 1080 x 1920 gives 1920 / 1080 * 13 ≈ 23.1 units of height.
        this.virtualHeight = screenHeight.toFloat() / screenWidth * worldWidth
        // Maps x 0..13 and y 0..virtualHeight, with y pointing up, onto the viewport.
        this.projectionMatrix = Matrix4f().ortho(near, worldWidth, near, virtualHeight, far, -far)
        // Every resize destroys and recreates all bodies, so positions and radii return to spawn
        // state while the selected id carries over.
        rebuildScene()
    }

    fun getVirtualHeight(): Float {
        return this.virtualHeight
    }

    /* ********************* Screen Size End ********************* */

    fun release() {
        // Only drops the context; after this, click detection uses a touch slop of 0.
        context = null
    }

    private fun rebuildScene() {
        // Reads next before destroying each body so the walk continues through the world's linked
        // list.
        var body: Body? = world.bodyList
        while (body != null) {
            val temp: Body? = body
            body = body.next
            world.destroyBody(temp)
        }

        // 重新创建地面、墙、小球
        addHorizontalWall(Vec2(0f, 0f))
        // Floor at y 0, ceiling at virtualHeight and side walls at x 0 and 13 enclose the
        // projected area.
        addHorizontalWall(Vec2(0f, virtualHeight))
        addVerticalWall(Vec2(0f, 0f))
        addVerticalWall(Vec2(13f, 0f))
        // Creates ids 0 to count - 1, each at the spawn point with the same index.
        for (n in 0 until if (imageSmallCount != 0) imageSmallCount else ballPositions.size) 
            createBall(ballPositions[n], n)

    }

    /**
     * Needs a current GL context because it sets GL state and builds textures. The blend function
     * GL_ONE, GL_ONE_MINUS_SRC_ALPHA expects premultiplied-alpha colours.
     */
    fun init(mImageReSmallId: List<BodyBitmapInfo>, mImageReBigId: List<BodyBitmapInfo>) {
        BubbleSquare.init()
        //禁用深度测试
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        //开启透明颜色混合支持
        GLES20.glEnable(GLES20.GL_BLEND)
        //设置混合方式
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        // Must run before setScreenSize for the ball count to follow the images.
        this.imageSmallCount = mImageReSmallId.size

        createSprites(mImageReSmallId, mImageReBigId)
    }

    /**
     * Each list position becomes the sprite index that draw looks up by ball id.
     */
    private fun createSprites(cards: List<BodyBitmapInfo>, bigCards: List<BodyBitmapInfo>) {
        //小头像
        for (i in cards.indices) {
            smallSprites.add(BubbleSprite(BubbleTexture(i, cards[i].bitmap, cards.size)))
        }

        for (i in bigCards.indices) {
            bigSprites.add(BubbleSprite(BubbleTexture(i, bigCards[i].bitmap, cards.size)))
        }
    }

    /**
     * Walks the world's body list rather than bodyMap, so walls are visited too and skipped by
     * their type.
     */
    fun draw() {
        //每次进行场景重绘前需要重置surface的背景颜色
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        val bodyCount = world.bodyCount
        if (bodyCount >= 0) {
            //遍历所有刚体（球）
            var body = world.bodyList
            for (n in 0 until bodyCount) {
                BubbleSquare.setColor(color)
                if (body.userData is BubbleBean) {
                    val userData = body.userData as BubbleBean
                    when (userData.type) {
                        BubbleWorldType.Ball -> {
                            //对小球的特殊操作
                            val drawWorldCenter = body.worldCenter
                            val userDataId = userData.id
                            if (null != userDataId) {
                                if (userData.isSelector) {
                                    // While animating, the selected ball's fixture grows by
                                    // speedStep each frame until it reaches maxSpeed, the radius
                                    // cap. This also enlarges its collision circle.
                                    if (userData.isAnim) {
                                        //执行动画
                                        val currentTempRadius = body.fixtureList.shape.radius  // 当前半径
                                        if (currentTempRadius < maxSpeed) {
                                            val currentRadius = body.fixtureList.shape.radius + speedStep
                                            body.fixtureList.shape.radius = currentRadius
                                        }else userData.isAnim = false

                                    }
                                    //大呼吸效果
                                    val sprite = bigSprites[userDataId]
                                    // Scale follows the current radius, so the sprite grows with
                                    // the body.
                                    val currentRadius = body.fixtureList.shape.radius
                                    val scale = currentRadius * 2 / bigScaleDivisor
                                    sprite.draw(
                                        userDataId,
                                        drawWorldCenter,
                                        body.angle,
                                        scale,
                                        this.projectionMatrix
                                    )
                                } else {
                                    // Unselected balls snap back to smallRadius each frame with no
                                    // shrinking animation.
                                    body.fixtureList.shape.radius = smallRadius
                                    val sprite = smallSprites[userDataId]
                                    val currentRadius = body.fixtureList.shape.radius
                                    val scale = currentRadius * 2 / smallScaleDivisor
                                    sprite.draw(
                                        userDataId,
                                        drawWorldCenter,
                                        body.angle,
                                        scale,
                                        this.projectionMatrix
                                    )
                                }
                            }
                        }

                        else -> {}
                    }
                }
                body = body.next
            }
        }
    }

    /* ************************************** Draw ****************************** */
}
