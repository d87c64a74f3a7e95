package com.torbedor.app.base

import androidx.fragment.app.Fragment

/**
 * 短剧模块页面的 Fragment 基类：ContainerActivity 只在托管的页面是它时处理返回键。
 */
open class FragmentBase : Fragment()
