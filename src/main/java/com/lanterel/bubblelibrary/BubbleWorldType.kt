package com.lanterel.bubblelibrary

/**
 * What a body of the bubble world is: a wall of the box or a ball.
 */
enum class BubbleWorldType {
    Wall,
    Ball
}
