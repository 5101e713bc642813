package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * One step of a decode job that finds data for the model and starts fetching it.
 */
public interface DataFetcherGenerator {

    /**
     * Tells the decode job whether the started fetcher produced data or failed.
     */
    interface FetcherReadyCallback {
        void onDataFetcherReady(Key sourceKey, Object data, DataFetcher<?> fetcher, DataSource dataSource, Key attemptedKey);

        void onDataFetcherFailed(Key attemptedKey, Exception e, DataFetcher<?> fetcher, DataSource dataSource);
    }

    /**
     * Returns true if a fetcher was started.
     */
    boolean startNext();

    void cancel();
}
