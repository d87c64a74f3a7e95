package com.torbedor.app.tech.trace

/** The log service's access the server hands out; endpoint and project are left as they are when null. */
data class SlsConfig(
    val accessKeyId: String?,
    val accessKeySecret: String?,
    val securityToken: String?,
    val endpoint: String?,
    val project: String?,
)
