// Stand-in for Play Games' leaderboards (a service that can't be had here): the signed-in player's
// best score of each leaderboard is kept in this app's preferences; the leaderboard screen is
// started with an Intent that carries the leaderboard id and that best score.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    public static final String EXTRA_SCORE = "score";
    private final Context mContext;

    LeaderboardsClient(Context context) {
        mContext = context;
    }

    public void submitScore(String leaderboardId, long score) {
        Player player = PlayGames.signedInPlayer(mContext);
        if (player == null) {
            return;
        }
        String key = player.getPlayerId() + "/" + leaderboardId;
        if (scores().getLong(key, Long.MIN_VALUE) < score) {
            scores().edit().putLong(key, score).apply();
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Player player = PlayGames.signedInPlayer(mContext);
        if (player == null) {
            return Tasks.forException(new IllegalStateException("No player is signed in"));
        }
        String key = player.getPlayerId() + "/" + leaderboardId;
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        if (scores().contains(key)) {
            intent.putExtra(EXTRA_SCORE, scores().getLong(key, 0));
        }
        return Tasks.forResult(intent);
    }

    private SharedPreferences scores() {
        return mContext.getSharedPreferences("play_games_scores", Context.MODE_PRIVATE);
    }
}
