/*
 * Caller-facing hooks that receive a request's Results on success or failure.
 */
package com.selmelia.jyt.tool.interfaces;

import com.selmelia.jyt.tool.entity.Results;

public interface CommonCallback {
    void onSuccess(Results results);

    void onFailed(Results results);
}
