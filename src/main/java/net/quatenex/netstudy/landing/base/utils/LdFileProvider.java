package net.quatenex.netstudy.landing.base.utils;

import androidx.core.content.FileProvider;

/**
 * <p>
 * 用于对外共享文件的FileProvider
 * <p>
 */
public class LdFileProvider extends FileProvider {

}
