/*
 * Singleton that routes leaderboard display and score submission through the activity bound by
 * init, which must run before either call since both use that activity.
 */
package demo;

import static android.content.ContentValues.TAG;

import android.util.Log;

import com.cannoncraft.mihuan.R;
import com.google.android.gms.games.PlayGames;

public class PlayerRank {
    private MainActivity mainActivity;
    public static PlayerRank instance =  new PlayerRank();
    public void init(MainActivity mainActivity){
        this.mainActivity  = mainActivity;
    }
    public void showPlayerRank(){
            mainActivity.showLeaderboard();
    }
    /**
     * Submits the score to the leaderboard id held in resources.
     */
    public void setPlayerRank(int score){
        Log.d(TAG, "setPlayerRank: ");
        PlayGames.getLeaderboardsClient(mainActivity)
                .submitScore(mainActivity.getString(R.string.leaderboard), score);
    }
}
