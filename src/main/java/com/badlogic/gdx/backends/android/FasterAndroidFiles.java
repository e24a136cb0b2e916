package com.badlogic.gdx.backends.android;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;

/**
 * The launcher's files: internal files are FasterAndroidFileHandles, which answer exists() by
 * opening the asset instead of listing its folder.
 */
public class FasterAndroidFiles extends DefaultAndroidFiles {

    public FasterAndroidFiles(AssetManager assets, ContextWrapper contextWrapper, boolean useExternalFiles) {
        super(assets, contextWrapper, useExternalFiles);
    }

    @Override
    public FileHandle getFileHandle(String path, FileType type) {
        return type == FileType.Internal ? internal(path) : super.getFileHandle(path, type);
    }

    @Override
    public FileHandle internal(String path) {
        return new FasterAndroidFileHandle(assets, path, FileType.Internal);
    }
}
