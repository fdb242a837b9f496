package pagecache.model;

import java.util.List;
import java.util.Map;

/**
 * Remote config as the server sends it (parsed with Gson).
 */
public class ConfigModels {
    public static class ConfigResponse {
        public Body body;
    }

    public static class Body {
        public SkuConfig skuConfig;
    }

    public static class SkuConfig {
        public List<SkuItem> sessionSkus;
        public List<SkuItem> impressionSkus;
    }

    public static class SkuItem {
        public String skuId;
    }

    public static class Threshold {
        public float value;
    }

    public static class Config extends ConfigResponse {
        public String version;
        public Map<String, Map<String, String>> idConfigs;
        public Map<String, Object> mediaSources;
        public Map<String, Object> interstitialAds;
        public Map<String, Object> interstitialAdsFallback;
        public Map<String, Object> bannerAds;
        public Map<String, Object> rewardedAds;
        public Map<String, Object> iconAds;
        public List<Object> nativeAds;
        public Threshold thresholdConfig;
        public Map<String, Object> params;
        public Map<String, Object> rawParams;
        public Map<String, Object> defaultRawParams;
    }

    public static class Catalog {
    }

    public static class Manifest {
    }
}
