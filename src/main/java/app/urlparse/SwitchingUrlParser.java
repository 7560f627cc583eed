package app.urlparse;

import java.util.Objects;

import retrofiturlmanager.RetrofitUrlManager;
import okhttp3.HttpUrl;

/**
 * 这个类主要对其他解析策略进行切换
 */
public class SwitchingUrlParser implements UrlParser {
    public RetrofitUrlManager config;
    public UrlParser fallbackParser;
    /**
     * volatile lets the double-checked creation below publish a fully initialized parser to other
     * threads.
     */
    public volatile UrlParser pathSizeParser;
    /**
     * Must run before parseUrl, because the fallback parser is created here.
     */
    @Override
    public void initialize(RetrofitUrlManager config) {
        this.config = config;
        // 添加一个fallbackParser来处理其他情况
        this.fallbackParser = new CachingUrlParser();
        fallbackParser.initialize(config);
    }

    @Override
    public HttpUrl parseUrl(HttpUrl domainUrl, HttpUrl url) {
        if (domainUrl == null) {//如果没有设置baseUrl url 原样返回
            return url;
        }

        // Only URLs whose string form contains this marker go to the path-size parser. All others use
        // the caching parser.
        if (url.toString().contains("#baseurl_path_size=")) {//如果带有 #baseurl_path_size 进入PathSizeUrlParser
            if (pathSizeParser == null) {//只有在需要的时候再实例化PathSizeUrlParser
                synchronized (this) {
                    // The second check, under the lock, keeps two threads from each building a
                    // parser.
                    if (pathSizeParser == null) {
                        pathSizeParser = new PathSizeUrlParser();
                        pathSizeParser.initialize(config);
                    }
                }
            }
            return pathSizeParser.parseUrl(domainUrl, url);//调用PathSizeUrlParser来解析这个URL
        }else {
            // 用fallbackParser处理其他所有情况
            Objects.requireNonNull(config);
            // requireNonNull above throws if initialize was never called.
            return fallbackParser.parseUrl(domainUrl, url);
        }
    }
}
