/*
 * Subclass of the support-library FileProvider that adds no behavior of its own.
 */
package com.priteren.smart.freezer.util;

import android.support.v4.content.FileProvider;

public class PriterenFileProvider extends FileProvider {

}
