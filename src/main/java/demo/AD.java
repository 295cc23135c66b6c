package demo;

import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;

import layaair.game.browser.ConchJNI;

/**
 * 广告管理类
 * 功能：管理激励视频广告和分享功能
 */
public class AD {
    // 激励视频广告实例
    static RewardActivity rewardActivity = new RewardActivity();

    // Facebook 分享相关变量
    private static ShareDialog shareDialog;
    private static CallbackManager callbackManager;

    /**
     * 显示激励视频广告
     */
    private static void ShowMaxRV() {
        System.out.println("----- js/ts 调用了 java 函数 --打开激励视频");
        // Goes through RewardActivity.instance, not the rewardActivity field above, so a shared
        // instance must already exist when the script asks for a video.
        RewardActivity.instance.showAd();
    }

    /**
     * 激励视频回调（javascript调用）
     * 通过 JNI 直接通知 JavaScript 视频回调成功
     */
    public static void showRewardVideo() {
        // Always reports true to the script. Nothing here checks whether a video was actually
        // watched.
        ConchJNI.RunJS("Platform.video.callBack(true)");
    }

    /**
     * 用户分享视频
     * 供 JavaScript 调用，触发分享操作
     */
    public static void Share(){
        Share.instance.UserShareVideo();
    }

    // 显示插页广告
    public static void showInterstitial(){

    }

    // 显示原生广告
    public static void showNativeAd(){

    }

    // 关闭原生广告
    public static void closeNativeAd(){

    }

    /**
     * 显示玩家排行榜弹窗
     * 供 JavaScript 调用
     */
    public static void showPlayerRank(){
        Log.d("ContentValues", "ShowPlayerRank: ");
        PlayerRank.instance.showPlayerRank();
    }

    /**
     * 设置玩家排行榜数据
     * 供 JavaScript 调用
     * @param score 玩家分数
     */
    public static void setPlayerRank(double score){
        Log.d("ContentValues", "setPlayerRank: ");
        // The script passes a double; the cast drops the fraction toward zero, so 12.9 is sent as
        // 12.
        PlayerRank.instance.setPlayerRank((int) score);
    }

}
