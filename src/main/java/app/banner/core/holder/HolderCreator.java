/*
 * Factory the banner calls to get a fresh holder for each page.
 */
package app.banner.core.holder;

/**
 * Makes a new page holder for each page the banner builds.
 */
public interface HolderCreator<T> {
    T createHolder();
}
