/*
 * Serves page resources from either the network or a file cache, and records what it served in a
 * per-page CacheEntry index. loadResource starts a fresh index for the normalized page url.
 * fetchResource then requests the url and falls back to the cached file when there is no response
 * or the server answers 304. Successful bodies stream through BufferedSourceStream, whose
 * background thread reads the response into chunks. CachingInputStream also keeps the bytes and,
 * on close, writes them to the file cache and saves the page index through playerKey. cacheIndex
 * is shared state: readCacheFile adds to whatever index the latest loadResource created.
 */
package fenreria.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fenreria.core.HttpRequest.HttpResponse;

public class ResourceLoader {
   public static final String TAG = "x2";
   public Context context;
   public OfflineConfigManager playerKey;
   public OfflineStore fileCache;
   public HttpRequests httpRequests;
   /**
    * Index of the page most recently started by loadResource. It is null before the first load,
    * and then readCacheFile records nothing.
    */
   public CacheEntry cacheIndex;

   public ResourceLoader(Context context, OfflineConfigManager playerKey, HttpRequests httpRequests, OfflineStore fileCache) {
      this.context = context;
      this.playerKey = playerKey;
      this.httpRequests = httpRequests;
      this.fileCache = fileCache;
   }

   /**
    * Tries the cached file in two cases, and never goes to the network. The first is when
    * fileCache reports the url as not expired. The second, for an expired or unreadable file, is
    * when AdConfig.isCacheValid accepts the entry stored for the url. Returns null if neither case
    * yields a non-empty file.
    */
   public InputStream getCachedResource(String url) {
      if (!fileCache.isExpired(url)) {
         InputStream input = readCacheFile(url);
         if (input != null) {
            return input;
         }
      }

      if (AdConfig.isCacheValid(playerKey.get2(url))) {
         InputStream input = readCacheFile(url);
         if (input != null) {
            return input;
         }
      }

      return null;
   }

   /**
    * Finds a sub-resource through the stored index of the page that referenced it: the entry for
    * baseUrl, then the asset keyed by targetUrl, then the file at its path. A miss at any step, or
    * a missing or empty file, gives null.
    */
   public InputStream readResourceFromCache(String baseUrl, String targetUrl) {
      CacheEntry cacheEntry = playerKey.get2(baseUrl);
      if (cacheEntry == null) {
         return null;
      } else {
         CacheEntry.AssetFile asset = cacheEntry.findAsset(targetUrl);
         if (asset == null) {
            Log.e(TAG, String.format("readResourceFromCache error: not found resource '%s' in html '%s", targetUrl, baseUrl));
            return null;
         } else {
            String path = asset.getPath();
            if (path == null) {
               Log.e(TAG, "readResourceFromCache error: not found cache.");
               return null;
            } else {
               File file = new File(path);
               if (file.exists() && file.isFile() && file.length() != 0L) {
                  try {
                     file.getName();
                     return new FileInputStream(file);
                  } catch (IOException e) {
                     e.printStackTrace();
                     return null;
                  }
               } else {
                  return null;
               }
            }
         }
      }
   }

   /**
    * Replaces cacheIndex, so later readCacheFile calls add assets to this page's index. Streams
    * already open keep the index they captured.
    */
   public InputStream loadResource(String url, Map<String, String> headers, boolean cacheResult) {
      this.cacheIndex = new CacheEntry();
      this.cacheIndex.setUrl(UrlChecker.normalizeUrl(url));
      return this.fetchResource(url, headers, cacheResult);
   }

   /**
    * Uses the current cacheIndex, which is null until loadResource has run.
    */
   public final void storeResources(String baseUrl, byte[] content) {
      this.storeResources(baseUrl, content, this.cacheIndex);
   }

   // Fills and saves the given index with one asset per url found in content.
   private void storeResources(String baseUrl, byte[] content, CacheEntry index) {
      // Each scanned url gets an entry. The asset already stored for it under baseUrl is reused;
      // otherwise a placeholder with a null path is put.
      Set<String> urls = ResourceScanner.scanResources(baseUrl, content, null);
      CacheEntry cacheEntry = playerKey.get2(baseUrl);

      for(String targetUrl : urls) {
         CacheEntry.AssetFile asset = new CacheEntry.AssetFile();
         asset.setKey(targetUrl);
         CacheEntry.AssetFile existingAsset = null;
         if (cacheEntry != null) {
            existingAsset = cacheEntry.findAsset(targetUrl);
         }

         if (existingAsset != null) {
            index.putAsset(targetUrl, existingAsset);
         } else {
            index.putAssetPath(targetUrl, (String)null, 0L);
         }
      }

      // Saves the given index, not the entry read for baseUrl.
      playerKey.save(index);
   }

   /**
    * Opens the cached file only if it exists, is a regular file and is non-empty, and adds it as
    * an asset to the current page index. The lock on the index is the same one the
    * CachingInputStream save thread holds while it adds assets and saves.
    */
   public final InputStream readCacheFile(String url) {
      File resourceFile = fileCache.getResourceFile(url);
      if (resourceFile != null && resourceFile.exists() && resourceFile.isFile() && resourceFile.length() != 0L) {
         resourceFile.getName();

         try {
            FileInputStream inputStream = new FileInputStream(resourceFile);
            CacheEntry index = this.cacheIndex;
            if (index != null) {
               CacheEntry.AssetFile asset = new CacheEntry.AssetFile();
               asset.setKey(url);
               asset.setPath(resourceFile.getPath());
               synchronized (index) {
                  index.addAsset(asset);
               }
            }

            OfflineWebCache.touchFile(resourceFile);
            return inputStream;
         } catch (Exception e) {
            e.printStackTrace();
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * A missing response and a 304 both give the cached file. On a 304 that file's stored headers
    * and its entry's main-file access time are also refreshed. A 2xx gives a streaming wrapper,
    * and any other status gives null. Only the 2xx wrappers keep the response open, and they close
    * it when they are closed.
    */
   public final InputStream fetchResource(String url, Map<String, String> headers, boolean cacheResult) {
      HttpResponse response = httpRequests.request(context, url, headers, 5000L);
      if (response == null) {
         return readCacheFile(url);
      } else {
         Map<String, List<String>> responseHeaders = response.getHeaders();
         InputStream inputStream;
         // A 304 with no readable cached file returns null, and headers and times are then left as
         // they were.
         if (response.getStatusCode() == 304) {
            inputStream = readCacheFile(url);
            if (inputStream != null) {
               fileCache.writeHeaders(url, responseHeaders);
               CacheEntry cacheEntry = playerKey.get2(url);
               if (cacheEntry != null && cacheEntry.getMainFile() != null) {
                  cacheEntry.getMainFile().setAccessedTime(System.currentTimeMillis());
                  playerKey.save(cacheEntry);
               }
            }

            response.close();
            return inputStream;
         } else if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
            if (response.getStream() == null) {
               response.close();
               return null;
            } else if (cacheResult) {
               fileCache.writeHeaders(url, responseHeaders);
               return new ResourceLoader.CachingInputStream(url, response);
            } else {
               return new ResourceLoader.BufferedSourceStream(response);
            }
         } else {
            response.close();
            return null;
         }
      }
   }

   // Keeps every byte read and stores the complete body in the file cache on close.
   public class CachingInputStream extends ResourceLoader.BufferedSourceStream {
      public String url;
      /**
       * Number of bytes held in buffer, which equals the bytes read so far.
       */
      public int count = 0;
      /**
       * Content length reported by the response, compared against count before saving.
       */
      public long expectedLength;
      public byte[] buffer;
      // The index of the page whose load opened this stream.
      public CacheEntry pageIndex;

      public CachingInputStream(String url, HttpResponse response) {
         super(response);
         this.url = url;
         // Captured here because each loadResource replaces cacheIndex, and the background save
         // must add to this page's index.
         this.pageIndex = ResourceLoader.this.cacheIndex;
         this.expectedLength = response.getContentLength();
         this.buffer = new byte[10240];
      }

      /**
       * The save runs after the source is closed, so saveToCache sees the final count and
       * readFailed.
       */
      public void close() throws IOException {
         super.close();
         this.saveToCache();
      }

      /**
       * Grows by 4096 bytes when full: a 10240-byte buffer becomes 14336 bytes on the 10241st
       * byte.
       */
      public final void appendByte(byte data) {
         if (this.count >= this.buffer.length) {
            int newLength = this.buffer.length + 4096;
            this.buffer = Arrays.copyOf(this.buffer, newLength);
         }

         this.buffer[this.count++] = data;
      }

      public final void saveToCache() {
         // An expectedLength of -1 means the length is unknown. Otherwise a body shorter or longer
         // than announced, such as a read stopped early, is not cached. Empty bodies are not
         // cached either, nor is a body whose download failed.
         if (this.readFailed || (this.expectedLength != -1L && this.expectedLength != (long)this.count)) {
            return;
         }
         if (this.count == 0) {
            return;
         }
         (new Thread() {
            // Runs off the caller's thread so close returns at once. The buffer is trimmed to
            // count bytes and written to the file cache, and the returned path becomes a new asset
            // of pageIndex. The body is then scanned for referenced resources, all under the index
            // lock.
            public void run() {
               super.run();
               byte[] data = Arrays.copyOf(CachingInputStream.this.buffer, CachingInputStream.this.count);
               String path = ResourceLoader.this.fileCache.saveResource(CachingInputStream.this.url, data);
               CacheEntry.AssetFile asset = new CacheEntry.AssetFile();
               asset.setKey(CachingInputStream.this.url);
               asset.setPath(path);
               asset.setCreatedTime(System.currentTimeMillis());
               asset.setAccessedTime(System.currentTimeMillis());
               CacheEntry index = CachingInputStream.this.pageIndex;
               synchronized (index) {
                  index.addAsset(asset);
                  ResourceLoader.this.storeResources(CachingInputStream.this.url, data, index);
               }
            }
         }).start();
      }

      /**
       * Only the single-byte read is overridden. InputStream's default bulk read calls it per
       * byte, so bytes taken through read(byte[]) are captured too.
       */
      public int read() {
         int data = super.read();
         if (data >= 0) {
            this.appendByte((byte)data);
         }

         return data;
      }
   }

   // Reads the response body on a background thread into chunks that read() hands out byte by byte.
   public static class BufferedSourceStream extends InputStream {
      public LinkedList<ResourceLoader.BufferedSourceStream.ByteChunk> chunks = new LinkedList();
      public ResourceLoader.BufferedSourceStream.ByteChunk currentChunk;
      public HttpResponse response;
      public InputStream sourceStream;
      /**
       * Position of the last byte handed out from currentChunk; -1 right after a new chunk is
       * taken.
       */
      public int nextChunkIndex;
      public int totalBytesRead;
      public int itemsReceived = 0;
      /**
       * Shared by the reader thread and read(): the reader notifies it after each chunk and at the
       * end, and read waits on it.
       */
      public final Object lock = new Object();
      /**
       * Set once the reader reached the end of the source or failed; read then no longer waits.
       */
      public boolean writeDone = false;
      // Set when reading the source failed before its end.
      public volatile boolean readFailed = false;
      public volatile Thread readerThread;

      public BufferedSourceStream(HttpResponse response) {
         this.response = response;
         this.sourceStream = response.getStream();
         this.readerThread = new Thread(new ResourceLoader.BufferedSourceStream.ReaderTask(), "Source reader for ");
         this.readerThread.start();
      }

      public Map<String, List<String>> getHeaders() {
         return this.response == null ? null : this.response.getHeaders();
      }

      /**
       * Reads 1024-byte blocks until the source returns 0 or -1, and each block becomes a chunk
       * holding the bytes actually read. A null chunks list means the buffers were cleared, and
       * the reader returns.
       */
      public final void readSource() {
         while(true) {
            System.currentTimeMillis();
            byte[] buffer = new byte[1024];

            int dataAvailable;
            try {
               dataAvailable = this.sourceStream.read(buffer);
            } catch (IOException e) {
               e.getMessage();
               synchronized (this.lock) {
                  this.readFailed = true;
                  this.writeDone = true;
                  this.lock.notify();
               }
               return;
            }

            synchronized (this.lock) {
               System.currentTimeMillis();
               if (dataAvailable <= 0) {
                  this.writeDone = true;
                  this.lock.notify();
                  break;
               }

               ResourceLoader.BufferedSourceStream.ByteChunk chunk = new ResourceLoader.BufferedSourceStream.ByteChunk(buffer, dataAvailable);
               LinkedList<ResourceLoader.BufferedSourceStream.ByteChunk> queue = this.chunks;
               if (queue == null) {
                  return;
               }
               queue.addLast(chunk);
               this.itemsReceived += dataAvailable;
               this.lock.notify();
            }
         }

      }

      /**
       * Takes the next queued chunk when there is none yet or the last byte of the current one was
       * handed out. For a 1024-byte chunk that happens once nextChunkIndex reaches 1023; the index
       * then resets to -1 so the next byte comes from position 0.
       */
      public final void advanceChunk() {
         synchronized (this.lock) {
            if ((this.currentChunk == null || this.nextChunkIndex >= this.currentChunk.getLength() - 1) && this.chunks.size() > 0) {
               this.nextChunkIndex = -1;
               this.currentChunk = (ResourceLoader.BufferedSourceStream.ByteChunk)this.chunks.removeFirst();
               if (this.currentChunk != null) {
                  this.currentChunk.getLength();
               }
            }
         }

      }

      /**
       * Buffers are cleared before the source is closed, so a reader still running drops its next
       * block. Errors from closing are ignored.
       */
      public void close() throws IOException {
         super.close();
         this.clearBuffers();

         try {
            this.sourceStream.close();
         } catch (Exception e) {
         }

         try {
            this.response.close();
         } catch (Exception e) {
         }
      }

      /**
       * Returns -1 whenever no queued byte is left at this moment, which is not yet the end while
       * the reader is still working.
       */
      public final int getNextByteFromChunks() {
         this.advanceChunk();
         if (this.currentChunk != null && this.nextChunkIndex < this.currentChunk.getLength() - 1) {
            ++this.totalBytesRead;
            int value = this.currentChunk.getData()[++this.nextChunkIndex] & 255;
            return value;
         } else {
            return -1;
         }
      }

      /**
       * A null chunks list is the closed state: read returns -1 at once and the reader stops at
       * its next block.
       */
      public final void clearBuffers() {
         this.chunks = null;
         this.currentChunk = null;
      }

      /**
       * Tries the queue first, then waits once for the reader's next notify, which follows a new
       * chunk or the end, and tries again. If the reader is done and nothing is left, the buffers
       * are cleared so later calls return -1 immediately.
       */
      public int read() {
         int nextByte;
         if (this.chunks == null) {
            return -1;
         } else if ((nextByte = this.getNextByteFromChunks()) >= 0) {
            return nextByte;
         } else {
            synchronized(this.lock) {
               if (!this.writeDone) {
                  try {
                     this.lock.wait();
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }
               }
            }

            nextByte = this.getNextByteFromChunks();
            if (nextByte >= 0) {
               return nextByte;
            } else {
               if (this.writeDone) {
                  this.clearBuffers();
               }

               return -1;
            }
         }
      }

      public class ReaderTask implements Runnable {
         public ReaderTask() {
         }

         public void run() {
            BufferedSourceStream.this.readSource();
         }
      }

      /**
       * One block from the source. data may be longer than length, and only its first length bytes
       * are valid.
       */
      public static class ByteChunk {
         public int length;
         public byte[] data;

         public ByteChunk(byte[] data, int dataLength) {
            this.data = data;
            this.length = dataLength;
         }

         public int getLength() {
            return this.length;
         }

         public byte[] getData() {
            return this.data;
         }
      }
   }
}
