/*
 * Helpers for copying between streams, reading a whole stream into bytes or a String, writing a
 * String, and closing without exceptions. None of the copy or read helpers close the streams they
 * are given; callers close them, for example with closeQuietly.
 */
package fenreria.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StreamUtils {
   public static long copyLarge(InputStream inputStream, OutputStream outputStream) throws IOException {
      return copyWithBufferSize(inputStream, outputStream, 4096);
   }

   /**
    * Same copy, but a total above Integer.MAX_VALUE is reported as -1 instead of a wrapped int.
    * For example, 3,000,000,000 bytes gives -1, though all the bytes are still copied.
    */
   public static int copyToInt(InputStream inputStream, OutputStream outputStream) throws IOException {
      long bytesCopied = copyLarge(inputStream, outputStream);
      return bytesCopied > 2147483647L ? -1 : (int)bytesCopied;
   }

   public static long copyWithBufferSize(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException {
      byte[] buffer = new byte[bufferSize];
      return copyWithBuffer(inputStream, outputStream, buffer);
   }

   /**
    * Copies until read returns -1 and keeps the total in a long, so counts past 2 GB stay correct.
    * A read of 0 bytes just loops again.
    */
   public static long copyWithBuffer(InputStream inputStream, OutputStream outputStream, byte[] buffer) throws IOException {
      long totalBytesCopied = 0L;

      int bytesRead;
      while(-1 != (bytesRead = inputStream.read(buffer))) {
         outputStream.write(buffer, 0, bytesRead);
         totalBytesCopied += (long)bytesRead;
      }

      return totalBytesCopied;
   }

   public static String readString(InputStream inputStream, String charsetName) throws IOException {
      Charset charset = CharsetUtil.toCharset(charsetName);
      return readStringWithCharset(inputStream, charset);
   }

   /**
    * All bytes are collected before decoding, so a multi-byte character split across two 1024-byte
    * reads still decodes as one character.
    */
   public static String readStringWithCharset(InputStream inputStream, Charset charset) throws IOException {
      byte[] buffer = new byte[1024];
      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      int bytesRead;
      while(-1 != (bytesRead = inputStream.read(buffer))) {
         baos.write(buffer, 0, bytesRead);
      }

      return baos.toString(charset.name());
   }

   public static String bytesToString(byte[] bytes, String charsetName) {
      Charset charset = CharsetUtil.toCharset(charsetName);
      return new String(bytes, charset);
   }

   public static Charset charsetOrDefault(Charset charset) {
      return charset == null ? Charset.defaultCharset() : charset;
   }

   public static void closeQuietly(Closeable closeable) {
      try {
         if (closeable != null) {
            closeable.close();
         }
      } catch (IOException e) {
         // Ignore exceptions
      }
   }

   public static void closeStreamQuietly(OutputStream outputStream) {
      closeQuietly(outputStream);
   }

   /**
    * Null data writes nothing, and a null charset means the platform default encoding.
    */
   public static void writeString(String data, OutputStream outputStream, Charset charset) throws IOException {
      if (data != null) {
         outputStream.write(data.getBytes(charsetOrDefault(charset)));
      }
   }

   /**
    * The count from copyToInt is not used, so its -1 for oversized input has no effect here. The
    * result is every byte read.
    */
   public static byte[] readAllBytes(InputStream inputStream) throws IOException {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      copyToInt(inputStream, baos);
      return baos.toByteArray();
   }
}
