/*
 * Turns a JSON string into an opaque byte array and back. compressAndEncrypt GZIP-compresses the
 * UTF-8 text and AES/CBC-encrypts it with a key taken from the password. It then frames the result
 * as a 4-byte length, the IV-prefixed ciphertext and a tail of 16 random bytes.
 * decryptAndDecompress undoes these steps in reverse order. The two public methods share no state,
 * so each call stands alone, but both sides must use this byte layout and the same password.
 */
package CalraBex.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JsonEncryptor {
    /**
     * 执行压缩、加密，并附加随机字节
     */
    public static byte[] compressAndEncrypt(String json, String password) throws Exception {
        // 压缩
        byte[] compressedBytes = gzipCompress(json);

        // 加密（包含随机 IV）
        byte[] encryptedBytes = encryptAES(compressedBytes, password);

        // 生成 16 字节随机数
        byte[] randomBytes = new byte[16];
        // The tail carries no information; the length written in front of the data is what lets
        // decryption find and drop it.
        new SecureRandom().nextBytes(randomBytes);

        // 组合数据：[随机字节长度][加密数据][随机字节]
        ByteBuffer byteBuffer = ByteBuffer.allocate(4 + encryptedBytes.length + randomBytes.length);
        // ByteBuffer writes big-endian, so the prefix is always 00 00 00 10. Example: 60
        // compressed bytes pad to 64 bytes of ciphertext, the 16-byte IV makes 80, and the whole
        // array is 4 + 80 + 16 = 100 bytes.
        byteBuffer.putInt(randomBytes.length); // 记录随机字节长度
        byteBuffer.put(encryptedBytes);      // 原始加密数据
        byteBuffer.put(randomBytes);         // 随机字节
        // The capacity was computed as exactly the sum of the three parts, so the backing array is
        // completely filled.
        return byteBuffer.array();
    }

    /**
     * 解密、解压缩
     */
    public static String decryptAndDecompress(byte[] data, String password) throws Exception {
        // 从数据中提取原始加密内容和随机字节
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        int randomLen = byteBuffer.getInt(); // 读取随机字节长度
        // Everything between the prefix and the tail is taken as IV plus ciphertext; for the
        // 100-byte example that is 100 - 4 - 16 = 80. A prefix that is negative or larger than the
        // data makes the allocation or the reads below throw.
        int encryptedLen = data.length - 4 - randomLen; // 剩余为原始加密数据

        byte[] encryptedBytes = new byte[encryptedLen];
        byteBuffer.get(encryptedBytes); // 提取原始加密数据
        byte[] randomBytes = new byte[randomLen];
        // These bytes are read only to advance past them; their content is never used.
        byteBuffer.get(randomBytes); // 跳过随机字节

        // 解密
        byte[] compressedBytes = decryptAES(encryptedBytes, password);

        // 解压缩
        return gzipDecompress(compressedBytes);
    }

    /**
     * GZIP压缩
     */
    private static byte[] gzipCompress(String text) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Closing the GZIP stream at the end of this block writes its trailer, so toByteArray must
        // come after the block or the output would be cut short.
        try (GZIPOutputStream gos = new GZIPOutputStream(bos)) {
            gos.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bos.toByteArray();
    }

    /**
     * GZIP解压缩
     */
    private static String gzipDecompress(byte[] data) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[1024];
            int len;
            // Inflates in 1024-byte chunks until read returns -1, keeping the whole text in memory
            // before decoding it as UTF-8.
            while ((len = gis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * AES加密
     */
    private static byte[] encryptAES(byte[] data, String password) throws Exception {
        // The key is the password's UTF-8 bytes truncated or zero-padded to exactly 16, giving
        // AES-128. For example, "test123" is 7 bytes followed by 9 zero bytes, and any two
        // passwords that share their first 16 bytes produce the same key.
        byte[] keyBytes = Arrays.copyOf(password.getBytes(StandardCharsets.UTF_8), 16);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        byte[] iv = new byte[16];
        SecureRandom secureRandom = new SecureRandom();
        // A fresh IV on every call means the same JSON and password encrypt to different bytes
        // each time. The IV is stored unencrypted as the first 16 bytes so decryptAES can read it
        // back.
        secureRandom.nextBytes(iv);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encryptedData = cipher.doFinal(data);

        // 合并IV和密文
        ByteBuffer bb = ByteBuffer.allocate(iv.length + encryptedData.length);
        bb.put(iv);
        bb.put(encryptedData);
        return bb.array();
    }

    /**
     * AES解密
     */
    private static byte[] decryptAES(byte[] encryptedData, String password) throws Exception {
        // The key derivation here must match encryptAES byte for byte, or decryption cannot
        // succeed.
        byte[] keyBytes = Arrays.copyOf(password.getBytes(StandardCharsets.UTF_8), 16);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

        ByteBuffer bb = ByteBuffer.wrap(encryptedData);
        byte[] iv = new byte[16];
        // Input shorter than 16 bytes throws BufferUnderflowException here.
        bb.get(iv);  // 提取IV

        byte[] cipherBytes = new byte[bb.remaining()];
        bb.get(cipherBytes);  // 提取密文

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
        return cipher.doFinal(cipherBytes);
    }

    /**
     * 测试加密与还原
     */
    public static void main(String[] args) throws Exception {
        // Round-trips a small JSON object and prints whether the restored text equals the
        // original.
        String originalJson = "{\"name\":\"Alice\",\"age\":20,\"city\":\"Wonderland\"}";
        String password = "test123"; // 自定义密码

        // 压缩 + 加密 + 添加随机字节
        byte[] encryptedData = compressAndEncrypt(originalJson, password);
        System.out.println("加密并添加随机字节后的数据长度: " + encryptedData.length);

        // 解密 + 解压缩
        String decryptedJson = decryptAndDecompress(encryptedData, password);
        System.out.println("还原后的 JSON: " + decryptedJson);

        System.out.println("是否一致: " + originalJson.equals(decryptedJson));
    }
}
