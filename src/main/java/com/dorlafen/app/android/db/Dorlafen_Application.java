/*
 * Sets up process-wide services when the app starts: it warns by toast if no network is connected,
 * starts JPush, creates an image disk-cache folder on external storage and initialises the global
 * ImageLoader with it. It also supplies the Piwik analytics tracker that PiwikApplication asks
 * for, building it once on first request from the server URL and site id in Constant. When the
 * system reports memory pressure, it flushes that tracker's buffered events. The tracker field is
 * the state shared between getTracker and the memory callbacks.
 */
package com.dorlafen.app.android.db;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dorlafen.app.android.piwik.Piwik;
import com.dorlafen.app.android.piwik.PiwikApplication;
import com.dorlafen.app.android.piwik.Tracker;
import com.dorlafen.app.android.util.HexChange;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.net.MalformedURLException;

/*
    description: 
        JPush推送消息配置
*/
public class Dorlafen_Application extends PiwikApplication {

    /**
     * Stays null until the first getTracker call, so the memory callbacks check for null before
     * dispatching.
     */
    private Tracker mPiwikTracker;

	@Override
	public void onCreate() {
        super.onCreate();

        //先检查网络是否可用
        if (!isNetworkAvailable(this)) {
            // The toast only warns; startup carries on with push and image setup even when
            // offline.
            Toast.makeText(getApplicationContext(), "网络不可用，请先检查您的网络！", Toast.LENGTH_LONG).show();
        }

        JPushInterface.setDebugMode(false); 	//关闭调试日志
        JPushInterface.init(this);     			// 初始化 JPush   

        if (!isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), "网络不可用，请先检查您的网络！", Toast.LENGTH_LONG).show();
        }
        //先创建Mounted的缓存路径，再做配置imageloader
        File csdcard = Environment.getExternalStorageDirectory();
        String pathImg = csdcard.getAbsolutePath();

        // The cache folder is named after the package, e.g. <external
        // storage>/com.dorlafen.app.android, and is created before the loader config refers to it.
        File diskchechfile = new File(pathImg + "/" + getPackageName());

        if (!diskchechfile.exists()) {
            diskchechfile.mkdirs();
        }

        // Decoded images are held in memory at no more than 480x800, and only one size per image
        // is kept. Three loader threads run at priority NORM_PRIORITY - 2 (3). LIFO order loads
        // the newest request first, which suits fast scrolling lists.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100) // 缓存的文件数量
                .diskCache(new UnlimitedDiskCache(diskchechfile))
                .writeDebugLogs()
                .build();

        // ImageLoader must be initialised before any display call, which is why this runs in
        // Application.onCreate ahead of every activity.
        ImageLoader.getInstance().init(config);
	}

    /*
        description:
            判断网络是否可用
        parameters:
            Context
        return:
            boolean
    */
	public boolean isNetworkAvailable(Context activity) {
        // The application context is used for the system service, so any Context works as the
        // argument.
        Context context = activity.getApplicationContext(); 
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理） 
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 

        // With no connectivity service, the device is treated as offline.
        if (connectivityManager == null) { 
            return false; 
        } 
        else { 
            // 获取网络连接管理的对象 
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo(); 

            // A null or empty list falls through to false.
            if (networkInfo != null && networkInfo.length > 0) { 
                for (int i = 0; i < networkInfo.length; i++) { 
                   // 判断当前网络状态是否为连接状态 
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) { 
                        return true; 
                    } 
                } 
            } 
        } 
        return false; 
    } 

	@Override
    public Piwik getPiwik() {
        return Piwik.getInstance(this);
    }
	
    /*
        description:
            piwik的地址
        paramenters:
            无
        return:
            Tracker
    */
    @Override
    public synchronized Tracker getTracker() {
        // Synchronized lazy creation means concurrent callers share one tracker built once.
        if (mPiwikTracker == null) {
            try {
                mPiwikTracker = getPiwik().newTracker(getTrackerUrl(), getSiteId());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A bad URL stops the app rather than leaving the tracker null.
                throw new RuntimeException("Tracker URL was malformed.");
            }
        }

        return mPiwikTracker;
    }

    /*
        description:
            piwik的url
        paramenters:
            无
        return:
            String
    */
    @Override
    public String getTrackerUrl() {
        return Constant.PIWIKSERVER_URL;
    }
    
    /*
        description:
            piwik的SITE_ID
        paramenters:
            无
        return:
            Integer
    */
    @Override
    public Integer getSiteId() {
        // The site id is stored as a string in Constant and converted by HexChange.stringToInt.
        return HexChange.stringToInt(Constant.PIWIKSITSITEID);
    }

    /*
        description:
            返回系统内存过低，发送广播到各应用
        paramenters:
            无
        return:
            void
    */
    @Override
    public void onLowMemory() {
        // Buffered actions should probably be dispatched to free some memory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && mPiwikTracker != null) {
            // onTrimMemory only exists from API 14, so on older devices this callback is the one
            // that flushes buffered events.
            mPiwikTracker.dispatch();
        }
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        // Buffered actions should probably be dispatched to free some memory.
        if (level == TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_COMPLETE) {
            // Flushing happens only when the UI is hidden or the process is about to be dropped;
            // other trim levels leave the buffer alone.
            if (mPiwikTracker != null) {
                mPiwikTracker.dispatch();
            }
        }
        super.onTrimMemory(level);
    }

}
