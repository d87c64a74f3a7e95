/*
 * Stores one access-key configuration (ID, secret and an optional token) as Base64-encoded JSON in
 * a fixed file under the app's internal files directory, and reads it back. The single instance
 * comes from getInstance, which keeps the context and logger from the first call and ignores them
 * on later calls. saveAccessKey writes a temporary file, re-reads it and then renames it over the
 * real file. loadAccessKey reverses the chain: it reads the file, Base64-decodes it, parses the
 * JSON with Gson and checks the fields. It deletes the file when the content is empty, cannot be
 * decoded, is malformed or lacks fields. Both methods are synchronized on the instance, and
 * failures surface only as false or null plus a logger callback.
 */
package com.torbedor.app.tech.trace

import android.content.Context
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.File
import java.io.IOException

class AccessKeyStorage {
    // 使用单例模式确保工具类的实例唯一
    companion object {
        @Volatile
        private var instance: AccessKeyStorage? = null

        fun getInstance(
            context: Context,
            logger: ((level: Int, tag: String, msg: String, e: Throwable?) -> Unit)? = null // 日志回调参数
        ): AccessKeyStorage {
            // Double-checked locking: @Volatile makes the assigned instance visible to other
            // threads, and the second null check inside the lock stops two racing callers from
            // each building one.
            return instance ?: synchronized(this) {
                // Only the application context is kept, so the singleton never holds the caller's
                // shorter-lived context.
                instance ?: AccessKeyStorage(context.applicationContext, logger).also {
                    instance = it
                }
            }
        }
    }

    // 懒加载 Gson 实例，仅在需要时初始化
    private val gson by lazy { Gson() }
    private val context: Context
    private val logger: ((level: Int, tag: String, msg: String, e: Throwable?) -> Unit)?

    // 私有构造函数，确保单例模式，避免外部直接实例化
    private constructor(
        context: Context,
        logger: ((level: Int, tag: String, msg: String, e: Throwable?) -> Unit)?
    ) {
        this.context = context
        this.logger = logger
    }

    /**
     * Gson uses these property names as JSON keys, and by default it leaves out a null
     * securityToken when writing.
     */
    data class AccessKeyConfig(
        val accessKeyId: String,
        val accessKeySecret: String,
        val securityToken: String?
    )

    /**
     * 将 AccessKey 相关信息序列化为 JSON 并存储到本地文件
     * @param accessKeyId AccessKey ID
     * @param accessKeySecret AccessKey Secret
     * @param securityToken 安全 Token（可选）
     * @return 是否保存成功
     */
    @Synchronized
    fun saveAccessKey(
        accessKeyId: String,
        accessKeySecret: String,
        securityToken: String?
    ): Boolean {
        // 使用内部存储目录（context.filesDir）
        val configFile = File(context.filesDir, "eva_tech_trace_access_key.json")
        /**
         * The temp file sits in the same directory as the target, so the rename stays within one
         * filesystem and a half-written file never takes the config file's name.
         */
        val tempFile = File(context.filesDir, "eva_tech_trace_access_key.json.tmp")
        return try {
            // 构建 AccessKeyConfig 对象，封装需要保存的配置信息
            val config = AccessKeyConfig(accessKeyId, accessKeySecret, securityToken)
            // 将配置对象序列化为 JSON 字符串
            val json = gson.toJson(config)

            // 对 JSON 数据进行 Base64 编码
            val encodedData = encode(json)
            // encode returns null only when encoding throws, and this path leaves both files
            // untouched.
            if (encodedData == null) {
                log(Log.ERROR, msg = "【AK/SK】AccessKey编码失败")
                return false
            }

            // 将编码后的数据写入临时文件
            tempFile.writeText(encodedData)
            // 验证临时文件内容是否为空
            if (tempFile.readText().isBlank()) {
                // Throwing here sends the empty write into the IOException handler, which removes
                // the temp file.
                throw IOException("验证文件内容为空")
            }

            // 尝试将临时文件重命名为正式文件（失败则抛出异常）
            if (tempFile.renameTo(configFile)) {
                log(
                    Log.DEBUG,
                    msg = "【AK/SK】保存编码AccessKey到本地文件成功: ${configFile.absolutePath}"
                )
                true // 保存成功
            } else {
                // renameTo reports failure by returning false, so it is turned into an exception
                // to share the cleanup below.
                throw IOException("重命名临时文件失败")
            }
        } catch (e: IOException) {
            log(Log.ERROR, msg = "【AK/SK】AccessKey文件写入失败", e = e)
            // 确保临时文件被删除，避免残留无效文件
            if (tempFile.exists()) tempFile.delete()
            false // 保存失败
        } catch (e: Exception) {
            // The catch-all also covers runtime errors from Gson or encoding, with the same
            // temp-file cleanup.
            log(Log.ERROR, msg = "【AK/SK】保存AccessKey未知错误", e = e)
            if (tempFile.exists()) tempFile.delete()
            false // 保存失败
        }
    }

    /**
     * 从本地文件读取并解码，反序列化为 AccessKey 配置对象
     * @return 成功则返回 AccessKeyConfig，失败则返回 null
     */
    @Synchronized
    fun loadAccessKey(): AccessKeyConfig? {
        // 内部存储目录中的配置文件
        val configFile = File(context.filesDir, "eva_tech_trace_access_key.json")
        return try {
            // 检查文件是否存在
            if (!configFile.exists()) {
                // A missing file is an ordinary empty state, so it is logged at debug level and
                // nothing is deleted.
                log(Log.DEBUG, msg = "【AK/SK】本地AccessKey文件不存在: ${configFile.absolutePath}")
                return null
            }

            // 检查文件是否有读取权限
            if (!configFile.canRead()) {
                log(Log.WARN, msg = "【AK/SK】AccessKey文件无读取权限: ${configFile.absolutePath}")
                // An unreadable file is kept, unlike the corruption cases below.
                return null
            }

            // 检查文件是否为空（避免读取空文件）
            if (configFile.length() == 0L) {
                log(Log.WARN, msg = "【AK/SK】AccessKey文件为空，删除损坏文件")
                configFile.delete() // 删除无效文件
                return null
            }

            // 读取文件中的编码数据（此处是Base64编码的JSON字符串）
            val encodedData = configFile.readText()
            // 对数据进行 Base64 解码
            val decodedJson = decode(encodedData)

            // decode returns null when the content is not valid Base64.
            if (decodedJson == null) {
                log(Log.ERROR, msg = "【AK/SK】AccessKey解码失败，删除损坏文件")
                configFile.delete()
                return null
            }

            // 将解码后的 JSON 字符串反序列化为 AccessKeyConfig 对象
            val config = gson.fromJson(decodedJson, AccessKeyConfig::class.java)
            // 验证配置对象的完整性（关键字段不能为空）
            if (config.accessKeyId.isBlank() || config.accessKeySecret.isBlank()) {
                // Only a blank ID or secret counts as corruption; a null or empty securityToken is
                // accepted.
                log(Log.WARN, msg = "【AK/SK】AccessKey配置文件字段不完整，删除损坏文件")
                configFile.delete()
                return null
            }
            log(Log.DEBUG, msg = "【AK/SK】成功解码并加载AccessKey: accessKeyId=${config.accessKeyId}")
            config // 返回加载成功的配置对象
        } catch (e: JsonParseException) { // 处理 JSON 解析错误
            // Malformed JSON arrives here as JsonParseException or its JsonSyntaxException
            // subclass.
            log(Log.ERROR, msg = "【AK/SK】AccessKey文件JSON格式错误，删除损坏文件", e = e)
            configFile.delete()
            null
        } catch (e: IOException) { // 处理文件 IO 错误
            // The file is kept after a read error, so a later load can try again.
            log(Log.ERROR, msg = "【AK/SK】读取AccessKey文件IO错误", e = e)
            null
        } catch (e: Exception) { // 捕获其他未知错误
            // This handler is also reached when the decoded JSON is empty or lacks a required key.
            // Gson then returns null or leaves a field null despite its non-null type, and the
            // field check throws.
            log(Log.ERROR, msg = "【AK/SK】加载AccessKey未知错误，删除可能损坏的文件", e = e)
            if (configFile.exists()) configFile.delete()
            null
        }
    }

    /**
     * 对原始字符串进行 Base64 编码
     * @param input 原始 JSON 字符串
     * @return 编码后的字符串，失败则返回 null
     */
    private fun encode(input: String): String? {
        // NO_WRAP produces one line with no line breaks, matching the flag decode uses. For
        // example, 61 JSON bytes become ceil(61/3)*4 = 84 characters.
        return try {
            // 将字符串转换为 UTF-8 字节数组，再进行 Base64 编码（NO_WRAP 表示不换行）
            Base64.encodeToString(input.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        } catch (e: Exception) {
            log(Log.ERROR, msg = "【AK/SK】数据编码失败", e = e)
            null
        }
    }

    /**
     * 对编码后的数据进行解码（与 encode 方法对应）
     * @param input 编码后的字符串
     * @return 解码后的 JSON 字符串，失败则返回 null
     */
    private fun decode(input: String): String? {
        // Base64.decode throws IllegalArgumentException on malformed input, and that exception is
        // turned into null here.
        return try {
            // 将 Base64 字符串解码为字节数组，再转换为 UTF-8 字符串
            String(Base64.decode(input, Base64.NO_WRAP), Charsets.UTF_8)
        } catch (e: Exception) {
            log(Log.ERROR, msg = "【AK/SK】数据解码失败", e = e)
            null
        }
    }

    // 辅助方法用于调用日志回调
    private fun log(
        level: Int = Log.DEBUG,
        tag: String = "eva_tech_trace",
        msg: String, e: Throwable? = null
    ) {
        // When no logger was given, every log call does nothing.
        logger?.invoke(level, tag, msg, e)
    }
}
