package demo;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The app's side of the engine's runtime proxy. The engine asks nothing of it here.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {

    public RuntimeProxy(MainActivity activity) {
    }
}
