package ads.core;

/**
 * An ad that reports its loading to an {@link AdListener}.
 */
public interface AdObject {
}
