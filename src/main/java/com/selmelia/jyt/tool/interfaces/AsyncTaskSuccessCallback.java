/*
 * Receives the Results of a request that succeeded, including its payload.
 */
package com.selmelia.jyt.tool.interfaces;

import com.selmelia.jyt.tool.entity.Results;

public interface AsyncTaskSuccessCallback {
    void successCallback(Results result);
}
