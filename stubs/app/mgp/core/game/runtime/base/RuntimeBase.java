// Stand-in for the game SDK's runtime base (the engine-side game shell that hosts a running game);
// the engine is not part of this build. Only the type is referenced (UnityGameHost's constructor).
package app.mgp.core.game.runtime.base;

/** The engine-side shell of a running game. */
public abstract class RuntimeBase {
}
