/*
 * One lazily built Gson is shared by extension helpers for checking, normalising, writing and
 * reading JSON. Its exclusion strategies drop fields or classes whose @Expose sets serialize=false
 * when writing, or deserialize=false when reading. The parsing helpers catch errors and return a
 * fallback instead of throwing.
 */
package com.torbedor.iReader.tools

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * 默认Gson忽略所有标记了@Expose(serialize=false)和@Expose(deserialize=false)的字段
 */
object JsonUtil {
    // 懒加载的Gson实例
    private val gsonLazy = lazy {
        GsonBuilder()
            .addSerializationExclusionStrategy(object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes?): Boolean {
                    // The null-safe chain yields null, not false, when @Expose is absent, so
                    // unannotated fields and classes are kept.
                    return f?.getAnnotation(Expose::class.java)?.serialize == false
                }

                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                    return clazz?.getAnnotation(Expose::class.java)?.serialize == false
                }
            })
            .addDeserializationExclusionStrategy(object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes?): Boolean {
                    return f?.getAnnotation(Expose::class.java)?.deserialize == false
                }

                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                    return clazz?.getAnnotation(Expose::class.java)?.deserialize == false
                }
            })
            .create()
    }

    val gson: Gson
        get() = gsonLazy.value


    /**
     * 猜测是否为json串，转换后，获取转换后的串值
     */
    fun String.normalizeJson(): String {
        return try {
            // Parses the text to a tree and prints it compactly, so { "a" : 1 } becomes {"a":1};
            // on any exception the original text is returned.
            gson.fromJson(this, JsonElement::class.java).toString()
        } catch (e: Exception) {
            this
        }
    }

    /**
     * 通过kotlin内置函数直接获取泛型
     */
    inline fun <reified T> typeToken(): Type = object : TypeToken<T>() {}.type

    /**
     * 判断是否为合法json
     */
    fun String.isValidJson(): Boolean {
        return try {
            // Returns true whenever Gson parses the text without throwing; the parsed result
            // itself is discarded.
            gson.fromJson(this, JsonElement::class.java)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 转成json
     */
    fun Any.toJsonString(): String? {
        return gson.toJson(this)
    }

    /**
     * 把json转成具体对象
     */
    inline fun <reified T> String.fromJson(): T? {
        return try {
            // typeToken<T>() builds an anonymous TypeToken subclass that keeps the full reified
            // type, so List<String> keeps its element type; any Throwable is printed and turned
            // into null.
            gson.fromJson(this, typeToken<T>())
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    inline fun <reified T> String.fromJson(type: Type? = null): T? {
        return try {
            // An explicit type wins; when it is null, the reified type of T is used, as in the
            // overload above.
            gson.fromJson<T?>(this, type ?: typeToken<T>())
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

}
