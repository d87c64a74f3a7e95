/*
 * Stores, in shared preferences, which TTS voices a book's response offered, and rebuilds that
 * response later from storage. cacheVoiceData is the entry point. For a supported scheme "C"
 * response with at least one voice, it writes the book-to-voices index, then one JSON entry per
 * voice, then trims the index. Any other response removes the book's index entry. The index is one
 * string under KEY_VOICE_AND_BOOK, shaped like "b1#v1#v2,b2#v3". getCacheData parses that string
 * and loads each voice's JSON from its own key.
 */
package com.torbedor.iReader.read.TtsNew.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.bean.ResponseBean;
import com.torbedor.iReader.read.TtsNew.bean.ResponseVoiceBean;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;

/**
 * @Description : 缓存电子书朗读信息工具类
 */
public class TTSVoiceCacheUtils {
    /**
     * The scheme value a response must carry to be cached; any other scheme clears the book's
     * entry instead.
     */
    private static String PLAN_C = "C";//只有返回方案为C的时候才进行缓存
    public static String KEY_VOICE_AND_BOOK = "tts_voice_and_book_cache_key";//key存储中，缓存每一本书id对应的音色id的
    /**
     * Each cacheVoiceData call adds at most one index entry and cleanCacheIfNeed drops at most
     * one, so a 20-entry index goes to 21 and back to 20.
     */
    public static int MAX_CACHE_NUM = 20;//最多容纳20本书的缓存。
    /**
     * Separates the book id from its voice ids, and the voice ids from each other. Ids must not
     * contain '#' or ',' or the splits below break them apart.
     */
    public static String SYMBOL = "#";//标识
    /**
     * Separates one book's entry from the next in the index string.
     */
    public static String SYMBOL_TWO = ",";//标识
    /**
     * Appended after a voice id to form that voice's detail key, e.g. voice "v1" is stored under
     * "v1tts_suffix".
     */
    public static String KEY_SUFFIX = "tts_suffix";//音色id存储的key值

    /**
     * 缓存当前书id和音色id
     *
     * @param bookId 书id
     * @param list   模型列表
     */
    private static void cacheBookIdToVoice(String bookId, ArrayList<ResponseVoiceBean> list) {
        String dataCache = PluginRely.getSPString(KEY_VOICE_AND_BOOK, "");
        String serverVoice = getServerVoice(list);
        // Example: book "123" with voices v1 and v2 gives "123#v1#v2".
        String nowString = bookId + SYMBOL + serverVoice;
        // The first entry is stored alone, so the index never starts with a comma.
        if (TextUtils.isEmpty(dataCache)) {
            PluginRely.setSPString(KEY_VOICE_AND_BOOK, nowString);
            if (PluginRely.isDebuggable()) {
                LOG.E("TTSVoiceCacheUtils", "本次缓存后数据为：" + nowString);
            }
            return;
        }
        String[] cachDataArray = dataCache.split(SYMBOL_TWO);
        boolean haveCache = false;
        for (int i = 0; i < cachDataArray.length; i++) {
            String s = cachDataArray[i];
            // Matching on "bookId#" rather than "bookId" keeps book "12" from matching an entry
            // for "123".
            if (s.startsWith(bookId + SYMBOL)) {
                //如果包括了，说明本书已经存储了，如果没包括说明本书还未存储过
                haveCache = true;
                if (!s.equals(nowString)) {
                    // Only this book's entry is swapped for the new text. An update keeps
                    // the book's position, so refreshing a book does not protect it from eviction.
                    cachDataArray[i] = nowString;
                    dataCache = TextUtils.join(SYMBOL_TWO, cachDataArray);
                }
                break;
            }
        }
        if (!haveCache) {
            // New books go to the end, which keeps the index ordered oldest first for the eviction
            // in cleanCacheIfNeed.
            dataCache = dataCache + SYMBOL_TWO + nowString;
        }
        PluginRely.setSPString(KEY_VOICE_AND_BOOK, dataCache);
        if (PluginRely.isDebuggable()) {
            LOG.E("TTSVoiceCacheUtils", "本次缓存后数据为：" + dataCache);
        }
    }

    /**
     * 缓存查询到的电子书音色信息
     *
     * @param bookId 书id
     * @param data   音色信息
     */
    public static void cacheVoiceData(String bookId, ResponseBean data) {
        try {
            if (data == null) {
                if (PluginRely.isDebuggable()) {
                    LOG.E("TTSVoiceCacheUtils", "缓存传入数据为空");
                }
                return;
            }
            // Any exception here, including one from a null scheme, falls to the catch and the
            // cache is left as far as it got.
            if (data.isSupport() && data.getScheme().equals(PLAN_C) && data.getVoices() != null && data.getVoices().size() > 0) {
                //当方案是支持C的时候进行缓存
                //先缓存每本书籍id跟音色id的映射关系
                cacheBookIdToVoice(bookId, data.getVoices());
                //之后再缓存每个音色的详情信息
                cacheVoiceDetailData(data.getVoices());
                //更新完数据之后进行删除
                cleanCacheIfNeed();
            } else {
                //当缓存的数据不是支持方案C的时候,那么需要把对应的缓存清楚掉
                LOG.E("TTSVoiceCacheUtils", "需要对应书籍信息清除：" + bookId);
                // Only the index entry is removed here; the per-voice detail keys written earlier
                // stay in storage.
                clearCertainBook(bookId);
            }
        } catch (Exception e) {
            if (PluginRely.isDebuggable()) {
                LOG.E("TTSVoiceCacheUtils", "缓存出错：" + e.getMessage());
            }
        }
    }

    /**
     * 缓存每个音色对应的信息数据
     *
     * @param list 模型列表
     */
    private static void cacheVoiceDetailData(ArrayList<ResponseVoiceBean> list) {
        for (ResponseVoiceBean bean : list) {
            // The detail key depends on the voice id only, so books that share a voice share one
            // entry, and the latest write wins.
            PluginRely.setSPString(bean.getVoice() + KEY_SUFFIX, JSON.toJSONString(bean));
        }
    }

    /**
     * 判断SP存储中对应的数据是否需要清除
     */
    private static void cleanCacheIfNeed() {
        String dataCache = PluginRely.getSPString(KEY_VOICE_AND_BOOK, "");
        if (TextUtils.isEmpty(dataCache)) {
            return;
        }
        String[] cachDataArray = dataCache.split(SYMBOL_TWO);
        // With 21 entries "a#x,b#y,...", the substring skips "a#x" plus its comma and leaves
        // "b#y,...".
        if (cachDataArray.length > MAX_CACHE_NUM) {
            //超过了最大缓存数量的时候，需要清理，默认清第一个，也就是最早添加缓存的那本书
            String nowCach = dataCache.substring(cachDataArray[0].length() + SYMBOL_TWO.length());
            PluginRely.setSPString(KEY_VOICE_AND_BOOK, nowCach);
            if (PluginRely.isDebuggable()) {
                LOG.E("TTSVoiceCacheUtils", "发生清除后数据为：" + nowCach + "  本次清除数据为：" + cachDataArray[0]);
            }
        }
    }

    /**
     * 清除某一本书的所有缓存
     *
     * @param bookId 书id
     */
    private static void clearCertainBook(String bookId) {
        String dataCache = PluginRely.getSPString(KEY_VOICE_AND_BOOK, "");
        if (TextUtils.isEmpty(dataCache)) {
            return;
        }
        // A cheap substring test first; the real match is the "bookId#" prefix check on each
        // entry.
        if (dataCache.contains(bookId)) {
            String[] cachDataArray = dataCache.split(SYMBOL_TWO);
            for (int i = 0; i < cachDataArray.length; i++) {
                if (cachDataArray[i].startsWith(bookId + SYMBOL)) {
                    // The last entry has no trailing separator. Removing it also removes the
                    // separator before it, so no dangling comma is left behind.
                    if (i == cachDataArray.length - 1) {
                        //最后一个不需要拼接逗号
                        dataCache = dataCache.substring(0, Math.max(dataCache.lastIndexOf(cachDataArray[i]) - SYMBOL_TWO.length(), 0));
                    } else {
                        // Example "a#1,b#2,c#3" removing b: the leading comma makes
                        // ",a#1,b#2,c#3", the replace gives ",a#1,c#3", and the substring strips
                        // the added comma to "a#1,c#3". The leading comma lets the first entry
                        // match the same pattern.
                        dataCache = (SYMBOL_TWO + dataCache).replace(SYMBOL_TWO + cachDataArray[i] + SYMBOL_TWO, SYMBOL_TWO).substring(SYMBOL_TWO.length());
                    }
                    break;
                }
            }
            if (PluginRely.isDebuggable()) {
                LOG.E("TTSVoiceCacheUtils", "需要对应书籍信息清除：" + bookId + ";;" + "清除后为：" + dataCache);
            }
            PluginRely.setSPString(KEY_VOICE_AND_BOOK, dataCache);
        }
    }

    /**
     * 获取缓存的模型详情
     *
     * @param bookId 书id
     * @return 模型列表
     */
    public static ResponseBean getCacheData(String bookId) {
        // Stays null when the index is empty, the book is absent, no voice detail is found, or
        // parsing throws.
        ResponseBean cacheBean = null;
        try {
            String dataCache = PluginRely.getSPString(KEY_VOICE_AND_BOOK, "");
            if (TextUtils.isEmpty(dataCache)) {
                //当前缓存为空，直接返回null
                return cacheBean;
            } else {
                ArrayList<ResponseVoiceBean> listCache = new ArrayList<>();
                String[] cachDataArray = dataCache.split(SYMBOL_TWO);
                String nowCachData = null;
                for (String s : cachDataArray) {
                    if (s.startsWith(bookId + SYMBOL)) {
                        //当前书籍id存在缓存
                        nowCachData = s;
                        break;
                    }
                }
                //如果当前书籍没有缓存,那就直接返回
                if (TextUtils.isEmpty(nowCachData)) {
                    return cacheBean;
                }
                //如果当前书籍有缓存，那么去寻找音色id的缓存信息
                String voiceIds = nowCachData.split(bookId + SYMBOL)[1];
                String[] voiceArray = voiceIds.split(SYMBOL);
                for (String s : voiceArray) {
                    String voiceCache = PluginRely.getSPString(s + KEY_SUFFIX, "");
                    // Reading stops at the first missing detail entry, so voices listed after it
                    // are left out even if they are stored.
                    if (TextUtils.isEmpty(voiceCache)) {
                        //当前没有音色信息存储，那么不需要继续读了
                        break;
                    }
                    ResponseVoiceBean bookDetailBean = JSON.parseObject(voiceCache, ResponseVoiceBean.class);
                    listCache.add(bookDetailBean);
                }
                if (listCache.size() > 0) {
                    //有缓存才去封装
                    cacheBean = new ResponseBean();
                    // The rebuilt bean always carries scheme "C" and support true, the only kind
                    // cacheVoiceData stores.
                    cacheBean.setScheme("C");
                    cacheBean.setSupport(true);
                    cacheBean.setVoices(listCache);
                }
            }
        } catch (Exception e) {
            if (PluginRely.isDebuggable()) {
                LOG.E("TTSVoiceCacheUtils", "取缓存出错：" + e.getMessage());
            }
        }
        return cacheBean;
    }

    /**
     * 拼接下发模型id
     *
     * @param list 模型列表
     * @return 拼接结果
     */
    private static String getServerVoice(ArrayList<ResponseVoiceBean> list) {
        // Joins the voice ids with '#' and no leading separator, e.g. [v1, v2] gives "v1#v2".
        StringBuilder stringBuilder = new StringBuilder();
        for (ResponseVoiceBean bean : list) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(SYMBOL);
            }
            stringBuilder.append(bean.getVoice());
        }
        return stringBuilder.toString();
    }
}
