/* Stand-in for the CCB government-payment SDK's answer to a third-party SDK call (not served); nothing calls it. */
package com.ralmetra.api;

public interface ResponseThirdSDKListener {
}
