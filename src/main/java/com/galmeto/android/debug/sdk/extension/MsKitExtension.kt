package com.galmeto.android.debug.sdk.extension

import com.galmeto.android.debug.sdk.core.MsKitView
import kotlin.jvm.java
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.plus

// MsKit 使用的主线程协程作用域
val msKitScope: CoroutineScope = MainScope() + CoroutineName("MsKit")

// 获取 Class 的 TAG 名称
fun Class<*>.classTagName(): String = canonicalName?:""

// 获取 MsKitView 的 TAG 名称（CanonicalName）
fun MsKitView.viewTagName(): String  = this::class.java.canonicalName ?:""

// 获取 KClass 的 TAG 名称
fun KClass<*>.kClassTagName(): String  = this.java.canonicalName ?:""
