/*
 * Produces SHA256withRSA signatures over a fixed "data/mess/timestamp/key" string, uppercased
 * SHA-256 header values that wrap the data around static secrets, Triple-DES CBC ciphertext and
 * Base64 text of image files. getSing parses the private key through getPrivateKey, signs, then
 * passes its own output to verifySign, which parses the public key through getPublicKey.
 * getBase64Str encrypts with the desKey-based TripleDesEncrypt before encoding. Every method is
 * static and shares only the class's string fields, and key, sign, nonceHeader and signature are
 * non-final, so reassigning them changes later results. Most methods print failures and return a
 * default, but the TripleDes methods throw.
 */
package com.galtevan.utils;

import android.Manifest;
import android.text.TextUtils;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {

    /**
     * Both keys must be Base64 text, PKCS#8 for the private key and X.509 for the public key,
     * because getPrivateKey and getPublicKey decode them that way.
     */
    public static final String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";
    public static final String PUBLIC_KEY = "YOUR_RSA_PUBLIC_KEY";


    public static final String appKey = "YOUR_APP_KEY";

    public static final String dealer_id="YOUR_DEALER_ID";

    public static final String broker_id="YOUR_BROKER_ID";

    /**
     * Its bytes serve as the DESede key, and its first 8 bytes also serve as the IV, so it must
     * yield at least 8 bytes or the arraycopy in TripleDesEncrypt throws.
     */
    public static final String desKey="YOUR_DES_KEY";

    public static String key = "YOUR_KEY";
    public static String sign = "YOUR_SIGN_SECRET";

    public static String nonceHeader = "YOUR_NONCE_HEADER";
    public static String signature = "YOUR_SIGNATURE_SECRET";

    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] PERMISSION_READ_EXTERNAL = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Signs "data=...&mess=...&timestamp=...&key=appKey" with SHA256withRSA using the private key.
     *
     * @return the Base64 encoded signature, or "" on failure
     */
    public static String getSing(String data,String mess,String timestamp){
        String result = "";
        // The field order is fixed and the verifier must rebuild the same text: data "a", mess "b"
        // and timestamp "1" give "data=a&mess=b&timestamp=1&key=" followed by appKey.
        String waiting_Sign_Content = "data="+data + "&" +"mess="+mess+"&timestamp="+timestamp + "&" +"key="+appKey;
        try {
            byte[] sign_original_bytes = waiting_Sign_Content.getBytes();
            PrivateKey privateKey = getPrivateKey(PRIVATE_KEY);
            Signature signature = Signature.getInstance("SHA256withRSA");
            // If getPrivateKey returned null, initSign throws, the catch prints it, and the caller
            // gets "".
            signature.initSign(privateKey);
            signature.update(sign_original_bytes);

            byte[] sign_bytes = signature.sign();

             // Base64.DEFAULT breaks lines every 76 characters and appends a newline, so the
             // returned signature contains line breaks.
             result  = Base64.encodeToString(sign_bytes, Base64.DEFAULT);
            //验证签名
            verifySign(PUBLIC_KEY, waiting_Sign_Content,result);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Parses a Base64 encoded PKCS#8 RSA private key.
     * @param privateKeyStr
     * @return the key, or null on failure
     */
    public static PrivateKey getPrivateKey(String privateKeyStr) {
        PrivateKey privateKey = null;

        try {
            byte[] keyBytes = Base64.decode(privateKeyStr,Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            privateKey = keyFactory.generatePrivate(keySpec);
        }catch (Exception e){
            e.printStackTrace();
        }

        return privateKey;
    }


    public static PublicKey getPublicKey(String publicKeyStr) {
        PublicKey publicKey = null;

        try {
            byte[] keyBytes = Base64.decode(publicKeyStr,Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(keySpec);
        }catch (Exception e){
            e.printStackTrace();
        }

        return publicKey;
    }


    public static boolean verifySign(String publicKeyStr, String sign_original_str, String sign_str) {
        boolean result = false;

        try {
            PublicKey publicKey = getPublicKey(publicKeyStr);

            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update(sign_original_str.getBytes());

            // Any exception, including a null public key from getPublicKey, leaves result at
            // false.
            result = signature.verify(Base64.decode(sign_str, Base64.DEFAULT));
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    public static String getBase64Str(byte[] bytes_){
        String response="";
        try {
            // On any failure the caller gets "", not null.
            byte[] en=TripleDesEncrypt(bytes_);
            response=Base64.encodeToString(en, Base64.DEFAULT);

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return response;
    }

    public static byte[] TripleDesEncrypt(byte[] data) throws Exception{
        // DES has an 8-byte block, so the IV must be exactly 8 bytes.
        byte[] ivbytes = new byte[8];
        System.arraycopy(desKey.getBytes(), 0, ivbytes, 0, 8);
        return TripleDesEncrypt(data, desKey.getBytes(), ivbytes);
    }

    protected static byte[] TripleDesEncrypt(byte[] data, byte[] keybytes, byte[] ivbytes) throws Exception{
        SecretKeySpec key = new SecretKeySpec(keybytes, "DESede");
         // PKCS5 padding always adds 1 to 8 bytes, so a 10-byte input gives 16 bytes of ciphertext
         // and a 16-byte input gives 24.
         Cipher c=Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivbytes));

        byte[] en=c.doFinal(data);
        return en;
    }

    public static byte[] TripleDesDecrypt(byte[] data, byte[] keybytes) throws Exception{
        byte[] ivbytes = new byte[8];
        // The IV is derived the same way as in the encrypting overload, so TripleDesDecrypt(en,
        // desKey.getBytes()) reverses TripleDesEncrypt(data).
        System.arraycopy(keybytes, 0, ivbytes, 0, 8);
        return TripleDesDecrypt(data, keybytes, ivbytes);
    }


    protected static byte[] TripleDesDecrypt(byte[] data, byte[] keybytes, byte[] ivbytes) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keybytes, "DESede");
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, key,
                new IvParameterSpec(ivbytes));

        // A wrong key or IV usually surfaces here as a padding exception, which propagates to the
        // caller.
        byte[] de = c.doFinal(data);
        return de;
    }


    public static String get_x_wif_signature(String data){
        StringBuffer buffer = new StringBuffer();

        // The secret sits between two copies of the data, so data "x" hashes "x" + signature +
        // "x".
        buffer.append(data)
                .append(signature)
                .append(data);

        String sign = EncryptSha256Util.getSha256Str(buffer.toString());
        return sign.toUpperCase();
    }
    public static String getSignHeader(String data){
        StringBuffer buffer = new StringBuffer();

        // Here sign still refers to the static field, because the local sign declared below only
        // shadows it from its own declaration onward.
        buffer.append(data)
                .append(sign)
                .append(nonceHeader)
                .append(data);

        String sign = EncryptSha256Util.getSha256Str(buffer.toString());
        return sign.toUpperCase();
    }

    /**
     * 本地图片转换成base64字符串
     * @param imgFile   图片本地地址
     * @return
     */
    public static String imageToBase64(String imgFile) {
        // A null or empty path returns null without touching the file system.
        if (TextUtils.isEmpty(imgFile)) return null;

        FileInputStream inputStream = null;
        String data = null;
        try {
            inputStream = new FileInputStream(imgFile);
            //获取文件输入流当前位置可读取或跳过的近似字节数。该方法返回inputStream.available()的结果。若文件阻塞，
// 则下一个调用方法的线程可继续读取或跳过大容量字节。
            byte[] bytes = new byte[inputStream.available()];
            //读取一定数量的字节数到预先定义好的字节数组当中。
            inputStream.read(bytes);
            //将转化为byte类型的图片进行Base64位加密
            data = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released even when the read or the
            // encoding throws.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A leading JPEG data-URI prefix, if present, is removed so the caller receives bare
        // Base64.
        if (data!=null && data.startsWith("data:image/jpeg;base64,")){
            data = data.substring("data:image/jpeg;base64,".length());
        }

        return data;


    }
}
