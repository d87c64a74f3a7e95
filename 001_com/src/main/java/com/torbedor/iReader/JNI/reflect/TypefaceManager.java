/*
 * Singleton font registry. refreshFonts walks a directory tree, reads each file's font name with
 * FontNameReader, records lowercase name-to-File entries, adds the system fonts that exist, then
 * points the ZY aliases at the matching files. getTypeFace turns a name into a Typeface, reusing a
 * ten-entry cache keyed by File identity and falling back to built-in or configured fonts.
 * fixZYFontName and isSupportFont answer name queries against the same maps.
 */
package com.torbedor.iReader.JNI.reflect;

import android.graphics.Typeface;
import android.os.Environment;

import com.torbedor.iReader.JNI.graphics.ITypefaceManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Font.FontNameReader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 字库管理类
 */
public class TypefaceManager implements ITypefaceManager{
    
    private static final TypefaceManager mInstance = new TypefaceManager();
    
    private FontNameReader        mCurFont        = null;
    /**
     * Maps a lowercase alias to a lowercase font name; the first mapping stored for an alias is
     * kept.
     */
    private HashMap<String, String> mFontNameMap  = new HashMap<String, String>();
    /**
     * Keys are lowercase and include both real font names and aliases, so several keys can share
     * one File.
     */
    private HashMap<String, File>   mFontFileMap  = new HashMap<String, File>();
    private ArrayList<String>       mFontList     = new ArrayList<String>();
    public final static String[][] FONT_NAME_MAP      = { {"ZY-HEITI",   "\u65b9\u6b63\u60a0\u9ed1"},    // 方正悠黑
             {"ZY-FANGSONG",    "\u65b9\u6b63\u4eff\u5b8b"}, // 方正仿宋
             {"ZY-XIHEITI",     "\u65b9\u6b63\u60a0\u9ed1 511M"},     // 方正悠黑
             {"ZY-KAITI",       "\u65b9\u6b63\u65b0\u6977\u4f53"}, // 方正新楷体
             {"ZY-SONGTI",      "\u65b9\u6b63\u65b0\u4e66\u5b8b"}, // 方正新书宋
             {"ZY-XIAOBIAOSONG","\u65b9\u6b63\u5c0f\u6807\u5b8b"}, // 方正小标宋
             {"ZY-ZW-SONGTI",   "\u65b9\u6b63\u65b0\u4e66\u5b8b"}, //方正新书宋
             {"ZY-ZW-HEITI",    "\u65b9\u6b63\u60a0\u9ed1"}, //方正悠黑
             {"ZY-LIBIAN",      "\u65b9\u6b63\u96b6\u53d8"}, //方正隶变
             {"ZY-SERIF", 		"Noto Serif"},
             {"ZY-CODE", "Inconsolata"},
             {"ZY-SYMBOL", "Noto Serif"},
             {"ZY-HANDWRITTEN", "Niconne"},
             {"ZY-SANSSERIF-B", "Quattrocento Sans"},
             {"ZY-SANSSERIF", "Questrial"},
           };
    /**
     * Each entry is registered by refreshFonts only when its file exists.
     */
    public final static String[][] SYSTEM_FONT_NAME_MAP      = { 
        {"ZY-SYSTEM",    "/system/fonts/DroidSansFallback.ttf"}, 
        {"ZY-CODE", "/system/font/DroidSans.ttf"},
        {"ZY-SERIF", "/system/font/DroidSans.ttf"},
        {"ZY-SYMBOL", "/system/font/DroidSans.ttf"},
        
           };
    
    public static final int     TYPEFACE_MAX_CACHE  = 10;
    /**
     * Evicts in insertion order: once ten entries exist, the oldest at index 0 is reused for the
     * new font, whatever its use since.
     */
    private ArrayList<TypefaceItem> mTypefaceBuff  = new ArrayList<TypefaceItem>();
    
    public static TypefaceManager getInstance() {
        return mInstance;
    }
    
    private TypefaceManager() {
        mCurFont = new FontNameReader();
    }
    
    /**
     * When Typeface.createFromFile throws a RuntimeException, null is returned and the cache is
     * left unchanged.
     */
    private Typeface addFont(String name, File file) {
        Typeface result = null;
        try {
            result = Typeface.createFromFile(file);
            if (mTypefaceBuff.size() < TYPEFACE_MAX_CACHE) {
                TypefaceItem buff = new TypefaceItem();
                buff.file = file;
                buff.tf = result;
                mTypefaceBuff.add(buff);
            }
            else {
                TypefaceItem buff = mTypefaceBuff.remove(0);
                buff.file = file;
                buff.tf = result;
                mTypefaceBuff.add(buff);
            }
            
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * The name map keeps the first alias mapping, but the file map is updated every time, so an
     * alias picks up a file registered later; ZY-HEITI and ZY-ZW-HEITI share one name and end up
     * on the same File.
     */
    private void mapFont(String mapName, String fontName) {
        
        String fontNameLower = fontName.toLowerCase();
        String mapNameLower = mapName.toLowerCase();
        if (!mFontNameMap.containsKey(mapNameLower)) {
            mFontNameMap.put(mapNameLower, fontNameLower);            
        }                
        File font = mFontFileMap.get(fontNameLower);
        if (font != null) {
            mFontFileMap.put(mapNameLower, font);            
        }
    }
    
    private void mapZYFonts() {
        for (int i = 0; i < FONT_NAME_MAP.length; i++) {
            mapFont(FONT_NAME_MAP[i][0], FONT_NAME_MAP[i][1]);
        }
    }
    
    /**
     * Re-maps all aliases after each addition; adding the same file twice leaves a duplicate entry
     * in the font list.
     */
    public void addNewFont(String filename) {
        try {
            String fName = mCurFont.getFontName(filename);
            if (fName == null) {
                return;
            }

            fName = fName.toLowerCase();
            mFontFileMap.put(fName, new File(filename));
            mFontList.add(fName);
            mapZYFonts();
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Rewrites the array in place: a known alias becomes its font name, an unknown name is
     * blanked, and null entries are skipped.
     */
    public void fixZYFontName(String[] fontNames) {
        if (fontNames == null) {
            return;
        }
        
        for (int i = 0; i < fontNames.length; i++) {
            if (fontNames[i] != null) {
                String fontNameLower = fontNames[i].toLowerCase();
                if (mFontNameMap.containsKey(fontNameLower)) {
                    fontNames[i] = mFontNameMap.get(fontNameLower);
                }
                else {
                    fontNames[i] = "";
                }
                    
            }
        }
    }
    
    public List<String> getFontList() {
        return mFontList;
    }
    
    @Override
    public Typeface getTypeFace(String name, int style) {
        if (name == null) {
            return Typeface.defaultFromStyle(style);
        }

        Typeface tf = null;
        // Keys are stored lowercase, so only a lowercase name finds a file here; other names fall
        // through to the fallbacks below.
        File font = mFontFileMap.get(name);
        if (font != null) {
            for (int i = 0; i < mTypefaceBuff.size(); i++) {
                // 再次检查缓冲区。
                if (mTypefaceBuff.get(i).file == font) {
                    return mTypefaceBuff.get(i).tf;
                }
            }

            // 加入新的 Typeface
            tf = addFont(name, font);
        }
        
        // Only the three built-in aliases map to system typefaces; any other name uses the
        // configured family when EPUB font change is on, otherwise the default for the style.
        if (tf == null) {
            if (name.compareToIgnoreCase("ZY-CODE") == 0) {
                tf = Typeface.MONOSPACE;
            } else if (name.compareToIgnoreCase("ZY-SERIF") == 0) {
                tf = Typeface.SERIF;
            } else if (name.compareToIgnoreCase("ZY-SYMBOL") == 0) {
                tf = Typeface.SANS_SERIF;
            } else {
                if(ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont){
                    String fontFamily = ConfigMgr.getInstance().getReadConfig().mFontFamily;
                    File file = mFontFileMap.get(fontFamily);
                    if (file != null) {
                        for (int i = 0; i < mTypefaceBuff.size(); i++) {
                            // 再次检查缓冲区。
                            if (mTypefaceBuff.get(i).file == file) {
                                return mTypefaceBuff.get(i).tf;
                            }
                        }
                        
                        // 加入新的 Typeface
                        tf = addFont(name, file);
                    }
                    if (tf == null) {
                        tf = Typeface.defaultFromStyle(style);
                    }
                }else{
                    tf = Typeface.defaultFromStyle(style);
                }
                
            }
        }
        
        return tf;
    }
    
    @Override
    public String getHyFontPath(String name) {
        return null;
    }

    @Override
    public boolean isHyFontSupport(String name) {
        return false;
    }

    @Override
    public boolean isSystemFontSupport(String name) {
        return true;
    }

    /**
     * The map lookup is case-sensitive, while the three built-in aliases match in any case.
     */
    public boolean isSupportFont(String name) {
        
        if ((mFontFileMap.containsKey(name))
            || (name.compareToIgnoreCase("ZY-CODE") == 0)
            || name.compareToIgnoreCase("ZY-SERIF") == 0
            || name.compareToIgnoreCase("ZY-SYMBOL") == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * 加载字库
     */
    public void refreshFonts(File root) {
    	
        // Cleared before the storage check, so an unmounted card leaves no scanned fonts; the
        // alias name map and the typeface cache are not cleared.
        mFontFileMap.clear();
        mFontList.clear();
        
        /*
         * 再次过滤sdcard不存在的情况
         * */
        try {
	        String status = android.os.Environment.getExternalStorageState();
			if(!android.os.Environment.MEDIA_MOUNTED.equals(status)){
				return;
			}    					
        } catch (Throwable t) {
       		t.printStackTrace();
        } 
        
        if (root.exists()) {
            // Used only to walk the tree: accept returns false for every entry, so the returned
            // list is discarded, and each subdirectory is walked by listing it with this same
            // filter, whose fields serve as shared scratch space.
            root.list(new java.io.FilenameFilter() {

                String ttf = null;
                String fontName = null;
                File file = null;

                @Override
                public boolean accept(File dir, String filename) {
                    File child = new File(dir, filename);
                    if (child.isFile()) {
                        ttf = dir + "/" + filename;
                        try {
                            fontName = mCurFont.getFontName(ttf);
                            fontName = fontName.toLowerCase();
                            if (fontName == null) {
                                return true;
                            }
                            file = new File(ttf);
                            mFontFileMap.put(fontName, file);
                            mFontList.add(fontName);

                        }
                        catch (Exception e) {
                        }
                    } else {
                        child.list(this);
                    }
                    return false;
                }
            });
        }
        
        /* insert system font */
        File tmpFile = null;
        // Added after the scan, so a system entry replaces any scanned font with the same
        // lowercase key.
        for (int i = 0; i < SYSTEM_FONT_NAME_MAP.length; ++i) {
            tmpFile = new File(SYSTEM_FONT_NAME_MAP[i][1]);
            if (tmpFile.exists()) {
                mFontFileMap.put(SYSTEM_FONT_NAME_MAP[i][0].toLowerCase(), tmpFile);
                mFontList.add(SYSTEM_FONT_NAME_MAP[i][0].toLowerCase());
            }
        }
        
        // Runs last so aliases can point at the files just found.
        mapZYFonts();
    }

    /**
     * The alias name map and cached typefaces remain after this.
     */
    public void releaseFonts() {
        mFontFileMap.clear();
        mFontList.clear();        
    }
    
    /**
     * Only supported names get true; other slots are left untouched, so the caller must initialise
     * support. Unlike the single-name version, the name is lowercased before the map lookup, and
     * count must not exceed either array's length.
     */
    public void isSupportFont(String[] name, int count, boolean[] support) {
        for (int i=0;i<count;i++) {
            String name_lower = name[i].toLowerCase();
            if ((mFontFileMap.containsKey(name_lower))
                 || (name_lower.compareToIgnoreCase("ZY-CODE") == 0)
                 || name_lower.compareToIgnoreCase("ZY-SERIF") == 0
                 || name_lower.compareToIgnoreCase("ZY-SYMBOL") == 0) {
                System.out.println("support font:"+name_lower);
                support[i] = true;
             }
        }        
    }
}
