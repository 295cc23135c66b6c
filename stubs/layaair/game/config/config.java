// Stand-in for the LayaAir engine's configuration, with the one setting the app reads.
package layaair.game.config;

public class config {
    private static config sInstance;
    public boolean m_bCheckNetwork = true;

    public static config GetInstance() {
        if (sInstance == null) {
            sInstance = new config();
        }
        return sInstance;
    }
}
