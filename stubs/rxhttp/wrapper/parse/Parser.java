/*
 * Stand-in for RxHttp 2.x rxhttp.wrapper.parse.Parser: turns an OkHttp response into a value
 * (used by RxHttp.asParser).
 */
package rxhttp.wrapper.parse;

import java.io.IOException;

import okhttp3.Response;

public interface Parser<T> {

    T onParse(Response response) throws IOException;
}
