/*
 * Stand-in for RxHttp 2.x rxhttp.wrapper.parse.SimpleParser: parses a 2xx JSON body with Gson into
 * the type given, or into the type argument of an anonymous/empty subclass
 * (`class P : SimpleParser<Model>()`); a non-2xx answer throws, so the Observable ends in onError.
 */
package rxhttp.wrapper.parse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.utils.GsonUtil;

public class SimpleParser<T> implements Parser<T> {

    protected Type mType;

    protected SimpleParser() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("SimpleParser needs a type argument");
        }
        mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public SimpleParser(Type type) {
        mType = type;
    }

    @Override
    public T onParse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + response.request().url());
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("Empty body for " + response.request().url());
        }
        return GsonUtil.fromJson(body.string(), mType);
    }
}
