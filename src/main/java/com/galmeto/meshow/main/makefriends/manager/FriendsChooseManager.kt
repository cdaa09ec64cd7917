/*
 * Keeps one selected-option index, starting at -1, on a single instance created by a private
 * holder and kept in a private companion field.
 */
package com.galmeto.meshow.main.makefriends.manager

class FriendsChooseManager private constructor() {
    //所选的选项
    private var selectedIndex = -1


    companion object {
        private val instance = SingletonHolder.getInstance()
    }

    private object SingletonHolder {
        private val manager = FriendsChooseManager()

        fun getInstance(): FriendsChooseManager {
            return manager
        }
    }

}
