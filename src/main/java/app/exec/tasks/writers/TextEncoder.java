package app.exec.tasks.writers;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class TextEncoder {
    private TextEncoder() {
    }

    /** The text's bytes in the charset, UTF-8 when it is null. */
    public static byte[] encode(String text, Charset charset) {
        return text.getBytes(charset == null ? StandardCharsets.UTF_8 : charset);
    }
}
