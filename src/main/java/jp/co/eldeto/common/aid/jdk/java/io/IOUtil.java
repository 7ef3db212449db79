package jp.co.eldeto.common.aid.jdk.java.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

/**
 * IO関連の便利メソッド集．
 */
public final class IOUtil {
    /** デフォルトの1回あたりの転送サイズ */
    private final static int DEFAULT_SIZE_PER_TRANSMISSION = 512 * 1024;


    /** ユーティリティクラスのためprivate化 */
    private IOUtil() {
        // Thrown so that even a reflective call cannot create an instance.
        throw new AssertionError();
    }

    /**
     * Readerの内容を読み込む．
     * @param reader 読み込むReader
     * @return 受け取ったReaderの内容文字列
     * @throws IOException 読み取り中にIOExceptionが発生
     */
    public static String readFully(Reader reader)
    throws IOException {
        return readFully(reader, DEFAULT_SIZE_PER_TRANSMISSION);
    }

    /**
     * Readerの内容を読み込む．
     * @param reader 読み込むReader
     * @param transSize 1回あたりの転送サイズ(char)
     * @return 受け取ったReaderの内容文字列
     * @throws IOException 読み取り中にIOExceptionが発生
     */
    public static String readFully(Reader reader, int transSize)
    throws IOException {
        // One buffer of transSize chars is reused for every read, and the default 512 * 1024 gives
        // 524288 chars. A read may return fewer chars than requested, so only the returned count
        // is appended. The reader is not closed here.
        char[] buf = new char[transSize];
        int size_per_read;
        StringBuilder sb = new StringBuilder(4096);
        while ((size_per_read = reader.read(buf, 0, transSize)) != -1) {
            sb.append(buf, 0, size_per_read);
        }
        return sb.toString();
    }

    /**
     * InputStreamの内容をOutputStreamに転送する。
     * @param istr 入力元のInputStream
     * @param ostr 転送先のOutputStream
     * @throws IOException 出力中にIOExceptionが発生
     */
    public static void transfer(InputStream istr, OutputStream ostr)
    throws IOException {
        transfer(istr, ostr, DEFAULT_SIZE_PER_TRANSMISSION);
    }

    /**
     * InputStreamの内容をOutputStreamに転送する。
     * @param istr 入力元のInputStream
     * @param ostr 転送先のOutputStream
     * @param transSize 1回あたりの転送サイズ(byte)
     * @throws IOException 出力中にIOExceptionが発生
     */
    public static void transfer(InputStream istr, OutputStream ostr, int transSize)
    throws IOException {
        // Neither stream is flushed or closed, because the caller owns both. Only the bytes
        // actually read on each pass are written.
        byte[] b = new byte[transSize];
        int size_per_trans;
        while ((size_per_trans = istr.read(b)) != -1) {
            ostr.write(b, 0, size_per_trans);
        }
    }

    /**
     * Readerの内容をWriterに転送する。
     * @param reader 入力元のReader
     * @param writer 転送先のWriter
     * @throws IOException 出力中にIOExceptionが発生
     */
    public static void transfer(Reader reader, Writer writer)
    throws IOException {
        transfer(reader, writer, DEFAULT_SIZE_PER_TRANSMISSION);
    }

    /**
     * Readerの内容をWriterに転送する。
     * @param reader 入力元のReader
     * @param writer 転送先のWriter
     * @param transSize 1回あたりの転送サイズ(char)
     * @throws IOException 出力中にIOExceptionが発生
     */
    public static void transfer(Reader reader, Writer writer, int transSize)
    throws IOException {
        // This works like the byte version: the count from each read bounds the write, and neither
        // side is closed or flushed.
        char[] cbuf = new char[transSize];
        int size_per_trans;
        while ((size_per_trans = reader.read(cbuf)) != -1) {
            writer.write(cbuf, 0, size_per_trans);
        }
    }

    /**
     * FileChannelの内容をWritableByteChannelに転送する。
     * @param src 入力元のFileChannel
     * @param target 転送先のWritableByteChannel
     * @throws IOException 出力中にIOExceptionが発生
     */
    public static void transfer(FileChannel src, WritableByteChannel target)
    throws IOException {
        transfer(src, target, DEFAULT_SIZE_PER_TRANSMISSION);
    }

    /**
     * FileChannelの内容をWritableByteChannelに転送する。
     * @param src 入力元のFileChannel
     * @param target 転送先のWritableByteChannel
     * @param transSize 1回あたりの転送サイズ(byte)
     * @throws IOException 出力中にIOExceptionが発生
     */
    public static void transfer(FileChannel src, WritableByteChannel target, int transSize)
    throws IOException {
        // The size is taken once, so data appended during the copy is not sent. Copying always
        // starts at offset 0, not at the channel's current position. transferTo may move fewer
        // than transSize bytes, so the offset advances by the returned count.
        final long size = src.size();
        long position = 0;
        while (position < size) {
            position += src.transferTo(position, transSize, target);
        }
    }

    /**
     * Closeableをcloseしたくて，その際の例外を無視したい時に
     * @param closeable closeする対象(nullの場合は何もしない)
     */
    public static void closeCloseableQuietly(Closeable closeable) {
        // Throwable is swallowed, not only IOException, so Errors raised by close are lost too.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }
}
