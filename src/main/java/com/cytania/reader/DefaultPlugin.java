package com.cytania.reader;

/**
 * Plugin class installed when the application installs none
 * (see {@link AbstractImageReader#install(Class)}).
 */
class DefaultPlugin {
}
