/*
 * A Runnable with a name key and a policy for how tasks sharing that name coexist.
 */
package com.zaltelio.material;

public interface KeyedTask extends Runnable {

    /*插入策略
     *只适用于Task.key相同的情况
     * */
    InsertPolicy getPolicy();

    /*取得任务的key*/
    String getName();

    enum InsertPolicy {
        REPLACE_OLD,          //只保留最新插入的Task
        ADD_NEW              //全部保留
    }
}
