/*
 * Pairs a role key with a display name, where equality and hashing use only the key and toString
 * shows the name.
 */
package gg.cyvavio.app.model.mapper

data class Role constructor(val role : String, val roleName: String) {

    constructor(role: String) : this(role,"null")
    override fun toString(): String {
        return roleName
    }

    override fun equals(other: Any?): Boolean {
        if (other is Role){
            return other.role == role
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return role.hashCode()
    }
}
