package com.example.atom.bmobmode.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用于从流转换为字符串。
 */

public class StreamUtils {

    /**
     * Closes the input stream and decodes the bytes with the platform default charset.
     */
    public static String readToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 1024-byte chunks and writes only len bytes, so the final partial chunk adds no
        // extra data.
        byte[] buffer = new byte[1024];
        int len =  -1;
        try {
            while ((len = in.read(buffer))!=-1){
                out.write(buffer,0,len);// 把缓冲区的数据写到内部的缓冲区中
            }
        } finally {
            in.close();
        }
        out.close();
        return out.toString();
    }
}
