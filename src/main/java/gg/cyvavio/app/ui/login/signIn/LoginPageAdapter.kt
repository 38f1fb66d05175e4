/*
 * Supplies the three registration step fragments to a view pager. Each fragment is created on
 * first request and cached in a field, so later calls for the same position return the same
 * instance.
 */
package gg.cyvavio.app.ui.login.signIn

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import gg.cyvavio.app.ui.login.StepOne.RegistrationStepOne
import gg.cyvavio.app.ui.login.stepThree.RegistrationStepThree
import gg.cyvavio.app.ui.login.stepTwo.RegistrationStepTwo

class LoginPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    var stepOne: RegistrationStepOne? = null
    var stepTwo: RegistrationStepTwo? = null
    var stepThree: RegistrationStepThree? = null

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                if (stepOne == null) stepOne = RegistrationStepOne()
                return stepOne!!
            }
            1 -> {
                if (stepTwo == null) stepTwo = RegistrationStepTwo()
                return stepTwo!!
            }
            2 -> {
                if (stepThree == null) stepThree = RegistrationStepThree()
                return stepThree!!
            }
            else -> RegistrationStepOne()
        }
    }

    override fun getCount(): Int {
        return 3
    }
}
