/*
 * Times a system DNS lookup of the request host and then the rest of the interceptor chain,
 * logging both in milliseconds.
 */
package com.dalritec.social

import android.util.Log
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.Response

class TimingInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        //耗时时间统一毫秒
        val dnsStart = System.nanoTime()
        // The addresses returned here are discarded; only the lookup's duration is kept.
        Dns.SYSTEM.lookup(request.url.host)
        // Integer division truncates, so 2,500,000 ns becomes 2 ms.
        val dnsTime = (System.nanoTime() - dnsStart) / 1000000L

        val connecStart = System.nanoTime()
        val proceed = chain.proceed(request)
        val connecTime = (System.nanoTime() - connecStart) / 1000000L
        // connecStart is logged as a raw nanoTime value, not in milliseconds.
        Log.i("Timing",
                request.url.toString() + " connectStart：" + connecStart + " DNS耗时:" + dnsTime + "ms | 连接耗时:" + connecTime + "ms")
        return proceed
    }
}
