// Stand-in for the kkijk player library (tv.danmaku.kkijk), written from the project's calls.
package tv.danmaku.kkijk.media.player.misc;

/** Describes one track (video, audio, subtitle) of the current media. */
public interface KkITrackInfo {
}
