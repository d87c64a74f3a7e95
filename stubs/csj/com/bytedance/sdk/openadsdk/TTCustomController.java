/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk): only the members the project calls. */
package com.bytedance.sdk.openadsdk;

/** The app's privacy answers to the SDK; subclasses override the questions they answer. */
public abstract class TTCustomController {
}
