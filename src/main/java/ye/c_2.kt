package ye

import com.google.gson.internal.reflect.ReflectionHelper
import java.lang.reflect.Constructor

object c_2 {
    /** A readable form of [constructor], such as "java.util.ArrayList()". */
    @JvmStatic
    fun b(constructor: Constructor<*>): String = ReflectionHelper.constructorToString(constructor)
}
