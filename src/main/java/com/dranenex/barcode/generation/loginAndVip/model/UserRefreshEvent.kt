/*
 * Another class with no members, told apart from UserEvent only by its type.
 */
package com.dranenex.barcode.generation.loginAndVip.model

class UserRefreshEvent //登录状态更新
