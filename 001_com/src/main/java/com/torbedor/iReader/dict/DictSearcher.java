/*
 * Wraps a dictengine SearchEngine to look up words, turns its JSON replies into
 * DictParaphrasisInfo objects for a TranslateWordListener, and builds URLs for lookup pages.
 * setRootDir must run first: it sets the data and voice paths and creates the engine, and until
 * then every query is skipped. Each query hands the engine a SearchCallback. Its onResult parses
 * request type 0 replies through parseParaphrasis and the parse helpers. For request type 1
 * replies whose type field is 2, playVoiceData writes the decoded audio to voicePath and plays it
 * with a MediaPlayer.
 */
package com.torbedor.iReader.dict;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.dict.DictParaphrasisInfo.CCMeanInfo;
import com.torbedor.iReader.dict.DictParaphrasisInfo.CCSpell;
import com.torbedor.iReader.dict.DictParaphrasisInfo.DictCxsInfo;
import com.torbedor.iReader.dict.DictParaphrasisInfo.DictYbsInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dictcallback.ResultCallback;
import dictengine.SearchEngine;

public class DictSearcher implements DictApi {
    private SearchEngine engine;
    /**
     * The static path constants below are set when the class loads, so these instance defaults see
     * them even though they come first in the text; setRootDir overwrites all three.
     */
    private String dictPath = searchDictDir;
    private String xmlPath = searchXmlDir;
    private String voicePath = searchVoiceFile;
    /**
     * When true, queryWord passes -1 instead of 1 as the engine's fifth query argument;
     * preloadWord always passes -1.
     */
    private boolean preferOffline = false;
    private static final long appId = 69425876l;
    private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String searchXmlDir = externalRoot + File.separator + "searchword/xml";
    private static final String searchDictDir = externalRoot + File.separator + "searchword/dict";
    private static final String searchVoiceFile = externalRoot + File.separator + "searchword/voice/viki.amr";

    @Override
    public String generateBaikeSearchUrl(String keyword) {
        // Null or empty input becomes "" so trim cannot throw; " hello world " is trimmed and
        // encoded to hello%20world.
        keyword = TextUtils.isEmpty(keyword) ? "" : keyword;
        keyword = keyword.trim();

        return String.format("http://wapbaike.baidu.com/search/word?word=%s&pic=1&enc=utf8", Uri.encode(keyword));
    }

    @Override
    public void prefetchWord(String word) {
        preloadWord(word);
    }

    @Override
    public void setRootDir(String rootDir, boolean preferOffline) {
        this.preferOffline = preferOffline;
        dictPath = rootDir + File.separator + "dict";
        xmlPath = rootDir + File.separator + "xml";
        voicePath = rootDir + File.separator + "voice/viki.amr";
        // The paths are read only by initEngine, so a new engine is built here to use them.
        initEngine();
    }

    @Override
    public String buildWapUrl(String string) {
        string = TextUtils.isEmpty(string) ? "" : string;
        string = string.trim();

        return "http://wap.iciba.com/cword/" + Uri.encode(string);
    }

    @Override
    public void translateWord(String string, TranslateWordListener listener) {
        queryWord(string, listener);
    }

    /**
     * The callback gets a null listener, so a reply is parsed but reaches no one. A null word
     * throws NullPointerException, which the catch absorbs.
     */
    private void preloadWord(String word) {
        try {
            if (engine != null) {
                word = word.trim().toLowerCase();
                engine.query(word, 1, 0, null, -1, new SearchCallback(null));
            }
        } catch (Exception e) {
        }
    }

    private void queryWord(final String word, final TranslateWordListener listener) {
        try {
            if (engine != null) {
                // Trimmed and lower-cased before the query, so " Apple " and "apple" are looked up
                // the same way.
                String trimWord = word.trim().toLowerCase();
                engine.query(trimWord, 0, 1, null,
                        preferOffline ? -1 : 1, new SearchCallback(listener));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Made fresh for each query, so each reply goes to the listener of the query that asked for
     * it.
     */
    private class SearchCallback implements ResultCallback {

        private final TranslateWordListener listener;

        public SearchCallback(TranslateWordListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(Object arg0, int requestType) {
            // Request type 0 is a lookup reply; a null or non-String result is ignored, and the
            // listener then gets no call at all.
            if (requestType == 0) {
                if (arg0 != null && (arg0 instanceof String)) {
                    String curWord = (String) arg0;
                    DictParaphrasisInfo info = parseParaphrasis(curWord);
                    if (listener != null) {
                        // parseParaphrasis returns null for an empty string, a status other than
                        // 1, or a malformed required part, so each of these reaches
                        // TranslateError.
                        if (info == null) {
                            listener.TranslateError();
                        } else {
                            listener.TranslateOk(info);
                        }
                    }
                }
            } else if (1 == requestType) {
                if (arg0 != null && (arg0 instanceof String)) {
                    String s = (String) arg0;
                    try {
                        JSONObject json = new JSONObject(s);
                        // Status 0 ends handling. Other values go on, and a missing message or
                        // baseInfo throws JSONException, which is only logged.
                        if (json.getInt("status") == 0)
                            return;
                        JSONObject message = json.getJSONObject("message");
                        JSONObject baseObj = message.getJSONObject("baseInfo");
                        // Only type 2 plays audio; the type 0 branch does nothing.
                        if (2 == json.getInt("type")) {
                            playVoiceData(baseObj, s);
                        } else if (0 == json.getInt("type")) {
                            ;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A missing voice_data key makes getString throw, and the outer catch then ends the call with
     * nothing played.
     */
    private void playVoiceData(JSONObject json, String s) {
        try {
            String base64Voice = json.getString("voice_data");

            File file = new File(voicePath);
            // An old file is deleted before writing. If there is none, parent directories are
            // created so FileOutputStream can open the path.
            if (file.exists()) {
                file.delete();
            } else {
                file.getParentFile().mkdirs();
            }

            try {
                FileOutputStream out = new FileOutputStream(file);
                // The base64 text is decoded from its ASCII bytes. A failure here is absorbed, and
                // playback below still tries whatever file is at voicePath.
                byte bs[] = Base64.decode(base64Voice.getBytes("ascii"), Base64.DEFAULT);
                out.write(bs);
                out.flush();
                out.close();
            } catch (Exception e) {
            }

            // Each call creates a new instance, released when playback completes or fails.
            MediaPlayer mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.release();
                    return true;
                }
            });
            try {
                // If setDataSource, prepare or start throws, the catch releases the player,
                // because playback never began.
                mPlayer.reset();
                mPlayer.setDataSource(voicePath);
                mPlayer.prepare();
                mPlayer.start();
            } catch (Exception e) {
                mPlayer.release();
            }
        } catch (Exception e) {
            ;
        }
    }


    /**
     * {"status":1,"message":{}} gives an empty DictParaphrasisInfo, since baseInfo and cc_mean are
     * both optional. {"status":0} and a reply with no status both give null.
     */
    private DictParaphrasisInfo parseParaphrasis(String curWord) {
        if (TextUtils.isEmpty(curWord))
            return null;
        DictParaphrasisInfo paraInfo = new DictParaphrasisInfo();
        try {
            JSONObject json = new JSONObject(curWord);
            int status = json.optInt("status", 0);
            if (status != 1) {
                return null;
            }
            JSONObject message = json.getJSONObject("message");
            JSONObject baseInfo = message.optJSONObject("baseInfo");
            if (baseInfo != null) {
                // getJSONArray throws when baseInfo has no symbols, so the whole parse returns
                // null. Entries that are not objects are skipped by optJSONObject.
                JSONArray arr = baseInfo.getJSONArray("symbols");
                LinkedList<DictYbsInfo> ybsList = new LinkedList<DictParaphrasisInfo.DictYbsInfo>();
                for (int i = 0; i < arr.length(); i++) {
                    // Inner-class instances need an outer DictParaphrasisInfo, so a throwaway one
                    // is made here rather than using paraInfo.
                    DictYbsInfo ybsInfo = new DictParaphrasisInfo().new DictYbsInfo();
                    JSONObject o = arr.optJSONObject(i);
                    if (o != null) {
                        parseSymbolPhonetics(o, ybsInfo);
                        JSONArray cxs = o.optJSONArray("parts");
                        if (cxs != null) {
                            // 解析词性数据
                            parseCxs(cxs, ybsInfo);
                        }
                        ybsList.add(ybsInfo);
                    }
                }
                // Symbols keep their order; an empty symbols array gives a zero-length array, not
                // null.
                paraInfo.mYbsInfos = ybsList.toArray(new DictYbsInfo[0]);

                JSONObject exObj = baseInfo.optJSONObject("exchange");
                if (exObj != null) {
                    parseExchange(exObj, paraInfo);
                }
            }
            // cc_mean is read whether or not baseInfo exists, so a result can hold phonetic data,
            // character data, or both.
            JSONObject ccObj = message.optJSONObject("cc_mean");
            if (ccObj != null) {
                parseCcMean(ccObj, paraInfo);
            }
            return paraInfo;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析单字字典汉字翻译数据
     */
    private void parseCcMean(JSONObject ccMean, DictParaphrasisInfo paraInfo) throws JSONException {
        CCMeanInfo ccInfo = new DictParaphrasisInfo().new CCMeanInfo();
        // type is required: getInt throws when it is missing or not numeric, which fails the whole
        // lookup. The other fields fall back to "" through optString.
        ccInfo.mType = ccMean.getInt("type");
        ccInfo.mRadical = ccMean.optString("radical");
        ccInfo.mCompose = ccMean.optString("compose");
        ccInfo.mStrokes = ccMean.optString("strokes");
        ccInfo.mWord = ccMean.optString("word");
        ccInfo.mWubi = ccMean.optString("wubi");
        ccInfo.mStructure = ccMean.optString("structure");

        JSONArray arr = ccMean.optJSONArray("spells");
        if (arr != null) {
            ccInfo.mSpells = parseCcSpells(arr);
        }

        paraInfo.mCCInfo = ccInfo;
    }

    /**
     * getJSONObject throws on an entry that is not an object, which fails the lookup. mMeans and
     * mWords stay unset when their arrays are missing or empty.
     */
    private CCSpell[] parseCcSpells(JSONArray arr) throws JSONException {
        LinkedList<CCSpell> list = new LinkedList<CCSpell>();
        for (int i = 0; i < arr.length(); i++) {
            CCSpell spell = new DictParaphrasisInfo().new CCSpell();
            JSONObject o = arr.getJSONObject(i);
            spell.mSpell = o.optString("spell");
            spell.mPhrase = o.optString("phrase");
            JSONArray arrStr = o.optJSONArray("means");
            if (arrStr != null && arrStr.length() > 0) {
                spell.mMeans = new String[arrStr.length()];
                for (int j = 0; j < arrStr.length(); j++) {
                    spell.mMeans[j] = arrStr.getString(j);
                }
            }

            spell.mAntonym = o.optString("antonym");
            spell.mSynonym = o.optString("synonym");

            arrStr = o.optJSONArray("words");
            if (arrStr != null && arrStr.length() > 0) {
                spell.mWords = new String[arrStr.length()];
                for (int j = 0; j < arrStr.length(); j++) {
                    spell.mWords[j] = arrStr.getString(j);
                }
            }

            spell.mSentences = o.optString("sentences");
            spell.mUsage = o.optString("usage");
            list.add(spell);
        }

        return list.toArray(new CCSpell[0]);
    }

    /**
     * 解析 words exchange
     */
    private void parseExchange(JSONObject objEx, DictParaphrasisInfo paraInfo) throws JSONException {
        // Each inflected form is flattened to one string, and a missing form becomes "" rather
        // than null.
        paraInfo.mBxInfo = new DictParaphrasisInfo().new DictBxInfo();
        paraInfo.mBxInfo.mPast = joinArrayField(objEx, "word_past");
        paraInfo.mBxInfo.mIng = joinArrayField(objEx, "word_ing");
        paraInfo.mBxInfo.mDone = joinArrayField(objEx, "word_done");
        paraInfo.mBxInfo.mThird = joinArrayField(objEx, "word_third");
        paraInfo.mBxInfo.mPl = joinArrayField(objEx, "word_pl");
        paraInfo.mBxInfo.mEr = joinArrayField(objEx, "word_er");
        paraInfo.mBxInfo.mEst = joinArrayField(objEx, "word_est");
    }

    /**
     * join array field
     *
     * @return join string
     */
    private String joinArrayField(JSONObject json, String key) throws JSONException {
        // The separator follows every element but the last, so ["went","gone"] gives "went; gone",
        // ["ran"] gives "ran", and a missing or empty array gives "".
        JSONArray arr = json.optJSONArray(key);
        if (arr != null && arr.length() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < arr.length() - 1; i++) {
                sb.append(arr.get(i));
                sb.append("; ");
            }
            sb.append(arr.get(arr.length() - 1));
            return sb.toString();
        }
        return "";
    }

    /**
     * 解析词性数据
     *
     * @param cxs      词性数据json
     * @param ybsInfos 解析结果
     */
    private void parseCxs(JSONArray cxs, DictYbsInfo ybsInfos) throws JSONException {
        // A part with no means array leaves mJxs unset, while an empty one gives a zero-length
        // array. An entry that is not an object throws and fails the lookup.
        LinkedList<DictCxsInfo> list = new LinkedList<DictCxsInfo>();
        for (int i = 0; i < cxs.length(); i++) {
            DictCxsInfo dictCxsInfo = new DictParaphrasisInfo().new DictCxsInfo();
            JSONObject o = cxs.getJSONObject(i);
            dictCxsInfo.mCx = o.optString("part");
            JSONArray means = o.optJSONArray("means");
            if (means != null) {
                LinkedList<String> lstMean = new LinkedList<String>();
                for (int j = 0; j < means.length(); j++) {
                    lstMean.add(means.getString(j));
                }
                dictCxsInfo.mJxs = lstMean.toArray(new String[0]);
            }
            list.add(dictCxsInfo);
        }
        ybsInfos.mCxsInfo = list.toArray(new DictCxsInfo[0]);
    }

    /**
     * Each phonetic field becomes "" when its key is absent.
     */
    private void parseSymbolPhonetics(JSONObject o, DictYbsInfo paraInfo) {
        paraInfo.mKkFy = o.optString("ph_am");
        paraInfo.mDjFy = o.optString("ph_en");
        paraInfo.mCoFy = o.optString("word_symbol");
    }


    /**
     * If the constructor throws, engine keeps its earlier value, which is null on the first call.
     * If init or setUseCache throws, the new instance is kept.
     */
    private void initEngine() {
        try {
            engine = new SearchEngine(APP.getAppContext());
            engine.init(xmlPath, dictPath, appId, false);
            engine.setUseCache(false);
        } catch (Exception e) {
        }
    }
}
