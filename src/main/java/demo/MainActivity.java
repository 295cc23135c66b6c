/*
 * Starts the game in a full-screen activity that shows a splash, hosts the engine's view and
 * forwards lifecycle events to the engine plugin, then initializes the ad, attribution, analytics,
 * social and Play Games SDKs in onCreate. Shared preferences hold the first-launch time and a
 * minute count that a handler ticks for as long as the activity lives. The count sends analytics
 * events when it reaches 20 and 30 within 24 hours of that launch. The activity also serves the
 * share, leaderboard, payment and network-dialog flows, routes picker and settings results through
 * onActivityResult, and receives ad revenue messages from the AppLovin communicator.
 */
package demo;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.applovin.communicator.AppLovinCommunicator;
import com.applovin.communicator.AppLovinCommunicatorMessage;
import com.applovin.communicator.AppLovinCommunicatorSubscriber;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.cannoncraft.mihuan.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;
import com.singular.sdk.SingularLinkHandler;
import com.singular.sdk.SingularLinkParams;

import java.time.Duration;
import java.time.LocalDateTime;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.config.config;

/**
 * 应用的主类。启动的activity，
 * 只进行基本的加载，游戏内容集中在引擎中
 */
public class MainActivity extends Activity implements
        AppLovinCommunicatorSubscriber
{

    /**
     * Static handle on the splash shown in onCreate, reachable without an activity reference.
     */
    public static SplashDialog mSplashDialog;
    CallbackManager callbackManager;

    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set only after initEngine has built the plugin; the lifecycle callbacks check it so they
     * never touch mPlugin before it exists, as when onCreate finishes early for a non-root task.
     */
    boolean isLoad = false;
    boolean isExit = false;
    public static Bundle data;
    /**
     * Empty bundle passed with every Firebase event this class logs.
     */
    Bundle params = new Bundle();
    public static final int AR_CHECK_UPDATE = 1;
    /**
     * Default for the stored minute count when nothing is saved yet; it stays 0, so the first tick
     * ever stores 1.
     */
    private int mTimeMin = 0;
    private int storedTimeMin = 0;
    private boolean isOpen= false;
    private boolean storedIsOpen= false;
    /**
     * Preferences file "MyPrefs", opened in onCreate; it holds mTimeMin, isOpen and openTime and
     * is handed to the reward and share code.
     */
    SharedPreferences sharedPreferences;
    /**
     * Created with the activity on the main thread, so mCounter runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * First-launch time, read from preferences in onCreate; mCounter measures its 24-hour window
     * from it.
     */
    private LocalDateTime    openTime;
    RewardActivity rewardActivity = new RewardActivity();
    /**
     * Request code for the gallery video picker; onActivityResult treats only an OK result with
     * this code as a share. It has the same value as AR_CHECK_UPDATE.
     */
    private static final int REQUEST_VIDEO_PICK = 1;
    private static final int RC_LEADERBOARD_UI = 9004;

    //每分钟累计一次计数，24小时内达到20、30次时上报事件
    private Runnable mCounter = new Runnable() {
        @Override
        public void run() {
            // Reads the count back from preferences rather than trusting the field, so it
            // continues across launches; e.g. a stored 19 becomes 20 on this tick and fires the 20
            // events.
            storedTimeMin = sharedPreferences.getInt("mTimeMin",mTimeMin);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("mTimeMin",++storedTimeMin);
            editor.apply();
            LocalDateTime time = LocalDateTime.now();
            // Absolute difference, so a clock set before openTime still counts as inside the
            // window while the gap is under 86,400 seconds.
            if(Math.abs(Duration.between(openTime, time).getSeconds())<24*60*60){
                // Exact matches only: each milestone fires on the single tick where the count
                // lands on it, and counts past 30 report nothing.
                switch ( storedTimeMin) {
                    case 20:
                    {Singular.event("new_player_ad_times_20");
                        mFirebaseAnalytics.logEvent("new_player_ad_times_20", params);}
                        break;
                    case 30:
                    {Singular.event("new_player_ad_times_30");
                        mFirebaseAnalytics.logEvent("new_player_ad_times_30", params);}
                        break;
                }

            }else {
                // Outside the 24-hour window the counter keeps ticking but clears the reward
                // code's canRecord flag.
                RewardActivity.instance.canRecord = false;
                Log.d("时间", "run: "+storedTimeMin );
            }
            // Reschedules itself every minute; only onDestroy removes it, so it also ticks while
            // the activity is paused.
            mHandler.postDelayed(this, 60*1000);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        PlayGamesSdk.initialize(this);//Google Play游戏初始化
        sharedPreferences =  getSharedPreferences("MyPrefs", MODE_PRIVATE);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // A second launch into an existing task would otherwise build another engine; finishing
        // here keeps one instance, and the return skips all setup below.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // requestFeature must run before any content view is set, which initEngine does, so these
        // window calls come first.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        hideSystemUI();

        // Published before the splash and engine start; settingNetwork builds its dialog and opens
        // settings through this static reference.
        JSBridge.mMainActivity   = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        initEngine();

        //AppLovin
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(this);
        appLovinSdk.getSettings();
        AdSettings.setDataProcessingOptions(new String[] {});
        appLovinSdk.setMediationProvider("max");
        // Rewarded ads are created only in the callback, after the AppLovin SDK reports it is
        // initialized.
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                RewardActivity.instance.createRewardedAd(sharedPreferences,mFirebaseAnalytics);
            }
        });
        initSingularSDK();
        Share.instance.init(this,sharedPreferences,mFirebaseAnalytics);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());
        mFirebaseAnalytics.logEvent("app_open", params);

        // Reads false only until the first launch writes the flag below.
        storedIsOpen = sharedPreferences.getBoolean("isOpen", isOpen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On the first launch no openTime is stored, so now is used and then saved below;
            // later launches parse the saved value. E.g. a first start at 10:00 makes every later
            // start measure its window from 10:00.
            openTime = LocalDateTime.parse(sharedPreferences.getString("openTime", LocalDateTime.now().toString()));
            if(!storedIsOpen){
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isOpen", !storedIsOpen);
                editor.putString("openTime", openTime.toString());
                editor.apply();

            }
        }

        // Starts the minute counter at once; its first tick runs right after onCreate on the main
        // thread.
        mHandler.post(mCounter);
        // Revenue messages on this topic arrive in onMessageReceived; onDestroy unsubscribes.
        AppLovinCommunicator.getInstance(getApplicationContext()).subscribe( this, "max_revenue_events" );
    }
    //Singular SDK初始化
    private void initSingularSDK(){
        SingularConfig singularConfig = new SingularConfig("YOUR_SINGULAR_API_KEY", "YOUR_SINGULAR_SECRET").withCustomUserId("111").withLoggingEnabled().withLogLevel(1);




        // The link handler receives Singular links resolved from the launch intent.
        singularConfig.withSingularLink(getIntent(), new SingularLinkHandler() {
            @Override
            public void onResolved(SingularLinkParams params) {

                String deeplink = params.getDeeplink();
                String passthrough = params.getPassthrough();
                boolean isDeferred = params.isDeferred();
            }
        });
        Singular.init(getApplicationContext(), singularConfig);
        // PlayerRank needs this activity before any leaderboard call, so it is bound during
        // startup.
        PlayerRank.instance.init(this);
    }

    public void initEngine(){
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        // The proxy and options go in before game_plugin_init, and the engine view is fetched only
        // after init.
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "true");
        mPlugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/index.js");
        mPlugin.game_plugin_init(3);

        setContentView(mPlugin.game_plugin_get_view());

        isLoad = true;
    }
    private int googlePayViewId = R.layout.google_pay;
    private int toGooglePayBtnId = R.id.to_google_pay_btn;
    /**
     * Replaces the whole content, including the engine's view, with the payment layout; the
     * product ids are passed on only when the user taps its button.
     */
    public  void settingPayment(String [] productId) {
        setContentView(googlePayViewId);
        findViewById(toGooglePayBtnId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleQueryPurchases.instance().Init(productId);
            }
        });

    }
    /**
     * Returns true without checking when the engine config turns network checks off; otherwise
     * true only if an active network is both available and connected, and false when there is
     * none.
     */
    public boolean isOpenNetwork(Context context) {
        if(!config.GetInstance().m_bCheckNetwork)
            return true;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected();
        }
        return false;
    }

    /**
     * type becomes the request code when the settings screen opens, so it comes back in
     * onActivityResult.
     */
    public void settingNetwork(final int type){

        final AlertDialog.Builder builder = new AlertDialog.Builder(JSBridge.mMainActivity);

        builder.setTitle("连接失败，请检查网络或与开发商联系")
                .setMessage("是否对网络进行设置?");

        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent;
                    // Build.VERSION.SDK is the API level as a string; above 10 the standard
                    // wireless settings action is used, older devices get the explicit settings
                    // component.
                    if (Integer.valueOf(Build.VERSION.SDK) > 10) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    } else
                    {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }

                    JSBridge.mMainActivity.startActivityForResult(intent, type);
                } catch (Exception e)
                {
                    // If no activity handles the intent the failure is only printed and the dialog
                    // just closes.
                    e.printStackTrace();
                }
            }

        });

        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Declining closes the activity, ending the game.
                JSBridge.mMainActivity.finish();
            }
        });

        AlertDialog alert = builder.create();
        // Touching outside does not dismiss it, so the user must answer or press back.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read only on RESULT_OK, where the picker returns the chosen video's uri. Every
        // other result, including returns from the settings screen or the leaderboard, runs the
        // script callback with false.
        if (resultCode == RESULT_OK && requestCode == REQUEST_VIDEO_PICK) {
            Uri uri = data.getData();
            Log.d("分享","onActivityResult: ");
            Share.Share(uri);
        }else {
            ConchJNI.RunJS("Platform.share.callBack(false)");
        }
        // Every result also goes to the Facebook callback manager held by Share, whatever its
        // request code.
        Share.instance.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if(isLoad){
            mPlugin.game_plugin_onPause();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if(isLoad){
            mPlugin.game_plugin_onResume();
        }
        // Purchases are queried again on every resume.
        GooglePayment.instance().QueryPurchasesAsync(false );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(isLoad){
            mPlugin.game_plugin_onDestory();
        }
        // Stops the minute counter so the handler no longer holds this activity after it is gone.
        mHandler.removeCallbacks(mCounter);
        AppLovinCommunicator.getInstance( getApplicationContext() ).unsubscribe( this, "max_revenue_events" );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus change, since the bars can reappear after dialogs or other
        // windows take focus.
        hideSystemUI();
    }

    private void hideSystemUI() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the content may extend into display cutouts on the short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // Immersive mode plus layout flags that lay the content out as if the bars were hidden, so
        // showing them briefly does not resize the game.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION// hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN //hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );
    }

    public void pickVideoFromGallery() {

            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            // If no app can pick videos, nothing starts and no result arrives.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_VIDEO_PICK);
            }

    }

    public void showLeaderboard() {
        Log.d(TAG, "showLeaderboard: ");
        // The leaderboard intent is fetched asynchronously; on success it is started with
        // RC_LEADERBOARD_UI, on failure the error and login state are only logged.
        PlayGames.getLeaderboardsClient(this)
                .getLeaderboardIntent(getString(R.string.leaderboard))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        Log.d(TAG, "onSuccess: ");
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(TAG, "onFailure: "+e+Login.instance().isLoginSuccess);
                    }
                });

    }
    //AppLovinCommunicator
    @Override
    public void onMessageReceived(AppLovinCommunicatorMessage message)
    {

        if ( "max_revenue_events".equals( message.getTopic() ) )
        {

            // Keeps the latest revenue bundle in the static data field.
            data = message.getMessageData();

            double revenue = data.getDouble( "revenue" );
            String countryCode = data.getString( "country_code" );
            String networkName = data.getString( "network_name" );
            String adUnitId = data.getString( "max_ad_unit_id" );
            String placement = data.getString( "third_party_ad_placement_id" );
            String adFormat = data.getString( "ad_format" );

            // Appending an empty string turns a missing segment into the text "null" instead of a
            // null reference.
            String userSegment = data.getString( "user_segment" ) + "";
        }
    }

    @Override
    public String getCommunicatorId()
    {
        // Fixed id the communicator uses for this subscriber.
        return "mihuan";
    }
}
