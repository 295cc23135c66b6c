// Stand-in for the LayaAir engine's runtime proxy interface: what the engine asks of its host app.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
