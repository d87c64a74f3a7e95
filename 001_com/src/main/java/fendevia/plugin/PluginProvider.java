package fendevia.plugin;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.plugin.dync.DyncVersion;
import com.torbedor.iReader.plugin.dync.PluginHolder;

/**
 * 抽象的插件基类，自定义一个插件需要继承这个类，并且需要实现一些方法
 */
public abstract class PluginProvider {

    /**
     * 插件的ID
     *
     * @return 该插件的ID
     */
    public abstract String getPluginId();

    /**
     * 处理页面的参数
     *
     * @param pageName 页面名称
     * @param uri      uri 数据
     * @param type     类型
     * @return 返回处理后的参数
     */
    public abstract String[] parseArgs(String pageName, Uri uri, int type);

    /**
     * 获取页面类型
     *
     * @param pageName 页面名称
     * @param uri      uri 数据
     * @return 页面的类型
     */
    public abstract int getPageType(String pageName, Uri uri);

    /**
     * 处理 bundle 数据
     *
     * @param pageName 页面名称
     * @param uri      uri 数据
     * @param bundle   捆绑数据
     * @param type     处理的类型
     * @return 处理完成的数据
     */
    public Bundle processBundle(String pageName, Uri uri, Bundle bundle, int type) {
        // Default passes the bundle through unchanged.
        return bundle;
    }

    /**
     * 创建插件的持有者
     *
     * @param pageName 页面名称
     * @param uri      uri 数据
     * @param bundle   捆绑数据
     * @param type     类型
     */
    public PluginHolder createHolder(String pageName, Uri uri, Bundle bundle, int type) {
        // parseArgs must return exactly four entries: id, version, page name, extra; anything else
        // means no holder.
        String[] args = parseArgs(pageName, uri, type);
        if (args == null || args.length != 4) {
            return null;
        }

        PluginHolder holder = new PluginHolder();
        holder.mPluginId = args[0];
        // args[1] must parse as a double, such as "1.5", or NumberFormatException is thrown.
        holder.mPluginVersion = Double.parseDouble(args[1]);
        holder.mPageName = args[2];
        holder.mExtra = args[3];
        holder.bundle = processBundle(pageName, uri, bundle, type);

        return holder;
    }


    public boolean isAvailable() {
        return true;
    }

    /**
     * 插件所支持的 SDK 版本
     *
     * @return 支持的版本
     */
    public String getRequiredVersion() {
        // Hosts below dync version 700 get "0"; others get String.valueOf(Integer.MAX_VALUE), i.e.
        // "2147483647".
        return String.valueOf(DyncVersion.getVersion() < 700 ? 0 : Integer.MAX_VALUE);
    }
}
