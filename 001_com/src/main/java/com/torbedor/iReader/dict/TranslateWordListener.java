package com.torbedor.iReader.dict;

/** The answer of a word lookup: its paraphrase, or that the dictionary has none. */
public interface TranslateWordListener {

    void TranslateOk(DictParaphrasisInfo info);

    void TranslateError();
}
