// Stand-in for Play Games' players client.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final Context mContext;

    PlayersClient(Context context) {
        mContext = context;
    }

    public Task<Player> getCurrentPlayer() {
        Player player = PlayGames.signedInPlayer(mContext);
        if (player == null) {
            return Tasks.forException(new IllegalStateException("No player is signed in"));
        }
        return Tasks.forResult(player);
    }
}
