/*
 * Stand-in for RxHttp 2.x rxhttp.wrapper.cookie.CookieStore: an OkHttp CookieJar that keeps cookies
 * per host in memory and writes the persistent ones to files in the given directory.
 */
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {

    private final File directory;
    private final Map<String, List<Cookie>> memory = new HashMap<>();

    public CookieStore(File directory) {
        this.directory = directory;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> stored = load(url.host());
        for (Cookie cookie : cookies) {
            Iterator<Cookie> it = stored.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                stored.add(cookie);
            }
        }
        persist(url.host(), stored);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : load(url.host())) {
            if (cookie.expiresAt() > now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private List<Cookie> load(String host) {
        List<Cookie> cookies = memory.get(host);
        if (cookies != null) {
            return cookies;
        }
        cookies = new ArrayList<>();
        File file = new File(directory, host);
        if (file.isFile()) {
            HttpUrl url = new HttpUrl.Builder().scheme("http").host(host).build();
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    Cookie cookie = Cookie.parse(url, line);
                    if (cookie != null) {
                        cookies.add(cookie);
                    }
                }
            } catch (IOException ignored) {
                // An unreadable file counts as no stored cookies.
            }
        }
        memory.put(host, cookies);
        return cookies;
    }

    private void persist(String host, List<Cookie> cookies) {
        List<String> lines = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                lines.add(cookie.toString());
            }
        }
        try {
            if (directory.isDirectory() || directory.mkdirs()) {
                // Each host's persistent cookies go to a plain file named after the host,
                // rewritten in full on every save, with no size limit, whereas RxHttp's
                // CookieStore keeps them in a DiskLruCache.
                Files.write(new File(directory, host).toPath(), lines, StandardCharsets.UTF_8);
            }
        } catch (IOException ignored) {
            // Cookies stay in memory when the directory cannot be written.
        }
    }
}
