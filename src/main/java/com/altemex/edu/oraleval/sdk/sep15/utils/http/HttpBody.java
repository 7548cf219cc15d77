/*
 * Builds a multipart/form-data body as a single stream. It starts with UTF-8 parts for the text
 * and mode fields and the voice part header, then the voice stream itself, then the closing
 * boundary. SequenceInputStream moves to the next part only when the current one ends, so the
 * closing boundary is read only after voice reaches end of stream.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;

/**
 * 评测请求的 multipart 正文：字段 text、mode，再是音频 voice（边录边读）
 */
public class HttpBody extends SequenceInputStream {

    public HttpBody(String boundary, String text, String mode, InputStream voice) {
        super(Collections.enumeration(Arrays.asList(
                bytes("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"text\"\r\n\r\n" + text + "\r\n"
                        + "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"mode\"\r\n\r\n" + mode + "\r\n"
                        + "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"voice\"; filename=\"voice.pcm\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n"),
                voice,
                bytes("\r\n--" + boundary + "--\r\n"))));
    }

    private static InputStream bytes(String s) {
        return new ByteArrayInputStream(s.getBytes(Charset.forName("UTF-8")));
    }
}
