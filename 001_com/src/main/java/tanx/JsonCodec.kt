/*
 * Converts lists of UrlTrackRequest and sets of strings to and from fastjson array text, so they
 * can be stored as plain strings. The JSON keys differ from the model's property names, for
 * example startTime is written as "currentDateMills". Because of this, encodeModels and
 * decodeModels must be changed together to stay compatible.
 */
package tanx

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import tracking.ActionType
import tracking.UrlTrackRequest

internal object JsonCodec {
    fun encodeModels(models: List<UrlTrackRequest>): String {
        val arr = JSONArray()
        for (m in models) {
            val obj = JSONObject()
            obj["originUrl"] = m.url
            obj["nameSpace"] = m.nameSpace
            obj["pid"] = m.pid
            obj["retryTimes"] = m.retryTimes
            obj["isRetry"] = m.isRetry
            obj["currentDateMills"] = m.startTime
            obj["handledUrl"] = m.handledUrl
            obj["urlHash"] = m.urlHash
            obj["duplicateFilterEnable"] = m.cacheable
            // Stores the enum name, which decodeModels tries first through ActionType.fromName.
            obj["monitorType"] = m.type.name
            val utObj = JSONObject()
            // Extras are nested as an object under "utArgs", and decoding reads each value back
            // with getString.
            m.extras.forEach { (k, v) -> utObj[k] = v }
            obj["utArgs"] = utObj
            arr.add(obj)
        }
        return arr.toJSONString()
    }

    fun encodeStrings(set: Set<String>): String {
        val arr = JSONArray()
        for (s in set) arr.add(s)
        return arr.toJSONString()
    }

    /**
     * Returns null when the text fails to parse or parses to null, which lets callers tell
     * unreadable storage apart from an empty list.
     */
    fun decodeModels(json: String): List<UrlTrackRequest>? {
        val arr = try {
            JSON.parseArray(json) ?: return null
        } catch (e: Exception) {
            return null
        }
        val out = mutableListOf<UrlTrackRequest>()
        for (i in 0 until arr.size) {
            val obj = arr.getJSONObject(i)
            val model = UrlTrackRequest()
            model.url = obj.getString("originUrl") ?: ""
            model.nameSpace = obj.getString("nameSpace") ?: ""
            model.pid = obj.getString("pid") ?: ""
            // The *Value getters give 0 or false for absent keys instead of null.
            model.retryTimes = obj.getIntValue("retryTimes")
            model.isRetry = obj.getBooleanValue("isRetry")
            model.startTime = obj.getLongValue("currentDateMills")
            model.handledUrl = obj.getString("handledUrl") ?: ""
            model.urlHash = obj.getString("urlHash") ?: ""
            model.cacheable = obj.getBooleanValue("duplicateFilterEnable")
            // If name lookup throws, monitorType is read as an index, and if that also throws the
            // type becomes ActionType.getExpose. When the key is absent, let never runs and the
            // model keeps its default type.
            try {
                obj.getString("monitorType")?.let { model.type = ActionType.fromName(it) }
            } catch (e: Exception) {
                try {
                    model.type = ActionType.fromIndex(obj.getIntValue("monitorType"))
                } catch (e1: Exception) {
                    model.type = ActionType.getExpose()
                }
            }
            val utObj = obj.getJSONObject("utArgs")
            if (utObj != null) {
                for (key in utObj.keys) {
                    model.extras[key] = utObj.getString(key)
                }
            }
            out.add(model)
        }
        return out
    }

    fun decodeStrings(json: String): Set<String> {
        // An empty string, a parse failure or a null parse result all give an empty set, unlike
        // decodeModels, which returns null.
        if (json.isEmpty()) return emptySet()
        val out = mutableSetOf<String>()
        val arr = try {
            JSON.parseArray(json)
        } catch (e: Exception) {
            return emptySet()
        }
        if (arr == null) return emptySet()
        for (i in 0 until arr.size) {
            // Duplicate entries collapse into one because the result is a set.
            out.add(arr.getString(i))
        }
        return out
    }
}
