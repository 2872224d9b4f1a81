// Replacement for the Douyin open SDK (not served here): callback type of OpenHostTicketService; never invoked by the caller.
package com.bytedance.sdk.open.aweme.core;

public interface OpenCallback<T> {
}
