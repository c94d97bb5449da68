// Stand-in for the HMS SDK (not served by any registry here): called members only.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
