// Stand-in for the HMS SDK (not served by any registry here): called members only.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
