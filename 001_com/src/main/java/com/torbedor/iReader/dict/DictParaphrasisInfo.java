package com.torbedor.iReader.dict;

/**
 * A word's paraphrase as the dictionary gives it: its pronunciations with the meanings of each part of
 * speech, its inflections, and for a Chinese character its dictionary entry.
 */
public class DictParaphrasisInfo {
    /** One pronunciation per reading of the word. */
    public DictYbsInfo[] mYbsInfos;
    /** Past, -ing, past participle, third person, plural, comparative and superlative forms. */
    public DictBxInfo mBxInfo;
    /** The entry of a Chinese character. */
    public CCMeanInfo mCCInfo;

    /** A pronunciation (American, British, other) and the meanings of each part of speech. */
    public class DictYbsInfo {
        public String mKkFy;
        public String mDjFy;
        public String mCoFy;
        public DictCxsInfo[] mCxsInfo;
    }

    /** A part of speech and its meanings. */
    public class DictCxsInfo {
        public String mCx;
        public String[] mJxs;
    }

    /** The inflected forms, each a list joined into one string. */
    public class DictBxInfo {
        public String mPast;
        public String mIng;
        public String mDone;
        public String mThird;
        public String mPl;
        public String mEr;
        public String mEst;
    }

    /** A Chinese character: its radical, strokes, structure, input codes and its readings. */
    public class CCMeanInfo {
        public int mType;
        public String mRadical;
        public String mCompose;
        public String mStrokes;
        public String mWord;
        public String mWubi;
        public String mStructure;
        public CCSpell[] mSpells;
    }

    /** One reading (pinyin) of a Chinese character with its meanings, words and usage. */
    public class CCSpell {
        public String mSpell;
        public String[] mMeans;
        public String[] mWords;
        public String mPhrase;
        public String mSentences;
        public String mSynonym;
        public String mAntonym;
        public String mUsage;
    }
}
