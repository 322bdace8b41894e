package com.zenrotra.cjmgamesdk.utils;

import androidx.core.content.FileProvider;

//package_name.cjmFileProvider
public class CjmFileProvider extends FileProvider {
}
