/*
 * Checks Google sign-in and the leaderboard from the game script's entry points. A signed-in
 * player is simulated by adding a Google account to the shadow AccountManager.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.cannoncraft.mihuan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class PlayGamesTest extends AppTest {

    private void signIn() {
        shadowOf(AccountManager.get(activity)).addAccount(new Account("ada@example.com", "com.google"));
    }

    @Test
    public void signInSendsPlayerInfo() {
        ShadowLog.clear();
        // With no account, Init is expected to send nothing.
        Login.instance().Init();
        idle();
        assertTrue(js().isEmpty());

        signIn();
        Login.instance().Init();
        idle();
        // Expected user info: uid is the account name, nickName is its part before @, and authCode
        // is 36 characters of hex digits and dashes.
        assertTrue(lastJs().matches("Platform\\._gg\\.SetUserInfo\\(\\{\"uid\":\"ada@example.com\",\"country\":\"US\",\"nickName\":\"ada\",\"authCode\":\"[-0-9a-f]{36}\"}\\)"));
        assertTrue(Login.instance().isLoginSuccess);

        // The player lookup fails after the authentication check succeeded.
        ShadowLog.clear();
        // The account is removed after Init returns but before the looper runs, so only the posted
        // part sees it gone.
        Login.instance().Init();
        shadowOf(AccountManager.get(activity)).removeAllAccounts();
        idle();
        assertTrue(js().isEmpty());
    }

    @Test
    public void leaderboardShowsSubmittedScore() {
        // Not signed in, no leaderboard screen opens. Signed in, it opens with request code 9004
        // and the score 12.9 arrives truncated to 12.
        AD.setPlayerRank(12.9);
        AD.showPlayerRank();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        signIn();
        AD.setPlayerRank(12.9);
        AD.showPlayerRank();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9004, started.requestCode);
        assertEquals(activity.getString(R.string.leaderboard), started.intent.getStringExtra("leaderboard_id"));
        assertEquals(12L, started.intent.getLongExtra("score", -1));
        assertFalse(activity.isFinishing());
    }
}
