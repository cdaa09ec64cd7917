/*
 * Keeps one shared record per process of which user ids count as audience and which as virtual
 * characters, plus the current list of room members. addAudienceId and addVirtualId keep each id
 * in only one of the two lists, while addIds replaces both lists with the values given. Member
 * changes run under memLock. reset empties both id lists and the members, and clears the loaded
 * flag.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date

import com.galmeto.kkcommon.struct.RoomMember
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser
import kotlin.LazyThreadSafetyMode

/**
 * 包含声音角色的观众管理
 */
class MetaDateAudienceManager private constructor() {

    companion object {
        /**
         * The object is built on first access, and the synchronized lazy mode makes concurrent
         * first calls share that one object.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MetaDateAudienceManager()
        }
    }

    private var loaded: Boolean = false

    fun setLoaded(isLoaded: Boolean) {
        this.loaded = isLoaded
    }

    fun getLoaded(): Boolean {
        return this.loaded
    }

    var audienceMode: Boolean = false
        private set

    /**
     * The property setter is private, so this method is the only way to change audienceMode from
     * outside the class.
     */
    fun setAudienceMode(enable: Boolean) {
        audienceMode = enable
    }

    private val audienceIds = ArrayList<Long>()
    private val virtualIds = ArrayList<Long>()
    private val memLock = Any()

    private var members = ArrayList<RoomMember>()

    // 一个 id 只会出现在观众或虚拟角色其中一个列表里
    fun addVirtualId(id: Long) {
        if (!virtualIds.contains(id)) {
            virtualIds.add(id)
        }
        if (audienceIds.contains(id)) {
            audienceIds.remove(id)
        }
    }

    fun addAudienceId(id: Long) {
        if (!audienceIds.contains(id)) {
            audienceIds.add(id)
        }
        if (virtualIds.contains(id)) {
            virtualIds.remove(id)
        }
    }

    fun containsAudience(id: Long): Boolean {
        return audienceIds.contains(id)
    }

    fun containsVirtual(id: Long): Boolean {
        return virtualIds.contains(id)
    }

    fun clearIds() {
        audienceIds.clear()
        virtualIds.clear()
    }

    /**
     * Both lists are cleared first, so a null argument leaves that list empty.
     */
    fun addIds(keys: List<Long>?, vkeys: List<Long>?) {
        clearIds()
        keys?.let { audienceIds.addAll(keys) }
        vkeys?.let { virtualIds.addAll(vkeys) }
    }

    fun loadMembers(parser: RoomMemListParser?) {
        synchronized(memLock) {
            members.clear()
            parser?.members?.let {
                members.addAll(it)
            }
        }
    }

    fun removeMember(member: RoomMember?) {
        synchronized(memLock) {
            if (member != null) {
                members.remove(member)
            }
        }
    }

    fun refreshMember(member: RoomMember?) {
        synchronized(memLock) {
            if (member != null) {
                // Removing before adding replaces an equal, stale entry with the given object and
                // moves it to the end of the list.
                members.remove(member)
                members.add(member)
            }
        }
    }

    fun findMember(userId: Long): RoomMember? {
        synchronized(memLock) {
            // 以 userId 构造临时对象，借助 equals 查找列表中的成员
            val profile = RoomMember().apply {
                setUserId(userId)
            }
            val index = members.indexOf(profile)
            if (index != -1) {
                return members[index]
            }
        }
        return null
    }

    fun reset() {
        clearIds()
        synchronized(memLock) {
            members.clear()
        }
        loaded = false
    }

}
