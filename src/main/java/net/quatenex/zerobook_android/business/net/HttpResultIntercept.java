/*
 * Unwraps an HttpResult for an RxJava map step, returning its data or throwing ApiException with
 * code 0 for a null result.
 */
package net.quatenex.zerobook_android.business.net;

import android.text.TextUtils;

import io.reactivex.functions.Function;

import net.quatenex.zerobook_android.business.net.exception.ApiException;

public class HttpResultIntercept<T> implements Function<HttpResult<T>, T> {

    @Override
    public T apply(HttpResult<T> tHttpResult) throws Exception {
        if (tHttpResult == null) {
            throw new ApiException(0, "服务器返回空数据");
        } else if (tHttpResult.getCode() != 200) {
            // A non-200 code with an empty message is replaced by 1006, so the server's code is
            // lost; for example, code 500 with msg "" throws code 1006.
            if (TextUtils.isEmpty(tHttpResult.getMsg())) {
                throw new ApiException(1006, "服务器返回未知错误");
            } else {
                throw new ApiException(tHttpResult.getCode(), tHttpResult.getMsg());
            }
        }
        return tHttpResult.getData();
    }
}
