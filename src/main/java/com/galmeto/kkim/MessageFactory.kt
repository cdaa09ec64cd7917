/*
 * Maps SDK element types to Message classes registered ahead of time, and builds one per SDK
 * message by calling that class's constructor taking a V2TIMMessage.
 */
package com.galmeto.kkim

import com.galmeto.kkcommon.util.Log
import com.galmeto.kkim.common.Message
import com.tencent.imsdk.v2.V2TIMMessage

@Suppress("unused")
object MessageFactory {

    private val TAG = MessageFactory::class.java.simpleName
    private val messageClasses = HashMap<Int, Class<*>>()

    @JvmStatic
    fun createMessage(message: V2TIMMessage?): Message? {
        message?.let {
            Log.logVerbose(TAG, "call method convertMessage elemType is : " + it.elemType)
            try {
                // An unregistered type leaves the constructor null, and the failing cast or a
                // missing constructor is caught and yields null.
                val constructor = messageClasses[it.elemType]?.getDeclaredConstructor(V2TIMMessage::class.java)
                return constructor?.newInstance(it) as Message
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }

    @JvmStatic
    fun registerMessageType(elemType: Int, cls: Class<*>) {
        // Registering a type again replaces the earlier class.
        messageClasses[elemType] = cls
    }
}
