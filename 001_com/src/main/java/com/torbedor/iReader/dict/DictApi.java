package com.torbedor.iReader.dict;

/**
 * What a dictionary plugin offers the reader: word lookups (online or from the files it installed under a
 * folder), and the addresses of a word's encyclopedia and web dictionary pages.
 */
public interface DictApi {

    String generateBaikeSearchUrl(String keyword);

    /** Looks the word up ahead, so a later translateWord answers from what was fetched. */
    void prefetchWord(String word);

    /** The folder the dictionary's files are in; preferOffline keeps lookups to those files. */
    void setRootDir(String rootDir, boolean preferOffline);

    String buildWapUrl(String word);

    void translateWord(String word, TranslateWordListener listener);
}
