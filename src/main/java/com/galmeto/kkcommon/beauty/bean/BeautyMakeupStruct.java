/*
 * Holds one makeup category (a type id, display name, icon URL and a list of makeup items) so it
 * can be copied and compared by callers. Equality works at two levels: a struct matches another
 * with the same typeId whatever its list holds, and an item matches another with the same makeupId
 * and id whatever its strength. clone() copies the struct and each item, so editing strengths on
 * the copy leaves the source untouched.
 */
package com.galmeto.kkcommon.beauty.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Keep
public class BeautyMakeupStruct implements Cloneable, Serializable {
    public int typeId;
    public String name;
    public String iconUrl;
    public List<BeautyMakeupItem> makeupList;

    @Keep
    public static class BeautyMakeupItem implements Cloneable, Serializable {
        public int makeupId;// 组合id
        public int id;// 美妆id
        public int strength;//美妆强度

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            BeautyMakeupItem that = (BeautyMakeupItem) o;
            // Strength is left out, so two items with the same ids but different strengths are
            // equal and hash alike.
            return makeupId == that.makeupId && id == that.id;
        }

        @Override
        public int hashCode() {
            return Objects.hash(makeupId, id);
        }

        @NonNull
        @Override
        protected BeautyMakeupItem clone() {
            BeautyMakeupItem item = new BeautyMakeupItem();
            item.makeupId = makeupId;
            item.id = id;
            item.strength = strength;
            return item;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BeautyMakeupStruct that = (BeautyMakeupStruct) o;
        // Only typeId counts, so two structs with different names or item lists still compare
        // equal.
        return typeId == that.typeId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(typeId);
    }

    @NonNull
    @Override
    public BeautyMakeupStruct clone() {
        BeautyMakeupStruct struct = new BeautyMakeupStruct();
        struct.typeId = typeId;
        struct.name = name;
        struct.iconUrl = iconUrl;
        // The copy always gets a fresh, non-null list, empty when the source list is null.
        struct.makeupList = new ArrayList<>();
        if (null != makeupList) {
            for (BeautyMakeupItem item : makeupList) {
                // Each item is cloned rather than shared, so changes to an item's strength on the
                // copy never reach the original.
                struct.makeupList.add(item.clone());
            }
        }
        return struct;
    }
}
