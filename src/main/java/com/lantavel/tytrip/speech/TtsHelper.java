/*
 * Sets up the text-to-speech SDK and drives its players. The constructor loads account info,
 * initialises the SDK with parameters from buildInitParam and checks authorisation with checkAuth.
 * At the first failure it shows a toast and returns early, and it records no flag of success.
 * Exceptions in the constructor are printed and swallowed. createPlayer builds a TTSPlayer for a
 * capability key; play, given the same key, stops a busy player and then synthesises and plays
 * text.
 */
package com.lantavel.tytrip.speech;

import android.content.Context;
import android.os.Environment;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.StorageManager;
import com.lantavel.tytrip.util.ToastUtils;
import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.sinovoice.hcicloudsdk.common.AuthExpireTime;
import com.sinovoice.hcicloudsdk.common.InitParam;
import com.sinovoice.hcicloudsdk.common.tts.TtsConfig;
import com.sinovoice.hcicloudsdk.common.tts.TtsInitParam;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 语音合成初始化帮助类
 */
public class TtsHelper {

    private AppLogger log = new AppLogger(TtsHelper.class);

    private TtsConfig playerConfig;
    private TtsConfig recordConfig;  // 播放时使用的合成参数

    public TtsHelper(Context context) {
        try {
            // buildInitParam reads the cloud URL and keys from this same HciCloudAccount
            // singleton, so the account must load first.
            if (!HciCloudAccount.getInstance().loadAccountInfo(context)) {
                ToastUtils.showShortToast(context, "语音合成初始化失败");
                return;
            }
            InitParam param = buildInitParam(context);
            // 初始化
            int initResult = HciCloudSys.hciInit(param.getStringConfig(), context);
            // Result codes 0 and 101 both let setup continue; any other code stops it with a
            // toast.
            if (initResult != 0 && initResult != 101) {
                ToastUtils.showShortToast(context, context.getText(R.string.request_fail));
                return;
            }
            //检查授权
            if (checkAuth() != 0) {
                ToastUtils.showShortToast(context, context.getText(R.string.request_fail));
                // The SDK was initialised above, so it is released again when the authorisation
                // check fails.
                HciCloudSys.hciRelease();
                return;
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    public TTSPlayer createPlayer(Context context, String ttSkey, TTSPlayerListener listener) {
        // 参数通过 TtsInitParam 类设置,设置完成后通过 getStringConfig 方法生成配置字符串
        TtsInitParam initParam = new TtsInitParam();
        // 数据路径：应用目录下的 lib 目录
        String dataPath = context.getFilesDir().getAbsolutePath().replace("files", "lib");

        // 设置 TTS 资源文件路径
        initParam.addParam("dataPath", dataPath);
        // 设置 TTS 能力
        initParam.addParam("initCapKeys", ttSkey);

        initParam.addParam("fileFlag", "android_so");

        // 创建一个播放器对象
        TTSPlayer player = new TTSPlayer();
        playerConfig = new TtsConfig();
        // 初始化播放器
        player.init(initParam.getStringConfig(), listener);
        return player;
    }

    public void play(Context context, TTSPlayer player, String ttSkey, String content) {
        // The synthesis config is rebuilt on every call, so capKey follows the ttSkey passed here.
        recordConfig = new TtsConfig();
        // 设置音频格式
        recordConfig.addParam("audioFormat", "pcm16k16bit");
        recordConfig.addParam("capKey", ttSkey);
        recordConfig.addParam("speed", "5");
        recordConfig.addParam("property", "cn_xiaokun_common");

        // 播放器状态为 2 或 3 时先停止它
        if (player.getPlayerState() == 2 || player.getPlayerState() == 3) {
            // A failing stop is printed and ignored; the state check below still decides whether
            // to play.
            try { player.stop();
            } catch (Exception e) {e.printStackTrace();}
        }
        // 将文本转写为声音并播放
        if (player.getPlayerState() == 1) {
            // Plays only when the state is 1 after the optional stop; any other state shows an
            // error toast instead.
            player.play(content, recordConfig.getStringConfig());
        } else ToastUtils.showShortToast(context, "播放器内部状态错误");
    }

    public void stop(TTSPlayer player) {
        // Safe to call with null, and stops only when the player reports it can stop.
        if (player != null && player.canStop()) player.stop();
    }

    /**
     * 构建灵云 SDK 的初始化参数
     */
    private InitParam buildInitParam(Context context) {
        // Authorisation files are read from the voice directory given by StorageManager; logs go
        // to its log directory.
        File authPath = StorageManager.getVoiceDir(context);
        File logPath = StorageManager.getLogDir(context);
        String sdPath = authPath.getAbsolutePath();
        // 授权文件所在路径
        InitParam initParam = new InitParam();
        initParam.addParam("authPath", sdPath);
        // 是否自动访问云授权
        initParam.addParam("autoCloudAuth", "no");
        // 灵云云服务的接口地址
        initParam.addParam("cloudUrl", HciCloudAccount.getInstance().getCloudUrl());
        // SDK 开发key
        initParam.addParam("developerKey", HciCloudAccount.getInstance().getDeveloperKey());
        // 应用的 appKey
        initParam.addParam("appKey", HciCloudAccount.getInstance().getAppKey());
        // 配置日志参数
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Logging parameters are added only when external storage is mounted; otherwise the
            // SDK gets none.
            String logFileRoot = logPath.getAbsolutePath();
            // 日志文件地址
            File logDirFile = new File(logFileRoot);
            // Creates the log directory and any missing parents before the SDK is pointed at it.
            if (!logDirFile.exists()) logDirFile.mkdirs();
            // 日志的路径
            initParam.addParam("logFilePath", logFileRoot);
            // 日志数目
            initParam.addParam("logFileCount", "5");
            // 日志大小
            initParam.addParam("logFileSize", "1024");
            // 日志等级
            initParam.addParam("logLevel", "5");
        }
        return initParam;
    }

    /**
     * 检查授权, 获取有效期
     */
    private int checkAuth() {
        // Returns 0 when authorisation is valid; otherwise it returns the SDK's result code.
        AuthExpireTime objExpireTime = new AuthExpireTime();
        int initResult = HciCloudSys.hciGetAuthExpireTime(objExpireTime);
        if (initResult == 0) {
            // 获取授权文件成功, 显示授权文件的有效期
            Date date = new Date(objExpireTime.getExpireTime() * 1000L);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            log.verbose("expire time: " + dateFormat.format(date));

            // The expiry is in seconds; multiplying by 1000L compares it in long milliseconds with
            // the clock. Still-valid authorisation returns 0 without calling hciCheckAuth.
            if (objExpireTime.getExpireTime() * 1000L > System.currentTimeMillis()) {
                log.verbose("checkAuth success");
                return initResult;
            }
            // 已过期则重新检查授权
        }

        // Reached when the expiry query fails or the authorisation has expired; the hciCheckAuth
        // code is returned unchanged, with 0 meaning success.
        initResult = HciCloudSys.hciCheckAuth();
        if (initResult == 0) log.verbose("checkAuth success");
        else log.verbose("checkAuth failed: " + initResult);
        return initResult;
    }

}
