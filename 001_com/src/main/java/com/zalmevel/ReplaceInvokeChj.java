/*
 * Declares the replaceInvokeChj weaving group, which holds no hooks.
 */
package com.zalmevel;

import com.knightboost.lancet.api.annotations.Group;
import com.knightboost.lancet.api.annotations.Weaver;

@Weaver
@Group("replaceInvokeChj")
public class ReplaceInvokeChj {
}
