package com.peldedex.adcode;

/** Told when the user dislikes a native ad item (AdDataBase.setDislikeListener). */
public interface DislikeListener {
}
