/*
 * A FileProvider subclass adding no members; all behavior is FileProvider's.
 */
package com.dalsaria.updateprovider;

import androidx.core.content.FileProvider;

public class DBFileProvider extends FileProvider {
}
