/*
 * Base fragment that ties a view model presenter to the fragment lifecycle. The presenter is
 * created in onCreate, before any view exists. onCreateView stores the data binding and then
 * attaches the view to the presenter, and onDestroyView drops the binding. Subclasses supply the
 * presenter and may override the create and attach hooks.
 */
package gg.cyvavio.app.domain.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import gg.cyvavio.app.R

abstract class BaseFragment : Fragment(),ViewBindingProvider,ViewImplProvider,ViewCreateHelper{

    override val viewImpl: ViewImplProvider get() {
        return super.viewImpl
    }

    private var _binding: ViewDataBinding? = null

    protected open fun onPresenterCreate() {
        Log.e("WP<WQ ${javaClass.simpleName}"," onPresenterCreate ${_binding}")
        presenter.presenterCreate(this)
    }

    /**
     * Throws unless called between onCreateView(binding) and onDestroyView, because the binding is
     * null outside that window.
     */
    override fun getInternalBinding() = _binding!!

    abstract val presenter: BaseViewModelPresenter<out ViewLifecycleOwner>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("WP<WQ ${javaClass.simpleName}"," onCreate ${_binding}")
        onPresenterCreate()
    }

    /**
     * Needs the created view, with an R.id.toolbar in its layout; the navigation icon forwards
     * taps to the activity's back press.
     */
    fun attachToolbar() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return onCreateView(inflater, container)
    }

    override fun onCreateView(binding: ViewDataBinding): View {
        Log.e("WP<WQ ${javaClass.simpleName}"," onCreateView ${_binding}")
        // Stored before attaching, so the presenter can already read the binding through
        // getInternalBinding.
        _binding = binding
        val root = binding.root
        attachToPresenter(viewImpl)
        return root
    }

    protected open fun attachToPresenter(viewImpl: ViewImplProvider) {
        presenter.attachView(viewImpl)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e("WP<WQ ${javaClass.simpleName}"," onViewCreated ${_binding}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        Log.e("WP<WQ ${javaClass.simpleName}"," onDestroyView ${_binding}")
    }

}
