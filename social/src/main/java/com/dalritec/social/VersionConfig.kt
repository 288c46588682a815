package com.dalritec.social

object VersionConfig {

    private const val channel1 = "huawei"
    private const val channel2 = "honor"
    private const val channel3 = "mi"
    private const val channel4 = "vivo"
    private const val channel5 = "oppo"
    private const val channel6 = "yyb"

    private const val testVersionName = "2.1.8"


    /**
     * Format is android_, version, underscore, channel, giving android_2.2.7_huawei here.
     */
    @get:JvmName("versionName")
    var versionName: String = "android_2.2.7_" + channel1

    /** The same value, for the callers that ask for it with a getter call. */
    fun getVersionName(): String = versionName

}
