/*
 * Overrides exists() for each file type. Internal files count as present only if the AssetManager
 * can open them. Classpath files are looked up as resources. Other types ask the file system.
 */
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

public class FasterAndroidFileHandle extends AndroidFileHandle {
	private final AssetManager assets;

	FasterAndroidFileHandle (AssetManager assets, String fileName, Files.FileType type) {
		super(assets, fileName, type);
		this.assets = assets;
	}

	@Override
	public boolean exists() {
		if (type == Files.FileType.Internal) {
			String fileName = file.getPath();
			try {
				// Opening and closing the stream is the test. Any exception, not just a missing
				// file, gives false.
				assets.open(fileName).close();
				return true;
			} catch (Exception ex) {
				return false;
			}
		}

		switch (type) {
			case Internal:
				if (file().exists()) return true;
				// Fall through.
			case Classpath:
				// Backslashes become slashes and the leading slash makes the name absolute, so
				// "a\b.ogg" is looked up as "/a/b.ogg".
				String path = file.getPath().replace('\\', '/');
				return FileHandle.class.getResource("/" + path) != null;
		}
		return file().exists();
	}

	FasterAndroidFileHandle (AssetManager assets, File file, Files.FileType type) {
		super(assets, file, type);
		this.assets = assets;
	}
}
