/*
 * Receives the Results of a request that failed.
 */
package com.selmelia.jyt.tool.interfaces;

import com.selmelia.jyt.tool.entity.Results;

public interface AsyncTaskFailCallback {
    void failCallback(Results result);
}
