/*
 * An empty final class with no members; nothing can extend it.
 */
package com.galmeto.kkcommon.sns;

public final class MeshowPushTaskType {
}
