/* Stand-in for the welfare-task SDK (cn.soldetix.sdk): only the members the project calls. */
package cn.soldetix.sdk;

public enum TaskType {
    Common, WeiXin, Kkz
}
