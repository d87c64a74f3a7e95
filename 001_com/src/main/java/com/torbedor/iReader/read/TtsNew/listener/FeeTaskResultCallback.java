/*
 * Callback for a fee task's outcome: a FeeTaskResult on success, nothing on error.
 */
package com.torbedor.iReader.read.TtsNew.listener;

import db.FeeTaskResult;

public interface FeeTaskResultCallback {
    
    void onFeeSuccess(FeeTaskResult listItem);
    
    void onFeeError();
}
