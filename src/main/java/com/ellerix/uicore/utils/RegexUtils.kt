/*
 * Validates email and password strings against fixed regular expressions; each check goes through
 * isMatch, which rejects empty input before matching.
 */
package com.ellerix.uicore.utils

import java.util.regex.Pattern

object RegexUtils {
    private val emailPattern = "^[a-z0-9A-Z+-._]+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)*\\.)+[a-zA-Z]{2,}"

    fun isEmail(input : String) : Boolean = isMatch(emailPattern, input)

    fun isMatch(regex: String, input: String):Boolean = if (input.isEmpty()) {
        false
    } else {
        // Pattern.matches requires the whole input to match, not just a prefix.
        Pattern.matches(regex, input)
    }

    fun isPassWord(pwd: String): Boolean {
        //密码是6到16位 包含数字、英文、特殊字符
        val pwdPattern = "^[a-zA-Z0-9`~!@#\$%^&*()_<>?:\"{}|,./;\'\\[\\]·~！@#￥%……&*（）——\\-+×÷={}|《》？：“”【】、；‘'，。、]{6,16}"
        return isMatch(pwdPattern, pwd)
    }
}
