/* Stand-in for the GDT ad SDK (com.qq.e): only the members the project calls. */
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
