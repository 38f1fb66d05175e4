/*
 * Extension helpers for fragments: view models built by reflection from constructor arguments, and
 * navigation calls that pass results back through the previous back stack entry. Each view-model
 * helper pairs a ViewModelStore from ownerProducer with a factory from getFactory, getFactoryArgs
 * or getFactoryLOArgs. Every one of these factories picks a matching public constructor through
 * constructorFor and calls it. The store keeps one instance per class, so a factory runs only when
 * the store holds none yet. The result setters write into the previous entry's SavedStateHandle,
 * under either a fixed status key or a key taken from the value's class name.
 */
package gg.cyvavio.app.utils

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import gg.cyvavio.app.utils.handlers.NavCallBackUtils
import gg.cyvavio.app.utils.handlers.NavResult
import gg.cyvavio.app.utils.handlers.NavResultUtils
import gg.cyvavio.app.utils.handlers.NavStatusResultUtils

inline fun <reified VM : ViewModel> Fragment.viewModelsLazy(
    noinline ownerProducer: () -> ViewModelStoreOwner = { this },
    noinline factoryProducer: () -> LifecycleOwner

): Lazy<VM> {
    // factoryProducer() runs now, when the delegate is created; only the constructor call waits
    // until the value is first read.
    return createViewModelLazy(
        VM::class,
        { ownerProducer().viewModelStore },
        factoryProducer = getFactory(factoryProducer())
    )
}

inline fun <reified VM : ViewModel> Fragment.viewModel(
    ownerProducer: () -> ViewModelStoreOwner = { this },
    factoryProducer: () -> LifecycleOwner

): VM {
    // Not lazy: this resolves at once, so the fragment must already reach its store. A later call
    // returns the stored instance without using the factory.
    val viewModelProvider =
        ViewModelProvider(ownerProducer().viewModelStore, getFactory(factoryProducer()).invoke())
    return viewModelProvider.get(VM::class.java)
}

inline fun <reified VM : ViewModel> Fragment.viewModelArgs(
    ownerProducer: () -> ViewModelStoreOwner = { this },
    vararg args: Any
): VM {
    // The arguments are non-null Any, so a primitive parameter is matched by its box; for example,
    // 5 passes as an Integer to an int parameter.
    val viewModelProvider = ViewModelProvider(ownerProducer().viewModelStore, getFactoryArgs(*args).invoke())
    return viewModelProvider.get(VM::class.java)
}

inline fun <reified VM : ViewModel> Fragment.viewModelsLazyArgs(
    noinline ownerProducer: () -> ViewModelStoreOwner = { this },
    vararg args: Any
): Lazy<VM> {
    return createViewModelLazy(
        VM::class,
        { ownerProducer().viewModelStore },
        factoryProducer = getFactoryArgs(*args)
    )
}

inline fun <reified VM : ViewModel> Fragment.viewModelsLazyArgsLazy(
    noinline ownerProducer: () -> ViewModelStoreOwner = { this },
    vararg args:  () -> Any?
): Lazy<VM> {
    // ownerProducer() is called twice: once here, eagerly, to give the factory its first argument,
    // and once later inside the lambda to get the store.
    return createViewModelLazy(
        VM::class,
        { ownerProducer().viewModelStore },
        factoryProducer = getFactoryLOArgs(ownerProducer(), *args)
    )
}

// The public constructor that takes these values: as many parameters, each accepting its value (a primitive its
// box, null any object type), never Kotlin's synthetic default-arguments one, whose place among them isn't fixed
private fun Class<*>.constructorFor(args: Array<out Any?>) = constructors.first { c ->
    !c.isSynthetic && c.parameterTypes.size == args.size &&
        c.parameterTypes.zip(args).all { (t, a) -> if (a == null) !t.isPrimitive else t.kotlin.javaObjectType.isInstance(a) }
}

// Builds the view model through the public constructor that takes the owner, then the produced arguments
fun getFactoryLOArgs(argLO: ViewModelStoreOwner, vararg args: () -> Any?): () -> ViewModelProvider.Factory {
    return {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The constructor's parameters must be the owner followed by the produced values in
                // this order; otherwise first throws. The argument lambdas run here, at first
                // creation, not earlier.
                val values = arrayOf(argLO, *args.map { it() }.toTypedArray())
                // With owner O and one lambda that yields null, values is [O, null]. The null fits
                // only a non-primitive second parameter.
                return modelClass.constructorFor(values).newInstance(*values) as T
            }
        }
    }
}

    // Builds the view model through the public constructor that takes the given arguments
    fun getFactoryArgs(vararg arg:Any): () -> ViewModelProvider.Factory {
        return {
            object : ViewModelProvider.Factory {
                /**
                 * arg is captured once, so every instance this factory creates gets the same
                 * objects.
                 */
                override fun <T : ViewModel> create(modelClass: Class<T>) =
                    modelClass.constructorFor(arg).newInstance(*arg) as T
            }
        }
    }

    // Builds the view model through the public constructor that takes the lifecycle owner
    fun getFactory(arg: LifecycleOwner): () -> ViewModelProvider.Factory {
        return {
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>) =
                    modelClass.constructorFor(arrayOf(arg)).newInstance(arg) as T
            }
        }
    }

    @Deprecated("use NavResultUtils")
    fun <T> Fragment.setNavigationResult(key: String, value: T) {
        // Because of the safe calls, when there is no previous entry, such as at the start
        // destination, the value is silently dropped.
        findNavController().previousBackStackEntry?.savedStateHandle?.set(
            key, value
        )
    }

    fun Fragment.setNavigationResultStatusChange(result: Int) {
        // All the status setters write this one key, so the last one called before returning
        // replaces any earlier value.
        findNavController().previousBackStackEntry?.savedStateHandle?.set(
            "__navOnResultCode", result
        )
    }

    fun Fragment.setNavigationResultStatusChange() {
        findNavController().previousBackStackEntry?.savedStateHandle?.set(
            "__navOnResultCode", NavResult.RESULT_CHANGE
        )
    }

    fun <T> Fragment.setNavigationResultStatusDelete() {

        findNavController().previousBackStackEntry?.savedStateHandle?.set(
            "__navOnResultCode", NavResult.RESULT_DELETE
        )
    }

    fun Fragment.setNavigationNoStatus() {

        findNavController().previousBackStackEntry?.savedStateHandle?.set(
            "__navOnResultCode", NavResult.RESULT_CANCELED
        )
    }

fun Fragment.navigateSafe(
    destination: Int
) {
    try{
        // Any failure, such as no NavController or an action that is not valid from the current
        // destination, is printed and swallowed. The caller can't tell whether navigation
        // happened.
        findNavController().navigate(destination)
    }catch (e : Exception) {
        e.printStackTrace()
    }
}

fun Fragment.navigateSafe(
    destination: NavDirections
) {
    try{
        findNavController().navigate(destination)
    }catch (e : Exception) {
        e.printStackTrace()
    }
}

fun Fragment.navigateSingleTop(
    destination: Int,
    arg: Bundle
) {
    // Wraps the id and bundle as NavDirections so both overloads take the same single-top path.
    this.navigateSingleTop(object : NavDirections {
        override fun getActionId(): Int = destination
        override fun getArguments(): Bundle = arg
    })
}

    fun Fragment.navigateSingleTop(
        destination: NavDirections
    ){
        NavStatusResultUtils(this, destination).singleTop( )
    }

    inline fun <reified T : Any> Fragment.setNavigationResult( value: T) {
        // The key is the class's simple name; for example, a String value is stored under
        // "String". It must match the type given to navigateWithResult, and two classes with the
        // same simple name share one key.
        val key =  T::class.java.simpleName
        // Logs the key at error level on every call.
        Log.e("navigateWithResult", "key   "+key)
        findNavController().previousBackStackEntry?.savedStateHandle?.set(
            key, value
        )
    }
inline fun <reified T : Any> Fragment.navigateWithResult(
    destination: NavDirections
): NavResultUtils<T> {
    // Derives the key the same way as the reified setNavigationResult, so T must be the sender's
    // value type.
    return NavResultUtils(this, destination,  T::class.java.simpleName)
}

inline fun <T> Fragment.navigateWithResult(
    destination: NavDirections,
    key:String
): NavResultUtils<T> {
    return NavResultUtils<T>(this, destination,  key)
}

fun Fragment.navigateWithCallback(
    destination: NavDirections
): NavCallBackUtils {
    return NavCallBackUtils(this, destination)
}

fun Fragment.navigateWithState(
    destination: NavDirections
): NavStatusResultUtils {
    return NavStatusResultUtils(this, destination)
}

fun <T> Iterable<T>.leastOneOf(of: Collection<T>): Boolean{
    // Stops at the first element of of that is found in the receiver, and an empty of gives false.
    // For example, listOf(1,2).leastOneOf(setOf(3,2)) is true at 2. Each contains may scan the
    // whole receiver unless it is a collection with faster lookup.
    for (que in of) {
        if (this.contains(que)) {
            return true
        }
    }
    return false
}
