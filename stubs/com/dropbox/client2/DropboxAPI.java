/*
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): the storage calls, done for
 * real on a local folder that stands for the app's Dropbox folder (localFolder()). The camera
 * stand-in puts its event clips there as /<SN>/<yyyyMMdd>/<file>. Calls need a linked session.
 */
package com.dropbox.client2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.Session;

/**
 * Reads and lists the folder from localFolder() directly, with no network call. metadata ignores
 * hash and rev, so it never throws 304 Not Modified and always describes the current file, unlike
 * the SDK. getFile ignores rev and returns nothing, whereas the SDK returns the file's info.
 */
public class DropboxAPI {

	private static File folder;

	/** One file or folder of the storage. */
	public static class Entry {
		public String path;
		public boolean isDir;
		public long bytes;
		public List contents;

		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}

	private final Session session;

	public DropboxAPI(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	/** The local folder that holds the stand-in's Dropbox files. */
	public static synchronized File localFolder() {
		if (folder == null) {
			try {
				folder = Files.createTempDirectory("dropbox-standin").toFile();
			} catch (IOException e) {
				throw new IllegalStateException("Dropbox stand-in folder: " + e, e);
			}
		}
		return folder;
	}

	private File find(String path) throws DropboxException {
		if (!session.isLinked())
			throw new DropboxUnlinkedException("not linked");
		File file = new File(localFolder(), path);
		if (!file.exists() || path.indexOf("..") >= 0)
			throw new DropboxServerException(DropboxServerException._404_NOT_FOUND, "not found: " + path);
		return file;
	}

	private static Entry entry(String path, File file) {
		Entry entry = new Entry();
		entry.path = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
		entry.isDir = file.isDirectory();
		entry.bytes = entry.isDir ? 0 : file.length();
		return entry;
	}

	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		File file = find(path);
		Entry entry = entry(path, file);
		if (entry.isDir && list) {
			String[] names = file.list();
			Arrays.sort(names);
			entry.contents = new ArrayList();
			for (int i = 0; i < names.length && i < fileLimit; i++)
				entry.contents.add(entry(entry.path + "/" + names[i], new File(file, names[i])));
		}
		return entry;
	}

	public void getFile(String path, String rev, OutputStream out, ProgressListener listener) throws DropboxException {
		File file = find(path);
		long total = file.length();
		long done = 0;
		long last = 0;
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					done += n;
					long now = System.currentTimeMillis();
					if (listener != null && (now - last >= listener.progressInterval() || done == total)) {
						listener.onProgress(done, total);
						last = now;
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new DropboxIOException(e.toString());
		}
	}
}
