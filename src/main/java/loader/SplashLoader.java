/*
 * Each call returns a FetchHandle for the request in flight; AdScheduler keeps that handle while a
 * fetch runs ahead.
 */
package loader;

import fenreria.core.ExpirableKeywords;

import java.util.List;

/**
 * Fetches splash ads for a widget id.
 */
public interface SplashLoader {
    FetchHandle preload(String widgetId, PreloadCallback callback);

    FetchHandle fetchWithKeywords(String widgetId, List<ExpirableKeywords> data, SplashCallback callback);

    FetchHandle fetch(String widgetId, SplashCallback callback);
}
