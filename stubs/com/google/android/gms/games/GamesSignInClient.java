// Stand-in for Play Games' sign-in client (a sign-in service that can't be had here).
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GamesSignInClient {
    private final Context mContext;

    GamesSignInClient(Context context) {
        mContext = context;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedInPlayer(mContext) != null));
    }

    /** A new one-time code for each call of a signed-in player. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (PlayGames.signedInPlayer(mContext) == null) {
            return Tasks.forException(new IllegalStateException("No player is signed in"));
        }
        return Tasks.forResult(UUID.randomUUID().toString());
    }
}
