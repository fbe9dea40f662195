/*
 * Front end for a download service. It turns add, pause, resume and pause-all requests into
 * service Intents, looks up entries first in the DownloadNotifier map and then in the database,
 * and picks the local file each URL is saved to. One shared instance is used. getInstance(Context)
 * must set a context before any method that calls checkRegistered, which throws otherwise. All
 * requests pass through shouldCheck, so a request made within checkInterval of the last one sent
 * is dropped, whatever its action or entry.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import app.storage.DownloadConfig;
import app.db.DownloadDatabase;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;
import com.dalsaria.phrike.core.DownloadService;
import com.dalsaria.phrike.exception.PhrikeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Observable;
import java.util.Observer;

import watcher.DownloadObserver;

/**
 * 下载文件存储相关
 */
public final class DownloadStorage {
  public static DownloadStorage instance;
  public Context context;
  public CallbackObserver observer;
  /**
   * Time in milliseconds of the last request shouldCheck let through; the starting 0 lets the
   * first request pass.
   */
  public long lastCheck = 0l;

  public static synchronized DownloadStorage getInstance() {
    if (instance == null) {
      instance = new DownloadStorage();
    }
    return instance;
  }

  /**
   * The storage, registered with the application context of the given one when no context is
   * registered yet.
   */
  public static synchronized DownloadStorage getInstance(Context context) {
    DownloadStorage storage = getInstance();
    if (storage.context == null) {
      // Only the first registered context is kept, and as an application context, so later calls
      // with other contexts change nothing.
      storage.context = context.getApplicationContext();
    }
    return storage;
  }

  /** Starts the entry's download in the DownloadService (action 1), at most once per interval. */
  public final void add(DownloadEntry entry) {
    sendAction(entry, 1);
  }

  /** Pauses the entry's download (action 2), at most once per interval. */
  public final void pause(DownloadEntry entry) {
    sendAction(entry, 2);
  }

  /** Continues the entry's download (action 3), at most once per interval. */
  /** Pauses every waiting and running download. */
  public final void pauseAll() {
    // Action 5 carries a null entry because it applies to downloads in general, not to one entry.
    sendAction(null, 5);
  }

  public final void resume(DownloadEntry entry) {
    sendAction(entry, 3);
  }

  /**
   * Throws if no context is registered; a throttled call sends nothing and does not tell the
   * caller.
   */
  private void sendAction(DownloadEntry entry, int action) {
    checkRegistered();
    if (shouldCheck()) {
      Intent intent = new Intent(context, DownloadService.class);
      intent.putExtra("key_download_entry", entry);
      intent.putExtra("key_download_action", action);
      context.startService(intent);
    }
  }

  /** The entry with this id as last reported in this process, else as stored, else null. */
  public final DownloadEntry queryDownloadEntry(String id) {
    DownloadEntry entry = DownloadNotifier.getInstance().entries.get(id);
    // The notifier map holds the state most recently broadcast in this process, so it wins over
    // the database copy; only the database path goes through getEntry's repair of completed
    // entries.
    return entry != null ? entry : getEntry(id);
  }

  /** Forgets the entry with this id; with deleteFile its downloaded file is removed too. */
  public final void deleteDownloadEntry(boolean deleteFile, String url, String id) {
    checkRegistered();
    // The file is resolved before the entry is forgotten; when no cached file exists,
    // getDownloadFile creates an empty one, which the delete below then removes.
    File file = deleteFile ? getDownloadFile(id, url) : null;
    DownloadNotifier.getInstance().entries.remove(id);
    // The database delete gets a fresh entry that carries only the id.
    DownloadEntry entry = new DownloadEntry();
    entry.id = id;
    DownloadDatabase.getInstance().delete(entry);
    if (file != null && file.exists()) {
      file.delete();
    }
  }

  /**
   * The observer hears of every download change the DownloadService reports, until the returned
   * registration is deleted from DownloadNotifier.
   */
  public final Observer addObserver(final DownloadObserver observer) {
    // The notifier holds this wrapper, not the observer itself, and non-entry payloads never reach
    // the observer.
    Observer registration = new Observer() {
      @Override
      public void update(Observable observable, Object data) {
        if (data instanceof DownloadEntry) {
          observer.onDownloadChanged((DownloadEntry) data);
        }
      }
    };
    DownloadNotifier.getInstance().addObserver(registration);
    return registration;
  }

  /**
   * Example: with checkInterval 1000 and lastCheck 5000, a call at 5800 returns false and leaves
   * lastCheck alone; a call at 6000 also fails the strict test; a call at 6200 returns true and
   * sets lastCheck to 6200.
   */
  public final boolean shouldCheck() {
    long curTime = System.currentTimeMillis();
    if (curTime - lastCheck > DownloadConfig.getInstance().checkInterval) {
      lastCheck = curTime;
      return true;
    }
    return false;
  }

  /**
   * Returns the cached file for the id if there is one. Otherwise it picks a directory and names
   * the file from the URL's hash and last path segment, creating an empty file if none exists.
   * With media mounted, it tries the public Downloads dir, then appstore_download under the
   * storage root, then the app's external Downloads files dir, then its external cache. Without
   * media it tries the system download cache, then the internal cache.
   */
  public final File getDownloadFile(String id, String url) {
    checkRegistered();
    File downloadFile = DownloadConfig.getCachedFile(id);
    if (downloadFile != null) {
      return downloadFile;
    }
    checkRegistered();
    String downloadDir = "";
    String storageState = Environment.getExternalStorageState();
    // Only MEDIA_MOUNTED counts; any other state, including read-only media, takes the internal
    // branch.
    boolean hasSdCard = !TextUtils.isEmpty(storageState) && storageState.equals(Environment.MEDIA_MOUNTED);
    if (hasSdCard) {
      File extenslPublicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
      if (extenslPublicDir != null){
        String publicPath = extenslPublicDir.getAbsolutePath();
        if (isWritableDir(publicPath)) {
          downloadDir = publicPath + "/";
        }
      }
      if (TextUtils.isEmpty(downloadDir)) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory != null) {
          downloadDir = externalStorageDirectory.getAbsolutePath() + "/appstore_download";
          // This candidate has no trailing slash, unlike the others; new File(dir, name) below
          // joins either form correctly.
          if (!isWritableDir(downloadDir)){
            downloadDir = "";
          }
        }
      }
      if (TextUtils.isEmpty(downloadDir) && context != null) {
        File externalPubicfilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (externalPubicfilesDir != null) {
          String publicFilesDir = externalPubicfilesDir.getAbsolutePath();
          if (isWritableDir(publicFilesDir)) {
            downloadDir = publicFilesDir + "/";
          }
        }
        if (TextUtils.isEmpty(downloadDir)) {
          File externalCacheDir = context.getExternalCacheDir();
          if (externalCacheDir != null) {
            String publicCacheDir = externalCacheDir.getAbsolutePath();
            if (isWritableDir(publicCacheDir)) {
              downloadDir = publicCacheDir + "/";
            }
          }
        }
      }
    } else {
      if (Environment.getDownloadCacheDirectory() != null) {
        String downloadCacheDir = Environment.getDownloadCacheDirectory().getAbsolutePath();
        if (isWritableDir(downloadCacheDir))
          downloadDir = downloadCacheDir + "/";//root/cache
      }
      if (TextUtils.isEmpty(downloadDir)) {
        File externalCacheDir = context.getCacheDir();//data/data/包名/cache
        if (externalCacheDir != null) {
          String publicCacheDir = externalCacheDir.getAbsolutePath();
          if (isWritableDir(publicCacheDir)) {
            downloadDir = publicCacheDir + "/";
          }
        }
      }
    }
    // If no candidate passed isWritableDir, for example because none had more than 200 MB free,
    // the internal cache is used with no write or space check.
    if (TextUtils.isEmpty(downloadDir)) {
      downloadDir = context.getCacheDir().toString() + "/";
    }
    Log.d("test","downloadManager:------------------"+downloadDir);
    if (!TextUtils.isEmpty(downloadDir)) {
      // The directory is created and recorded only when it differs from the one chosen last time.
      if (!downloadDir.equals(DownloadConfig.getInstance().lastPath)) {
        File dirFile = new File(downloadDir);
        if (!dirFile.exists()) {
          dirFile.mkdirs();
        }
        DownloadConfig.recordPath(downloadDir);
        DownloadConfig.getInstance().lastPath = downloadDir;
      }
      byte[] md5Digest = null;
      MessageDigest messageDigest = null;
      try {
        // MD5 is a digest every Java platform must provide, so the empty catch is not expected to
        // run.
        messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(url.getBytes());
        md5Digest = messageDigest.digest();
      } catch (NoSuchAlgorithmException e) {
      }
      // BigInteger reads the 16 digest bytes as a signed two's-complement number; abs() drops the
      // sign, and base 36 turns it into a string of at most 25 characters.
      String md5Url = new BigInteger(md5Digest).abs().toString(36);

      // Example: a URL ending in /files/app.apk gives the base-36 hash followed by app.apk; a URL
      // ending in a slash gives the hash alone; a URL with no slash appends the whole URL.
      String fileName = md5Url + url.substring(url.lastIndexOf("/") + 1);
      downloadFile = new File(downloadDir, fileName);

      //判断文件没有存在的话,新建
      try {
        if (!downloadFile.exists()) {
          downloadFile.createNewFile();
        }
        // The file path is recorded whether the file was just created or already existed.
        DownloadConfig.recordPath(downloadFile.getPath());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return downloadFile;
  }

  // 目录可写且剩余空间大于200MB时返回true
  public final boolean isWritableDir(String dir){
      // First makes the directory if it is missing, then creates, writes and deletes a probe file;
      // free space is measured only if that probe succeeds.
      checkRegistered();
      boolean havePermmison = false;
      if (!TextUtils.isEmpty(dir)) {
        boolean ableMk = false;
        File f = new File(dir);
        Log.d("test","downloadManager: "+f.getAbsolutePath());
        // Each probed directory and probe file path goes to DownloadConfig.recordPath, whether or
        // not the directory is chosen.
        DownloadConfig.recordPath(f.getAbsolutePath());
        if (f.isDirectory()) {
          ableMk = true;
        } else {
          if (f.mkdirs()) {
            ableMk = true;
          }
        }
        if (ableMk) {
          File testFile = new File(dir, "dbmt.txt");
          DownloadConfig.recordPath(testFile.getAbsolutePath());
          try {
            // Any earlier probe file is deleted first, so createNewFile returning false really
            // means the directory is not writable.
            if (testFile.exists()) {
              testFile.delete();
            }
            if (testFile.createNewFile()) {
              FileOutputStream out = new FileOutputStream(testFile);
              out.write("abcdefghi!@#$%^".getBytes());
              out.flush();
              out.close();
              Log.d("test","SDPermission: f's length " + testFile.length());
              testFile.delete();
              Log.d("test","SDPermission: it has the permission to write");
              havePermmison = true;
            }
          } catch (FileNotFoundException e) {
            Log.d("test","SDPermission: fileNotFoundException");
          } catch (IOException e) {
            Log.d("test","SDPermission: IOException");
          }
        }
        if (!havePermmison) {
        } else {
          long freeSize = 0;
          try {
            StatFs stat = new StatFs(dir);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Example: 51200 available blocks of 4096 bytes are 209715200 bytes, exactly 200 MB,
            // which fails the strict test below; one more megabyte passes.
            freeSize = availableBlocks * blockSize / 1024 / 1024;//获取可用空间(MB)
          } catch (Exception e) {
            // If StatFs throws, freeSize stays 0 and the directory is rejected.
            e.printStackTrace();
          }
          if (freeSize > 200) {
            havePermmison = true;
          } else {
            havePermmison = false;
          }
        }
      }
     return havePermmison;
  }

  /**
   * A completed entry whose file is missing, or whose length differs from totalLength, is turned
   * back into an idle entry with an empty path and zero length and tries. Its cached file is
   * deleted and the change is saved. Entries with any other status are returned as stored.
   */
  public final DownloadEntry getEntry(String id) {
    checkRegistered();
    // READ FROM DB
    DownloadEntry entry = DownloadDatabase.getInstance().findEntry(id);
    if (entry != null) {
      switch (entry.status) {
        case completed:
          File file = new File(entry.filePath);
          if (!file.exists() || file.length() != entry.totalLength) {
            File downFile = DownloadConfig.getCachedFile(entry.id);
            if (downFile.exists()) {
              downFile.delete();
            }
            entry.trytimes = 0;
            entry.filePath = "";
            entry.currentLength = 0;
            entry.status = DownloadStatus.idle;
            DownloadDatabase.getInstance().update(entry);
          }
          break;
      }
    }
    return entry;
  }

  public final void checkRegistered() {
    if (context == null) {
      throw new PhrikeException("you must register first in application");
    }
  }
}
