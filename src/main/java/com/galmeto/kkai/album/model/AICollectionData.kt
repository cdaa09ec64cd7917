/*
 * Describes one AI-created picture that Gson parses from JSON (isInUse maps to isCurrentAIPicture
 * and key maps to paintingKey), that is passed between Android components as a Parcelable, and
 * that a multi-type list adapter shows according to itemType. Identity is the id alone, because
 * equals and hashCode ignore every other field; this is what lets the data center find and replace
 * items by id. Flags are stored as the ints 0 or 1 and are read through boolean properties.
 */
package com.galmeto.kkai.album.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

@Keep
class AICollectionData() : Parcelable, MultiItemEntity {
    var id = 0L

    var picType = 0

    //是否付费 0：否 1：是
    var paid = 0
    var width = 0
    var height = 0
    var pictureUrl: String? = null
    /**
     * Falls back to pictureUrl when no small URL is set, so it reads null only when both are null.
     */
    var smallPicUrl: String? = null
        get() = field ?: pictureUrl


    /**
     * 1-正在创作
     */
    var state = 1

    /**
     * 0-否 1-是
     */
    var isAiPicture = 0

    /**
     * 是否是当前AI形象<br></br>
     * 0-否 1-是
     */
    @SerializedName(value = "isInUse")
    var isCurrentAIPicture = 0

    @SerializedName(value = "key")
    var paintingKey: String? = null

    /**
     * 当前item类型
     */
    var viewType = 0

    /**
     * Reads in exactly the order writeToParcel writes; changing one order without the other shifts
     * every later value. Because writeToParcel goes through the smallPicUrl getter, the restored
     * object has pictureUrl in that field whenever the small URL was unset.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        picType = parcel.readInt()
        paid = parcel.readInt()
        width = parcel.readInt()
        height = parcel.readInt()
        pictureUrl = parcel.readString()
        smallPicUrl = parcel.readString()
        state = parcel.readInt()
        isAiPicture = parcel.readInt()
        isCurrentAIPicture = parcel.readInt()
        paintingKey = parcel.readString()
        viewType = parcel.readInt()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact classes, so an instance of a subclass is never equal.
        if (other?.javaClass != AICollectionData::class.java) return false
        other as AICollectionData
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }


    /**
     * Reads isAiPicture, while currentUsing reads isCurrentAIPicture.
     */
    fun getUsing() = isAiPicture == 1

    override val itemType: Int
        get() = viewType


    val isCreating: Boolean
        get() = state == 1

    /**
     * A state of 1 means creating and 5 means generating; any other value makes both false.
     */
    val isGenerating: Boolean
        get() = state == 5

    val isPaid: Boolean
        get() = paid == 1

    val currentUsing: Boolean
        get() = isCurrentAIPicture == 1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(picType)
        parcel.writeInt(paid)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(pictureUrl)
        parcel.writeString(smallPicUrl)
        parcel.writeInt(state)
        parcel.writeInt(isAiPicture)
        parcel.writeInt(isCurrentAIPicture)
        parcel.writeString(paintingKey)
        parcel.writeInt(viewType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AICollectionData> {
        override fun createFromParcel(parcel: Parcel): AICollectionData {
            return AICollectionData(parcel)
        }

        override fun newArray(size: Int): Array<AICollectionData?> {
            return arrayOfNulls(size)
        }
    }


}
