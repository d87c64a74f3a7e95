package typetoken

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** A subclass `object : JsonTypeToken<X>()` captures X (with its type arguments) as type, for Gson. */
abstract class JsonTypeToken<T> {
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
